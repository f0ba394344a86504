/*
 * Generic financial H5 page, plus the shared pieces the staff and company pages reuse. A page
 * shows loading dialog 1 and runs financialLoadThread, which calls postServerTime on a worker;
 * that sends the server time, or the local time if the request fails, as message 1001 to the
 * page's main-thread handler. The handler signs and loads the URL from entranceUrl, and here it
 * also keeps that URL in pageUrl. financialChromeClient and financialWebViewClient close the
 * dialog; financialBackListener walks back through the WebView history before closing the page.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Date;

import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class I8FinancialWebActivity extends CommonBaseActivity {
    RelativeLayout returnLayout;
    private RelativeLayout barLayout;
    WebView webView;

    private void initViews() {
        returnLayout = (RelativeLayout) findViewById(R.id.rel_at_return);
        barLayout = (RelativeLayout) findViewById(R.id.rel_at_bar);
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

        // Single-column layout with the wide viewport and far zoom fits pages to the screen width.
        webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        //是否使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebChromeClient(new webChromeClient(this));
        webView.setWebViewClient(new webViewClient(this));

        // Dialog 1 closes at progress 100, on a load error, or in the handler's catch block.
        showDialogById(1, true);

        Thread connectThread = new Thread(new webLoadThread(this));
        connectThread.start();
        returnLayout.setOnClickListener(new webBackListener(this));
    }

    Handler messageHandler = new webHandler(this);

    /**
     * pageUrl receives the last entry URL loaded by webHandler.
     */
    String pageUrl, pageExtra, pageTag, pageTitle;

    /**
     * Defaults to 1 when the starting intent has no "classify" extra.
     */
    int classify = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.financial_staff);

        //获取分类
        Intent infoIntent = this.getIntent();
        // Read before initViews starts the load thread, so the handler sees the caller's classify.
        classify = infoIntent.getIntExtra("classify", 1);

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
            // With no page to go back to, finish is called and the key still goes to the base
            // handler.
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

        // Sets the starting zoom to 20 percent each time the page resumes.
        webView.setInitialScale(20);

        // 记录界面位置。
        MobclickAgent.onPageStart("i8员工宝");
        MobclickAgent.onResume(this);
    }

    /**
     * 金融H5入口地址：classify 1 员工宝，2 企业宝，3 信用宝，4 水泥宝；签名同 I8FinancialWebActivity_local_bridge
     */
    static String entranceUrl(int classify, long serverTime) throws Exception {
        // Index 0 is an empty path, so only classify 1 to 4 maps to an entry path.
        String[] types = {"", "entrance/auth?type=user", "entrance/auth?type=enterprise",
                "entrance/auth?type=credit", "entrance/auth?type=cement"};
        // The first value of the "confightml" setting is the base address; a slash is added if it
        // lacks one.
        String baseUrl = AppDataHelper.getValueAndOther("confightml")[0];
        if (!CommonApi.endsWithSlash(baseUrl)) {
            baseUrl += "/";
        }
        // Any classify outside 1 to 4, such as 0 or 5, leaves configUrl as just the base address.
        String configUrl = baseUrl + (classify >= 1 && classify <= 4 ? types[classify] : "");
        String sidUrl = "&sid=" + MyApplication.getInstance().getSessionId();
        String aidUrl = "&aid=" + MyApplication.getInstance().getSessionAccount();
        String appIdUrl = "&appid=" + "YOUR_APP_ID";
        // The signed time is the server time plus one minute; for example, serverTime 1000000
        // gives time=1060000.
        String timeUrl = "&time=" + (serverTime + 1000 * 60);
        // The MD5 input lists time before the appkey parameter, while the returned URL puts token
        // before time and leaves the appkey out; the hex digest is lowercased.
        String token = Md5Utils.md5Hex(configUrl + sidUrl + aidUrl + appIdUrl + timeUrl + "&appkey=" + "YOUR_APP_KEY").toLowerCase();
        return configUrl + sidUrl + aidUrl + appIdUrl + "&token=" + token + timeUrl;
    }

    /**
     * 取服务器时间（失败时用本地时间）后通知 handler 载入页面
     */
    static void postServerTime(Handler handler) {
        long time;
        try {
            // Runs on the caller's thread; through financialLoadThread that is a worker thread, so
            // this network call stays off the UI thread.
            time = CommonApi.getServerTime();
        } catch (Exception e) {
            // Any failure falls back to the device clock in milliseconds, so a message is always
            // sent.
            time = new Date().getTime();
        }
        // The time is boxed into a Long, which is what the pages' handlers cast msg.obj back to.
        handler.sendMessage(handler.obtainMessage(1001, time));
    }

    /**
     * 返回：网页可后退时后退，否则关闭（三个金融页共用）
     */
    static class financialBackListener implements View.OnClickListener {
        private final Activity activity;
        /**
         * Holds the WebView it is given, so the activity must assign its webView before building
         * the listener.
         */
        private final WebView webView;

        financialBackListener(Activity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        @Override
        public void onClick(View v) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * 页面载入完成时关闭加载框
     */
    static class financialChromeClient extends WebChromeClient {
        private final Activity activity;

        financialChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only full progress removes the dialog; intermediate progress leaves it up.
            if (newProgress == 100) {
                activity.removeDialog(1);
            }
        }
    }

    /**
     * 后台取服务器时间，交给页面的 handler
     */
    static class financialLoadThread implements Runnable {
        private final Handler handler;

        financialLoadThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            postServerTime(handler);
        }
    }

    /**
     * 页内链接在本 WebView 中打开，载入出错时关闭加载框
     */
    static class financialWebViewClient extends WebViewClient {
        private final Activity activity;

        financialWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links load in this same WebView, so they join its back history; returning true stops
            // the system from handling them.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A failed load removes the dialog so the user is not left behind a spinner.
            activity.removeDialog(1);
        }
    }

    private static final class webBackListener extends I8FinancialWebActivity.financialBackListener {
        webBackListener(I8FinancialWebActivity activity) {
            super(activity, activity.webView);
        }
    }

    private static final class webChromeClient extends I8FinancialWebActivity.financialChromeClient {
        webChromeClient(I8FinancialWebActivity activity) {
            super(activity);
        }
    }

    /**
     * 1001：按服务器时间拼出入口地址并载入
     */
    private static final class webHandler extends Handler {
        private final I8FinancialWebActivity activity;

        webHandler(I8FinancialWebActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                try {
                    // Both loads the URL and keeps it in pageUrl; if entranceUrl throws, pageUrl
                    // keeps its previous value.
                    activity.webView.loadUrl(activity.pageUrl = I8FinancialWebActivity.entranceUrl(activity.classify, (Long) msg.obj));
                } catch (Exception e) {
                    // If building the URL fails, the dialog is removed, a toast is shown, and the
                    // page closes.
                    activity.removeDialog(1);
                    e.printStackTrace();
                    Toast.makeText(activity, "页面加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            }
        }
    }

    private static final class webLoadThread extends I8FinancialWebActivity.financialLoadThread {
        webLoadThread(I8FinancialWebActivity activity) {
            super(activity.messageHandler);
        }
    }

    private static final class webViewClient extends I8FinancialWebActivity.financialWebViewClient {
        webViewClient(I8FinancialWebActivity activity) {
            super(activity);
        }
    }
}
