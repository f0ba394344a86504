/*
 * Shows a month calendar of attendance and, under it, the punch periods and punch records of one
 * selected day. Worker threads call AttendanceApi, for the integers marked on a month's calendar
 * (punchDays) and for one day's detail (attendance). They then post message codes to the
 * main-thread handler, which redraws the calendar cards, the period list and the record rows. The
 * month can be changed by swiping the pager, by the arrow buttons or by a year and month picker.
 * Months after the current one are shown empty, and no detail is requested for them. loadCount and
 * monthLoadCount let a newer load discard the results of an older one.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.adapters.AttendanceAdapter;
import com.weldatix.mobile.api.AttendanceApi;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.PunchDetail;
import com.weldatix.mobile.entity.PunchEntity;
import com.weldatix.mobile.entity.PunchPeriods;
import com.weldatix.mobile.time.CalendarCard;
import com.weldatix.mobile.time.CalendarDate;
import com.weldatix.mobile.time.CalendarToday;
import com.weldatix.mobile.time.CardPagerAdapter;
import com.weldatix.mobile.ui.TimePickerDialog;
import com.weldatix.newmobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyAttandenceActivity extends CommonBaseActivity implements View.OnClickListener,
        ListDataAdapter.ItemViewProvider<PunchPeriods>, CalendarCard.CalendarListener {

    /**
     * Records which way the last page change went. updatePosition sets it, and updateCardsForPage
     * or scrollCards use it once and reset it to NO_SILDE. onMonthChanged starts loads only while
     * it is not NO_SILDE.
     */
    enum SlideDirection {
        RIGHT, LEFT, NO_SILDE
    }
    private LayoutInflater inflater;
    private RelativeLayout returnButton;
    private ListView detailList;
    private AttendanceAdapter adapter;
    private LinearLayout punchRecordContainer;

    private ViewPager calendarPager;// 显示日历页面的
    private CardPagerAdapter<CalendarCard> pagerAdapter;

    private CalendarCard[] calendarCards;// 日历卡

    private ImageView prevMonthButton;// 向左切换月份
    private ImageView nextMonthButton;// 向右切换月份
    private TextView currentMonthText;// 当前月份显示
    /**
     * The month and day that the first load, the arrow buttons and the header picker work from.
     * They change its fields in place and hand this same object to the load threads.
     */
    private CalendarDate currentDate = new CalendarDate();

    /**
     * Must equal the item that setupViewPager selects. A card is picked as position % 3, so 498
     * picks card 0, 499 picks card 1 and 497 picks card 2.
     */
    private int currentPosition = 498;// 为了让日历能向左, 向右循环滚动，选择了一个较大的基数.
    private SlideDirection slideDirection = SlideDirection.NO_SILDE;
    /**
     * Parsed from the month response and handed to CalendarCard.setStatus before each card redraw.
     * It stays null until a month load succeeds.
     */
    private List<Integer> punchDays;
    /**
     * The last month and day responses are kept in fields so that the failure cases 10015 and
     * 10016 can pass them to handleResultNewError.
     */
    private CommonResult_new<String> daysResult;
    private CommonResult_new<String> entityResult;
    /**
     * The year and month last reported by a card or chosen in a picker. The arrow buttons step
     * from these values, not from currentDate.
     */
    private int selectedMonth;
    private int selectedYear;
    /**
     * Every load moves loadCount on as it starts, and a month load moves monthLoadCount on too. A
     * month's days are dropped when a later month load has started, and a day's detail when any
     * later load has started, so an earlier month or day never replaces the one asked for last.
     */
    private volatile int loadCount;
    private volatile int monthLoadCount;
    /**
     * Detail of the selected day, read both by case 10011 and by renderItem. When it is null, case
     * 10011 shows an empty day.
     */
    PunchEntity attendance;
    private LinearLayout headerTime;
    /**
     * Created during construction on the main thread, so handleMessage runs there. Worker threads
     * only send message codes, and each message touches the views in the order it was sent.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 10011: // 显示打卡详情
                    if (adapter == null) {
                        adapter = new AttendanceAdapter(MyAttandenceActivity.this);
                    }

                    // When attendance is null, the adapter gets a new empty PunchEntity and an
                    // empty list, so the list shows no rows. The local variable hides the field,
                    // and the field stays null.
                    if (attendance != null) {
                        if (attendance.getPeriods() != null && attendance.getPeriods().size() > 0) {
                            adapter.setData(attendance, attendance.getPeriods());
                        } else {
                            adapter.setData(attendance, null);
                        }

                    } else {
                        PunchEntity attendance = new PunchEntity();
                        List<PunchPeriods> periods = new ArrayList<PunchPeriods>();
                        adapter.setData(attendance, periods);
                    }
                    detailList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Clears the rows of the day shown before, so a day with no punches leaves the
                    // container empty.
                    if (punchRecordContainer != null) {
                        punchRecordContainer.removeAllViews();
                    }
                    if (attendance != null && attendance.getPunchs() != null && attendance.getPunchs().size() > 0) {
                        try {
                            // punchTime is parsed as a full date and time and shown as hours and
                            // minutes only. For example, a time part of 08:59:30 is shown as
                            // 08:59.
                            SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                            int size = attendance.getPunchs().size();
                            for (int i = 0; i < size; i++) {
                                PunchDetail pd = attendance.getPunchs().get(i);
                                View convertView = LayoutInflater.from(MyAttandenceActivity.this).inflate(
                                        R.layout.outingcheck_record_list_item, null);
                                TextView status = (TextView) convertView.findViewById(R.id.record_status);
                                TextView time = (TextView) convertView.findViewById(R.id.record_time);
                                TextView timeEx = (TextView) convertView.findViewById(R.id.record_time_ex);
                                TextView location = (TextView) convertView.findViewById(R.id.record_location);
                                View divide = convertView.findViewById(R.id.divide);
                                LinearLayout lly = (LinearLayout) convertView.findViewById(R.id.ll_loc);
                                // A punchTime that does not match the input pattern throws into
                                // the catch below. That ends the loop at this row, and the rows
                                // already added stay in place.
                                Date date = formatIn.parse(pd.getPunchTime());
                                // Status label 1 gets black text and the LAddress. Any other label
                                // gets red text and the ErrorAddress. When the chosen address is
                                // null, its row is hidden.
                                if (pd.getStatusLabel() == 1) {// 正常
                                    timeEx.setTextColor(getResources().getColor(R.color.black));
                                } else {// 异常
                                    timeEx.setTextColor(getResources().getColor(R.color.red));
                                }
                                time.setText(format.format(date));
                                timeEx.setText(pd.getDes());
                                if (pd.getStatusLabel() == 1) {// 正常
                                    if (pd.getLAddress() != null) {
                                        lly.setVisibility(View.VISIBLE);
                                        location.setText(pd.getLAddress());
                                    } else {
                                        lly.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (pd.getErrorAddress() != null) {
                                        lly.setVisibility(View.VISIBLE);
                                        location.setText(pd.getErrorAddress());
                                    } else {
                                        lly.setVisibility(View.GONE);
                                    }
                                }
                                // The last record hides its divider, so no line is drawn below the
                                // final row.
                                if (i == size - 1) {
                                    divide.setVisibility(View.GONE);
                                }
                                punchRecordContainer.addView(convertView);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    // Closes the loading dialog that showDialogById(1, true) opened before the
                    // thread started.
                    MyAttandenceActivity.this.removeDialog(1);
                    // slideDirection is NO_SILDE here unless a swipe is still being handled, so
                    // this normally just redraws the current card with punchDays.
                    updateCardsForPage(currentPosition);
                    break;
                case 10016: // 打卡详情请求失败
                    MyAttandenceActivity.this.removeDialog(1);
                    MyAttandenceActivity.this.handleResultNewError(entityResult);
                    break;
                case 10020: // 刷新当前日历卡
                    refreshCurrentCard();
                    break;
                // scrollCards with no pending slide reloads the grid of the current card, using
                // the newly loaded punchDays.
                case 10018: // 初始化日历卡
                    scrollCards(currentPosition);
                    break;
                case 10015: // 当月打卡记录请求失败
                    MyAttandenceActivity.this.removeDialog(1);
                    MyAttandenceActivity.this.handleResultNewError(daysResult);
                    break;
                default:
                    break;

            }

        }
    };

    /**
     * Holds the views of one period row. A recycled convertView then reuses them through its tag
     * instead of looking them up again.
     */
    private class ViewHolder {
        LinearLayout inLayout;
        LinearLayout outLayout;
        LinearLayout statusLayout;
        View firstDivider;
        View secondDivider;
        View thirdDivider;
        TextView upTime;
        TextView upAddress;
        TextView downTime;
        TextView downAddress;
        TextView statusText;
    }

    /**
     * findViewById needs the layout that onCreate has just set. After wiring the views, this
     * starts the first load for currentDate: first the month's marked days, then the detail of
     * currentDate's day, both on one worker thread.
     */
    private void initViews() {
        inflater = LayoutInflater.from(this);
        if (currentDate == null) {
            currentDate = new CalendarDate();
        }
        returnButton = (RelativeLayout) findViewById(R.id.rl_return);
        returnButton.setOnClickListener(this);
        daysResult = new CommonResult_new<String>();
        entityResult = new CommonResult_new<String>();
        detailList = (ListView) findViewById(R.id.detail_infos);
        adapter = new AttendanceAdapter(this);
        punchRecordContainer = (LinearLayout) findViewById(R.id.lly_dakajilu);
        calendarPager = (ViewPager) findViewById(R.id.vp_calendar);
        prevMonthButton = (ImageView) findViewById(R.id.btnPreMonth);
        nextMonthButton = (ImageView) findViewById(R.id.btnNextMonth);
        currentMonthText = (TextView) findViewById(R.id.tvCurrentMonth);
        headerTime = (LinearLayout) findViewById(R.id.ll_header_time);
        headerTime.setOnClickListener(this);
        prevMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);


        // Three cards are enough because the pager reuses them in turn, through position % 3,
        // across its large range of positions.
        CalendarCard[] cards = new CalendarCard[3];
        for (int i = 0; i < 3; i++) {
            cards[i] = new CalendarCard(this, this);
        }
        pagerAdapter = new CardPagerAdapter<>(cards);
        setupViewPager();
        // 初始化数据
        final int load = ++loadCount, monthLoad = ++monthLoadCount;
        MyAttandenceActivity.this.showDialogById(1, true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 1. 获取当月已打卡的日期
                    if(currentDate == null){
                        currentDate = new CalendarDate();
                    }
                    daysResult = AttendanceApi.getMonthlyAttendance( currentDate.year, currentDate.month);
                    // A newer month load has started, so this thread returns without asking for
                    // the day's detail either.
                    if (monthLoad != monthLoadCount) return;
                    if (daysResult != null && daysResult.isResult()) {
                        punchDays = JsonUtils.fromJson(daysResult.getEntity(), new TypeToken<List<Integer>>() {
                        }.getType());
                        // 刷新日历卡的数据
                        handler.sendEmptyMessage(10018);

                    } else {
                        handler.sendEmptyMessage(10015);

                    }

                    // 2. 获取打卡详情
                    entityResult = AttendanceApi.getAttendanceDetail(currentDate.year
                            + "-" + currentDate.month + "-" + currentDate.day);
                    if (load != loadCount) return;
                    // A static call, made only after the stale check, so an older load cannot move
                    // the selected day.
                    CalendarCard.selectDate(currentDate.year, currentDate.month, currentDate.day);
                    // An exception from any call or parse on this thread lands in the catch, which
                    // reports it through 10016.
                    if (entityResult.isResult()) {
                        attendance = JsonUtils.fromJson(
                                entityResult.getEntity(),
                                new TypeToken<PunchEntity>() {
                                }.getType());
                        handler.sendEmptyMessage(10011);

                    } else {
                        handler.sendEmptyMessage(10016);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(10016);
                }

            }
        }).start();
    }



    /**
     * Fixed when the activity is built. onDateSelected compares against it using the Date getters,
     * which count years from 1900 and months from 0.
     */
    private final Date today = new Date();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myattandence);
        initViews();
    }

    /**
     * A lower index means LEFT and a higher one means RIGHT. An equal index leaves the direction
     * as it was.
     */
    private void updatePosition(int newPostion) {
        if (newPostion > currentPosition) {
            slideDirection = SlideDirection.RIGHT;
        } else if (newPostion < currentPosition) {
            slideDirection = SlideDirection.LEFT;
        }
        currentPosition = newPostion;
    }

    private void setupViewPager() {
        calendarPager.setAdapter(pagerAdapter);
        // The start item is set before the listener is attached. This first selection therefore
        // does not pass through updatePosition, which is why currentPosition starts at the same
        // 498.
        calendarPager.setCurrentItem(498);

        /**
         * 注意这个监听，是用来计算出ViewPager当前显示状态的.
         */
        calendarPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int newPostion) {
                updatePosition(newPostion);
                updateCardsForPage(newPostion);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    /**
     * Sets the marked days first, so the card redraws with them. For example, a swipe from 498 to
     * 499 marks the direction RIGHT, and card 499 % 3 = 1 moves one month past its own. Resetting
     * the direction afterwards makes later calls plain refreshes.
     */
    private void updateCardsForPage(int newPosition) {
        CalendarCard.setStatus(this.punchDays);
        // 这里每次都需要保留之前的状态才行.
        // 所以先从adapter中取当前的Cards
        calendarCards = pagerAdapter.getCards();
        // 当前Card才是最需要刷新数据的
        if (slideDirection == SlideDirection.RIGHT) {
            calendarCards[newPosition % calendarCards.length].nextMonth();
        } else if (slideDirection == SlideDirection.LEFT) {
            calendarCards[newPosition % calendarCards.length].previousMonth();
        }else{
            calendarCards[newPosition % calendarCards.length].refresh();
        }
        slideDirection = SlideDirection.NO_SILDE;

    }
    /**
     * Takes the cards from the adapter, as updateCardsForPage and scrollCards do. It applies
     * selectedYear and selectedMonth, so these must be set before message 10020 is handled.
     */
    private void refreshCurrentCard(){
        calendarCards = pagerAdapter.getCards();
        CalendarCard card =calendarCards[currentPosition % calendarCards.length];
        CalendarCard.setStatus(this.punchDays);
        // The month is set before refresh, so the card draws selectedYear and selectedMonth rather
        // than whatever month it held before.
        calendarCards[currentPosition % calendarCards.length].setYearMonth(selectedYear,selectedMonth);
        calendarCards[currentPosition % calendarCards.length].refresh();
    }

    /**
     * Case 10018 calls this after a month load. By then the direction is normally NO_SILDE, so the
     * current card gets the new punchDays and reloads its grid. Unlike updateCardsForPage, the
     * marked days are set only on that branch.
     */
    private void scrollCards(int newPosition) {
        // 这里每次都需要保留之前的状态才行.
        // 所以先从adapter中取当前的Cards
        calendarCards = pagerAdapter.getCards();
        // 当前Card才是最需要刷新数据的
        if (slideDirection == SlideDirection.RIGHT) {
            calendarCards[newPosition % calendarCards.length].nextMonth();
        } else if (slideDirection == SlideDirection.LEFT) {
            calendarCards[newPosition % calendarCards.length].previousMonth();
        }else{
            CalendarCard card =calendarCards[newPosition % calendarCards.length];
            CalendarCard.setStatus(this.punchDays);
            calendarCards[newPosition % calendarCards.length].reloadGrid();

        }
        slideDirection = SlideDirection.NO_SILDE;

    }

    /**
     * Fills one period row from data, using the day-level fields of attendance. When attendance is
     * null, the row is returned as inflated or recycled, with nothing changed.
     */
    @Override
    public View renderItem(final int position, View convertView, final ViewGroup parent, PunchPeriods data) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.myattandence_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.inLayout = (LinearLayout) convertView.findViewById(R.id.check_detail_in);
            viewHolder.outLayout = (LinearLayout) convertView.findViewById(R.id.check_detail_out);
            viewHolder.statusLayout = (LinearLayout) convertView.findViewById(R.id.check_detail_status);
            viewHolder.firstDivider = convertView.findViewById(R.id.divider1);
            viewHolder.secondDivider = convertView.findViewById(R.id.divider2);
            viewHolder.thirdDivider = convertView.findViewById(R.id.divider3);
            viewHolder.upTime = (TextView) convertView.findViewById(R.id.up_time);
            viewHolder.upAddress = (TextView) convertView.findViewById(R.id.up_address);
            viewHolder.downTime = (TextView) convertView.findViewById(R.id.down_time);
            viewHolder.downAddress = (TextView) convertView.findViewById(R.id.down_address);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.check_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (attendance != null) {
            // On a working day, the in and out blocks are shown only when those punches exist.
            // Missing texts are set to empty strings, so a recycled row never keeps the text of
            // another period.
            if(attendance.isIsWorkingDay()){
                if (data.getPunchIn() != null) {
                    viewHolder.inLayout.setVisibility(View.VISIBLE);
                    viewHolder.secondDivider.setVisibility(View.VISIBLE);
                    if (data.getPunchIn().getPaintText() != null) {
                        viewHolder.upTime.setText(data.getPunchIn().getPaintText());
                    } else {
                        viewHolder.upTime.setText("");
                    }
                    if (data.getPunchIn().getLAddress() != null) {
                        viewHolder.upAddress.setText(data.getPunchIn().getLAddress());
                    } else {
                        viewHolder.upAddress.setText("");
                    }

                } else {
                    viewHolder.inLayout.setVisibility(View.GONE);
                    viewHolder.secondDivider.setVisibility(View.GONE);
                }
                if (data.getPunchOut() != null) {
                    viewHolder.outLayout.setVisibility(View.VISIBLE);
                    viewHolder.thirdDivider.setVisibility(View.VISIBLE);
                    if (data.getPunchOut().getPaintText() != null) {
                        viewHolder.downTime.setText(data.getPunchOut().getPaintText());
                    } else {
                        viewHolder.downTime.setText("");
                    }
                    if (data.getPunchOut().getLAddress() != null) {
                        viewHolder.downAddress.setText(data.getPunchOut().getLAddress());
                    } else {
                        viewHolder.downAddress.setText("");
                    }

                } else {
                    viewHolder.outLayout.setVisibility(View.GONE);
                    viewHolder.thirdDivider.setVisibility(View.GONE);
                }
                // Only the last row shows the status line. For example, with 3 periods, that is
                // position 2.
                if (attendance.getPeriods().size() == position + 1) {
                    viewHolder.statusLayout.setVisibility(View.VISIBLE);
                    if (attendance.getLabels() != null && attendance.getLabels().size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        int labelCount = attendance.getLabels().size();
                        // Joins the labels with commas and no trailing comma. For example, labels
                        // A and B become "A,B".
                        for (int i = 0; i < labelCount; i++) {
                            if (i == labelCount - 1) {
                                builder.append(attendance.getLabels().get(i));
                            } else {
                                builder.append(attendance.getLabels().get(i) + ",");
                            }

                        }
                        viewHolder.statusText.setText(builder.toString());
                    } else {
                        viewHolder.statusLayout.setVisibility(View.GONE);
                        viewHolder.statusText.setText("");
                    }
                } else {
                    viewHolder.statusLayout.setVisibility(View.GONE);
                }
            }else {
                viewHolder.inLayout.setVisibility(View.GONE);
                viewHolder.secondDivider.setVisibility(View.GONE);
                viewHolder.outLayout.setVisibility(View.GONE);
                viewHolder.thirdDivider.setVisibility(View.GONE);
                if (attendance.getPeriods().size() == position + 1) {
                    viewHolder.statusLayout.setVisibility(View.VISIBLE);
                    viewHolder.statusText.setText(getResources().getString(R.string.check_info_status_vocation));
                } else {
                    viewHolder.statusLayout.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

	/**
	 * Used by the arrow buttons for months no later than the current one. Message 10018 redraws
	 * the current card through scrollCards, and then the detail of one day is loaded.
	 */
	public void loadMonthData(final CalendarDate calendarDate){
		final int load = ++loadCount, monthLoad = ++monthLoadCount;
		MyAttandenceActivity.this.showDialogById(1, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					daysResult = AttendanceApi.getMonthlyAttendance(calendarDate.year, calendarDate.month);
					if (monthLoad != monthLoadCount) return;
					if (daysResult != null && daysResult.isResult()) {
						punchDays = JsonUtils.fromJson(daysResult.getEntity(), new TypeToken<List<Integer>>(){}.getType());
						// 刷新日历卡的数据
						handler.sendEmptyMessage(10018);

					} else {
						handler.sendEmptyMessage(10015);

					}

					// The day is today only when calendarDate is exactly today's date. Otherwise
					// it is day 1. For example, a date in the current month whose day differs from
					// today's asks for day 1.
					int day = 1; // 如果是今天，定位到今天，否则日期定位到1号
					if(calendarDate.year == CalendarToday.getYear() && calendarDate.month == CalendarToday.getMonth()
							&& calendarDate.day == CalendarToday.getDay()){
						day = calendarDate.day;
					}
					entityResult = AttendanceApi.getAttendanceDetail(calendarDate.year + "-" + calendarDate.month + "-" + day);
					if (load != loadCount) return;
					CalendarCard.selectDate(calendarDate.year, calendarDate.month, day);
					if (entityResult.isResult()) {
						attendance = JsonUtils.fromJson(entityResult.getEntity(), new TypeToken<PunchEntity>() {
						}.getType());
						handler.sendEmptyMessage(10011);

					} else {
						handler.sendEmptyMessage(10016);

					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(10016);
				}
			}
		}).start();
	}

	/**
	 * Same steps as loadMonthData, but it sends 10020, which sets selectedYear and selectedMonth
	 * on the current card before the refresh. onMonthChanged and the header picker set those two
	 * fields before calling this.
	 */
	public void reloadMonth(final CalendarDate calendarDate){
		final int load = ++loadCount, monthLoad = ++monthLoadCount;
		MyAttandenceActivity.this.showDialogById(1, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					daysResult = AttendanceApi.getMonthlyAttendance(calendarDate.year, calendarDate.month);
					if (monthLoad != monthLoadCount) return;
					if (daysResult != null && daysResult.isResult()) {
						punchDays = JsonUtils.fromJson(daysResult.getEntity(), new TypeToken<List<Integer>>(){}.getType());
						// 刷新日历卡的数据
						handler.sendEmptyMessage(10020);

					} else {
						handler.sendEmptyMessage(10015);

					}

					int day = 1; // 如果是今天，定位到今天，否则日期定位到1号
					if(calendarDate.year == CalendarToday.getYear() && calendarDate.month == CalendarToday.getMonth()
							&& calendarDate.day == CalendarToday.getDay()){
						day = calendarDate.day;
					}
					entityResult = AttendanceApi.getAttendanceDetail(calendarDate.year + "-" + calendarDate.month + "-" + day);
					if (load != loadCount) return;
					CalendarCard.selectDate(calendarDate.year, calendarDate.month, day);
					if (entityResult.isResult()) {
						attendance = JsonUtils.fromJson(entityResult.getEntity(), new TypeToken<PunchEntity>() {
						}.getType());
						handler.sendEmptyMessage(10011);

					} else {
						handler.sendEmptyMessage(10016);

					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(10016);
				}
			}
		}).start();
	}

    /**
     * Used for months after the current one. It raises loadCount without keeping a token, so any
     * day detail still loading is dropped. It loads only the month's marked days, then clears
     * attendance so that 10011 shows an empty day and closes the dialog.
     */
    public void showEmptyMonth(final CalendarDate calendarDate){
        ++loadCount;
        final int monthLoad = ++monthLoadCount;
        MyAttandenceActivity.this.showDialogById(1, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    daysResult = AttendanceApi.getMonthlyAttendance(calendarDate.year, calendarDate.month);
                    if (monthLoad != monthLoadCount) return;
                    if (daysResult != null && daysResult.isResult()) {
                        punchDays = JsonUtils.fromJson(daysResult.getEntity(), new TypeToken<List<Integer>>(){}.getType());
                        // 刷新日历卡的数据
                        handler.sendEmptyMessage(10018);

                    } else {
                        handler.sendEmptyMessage(10015);

                    }
                    attendance = null;
                    handler.sendEmptyMessage(10011);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(10016);
                }
            }
        }).start();
    }

    /**
     * The same as showEmptyMonth, except that it redraws with 10020. The current card therefore
     * takes selectedYear and selectedMonth, as reloadMonth does.
     */
    public void showEmptyMonthAndRefresh(final CalendarDate calendarDate){
        ++loadCount;
        final int monthLoad = ++monthLoadCount;
        MyAttandenceActivity.this.showDialogById(1, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    daysResult = AttendanceApi.getMonthlyAttendance(calendarDate.year, calendarDate.month);
                    if (monthLoad != monthLoadCount) return;
                    if (daysResult != null && daysResult.isResult()) {
                        punchDays = JsonUtils.fromJson(daysResult.getEntity(), new TypeToken<List<Integer>>(){}.getType());
                        // 刷新日历卡的数据
                        handler.sendEmptyMessage(10020);

                    } else {
                        handler.sendEmptyMessage(10015);

                    }
                    attendance = null;
                    handler.sendEmptyMessage(10011);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(10016);
                }
            }
        }).start();
    }
    /**
     * A day up to and including today redraws the current card and loads that day's detail. A
     * later day shows an empty detail at once. For example, if today is day 10 of the month, day
     * 10 loads and day 11 shows empty.
     */
    @Override
    public void onDateSelected(final CalendarDate calendarDate) {
        // Converts today's Date fields with +1900 for the year and +1 for the month before
        // comparing year, then month, then day.
        if(today.getYear() + 1900 > calendarDate.year
                || (today.getYear() + 1900  == calendarDate.year && today.getMonth() + 1  > calendarDate.month)
                || (today.getYear() + 1900  == calendarDate.year && today.getMonth() + 1  == calendarDate.month && today.getDate() >= calendarDate.day)){
            updateCardsForPage(currentPosition);
        }else{
            // 如果需要查看的详情的日期大于当前日期，则为空，不需要刷新日历
            ++loadCount;
            attendance = null;
            handler.sendEmptyMessage(10011);
            return;
        }
        // Only loadCount is taken, so a month load in progress still applies its marked days. Its
        // own detail step then stops, and this day wins.
        final int load = ++loadCount;
        MyAttandenceActivity.this.showDialogById(1, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取某一天打卡详情
                    entityResult = AttendanceApi.getAttendanceDetail(calendarDate.year
                            + "-" + calendarDate.month + "-" + calendarDate.day);
                    if (load != loadCount) return;
                    if (entityResult.isResult()) {
                        attendance = JsonUtils.fromJson(
                                entityResult.getEntity(),
                                new TypeToken<PunchEntity>() {
                                }.getType());
                        handler.sendEmptyMessage(10011);

                    } else {
                        handler.sendEmptyMessage(10016);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(10016);
                }
            }
        }).start();
    }


    /**
     * Always updates the header text and the selected fields. Loads start only while a page change
     * is still pending, between updatePosition and the reset in updateCardsForPage or scrollCards.
     */
    @Override
    public void onMonthChanged(CalendarDate calendarDate) {
        currentMonthText.setText(calendarDate.year + "年" + calendarDate.month
                + "月");
        selectedMonth = calendarDate.month;
        selectedYear = calendarDate.year;
        if(slideDirection != SlideDirection.NO_SILDE){
            CalendarDate temp = new CalendarDate();
            temp.setYear(selectedYear);
            temp.setMonth(selectedMonth);
            // True when the year is later, or the year is the same and the month is later. For
            // example, when the current month is 5, month 6 of the same year is empty, and so is
            // any month of next year.
            if(temp.year >= CalendarToday.getYear() && (temp.year != CalendarToday.getYear() || temp.month > CalendarToday.getMonth())){
                CalendarCard.clearSelection();
                showEmptyMonthAndRefresh(temp);
            }else{
                reloadMonth(temp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_return:
                finish();
                break;
            // Steps from the month currently shown. Month 1 wraps to 12 of the year before.
            // setCurrentItem also slides the pager, and that passes through onPageSelected.
            case R.id.btnPreMonth:
                currentDate.year = selectedYear;
                currentDate.month = selectedMonth;
                calendarPager
                        .setCurrentItem(calendarPager.getCurrentItem() - 1);
                if (currentDate.month == 1) {
                    currentDate.month = 12;
                    currentDate.year -= 1;
                } else {
                    currentDate.month -= 1;
                }
                if(currentDate.year >= CalendarToday.getYear() && (currentDate.year != CalendarToday.getYear() || currentDate.month > CalendarToday.getMonth())){
                    CalendarCard.clearSelection();
                    showEmptyMonth(currentDate);
                }else{
                    loadMonthData(currentDate);
                }
                break;
            // The picker's hour and minute fields carry the year and month here. On confirm, the
            // day is set to today for the current month and to 1 for any other month. The pager
            // position is left unchanged, and message 10020 sets the chosen month on the current
            // card.
            case R.id.ll_header_time:
                final TimePickerDialog timePickerDialog = new TimePickerDialog(this, 0);
                timePickerDialog.setTitle("设置年月");
                timePickerDialog.setHour(selectedYear);
                timePickerDialog.setMinute(selectedMonth);
                timePickerDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timePickerDialog.dismiss();
                    }
                });
                timePickerDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedYear = timePickerDialog.getHour();
                        selectedMonth = timePickerDialog.getMinute();
                        currentDate.year = timePickerDialog.getHour();
                        currentDate.month = timePickerDialog.getMinute();
                        if(currentDate.year == CalendarToday.getYear() && currentDate.month == CalendarToday.getMonth()){
                            currentDate.day = CalendarToday.getDay();
                        }else{
                            currentDate.day = 1;
                        }
                        if(currentDate.year >= CalendarToday.getYear() && (currentDate.year != CalendarToday.getYear() || currentDate.month > CalendarToday.getMonth())){
                            CalendarCard.clearSelection();
                            showEmptyMonthAndRefresh(currentDate);
                        }else{
                            reloadMonth(currentDate);
                        }
                        timePickerDialog.dismiss();
                    }
                });
                timePickerDialog.show();
                break;
            // Unlike the header picker, confirming here only loads the month's marked days on its
            // own thread and redraws with 10020. It takes no load tokens, shows no dialog and
            // requests no day detail.
            case R.id.tvCurrentMonth:
                final TimePickerDialog timePickerDialog1 = new TimePickerDialog(this, 0);
                timePickerDialog1.setTitle("设置年月");
                timePickerDialog1.setHour(selectedYear);
                timePickerDialog1.setMinute(selectedMonth);
                timePickerDialog1.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timePickerDialog1.dismiss();
                    }
                });
                timePickerDialog1.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedYear = timePickerDialog1.getHour();
                        selectedMonth = timePickerDialog1.getMinute();
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    daysResult = AttendanceApi.getMonthlyAttendance(timePickerDialog1.getHour(), timePickerDialog1.getMinute());
                                    if (daysResult != null && daysResult.isResult()) {
                                        punchDays = JsonUtils.fromJson(daysResult.getEntity(), new TypeToken<List<Integer>>(){}.getType());
                                        // 刷新日历卡的数据
                                        handler.sendEmptyMessage(10020);

                                    } else {
                                        handler.sendEmptyMessage(10015);

                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                        timePickerDialog1.dismiss();
                    }
                });
                timePickerDialog1.show();
                break;
            // Month 12 wraps to 1 of the next year. A month after the current one is then shown
            // empty, and any other month is loaded.
            case R.id.btnNextMonth:
                currentDate.year = selectedYear;
                currentDate.month = selectedMonth;
                calendarPager
                        .setCurrentItem(calendarPager.getCurrentItem() + 1);
                if (currentDate.month == 12) {
                    currentDate.month = 1;
                    currentDate.year += 1;
                } else {
                    currentDate.month += 1;
                }
                if(currentDate.year >= CalendarToday.getYear() && (currentDate.year != CalendarToday.getYear() || currentDate.month > CalendarToday.getMonth())){
                    CalendarCard.clearSelection();
                    showEmptyMonth(currentDate);
                }else{
                    loadMonthData(currentDate);
                }
                break;
            default:
                break;
        }

    }
}
