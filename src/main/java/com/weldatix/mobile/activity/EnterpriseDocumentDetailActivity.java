/*
 * Shows one document from the intent extras. On start, DownloadTask streams the remote file into
 * the local cache path and opens it when done, either in an image viewer or in an outside app. The
 * menu can delete the document on the server or save a copy into a documentdownload folder. That
 * copy comes from the cache file when isFileReady accepts it and from the network otherwise.
 * Worker threads never touch views: each posts a `what` code to the shared handler, which updates
 * the progress bar, text, dialog and toasts. Cancelling the cache download goes through
 * cancelRequested and cancelling the save goes through cancelDownload; each worker clears its flag
 * in its finally block.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.DocumentApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.DocumentFileEntity;
import com.weldatix.mobile.intent.FileOpenIntents;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.service.QiniuUploader;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint("NewApi")
public class EnterpriseDocumentDetailActivity extends CommonBaseActivity {
	/**
	 * Remote address of the document. It is signed before each connection, handed to the image
	 * viewer and recorded with the network statistics.
	 */
	private String url;
	private String urlSmall;
	private RelativeLayout progressLayout;
	private RelativeLayout redownloadLayout;
	private RelativeLayout progressBar;
	private Button cancelButton;
	private Button redownloadButton;
	private RelativeLayout returnLayout;
	private TextView titleView;
	private TextView descView;
	private ImageView iconView;
	/**
	 * Local cache file from the "path" extra. DownloadTask creates its parent folder, overwrites
	 * it, and deletes it after a failed or cancelled run. The save-by-copy thread reads it as its
	 * source.
	 */
	private String path;
	private Resources resources3;
	private int screenWidth;
	/**
	 * Screen width minus 110dp. It is the extra bar width, on top of a 40dp base, that
	 * MSG_PROGRESS adds at 100%.
	 */
	private int progressMaxWidth;
	private WebView webView;
	/**
	 * Defaults to true when the extra is absent. Only when it is false can an existing cache file
	 * at least totalSize long be reused instead of downloaded again.
	 */
	private boolean overrideFlag;
	/**
	 * Content length of the latest connection, and -1 when the server does not report it. Worker
	 * threads write it; the handler, isFileReady and the cancel button read it.
	 */
	private int totalSize = 0;
	private LinearLayout contentLayout;
	private RelativeLayout menuLayout;
	private RelativeLayout deleteLayout;
	private RelativeLayout downloadLayout;
	private View dividerView;
	private String type;
	private DocumentFileEntity documentEntity;
	private CommonResult_new<String> deleteResult;
	private RelativeLayout dialogLayout;
	private LinearLayout dialogPanel;
	/**
	 * Toggled by the menu click to track whether the menu dialog is open. The two
	 * download-finished messages set it back to false.
	 */
	private boolean downloading = false;
	/**
	 * The save-download thread, or null when none is tracked. The network route starts a new
	 * thread only while this is null.
	 */
	private Thread workerThread;
	private ProgressDialog progressDialog;
	/**
	 * Set by the cancel button, the return button and the back key. DownloadTask stops its loop
	 * and deletes its partial file when it sees it. Its finally block clears it, and until then
	 * the redownload button refuses to start.
	 */
	private boolean cancelRequested = false;

	/**
	 * Message codes for handler. What obj carries depends on the code: an int byte count for
	 * MSG_PROGRESS, a percent string for MSG_PROGRESS_UPDATE, a file path for MSG_FILE_READY, and
	 * toast text for MSG_SD_ERROR, MSG_ALREADY_EXISTS and MSG_ERROR.
	 */
	private final int MSG_INIT = 0;
	private final int MSG_PROGRESS = 1;
	private final int MSG_BUFFER_DONE = 2;
	private final int MSG_EXISTS = 3;
	private final int MSG_SHOW_MENU = 4;
	private final int MSG_DELETE_OK = 11;
	private final int MSG_DELETE_FAILED = 12;
	private final int MSG_NO_STORAGE = 15;
	private final int MSG_FILE_READY = 16;
	private final int MSG_DOWNLOAD_DONE = 166;
	private final int MSG_SD_ERROR = 17;
	private final int MSG_ALREADY_EXISTS = 18;
	private final int MSG_ERROR = 19;
	private final int MSG_PROGRESS_UPDATE = 20;

	/**
	 * Created while the activity is constructed on the main thread, so every case below runs there
	 * and may touch views posted from any worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_INIT:
					// Resets the bar to its 40dp base before the first chunk is read.
					progressBar.setLayoutParams(new RelativeLayout.LayoutParams(MyApplication.getInstance().dpToPx(40), RelativeLayout.LayoutParams.WRAP_CONTENT));
					descView.setText("正在缓冲...0%");
					break;

				case MSG_PROGRESS:
					// With no known length, only the byte count is shown. Otherwise, with
					// progressMaxWidth 600px and 250000 of 1000000 bytes, the bar gets 150px plus
					// 40dp and the text shows 25%. The long casts keep a product such as 600 ×
					// 5000000 from overflowing int.
					int countPrgrogressInt = Integer.parseInt(msg.obj.toString());
					if (totalSize <= 0) {
						descView.setText("正在缓冲..." + AttachmentUtil.formatFileSize(countPrgrogressInt));
						break;
					}
					long descripteWidth = ((long) progressMaxWidth) * countPrgrogressInt / totalSize;
					descripteWidth += MyApplication.getInstance().dpToPx(40);
					progressBar.setLayoutParams(new RelativeLayout.LayoutParams((int) descripteWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
					descView.setText("正在缓冲..." + "" + "(" + ((long) countPrgrogressInt * 100 / totalSize) + "%)");
					break;

				case MSG_BUFFER_DONE:
					// Download reached end of stream: full-width bar, no cancel button, then the
					// file is opened.
					progressBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					cancelButton.setVisibility(View.GONE);
					descView.setText("缓冲完毕(100%)");
					openDocument();
					break;

				case MSG_EXISTS:
					// Reused cache file. The bar is set to progressMaxWidth without the 40dp base,
					// and the file is opened just like a finished download.
					progressBar.setLayoutParams(new RelativeLayout.LayoutParams(progressMaxWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
					cancelButton.setVisibility(View.GONE);
					descView.setText("文件缓存已存在!");
					openDocument();
					break;

				// Used for both the no-storage case and failures. The text in obj is not shown;
				// only the redownload panel appears.
				case MSG_SHOW_MENU:
					progressLayout.setVisibility(View.GONE);
					redownloadLayout.setVisibility(View.VISIBLE);
					break;

				case MSG_DELETE_OK:
					MyApplication.getInstance().showShortToast("文件删除成功!");
					finish();
					break;

				case MSG_DELETE_FAILED:
					// deleteResult was stored by the delete thread before it sent this message, so
					// it holds the failed result.
					handleResultNewError(deleteResult);
					break;

				case MSG_NO_STORAGE:
					MyApplication.getInstance().showShortToast("没有可用的外存储设备!");
					break;

				// Sent by downloadRunnable, whose obj path already equals documentDownloadPath in
				// the same folder. The target therefore exists and the rename branch is skipped. A
				// different source would be renamed there only when no file holds that name.
				case MSG_FILE_READY:
					dialogLayout.setVisibility(View.GONE);
					dialogPanel.setVisibility(LinearLayout.GONE);
					downloading = false;
					// Not null here, because the download click creates the dialog before starting
					// the thread.
					progressDialog.dismiss();
					workerThread = null;
					String path1 = msg.obj.toString();
					File file = new File(path1);
					if (file.exists()) {
						try {
							String path2 = documentDownloadPath(FileUtil.getBaseDir() + "documentdownload" + File.separator);
							File newFile = new File(path2);
							if (!newFile.exists()) {
								newFile.createNewFile();
								file.renameTo(newFile);
								file.deleteOnExit();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					MyApplication.getInstance().showShortToast("文件下载成功!");
					break;
				// Sent by the cache-copy thread. It does the same teardown as MSG_FILE_READY but
				// moves no file.
				case MSG_DOWNLOAD_DONE:
					dialogLayout.setVisibility(View.GONE);
					dialogPanel.setVisibility(LinearLayout.GONE);
					downloading = false;
					workerThread = null;
					progressDialog.dismiss();
					MyApplication.getInstance().showShortToast("文件下载成功!");
					break;

				case MSG_SD_ERROR:
					MyApplication.getInstance().showShortToast(msg.obj.toString());
					break;

				// The file was already present. The dialog closes, but the menu state and
				// workerThread are left as they are.
				case MSG_ALREADY_EXISTS:
					progressDialog.dismiss();
					MyApplication.getInstance().showShortToast(msg.obj.toString());
					break;

				case MSG_ERROR:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					MyApplication.getInstance().showShortToast(msg.obj.toString());
					break;

				case MSG_PROGRESS_UPDATE:
					// Percent from 0 to 100, matching the dialog's setMax(100).
					int percent = Integer.parseInt(msg.obj.toString());
					progressDialog.setProgress(percent);
					break;
			}
		}

	};

	/**
	 * Expects type to be set from the "type" extra. Pictures go to ComponentImage with the url,
	 * plus the local path when it is not blank. Other types go through the intent that
	 * FileOpenIntents builds from path, and a toast is shown when no app can handle it.
	 */
	private void openDocument() {
		if (type.equals("pic")) {
			webView.setVisibility(View.GONE);
			Intent i = new Intent(this, ComponentImage.class);
			i.putExtra("url", url);
			if (!StringUtil.isBlank(path)) {
				i.putExtra("path", path);
			}

			startActivity(i);
		} else {
			try {
				startActivity(FileOpenIntents.buildOpenIntent(path, this));
			} catch (ActivityNotFoundException e) {
				MyApplication.getInstance().showShortToast(resources.getString(R.string.msg_cannot_open));
			}
		}
	}

	/**
	 * Returns false for a null or empty path. Otherwise the file must exist and be at least
	 * locatesize bytes, or at least totalSize when that is known. Example: locatesize 5000, file
	 * 4000, totalSize 4000 gives true through the second test.
	 */
	public boolean isFileReady(String path, long locatesize) {
		boolean result = false;
		if (path == null || "".equals(path)) {
			result = false;
		} else {
			File file = new File(path);
			if (file.exists() && (file.length() >= locatesize || (totalSize > 0 && file.length() >= totalSize))) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * File name is the entity name, a dot and the extension. Both the folder and the target are
	 * made canonical, and an IOException is thrown when the target does not fall inside the
	 * folder, as a name with enough ".." parts would. The returned path is dir plus the name, not
	 * the canonical form; for example "report" and "pdf" give dir + "report.pdf".
	 */
	private String documentDownloadPath(String dir) throws IOException {
		String fileName = documentEntity.getName() + "." + documentEntity.getExtension();
		File base = new File(dir).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("invalid file name: " + fileName);
		}
		return dir + fileName;
	}

	/**
	 * Expects the launching intent to carry extras with type, url and path. The entity may be
	 * absent, in which case the menu dialog is hidden.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.document_detail);
		downloading = false;
		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		url = bundle.getString("url");
		urlSmall = bundle.getString("urlSmall");
		path = bundle.getString("path");
		overrideFlag = bundle.getBoolean("override", true);
		deleteResult = new CommonResult_new<String>();
		documentEntity = (DocumentFileEntity) bundle.getSerializable("entity");
		cancelRequested = false;
		progressLayout = (RelativeLayout) findViewById(R.id.common_attach_download_rlyt_jindu);
		redownloadLayout = (RelativeLayout) findViewById(R.id.common_attach_download_rlyt_redownload);
		progressBar = (RelativeLayout) findViewById(R.id.common_attach_download_rlyt_jindutiao);
		returnLayout = (RelativeLayout) findViewById(R.id.rel_return);
		contentLayout = (LinearLayout) findViewById(R.id.common_attach_download_content_llyt);
		webView = (WebView) findViewById(R.id.document_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		menuLayout = (RelativeLayout) findViewById(R.id.rel_community_menu);
		menuLayout.setVisibility(View.VISIBLE);
		dialogLayout = (RelativeLayout) findViewById(R.id.rl_dialog);
		dialogPanel = (LinearLayout) findViewById(R.id.ll_dialog);
		deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete);
		downloadLayout = (RelativeLayout) findViewById(R.id.rl_download);
		dividerView = findViewById(R.id.divider_menu);
		// Delete follows the authorize permission and save follows the edit permission. The
		// divider shows only when both actions are visible.
		if (documentEntity != null) {
			if (documentEntity.isIsAuthorizePmt()) {
				deleteLayout.setVisibility(View.VISIBLE);
			} else {
				deleteLayout.setVisibility(View.GONE);
			}
			if (documentEntity.isIsEditPmt()) {
				downloadLayout.setVisibility(View.VISIBLE);
			} else {
				downloadLayout.setVisibility(View.GONE);
			}
			if (documentEntity.isIsAuthorizePmt() && documentEntity.isIsEditPmt()) {
				dividerView.setVisibility(View.VISIBLE);
			} else {
				dividerView.setVisibility(View.GONE);
			}
		} else {
			dialogLayout.setVisibility(View.GONE);
		}
		// If the menu is open, it is closed. Otherwise the dialog opens only when the entity
		// grants at least one action, and the flag is set to open in either case.
		menuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (downloading) {
					dialogLayout.setVisibility(View.GONE);
					dialogPanel.setVisibility(LinearLayout.GONE);
					downloading = false;
				} else {
					if (documentEntity == null || (!documentEntity.isIsAuthorizePmt() && !documentEntity.isIsEditPmt())) {
						dialogLayout.setVisibility(View.GONE);
						dialogPanel.setVisibility(LinearLayout.GONE);
					} else {
						dialogLayout.setVisibility(View.VISIBLE);
						dialogPanel.setVisibility(LinearLayout.VISIBLE);
					}
					downloading = true;
				}
			}
		});
		// Two routes. A complete cache file (per isFileReady) is copied on a new thread.
		// Otherwise, with storage mounted, downloadRunnable fetches the file from the network.
		downloadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFileReady(path, documentEntity.getLocateSize())) {
					// One dialog is created and then reused. Its cancel button sets
					// cancelDownload, which both the copy loop and downloadRunnable check before
					// each read.
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(EnterpriseDocumentDetailActivity.this);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressDialog.setTitle("下载进度");
						progressDialog.setIndeterminate(false);
						progressDialog.setMax(100);
						progressDialog.setCancelable(false);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cancelDownload = true;
								dialog.cancel();
							}
						});
						progressDialog.show();
					} else {
						progressDialog.show();
					}
					workerThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// This local target path hides the field; the cache source is
								// reached explicitly through
								// EnterpriseDocumentDetailActivity.this.path.
								String path;
								int lastMark = 0;
								if (FileUtil.isSdCardMounted()) {
									String dir = FileUtil.getBaseDir() + "documentdownload" + File.separator;
									path = documentDownloadPath(dir);
									FileUtil.ensureDir(dir);
									if (FileUtil.exists(path)) {
										File file = new File(path);
										// Skips the copy when a file at least as long as the
										// content length is already there. With an unknown length
										// (-1), the file is copied again.
										if (totalSize > 0 && file.exists() && file.length() >= totalSize) {
											Message msg3 = handler.obtainMessage(MSG_ALREADY_EXISTS, "文件已存在,无需再次下载!");
											handler.sendMessage(msg3);
											return;
										}
									}
									// Copies the cache file in 1024-byte chunks and posts a
									// percent of the source length after every chunk. For a
									// 10240-byte source, the third chunk reports 30.
									File file = new File(EnterpriseDocumentDetailActivity.this.path);
									long step = file.length() / 20;
									FileOutputStream outputStream = new FileOutputStream(path);
									FileInputStream inputStream = new FileInputStream(file);
									byte[] buffer = new byte[1024];
									int cuurent = 0;
									try {
									while (true) {
										// Checked before each read. On cancel, the streams are
										// closed and the partial target deleted. The finally block
										// closes them again, which has no effect on file streams
										// that are already closed.
										if (cancelDownload) {
											outputStream.close();
											inputStream.close();
											File f = new File(path);
											if (f.exists())
												f.delete();
											break;
										}
										int count = inputStream.read(buffer);
										if (count <= 0) {
											break;
										}
										outputStream.write(buffer, 0, count);
										cuurent += count;
										if (progressDialog != null) {
											Message msg = new Message();
											msg.what = MSG_PROGRESS_UPDATE;
											msg.obj = ((long) cuurent * 100 / file.length()) + "";
											handler.sendMessage(msg);
										}

										if (cuurent - lastMark < step && cuurent - lastMark < 100 * 1024) {
											continue;
										}
										lastMark = cuurent;
									}
									} finally {
										outputStream.close();
										inputStream.close();
									}
									// Only an uncancelled copy reports success.
									if (!cancelDownload) {
										Message msg = handler.obtainMessage(MSG_DOWNLOAD_DONE, EnterpriseDocumentDetailActivity.this.path);
										handler.sendMessage(msg);
									}
								} else {
									Message msg2 = handler.obtainMessage(MSG_SD_ERROR, "无sd卡,不能下载!");
									handler.sendMessage(msg2);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Message msg5 = handler.obtainMessage(MSG_ERROR, "下载时出错: " + e.getMessage());
								handler.sendMessage(msg5);
							} finally {
								// Clears the flag so the next save starts uncancelled, and clears
								// workerThread so another thread may be started.
								cancelDownload = false;
								workerThread = null;
							}
						}
					});
					workerThread.start();
				} else {
					// A thread is started only when workerThread is null, so a tap while one runs
					// just shows the dialog again.
					if (FileUtil.isSdCardMounted()) {
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(EnterpriseDocumentDetailActivity.this);
							progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							progressDialog.setTitle("下载进度");
							progressDialog.setIndeterminate(false);
							progressDialog.setMax(100);
							progressDialog.setCancelable(false);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									cancelDownload = true;
									dialog.cancel();
									// This cancel also clears workerThread at once, without
									// waiting for downloadRunnable's finally block to do it.
									workerThread = null;
								}
							});
							progressDialog.show();
							if (workerThread == null) {
								workerThread = new Thread(downloadRunnable);
								workerThread.start();
							}
						} else {
							progressDialog.show();
							if (workerThread == null) {
								workerThread = new Thread(downloadRunnable);
								workerThread.start();
							}
						}
					} else {
						handler.sendEmptyMessage(MSG_NO_STORAGE);
					}
				}
			}
		});
		// Calls the server off the main thread and keeps the result in a field, which the failure
		// case of handler reads.
		deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						deleteResult = DocumentApi.deleteDocTree(documentEntity.getDocTreeID());
						if (deleteResult.isResult()) {
							handler.sendEmptyMessage(MSG_DELETE_OK);
						} else {
							handler.sendEmptyMessage(MSG_DELETE_FAILED);
						}
					}
				}).start();
			}
		});
		// Setting cancelRequested lets a running DownloadTask stop and delete its partial cache
		// file after the activity finishes.
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelRequested = true;
				finish();
			}
		});
		cancelButton = (Button) findViewById(R.id.common_attach_download_btn_cancle);
		// Stops the cache download on its next loop check and shows the redownload panel with the
		// last known total size.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelRequested = true;
				descView.setText("重新下载(0B/" + AttachmentUtil.formatFileSize(totalSize) + ")");
				progressLayout.setVisibility(View.GONE);
				redownloadLayout.setVisibility(View.VISIBLE);
			}
		});

		redownloadButton = (Button) findViewById(R.id.common_attach_download_btn_redownload);
		redownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refused while cancelRequested is still set, which lasts until the stopped task's
				// finally block clears it. This keeps two tasks from writing the same path at
				// once.
				if (cancelRequested) {
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_please_wait_download));
				} else {
					progressLayout.setVisibility(View.VISIBLE);
					redownloadLayout.setVisibility(View.GONE);
					// The three null arguments are never read by doInBackground.
					new DownloadTask().execute(new String[]{null, null, null});
				}
			}
		});

		titleView = (TextView) findViewById(R.id.common_attach_download_title_tv);
		descView = (TextView) findViewById(R.id.common_attach_download_tv_desc);
		iconView = (ImageView) findViewById(R.id.common_attach_download_iv_icon);
		resources3 = getResources();
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		progressMaxWidth = screenWidth - MyApplication.getInstance().dpToPx(110);
		if (documentEntity != null) {
			titleView.setText(documentEntity.getName());
		}

		// Started last so that every view the handler touches is already bound.
		new DownloadTask().execute(new String[]{null, null, null});
	}

	/**
	 * Stops a running save download, which deletes its partial file. The cache download is stopped
	 * through cancelRequested by the back key and the return button instead.
	 */
	@Override
	public void onDestroy() {
		// 要关闭存在的线程
		cancelDownload = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// 取消下载任务
			cancelRequested = true;
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		// Ends the analytics page timing begun in onResume.
		super.onPause();
		MobclickAgent.onPageEnd("文档浏览");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Starts the analytics page timing ended in onPause.
		super.onResume();
		MobclickAgent.onPageStart("文档浏览");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 异步任务下载文件
	 */
	private class DownloadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
		}

		/**
		 * Reads the signed URL into path in 1024-byte chunks until end of stream or
		 * cancelRequested. MSG_PROGRESS is posted once the bytes since the last mark reach step (a
		 * twentieth of the total) or 100 KiB, whichever comes first. For 1000000 bytes, step is
		 * 50000, so the first post comes at 50176 bytes. When the length is -1, step is negative
		 * and every chunk posts.
		 */
		@Override
		protected String doInBackground(String... params) {
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			String dir = null;
			long start = System.currentTimeMillis();
			long networkDelay = 0;
			long dataSize = 0;
			// the statistics are only logged after a finished download or an error
			boolean logStat = false;
			boolean failed = false;
			try {
				// Needs a "/" in path. Without one, substring(0, -1) throws, and the catch shows
				// the redownload panel.
				dir = EnterpriseDocumentDetailActivity.this.path.substring(0, EnterpriseDocumentDetailActivity.this.path.lastIndexOf("/"));
				if (FileUtil.isSdCardMounted()) {

					if (!FileUtil.exists(dir)) {
						FileUtil.ensureDir(dir);
					}
					URL downloadUrl = new URL(QiniuUploader.signUrl(url));
					URLConnection connection = downloadUrl.openConnection();
					connection.connect();
					EnterpriseDocumentDetailActivity.this.totalSize = connection.getContentLength();
					inputStream = connection.getInputStream();
					int cuurent = 0;
					int lastMark = 0;
					int step = totalSize / 20;
					if (totalSize <= 0) {
					}
					// Reuses the cache only when override is off and the file covers a known
					// length. The early return still runs finally, which closes the input stream,
					// and it keeps the file because outputStream is still null.
					if (!overrideFlag && FileUtil.exists(path)) { // 判断是否需要重新下载还是使用原文件
						File file = new File(path);
						if (totalSize > 0 && file != null && file.exists() && file.length() >= totalSize) {
							Message msg3 = handler.obtainMessage(MSG_EXISTS, "文件缓存已存在!");
							handler.sendMessage(msg3);
							return "";
						}

					}

					if (inputStream == null) {
						throw new RuntimeException("stream is null");
					}
					outputStream = new FileOutputStream(
							EnterpriseDocumentDetailActivity.this.path);
					byte[] buffer = new byte[1024];

					int count = 0;
					Message msg = handler.obtainMessage(MSG_INIT, 0);
					handler.sendMessage(msg);
					// The loop also ends on cancel, and then no MSG_BUFFER_DONE is sent.
					while (!cancelRequested) {
						count = inputStream.read(buffer);
						if (count <= 0) {
							networkDelay = System.currentTimeMillis() - start;
							// Records the reported length, which is -1 when the server gave none.
							dataSize = totalSize;
							Message msg4 = handler.obtainMessage(MSG_BUFFER_DONE, "");
							handler.sendMessage(msg4);
							logStat = true;
							break;
						}
						outputStream.write(buffer, 0, count);
						cuurent += count;
						if (cuurent - lastMark < step && cuurent - lastMark < 100 * 1024) {
							continue;
						}
						Message msg2 = handler.obtainMessage(MSG_PROGRESS, cuurent);
						handler.sendMessage(msg2);
						lastMark = cuurent;
					}
				} else {
					// Without storage there is nothing to write into, so the redownload panel is
					// offered.
					Message msg2 = handler.obtainMessage(MSG_SHOW_MENU, "无sd卡,不能下载查看!");
					handler.sendMessage(msg2);
				}
			} catch (Exception e) {
				LogManager.logError("ComponentAttachDownload", e.getMessage());
				Message msg5 = handler.obtainMessage(MSG_SHOW_MENU, "缓冲时出错: " + e.getMessage());
				handler.sendMessage(msg5);
				failed = true;
				// Failures are logged in the statistics as well.
				logStat = true;
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						LogManager.logError("ComponentAttachDownload", e.getMessage());
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						LogManager.logError("ComponentAttachDownload", e.getMessage());
					}
				}
				// a failed download drops the partial cache file it began to write
				if ((failed || cancelRequested) && outputStream != null && FileUtil.exists(EnterpriseDocumentDetailActivity.this.path)) {
					FileUtil.deleteRecursive(EnterpriseDocumentDetailActivity.this.path);
				}
				// Cleared here so the redownload button accepts the next try.
				cancelRequested = false;

				if (logStat) {
					// Delay is the time to end of stream. When that point was never reached, the
					// full elapsed time is used.
					if (networkDelay <= 0) {
						networkDelay = System.currentTimeMillis() - start;
					}
					// data flow statistics
					LogManager.logNetworkStat(2, (System.currentTimeMillis() - start), networkDelay, dataSize, 0, url);
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * Shared by the copy thread, downloadRunnable, the dialog's cancel button and onDestroy. Each
	 * worker's finally block clears it.
	 */
	private boolean cancelDownload = false;

	/**
	 * Fetches the signed URL into documentdownload under the entity's name. It posts a percent per
	 * chunk, and 0 when the length is unknown. When the read completes uncancelled it sends
	 * MSG_FILE_READY; a bad name from documentDownloadPath ends in MSG_ERROR instead.
	 */
	private Runnable downloadRunnable = new Runnable() {
		@Override
		public void run() {
			FileOutputStream outputStream = null;
			int step = 0;
			int cuurent = 0;
			int lastMark = 0;
			InputStream inputStream = null;
			String dir = null;
			long start = System.currentTimeMillis();
			long rawLength = 0;
			long downloadTimeMs = 0;
			// the statistics are only logged once the copy loop has ended
			boolean logStat = false;
			String path = "";
			try {
				// 判断是否存在SD卡
				if (FileUtil.isSdCardMounted()) {
					dir = FileUtil.getBaseDir() + "documentdownload" + File.separator;
					path = documentDownloadPath(dir);

					// 创建文件夹
					FileUtil.ensureDir(dir);
					URL downloadUrl = new URL(QiniuUploader.signUrl(url));
					URLConnection connection = downloadUrl.openConnection();
					connection.connect();
					EnterpriseDocumentDetailActivity.this.totalSize = connection.getContentLength();
					inputStream = connection.getInputStream();
					step = totalSize / 20;
					if (totalSize <= 0) {
					}
					// 判断是否需要重新下载还是使用原文件
					if (FileUtil.exists(path)) {
						File file = new File(path);
						if (totalSize > 0 && file != null && file.exists() && file.length() >= totalSize) {
							Message msg3 = handler.obtainMessage(MSG_ALREADY_EXISTS, "文件已存在,无需再次下载!");
							handler.sendMessage(msg3);
							return;
						}

					}

					if (inputStream == null) {
						throw new RuntimeException("stream is null");
					}
					outputStream = new FileOutputStream(path);
					byte[] buffer = new byte[1024];

					int count = 0;
					while (!cancelDownload) {
						count = inputStream.read(buffer);
						if (count <= 0) {

							break;
						}
						outputStream.write(buffer, 0, count);
						cuurent += count;
						if (progressDialog != null) {
							Message msg = new Message();
							msg.what = MSG_PROGRESS_UPDATE;
							// For example, 3072 of 10240 bytes gives 30.
							msg.obj = (totalSize > 0 ? (long) cuurent * 100 / totalSize : 0) + "";
							handler.sendMessage(msg);
						}
						if (cuurent - lastMark < step && cuurent - lastMark < 100 * 1024) {
							continue;
						}
						lastMark = cuurent;
					}
					// A cancelled run sends no MSG_FILE_READY, yet its statistics are still logged
					// below.
					if (!cancelDownload) {
						downloadTimeMs = System.currentTimeMillis() - start;
						rawLength = totalSize;
						Message msg4 = handler.obtainMessage(MSG_FILE_READY, path);
						handler.sendMessage(msg4);
					}
					logStat = true;
				} else {
					Message msg2 = handler.obtainMessage(MSG_SD_ERROR, "无sd卡,不能下载!");
					handler.sendMessage(msg2);
				}
			} catch (Exception e) {
				LogManager.logError("EnterpriseDocumentDetailActivity", e.getMessage());
				Message msg5 = handler.obtainMessage(MSG_ERROR, "下载时出错: " + e.getMessage());
				handler.sendMessage(msg5);
			} finally {

				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						LogManager.logError("ComponentAttachDownload", e.getMessage());
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						LogManager.logError("ComponentAttachDownload", e.getMessage());
					}
				}
				// Only a run that opened the target for writing deletes it on cancel, so an
				// existing complete file is never removed here.
				if (cancelDownload && outputStream != null) {
					if (FileUtil.exists(path)) {
						FileUtil.deleteRecursive(path);
					}
				}
				cancelDownload = false;
				workerThread = null;
				if (logStat) {
					if (downloadTimeMs <= 0) {
						downloadTimeMs = System.currentTimeMillis() - start;
					}
					// Logs total elapsed time, time to end of stream, and the reported length,
					// which is 0 when the run was cancelled.
					long tailTime = System.currentTimeMillis() - start;
					LogManager.logNetworkStat(2, tailTime, downloadTimeMs, rawLength, 0, url);
				}
			}
		}
	};

}
