package com.weldatix.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.weldatix.newmobile.R;

/**
 * The confirm button places a call to the number in R.string.connectnumber2, and cancel only
 * closes.
 */
public class CallDialog extends CommonDialog {
   
   private View contentView4;
   private Context context7;
   private LayoutInflater inflater3;

   public CallDialog(Context context) {
      super(context);
      this.context7 = context;
      inflater3 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      initContent();
   }

   public void initContent() {
      contentView4 = inflater3.inflate(R.layout.connecti8dialog, null);

      setCancelListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });

      setConfirmListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent();
            // ACTION_CALL dials at once, without the dialer's confirmation, and needs the
            // CALL_PHONE permission.
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"
                  + context7.getResources().getString(R.string.connectnumber2)));
            context7.startActivity(intent);
            dismiss();
         }
      });

      // Appended to the base dialog's content area.
      addContentView(contentView4);
   }
}
