/*
 * Shows an invite link as a QR code together with the current account's name and a description.
 * onCreate takes the link from the "inviteurl" extra; when it is absent, initViews shows dialog 1
 * and loadInviteUrl fetches the link on a worker thread. Both paths end with message 1000 on the
 * main-thread handler, which closes the dialog, renders the code into qrImageView and reveals the
 * text views, hidden until then. A failed fetch sends 1002, and the handler passes the shared
 * inviteResult field to handleResultNewError.
 */
package com.weldatix.mobile.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.util.LoginResultParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * 显示邀请链接（二维码）界面
 */
public class ContactInviteActivity_2DCode extends CommonBaseActivity implements View.OnClickListener {

	/**
	 * Computed once when the class loads, so the QR matrix and the bitmap are sized in device
	 * pixels for a 280dp square.
	 */
	public static final int qrWidth = MyApplication.getInstance().dpToPx(280.0F);// 二维码宽度
	public static final int qrHeight = MyApplication.getInstance().dpToPx(280.0F); // 二维码高度

	/* Widgets */
	private RelativeLayout backLayout;
	private TextView nameView;
	private TextView descriptionView;
	private ImageView qrImageView; // 二维码显示
	/* Result */
	private CommonResult_new<String> inviteResult;
	/* Data */
	private String inviteUrl;
	private Bitmap qrBitmap;

	/**
	 * 页面初始化
	 */
	private void initViews() {
		backLayout = (RelativeLayout) this.findViewById(R.id.rel_at_return);
		backLayout.setOnClickListener(this);
		qrImageView = (ImageView) this.findViewById(R.id.pic_2dcode);
		nameView = (TextView) findViewById(R.id.name);
		// With no cached login result, it is rebuilt from the multi-account data. If the time
		// string fails to parse, the result is still stored without a server time.
		if (null == MyApplication.getInstance().getLoginResult()) {
			LoginResult result = null;
			try {
				result = LoginResultParser.parse(MyApplication.getInstance().getMultiAccountResult());

				if (null != result && null != result.getLoginfo()) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
							Locale.getDefault());
					// A time string that does not match the pattern throws ParseException, which
					// skips setServerTime and is handled below.
					Date timeStamp = sdf.parse(MyApplication.getInstance().getMultiAccountTime());
					result.getLoginfo().setServerTime(timeStamp);
				}
				MyApplication.getInstance().setLoginResult(result);
			} catch (ParseException e) {
				e.getMessage();
				MyApplication.getInstance().setLoginResult(result);
			}
		}
		// Relies on a login result being present after the rebuild above. The loop does not break,
		// so if several accounts match the session account, the last one sets the name.
		for (LoginAccount account : MyApplication.getInstance().getLoginResult().getAccountList()) {
			if (MyApplication.getInstance().getSessionAccount().equals(account.getAid())) {
				nameView.setText(account.getAname());
			}
		}
		descriptionView = (TextView) findViewById(R.id.describ);
		// The name and description stay hidden until the handler has drawn the QR code.
		hideInfoViews();
		// A link passed in by the caller skips the network fetch. initViews runs inside onCreate,
		// so the queued 1000 message is handled after onCreate returns.
		if (null == this.inviteUrl) {
			showDialogById(1, true);
			loadInviteUrl();
		} else {
			handler.sendEmptyMessage(1000);
		}
	}

	/**
	 * 显示信息文字，姓名，描述
	 */
	private void showInfoViews() {
		if (nameView != null) {
			nameView.setVisibility(View.VISIBLE);
		}
		if (descriptionView != null) {
			descriptionView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载邀请链接
	 */
	private void loadInviteUrl() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result is kept in a field rather than a local so the 1002 branch of the
				// handler can read it on the main thread.
				inviteResult = null;
				inviteResult = ContactSync.fetchInviteLink();
				// A null result and an unsuccessful result both go to the error path.
				if (inviteResult != null && inviteResult.isResult()) {
					inviteUrl = inviteResult.getEntity();
					handler.sendEmptyMessage(1000);
				} else {
					handler.sendEmptyMessage(1002);
				}
			}
		}).start();
	}

	/**
	 * 隐藏信息文字，姓名，描述
	 */
	private void hideInfoViews() {
		if (nameView != null) {
			nameView.setVisibility(View.GONE);
		}
		if (descriptionView != null) {
			descriptionView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示二维码
	 *
	 * @param url 要编码的邀请链接
	 * @param showImageView 显示二维码的控件
	 */
	public void showQrCode(String url, ImageView showImageView) {
		try {
			// A null or empty url leaves the image view unchanged, yet the handler still reveals
			// the text views.
			if (url != null && !"".equals(url) && url.length() >= 1) {
				Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
				hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

				BitMatrix matrix = new QRCodeWriter().encode(
						url,
						BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
				// 二维码数组数据，以下double for循环，通过matrix.get(j,i)得到true或者false，
				// true表示该坐标位置的色值为黑色false表示该坐标位置色值为白色.
				int qrmaps[] = new int[qrWidth * qrHeight];
				// Pixels are stored row by row at index i * qrWidth + j; for example, with a width
				// of 840, row 2, column 5 lands at 1685. BitMatrix.get takes the column first,
				// hence get(j, i).
				for (int i = 0; i < qrHeight; i++) {
					for (int j = 0; j < qrWidth; j++) {
						if (matrix.get(j, i)) {
							// 该坐标上的色值为true时采用前景色
							qrmaps[i * qrWidth + j] = 0xff000000;

						} else {
							// 该坐标上的色值为false时采用背景色
							qrmaps[i * qrWidth + j] = 0xffffffff;

						}

					}
				}
				// ARGB_8888 keeps the fully opaque black and white values written above.
				Bitmap bit = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
				bit.setPixels(qrmaps, 0, qrWidth, 0, 0, qrWidth, qrHeight);
				showImageView.setImageBitmap(bit);

			}
		} catch (WriterException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contactinvite_2dcode);
		this.inviteUrl = getIntent().getStringExtra("inviteurl");
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics page opened in onResume; both calls must use the same page name.
		MobclickAgent.onPageEnd("邀请二维码");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("邀请二维码");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rel_at_return:
				finish();
				break;
		}

	}

	@Override
	protected void onDestroy() {
		if (qrBitmap != null) {
			qrBitmap.recycle();
			qrBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		if (qrBitmap != null) {
			qrBitmap.recycle();
			qrBitmap = null;
		}
		super.onStop();
	}

	/**
	 * 界面处理用Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so the loading dialog closes whether the fetch succeeded or
			// failed.
			ContactInviteActivity_2DCode.this.removeDialog(1);
			switch (msg.what) {
				case 1000:
					showQrCode(inviteUrl, qrImageView);
					showInfoViews();
					break;
				case 1001: // 获取邀请链接失败
					MyApplication.getInstance().showShortToast("获取邀请链接失败!");
					finish();
					break;
				case 1002: // 通讯返回错误信息处理
					handleResultNewError(inviteResult);
					break;
				default:
					break;
			}
		}
	};
}
