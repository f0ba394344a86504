/*
 * Shows an organisation tree flattened into a list, indenting each name by its depth, and lets the
 * user pick at most one organisation by tapping its row. The chosen ID is held as a string in
 * selectedOrgId and compared with each row's org ID turned into a string. The current choice is
 * read back through getSelectedOrgId.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.newmobile.R;

import java.util.List;

/**
 * 功能：组织树适配器
 * 
 * */
public class OrgTreeAdapter extends BaseAdapter {

	private List<OrgTreeInfo> orgs;
	/**
	 * Null means nothing is selected; otherwise it holds the selected org ID in string form.
	 */
	private String selectedOrgId;
	private Context context;

	public OrgTreeAdapter(List<OrgTreeInfo> orgs,
			Context context) {
		this.orgs = orgs;
		this.context = context;
	}
	
	public OrgTreeAdapter(List<OrgTreeInfo> orgs, String selectedOrgId,
			Context context) {
		this.orgs = orgs;
		this.selectedOrgId = selectedOrgId;
		this.context = context;
	}
	
	public String getSelectedOrgId(){
		return selectedOrgId;
	}

	@Override
	public int getCount() {
		return orgs == null ? 0 : orgs.size();
	}

	@Override
	public Object getItem(int position) {
		return orgs.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.position_item_org, null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.checkIcon=(ImageView) convertView.findViewById(R.id.iv_check);
			viewHolder.divider=convertView.findViewById(R.id.view_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		
		final OrgTreeInfo info=orgs.get(index);
		String orgName=info.getOrgName();
		// Two tab characters are prepended per depth level, e.g. depth 2 gives four tabs before
		// the name and depth 0 leaves it unchanged.
		for (int i = 0; i < info.getDeepth(); i++) {
			orgName = "\t\t" + orgName;
		}
		viewHolder.nameText.setText(orgName);
		
		//初始化是否选中的部门图标
		if (selectedOrgId!=null&&(info.getOrgID()+"").equals(selectedOrgId)) {
			viewHolder.checkIcon.setImageResource(R.drawable.icon_checked);
		}else{
			viewHolder.checkIcon.setImageResource(R.drawable.icon_check);
		}

		final ViewHolder clickHolder=viewHolder;
		// Tapping the selected row clears the selection, and tapping any other row selects it. The
		// icon is changed directly, and notifyDataSetChanged then redraws all rows so the
		// previously selected one shows the unchecked icon.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//选中部门
				if (selectedOrgId!=null&&(info.getOrgID()+"").equals(selectedOrgId)) {
					clickHolder.checkIcon.setImageResource(R.drawable.icon_check);
					selectedOrgId=null;
				}else{
					clickHolder.checkIcon.setImageResource(R.drawable.icon_checked);
					selectedOrgId=info.getOrgID()+"";
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private static final class ViewHolder {
		private TextView nameText;
		private ImageView checkIcon;
		private View divider;
	}

}
