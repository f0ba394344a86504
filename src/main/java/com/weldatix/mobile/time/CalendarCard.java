/*
 * Draws a six-by-seven month calendar as a custom View and turns taps into date selections.
 * populateGrid lays the displayed month out into WeekRow rows of DayCell cells, giving each cell a
 * state from the per-day codes passed to setStatus, from whether the day is after today, and from
 * the remembered selection; onDraw then has each row and cell paint itself. onTouchEvent spots a
 * tap, and onCellClicked maps it to a cell and, if the date is not in the future, stores it,
 * reports it to the CalendarListener and rebuilds the grid. The month, today, selection, statuses
 * and pending state are static, so all instances share them.
 */
package com.weldatix.mobile.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期控件
 */
public class CalendarCard extends View {
	// 单元格状态
	enum DayState {
		MISS, 					// 日历最后一行的空白日期
		TODAY, 					// 今日
		CURRENT_MONTH_DAY, 		// 当前月日期
		PAST_MONTH_DAY, 		// 前一个月日期
		NEXT_MONTH_DAY, 		// 后一个个月日期
		UNREACH_DAY, 			// 未到的日期
		OFF, 					// 休息
		ABNORMAL, 				// 異常
		NORMAL,					// 正常
		DAY_OFF,				// 休みの日
		CLICKED 				// 已点击
	}

	static final int TOTAL_ROWS = 6;
	static final int TOTAL_COLS = 7;
	private WeekRow[] weeks = new WeekRow[TOTAL_ROWS];
	/**
	 * Per-day status codes for the displayed month, index 0 for day 1; read only when the grid is
	 * rebuilt.
	 */
	private static List<Integer> statuses;
	/**
	 * Grid position of the last tapped cell, or -1 for none; populateGrid matches it together with
	 * selectedDate.
	 */
	private static int selectedCol = -1;
	private static int selectedRow = -1;
	private static CalendarDate today;
	private static CalendarDate displayedMonth;
	private static CalendarDate selectedDate;
	private Paint textPaint;
	private Paint circlePaint;
	private int cellSize;
	private CalendarListener listener;
	/**
	 * State that a CLICKED cell takes after it is drawn once; that draw and clearSelection reset
	 * it to null.
	 */
	private static DayState pendingState;
	private float downX;
	private float downY;
	private int touchSlop;
	private boolean sizeReady;

	private int cellWidth;
	private int cellHeight;
	private int viewWidth;
	private int viewHeight;

	/**
	 * Copy of the last tapped cell; onCellClicked writes it back into the grid before taking a new
	 * copy.
	 */
	private DayCell pressedCell;
	private int textSize;
	private int circleRadius;

	public CalendarCard(Context context, CalendarListener listener) {
		super(context);
		this.listener = listener;
		// listener must be assigned first, because init builds the grid and populateGrid ends by
		// calling listener.onMonthChanged.
		init(context);
	}

	/**
	 * 指定选中日期
	 *
	 * @param year
	 * @param month
	 * @param date
	 */
	public static void selectDate(int year, int month, int date) {
		selectedDate = new CalendarDate();
		// 清除选中位置
		selectedCol = -1;
		selectedRow = -1;

		selectedDate.year = year;
		selectedDate.month = month;
		selectedDate.day = date;
	}

	private void init(Context context) {
		today = new CalendarDate();
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(Color.parseColor("#F24949"));

		// Movement limit below which a touch counts as a tap in onTouchEvent.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initMonth();
	}

	private void initMonth() {
		// Replaces the shared displayedMonth, so building a new card also resets the month any
		// other card shows.
		displayedMonth = new CalendarDate();
		populateGrid();
	}

