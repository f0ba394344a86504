/*
 * Lets the user pick a limited number of images, lists them with name, size and status, and
 * uploads them one at a time before registering each in a folder chosen on another screen. Picked
 * images come back through onActivityResult and become DocumentFileEntity rows in documentFiles,
 * and message 10013 then queues one task per file; the confirm button calls uploadNext, which
 * starts the first queued task whose id is not yet in uploadedIds. The progress listener finds
 * each file's row by its position in documentFiles. On success it posts 10014, whose worker thread
 * calls DocumentApi.addDocTree and then posts 10015 or 10016 to mark the row and move on.
 * uploadedIds and uploadAuth are static, so every instance of this screen shares them.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.DocumentApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.CommonImageInfo;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.DocumentFileEntity;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.newmobile.R;
import com.qiniu.e.b.c;
import com.qiniu.e.b_2;
import com.qiniu.e.c_2;
import com.qiniu.e.d_2;
import com.qiniu.e.e;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class EnterpriseDocumentUploadActivity_new extends CommonBaseActivity implements OnClickListener,
		ListDataAdapter.ItemViewProvider<DocumentFileEntity> {

	// Row views are matched to files by id; the id is set each time the row is rendered, so a
	// reused view takes the new file's id.
	class ViewHolder {
		TextView name, size, range, cancel;
		ImageView icon;
		String id;
		View lineView;
	}

	private RelativeLayout returnButton;
	private RelativeLayout addMenu;
	private TextView cancelAllButton, confirmButton;
	private RelativeLayout folderLayout;

	private MyListView uploadListView;
	private LayoutInflater inflater;
	// Filled by renderItem at each row's position and cleared before each data change; the progress
	// callbacks index it by the file's position in documentFiles, so both lists must keep the same
	// order.
	private List<ViewHolder> holders;

	private List<DocumentFileEntity> itemEntities;
	private List<DocumentFileEntity> documentFiles;
	private Map<String, Boolean> selectedMap;
	// Maps a file id to its remote key after a successful upload, or to an empty string after a
	// failure or cancel; handler case 10014 reads it through com.qiniu.d.a_2.a before storing the
	// file path.
	private Map<String, String> uploadPaths;
	// 上传成功回传的信息
	private CommonResult_new<String> uploadResult;
	// 已完成处理的文件id
	private static List<String> uploadedIds;
	private String pendingId = null;

	// Written under the write lock each time refreshToken runs.
	private static Date lastTokenTime;

	// Set by message 10012, which hides the add menu and makes 10013 queue nothing; reset in
	// initViews and when uploadNext finds every queued task done.
	private boolean limitReached = false;
	ListDataAdapter<DocumentFileEntity> listAdapter;
	// Comes from the folder picker (request 100); confirm refuses to upload while it is null.
	private DocumentFileEntity targetFolder;
	// Replaced in refreshToken under the write lock and read through getAuth under the read lock.
	private static com.qiniu.e.a.a_2 uploadAuth;
	private static ScheduledExecutorService scheduler;
	private static ReadWriteLock lock;

	// When null, getRecordDir places the record directory under external storage instead.
	public static String cacheRoot;

	private final int batchSize = 1;
	// Created with the activity, so it handles messages on the main thread; the worker thread
	// started in case 10014 reports back through it, so row views are changed there.
	Handler uploadHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 10012:
				limitReached = true;
				addMenu.setVisibility(View.GONE);
				break;
			// The task list is cleared and rebuilt with one task per listed file, including files
			// already done; uploadNext later skips those because their ids are in uploadedIds.
			case 10013:
				if (!limitReached) {
					uploadTasks.clear();
					int ts = documentFiles.size();
					for (int i = 0; i < ts; i++) {
						DocumentFileEntity item = documentFiles.get(i);
						startUpload(item);
					}
				}
				break;
			case 10014:
				// docItems ends up holding only the one file whose id matches, with its file path
				// taken from uploadPaths.
				final String docId = (String) message.obj;
				new Thread(new Runnable() {

					@Override
					public void run() {
						List<DocumentFileEntity> docItems = new ArrayList<DocumentFileEntity>();
						Message msg = new Message();
						for (DocumentFileEntity cur : documentFiles) {
							if (cur.getID().equals(docId)) {
								cur.setFilePath(com.qiniu.d.a_2.a(uploadPaths.get(cur.getID())));
								docItems.add(cur);
								break;
							}
						}
						uploadResult = DocumentApi.addDocTree(docItems, targetFolder);
						// The id is recorded as done before the result is checked, so a failed
						// registration still lets uploadNext move past this file.
						uploadedIds.add(docId);
						if (uploadResult.isResult()) {
							msg.what = 10015;
							msg.obj = docId;
							uploadHandler.sendMessage(msg);
						} else {
							msg.what = 10016;
							msg.obj = docId;
							uploadHandler.sendMessage(msg);
						}
					}
				}).start();
				break;
			// Rows are found by id, not by position, so the right row is marked even if views were
			// rebound.
			case 10015:
				String sucId = (String) message.obj;
				for (ViewHolder vh : holders) {
					if (vh.id.equals(sucId)) {
						vh.cancel.setVisibility(View.GONE);
						vh.range.setText("上传成功");
						vh.range.setTextColor(getResources().getColor(R.color.font_green));
						break;
					}
				}
				uploadNext();
				break;
			// The upload failure callback also sends 10016 but with no obj; then no row matches
			// and only uploadNext runs.
			case 10016:
				String failId = (String) message.obj;
				for (ViewHolder vh : holders) {
					if (vh.id.equals(failId)) {
						vh.cancel.setVisibility(View.GONE);
						vh.range.setText("上传失败");
						vh.range.setTextColor(getResources().getColor(R.color.font_grey));
						break;
					}
				}
				uploadNext();
				break;
			case 10017:
				MyApplication.getInstance().showLongToast("上传处理完成!");
				finish();
				break;
			// Sent after a row's cancel button, so the next pending task can start.
			case 10018:
				uploadNext();
				break;
			}
		};
	};

	static {
		// Shared by all instances of the screen; the lock guards uploadAuth between refreshToken
		// and getAuth.
		uploadAuth = new com.qiniu.e.a.a_2();
		scheduler = Executors.newScheduledThreadPool(1, new b_2.a_2());
		lock = new ReentrantReadWriteLock();
	}

	// Counts images accepted by addPicture, which stops at 6; the add menu opens the picker only
	// below 5 and asks it for 5 - pickedCount more.
	private int pickedCount = 0;

	// Must run after setContentView, since every view is looked up by id here.
	private void initViews() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		limitReached = false;
		selectedMap = new HashMap<String, Boolean>();
		uploadPaths = new HashMap<String, String>();
		uploadResult = new CommonResult_new<String>();
		returnButton = (RelativeLayout) findViewById(R.id.rl_return);
		addMenu = (RelativeLayout) findViewById(R.id.rel_community_menu);
		// The list is static and synchronized because the handler, the worker thread and the click
		// listeners all add to it; clearing it here means a new screen starts with no file counted
		// as done.
		if (uploadedIds == null) {
			uploadedIds = Collections.synchronizedList(new ArrayList<String>());
		} else {
			uploadedIds.clear();
		}
		cancelAllButton = (TextView) findViewById(R.id.btn_allcancel);
		confirmButton = (TextView) findViewById(R.id.btn_comfirm);
		folderLayout = (RelativeLayout) findViewById(R.id.select_folder);

		uploadListView = (MyListView) findViewById(R.id.upload_img_list);
		holders = new ArrayList<ViewHolder>();
		itemEntities = new ArrayList<DocumentFileEntity>();
		documentFiles = new ArrayList<DocumentFileEntity>();
		// This activity is the adapter's ItemViewProvider, so every row is built by renderItem.
		listAdapter = new ListDataAdapter<DocumentFileEntity>(appContext, EnterpriseDocumentUploadActivity_new.this);
		listAdapter.setData(documentFiles);
		uploadListView.setAdapter(listAdapter);

		returnButton.setOnClickListener(this);
		addMenu.setOnClickListener(this);
		cancelAllButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		folderLayout.setOnClickListener(this);
	}

	// The bitmap decoded at most 256x256 gates the add (a null decode adds nothing) and gives a
	// size when the file is missing. The random UUID becomes the file id, the task id and part of
	// the remote key.
	private void addPicture(CommonPicUploadVO pic) {
		try {
			// 压缩图片大小
			Bitmap bmScale = BitmapUtil.decodeFileScaled(pic.getPath(), 256, 256);
			if (bmScale != null) {
				if (pickedCount < 6) {
					pickedCount++;
					CommonImageInfo imageInfo = new CommonImageInfo(UUID.randomUUID().toString(), pic.getPath(),
							pic.isSendOriginal(), bmScale);
					DocumentFileEntity entity = new DocumentFileEntity();
					entity.setID(imageInfo.getId());
					entity.setLocatePath(imageInfo.getPath());
					File file = new File(imageInfo.getPath());
					if (file.exists()) {
						entity.setName(file.getName());
						// Extension is the last dot-separated part: "x.png" gives "png", "a.b.jpg"
						// gives "jpg", and "photo" gives an empty string.
						String[] sts = file.getName().split("\\.");
						if (sts.length == 2) {
							entity.setExtension(sts[1]);
						} else if (sts.length == 1) {
							entity.setExtension("");
						} else {
							entity.setExtension(sts[sts.length - 1]);
						}
						entity.setLocateSize(file.length());
					} else {
						// A missing file gets a generated name and the byte count of the scaled
						// bitmap as its size.
						entity.setName(imageInfo.getId() + ".jpg");
						entity.setExtension("jpg");
						entity.setLocateSize(bmScale.getByteCount());
					}
					if (documentFiles == null) {
						documentFiles = new ArrayList<DocumentFileEntity>();
					}
					documentFiles.add(entity);
				}
			}
			if (listAdapter == null) {
				listAdapter = new ListDataAdapter<DocumentFileEntity>(appContext,
						EnterpriseDocumentUploadActivity_new.this);
				listAdapter.setData(documentFiles);
				uploadListView.setAdapter(listAdapter);
			}
			listAdapter.setData(documentFiles);
			uploadListView.requestLayout();
			// holders is emptied before the redraw so renderItem refills it in position order,
			// matching documentFiles.
			holders.clear();
			itemEntities.clear();
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Builds the pattern "######" plus ".#" and more "#" for each extra digit: decimal 2 gives
	// "######.##" and 3.14159 becomes "3.14"; decimal 0 turns 45.6 into "46". Values outside
	// 0..10, or a format error, give the plain toString of the value.
	public static String formatNumber(double value, int decimal) {
		String r = "";
		try {
			if (decimal >= 0 && decimal <= 10) {
				String ds = "######";
				for (int i = 0; i < decimal; i++) {
					if (i == 0) {
						ds = ds + ".#";
					} else {
						ds = ds + "#";
					}
				}
				DecimalFormat formatter = new DecimalFormat(ds);
				r = formatter.format(value);
			} else {
				r = "" + value;
			}
		} catch (Exception e) {
			r = "" + value;
		}
		return r;
	}

	private void startUpload(DocumentFileEntity entity) {
		File file = new File(entity.getLocatePath());
		Uri uri = Uri.fromFile(file);
		String id = entity.getID();
		// Remote key is the session account, a slash, the file id and ".ext" when there is an
		// extension, such as "acct/uuid.jpg"; the success callback rebuilds the same string, so
		// both must change together.
		String targetKey = MyApplication.getInstance().getSessionAccount() + "/" + entity.getID();
		if (entity.getExtension() == null || "".equals(entity.getExtension())) {

		} else {
			targetKey = targetKey + "." + entity.getExtension();
		}
		String bucket = "i8public";
		// Refreshing first means getAuth below returns the object refreshToken just updated.
		refreshToken(bucket);
		addTask(b_2.a(getAuth(), // 获取Auth对象
				targetKey, // 上传到七牛的空间中的资源名称
				uri, // 上传资源的地址
				this, // 上下文对象
				null,
				id,
				progressListener // 进度回调listener
		));
	}

	// Creates the directory and an empty file only when missing; an existing file is kept so
	// records can be appended.
	private File createFile(File dir, String name) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	// The record callback passes info and extra, while uploadNext passes c.g() and c.h(); these
	// must produce the same string, or saved records are never found again.
	private String buildFileKey(c_2 info, Object extra) {
		return com.qiniu.f.b.b(info.a() + "-" + info.b() + "-" + extra);
	}

	// Field order a, b, d, c must match parseRecord, which reads offset, context, modify time and
	// host in that order; no value may contain a comma.
	private String recordToString(com.qiniu.e.d.a_2 r) {
		return r.a() + "," + r.b() + "," + r.d() + "," + r.c();
	}

	// The write lock keeps getAuth from reading mid-update. On an exception the method returns
	// with the previous auth object, and finally still releases the lock.
	private void refreshToken(String bucket) {
		try {
			lock.writeLock().lock();
			lastTokenTime = new Date();
			uploadAuth.a(com.qiniu.b.a_2.a(bucket));
		} catch (Exception e) {
			return;
		} finally {
			lock.writeLock().unlock();
		}
	}

	// Each record is written after a newline, so the file starts with an empty line; parseRecord
	// yields null for it and readRecords drops it.
	private void appendRecord(String key, com.qiniu.e.d.a_2 record) throws IOException {
		File dir = getRecordDir();
		File file = createFile(dir, key);
		String item = recordToString(record);

		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file, true));
			writer.newLine();
			writer.write(item);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
			}
		}

	}

	// Walked from the start by uploadNext, so upload order is the order files were listed.
	private List<d_2> uploadTasks = new LinkedList<d_2>();
	// uploadNext gives each handle its file id through a(...); cancelUpload and cancelAll look
	// handles up here.
	private List<b_2.b> activeUploads = new ArrayList<b_2.b>();

	// Matches the first handle whose a() equals the file id and calls c() on it.
	private void cancelUpload(String id) {
		try {
			for (b_2.b cancel : activeUploads) {
				if (cancel.a().equals(id)) {
					cancel.c();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Synchronized with uploadNext and clearTasks so the queue is not changed during a walk; a
	// task whose h() is already queued is dropped.
	private synchronized void addTask(d_2 task) {
		boolean con = containsTask(task);
		if (!con) {
			uploadTasks.add(task);
		}
	}

	private synchronized boolean containsTask(d_2 task) {
		boolean exist = false;
		for (d_2 conp : uploadTasks) {
			// Tasks whose h() is null are never treated as duplicates.
			if (task.h() != null) {
				exist = task.h().equals(conp.h()) ? true : false;
				if (exist) {
					break;
				}
			}
		}
		return exist;
	}

	// Reset at the end of each uploadNext; the progress callback measures elapsed seconds from it.
	long lastSpeedTime = 0;

	// Id of the task started last; while it is unfinished uploadNext stops when it reaches it, so
	// only one upload runs. Cleared on failure and by cancelAll.
	private String currentUploadId = null;
	// Every callback finds its file by comparing extra with entity ids and uses that file's
	// position in documentFiles to index holders.
	private e progressListener = new e() {
		// Percent is bytesWritten / totalBytes * 100 with no decimals: 512 of 2048 bytes gives
		// "25%". The +1 keeps the division valid when under a second has passed.
		@Override
		protected void a(long totalBytes, long bytesWritten, long offset, c_2 info, Object extra) {
			long curTime = System.currentTimeMillis();
			long offsetTime = (curTime - lastSpeedTime) / 1000;
			long kbs = bytesWritten / 1000 / (offsetTime + 1);
			String curPro = (formatNumber(bytesWritten * 1.0 / totalBytes * 100, 0) + "%");
			if (extra != null) {
				int position = -1;
				ViewHolder viewHolderPro = null;
				for (DocumentFileEntity entity : documentFiles) {
					if (entity.getID().equals(extra)) {
						position = documentFiles.indexOf(entity);
						break;
					}
				}
				viewHolderPro = holders.get(position);
				viewHolderPro.cancel.setVisibility(View.VISIBLE);
				viewHolderPro.range.setText(curPro);
				viewHolderPro.range.setTextColor(getResources().getColor(R.color.font_blue));

			} else {
				ViewHolder viewHolderPro = null;
				int position = -1;
				for (DocumentFileEntity entity : documentFiles) {
					if (entity.getID().equals(extra)) {
						position = documentFiles.indexOf(entity);
					}
				}
				viewHolderPro = holders.get(position);
				viewHolderPro.range.setText(curPro);
				viewHolderPro.range.setTextColor(getResources().getColor(R.color.font_blue));
			}

		}

		// On success the remote key is rebuilt and stored, then 10014 hands the file to the
		// handler for folder registration.
		@Override
		protected void a(c info, c_2 responseData, Object extra) {
			if (extra != null) {
				int posi = -1;
				DocumentFileEntity positionEntity = null;
				for (DocumentFileEntity entity : documentFiles) {
					if (entity.getID().equals(extra)) {
						posi = documentFiles.indexOf(entity);
						positionEntity = entity;
					}
				}
				ViewHolder viewHolderSuc = holders.get(posi);
				if (positionEntity != null) {
					// Same key format as startUpload.
					String curPro = MyApplication.getInstance().getSessionAccount() + "/" + positionEntity.getID();
					if (positionEntity.getExtension() == null || "".equals(positionEntity.getExtension())) {

					} else {
						curPro = curPro + "." + positionEntity.getExtension();
					}
					uploadPaths.put(viewHolderSuc.id, curPro);
				}

				Message msg = new Message();
				msg.what = 10014;
				msg.obj = viewHolderSuc.id;
				uploadHandler.sendMessage(msg);
			}
			return;
		}

		// Clearing currentUploadId lets uploadNext start another task instead of stopping at this
		// one.
		@Override
		protected void b(c info, c_2 responseData, Object extra) {
			currentUploadId = null;
			MyApplication.getInstance().showLongToast("上传失败! " + extra + "  " + info.c() + "    " + info.d());
			if (extra != null) {
				int posi = -1;
				ViewHolder viewHolderFail = null;
				for (DocumentFileEntity entity : documentFiles) {
					if (entity.getID().equals(extra)) {
						posi = documentFiles.indexOf(entity);
					}
				}
				viewHolderFail = holders.get(posi);
				uploadPaths.put(viewHolderFail.id, "");
				viewHolderFail.cancel.setVisibility(View.GONE);
				viewHolderFail.range.setText("上传失败");
				viewHolderFail.range.setTextColor(getResources().getColor(R.color.font_grey));
				// Counting the failed file as done lets uploadNext skip it and lets the final
				// 10017 check complete.
				uploadedIds.add(viewHolderFail.id);
				uploadHandler.sendEmptyMessage(10016);
			}
		}

		// Saves each record to a file named by buildFileKey so a later uploadNext for the same
		// task can load it.
		@Override
		protected void a(List<com.qiniu.e.d.a_2> uploadedRecords, com.qiniu.e.d.a_2 r, c_2 info, Object extra) {
			try {
				String key = buildFileKey(info, extra);
				appendRecord(key, r);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	// Returns null when no record file exists; otherwise the parsed records, newest first because
	// they were appended in order.
	private List<com.qiniu.e.d.a_2> readRecords(String key) throws IOException {
		File dir = getRecordDir();
		File f = new File(dir, key);

		List<com.qiniu.e.d.a_2> records = null;
		if (f.exists()) {
			FileReader reader = null;
			BufferedReader buf = null;
			try {
				records = new ArrayList<com.qiniu.e.d.a_2>();
				reader = new FileReader(f);
				buf = new BufferedReader(reader);
				while (true) {
					String line = buf.readLine();
					if (line == null) {
						break;
					}
					com.qiniu.e.d.a_2 p = parseRecord(line);
					if (p != null) {
						records.add(p);
					}
				}

				Collections.reverse(records);
			} finally {
				if (buf != null) {
					try {
						buf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return records;
	}

	// Lines with fewer than four comma-separated fields give null; fields past the fourth are
	// ignored.
	private com.qiniu.e.d.a_2 parseRecord(String record) {
		com.qiniu.e.d.a_2 p = null;
		String[] sr = record.split(",");
		if (sr.length >= 4) {
			int offset = Integer.parseInt(sr[0]);
			String context = sr[1];
			long modifyTime = Long.parseLong(sr[2]);
			String host = sr[3];
			p = new com.qiniu.e.d.a_2(offset, context, modifyTime, host);
		}
		return p;
	}

	// Example: with tasks A, B, C, A done and B current, the walk stops at B; after B is marked
	// done it starts C. 10017 is sent only when the walk reaches the last task and every task
	// before it was done.
	private synchronized void uploadNext() {
		int size = uploadTasks.size();
		for (int i = 0; i < size; i++) {
			d_2 c = uploadTasks.get(i);
			if (uploadedIds.contains(c.h())) {
				if (i >= (size - 1)) {
					limitReached = false;
					uploadHandler.sendEmptyMessage(10017);
				} else {
					continue;
				}
			} else {
				// The running task is not started twice; the walk just ends.
				if (("" + c.h()).equals(currentUploadId)) {
					break;
				}
				// When b_2.b(c) is true, records saved under this task's key are loaded and given
				// to c.a before the start.
				if (b_2.b(c)) {
					String key = buildFileKey(c.g(), c.h());
					List<com.qiniu.e.d.a_2> records = null;
					try {
						records = readRecords(key);
					} catch (IOException e) {
						e.printStackTrace();
					}
					c.a(records);
				}
				b_2.b u = b_2.a(c);
				u.a("" + c.h());
				currentUploadId = "" + c.h();
				activeUploads.add(u);
				break;
			}
		}
		// Resets the timer the progress callback uses to work out elapsed time.
		lastSpeedTime = System.currentTimeMillis();
	}

	// Calls c() on every handle and empties the queue; activeUploads itself keeps its entries.
	private void cancelAll() {
		try {
			for (b_2.b u : activeUploads) {
				u.c();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		currentUploadId = null;
		clearTasks();
	}

	// Read lock, so readers wait while refreshToken replaces the auth object.
	public com.qiniu.e.a.a_2 getAuth() {
		try {
			lock.readLock().lock();
			return uploadAuth;
		} finally {
			lock.readLock().unlock();
		}
	}

	// Removes the head once per queued task, leaving the list empty.
	private synchronized void clearTasks() {
		int size = uploadTasks.size();
		try {
			for (int i = size; i > 0; i--) {
				uploadTasks.remove(uploadTasks.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The ".qiniu_up" directory is not created here; createFile does that with mkdirs.
	// getCanonicalPath is called only for its possible IOException.
	private File getRecordDir() throws IOException {
		File dir;
		if (cacheRoot == null) {
			File tmp = Environment.getExternalStorageDirectory();
			tmp.getCanonicalPath();
			dir = new File(tmp, ".qiniu_up");
		} else {
			dir = new File(cacheRoot, ".qiniu_up");
		}
		return dir;
	}

	// Base方法重载
	@Override
	public View renderItem(final int position, View curView, ViewGroup parent, final DocumentFileEntity entity) {
		// Reuses the view's tagged holder or builds one, binds it to the entity's id and stores it
		// in holders at this position.
		ViewHolder holder = null;
		if (curView == null) {
			holder = new ViewHolder();
			curView = inflater.inflate(R.layout.enterprise_document_upload_item, null);
			holder.icon = (ImageView) curView.findViewById(R.id.document_icon);
			holder.name = (TextView) curView.findViewById(R.id.document_name);
			holder.size = (TextView) curView.findViewById(R.id.document_size);
			holder.range = (TextView) curView.findViewById(R.id.document_range);
			holder.cancel = (TextView) curView.findViewById(R.id.document_cancel);
			holder.lineView = curView.findViewById(R.id.view_line_folder);
			curView.setTag(R.id.item_view, holder);
		} else {
			holder = (ViewHolder) curView.getTag(R.id.item_view);
		}
		holder.id = entity.getID();
		// The separator line is hidden on the last row only.
		if (position == documentFiles.size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}

		// Keeps holders aligned with documentFiles positions for the progress callbacks.
		if (position < holders.size()) {
			holders.set(position, holder);
		} else {
			holders.add(holder);
		}
		itemEntities.add(entity);
		if (!selectedMap.containsKey(entity.getID())) {
			selectedMap.put(entity.getID(), false);
		}
		// The thumbnail is decoded again on every bind.
		Bitmap bmScale = BitmapUtil.decodeFileScaled(entity.getLocatePath(), 256, 256);
		holder.icon.setImageBitmap(bmScale);
		holder.name.setText(entity.getName());

		// Sizes use whole units: 1536 gives "1KB", 5000000 gives "4MB"; nothing sets the text for
		// 1 GiB or more.
		if (entity.getLocateSize() < 1024) {
			holder.size.setText(entity.getLocateSize() + "B");
		} else if (entity.getLocateSize() < 1024 * 1024) {
			holder.size.setText((entity.getLocateSize() / 1024) + "KB");
		} else if (entity.getLocateSize() < 1024 * 1024 * 1024) {
			holder.size.setText((entity.getLocateSize() / 1024 / 1024) + "MB");
		}
		// Every bind resets the status to ready and hides cancel, so a redraw shows that until the
		// next callback for the row.
		holder.range.setText("准备上传");
		holder.range.setTextColor(getResources().getColor(R.color.font_grey));
		holder.cancel.setVisibility(View.GONE);

		final ViewHolder captured = holder;
		// The listener holds this bind's holder, so it updates the row shown at click time.
		holder.cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelUpload(entity.getID());
				captured.range.setText("已取消上传");
				uploadPaths.put(captured.id, "");
				captured.range.setTextColor(getResources().getColor(R.color.font_grey));
				captured.cancel.setVisibility(View.GONE);
				// Counting the cancelled file as done makes uploadNext skip it after the 10018
				// message.
				uploadedIds.add(captured.id);
				uploadHandler.sendEmptyMessage(10018);
			}
		});

		return curView;
	}

	// 响应事件
	@Override
	public void onClick(View view) {
		// Add opens the image picker (request 1), the folder row opens the folder picker (request
		// 100), and confirm starts uploads.
		int viewId = view.getId();
		switch (viewId) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.rel_community_menu:
			// Blocked once five images are picked or limitReached is set.
			if (pickedCount < 5 && !limitReached) {
				Intent intent = new Intent(EnterpriseDocumentUploadActivity_new.this, MainImageActivity.class);
				intent.putExtra("imagenum", 5 - pickedCount);
				startActivityForResult(intent, 1);
			} else {
				MyApplication.getInstance().showLongToast("到达文件数量上限!");
			}
			break;
		case R.id.btn_allcancel:
			// 取消全部
			cancelAll();
			break;
		case R.id.btn_comfirm:
			// 上传
			if (targetFolder == null) {
				MyApplication.getInstance().showLongToast("请选择上传的文件夹位置!");
			} else {
				if (documentFiles == null || documentFiles.size() < 1) {
					MyApplication.getInstance().showLongToast("请选择需要上传的文件!");
				} else {
					// Starts the first pending task; tasks were queued by 10013 when images were
					// picked.
					uploadNext();
				}
			}

			break;
		case R.id.select_folder:
			Intent selectFolderIntent = new Intent(EnterpriseDocumentUploadActivity_new.this,
					EnterpriseDocumentSelectFolderActivity_new.class);
			startActivityForResult(selectFolderIntent, 100);
			break;
		}
	}

	// initViews depends on the layout set just before it.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_document_upload);
		initViews();
	}

	// Request 1 brings picked images; request 100 brings the chosen folder, which replaces any
	// earlier choice.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				ArrayList<CommonPicUploadVO> imagePathList = (ArrayList<CommonPicUploadVO>) data
						.getSerializableExtra("imagepath");
				if (imagePathList != null && imagePathList.size() > 0) {
					for (int i = 0; i < imagePathList.size(); i++) {
						CommonPicUploadVO vo = imagePathList.get(i);
						if (vo.getPath() != null) {
							// The picture directory for this file kind is created if missing
							// before the image is added.
							String source_filename = FileUtil.newPicOrAmrPath(FileTypes.FileKind.TYPE_PIC);
							File picDir = new File(source_filename);
							if (!picDir.exists()) {
								picDir.mkdirs();
							}
							addPicture(vo);
						}
					}
					// Sent once after every image is added, so the queue is built from the full
					// list.
					uploadHandler.sendEmptyMessage(10013);
				}
			}
			break;
		case 100:
			if (resultCode == RESULT_OK) {
				targetFolder = null;
				targetFolder = (DocumentFileEntity) data.getSerializableExtra("selected");
			}
			break;
		}
	}

	// Releases list views and empties the queue; handles already in activeUploads are not
	// cancelled here.
	@Override
	protected void onDestroy() {
		if (uploadListView != null) {
			uploadListView.releaseViews();
			uploadListView = null;
		}
		clearTasks();
		super.onDestroy();
	}
}
