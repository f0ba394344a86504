/*
 * Scans the device image store on a worker thread, groups JPEG and PNG paths and their sizes by
 * parent folder name, and shows one grid cell per folder. The thread fills mGruopMap and mSizeMap,
 * then posts loadMode so the handler builds folderList and the adapter on the main thread. Tapping
 * a folder starts ShowImageActivity with that folder's paths, sizes and the image limit. An OK
 * result from it is passed back unchanged to this activity's caller.
 */
package com.weldatix.mobile.imgcache;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weldatix.mobile.util.FileUtil;
import com.weldatix.newmobile.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainImageActivity extends Activity {

	private RelativeLayout returnLayout;

	private ImageFolderAdapter adapter; // 文件夹adapter
	/**
	 * Keys are bare folder names, so directories with the same name in different places share one
	 * entry. Each list here grows in step with its list in mSizeMap, so index i in both refers to
	 * the same image.
	 */
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	private HashMap<String, List<Integer>> mSizeMap = new HashMap<String, List<Integer>>();
	private List<ImageFolder> folderList = new ArrayList<ImageFolder>();
	private GridView gridView;
	private ProgressDialog progressDialog;
	/**
	 * Message code the scan thread sends to the handler when the scan is finished.
	 */
	private final int loadMode = 1;
	/**
	 * Request code used to recognise ShowImageActivity's result in onActivityResult.
	 */
	private final int requestCode = 10;
	/**
	 * Stays 0 when the caller passes no imagenum; ShowImageActivity turns 0 into 100.
	 */
	private int imageLimit = 0;

	/**
	 * 显示数据
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case loadMode:
				progressDialog.dismiss();
				// Runs on the main thread only after the scan thread has stopped writing the maps.
				folderList = buildFolderList(mGruopMap);
				adapter = new ImageFolderAdapter(MainImageActivity.this,
						folderList, gridView);
				gridView.setAdapter(adapter);
				break;
			}
		};
	};

	/**
	 * 组装分组界面GridView的数据源，因为我们扫描手机的时候将图片信息放在HashMap中 所以需要遍历HashMap将数据组装成List
	 * 
	 * @param mGruopMap
	 * @return
	 */
	private List<ImageFolder> buildFolderList(
			HashMap<String, List<String>> mGruopMap) {
		// Returns null for an empty map. Otherwise each folder's first path becomes its cover,
		// which is the newest image because the scan is sorted by DATE_MODIFIED descending.
		// value.get(0) cannot fail, since every list is created holding one path.
		List<ImageFolder> list = null;
		if (mGruopMap.size() == 0) {
			list = null;
		} else {
			list = new ArrayList<ImageFolder>();
			// Folder order follows HashMap iteration, and onItemClick indexes this same list by
			// grid position.
			for (Map.Entry<String, List<String>> entry : mGruopMap.entrySet()) {
				ImageFolder fm = new ImageFolder();
				String key = entry.getKey();
				List<String> value = entry.getValue();
				fm.setFolderName(key);
				fm.setImageCounts(value.size());
				fm.setTopImagePath(value.get(0));
				list.add(fm);
			}
		}
		return list;
	}

	/**
	 * 利用ContentProvider扫描手机中的图片，在子线程中完成图片的扫描，并按父文件夹分组
	 */
	private void loadImages() {
		if (!FileUtil.isSdCardMounted()) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Broadcasts a media-mounted intent for the base directory so the media index may
			// include recent files. Any failure is ignored and the scan runs on the current index.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + FileUtil.getBaseDir())));
		} catch (Exception e) {
		}
		progressDialog = ProgressDialog.show(this, null, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = MainImageActivity.this
						.getContentResolver();
				// Matches only image/jpeg and image/png rows, newest first.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED + " desc");
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					int size = mCursor.getInt(mCursor
							.getColumnIndex(MediaStore.Images.Media.SIZE));

					// 获取该图片的父路径名
					String parentName = new File(path).getParentFile().getName();

					// 根据父路径名将图片放入到mGruopMap中
					if (!mGruopMap.containsKey(parentName)) {
						List<String> chileList = new ArrayList<String>();
						List<Integer> sizeList = new ArrayList<Integer>();
						chileList.add(path);
						sizeList.add(size);
						mGruopMap.put(parentName, chileList);
						mSizeMap.put(parentName, sizeList);
					} else {
						mGruopMap.get(parentName).add(path);
						mSizeMap.get(parentName).add(size);
					}
				}
				mCursor.close();
				// 通知Handler扫描图片完成
				handler.sendEmptyMessage(loadMode);

			}
		}).start();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the folder screen is forwarded; anything else leaves this
		// screen open.
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			// Carries the list that ShowImageActivity stored under "imagepath" straight through to
			// this activity's caller.
			Serializable _back = data.getExtras().getSerializable("imagepath");
			Bundle bundle = new Bundle();
			bundle.putSerializable("imagepath", _back);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			this.finish();
			return;
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mains);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Bundle.getInt yields 0 when the key is absent.
			imageLimit=bundle.getInt("imagenum");
		}
		gridView = (GridView) findViewById(R.id.main_grid);

		returnLayout = (RelativeLayout) findViewById(R.id.rlyt_select_image_return);
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainImageActivity.this.finish();
			}
		});

		loadImages();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position indexes folderList, and the folder name then selects the path
				// and size lists.
				List<String> childList = mGruopMap.get(folderList.get(position)
						.getFolderName());
				List<Integer> sizeList = mSizeMap.get(folderList.get(position)
						.getFolderName());

				Intent intent = new Intent(MainImageActivity.this,
						ShowImageActivity.class);
				intent.putExtra("imagenum", imageLimit);
				// The cast holds because the scan creates every list as an ArrayList.
				intent.putStringArrayListExtra("data", (ArrayList<String>) childList);
				intent.putIntegerArrayListExtra("size",(ArrayList<Integer>)sizeList);
				startActivityForResult(intent, requestCode);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops a pending loadMode so the handler does not build an adapter for a destroyed
		// activity, and closes the dialog so its window is not left attached.
		handler.removeMessages(loadMode);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
