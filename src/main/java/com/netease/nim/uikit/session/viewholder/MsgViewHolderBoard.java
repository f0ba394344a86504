/*
 * Binds a board message to a list row. inflate finds the image view and two text views in the
 * board layout. refresh shows the BoardEntity's title and creation time, loads its image URL and
 * makes a click open the schedule web activity for that message. The activity class is loaded by
 * name at click time.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.imageview.ImageViewEx;
import com.netease.nim.uikit.session.extension.BoardAttachment;
import com.netease.nim.uikit.session.extension.entity.BoardEntity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgViewHolderBoard extends TViewHolder {

    private ImageViewEx imageView;
    private TextView  titleText;
    private TextView timeText;

    @Override
    protected int getResId() {
        return R.layout.nim_message_item_board;
    }

    @Override
    protected void inflate() {
        imageView = (ImageViewEx) findView(R.id.image);
        titleText = (TextView) findView(R.id.title);
        timeText = (TextView) findView(R.id.tv_date_time);
    }

    @Override
    protected void refresh(Object o) {
        IMMessage message = (IMMessage) o;
        BoardAttachment attachment = (BoardAttachment) message.getAttachment();

        final BoardEntity boardEntity = attachment.boardEntity;

        if (boardEntity != null) {
            titleText.setText(boardEntity.title);
            timeText.setText(boardEntity.msgCreateTime);

            //图片加载
            imageView.load(boardEntity.imageUrl);

            //点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The activity receives the message ID under the key ID inside a JSON
                        // string, with SCHEDULE_TYPE 4, where the work-remind row uses 1 for the
                        // same activity.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ID", boardEntity.msgID);

                        // If the activity class is absent, Class.forName throws
                        // ClassNotFoundException. That exception, like a JSONException from put,
                        // is only printed, so the click then does nothing.
                        Intent intent = new Intent(context, Class.forName("com.weldatix.mobile.activity.ScheduleWebActivity_local_bridge"));
                        intent.putExtra("SCHEDULE_TYPE", 4);
                        intent.putExtra("SCHEDULE_DETAIL", jsonObject.toString());
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
