/*
 * Multi-choice list dialog over TripleKey options. Each row shows the key's second value with a
 * check icon, and tapping a row toggles that key in the selected list. The selected list passed in
 * is kept and modified in place, so the caller's list reflects taps even if the dialog is
 * cancelled. Confirm hands that same list to the callback and then closes.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.mobile.common.base.WFCallbacks.Callback;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.LinkedList;
import java.util.List;

public class MultiSelectDialog extends CommonDialog {

	private Context context;
	private LayoutInflater inflater;

	private View view;

	/** 所有数据项 */
	private List<TripleKey> items;
	/** 选择项Adapter */
	private BaseAdapter adapter;
	/** 选中的选择项 */
	private List<TripleKey> selectedItems;
	/** 标题 */
	private String title;

	private Callback<List<TripleKey>> callback;

	public MultiSelectDialog(Context context, List<TripleKey> options, List<TripleKey> selectedItem, String title,
			Callback<List<TripleKey>> pushback) {
		super(context);
		this.context = context;
		this.items = options;
		this.selectedItems = selectedItem;
		// A null selection becomes a new empty list, so contains, add and remove below never see
		// null.
		if (this.selectedItems == null) {
			this.selectedItems = new LinkedList<TripleKey>();
		}
		this.title = title;
		this.callback = pushback;
		initViews();
	}

	/** 初始化*/
	private void initViews() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (!StringUtil.isBlank(this.title)) {
			setTitle(this.title);
		}
		setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.accept(selectedItems);
				}
				dismiss();
			}
		});
		setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		view = inflater.inflate(R.layout.dialog_multiselect, null);
		final ListView lv_items = (ListView) view.findViewById(R.id.lv_items);
		lv_items.setDividerHeight(0);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// A null option list gives an empty list view.
				return items != null ? items.size() : 0;
			}
			@Override
			public Object getItem(int position) {
				return items != null ? items.get(position) : null;
			}
			@Override
			public long getItemId(int position) {
				// Every row reports id 0; clicks are resolved by position instead.
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// Rows are recycled through a ViewHolder stored as the view tag, which also lets
				// the click handler reach the tapped row's icon.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_multiselect, parent, false);
					holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_checked);
					holder.valueText = (TextView) convertView.findViewById(R.id.tv_value);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				TripleKey key = items.get(position);
				holder.valueText.setText(key.getSecond());
				
				// The icon first follows list membership, which relies on TripleKey equality.
				if (selectedItems.contains(key)) {
					holder.checkIcon.setBackgroundResource(R.drawable.icon_checked);
				} else {
					holder.checkIcon.setBackgroundResource(R.drawable.icon_check);
				}
				
				// 显示文本相同的已选项也标为选中
				for (TripleKey k : selectedItems) {
					// A key that is not selected is still drawn checked if some selected key has
					// the same non-null text. For example, if the selection holds a key shown as A
					// and an unequal option also shows A, that option appears checked.
					if (k.getSecond()!=null && key.getSecond()!=null && k.getSecond().equals(key.getSecond())) {
						holder.checkIcon.setBackgroundResource(R.drawable.icon_checked);
						break;
					}
				}
				
				return convertView;
			}
		};
		lv_items.setAdapter(adapter);
		lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TripleKey key = items.get(position);
				// Toggling uses contains alone, so a row drawn checked only because of matching
				// text is added, not removed, on its first tap.
				if (selectedItems.contains(key)) {
					ViewHolder holder = (ViewHolder) view.getTag();
					holder.checkIcon.setBackgroundResource(R.drawable.icon_check);
					// The redraw requested here runs after this handler returns, so it already
					// sees the list change made on the next line.
					adapter.notifyDataSetChanged();
					selectedItems.remove(key);
				} else {
					ViewHolder holder = (ViewHolder) view.getTag();
					holder.checkIcon.setBackgroundResource(R.drawable.icon_checked);
					adapter.notifyDataSetChanged();
					selectedItems.add(key);
				}
			}
		});
		adapter.notifyDataSetChanged();
		addContentView(view);
	}

	private final class ViewHolder {
		public ImageView checkIcon;
		public TextView valueText;
	}
}
