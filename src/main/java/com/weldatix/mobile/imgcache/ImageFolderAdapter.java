/*
 * BaseAdapter for a GridView that builds each cell in code the first time (a vertical LinearLayout
 * holding a square ImageView and then a single-line TextView) and reuses recycled cells by reading
 * these two children back by index. Thumbnails come from ImageLoader: the bitmap returned by the
 * call is shown at once, and a bitmap delivered later through the callback goes to whichever view
 * still carries that path as its tag.
 */
package com.weldatix.mobile.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Grid cells of the picture folders: the folder's newest picture as a square thumbnail, and
 * under it the folder name with its picture count. Thumbnails load off the main thread.
 */
public class ImageFolderAdapter extends BaseAdapter {

	private final Context context;
	private final List<ImageFolder> folders;
	private final GridView gridView;
	/**
	 * One size shared by all cells. Each newly created cell overwrites it, and it is passed to
	 * every thumbnail request.
	 */
	private final Point thumbSize = new Point(0, 0);

	public ImageFolderAdapter(Context context, List<ImageFolder> folders, GridView gridView) {
		this.context = context;
		this.folders = folders;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView still need a non-null list.
		return folders == null ? 0 : folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		TextView title;
		if (convertView == null) {
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setPadding(4, 4, 4, 4);
			// Uses the grid's column width when it is known, else a third of the grid's width; for
			// example, a 720 px grid with no column width yet gives 240 px. The image's height is
			// set to the same value, which makes the thumbnail square.
			int width = gridView.getColumnWidth() > 0 ? gridView.getColumnWidth() : gridView.getWidth() / 3;
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundColor(Color.LTGRAY);
			cell.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width));
			title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setSingleLine(true);
			title.setTextColor(Color.DKGRAY);
			cell.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			thumbSize.set(width, width);
			convertView = cell;
		}
		// The image must be child 0 and the title child 1, matching the order the views are added
		// above.
		LinearLayout cell = (LinearLayout) convertView;
		image = (ImageView) cell.getChildAt(0);
		title = (TextView) cell.getChildAt(1);

		ImageFolder folder = folders.get(position);
		// For example, a folder named Camera holding 12 pictures shows Camera(12).
		title.setText(folder.getFolderName() + "(" + folder.getImageCounts() + ")");
		String path = folder.getTopImagePath();
		// The callback finds the cell by this tag; a recycled cell no longer matches.
		image.setTag(path);
		Bitmap bitmap = ImageLoader.getInstance().loadThumbnailAsync(path, thumbSize, new ImageLoader.BitmapCallback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, String path) {
				ImageView view = (ImageView) gridView.findViewWithTag(path);
				if (view != null && bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}
		});
		image.setImageBitmap(bitmap);
		return convertView;
	}
}
