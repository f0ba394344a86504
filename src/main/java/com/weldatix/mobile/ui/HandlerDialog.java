/*
 * Adds a caller's handler to the common dialog: it receives 600 when cancel is tapped and 601 when
 * confirm is tapped, and each message is posted before the dialog is dismissed.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public class HandlerDialog extends CommonDialog {

   private Handler handler;
   public Context context;

   public HandlerDialog(Context ctx, Handler handler) {
      super(ctx);
      this.context = ctx;
      this.handler = handler;
      setCancelListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            HandlerDialog.this.handler.sendEmptyMessage(600);
            dismiss();
         }
      });
      setConfirmListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            HandlerDialog.this.handler.sendEmptyMessage(601);
            dismiss();
         }
      });
   }

}
