package model;

/**
 * Builds a {@link ModelLoader}, taking the loaders it delegates to from the registry.
 */
public interface LoaderFactory {
    ModelLoader build(Registry registry);
}
