// Stand-in for the NetEase UIKit's TViewHolder: a list row holder that inflates getResId(), binds its views in
// inflate() and fills them in refresh(item).
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TViewHolder {
    protected Context context;
    protected View view;

    protected abstract int getResId();

    protected abstract void inflate();

    protected abstract void refresh(Object item);

    /** Builds the row; holders that make their views in code override this. */
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(getResId(), parent, false);
    }

    public final View getView(Context context, ViewGroup parent) {
        this.context = context;
        view = createView(LayoutInflater.from(context), parent);
        inflate();
        view.setTag(this);
        return view;
    }

    /** Shows item in the row made by getView. */
    public final void bind(Object item) {
        refresh(item);
    }

    protected View findView(int id) {
        return view.findViewById(id);
    }
}
