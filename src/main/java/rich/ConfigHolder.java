/*
 * Lazily creates one shared instance with double-checked locking on a volatile field, holding a
 * session reference and a status starting at 1.
 */
package rich;

public class ConfigHolder {

  public static volatile ConfigHolder instance;

  public static ConfigHolder getInstance() {
    if (instance == null) {
      synchronized (ConfigHolder.class) {
        if (instance == null) {
          instance = new ConfigHolder();
        }
      }
    }
    return instance;
  }

  public Session session;
  public int status = 1;

  public interface Session {}
}
