/*
 * Hosts a web page in a BridgeWebView and answers its named bridge calls with native screens and
 * data: navigation title and right-side buttons, nested pages, photo picking and upload,
 * person/org/group selection, map location, attachments and an image viewer. Most bridge handlers
 * only post a Message to the shared handler, whose switch does the UI work. Native results return
 * through onActivityResult and go back to the page through webView.callHandler under a named page
 * handler. The page loads only after a background server-time request finishes and posts 1001. The
 * photo flow shares selectedImages, thumbnailCache, pickedPaths and the image counters across
 * SelectPhoto, the picker results and UploadPhoto.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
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
 * An OpenNewPage call starts another instance of this same activity with requestWebRefresh, so
 * pages can nest, and each child's exit result refreshes the page that opened it.
 */
@SuppressLint("SetJavaScriptEnabled") 
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ScheduleWebActivity_local_bridge_jumpto extends CommonBaseActivity implements OnClickListener{
	
	
	private BridgeWebView webView;
	private TextView titleView,confirmText;
	/**
	 * pageUrl comes from the "url" extra. The file fields are filled by message 1004 and kept
	 * between calls, so an OpenAttachment payload that lacks a key reuses the value from an
	 * earlier call; message 1104 also overwrites filePath.
	 */
	private String pageUrl,fileId,fileName,filePath,fileExtension;
	private RelativeLayout backButtonLayout,titleBar,confirmLayout;
	private LinearLayout menuList;
	/**
	 * Stored by OpenNewPage, initRightNavigation and ModifyNavigationRight, and set back to null
	 * when a new page load reports progress 0.
	 */
	private BridgeCallback jsCallback;
	private ImageView confirmImage,confirmImage2;
	/**
	 * maxImageCount starts at -1, meaning SelectPhoto has not run yet, and SelectPhoto then sets
	 * it from MaxCount or to 5. imageCount counts the images accepted in the current pick session
	 * and is reset by openCamera and openImagePicker. In this class pickedCount is only ever
	 * assigned 0.
	 */
	private int maxImageCount = -1,pickedCount = 0,imageCount = 0;

	/**
	 * Holds the same value as requestUserHomePage, and onActivityResult has no case for it, so
	 * results from the contact detail screen reach the default branch.
	 */
	private final int requestUserHome = 12;
	/**
	 * Tracks whether the dropdown menuList is showing; message 1011 hides the list and sets this
	 * back to false.
	 */
	private boolean menuVisible = false;
	
	//select picture in Web
	List<AttachmentEntity> attachments;
	
	//request code
	private final int requestGallery = 1,requestCamera = 4, requestAtSelect = 7,requestContactSelect = 8,requestLocation = 10,requestUserHomePage = 12,requestWebRefresh = 14;
	/**
	 * Read from the "landscape" extra. When it is true, the loading dialog is neither shown in
	 * initViews nor removed by message 1001.
	 */
	private boolean landscape;
	/**
	 * Remembers the Style of the last OpenMapController call (0 locate, 1 show a point, 2 pick a
	 * nearby place), so that onActivityResult knows whether to report a location back.
	 */
	private int mapStyle = 0;
	
    /**
     * Both paths are resolved to canonical form, which removes ".." segments and links, before the
     * prefix test. Any IOException during resolution gives false, and a target equal to the base
     * directory itself also gives false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator stops a sibling directory from matching. Without it, base
            // "/c/img" would accept "/c/img2/x", but with the prefix "/c/img/" it does not.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 80 and returns it as Base64 text with no line breaks
     * or spaces. A null bitmap returns null, and an IOException also leaves the result null.
     */
    @SuppressWarnings("deprecation")
	public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;

        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                // The compressed bytes go into an in-memory stream, so the size of the Base64 text
                // depends on the bitmap's pixel size; the callers pass 128x128-scaled thumbnails.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                // Base64.DEFAULT breaks the output into lines, and the page expects one continuous
                // string, so the line breaks are removed here.
                result = result.replace("\n", "").replace(" ", "");
                
                LogManager.logWarn("BYSH", "base64(bitmap):" + result.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing a ByteArrayOutputStream has no effect on its buffer, so the second flush
                // and close in this finally block are harmless.
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

	    return result;
    }
	
    /**
     * Called once from onCreate after setContentView. It resets the pick counters, binds the
     * views, configures the WebView, registers every bridge handler, installs the progress
     * listener, starts the server-time thread that triggers the page load, and wires the back
     * button.
     */
    private void initViews(){
    	
    	this.imageCount = 0;
    	this.pickedCount = 0;
    	
        // The orgs field initializer runs before onCreate, so this assignment replaces the empty
        // list with the full org tree.
        this.orgs = OrgTreeDataHelper.getAllOrgs();
    	
    	backButtonLayout = (RelativeLayout)findViewById(R.id.rel_at_return);
    	titleView = (TextView)findViewById(R.id.enterprise_wall_title);
    	confirmLayout = (RelativeLayout)findViewById(R.id.rel_approval_confirm);
    	confirmText = (TextView)findViewById(R.id.text_confirm);
    	menuList = (LinearLayout)findViewById(R.id.menulist);
    	confirmImage = (ImageView)findViewById(R.id.img_confirm);
    	confirmImage2 = (ImageView)findViewById(R.id.img_confirm2);
    	titleBar = (RelativeLayout)findViewById(R.id.rel_at_bar);
    	webView = (BridgeWebView) findViewById(R.id.webview);
    	webView.setActivity(this);
    	// 使webview支持JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		// Wide viewport together with overview mode lays the page out at its own width and zooms
		// out to fit the screen.
		webView.getSettings().setUseWideViewPort(true);            
		webView.getSettings().setLoadWithOverviewMode(true);       
		webView.getSettings().setSupportZoom(true);        
		// Pinch zoom stays enabled while setDisplayZoomControls(false) hides the on-screen zoom
		// buttons.
		webView.getSettings().setBuiltInZoomControls(true);        
		webView.getSettings().setDisplayZoomControls(false);        
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR) ;        
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy of a resource, even an expired one, and
		// goes to the network only on a cache miss.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.loadBridgeScript("WebViewJavascriptBridge.js",new BridgeJsLoader());
		// A WebView holds a single chrome client, so this empty client is replaced by the
		// progress-tracking one set further down.
		webView.setWebChromeClient(new WebChromeClient() {
		});
		
		// Updates the title through message 1002. The handler was created on the main thread, so
		// the TextView change runs there. A payload without Title gets a fixed fallback title, and
		// a payload that is not JSON is only logged.
		webView.registerHandler("ModifyNavigationTitle", new BridgeHandler(){

			@Override
			public void handle(String data, BridgeCallback callback) {
				try {
					Message message = new Message();
					message.what = 1002;
					
					JSONObject object = new JSONObject(data);
					if (object.has("Title")) {
						// get returns an Object, which case 1002 turns into text with toString.
						message.obj = object.get("Title");
					} else {
						message.obj = "日程";
					}
					
					handler.sendMessage(message);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		});
		
		// Message 1007 opens the URL in a new instance of this activity; the callback is kept in
		// jsCallback.
		webView.registerHandler("OpenNewPage", new BridgeHandler(){

			@Override
			public void handle(String data, BridgeCallback callback) {
					Message message = new Message();
					message.what = 1007;
					message.obj = data;
					
					handler.sendMessage(message);
					//need call back
					jsCallback = callback;
			}	
			
		});
		
		// The payload is a JSON array of button items, laid out by case 1005.
		webView.registerHandler("initRightNavigation", new BridgeHandler(){

			@Override
			public void handle(String data, BridgeCallback callback) {
					Message message = new Message();
					message.what = 1005;
					message.obj = data;
					
					handler.sendMessage(message);
					//need call back
					jsCallback = callback;
			}	
			
		});
		
		// The payload is a JSON object whose Items array is laid out by case 1006, which supports
		// icon and image variants.
		webView.registerHandler("ModifyNavigationRight", new BridgeHandler(){

			@Override
			public void handle(String data, BridgeCallback callback) {
					Message message = new Message();
					message.what = 1006;
					message.obj = data;
					
					handler.sendMessage(message);
					//need call back
					jsCallback = callback;
			}	
			
		});

		
		// Starts the contact detail screen directly, without going through the handler. UserId and
		// AccountId become the optional "id" and "account" extras.
		webView.registerHandler("OpenUserHomePage", new BridgeHandler(){

			@Override
			public void handle(String data, BridgeCallback callback) {
				try {
					JSONObject object = new JSONObject(data);
					Intent userHomeIntent = new Intent(ScheduleWebActivity_local_bridge_jumpto.this, ContactDetailActivity.class);
					if (object.has("UserId")) {
						userHomeIntent.putExtra("id", object.getString("UserId"));
					}
					if (object.has("AccountId")) {
						userHomeIntent.putExtra("account", object.getString("AccountId"));
					}
					ScheduleWebActivity_local_bridge_jumpto.this.startActivityForResult(userHomeIntent, requestUserHome);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		
		// The payload is parsed later in case 1004, so invalid JSON shows up there as a logged
		// JSONException.
		webView.registerHandler("OpenAttachment", new BridgeHandler() {

			@Override
			public void handle(String data, BridgeCallback callback) {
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
		
		webView.registerHandler("OpenPhoto", new BridgeHandler() {

			@Override
			public void handle(String data, BridgeCallback callback) {
				
				try {
					LogManager.logError("BYSH", "web Schedule data(OpenPhoto):" + data);
					Message message = new Message();
					message.what = 1104;
					// Removing every backslash turns escaped slashes such as "\/" back into "/" in
					// the photo URLs before case 1104 parses the JSON.
					message.obj = data.replace("\\", "");
					
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
			
		});
		
		// Reads ForceCamera (default false) and MaxCount (default 5). If pickedCount is below the
		// limit it opens the camera or the gallery, and both of those first clear the current
		// selection.
		webView.registerHandler("SelectPhoto", new BridgeHandler(){

			@Override
			public void handle(String data, BridgeCallback callback) {
				
				try {
					JSONObject object = new JSONObject(data);
					
					boolean forceCamera = false;
					if (object.has("ForceCamera")) {
						forceCamera = object.getBoolean("ForceCamera");
					}
					
					if (maxImageCount == -1) {
						maxImageCount = 5;
					}
					
					if (object.has("MaxCount")) {
						maxImageCount = object.getInt("MaxCount");
					} else {
						maxImageCount = 5;
					}
					
					if (pickedCount < maxImageCount) {
						if (forceCamera) {
							//调用原生相机
							openCamera();
						} else {
							//调用从手机选择图片
							openImagePicker();
						}
					} else {
						MyApplication.getInstance().showShortToast("图片达到数量限制!");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
			
		});
		
		// Finishes without setting a result, so the parent page receives RESULT_CANCELED and sends
		// a "System" refresh.
		webView.registerHandler("BackToApp", new BridgeHandler(){

			@Override
			public void handle(String data, BridgeCallback callback) {
				
				ScheduleWebActivity_local_bridge_jumpto.this.finish();
			}	
			
		});
		
		
		// Returns the raw payload as the "data" extra with RESULT_OK. The parent's
		// requestWebRefresh case parses it and passes its Data object on to the parent page.
		webView.registerHandler("BackPreviousPage", new BridgeHandler(){

			@Override
			public void handle(String data, BridgeCallback callback) {
				Intent result = new Intent();
				result.putExtra("data", data);
				ScheduleWebActivity_local_bridge_jumpto.this.setResult(RESULT_OK, result);
				
				ScheduleWebActivity_local_bridge_jumpto.this.finish();
			}	
			
		});
		
		// The page sends the photos it wants to keep. selectedImages is rebuilt in the page's
		// order from those paths, and the rebuilt list is uploaded.
		webView.registerHandler("UploadPhoto", new BridgeHandler(){
			
			@Override
			public void handle(String data, BridgeCallback callback) {
				try {
					JSONObject object = new JSONObject(data);
					
					if (object.has("Photos")) {
						JSONArray photos = object.getJSONArray("Photos");
						if (photos != null) {
							if (photos.length() > 0) {
								
								JSONArray pics = object.getJSONArray("Photos");
								int size = pics.length();
								
								int selectedCount = ScheduleWebActivity_local_bridge_jumpto.this.selectedImages.size();
								ArrayList<CommonImageInfo> imageInfos = new ArrayList<CommonImageInfo>();
								String path;
								JSONObject picJson = null;
								
								for (int i = 0;i < size;i++) {
									
									picJson = pics.getJSONObject(i);
									
									// Entries with a missing or empty ImagePath are skipped, so
									// they are neither kept nor uploaded.
									if (picJson.has("ImagePath") && (picJson.getString("ImagePath") != null) && !"".equals(picJson.getString("ImagePath"))) {
										
										selectedCount = ScheduleWebActivity_local_bridge_jumpto.this.selectedImages.size();
										path = picJson.getString("ImagePath").replace("\\", "");
										
										// j runs from the last index down to -1, and -1 is a final
										// pass taken only when no entry matched. Example:
										// selectedImages [A,B] and the page sends B's path, so at
										// j=1 B is kept, removed from the list and the loop
										// breaks. For a path that is in pickedPaths but no longer
										// selected, j=1 and j=0 miss and j=-1 creates a fresh
										// entry. A path that is in neither is dropped.
										for (int j = selectedCount - 1;j > -2;j--) {
											
											CommonImageInfo info = j > -1 ? ScheduleWebActivity_local_bridge_jumpto.this.selectedImages.get(j) : null;
											if (info != null && path.equals(info.getPath())) {
												imageInfos.add(info);
												// Removing the matched entry means a path listed
												// twice by the page matches a selected entry only
												// once. The second copy can still be rebuilt by the
												// j=-1 pass if its path is in pickedPaths.
												ScheduleWebActivity_local_bridge_jumpto.this.selectedImages.remove(j);
												break;
											} else if (j == -1 && pickedPaths.contains(path)) {
												
												// A rebuilt entry gets a new random id and no
												// bitmap; that id becomes the upload's fileId.
												CommonImageInfo other = new CommonImageInfo(path, true, null);
												other.setId(UUID.randomUUID().toString());
												other.setPath(path);

												imageInfos.add(other);
											}
										}	
									}
								}
								
								// The selection is replaced with the kept entries so that
								// uploadImages sends exactly these, in this order.
								ScheduleWebActivity_local_bridge_jumpto.this.selectedImages.clear();
								ScheduleWebActivity_local_bridge_jumpto.this.selectedImages.addAll(imageInfos);
								
								uploadImages();
							}
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});

		// Reads the SearchType flags, each defaulting to true, and splits SelectedDatas and
		// NotShowDatas by Type: 1 person PassportID, 2 org OrgID, 3 group GroupID. Entries without
		// a Type, or with any other Type value, are ignored.
		webView.registerHandler("SelectDataController", new BridgeHandler() {

			@Override
			public void handle(String data, BridgeCallback callback) {
				try {
					JSONObject object = new JSONObject(data);
					
					boolean person = true,org = true,group = true;
					ArrayList<String> personIds = new ArrayList<String>();
					ArrayList<String> orgIds = new ArrayList<String>();
					ArrayList<String> groupIds = new ArrayList<String>();
					ArrayList<String> notShowPersonIds = new ArrayList<String>();
					ArrayList<String> notShowOrgIds = new ArrayList<String>();
					ArrayList<String> notShowGroupIds = new ArrayList<String>();
					
					if (object.has("SearchType")) {
						
						JSONObject type = object.getJSONObject("SearchType");
						if (type.has("User")) {
							person = type.getBoolean("User");
						} 
						
						if (type.has("Org")) {
							org = type.getBoolean("Org");
						} 
						
						if (type.has("Group")) {
							group = type.getBoolean("Group");
						} 
					} 
					
					if (object.has("SelectedDatas")) {
						JSONArray selectedDatas = object.getJSONArray("SelectedDatas");
						
						int size = selectedDatas.length();
						JSONObject data1 = null;
						
						for (int i = 0;i < size;i++) {
							 data1 = (JSONObject)selectedDatas.get(i);
							 
							 if (data1.has("Type")) {
								 
								 if (data1.getInt("Type") == 1) {
									 personIds.add(data1.getJSONObject("Item").getString("PassportID"));
								 } else if (data1.getInt("Type") == 2) {
									 // OrgID is read as an int and turned into a string so that
									 // all id lists have the same element type.
									 orgIds.add(data1.getJSONObject("Item").getInt("OrgID") + "");
								 } else if (data1.getInt("Type") == 3) {
									 groupIds.add(data1.getJSONObject("Item").getString("GroupID"));
								 }
							 }
							 
						}
					}
					
					if (object.has("NotShowDatas")) {
						JSONArray notShowDatas = object.getJSONArray("NotShowDatas");
						
						int size = notShowDatas.length();
						JSONObject data1 = null;
						
						for (int i = 0;i < size;i++) {
							 data1 = (JSONObject)notShowDatas.get(i);
							 
							 if (data1.has("Type")) {
								 
								 if (data1.getInt("Type") == 1) {
									 notShowPersonIds.add(data1.getJSONObject("Item").getString("PassportID"));
								 } else if (data1.getInt("Type") == 2) {
									 notShowOrgIds.add(data1.getJSONObject("Item").getInt("OrgID") + "");
								 } else if (data1.getInt("Type") == 3) {
									 notShowGroupIds.add(data1.getJSONObject("Item").getString("GroupID"));
								 }
							 }
							 
						}
					}
					
					// Only the person-only combination uses the plain contact picker; every other
					// combination, including all three flags false, opens the combined selector.
					if (person && !org && !group) {
						openContactPicker(personIds, notShowPersonIds);
					} else {
						openAtSelector(person, org, group, personIds, notShowPersonIds, orgIds, notShowOrgIds, groupIds, notShowGroupIds);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		});
		
		// Style 0 locates the user, Style 1 shows a given point, and Style 2 opens the
		// nearby-place picker seeded with a point. Any other Style starts no screen.
		webView.registerHandler("OpenMapController", new BridgeHandler() {

			@Override
			public void handle(String data, BridgeCallback callback) {
				try {
					JSONObject object = new JSONObject(data);
					String title ,locationName;
					// Double.MIN_VALUE is the smallest positive double, not a negative number. It
					// is the value passed on when LocationCoord or one of its fields is absent.
					double latitude = Double.MIN_VALUE,longitude = Double.MIN_VALUE;
					
					// Saved on the activity because the reply in onActivityResult depends on which
					// style was requested.
					mapStyle = 0;
					if (object.has("Style")) {
						mapStyle = object.getInt("Style");
					}
					
					if (object.has("MapViewTitle")) {
						title = object.getString("MapViewTitle");
					} else {
						title = "定位";
					}
					
					locationName = null;
					
					// LocationName and LocationCoord are read only for styles 1 and 2; style 0
					// passes just the title.
					if (mapStyle == 1 || mapStyle == 2) {
						if (object.has("LocationName")) {
							locationName = object.getString("LocationName");
						} else {
							locationName = "";
						}
						
						if (object.has("LocationCoord")) {
							JSONObject coord = object.getJSONObject("LocationCoord");
							if (coord.has("Latitude")) {
								latitude = coord.getDouble("Latitude");
							}
							if (coord.has("Longitude")) {
								longitude = coord.getDouble("Longitude");
							}
						}
						
					}
					
					if (mapStyle == 0) {
						Intent intent = new Intent(ScheduleWebActivity_local_bridge_jumpto.this, LocationActivity_Schedule.class);
						intent.putExtra("title", title);
						//true 定位  false 地图
						intent.putExtra("locate", true);
						startActivityForResult(intent, requestLocation);
						
					} else if (mapStyle == 1) {
						Intent intent = new Intent(ScheduleWebActivity_local_bridge_jumpto.this, LocationActivity_Schedule.class);
						intent.putExtra("title", title);
						//true 定位  false 地图
						intent.putExtra("locate", false);
						intent.putExtra("latitude", latitude);
						intent.putExtra("longitude", longitude);
						intent.putExtra("address", locationName);
						startActivityForResult(intent, requestLocation);
					} else if (mapStyle == 2) {
						
						Intent intent = new Intent(ScheduleWebActivity_local_bridge_jumpto.this, LocationActivity_Schedule_POI.class);
						intent.putExtra("title", title);
						//true 定位  false 地图
						intent.putExtra("locate", true);
						intent.putExtra("latitude", latitude);
						intent.putExtra("longitude", longitude);
						intent.putExtra("address", locationName);
						startActivityForResult(intent, requestLocation);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
			
		});
        
        //通用加载页面
        webView.setWebChromeClient(new WebChromeClient(){
        	
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		// Progress 0 marks a new page load. The right buttons are hidden (1012), the menu
        		// is closed (1011) and the stored callback is dropped, so each page sets up its
        		// own navigation again.
        		if (newProgress == 100) {
        		
        		} else if (newProgress == 0) {
        			handler.sendEmptyMessage(1012);
        			handler.sendEmptyMessage(1011);
        			jsCallback = null;
        		}
        	}
        });
        

        // Shown only in portrait; case 1001 removes it under the same condition.
        if(!this.landscape){
        	showDialogById(1, true);
        }
		// Both the success path and the failure path post 1001, so the page always loads after the
		// time request ends. Case 1001 does not read msg.obj.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 1001;
			        msg.obj = CommonApi.getServerTime();
			        handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					
					Message msg = new Message();
					msg.what = 1001;
			        msg.obj = new Date().getTime() + "";
			        handler.sendMessage(msg);
				}
			}
		}).start();
		
		// The back button steps back through the page history first and closes the activity only
		// when there is no history left.
		OnClickListener btnClickListener = (new OnClickListener() {
			public void onClick(View view) {
				if (backButtonLayout == view) {
					if(webView.canGoBack()){
						webView.goBack();
					}else {
						ScheduleWebActivity_local_bridge_jumpto.this.finish();
					}
				}
			}
		});
		backButtonLayout.setOnClickListener(btnClickListener);
    }
    
    /**
     * Maps an image id to its Base64 thumbnail so that each resend encodes only new images. It is
     * cleared at the start of each pick session.
     */
    private HashMap<String, String> thumbnailCache = new HashMap<String, String>();
    /**
     * Every path accepted by addPickedImage or addPickedImages during this activity's life.
     * Nothing in this class removes entries, and UploadPhoto uses it to rebuild entries for paths
     * that are no longer in selectedImages.
     */
    private HashSet<String> pickedPaths = new HashSet<String>();
    
    /**
     * Encodes any thumbnails not yet cached, then sends the whole current selection as
     * {"Photos":[{ImagePath,Thumbnail}]} to the page's PhotoThumbnail handler. The full list is
     * sent on every call.
     */
    public void sendPhotoThumbnails() {
    	try {
			
    		if (thumbnailCache == null) {
    			thumbnailCache = new HashMap<String, String>();
    		}
    		
    		int size = selectedImages.size();
    		CommonImageInfo info;
    		
    		for (int i = 0;i < size;i++) {
    			info = selectedImages.get(i);
    			if (!thumbnailCache.containsKey(info.getId())) {
    				String base64 = bitmapToBase64(info.getBitmap());
    				thumbnailCache.put(info.getId(), base64.replace("\n", "").replace(" ", ""));
    			}
    		}

    		JSONObject root = new JSONObject();
    		JSONArray photos = new JSONArray();
    		
    		for (int j = 0;j < size;j++) {
    			info = selectedImages.get(j);
    			JSONObject j_info = new JSONObject();
    			j_info.put("ImagePath", info.getPath());
    			j_info.put("Thumbnail", thumbnailCache.get(info.getId()));
    			photos.put(j_info);
    		}
    		
    		root.put("Photos", photos);
    		
    		// org.json writes "/" as "\/". Removing backslashes restores the plain form, which
    		// matters because Base64 text and paths both contain slashes.
    		webView.callHandler(root.toString().replace("\\", ""), new BridgeCallback() {
    			@Override
    			public void onCallBack(String data) {
    			}
    		}, "PhotoThumbnail");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Decodes a scaled thumbnail, at most 128x128, and accepts the picture only while imageCount
     * is below maxImageCount. Thumbnails are resent even when nothing was added, and exceptions
     * are swallowed. Example: with a limit of 5 and imageCount 5, the picture is ignored but the
     * page gets the list again.
     */
    public void addPickedImage(CommonPicUploadVO picture) {
          try {
                Bitmap bitmap = BitmapUtil.decodeFileScaled(picture.getPath(), 128, 128);

                if (bitmap != null) {
                      if (this.imageCount < this.maxImageCount) {
                            this.imageCount++;
                            CommonImageInfo imageInfo = new CommonImageInfo(UUID.randomUUID().toString(), picture.getPath(), picture.isSendOriginal(), bitmap);
                            pickedPaths.add(picture.getPath());
                            imageInfo.setBitmap(bitmap);
                            this.selectedImages.add(imageInfo);
                      }
                }
                
                sendPhotoThumbnails();

          } catch (Exception e) {
          }
    }
    
    /**
     * Clears atPersons and opens the checkable contact list. Numbered extra keys carry the
     * preselected and hidden ids, and the result returns under requestContactSelect.
     */
    public void openContactPicker(ArrayList<String> pSelectIds,ArrayList<String> pNotShowIds) {
    	this.atPersons.clear();
    	Intent intent = new Intent(this, ContactListCheckable_schedule.class);
    	intent.putExtra("1", 2);
    	intent.putExtra("account_id", MyApplication.getInstance().getSessionAccount());
    	intent.putExtra("5", pNotShowIds);
    	intent.putExtra("3", pSelectIds);
    	intent.putExtra("2", false);
    	startActivityForResult(intent, this.requestContactSelect);
    }
    
    /**
     * Works like addPickedImage for each picture, and undecodable files do not use up the quota.
     * Example: limit 5, imageCount 3 and four decodable pictures, so the first two are added and
     * the rest are skipped; a single thumbnail send follows.
     */
    public void addPickedImages(List<CommonPicUploadVO> picList) {
          try {
                for (int i = 0; i < picList.size(); i++) {
                      CommonPicUploadVO cpvo = picList.get(i);
                      Bitmap bitmap = BitmapUtil.decodeFileScaled(cpvo.getPath(), 128, 128);
                      if (bitmap != null) {
                            if (this.imageCount < this.maxImageCount) {
                                  this.imageCount++;
                                  CommonImageInfo imageInfo = new CommonImageInfo(UUID.randomUUID().toString(), cpvo.getPath(), cpvo.isSendOriginal(), null);
                                  pickedPaths.add(cpvo.getPath());
                                  imageInfo.setBitmap(bitmap);
                                  this.selectedImages.add(imageInfo);
                            }
                      }
                }
                sendPhotoThumbnails();

          } catch (Exception e) {
          }
    }
	
	/**
	 * Clears all three at-lists, then opens the combined selector with the type flags plus the
	 * preselected and excluded id lists. The result returns under requestAtSelect.
	 */
	public void openAtSelector(boolean person,boolean org,boolean group,
			ArrayList<String> pSelectPersons, ArrayList<String> pRemovePersons,
			ArrayList<String> pSelectOrgs, ArrayList<String> pRemoveOrgs,
			ArrayList<String> pSelectGroups, ArrayList<String> pRemoveGroups) {
		
		this.atPersons.clear();
		this.atOrgs.clear();
		this.atGroups.clear();
		
		Intent intent = new Intent(ScheduleWebActivity_local_bridge_jumpto.this, AtActivity_scheduleweb.class);
		intent.putExtra("person", person);
		intent.putExtra("org", org);
		intent.putExtra("group", group);
		
		intent.putExtra("select_person", pSelectPersons);
		intent.putExtra("select_org", pSelectOrgs);
		intent.putExtra("select_group", pSelectGroups);
		
		intent.putExtra("remove_person", pRemovePersons);
		intent.putExtra("remove_org", pRemoveOrgs);
		intent.putExtra("remove_group", pRemoveGroups);
		
		ScheduleWebActivity_local_bridge_jumpto.this.startActivityForResult(intent, requestAtSelect);
    }
    
    /**
     * Shows the progress dialog and uploads every entry of selectedImages on a background thread.
     * Each uploaded entity is tagged with the image id, file length, "jpg" extension and cached
     * response JSON. The thread posts 1101 after all uploads, or 1102 at the first exception,
     * leaving the earlier entities in attachments.
     */
    public void uploadImages() {
          //upload images
    	showDialogById(1, true);
        new Thread(new Runnable() {
              public void run() {
                    try {
                          // attachments is reused across uploads, so it holds only the current
                          // batch.
                          if (attachments == null) attachments = new ArrayList<AttachmentEntity>();
                          else attachments.clear();
                          int cnt = selectedImages.size();
                          for (int i = 0; i < cnt; i++) {
                                CommonImageInfo commonImageInfo = selectedImages.get(i);
                                String uuid = commonImageInfo.getId();
                                File file = new File(commonImageInfo.getPath());
                                long fileLen = file.length();
                                // ".jpg" is appended to the full file name; for example, "a.jpg"
                                // is uploaded as "a.jpg.jpg".
                                String fileName = file.getName() + ".jpg";
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("fileName", fileName);
                                AttachmentEntity entity = QiniuUploader.uploadAttachment(commonImageInfo.getPath(), params, MyApplication.getInstance().getApplicationContext());
                                entity.setFileId(uuid);
                                entity.setFilelength(fileLen);
                                entity.setFileExtension("jpg");
                                // The upload cache is keyed by the returned URL. Case 1101 parses
                                // this value as a JSON object, so an absent or non-object value
                                // makes that case's catch skip the page call.
                                entity.setQiniuResponseJson(QiniuUploader.getUploadCache().get(entity.getUrl()));
                                attachments.add(entity);
                          }
                          handler.sendEmptyMessage(1101);
                    } catch (Exception e) {
                          e.printStackTrace();
                          handler.sendEmptyMessage(1102);
                    }
              }
        }).start();
    }
	  
      /**
       * Starts a new gallery session: it clears the selection and thumbnails, resets imageCount
       * and lets case 3 open the gallery. msg.arg1 is not read there.
       */
      public void openImagePicker() {
          if (selectedImages != null)
        	  selectedImages.clear();
          else
        	  selectedImages = new ArrayList<CommonImageInfo>();
          if (thumbnailCache != null) thumbnailCache.clear();
          else thumbnailCache = new HashMap<String, String>();
          
          imageCount = 0;
          Message msg = new Message();
          msg.what = 3;
          msg.arg1 = imageCount;
          handler.sendMessage(msg);
        }
      
      /**
       * Starts a new camera session the same way. Case 4 opens the camera only while the quota is
       * above zero; otherwise a limit toast is shown.
       */
      public void openCamera() {
          
          if (selectedImages != null) selectedImages.clear();
          else selectedImages = new ArrayList<CommonImageInfo>();
          if (thumbnailCache != null) thumbnailCache.clear();
          else thumbnailCache = new HashMap<String, String>();
          
          this.imageCount = 0;
          if (this.maxImageCount > this.imageCount)
              handler.sendEmptyMessage(4);
        	else
        		MyApplication.getInstance().showShortToast("图片达到数量限制!"); 
      }
	
    /**
     * Dispatches on the request code. Each handled case converts the native result into JSON for
     * the page, and unknown codes, including requestUserHome, do nothing.
     */
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	 switch (requestCode) { 
    	 case requestGallery:
          if (resultCode == RESULT_OK) {
                // Each picked file is copied to a new path from FileUtil, and the picture object
                // is pointed at that copy before the thumbnails are built.
                ArrayList<CommonPicUploadVO> pictures = (ArrayList<CommonPicUploadVO>) data.getSerializableExtra("imagepath");
                if (pictures != null && pictures.size() > 0) {
                      for (int i = 0; i < pictures.size(); i++) {
                            CommonPicUploadVO cPicUploadVO = pictures.get(i);
                            if (cPicUploadVO.getPath() != null) {
                            	
                                  String newpath = FileUtil.newPicOrAmrPath(FileTypes.FileKind.TYPE_PIC);
                                  File mDir = new File(newpath);
                                  if (!mDir.exists())  mDir.mkdirs();
                                  AttachmentUtil.copyFile(cPicUploadVO.getPath(), newpath);
                                  cPicUploadVO.setPath(newpath);
                            }
                      }
                      this.addPickedImages(pictures);
                }
          }
          break;
    	 case requestCamera:
          if (resultCode == RESULT_OK) {
                ArrayList<CommonPicUploadVO> pictures = (ArrayList<CommonPicUploadVO>) data.getSerializableExtra("imagepath");
                if (pictures != null && pictures.size() > 0) {
                      // Only the first returned picture is used for a camera result.
                      this.addPickedImage(pictures.get(0));
                }
          }
          break;
    	 // The selector reports type 0 for persons, 2 for orgs and 1 for groups, which differs
    	 // from the page's 1/2/3 numbering. Persons and orgs are expanded into full records for
    	 // the session account, and groups come as ready objects in "result_group".
    	 case requestAtSelect://选择@人员列表返回
			if (resultCode == RESULT_OK) {
				
//				求出@转发人员列表
				ArrayList<AtEntity> results = (ArrayList<AtEntity>) data.getSerializableExtra("result");
				
				atPersons = new ArrayList<AtEntity>();
				atOrgs = new ArrayList<AtEntity>();
				atGroups = new ArrayList<AtEntity>();	
				
				selectedPersons = new ArrayList<PersonFullInfo>();
				selectedOrgs = new ArrayList<OrgTreeInfo>();
				groups = new ArrayList<GroupManageEntity_new>();
				
				for (AtEntity entity : results) {
					if(entity.getType() == 0){
						atPersons.add(entity);
					}else if(entity.getType() == 2){
						atOrgs.add(entity);
					}else if(entity.getType() == 1){
						atGroups.add(entity);
					}
				}
				
				selectedPersons.addAll(ContactSync.getPersonsFromAt(atPersons,MyApplication.getInstance().getSessionAccount()));
				selectedOrgs.addAll(OrgTreeDataHelper.getOrgsForAtEntities(atOrgs,MyApplication.getInstance().getSessionAccount()));
				
				//群组数据
				groups = (ArrayList<GroupManageEntity_new>) data.getSerializableExtra("result_group");
				
				handler.sendEmptyMessage(1110);
			}
			break;
		// Each result string must split on ";" into exactly three parts, id;unused;name. For
		// example, "u1;x;Ann" gives id u1 and name Ann, and other strings are skipped. Orgs and
		// groups stay empty here.
		case requestContactSelect:
			if (resultCode == RESULT_OK) {
				
//				求出@转发人员列表
				atPersons = new ArrayList<AtEntity>();
				atOrgs = new ArrayList<AtEntity>();
				atGroups = new ArrayList<AtEntity>();	
				
				selectedPersons = new ArrayList<PersonFullInfo>();
				selectedOrgs = new ArrayList<OrgTreeInfo>();
				groups = new ArrayList<GroupManageEntity_new>();
				
				ArrayList<String> temp = new ArrayList<String>();
				
				temp = data.getExtras().getStringArrayList("result");
				
				if(temp != null && temp.size()> 0){
					atPersons.clear();
					for (String t : temp) {
						String [] tt = t.split(";");
						if(tt != null && tt.length == 3){
							AtEntity entity = new AtEntity();
							entity.setId(tt[0]);
							entity.setName(tt[2]);
							entity.setType(0);
							// The Java literal "\\$\\%\\$" yields backslash-escaped marker
							// characters, so Ann/u1 gives the text \$\%\$Ann,u1,0\$\%\$ with a
							// trailing space.
							entity.setUrl("\\$\\%\\$" + entity.getName() + "," + entity.getId() + "," + entity.getType() + "\\$\\%\\$ ");
							atPersons.add(entity);
						}
					}
					
				}
			
				selectedPersons.addAll(ContactSync.getPersonsFromAt(atPersons,MyApplication.getInstance().getSessionAccount()));
				
				handler.sendEmptyMessage(1110);
				
			}
			break;
		// Styles 0 and 2 send the chosen coordinates and name to the page's LocationComplate
		// handler. Style 1 only displayed a point, so it sends nothing back. Missing coordinate
		// extras default to Double.MIN_VALUE.
		case requestLocation:
			if(resultCode == RESULT_OK){
				if(this.mapStyle == 0 && data != null){
					try {
								
						double latitude = data.getDoubleExtra("latitude", Double.MIN_VALUE);
						double longitude = data.getDoubleExtra("longitude", Double.MIN_VALUE);
						String address = data.getStringExtra("address");
						
						JSONObject jcontent = new JSONObject();
						JSONObject coord = new JSONObject();
						coord.put("Latitude", latitude);
						coord.put("Longitude", longitude);
						jcontent.put("LocationCoord", coord);
						jcontent.put("LocationName", address);
						
						webView.callHandler(jcontent.toString(), new BridgeCallback() {
							
							@Override
							public void onCallBack(String data) {
								
							}
							
						}, "LocationComplate");
					
					} catch (Exception e) {
						e.printStackTrace();
					}
						
				}else if(this.mapStyle == 1){
					
					
				}else if(this.mapStyle == 2){
					try {
								
						double latitude = data.getDoubleExtra("latitude", Double.MIN_VALUE);
						double longitude = data.getDoubleExtra("longitude", Double.MIN_VALUE);
						String address = data.getStringExtra("address");
						
						JSONObject jcontent = new JSONObject();
						JSONObject coord = new JSONObject();
						coord.put("Latitude", latitude);
						coord.put("Longitude", longitude);
						jcontent.put("LocationCoord", coord);
						jcontent.put("LocationName", address);
						
						webView.callHandler(jcontent.toString(), new BridgeCallback() {
							
							@Override
							public void onCallBack(String data) {
								
							}
							
						}, "LocationComplate");
					
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					
				}
			}
			break;
		// A nested page has closed. RESULT_OK, which comes from BackPreviousPage, sends Type
		// "WebView" together with the child's Data object; any other result sends Type "System".
		// If the returned text has no Data object, the JSONException is caught and no refresh is
		// sent.
		case requestWebRefresh:
			try {
				
				if(RESULT_OK == resultCode){
					JSONObject jcontent = new JSONObject();
					jcontent.put("Type", "WebView");
					String temp = data.getStringExtra("data");
					if(temp != null && temp.length() > 0){
						JSONObject d = new JSONObject(temp);
						jcontent.put("Data", d.getJSONObject("Data"));
					}
					webView.callHandler(jcontent.toString(),new BridgeCallback() {
						@Override
						public void onCallBack(String data) {
						}
					}, "RefreshCurrentWebView");
				}else{
					JSONObject jcontent = new JSONObject();
					jcontent.put("Type", "System");
					webView.callHandler(jcontent.toString(),new BridgeCallback() {
						@Override
						public void onCallBack(String data) {
						}
					}, "RefreshCurrentWebView");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		 default: 
	         break; 
    	 }
    }
	
	private List<PersonFullInfo> persons = new ArrayList<PersonFullInfo>();
	private List<OrgTreeInfo> orgs = new ArrayList<OrgTreeInfo>();
	/**
	 * Order matters here: it is the order used for thumbnails, upload and the BindAttachmentData
	 * array.
	 */
	private ArrayList<CommonImageInfo> selectedImages = new ArrayList<CommonImageInfo>();
	private List<AtEntity> atGroups = new ArrayList<AtEntity>();
	private List<AtEntity> atPersons = new ArrayList<AtEntity>();
	private List<AtEntity> atOrgs = new ArrayList<AtEntity>();
	private ArrayList<GroupManageEntity_new> groups = new ArrayList<GroupManageEntity_new>();
	private List<PersonFullInfo> selectedPersons = new ArrayList<PersonFullInfo>();
	private List<OrgTreeInfo> selectedOrgs = new ArrayList<OrgTreeInfo>();
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it. This field is built
	 * on the main thread during construction, so every case below runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
			{
				Intent intent = new Intent(ScheduleWebActivity_local_bridge_jumpto.this,MainImageActivity.class);
				// The remaining quota is the limit minus what this session already holds. After
				// openImagePicker imageCount is 0, so a limit of 5 lets the gallery return up to
				// 5.
				int imagenum = maxImageCount - imageCount;
				if (imagenum > 0) {
					intent.putExtra(
							"imagenum",imagenum);
					startActivityForResult(intent, requestGallery);
				} else {
					MyApplication.getInstance().showShortToast(
							"图片达到数量限制!");
				}
				break;
			}
				
			case 4:
				if ((maxImageCount > imageCount)) {
					Intent intent2 = new Intent(ScheduleWebActivity_local_bridge_jumpto.this,CameraImageActivity.class);
					startActivityForResult(intent2, requestCamera);
				} else {
					MyApplication.getInstance().showShortToast("图片达到数量限制!");
				}

				break;
			case 12:
				MyApplication.getInstance().showShortToast(StringUtil.getStringRes(ScheduleWebActivity_local_bridge_jumpto.this, R.string.community_not_found_img));
				break;
			// Runs once the server-time thread finishes. The initial scale of 20 is a percentage,
			// so the page starts zoomed far out.
			case 1001:
				if(!landscape){
					removeDialog(1);
				}
				try {
					webView.loadUrl(pageUrl);
					webView.setInitialScale(20);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 1002:
				if(titleView != null){
					titleView.setText(msg.obj.toString());
				}
				break;
				
			case 1003:
				// Posting again defers the javascript: URL to a later loop pass. The value is
				// placed inside single quotes in the call text.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						webView.loadUrl("javascript:setContactInfo('"+msg.obj.toString()+"')");
						
					}
				});
				
				break;
			// Opens an attachment from its FileID, FileName and FilePath. The cache file name is
			// fileId plus the extension, and it is opened only when that path resolves inside the
			// cache directory, so an id containing "../" is refused.
			case 1004://打开附件
				try {
					
					JSONObject jobject = new JSONObject(msg.obj.toString());
					if(jobject.has("FileID")){
						fileId = jobject.getString("FileID");
					}
					 
					if(jobject.has("FileName")){
						fileName = jobject.getString("FileName");
					}
					
					if(jobject.has("FilePath")){
						filePath = jobject.getString("FilePath");
						if(filePath.indexOf("?") > 0){
							filePath = filePath.substring(0,filePath.indexOf("?"));
						}
						// The extension is the text after the last dot. With no dot, split returns
						// the whole path as the only element.
						String [] temp = filePath.split("\\.");
						if(temp != null){
							fileExtension = temp[temp.length - 1];
						}
					}
					
					if(fileId != null && fileName != null && filePath !=null && fileExtension != null){
						String cacheDir = String.valueOf(FileUtil.getCacheSubDir(AttachmentUtil.getFileType(fileExtension)));
						String cacePath = cacheDir + "/" + fileId + "." + fileExtension;
						if (isInsideDir(cacheDir, cacePath)) {
							AttachmentUtil.openAttachment(filePath,cacePath, ScheduleWebActivity_local_bridge_jumpto.this);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Lays out initRightNavigation items. With more than one item, an icon toggles a
			// dropdown of text rows; with exactly one, a text button is shown; with none, the area
			// is hidden. A tap posts 1015 with that item's JSON.
			case 1005://弄出 当只有一个按钮时，显示上当中的逻辑
				try {
					menuList.removeAllViews();
					JSONArray jarray = new JSONArray(msg.obj.toString());
					if(jarray != null && jarray.length() > 1){
						confirmLayout.setVisibility(View.VISIBLE);
						confirmImage.setVisibility(View.VISIBLE);
						confirmText.setVisibility(View.GONE);
						
						confirmImage.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(menuVisible){
									menuVisible = false;
									handler.sendEmptyMessage(1011);
								}else{
									menuVisible = true;
									handler.sendEmptyMessage(1010);
								}
							}
						});
						
						for (int i= 0; i < jarray.length(); i++) {
							final JSONObject item = new JSONObject(jarray.get(i).toString());
							TextView text = new TextView(ScheduleWebActivity_local_bridge_jumpto.this);
							text.setText(item.getString("Title"));
							text.setPadding(20, 10, 20, 10);
							text.setTextColor(getResources().getColor(R.color.black));
							text.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									Message msg = new Message();
									msg.what = 1015;
									msg.obj = item.toString();
									handler.sendMessage(msg);
									
									menuVisible = false;
									handler.sendEmptyMessage(1011);
								}
							});
							
							menuList.addView(text);
						}
					}else if(jarray != null && jarray.length() == 1){
						confirmLayout.setVisibility(View.VISIBLE);
						
						final JSONObject item = new JSONObject(jarray.get(0).toString());
						confirmImage.setVisibility(View.GONE);
						confirmText.setVisibility(View.VISIBLE);
						confirmText.setText(item.getString("Title"));
						
						confirmText.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Message msg = new Message();
								msg.what = 1015;
								msg.obj = item.toString();
								handler.sendMessage(msg);
							}
						});
						
					}else{
						confirmLayout.setVisibility(View.GONE);
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// With more than two Items, an icon opens a dropdown of large text rows. Two Items
			// become two image buttons, using their Image URL or a default drawable. One item
			// shows its Title, else its Image, else the default icon. An empty or missing Items
			// hides the area.
			case 1006://弄出按钮的逻辑，当有2个按钮时，显示上面，有两个按钮，图文的形式显示
				try {
					menuList.removeAllViews();
					JSONObject jobject = new JSONObject(msg.obj.toString());
					if(jobject.has("Items")){
						JSONArray jarray = jobject.getJSONArray("Items");
						if(jarray != null && jarray.length() > 2){
							confirmLayout.setVisibility(View.VISIBLE);
							confirmImage.setVisibility(View.VISIBLE);
							confirmImage2.setVisibility(View.GONE);
							confirmText.setVisibility(View.GONE);
							
							confirmImage.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(menuVisible){
										menuVisible = false;
										handler.sendEmptyMessage(1011);
									}else{
										menuVisible = true;
										handler.sendEmptyMessage(1010);
									}
									
								}
							});
							
							for (int i= 0; i < jarray.length(); i++) {
								final JSONObject item = new JSONObject(jarray.get(i).toString());
								TextView text = new TextView(ScheduleWebActivity_local_bridge_jumpto.this);
								text.setText(item.getString("Title"));
								text.setTextSize(25);
								text.setPadding(30, 20, 30, 20);
								text.setTextColor(getResources().getColor(R.color.black));
								text.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										Message msg = new Message();
										msg.what = 1015;
										msg.obj = item.toString();
										handler.sendMessage(msg);
										
										menuVisible = false;
										handler.sendEmptyMessage(1011);
									}
								});
								
								menuList.addView(text);
							}
						}else if(jarray != null && jarray.length() == 2){
							JSONObject item = new JSONObject(jarray.get(0).toString());
							final JSONObject item2 = new JSONObject(jarray.get(1).toString());
							
							confirmLayout.setVisibility(View.VISIBLE);
							confirmImage.setVisibility(View.VISIBLE);
							confirmImage2.setVisibility(View.VISIBLE);
							
							if(item.has("Image") && item.getString("Image") != null && item.getString("Image").length() > 0){
								ImageManager.displayFullSizeImage(confirmImage, item.getString("Image").replace("\\", ""), ImageOptions.CornerRadius.ROUND_SQUARE);
							}else{
								confirmImage.setImageResource(R.drawable.community_other);
							}
							
							if(item2.has("Image") && item2.getString("Image") != null && item2.getString("Image").length() > 0){
								ImageManager.displayFullSizeImage(confirmImage2, item2.getString("Image").replace("\\", ""), ImageOptions.CornerRadius.ROUND_SQUARE);
							}else{
								confirmImage2.setImageResource(R.drawable.community_other);
							}
							
							confirmText.setVisibility(View.GONE);
							
							confirmImage.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									Message msg = new Message();
									msg.what = 1015;
									msg.obj = item.toString();
									handler.sendMessage(msg);
								}
							});
							
							confirmImage2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									Message msg = new Message();
									msg.what = 1015;
									msg.obj = item2.toString();
									handler.sendMessage(msg);
								}
							});
							
						}else if(jarray != null && jarray.length() == 1){
							confirmLayout.setVisibility(View.VISIBLE);
							
							JSONObject item = new JSONObject(jarray.get(0).toString());
							if(item.has("Title") && item.getString("Title") != null && item.getString("Title").length()> 0){
							
								confirmImage.setVisibility(View.GONE);
								confirmImage2.setVisibility(View.GONE);
								confirmText.setVisibility(View.VISIBLE);
								confirmText.setText(item.getString("Title"));
								
								confirmText.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										Message msg = new Message();
										msg.what = 1015;
										msg.obj = item.toString();
										handler.sendMessage(msg);
									}
								});
							}else if(item.has("Image") && item.getString("Image") != null && item.getString("Image").length() > 0){
								confirmImage.setVisibility(View.VISIBLE);
								ImageManager.displayFullSizeImage(confirmImage, item.getString("Image").replace("\\", ""), ImageOptions.CornerRadius.ROUND_SQUARE);
								confirmImage2.setVisibility(View.GONE);
								confirmText.setVisibility(View.GONE);
								
								confirmImage.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										Message msg = new Message();
										msg.what = 1015;
										msg.obj = item.toString();
										handler.sendMessage(msg);
									}
								});
							}else{
								confirmImage.setVisibility(View.VISIBLE);
								confirmImage.setImageResource(R.drawable.community_other);
								confirmImage2.setVisibility(View.GONE);
								confirmText.setVisibility(View.GONE);
								
								confirmImage.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										Message msg = new Message();
										msg.what = 1015;
										msg.obj = item.toString();
										handler.sendMessage(msg);
									}
								});
							}
							
						}else{
							confirmLayout.setVisibility(View.GONE);
						}
						
					}else{
						confirmLayout.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Opens URL in a new instance of this activity, passing isLandscape as "landscape". A
			// payload without URL opens nothing.
			case 1007:
				String targetUrl = "";
				boolean isLend = false;
				
				JSONObject jobject;
				try {
					jobject = new JSONObject(msg.obj.toString());
					if(jobject.has("URL")){
						targetUrl = jobject.getString("URL");
						
						if(jobject.has("isLandscape")){
							isLend = jobject.getBoolean("isLandscape");
						}
						
						Intent intent = new Intent(ScheduleWebActivity_local_bridge_jumpto.this,ScheduleWebActivity_local_bridge_jumpto.class);
						intent.putExtra("url", targetUrl);
						intent.putExtra("landscape", isLend);
						startActivityForResult(intent, requestWebRefresh);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 1010:
				if(menuList != null)menuList.setVisibility(View.VISIBLE);
				break;
			case 1011:
				if(menuList != null)menuList.setVisibility(View.INVISIBLE);
				menuVisible = false;
				break;
			case 1012:
				if(confirmLayout != null)confirmLayout.setVisibility(View.GONE);
				break;
			case 1013:
				if(confirmLayout != null)confirmLayout.setVisibility(View.VISIBLE);
				break;
				
			// Removes backslashes, URL-encodes Uri as UTF-8 (for example, "a b/c" becomes
			// "a+b%2Fc") and strips escapes again before sending the item to the page's
			// ClickNavigationRightItem handler.
			case 1015:
				try {
					String str = msg.obj.toString().replace("\\", "");
					JSONObject object = new JSONObject(str);
					if(object.has("Uri")){
						object.put("Uri", URLEncoder.encode(object.getString("Uri"),"UTF-8"));
					}
					final String temp = object.toString().replace("\\", "");
					webView.callHandler(temp, new BridgeCallback() {
						
						@Override
						public void onCallBack(String data) {
							
						}
					},"ClickNavigationRightItem" );
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Loads the configured schedule URL when AppDataHelper returns one, otherwise
			// ServerUrls.h5Url.
			case 1020:
				String url = "";
				String[] params = AppDataHelper.getValueAndOther("configh_schedule_tml");
				if (params != null && params[0] != null) {
					url = params[0];
				} else {
					url = ServerUrls.h5Url;
				}
				webView.loadUrl(url);
				webView.setInitialScale(20);
				break;
			// Sends each uploaded file's stored response JSON, in selectedImages order, inside
			// "Datas" to the page's BindAttachmentData handler.
			case 1101://上传文件到七牛成功
				removeDialog(1);
				try {
					MyApplication.getInstance().showShortToast("图片上传完成!");
					
					JSONObject jrootData = new JSONObject();
					JSONArray jdatas = new JSONArray();
					AttachmentEntity entity = null;
				    int cnt = ScheduleWebActivity_local_bridge_jumpto.this.attachments.size();
				    for (int i = 0; i < cnt; i++) {
					    entity = ScheduleWebActivity_local_bridge_jumpto.this.attachments.get(i);
					    jdatas.put(new JSONObject(entity.getQiniuResponseJson()));
				    }
				    
				    jrootData.put("Datas", jdatas);
				    
				    webView.callHandler(jrootData.toString(), new BridgeCallback() {
						public void onCallBack(String data) {
						}
					},"BindAttachmentData");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1102://上传文件到七牛失败
				removeDialog(1);
				MyApplication.getInstance().showShortToast("图片上传失败!");
				break;
			// Joins the Photos entries with commas into filePath and opens the viewer at
			// OpenIndex. Example: three photos and OpenIndex 1 give "p0,p1,p2" and "1". An index
			// that is missing or out of range opens nothing, and fileId is whatever the last 1004
			// left.
			case 1104:
				//点击预览打开图片
				try {
					
					JSONObject content = new JSONObject(msg.obj.toString());
					JSONArray photos = null;
					int openIndex = -1;
					
					if(content.has("Photos")){
						photos = content.getJSONArray("Photos");
					}
					
					if(content.has("OpenIndex")){
						openIndex = content.getInt("OpenIndex");
					}
					
					filePath = null;
					if(photos != null && photos.length() > 0){
						StringBuilder stringBuilder = new StringBuilder();
						int length = photos.length();
						for (int i = 0;i < length;i++) {
							if (i < length - 1) {
								stringBuilder.append(photos.get(i).toString().replace("\\", "") + ",");
							} else {
								stringBuilder.append(photos.get(i).toString().replace("\\", ""));
								break;
							}
							
						}
						filePath = stringBuilder.toString();
						
					}
					
					if(filePath != null && openIndex >-1 && openIndex < photos.length() ){
						AttachmentUtil.openImageViewer(fileId, openIndex +"", fileId, filePath,ScheduleWebActivity_local_bridge_jumpto.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			// Serialises the chosen persons, orgs and groups with their toJSON methods and sends
			// them to the page's SelectedDatasComplate handler. The local arrays shadow the fields
			// of the same names, so the groups field is reached through the outer this.
			case 1110:
				
				try {
					JSONObject root = new JSONObject();
					JSONArray persons = new JSONArray();
					JSONArray orgs = new JSONArray();
					JSONArray groups = new JSONArray();
					
					for (PersonFullInfo p : selectedPersons) {
						persons.put(p.toJSON());
					}
					
					for (OrgTreeInfo o : selectedOrgs) {
						orgs.put(o.toJSON());
					}
					
					for (GroupManageEntity_new g : ScheduleWebActivity_local_bridge_jumpto.this.groups) {
						groups.put(g.toJSON());
					}
					
					root.put("Users", persons);
					root.put("Orgs", orgs);
					root.put("Groups", groups);
					
					webView.callHandler(root.toString(),new BridgeCallback() {
						@Override
						public void onCallBack(String data) {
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
	
	@Override
	public void onClick(View v) {
		// No view is routed here; the back button uses its own listener set in initViews.
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extras are read before initViews because initViews uses landscape for the loading
		// dialog.
		this.pageUrl = getIntent().getStringExtra("url");
		this.landscape = getIntent().getBooleanExtra("landscape", false);
		
		if(landscape){
			// The orientation is requested before setContentView so that the layout is inflated
			// for landscape.
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
			}
		}
		
		setContentView(com.weldatix.newmobile.R.layout.schedule_web_local_bridge);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the page history first. With no history the activity finishes, and the
		// key is still passed on to the superclass.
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
		
		// Pairs with onPageStart in onResume so that the analytics library records the time spent
		// on this page.
		MobclickAgent.onPageEnd("日程web");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume, so returning from a picker or nested page restores the
		// far-out starting scale.
		webView.setInitialScale(20);
		MobclickAgent.onPageStart("日程web");
		MobclickAgent.onResume(this);
	}
	
}
