package com.weldatix.mobile.time;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Endless pager over a few reused views: page p shows view p % views.length, so a pager started
 * in the middle can be swiped a long way both ways.
 */
public class CardPagerAdapter<T extends View> extends PagerAdapter {

	private static final int PAGE_COUNT = 1000;

	private final T[] cards;

	public CardPagerAdapter(T[] cards) {
		this.cards = cards;
	}

	public T[] getCards() {
		return cards;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		T card = cards[position % cards.length];
		if (card.getParent() != null) {
			((ViewGroup) card.getParent()).removeView(card);
		}
		container.addView(card);
		return card;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The views are reused by later pages; instantiateItem moves them.
	}
}
