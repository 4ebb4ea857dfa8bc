/*
 * Holds the settings of a phone-number login page: sizes, margins, ARGB colors, texts, checkbox
 * image names, protocol name and URL slots, and listener references. Values are collected on the
 * nested Builder, whose field initializers are the real defaults, and build() copies them field by
 * field into a new config. The config does no checking of its own. Only getTermsHint computes
 * anything, writing a fixed prompt into termsHint when showTermsHint is set.
 */
package rich;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.CheckboxChangeListener;
import net.CheckboxListener;
import net.EventListener;
import net.TermsCallback;

/**
 * Page settings copied from a Builder. Only enabled is final; the other fields stay public and
 * writable after build.
 */
public class AuthPageConfig {

    public  int navigationBarColor;
    public  boolean statusBarDark;
    /**
     * Held by reference, so the Builder and every config built from it point at the same View
     * object.
     */
    public  View customView;
    public  int backgroundImageId;
    public  int loginButtonId;
    public  String returnButtonId;
    public  int loginLayoutGravity;
    public  int brandLogoId;
    public  int loginButtonColor;
    public  int loginLayoutWidth;
    public  int loginLayoutHeight;

    public  int brandTextSize;
    public  boolean brandTextBold;
    public  int numberColor;
    public  int numberTopMargin;
    public  int loginButtonTop;
    public  int loginButtonBottom;
    public  String loginButtonText;
    /**
     * The constructor always overwrites this initializer and the null ones on the protocol 5 and 6
     * fields, so a built config carries the Builder's defaults instead.
     */
    public  boolean loginButtonEnabled = true;
    public  int sloganSize;
    public  boolean sloganBold;
    public  int sloganTop;
    public  String brandLogoName;
    public  int loginLayoutMarginTop;
    public  int loginLayoutMarginBottom;

    public  int checkboxWidth;
    public  int checkboxHeight;
    public  int privacyLeft;
    public  int privacyRight;
    public String termsHint;
    public boolean showTermsHint;
    public  TermsCallback termsCallback;
    public EventListener eventListener;
    public CheckboxListener checkboxListener;
    public CheckboxChangeListener checkboxChangeListener;
    public String checkboxImage;
    public String uncheckedCheckboxImage;
    public int checkboxLeftMargin;
    public int checkboxTopMargin;
    public boolean checkboxChecked;

    public String privacyText;
    public String protocolName3;
    public String protocolUrl3;
    public String protocolName4;
    public String protocolUrl4;
    public String protocolName5 = null;
    public String protocolUrl5 = null;
    public String protocolName6 = null;
    public String protocolUrl6 = null;
    public  int privacyTextSize;
    public  boolean privacyTextBold;
    public  int privacyTextColor;
    public  int privacyLinkColor;
    public  boolean privacyUnderline;

    public  int loginButtonWidth;
    public  int loginButtonHeight;
    public  int loginButtonTopMargin;
    public  int loginButtonBottomMargin;
    public  boolean autoFinish;
    public int termsStyle;

    public String protocolName1;
    public String protocolUrl1;
    public String protocolName2;
    public String protocolUrl2;

    public int logoWidth;
    public int logoHeight;
    public int logoMarginTop;
    public int logoMarginBottom;

    public int termsLanguage;
    public int sloganMarginTop;

    /**
     * getTermsHint reads this field, not termsLanguage, to choose the language of the prompt.
     */
    public int sloganRight;
    public boolean sloganVisible;
    public boolean brandVisible;

    public String animationName;
    public final boolean enabled;

