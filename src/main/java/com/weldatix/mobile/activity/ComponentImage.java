/*
 * Shows one image full screen with zoom-in, zoom-out and back buttons. onCreate reads the image
 * address and an optional local path from the intent and gets a bitmap on the UI thread where it
 * can. Otherwise it starts a background download that posts its result back to the UI thread. The
 * two zoom buttons share the scale field and move it in fixed steps between 1.0 and the view's
 * maximum scale. onDestroy releases the view and clears the field, and the download callback
 * checks that field before touching it.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.view.MutilTouchImageView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @Description: 查看原图的页面
 *               1、根据传入的图片地址或本地路径加载图片
 *               2、优先从缓存中读取，读取失败时再次加载，仍失败则显示默认图片
 *               3、button
 *               3.1 放大图片 按钮
 *               3.2 缩小图片
 *               3.3 返回
 */
public class ComponentImage extends CommonBaseActivity{
	//缩放控制变量
	private float scale = 1.0f;//默认缩放比例100%
	/**
	 * Amount added or removed per button press; from 1.0, two presses of zoom in reach 1.8.
	 */
	private float scaleStep = 0.4f;
	//三个按钮：放大、缩小、返回
	private Button zoomInButton;//放大
	private Button zoomOutButton;//缩小
	private Button backButton;//返回
	//图片显示view：包括双击、单击、捏合放大
	private MutilTouchImageView imageView;
	@Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.new_image_view);
        
        Intent intent = this.getIntent();
        // Either extra may be absent; a blank path selects the imgUrl route below, and imgUrl is
        // also the cache key and the download source.
        String imgUrl = intent.getStringExtra("url");
        String localFilePath = intent.getStringExtra("path");
        
        imageView = (MutilTouchImageView)this.findViewById(R.id.newImage);
        zoomInButton = (Button)this.findViewById(R.id.bigger);
        zoomOutButton = (Button)this.findViewById(R.id.smaller);
        backButton = (Button)this.findViewById(R.id.returnBtn);
        
        // Lookup order: the cache first, then the local file when a path is given or the original
        // from imgUrl when it is not, then a fresh download, and last the no-data icon. Each step
        // runs only if the one before yielded null. The download runs on a thread of its own, not
        // on the UI thread, and its bitmap (or the icon) is shown once it has arrived.
        Bitmap bitmap = ImageManager.getCachedBitmap(imgUrl);
        if (bitmap == null){
            try {
            	if (StringUtil.isBlank(localFilePath)) {
            	    bitmap = ImageManager.loadOriginalBitmap(imgUrl);
            	}else {
            	    bitmap = BitmapUtil.decodeFile(localFilePath);
            	}
            } catch (Exception e){
                // A failed load is only logged; bitmap stays null, so the download route below is
                // taken.
                LogManager.logVerbose(ComponentImage.class.getSimpleName(), e);
            }
            
            if (bitmap == null){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        try {
                            bitmap = ImageManager.downloadBitmap(imgUrl);
                        } catch (Exception e){
                            LogManager.logVerbose(ComponentImage.class.getSimpleName(), e);
                        }

                        if(bitmap == null) {
                            bitmap = BitmapUtil.decodeResource(MyApplication.getInstance(), R.drawable.icon_nodata);
                        }
                        // Copied into a final local because the inner Runnable can only capture
                        // final variables.
                        final Bitmap downloaded = bitmap;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The field is null once onDestroy has run, so a download that
                                // finishes after the page closes is dropped.
                                if (imageView != null) {
                                    imageView.setImage(downloaded, true, true);
                                }
                            }
                        });
                    }
                }).start();
            }
        }
        // When the download thread was started, bitmap is still null here; the thread's later
        // setImage call replaces it.
        imageView.setImage(bitmap, true, true);
        
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ComponentImage.this.finish();
			}
		});
        
        zoomInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Example: with a maximum scale of 2.0, presses go 1.0, 1.4, 1.8, then 2.2 is
				// clamped to 2.0.
				scale  = scale + scaleStep;
				if (scale >= imageView.getMaxScale()) {
					scale = imageView.getMaxScale();
				}
				imageView.zoomTo(scale);
			}
		});
        
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clamped at 1.0, so the image never shrinks below its base size: from 1.4 one
				// press gives 1.0, and another gives 0.6, which is raised back to 1.0.
				scale  = scale - scaleStep;
				if (scale <= 1.0f) {
					scale = 1.0f;
				}
				imageView.zoomTo(scale);
			}
		});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(imageView != null) {
            imageView.release();
            imageView = null;
        }
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	// Ends the page under the same name that onResume starts, so each visit is recorded as one
    	// start and end pair.
    	MobclickAgent.onPageEnd("查看原图");
    	MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("查看原图");
    	MobclickAgent.onResume(this);
    }
}
