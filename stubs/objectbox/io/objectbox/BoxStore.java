// A plain stand-in for ObjectBox, whose native library is not served for this machine; keeps
// entities in memory. Written from this app's calls: the store, giving one Box per entity class.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds the objects of each registered entity class in memory, for as long as this store lives.
 * Two stores share nothing.
 */
public class BoxStore {
    private final Map<Class<?>, StoredEntities<?>> entitiesByClass = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(BoxStoreBuilder builder) {
        Set<String> assignable = ModelBuilder.entitiesWithAssignableIds(builder.model);
        for (EntityInfo<?> info : builder.entityInfos) {
            entitiesByClass.put(info.getEntityClass(),
                    new StoredEntities<>(info, assignable.contains(info.getDbName())));
        }
    }

    /** The box of the given entity class; the same box on every call. */
    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            StoredEntities<T> entities = (StoredEntities<T>) entitiesByClass.get(entityClass);
            if (entities == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            box = new Box<>(this, entities);
            boxes.put(entityClass, box);
        }
        return box;
    }
}
