// Stand-in for the NetEase demo's AVChatActivity: audio/video calls are a device feature not rebuilt here; the
// screen only says so and ends the call state when closed.
package com.netease.nim.demo.avchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.netease.nim.demo.avchat.AVChatProfile;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AVChatActivity extends Activity {
    public static void launch(Context context, AVChatData data, int source) {
        Intent intent = new Intent(context, AVChatActivity.class);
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
        text.setText("音视频通话不可用");
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        AVChatProfile.getInstance().setAVChatting(false);
        super.onDestroy();
    }
}
