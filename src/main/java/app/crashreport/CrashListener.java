/*
 * Empty abstract listener holding a nested abstract Callback type with no members.
 */
package app.crashreport;

public abstract class CrashListener {

    public abstract static class Callback {
        public Callback() {
        }
    }
}
