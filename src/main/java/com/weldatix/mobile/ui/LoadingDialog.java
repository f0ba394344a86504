/*
 * Cancelable loading dialog that shows a fixed message under an animated GIF. The GIF view is
 * looked up and sized on every start and released on every dismiss, so the two callbacks must stay
 * paired.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.weldatix.mobile.view.GifView;
import com.weldatix.newmobile.R;

/**
 * 加载等待对话框，提示用户等待.
 * 
 */
public class LoadingDialog extends Dialog {

	private Context context;
	private String message;

	private GifView gifView;
	private TextView messageView;

	public LoadingDialog(Context context, int themeResId, String message) {
		super(context, themeResId);
		this.context = context;
		this.message = message;
		this.setCancelable(true);
	}

	@Override
	 public void dismiss() {
		 super.dismiss();    
		 // Releasing and nulling the GIF here is why onStart fetches and configures it again each
		 // time the dialog starts.
		 if(gifView != null) {  
			 gifView.release();  
			 gifView = null;  
	     }  
	}  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_progress);
		messageView = (TextView) this.findViewById(R.id.msg);
		messageView.setText(message);
	}

	@Override
	public void onStart() {
		gifView = (GifView) this.findViewById(R.id.gif);
		gifView.setGifImage(R.drawable.loading);
		Resources r = context.getResources();
		int w = r.getDimensionPixelSize(R.dimen.bigloading_w_h);
		// Both sides read the same dimension, so the animation is drawn square.
		int h = r.getDimensionPixelSize(R.dimen.bigloading_w_h);
		gifView.setShowDimension(w, h);// 动态设置大小
	}

}
