/*
 * Serves a fixed list of prebuilt page views to a ViewPager. A page's view is added to the
 * container when it is instantiated and removed when it is destroyed.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerViewAdapter extends PagerAdapter{
Context context;

    //私有属性，存放要滑動的頁面數組
    private List<View> views;
    public PagerViewAdapter(Context c,List<View> v){
        context=c;
        views=v;
    }
    /**
     * 重写getCount()方法，返回显示页面的数量
     * */
    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view found at this position in the list, the same view instantiateItem added
        // for it.
        container.removeView(views.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
    return super.getItemPosition(object);
     }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which isViewFromObject matches by identity.
        container.addView(views.get(position),0);
        return views.get(position);
    }

    /**
     * 重写isViewFomObject()方法，判断创建当前显示对象。
     * */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view== o;
    }
}
