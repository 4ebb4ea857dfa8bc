package telrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import authlistener.InitListener;
import authlistener.LoginListener;
import authlistener.PreLoginListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import rich.AuthPageActivity;
import signin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class TelriVioManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicReference<String> initResult = new AtomicReference<>();
    private TelriVioManager manager;

    @Before
    public void setUp() throws Exception {
        TelriVioManager.serverUrl = SignInServer.start();
        TelriVioManager.instance = null;
        manager = TelriVioManager.getInstance();
    }

    private void init(Signature... signatures) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
        manager.initialize(app, "1400123456", new InitListener() {
            @Override
            public void onInitSuccess() {
                initResult.set("ok");
            }

            @Override
            public void onInitFailure(String message) {
                initResult.set(message);
            }
        }, 10000L);
        await(() -> initResult.get() != null);
    }

    @Test
    public void signedInitWithTheCertificateKeepsTheLoginItem() {
        init(new Signature("30820122300d06092a864886f70d0101"));
        assertEquals("ok", initResult.get());
        assertEquals(0, manager.initState);
        assertTrue(manager.loginItem.appId.startsWith("300"));
        assertTrue(app.getSharedPreferences("rapid_auth", Context.MODE_PRIVATE).getString("init", "").contains(manager.loginItem.appSecret));
    }

    @Test
    public void initRefusedWithoutCertificateIsReported() {
        init();
        assertTrue(initResult.get(), initResult.get().contains("50011"));
        assertEquals(-1, manager.initState);
        assertEquals(initResult.get(), manager.errorMessage);
    }

    @Test
    public void tapOnTheLoginPageGivesAPlatformToken() {
        init(new Signature("30820122300d06092a864886f70d0101"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> preLogin = new AtomicReference<>();
        manager.preLogin(activity, new PreLoginListener() {
            @Override
            public void onPreLoginSuccess() {
                preLogin.set(true);
            }

            @Override
            public void onPreLoginFailure(String error) {
                preLogin.set(false);
            }
        });
        await(() -> preLogin.get() != null);
        assertTrue(preLogin.get());

        AtomicReference<String> token = new AtomicReference<>();
        manager.login(activity, new LoginListener() {
            public void onLoginClickStart(Context context, JSONObject jsonObject) {
            }

            public void onLoginClickComplete(Context context, JSONObject jsonObject) {
            }

            public void onCheckboxListenerSet(Context context, JSONObject jsonObject) {
            }

            public void onBackPressed() {
            }

            public void onCheckChanged(boolean checked) {
            }

            public void onTokenSuccess(String platformToken, String carrier) {
                token.set(carrier + ":" + platformToken);
            }

            public void onTokenFailure(String message) {
                token.set("failed " + message);
            }
        }, new AuthConfig.Builder().build());
        AtomicReference<Intent> page = new AtomicReference<>();
        await(() -> page.updateAndGet(started -> started != null ? started : shadowOf(app).getNextStartedActivity()) != null);
        View root = Robolectric.buildActivity(AuthPageActivity.class, page.get()).setup().get().getWindow().getDecorView();
        find(root, CheckBox.class).setChecked(true);
        find(root, Button.class).performClick();
        await(() -> token.get() != null);
        assertTrue(token.get(), token.get().startsWith("2:T"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && (type != Button.class || !(view instanceof CheckBox))) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
