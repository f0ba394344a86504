/*
 * Builds a reusable dialog frame from one layout: a title, an optional message, a content area,
 * and cancel and confirm buttons. Each constructor stores the context, gets an inflater and runs
 * initViews, which creates the Dialog right away, so the setters can be called in any order before
 * show(). Subclasses and callers add their own view through addContentView and wire the buttons
 * through the two listener setters.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.newmobile.R;

public class CommonDialog {

   private Context context;
   private LayoutInflater inflater;
   private Dialog dialog;

   private View contentView;
   private View topSplitView;
   private LinearLayout infoLayout;
   private RelativeLayout contentLayout;
   private LinearLayout buttomLayout;
   private TextView titleView;
   private TextView messageView;
   private View splitView;
   private Button cancelButton;
   private Button confirmButton;

   private final int modeDefault = 1;
   private final int modeAlt = 2;

   public CommonDialog(Context ctx) {
      this.context = ctx;
      inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      initViews();
   }

   public CommonDialog(Context ctx, Object o) {
      this.context = ctx;
      inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      initViews();
   }

   public CommonDialog(Context ctx, Object o, Handler handler) {
      this.context = ctx;
      inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      initViews();
   }

   private void initViews() {
      contentView = inflater.inflate(R.layout.common_dialog_alter, null);
      topSplitView = contentView.findViewById(R.id.top_split_view);
      infoLayout = (LinearLayout) contentView.findViewById(R.id.notic_info);
      contentLayout = (RelativeLayout) contentView
            .findViewById(R.id.notic_content);
      buttomLayout = (LinearLayout) contentView.findViewById(R.id.notic_buttom);
      titleView = (TextView) contentView.findViewById(R.id.notic_title);
      messageView = (TextView) contentView.findViewById(R.id.common_text);
      splitView = contentView.findViewById(R.id.split_view);
      cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
      confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
      // Because the Dialog exists from construction onwards, show, dismiss and
      // setOutsideCancelable can act on it directly.
      dialog = new Dialog(context, R.style.Theme_dialog_empty_two);
      dialog.setContentView(contentView);
   }

   public void setOutsideCancelable() {
      dialog.setCanceledOnTouchOutside(true);
   }

   public void setConfirmListener(View.OnClickListener listener) {
      confirmButton.setOnClickListener(listener);
   }

   public void addContentView(View view) {
      // Views are appended to the content area, so calling this twice stacks both views.
      contentLayout.addView(view);
   }

   public void setTitle(String title) {
      titleView.setText(title);
   }

   /**
    * Hides both the divider and the whole button row, which leaves no on-screen button to close
    * the dialog.
    */
   public void hideDivider() {
      splitView.setVisibility(View.GONE);
      buttomLayout.setVisibility(View.GONE);
   }

   public void setCancelListener(View.OnClickListener listener) {
      // A null listener installs a default that only dismisses. Until this method is called, the
      // cancel button has no listener at all.
      if (listener == null) {
         cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }

         });
      } else {
         cancelButton.setOnClickListener(listener);
      }
   }

   public void setMessage(String message) {
      // The view is made visible before the text is set, so the message shows even if the layout
      // starts it hidden.
      messageView.setVisibility(View.VISIBLE);
      messageView.setText(message);
   }

   public void show() {
      dialog.show();
   }

   public void dismiss() {
      if (dialog != null) {
         dialog.dismiss();
      }
   }
}
