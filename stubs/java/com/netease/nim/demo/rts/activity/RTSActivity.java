// Stand-in for the NetEase demo's RTSActivity: the whiteboard is a device feature not rebuilt here; the screen
// only says so.
package com.netease.nim.demo.rts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.netease.nimlib.sdk.rts.model.RTSData;

public class RTSActivity extends Activity {
    public static void incomingSession(Context context, RTSData data, int source) {
        Intent intent = new Intent(context, RTSActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("source", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("白板不可用");
        setContentView(text);
    }
}
