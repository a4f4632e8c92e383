package com.milalio.ui;

import android.view.View;
import android.webkit.WebView;

import net.milalio.surgery.R;

/**
 * Shows the page of the extra "url" under the title of the extra "title".
 */
public class WebViewActivity extends BaseActivity {

    private WebView web_view;

    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.act_web_view, null);
    }

    @Override
    protected void initView() {
        tb.mMiddleTv.setText(getIntent().getStringExtra("title"));
        web_view = (WebView) findViewById(R.id.web_view);
        // BaseWebViewClient adds a script to some pages, which needs JavaScript.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new BaseWebViewClient());
    }

    @Override
    protected void initData() {
        hideEmptyView();
        hideLoadingView();
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }
}
