/*
 * Builds a bottom input bar in code, with an emoji pager, a contact mention picker and a send
 * callback, and switches which panels show by an integer status. The constructors only call the
 * superclass, so init must run before any other method; it creates every child view and ends in
 * status 0. Bar button clicks flip the showface/showinput flags and pass a status to setStatus,
 * which shows or hides the keyboard and the panels. Emoji grid taps and the contact picker result
 * both end in insertText, which rebuilds the edit text, and picked contacts are also kept in
 * atList for getAtContacts.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldatix.mobile.activity.ContactListCheckable;
import com.weldatix.mobile.adapters.FaceAdapter;
import com.weldatix.mobile.adapters.ViewListPagerAdapter;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.util.ActivityResultListener;
import com.weldatix.mobile.util.EmojiTable;
import com.weldatix.mobile.util.RichText;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyInputDialogView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, ActivityResultListener {
	/**
	 * bottomLayout holds the whole bar; faceLayout is the emoji panel, and moreLayout is an empty
	 * panel shown only in status 2.
	 */
	private RelativeLayout faceLayout, moreLayout, bottomLayout;
	private Button inputAnchorButton;
	private EditText inputEdit;
	private Context appContext;
	private InputMethodManager inputMethodManager;
	private SendListener sendListener;

	/**
	 * Current mode for setStatus: 0 and 3 hide everything, 1 shows the bar with the keyboard, 2
	 * the bar with moreLayout, and 4 the bar with the emoji panel. The initial 1 is replaced by 0
	 * at the end of init.
	 */
	private int status = 1;
	/**
	 * Toggle flags read only by onClick. setStatus does not update them, so after an outside
	 * setStatus call the next face or input click toggles from the old flags.
	 */
	private boolean showface = false;
	private boolean showinput = false;
	private CommonBaseActivity activity;
	private List<FaceAdapter> faceAdapters;

	private ArrayList<ImageView> pageIndicators;
	private ViewPager facePager;
	/**
	 * Index into faceAdapters of the emoji page on screen, which is the pager position minus 1
	 * because of the leading edge page.
	 */
	private int currentPage = 0;
	/**
	 * Picked contacts as {id, name} pairs. It stays null until the @ button is first clicked, and
	 * getAtContacts returns it as is.
	 */
	private ArrayList<String[]> atList;

	public MyInputDialogView(Context context) {
		super(context);
	}

	public MyInputDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyInputDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Builds the bar (collapse strip, "@", emoji button, input box, send button), the emoji pager and
	 * the more panel; the bar starts collapsed (status 0). The activity receives the contact picker
	 * result and hands it on to this view.
	 */
	public void init(Context context, CommonBaseActivity activity) {
		this.appContext = context;
		this.activity = activity;
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Eight dp in pixels; half of it pads the collapse strip vertically.
		int padding = dp(8);

		bottomLayout = new RelativeLayout(context);
		bottomLayout.setBackgroundColor(0xFFF7F7F7);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.addView(column, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView collapseView = new TextView(context);
		collapseView.setId(R.id.rl_transport_view);
		collapseView.setText("收起");
		collapseView.setGravity(Gravity.CENTER);
		collapseView.setPadding(padding, padding / 2, padding, padding / 2);
		collapseView.setOnClickListener(this);
		column.addView(collapseView);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(padding, padding, padding, padding);
		Button atButton = barButton(context, R.id.btn_atcontacts, "@");
		Button faceButton = barButton(context, R.id.btn_face, "表情");
		inputEdit = new EditText(context);
		inputEdit.setId(R.id.ed_input);
		inputEdit.setOnClickListener(this);
		Button sendButton = barButton(context, R.id.btn_send, "发送");
		// Zero-size anchor whose window token the keyboard calls use.
		inputAnchorButton = new Button(context);
		bar.addView(atButton);
		bar.addView(faceButton);
		bar.addView(inputEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(sendButton);
		bar.addView(inputAnchorButton, new LinearLayout.LayoutParams(0, 0));
		column.addView(bar);

		faceLayout = new RelativeLayout(context);
		facePager = new ViewPager(context);
		// The pager is 160 dp tall and the dots sit 4 dp below it at 164 dp, inside a 184 dp
		// panel.
		faceLayout.addView(facePager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(160)));
		LinearLayout indicatorLayout = new LinearLayout(context);
		indicatorLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		indicatorParams.topMargin = dp(164);
		faceLayout.addView(indicatorLayout, indicatorParams);
		column.addView(faceLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(184)));
		moreLayout = new RelativeLayout(context);
		column.addView(moreLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(120)));

		// Pages: an empty edge page, one grid per EmojiTable page, an empty edge page; page i uses
		// faceAdapters[i - 1] and indicator i.
		List<View> pages = new ArrayList<View>();
		pages.add(new View(context));
		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < EmojiTable.getPageCount(); i++) {
			GridView grid = new GridView(context);
			FaceAdapter adapter = new FaceAdapter(context, EmojiTable.getPage(i));
			grid.setAdapter(adapter);
			grid.setNumColumns(8);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			grid.setOnItemClickListener(this);
			faceAdapters.add(adapter);
			pages.add(grid);
		}
		pages.add(new View(context));
		pageIndicators = new ArrayList<ImageView>();
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(context);
			// Dot 1 starts lit to match the first grid page. The dots for the two edge pages are
			// hidden but stay in the list, so a dot's index equals its pager position.
			dot.setBackgroundResource(i == 1 ? R.drawable.on_butten : R.drawable.off_butten);
			if (i == 0 || i == pages.size() - 1) {
				dot.setVisibility(View.GONE);
			}
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
			dotParams.leftMargin = dp(5);
			dotParams.rightMargin = dp(5);
			indicatorLayout.addView(dot, dotParams);
			pageIndicators.add(dot);
		}
		facePager.setAdapter(new ViewListPagerAdapter(pages));
		// Starting at position 1 skips the empty leading page, and currentPage 0 is that page's
		// adapter index. The listener is attached after this call, so this initial selection does
		// not go through onPageSelected.
		facePager.setCurrentItem(1);
		currentPage = 0;
		facePager.setOnPageChangeListener(this);

		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(bottomLayout, bottomParams);
		// Starts collapsed, with the keyboard and all panels hidden.
		setStatus(0);
	}

	private Button barButton(Context context, int id, String text) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(this);
		return button;
	}

	/**
	 * Converts dp to pixels by display density and truncates; at density 2.0, dp(6) gives 12 and
	 * dp(184) gives 368.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Backspace for the emoji grid. If the text before the cursor ends with a bracketed token that
	 * EmojiTable recognises, that token is removed as one unit. Otherwise the single character
	 * before the cursor is removed. The cursor ends at the end of the text.
	 */
	private void deleteLast() {
		// Example: text "ab[x]" with the cursor at 5. The prefix ends with "]" and its last "[" is
		// at 2, so if EmojiTable.getHtml("[x]") is non-null, characters 2 to 5 go and "ab" is
		// left. A prefix such as "a]" with no "[" falls back to removing only the "]".
		int ed_index = inputEdit.getSelectionStart();
		if (ed_index > 0) {
			// Edits a copy that is then set back, which is why the cursor has to be placed again
			// afterwards.
			SpannableStringBuilder ssb = new SpannableStringBuilder(inputEdit.getText());
			StringBuilder stb = new StringBuilder(inputEdit.getText().subSequence(0, ed_index));
			boolean deleted = false;
			if (stb.lastIndexOf("]") == stb.length() - 1) {
				int begin = stb.lastIndexOf("[");
				if (begin >= 0) {
					String deleteStr = stb.substring(begin);
					String delete = EmojiTable.getHtml(deleteStr);
					if (delete != null) {
						ssb.delete(begin, ed_index);
						deleted = true;
					}
				}
			}
			if (!deleted) {
				ssb.delete(ed_index - 1, ed_index);
			}
			inputEdit.setText(ssb);
			inputEdit.setSelection(ssb.length());
		}

	}

	/**
	 * Lights the dot at pager position i and dims the rest, never touching dot 0. For i of 0 or
	 * the last position no visible dot ends lit, and onPageSelected corrects that.
	 */
	private void highlightPage(int i) {
		for (int j = 1; j < pageIndicators.size(); j++) {
			if (i == j) {
				pageIndicators.get(j).setBackgroundResource(R.drawable.on_butten);
			} else {
				pageIndicators.get(j).setBackgroundResource(R.drawable.off_butten);
			}
		}
	}

	/**
	 * Inserts at the selection start, then reparses the whole text with RichText.buildSpannable so
	 * bracketed tokens render. The cursor moves to the end of the text, not to the end of the
	 * insertion.
	 */
	private void insertText(String name) {
		int index = inputEdit.getSelectionStart();
		StringBuilder stb = new StringBuilder(inputEdit.getText());
		stb.insert(index, name);
		inputEdit.setText(RichText.buildSpannable(stb.toString(), appContext));
		inputEdit.setSelection(stb.length());
	}

	private void showKeyboard() {
		// Asks the input method to show with SHOW_FORCED, passing the zero-size anchor button as
		// the target view.
		inputMethodManager.showSoftInput(inputAnchorButton, InputMethodManager.SHOW_FORCED);
	}

	private void hideKeyboard() {
		// Hides only when the input method reports itself active, using the window token of the
		// anchor, which sits in the same window as the EditText.
		if(inputMethodManager.isActive()){
			inputMethodManager.hideSoftInputFromWindow(inputAnchorButton.getApplicationWindowToken(), 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 matches the startActivityForResult call in onClick; other codes are
		// ignored.
		switch (requestCode) {
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				String atStrs = "";
				Bundle b = data.getExtras();
				List<String> result = b.getStringArrayList("result");
				for (String item : result) {// 以;分隔，第一段为id，第三段为名称
					// For an item "a;b;c" the id is "a" and the name is "c", and "@c " is
					// appended. An item with fewer than three fields throws
					// ArrayIndexOutOfBoundsException.
					String id = item.split(";")[0];
					String name = item.split(";")[2];
					String[] atObj = new String[] { id, name };
					atStrs += "@" + name + " ";
					// A pair already present by Arrays.equals is not stored twice, but its mention
					// text is still inserted.
					if(!containsAt(atObj))
						atList.add(atObj);
				}
				// All picked mentions go in as one insertion at the cursor.
				insertText(atStrs);
			}
			break;
		}
	}

	/**
	 * Linear search by value. atList must be non-null, which the @ click ensures before the picker
	 * opens.
	 */
	private boolean containsAt(String[] atObj) {
		for (String[] existing : atList) {
			if (Arrays.equals(existing, atObj))
				return true;
		}
		return false;
	}

	public List<String[]> getAtContacts() {
		return atList;
	}

	public String getEdStr() {
		String str = inputEdit.getText().toString();
		return str == null ? "" : str;
	}

	public SendListener getSendButtonListener() {
		return sendListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The face button toggles between status 4 (emoji panel, keyboard hidden) and status 0
		// (collapsed).
		case R.id.btn_face:
			if (showface) {
				showface = false;
				showinput = false;
				status = 0;
			} else {
				status = 4;
				showinput = false;
				showface = true;
			}
			setStatus(status);
			break;
		// Tapping the input box toggles between status 1 (keyboard shown) and status 0.
		case R.id.ed_input:
			if (showinput) {
				showinput = false;
				showface = false;
				status = 0;
			} else {
				showface = false;
				showinput = true;
				status = 1;
			}
			setStatus(status);

			break;
		case R.id.rl_transport_view:
			status = 0;
			setStatus(status);
			break;
		case R.id.btn_atcontacts:
			if (atList == null)
				atList = new ArrayList<String[]>();
			// Registers this view with the activity so the picker result reaches onActivityResult,
			// then opens ContactListCheckable with request code 2 and an empty string list under
			// key "3".
			activity.setListener(this);
			Intent intent = new Intent(activity, ContactListCheckable.class);
			intent.putStringArrayListExtra("3", new ArrayList<String>());
			intent.putExtra("1", 2);
			intent.putExtra("2", false);
			activity.startActivityForResult(intent, 2);
			break;
		case R.id.btn_send:
			// Only notifies the listener; reading and clearing the text are left to the caller
			// through getEdStr and setEdStr. setSendButtonListener must have been called first.
			sendListener.onSend();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// Grid position 23 acts as delete. Any other position inserts that item of the current
		// page's adapter, cast to String.
		if (index == 23)
			deleteLast();
		else
			insertText((String) faceAdapters.get(currentPage).getItem(index));
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int i) {
		// Pager positions run one ahead of faceAdapters indexes. With 3 emoji pages there are 5
		// positions, and landing on 0 or 4 sends the pager back to 1 or 3 and lights that dot, so
		// an empty edge page does not stay on screen.
		currentPage = i - 1;
		// 指引页面更改
		highlightPage(i);
		if (i == pageIndicators.size() - 1 || i == 0) {
			if (i == 0) {
				facePager.setCurrentItem(i + 1);
				pageIndicators.get(1).setBackgroundResource(R.drawable.on_butten);
			} else {
				facePager.setCurrentItem(i - 1);
				pageIndicators.get(i - 1).setBackgroundResource(R.drawable.on_butten);
			}
		}
	}

	public void setEdStr(String value) {
		if (value == null)
			inputEdit.setText("");
		else
			inputEdit.setText(value);
	}

	public void setEditHint(String hint) {
		inputEdit.setHint(hint == null ? "" : hint);
	}

	public void setSendButtonListener(SendListener listener) {
		sendListener = listener;
	}

	/**
	 * Each status sets the keyboard and the visibility of the emoji panel, the more panel and the
	 * bar together. Status 3 acts like 0, and any other value only stores the number and changes
	 * nothing on screen.
	 */
	public void setStatus(int status) {
		this.status = status;
		if (this.status == 0) {
			hideKeyboard();
			faceLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else if (this.status == 1) {
			showKeyboard();
			faceLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else if (this.status == 3) {
			hideKeyboard();
			faceLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else if (this.status == 4) {
			hideKeyboard();
			faceLayout.setVisibility(View.VISIBLE);
			moreLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);				
		} else if (this.status == 2) {
			hideKeyboard();
			faceLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Implemented by the owner of this view and called when the send button is clicked.
	 */
	public static interface SendListener {
		public void onSend();
	}
}
