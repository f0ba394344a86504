/*
 * Shows one image full screen with pinch zoom through PhotoViewAttacher, and lets the user save it
 * with a long press. The arguments carry the image location and an isOriginal flag. With the flag
 * set, the image is loaded through ImageLoader.loadSelectedImage. Without it, ImageManager
 * displays the image and the loaded bitmap is kept in a field. A tap finishes the host activity. A
 * long press opens DownloadImageDialog with saveHandler, whose message 1 copies the source file or
 * re-encodes the kept bitmap into the assets directory.
 */
package com.weldatix.mobile.imgcache;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.ui.DownloadImageDialog;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.newmobile.R;

import java.io.File;
import java.util.Date;
import java.util.UUID;

public class ImageDetailFragment extends Fragment {

	private String imageUrl;
	private ImageView imageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher photoAttacher;
	private Bitmap bitmap;
	private boolean isOriginal;

	/**
	 * The handler is given to DownloadImageDialog. A message with what == 1 saves the image; any
	 * other value is ignored.
	 */
	private Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					UUID uuid = UUID.randomUUID();
					// A date plus a random UUID keeps names distinct even for several saves on one
					// day, giving for example original_<yyyy-MM-dd>_<uuid>.jpg appended to the
					// assets directory path.
					String saveName = FileUtil.getAssetsDir() + "original_" + DateUtil.formatDate(new Date(), "yyyy-MM-dd") + "_" + uuid + ".jpg";
					
					File assetsDir = new File(FileUtil.getAssetsDir());
					if (!assetsDir.exists()) {
						assetsDir.mkdirs();
					}
					
					// In original mode imageUrl is treated as a file path and copied as is.
					// Otherwise the bitmap stored by onLoadCompleted is written through
					// BitmapUtil.saveBitmap, with 100 passed as the last argument.
					if(isOriginal){//复制图片
						AttachmentUtil.copyFile(imageUrl, saveName);
					}else {
						BitmapUtil.saveBitmap(bitmap, saveName, 100);
					}
					
					MyApplication.getInstance().showLongToast("保存到: " + saveName);
					break;

				default:
					break;
			}
		}
	};

	public static ImageDetailFragment newInstance(String imageUrl, boolean isOrgin) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putBoolean("isOriginal", isOrgin);
		f.setArguments(args);

		return f;
	}

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public ImageDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments leave imageUrl null and isOriginal false.
		imageUrl = getArguments() != null ? getArguments().getString("url") : null;
		isOriginal = getArguments() != null && getArguments().getBoolean("isOriginal", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		imageView = (ImageView) v.findViewById(R.id.image);
		photoAttacher = new PhotoViewAttacher(imageView);
		photoAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				// A single tap closes the whole hosting activity, not just this page.
				getActivity().finish();
			}
		});

		photoAttacher.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Saving needs either a source file to copy (original mode) or a bitmap that has
				// already loaded. Until the ImageManager load completes, a long press does
				// nothing.
				if (bitmap != null || isOriginal) {
					DownloadImageDialog downloadDlg = new DownloadImageDialog(ImageDetailFragment.this.getActivity(), 0, getActivity().getWindowManager().getDefaultDisplay().getHeight(), saveHandler);
					downloadDlg.show();
				}

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isOriginal) {
			progressBar.setVisibility(View.VISIBLE);
			
			// A bitmap returned directly is handled just below, and the callback handles a later
			// delivery. Both paths set the image, hide the progress bar and call update on the
			// attacher.
			bitmap = ImageLoader.getInstance().loadSelectedImage(imageUrl, new ImageLoader.BitmapCallback() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, String imagePath) {

					if (bitmap != null && imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
					else {
						MyApplication.getInstance().showShortToast("加载图片失败!");
					}

					progressBar.setVisibility(View.GONE);
					// update must follow any change of drawable so the attacher's zoom matrix fits
					// the new image.
					photoAttacher.update();
				}
			});
			
			if (bitmap != null && imageView != null) {
				imageView.setImageBitmap(bitmap);
				progressBar.setVisibility(View.GONE);
				photoAttacher.update();
			}
		}
		else {
			// Displays through ImageManager with 1920 and 1920 as the size arguments and no corner
			// rounding. The listener drives the progress bar and keeps the bitmap for saving.
			ImageManager.displayImageWithListener(imageView, imageUrl, 1920, 1920, ImageOptions.CornerRadius.ROUND_NONE, new ImageManager.ImageLoadListener() {

				@Override
				public void onLoadStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadCompleted(String imageUri, View view, Bitmap bitmap) {
					// 保存Bitmap，供长按保存时使用
					ImageDetailFragment.this.bitmap = bitmap;

					progressBar.setVisibility(View.GONE);
					photoAttacher.update();
				}

				@Override
				public void onLoadFailed(String imageUri, View view) {
					// On failure the bitmap field is not set, so long-press saving stays disabled
					// for this page.
					MyApplication.getInstance().showLongToast(MyApplication.getInstance().getString(R.string.error_image_cant_show));
					progressBar.setVisibility(View.GONE);
				}
			}, -1, false);
		}
	}

}
