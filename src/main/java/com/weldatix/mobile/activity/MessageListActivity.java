/*
 * Shows four message categories (comments and likes, mentions in posts, mentions in comments, and
 * system messages), each with a badge background and a count text that start hidden. Tapping a row
 * hides and clears that row's badge, then opens the message screen for the category. Rows one,
 * three and four open MessageActivity with a "messagetype" extra of 1, 3 or 4, and row two opens
 * its own activity. onResume and onPause report the start and end of this page to Umeng analytics
 * under one page name.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多里的消息的Activity页面
 *
 */
public class MessageListActivity extends CommonBaseActivity {

    /**
     * 返回按钮
     */
    private RelativeLayout returnLayout;
    /**
     * Index i here pairs with index i in tipNumIds and with the row order: 0 comments, 1 mentions
     * in posts, 2 mentions in comments, 3 system messages. The click handlers use the fixed
     * indexes 0 to 3, so reordering these arrays changes which row's badge each tap clears.
     */
    private int[] imageBgIds = {
            R.id.image_bg1,
            R.id.image_bg2,
            R.id.image_bg3,
            R.id.image_bg4,
    };

    private int[] tipNumIds = {
            R.id.text_tip_num1,
            R.id.text_tip_num2,
            R.id.text_tip_num3,
            R.id.text_tip_num4,
    };
    /**
     * Filled by initViews with one view per id, so both arrays have the same length as their id
     * arrays.
     */
    private ImageView[] imageBgs;
    private TextView[] tipNums;

    private RelativeLayout commentLayout; /*评论、赞我的*/
    private RelativeLayout atBlogLayout; /*@我的看看*/
    private RelativeLayout atCommentLayout; /*@我的评论*/
    private RelativeLayout systemMsgLayout; /*系统消息*/

    /**
     * 页面初始化
     */
    private void initViews() {

        imageBgs = new ImageView[imageBgIds.length];
        // findViewById returns null if the layout has no such id, and the setVisibility call would
        // then throw a NullPointerException.
        for (int i = 0; i < imageBgs.length; i++) {
            imageBgs[i] = (ImageView) findViewById(imageBgIds[i]);
            // Badges start hidden, and nothing in this class makes them visible again.
            imageBgs[i].setVisibility(View.INVISIBLE);
        }
        tipNums = new TextView[tipNumIds.length];
        for (int i = 0; i < tipNums.length; i++) {
            tipNums[i] = (TextView) findViewById(tipNumIds[i]);
            tipNums[i].setVisibility(View.INVISIBLE);
        }

        returnLayout = (RelativeLayout) findViewById(R.id.rel_messagelist_return);
        commentLayout = (RelativeLayout) findViewById(R.id.rel_comment);
        atBlogLayout = (RelativeLayout) findViewById(R.id.rel_atblog);
        atCommentLayout = (RelativeLayout) findViewById(R.id.rel_atcomment);
        systemMsgLayout = (RelativeLayout) findViewById(R.id.rel_system_msg);

        commentLayout.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                List<String> selected = new ArrayList<String>();
                selected.add("fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f");
                imageBgs[0].setVisibility(View.INVISIBLE);
                tipNums[0].setVisibility(View.INVISIBLE);
                // The count text is emptied as well as hidden, so an old number does not come back
                // if the badge is shown later.
                tipNums[0].setText("");
                Intent toMessage = new Intent(MessageListActivity.this, MessageActivity.class);
                // MessageActivity reads this code to pick the category; the other two rows that
                // open it pass 3 and 4.
                toMessage.putExtra("messagetype", 1); //赞、评论
                startActivity(toMessage);
            }
        });
        atBlogLayout.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                List<String> selected = new ArrayList<String>();
                selected.add("a04bf0a9-488a-439d-b723-01f4ebd2848d");
                imageBgs[1].setVisibility(View.INVISIBLE);
                tipNums[1].setVisibility(View.INVISIBLE);
                tipNums[1].setText("");
                // This row opens a dedicated screen and passes no messagetype extra.
                Intent toMessage = new Intent(MessageListActivity.this, MessageAtMeKanKanActivity.class);
                startActivity(toMessage);
            }
        });
        atCommentLayout.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                List<String> selected = new ArrayList<String>();
                selected.add("78b9e6e7-d9d3-430c-8acb-bd934feee940");
                imageBgs[2].setVisibility(View.INVISIBLE);
                tipNums[2].setVisibility(View.INVISIBLE);
                tipNums[2].setText("");
                Intent toMessage = new Intent(MessageListActivity.this, MessageActivity.class);
                toMessage.putExtra("messagetype", 3); //@我的评论
                startActivity(toMessage);
            }
        });
        systemMsgLayout.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                List<String> selected = new ArrayList<String>();
                selected.add("6bad1c49-b00c-4d80-8d8d-14b91ee64168");
                imageBgs[3].setVisibility(View.INVISIBLE);
                tipNums[3].setVisibility(View.INVISIBLE);
                tipNums[3].setText("");
                Intent toMessage = new Intent(MessageListActivity.this, MessageActivity.class);
                toMessage.putExtra("messagetype", 4); //系统消息
                startActivity(toMessage);
            }
        });

        // 返回按钮
        returnLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Closes this screen and returns to the one below it on the back stack.
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagelist_modify);
        initViews();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one in onResume, or the analytics start and end events will
        // not pair up.
        MobclickAgent.onPageEnd("更多里的消息列表");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("更多里的消息列表");
        MobclickAgent.onResume(this);
    }


}
