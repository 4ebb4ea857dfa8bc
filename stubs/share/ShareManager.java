// Stand-in for the community/share SDK (service center, update page, share with tags, role and
// event reports): no service is here; it asks for no login page, opens nothing, and a share
// answers as a user who backs out (503, share cancelled).
package share;

import android.app.Activity;

import java.util.Map;

import dispatch.CallbackDispatcher;

public class ShareManager {
    private static final ShareManager instance = new ShareManager();

    public static ShareManager create(Activity activity) {
        return instance;
    }

    public static ShareManager getInstance() {
        return instance;
    }

    public static void setAccount(String userName) {
    }

    public static void setRoleInfo(String openId, String roleName, String roleLevel, String roleServer) {
    }

    public static void reportEvent(Map event) {
    }

    public void bindController(Object controller) {
    }

    public void setEnabled(boolean enabled) {
    }

    public boolean shouldShowLogin() {
        return false;
    }

    public void openServiceCenter() {
    }

    public void openUpdatePage() {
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
