/*
 * Screen showing a bundled HTML page in a WebView, with a back action that closes it. onCreate
 * hands the layout to setTitleAndContentView, and the GlobalActivity hooks findViews, initHeader
 * and initViews find the WebView, set up the header and load the page.
 */
package com.ralvovel.taobaokuan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;

/**
 * Shows the user agreement from a bundled HTML asset, with a back button in the header.
 */
public class AgreementActivity extends GlobalActivity {
    private WebView mWebView;

    /**
     * Given to the header's left button; it only finishes this activity.
     */
    private View.OnClickListener mLeftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndContentView(R.layout.agreement_layout);
    }

    @Override
    protected void findViews() {
        mWebView = (WebView) findViewById(R.id.agreement_web_view);
    }

    @Override
    protected void initHeader() {
        setLeftText(getString(R.string.back));
        setLeftIcon(getResources().getDrawable(R.drawable.back_icon_selector), null, null, null);
        setLeftClickListener(mLeftClickListener);
        setTitle(getString(R.string.header_agreement));
    }

    @Override
    protected void initViews() {
        mWebView.loadUrl("file:///android_asset/agreement.html");
    }
}
