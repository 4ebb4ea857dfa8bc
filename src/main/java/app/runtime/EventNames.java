/*
 * Event name strings for the script side; NetworkMonitor sends networkUpdateEvent.
 */
package app.runtime;

public abstract class EventNames {
    public static String jsErrorEvent = "jsErrorReport";
    public static String reloadEvent = "reload";
    public static String payEvent = "pay";
    public static String networkUpdateEvent = "netWorkUpdate";
}
