/*
 * Shows a grid of image thumbnails with a check box on each cell and tracks which positions are
 * checked. getView reuses cells through a ViewHolder kept in the view tag. It wires each check box
 * so that its state is stored in mCheckedStates and checks beyond maxSelection are refused. It
 * also asks ImageLoader for a thumbnail sized to the last measured cell. Each accepted change
 * calls host.updateSelectionUi, and tapping anywhere on a cell toggles its check box.
 */
package com.weldatix.mobile.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {

	/**
	 * Shared by all cells and overwritten by whichever cell was measured last. It stays (0,0)
	 * until the first measure pass and is handed to every thumbnail request.
	 */
	private Point itemSize = new Point(0, 0);
	private List<String> paths;
	private GridView gridView;
	private ShowImageActivity host;
	private int maxSelection;

	/**
	 * Keyed by adapter position. Unchecking stores false instead of removing the key, so readers
	 * must test the value and not just the key.
	 */
	private HashMap<Integer, Boolean> mCheckedStates = new HashMap<Integer, Boolean>(); // 记录每个选项是否被选中

	protected LayoutInflater inflater;

	public ImageGridAdapter(Context context, List<String> paths,
			GridView gridView, ShowImageActivity host, int maxSelection) {
		this.paths = paths;
		this.gridView = gridView;
		this.maxSelection = maxSelection;
		this.host = host;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps only the entries whose value is true, in HashMap iteration order rather than position
	 * order. For example, {3:true, 5:false} gives [3].
	 */
	public List<Integer> getCheckedPositions() {
		List<Integer> positions = new ArrayList<Integer>();
		for (Map.Entry<Integer, Boolean> entry : mCheckedStates.entrySet()) {
			if (entry.getValue().booleanValue() == true) {
				positions.add(entry.getKey());
			}
		}
		return positions;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {

		public MyImageView imageView;
		public CheckBox checkBox;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holderRef;
		String path = paths.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_child_item, null);
			holderRef=new ViewHolder();
			holderRef.imageView = (MyImageView) convertView
					.findViewById(R.id.child_image);
			holderRef.checkBox = (CheckBox) convertView
					.findViewById(R.id.child_checkbox);
			holderRef.imageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasured(int width, int height) {
					itemSize.set(width, height);
				}
			});
			
			// The holder is stored in the tag so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(holderRef);
		 } else {
			 holderRef = (ViewHolder) convertView.getTag();
			 // Resets a recycled cell to the placeholder so the previous image does not stay
			 // visible while the new path loads.
			 holderRef.imageView.setImageResource(R.drawable.friends_sends_pictures_no);
		 }

		// Tags the image view with its path so the async callback can find it with
		// findViewWithTag. If the cell has since been reused for another path, the lookup finds
		// nothing and the late bitmap is dropped.
		holderRef.imageView.setTag(path);
		// The listener is replaced before the setChecked call below, so a recycled check box never
		// runs the previous position's listener when its state is restored.
		holderRef.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A check event for a position already stored as true returns early. This
						// is what happens when the restore below re-applies a checked state, so it
						// is not counted twice. Real state changes play the pulse animation.
						if (mCheckedStates.containsKey(position)
								&& mCheckedStates.get(position)) {
							if (isChecked)
								return;
						} else {
							AnimationHelper.pulseView(holderRef.checkBox);
						}
						
						// The limit counts positions already checked. With maxSelection 9 and 9
						// checked, a tenth check is reverted by setChecked(false). That call
						// re-enters this listener with isChecked false and records false for the
						// position.
						if (getCheckedPositions().size()>=maxSelection&&isChecked) {
							MyApplication.getInstance().showLongToast("不能选择更多图片!");
							holderRef.checkBox.setChecked(false);
						} else {
							mCheckedStates.put(position, isChecked);
							host.updateSelectionUi();
						}
					}
				});

		holderRef.checkBox
				.setChecked(mCheckedStates.containsKey(position) ? mCheckedStates
						.get(position) : false);
		// Returns the bitmap at once when it is already available. Otherwise it returns null and
		// later delivers the bitmap through the callback with its path.
		Bitmap bitmap = ImageLoader.getInstance().loadThumbnailAsync(path,
				itemSize, new ImageLoader.BitmapCallback() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, String path) {

						ImageView imageView = (ImageView) gridView
								.findViewWithTag(path);
						{
							if (bitmap != null && imageView != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
		if (bitmap != null) {
			holderRef.imageView.setImageBitmap(bitmap);
		} else {
			holderRef.imageView.setImageResource(R.drawable.friends_sends_pictures_no);
		}

		// Toggling through setChecked routes the tap through the check box listener, so the
		// selection limit and state recording apply here too.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holder = holderRef;
				if (holder.checkBox.isChecked())
					holder.checkBox.setChecked(false);
				else
					holder.checkBox.setChecked(true);
			}
		});

		return convertView;

	}
}
