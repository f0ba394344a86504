/*
 * Tracks a finger across the nine shared points and draws the joining lines into an off-screen
 * bitmap that is a square of the screen width. It builds the entered pattern as a string of point
 * numbers. Touch down selects the point under the finger. Move extends the path and also takes in
 * the point lying between two chosen points when it has not been used yet. Touch up either
 * compares the string with the expected password and calls onMatch or onMismatch, or hands it back
 * through onResult. showErrorAndReset redraws the path in red, blocks touch and posts
 * ResetRunnable, which clears the string, the segments and the point states and then enables touch
 * again.
 */
package com.weldatix.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.weldatix.mobile.entity.GestureLockPoint;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestureLockDrawline extends View{
	private List<Pair<GestureLockPoint, GestureLockPoint>> segments;
	private List<GestureLockPoint> points;
	private Bitmap bitmap;
	private Canvas mCanvas;
	private Paint paint;
	private GestureLockPoint currentPoint;
	private GestureLockCallback callback;
	private boolean verifyMode;
	private StringBuilder pathBuilder;
	private String expectedPassword;

	private int[] screenSize;
	private Map<String,GestureLockPoint>crossPoints;

    private boolean touchEnabled = true;//是否可以点击了，会在动画处自动改变
    private int touchX;
    private int touchY;
	
	public GestureLockDrawline(Context context, List<GestureLockPoint> points, boolean verifyMode, String expectedPassword, GestureLockCallback callback) {
		super(context);

		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenSize = new int[] { mWindowManager.getDefaultDisplay().getWidth(), mWindowManager.getDefaultDisplay().getHeight() };
		
		paint = new Paint(Paint.DITHER_FLAG);
		// The bitmap is square, with the screen width as its side, matching the grid in
		// GestureLockContentView. onDraw copies it to the view.
		bitmap = Bitmap.createBitmap(screenSize[0], screenSize[0], Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas();
		mCanvas.setBitmap(bitmap);
		//style是设置属性，有填充，描边和填充+描边三种模式，stroke就是描边了。
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		
		//对应颜色
		paint.setColor(getResources().getColor(R.color.light_blue));
		//抗锯齿
		paint.setAntiAlias(true);
		//传入9个点
		this.points = points;
		//线段列表
		this.segments = new ArrayList<Pair<GestureLockPoint, GestureLockPoint>>();
		//初始化计算出来的假想点
		this.initCrossPoints();
		this.callback = callback;
		this.verifyMode = verifyMode;
		this.pathBuilder = new StringBuilder();
		this.expectedPassword = expectedPassword;
	}
	
	/**
	 * This is a linear search by number. It returns null when no point has that number, so
	 * initCrossPoints needs all nine points present.
	 */
	private GestureLockPoint findPointByNum(int num) {
		for(GestureLockPoint point : points) {
			if(point.getNum() == num) {
				return point;
			}
		}
		return null;
	}

	//返回坐标上的点
	private GestureLockPoint findPointAt(int x, int y) {
		for(GestureLockPoint point : points) {
			int left = point.getLeftX();
			int right = point.getRightX();
			if(x >= left && x < right) {
				int top = point.getTopY();
				int bottom = point.getBottomY();
				if(y >= top && y < bottom) {
					return point;
				}
			}
		}
		return null;
	}

	private GestureLockPoint findMiddlePoint(GestureLockPoint point1, GestureLockPoint point2) {
		int num1 = point1.getNum();
		int num2 = point2.getNum();
		// The key always puts the smaller number first, so the pair 9 and 1 looks up "1,9" and
		// gets point 5.
		String key = num1 < num2 ? num1 + "," + num2 : num2 + "," + num1;
		return crossPoints.get(key);
	}
	
	/**
	 * Only these eight straight jumps over a cell have a middle point. Any other pair, such as 1
	 * and 6, gives null and is joined directly.
	 */
	private void initCrossPoints() {
		crossPoints = new HashMap<String,GestureLockPoint>();
		crossPoints.put("1,3", this.findPointByNum(2));
		crossPoints.put("1,7", this.findPointByNum(4));
		crossPoints.put("1,9", this.findPointByNum(5));
		crossPoints.put("2,8", this.findPointByNum(5));
		crossPoints.put("3,7", this.findPointByNum(5));
		crossPoints.put("3,9", this.findPointByNum(6));
		crossPoints.put("4,6", this.findPointByNum(5));
		crossPoints.put("7,9", this.findPointByNum(8));
	}

	//路径
	private void drawPath() {
		//清除位图中所有的像素
		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		for(Pair<GestureLockPoint, GestureLockPoint>segment : segments) {
			mCanvas.drawLine(segment.first.getCenterX(), segment.first.getCenterY(), segment.second.getCenterX(), segment.second.getCenterY(), paint);
		}
	}
	
	/**
	 * The red colour set here stays on the paint until onTouchEvent sets light blue again at the
	 * start of the next accepted event.
	 */
	private void drawErrorPath() {
		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		//颜色调成红色（错误信息）
		paint.setColor(Color.rgb(154, 7, 21));
		
		for(Pair<GestureLockPoint, GestureLockPoint>segment : segments) {
			// 2: 错误状态
			segment.first.setPointState(2);
			segment.second.setPointState(2);
			mCanvas.drawLine(segment.first.getCenterX(), segment.first.getCenterY(), segment.second.getCenterX(), segment.second.getCenterY(), paint);
		}
		invalidate();
	}

	final class ResetRunnable implements Runnable{
		@Override
		public void run() {
			// Replacing the builder empties the pattern. This is the only place where the pattern
			// is cleared.
			pathBuilder = new StringBuilder();
			segments.clear();
			// With no segments left, drawPath just clears the bitmap.
			drawPath();
			
			for (GestureLockPoint mPoint : points){
				// 0: 普通状态
				mPoint.setPointState(0);
			}
			//调用重绘函数，重数新画九个点。
			invalidate();
			//可以点击
			touchEnabled = true;
		}
	}

 	//错误信息会重置动画
	public void showErrorAndReset(long timeInMillis) {
		// Only a positive delay draws the red path and blocks touch. With zero or a negative
		// value, only the reset is posted.
		if (timeInMillis > 0) {
			//已经对错误信息，重绘指定颜色
			touchEnabled = false;
			drawErrorPath();
		}
		//重置
		new Handler().postDelayed(new ResetRunnable(), timeInMillis);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // When touch is disabled during the error display, events are still consumed because true
        // is returned, but they are ignored.
        if(touchEnabled){
            paint.setColor(getResources().getColor(R.color.light_blue));
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    // A press in a gap leaves currentPoint null. The first point the finger then
                    // moves into becomes the start in ACTION_MOVE.
                    currentPoint = findPointAt(touchX, touchY);
                    if(currentPoint != null) {
                        // 1: 选中状态
                        currentPoint.setPointState(1);
                        // The builder is not cleared on press, so a new gesture appends to the
                        // previous digits unless a reset ran in between.
                        pathBuilder.append(currentPoint.getNum());
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    //获取到图形密码，自行开发UI意图，和验证图形密码
                    if(verifyMode) {
                        // The pattern is compared as a digit string. The path 1→2→3 gives "123".
                        if(expectedPassword.equals(pathBuilder.toString())) {
                            //为匹配api
                            callback.onMatch();
                        } else {
                            //为不匹配api
                            callback.onMismatch();
                        }
                    } else {
                        callback.onResult(pathBuilder.toString());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The committed segments are redrawn on a cleared bitmap each move, which
                    // erases the previous rubber-band line to the finger.
                    drawPath();
                    GestureLockPoint lastPoint = findPointAt((int) event.getX(), (int) event.getY());
                    if(currentPoint != null || lastPoint != null) {
                        if(currentPoint == null) {
                            currentPoint = lastPoint;
                            currentPoint.setPointState(1);
                            pathBuilder.append(currentPoint.getNum());
                        }
                        // A new segment is added only when the finger is over a different point
                        // that is not already selected (state 1). Otherwise the rubber-band line
                        // is drawn.
                        if(lastPoint != null && !currentPoint.equals(lastPoint) && 1 != lastPoint.getPointState()) {
                            mCanvas.drawLine(currentPoint.getCenterX(), currentPoint.getCenterY(), lastPoint.getCenterX(), lastPoint.getCenterY(), paint);
                            lastPoint.setPointState(1);
                            //现在中间这个点，判断与前一个点和与后一个点，是否在point[]列表之间中是否存在
                            GestureLockPoint middlePoint = findMiddlePoint(currentPoint, lastPoint);
                            // Example: current 1, finger reaches 3, and 2 is unselected. This adds
                            // segments 1–2 and 2–3 and appends "23". If 2 was already selected,
                            // the else branch adds 1–3 and appends only "3".
                            if(middlePoint != null && 1 != middlePoint.getPointState()) {
                                //将前点放到线组，完成画线
                                Pair<GestureLockPoint, GestureLockPoint> segment1 = new Pair<GestureLockPoint, GestureLockPoint>(currentPoint, middlePoint);
                                segments.add(segment1);
                                pathBuilder.append(middlePoint.getNum());
                                //将中点到尾点也纳入线组
                                Pair<GestureLockPoint, GestureLockPoint> segment2 = new Pair<GestureLockPoint, GestureLockPoint>(middlePoint, lastPoint);
                                segments.add(segment2);
                                pathBuilder.append(lastPoint.getNum());
                                middlePoint.setPointState(1);
                                currentPoint = lastPoint;
                            } else {
                                Pair<GestureLockPoint, GestureLockPoint> segment = new Pair<GestureLockPoint, GestureLockPoint>(currentPoint, lastPoint);
                                segments.add(segment);
                                pathBuilder.append(lastPoint.getNum());
                                currentPoint = lastPoint;
                            }
                        }else {
                            // This line to the finger is never stored in segments, so the next
                            // move erases it.
                            mCanvas.drawLine(currentPoint.getCenterX(), currentPoint.getCenterY(), event.getX(), event.getY(), paint);
                        }
                        invalidate();
                    }
                    break;
                default:
                    break;
            }
        }
		return true;
	}
	
	/**
	 * Receives the finished gesture. onMatch or onMismatch is used in verify mode, and onResult
	 * with the digit string otherwise.
	 */
	public static interface GestureLockCallback {
		public void onMatch();
		
		public void onResult(String name);
		
		public void onMismatch();
		
	}
	
}