	/**
	 * 生成网格
	 */
	private void populateGrid() {
		pressedCell = null;
		int todayInMonth = CalendarToday.getCurrentMonthDay();
		int prevMonthTotalDays = CalendarToday.getMonthDays(displayedMonth.year, displayedMonth.month - 1);
		int currentMonthTotalDays = CalendarToday.getMonthDays(displayedMonth.year, displayedMonth.month);
		// Offset of day 1 within the first row; it is subtracted from dayIndex to get day numbers.
		int firstDayInWeek = CalendarToday.getFirstWeekDay(displayedMonth.year, displayedMonth.month);
		int dayCounter = 0;
		boolean showingCurrentMonth;
		showingCurrentMonth = CalendarToday.isCurrentMonth(displayedMonth);
		for (int rowIndex = 0; rowIndex < TOTAL_ROWS; rowIndex++) {
			weeks[rowIndex] = new WeekRow(rowIndex);
			for (int colIndex = 0; colIndex < TOTAL_COLS; colIndex++) {
				// Cells are numbered row by row, 0 to 41; for example row 2, column 3 gives
				// dayIndex 17.
				int dayIndex = colIndex + rowIndex * TOTAL_COLS;
				// 此月日期
				if (dayIndex >= firstDayInWeek && dayIndex < firstDayInWeek + currentMonthTotalDays) {
					dayCounter++;
					// Zero-based day of the month, used as the index into statuses; with
					// firstDayInWeek 3, dayIndex 3 is index 0, which is day 1.
					int statusIndex = dayIndex - firstDayInWeek;
					if (statuses != null && statusIndex < statuses.size()) {
						switch (statuses.get(statusIndex)) {
						// Codes 1, 0, 4 and 3 map to ABNORMAL, NORMAL, OFF and DAY_OFF; any other
						// code gives CURRENT_MONTH_DAY.
						case 1: // 異常
							weeks[rowIndex].cells[colIndex] = new DayCell(CalendarDate.withDay(displayedMonth, dayCounter),
									DayState.ABNORMAL, colIndex, rowIndex);
							break;
						case 0: // 正常
							weeks[rowIndex].cells[colIndex] = new DayCell(CalendarDate.withDay(displayedMonth, dayCounter),
									DayState.NORMAL, colIndex, rowIndex);
							break;
						case 4: // 休息
							weeks[rowIndex].cells[colIndex] = new DayCell(CalendarDate.withDay(displayedMonth, dayCounter),
									DayState.OFF, colIndex, rowIndex);
							break;
						case 3: // 休みの日
							weeks[rowIndex].cells[colIndex] = new DayCell(CalendarDate.withDay(displayedMonth, dayCounter),
									DayState.DAY_OFF, colIndex, rowIndex);
							break;
						default:
							weeks[rowIndex].cells[colIndex] = new DayCell(CalendarDate.withDay(displayedMonth, dayCounter),
									DayState.CURRENT_MONTH_DAY, colIndex, rowIndex);
							break;
						}
					} else {
						// With no statuses, or too few entries, the day is drawn as NORMAL.
						weeks[rowIndex].cells[colIndex] = new DayCell(
								CalendarDate.withDay(displayedMonth, dayCounter), DayState.NORMAL, colIndex, rowIndex);
					}
					// 本月中今天之后的日期尚未到达
					if (showingCurrentMonth && dayCounter > todayInMonth) {
						weeks[rowIndex].cells[colIndex] = new DayCell(
								CalendarDate.withDay(displayedMonth, dayCounter), DayState.UNREACH_DAY, colIndex, rowIndex);
					}
					// 已记录的选中位置
					if (selectedDate != null && selectedDate.year == displayedMonth.year
							&& selectedDate.month == displayedMonth.month && rowIndex == selectedRow
							&& colIndex == selectedCol) {
						// 只选中今天及之前的日期
						if (today.year > displayedMonth.year
								|| (today.year == displayedMonth.year && today.month > displayedMonth.month)
								|| (today.year == displayedMonth.year && today.month == displayedMonth.month
										&& today.day >= dayCounter)) {
							weeks[rowIndex].cells[colIndex].selected = true;
						}

					} else if ((selectedDate != null && selectedDate.year == displayedMonth.year
							&& selectedDate.month == displayedMonth.month && selectedDate.day == dayCounter)) {
						weeks[rowIndex].cells[colIndex].selected = true;
					}
					// 前一个month days
				} else if (dayIndex < firstDayInWeek) {
					// Fills the leading cells backwards from the previous month's last day: with
					// firstDayInWeek 3 and a 31-day previous month, cells 0 to 2 get days 29, 30,
					// 31.
					weeks[rowIndex].cells[colIndex] = new DayCell(
							new CalendarDate(displayedMonth.year, displayedMonth.month - 1,
									prevMonthTotalDays - (firstDayInWeek - dayIndex - 1)),
							DayState.PAST_MONTH_DAY, colIndex, rowIndex);
					// 下一个月days
				} else if (dayIndex >= firstDayInWeek + currentMonthTotalDays) {
					// 从下个月日期再补充
					if (rowIndex == 5 && firstDayInWeek + currentMonthTotalDays < 36 && dayIndex > 34) {
						weeks[rowIndex].cells[colIndex] = new DayCell(
								new CalendarDate(displayedMonth.year, displayedMonth.month + 1,
										dayIndex - firstDayInWeek - currentMonthTotalDays + 1),
								DayState.MISS, colIndex, rowIndex);
					} else {
						weeks[rowIndex].cells[colIndex] = new DayCell(
								new CalendarDate(displayedMonth.year, displayedMonth.month + 1,
										dayIndex - firstDayInWeek - currentMonthTotalDays + 1),
								DayState.NEXT_MONTH_DAY, colIndex, rowIndex);
					}
				}
			}
		}
		listener.onMonthChanged(displayedMonth);
	}

