/*
 * Launches the system camera to write a photo into a newly generated file under the picture media
 * directory, shows that file in a zoomable preview, and returns its path to the caller. onCreate
 * builds the target file and starts the capture for a result. onActivityResult shows the preview
 * when the capture succeeds and closes the activity otherwise. The done button packs the path into
 * a one-element list of CommonPicUploadVO under the "imagepath" extra. imagePath and fileSize are
 * shared state: imagePath is saved across recreation so the camera is not relaunched, and
 * fileSize, set by computeFileSize, decides whether done returns anything.
 */
package com.weldatix.mobile.imgcache;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.view.MutilTouchImageView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class CameraImageActivity extends CommonBaseActivity {

	private Button doneButton;
	private CheckBox originalCheckBox;
	private TextView originalSizeView;
	private MutilTouchImageView imageView;
	private RelativeLayout backLayout;
	/**
	 * Byte length of the captured file. It stays 0 until computeFileSize runs, and is 0 again if
	 * reading fails; the done button returns a result only while it is positive.
	 */
	private long fileSize;
	private String sizeText;
	/**
	 * Passed to startActivityForResult, but onActivityResult compares against the literal 1, so
	 * both values must change together.
	 */
	private final int requestCode = 1;
	/**
	 * Absolute path of the capture target; empty until onCreate builds it or restores it from
	 * saved state.
	 */
	private String imagePath = "";
	
	private void initViews() {

		backLayout = (RelativeLayout) findViewById(R.id.rlyt_select_image_return);
		doneButton = (Button) findViewById(R.id.select_done);
		originalCheckBox = (CheckBox) findViewById(R.id.cbx_original);
		// The original-size checkbox and its label stay hidden until showCapturedImage has a size
		// to put in the label.
		originalCheckBox.setVisibility(View.GONE);
		originalSizeView = (TextView) findViewById(R.id.tv_originalsize);
		originalSizeView.setVisibility(View.GONE);

		imageView = (MutilTouchImageView) findViewById(R.id.newImage);

		originalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					AnimationHelper.pulseView(originalCheckBox);
				}
			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {

				// A size of zero means nothing was captured or the file is empty, so a toast is
				// shown and the activity stays open.
				if (fileSize > 0) {
					ArrayList<CommonPicUploadVO> uploadImages = new ArrayList<CommonPicUploadVO>();
					// The checkbox state is stored as sendOriginal on the upload entry, next to
					// the path.
					boolean isOriginal = originalCheckBox.isChecked();
					
					CommonPicUploadVO uploadVO = new CommonPicUploadVO();
					uploadVO.setPath(imagePath);
					uploadVO.setSendOriginal(isOriginal);
					
					uploadImages.add(uploadVO);

					Bundle bundle = new Bundle();
					// The receiver reads a serializable ArrayList under "imagepath"; here it holds
					// exactly one entry.
					bundle.putSerializable("imagepath", uploadImages);

					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);

					finish();
				}
				else {
					MyApplication.getInstance().showLongToast(getString(R.string.select_image_noselect));
				}
			}
		});
		
		
	}

	/**
	 * 显示拍摄的图片
	 */
	@SuppressWarnings("unchecked")
	private void showCapturedImage() {

        originalCheckBox.setVisibility(View.GONE);
        originalSizeView.setVisibility(View.GONE);

		// If the captured file cannot be decoded, the bundled no-data drawable is shown in its
		// place.
		Bitmap imgbitmap = BitmapUtil.decodeFile(imagePath);
		if (imgbitmap == null) {
			imgbitmap = BitmapUtil.decodeResource(appContext, R.drawable.icon_nodata);
		}

		imageView.setImage(imgbitmap, true, true);

        // This call also sets fileSize, which the done button checks. For example, a
        // 1,048,576-byte file makes done return a result, and the label shows the formatted size
        // inside "( )".
        String sizeText = computeFileSize();
		originalSizeView.setText(StringUtil.getStringRes(appContext, R.string.select_image_original) + "( " + sizeText + " )");

		// The checkbox and label are made visible only after the label text is set.
		originalCheckBox.setVisibility(View.VISIBLE);
		originalSizeView.setVisibility(View.VISIBLE);
	}

	private String computeFileSize() {
		try {
			// File.length returns 0 for a missing file rather than throwing, so if the camera
			// wrote nothing, fileSize stays 0.
			File file = new File(imagePath);
			fileSize = file.length();
		}
		catch (Exception e) {
			fileSize = 0;
		}

		sizeText = AttachmentUtil.formatFileSize(fileSize);

		return sizeText;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera request is handled here, and every code still reaches super. A cancelled
		// or failed capture closes the activity because there is nothing to preview.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				showCapturedImage();
			}
			else {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_image_from_camera);
		initViews();
		// After recreation, the saved path is reused and the camera is not started again. The
		// preview appears only if the file already holds bytes.
		if (savedInstanceState != null) {
			// Recreated: keep the path the camera was given instead of starting it again.
			imagePath = savedInstanceState.getString("imagePath", "");
			if (new File(imagePath).length() > 0) {
				showCapturedImage();
			}
			return;
		}
		try {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The media directory must exist before the camera app can write the new file into it.
			FileUtil.ensureDir(FileUtil.getMediaDir(FileTypes.FileKind.TYPE_PIC));
			File imageFile = new File(FileUtil.newPicOrAmrPath(FileTypes.FileKind.TYPE_PIC));
			imagePath = imageFile.getAbsolutePath();
			
			Uri uriForFile;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uriForFile = FileProvider.getUriForFile(this, "com.weldatix.newmobile.fileProvider", imageFile);
			}
			else {
				uriForFile = Uri.fromFile(imageFile);
			}

			takePictureIntent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
			// EXTRA_OUTPUT makes the camera write the full image to imagePath instead of returning
			// only a thumbnail in the result intent.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
			startActivityForResult(takePictureIntent, requestCode);
		}
		catch (Exception e) {
			// Any failure while preparing the file or launching the camera ends the activity after
			// this toast.
			MyApplication.getInstance().showLongToast("打开相机失败!");
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate find the same capture file when the activity is recreated while the camera
		// is in front.
		outState.putString("imagePath", imagePath);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageView != null) {
			// Lets the custom view free what it holds, then drops the reference so it is not used
			// after destroy.
			imageView.release();
			imageView = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics page end is paired with onPageStart in onResume, and is reported before
		// the session pause.
		MobclickAgent.onPageEnd("拍照");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("拍照");
		MobclickAgent.onResume(this);
	}

}
