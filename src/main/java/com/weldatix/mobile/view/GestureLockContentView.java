/*
 * Lays out nine point images as a 3×3 grid sized from the screen width and records each cell as a
 * numbered GestureLockPoint. It then builds a GestureLockDrawline that shares the same point list
 * for hit-testing and line drawing. cellSize is one third of the screen width, and each cell is
 * inset by cellSize/6 on every side. initPoints and onLayout use the same formula, so the touch
 * bounds match the drawn images. setParentView must be called to attach both views: it sizes them
 * to a square of the screen width and adds the line view first and this grid second.
 * showErrorAndReset only forwards to the line view.
 */
package com.weldatix.mobile.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weldatix.mobile.entity.GestureLockPoint;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

public class GestureLockContentView extends ViewGroup {
	private int cellSize;//从屏幕中得到重绘区的高度（也就是宽度）
	private List<GestureLockPoint> points;//九宫格当中的实际点
	private GestureLockDrawline lineView;//继承了View
	private boolean verifyMode;
	private Context context;
	private int paddingDivisor = 6;//view与view之间的间隔
	private int[] screenSize;
	
	public GestureLockContentView(Context context, boolean verifyMode, String password, GestureLockDrawline.GestureLockCallback callback) {
		super(context);
		
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenSize = new int[] { mWindowManager.getDefaultDisplay().getWidth(), mWindowManager.getDefaultDisplay().getHeight() };
		// Only the width is used, so the grid is a square of side 3×cellSize. A 1080 px wide
		// screen gives cellSize 360 and an inset of 60.
		cellSize = screenSize[0]/3;
		
		points = new ArrayList<GestureLockPoint>();
		this.context = context;
		this.verifyMode = verifyMode;
		
		initPoints();
        // The line view is created after initPoints because its constructor builds the
        // middle-point map from the filled point list.
        lineView = new GestureLockDrawline(context, points, verifyMode, password, callback);
		
	}

	//画点（九个）
	private void initPoints() {
		for (int i = 0; i < 9; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.gesture_node_normal_new);
			this.addView(imageView);
			this.invalidate();
			
			// m is the row and n is the column, so the points are numbered 1–9 row by row.
			int m = i / 3;
			int n = i % 3;
			// With cellSize 360, i=4 (row 1, column 1) gives left 420, top 420, right 660 and
			// bottom 660, the centre cell.
			int leftX = n * cellSize + cellSize / paddingDivisor;
			int topY = m * cellSize + cellSize / paddingDivisor;
			int rightX = n * cellSize + cellSize - cellSize / paddingDivisor;
			int bottomY = m * cellSize + cellSize - cellSize / paddingDivisor;
			// The point number is i+1, which is the digit later added to the pattern string.
			GestureLockPoint gesturePoint = new GestureLockPoint(leftX, rightX, topY, bottomY, imageView, i + 1);
			
			points.add(gesturePoint);
		}
	}

	//显示错误信息的时候，动画会重置
	public void showErrorAndReset(long timeInMillis) {
		this.lineView.showErrorAndReset(timeInMillis);
	}

	//这是一个protected方法，系统自调，传入的是以此布局的父亲节点的边界，left是相对父亲的。
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This repeats the rectangle formula from initPoints for each child. The two must change
		// together or touches will stop lining up with the images.
		for(int i=0;i<this.getChildCount();i++){
			int m = i / 3;
			int n = i % 3;
			View view = this.getChildAt(i);
			
			int left = n * cellSize + cellSize / paddingDivisor;
			int top = m * cellSize + cellSize / paddingDivisor;
			int right =  n * cellSize + cellSize - cellSize / paddingDivisor;
			int bottom =  m * cellSize + cellSize - cellSize / paddingDivisor;
			
			view.layout(left, top, right, bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for(int i=0;i<this.getChildCount();i++){
			View view = this.getChildAt(i);
			// Children are measured with the parent's own specs. Their real bounds come only from
			// onLayout.
			view.measure(widthMeasureSpec,heightMeasureSpec);
		}
	}
	
	public void setParentView(ViewGroup parentView) {
		int size = screenSize[0];
		// The same square params, screen width by screen width, are shared with the line view, so
		// the two overlap exactly.
		LayoutParams layoutParams = new LayoutParams(size, size);
		this.setLayoutParams(layoutParams);
        //将lineView的长宽设为和整个view一样
        lineView.setLayoutParams(layoutParams);
        parentView.addView(lineView);
        //注意，自身需要被添加到于UI有关的布局的顶层。也就是在父组件的最上面，可以挡住其他组件
        parentView.addView(this);
    }
}
