/*
 * Loads a fragment's data only when the fragment is switched to. onSwitchTo either starts the load
 * at once, if the fragment is resumed, or leaves a flag that onResume consumes. loadData calls
 * onPreLoadData, hands onLoadData to TaskExecutor, and then posts onDataArrived and onPostLoadData
 * to a Handler on the activity's main looper. A non-null result sets the arrived flag, and from
 * then on loadData does nothing until setDataArrived clears it. An optional view with id
 * item_server_error is hidden before each load, shown after a failed one, and retries the load
 * when tapped.
 */
package com.weldatix.mobile.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.weldatix.mobile.common.base.CommonBaseFragmentActivity;
import com.weldatix.mobile.common.sdk.TaskExecutor;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;

public abstract class FragmentBase extends Fragment implements IAutoLoadData {

    private boolean mDateArrived;
    private boolean mFetchingData;
    private View mRetryView;
    private boolean mToLoadOnResumed;
    private Handler sMainHandler;
    private boolean mSwitched = false;

    public FragmentBase()
    {
    }

    private void loadData(boolean isFirst) {
        // Returns early while a load is in flight or once data has arrived, so repeated switches
        // or retry taps start at most one load.
        if (mDateArrived || mFetchingData) {
            return;
        }
        mFetchingData = true;
        onPreLoadData();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The base onLoadData returns null, so a subclass that does not override it always
                // ends with a failed load.
                final Object data = onLoadData();
                if (data != null) {
                    mDateArrived = true;
                }
                Handler handler = getMainHandler();
                if (handler != null) {
                    // The result is handed over through the main looper, so the view hooks and the
                    // reset of mFetchingData both run on that thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mFetchingData = false;
                            if (mDateArrived) {
                                onDataArrived(data);
                            }
                            onPostLoadData(mDateArrived);
                        }
                    });
                }

            }
        });
    }

    public void closeUi() {
    }

    /**
     * Creates the handler lazily, with a double check around a class-level lock; it returns null
     * while no activity is attached.
     */
    protected Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (CommonBaseFragmentActivity.class) {
                if (sMainHandler == null) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        sMainHandler = new Handler(activity.getMainLooper());
                    }
                }
            }
        }
        return sMainHandler;
    }

    public boolean hasSwitched() {
        return mSwitched;
    }

    @Override
    public boolean isAutoLoad() {
        return true;
    }

    public boolean isDataArrived() {
        return mDateArrived;
    }

    @Override
    public int loadData() {
        loadData(false);
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() must already be non-null here; without an item_server_error view, the retry
        // field stays null and the pre- and post-load hooks leave it alone.
        mRetryView = getView().findViewById(R.id.item_server_error);
        if (mRetryView != null) {
            mRetryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    protected void onDataArrived(Object data) {
    }

    protected Object onLoadData() {
        return null;
    }

    protected void onPostLoadData(boolean succeed) {
        // Overrides should call super to keep the retry view shown on failure.
        if (mRetryView != null && !succeed) {
            LogManager.logError("网络通信不正常.提示用户操作");
            mRetryView.setVisibility(View.VISIBLE);
        }
    }

    protected void onPreLoadData() {
        if (mRetryView != null) {
            mRetryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The deferred flag is cleared after one use, so each switch made while paused loads at
        // most once, on the next resume.
        if (mToLoadOnResumed) {
            if (isAutoLoad()) {
                loadData();
            }
            mToLoadOnResumed = false;
        }
    }

    /**
     * Sets mSwitched before deciding whether to load now or on resume.
     */
    protected void onSwitchTo() {
        mSwitched = true;
        if (!isResumed()) {
            mToLoadOnResumed = true;
        } else {
            if (isAutoLoad()) {
                loadData();
            }
        }
    }

    /**
     * Passing false lets the next loadData call fetch again; the method always returns true.
     */
    protected boolean setDataArrived(boolean dataArrived) {
        mDateArrived = dataArrived;
        return true;
    }

}
