/*
 * Shows an operating guide from an HTML file bundled in the app's assets inside a WebView. A
 * header back control closes the screen.
 */
package com.ralvovel.taobaokuan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ralvovel.taobaokuan.GlobalActivity;
import com.ralvovel.taobaokuan.R;

public class OperatingGuideActivity extends GlobalActivity {
    private WebView mWebView;
    /**
     * Attached as the header's left-click handler in initHeader. It just finishes the activity.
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
        setTitleAndContentView(R.layout.operating_guide_layout);
    }

    @Override
    protected void findViews() {
        mWebView = (WebView) findViewById(R.id.operating_guide_web_view);
    }

    @Override
    protected void initHeader() {
        setLeftText(getString(R.string.back));
        setLeftIcon(getResources().getDrawable(R.drawable.back_icon_selector), null, null, null);
        setLeftClickListener(mLeftClickListener);
        setTitle(getString(R.string.header_operating_guide));
    }

    @Override
    protected void initViews() {
        mWebView.loadUrl("file:///android_asset/guide.html");
    }
    
}
