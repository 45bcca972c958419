// A plain stand-in for ObjectBox, whose native library is not served for this machine; keeps
// entities in memory. Written from this app's calls: MyObjectBox describes its entities with this
// builder, and the store reads back from the bytes which entities keep ids the app assigns.
package io.objectbox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Collects the model (entities, their properties, ids and flags) and writes it as bytes. */
public class ModelBuilder {
    /** Property flag: the entity's id. */
    static final int FLAG_ID = 1;
    /** Property flag: the id may be set by the app (@Id(assignable = true)). */
    static final int FLAG_ID_SELF_ASSIGNABLE = 128;

    private final List<EntityBuilder> entities = new ArrayList<>();
    private int lastEntityId;
    private long lastEntityUid;
    private int lastIndexId;
    private long lastIndexUid;
    private int lastRelationId;
    private long lastRelationUid;

    public ModelBuilder lastEntityId(int id, long uid) {
        lastEntityId = id;
        lastEntityUid = uid;
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        lastIndexId = id;
        lastIndexUid = uid;
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        lastRelationId = id;
        lastRelationUid = uid;
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    /** Writes the model: the last ids, then each finished entity with its properties. */
    public byte[] build() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(lastEntityId);
            out.writeLong(lastEntityUid);
            out.writeInt(lastIndexId);
            out.writeLong(lastIndexUid);
            out.writeInt(lastRelationId);
            out.writeLong(lastRelationUid);
            out.writeInt(entities.size());
            for (EntityBuilder entity : entities) {
                out.writeUTF(entity.name);
                out.writeInt(entity.id);
                out.writeLong(entity.uid);
                out.writeInt(entity.lastPropertyId);
                out.writeLong(entity.lastPropertyUid);
                out.writeInt(entity.properties.size());
                for (PropertyBuilder property : entity.properties) {
                    out.writeUTF(property.name);
                    out.writeInt(property.type);
                    out.writeInt(property.id);
                    out.writeLong(property.uid);
                    out.writeInt(property.flags);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Reads model bytes written by build() and names the entities whose id property is self-assignable. */
    static Set<String> entitiesWithAssignableIds(byte[] model) {
        Set<String> names = new HashSet<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(model))) {
            in.readInt();
            in.readLong();
            in.readInt();
            in.readLong();
            in.readInt();
            in.readLong();
            int entityCount = in.readInt();
            for (int e = 0; e < entityCount; e++) {
                String entityName = in.readUTF();
                in.readInt();
                in.readLong();
                in.readInt();
                in.readLong();
                int propertyCount = in.readInt();
                for (int p = 0; p < propertyCount; p++) {
                    in.readUTF();
                    in.readInt();
                    in.readInt();
                    in.readLong();
                    int flags = in.readInt();
                    if ((flags & FLAG_ID) != 0 && (flags & FLAG_ID_SELF_ASSIGNABLE) != 0) {
                        names.add(entityName);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Unreadable model", e);
        }
        return names;
    }

    /** One entity of the model; entityDone() adds it to the model. */
    public class EntityBuilder {
        private final String name;
        private final List<PropertyBuilder> properties = new ArrayList<>();
        private int id;
        private long uid;
        private int lastPropertyId;
        private long lastPropertyUid;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id = id;
            this.uid = uid;
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            lastPropertyId = id;
            lastPropertyUid = uid;
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            PropertyBuilder property = new PropertyBuilder(name, type);
            properties.add(property);
            return property;
        }

        public ModelBuilder entityDone() {
            entities.add(this);
            return ModelBuilder.this;
        }
    }

    /** One property of an entity: name, type, id and flags. */
    public static class PropertyBuilder {
        private final String name;
        private final int type;
        private int id;
        private long uid;
        private int flags;

        PropertyBuilder(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public PropertyBuilder id(int id, long uid) {
            this.id = id;
            this.uid = uid;
            return this;
        }

        public PropertyBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }
    }
}
