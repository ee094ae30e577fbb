/*
 * Shows the page whose address arrives in the notifyUrl extra in a CustomWebView with the title
 * bar hidden; the back key steps through the page history before it closes the screen.
 */
package com.obvalin.cqbys.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obvalin.cqbys.R;
import com.obvalin.cqbys.view.CustomWebView;

public class ShowPushActivity extends BaseActivity {

    private CustomWebView webView;
    private String url;

    /**
     * Hides the view two levels above the title text, leaving only the web content.
     */
    @Override
    public void setMiddleText(TextView middleText) {
        ((View) middleText.getParent().getParent()).setVisibility(View.GONE);

    }

    @Override
    protected void getIntentParams() {
        Intent intent = getIntent();
        // Read here and loaded in initLayout, so initLayout depends on this having run first.
        url = intent.getStringExtra("notifyUrl");
    }

    @Override
    protected void initAquery() {
        super.initAquery();
    }

    @Override
    protected void initLayout() {
        setActivityContentView(R.layout.activity_show_push);

        webView = (CustomWebView) findViewById(R.id.webview);
        webView.loadUrl(url);
    }

    @Override
    protected void prepareData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page in the web view while there is one and otherwise closes;
        // returning true consumes the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 监听back键
            if (webView != null && webView.canGoBack()) {
                webView.goback();
            } else {
                finish();
            }
            return true;
        }
        // All other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
