/*
 * Shows a read-only block of HTML content with an optional required-field marker and an optional
 * second line beneath it, and lets callers set the content's text colour and size. The layout is
 * inflated into the view itself, and initViews then looks up the three text views, so every setter
 * relies on a constructor having run first. Its FormField methods return null or do nothing, so
 * validation and submission get nothing from this view.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.newmobile.R;

public class MyRlTextView extends LinearLayout implements FormField {

	private TextView contentText;
	private TextView necessaryText;
	private boolean necessary;
	private LayoutInflater inflater;
	private TextView contentTextTwo;

	public MyRlTextView(Context context) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.myrltextview, this);
		initViews();
	}
	
	public MyRlTextView(Context context,boolean necessary){
		super(context);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.myrltextview, this);
		// Assigned before initViews, which reads it to decide whether to reveal the marker; the
		// one-argument constructor leaves it false, and the marker keeps its layout visibility.
		this.necessary = necessary;
		initViews();
	}
	private void initViews() {
		contentText = (TextView) findViewById(R.id.tv_content);
		contentTextTwo = (TextView) findViewById(R.id.tv_content_two);
		necessaryText = (TextView) findViewById(R.id.tv_necessary);
		if (necessary) {
			necessaryText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public ValidationEntity getValidation() {
		return null;
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		return null;
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String value) {

	}


	/**
	 * 设置内容
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		try {
			if (contentText != null) {
				// Parsed twice: the first pass unescapes entities, div tags are stripped and <br/>
				// becomes <br>, and the second pass renders the result. E.g.
				// "&lt;div&gt;a&lt;br/&gt;b&lt;/div&gt;" becomes "a<br>b", shown on two lines.
				String html=Html.fromHtml(content).toString().replaceAll("<div>", "").replaceAll("</div>", "").replaceAll("<br/>", "<br>");
				contentText.setText(Html.fromHtml(html));
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 设置内容
	 * 
	 * @param content
	 */
	public void setContentButtom(String content) {
		// The second line is made visible on first use and stays visible afterwards, even if it is
		// later given an empty string.
		contentTextTwo.setVisibility(View.VISIBLE);
		contentTextTwo.setText(content);
	}

	/**
	 * 设置控件颜色
	 */
	public void setContentColor(String color) {
		try {
			// Accepts "rgb(r, g, b)" in lowercase or uppercase: e.g. "rgb(255, 0, 0)" gives the
			// substring "255, 0, 0", three trimmed parts, and Color.rgb(255, 0, 0). A bad number
			// lands in the IllegalArgumentException branch, and a missing ")" or fewer than three
			// parts lands in the IndexOutOfBoundsException branch; both give black.
			if (color.contains("rgb") || color.contains("RGB")) {
				String type = color.substring(color.indexOf("(") + 1, color
						.indexOf(")"));
				String[] list = type.split(",");
				String red = list[0];
				int intRed = Integer.parseInt(red.trim());
				String green = list[1];
				int intGreen = Integer.parseInt(green.trim());
				String blue = list[2];
				int intBlue = Integer.parseInt(blue.trim());
				int colorInt = Color.rgb(intRed, intGreen, intBlue);
				contentText.setTextColor(colorInt);
			} else {
				if (color.contains("#")) {
					contentText.setTextColor(Color.parseColor(color));
				}else{
					contentText.setTextColor(Color.parseColor("#000000"));
				}
			}
		} catch (IllegalArgumentException e) {
			contentText.setTextColor(Color.parseColor("#000000"));
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			contentText.setTextColor(Color.parseColor("#000000"));
			e.printStackTrace();
		}

	}

	/**
	 * 设置字体大小
	 * 
	 * @param textSize
	 */
	public void setContentTextSize(int textSize) {
		contentText.setTextSize(textSize);
	}

	@Override
	public void setListener(TextWatcher watcher) {


	}

}
