/*
 * Builds the action toolbar for a workflow approval screen. The constructor picks parallel arrays
 * of labels, normal icons and highlighted icons from the flow type, the approve mode and the
 * add-sign flag, and getView draws one button per label, highlighting the selected index. Taps
 * reach the OperClickListener as an action code. The code equals the position, except that two
 * shortened layouts remap position 2, so the same action gives the same code as in the longer
 * layouts.
 */
package com.weldatix.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.WorkFlowApproveDetail;
import com.weldatix.newmobile.R;

public class WorkFlowToolbarAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * labels, normalIcons and hoverIcons are indexed by the same position in getView, so each
	 * branch must keep all three the same length and order.
	 */
	private int[] normalIcons;
	private int[] hoverIcons;
	private String[] labels;
	/**
	 * A value of -1 highlights nothing, because positions start at 0.
	 */
	private int selectedIndex;
	private LayoutInflater inflater;
	private Resources resources;
	private WorkFlowApproveDetail.OperClickListener listener;
	/**
	 * These two flags are set only by the constructor branches that need the position-2 remap in
	 * the click listener.
	 */
	private boolean transferEnabled = false;
	private boolean voteMode = false;
	private boolean canAddSign = true;

	/**
	 * The branch taken fixes the button count: 3 or 2 for vote flows, 1 for flow type 4, and 3, 4
	 * or 5 for the others, depending on approveMode and canAddSign.
	 */
	public WorkFlowToolbarAdapter(Activity context, int flowType, WorkFlowApproveDetail.OperClickListener listener, int approveMode, boolean canAddSign) {
		activity = context;
		this.selectedIndex = -1;
		this.listener = listener;
		this.canAddSign = canAddSign;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resources = context.getResources();
		
		  // flow types 7 and 8 are votes, 4 only needs to be executed
		  if (flowType == 7 || flowType == 8)
		  {
			  // Only flow type 8 without add-sign permission gets a third return button and
			  // voteMode.
			  if(!canAddSign && flowType == 8){
				  this.voteMode = true;
				  this.labels = new String[] { 
							this.resources.getText(R.string.workflow_oper_biaojue_yes).toString(), 
							this.resources.getText(R.string.workflow_oper_biaojue_no).toString(),
							this.resources.getText(R.string.workflow_ope_tuihui).toString()
				  };
				  this.normalIcons = new int[] { 
						    R.drawable.workflow_agree,
							R.drawable.workflow_deny,
							R.drawable.workflow_tuihui
				  };
				  this.hoverIcons = new int[] { 
						    R.drawable.workflow_agree_hover,
							R.drawable.workflow_deny_hover,
							R.drawable.workflow_tuihui_hover
				  };
			  }else{
				  // All other vote cases get the two yes and no buttons.
				  this.labels = new String[] { 
							this.resources.getText(R.string.workflow_oper_biaojue_yes).toString(), 
							this.resources.getText(R.string.workflow_oper_biaojue_no).toString()
				  };

				  this.normalIcons = new int[] { 
						    R.drawable.workflow_agree,
							R.drawable.workflow_deny
				  };
				  this.hoverIcons = new int[] { 
						    R.drawable.workflow_agree_hover,
							R.drawable.workflow_deny_hover
				  };
			  }
		  }
		  else if(flowType == 4){
			  // A single execute button; its tap reports code 0.
			  this.labels = new String[] { 
					  this.resources.getText(R.string.workflow_oper_execute).toString()
				};
				this.normalIcons = new int[] { 
					R.drawable.workflow_agree,
				};
				this.hoverIcons = new int[] { 
					R.drawable.workflow_agree_hover,
				}; 
		  }
		  else
		  {
			  // With approveMode 1 there are three buttons and transfer sits at index 2, so
			  // transferEnabled is set for the remap.
			  if(approveMode == 1){
				  this.transferEnabled = true;
				  this.labels = new String[] { 
							this.resources.getText(R.string.workflow_ope_tongyi).toString(), 
							this.resources.getText(R.string.workflow_ope_jujue).toString(), 
							this.resources.getText(R.string.workflow_ope_zhuanqian).toString()
				  };

				  this.normalIcons = new int[] { 
						    R.drawable.workflow_agree,
							R.drawable.workflow_deny,
							R.drawable.workflow_redirect
				  };
				  this.hoverIcons = new int[] { 
						    R.drawable.workflow_agree_hover,
							R.drawable.workflow_deny_hover,
							R.drawable.workflow_redirect_hover
				  };
			  }else if(this.canAddSign){
				  // Four buttons, with transfer at its usual index 3.
				  this.labels = new String[] { 
							this.resources.getText(R.string.workflow_ope_tongyi).toString(), 
							this.resources.getText(R.string.workflow_ope_jujue).toString(),
							this.resources.getText(R.string.workflow_ope_jiaqian).toString(), 
							this.resources.getText(R.string.workflow_ope_zhuanqian).toString()
				  };
				  this.normalIcons = new int[] { 
						    R.drawable.workflow_agree,
							R.drawable.workflow_deny,
							R.drawable.workflow_add,
							R.drawable.workflow_redirect
				  };
				  this.hoverIcons = new int[] { 
						    R.drawable.workflow_agree_hover,
							R.drawable.workflow_deny_hover,
							R.drawable.workflow_add_hover,
							R.drawable.workflow_redirect_hover
				  };
				  
			  }else{
				  // The four buttons above plus return at index 4, five in all.
				  this.labels = new String[] { 
							this.resources.getText(R.string.workflow_ope_tongyi).toString(), 
							this.resources.getText(R.string.workflow_ope_jujue).toString(),
							this.resources.getText(R.string.workflow_ope_jiaqian).toString(), 
							this.resources.getText(R.string.workflow_ope_zhuanqian).toString(),
							this.resources.getText(R.string.workflow_ope_tuihui).toString()
				  };
				  this.normalIcons = new int[] { 
						    R.drawable.workflow_agree,
							R.drawable.workflow_deny,
							R.drawable.workflow_add,
							R.drawable.workflow_redirect,
							R.drawable.workflow_tuihui
				  };
				  this.hoverIcons = new int[] { 
						    R.drawable.workflow_agree_hover,
							R.drawable.workflow_deny_hover,
							R.drawable.workflow_add_hover,
							R.drawable.workflow_redirect_hover,
							R.drawable.workflow_tuihui_hover
				  };
			  }
		  }
	}

	/**
	 * Example: in the three-button transfer layout, position 2 reports 3, the index of transfer in
	 * the four-button layout; in vote mode, position 2 reports 4, the index of return in the
	 * five-button layout.
	 */
	private View.OnClickListener createClickListener(final int position) {
		return new View.OnClickListener() {
			public void onClick(View view) {
				// With no listener, taps are ignored.
				if (WorkFlowToolbarAdapter.this.listener != null)
					if (WorkFlowToolbarAdapter.this.transferEnabled && position == 2) {
						WorkFlowToolbarAdapter.this.listener.onClick(3);
					} else if (WorkFlowToolbarAdapter.this.voteMode && position == 2) {
						WorkFlowToolbarAdapter.this.listener.onClick(4);
					} else {
						WorkFlowToolbarAdapter.this.listener.onClick(position);
					}
			}
		};
	}

	/**
	 * Only the field changes; rows already drawn keep their look until getView runs again.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public int getCount() {
		return this.labels.length;
	}

	public Object getItem(int position) {
		// Items are identified by position alone, so getItem and getItemId carry no data.
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row layout is inflated only when there is nothing to recycle, but its children
			// are looked up on every call.
			convertView = this.inflater.inflate(R.layout.toolbar_menu, null);
		}

		Button itemIcon = (Button) convertView.findViewById(R.id.itemIcon);
		TextView itemText = (TextView) convertView.findViewById(R.id.itemText);

		RelativeLayout rlyt_toolbar_menu = (RelativeLayout) convertView.findViewById(R.id.rlyt_toolbar_menu);
		// The selected item uses the hover icon and the common text color; every other item uses
		// the normal icon and the toolbar color.
		if (position == this.selectedIndex) {
			itemIcon.setBackgroundDrawable(this.activity.getResources().getDrawable(this.hoverIcons[position]));
			itemText.setTextColor(this.resources.getColor(R.color.commom_textcolor));
		} else {
			itemIcon.setBackgroundDrawable(this.activity.getResources().getDrawable(this.normalIcons[position]));
			itemText.setTextColor(this.resources.getColor(R.color.toolbar_itemText));
		}

		// The listener is replaced on each bind so a recycled row reports its current position.
		rlyt_toolbar_menu.setOnClickListener(createClickListener(position));
		itemIcon.setTag(Integer.valueOf(position));
		itemText.setText(this.labels[position]);

		return convertView;
	}
}
