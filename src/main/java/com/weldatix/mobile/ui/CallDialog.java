package com.weldatix.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.weldatix.newmobile.R;

/**
 * The confirm button places a call to the number in R.string.connectnumber2 (or, without the
 * call permission, opens the dialer with it), and cancel only closes.
 */
public class CallDialog extends CommonDialog {
   
   private View contentView;
   private Context context;
   private LayoutInflater inflater;

   public CallDialog(Context context) {
      super(context);
      this.context = context;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      initContent();
   }

   public void initContent() {
      contentView = inflater.inflate(R.layout.connecti8dialog, null);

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
                  + context.getResources().getString(R.string.connectnumber2)));
            try {
               context.startActivity(intent);
            } catch (SecurityException e) {
               // CALL_PHONE not granted: the dialer opens with the number instead, which needs
               // no permission.
               intent.setAction(Intent.ACTION_DIAL);
               context.startActivity(intent);
            }
            dismiss();
         }
      });

      // Appended to the base dialog's content area.
      addContentView(contentView);
   }
}
