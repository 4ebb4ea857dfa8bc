package registry;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the channel SDK instances that ChannelSdk creates, so they live as long as the app.
 */
public class ChannelRegistry {
    private static final List<Object> channels = new ArrayList<>();

    public static synchronized void register(Object channel) {
        channels.add(channel);
    }
}
