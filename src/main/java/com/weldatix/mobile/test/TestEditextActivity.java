/*
 * Activity that fills a LinearLayout with caption text views for an edit-text demo screen.
 * onCreate sets the editext_text layout before initViews looks up the container, and addEditTexts
 * then appends the captions.
 */
package com.weldatix.mobile.test;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.ui.TextItemView;
import com.weldatix.newmobile.R;

public class TestEditextActivity extends CommonBaseActivity {
	private LinearLayout container;
	
	private void initViews(){
		container = (LinearLayout) findViewById(R.id.ll_addview);
	}
	/**
	 * 添加测试用的说明文字
	 */
	private void addEditTexts(){
		// Only the even indices 0 to 8 have a case, so five captions are added in that order; odd
		// indices match nothing and add nothing.
		for(int i = 0; i < 10; i++){
			switch(i){
			case 0:
				//提示语
				TextItemView textItemView = new TextItemView(this);
				textItemView.setContent("钱钱钱");
				container.addView(textItemView);
				break;
				
			case 2:
				textItemView = new TextItemView(this);
				textItemView.setContent("多行文本框");
				container.addView(textItemView);
				break;
				
			case 4:
				textItemView = new TextItemView(this);
				textItemView.setContent("这个有标题的");
				container.addView(textItemView);
				break;
			case 6:
				textItemView = new TextItemView(this);
				textItemView.setContent("最大字符数 20个");
				container.addView(textItemView);
				break;
			case 8:
				textItemView = new TextItemView(this);
				textItemView.setContent("只能输入数字,当然也可以做密码框,去哥哥的代码里面去找方法 哦吼吼");
				container.addView(textItemView);
				break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editext_text);
		initViews();
		addEditTexts();
	}

}
