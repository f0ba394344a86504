/*
 * Shows a pop-up list of assets the user has taken, one row per entry. The constructor inflates
 * the container, sets its title and adds all rows, so the view is complete before show() is
 * called. show() wraps that view in a Dialog the first time and reuses the same Dialog afterwards.
 * A null or empty list gives a single placeholder row with a no-records message instead of an
 * empty list.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.entity.AssetsSearchUserEntity;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.newmobile.R;

import java.util.Date;
import java.util.List;

public class AssetsUseDialog {

    /** 上下文 */
    private Context context;
    /** dialog */
    private Dialog dialog;
    /** 资产明细列表 */
    private List<AssetsSearchUserEntity> items;
    /** 视图填充 */
    private LayoutInflater inflater;
    /** 视图容器 */
    private View rootView;
    /** 加载条目的布局 */
    private LinearLayout listLayout;

    /**
     * initView must run before fillItems, because fillItems adds its rows to listLayout, which
     * only initView looks up.
     */
    public AssetsUseDialog(Context context, List<AssetsSearchUserEntity> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        initView();
        fillItems();
    }

    private void fillItems() {
        if (this.items != null && this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                View v = inflater.inflate(R.layout.assetsusedialog_item, null);
                TextView textView_name = (TextView) v.findViewById(R.id.text_name); // 姓名
                TextView textView_num = (TextView) v.findViewById(R.id.text_num); // num
                TextView textView_time = (TextView) v.findViewById(R.id.text_time); // time
                // The name cell reads code, a slash, then name; for example code A01 and name
                // Drill show as A01/Drill.
                textView_name.setText(items.get(i).getCode() + "/" + items.get(i).getName());// 姓名
                textView_num.setText("" + items.get(i).getNumber());// 数量

                // The stored time has both date and time parts, and only the date part is shown. A
                // null time, or one that fails to parse, leaves the time view with whatever text
                // the row layout gives it.
                String time = items.get(i).getUseTime();
                if (time != null) {
                    try {
                        Date temp = DateUtil.parseDate(time, "yyyy-MM-dd HH:mm:ss");
                        String nowTime = DateUtil.formatDate(temp, "yyyy-MM-dd");
                        textView_time.setText(nowTime);
                    } catch (Exception e) {
                    }
                }


                listLayout.addView(v);
            }

        } else {
            View v = inflater.inflate(R.layout.holiday_noitem, null);
            TextView textView = (TextView) v.findViewById(R.id.text_nodata);
            textView.setText("当前没有领用信息!");
            listLayout.addView(v);
        }
    }

    private void initView() {
        rootView = inflater.inflate(R.layout.myholiday_details, null);
        TextView textView_title = (TextView) rootView.findViewById(R.id.notic_title);
        textView_title.setText("已领用资产");

        // 资产明细列表
        listLayout = (LinearLayout) rootView.findViewById(R.id.lly_holiday_details);

    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Theme_dialog_empty_two);
            dialog.setContentView(rootView);
            dialog.setCanceledOnTouchOutside(true);
        }

        dialog.show();

    }
}