	/**
	 * 设定本月每天的状态
	 *
	 * @param s
	 */
	public static void setStatus(List<Integer> s) {

		// The list is created lazily, and a null argument simply empties it.
		if (statuses == null) {
			statuses = new ArrayList<Integer>();
		}

		if (s == null) {
			s = new ArrayList<Integer>();
		}
		statuses.clear();
		// Copies the caller's values; nothing is redrawn until refresh or reloadGrid rebuilds the
		// grid.
		statuses.addAll(s);
	}

	/**
	 * 设定某年某月
	 *
	 * @param year
	 * @param month
	 */
	public void setYearMonth(int year, int month) {
		// 当前年月
		displayedMonth.year = year;
		displayedMonth.month = month;
		refresh();
	}

	/**
	 * 上个月
	 */
	public void previousMonth() {
		// Wraps January back to December of the previous year; nextMonth wraps December forward
		// the same way.
		if (displayedMonth.month == 1) {
			displayedMonth.month = 12;
			displayedMonth.year--;
		} else {
			displayedMonth.month--;
		}
		refresh();
	}

	/**
	 * 下个月
	 */
	public void nextMonth() {
		if (displayedMonth.month == 12) {
			displayedMonth.month = 1;
			displayedMonth.year++;
		} else {
			displayedMonth.month++;
		}
		refresh();
	}

	// 重绘
	public void refresh() {
		populateGrid();
		invalidate();
	}

	// 再次填充网格
	public void reloadGrid() {
		populateGrid();
		invalidate();
	}

