/*
 * Inflates the divider layout into this RelativeLayout when built; MyCostToCancelTwoView places
 * one between consecutive rows and removes it with the row below it.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.weldatix.newmobile.R;

// 分割线
public class MyDivisionView extends RelativeLayout {
    private Context context;
    private LayoutInflater inflater;

    public MyDivisionView(Context context){
        super(context);

        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mydivisionview, this);
    }
}
