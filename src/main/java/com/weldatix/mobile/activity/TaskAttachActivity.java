/*
 * Shows the attached files of a task passed in through the launching intent, and lets the user add
 * photos to that task from the camera or the album. initViews reads the task, wires the buttons
 * and draws the list through refreshAttachments, which splits the files into image thumbnails and
 * document rows with type icons. The upload button opens a PhotoDialog bound to messageHandler,
 * whose cases 4 and 3 start the camera or the album picker. Their results reach onActivityResult,
 * which uploads the images on a worker thread and registers them through TaskApi.addFiles. It then
 * appends them to the task's file list and posts uploadDoneMsg so the UI thread redraws. Leaving
 * through the return layout, the return button or the back key returns the task, possibly
 * extended, as the "attachNum" extra with RESULT_OK.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.TaskApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.TaskEntiy;
import com.weldatix.mobile.imgcache.CameraImageActivity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.imgcache.ImagePagerActivity;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.util.FileTransferUtil;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.PhotoDialog;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The task object is the shared state here: the upload threads append to its file list,
 * refreshAttachments reads that list, and every exit path hands the task back to the caller.
 */
public class TaskAttachActivity extends CommonBaseActivity {
	
	//传递过来的对象
	private TaskEntiy taskEntity;
	/**
	 * Request codes that onActivityResult switches on to tell a camera result from an album
	 * result.
	 */
	private final int cameraRequestCode = 1; //照相请求码
	private final int albumRequestCode = 2;//相册选择图片
	
	/**
	 * Message codes for messageHandler, kept apart from 3 and 4, which the handler treats as the
	 * album and camera choices.
	 */
	private final int noImageMsg=11;//未取到图片
	private final int refreshMsg=12;//刷新页面
	private final int uploadDoneMsg = 13;//上传完毕
	private final int indexChangedMsg = 14;//变更index处理
	
	private LinearLayout picContainer;//显示附件的容器
	/**
	 * openImageGallery indexes this list with currentIndex to pick the image id sent to the older
	 * gallery.
	 */
	private List<FilesEntity> attachFiles;
	private List<FilesEntity> pendingFiles;
	private RelativeLayout attachRootLayout;
	private RelativeLayout returnLayout;
	private LinearLayout attachLayout;
	private LinearLayout noDataLayout;//无数据
	private Button returnButton;
	private Button submitButton;
	/**
	 * Expected as comma-separated lists that end in a comma, because openImageGallery drops the
	 * last character before using them.
	 */
	private String imageUrls = "" ;//图片集合
	private String imageSources = "" ;//原图集合
	private int  currentIndex = 0 ;//当前index
	/**
	 * Subtracted from 5 to give the album picker its limit, so with 0 uploaded the picker is
	 * passed 5.
	 */
	private int uploadedCount = 0 ; //已经上传附件数量
	
