package payment;

/** A callback handed to GameSdk.addCallback; its results arrive through CallbackDispatcher. */
public class PayCallback {
}
