/*
 * Shows an upgrade prompt that is built on the first show() and reused afterwards. The description
 * is descriptions[2] for type forceUp, or a built-in must-upgrade sentence when that entry is
 * empty, and descriptions[1] for any other type. Tapping update needs storage write permission: if
 * it is granted, updateCode is posted with the type and the dialog closes; otherwise a toast
 * appears and permission is requested while the dialog stays open. The close icon and the back key
 * both post cancelCode with the type.
 */
package com.weldatix.mobile.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;

/**
* 升级对话框
*/
public class UpdateDialog {

  private Dialog dialog;
  private Context context;
  private String type;
  private String[] descriptions;
  private String extraText;
  private Handler handler;
  private Activity activity;

  // 普通升级
  public UpdateDialog(Context context, String type, String[] descriptions, Handler handler, Activity activity) {
    this.context = context;
    this.type = type;
    this.descriptions = descriptions;
    this.handler = handler;
    this.activity = activity;
  }

  // 带额外信息
  public UpdateDialog(Context context, String type, String[] descriptions, Handler handler, String v, Activity activity) {
    this.context = context;
    this.type = type;
    this.descriptions = descriptions;
    this.extraText = v;
    this.handler = handler;
    this.activity = activity;
  }

  public void show() {
    if (dialog == null) {
      dialog = new Dialog(context, R.style.Theme_dialog_empty);
      dialog.setContentView(R.layout.update_dialog);

      // 设置描述
      TextView textView = (TextView) dialog.findViewById(R.id.text_des);

      // 强制升级
      if ("forceUp".equals(type)) {
        if (TextUtils.isEmpty(descriptions[2])) {
          textView.setText("有重大更新,为保证更好的使用体验,须立即升级!");
        } else {
          textView.setText(descriptions[2]);
        }
      } else {
        textView.setText(descriptions[1]);
      }


      // 升级
      RelativeLayout rel_update = (RelativeLayout) dialog.findViewById(R.id.rel_update);
      rel_update.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          // After permission is granted, the user has to tap update again; nothing here resumes
          // the upgrade.
          boolean isOK = MyApplication.getInstance().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");
          if (isOK) {
            Message msg = handler.obtainMessage(UpdateDialog.this.updateCode, type);
            handler.sendMessage(msg);
            dialog.dismiss();
          } else {
            MyApplication.getInstance().showShortToast("没有读写手机存储权限!");
            MyApplication.getInstance().requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
          }
        }
      });

      // 取消
      ImageView image_cancel = (ImageView) dialog.findViewById(R.id.image_chacha);
      image_cancel.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          Message msg = handler.obtainMessage(UpdateDialog.this.cancelCode, type);
          handler.sendMessage(msg);
          dialog.dismiss();
        }
      });

      // 返回键返回事件
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
          LogManager.logError("mobileapp", "对话框点击返回!!");
          Message msg = handler.obtainMessage(UpdateDialog.this.cancelCode, type);
          handler.sendMessage(msg);
          // The field is reached through UpdateDialog.this because the parameter named dialog
          // hides it.
          UpdateDialog.this.dialog.dismiss();
        }
      });
    }

    dialog.show();
  }

  /**
   * These are sent as message.what, while obj carries the type, so the handler can tell a forced
   * upgrade from a normal one.
   */
  private final int updateCode = 0;
  private final int cancelCode = 1;
}