	/**
	 * Must run after setContentView, because every lookup resolves views in task_attach. Without
	 * the taskDetail extra it shows a toast and finishes without wiring any button.
	 */
	private void initViews(){
		returnLayout = (RelativeLayout)findViewById(R.id.rl_return);
		noDataLayout = (LinearLayout)findViewById(R.id.ll_nodata);
		attachFiles = new ArrayList<FilesEntity>();
		pendingFiles = new ArrayList<FilesEntity>() ;
		attachRootLayout = (RelativeLayout) findViewById(R.id.rlyt_task_attch);
		picContainer = (LinearLayout) findViewById(R.id.task_attch_pic);
		//附件列
		attachLayout = (LinearLayout) findViewById(R.id.llyt_task_attach);
		Intent intent = getIntent();
		if(intent.hasExtra("taskDetail")){
			taskEntity = (TaskEntiy) intent.getSerializableExtra("taskDetail");
			//无数据处理
			if(taskEntity ==null|| taskEntity.getFiles()==null || taskEntity.getFiles().size() == 0){
				noDataLayout.setVisibility(View.VISIBLE);
			}
			//结束按钮处理
			returnLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					// The return layout, the return button and onKeyDown all build the same
					// result, so the caller sees identical data whichever exit is used.
					intent.putExtra("attachNum",taskEntity);
					// The caller gets the task with any added files.
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			//返回按钮处理
			returnButton = (Button) findViewById(R.id.btn_return);
			returnButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					intent.putExtra("attachNum",taskEntity);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			//上传按钮处理
			submitButton = (Button) findViewById(R.id.btn_submit);
			submitButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//编辑图片菜单
					new PhotoDialog(TaskAttachActivity.this,messageHandler,0,TaskAttachActivity.this).show();
				}
			});
			//显示附件
			refreshAttachments();

		}else{
			MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.subtasks_data_loading_fail));
			finish();
		}
	}
	/**进入画廊*/
	private void openImageGallery(){
		//图片集合
		String imgUrls = imageUrls ;
		//原图集合
		String srcImgUrls = imageSources ;
		//当前点击的index
		String num = currentIndex+"" ;
		//返回的图片id
		String imgId = null ;
		// Gives the same result as attachFiles.get(currentIndex) when the index is in range, and
		// leaves imgId null when currentIndex is at or beyond the list size.
		for (int i = 0; i < attachFiles.size(); i++) {
			if(i == currentIndex){
				imgId = attachFiles.get(i).getID() ;
				break ;
			}
		}
		// Strips the trailing comma, so "a,b," becomes "a,b", which the split below turns into two
		// entries.
		String imgString = imgUrls.substring(0, imgUrls.length()-1);
		String srcImgString = srcImgUrls.substring(0,srcImgUrls.length()-1);
		//新款图片画廊
		if(MyApplication.getInstance().getSdkVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			Intent intent = new Intent(this, ImagePagerActivity.class);
			//原图数组
			String[] picSrcUrls = srcImgString.split(",");
			intent.putExtra("image_urls", picSrcUrls);
			//当前选择的图片下标
			intent.putExtra("image_index", Integer.parseInt(num));
			startActivity(intent);
		} else{
			//老款图片画廊
			Intent intent = new Intent(this, ComponentGallery.class);
			Bundle bundle = new Bundle();
			//判断类型
			bundle.putString("type", "reportdetails");
			bundle.putString("reportDetails", imgId);
			bundle.putString("index", num);
			bundle.putString("imgs", imgString);
			bundle.putString("sources", srcImgString);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	//消息处理
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 4 : {
					LogManager.logVerbose("调用系统的拍照功能.");
					Intent intent = new Intent(TaskAttachActivity.this, CameraImageActivity.class);
					startActivityForResult(intent, cameraRequestCode);
				}break;
				case 3 : {
					LogManager.logVerbose("从本地相册取图片");
					Intent intent = new Intent(
							TaskAttachActivity.this,
							MainImageActivity.class);
					// Example: with uploadedCount 2 the picker receives 3.
					int maxNum = 5 - uploadedCount;//最多上传图片
					intent.putExtra("imagenum",maxNum);
					startActivityForResult(intent, albumRequestCode);
				}break;
				case noImageMsg:
					MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.subtasks_img_notfound)) ;
					break;
				case refreshMsg: {
					refreshAttachments();
				} break;
				// Both refreshMsg and uploadDoneMsg rebuild the whole list from taskEntity.
				case uploadDoneMsg:
					refreshAttachments();
					break ;
				case indexChangedMsg:
					// The sender must put an Integer index in msg.obj, or the cast fails.
					currentIndex = (Integer)msg.obj ;
					openImageGallery();
					break ;
				default:break;
			}
		}
	};
	/**
	 * 显示附件
	 */
	private void refreshAttachments(){
		picContainer.removeAllViews();
		//任务附件
		List<FilesEntity> files = taskEntity.getFiles();
		View fjView = layoutInflater.from(appContext).inflate(R.layout.fujian, null);
		picContainer.addView(fjView);
		TextView textTitle = (TextView)fjView.findViewById(R.id.text_t);
		textTitle.setVisibility(View.GONE);
		LinearLayout workflowDetailLayout = (LinearLayout)fjView.findViewById(R.id.llyt_workflow_detail_attach);
		ScrollViewCustom svcPicView = (ScrollViewCustom) fjView.findViewById(R.id.svc_workflow_detail_attach_pic);
		LinearLayout picAttachLayout = (LinearLayout)fjView.findViewById(R.id.llyt_workflow_detail_attach_pic);
		LinearLayout fileAttachLayout = (LinearLayout)fjView.findViewById(R.id.llyt_workflow_detail_attach_file);
		
		// With no files, the whole attachment block is hidden and the no-data panel is left as it
		// was.
		if(files != null && files.size() > 0){
			workflowDetailLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			picAttachLayout.removeAllViews();
			fileAttachLayout.removeAllViews();
			
			//构造图片URL和原图URL
			String tempImgUrls = "";
			String tempImgSrcUrls = "";
			List<FilesEntity> imageFiles = new ArrayList<FilesEntity>();
			for(int i = 0; i < files.size(); i++){
				final FilesEntity filesEntity = files.get(i);
				
				String extension = filesEntity.getExtension();
				// Strips one leading dot, so ".pdf" becomes "pdf" before the type lookup.
				if(extension != null&&extension.startsWith(".")){
					extension = extension.substring(1,extension.length());
				}
				
				// Images are only collected in this first pass, so by the time thumbnails are
				// built the URL lists already cover every image.
				if(FileKind.TYPE_PIC.equals(AttachmentUtil.getFileType(extension))){
					//图片路径
					tempImgUrls += (filesEntity.getFilePath() + ",");
					//解析后的图片地址
					tempImgSrcUrls += (MyApplication.getInstance().resolveUrl(filesEntity.getFilePath()) + ",");
					//加到imageFiles里
					imageFiles.add(filesEntity);
				}else{
					View attachView = layoutInflater.from(appContext).inflate(R.layout.common_attach_item, fileAttachLayout, false);
					ImageView iconImageView = (ImageView)attachView.findViewById(R.id.iv_icon);
					
					// Each non-image type gets its own icon; extensions matching none of these
					// types get the default icon.
					if(FileKind.TYPE_EXCEL.equals(AttachmentUtil.getFileType(extension))){
		    			iconImageView.setImageResource(R.drawable.community_xlsx);
		    			
		    		}else if(FileKind.TYPE_PDF.equals(AttachmentUtil.getFileType(extension))){
		    			iconImageView.setImageResource(R.drawable.community_pdf);
		    			
		    		}else if(FileKind.TYPE_PPT.equals(AttachmentUtil.getFileType(extension))){
		    			iconImageView.setImageResource(R.drawable.community_ppt);
		    			
		    		}else if(FileKind.TYPE_TXT.equals(AttachmentUtil.getFileType(extension))){
		    			iconImageView.setImageResource(R.drawable.community_txt);
		    			
		    		}else if(FileKind.TYPE_WORD.equals(AttachmentUtil.getFileType(extension))){
		    			iconImageView.setImageResource(R.drawable.community_doc);
		    			
		    		}else{
		    			iconImageView.setImageResource(R.drawable.community_default);
		    			
		    		}
					
					//设置文件名
					((TextView)attachView.findViewById(R.id.tv_title)).setText(filesEntity.getFileName());
					//设置格式化后的文件大小
					((TextView)attachView.findViewById(R.id.tv_size)).setText(AttachmentUtil.formatFileSize(filesEntity.getLength()));
					//添加点击事件
					attachView.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// Cache target is the type's cache folder, then the id plus the raw
							// extension; for id "abc" and extension ".pdf" the file name is
							// "abc.pdf".
							String filePath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(filesEntity.getExtension())) + "/" + filesEntity.getID() + filesEntity.getExtension();
							//附件路径和文件路径
							AttachmentUtil.openAttachment(filesEntity.getFilePath() , filePath , TaskAttachActivity.this);
							
						}
					});

					// Makes the document section visible when its first row is added.
					if(fileAttachLayout.getChildCount() <= 0){
						fileAttachLayout.setVisibility(View.VISIBLE);
					}
					fileAttachLayout.addView(attachView);
				}
			}
			
			// Here i counts images only, so index1 matches the entry's position in tempImgUrls and
			// tempImgSrcUrls.
			for(int i = 0; i < imageFiles.size(); i++){
				
				if(i == 0){
					// The thumbnail strip stays hidden unless at least one image exists.
					svcPicView.setVisibility(View.VISIBLE);
				}
				
				final FilesEntity fileImageEntity = imageFiles.get(i);
				
				String extension = fileImageEntity.getExtension();
				if(extension != null&&extension.startsWith(".")){
					extension = extension.substring(1,extension.length());
				}
				if(FileKind.TYPE_PIC.equals(AttachmentUtil.getFileType(extension))){
					
					View attachView = layoutInflater.from(appContext).inflate(R.layout.common_attach_item_pic, picAttachLayout, false);
					ImageView iconImageView = (ImageView)attachView.findViewById(R.id.attach_icon);
					//显示成方块缩略图
					String s = MyApplication.getInstance().buildThumbnailUrl(fileImageEntity.getFilePath(), 200);
					
					// The thumbnail URL is requested with 200 and shown in a 56dp square converted
					// to pixels.
					int iconSize = MyApplication.getInstance().dpToPx(56f);
					ImageManager.displaySizedImage(iconImageView,
							s, iconSize, iconSize, ImageOptions.CornerRadius.ROUND_SQUARE);
					
					final String index1 = i+"";
					final String tempImgUrlsTemp = tempImgUrls;
					final String tempImgSrcUrlsTemp = tempImgSrcUrls ;
					//点击图片可显示全屏
					attachView.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// A fresh random id is passed on every click.
							AttachmentUtil.openImageViewer(UUID.randomUUID().toString(), index1, tempImgUrlsTemp, tempImgSrcUrlsTemp, TaskAttachActivity.this);
						}
					});
					picAttachLayout.addView(attachView);
					
				}
				
			}	
		}else{			
			//没有附件
			workflowDetailLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case cameraRequestCode: {
				if(resultCode == Activity.RESULT_OK) {
					//拍摄的图片
					@SuppressWarnings("unchecked")
					final ArrayList<CommonPicUploadVO> imagePaths = (ArrayList<CommonPicUploadVO>) data.getSerializableExtra("imagepath");
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (imagePaths != null && imagePaths.size() > 0) {
								// Only the first returned path is used for a camera result.
								CommonPicUploadVO pathVO = imagePaths.get(0);
								try {
									String imagePath = pathVO.getPath();
									if (imagePath != null) {
										//上传文件
										AttachmentEntity entity = FileTransferUtil.uploadFile(MyApplication.getInstance(), imagePath, pathVO.isSendOriginal(), 0, null);
										//附件信息
										JSONObject jo = new JSONObject();
										// The id is created on the client, and the same value goes
										// into the JSON and the local FilesEntity so that both
										// describe the same file.
										String fileId = UUID.randomUUID().toString();
										FilesEntity f = new FilesEntity();
										f.setID(fileId);
										//添加附件ID
										jo.put("fileID", fileId);
										//文件路径
										File file = new File(imagePath);
										//文件大小
										jo.put("length", file.length());
										f.setLength(file.length());
										//设置文件路径
										jo.put("filePath", entity.getUrl());
										f.setFilePath(entity.getUrl());
										//文件名称
										String name = file.getName() + ".jpg";
										name = name.replace(".dat", "");
										jo.put("fileName", name);
										f.setFileName(name);
										//扩展名称
										jo.put("extension", "jpg");
										f.setExtension("jpg");
										JSONArray arr = new JSONArray();
										arr.put(jo);
										//增加附件
										if(TaskApi.addFiles(taskEntity.getID(), arr.toString()).isResult()){
											MyApplication.getInstance().showLongToast("上传图片成功!");
											//刷新附件
											if(taskEntity.getFiles()==null){
												taskEntity.setFiles(new ArrayList<FilesEntity>());
											}
											taskEntity.getFiles().add(f);
											// The list was changed on this worker thread; the
											// redraw itself is posted to the UI thread.
											messageHandler.sendEmptyMessage(uploadDoneMsg);
										}
									}
								}catch (Exception e){
									LogManager.logError("获取图片异常:  " + e);
									MyApplication.getInstance().showLongToast("上传图片失败!");
								}
							} else{
								// An empty camera result posts noImageMsg so the user gets the
								// not-found toast on the UI thread.
								messageHandler.sendEmptyMessage(noImageMsg) ;
							}
						}
					}).start();
				}
				break;
			}
			case albumRequestCode: {
				if(resultCode == Activity.RESULT_OK) {
					@SuppressWarnings("unchecked")
					final ArrayList<CommonPicUploadVO> imagePaths = (ArrayList<CommonPicUploadVO>) data.getSerializableExtra("imagepath");
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (imagePaths != null && imagePaths.size() > 0) {
								//添加并且上传图片
								//添加图片数组
								JSONArray arr = new JSONArray();
								List<FilesEntity> fileList = new ArrayList<FilesEntity>();
								for(int j = 0; j < imagePaths.size() ; j ++){
									CommonPicUploadVO pathVO = imagePaths.get(j);
									String imagePath = pathVO.getPath();
									//文件路径不为空
									if (imagePath != null) {
										try {
											//上传文件
											AttachmentEntity entity = FileTransferUtil.uploadFile(MyApplication.getInstance(), imagePath, pathVO.isSendOriginal(), 0, null);
											//附件信息
											JSONObject jo = new JSONObject();
											FilesEntity f = new FilesEntity();
											String fileId = UUID.randomUUID().toString();
											//添加附件ID
											jo.put("fileID", fileId);
											f.setID(fileId);
											//文件路径
											File file = new File(imagePath);
											//文件大小
											long length = file.length();
											jo.put("length", length);
											f.setLength(length);
											//图片路径
											jo.put("filePath", entity.getUrl());
											f.setFilePath(entity.getUrl());
											//文件名称
											String name = file.getName() + ".jpg";
											name = name.replace(".dat", "");
											jo.put("fileName", name);
											f.setFileName(name);
											//扩展名称
											jo.put("extension", "jpg");
											f.setExtension("jpg");
											arr.put(jo);
											fileList.add(f);
										}catch (Exception e){
											LogManager.logError("本地获取图片异常:  " + e);
											MyApplication.getInstance().showLongToast("上传图片失败!");
											// A failed image is skipped. The other images in
											// this batch are still passed to addFiles and
											// added to the list.
											continue;
										}
									}
								}
								//增加附件
								if(arr.length() > 0 && TaskApi.addFiles(taskEntity.getID(), arr.toString()).isResult()){
									MyApplication.getInstance().showLongToast("上传图片成功!");
									//刷新附件
									if(taskEntity.getFiles()==null){
										taskEntity.setFiles(new ArrayList<FilesEntity>());
									}
									// New files are appended in the order the picker returned
									// them.
									taskEntity.getFiles().addAll(fileList);
									messageHandler.sendEmptyMessage(uploadDoneMsg);
								}
							}
						}
					}).start();
				}
				break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.task_attach);
		initViews();
	}
	/**
	 * 返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first press is handled (repeat count 0); repeated key events from a held
			// key go to the default handling.
			Intent intent=new Intent();
			intent.putExtra("attachNum",taskEntity);
			setResult(Activity.RESULT_OK, intent);
			finish();
			return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page name here matches the one started in onResume, so each visit is recorded as a
		// paired start and end.
		MobclickAgent.onPageEnd("任务-附件列表");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart("任务-附件列表");
		MobclickAgent.onResume(this);
	}
}
