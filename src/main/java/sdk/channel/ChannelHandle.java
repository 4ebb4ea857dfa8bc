package sdk.channel;

/**
 * A loaded channel SDK as ChannelSdk hands it out; the instances themselves go to ChannelRegistry.
 */
public interface ChannelHandle {
}
