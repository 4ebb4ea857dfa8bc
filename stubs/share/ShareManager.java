// Stand-in for the community/share SDK (service center, update page, share with tags, role and
// event reports): no service is here; it keeps what it is handed, asks for no login page, shows
// no page, and a share answers as a user who backs out (503, share cancelled).
package share;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dispatch.CallbackDispatcher;

public class ShareManager {
    private static final ShareManager instance = new ShareManager();
    /** What the app handed on, kept as given: account, role info, last event, pages asked for, enabled. */
    public static String account;
    public static String[] roleInfo;
    public static Map lastEvent;
    public static final List<String> opened = new ArrayList<>();
    public boolean enabled = true;

    public static ShareManager create(Activity activity) {
        return instance;
    }

    public static ShareManager getInstance() {
        return instance;
    }

    public static void setAccount(String userName) {
        account = userName;
    }

    public static void setRoleInfo(String openId, String roleName, String roleLevel, String roleServer) {
        roleInfo = new String[]{openId, roleName, roleLevel, roleServer};
    }

    public static void reportEvent(Map event) {
        lastEvent = event;
    }

    public void bindController(Object controller) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean shouldShowLogin() {
        return false;
    }

    public void openServiceCenter() {
        opened.add("serviceCenter");
    }

    public void openUpdatePage() {
        opened.add("updatePage");
    }

    public void logout() {
    }

    public void shareSimple(String text, String imagePath) {
        share(text, imagePath);
    }

    public void share(String text, String imagePath, String tagActId, String labelId, String url) {
        share(text, imagePath);
    }

    public void share(String text, String imagePath) {
        CallbackDispatcher.dispatch(503, null);
    }
}
