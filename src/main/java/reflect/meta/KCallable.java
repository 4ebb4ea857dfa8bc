/*
 * Marker type joining KAnnotated and KParameterized with no members of its own.
 */
package reflect.meta;

public interface KCallable extends KAnnotated, KParameterized {
}
