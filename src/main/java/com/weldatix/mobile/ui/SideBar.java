/*
 * Draws a vertical column of index characters, one per cell. The characters come from
 * AppState.indexLetters with semicolons removed, and filterIndexes narrows them to those present
 * in a given set. onDraw shrinks the cells and text to fit the height. onTouchEvent maps the touch
 * height to a cell and shows that character in the hint view. It then scrolls the list to the
 * position the adapter's SectionIndexer returns. setTextView and setListView or bindListView must
 * be called before touches arrive.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weldatix.mobile.adapters.ContactListAdapter;
import com.weldatix.mobile.common.AppState;
import com.weldatix.newmobile.R;

import java.util.Set;

public class SideBar extends View {
	private char[] indexChars;
	private TextView hintView;
	private ListView listView;
	private SectionIndexer indexer = null;
	/**
	 * Recomputed on each draw and used by onTouchEvent to map y to a cell, so touches follow the
	 * last drawn size.
	 */
	private int cellHeight = 21;
	private int textSize = 14;
	private int defaultCellHeight = 21;
	private int defaultTextSize = 14;
	private String tag = "SideBar";

	public SideBar(Context context) {
		super(context);
		initIndexChars();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SideBar);
		// Text size and cell height are in pixels, defaulting to 14 and 21. They are kept as
		// defaults for scaling.
		textSize = ta.getDimensionPixelSize(R.styleable.SideBar_android_textSize, 14);
		cellHeight = ta.getDimensionPixelSize(R.styleable.SideBar_cellHeight, 21);
		defaultTextSize = textSize;
		defaultCellHeight = cellHeight;
		ta.recycle();
		initIndexChars();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initIndexChars();
	}

	private void initIndexChars() {
		// Loads the characters only when none are held yet.
		if (indexChars == null || indexChars.length <= 0) {
			indexChars = AppState.indexLetters.replace(";", "").toCharArray();
		}
	}

	public void filterIndexes(ListView listView, Set indexSet) {
		this.listView = listView;
		StringBuffer sb = new StringBuffer();
		// Keeps the existing order and checks each character as a one-character string. For
		// example, "ABC" with the set {"A","C"} gives "AC". A second call can only remove more
		// characters.
		for (char cha : indexChars) {
			if (indexSet.contains("" + cha)) {
				sb.append(cha);
			}
		}
		indexChars = sb.toString().toCharArray();
		// The adapter must implement SectionIndexer, or this cast throws.
		indexer = (SectionIndexer) listView.getAdapter();
		postInvalidate();
	}

	public int getFontSize() {
		return this.textSize;
	}

	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(0xff595c61);
		paint.setTextAlign(Paint.Align.CENTER);
		float widthCenter = getMeasuredWidth() / 2;
		float heightHalf = getMeasuredHeight();
		for (int i = 0; i < indexChars.length; i++) {
			if (i == 0) {
				// 高度不够时按比例缩小行高和字号
				if (defaultCellHeight * indexChars.length > heightHalf) {
					cellHeight = (int) (heightHalf / indexChars.length);
					textSize = defaultTextSize * cellHeight / defaultCellHeight;
					paint.setTextSize(textSize);
				} else {
					cellHeight = defaultCellHeight;
					textSize = defaultTextSize;
					paint.setTextSize(textSize);
				}
			}
			// Character i is drawn on the baseline at cellHeight*(i+1), centred horizontally.
			canvas.drawText(String.valueOf(indexChars[i]), widthCenter,
					cellHeight + (cellHeight * i), paint);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// For example, y 100 with cellHeight 21 gives index 4. The result is clamped to the range
		// 0 to length-1; with no characters it becomes -1 and fails the check below.
		int index = (int) event.getY() / cellHeight;
		if (index >= indexChars.length)
			index = indexChars.length - 1;
		else if (index < 0)
			index = 0;

		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			if (listView != null && indexChars.length > 0
					&& index < indexChars.length && index >= 0) {
				hintView.setVisibility(View.VISIBLE);
				hintView.setText(indexChars[index] + "");

				if (this.indexer == null)
					this.indexer = (SectionIndexer) listView.getAdapter();

				// The character itself is passed as the section. A result of -1 leaves the list
				// unchanged, and the adapter must also be a ContactListAdapter.
				int position = indexer.getPositionForSection(indexChars[index]);
				if (position != -1) {
					listView.setSelection(position);
					((ContactListAdapter) listView.getAdapter())
							.scheduleIconLoad(position);
				}
			} else {
				hintView.setVisibility(View.INVISIBLE);
			}
		} else {
			hintView.setVisibility(View.INVISIBLE);
		}

		// Every touch is consumed, so move events keep arriving while the finger slides.
		return true;
	}

	public void setFontSize(int fontSize) {
		this.textSize = fontSize;
	}

	public void setTextView(TextView hintView) {
		this.hintView = hintView;
	}

	public void setListView(ListView listView, Set<String> indexSet) {
		// Same as filterIndexes; bindListView below does the same.
		filterIndexes(listView, indexSet);
	}

	public void bindListView(ListView listView, Set<String> indexSet) {
		filterIndexes(listView, indexSet);
	}
}
