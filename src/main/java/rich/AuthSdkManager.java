/*
 * Runs two phone-login steps, a number pre-fetch and a login authorization, through an AuthSdk.
 * Each start method recreates sdk from the given context and wraps the caller's AuthCallback in a
 * ResultCallback. That ResultCallback maps the JSON result to a success or failure call with code
 * 2, and it is used to create a TaskRequest that a task then submits to TaskRunner. startLoginAuth
 * first turns an AuthConfig into an AuthPageConfig.Builder, kept in the config field, and stores
 * the built page config on sdk.config before submitting. Both methods overwrite sdk on the shared
 * instance, so a later call replaces the AuthSdk an earlier one set.
 */
package rich;

import android.content.Context;
import android.text.TextUtils;

import net.CheckboxChangeListener;
import net.CheckboxListener;
import net.EventListener;
import net.InitListener;
import net.ResultCallback;
import net.TaskRequest;
import net.TermsCallback;

import common.util.JsonUtils;
import common.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import telrivio.AuthConfig;
import telrivio.AuthCallback;

public class AuthSdkManager {
    public AuthSdk sdk;
    /**
     * Double-checked locking: volatile makes the object created inside the synchronized block
     * visible to threads that take the unlocked first check.
     */
    public volatile static AuthSdkManager instance;
    /**
     * Null until startLoginAuth runs; it then holds the builder of the most recent login page, the
     * one sdk.config was built from.
     */
    public AuthPageConfig.Builder config = null;

    public static AuthSdkManager getInstance() {
        if (instance == null) {
            synchronized (AuthSdkManager.class) {
                if (instance == null) {
                    instance = new AuthSdkManager();
                }
            }
        }
        return instance;
    }

    public void startPreGetMobile(Context context, AuthCallback listener, InitBean.InitInfo configInfo) {
        // With no listener, no SDK or task is created and sdk keeps its previous value.
        if (listener == null) {
            return;
        }

        sdk = AuthSdk.create(context);
        // configInfo must not be null; its appId and appSecret go to the task, which passes them
        // to AuthSdk.prepare.
        String appId = configInfo.appId, appSecret = configInfo.appSecret;
        // Every branch reports with code 2: 103000 sends the whole JSON through onPreLoginSuccess (pre-fetch
        // success), and every other outcome goes to onPreLoginFailure (pre-fetch failure).
        ResultCallback result = new ResultCallback() {
            @Override
            public void onResult(int i, JSONObject jsonObject) {
                if (jsonObject != null) {
                    int resultCode = jsonObject.optInt("resultCode");

                    if (resultCode == 103000) {
                        listener.onPreLoginSuccess(jsonObject.toString(), 2);
                    } else if (resultCode == 200005) {
                        // Codes 200005 and 200022 get fixed messages; any other code keeps the
                        // response's resultDesc text.
                        listener.onPreLoginFailure(JsonUtils.buildJsonMessage(resultCode, "用户未授权（READ_PHONE_STATE）"), 2);
                    } else if (resultCode == 200022) {
                        listener.onPreLoginFailure(JsonUtils.buildJsonMessage(resultCode, "无网络"), 2);
                    } else {
                        String resultDesc = jsonObject.optString("resultDesc");
                        listener.onPreLoginFailure(JsonUtils.buildJsonMessage(resultCode, resultDesc), 2);
                    }
                } else {
                    listener.onPreLoginFailure(JsonUtils.buildJsonMessage(55552, "移动预登陆接口json为空"), 2);

                }
            }
        };
        // The request is created from the result callback and handed to the task twice, as the
        // TaskRunner.Task base request and as the request the task prepares and dispatches.
        TaskRequest tempTaskRequest = sdk.createRequest(result);
        // The pre-fetch request carries SDKRequestCode 8000, while the login request carries -1.
        tempTaskRequest.put("SDKRequestCode", 8000);
        TaskRunner.submit(new PreGetMobileTask(sdk, sdk.context, tempTaskRequest, tempTaskRequest, appId, appSecret, result));
    }

