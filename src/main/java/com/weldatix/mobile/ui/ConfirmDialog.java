/*
 * Shows a two-button confirmation whose texts come from a five-entry array: entries 0 to 2 fill
 * three tip lines, entry 3 the confirm button and entry 4 the cancel button. For each entry a
 * blank value keeps the layout's text, the word hidden removes the view, and anything else
 * replaces the text. Confirm posts what 0 and cancel posts what 1 to the caller's handler, each
 * with the tag as obj, then dismisses.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

/**
* 修改确认对话框
*/
public class ConfirmDialog {

  /** 对话框 */
  private Dialog dialog;

  /** 上下文 */
  private Context context;

  /** tags */
  private String tag;

  /** contents */
  private String[] tips;

  /** 处理接口 */
  private Handler handler;

  /** 填充 */
  private LayoutInflater inflater;

  /** 视图容器 */
  private View rootView;

  public ConfirmDialog(Context context, String tag, String[] tips, Handler handler) {
    inflater = LayoutInflater.from(context);
    this.context = context;
    this.tag = tag;
    this.tips = tips;
    this.handler = handler;

    initView();

  }

  private void initView() {
    rootView = inflater.inflate(R.layout.confirm_dialog, null);
    // 重试
    Button btnConfirm = (Button) rootView.findViewById(R.id.btn_retry);

    // 取消
    Button btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);

    TextView textViewTip0 = (TextView) rootView.findViewById(R.id.tip);
    TextView textViewTip1 = (TextView) rootView.findViewById(R.id.tip1);

    TextView textViewTip2 = (TextView) rootView.findViewById(R.id.tip2);
    // 修改显示内容
    if (tips != null) {
      if (!StringUtil.isBlank(tips[0])) {
        if (tips[0].equals("hidden")) {
          textViewTip0.setVisibility(View.GONE);
        } else {
          textViewTip0.setText(tips[0]);
        }

      }

      if (!StringUtil.isBlank(tips[1])) {
        if (tips[1].equals("hidden")) {
          textViewTip1.setVisibility(View.GONE);
        } else {
          // 微调
          if (StringUtil.getStringRes(MyApplication.getInstance(), R.string.tip_new_version)
              .equals(tips[0])) {
            textViewTip1.setGravity(Gravity.LEFT);
            textViewTip1.setPadding(10, 0, 10, 0);
          }
          textViewTip1.setText(tips[1]);
        }
      }
      if (!StringUtil.isBlank(tips[2])) {
        if (tips[2].equals("hidden")) {
          textViewTip2.setVisibility(View.GONE);
        } else {
          // 微调
          if (StringUtil.getStringRes(MyApplication.getInstance(), R.string.tip_new_version_forceup).equals(tips[0])) {
            textViewTip2.setGravity(Gravity.LEFT);
            textViewTip2.setPadding(10, 0, 10, 0);
          }
          textViewTip2.setText(tips[2]);
        }
      }
      if (!StringUtil.isBlank(tips[3])) {
        if (tips[3].equals("hidden")) {
          btnConfirm.setVisibility(View.GONE);
        } else {
          btnConfirm.setText(tips[3]);
        }

      }
      if (!StringUtil.isBlank(tips[4])) {
        if (tips[4].equals("hidden")) {
          btnCancel.setVisibility(View.GONE);
        } else {
          btnCancel.setText(tips[4]);
        }
      }
    }

    btnConfirm.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The tag is passed as the message object together with what 0.
        Message msg = handler.obtainMessage(0, tag);
        handler.sendMessage(msg);
        dialog.dismiss();
      }
    });

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Message msg = handler.obtainMessage(1, tag);
        handler.sendMessage(msg);
        dialog.dismiss();
      }
    });
  }

  public void show() {

    // Built on the first show and reused. Backing out only logs, so the caller's handler gets
    // neither 0 nor 1 in that case.
    if (dialog == null) {
      dialog = new Dialog(context, R.style.Theme_dialog_empty);
      dialog.setContentView(rootView);
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface arg0) {
          LogManager.logWarn("TAG", "点击返回按钮");
        }
      });
    }
    dialog.show();
  }
}