    /**
     * Copies Builder fields one by one; a field added to the Builder keeps this class's initial
     * value unless it is also copied here.
     */
    public AuthPageConfig(Builder builder) {
        this.navigationBarColor = builder.navigationBarColor;
        this.statusBarDark = builder.statusBarDark;
        this.customView = builder.customView;
        this.backgroundImageId = builder.backgroundImageId;
        this.loginButtonId = builder.loginButtonId;
        this.returnButtonId = builder.returnButtonId;
        this.loginLayoutGravity = builder.loginLayoutGravity;
        this.brandLogoId = builder.brandLogoId;
        this.loginButtonColor = builder.loginButtonColor;
        this.loginLayoutWidth = builder.loginLayoutWidth;
        this.loginLayoutHeight = builder.loginLayoutHeight;

        this.brandTextSize = builder.brandTextSize;
        this.brandTextBold = builder.brandTextBold;
        this.numberColor = builder.numberColor;
        this.numberTopMargin = builder.numberTopMargin;
        this.loginButtonTop = builder.loginButtonTop;
        this.loginButtonBottom = builder.loginButtonBottom;
        this.loginButtonText = builder.loginButtonText;
        this.loginButtonEnabled = builder.loginButtonEnabled;
        this.sloganSize = builder.sloganSize;
        this.sloganBold = builder.sloganBold;
        this.sloganTop = builder.sloganTop;
        this.brandLogoName = builder.brandLogoName;
        this.loginLayoutMarginTop = builder.loginLayoutMarginTop;
        this.loginLayoutMarginBottom = builder.loginLayoutMarginBottom;
        this.checkboxWidth = builder.checkboxWidth;
        this.checkboxHeight = builder.checkboxHeight;
        this.privacyLeft = builder.privacyLeft;
        this.privacyRight = builder.privacyRight;
        this.termsHint = builder.termsHint;
        this.showTermsHint = builder.showTermsHint;
        this.termsCallback = builder.termsCallback;
        this.eventListener = builder.eventListener;
        this.checkboxListener = builder.checkboxListener;
        this.checkboxChangeListener = builder.checkboxChangeListener;

        this.checkboxImage = builder.checkboxImage;
        this.uncheckedCheckboxImage = builder.uncheckedCheckboxImage;
        this.checkboxLeftMargin = builder.checkboxLeftMargin;
        this.checkboxTopMargin = builder.checkboxTopMargin;
        this.checkboxChecked = builder.checkboxChecked;

        this.privacyText = builder.privacyText;
        this.protocolName3 = builder.protocolName3;
        this.protocolUrl3 = builder.protocolUrl3;
        this.protocolName4 = builder.protocolName4;
        this.protocolUrl4 = builder.protocolUrl4;
        this.protocolName5 = builder.protocolName5;
        this.protocolUrl5 = builder.protocolUrl5;
        this.protocolName6 = builder.protocolName6;
        this.protocolUrl6 = builder.protocolUrl6;
        this.privacyTextSize = builder.privacyTextSize;
        this.privacyTextBold = builder.privacyTextBold;
        this.privacyTextColor = builder.privacyTextColor;
        this.privacyLinkColor = builder.privacyLinkColor;
        this.privacyUnderline = builder.privacyUnderline;
        this.loginButtonWidth = builder.loginButtonWidth;
        this.loginButtonHeight = builder.loginButtonHeight;
        this.loginButtonTopMargin = builder.loginButtonTopMargin;
        this.loginButtonBottomMargin = builder.loginButtonBottomMargin;
        this.autoFinish = builder.autoFinish;
        this.termsStyle = builder.termsStyle;
        this.protocolName1 = builder.protocolName1;
        this.protocolUrl1 = builder.protocolUrl1;
        this.protocolName2 = builder.protocolName2;
        this.protocolUrl2 = builder.protocolUrl2;
        this.logoWidth = builder.logoWidth;
        this.logoHeight = builder.logoHeight;
        this.logoMarginTop = builder.logoMarginTop;
        this.logoMarginBottom = builder.logoMarginBottom;
        this.termsLanguage = builder.termsLanguage;
        this.sloganMarginTop = builder.sloganMarginTop;
        this.sloganRight = builder.sloganRight;
        this.sloganVisible = builder.sloganVisible;
        this.brandVisible = builder.brandVisible;

        this.animationName = builder.animationName;  
        this.enabled = builder.enabled;

    }

