/*
 * Loads the staff financial H5 page in a full-screen WebView, built from the shared helpers in
 * I8FinancialWebActivity. Setup configures the WebView, shows loading dialog 1, and starts a
 * worker that fetches the server time and posts message 1001. The main-thread handler then builds
 * the signed entry URL with classify 1 and loads it. The dialog closes at full progress or on a
 * load error; a failure while building the URL shows a toast and closes the page.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class I8FinancialStaffActivity extends CommonBaseActivity {

    RelativeLayout returnLayout;
    private RelativeLayout barLayout;

    WebView webView;

    private void initViews() {
        returnLayout = (RelativeLayout) findViewById(R.id.rel_at_return);
        barLayout = (RelativeLayout) findViewById(R.id.rel_at_bar);
        // The layout's own bar is hidden; the return layout and the back key handle navigation.
        barLayout.setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.webview);
        //设置可以支持缩放
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        //设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDefaultZoom(ZoomDensity.FAR);
        // Together with the wide viewport and far zoom above, pages open fitted to the screen
        // width in one column.
        webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        //是否使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebChromeClient(new staffChromeClient(this));
        webView.setWebViewClient(new staffWebViewClient(this));

        // Removed by the Chrome client at progress 100, by the WebView client on an error, or by
        // the handler when the URL cannot be built.
        showDialogById(1, true);

        // The worker only fetches the time; the URL is built and loaded on the UI thread.
        Thread connectThread = new Thread(new staffLoadThread(this));
        connectThread.start();
        // The back listener keeps the WebView it sees at construction, so it is built only after
        // webView is assigned.
        returnLayout.setOnClickListener(new staffBackListener(this));
    }

    /**
     * This field initializer runs on the main thread during construction, before onCreate hands it
     * to the load thread.
     */
    Handler messageHandler = new staffHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.financial_staff);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //监听返回按钮事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogManager.logDebug("BYSH", "收到返回键的响应");

            // Back goes through the WebView history first; at the first page it finishes and still
            // forwards the key to the base handler.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 记录界面结束
        MobclickAgent.onPageEnd("i8员工宝");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets the starting zoom to 20 percent on every resume.
        webView.setInitialScale(20);

        // 记录界面位置。
        MobclickAgent.onPageStart("i8员工宝");
        MobclickAgent.onResume(this);
    }

    private static final class staffBackListener extends I8FinancialWebActivity.financialBackListener {
        staffBackListener(I8FinancialStaffActivity activity) {
            super(activity, activity.webView);
        }
    }

    private static final class staffChromeClient extends I8FinancialWebActivity.financialChromeClient {
        staffChromeClient(I8FinancialStaffActivity activity) {
            super(activity);
        }
    }

    /**
     * 1001：按服务器时间拼出入口地址并载入
     */
    private static final class staffHandler extends Handler {
        private final I8FinancialStaffActivity activity;

        staffHandler(I8FinancialStaffActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                try {
                    // classify 1 selects the staff entry path in entranceUrl; the Long in msg.obj
                    // comes from postServerTime.
                    activity.webView.loadUrl(I8FinancialWebActivity.entranceUrl(1, (Long) msg.obj));
                } catch (Exception e) {
                    // On failure, closes the dialog, tells the user, and closes the page.
                    activity.removeDialog(1);
                    e.printStackTrace();
                    Toast.makeText(activity, "页面加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            }
        }
    }

    private static final class staffLoadThread extends I8FinancialWebActivity.financialLoadThread {
        staffLoadThread(I8FinancialStaffActivity activity) {
            super(activity.messageHandler);
        }
    }

    private static final class staffWebViewClient extends I8FinancialWebActivity.financialWebViewClient {
        staffWebViewClient(I8FinancialStaffActivity activity) {
            super(activity);
        }
    }
}
