/*
 * Lists the workflow instances related to another one, as passed in by the caller. onCreate builds
 * a BaseAdapter over the relations field, then replaces that field with the paramList extra and
 * posts message 1 so the handler calls notifyDataSetChanged. Each row shows title, creator,
 * process name and time with its status area hidden. Tapping a row opens WorkFlowViewDetail with
 * that relation's instance ids, and the header button or a first back-key press finishes the
 * activity.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.WFInstRelationsEntity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联流程列表
 */
public class WorkFlowRelativeList extends CommonBaseActivity {

    private final int defaultMode = 1;
    private final int fallbackMode = 1;

    private ListView listView;
    private RelativeLayout returnLayout;
    private BaseAdapter adapter;

    private List<WFInstRelationsEntity> relations;

    /**
     * Message 1 refreshes the list; sending it through the handler defers the refresh until after
     * onCreate has returned.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }

    };

    /**
     * Only mode 1 closes the screen; any other mode yields a listener that does nothing.
     */
    private View.OnClickListener createReturnListener(final int mode) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                case 1:
                    closeActivity();
                    break;
                default:
                    break;
                }
            }
        };
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.workflow_relative_list);

        // 获取控件
        returnLayout = (RelativeLayout) findViewById(R.id.rlyt_return);
        returnLayout.setOnClickListener(createReturnListener(1));

        // 获取ListView控件并添加点击事件
        listView = (ListView) findViewById(R.id.workflow_list_lv);
        // listView格式
        listView.setDividerHeight(0);

        // 设置适配器
        relations = new ArrayList<WFInstRelationsEntity>();

        // The adapter reads the relations field on every call rather than keeping its own copy,
        // which is why swapping in the intent's list later in onCreate takes effect once
        // notifyDataSetChanged runs.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return relations.size();
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public long getItemId(int arg0) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // Rows are recycled: a new row is inflated and its ViewHolder stored under the
                // tv_title tag key, while a reused row gets its holder back from that same key.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.workflow_list_item, parent, false);
                    holder = new ViewHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.from = (TextView) convertView.findViewById(R.id.tv_from);
                    holder.procName = (TextView) convertView.findViewById(R.id.tv_procname);
                    holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.statusCenter = (TextView) convertView.findViewById(R.id.tv_status_center);
                    holder.statusLeft = (TextView) convertView.findViewById(R.id.tv_status_left);
                    holder.statusRight = (TextView) convertView.findViewById(R.id.tv_status_right);
                    holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.llyt_status);
                    holder.splitBar = (LinearLayout) convertView.findViewById(R.id.llyt_split_bar);
                    convertView.setTag(R.id.tv_title, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.tv_title);
                    // A reused row may still carry settings from an earlier position, so
                    // visibilities and the status text colour are reset before the new data is
                    // applied.
                    holder.statusLeft.setVisibility(View.VISIBLE);
                    holder.statusRight.setVisibility(View.VISIBLE);
                    holder.statusLayout.setVisibility(View.VISIBLE);
                    holder.statusCenter.setTextColor(resources.getColor(R.color.commom_textcolor));
                }
                WFInstRelationsEntity relation = relations.get(position);
                // Only the row at position 0 hides its split bar, so no divider appears above the
                // top item.
                if (position == 0) {
                    holder.splitBar.setVisibility(View.GONE);
                } else {
                    holder.splitBar.setVisibility(View.VISIBLE);
                }
                // 相关流程不能显示 状态
                holder.statusLayout.setVisibility(View.INVISIBLE);

                holder.title.setText(relation.getProcTitle());
                holder.from.setText(relation.getCreateUserName());
                holder.procName.setText(relation.getProcName());
                holder.time.setText(relation.getCreateTime());

                return convertView;
            }
        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check ignores positions outside the current list; ProcInstID and
                // RelativeProcInstID are the extras WorkFlowViewDetail receives.
                if(position >= 0 && position < relations.size()){
                    WFInstRelationsEntity relation = relations.get(position);
                    Intent intent = new Intent(WorkFlowRelativeList.this, WorkFlowViewDetail.class);
                    intent.putExtra("ProcInstID", relation.getProcInstID());
                    intent.putExtra("RelativeProcInstID", relation.getRelationProcInstID());

                    startActivity(intent);
                }
            }
        });

        // 读取传入的关联流程
        relations = (List<WFInstRelationsEntity>) this.getIntent().getSerializableExtra("paramList");

        // relations now holds the paramList extra, and this message makes the adapter show it.
        handler.sendEmptyMessage(1);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first back-key event closes the screen and reports the key as handled; repeats
        // from a held key and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeActivity();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("关联流程列表");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("关联流程列表");
        MobclickAgent.onResume(this);
    }

    // 流程列表项控件缓存
    private final class ViewHolder {
        // 标题
        public TextView title;
        // 来自
        public TextView from;
        // 流程名
        public TextView procName;
        // 时间
        public TextView time;
        // 状态
        public TextView statusCenter;
        /**
         * These are reset to visible when a row is reused, but getView then hides the whole status
         * area for every row.
         */
        public TextView statusLeft;
        public TextView statusRight;
        // 状态展示区域
        public LinearLayout statusLayout;
        // 分割线
        public LinearLayout splitBar;
    }

}