    public void release() {
        
           
       }

    /**
     * When showTermsHint is true, each call overwrites termsHint from sloganRight: 1 gives the
     * Traditional Chinese text, 2 the English text, any other value the Simplified Chinese text.
     * When false, the builder's termsHint is returned as is and may be null.
     */
    public String getTermsHint() {
		   // With the flag on, a hint given to the Builder is replaced by one of the fixed texts
		   // on the first call. If showTermsHint is switched off afterwards, later calls return
		   // that last fixed text, not the Builder's value.
		   if (this.showTermsHint) {
			    if (this.sloganRight == 1) {
                this.termsHint = "請勾選同意服務條款";
            } else if (this.sloganRight == 2) {
                this.termsHint = "Please check to agree to the terms of service";
            } else {
                this.termsHint = "请勾选同意服务条款";
            }
		}
            return this.termsHint;
    }

    /**
     * The same value can also be read from the public statusBarDark field, and both show later
     * writes to it.
     */
    public boolean isStatusBarDark() {
        return statusBarDark;
    }
    
    
    
    
      /**
       * Mutable builder holding the page defaults; each build() call copies the current values
       * into a new config.
       */
      public static class Builder {

        /**
         * As an ARGB color, 0 has an alpha of 0, so it is fully transparent.
         */
        public int navigationBarColor = 0; 
        public boolean statusBarDark = false; 
        public View customView = null;
        /**
         * Resource ids default to -1, as do sloganTop, loginLayoutMarginTop and sloganMarginTop,
         * so a reader can tell a value left at its default from one that was assigned.
         */
        public int backgroundImageId = -1;
        public int loginButtonId = -1;
        public String returnButtonId;
        /**
         * Gravity.CENTER is 17, the bits CENTER_VERTICAL (16) and CENTER_HORIZONTAL (1) together.
         */
        public int loginLayoutGravity = Gravity.CENTER;
        public int brandLogoId = -1;
        /**
         * Colors are ARGB ints; the 0xff high byte makes them opaque.
         */
        public int loginButtonColor = 0xff0086d0;
        public String returnBackground = "return_bg";
        /**
         * WRAP_CONTENT is used for the layout size unless it is set.
         */
        public int loginLayoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * WRAP_CONTENT equals -2 and MATCH_PARENT -1, so unlike the -1 defaults of the id and
         * margin fields, -1 here would mean filling the parent.
         */
        public int loginLayoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        public ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER;
        public int brandTextSize = 18;
        public boolean brandTextBold = false;
        /**
         * This is the same ARGB value as loginButtonColor: alpha 0xff, red 0x00, green 0x86 (134),
         * blue 0xd0 (208).
         */
        public int numberColor = 0xff0086d0;
        public int numberTopMargin = 0;
        public int loginButtonTop = 184;
        public int loginButtonBottom = 0;
        /**
         * The default button label is Chinese for logging in with this phone's own number in one
         * tap.
         */
        public String loginButtonText = "本机号码一键登录";
        public boolean loginButtonEnabled = true;
        public int sloganSize = 15;
        public boolean sloganBold = false;
        public int sloganTop = -1;
        public String brandLogoName = "umcsdk_login_btn_bg";

        public int loginLayoutMarginTop = -1;
        public int loginLayoutMarginBottom = 36;

        /**
         * The checkbox size and its margins of 9 are plain ints; nothing here converts units.
         */
        public int checkboxWidth = (int) (46);
        public int checkboxHeight = (int) (46);
        public int privacyLeft = 254;
        public int privacyRight = 0;
        /**
         * termsHint has no default and starts null, and showTermsHint defaults to false. A built
         * config therefore returns null from getTermsHint unless one of the two is set.
         */
        public String termsHint;
        public boolean showTermsHint;
        public TermsCallback termsCallback;
        public EventListener eventListener;
        public CheckboxListener checkboxListener;
        public CheckboxChangeListener checkboxChangeListener;


