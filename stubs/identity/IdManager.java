// Stand-in for the device-id SDK: no advertising id (OAID) here, and the fallback id is the device's ANDROID_ID.
package identity;

import android.provider.Settings;

import app.runtime.ChannelUtils;

public class IdManager {
    private static final IdManager instance = new IdManager();

    public static IdManager getInstance() {
        return instance;
    }

    /** The advertising id; "" as this device gives none. */
    public String getPrimaryId() {
        return "";
    }

    public String getFallbackId() {
        return Settings.Secure.getString(ChannelUtils.application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
