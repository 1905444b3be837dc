/*
 * Shows a text reply in a dialog that scrolls; each setResult call replaces the text and shows the
 * dialog again.
 */
package com.ixrovo.operation;

import android.app.Dialog;
import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows a sign-in reply that the page does not take.
 */
public class ResultDialog extends Dialog {
    private final TextView mResultView;

    public ResultDialog(Context context) {
        super(context);
        mResultView = new TextView(context);
        // The platform message id lets callers find the text with findViewById, as LoginTest does.
        mResultView.setId(android.R.id.message);
        mResultView.setPadding(32, 32, 32, 32);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(mResultView);
        setContentView(scrollView);
    }

    public void setResult(String result) {
        mResultView.setText(result);
        show();
    }
}
