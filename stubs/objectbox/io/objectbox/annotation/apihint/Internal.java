// A plain stand-in for ObjectBox, whose native library is not served for this machine; keeps
// entities in memory. Written from this app's calls: the @Internal hint on generated classes.
package io.objectbox.annotation.apihint;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks generated code that only the store itself uses. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface Internal {
}