	public static void clearSelection() {
		// 初始化日期
		selectedCol = -1;
		selectedRow = -1;
		selectedDate = null;
		pendingState = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < TOTAL_ROWS; i++) {
			if (weeks[i] != null) {
				weeks[i].draw(canvas);
			}
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// Picks whichever side limits a square cell: for 700 by 480, 4200 exceeds 3360, so
		// cellSize is 480 / 6 = 80.
		if (viewWidth * TOTAL_ROWS > viewHeight * TOTAL_COLS) {
			cellSize = viewHeight / TOTAL_ROWS;
		} else {
			cellSize = viewWidth / TOTAL_COLS;
		}

		if (!sizeReady) {
			sizeReady = true;
		}
		// Text and circle radius follow the cell size; with cellSize 80 both are 26.
		textSize = cellSize / 3;
		textPaint.setTextSize(textSize);
		circleRadius = textSize;

		// Columns always split the full width, while cellHeight never exceeds cellSize; in the
		// example the cells are 100 by 80.
		cellWidth = viewWidth / TOTAL_COLS;
		cellHeight = Math.min(viewHeight / TOTAL_ROWS, cellSize);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			float deltaX = event.getX() - downX;
			float deltaY = event.getY() - downY;
			// Counts as a tap only if the finger moved less than touchSlop on both axes; the cell
			// is found from the down point, so with cellWidth 100 a press at x 250 hits column 2.
			if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
				// Touch
				onCellClicked((int) (downX / cellWidth), (int) (downY / cellHeight));
			}
			break;
		}
		// Returning true keeps the View receiving the ACTION_UP that follows ACTION_DOWN.
		return true;
	}

	/**
	 * 单元格点击
	 *
	 * @param col
	 * @param row
	 */
	private void onCellClicked(int col, int row) {
		// 点击事件
		if (col < TOTAL_COLS && row < TOTAL_ROWS) {
			// 取消原选择
			if (pressedCell != null) {
				weeks[pressedCell.row].cells[pressedCell.column] = pressedCell;
			}
			if (weeks[row] == null) {
				return;
			}
			// Keeps a separate copy, so later changes to the grid cell do not alter what gets
			// written back.
			pressedCell = new DayCell(weeks[row].cells[col].date, weeks[row].cells[col].state,
					weeks[row].cells[col].column, weeks[row].cells[col].row);
			// 选择日期
			CalendarDate tappedDate = weeks[row].cells[col].date;


			// Selects only dates up to and including today, compared year, then month, then day;
			// this also applies to leading and trailing cells.
			if (tappedDate.year < today.year
					|| (tappedDate.year == today.year && tappedDate.month < today.month)
					|| (tappedDate.year == today.year && tappedDate.month == today.month && tappedDate.day <= today.day)) {
				// The selection shares the tapped cell's CalendarDate object, and its week field
				// is set to the column.
				selectedDate = tappedDate;
				weeks[row].cells[col].selected = true;
				selectedCol = col;
				selectedRow = row;
				selectedDate.week = col;
				listener.onDateSelected(selectedDate);
				// Rebuilds the grid so populateGrid marks the new position as selected.
				refresh();
			}
		}
	}

	class WeekRow
	{
		public int rowIndex;
		public DayCell[] cells = new DayCell[TOTAL_COLS];

		WeekRow(int rowIndex)
		{
			this.rowIndex = rowIndex;
		}

		public void draw(Canvas canvas)
		{
			for (int i = 0; i < cells.length; i++) {
				if (cells[i] != null) {
					cells[i].draw(canvas);
				}
			}
		}
	}

	class DayCell
	{
		public CalendarDate date;
		public DayState state;
		public int column;
		public int row;
		public boolean selected;

		public DayCell(CalendarDate date, DayState state, int colIndex, int rowIndex) {
			this.date = date;
			this.state = state;
			this.column = colIndex;
			this.row = rowIndex;
			selected = false;
		}

		public void draw(Canvas canvas)
		{
			// Each case sets textPaint's colour for the day number below; only CURRENT_MONTH_DAY,
			// ABNORMAL and NORMAL look at selected.
			switch (state) {
			case MISS:
				textPaint.setColor(Color.TRANSPARENT);
				break;
			case TODAY:
				textPaint.setColor(Color.BLACK);
				break;
			case CURRENT_MONTH_DAY:
				if (selected) {
					textPaint.setColor(Color.WHITE);
					circlePaint.setColor(Color.parseColor("#47c7ea"));
					// Circles share the text's centre, half a cell across and 0.4 of a cell down.
					canvas.drawCircle(
							(float) (cellWidth * (column + 0.5)),
							(float) ((row + 0.4) * cellHeight),
							circleRadius, circlePaint);
				} else {
					textPaint.setColor(Color.BLACK);
				}
				break;
			case PAST_MONTH_DAY:
				textPaint.setColor(Color.GRAY);
				break;
			case NEXT_MONTH_DAY:
				textPaint.setColor(Color.GRAY);
				break;
			case UNREACH_DAY:
				textPaint.setColor(Color.DKGRAY);
				break;
			case OFF:
				textPaint.setColor(Color.BLACK);
				circlePaint.setColor(Color.parseColor("#FFCC00"));
				canvas.drawCircle(
						(float) (cellWidth * (column + 0.5)),
						(float) ((row + 0.4) * cellHeight),
						circleRadius, circlePaint);
				break;
			case DAY_OFF:
				textPaint.setColor(Color.BLACK);
				circlePaint.setColor(Color.parseColor("#00FF00"));
				canvas.drawCircle(
						(float) (cellWidth * (column + 0.5)),
						(float) ((row + 0.4) * cellHeight),
						circleRadius, circlePaint);
				break;
			case ABNORMAL:
				if (selected) {
					textPaint.setColor(Color.WHITE);
					circlePaint.setColor(Color.parseColor("#47c7ea"));
					canvas.drawCircle(
							(float) (cellWidth * (column + 0.5)),
							(float) ((row + 0.4) * cellHeight),
							circleRadius, circlePaint);
				} else {
					textPaint.setColor(Color.WHITE);
					circlePaint.setColor(Color.parseColor("#FF0000"));
					canvas.drawCircle(
							(float) (cellWidth * (column + 0.5)),
							(float) ((row + 0.4) * cellHeight),
							circleRadius, circlePaint);
				}
				break;
			case NORMAL:
				if (selected) {
					textPaint.setColor(Color.WHITE);
					circlePaint.setColor(Color.parseColor("#47c7ea"));
					canvas.drawCircle(
							(float) (cellWidth * (column + 0.5)),
							(float) ((row + 0.4) * cellHeight),
							circleRadius, circlePaint);
				} else {
					textPaint.setColor(Color.BLACK);
				}
				break;
			// A one-shot state: after one draw the cell takes pendingState, and the shared
			// selection is cleared.
			case CLICKED:
				textPaint.setColor(Color.WHITE);
				if (pendingState == DayState.ABNORMAL) {
					circlePaint.setColor(Color.parseColor("#47c7ea"));
					canvas.drawCircle(
							(float) (cellWidth * (column + 0.5)),
							(float) ((row + 0.4) * cellHeight),
							circleRadius, circlePaint);
				} else {
					circlePaint.setColor(Color.BLUE);
					canvas.drawCircle(
							(float) (cellWidth * (column + 0.5)),
							(float) ((row + 0.4) * cellHeight),
							circleRadius, circlePaint);
				}
				state = pendingState;
				// 初始化日期
				pendingState = null;
				selectedDate = null;
				selectedCol = -1;
				selectedRow = -1;
				break;
			}
			String dateString = date.day + "";
			// Centres the number horizontally by its measured width and lowers it by half the
			// width of its first digit.
			canvas.drawText(
					dateString,
					(float) ((column + 0.5) * cellWidth - textPaint
							.measureText(dateString) / 2f),
					(float) ((row + 0.4) * cellHeight + textPaint
							.measureText(dateString, 0, 1) / 2f),
					textPaint);
		}
	}

	public interface CalendarListener {
		void onDateSelected(CalendarDate date);

		void onMonthChanged(CalendarDate date);
	}

}
