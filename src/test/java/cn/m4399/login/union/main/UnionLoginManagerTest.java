/*
 * Runs UnionLoginManager end to end under Robolectric against a local SignInServer. A test fakes
 * the SIM operator and number, inits the manager for a client id, and then drives pre-login, the
 * carrier login pages, privacy consent, account choice or crash reporting. Callbacks write into
 * the shared code, user and candidates fields, and await pumps the main looper until one of them
 * changes or ten seconds pass. The manager is a process-wide singleton, so setUp re-inits it
 * without a SIM and the login tests init again with their own SIM.
 */
package cn.m4399.login.union.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.AccountCandidate;
import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.Client;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.Options;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.api.User;
import cn.m4399.login.union.cu.CuLoginActivity;
import cn.m4399.login.union.cu.CuLoginProvider;
import cn.m4399.login.union.cu.CuPrivacyContentActivity;
import cn.m4399.login.union.support.network.Method;
import cn.m4399.login.union.support.network.RequestBuilder;

import cmcc.login.CmUiDelegate;
import cmcc.login.ReportRequest;
import cmcc.login.SdkManager;
import cmcc.login.TraceReporter;

import cn.com.chinatelecom.account.sdk.ui.AuthActivity;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import signin.SignInServer;
import signin.UnionLoginEndpoints;

@RunWith(RobolectricTestRunner.class)
public class UnionLoginManagerTest {
    /**
     * SIM operator codes given to the telephony shadow; the manager picks its provider from them,
     * for example CuLoginProvider for UNICOM.
     */
    private static final String UNICOM = "46001";
    private static final String MOBILE = "46000";
    private static final String TELECOM = "46003";
    private final UnionLoginManager manager = UnionLoginManager.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Last result code from any callback; tests set it to -1 and then wait until it changes.
     */
    private long code;
    /**
     * Set to null before each login; finished stores whatever the result carries.
     */
    private User user;
    /**
     * Filled by the negotiation callback when several accounts share a number.
     */
    private List<AccountCandidate> candidates;

