package core;

/**
 * Marker of reflected elements.
 */
public interface Writable {
}
