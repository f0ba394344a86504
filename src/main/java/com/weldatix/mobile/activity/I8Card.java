/*
 * Shows the user's card: a round avatar, the name and a QR code that encodes a vCard built from
 * the person's details. A background thread first tries ContactSync.findActivePerson and, if that
 * gives nothing, fetchPersonInfoRemote. On success it posts a refresh, writes the QR image to a
 * PNG in the picture media directory, registers it with FileCacheManager under QR_CACHE_KEY, and
 * posts a second refresh. refreshUi reads the image back through ImageManager using the same key,
 * so a file cached on an earlier visit can appear before new data arrives.
 */
package com.weldatix.mobile.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.cache.FileCacheManager;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.zxing.encoding.QrCodeEncoder;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class I8Card extends CommonBaseActivity {
	/** 返回Layout */
	private RelativeLayout returnLayout;
	/** 二维码 */
	private  ImageView qrImage;
	/** 头像 */
	private  ImageView userHead;
	/** 名字 */
	private TextView nameText;

	Bitmap qrBitmap;
	private PersonFullInfo personInfo;

	/**
	 * The key links the file written by generateQrCode to the bitmap loaded in loadQrImage.
	 */
	private final String QR_CACHE_KEY = "file_path://erweima";

	private final int MSG_REFRESH = 1;

	private void refreshUi() {
		// The avatar is looked up by passport alone, so it can be drawn before personInfo is
		// loaded.
		ImageManager.displayRoundImage(userHead, MyApplication.getInstance().getPassport());
		if (personInfo != null) {
			nameText.setText(personInfo.getName());
		}
		loadQrImage();
	}

	private void loadQrImage() {
		try {
			// Any exception is swallowed and qrImage keeps its current content, so nothing appears
			// until a cached file exists.
			Bitmap bmp = ImageManager.loadOriginalBitmap(QR_CACHE_KEY);
			if (bmp != null) {
				qrImage.setImageBitmap(bmp);
			}
		} catch (Exception e) {
		}
	}

	private void generateQrCode() {
		try {
			if (personInfo != null) {

				// Builds a vCard text with one property per line; a null getter result is written
				// as the text "null" because of string concatenation.
				StringBuffer buf = new StringBuffer();

				String n = "\n";
				buf.append("BEGIN:VCARD");
				buf.append(n);
				buf.append("FN:" + personInfo.getName());
				buf.append(n);
				buf.append("TITLE:" + personInfo.getPosition());
				buf.append(n);
				buf.append("ORG:" + personInfo.getOrgName());
				buf.append(n);
				buf.append("TEL;CELL:" + personInfo.getMPhone());
				buf.append(n);
				buf.append("TEL;WORK:" + personInfo.getTel());
				buf.append(n);
				buf.append("EMAIL;WORK:" + personInfo.getEmail());
				buf.append(n);
				buf.append("END:VCARD");



				QrCodeEncoder encoder = new QrCodeEncoder();
				// The file has a fixed name, so each run overwrites the previous code.
				String path = new File(FileUtil.ensureDir(FileUtil.getMediaDir(FileTypes.FileKind.TYPE_PIC)), "erweima.png")
						.getAbsolutePath();
				encoder.encode(path, buf.toString(), 10, true);
				// Registering the file under QR_CACHE_KEY is what lets refreshUi find the new
				// image.
				FileCacheManager.getInstance().put(QR_CACHE_KEY, new File(path));
			}

		} catch (Exception e) {
			// On any failure only a log entry is written; the screen keeps whatever QR image it
			// had.
			LogManager.logError("绘制二维码失败:"+e.getMessage());
		}
	}

	public void initViews() {
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		qrImage = (ImageView) findViewById(R.id.iv_my2dcode);
		userHead = (ImageView) findViewById(R.id.iv_userhead);
		nameText = (TextView) findViewById(R.id.tv_username);

		returnLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				I8Card.this.finish();
			}
		});

		// The load starts before onCreate's own refreshUi call, but its results reach the screen
		// only through handler messages.
		loadPersonInfo();
	}

	public void loadPersonInfo() {
		new Thread(new Runnable() {
			public void run() {
				// The local lookup is tried first; the remote fetch is used only when it returns
				// null.
				personInfo = ContactSync.findActivePerson(
						MyApplication.getInstance().getPassport(),
						MyApplication.getInstance().getSessionAccount(),
						MyApplication.getInstance().getPassport());
				if (personInfo != null) {
					// The first refresh shows the name at once; the second, after the file is
					// written, shows the newly drawn QR code.
					handler.sendEmptyMessage(MSG_REFRESH);

					generateQrCode();

					handler.sendEmptyMessage(MSG_REFRESH);
				} else {
					personInfo = ContactSync.fetchPersonInfoRemote(
							MyApplication.getInstance().getPassport(),
							MyApplication.getInstance().getSessionAccount(),
							MyApplication.getInstance().getPassport());
					// If the remote fetch also returns null, nothing is posted and the screen
					// keeps only the avatar and any earlier cached code.
					if (personInfo != null) {
						handler.sendEmptyMessage(MSG_REFRESH);

						// 绘制二维码
						generateQrCode();

						// 刷新界面
						handler.sendEmptyMessage(MSG_REFRESH);
					}
				}
			}
		}).start();
	}

	/**
	 * Runs refreshUi on the thread that created the activity, because the loading thread must not
	 * change views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_REFRESH:
					refreshUi();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_i8card);

		initViews();
		// personInfo is normally still null here, so this first pass draws the avatar and any QR
		// file already cached.
		refreshUi();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (qrBitmap != null) {
			qrBitmap.recycle();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the activity; repeats from a held key go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name matches the one in onResume so the analytics start and end calls pair up.
		MobclickAgent.onPageEnd("i8名片");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("i8名片");
		MobclickAgent.onResume(this);
	}
}
