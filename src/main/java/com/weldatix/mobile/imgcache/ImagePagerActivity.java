/*
 * Pages through an array of image locations with one ImageDetailFragment per page, plus a text
 * indicator built from the viewpager_indicator string, the 1-based position and the page count.
 * The intent supplies the locations, the starting index and a local flag, which each fragment
 * receives as its isOriginal argument. The current page is saved in onSaveInstanceState and
 * restored in onCreate, where it overrides the intent's index.
 */
package com.weldatix.mobile.imgcache;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.weldatix.newmobile.R;

public class ImagePagerActivity extends FragmentActivity {

	private HackyViewPager viewPager;
	private int currentIndex;
	private TextView indicatorView;
	/**
	 * Bundle key under which the current page index is saved and restored.
	 */
	private final String stateKey = "STATE_POSITION";

	private boolean localImages = false;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		// 从Intent中取得当前Url的索引
		currentIndex = getIntent().getIntExtra("image_index", 0);
		String[] imageUrls = getIntent().getStringArrayExtra("image_urls");
		localImages = getIntent().getBooleanExtra("image_local", false);

		viewPager = (HackyViewPager) findViewById(R.id.pager);
		// The adapter constructor reads imageUrls.length, so the image_urls extra must be present
		// even though getCount accepts null.
		ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls, localImages);
		viewPager.setAdapter(adapter);

		// 页码指示
		indicatorView = (TextView) findViewById(R.id.indicator);

		String text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
		indicatorView.setText(text);

		// 更新下标
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so page 0 is shown as 1.
				String text = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
				indicatorView.setText(text);
			}
		});

		if (savedInstanceState != null) {
			// A saved position replaces the intent's index, so recreation keeps the page the user
			// was on.
			currentIndex = savedInstanceState.getInt(stateKey);
		}

		// ViewPager clamps an out-of-range index to the valid page range.
		viewPager.setCurrentItem(currentIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(stateKey, viewPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] imageUrls;
		/**
		 * Holds one fragment per position, so getItem returns the same instance each time a page
		 * is asked for again.
		 */
		public Fragment[] fragments;
		public boolean isLocal = false;

		public ImagePagerAdapter(FragmentManager fm, String[] imageUrls, boolean isLocal) {
			super(fm);
			this.imageUrls = imageUrls;
			this.isLocal = isLocal;
			fragments = new Fragment[imageUrls.length];
		}

		@Override
		public int getCount() {
			return imageUrls == null ? 0 : imageUrls.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = imageUrls[position];
			// Fragments are created lazily. For example, with three urls, position 2 gets its
			// fragment only the first time the pager requests it.
			if (fragments[position] == null) {
				fragments[position] = ImageDetailFragment.newInstance(url, this.isLocal);
			}
			return fragments[position];
		}
	}

}
