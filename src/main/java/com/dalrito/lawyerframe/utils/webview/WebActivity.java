/*
 * Shows a web page in a full-screen WebView under a MyTitle bar. The bar text comes from the
 * intent's "title" extra and the address from its "url" extra. The bar's back button closes the
 * activity through BaseActivity.closeActivity, passing this class's name.
 */
package com.dalrito.lawyerframe.utils.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.view.title.MyTitle;

/**
 * 网页页面：extras "title" 为标题，"url" 为要打开的地址
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        MyTitle title = (MyTitle) findViewById(R.id.title);
        title.setTitleName(getIntent().getStringExtra("title"));
        title.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity(WebActivity.class.getName());
            }
        });
        WebView webView = (WebView) findViewById(R.id.webView);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        // The page is loaded only after the client is set, so the first page and any later link
        // taps go through the same WebViewClient.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
