/*
 * Manages attachments as a strip of image tiles and a vertical list of files. imageAttach drives
 * the strip, and while editable its last entry is an add tile; imageVOs holds the matching upload
 * descriptors. Tapping the add tile registers this view as the activity's result listener and
 * opens PhotoDialog. The handler's 3 and 4 cases start the album or camera activity with request
 * code 20, and onActivityResult inserts the returned pictures before the add tile. Tapping an
 * image or a file's delete icon remembers its index and opens a confirmation dialog; the handler's
 * 601 case removes that entry. The getters leave the add tile out.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.common.constant.ImageOptions.CornerRadius;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.imgcache.CameraImageActivity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.ActivityResultListener;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.newmobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class MyAttchView extends RelativeLayout implements ActivityResultListener{

	/**
	 * Marks images given to the second constructor: refreshImages loads them by URL and
	 * getImageVO_Upload filters them out.
	 */
	private final String networkFileType = "file_type_network"; // 网络图片文件

	private Context context;
	private CommonBaseActivity activity;//通用的Activity

    private List<FilesEntity> allAttach;//所有附件
    private List<FilesEntity> files;//文件附件
    private List<FilesEntity> imageAttach;//图片附件
    /**
     * Kept in step with imageAttach so that entry i describes image i; the add tile at the end of
     * imageAttach has no descriptor here.
     */
    private List<CommonPicUploadVO> imageVOs;//图片附件

    private View line1;//上部分割线
    private View line2;//下部分割线
    private NoopClickListener noopListener;
    private LinearLayout imageContainer;//图片显示的容器，使用线性布局显示照片
    private LinearLayout fileContainer;//文件显示的容器，文件显示单独采用垂直布局显示
    /**
     * Limit on image tiles, not counting the add tile.
     */
    private int maxCount;//最大文件个数
    private LayoutInflater inflater;
	/**
	 * imageIndex, fileIndex and isImageDelete record which entry a delete dialog was opened for;
	 * the handler reads them on message 601.
	 */
	private int imageIndex;
	private int fileIndex;
	private boolean isImageDelete = false;
	private boolean readOnly = false;

    public MyAttchView(Context context,CommonBaseActivity activity,int maxCount) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.maxCount = maxCount;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.myattchview, this);

        //初始化各个视图
        initViews();
    }

    //使用已有的网络图片初始化
    public MyAttchView(Context context,CommonBaseActivity activity,int maxCount,List<FilesEntity> imageAttach) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.maxCount = maxCount;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.myattchview, this);
    	//初始化各个视图
        line1 = this.findViewById(R.id.view_line1);
        line2 = this.findViewById(R.id.view_line2);
        noopListener = new NoopClickListener();
        imageContainer = (LinearLayout)this.findViewById(R.id.ll_image);
        fileContainer = (LinearLayout)this.findViewById(R.id.ll_file);

        allAttach = new ArrayList<FilesEntity>();
        files = new ArrayList<FilesEntity>();
        imageVOs = new ArrayList<CommonPicUploadVO>();

        if(imageAttach!=null){

        	// The caller's list is used directly, so the retyping here and the add tile appended
        	// below also change it. Each entry gets a descriptor of the network type, keeping
        	// indexes aligned for removeImage.
        	this.imageAttach=imageAttach;
        	for(int i=0;i<this.imageAttach.size();i++){
        		this.imageAttach.get(i).setFileType(networkFileType);
        		CommonPicUploadVO vo = new CommonPicUploadVO();
        		vo.setFileType(networkFileType);
        		imageVOs.add(vo);
        	}
        }
        else{
        	  this.imageAttach = new ArrayList<FilesEntity>();
        }

        addAddButton();
        hideDividers();
    }

    /**
     * Removes the same position from both lists; an out-of-range index removes nothing but still
     * redraws.
     */
    private void removeImage(int imageIndex2) {
		if (this.imageAttach.size() > imageIndex2 && this.imageVOs.size() > imageIndex2) {
			this.imageAttach.remove(imageIndex2);
			this.imageVOs.remove(imageIndex2);
		}
		refreshImages();
	}

    /**
     * Starts over with no attachments (only the add tile).
     */
    public void init() {
        initViews();
    }

	/**
     * 初始化各个视图
     */
    private void initViews(){
    	// Assigns new empty lists, so lists handed out earlier by getImageVO no longer track this
    	// view.
    	line1 = this.findViewById(R.id.view_line1);
        line2 = this.findViewById(R.id.view_line2);
        noopListener = new NoopClickListener();
        imageContainer = (LinearLayout)this.findViewById(R.id.ll_image);
        fileContainer = (LinearLayout)this.findViewById(R.id.ll_file);

        allAttach = new ArrayList<FilesEntity>();
        files = new ArrayList<FilesEntity>();
        imageAttach = new ArrayList<FilesEntity>();
        imageVOs = new ArrayList<CommonPicUploadVO>();

        addAddButton();
    }

    //删除文件操作
    private void removeFile(int index) {
        // The index is the position captured when the delete dialog was opened.
        files.remove(index);
        refreshFiles();
    }

    //给图片匹配添加按钮
    private void addAddButton() {
    	// Appends the add tile after all existing entries when not read-only; the getters and
    	// onActivityResult treat the last entry as that tile.
    	if(!readOnly){
    		FilesEntity entity = new FilesEntity();
	        entity.setFileType("file_type_add");//此为添加按钮，特殊处理
	        imageAttach.add(entity);
    	}
        refreshImages();
    }

    //刷新图片
    private void refreshImages() {
            // Rebuilds the strip from scratch, with one inflated tile per entry in list order.
            if (imageAttach != null && imageAttach.size() > 0) {
            	imageContainer.removeAllViews();
	            for(int i=0;i<imageAttach.size();i++){
	            		FilesEntity fileEntity = imageAttach.get(i);
		            View v = inflater.inflate(R.layout.report_attch_item, null);
		            ImageView iv =  (ImageView) v.findViewById(R.id.attach_icon1);
		            ImageView iv_close =  (ImageView) v.findViewById(R.id.iv_close1);
		            // The add tile has no close icon. Registering this view before opening the
		            // dialog makes the activity send its results to onActivityResult.
		            if(fileEntity.getFileType().equals("file_type_add")){
		            	iv_close.setVisibility(View.GONE);
		            	iv.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.community_add_icon));
		            	iv.setOnClickListener(new View.OnClickListener() {
		         			@Override
		         			public void onClick(View v) {
		         				activity.setListener(MyAttchView.this);
		         				showAttachSourceDialog();
		         			}
		         		});
		            }else{
		            	if(!readOnly){
		            		iv_close.setVisibility(View.VISIBLE);
		            	}else{
		            		iv_close.setVisibility(View.GONE);
		            	}
		            	// Network images load an 80 dp thumbnail by URL; local ones are decoded
		            	// from the file path, scaled to 256 by 256.
		            	if(networkFileType.equals(fileEntity.getFileType())){
		            		int loadImgSize = MyApplication.getInstance().dpToPx(80.0F);
		            		ImageManager.displaySizedImage(iv,
		            				MyApplication.getInstance().buildThumbnailUrl(fileEntity.getFilePath(), 80),
	                            loadImgSize, loadImgSize, CornerRadius.ROUND_SQUARE);
		            	}else{
		            		iv.setImageBitmap(BitmapUtil.decodeFileScaled(
		            				fileEntity.getFilePath(), 256, 256));
		            	}

		            	// A final copy lets each listener keep its own index; that index holds
		            	// only until the list changes, which is why every change redraws.
		            	final int position  = i;

		            	v.setOnClickListener(new OnClickListener() {
		         			@Override
		         			public void onClick(View v) {
		         				isImageDelete = true;
		         				imageIndex = position;
		         				HandlerDialog hd = new HandlerDialog(activity, handler);
		         				hd.setMessage("你确定要删除该附件吗?");
		         				hd.show();
		         			}
		         		});
		            }
		            imageContainer.addView(v);
	            }
            }
    }

    /**
     * Handles dialog choices: 3 opens the album picker and 4 the camera, both with request code
     * 20, and 601 deletes the entry recorded when the dialog opened.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:// 从本地相册取图片
				LogManager.logWarn("从本地相册取图片");
				Intent i = new Intent(activity, MainImageActivity.class);
				// Remaining slots are maxCount minus the image count, with the add tile excluded.
				// With maxCount 9 and 3 images plus the tile, the size is 4 and the result is 9 -
				// 3 = 6.
				i.putExtra("imagenum", maxCount - (imageAttach.size()-1) );
				activity.startActivityForResult(i, 20);
				break;
			case 4:// 调用系统的拍照功能
				LogManager.logWarn("调用系统的拍照功能.");
				Intent intent = new Intent(activity, CameraImageActivity.class);
				activity.startActivityForResult(intent, 20);
				break;
			case 601:// 删除附件
				if (isImageDelete) {
					removeImage(imageIndex);
				} else {
					removeFile(fileIndex);
				}

				break;
			default:
				break;
			}
		}
	};

    private void refreshFiles() {
    	// With no files the container is only hidden and its old rows stay attached.
    	if (files != null && files.size() > 0) {
            fileContainer.removeAllViews();
            for (int i = 0 ; i < files.size(); ++i) {
                FilesEntity fileEntity = files.get(i);
                final int position = i;
                View v = null;
                // Editable rows get a delete icon that opens the confirmation dialog; read-only
                // rows use a layout without one.
                if(!readOnly){
                	v = inflater.inflate(R.layout.report_attch_file_delete, null);
                	ImageView iv_delete = (ImageView)v.findViewById(R.id.iv_delete);
            		iv_delete.setOnClickListener(new OnClickListener() {

            			@Override
            			public void onClick(View v) {
            				isImageDelete = false;
            				fileIndex = position;
            				HandlerDialog hd = new HandlerDialog(activity, handler);
            				hd.setMessage("你确定要删除该附件吗?");
            				hd.show();
            			}
            		});
                }else{
                	v = inflater.inflate(R.layout.report_attch_nopic_item, null);
                }
                TextView filetType = (TextView)v.findViewById(R.id.filetype);
                TextView fileName = (TextView)v.findViewById(R.id.attch_name);
                TextView fileSize = (TextView)v.findViewById(R.id.filesize);
                TextView filetime = (TextView)v.findViewById(R.id.filetime);

				String fileExtention = "";
				// The extension is the text after the last dot, so "report.final.pdf" gives "pdf";
				// a name with no dot is used whole.
				if (fileEntity.getFileName()!=null && fileEntity.getFileName().indexOf(".")>=0) {
					fileExtention = fileEntity.getFileName().substring(fileEntity.getFileName().lastIndexOf(".") + 1, fileEntity.getFileName().length());
				} else {
					fileExtention = fileEntity.getFileName();
				}
				// Only the five known kinds show their extension label; anything else shows the
				// unknown-file text.
				FileKind fileType = AttachmentUtil.getFileType(fileExtention);
				if (FileKind.TYPE_EXCEL.equals(fileType)) {
					filetType.setText(FileKind.TYPE_EXCEL.getExtension());
				} else if (FileKind.TYPE_PDF.equals(fileType)) {
					filetType.setText(FileKind.TYPE_PDF.getExtension());
				} else if (FileKind.TYPE_PPT.equals(fileType)) {
					filetType.setText(FileKind.TYPE_PPT.getExtension());
				} else if (FileKind.TYPE_TXT.equals(fileType)) {
					filetType.setText(FileKind.TYPE_TXT.getExtension());
				} else if (FileKind.TYPE_WORD.equals(fileType)) {
					filetType.setText(FileKind.TYPE_WORD.getExtension());
				} else {
					filetType.setText("未知文件");
				}
                fileName.setText(fileEntity.getFileName());
                long kb = fileEntity.getLength();
				// Up to 1024*1024 the length is divided by 1024 and shown with "KB". Above that it
				// is divided by 1024*1024 and truncated, e.g. 3500000 gives "3M".
				if(kb>1024*1024){ //大于1M
					long mb = kb/1024/1024;
					fileSize.setText(mb+"M");
				}
				else{
					fileSize.setText(kb/1024+"KB");
				}

                String filectime = fileEntity.getCreateTime();
				// The creation time is parsed as yyyy-MM-dd HH:mm:ss and shown without seconds.
				filetime.setText(DateUtil.formatDate(DateUtil.parseDate(filectime,"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm"));

                fileContainer.addView(v);
            }
            fileContainer.setVisibility(View.VISIBLE);
        }else{
        	fileContainer.setVisibility(View.GONE);
        }
    }

    //若满足最多附件数量则继续加入，否则弹出提示
    private void showAttachSourceDialog() {
        // The size includes the add tile, so adding is allowed while the image count is below
        // maxCount. With maxCount 9 and 9 images the size is 10, so the limit toast is shown.
        if ((imageAttach.size()) < maxCount + 1) {
            PhotoDialog pd = new PhotoDialog(activity, handler,
                    files.size(), activity);
            pd.show();
        } else {
            MyApplication.getInstance().showLongToast(this.getResources().getString(R.string.report_add_mostattch));
        }
    }

    //隐藏分割线，需要手动显示
    public void hideDividers() {
        if (line1 != null && line2 != null) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Both picker and camera return a serializable list of descriptors under "imagepath".
    	if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
            	// The add tile is removed first so new images land before it and it can be
            	// re-added last.
            	imageAttach.remove(imageAttach.size()-1);//删除添加按钮
                ArrayList<CommonPicUploadVO> list = (ArrayList<CommonPicUploadVO>) data
                        .getSerializableExtra("imagepath");
                if (list != null && list.size() > 0) {
                    for (int i = 0; i <  list.size(); i++) {
                    	FilesEntity fileEntity = new FilesEntity();
                    	String filePath = list.get(i).getPath();
	                    	// Entries without a path are skipped and get no descriptor, so both
	                    	// lists stay aligned. The picture is copied into the picture media
	                    	// directory, but the entity keeps the original path; one random UUID
	                    	// serves as both name and ID.
	                    	if(filePath!=null){
	                        	String fileDir = FileUtil.getMediaDir(FileKind.TYPE_PIC); // 得到文件夹路径
	                    		File fileDirectory = new File(fileDir); // 文件夹
	                    		if (!fileDirectory.exists()) {
	                    			fileDirectory.mkdirs();
	                    		}
	                    		String fileName = UUID.randomUUID().toString();
	                    		AttachmentUtil.copyFile(filePath, fileDir);

	                    		fileEntity.setFilePath(filePath);
	                    		fileEntity.setFileType("file_type_pic");
	                    		fileEntity.setFileName(fileName);
	                    		fileEntity.setID(fileName);
	                    		imageAttach.add(fileEntity);
	                    		imageVOs.add(list.get(i));
	                    	}
                    }
                }
            	// The tile is re-added and the strip redrawn even when nothing was picked.
            	final FilesEntity entity = new FilesEntity();
            	entity.setFileType("file_type_add");//此为添加按钮是特殊处理
            	imageAttach.add(entity);
                refreshImages();
            }
        } else if (requestCode == 21) {
            if (resultCode == Activity.RESULT_OK) {
            	// Only the first returned picture is used for request 21.
            	ArrayList<CommonPicUploadVO> list = (ArrayList<CommonPicUploadVO>) data
                        .getSerializableExtra("imagepath");
            	imageAttach.remove(imageAttach.size()-1);//删除添加按钮
            	if(list!=null && list.size() > 0){
            		CommonPicUploadVO vo = list.get(0);
                	FilesEntity entity = new FilesEntity();
                    File fileTemp = new File(vo.getPath());//得到文件目录
                    //复制拍摄图片到本地
            		String fileDir = FileUtil.getMediaDir(FileKind.TYPE_PIC); // 得到文件夹路径
            		AttachmentUtil.copyFile(fileTemp.getAbsolutePath(), fileDir);
            		String fileName = UUID.randomUUID().toString();
                	entity.setFileType("file_type_pic");
                	entity.setFileName(fileName);
                	entity.setFilePath(fileDir);

                	entity.setFileName("uuid");
                	imageAttach.add(entity);
                	imageVOs.add(vo);
            	}
            	final FilesEntity entity = new FilesEntity();
            	entity.setFileType("file_type_add");//此为添加按钮是特殊处理
            	imageAttach.add(entity);
                refreshImages();
            }
        }
    }

    public List<FilesEntity> getAllAttch() {
    	return allAttach;
    }
    //获取所有文件附件
    public List<FilesEntity> getFileAttch() {
    	// Returns a new list on each call: images first in strip order, then files.
    	List<FilesEntity> attachs = new LinkedList<FilesEntity>();
    	// The last entry, the add tile, is left out; imageAttach itself keeps it.
    	for (int i = 0; i < imageAttach.size()-1; ++i) {
    		attachs.add(imageAttach.get(i));
    	}
    	for (int i = 0; i <  files.size(); ++i) {
    		attachs.add(files.get(i));
    	}
    	return attachs;
    }

    //获取所有图片附件
    public List<FilesEntity> getImageAttch() {
    	// A copy without the last entry, the add tile; imageAttach itself keeps it.
    	return new ArrayList<FilesEntity>(imageAttach.subList(0, imageAttach.size()-1));
    }

    public List<FilesEntity> getImageAttch_Network() {
    	// The add tile is not a network image, so the filter below leaves it out.
    	List<FilesEntity> result = new ArrayList<FilesEntity>();
    	for(FilesEntity vo:imageAttach){
    		if(networkFileType.equals(vo.getFileType()))
    			result.add(vo);
    	}
    	return result;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CommonPicUploadVO> getImageVO() {
    	return imageVOs;

    }
    public List<CommonPicUploadVO> getImageVO_Upload() {
    	// Keeps only descriptors not of the network type, in strip order.
    	List<CommonPicUploadVO> result = new ArrayList<CommonPicUploadVO>();

    	if(imageVOs!=null && imageVOs.size()>0){
    		for(CommonPicUploadVO vo:imageVOs){
    			if(!networkFileType.equals(vo.getFileType()))
    				result.add(vo);
    		}
    	}
    	return result;
    }


    private class NoopClickListener implements View.OnClickListener {
    	@Override
        public void onClick(View v) {
            // do nothing
        }
    }
}
