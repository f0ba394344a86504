/*
 * Builds a horizontal row with a fixed label and a names text. A tap anywhere on the row makes it
 * the activity's result listener and then starts ContactListCheckable with the ids picked so far.
 * When the result for REQUEST_SELECT comes back, onActivityResult rebuilds the id list and the
 * shown names from the returned entries. The listener has to be set before startActivityForResult
 * so that the later result is routed to this row.
 */
package com.weldatix.mobile.ui;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.ContactListCheckable;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.util.ActivityResultListener;

/**
 * People selector row: a tap opens the contact picker (ContactListCheckable) with the people
 * chosen so far, and the picked people's names are shown in the row.
 */
public class SelectorView extends LinearLayout implements ActivityResultListener {

	private static final int REQUEST_SELECT = 101;

	private final CommonBaseActivity activity;
	private final TextView namesView;
	private ArrayList<String> selectedIds = new ArrayList<String>();

	public SelectorView(Context context, CommonBaseActivity activity) {
		super(context);
		this.activity = activity;
		setOrientation(HORIZONTAL);
		// 10dp is turned into pixels for the screen density, e.g. 20 pixels at density 2, and used
		// as padding on all four sides.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		TextView labelView = new TextView(context);
		labelView.setText("选择人员：");
		namesView = new TextView(context);
		namesView.setHint("点击选择");
		addView(labelView);
		// Width 0 with weight 1 lets the names take all the width left after the label.
		addView(namesView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen hands its results to the registered listener.
				SelectorView.this.activity.setListener(SelectorView.this);
				Intent intent = new Intent(SelectorView.this.activity, ContactListCheckable.class);
				intent.putExtra("1", 2);
				intent.putExtra("2", false);
				// Sends the ids from the last accepted result, which is an empty list before the
				// first pick.
				intent.putStringArrayListExtra("3", selectedIds);
				SelectorView.this.activity.startActivityForResult(intent, REQUEST_SELECT);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, cancellations and missing intents leave the earlier ids
		// and text unchanged, as does a missing "result" list below.
		if (requestCode != REQUEST_SELECT || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// Each entry is "id;icon;name".
		ArrayList<String> entries = data.getStringArrayListExtra("result");
		if (entries == null) {
			return;
		}
		// A fresh list replaces the old ids, so the selection becomes exactly the returned
		// entries. An entry that does not split into exactly three fields is skipped for both ids
		// and names. For example, "7;;A" is kept, but "7;x;" splits into two fields and is
		// dropped.
		selectedIds = new ArrayList<String>();
		StringBuilder names = new StringBuilder();
		for (String entry : entries) {
			String[] parts = entry.split(";");
			if (parts.length == 3) {
				selectedIds.add(parts[0]);
				if (names.length() > 0) {
					names.append("、");
				}
				names.append(parts[2]);
			}
		}
		namesView.setText(names.toString());
	}
}
