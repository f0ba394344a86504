/*
 * Binds a work-remind message to a list row. inflate looks up the icon and three text views in the
 * work-remind layout, and refresh fills them from the message's WorkRemindEntity. The entity's
 * remind type selects the icon, and a click on the row starts an activity named by a class string
 * chosen from the entity's appID. inflate must run before refresh, because refresh writes to the
 * views that inflate finds.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.session.extension.WorkRemindAttachment;
import com.netease.nim.uikit.session.extension.entity.WorkRemindEntity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgViewHolderBig extends TViewHolder {

    private ImageView imageView;
    private TextView titleText;
    private TextView introduceText;
    private TextView timeText;

    @Override
    protected int getResId() {
        return R.layout.nim_message_item_work_remind;
    }

    @Override
    protected void inflate() {
        // Caches the views so that each refresh can write to them directly.
        imageView = (ImageView) findView(R.id.image);
        titleText = (TextView) findView(R.id.title);
        introduceText = (TextView) findView(R.id.tv_introduce);
        timeText = (TextView) findView(R.id.tv_date_time);

    }

    @Override
    protected void refresh(Object o) {
        IMMessage message = (IMMessage) o;
        // The cast expects only WorkRemindAttachment messages here; a null entity clears the views
        // and click listener.
        WorkRemindAttachment attachment = (WorkRemindAttachment) message.getAttachment();

        final WorkRemindEntity workRemindEntity = attachment.workRemindEntity;

        if (workRemindEntity != null) {
            titleText.setText(workRemindEntity.title);
            introduceText.setText(workRemindEntity.content);
            timeText.setText(workRemindEntity.sendTime);

            // Maps remindType to an icon, and several values share one. For example, 0 and 2 both
            // give the lotus icon, 7 and 8 give the schedule icon, and 10 or any unlisted value
            // gives the default image.
            switch (workRemindEntity.remindType){
                case 0:
                case 2:
                    imageView.setImageResource(R.mipmap.icon_msg_lotus);
                    break;
                case 1:
                    imageView.setImageResource(R.mipmap.icon_msg_flow);
                    break;
                case 3:
                    imageView.setImageResource(R.mipmap.icon_msg_at);
                    break;
                case 4:
                    imageView.setImageResource(R.mipmap.icon_msg_comment);
                    break;
                case 5:
                case 6:
                    imageView.setImageResource(R.mipmap.icon_msg_task);
                    break;
                case 7:
                case 8:
                    imageView.setImageResource(R.mipmap.icon_msg_schedule);
                    break;
                case 9:
                    imageView.setImageResource(R.mipmap.icon_msg_report);
                    break;
                case 10:
                    imageView.setImageResource(R.drawable.nim_default_img);
                    break;
                case 11:
                    imageView.setImageResource(R.mipmap.icon_msg_wall);
                    break;
                default:
                    imageView.setImageResource(R.drawable.nim_default_img);
                    break;
            }

            // A new listener is set on each refresh and replaces the earlier one. It captures the
            // final entity, so the click uses the data bound at refresh time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // className stays empty when appID matches none of the listed IDs, and the
                    // check at the end then makes the click do nothing.
                    String className = "";
                    Intent intent = new Intent();
                    // appID must be non-null, since equals is called on it. In this branch an
                    // empty workItemID opens the view screen with only ProcInstID; otherwise the
                    // approve screen opens with both IDs. Both IDs are parsed as long, so they
                    // must hold decimal integers or parseLong throws.
                    if (workRemindEntity.appID.equals("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99")) {//流程
                        if (TextUtils.isEmpty(workRemindEntity.workItemID)) {//流程view
                            className = "com.weldatix.mobile.activity.WorkFlowViewDetail";
                            intent.putExtra("ProcInstID", Long.parseLong(workRemindEntity.entityID));
                        } else {//流程approve
                            className = "com.weldatix.mobile.activity.WorkFlowApproveDetail";
                            intent.putExtra("ProcInstID", Long.parseLong(workRemindEntity.entityID));
                            intent.putExtra("WorkItemID", Long.parseLong(workRemindEntity.workItemID));
                        }
                    } else if (workRemindEntity.appID.equals("00000000-0000-0000-0000-000000000000")) {
                        // Passes entityID as a string, unlike the long IDs of the flow branch.
                        className = "com.weldatix.mobile.activity.CommunityKankanDetailsActivity";
                        intent.putExtra("kankanId", workRemindEntity.entityID);
                    } else if (workRemindEntity.appID.equals("5bb3aa5b-5c47-4264-bee4-187f87526b39")) {
                        className = "com.weldatix.mobile.activity.I8FinancialWebActivity_local_bridge";
                        // Only a fixed classify value of 4 is passed; entityID is not used for
                        // this target.
                        intent.putExtra("classify", 4);
                    } else if (workRemindEntity.appID.equals("1a289157-8af2-4379-94e0-2b04b1b5395d")) {
                        className = "com.weldatix.mobile.activity.TaskDetailActivity";
                        intent.putExtra("TaskId", workRemindEntity.entityID);
                    } else if (workRemindEntity.appID.equals("568d9564-09e0-40e6-945b-db2bd86854dd")) {
                        className = "com.weldatix.mobile.activity.ReportDetailsActivity_new";
                        // Sends entityID under the key id, together with a jump flag set to true.
                        intent.putExtra("id", workRemindEntity.entityID);
                        intent.putExtra("jump", true);
                    } else if (workRemindEntity.appID.equals("92af1586-4fc4-4f79-a908-269a6c904fc5")) {
                        className = "com.weldatix.mobile.activity.ScheduleWebActivity_local_bridge";
                        intent.putExtra("SCHEDULE_TYPE", 1);
                        // This activity takes its detail as a JSON string, so entityID is wrapped
                        // in an object under the key ID and serialized. SCHEDULE_TYPE is 1 here,
                        // while the board row sends 4 to the same activity.
                        JSONObject scheduleJsonObject = new JSONObject();
                        scheduleJsonObject.put("ID", workRemindEntity.entityID);
                        intent.putExtra("SCHEDULE_DETAIL", scheduleJsonObject.toString());
                    }
                    if (!TextUtils.isEmpty(className)) {
                        // setClassName resolves the name within the package of context, so the
                        // activity must belong to that package; an empty name skips the launch
                        // entirely.
                        intent.setClassName(context, className);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            titleText.setText("");
            introduceText.setText("");
            timeText.setText("");
            imageView.setImageResource(R.drawable.nim_default_img);
            view.setOnClickListener(null);
        }
    }
}
