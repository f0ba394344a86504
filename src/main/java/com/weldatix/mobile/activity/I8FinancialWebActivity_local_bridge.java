/*
 * Hosts a JavaScript-bridge web page chosen by the "classify" extra, then reflects what the page
 * asks for in native UI: the title, a right-side action button or dropdown, and opening
 * attachments. initViews configures the BridgeWebView, registers the named bridge handlers and
 * starts a worker thread that fetches the server time. Every bridge handler and the worker thread
 * post numbered Messages to one Handler, and that Handler performs the UI work. The signed page
 * URL is built only once the 1001 message arrives with a timestamp. Attachment fields, the
 * right-menu expanded flag and the saved bridge callback are fields shared across messages.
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
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.jsbridge.BridgeWebView;
import com.weldatix.mobile.jsbridge.BridgeCallback;
import com.weldatix.mobile.jsbridge.BridgeJsLoader;
import com.weldatix.mobile.jsbridge.BridgeHandler;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class I8FinancialWebActivity_local_bridge extends CommonBaseActivity implements OnClickListener {

	private RelativeLayout returnLayout;
	private RelativeLayout barLayout;
	private BridgeWebView webView;
	private TextView titleView;
	private String fileId;
	private String fileName;
	private String filePath;
	private String fileExtension ;
	/**
	 * Callback the page passed with initRightNavigation; it is cleared when a new page starts
	 * loading.
	 */
	private BridgeCallback saveCallback;
	
	private RelativeLayout confirmLayout;
	private TextView confirmText;
	private ImageView confirmIcon;

	private LinearLayout menuList; // 右上角空间
	
	/**
	 * Created as a field initializer during activity construction, so it is bound to that thread's
	 * Looper. Bridge callbacks and the time-fetch thread therefore reach the views only through
	 * messages to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001://载入URL
				removeDialog(1);
				String type = "";
				// Maps the launch type to a path and query, for example classify 3 gives
				// "entrance/auth?type=credit". Any value outside 1 to 4 leaves type empty, so the
				// URL becomes just the base address.
				switch (classify) {
				case 1:
					type = "entrance/auth?type=user" ;
					break;
					
				case 2:
					type = "entrance/auth?type=enterprise" ;
					break;
					
				case 3 :
					type = "entrance/auth?type=credit" ;
					break;
					
				case 4:
					type = "entrance/auth?type=cement" ;
					break;
				}
				// With no "confightml" configuration, no page can be built, so the user sees a
				// toast and the activity closes.
				String[] values = AppDataHelper.getValueAndOther("confightml");
				if (values == null) {
					MyApplication.getInstance().showShortToast("页面加载失败，请稍后重试");
					finish();
					break;
				}
				if (!CommonApi.endsWithSlash(values[0])){
					values[0] += "/";
				}
				String configUrl = values[0] + type;
				String sidUrl = "&sid=" + MyApplication.getInstance().getSessionId();
				String aidUrl = "&aid=" + MyApplication.getInstance().getSessionAccount() ;
				// The timestamp in the message text is read as milliseconds and moved forward one
				// minute, for example 1700000 becomes 1760000.
				String timeStr = (Long.parseLong((msg.obj.toString())) + 1000*60) +"" ;
				String timeUrl = "&time=" + timeStr  ;
				String appId = "YOUR_APP_ID";

				String appkey = "YOUR_APP_KEY";
				String tokenUrl = "&token=";
				try {
					// The token is the lowercase MD5 hex of the URL, sid, aid, appid, time and
					// appkey in this exact order. The appkey appears only in this hash and never
					// in the URL that is loaded. If hashing throws, the URL carries an empty
					// token.
					String md5Str = configUrl + sidUrl + aidUrl  + "&appid="+appId + timeUrl + "&appkey=" + appkey ;
					String md5Result = Md5Utils.md5Hex(md5Str).toLowerCase();
					tokenUrl = "&token=" + md5Result ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The order here differs from the hashed string: the token sits between appid and
				// time, and appkey is left out.
				String webUrl = configUrl + sidUrl  + aidUrl + "&appid="+appId + tokenUrl  + timeUrl ;
				
				webView.loadUrl(webUrl);
				webView.setInitialScale(20);
				break;
			case 1002:
				if(titleView != null) titleView.setText(msg.obj.toString());
				break;
			case 1003:
				// Runs the page's setContactInfo function, passing the message text inside single
				// quotes.
				handler.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:setContactInfo('" + msg.obj.toString() + "')");
					}
				});
				break;
			case 1004://附件查看
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// A key missing from the payload leaves the field with its value from an
					// earlier attachment request, because these are activity fields.
					if(jsonObject.has("id")){
						fileId = jsonObject.getString("id");
					}
					if(jsonObject.has("filename")){
						fileName = jsonObject.getString("filename");
					}
					if(jsonObject.has("filepath")){
						filePath = jsonObject.getString("filepath");
						// Drops a query string, for example "files/a.pdf?v=2" becomes
						// "files/a.pdf". A '?' at index 0 is kept because the check requires a
						// position above 0.
						if (filePath.indexOf("?") > 0) {
							filePath = filePath.substring(0, filePath.indexOf("?"));
						}
						if (fileName != null) {
							// Takes the text after the last dot of the display name, for example
							// "report.v2.pdf" gives "pdf". Without a dot, the whole name becomes
							// the extension.
							String[] strArrays = fileName.split("\\.");//文件后缀
							fileExtension = strArrays[strArrays.length-1];
						}
					}
					// The cache name is built from fileId and the extension, so both must pass
					// isSinglePathSegment to stay a single name inside the cache subdirectory.
					if(fileId != null && fileName != null && filePath != null && fileExtension != null
							&& isSinglePathSegment(fileId) && isSinglePathSegment(fileExtension)){
						AttachmentUtil.getFileType(fileExtension);
						String cacheFilename = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(fileExtension))
								+ "/" + fileId + "." + fileExtension;
						AttachmentUtil.openAttachment(filePath,cacheFilename,I8FinancialWebActivity_local_bridge.this);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			// Same flow as 1004, except the keys are capitalised and the extension comes from the
			// last dot of the stripped FilePath rather than the file name.
			case 1114://附件查看
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if(jsonObject.has("FileID")){
						fileId = jsonObject.getString("FileID");
					}
					if(jsonObject.has("FileName")){
						fileName = jsonObject.getString("FileName");
					}
					if(jsonObject.has("FilePath")){
						filePath = jsonObject.getString("FilePath");
						if (filePath.indexOf("?") > 0) {
							filePath = filePath.substring(0, filePath.indexOf("?"));
						}
						String[] strArrays = filePath.split("\\.");//文件后缀
						fileExtension = strArrays[strArrays.length-1];
					}
					if(fileId != null && fileName != null && filePath != null && fileExtension != null
							&& isSinglePathSegment(fileId) && isSinglePathSegment(fileExtension)){
						FileTypes.FileKind cacheFilePath = AttachmentUtil.getFileType(fileExtension);
						String cacheFilename = FileUtil.getCacheSubDir(cacheFilePath)
								+ "/" + fileId + "." + fileExtension;
						AttachmentUtil.openAttachment(filePath,cacheFilename,I8FinancialWebActivity_local_bridge.this);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 1005:
				try {
					menuList.removeAllViews();
					// The item count decides the layout: more than one shows an icon that toggles
					// a dropdown, exactly one shows a text button with its Title, and zero hides
					// the area. menuList is emptied first so that repeated calls never duplicate
					// items.
					JSONArray jsonArray = new JSONArray(msg.obj.toString());
					if (jsonArray != null && jsonArray.length() > 1) {
						confirmLayout.setVisibility(View.VISIBLE);
						confirmIcon.setVisibility(View.VISIBLE);
						confirmText.setVisibility(View.GONE);
						// Toggles through messages 1010 and 1011 so that the dropdown's visibility
						// and the menuExpanded flag change together on the handler.
						confirmIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (menuExpanded) {
									menuExpanded = false;
									handler.sendEmptyMessage(1011);
								} else {// 下拉列表展开
									menuExpanded = true;
									handler.sendEmptyMessage(1010);
								}
							}
						});
						for (int index = 0; index < jsonArray.length(); index++) {
							final JSONObject jsonObject = new JSONObject(jsonArray.get(index).toString());
							TextView textView = new TextView(I8FinancialWebActivity_local_bridge.this);
							textView.setText(jsonObject.getString("Title"));
							textView.setPadding(20, 10, 20, 10);
							textView.setTextColor(getResources().getColor(R.color.black));
							// Sends the item's JSON back to the page through message 1015, then
							// collapses the dropdown.
							textView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Message msg = new Message() ;
									msg.what = 1015;
									msg.obj = jsonObject.toString() ;
									handler.sendMessage(msg);
									
									menuExpanded = false;
									handler.sendEmptyMessage(1011);
								}
							});
							menuList.addView(textView);
						}
					} else if (jsonArray != null && jsonArray.length() == 1) {
						confirmLayout.setVisibility(View.VISIBLE);
						final JSONObject jsonObject = new JSONObject(jsonArray.get(0).toString());
						confirmIcon.setVisibility(View.GONE);
						confirmText.setVisibility(View.VISIBLE);
						confirmText.setText(jsonObject.getString("Title"));
						confirmText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Message msg = new Message() ;
								msg.what = 1015;
								msg.obj = jsonObject.toString() ;
								handler.sendMessage(msg);
							}
						});
					} else {
						confirmLayout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1015:// 点击右上角弹出的信息
				// Passes the chosen item's JSON and the name "onClickNavigationRight" to
				// callHandler; the response from the page is ignored.
				String msgStr = msg.obj.toString();
				webView.callHandler(msgStr, new BridgeCallback() {
					@Override
					public void onCallBack(String data) {
					}
				}, "onClickNavigationRight");
				break;
			case 1010:
				if (menuList != null) {
					menuList.setVisibility(View.VISIBLE);
				}
				break;
			// Also resets menuExpanded, so the icon's next tap expands the dropdown again even
			// when it was closed by an item click or a page load.
			case 1011:
				if (menuList != null) {
					menuList.setVisibility(View.INVISIBLE);
				}
				menuExpanded = false;
				break;
			case 1013:
				if (confirmLayout != null) {
					confirmLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 1012:
				if (confirmLayout != null) {
					confirmLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	/**
	 * Tracks whether the right-side dropdown is shown; read and written only on the main thread by
	 * the icon listener and the handler.
	 */
	private boolean menuExpanded = false;
	int classify = 1; //默认是员工宝

	/**
	 * Accepts a non-empty name with no '/', '\\' or NUL character that is not "." or "..". For
	 * example "abc123" passes, while "../x" and "" fail.
	 */
	private static boolean isSinglePathSegment(String name) {
		return name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf('\0') < 0 && !name.equals("..") && !name.equals(".");
	}
	
	private void initViews(){
		this.returnLayout = (RelativeLayout) findViewById(R.id.rel_at_return);
		this.titleView = (TextView) findViewById(R.id.enterprise_wall_title);

		this.confirmLayout = (RelativeLayout) findViewById(R.id.rel_approval_confirm);
		this.confirmText = (TextView) findViewById(R.id.text_confirm);
		this.menuList = (LinearLayout) findViewById(R.id.menulist);
		this.confirmIcon = (ImageView) findViewById(R.id.img_confirm);
		
		this.barLayout = (RelativeLayout) findViewById(R.id.rel_at_bar);
		
		this.webView = (BridgeWebView) findViewById(R.id.webview);
		// Wide viewport, overview mode and FAR zoom make the page start zoomed out to fit. The
		// zoom controls stay usable by gesture, but their on-screen buttons are hidden.
		this.webView.setActivity(I8FinancialWebActivity_local_bridge.this);
		this.webView.getSettings().setJavaScriptEnabled(true);// 支持js
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setSupportZoom(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.getSettings().setDisplayZoomControls(false);// 不显示缩放按钮
		this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Cached content is used whenever present, even if expired, and the network is tried only
		// when nothing is cached.
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Loads the bridge script that the page's calls into the registerHandler names below
		// depend on.
		this.webView.loadBridgeScript("WebViewJavascriptBridge.js", new BridgeJsLoader());
		this.webView.setWebChromeClient(new WebChromeClient() {});
		// A payload without Title sets the header to "Enterprise"; the ModifyNavigationTitle
		// handler below sets it to an empty string instead, and also catches any exception, not
		// only JSON errors.
		this.webView.registerHandler("changeNavigationTitle", new BridgeHandler() {
			@Override
			public void handle(String data, BridgeCallback function) {
				try {
					Message message = new Message();
					message.what = 1002;
					JSONObject object = new JSONObject(data);
					if (object.has("Title")) {
						message.obj = object.get("Title");
					} else {
						message.obj = "Enterprise";
					}
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		this.webView.registerHandler("ModifyNavigationTitle", new BridgeHandler() {
			@Override
			public void handle(String data, BridgeCallback function) {
				try {
					Message message = new Message();
					message.what = 1002;
					JSONObject object = new JSONObject(data);
					if (object.has("Title")) {
						message.obj = object.get("Title");
					} else {
						message.obj = "";
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// The raw JSON array is passed to message 1005, and the page's callback is kept in
		// saveCallback.
		this.webView.registerHandler("initRightNavigation", new BridgeHandler() {
			@Override
			public void handle(String data, BridgeCallback function) {
				Message msg = new Message();
				msg.what = 1005;
				msg.obj = data;
				handler.sendMessage(msg);
				saveCallback = function;
			}
		});
		this.webView.registerHandler("openAttachment", new BridgeHandler() {
			@Override
			public void handle(String data, BridgeCallback function) {
				try {
					Message msg = new Message();
					msg.what = 1004;
					msg.obj = data;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		this.webView.registerHandler("OpenAttachment", new BridgeHandler() {
			@Override
			public void handle(String data, BridgeCallback function) {
				try {
					Message msg = new Message();
					msg.what = 1114;
					msg.obj = data;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Logs the payload and routes it to the 1004 path, which reads the lowercase keys id,
		// filename and filepath.
		this.webView.registerHandler("OpenAttachment", new BridgeHandler() {
			@Override
			public void handle(String data, BridgeCallback function) {
				try {
					LogManager.logError("BYSH", "web Schedule data(openAttachment):"+data);
					Message msg = new Message();
					msg.what = 1004;
					msg.obj= data;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Closes the activity directly, without walking back through the web history.
		this.webView.registerHandler("backToApp", new BridgeHandler() {
			@Override
			public void handle(String data, BridgeCallback function) {
				I8FinancialWebActivity_local_bridge.this.finish();
			}
		});
		this.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A progress of 0 marks the start of a new load, so the previous page's action
				// button, dropdown and saved callback are cleared.
				if(newProgress == 0){
					handler.sendEmptyMessage(1012);// 隐藏确认按钮
					handler.sendEmptyMessage(1011);// 隐藏右上角列表
					saveCallback = null;
				}
			}
		});
		
		// 获取服务器时间后载入页面，失败时使用本地时间
		new Thread(new Runnable() {
			public void run() {
				try {
					Message message = new Message();
					message.what = 1001;
					// Runs off the main thread because it calls CommonApi.getServerTime; if that
					// throws, the device clock is used, so a 1001 message is still sent and the
					// page still loads.
					message.obj = CommonApi.getServerTime();
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 1001;
					message.obj = new Date().getTime();
					handler.sendMessage(message);
				}
			}
		}).start();
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through the web history first and closes the activity only when no
				// earlier page exists.
				if(returnLayout == v){
					if(webView.canGoBack()){
						webView.goBack();
					}else{
						I8FinancialWebActivity_local_bridge.this.finish();
					}
				}
			}
		};
		this.returnLayout.setOnClickListener(onClickListener);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_staff_local_bridge);
		// Defaults to 1 when the launching Intent does not carry "classify".
		this.classify = getIntent().getIntExtra("classify", 1);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy(); the null check covers the case where
		// initViews never assigned it.
		if(webView!=null)
			webView.destroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps back through the web history when possible and consumes the key. Otherwise
		// the activity finishes and the key still goes to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
		MobclickAgent.onPageEnd("i8员工宝");
		MobclickAgent.onPause(this);
		// WebView.onPause and onResume exist only from Honeycomb on, so both calls are guarded by
		// the SDK level.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView.onResume();
		// Applies the same 20 percent initial scale used on first load again each time the screen
		// resumes.
		webView.setInitialScale(20);
		MobclickAgent.onPageStart("i8员工宝");
		MobclickAgent.onResume(this);
	}

}
