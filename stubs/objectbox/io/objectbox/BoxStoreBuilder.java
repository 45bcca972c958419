// A plain stand-in for ObjectBox, whose native library is not served for this machine; keeps
// entities in memory. Written from this app's calls: MyObjectBox.builder().androidContext(context)
// .build().
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

/** Gathers the model bytes and the entity infos, and builds a BoxStore from them. */
public class BoxStoreBuilder {
    final byte[] model;
    final List<EntityInfo<?>> entityInfos = new ArrayList<>();

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    /** Registers one entity class with its info. */
    public void entity(EntityInfo<?> entityInfo) {
        entityInfos.add(entityInfo);
    }

    /** The store keeps its objects in memory, so it needs no files directory from the context. */
    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    /** A new, empty store holding the registered entity classes. */
    public BoxStore build() {
        return new BoxStore(this);
    }
}
