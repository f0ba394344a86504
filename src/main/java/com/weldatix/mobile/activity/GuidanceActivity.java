/*
 * Shows five guide pages in a ViewPager and leaves the guide when the user swipes left on the last
 * page. A page-change listener keeps currentPage up to date, and a touch listener on the pager
 * compares where the finger went down and where it came up. On a leftward drag of more than 8
 * pixels while currentPage is 4, it opens LoginActivity and finishes, or only finishes when the
 * activity was started with the boolean extra set.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.adapters.PagerViewAdapter;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class GuidanceActivity extends Activity {
	/**
	 * Finger positions written by the pager's touch listener; downX is read again when the finger
	 * comes up.
	 */
	float downX,upX,downY,upY;
	private List<View> pages;
	private View pageOne;
	private View pageTwo;
	private View pageThree;
	private View pageFour;
	private View pageFive;
	private PagerViewAdapter adapter;
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private PageChangeListener pageListener;
	private ImageView pageFiveImage;
	//当前页
	int currentPage = 0;
	
	// 用来启动除了初始化界面以外，启动的其它界面
	private final String fromLocationKey = "from_locarion";
	/**
	 * Filled from the launch intent in onCreate and false when the extra is absent; true means
	 * finish without opening the login screen.
	 */
	boolean fromLocation = false;

	public void initViews(){
		pageListener = new PageChangeListener();

		AppDataHelper.saveValue("guidance_check", "is_install", null);
		//加载各页布局
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pageOne = inflater.inflate(R.layout.guidance_one, null);
        pageTwo = inflater.inflate(R.layout.guidance_two, null);
        pageThree = inflater.inflate(R.layout.guidance_three, null);
        pageFour = inflater.inflate(R.layout.guidance_four, null);
        pageFive = inflater.inflate(R.layout.guidance_five, null);
		pageFiveImage = (ImageView)pageFive.findViewById(R.id.iv_img);


		// The pager must exist in the content view, so setContentView has to run before initViews.
		viewPager = (ViewPager) findViewById(R.id.vierpage);
		pages = new ArrayList<>();
		pages.add(pageOne);
		pages.add(pageTwo);
		pages.add(pageThree);
		pages.add(pageFour);
		pages.add(pageFive);
		//绑定回调  
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//当手指按下的时候
						downX = x;
						downY = y;

						break;
					case MotionEvent.ACTION_UP:
						//当手指离开的时候
						upX = x;
						upY = y;

						//在最后一页向左滑动时，跳转到登陆界面。
						if(downX!=0) {
							// Example: a touch down at x=300 and up at x=280 gives 20 > 8, a
							// leftward swipe, while a drag from 280 to 300 gives -20 and is
							// ignored.
							if ((downX - upX) > 8) {
								// Index 4 is the fifth and last view added to pages.
								if(currentPage==4){
									if(!fromLocation){
										Intent intent = new Intent(GuidanceActivity.this, LoginActivity.class);
										startActivity(intent);
										GuidanceActivity.this.finish();
									}else{
										GuidanceActivity.this.finish();
									}

								}
							}
						}
						break;
				}
				// Returning false leaves the event to the ViewPager, so normal page scrolling
				// keeps working.
				return false;
			}

		});

		viewPager.setOnPageChangeListener(pageListener);

		setupAdapter();

	}

	/**
	 * The first call creates the adapter over pages; a later call only tells the existing adapter
	 * that the list changed.
	 */
	public void setupAdapter() {
		if (adapter == null) {
			adapter = new PagerViewAdapter(this, pages);
			viewPager.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidance_main);
		fromLocation = getIntent().getBooleanExtra(fromLocationKey,false);
		initViews();

	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener{


		@Override
		public void onPageScrollStateChanged(int state) {


		}

		@Override
		public void onPageScrolled(int state, float positionOffset,
				int positionOffsetPixels) {


		}
		@Override
		public void onPageSelected(int position) {

			// The touch listener reads this index, so it must follow every page change.
			currentPage = position;

		}
	}
}
