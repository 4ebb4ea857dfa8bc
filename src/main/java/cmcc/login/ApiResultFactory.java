package cmcc.login;

/**
 * Makes an empty result of the given type for a response to fill; null when it can't.
 */
class ApiResultFactory {
    static Object create(Class<?> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Logger.warn("Create %s failed: %s", clazz, e);
            return null;
        }
    }
}
