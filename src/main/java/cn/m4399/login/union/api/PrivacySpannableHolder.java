package cn.m4399.login.union.api;

import cn.m4399.login.union.R;
import cn.m4399.login.union.main.LoginErrorCodes;
import cn.m4399.login.union.main.MNC;

import cmcc.login.ResHelper;

/**
 * The privacy line of the login pages: a format whose placeholders take the contents' names.
 */
public class PrivacySpannableHolder {
    private final int fmtId;
    private final Content[] contents;

    PrivacySpannableHolder(int fmtId, Content... contents) {
        this.fmtId = fmtId;
        this.contents = contents;
    }

    /**
     * A literal format; null means the format is the string resource fmtId.
     */
    public String fmtValue() {
        return null;
    }

    public int fmtId() {
        return fmtId;
    }

    public Content[] contentHolders() {
        return contents;
    }

    /**
     * @return SUCCESS when the carrier's terms are among the contents, else the id of the message
     */
    public int validate() {
        for (Content each : contents) {
            if (each instanceof OperatorPrivacy) {
                return LoginErrorCodes.SUCCESS;
            }
        }
        return R.string.m4399_login_error_no_operator_privacy;
    }

    /**
     * A named part of the text, in a colour (0 keeps the text colour).
     */
    public static class Content {
        private final String name;
        private final int color;

        Content(String name, int color) {
            this.name = name;
            this.color = color;
        }

        public String name() {
            return name;
        }

        public int color() {
            return color;
        }
    }

    /**
     * A clickable part that opens a privacy page.
     */
    public static class Privacy extends Content {
        private final String url;

        Privacy(String name, String url) {
            super(name, 0xFF0090FF);
            this.url = url;
        }

        public String url() {
            return url;
        }
    }

    /**
     * The current carrier's terms, looked up when the text is built.
     */
    public static class OperatorPrivacy extends Privacy {
        OperatorPrivacy() {
            super(null, null);
        }

        @Override
        public String name() {
            return ResHelper.getString(MNC.current().privacyName());
        }

        @Override
        public String url() {
            return ResHelper.getString(MNC.current().privacyUrl());
        }
    }
}
