// A plain stand-in for ObjectBox, whose native library is not served for this machine; keeps
// entities in memory. Written from this app's calls: box.query().equal(...).build().
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Collects conditions on the objects of a box; all of them must hold. A condition reads the
 * entity's field named after the property.
 */
public class QueryBuilder<T> {
    private final Box<T> box;
    private final Class<T> entityClass;
    private final List<Predicate<T>> conditions = new ArrayList<>();

    public QueryBuilder(Box<T> box, Class<T> entityClass) {
        this.box = box;
        this.entityClass = entityClass;
    }

    /**
     * The string property equals the value, ignoring the case of ASCII letters (ObjectBox 2.x's
     * default). A null value matches objects whose property is null.
     */
    public QueryBuilder<T> equal(Property<T> property, String value) {
        Field field = field(property);
        conditions.add(entity -> {
            Object stored = read(field, entity);
            if (stored == null || value == null) {
                return stored == value;
            }
            return stored instanceof String && equalIgnoringAsciiCase((String) stored, value);
        });
        return this;
    }

    /** The integer property (long, int, short or byte, boxed or not) equals the value. */
    public QueryBuilder<T> equal(Property<T> property, long value) {
        Field field = field(property);
        conditions.add(entity -> {
            Object stored = read(field, entity);
            return stored instanceof Number && ((Number) stored).longValue() == value;
        });
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions));
    }

    private Field field(Property<T> property) {
        for (Class<?> type = entityClass; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(property.name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        throw new IllegalArgumentException(entityClass.getName() + " has no field " + property.name);
    }

    private static Object read(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean equalIgnoringAsciiCase(String a, String b) {
        if (a.length() != b.length()) {
            return false;
        }
        for (int i = 0; i < a.length(); i++) {
            if (lowerAscii(a.charAt(i)) != lowerAscii(b.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static char lowerAscii(char c) {
        return c >= 'A' && c <= 'Z' ? (char) (c + ('a' - 'A')) : c;
    }
}
