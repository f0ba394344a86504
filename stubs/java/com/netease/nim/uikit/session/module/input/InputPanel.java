// Stand-in for the NetEase UIKit's InputPanel: the text box and send button under a session's messages.
package com.netease.nim.uikit.session.module.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;

public class InputPanel {
    private final EditText messageEdit;

    /** Adds the input row at the bottom of rootView (a vertical LinearLayout). */
    public InputPanel(final Container container, View rootView, final MessageFragment fragment) {
        Context context = rootView.getContext();
        LinearLayout row = new LinearLayout(context);
        messageEdit = new EditText(context);
        messageEdit.setHint("输入消息");
        row.addView(messageEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Only text messages can be built; the UIKit's input panel also offers emoji,
                // voice and other message actions.
                fragment.sendMessage(MessageBuilder.createTextMessage(container.account, container.sessionType, text));
                messageEdit.setText("");
            }
        });
        row.addView(sendButton);
        ((ViewGroup) rootView).addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Closes the soft keyboard. */
    public void hide() {
        InputMethodManager imm = (InputMethodManager) messageEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
        }
        messageEdit.clearFocus();
    }
}
