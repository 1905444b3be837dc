package com.cmic.sso.sdk.view;

import android.view.View;

/**
 * Stand-in for the sign-in page's theme. The stand-in shows no sign-in page, so the builder keeps
 * only the page's own view; the styling setters and the page's listeners are taken and left unused.
 */
public class AuthThemeConfig {
    public final View authContentView;

    private AuthThemeConfig(View authContentView) {
        this.authContentView = authContentView;
    }

    public static class Builder {
        private View mAuthContentView;

        public Builder setStatusBar(int color, boolean lightColor) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberSize(int size, boolean bold) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnImgPath(String imgPath) {
            return this;
        }

        public Builder setCheckTipText(String text) {
            return this;
        }

        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) {
            return this;
        }

        public Builder setCheckBoxListener(CheckBoxListener listener) {
            return this;
        }

        public Builder setLogBtnClickListener(LoginClickListener listener) {
            return this;
        }

        public Builder setPrivacyAlignment(String text, String name1, String url1, String name2, String url2,
                                           String name3, String url3, String name4, String url4) {
            return this;
        }

        public Builder setPrivacyText(int size, int textColor, int linkColor, boolean center, boolean bold) {
            return this;
        }

        public Builder setPrivacyMargin(int left, int right) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setAuthContentView(View view) {
            mAuthContentView = view;
            return this;
        }

        public AuthThemeConfig build() {
            return new AuthThemeConfig(mAuthContentView);
        }
    }
}
