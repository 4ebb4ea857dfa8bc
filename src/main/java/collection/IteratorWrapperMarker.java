package collection;

/**
 * Marks an iterator that already wraps another, so it is not wrapped again.
 */
public interface IteratorWrapperMarker {
}