        /**
         * These images are given as name strings, not as int resource ids like backgroundImageId,
         * and brandLogoName works the same way.
         */
        public String checkboxImage = "umcsdk_check_image";
        public String uncheckedCheckboxImage = "umcsdk_uncheck_image";

        public int checkboxLeftMargin = 9;
        public int checkboxTopMargin = 9;
        public boolean checkboxChecked = false;
            
        /**
         * The default text already contains the marker that setPrivacyTexts requires.
         */
        public String privacyText = "登录即同意$$运营商条款$$并使用本机号码登录"; 
        /**
         * Protocol slots 3 to 6 start empty and are filled together with privacyText through
         * setPrivacyTexts. Slots 1 and 2 have no setter and are set by direct field assignment.
         */
        public String protocolName3 = null, protocolUrl3 = null; 
        public String protocolName4 = null, protocolUrl4 = null; 
        public String protocolName5 = null, protocolUrl5 = null; 
        public String protocolName6 = null, protocolUrl6 = null; 
        public int privacyTextSize = 10;
        public boolean privacyTextBold = false;
        /**
         * 0xff666666 is an opaque grey with red, green and blue each 0x66 (102). The link color
         * 0xff0bbe06 is an opaque green whose green channel is 0xbe (190).
         */
        public int privacyTextColor = 0xff666666;
        public int privacyLinkColor = 0xff0bbe06;
        public boolean privacyUnderline = false;

        public int loginButtonWidth = 52;
        public int loginButtonHeight = 52;
        public int loginButtonTopMargin = 0;
        public int loginButtonBottomMargin = 30;
        public boolean autoFinish = true;
        public int termsStyle = 0;

        public String protocolName1;
        public String protocolUrl1;
        public String protocolName2;
        public String protocolUrl2;
        public int logoWidth;
        public int logoHeight;
        public int logoMarginTop;
        public int logoMarginBottom; 
        public int termsLanguage = 0;  
        public int sloganMarginTop=-1;
        /**
         * With this default, turning on showTermsHint makes getTermsHint pick the Simplified
         * Chinese prompt.
         */
        public int sloganRight=0;
        /**
         * enabled defaults to false, and the built config cannot change it later.
         */
        public boolean enabled;
        public boolean sloganVisible=true;
        public boolean brandVisible=true;
        public String animationName;

        /**
         * Applies all nine values only when privacyText contains the marker "$$运营商条款$$"; otherwise
         * every argument is ignored and the previous values stay. privacyText must not be null.
         */
        public Builder setPrivacyTexts(String privacyText, String protocolName3, String protocolUrl3,
                                       String protocolName4, String protocolUrl4, String protocolName5, String protocolUrl5, String protocolName6, String protocolUrl6) {
            // The exact marker, including both $$ pairs, must appear in the text. For example
            // "登录即同意$$运营商条款$$与用户协议" is accepted.
            if (privacyText.contains("$$运营商条款$$")) {
                this.privacyText = privacyText;
                // The eight protocol arguments are copied as given, so passing null for a name and
                // URL clears whatever that slot held before.
                this.protocolName3 = protocolName3;
                this.protocolUrl3 = protocolUrl3;
                this.protocolName4 = protocolName4;
                this.protocolUrl4 = protocolUrl4;
                this.protocolName5 = protocolName5;
                this.protocolUrl5 = protocolUrl5;
                this.protocolName6 = protocolName6;
                this.protocolUrl6 = protocolUrl6;
            }
            // Returns the same Builder, so calls can chain into build().
            return this;
        }

        /**
         * Later Builder changes do not affect the returned config, though listeners and customView
         * are shared references.
         */
        public AuthPageConfig build() {
            // Each call makes a new config, so building twice from one Builder gives two separate
            // objects with equal field values.
            return new AuthPageConfig(this);
        }
    }
}
