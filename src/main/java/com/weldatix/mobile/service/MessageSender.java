/*
 * Sends one queued outgoing message to the server, choosing the work by the message's type string.
 * Most branches follow the same sequence. They flash a "sending" ticker notification, upload any
 * local files through uploadAttachment, and rewrite the message JSON with the returned URLs or
 * file ids. Then they call the matching server API, store its reply back into the message, flash a
 * success ticker and broadcast "typeMessageQueueSended" with the mutated message. Any exception
 * lands in one catch block, which increments the send count and either hands the message back to
 * MyApplication.sendMessage for another attempt or shows a failure ticker.
 */
package com.weldatix.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ReportApi;
import com.weldatix.mobile.api.WebApi;
import com.weldatix.mobile.api.TaskApi;
import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion;
import com.weldatix.mobile.common.sdk.SdkEnums.DataFormat;
import com.weldatix.mobile.common.sdk.SdkEnums.EncodingType;
import com.weldatix.mobile.common.sdk.SdkEnums.HttpMethod;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.KankanAttachEntity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.notify.NotifyHelper;
import com.weldatix.mobile.util.FileTransferUtil;
import com.weldatix.newmobile.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MessageSender {
	
	/**
	 * Reads the attachment descriptor and delegates the upload to FileTransferUtil. The keys "uri"
	 * and "fileid" are required; getString throws JSONException when either is absent, and that
	 * exception propagates to sendMessage's catch block, so the whole message goes down the retry
	 * or failure path. Callers pass width 0 except the head-image branch, which passes 2.
	 */
	private AttachmentEntity uploadAttachment(JSONObject object,Context c,int width) throws Exception{
		String uri = object.getString("uri");
		String fileId = object.getString("fileid");
		// The has() check is needed because getBoolean throws on a missing key; without it,
		// descriptors lacking the flag would fail instead of defaulting to false.
		boolean sendOriginal = object.has("sendOriginal")?object.getBoolean("sendOriginal"):false;
		return FileTransferUtil.uploadFile(c,uri,sendOriginal,width,fileId);
	}
	
	public void sendMessage(MessageEntity message,Context c){
		
		try {
			String type = message.getType();
			// The message body is parsed once up front; malformed JSON here skips every branch and
			// goes straight to the catch block.
			JSONObject jObject = new JSONObject(message.getMsg());
			
			
			Notification notification = null;
	    	NotificationManager notificationManager =null;
			
			// Only messages with a known type whose send count is below 1 are processed. A null
			// type, a count of 1 or more, or a type matching none of the branches below does
			// nothing: no notification, no broadcast.
			if(type != null && message.getSendTime() < 1){
				
				if(type.equals("kankan") || type.equals("kankanComment") || type.equals("kankanForward")){
					
					// Every notification block in this method builds a PendingIntent with
					// FLAG_IMMUTABLE and uses it as the content intent of a notification whose
					// title and text are empty, so only the ticker string carries information.
					Intent notificationIntent = new Intent(c, MessageSender.class); 
			    	PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			    	// Notification.Builder.build() exists from API 16 (Jelly Bean); older
			    	// platforms only have the getNotification() method, hence the version split,
			    	// which is repeated for every notification here.
			    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_begin))
			            .setContentIntent(pendingIntent).build();
			    	}else{
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_begin))
			            .setContentIntent(pendingIntent).getNotification();
			    	}
			    	notification.defaults =Notification.DEFAULT_SOUND;  
			    	notification.audioStreamType= Notification.STREAM_DEFAULT;
			    	notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);  
			    	// Posting and then cancelling the same id at once means the entry does not
			    	// stay in the notification list; only the ticker and default sound surface. Id
			    	// 3 is shared by the begin notices and the failure notice in the catch block.
			    	notificationManager.notify(3, notification);
					notificationManager.cancel(3);
					
					JSONObject attach = null;
					// The "kankan" object holds the request for CommunityDataHandler.postBlog, and
					// its "webapiData" string contains one marker per picture that the loop below
					// replaces with an uploaded URL.
					if(jObject.has("kankan")) attach = jObject.getJSONObject("kankan");
					int i = 1;
					// Pictures are read from consecutive keys pic1, pic2, ... and the loop stops
					// at the first missing index. For example, with pic1, pic2 and pic4 present,
					// only pic1 and pic2 are uploaded.
					while(jObject.has("pic"+i)){
						AttachmentEntity uploadInfo = uploadAttachment(jObject.getJSONObject("pic"+i),c,0);
						if(uploadInfo!=null && uploadInfo.getState() == 200){
							// The marker literal followed by the picture index is replaced with
							// the uploaded URL. An upload that fails or returns a state other than
							// 200 is skipped silently, so its marker stays in webapiData and
							// sending continues.
							attach.put("webapiData",attach.getString("webapiData").replace("@*H^@#"+i, uploadInfo.getUrl()));
						}
						i++;
					}
					
					// Without a "kankan" key nothing is posted, but the success notice and
					// broadcast below still run with the message body unchanged.
					if(attach != null){
						JSONObject rJsonObject = CommunityDataHandler.postBlog(attach);
						// The server reply replaces the message body, so broadcast receivers read
						// the postBlog result from message.getMsg().
						message.setMsg(rJsonObject.toString());
					}
					
					Intent successIntent = new Intent(c, MessageSender.class); 
			    	PendingIntent successPendingIntent = PendingIntent.getActivity(c, 0, successIntent, PendingIntent.FLAG_IMMUTABLE);
			    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_success))
			            .setContentIntent(successPendingIntent).build();
			    	}else{
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_success))
			            .setContentIntent(successPendingIntent).getNotification();
			    	}
			    	
			    	notification.defaults =Notification.DEFAULT_SOUND;  
			    	notification.audioStreamType= Notification.STREAM_DEFAULT;
			    	notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);  
			    	// Id 4 is used for success notices across branches; it is posted and cancelled
			    	// immediately, like the begin notice.
			    	notificationManager.notify(4, notification);
					notificationManager.cancel(4);
					
					// Receivers of this broadcast get the same MessageEntity instance, already
					// rewritten with the server reply.
					NotifyHelper.sendCommonBroadcastWithData("typeMessageQueueSended", message);
					
				}else if(type.equals("report_attch")){
					
					Intent notificationIntent = new Intent(c, MessageSender.class); 
			    	PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_begin))
			            .setContentIntent(pendingIntent).build();
			    	}else{
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_begin))
			            .setContentIntent(pendingIntent).getNotification();
			    	}
			    	notification.defaults =Notification.DEFAULT_SOUND;  
			    	notification.audioStreamType= Notification.STREAM_DEFAULT;
			    	notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);  
			    	notificationManager.notify(3, notification);
					notificationManager.cancel(3);
					
					
					JSONObject report_txt = null;
					
					
					if(jObject.has("report_txt")) report_txt = jObject.getJSONObject("report_txt");
					int i = 1;
					String ids = "";
					// Maps each uploaded URL to itself; it is serialized into the "tfiles"
					// parameter below.
					JSONObject rName = new JSONObject();
					while(jObject.has("pic"+i)){
						AttachmentEntity uploadInfo = uploadAttachment(jObject.getJSONObject("pic"+i),c,0);
						if(uploadInfo!=null && uploadInfo.getState() == 200){
							rName.put(uploadInfo.getUrl(), uploadInfo.getUrl());
							// Collects file ids separated by ';'. For example, uploads with ids a
							// and b produce "a;b;", and the trailing separator is removed later.
							ids += uploadInfo.getFileId() + ";";
						}
						i++;
					}
					
					// The choice depends on whether pic1 exists, not on whether any upload
					// succeeded. If pic1 exists but every upload fails, tfiles becomes "{}" and
					// attarchmentJson becomes an empty string.
					if(jObject.has("pic1")){
						// "data" is a JSON document stored as a string, and its "ParamsJsonString"
						// is another JSON document stored as a string. Each level is parsed,
						// modified and serialized back in turn, innermost first.
						JSONObject data = new JSONObject(report_txt.getString("data"));
						JSONObject value = new JSONObject(data.getString("ParamsJsonString"));
						value.put("tfiles", rName.toString());
						// Drops the trailing ';'. For example, "a;b;" becomes "a;b", and an empty
						// string stays empty because substring(0, -1) would throw.
						value.put("attarchmentJson", ids.length() > 0 ? ids.substring(0, ids.length()-1) : ids);
						data.put("ParamsJsonString",value.toString());
						report_txt.put("data", data.toString());
					}else{
						// With no pictures, the two placeholder names are removed textually from
						// the raw data string instead of being filled in.
						report_txt.put("data", report_txt.getString("data").replace("report_replace_name", ""));
						report_txt.put("data", report_txt.getString("data").replace("report_replace_ids", ""));
					}
					
					JSONObject data = new JSONObject(report_txt.getString("data"));
					// The Ticket is an MD5 hex digest of AccountID + SessionID + ParamsJsonString
					// + a constant suffix. It must be computed after ParamsJsonString is final,
					// because any later change to that string would no longer match the digest. A
					// missing key throws and triggers the retry path.
					data.put("Ticket", Md5Utils.md5Hex(data.getString("AccountID") + data.getString("SessionID") +data.getString("ParamsJsonString")+"YOUR_TICKET_SALT"));
					report_txt.put("data", data.toString());
					
					// The server reply becomes the message body handed to broadcast receivers.
					JSONObject returnValue = ReportApi.addReport(report_txt);
					
					message.setMsg(returnValue.toString());
					
					Intent successIntent = new Intent(c, MessageSender.class); 
			    	PendingIntent successPendingIntent = PendingIntent.getActivity(c, 0, successIntent, PendingIntent.FLAG_IMMUTABLE);
					
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_success))
			            .setContentIntent(successPendingIntent).build();
			    	}else{
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_success))
			            .setContentIntent(successPendingIntent).getNotification();
			    	}
			    	
			    	notification.defaults =Notification.DEFAULT_SOUND;  
			    	notification.audioStreamType= Notification.STREAM_DEFAULT;
			    	notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);  
			    	notificationManager.notify(4, notification);
					notificationManager.cancel(4);
					
					NotifyHelper.sendCommonBroadcastWithData("typeMessageQueueSended", message);
					
				}else if(type.equals("report")){
					
					Intent notificationIntent = new Intent(c, MessageSender.class); 
			    	PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_begin))
			            .setContentIntent(pendingIntent).build();
			    	}else{
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_begin))
			            .setContentIntent(pendingIntent).getNotification();
			    	}
			    	notification.defaults =Notification.DEFAULT_SOUND;  
			    	notification.audioStreamType= Notification.STREAM_DEFAULT;
			    	notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);  
			    	notificationManager.notify(3, notification);
					notificationManager.cancel(3);
					
					
					JSONObject report_txt = null;
					
					
					if(jObject.has("report_txt")) report_txt = jObject.getJSONObject("report_txt");
					int i = 1;
					String ids = "";
					JSONObject rName = new JSONObject();
					while(jObject.has("pic"+i)){
						AttachmentEntity uploadInfo = uploadAttachment(jObject.getJSONObject("pic"+i),c,0);
						if(uploadInfo!=null && uploadInfo.getState() == 200){
							rName.put(uploadInfo.getUrl(), uploadInfo.getUrl());
							ids += uploadInfo.getFileId() + ";";
						}
						i++;
					}
					
					if(jObject.has("pic1")){
						JSONObject data = new JSONObject(report_txt.getString("data"));
						JSONObject value = new JSONObject(data.getString("ParamsJsonString"));
						value.put("tfiles", rName.toString());
						// The trimmed id list is passed as a CharSequence from subSequence rather
						// than a String from substring; otherwise this matches the report_attch
						// branch.
						value.put("attarchmentJson", ids.length() > 0 ? ids.subSequence(0, ids.length()-1) : ids);
						data.put("ParamsJsonString",value.toString());
						report_txt.put("data", data.toString());
					}else{
						report_txt.put("data", report_txt.getString("data").replace("report_replace_name", ""));
						report_txt.put("data", report_txt.getString("data").replace("report_replace_ids", ""));
					}
					
					JSONObject data = new JSONObject(report_txt.getString("data"));
					data.put("Ticket", Md5Utils.md5Hex(data.getString("AccountID") + data.getString("SessionID") +data.getString("ParamsJsonString")+"YOUR_TICKET_SALT"));
					report_txt.put("data", data.toString());
					
					JSONObject returnValue = ReportApi.addReport(report_txt);
					
					message.setMsg(returnValue.toString());
					
					Intent successIntent = new Intent(c, MessageSender.class); 
			    	PendingIntent successPendingIntent = PendingIntent.getActivity(c, 0, successIntent, PendingIntent.FLAG_IMMUTABLE);
					
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_success))
			            .setContentIntent(successPendingIntent).build();
			    	}else{
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_success))
			            .setContentIntent(successPendingIntent).getNotification();
			    	}
			    	
			    	notification.defaults =Notification.DEFAULT_SOUND;  
			    	notification.audioStreamType= Notification.STREAM_DEFAULT;
			    	notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);  
			    	notificationManager.notify(4, notification);
					notificationManager.cancel(4);
					
					NotifyHelper.sendCommonBroadcastWithData("typeMessageQueueSended", message);
					
				}else if(type.equals("taskUploadImg")){
			    	
			    	PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, new Intent(c, MessageSender.class), PendingIntent.FLAG_IMMUTABLE);
			    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_begin))
			            .setContentIntent(pendingIntent).build();
			    	}else{
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_begin))
			            .setContentIntent(pendingIntent).getNotification();
			    	}
			    	
			    	notification.defaults =Notification.DEFAULT_SOUND;  
			    	notification.audioStreamType= Notification.STREAM_DEFAULT;
			    	notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);  
			    	notificationManager.notify(5, notification);
					notificationManager.cancel(5);
			    	
			    	// The body is parsed again rather than reusing jObject; both hold the same
			    	// content.
			    	AttachmentEntity uploadInfo = uploadAttachment(new JSONObject(message.getMsg()),c,0);

					if(uploadInfo!=null && uploadInfo.getState() == 200){
						String taskId = new JSONObject(message.getMsg()).getString("taskId");
						String pathName = new JSONObject(message.getMsg()).getString("uri");
						// The file name sent to the server is the last path segment plus ".jpg".
						// For example, "/a/b/photo" becomes "photo.jpg"; a uri with no '/' gives
						// lastIndexOf -1, so the whole string is used.
						pathName = pathName.substring(pathName.lastIndexOf('/')+1)  + ".jpg";
						// The file is registered with the task as "name,url" along with the
						// uploaded length.
						CommonResult<List<KankanAttachEntity>> submitFile = TaskApi.submitFile(taskId, pathName +","+ uploadInfo.getUrl(), uploadInfo.getFilelength());
						// Success requires both a true result and a non-empty entity list;
						// anything else throws below and re-enters the retry path, which uploads
						// the file again.
						if(submitFile.isResult() && submitFile.getEntity() != null && submitFile.getEntity().size() > 0){
							LogManager.logWarn("上传图片成功!");
							// The broadcast message carries the uploaded entity as JSON with its
							// URL replaced by the server's middle-size image URL, and the task id
							// is placed in the extra field so receivers can match it to the task.
							uploadInfo.setUrl(submitFile.getEntity().get(0).getImageMiddle());
							message.setMsg(new JSONObject(JsonUtils.toJson(uploadInfo)).toString());
							JSONObject jO = new JSONObject();
							jO.put("taskId", taskId);
							message.setExtra(jO.toString());
							
						}else{
							throw new RuntimeException();
						}
						
					}else{
						throw new RuntimeException();
					}
					
					Intent successIntent = new Intent(c, MessageSender.class); 
			    	PendingIntent successPendingIntent = PendingIntent.getActivity(c, 0, successIntent, PendingIntent.FLAG_IMMUTABLE);
			    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_img_send_success))
			            .setContentIntent(successPendingIntent).build();
			    	}else{
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_img_send_success))
			            .setContentIntent(successPendingIntent).getNotification();
			    	}
			    	
			    	notification.defaults =Notification.DEFAULT_SOUND;  
			    	notification.audioStreamType= Notification.STREAM_DEFAULT;
			    	notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);  
			    	notificationManager.notify(6, notification);
					notificationManager.cancel(6);
					
					NotifyHelper.sendCommonBroadcastWithData("typeMessageQueueSended", message);
					
				}else if (type.equals("headUploadImg")){
					
					Intent notificationIntent = new Intent(c, MessageSender.class); 
			    	PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_begin))
			            .setContentIntent(pendingIntent).build();
			    	}else{
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_begin))
			            .setContentIntent(pendingIntent).getNotification();
			    	}

			    	notification.defaults =Notification.DEFAULT_SOUND;  
			    	notification.audioStreamType= Notification.STREAM_DEFAULT;
			    	NotificationManager notificationManager3 = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);  
			    	notificationManager3.notify(5, notification);
					notificationManager3.cancel(5);
			    	
					// The head image is uploaded with width 2; the other branches pass 0.
					AttachmentEntity uploadInfo = uploadAttachment(new JSONObject(message.getMsg()),c,2);

					// On upload failure, receivers are told first through the "UPLOAD_Fail" body
					// and the broadcast. The throw then sends the message through the catch block,
					// which either re-queues it or shows the failure notice.
					if(uploadInfo==null || uploadInfo.getState() != 200){
						message.setMsg("UPLOAD_Fail");
						NotifyHelper.sendCommonBroadcastWithData("typeMessageQueueSended", message);
						throw new RuntimeException();
					}else{
						
						// Only the last argument, the new image URL, is supplied to the profile
						// update; all other fields are passed as null.
						if(WebApi.updatePersonInfo(c, null, null, null, null, null, null, null, null, null, uploadInfo.getUrl())){
							HashMap<String,String> map = new HashMap<String,String>();
							// After the profile update succeeds, the locally synced contact record
							// for the current passport and account gets its "touxiang" field set
							// to the same URL.
							map.put("touxiang", uploadInfo.getUrl());
							
							ContactSync.updateContactFields(c, MyApplication.getInstance().getPassport(), map, MyApplication.getInstance().getSessionAccount());
							Intent successIntent = new Intent(c, MessageSender.class); 
			    			PendingIntent successPendingIntent = PendingIntent.getActivity(c, 0, successIntent, PendingIntent.FLAG_IMMUTABLE);
					
			    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			    				notification = new Notification.Builder(c)
			    				.setSmallIcon(R.drawable.ic_launcher)
			    				.setContentText("")
			    				.setContentTitle("")
			    				.setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_success))
			    				.setContentIntent(successPendingIntent).build();
			    			}else{
			    				notification = new Notification.Builder(c)
			    				.setSmallIcon(R.drawable.ic_launcher)
			    				.setContentText("")
			    				.setContentTitle("")
			    				.setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_success))
			    				.setContentIntent(successPendingIntent).getNotification();
			    			}
			    	
			    			notification.defaults =Notification.DEFAULT_SOUND;  
			    			notification.audioStreamType= Notification.STREAM_DEFAULT;
			    			notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);  
			    			notificationManager.notify(4, notification); 
			    			notificationManager.cancel(4);
			    			NotifyHelper.sendCommonBroadcastWithData("typeMessageQueueSended", message);
						}else{
							// When the profile update returns false, receivers get "UPLOAD_Fail",
							// but nothing is thrown, so there is no retry and no failure
							// notification.
							message.setMsg("UPLOAD_Fail");
							NotifyHelper.sendCommonBroadcastWithData("typeMessageQueueSended", message);
						}
						
					}
					
				}else if(type.equals("send_report_comment_comment") ||
						 type.equals("send_report_comment") ||
						 	type.equals("send_report_kankan_comment") ||
						 		type.equals("SEND_TASK_COMMENT_COMMENT") ||
						 			type.equals("send_task_kankan") ||
						 				type.equals("send_task_kankan_comment") ){

					Intent notificationIntent = new Intent(c, MessageSender.class); 
			    	PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_begin))
			            .setContentIntent(pendingIntent).build();
			    	}else{
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_begin))
			            .setContentIntent(pendingIntent).getNotification();
			    	}
			    	notification.defaults =Notification.DEFAULT_SOUND;  
			    	notification.audioStreamType= Notification.STREAM_DEFAULT;
			    	notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);  
			    	notificationManager.notify(3, notification);
					notificationManager.cancel(3);
					
					JSONObject attach = null;
					if(jObject.has("kankan")) attach = jObject.getJSONObject("kankan");
					int i = 1;
					while(jObject.has("pic"+i)){
						AttachmentEntity uploadInfo = uploadAttachment(jObject.getJSONObject("pic"+i),c,0);
						if(uploadInfo!=null && uploadInfo.getState() == 200){
							attach.put("webapiData",attach.getString("webapiData").replace("@*H^@#"+i, uploadInfo.getUrl()));
						}
						i++;
					}
					
					if(attach != null){
						JSONObject rJsonObject = CommunityDataHandler.postBlog(attach);
						message.setMsg(rJsonObject.toString());
					}
					
					Intent successIntent = new Intent(c, MessageSender.class); 
			    	PendingIntent successPendingIntent = PendingIntent.getActivity(c, 0, successIntent, PendingIntent.FLAG_IMMUTABLE);
					
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_success))
			            .setContentIntent(successPendingIntent).build();
			    	}else{
			    		notification = new Notification.Builder(c)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentText("")
			            .setContentTitle("")
			            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_success))
			            .setContentIntent(successPendingIntent).getNotification();
			    	}
			    	
			    	notification.defaults =Notification.DEFAULT_SOUND;  
			    	notification.audioStreamType= Notification.STREAM_DEFAULT;
			    	notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);  
			    	notificationManager.notify(4, notification);
					notificationManager.cancel(4);
					
					NotifyHelper.sendCommonBroadcastWithData("typeMessageQueueSended", message);
					
				}else if(type.equals("report_edit_attch")){
					
					//修改周日报
					NotifyHelper.showNotificationWithText(6, false, false, false,MyApplication.getInstance().getString(R.string.msg_send_begin));
					
					JSONObject report_txt = null;
					if(jObject.has("report_txt")) report_txt = jObject.getJSONObject("report_txt");
					
					JSONObject data = new JSONObject(report_txt.getString("data"));
					JSONObject value = new JSONObject(data.getString("ParamsJsonString"));
					// The report id comes from the inner params document; it is needed to bind
					// each uploaded file to the existing report.
					String _id = value.getString("id");
					
					//上传附件并绑定到周日报
					int i = 1;
					JSONObject rName = new JSONObject();
					while(jObject.has("pic"+i)){
						JSONObject paramsInfo = jObject.getJSONObject("pic"+i);
						
						AttachmentEntity uploadInfo = uploadAttachment(paramsInfo,c,0);
						if(uploadInfo!=null && uploadInfo.getState() == 200){
							rName.put(uploadInfo.getUrl(), uploadInfo.getUrl());
							String pathName = paramsInfo.getString("uri");
							// The bound file name is the last path segment of the uri with no
							// extension added, unlike the ".jpg" suffix in the task-image branch.
							pathName = pathName.substring(pathName.lastIndexOf("/")+1);
							// Each successful upload is bound to the report at once. A failed
							// binding throws and aborts the whole message, so a retry uploads and
							// binds every picture again, including ones already bound.
							CommonResult<List<KankanAttachEntity>> serverFileInfo = ReportApi.submitFile(_id, pathName +","+ uploadInfo.getUrl(), uploadInfo.getSize());
							if(serverFileInfo.isResult() && serverFileInfo.getEntity() != null && serverFileInfo.getEntity().size() != 0){
								LogManager.logInfo("附件绑定成功!");
							}else{
								throw new RuntimeException("附件绑定失败!");
							}
							
						}
						i++;
					}
					
					// The params are serialized unchanged; this exact string is both signed and
					// sent, so the two must stay identical.
					String ParamsJsonString = value.toString();
					
					String proj_key = "YOUR_PROJECT_KEY";
					WebApiClient<String> client = new WebApiClient<String>(
							HttpMethod.POST,
							DataFormat.JSON,
							EncodingType.UTF_8,
							ApiModule.Report,
							ApiAction.EditReport,
							ApiVersion.V1) {
					};
					
					// The edit ticket hashes project key + session id + session account + params +
					// a constant suffix. The ordering and inputs differ from the addReport Ticket
					// above, so the two cannot be swapped.
					String t = Md5Utils.md5Hex(proj_key + MyApplication.getInstance().getSessionId()+MyApplication.getInstance().getSessionAccount()+ ParamsJsonString + "YOUR_TICKET_SALT");
						
					// Arguments are passed as project key, session id, ticket, account and params,
					// which is a different order from the one used in the hash.
					ResultWebapi<String> returnValue =	client.execute(proj_key, MyApplication.getInstance().getSessionId(), t, MyApplication.getInstance().getSessionAccount(), ParamsJsonString.toString());
					
					
					// Only a true result counts as success; otherwise the throw sends the message
					// to the retry or failure path.
					if(returnValue.isResult()){
						
						LogManager.logInfo("修改周日报成功!");
						NotifyHelper.showNotificationWithText(6, false, false, false,MyApplication.getInstance().getString(R.string.msg_edit_report_success));
						NotifyHelper.sendCommonBroadcastWithData("typeMessageQueueSended", message);
						
					}else{
						throw new RuntimeException();
					}
					
				}else if(type.equals("report_edit")){
					
					//修改周日报
					NotifyHelper.showNotificationWithText(7, false, false, false,MyApplication.getInstance().getString(R.string.msg_send_begin));
					
					JSONObject report_txt = null;
					if(jObject.has("report_txt")) report_txt = jObject.getJSONObject("report_txt");
					
					JSONObject data = new JSONObject(report_txt.getString("data"));
					JSONObject value = new JSONObject(data.getString("ParamsJsonString"));
					
					String ParamsJsonString = value.toString();
					
					String proj_key = "YOUR_PROJECT_KEY";
					WebApiClient<String> client = new WebApiClient<String>(
							HttpMethod.POST,
							DataFormat.JSON,
							EncodingType.UTF_8,
							ApiModule.Report,
							ApiAction.EditReport,
							ApiVersion.V1) {
					};
					
					String t = Md5Utils.md5Hex(proj_key + MyApplication.getInstance().getSessionId()+MyApplication.getInstance().getSessionAccount()+ ParamsJsonString + "YOUR_TICKET_SALT");
					
					ResultWebapi<String> returnValue =	client.execute(proj_key, MyApplication.getInstance().getSessionId(), t, MyApplication.getInstance().getSessionAccount(), ParamsJsonString.toString());
					
					if(returnValue.isResult()){
						
						LogManager.logInfo("修改周日报成功!");
						NotifyHelper.showNotificationWithText(8, false, false, false,MyApplication.getInstance().getString(R.string.msg_edit_report_success));
						NotifyHelper.sendCommonBroadcastWithData("typeMessageQueueSended", message);
						
					}else{
						throw new RuntimeException();
					}
					
				}
				
			}
			
		} catch (Exception e) {
			// Every failure in any branch, including JSON parsing and deliberate throws,
			// increments the send count before the decision below.
			message.addSendTime();
			if(message.getSendTime() < 1){
				// The message is handed back to the application's send entry point for another
				// attempt only while the count stays below 1. The guard at the top of this method
				// rejects counts of 1 or more, so the count bounds how many attempts are made.
				MyApplication.getInstance().sendMessage(c, message);
			}else{
				// Once no further attempt is made, the user sees a failure ticker under id 3,
				// posted and cancelled at once like the other notices; no broadcast is sent from
				// here.
				Intent failIntent = new Intent(c, MessageSender.class); 
		    	PendingIntent failPendingIntent = PendingIntent.getActivity(c, 0, failIntent, PendingIntent.FLAG_IMMUTABLE);
				
				Notification notification;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
		    		notification = new Notification.Builder(c)
		            .setSmallIcon(R.drawable.ic_launcher)
		            .setContentText("")
		            .setContentTitle("")
		            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_fail))
		            .setContentIntent(failPendingIntent).build();
		    	}else{
		    		notification = new Notification.Builder(c)
		            .setSmallIcon(R.drawable.ic_launcher)
		            .setContentText("")
		            .setContentTitle("")
		            .setTicker("   "+MyApplication.getInstance().getString(R.string.msg_send_fail))
		            .setContentIntent(failPendingIntent).getNotification();
		    	}
		    	
		    	notification.defaults =Notification.DEFAULT_SOUND;  
		    	notification.audioStreamType= Notification.STREAM_DEFAULT;
		    	NotificationManager notificationManager = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);  
		    	notificationManager.notify(3, notification);
				notificationManager.cancel(3);
			}
		}
		
	}
}
