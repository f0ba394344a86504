/*
 * Supplies rows for a dropdown filter list of process-name entries. Each row shows the entry's
 * name, a divider below every row except the last, and a check mark on the entry whose ID matches
 * the selected ID given to the constructor. The list can be swapped with setEntities, while the
 * selected ID stays fixed for the adapter's lifetime.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.newmobile.R;

import java.util.List;

/**
 * 功能：下拉过滤框适配器
 * */
public class DropdownFilterAdapter extends BaseAdapter {

  private List<WFProcNameEntity> entities;

  private Context context;
  private String selectedId;

  public DropdownFilterAdapter(Context context, List<WFProcNameEntity> entities, String selectedId) {
    this.context = context;
    this.entities = entities;
    this.selectedId = selectedId;
  }
  
  /**
   * Replaces only the backing list reference; the list redraws with the new entries after
   * notifyDataSetChanged.
   */
  public void setEntities(List<WFProcNameEntity> entities) {
    this.entities = entities;
  }

  @Override
  public int getCount() {
    return this.entities.size();
  }

  @Override
  public Object getItem(int position) {
    return entities.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int index, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.menu_dropdown_item_filter, null);
      viewHolder.nameText = (TextView) convertView.findViewById(R.id.dialog_menu_text);
      viewHolder.dividerView = (ImageView) convertView.findViewById(R.id.dialog_menu_divider);
      viewHolder.checkedView = (ImageView) convertView.findViewById(R.id.dialog_menu_checked);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
      // A recycled row may still show the check mark of the item it showed before, so it is hidden
      // here and turned on again below only for the selected entry.
      viewHolder.checkedView.setVisibility(View.GONE);
    }

    WFProcNameEntity entity = entities.get(index);
    viewHolder.nameText.setText(entity.getProcName());
    // 如果不是最后一行则显示分割线
    if (index != entities.size() - 1) {
      viewHolder.dividerView.setVisibility(View.VISIBLE);
    } else {
      viewHolder.dividerView.setVisibility(View.GONE);
    }

    // 设置选择状态
    if(entity.getID().equals(selectedId.equals("")?"全部流程":selectedId)){
    	viewHolder.checkedView.setVisibility(View.VISIBLE);
    }

    return convertView;
  }

  public static final class ViewHolder {
    public TextView  nameText;
    public ImageView dividerView;
    public ImageView checkedView;
  }

}
