package network;

import authlistener.LoginListener;
import callback.TokenCallback;
import telrivio.TelriVioManager;

/** Hands the token exchange's outcome to the login listener, with the carrier it was made for. */
public class StatusReporter implements TokenCallback {
    private final TelriVioManager manager;

    public StatusReporter(TelriVioManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String token) {
        LoginListener listener = manager.loginListener;
        if (listener != null) {
            listener.onTokenSuccess(token, manager.operatorType);
        }
    }

    @Override
    public void onError(String message) {
        LoginListener listener = manager.loginListener;
        if (listener != null) {
            listener.onTokenFailure(message);
        }
    }
}