    public void startLoginAuth(Context context, AuthCallback listener, InitBean.InitInfo configInfo,AuthConfig config) {
        if (listener == null) {
            return;
        }
 // A null config becomes a default AuthConfig, so the getters below still return values.
 if (config == null) {
            config = new AuthConfig.Builder().build();

        }
        // Unlike the pre-fetch, the SDK here is created from the application context.
        sdk = AuthSdk.create(context.getApplicationContext());
        sdk.initListener = new InitListener() {

            @Override
            public void onInit(String s, JSONObject jsonObject) {
                // Only code "200087" logs the page-entered line; any other code logs the other
                // line, and neither touches listener or state.
                if (s.equals("200087")) {
                    Logger.info("initSDK", "page in---------------");

                } else {
                    Logger.info("initSDK", "移动未进入授权页面");
                }

            }
        };
        // Page settings are copied one assignment at a time; go by the getter on each line, since
        // setting and getter names often differ.
        AuthPageConfig.Builder pageBuilder = new AuthPageConfig.Builder();
        pageBuilder.customView = config.getCustomView();
        pageBuilder.backgroundImageId = -1;
        pageBuilder.navigationBarColor = config.getAuthBtnHeight();
        pageBuilder.statusBarDark = config.isDialogFullscreen();
        int phoneNumberTextSize = config.getPhoneTextSize();
        // Brand text size and bold are applied only above 8, e.g. 16 sets brandTextSize to 16
        // while 8 leaves the builder defaults.
        if(phoneNumberTextSize > 8) {
            pageBuilder.brandTextSize = phoneNumberTextSize;
            pageBuilder.brandTextBold = config.isShowSlogan();
        }

        pageBuilder.numberColor = config.getAuthBtnTextColor();
        pageBuilder.numberTopMargin = config.getPhoneTopMargin();
        pageBuilder.sloganVisible = config.isShowSlogan();
                // From here the builder is reached through this.config, so the field already
                // points at the partly filled builder.
                this.config = pageBuilder;
        // Top and bottom are exclusive and the logo-height check runs second, so when both are set
        // it wins, e.g. top 100 and height 50 give top 0, bottom 50.
        if (config.getAuthBtnTopMargin() != -1) {
            this.config.loginButtonTop = config.getAuthBtnTopMargin();
            this.config.loginButtonBottom = 0;
        }

        if (config.getLogoHeight() != -1) {
            this.config.loginButtonBottom = config.getLogoHeight();
            this.config.loginButtonTop = 0;
        }
 // getResourceEntryName throws Resources.NotFoundException for an id that is no resource, which
 // ends the method before any task is submitted.
 String resourceName = context.getResources().getResourceEntryName(config.getAuthBtnBgResId());
        this.config.brandLogoId = config.getSloganSize();
        this.config.loginButtonColor = config.getAuthBtnBgColor();
        this.config.loginLayoutGravity = config.getCheckBoxSize();
        this.config.loginButtonId = config.getPrivacyTextSize();
        this.config.returnButtonId = "returnId";
                //修改按钮文字显示
           String login = config.getOneKeyLoginText();

        // Text made only of whitespace and newlines matches the regex and is ignored, e.g. "  \n";
        // other text becomes the button label and sets loginButtonEnabled to false.
        if (!TextUtils.isEmpty(login)) {
               String regex = "^\\s*\\n*$";
               Pattern pattern = Pattern.compile(regex);
               Matcher matcher = pattern.matcher(login);
               boolean isMatch = matcher.matches();
               if (!isMatch) {
                   this.config.loginButtonText = login;
                   this.config.loginButtonEnabled = false;
               }
        }
        // sloganTop is written again later from the same getter, so both writes agree.
        this.config.sloganTop = config.getNavHeight();
        this.config.brandLogoName = resourceName;
           String text = config.getOneKeyLoginText();


        int top = config.getNavHeight();
        int size = config.getNavTextSize();
        boolean bold = config.isShowTitle();

        if (!TextUtils.isEmpty(text)) {
               String regex = "^\\s*\\n*$";
               Pattern pattern = Pattern.compile(regex);
               Matcher matcher = pattern.matcher(text);
               boolean isMatch = matcher.matches();
               if (!isMatch) {
                   this.config.loginButtonText = text;
                   this.config.loginButtonEnabled = false;
               }
        }

        this.config.sloganTop = top;
        this.config.sloganSize = size;
        this.config.sloganBold = bold;

        // Same exclusive rule as the login button: when both values are set, the back-icon value
        // wins and privacyRight becomes 0.
        if (config.getAuthBtnTopMarginValue() != -1) {
            this.config.privacyRight = config.getAuthBtnTopMarginValue();
            this.config.privacyLeft = 0;
        }

        if (config.getNavBackIcon() != -1) {
            this.config.privacyLeft = config.getNavBackIcon();
            this.config.privacyRight = 0;
        }
        this.config.enabled = true;

        AuthConfig resetConfig = config;
this.config.checkboxChangeListener = new CheckboxChangeListener() {
    @Override
    public void onCheckedChanged(boolean checked) {
        resetConfig.reset();
    }
};
        // Layout margins and checkbox size come straight from the getters, with no -1 check.
        this.config.loginLayoutMarginTop = config.getAuthBtnTopMargin();
        this.config.loginLayoutMarginBottom = config.getSloganTextSize();
        this.config.checkboxWidth = config.getDialogOffsetY();
        this.config.checkboxHeight = config.getDialogOffsetYValue();
              this.config.eventListener = new EventListener() {

    @Override
    public void sysLoadingTime(int time) {

    }

};
        // Checkbox images are given as drawable resource names, not ids.
        this.config.checkboxImage = "umcsdk_check_image";
        this.config.uncheckedCheckboxImage = "umcsdk_uncheck_image";
        
        this.config.checkboxLeftMargin = config.getPrivacyGravity();
        this.config.checkboxTopMargin = config.getPhoneLeftMargin();
        
        this.config.checkboxChecked=config.isHideStatusBar(); //勾选框是否默认勾选  
        this.config.termsStyle=config.getLogoWidth();
        this.config.checkboxListener = new CheckboxListener() {
            @Override
            public void handleCheckedException(boolean checked) {

            }
        };
        // The last checkboxChangeListener assigned before build is the one kept, so checkbox
        // toggles reach listener.onToggle.
        this.config.checkboxChangeListener = new CheckboxChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                listener.onToggle(checked);
            }
        };
      

                // animationName takes the privacy hint when non-empty, but the auto-check branch
                // runs second and replaces it with the shake animation name.
                if (!TextUtils.isEmpty(config.getPrivacyHint())) {
            this.config.animationName = config.getPrivacyHint();
        }

        if (config.isAutoCheckPrivacy()) {

            this.config.animationName = "umcsdk_anim_shake";

        }
         
        String privacyText = config.getPhoneText();
        String privacyLink1 = config.getPrivacyLinkUrl();
        String privacyLink1Name = config.getPrivacyLinkText();
        String privacyLink2 = config.getPrivacyTailText();
        String privacyLink2Name = config.getPrivacyTailText2();
        String auth = config.getOtherLoginText();
        // The sixth and seventh privacy entries are passed as null; the last two are the
        // other-login text and URL.
        this.config.setPrivacyTexts(privacyText, privacyLink1, privacyLink1Name, privacyLink2, privacyLink2Name,
                null, null, auth, config.getOtherLoginUrl());

        // privacyTextColor and privacyLinkColor are assigned again a few lines below, and those
        // later values are the ones built.
        this.config.privacyTextSize = config.getPrivacyBottomMargin();
        this.config.privacyTextColor = config.getSloganBottomMargin();
        this.config.privacyLinkColor = config.getCheckBoxSizeValue();
        this.config.privacyUnderline = config.isPrivacyCheckEnabled();

        this.config.privacyTextBold = false;
        this.config.privacyTextColor = config.getLogoOffsetY();
        this.config.privacyLinkColor = config.getPrivacyLinkColor();


        this.config.loginButtonWidth = config.getAuthBtnWidthValue();
        this.config.loginButtonHeight = config.getAuthBtnHeight();

        this.config.autoFinish = config.isShowPrivacyBar();
                // Same exclusive rule: a set bottom margin wins over a set top margin and zeroes
                // it.
                if (config.getPhoneTopMargin() != -1) {
            this.config.loginButtonTopMargin = config.getPhoneTopMargin();
            this.config.loginButtonBottomMargin = 0;
        }
        if (config.getPhoneBottomMargin() != -1) {
            this.config.loginButtonBottomMargin = config.getPhoneBottomMargin();
            this.config.loginButtonTopMargin = 0;
        }
         // A protocol entry is set only when both its name and URL are non-empty; otherwise the
         // builder keeps its default.
         if(!TextUtils.isEmpty(config.getPrivacyMidLabel())&&!TextUtils.isEmpty(config.getPrivacyMidText())){
                    this.config.protocolName1=config.getPrivacyMidLabel();
                    this.config.protocolUrl1=config.getPrivacyMidText();
                 }
             if(!TextUtils.isEmpty(config.getPrivacyHeadLabel())&&!TextUtils.isEmpty(config.getCustomText())){
                    this.config.protocolName2=config.getPrivacyHeadLabel();
                    this.config.protocolUrl2=config.getCustomText();
                 }
                         // The logo stays at size 0 unless isCheckBoxAlwaysShow supplies width,
                         // height and margins.
                         this.config.logoHeight=0; 
  this.config.logoWidth=0;
                this.config.sloganMarginTop = config.getDialogOffsetX();
               
                if (config.isCheckBoxAlwaysShow()) {
            this.config.logoWidth = config.getOrientation();
            this.config.logoHeight = config.getDialogWidth();
            this.config.logoMarginTop = config.getDialogX();
            this.config.logoMarginBottom = config.getDialogY();
                     this.config.sloganMarginTop = config.getDialogOffsetX();
                     this.config.termsLanguage = config.getDialogHeight();
                     this.config.brandVisible = config.isToastOnUnchecked();
        }
               
		this.config.sloganRight = config.getMode();
                   // Terms results end the login through onFailure with code 2.
                   this.config.termsCallback = new TermsCallback() {
       @Override
       public void sendreesult(String s) {
           listener.onFailure(s, 2);
       }
   };
   
            // These assignments come last, so the page is always enabled, with navigation bar
            // color 0 and a dark status bar, whatever was copied earlier.
            this.config.enabled = true;

            this.config.navigationBarColor = 0;
            this.config.statusBarDark = true;

        // Built once, after every setting, so later changes to this.config do not reach
        // sdk.config.
        sdk.config = this.config.build();
        String appId = configInfo.appId, appSecret = configInfo.appSecret;
                // 103000 goes to onLoginResult with the whole JSON, 200020 produces no callback, and
                // any other code goes to onFailure built from resultCode and resultDesc; a null JSON
                // goes to onFailure as 55552, as in the pre-fetch.
                ResultCallback result = new ResultCallback() {
            @Override
            public void onResult(int i, JSONObject jsonObject) {
                // A null result ends the login through onFailure; returning keeps the code lookup
                // below from running on null.
                if (jsonObject == null) {
                    listener.onFailure(JsonUtils.buildJsonMessage(55552, "移动登录接口json为空"), 2);
                    return;
                }
                Logger.debug(jsonObject.toString());
                int resultCode = jsonObject.optInt("resultCode");

                if (resultCode == 103000) {
                    listener.onLoginResult(jsonObject.toString(), 2);
                } else if (resultCode == 200020) {
                    return;
                } else {
                    String resultDesc = jsonObject.optString("resultDesc");
                    listener.onFailure(JsonUtils.buildJsonMessage(resultCode, resultDesc), 2);
                }
            }
        };
        TaskRequest tempTaskRequest = sdk.createRequest(result);
        // SDKRequestCode -1 marks this as the login request, as against 8000 for the pre-fetch.
        tempTaskRequest.put("SDKRequestCode", -1);
        TaskRunner.submit(new LoginAuthTask(sdk, sdk.context, tempTaskRequest, tempTaskRequest, appId, appSecret, result));

    }
}
