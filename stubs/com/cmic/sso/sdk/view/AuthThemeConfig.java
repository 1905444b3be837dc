package com.cmic.sso.sdk.view;

import android.view.View;

/**
 * Stand-in for the sign-in page's theme. The stand-in shows no sign-in page, so the builder keeps
 * only the page's own view and listeners; the styling setters are taken and left unused.
 */
public class AuthThemeConfig {
    public final View authContentView;
    public final CheckBoxListener checkBoxListener;
    public final LoginClickListener loginClickListener;

    private AuthThemeConfig(Builder builder) {
        authContentView = builder.mAuthContentView;
        checkBoxListener = builder.mCheckBoxListener;
        loginClickListener = builder.mLoginClickListener;
    }

    public static class Builder {
        private View mAuthContentView;
        private CheckBoxListener mCheckBoxListener;
        private LoginClickListener mLoginClickListener;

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
            mCheckBoxListener = listener;
            return this;
        }

        public Builder setLogBtnClickListener(LoginClickListener listener) {
            mLoginClickListener = listener;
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
            return new AuthThemeConfig(this);
        }
    }
}
