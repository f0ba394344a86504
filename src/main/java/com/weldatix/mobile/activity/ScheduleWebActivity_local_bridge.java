/*
 * Hosts the schedule web page in a bridged WebView and answers the page's native requests. At
 * startup it fetches the server time on a worker thread, then builds a signed entry URL from it
 * and loads that URL. JavaScript calls arrive through handlers registered on the bridge, and most
 * of them post numbered messages to the main-thread handler, which updates the title bar and
 * right-hand menu, opens attachments, or launches other screens. Results from pickers, maps, photo
 * screens and the upload thread are turned into JSON and passed back to named JavaScript handlers.
 * Picked images live in shared lists and counters that the photo handlers, the upload thread and
 * the result callback all read and change.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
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
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.ServerUrls;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.CommonImageInfo;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.imgcache.CameraImageActivity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.jsbridge.BridgeCallback;
import com.weldatix.mobile.jsbridge.BridgeHandler;
import com.weldatix.mobile.jsbridge.BridgeJsLoader;
import com.weldatix.mobile.jsbridge.BridgeWebView;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.service.QiniuUploader;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that bridges a schedule web page to native screens: title and menu updates, photo
 * picking and uploading, contact and organisation selection, map picking, attachment viewing and
 * opening further web pages.
 */
@SuppressLint("SetJavaScriptEnabled")
@TargetApi(14)
public class ScheduleWebActivity_local_bridge extends CommonBaseActivity implements
        OnClickListener {

    private RelativeLayout backLayout;

    private TextView titleView;

    /**
     * Upper bound on images the user may pick. It stays -1 until the page calls SelectPhoto, which
     * sets it from MaxCount or to 5.
     */
    private int maxPhotoCount = -1;
    /**
     * Compared with maxPhotoCount in SelectPhoto before any picker opens; initViews resets it to
     * 0.
     */
    private int photoCount = 0;

    /**
     * Request code 12; requestUserDetail takes the same value, and onActivityResult has no case
     * for it, so user-detail results are ignored.
     */
    private final int requestDefault = 12;

    /**
     * Tracks whether the dropdown menuList is showing, so the menu icon toggles between message
     * 1010 (show) and 1011 (hide).
     */
    private boolean menuVisible = false;
    /**
     * Count of images accepted by addImage/addImages; those methods refuse new images once it
     * reaches maxPhotoCount.
     */
    private int selectedImageCount = 0;
    /**
     * JavaScript callback from the latest OpenNewPage, initRightNavigation or
     * ModifyNavigationRight call; it is cleared when a new page starts loading.
     */
    private BridgeCallback callback;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these values to
     * decide how to read the returned Intent.
     */
    private final int requestPhoto = 1;
    private final int requestCamera = 4;
    private final int requestAt = 7;
    private final int requestContact = 8;
    private final int requestLocation = 10;
    private final int requestUserDetail = requestDefault;
    private final int requestJumpto = 14;
    /**
     * Style from the last OpenMapController call. onActivityResult reads it later to decide
     * whether and how to report the chosen location back to the page.
     */
    private int mapStyle = 0;

    /**
     * Main-thread message dispatcher. Bridge handlers and worker threads post numbered messages
     * here so that view changes and activity launches run on the UI thread. The Handler binds to
     * the looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Shows an image-not-found toast from a string resource.
                case 12:
                    MyApplication.getInstance().showShortToast(StringUtil.getStringRes(ScheduleWebActivity_local_bridge.this, R.string.community_not_found_img));
                    break;
                // Gallery request posted by openGallery. The number of images still allowed is
                // passed to the picker as "imagenum".
                case 3: {
                    Intent intent = new Intent(ScheduleWebActivity_local_bridge.this, MainImageActivity.class);

                    // Remaining quota, e.g. maxPhotoCount 5 with 2 already selected gives 3; at 0
                    // or below a limit toast is shown instead.
                    int imageCount = maxPhotoCount - selectedImageCount;

                    if (imageCount > 0) {
                        intent.putExtra("imagenum", imageCount);
                        startActivityForResult(intent, requestPhoto);
                    } else {
                        MyApplication.getInstance().showShortToast("图片达到数量限制!");
                    }
                    break;
                }
                // Camera request posted by openCamera; the quota is checked again here because the
                // count may change between posting and handling.
                case 4:
                    if (maxPhotoCount > selectedImageCount) {
                        Intent picIntent = new Intent(ScheduleWebActivity_local_bridge.this,
                                CameraImageActivity.class);
                        startActivityForResult(picIntent, requestCamera);
                    } else {
                        MyApplication.getInstance().showShortToast("图片达到数量限制!");
                    }
                    break;
                // Calls the page's setContactInfo function with msg.obj placed inside single
                // quotes in a javascript: URL, so the text must not contain an unescaped quote.
                case 1003:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:setContactInfo('" + msg.obj.toString() + "')");
                        }
                    });
                    break;
                // Opens an attachment described by the page's JSON. The fileId, fileName, filePath
                // and fileExtension fields keep their values between calls, so a key missing from
                // the JSON leaves the earlier value in place.
                case 1004:// 附件相关操作
                    try {
                        JSONObject attchJson = new JSONObject(msg.obj.toString());
                        if (attchJson.has("FileID")) {
                            fileId = attchJson.getString("FileID");
                        }
                        if (attchJson.has("FileName")) {
                            fileName = attchJson.getString("FileName");
                        }
                        if (attchJson.has("FilePath")) {
                            filePath = attchJson.getString("FilePath");
                            // Drops the query string so the extension comes from the path, e.g.
                            // ".../a/b.pdf?x=1" becomes ".../a/b.pdf". A '?' at index 0 is not
                            // stripped because the test is > 0.
                            if (filePath.indexOf("?") > 0) {
                                filePath = filePath.substring(0, filePath.indexOf("?"));
                            }
                            // The extension is the text after the last dot, so "b.pdf" gives
                            // "pdf". A path with no dot yields the whole path as its extension.
                            String[] arrays = filePath.split("\\.");
                            fileExtension = arrays[arrays.length - 1];
                        }

                        // All four values must be known, possibly from earlier messages, before a
                        // local cache path can be built.
                        if (fileId != null && fileName != null && filePath != null &&
                                fileExtension != null) {
                            String cacheDir = FileUtil.getCacheSubDir(AttachmentUtil
                                    .getFileType(fileExtension));
                            // The cached copy is named by file ID inside the cache subfolder
                            // chosen for the extension's file type, e.g. <cacheDir>/F1.pdf.
                            String filePathLocal = cacheDir + "/" + fileId + "." + fileExtension;
                            // The file ID comes from the page, so the resolved path is checked to
                            // still lie inside the cache folder; an ID with ".." segments that
                            // escapes it fails the check and nothing is opened.
                            if (isInsideDir(cacheDir, filePathLocal)) {
                                AttachmentUtil.openAttachment(filePath,
                                        filePathLocal,
                                        ScheduleWebActivity_local_bridge.this);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Builds the right-hand navigation from a bare JSON array: two or more items
                // become a dropdown behind the icon, one item becomes a text button, and none
                // hides the button area.
                case 1005:// 菜单项初始化
                    try {
                        // Old menu rows are removed first so that repeated calls replace the menu
                        // rather than append to it.
                        menuList.removeAllViews();
                        JSONArray menuArray = new JSONArray(msg.obj.toString());

                        if (menuArray != null && menuArray.length() > 1) {
                            // 菜单多个
                            confirmLayout.setVisibility(View.VISIBLE);
                            confirmImage.setVisibility(View.VISIBLE);
                            confirmText.setVisibility(View.GONE);
                            // The icon toggles the dropdown. menuVisible records the state and
                            // message 1010 or 1011 does the showing or hiding.
                            confirmImage.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    if (menuVisible) {
                                        menuVisible = false;
                                        handler.sendEmptyMessage(1011);
                                    } else {
                                        menuVisible = true;
                                        handler.sendEmptyMessage(1010);
                                    }
                                }
                            });
                            // One clickable row per item, labelled by its Title. A missing Title
                            // throws JSONException, which leaves the rows built so far in place.
                            for (int i = 0; i < menuArray.length(); i++) {
                                final JSONObject object = new JSONObject(menuArray.get(i).toString());
                                TextView text = new TextView(ScheduleWebActivity_local_bridge.this);
                                text.setText(object.getString("Title"));
                                text.setPadding(20, 10, 20, 10);
                                text.setTextColor(getResources().getColor(R.color.black));
                                text.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        // The tapped item's JSON goes to message 1015, which
                                        // forwards it to the page, and the dropdown is closed
                                        // afterwards.
                                        Message returnMsg = new Message();
                                        returnMsg.what = 1015;
                                        returnMsg.obj = object.toString();
                                        handler.sendMessage(returnMsg);
                                        menuVisible = false;
                                        handler.sendEmptyMessage(1011);
                                    }
                                });
                                menuList.addView(text);
                            }
                        } else if (menuArray != null && menuArray.length() == 1) {
                            // 菜单1个
                            confirmLayout.setVisibility(View.VISIBLE);
                            final JSONObject object = new JSONObject(menuArray.get(0).toString());
                            confirmImage.setVisibility(View.GONE);
                            confirmText.setVisibility(View.VISIBLE);
                            confirmText.setText(object.getString("Title"));
                            confirmText.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    Message returnMsg = new Message();
                                    returnMsg.what = 1015;
                                    returnMsg.obj = object.toString();
                                    handler.sendMessage(returnMsg);
                                }
                            });
                        } else {
                            // An empty array hides the confirm area entirely.
                            confirmLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // Like 1005 but reads the items from an "Items" key and handles three layouts:
                // more than two items give a dropdown, exactly two give two image buttons, one
                // gives a text or image button; otherwise the area is hidden.
                case 1006:// 添加导航右侧item
                    try {
                        menuList.removeAllViews();
                        JSONObject object = new JSONObject(msg.obj.toString());
                        JSONArray menuArray;
                        menuArray = null;
                        // Without "Items", menuArray stays null and the final else hides the
                        // confirm area.
                        if (object.has("Items")) {
                            menuArray = object.getJSONArray("Items");
                        }
                        // More than two items use the same dropdown as 1005, but with larger text
                        // and padding.
                        if (menuArray != null && menuArray.length() > 2) {
                            // 多个
                            confirmLayout.setVisibility(View.VISIBLE);
                            confirmImage.setVisibility(View.VISIBLE);
                            confirmImage2.setVisibility(View.GONE);
                            confirmText.setVisibility(View.GONE);
                            confirmImage.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (menuVisible) {
                                        menuVisible = false;
                                        handler.sendEmptyMessage(1011);
                                    } else {
                                        menuVisible = true;
                                        handler.sendEmptyMessage(1010);
                                    }
                                }
                            });
                            for (int i = 0; i < menuArray.length(); i++) {
                                final JSONObject object1 = new JSONObject(menuArray.get(i)
                                        .toString());
                                TextView text = new TextView(ScheduleWebActivity_local_bridge.this);
                                text.setText(object1.getString("Title"));
                                // Size 25 in the default unit, scaled-pixel, makes these rows
                                // larger than the 1005 rows.
                                text.setTextSize(25);
                                text.setPadding(30, 20, 30, 20);
                                text.setTextColor(getResources().getColor(R.color.black));
                                text.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        Message returnMsg = new Message();
                                        returnMsg.what = 1015;
                                        returnMsg.obj = object1.toString();
                                        handler.sendMessage(returnMsg);
                                        menuVisible = false;
                                        handler.sendEmptyMessage(1011);
                                    }
                                });
                                menuList.addView(text);
                            }
                        } else if (menuArray != null && menuArray.length() == 2) {
                            // 两个
                            final JSONObject object1 = new JSONObject(menuArray.get(0).toString());
                            // With exactly two items, each item gets its own image button, and
                            // clicking either one sends that item's JSON through message 1015.
                            final JSONObject object2 = new JSONObject(menuArray.get(1).toString());
                            confirmLayout.setVisibility(View.VISIBLE);
                            confirmImage.setVisibility(View.VISIBLE);
                            confirmImage2.setVisibility(View.VISIBLE);
                            // An item image is used only when "Image" is present and non-empty;
                            // otherwise a bundled drawable is shown.
                            if (object1.has("Image") && object1.getString("Image") != null && object1.getString("Image").length() > 0) {
                                // Backslashes are removed from the image URL before loading, so an
                                // escaped "\/" in the JSON text becomes "/".
                                ImageManager.displayFullSizeImage(confirmImage, object1.getString("Image").replace("\\", "")
                                        , ImageOptions.CornerRadius.ROUND_SQUARE);
                            } else {
                                confirmImage.setImageResource(R.drawable.community_other);
                            }
                            if (object2.has("Image") && object2.getString("Image") != null && object2.getString("Image").length() > 0) {
                                ImageManager.displayFullSizeImage(confirmImage2, object2.getString("Image").replace("\\", "")
                                        , ImageOptions.CornerRadius.ROUND_SQUARE);
                            } else {
                                confirmImage2.setImageResource(R.drawable.community_other);
                            }
                            confirmText.setVisibility(View.GONE);
                            confirmImage.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    Message returnMsg = new Message();
                                    returnMsg.what = 1015;
                                    returnMsg.obj = object1.toString();
                                    handler.sendMessage(returnMsg);
                                }
                            });
                            confirmImage2.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    Message returnMsg = new Message();
                                    returnMsg.what = 1015;
                                    returnMsg.obj = object2.toString();
                                    handler.sendMessage(returnMsg);
                                }
                            });
                        } else if (menuArray != null && menuArray.length() == 1) {
                            // 1个
                            confirmLayout.setVisibility(View.VISIBLE);
                            // A single item shows its Title as a text button when it has one;
                            // failing that its Image, and failing both the bundled drawable.
                            final JSONObject object1 = new JSONObject(menuArray.get(0).toString());
                            if (object1.has("Title") && object1.getString("Title") != null && object1.getString("Title").length() > 0) {
                                //有文本
                                confirmImage.setVisibility(View.GONE);
                                confirmImage2.setVisibility(View.GONE);
                                confirmText.setVisibility(View.VISIBLE);
                                confirmText.setText(object1.getString("Title"));
                                confirmText.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        Message returnMsg = new Message();
                                        returnMsg.what = 1015;
                                        returnMsg.obj = object1.toString();
                                        handler.sendMessage(returnMsg);
                                    }
                                });
                            } else {
                                //没有文本
                                if (object1.has("Image") && object1.getString("Image") != null && object1.getString("Image").length() > 0) {
                                    //有图像
                                    confirmImage.setVisibility(View.VISIBLE);
                                    // The single image-only item is shown on the first image
                                    // button, and the second is hidden.
                                    ImageManager.displayFullSizeImage(confirmImage, object1.getString("Image").replace("\\", "")
                                            , ImageOptions.CornerRadius.ROUND_SQUARE);
                                    confirmImage2.setVisibility(View.GONE);
                                    confirmText.setVisibility(View.GONE);
                                    confirmImage.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            Message returnMsg = new Message();
                                            returnMsg.what = 1015;
                                            returnMsg.obj = object1.toString();
                                            handler.sendMessage(returnMsg);
                                        }
                                    });
                                } else {
                                    //没有图像
                                    confirmImage.setVisibility(View.VISIBLE);
                                    // Fallback icon when the only item has neither Title nor
                                    // Image; clicking still reports the item to the page.
                                    confirmImage.setImageResource(R.drawable.community_other);
                                    confirmImage2.setVisibility(View.GONE);
                                    confirmText.setVisibility(View.GONE);
                                    confirmImage.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            Message returnMsg = new Message();
                                            returnMsg.what = 1015;
                                            returnMsg.obj = object1.toString();
                                            handler.sendMessage(returnMsg);

                                        }
                                    });
                                }
                            }
                        } else {
                            // Covers a missing "Items" key and an empty array alike.
                            confirmLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // Opens another bridged web activity for the URL in the JSON. Its result returns
                // under requestJumpto, and onActivityResult then tells this page to refresh.
                case 1007:// 跳转到新页面
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        String url = null;
                        if (object.has("URL")) {
                            url = object.getString("URL");
                        }
                        // With no "URL" key nothing is launched; "isLandscape" defaults to false.
                        if (url != null) {
                            boolean isLandscape = false;
                            if (object.has("isLandscape")) {
                                isLandscape = object.getBoolean("isLandscape");
                            }
                            Intent intent = new Intent(ScheduleWebActivity_local_bridge.this,
                                    ScheduleWebActivity_local_bridge_jumpto.class);
                            intent.putExtra("url", url);
                            intent.putExtra("landscape", isLandscape);
                            startActivityForResult(intent, requestJumpto);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Shows the dropdown. The null check covers messages that arrive before initViews
                // has bound the view.
                case 1010:// 显示菜单列表
                    if (menuList != null) {
                        menuList.setVisibility(View.VISIBLE);
                    }
                    break;
                // Hides the dropdown and resets menuVisible, so the next icon tap opens it again.
                case 1011:// 隐藏菜单列表
                    if (menuList != null) {
                        menuList.setVisibility(View.INVISIBLE);
                    }
                    // Reset here as well as in the click listeners, because page loads send 1011
                    // without passing through them.
                    menuVisible = false;
                    break;
                // Sent by the chrome client when a page starts loading, so a stale right button
                // never shows over the new page.
                case 1012:// 隐藏确认按钮
                    if (confirmLayout != null) {
                        confirmLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1013:// 显示确认按钮
                    if (confirmLayout != null) {
                        confirmLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // Loads the page configured under "configh_schedule_tml", or the default
                // ServerUrls.h5Url when that configuration has no first value.
                case 1020:
                    String[] h5UrlTemp = AppDataHelper.getValueAndOther("configh_schedule_tml");
                    String h5Url = null;
                    if (h5UrlTemp != null && h5UrlTemp[0] != null) {
                        h5Url = h5UrlTemp[0];
                    } else {
                        h5Url = ServerUrls.h5Url;
                    }
                    webView.loadUrl(h5Url);
                    webView.setInitialScale(20);
                    break;
                // Runs once the startup thread has the server time in msg.obj. It closes the
                // progress dialog, builds the signed entry URL and loads it; on any failure it
                // shows a toast and finishes the activity.
                case 1001:
                    removeDialog(1);
                    try {
                        // scheduleType from the launching Intent picks the entry page, types 0 to
                        // 4; any other value keeps the list page set here.
                        String indexUrl = "entrance/auth?type=schedule";// 显示日程列表
                        if (scheduleType == 0) {
                            indexUrl = "entrance/auth?type=schedule";
                        } else if (scheduleType == 1) {
                            indexUrl = "entrance/auth?type=scheduledetail";
                        } else if (scheduleType == 2) {
                            indexUrl = "entrance/auth?type=schedulenew";
                        } else if (scheduleType == 3) {
                            indexUrl = "entrance/auth?type=attendancestatics";
                        } else if (scheduleType == 4) {
                            indexUrl = "entrance/auth?type=i8assistant";
                        }
                        if (scheduleType == 0 || scheduleType == 1) {

                        } else if (scheduleType == 2) {

                        }

                        // Base H5 address from configuration, falling back to ServerUrls.h5Url
                        // when absent.
                        String[] h5UrlValues = AppDataHelper.getValueAndOther("confightml");
                        if (h5UrlValues == null || h5UrlValues[0] == null) {
                            h5UrlValues = new String[]{ServerUrls.h5Url};
                        }
                        if (h5UrlValues != null && h5UrlValues[0] != null) {
                            // Ensures exactly one slash between base and path, e.g. "base" plus
                            // "entrance/auth?..." gives "base/entrance/auth?...".
                            if (!CommonApi.endsWithSlash(h5UrlValues[0])) {
                                h5UrlValues[0] = h5UrlValues[0] + "/";
                            }
                        }
                        // The path already holds a '?', so every later parameter is appended with
                        // '&'.
                        String url = h5UrlValues[0] + indexUrl;
                        String sid = "&sid=" + MyApplication.getInstance().getSessionId();
                        String aid = "&aid=" + MyApplication.getInstance().getSessionAccount();
                        // Fixed app identifier that takes part in both the signed string and the
                        // final URL.
                        String appid = "YOUR_APP_ID";

                        // The server time is pushed one minute forward before signing, e.g. "1000"
                        // becomes "61000". A non-numeric value throws and leads to the failure
                        // toast.
                        String time = "" + (Long.parseLong(msg.obj.toString()) + 60 * 1000);
                        String token = "";
                        try {
                            // The token is an MD5 of the URL and parameters in the order url, sid,
                            // aid, appid, time, with the app key appended last; the key itself
                            // never appears in the loaded URL.
                            token = Md5Utils.md5Hex(url + sid + aid + "&appid=" + appid
                                    + "&time=" + time + "&appkey="
                                    + "YOUR_APP_KEY");
                            // Lower-cased hex is used so the token always has one fixed letter
                            // case.
                            token = token.toLowerCase();
                            token = "&token=" + token;
                        } catch (Exception e) {
                            token = "&token=";
                            e.printStackTrace();
                        }
                        // The final URL puts token before time, an order that differs from the
                        // signed string. This order and the signed order must stay in step with
                        // what the server checks.
                        String result = url + sid + aid + "&appid=" + appid + token
                                + "&time=" + time;


                        // Optional schedule detail from the Intent, URL-encoded as UTF-8 so any
                        // characters survive as the "params" value.
                        if (scheduleDetail != null) {
                            result = result + "&params=" + URLEncoder.encode(scheduleDetail, "UTF-8");
                        }
                        // Initial scale 20 percent, together with the wide viewport and overview
                        // settings, fits the page to the screen width.
                        webView.loadUrl(result);
                        webView.setInitialScale(20);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while building or loading the URL closes the screen, because
                        // there is nothing to show without it.
                        MyApplication.getInstance().showShortToast("页面加载失败，请稍后重试");
                        finish();
                    }
                    break;
                // Sets the title bar text from ModifyNavigationTitle; msg.obj may be any JSON
                // value, so it is shown through toString().
                case 1002:
                    if (titleView != null) {
                        titleView.setText(msg.obj.toString());
                    }
                    break;
                // Forwards a tapped right-hand menu item to the page's ClickNavigationRightItem
                // handler; the page's reply is ignored.
                case 1015:
                    try {
                        String value = msg.obj.toString();
                        // Removes the backslash escapes that JSONObject.toString() adds, such as
                        // the one in "\/", before the text is passed on.
                        value = value.replace("\\", "");
                        webView.callHandler(value, new BridgeCallback() {

                            @Override
                            public void onCallBack(String s) {
                            }

                        }, "ClickNavigationRightItem");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Posted by the upload thread when every image has uploaded. It closes the
                // progress dialog and hands the upload responses to the page.
                case 1101:// 图片上传完成
                    removeDialog(1);
                    try {
                        MyApplication.getInstance().showShortToast("图片上传完成!");
                        JSONObject resultObject = new JSONObject();
                        JSONArray dataArray = new JSONArray();
                        // The response for each attachment is re-parsed as JSON and gathered under
                        // "Datas" in upload order, e.g. two images give {"Datas":[r1,r2]}.
                        int length = attachments.size();
                        for (int i = 0; i < length; i++) {
                            AttachmentEntity attachment = attachments.get(i);// 交互回来的文档信息
                            // If any response was not cached, the string here is null and parsing
                            // fails; the whole result is then skipped and the exception logged.
                            JSONObject object = new JSONObject(attachment.getQiniuResponseJson());
                            dataArray.put(object);
                        }
                        resultObject.put("Datas", dataArray);
                        webView.callHandler(resultObject.toString(), new BridgeCallback() {

                            @Override
                            public void onCallBack(String s) {
                            }

                        }, "BindAttachmentData");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Opens the image viewer for the photos the page sends. The viewer receives the
                // URLs joined by commas and the start index as a string.
                case 1104:
                    try {
                        JSONObject openImageObj = new JSONObject(msg.obj.toString());

                        JSONArray openArray = null;
                        if (openImageObj.has("Photos")) {
                            openArray = openImageObj.getJSONArray("Photos");
                        }
                        int open = -1;
                        if (openImageObj.has("OpenIndex")) {
                            open = openImageObj.getInt("OpenIndex");
                        }
                        // filePath is cleared so that an empty or missing "Photos" array prevents
                        // the viewer from opening; note that this overwrites the path kept from
                        // attachment handling.
                        filePath = null;
                        if (openArray != null && openArray.length() > 0) {
                            int len = openArray.length();
                            StringBuilder sb = new StringBuilder();
                            // Joins the URLs with commas after removing backslashes, e.g.
                            // ["a","b"] gives "a,b".
                            for (int i = 0; i < len; i++) {
                                if (i < len - 1) {
                                    sb.append(openArray.get(i).toString().replace("\\", "")).append(",");
                                } else {
                                    sb.append(openArray.get(i).toString().replace("\\", ""));
                                }
                            }
                            filePath = sb.toString();
                        }

                        // OpenIndex must be a valid position, so 0..len-1; the default of -1 fails
                        // the check. fileId is whatever attachment handling last stored, possibly
                        // null.
                        if (filePath != null && open > -1 && open < openArray.length()) {
                            AttachmentUtil.openImageViewer(fileId, open + "", fileId, filePath, ScheduleWebActivity_local_bridge.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sends the chosen people, organisations and groups, filled in by
                // onActivityResult, to the page's SelectedDatasComplate handler as Users, Orgs and
                // Groups arrays.
                case 1110:
                    try {
                        JSONObject resultObj = new JSONObject();
                        JSONArray users = new JSONArray();
                        JSONArray orgs = new JSONArray();
                        JSONArray groups = new JSONArray();
                        for (PersonFullInfo person : persons) {
                            users.put(person.toJSON());
                        }

                        for (OrgTreeInfo org : atorgs) {
                            orgs.put(org.toJSON());
                        }

                        for (GroupManageEntity_new group : modelsg) {
                            groups.put(group.toJSON());
                        }
                        // All three arrays are always present, even when empty, e.g. a person-only
                        // pick gives {"Users":[...],"Orgs":[],"Groups":[]}.
                        resultObj.put("Users", users);
                        resultObj.put("Orgs", orgs);
                        resultObj.put("Groups", groups);
                        webView.callHandler(resultObj.toString(), new BridgeCallback() {

                            @Override
                            public void onCallBack(String s) {
                            }

                        }, "SelectedDatasComplate");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Entry page selector read from "SCHEDULE_TYPE" in onCreate, 0 by default, and used in message
     * 1001.
     */
    private int scheduleType = 0;
    /**
     * Optional detail string from the launching Intent, sent to the page as the URL-encoded
     * "params" value.
     */
    private String scheduleDetail = null;

    private BridgeWebView webView;
    /**
     * Attachment state shared by messages 1004 and 1104; the values persist between bridge calls
     * until they are overwritten.
     */
    private String fileId;
    private String fileName;
    private String filePath;
    private String fileExtension;
    private RelativeLayout confirmLayout;// 确认按钮
    private RelativeLayout barLayout;// 标题栏
    private TextView confirmText;// 确认按钮-文字
    private LinearLayout menuList;// 右侧菜单
    private ImageView confirmImage;
    private ImageView confirmImage2;
    /**
     * Images currently picked, in the order the page last requested. UploadPhoto reorders and
     * prunes this list, and uploadImages reads it on a worker thread.
     */
    private ArrayList<CommonImageInfo> images = new ArrayList<CommonImageInfo>();
    /**
     * Base64 thumbnail cache keyed by image ID, so an image's bitmap is encoded only once across
     * updateThumbnails calls.
     */
    private HashMap<String, String> thumbnails = new HashMap<String, String>();
    /**
     * Every path ever accepted by addImage/addImages. UploadPhoto uses it to re-create entries for
     * paths the page sends back that are no longer in images.
     */
    private HashSet<String> pickedPaths = new HashSet<String>();

    /**
     * Upload results filled by the worker thread in uploadImages and read by message 1101. The
     * list is reused and cleared on every upload.
     */
    List<AttachmentEntity> attachments;
    private List<AtEntity> atMembers = new ArrayList<AtEntity>();
    private List<AtEntity> atPersons = new ArrayList<AtEntity>();
    private List<AtEntity> atOrgEntities = new ArrayList<AtEntity>();
    /**
     * Groups from the last at-selection. onActivityResult replaces this list wholesale, and
     * message 1110 serialises it.
     */
    private ArrayList<GroupManageEntity_new> modelsg = new ArrayList<GroupManageEntity_new>();

    private List<PersonFullInfo> persons = new ArrayList<PersonFullInfo>();

    private List<OrgTreeInfo> atorgs = new ArrayList<OrgTreeInfo>();

    /**
     * Reports whether path resolves to a location strictly under baseDir. Both paths are made
     * canonical first, so "." and ".." segments and symbolic links are resolved before comparing.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Comparing with a trailing separator keeps "/cache/doc2/x" from passing for base
            // "/cache/doc". The base itself, with no file name, also fails.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Encodes a bitmap as full-quality JPEG in Base64. It returns null for a null bitmap or when
     * an IOException occurs.
     */
    public static String encodeBitmapToBase64(Bitmap image) {
        Bitmap immagex = image;
        String imageEncoded = null;
        ByteArrayOutputStream baos = null;
        try {
            if (immagex != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 keeps the most detail; the callers pass bitmaps already scaled to
                // about 128 pixels, which keeps the output small.
                immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // still returns the data after this call and after the second close in finally.
                baos.close();
                byte[] b = baos.toByteArray();
                // DEFAULT mode inserts line breaks into long output, and updateThumbnails strips
                // them before sending.
                imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imageEncoded;
    }

    /**
     * Binds the views, configures the WebView, and registers every bridge handler the page can
     * call. It then starts the background server-time fetch that leads to the first page load
     * through message 1001.
     */
    private void initViews() {
        selectedImageCount = 0;
        photoCount = 0;
        // The view IDs must exist in the schedule_web_local_bridge layout that onCreate sets
        // before calling this method.
        backLayout = (RelativeLayout) findViewById(R.id.rel_at_return);
        titleView = (TextView) findViewById(R.id.enterprise_wall_title);
        confirmLayout = (RelativeLayout) findViewById(R.id.rel_approval_confirm);
        confirmText = (TextView) findViewById(R.id.text_confirm);
        menuList = (LinearLayout) findViewById(R.id.menulist);
        confirmImage = (ImageView) findViewById(R.id.img_confirm);
        confirmImage2 = (ImageView) findViewById(R.id.img_confirm2);
        barLayout = (RelativeLayout) findViewById(R.id.rel_at_bar);
        webView = (BridgeWebView) findViewById(R.id.webview);
        // The bridge view receives the activity before handlers are registered.
        webView.setActivity(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport with overview mode lays the page out at its own width and then zooms out
        // to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Pinch zoom is allowed but the on-screen zoom buttons are hidden.
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Cached resources are used whenever present, even if expired, and the network is tried
        // only on a cache miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The JavaScript side of the bridge is loaded before any page, so the page can call the
        // handlers registered below.
        webView.loadBridgeScript("WebViewJavascriptBridge.js", new BridgeJsLoader());
        // A WebView keeps only the last client set, so the progress-tracking client set near the
        // end of this method is the one that takes effect.
        webView.setWebChromeClient(new WebChromeClient() {});
        // Sets the title bar text, routed through message 1002 so the view is changed on the main
        // thread.
        webView.registerHandler("ModifyNavigationTitle", new BridgeHandler() {// 设置标题

                    @Override
                    public void handle(String data, BridgeCallback jsCallback) {
                        try {
                            Message message = new Message();
                            message.what = 1002;
                            JSONObject obj = new JSONObject(data);
                            if (obj.has("Title")) {
                                // A missing "Title" falls back to a fixed default title.
                                message.obj = obj.get("Title");
                            } else {
                                message.obj = "日程";
                            }
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        // Passes the raw JSON to message 1007, which opens a new web activity, and keeps the
        // JavaScript callback in the shared field.
        webView.registerHandler("OpenNewPage", new BridgeHandler() {// 跳转H5到原生

                    @Override
                    public void handle(String data, BridgeCallback jsCallback) {
                        Message message = new Message();
                        message.what = 1007;
                        message.obj = data;
                        handler.sendMessage(message);
                        // Each of these three handlers overwrites the same field, so only the most
                        // recent callback is kept.
                        callback = jsCallback;
                    }
                });
        // initRightNavigation takes a bare array (message 1005), while ModifyNavigationRight below
        // takes an object with "Items" (message 1006).
        webView.registerHandler("initRightNavigation", new BridgeHandler() {// 显示右侧菜单

                    @Override
                    public void handle(String data, BridgeCallback jsCallback) {
                        Message message = new Message();
                        message.what = 1005;
                        message.obj = data;
                        handler.sendMessage(message);
                        callback = jsCallback;
                    }
                });
        webView.registerHandler("ModifyNavigationRight", new BridgeHandler() {// 更新右侧导航栏文字

                    @Override
                    public void handle(String data, BridgeCallback jsCallback) {
                        Message message = new Message();
                        message.what = 1006;
                        message.obj = data;
                        handler.sendMessage(message);
                        callback = jsCallback;
                    }
                });
        // Opens a contact detail screen for the given UserId and/or AccountId. A key that is
        // absent is simply not put into the Intent.
        webView.registerHandler("OpenUserHomePage", new BridgeHandler() {

                    @Override
                    public void handle(String data, BridgeCallback jsCallback) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            Intent intent = new Intent(ScheduleWebActivity_local_bridge.this, ContactDetailActivity.class);
                            if (jsonObject.has("UserId")) {
                                intent.putExtra("id", jsonObject.getString("UserId"));
                            }
                            if (jsonObject.has("AccountId")) {
                                intent.putExtra("account", jsonObject.getString("AccountId"));
                            }
                            // Launched on request code 12, which onActivityResult does not handle.
                            startActivityForResult(intent, requestUserDetail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

        // Passes the attachment JSON to message 1004, which resolves the cache path and opens the
        // file.
        webView.registerHandler("OpenAttachment", new BridgeHandler() {

                    @Override
                    public void handle(final String data, BridgeCallback jsCallback) {
                        try {
                            Message message = new Message();
                            message.what = 1004;
                            message.obj = data;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        webView.registerHandler("OpenPhoto", new BridgeHandler() {

                    @Override
                    public void handle(final String data, BridgeCallback jsCallback) {
                        try {
                            Message message = new Message();
                            message.what = 1104;
                            // Backslashes are removed before parsing, so escaped slashes in the
                            // photo URLs arrive as plain '/'.
                            message.obj = data.replace("\\", "");
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        // Starts photo picking. It sets maxPhotoCount from "MaxCount", or to 5 when the key is
        // absent, and opens the camera when "ForceCamera" is true and the gallery otherwise.
        webView.registerHandler("SelectPhoto", new BridgeHandler() {
                    @Override
                    public void handle(final String data, BridgeCallback jsCallback) {
                        try {
                            JSONObject j = new JSONObject(data);
                            boolean forceCamera = false;
                            if (j.has("ForceCamera")) {
                                forceCamera = j.getBoolean("ForceCamera");
                            }
                            // Whatever this sets, the MaxCount branch below assigns maxPhotoCount
                            // again on every call.
                            if (maxPhotoCount == -1) {
                                maxPhotoCount = 5;
                            }
                            if (j.has("MaxCount")) {
                                maxPhotoCount = j.getInt("MaxCount");
                            } else {
                                maxPhotoCount = 5;
                            }
                            // Gate on photoCount. openCamera and the gallery message check
                            // selectedImageCount against the same limit again before launching.
                            if (photoCount < maxPhotoCount) {
                                if (forceCamera) {
                                    openCamera();
                                } else {
                                    openGallery();
                                }
                            } else {
                                MyApplication.getInstance().showShortToast("图片达到数量限制!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Both BackToApp and BackPreviousPage close the whole activity, whatever the WebView
        // history holds.
        webView.registerHandler("BackToApp", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback jsCallback) {
                finish();
            }
        });
        webView.registerHandler("BackPreviousPage", new BridgeHandler() {// H5：返回上一层

                    @Override
                    public void handle(String data, BridgeCallback jsCallback) {
                        finish();
                    }
                });
        // Uploads the photos the page lists. The native images list is first matched to the page's
        // order and membership, and uploadImages then runs on that result.
        webView.registerHandler("UploadPhoto", new BridgeHandler() {

                    @Override
                    public void handle(final String data, BridgeCallback jsCallback) {
                        try {
                            LogManager.logError("BYSH", "web Schedule data(UploadPhoto):" + data);
                            JSONObject dobject = new JSONObject(data);
                            // Nothing happens when "Photos" is missing or empty; in particular
                            // images is left unchanged.
                            if (dobject.has("Photos") && dobject.getJSONArray("Photos").length() > 0) {
                                JSONArray uploadArray = dobject.getJSONArray("Photos");
                                int uploadLen = uploadArray.length();
                                int imageLen = images.size();
                                List<CommonImageInfo> images_new = new ArrayList<CommonImageInfo>();
                                // Entries with a missing or empty ImagePath are skipped.
                                for (int j = 0; j < uploadLen; j++) {
                                    JSONObject uploadObj = uploadArray.getJSONObject(j);
                                    // Backslashes are removed so the path matches the stored one,
                                    // e.g. an escaped "\/" in a path becomes "/".
                                    if (uploadObj.has("ImagePath") && uploadObj.getString("ImagePath") != null && !("".equals(uploadObj.getString("ImagePath")))) {
                                        imageLen = images.size();
                                        String uploadPath = uploadObj.getString("ImagePath").replace("\\", "");
                                        // Searches from the end. A match moves the image from
                                        // images into images_new, so a duplicate path in the
                                        // request cannot match the same image twice.
                                        for (int k = imageLen - 1; k > -1; k--) {
                                            CommonImageInfo image = images.get(k);
                                            if (uploadPath.equals(image.getPath())) {
                                                images_new.add(image);
                                                images.remove(k);
                                                break;
                                            } else {
                                                // On reaching index 0 with no match, a path that was
                                                // picked earlier but is no longer in images is
                                                // re-created with a fresh random ID and no bitmap,
                                                // so it gets no cached thumbnail.
                                                if (k == 0 && !uploadPath.equals(image.getPath()) && pickedPaths.contains(uploadPath)) {
                                                    image = new CommonImageInfo(uploadPath, true, null);
                                                    image.setId(UUID.randomUUID().toString());
                                                    image.setPath(uploadPath);
                                                    images_new.add(image);
                                                }
                                            }
                                        }

                                    }
                                }
                                // images now holds only the matched entries in page order, e.g.
                                // [A,B,C] with a request for [C,A] becomes [C,A]; B is dropped.
                                images.clear();
                                images.addAll(images_new);
                                // Uploading starts a worker thread that reads images, so images
                                // has to be rebuilt first.
                                uploadImages();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Opens a selector for people, organisations and groups. Preselected items and hidden
        // items are passed in from the page's JSON.
        webView.registerHandler("SelectDataController", new BridgeHandler() {// 人员选择器

                    @Override
                    public void handle(final String data, BridgeCallback jsCallback) {
                        try {
                            JSONObject j = new JSONObject(data);
                            boolean isPerson = true;
                            boolean isOrg = true;
                            boolean isGroup = true;
                            ArrayList<String> select_person = new ArrayList<String>();
                            ArrayList<String> select_org = new ArrayList<String>();
                            ArrayList<String> select_group = new ArrayList<String>();
                            ArrayList<String> remove_person = new ArrayList<String>();
                            ArrayList<String> remove_org = new ArrayList<String>();
                            ArrayList<String> remove_group = new ArrayList<String>();

                            // Each SearchType flag defaults to true, so an absent SearchType
                            // allows all three kinds.
                            if (j.has("SearchType")) {
                                JSONObject searchTypeObj = j.getJSONObject("SearchType");
                                if (searchTypeObj.has("User")) {
                                    isPerson = searchTypeObj.getBoolean("User");
                                }
                                if (searchTypeObj.has("Org")) {
                                    isOrg = searchTypeObj.getBoolean("Org");
                                }
                                if (searchTypeObj.has("Group")) {
                                    isGroup = searchTypeObj.getBoolean("Group");
                                }

                            }
                            // Item Type 1 is a person keyed by PassportID, 2 an organisation keyed
                            // by numeric OrgID turned to text, and 3 a group keyed by GroupID.
                            // Other types are ignored.
                            if (j.has("SelectedDatas")) {
                                JSONArray selectedArray = j.getJSONArray("SelectedDatas");
                                int length = selectedArray.length();
                                for (int j1 = 0; j1 < length; j1++) {
                                    JSONObject obj = (JSONObject) selectedArray.get(j1);
                                    if (obj.has("Type")) {
                                        // An item that is not a JSON object, or that lacks the
                                        // required Item field, throws and stops the whole
                                        // selection request.
                                        if (obj.getInt("Type") == 1) {
                                            select_person.add(obj.getJSONObject("Item").getString("PassportID"));
                                        } else if (obj.getInt("Type") == 2) {
                                            select_org.add(obj.getJSONObject("Item").getInt("OrgID") + "");
                                        } else if (obj.getInt("Type") == 3) {
                                            select_group.add(obj.getJSONObject("Item").getString("GroupID"));
                                        }
                                    }
                                }
                            }
                            // NotShowDatas uses the same format as SelectedDatas, but fills the
                            // lists of entries to hide from the selector.
                            if (j.has("NotShowDatas")) {
                                JSONArray selectedArray = j.getJSONArray("NotShowDatas");
                                int length = selectedArray.length();
                                for (int j1 = 0; j1 < length; j1++) {
                                    JSONObject obj = (JSONObject) selectedArray.get(j1);
                                    if (obj.has("Type")) {
                                        if (obj.getInt("Type") == 1) {
                                            remove_person.add(obj.getJSONObject("Item").getString("PassportID"));
                                        } else if (obj.getInt("Type") == 2) {
                                            remove_org.add(obj.getJSONObject("Item").getInt("OrgID") + "");
                                        } else if (obj.getInt("Type") == 3) {
                                            remove_group.add(obj.getJSONObject("Item").getString("GroupID"));
                                        }
                                    }
                                }
                            }
                            // Only a people-only search uses the plain contact picker; any search
                            // that includes organisations or groups uses the combined selector.
                            if (isPerson && !isOrg && !isGroup) {
                                openContactSelect(select_person, remove_person);
                            } else {
                                openAtSelect(isPerson, isOrg, isGroup, select_person, remove_person, select_org, remove_org, select_group, remove_group);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        // Opens a map. Style 0 locates the user on LocationActivity_Schedule, style 1 shows a
        // given point there without locating, and style 2 opens the POI screen with locating on.
        webView.registerHandler("OpenMapController", new BridgeHandler() {

                    @Override
                    public void handle(final String data, BridgeCallback jsCallback) {
                        try {
                            JSONObject j = new JSONObject(data);
                            // Double.MIN_VALUE is the default coordinate when LocationCoord or one
                            // of its fields is absent, and it is passed on unchanged.
                            double latitude = Double.MIN_VALUE;
                            double longitude = Double.MIN_VALUE;
                            String locationTitle = "";
                            // Stored in the field so onActivityResult can tell later which style
                            // produced the result.
                            mapStyle = 0;
                            if (j.has("Style")) {
                                mapStyle = j.getInt("Style");
                            }
                            if (j.has("MapViewTitle")) {
                                locationTitle = j.getString("MapViewTitle");
                            } else {
                                locationTitle = "定位";
                            }
                            String locationName = null;
                            // Name and coordinates are read only for styles 1 and 2; style 0
                            // ignores them.
                            if (mapStyle == 1
                                    || mapStyle == 2) {
                                if (j.has("LocationName")) {
                                    locationName = j.getString("LocationName");
                                } else {
                                    locationName = "";
                                }
                                if (j.has("LocationCoord")) {
                                    JSONObject posObj = j.getJSONObject("LocationCoord");
                                    if (posObj.has("Latitude")) {
                                        latitude = posObj.getDouble("Latitude");
                                    }
                                    if (posObj.has("Longitude")) {
                                        longitude = posObj.getDouble("Longitude");
                                    }
                                }

                            }
                            // Any other Style value launches nothing.
                            if (mapStyle == 0) {
                                Intent addrMapIntent = new Intent(ScheduleWebActivity_local_bridge.this, LocationActivity_Schedule.class);
                                addrMapIntent.putExtra("title", locationTitle);
                                addrMapIntent.putExtra("locate", true);
                                startActivityForResult(addrMapIntent, requestLocation);
                            } else if (mapStyle == 1) {
                                // Style 1 opens the same map screen with locate=false, so it shows
                                // the supplied point and address.
                                Intent addrMapIntent = new Intent(ScheduleWebActivity_local_bridge.this, LocationActivity_Schedule.class);
                                addrMapIntent.putExtra("title", locationTitle);
                                addrMapIntent.putExtra("locate", false);
                                addrMapIntent.putExtra("latitude", latitude);
                                addrMapIntent.putExtra("longitude", longitude);
                                addrMapIntent.putExtra("address", locationName);
                                startActivityForResult(addrMapIntent, requestLocation);
                            } else if (mapStyle == 2) {
                                // Style 2 goes to the POI screen with the supplied point and
                                // address; its result is reported back in onActivityResult.
                                Intent intent = new Intent();
                                intent.putExtra("title", locationTitle);
                                intent.putExtra("locate", true);// 是否是定位
                                intent.putExtra("latitude", latitude);
                                intent.putExtra("longitude", longitude);
                                intent.putExtra("address", locationName);

                                intent.setClass(ScheduleWebActivity_local_bridge.this, LocationActivity_Schedule_POI.class);
                                startActivityForResult(intent, requestLocation);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        // Tracks page loading. A reported progress of 0 marks the start of a load, and native UI
        // left over from the previous page is cleared then.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {// 页面加载完成
                } else if (newProgress == 0) {// 页面开始加载
                    // Hides the right button and dropdown so the new page starts with none; it can
                    // add its own through initRightNavigation or ModifyNavigationRight.
                    handler.sendEmptyMessage(1012);// 隐藏确认按钮
                    handler.sendEmptyMessage(1011);// 隐藏右侧菜单
                    // Drops the callback kept from the previous page.
                    callback = null;
                }
            }
        });

        // Progress dialog 1 stays up until message 1001, 1101 or an upload failure removes it.
        showDialogById(1, true);
        // The server time is fetched off the main thread because it is a blocking call. If that
        // fails, the device clock is used, so message 1001 is always posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message message = new Message();
                    message.what = 1001;
                    String date = CommonApi.getServerTime() + "";
                    message.obj = date;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 1001;
                    // The fallback keeps the same milliseconds-since-epoch format, so message 1001
                    // parses either value alike.
                    String date = new Date().getTime() + "";
                    message.obj = date;
                    handler.sendMessage(message);
                }
            }
        }).start();

        // The title bar back button goes back in WebView history first and closes the activity
        // only when no history is left.
        OnClickListener backClick = new OnClickListener() {

            @Override
            public void onClick(View view) {

                if (backLayout == view) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }

                }

            }
        };
        backLayout.setOnClickListener(backClick);
    }

    /**
     * Sends the page a thumbnail for every image in images. Each bitmap is Base64-encoded once and
     * cached by image ID; all failures are caught and logged.
     */
    public void updateThumbnails() {
        try {
            // thumbnails starts out initialised, so this only matters if the map is ever set to
            // null.
            if (thumbnails == null) {
                thumbnails = new HashMap<String, String>();
            }
            int imageLen = images.size();
            for (int i = 0; i < imageLen; i++) {
                CommonImageInfo image = images.get(i);

                // Only new IDs are encoded. Entries re-created by UploadPhoto have new IDs and no
                // bitmap, so they get no thumbnail.
                if (!thumbnails.containsKey(image.getId())) {
                    String thumbnail = encodeBitmapToBase64(image.getBitmap());
                    if (thumbnail != null) {
                        // Line breaks and spaces are removed so the Base64 text is one unbroken
                        // string.
                        thumbnails.put(image.getId(), thumbnail.replace("\n", "").replace(" ", ""));
                    }
                }

            }
            JSONObject photoData = new JSONObject();
            JSONArray photoArray = new JSONArray();
            // Output order matches images, e.g. two images give
            // {"Photos":[{ImagePath,Thumbnail},{...}]}.
            for (int i = 0; i < imageLen; i++) {
                JSONObject photoObj = new JSONObject();
                CommonImageInfo image = images.get(i);
                photoObj.put("ImagePath", image.getPath());
                // A missing thumbnail is null, and JSONObject.put with null removes the key, so
                // that entry has only ImagePath.
                photoObj.put("Thumbnail", thumbnails.get(image.getId()));
                photoArray.put(photoObj);
            }

            photoData.put("Photos", photoArray);

            // Removes every backslash, turning the "\/" that JSONObject writes for '/' back into
            // '/'; this relies on paths and Base64 text having no other escaped characters.
            final String value = photoData.toString().replace("\\", "");
            webView.callHandler(value, new BridgeCallback() {

                @Override
                public void onCallBack(String s) {
                }

            }, "PhotoThumbnail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one camera photo: a scaled bitmap is decoded and the image is recorded if the quota
     * allows. Thumbnails are then pushed to the page even when nothing was added, and all
     * exceptions are swallowed.
     */
    public void addImage(CommonPicUploadVO commonImage) {
        final int size = 128;
            try {
                // The file is decoded scaled to fit 128x128 to keep memory and thumbnail size
                // small. An undecodable file gives null and is skipped.
                Bitmap bitmap = BitmapUtil.decodeFileScaled(commonImage.getPath(), size, size);
                if (bitmap != null) {
                    // selectedImageCount only goes up when an image is accepted; pickedPaths keeps
                    // every accepted path for later use in UploadPhoto.
                    if (selectedImageCount < maxPhotoCount) {
                        selectedImageCount++;
                        CommonImageInfo imageInfo = new CommonImageInfo(
                                UUID.randomUUID().toString(),
                                commonImage.getPath(),
                                commonImage.isSendOriginal(), bitmap);
                        pickedPaths.add(commonImage.getPath());
                        imageInfo.setBitmap(bitmap);
                        images.add(imageInfo);
                    }

                }
                updateThumbnails();

            } catch (Exception e) {

            }
    }
    /**
     * Opens the people-only picker with preselected and hidden passport IDs. The result comes back
     * under requestContact.
     */
    public void openContactSelect(ArrayList<String> selectPersons, ArrayList<String> noPersons){
        atPersons.clear();
        Intent intent = new Intent(ScheduleWebActivity_local_bridge.this, ContactListCheckable_schedule.class);
        // The numeric-string keys and values match what ContactListCheckable_schedule reads; keep
        // them as they are.
        intent.putExtra("1", 2);
        intent.putExtra("account_id", MyApplication.getInstance().getSessionAccount());

        intent.putExtra("5",
                noPersons);
        intent.putExtra("3",
                selectPersons);
        intent.putExtra("2", false);
        startActivityForResult(intent, requestContact);

    }

    /**
     * Adds gallery picks in order until the quota is reached, drops the rest without notice, and
     * then sends one thumbnail update for the whole batch.
     */
    public void addImages(List<CommonPicUploadVO> commonImageList) {
        try {
            for (int j = 0; j < commonImageList.size(); j++) {
                CommonPicUploadVO commonImage = commonImageList.get(j);
                final int size = 128;
                Bitmap bitmap = BitmapUtil.decodeFileScaled(commonImage.getPath(), size, size);
                if (bitmap != null) {
                    // With maxPhotoCount 5 and 3 selected, only the first two decodable files are
                    // kept.
                    if (selectedImageCount < maxPhotoCount) {
                        selectedImageCount++;
                        CommonImageInfo imageInfo = new CommonImageInfo(
                                UUID.randomUUID().toString(),
                                commonImage.getPath(),
                                commonImage.isSendOriginal(), bitmap);
                        pickedPaths.add(commonImage.getPath());
                        imageInfo.setBitmap(bitmap);
                        images.add(imageInfo);
                    }

                }
            }
            // Any exception skips this update and is swallowed, so images added before the failure
            // stay but the page is not told about them.
            updateThumbnails();

        } catch (Exception e) {

        }
    }
    /**
     * Opens the combined selector. The three flags choose which kinds can be picked; the select_*
     * and remove_* lists preselect or hide entries by ID.
     */
    public void openAtSelect(boolean person, boolean org, boolean group,
                             ArrayList<String> persons, ArrayList<String> noperson, ArrayList<String> orgs, ArrayList<String> noorgs
            ,ArrayList<String> groups, ArrayList<String> nogroups) {
        // Earlier at-selections are cleared before launching; onActivityResult replaces these
        // lists again when a result arrives.
        atPersons.clear();
        atOrgEntities.clear();
        atMembers.clear();

        Intent intent = new Intent(ScheduleWebActivity_local_bridge.this,AtActivity_scheduleweb.class);
        intent.putExtra("person", person);
        intent.putExtra("org", org);
        intent.putExtra("group", group);
        intent.putExtra("select_person", persons);
        intent.putExtra("select_org", orgs);
        intent.putExtra("select_group", groups);
        intent.putExtra("remove_person", noperson);
        intent.putExtra("remove_org", noorgs);
        intent.putExtra("remove_group", nogroups);
        startActivityForResult(intent, requestAt);
    }
    /**
     * Uploads every image on a worker thread and posts message 1101 on success. Any exception
     * aborts the rest of the batch and shows a failure toast on the main thread.
     */
    public void uploadImages() {
        showDialogById(1, true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // attachments is created once and cleared on each run, so message 1101 reports
                    // only this batch.
                    if (attachments == null) {
                        attachments = new ArrayList<AttachmentEntity>();
                    } else {
                        attachments.clear();
                    }
                    int len = images.size();
                    for (int i = 0; i < len; i++) {
                        CommonImageInfo bean = images.get(i);
                        String fileId = bean.getId();
                        File file = new File(bean.getPath());
                        long length = file.length();
                        String fileName = file.getName();
                        // ".jpg" is always appended to the file's name, e.g. "IMG_1.jpg" becomes
                        // "IMG_1.jpg.jpg", and the extension is recorded as jpg.
                        fileName = fileName + ".jpg";
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("fileName", fileName);
                        // Uploads are sequential and blocking, one per image, which is why this
                        // runs off the UI thread.
                        AttachmentEntity attachment = QiniuUploader.uploadAttachment(
                                bean.getPath(), params, MyApplication.getInstance()
                                        .getApplicationContext());
                        attachment.setFileId(fileId);
                        attachment.setFilelength(length);
                        attachment.setFileExtension("jpg");
                        // The raw response is looked up in the uploader's cache by the uploaded
                        // URL; message 1101 later parses it as JSON.
                        attachment.setQiniuResponseJson(QiniuUploader.getUploadCache().get(
                                attachment.getUrl()));
                        attachments.add(attachment);
                    }
                    // Sent only after every image has succeeded.
                    handler.sendEmptyMessage(1101);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted to the handler so the dialog and toast are touched on the main
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeDialog(1);
                            MyApplication.getInstance().showShortToast("图片上传失败!");
                        }
                    });
                }
            }
        }).start();

    }public void openGallery() {
        // Routes the gallery launch through message 3, which computes the remaining quota itself;
        // arg1 is not read there.
        Message message = new Message();
        message.what = 3;
        message.arg1 = selectedImageCount;
        handler.sendMessage(message);
    }

    /**
     * Opens the camera only while fewer images than maxPhotoCount are selected; message 4 repeats
     * this check.
     */
    public void openCamera() {
        if (maxPhotoCount > selectedImageCount) {
            handler.sendEmptyMessage(4);
        } else {
            MyApplication.getInstance().showShortToast("图片达到数量限制!");
        }
    }
    /**
     * Routes each result by request code. Selections are turned into JSON for the page, picked
     * photos are added to images, and returns from child web pages or maps are reported back to
     * the page.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // At-selector result: the six lists are replaced with new instances, so message 1110
            // sends only this result.
            case requestAt:
                if (resultCode == RESULT_OK) {
                    atPersons = new ArrayList<AtEntity>();
                    atOrgEntities = new ArrayList<AtEntity>();
                    atMembers = new ArrayList<AtEntity>();
                    persons = new ArrayList<PersonFullInfo>();
                    atorgs = new ArrayList<OrgTreeInfo>();
                    modelsg = new ArrayList<GroupManageEntity_new>();
                    // Entity type 0 goes to people, 2 to organisations and 1 to members; other
                    // types are ignored.
                    List<AtEntity> newAtEntities = (List<AtEntity>) data.getSerializableExtra("result");
                    for (AtEntity entity : newAtEntities) {
                        if (entity.getType() == 0) {
                            atPersons.add(entity);
                        } else if (entity.getType() == 2) {
                            atOrgEntities.add(entity);
                        } else if (entity.getType() == 1) {
                            atMembers.add(entity);
                        }
                    }
                    // AtEntity people and organisations are resolved to full records for the
                    // current account before serialising.
                    persons.addAll(ContactSync.getPersonsFromAt(atPersons,
                            MyApplication.getInstance().getSessionAccount()));
                    atorgs.addAll(OrgTreeDataHelper.getOrgsForAtEntities(atOrgEntities,
                            MyApplication.getInstance().getSessionAccount()));
                    // Groups come straight from the "result_group" extra.
                    modelsg = (ArrayList<GroupManageEntity_new>) data
                            .getSerializableExtra("result_group");
                    // Message 1110 sends Users, Orgs and Groups to the page.
                    handler.sendEmptyMessage(1110);
                }
                break;
            // Gallery result: each picked file is copied to a new app picture path, the entry is
            // pointed at the copy, and then the list is added.
            case requestPhoto:
                if (resultCode == RESULT_OK) {
                    List<CommonPicUploadVO> picResult = (List<CommonPicUploadVO>) data.getSerializableExtra("imagepath");
                    if (picResult != null && picResult.size() > 0) {
                        for (int j = 0; j < picResult.size(); j++) {
                            CommonPicUploadVO pic = picResult.get(j);
                            if (pic.getPath() != null) {
                                // A new path is generated per picture, so later stages read the
                                // copy rather than the picker's original file.
                                final String newPath = FileUtil.newPicOrAmrPath(FileTypes.FileKind.TYPE_PIC);
                                File newFile = new File(newPath);
                                if(!newFile.exists()){
                                    newFile.mkdirs();
                                }
                                AttachmentUtil.copyFile(pic.getPath(), newPath);
                                pic.setPath(newPath);
                            }
                        }
                        // addImages applies the quota and pushes thumbnails.
                        addImages(picResult);
                    }
                }
                break;
            // Contact-picker result: only people are returned, as strings of the form "id;x;name".
            case requestContact:
                if (resultCode == RESULT_OK) {
                    atPersons = new ArrayList<AtEntity>();
                    atOrgEntities = new ArrayList<AtEntity>();
                    atMembers = new ArrayList<AtEntity>();
                    persons = new ArrayList<PersonFullInfo>();
                    atorgs = new ArrayList<OrgTreeInfo>();
                    modelsg = new ArrayList<GroupManageEntity_new>();
                    // Groups and organisations are reset to empty, so message 1110 sends empty
                    // Orgs and Groups arrays.
                    Bundle extras = data.getExtras();
                    ArrayList<String> entities = extras.getStringArrayList("result");
                    if (entities != null && entities.size() > 0) {
                        atPersons.clear();
                        for (String entityInfo : entities) {
                            // Only entries that split into exactly three parts are used, taking
                            // the ID from the first and the name from the third; e.g. "u1;k;N"
                            // gives ID "u1" and name "N".
                            String[] infos = entityInfo.split("\\;");
                            if (infos != null && infos.length == 3) {
                                AtEntity entity = new AtEntity();
                                entity.setId(infos[0]);
                                entity.setName(infos[2]);
                                entity.setType(0);
                                // The URL field stores name, ID and type between literal marker
                                // strings, e.g. name N, ID u1 and type 0 give "N,u1,0" inside the
                                // markers.
                                entity.setUrl("\\$\\%\\$" + entity.getName() + "," + entity.getId() + "," + entity.getType() + "\\$\\%\\$ ");
                                atPersons.add(entity);
                            }
                        }
                    }

                    // Resolved people fill Users for message 1110.
                    persons.addAll(ContactSync.getPersonsFromAt(atPersons,
                            MyApplication.getInstance().getSessionAccount()));
                    handler.sendEmptyMessage(1110);
                }
                break;
            // Return from a child web page. The page is always told to refresh: Type "WebView"
            // with the child's Data on RESULT_OK, Type "System" otherwise.
            case requestJumpto:
                try {
                    if (resultCode == RESULT_OK) {
                        JSONObject object = new JSONObject();
                        object.put("Type", "WebView");
                        String dataJson = data.getStringExtra("data");
                        // Data is attached only when the child returned a non-empty string that is
                        // not the text "null". That string must hold a "Data" object, or an
                        // exception skips the refresh.
                        if (dataJson != null && dataJson.length() > 0 && !dataJson.equals("null")) {
                            JSONObject tempObj = new JSONObject(dataJson);
                            object.put("Data", tempObj.getJSONObject("Data"));
                        }
                        webView.callHandler(object.toString(), new BridgeCallback() {
                            @Override
                            public void onCallBack(String s) {
                            }
                        }, "RefreshCurrentWebView");
                    } else {
                        // A cancelled or failed child still triggers a refresh, with Type "System"
                        // only.
                        JSONObject object = new JSONObject();
                        object.put("Type", "System");
                        webView.callHandler(object.toString(), new BridgeCallback() {
                            @Override
                            public void onCallBack(String s) {
                            }
                        }, "RefreshCurrentWebView");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Map result: style 0 and style 2 send LocationComplate with coordinates and name,
            // while style 1, which only views a point, sends nothing.
            case requestLocation:
                if (resultCode == RESULT_OK) {
                    // mapStyle was set by the last OpenMapController call, so it reflects the
                    // screen that just returned.
                    if (mapStyle == 0) {
                        if (data != null) {
                            try {
                                // Missing extras leave Double.MIN_VALUE in the coordinates, and
                                // that value is sent as it is.
                                double latitude = Double.MIN_VALUE;
                                double longitude = Double.MIN_VALUE;
                                // 位置信息
                                latitude = data.getDoubleExtra("latitude", Double.MIN_VALUE);
                                longitude = data.getDoubleExtra("longitude", Double.MIN_VALUE);
                                String address = data.getStringExtra("address");
                                JSONObject resultObj = new JSONObject();
                                JSONObject locationCoord = new JSONObject();
                                locationCoord.put("Latitude", latitude);
                                locationCoord.put("Longitude", longitude);
                                resultObj.put("LocationCoord", locationCoord);
                                resultObj.put("LocationName", address);
                                final String value = resultObj.toString();
                                webView.callHandler(value, new BridgeCallback() {

                                    @Override
                                    public void onCallBack(String s) {
                                    }

                                }, "LocationComplate");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (mapStyle == 1) {

                    } else if (mapStyle == 2) {
                        // Same payload as style 0, but without the data null check; a null Intent
                        // throws and is logged.
                        try {
                            double latitude = Double.MIN_VALUE;
                            double longitude = Double.MIN_VALUE;
                            // 位置信息
                            latitude = data.getDoubleExtra("latitude", Double.MIN_VALUE);
                            longitude = data.getDoubleExtra("longitude", Double.MIN_VALUE);
                            String address = data.getStringExtra("address");
                            JSONObject resultObj = new JSONObject();
                            JSONObject locationCoord = new JSONObject();
                            locationCoord.put("Latitude", latitude);
                            locationCoord.put("Longitude", longitude);
                            resultObj.put("LocationCoord", locationCoord);
                            resultObj.put("LocationName", address);
                            final String value = resultObj.toString();
                            webView.callHandler(value, new BridgeCallback() {

                                @Override
                                public void onCallBack(String s) {
                                }

                            }, "LocationComplate");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Camera result: only the first returned picture is added.
            case requestCamera:
                if (resultCode == RESULT_OK) {
                    List<CommonPicUploadVO> picResult = (List<CommonPicUploadVO>) data.getSerializableExtra("imagepath");
                    if (picResult != null && picResult.size() > 0) {
                        // addImage applies the quota and pushes thumbnails.
                        addImage(picResult.get(0));
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Required by OnClickListener; no view IDs are handled here, and clicks are wired through the
     * listeners set in initViews and in the handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Reads the launch extras before initViews, because the startup thread started there leads to
     * message 1001, which uses both values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_web_local_bridge);
        // Missing SCHEDULE_TYPE falls back to 0, the schedule list page.
        scheduleType = getIntent().getIntExtra("SCHEDULE_TYPE", 0);
        scheduleDetail = getIntent().getStringExtra("SCHEDULE_DETAIL");
        // initViews relies on the layout set just above having been inflated.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back first walks the WebView history. With no history left, finish() is called and the key
     * is still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                // The event then reaches super.onKeyDown, whose return value is used.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ends the analytics page session, paired with the start in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("日程web");
        MobclickAgent.onPause(this);
    }

    /**
     * Re-applies the initial 20 percent scale on every return to the screen, then starts the
     * analytics page session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webView.setInitialScale(20);
        MobclickAgent.onPageStart("日程web");
        MobclickAgent.onResume(this);
    }

}