    @Before
    public void setUp() throws Exception {
        // start returns the local server's base URL. The config, trace and report URLs are static,
        // so they are pointed at it before any init.
        String server = SignInServer.start();
        ConfigLoader.configUrl = server + "/union/config";
        TraceReporter.traceUrl = server + "/union/trace";
        ReportRequest.reportUrl = server + "/union/report";
        // Only these two clients are registered, and they differ only in the flag; any other id,
        // such as unregistered, is unknown to the server.
        UnionLoginEndpoints.addClient("game", false);
        UnionLoginEndpoints.addClient("game-newer", true);
        // Kept because the crash test uses whatever default handler init leaves in place; tearDown
        // puts this one back so it does not carry over to later tests.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The manager lives as long as the process: an init without a SIM drops an earlier provider.
        sim("", "");
        init("game");
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @Test
    public void initFetchesTheConfigAndPicksTheSimCarriersProvider() {
        sim(UNICOM, "18600001111");
        // 0 is the success code of init's callback.
        assertEquals(0, init("game"));
        assertTrue(manager.getLoginImpl() instanceof CuLoginProvider);
    }

    @Test
    public void initWithoutCarrierKeysInTheConfigReports180() {
        sim(UNICOM, "18600001111");
        // 180 is the init result when the server config has no carrier keys for the client.
        assertEquals(180, init("unregistered"));
        // Idling the looper lets any pre-login the manager might start post its result; code stays
        // 180 only if none ran.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no pre-login after the config error", 180, code);
        // A second init must fail the same way rather than reuse the provider left by the failed
        // one.
        assertEquals("the failed provider is not taken again", 180, init("unregistered"));
    }

    @Test
    public void optionsReadBeforeInitKeepTheAppContext() {
        // Clearing the static options imitates a new process, so getOptions runs before any init;
        // the app context must still be the one init was given.
        ReflectionHelpers.setStaticField(SdkManager.class, "options", null);   // as in a process before init
        SdkManager.Options options = new SdkManager.Options(app).setSdkName("login_union");
        SdkManager.getOptions();
        SdkManager.init(options);
        assertEquals(app, SdkManager.getAppContext());
    }

    @Test
    public void aPostWithoutABodySendsAnEmptyOne() throws Exception {
        // The request has a URL but no body; the server must still answer 200.
        HttpURLConnection connection = Method.POST.openConnection(RequestBuilder.post().setUrl(TraceReporter.traceUrl));
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void preLoginGivesTheMaskedNumberAndChecksForANewNumber() {
        // The number carries a + prefix, yet it must mask to 186****2222, keeping the first three
        // and last four of the final eleven digits.
        sim(UNICOM, "+8618600002222");
        init("game-newer");
        code = -1;
        // preLogin reports through its own callback; await waits for it to leave -1.
        manager.preLogin((resultCode, msg) -> code = resultCode);
        await(() -> code != -1);
        assertEquals(0, code);
        PreLoginStatus status = manager.getPreLoginStatus();
        assertEquals("186****2222", status.phone());
        // game-newer is the client added with the true flag in setUp.
        assertTrue(status.newPhoneNo());
    }

    @Test
    public void loginAsksForPrivacyConsentThenExchangesTheToken() {
        // The same flow runs for the UNICOM and TELECOM pages. Tapping login with the box unticked
        // only shows PrivacyPromptDialog, and confirming it ticks the box and completes the login.
        for (Object[] carrier : new Object[][]{{UNICOM, CuLoginActivity.class}, {TELECOM, AuthActivity.class}}) {
            Activity page = openLogin((String) carrier[0], "18600003333", null, (Class<Activity>) carrier[1]);
            assertEquals("186****3333", text(page, R.id.ct_account_insensitive_phone));
            assertTrue(text(page, R.id.ct_auth_privacy_text)
                    .contains(page.getString(MNC.current().privacyName())));

            page.findViewById(R.id.ct_account_login_btn).performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt instanceof PrivacyPromptDialog && prompt.isShowing());
            // Still -1: the prompt holds the login until consent is given.
            assertEquals(-1, code);

            // Confirming goes on to the token exchange with the local server, which must return a
            // uid and both tokens.
            prompt.findViewById(R.id.ct_account_dialog_confirm).performClick();
            await(() -> code != -1);
            assertEquals(0, code);
            assertTrue(((CheckBox) page.findViewById(R.id.ct_auth_privacy_checkbox)).isChecked());
            assertFalse(user.uid().isEmpty());
            assertFalse(user.accessToken().isEmpty());
            assertFalse(user.refreshToken().isEmpty());
            // The page finishes itself after a successful login.
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void chinaMobilePreLogsInThenLogsInOnItsThemedPage() {
        sim(MOBILE, "13800001111");
        init("game");
        code = -1;
        manager.preLogin((resultCode, msg) -> code = resultCode);
        await(() -> code != -1);
        // On MOBILE, a pre-login must succeed before the page is opened.
        assertEquals(0, code);

        GenLoginAuthActivity page = openLogin(MOBILE, "13800001111", null, GenLoginAuthActivity.class);
        // This page shows the number, the button and the checkbox under the platform's android.R
        // ids, and it hides the shared layout's login button.
        assertEquals("138****1111", text(page, android.R.id.text1));
        assertEquals(page.getString(R.string.ct_account_label_login_one_tap), text(page, android.R.id.button1));
        assertEquals(View.GONE, page.findViewById(R.id.ct_account_login_btn).getVisibility());
        page.findViewById(android.R.id.button1).performClick();
        assertEquals("no login with the box unticked", -1, code);

        ((CheckBox) page.findViewById(android.R.id.checkbox)).setChecked(true);
        page.findViewById(android.R.id.button1).performClick();
        await(() -> code != -1);
        assertEquals(0, code);
        assertFalse(user.uid().isEmpty());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theChinaMobileThemeReadsTheLoginLayout() {
        // A model that opts into useCmUi. The expected values below are the ones the theme must
        // take from the SDK's login layout and resources, so changing those resources breaks this
        // test.
        LoginUiModel model = new LoginUiModel() {
            @Override
            public boolean useCmUi() {
                return true;
            }
        };
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GenAuthThemeConfig theme = new CmUiDelegate(model).buildThemeBuilder(host, model).build();
        assertEquals(24, theme.numberSize);
        assertEquals(24, theme.numFieldOffsetY);
        assertEquals(0xFF333333, theme.numberColor);
        assertEquals(0xFF666666, theme.privacyTextColor);
        assertEquals("ct_account_auth_login_btn_selector", theme.logBtnImgPath);
        assertEquals("ct_account_auth_privacy_checked", theme.checkedImgPath);
        assertEquals("ct_account_auth_privacy_uncheck", theme.uncheckedImgPath);
        // The privacy text is the m4399_login_privacy_fmt string filled with a $$-wrapped
        // argument.
        assertEquals(host.getString(R.string.m4399_login_privacy_fmt, "$$\u8fd0\u8425\u5546\u6761\u6b3e$$"),
                theme.privacy);
    }

    @Test
    public void telecomExtendViewsSkipNullHoldersAndTheirCallbackEndsWithThePage() {
        int[] clicks = {0};
        LoginUiModel model = new LoginUiModel() {
            @Override
            public ExtendViewHolder[] extendViewHolders() {
                // The null holder must be skipped without failing; the second holder binds a click
                // counter to the logo view.
                return new ExtendViewHolder[]{null, new ExtendViewHolder(R.id.ct_account_app_logo, v -> clicks[0]++)};
            }
        };
        // Counts the app's activity lifecycle callbacks before the page opens, so the check below
        // can show the page removes what it added.
        int callbacks = lifecycleCallbacks();
        ActivityController<AuthActivity> page = openPage(TELECOM, "18900001111", null, model, AuthActivity.class);
        page.get().findViewById(R.id.ct_account_app_logo).performClick();
        assertEquals(1, clicks[0]);

        page.get().findViewById(R.id.ct_account_nav_return).performClick();
        // The back button ends the login at once with 80200.
        assertEquals(80200, code);
        page.pause().stop().destroy();
        // After destroy the count is back where it started, so no callback the page registered
        // outlives it.
        assertEquals(callbacks, lifecycleCallbacks());
    }

    @Test
    public void backAndOtherWayEndTheLoginWith80200And80201() {
        Object[][] carriers = {{UNICOM, CuLoginActivity.class}, {MOBILE, GenLoginAuthActivity.class},
                {TELECOM, AuthActivity.class}};
        for (Object[] carrier : carriers) {
            Class<Activity> page = (Class<Activity>) carrier[1];
            // Each button gets its own freshly opened page, because either button ends the login.
            openLogin((String) carrier[0], "18600005555", null, page)
                    .findViewById(R.id.ct_account_nav_return).performClick();
            // 80200 with no user for back; 80201 below for the other-way button.
            assertEquals(80200, code);
            assertNull(user);

            openLogin((String) carrier[0], "18600005555", null, page)
                    .findViewById(R.id.ct_account_other_login_way).performClick();
            assertEquals(80201, code);
        }
    }

    @Test
    public void severalAccountsAreOfferedAndTheChosenOneLogsIn() {
        UnionLoginEndpoints.addAccount("18600004444", "alice");
        // Two accounts share one number; the uid returned by the second call is kept to check the
        // final user.
        String bob = UnionLoginEndpoints.addAccount("18600004444", "bob");
        // With a negotiation callback, the login hands over the candidate list instead of
        // finishing.
        CuLoginActivity page = openLogin("18600004444", (phone, accounts) -> candidates = accounts);
        ((CheckBox) page.findViewById(R.id.ct_auth_privacy_checkbox)).setChecked(true);
        page.findViewById(R.id.ct_account_login_btn).performClick();
        await(() -> candidates != null);
        assertEquals(2, candidates.size());
        // Still -1: the login waits for a choice.
        assertEquals(-1, code);

        // Choosing the second candidate finishes the login as that account.
        manager.onAccountSelected(candidates.get(1));
        await(() -> code != -1);
        assertEquals(0, code);
        assertEquals(bob, user.uid());
    }

    @Test
    public void loginWithDefaultsEndsWhenSeveralAccountsShareTheNumber() {
        UnionLoginEndpoints.addAccount("18600006666", "carol");
        UnionLoginEndpoints.addAccount("18600006666", "dave");
        // Without negotiation, through loginWithDefaults, the same shared number ends the login
        // with ERROR_MULTI_USER instead of offering a choice.
        CuLoginActivity page = openLogin("18600006666", null);
        ((CheckBox) page.findViewById(R.id.ct_auth_privacy_checkbox)).setChecked(true);
        page.findViewById(R.id.ct_account_login_btn).performClick();
        await(() -> code != -1);
        assertEquals(LoginErrorCodes.ERROR_MULTI_USER, code);
    }

    @Test
    public void privacyLinkOpensItsPageWithTitleAndUrl() {
        CuLoginActivity page = openLogin("18600007777", null);
        TextView privacy = page.findViewById(R.id.ct_auth_privacy_text);
        ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[0].onClick(privacy);

        // Clicking the first ClickableSpan starts the content page, and its recorded intent is
        // built into a real CuPrivacyContentActivity.
        Intent intent = shadowOf(page).getNextStartedActivity();
        CuPrivacyContentActivity content =
                Robolectric.buildActivity(CuPrivacyContentActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.m4399_login_privacy_protocol_unicom),
                text(content, R.id.ct_account_webview_title));
        // Title and URL are the unicom protocol strings, because openLogin uses the UNICOM SIM.
        assertEquals(page.getString(R.string.m4399_login_privacy_url_unicom),
                shadowOf((WebView) content.findViewById(R.id.ct_account_webview)).getLastLoadedUrl());
    }

    @Test
    public void aCrashInTheLibraryIsReportedByTheNextInit() {
        sim(UNICOM, "18600008888");
        init("game");
        // Crash files are written to a crash folder under the SDK's main dir.
        File crashDir = new File(SdkManager.getOptions().getMainDir(), "crash");
        // The default handler is called directly; the handler left by init writes the crash to
        // disk.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("union crash"));
        assertTrue(crashDir.list().length > 0);

        // The next init must upload the saved crash to the report endpoint and delete its file,
        // and await ends only when both have happened.
        init("game");
        await(() -> crashDir.list().length == 0
                && UnionLoginEndpoints.reports.stream().anyMatch(r -> r.contains("union crash")));
    }

    /**
     * UNICOM shortcut for the tests that only vary the number and the negotiation.
     */
    private CuLoginActivity openLogin(String phone, AccountNegotiation negotiation) {
        return openLogin(UNICOM, phone, negotiation, CuLoginActivity.class);
    }

    /**
     * Inits for the client, starts a login (with the defaults when negotiation is null) from a
     * host activity and opens the login page it asks for.
     */
    private <T extends Activity> T openLogin(String operator, String phone, AccountNegotiation negotiation,
                                             Class<T> page) {
        // A default LoginUiModel is used, and get() unwraps the controller.
        return openPage(operator, phone, negotiation, new LoginUiModel(), page).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive the page's later
     * lifecycle, as the extend-view test does.
     */
    private <T extends Activity> ActivityController<T> openPage(String operator, String phone,
            AccountNegotiation negotiation, LoginUiModel model, Class<T> page) {
        sim(operator, phone);
        init("game");
        code = -1;
        user = null;
        // A bare host activity. The manager starts the login page from it, and Robolectric records
        // that start instead of launching the page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (negotiation == null) {
            manager.loginWithDefaults(host, this::finished, model);
        } else {
            manager.startLogin(host, this::finished, negotiation, model);
        }
        // The page is started asynchronously, so await waits until the start is recorded. The
        // intent is then built into a set-up activity of the expected class.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(page, shadowOf(host).getNextStartedActivity()).setup();
    }

    private int lifecycleCallbacks() {
        // Reads the Application's private list of lifecycle callbacks by reflection.
        return ((List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")).size();
    }

    /**
     * Login-finished callback that records both the code and the user for the asserts.
     */
    private void finished(long resultCode, String msg, User result) {
        code = resultCode;
        user = result;
    }

    /**
     * Inits the singleton for the client and blocks, pumping the looper, until its callback
     * reports, then returns that code.
     */
    private long init(String clientId) {
        code = -1;
        manager.init(new Options(app, false), new Client(clientId, "test"),
                (resultCode, msg) -> code = resultCode);
        await(() -> code != -1);
        return code;
    }

    /**
     * setUp calls this with empty strings for its no-SIM init.
     */
    private void sim(String operator, String number) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator(operator);
        shadowOf(telephony).setLine1Number(number);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls the condition, idling the main looper and parking 5 ms (5000000 ns) between tries, so
     * that main-thread posts and background network work can both finish. It gives up after 10 s.
     */
    private static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails the test instead of hanging when the condition never holds.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(5000000);
        }
    }
}
