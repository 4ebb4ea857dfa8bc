package model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the loader factories by model and data class, and builds loaders from them.
 */
public class Registry {
    private final List<Object[]> entries = new ArrayList<>();

    public Registry append(Class<?> modelClass, Class<?> dataClass, LoaderFactory factory) {
        entries.add(new Object[] {modelClass, dataClass, factory});
        return this;
    }

    /**
     * Builds the loader of the first factory appended for the model and data class.
     */
    public ModelLoader build(Class<?> modelClass, Class<?> dataClass) {
        for (Object[] entry : entries) {
            if (((Class<?>) entry[0]).isAssignableFrom(modelClass) && dataClass.isAssignableFrom((Class<?>) entry[1])) {
                return ((LoaderFactory) entry[2]).build(this);
            }
        }
        throw new IllegalArgumentException("No loader for " + modelClass + " to " + dataClass);
    }
}
