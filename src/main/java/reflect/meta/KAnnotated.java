package reflect.meta;

/**
 * Marker of reflected elements.
 */
public interface KAnnotated {
}
