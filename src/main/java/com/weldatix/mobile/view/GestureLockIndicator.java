/*
 * Draws a small 3×3 preview of a pattern string. Each cell, numbered 1–9 row by row, shows the
 * choose_true drawable if its digit appears anywhere in the path and choose_false otherwise. Only
 * the AttributeSet constructor, used for layout inflation, sets up the paint and drawables. It
 * takes the item size from the true drawable's natural size and sets the gaps to a quarter of it.
 * With the one-argument constructor, both drawables stay null, so onDraw draws nothing and
 * onMeasure falls back to the default. setPath stores a new string and triggers a redraw.
 */
package com.weldatix.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.weldatix.newmobile.R;

//在提示区域，有3乘3个提示。
public class GestureLockIndicator extends View {
	private int rows = 3;//行
	private int columns = 3;//列
	private int itemWidth = 40;
	private int itemHeight = 40;
	private int horizontalGap = 5;
	private int verticalGap = 5;
	private int strokeWidth = 3;
	private String path;
	private Paint paint = null;
	private Drawable falseDrawable = null;
	private Drawable trueDrawable = null;
	
    public GestureLockIndicator(Context context) {
        super(context);
    }

    public GestureLockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        falseDrawable = this.getResources().getDrawable(R.drawable.choose_false);
        trueDrawable = this.getResources().getDrawable(R.drawable.choose_true);
        if(trueDrawable != null) {
            // A 40×40 drawable gives gaps of 10 and a measured size of 3×40+2×10 = 140 in each
            // direction.
            itemWidth = trueDrawable.getIntrinsicWidth();
            itemHeight = trueDrawable.getIntrinsicHeight();
            horizontalGap = itemWidth/4;
            verticalGap = itemHeight/4;
            // Both drawables start at the stroke width rather than 0, so each is inset by 3 px at
            // the top and left but still ends at the item size.
            trueDrawable.setBounds(strokeWidth, strokeWidth, itemWidth, itemHeight);
            falseDrawable.setBounds(strokeWidth, strokeWidth, itemWidth, itemHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(trueDrawable != null && falseDrawable != null) {
        	//画小的圆圈
            for(int i = 0; i < rows; i++) {
                for(int j = 0; j < columns; j++) {
                    paint.setColor(Color.BLACK);
                    // The column offset uses itemHeight plus verticalGap, and the row offset uses
                    // itemWidth plus horizontalGap. onMeasure uses the same pairing, so any change
                    // must be made in both places.
                    int cx = itemHeight * j + verticalGap * j;
                    int cy = itemWidth * i + horizontalGap * i;
                    canvas.save();
                    // translate moves the canvas so the drawable's fixed bounds land in this cell.
                    // save and restore undo the move for the next cell.
                    canvas.translate(cx, cy);
                    // The cell number is computed row by row. Row 1, column 2 gives 6.
                    int flag = columns*i+j+1;
                    if(!TextUtils.isEmpty(path)) {
                        // Only whether the digit appears is checked, not the order. A path of
                        // "1235" lights cells 1, 2, 3 and 5.
                        if(path.indexOf(String.valueOf(flag)) == -1) {
                            falseDrawable.draw(canvas);
                        } else {
                            trueDrawable.draw(canvas);
                        }
                    } else {
                        falseDrawable.draw(canvas);
                    }
                    canvas.restore();
                }
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(trueDrawable != null) {
            // The measure specs are ignored here. The view always asks for exactly the size the
            // grid needs.
            setMeasuredDimension(columns * itemHeight + verticalGap * (columns-1),rows * itemWidth + horizontalGap * (rows-1));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    public void setPath(String pathStr) {
        this.path = pathStr;
        // invalidate is needed because the cells are drawn only in onDraw.
        invalidate();
    }
}
