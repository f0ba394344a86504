/*
 * Adapts a server result plus its item list for a ListView. Real rows come from a caller-supplied
 * ItemRenderer, and every other state becomes a single full-height message row chosen from the
 * result's success flag and error type. Nothing shows until setData is called, because the count
 * stays 0 until then. Rows built by the renderer are tagged "data", and only views with that tag
 * are recycled back to it.
 */
package com.weldatix.mobile.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldatix.mobile.common.constant.ServerErrors;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.newmobile.R;

import java.util.List;

public class CommonResultAdapter<T> extends BaseAdapter {

    private Context context;
    private CommonResult<T> result = null;
    private List<T> items = null;
    private ItemRenderer<T> renderer;
    /**
     * False until setData runs, so the list stays empty instead of showing a placeholder before
     * the first load.
     */
    private boolean loaded;

    public CommonResultAdapter(Context context, ItemRenderer<T> renderer) {
        this.context = context;
        this.renderer = renderer;
    }

    @SuppressWarnings("unchecked")
    public void setData(CommonResult result, List items) {
        this.result = result;
        this.items = items;
        this.loaded = true;
    }

    public int getCount() {
        // Returns the item count only when result is non-null and items is non-empty; any other
        // loaded state yields 1, the single placeholder row. For example, a loaded empty list
        // gives 1, and six items give 6.
        return !this.loaded?0:this.result != null && this.items != null && this.items.size() > 0?this.items.size():1;
    }

    public T getItem(int i) {
        // A null list or an index at or past its size gives null instead of throwing.
        return this.items != null && this.items.size() > i?this.items.get(i):null;
    }

    public long getItemId(int i) {
        return (long)i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = null;
        // only views that were rendered as data rows can be reused
        if(convertView != null && !"data".equals(convertView.getTag())) {
            convertView = null;
        }

        // No result shows the generic error layout. A successful result shows rows, the no-data
        // layout for an empty list, or the generic error layout for a null list. A failed result
        // still shows rows if it carried items; otherwise the layout is picked by error type, and
        // business errors and unknown types fall back to the generic error layout.
        if(this.result != null) {
            if(this.result.isResult()) {
                if(this.items != null && this.items.size() > 0) {
                    cv = this.renderer.renderItem(position, convertView, parent, this.items.get(position));
                    if(cv != null) {
                        // The tag marks this view as reusable by the renderer on later calls.
                        cv.setTag("data");
                    }
                } else if(this.items != null && this.items.size() <= 0) {
                    cv = LayoutInflater.from(this.context).inflate(R.layout.common_msg_nodata, parent, false);

                    try {
                        // Stretches the placeholder to the list's current height so the message
                        // fills the visible area; any failure, such as missing layout params, is
                        // ignored and the inflated size is kept.
                        cv.getLayoutParams().height = parent.getHeight();
                        cv.requestLayout();
                    } catch (Exception e) {
                    }
                } else {
                    cv = LayoutInflater.from(this.context).inflate(R.layout.common_msg_bug, parent, false);

                    try {
                        cv.getLayoutParams().height = parent.getHeight();
                        cv.requestLayout();
                    } catch (Exception e) {
                    }
                }
            } else if(this.items != null && this.items.size() > 0) {
                cv = this.renderer.renderItem(position, convertView, parent, this.items.get(position));
                if(cv != null) {
                    cv.setTag("data");
                }
            } else if(this.result.getErrorType() != ServerErrors.ErrorType.ERROR_TYPE_BUSINESS) {
                if(this.result.getErrorType() == ServerErrors.ErrorType.ERROR_TYPE_NONET) {
                    cv = LayoutInflater.from(this.context).inflate(R.layout.common_msg_nonet, parent, false);

                    try {
                        cv.getLayoutParams().height = parent.getHeight();
                        cv.requestLayout();
                    } catch (Exception e) {
                    }
                } else if(this.result.getErrorType() == ServerErrors.ErrorType.ERROR_TYPE_NET_TIMEOUT) {
                    cv = LayoutInflater.from(this.context).inflate(R.layout.common_msg_net_timeout, parent, false);

                    try {
                        cv.getLayoutParams().height = parent.getHeight();
                        cv.requestLayout();
                    } catch (Exception e) {
                    }
                } else if(this.result.getErrorType() == ServerErrors.ErrorType.ERROR_TYPE_SERVER) {
                    cv = LayoutInflater.from(this.context).inflate(R.layout.common_msg_server_error, parent, false);

                    try {
                        cv.getLayoutParams().height = parent.getHeight();
                        cv.requestLayout();
                    } catch (Exception e) {
                    }
                } else {
                    cv = LayoutInflater.from(this.context).inflate(R.layout.common_msg_bug, parent, false);

                    try {
                        cv.getLayoutParams().height = parent.getHeight();
                        cv.requestLayout();
                    } catch (Exception e) {
                    }
                }
            } else {
                cv = LayoutInflater.from(this.context).inflate(R.layout.common_msg_bug, parent, false);

                try {
                    cv.getLayoutParams().height = parent.getHeight();
                    cv.requestLayout();
                } catch (Exception e) {
                }
            }
        } else {
            cv = LayoutInflater.from(this.context).inflate(R.layout.common_msg_bug, parent, false);

            try {
                cv.getLayoutParams().height = parent.getHeight();
                cv.requestLayout();
            } catch (Exception e) {
            }
        }

        return cv;
    }

    /**
     * Subclasses build or reuse the view for one data row; a null return is passed through
     * untagged.
     */
    public abstract static class ItemRenderer<T> {
        public abstract View renderItem(int position, View convertView, ViewGroup parent, T item);
    }
}
