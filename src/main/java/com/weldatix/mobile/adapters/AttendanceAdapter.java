/*
 * Binds one day's attendance record to Android list rows through BaseAdapter. setData supplies a
 * PunchEntity and an optional list of PunchPeriods. getCount then reports one row per period, or
 * at most one row when no period list is given, and getView fills a recycled myattandence_item
 * view through a PunchViewHolder. getView picks its branch from four things: whether the day is a
 * working day, whether periods exist, whether vacations exist and how many punches there are. Each
 * branch shows or hides sections, formats times and inflates sub-rows for extra vacations,
 * fieldwork entries or punches. The five cursor fields are shared state, reset by setData and
 * again before each sub-row loop.
 */
package com.weldatix.mobile.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.activity.WorkFlowSelectUsesActivity_CheckAttendance;
import com.weldatix.mobile.entity.Fieldworks;
import com.weldatix.mobile.entity.PunchDetail;
import com.weldatix.mobile.entity.PunchEntity;
import com.weldatix.mobile.entity.PunchPeriods;
import com.weldatix.mobile.entity.VacationEntity;
import com.weldatix.newmobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The lint suppression covers the inflate(layout, null) calls in getView that build sub-rows with
 * no root. Those views get their layout parameters from the LinearLayout they are added to,
 * because inflating without a root drops the layout attributes on the inflated root element.
 */
@SuppressLint("InflateParams")
public class AttendanceAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, resolve colors, show toasts and start the workflow activity. Every
     * click listener created in getView reaches it through the adapter.
     */
    private Context context;
    /**
     * The day being displayed. getView returns the row untouched while this is null. getCount
     * dereferences it whenever periods is null, so setData must run before the list first asks for
     * its count.
     */
    private PunchEntity attendance;
    /**
     * When non-null, each element is one row, addressed by getView's position. When null, the
     * adapter is in single-row mode and renders the punch, vacation and fieldwork lists of
     * attendance into one row.
     */
    private List<PunchPeriods> periods;

    /**
     * Built once from the constructor's context. Used for the sub-rows inflated without a parent.
     */
    private LayoutInflater inflater;

    /**
     * Highest vacation index already appended as a sub-row in the working-day branch that has
     * vacations but no periods. The loop resets it to -1 before running, so index 1, the first
     * extra vacation, passes the cursor check.
     */
    private int vacationRowCursor = -1; // 初始游标，从-1开始计数
    /**
     * Same role as vacationRowCursor, but for the working-day multi-period branch. It is only
     * touched while the last period row is bound.
     */
    private int vacationRowCursorB = -1; // 初始游标，从-1开始计数
    /**
     * Shared by every fieldwork loop in getView. Each branch resets it to -1 or overwrites it with
     * the current index before use, so its value carries no meaning from one loop to the next.
     */
    private int fieldworkRowCursor = -1; // 初始游标，从-1开始计数
    /**
     * Vacation sub-row cursor for the non-working-day multi-period branch. Like the others, it is
     * only used on the last period row.
     */
    private int vacationRowCursorD = -1; // 初始游标，从-1开始计数
    /**
     * Vacation sub-row cursor for the non-working-day branch that has vacations but no period
     * list.
     */
    private int vacationRowCursorE = -1; // 初始游标，从-1开始计数

    /**
     * Stores the context and derives an inflater from it once. No data is set here, so setData has
     * to follow before the adapter is attached; otherwise getCount would dereference a null
     * attendance.
     */
    public AttendanceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces both inputs and rewinds every sub-row cursor, so a new day starts with no indices
     * counted as added. It does not call notifyDataSetChanged, so the caller must trigger the
     * refresh after setting data. A null periods argument switches the adapter to single-row mode.
     */
    public void setData(PunchEntity attendance, List<PunchPeriods> periods) {
        this.attendance = attendance;
        this.periods = periods;
        // Each loop in getView also resets its own cursor just before running. These assignments
        // put the adapter back in the same starting state as a fresh instance.
        vacationRowCursor = -1;
        vacationRowCursorB = -1;
        fieldworkRowCursor = -1;
        vacationRowCursorD = -1;
        vacationRowCursorE = -1;
    }

    /**
     * Returns the period list's size when one is set, even a size of zero. Otherwise it returns
     * one row or none, depending on which lists of attendance hold data.
     */
    @Override
    public int getCount() {

        if (periods != null) {
            return periods.size();
        } else {
            // The single row appears in three cases: vacations are non-empty; vacations are null
            // and punches are non-empty; or vacations and punches are both null and fieldworks are
            // non-empty. An empty but non-null list blocks the later clauses. With vacations = []
            // and one punch, the first clause fails on size 0 and the second fails because
            // vacations is not null. The count is then 0 and no row is drawn.
            if ((attendance.getVacations() != null && attendance.getVacations().size() > 0) ||
                    (attendance.getVacations() == null && attendance.getPunchs() != null && attendance.getPunchs().size() > 0)
                    || (attendance.getVacations() == null && attendance.getPunchs() == null && attendance.getFieldworks() != null && attendance.getFieldworks().size() > 0)
                    ) {
                // Single-row mode never yields more than one row, however many punches, vacations
                // or fieldwork entries the day holds; they are all stacked inside that row.
                return 1;
            } else {
                return 0;
            }
        }


    }

    @Override
    public Object getItem(int position) {
        // Rows are not backed by item objects. getView reads attendance and periods directly by
        // position, so callers cannot recover a row's data through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, with no link to any punch or period identity.
        return position;
    }

    /**
     * Fills one row for the given position. Only the multi-period branches use position; the
     * single-row branches render the whole day into row 0. Branch order: working day with periods,
     * working day with vacations, working day with punches, working day with nothing, then the
     * same split for non-working days. position is final because the click listeners below read
     * periods.get(position) when tapped.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PunchViewHolder viewHolder;
        // First binding of a row inflates it against parent without attaching, as ListView
        // expects. Every child view is looked up once and the holder is stored as the tag, so
        // later bindings of the same view skip findViewById.
        if (convertView == null) {
            // The myattandence_item layout supplies every fixed section: header, in, out, vacation
            // start/end, status area and the two dynamic containers.
            convertView = LayoutInflater.from(context).inflate(R.layout.myattandence_item, parent, false);
            viewHolder = new PunchViewHolder();
            viewHolder.headerTime = (TextView) convertView.findViewById(R.id.header_time);//标题日期 几月几日
            viewHolder.checkDetailIn = (LinearLayout) convertView.findViewById(R.id.check_detail_in);
            viewHolder.upStatus = (TextView) convertView.findViewById(R.id.up_status);
            viewHolder.checkDetailOut = (LinearLayout) convertView.findViewById(R.id.check_detail_out);
            viewHolder.downStatus = (TextView) convertView.findViewById(R.id.down_status);
            viewHolder.checkDetailStatus = (LinearLayout) convertView.findViewById(R.id.check_detail_status);
            viewHolder.upUp = (TextView) convertView.findViewById(R.id.up_up);
            viewHolder.downDown = (TextView) convertView.findViewById(R.id.down_down);
            viewHolder.checkoutLocRow = (LinearLayout) convertView.findViewById(R.id.ll_checkout_loc);
            viewHolder.checkinLocRow = (LinearLayout) convertView.findViewById(R.id.ll_checkin_loc);
            viewHolder.upToProc = (TextView) convertView.findViewById(R.id.up_to_proc);
            viewHolder.downToProc = (TextView) convertView.findViewById(R.id.down_to_proc);
            viewHolder.checkListContainer = (LinearLayout) convertView.findViewById(R.id.check_list_container);

            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_container);
            viewHolder.vacationStartRow = (LinearLayout) convertView.findViewById(R.id.ll_vacation_start);
            viewHolder.vacationEndRow = (LinearLayout) convertView.findViewById(R.id.ll_vacation_end);
            viewHolder.firstDivider = convertView.findViewById(R.id.divider1);
            viewHolder.secondDivider = convertView.findViewById(R.id.divider2);
            viewHolder.thirdDivider = convertView.findViewById(R.id.divider3);
            viewHolder.fourthDivider = convertView.findViewById(R.id.divider4);
            viewHolder.fifthDivider = convertView.findViewById(R.id.divider5);
            viewHolder.sixthDivider = convertView.findViewById(R.id.divider6);
            viewHolder.vacationStart = (TextView) convertView.findViewById(R.id.vacation_start);
            viewHolder.vacationEnd = (TextView) convertView.findViewById(R.id.vacation_end);
            viewHolder.upTime = (TextView) convertView.findViewById(R.id.up_time);
            viewHolder.upAddress = (TextView) convertView.findViewById(R.id.up_address);
            viewHolder.downTime = (TextView) convertView.findViewById(R.id.down_time);
            viewHolder.downAddress = (TextView) convertView.findViewById(R.id.down_address);
            viewHolder.checkStatus = (TextView) convertView.findViewById(R.id.check_status);
            // The holder lives on the view for as long as the view is recycled, so the lookups
            // above run once per inflated row.
            convertView.setTag(viewHolder);
        } else {
            // A recycled row reuses its holder. Along with the holder it keeps all state its
            // previous binding left behind: visibility, texts, colors, gravity and click
            // listeners.
            viewHolder = (PunchViewHolder) convertView.getTag();
        }

        // Both containers receive views appended during this binding, so they are emptied first.
        // Without this, scrolling a row away and back would stack duplicate vacation, fieldwork
        // and punch sub-rows.
        viewHolder.container.removeAllViews();
        viewHolder.checkListContainer.removeAllViews();

        // 表头日期
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The header pattern keeps only month and day, written with the 月 and 日 characters. The
        // full date-time pattern above is the one every server time string in this method is
        // expected to match.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormatDate = new SimpleDateFormat("MM月dd日", Locale.getDefault());

        // With no attendance set, the row is returned exactly as it was inflated or recycled.
        if (attendance != null) {
            try {
                // The schedule date must match the full yyyy-MM-dd HH:mm:ss pattern, including the
                // time part. A date-only string fails to parse and the header is not written.
                Date dateA = simpleDateFormat.parse(attendance.getScheduleDate());
                viewHolder.headerTime.setText(simpleDateFormatDate.format(dateA));
            } catch (ParseException e) {
                // On a parse failure only the message is read. The header keeps its previous text,
                // and binding continues with the remaining fields.
                e.getMessage();
            }

            // Working-day branches show status labels, workflow links and vacation rows. Only the
            // non-working-day branches further down relabel the in/out titles with 免打卡 or 休 via
            // scheduleType.
            if (attendance.isIsWorkingDay()) {//是否是工作日

                // Multi-period mode draws one row per period. Each row shows that period's
                // punch-in and punch-out with status and address; vacations and fieldwork appear
                // only on the last row.
                if (periods != null && periods.size() > 0) {//是否是多段 AM  PM
                    // Period rows never use the vacation start/end rows or their dividers, so they
                    // are hidden on every binding here.
                    viewHolder.vacationStartRow.setVisibility(View.GONE);
                    viewHolder.vacationEndRow.setVisibility(View.GONE);
                    viewHolder.fourthDivider.setVisibility(View.GONE);
                    viewHolder.fifthDivider.setVisibility(View.GONE);

                    // A period may lack a punch-in. In that case the else below hides the in
                    // section and its divider, and the time, status and address views inside keep
                    // their earlier values.
                    if (periods.get(position).getPunchIn() != null) {
                        viewHolder.checkDetailIn.setVisibility(View.VISIBLE);
                        viewHolder.secondDivider.setVisibility(View.VISIBLE);

                        // A red punch shows a link that opens
                        // WorkFlowSelectUsesActivity_CheckAttendance with a bare intent, carrying
                        // no punch or period data.
                        if (periods.get(position).getPunchIn().isPaintRed()) {
                            viewHolder.upToProc.setVisibility(View.VISIBLE);
                            // The listener is replaced on every binding where the punch is red, so
                            // it never refers to an earlier row's data. It uses only the context
                            // anyway.
                            viewHolder.upToProc.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, WorkFlowSelectUsesActivity_CheckAttendance.class);
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            // INVISIBLE rather than GONE keeps the link's space reserved in the
                            // layout.
                            viewHolder.upToProc.setVisibility(View.INVISIBLE);
                        }
                        // Whether the time shows depends on paint text being non-null, but the
                        // text written is the punch-time text. Red or black follows isPaintRed,
                        // the same flag that controls the workflow link.
                        if (periods.get(position).getPunchIn().getPaintText() != null) {
                            viewHolder.upTime.setText(periods.get(position).getPunchIn().getPunchTimeText());

                            if (periods.get(position).getPunchIn().isPaintRed()) {
                                viewHolder.upTime.setTextColor(context.getResources().getColor(R.color.red));
                            } else {
                                viewHolder.upTime.setTextColor(context.getResources().getColor(R.color.black));
                            }

                        } else {
                            viewHolder.upTime.setText("");
                        }
                        // The status line is written only when label text exists. Otherwise
                        // upStatus keeps whatever an earlier binding put there, including its
                        // color.
                        if (periods.get(position).getPunchIn().getPunchLabelText() != null) {
                            try {
                                // Both strings use the full date-time pattern: d1 is the period's
                                // scheduled clock-in, d2 is the actual punch. A parse failure in
                                // either skips the whole status update, color included.
                                Date d1 = simpleDateFormat.parse(periods.get(position).getClockIn());
                                Date d2 = simpleDateFormat.parse(periods.get(position).getPunchIn().getPunchTime());

                                // Label value 3 on either the punch label or the modified label
                                // adds how far the punch came after the scheduled clock-in. Any
                                // other label value shows the label text alone.
                                if (periods.get(position).getPunchIn().getPunchLabel() == 3 || periods.get(position).getPunchIn().getModifiedLabel() == 3) {
                                    // diff is punch minus scheduled clock-in, in whole seconds,
                                    // then split into seconds, minutes within the hour and whole
                                    // hours. For clock-in 09:00:00 and punch 10:05:30, diff is
                                    // 3930, giving hour 1, minutes 5, second 30. The text becomes
                                    // the label plus " 1小时5分钟"; seconds appear only when hour and
                                    // minutes are both zero.
                                    long diff = (d2.getTime() - d1.getTime()) / 1000;//差值，单位为秒
                                    long second = diff % 60;
                                    long minutes = diff / 60 % 60;
                                    long hour = diff / (3600);

                                    // The largest nonzero unit decides the format. Hours from 1 to
                                    // 23 show hours and minutes; 24 or more (diff 90000 gives hour
                                    // 25) shows the bare label. A punch at or before the scheduled
                                    // time gives a zero or negative diff, and Java's % keeps the
                                    // sign. For example, -90 gives hour 0, minutes -1, second -30.
                                    // Every unit then fails its > 0 test and the bare label is
                                    // shown.
                                    if (hour > 0) {
                                        if (hour < 24) {
                                            viewHolder.upStatus.setText(periods.get(position).getPunchIn().getPunchLabelText() + " " + hour + "小时" + minutes + "分钟");
                                        } else {
                                            viewHolder.upStatus.setText(periods.get(position).getPunchIn().getPunchLabelText());
                                        }
                                    } else {
                                        // Under one hour, only minutes or only seconds are
                                        // appended. A diff of 750 gives minutes 12 and second 30
                                        // but shows just " 12分钟"; a diff of 45 shows " 45秒".
                                        if (minutes > 0) {
                                            viewHolder.upStatus.setText(periods.get(position).getPunchIn().getPunchLabelText() + " " + minutes + "分钟");
                                        } else {
                                            if (second > 0) {
                                                viewHolder.upStatus.setText(periods.get(position).getPunchIn().getPunchLabelText() + " " + second + "秒");
                                            } else {
                                                viewHolder.upStatus.setText(periods.get(position).getPunchIn().getPunchLabelText());
                                            }
                                        }
                                    }
                                } else {
                                    // Labels other than 3 never parse into a duration. The two
                                    // parses above still run for them, so an unparsable clock-in
                                    // time also blocks a plain label.
                                    viewHolder.upStatus.setText(periods.get(position).getPunchIn().getPunchLabelText());
                                }

                                // The status color follows the same red flag as the time text and
                                // the workflow link, keeping the three consistent within one row.
                                if (periods.get(position).getPunchIn().isPaintRed()) {
                                    viewHolder.upStatus.setTextColor(context.getResources().getColor(R.color.red));
                                } else {
                                    viewHolder.upStatus.setTextColor(context.getResources().getColor(R.color.black));
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs after the fields are filled and overrides the VISIBLE set above.
                        // When label text and paint text are both null or empty, the in section
                        // and its divider are hidden even though a punch-in exists.
                        if ((periods.get(position).getPunchIn().getPunchLabelText() == null || "".equals(periods.get(position).getPunchIn().getPunchLabelText()))
                                && (periods.get(position).getPunchIn().getPaintText() == null || "".equals(periods.get(position).getPunchIn().getPaintText()))) {
                            viewHolder.checkDetailIn.setVisibility(View.GONE);
                            viewHolder.secondDivider.setVisibility(View.GONE);
                        }

                        // The address row appears only for a non-empty address. A fieldwork punch
                        // gets the 外勤 suffix both in the text and in the toast shown on tap.
                        if (periods.get(position).getPunchIn().getLAddress() != null && !"".equals(periods.get(position).getPunchIn().getLAddress())) {
                            viewHolder.checkinLocRow.setVisibility(View.VISIBLE);
                            if (periods.get(position).getPunchIn().isFieldwork()) {
                                String str = periods.get(position).getPunchIn().getLAddress() + "  外勤";
                                viewHolder.upAddress.setText(str);

                                // The listener looks up periods.get(position) when tapped, not
                                // when bound. It reads whichever list the adapter holds at that
                                // moment.
                                viewHolder.upAddress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Toast.makeText(context, periods.get(position).getPunchIn().getLAddress() + "  外勤", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                viewHolder.upAddress.setText(periods.get(position).getPunchIn().getLAddress());

                                viewHolder.upAddress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Toast.makeText(context, periods.get(position).getPunchIn().getLAddress(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else {
                            viewHolder.checkinLocRow.setVisibility(View.GONE);
                            viewHolder.upAddress.setText("");
                        }

                    } else {
                        // No punch-in in this period: the in section and the divider above it are
                        // hidden. upToProc and the location row keep their earlier state.
                        viewHolder.checkDetailIn.setVisibility(View.GONE);
                        viewHolder.secondDivider.setVisibility(View.GONE);
                    }
                    //下班打卡
                    if (periods.get(position).getPunchOut() != null) {
                        // Punch-out mirrors punch-in. It uses the down* views, the third divider
                        // and the period's scheduled clock-out instead of clock-in.
                        viewHolder.checkDetailOut.setVisibility(View.VISIBLE);
                        viewHolder.thirdDivider.setVisibility(View.VISIBLE);

                        // A red punch-out opens the same workflow activity with the same empty
                        // intent as punch-in.
                        if (periods.get(position).getPunchOut().isPaintRed()) {
                            viewHolder.downToProc.setVisibility(View.VISIBLE);
                            viewHolder.downToProc.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, WorkFlowSelectUsesActivity_CheckAttendance.class);
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            viewHolder.downToProc.setVisibility(View.INVISIBLE);
                        }

                        // Same gating as punch-in: paint text decides whether anything shows, and
                        // the punch-time text is what appears.
                        if (periods.get(position).getPunchOut().getPaintText() != null) {
                            viewHolder.downTime.setText(periods.get(position).getPunchOut().getPunchTimeText());
                            if (periods.get(position).getPunchOut().isPaintRed()) {
                                viewHolder.downTime.setTextColor(context.getResources().getColor(R.color.red));
                            } else {
                                viewHolder.downTime.setTextColor(context.getResources().getColor(R.color.black));
                            }
                        } else {
                            viewHolder.downTime.setText("");
                        }
                        // As with punch-in, a null label text leaves downStatus and its color
                        // exactly as the last binding set them.
                        if (periods.get(position).getPunchOut().getPunchLabelText() != null) {
                            try {
                                // d1 is the scheduled clock-out and d2 the actual punch. Failure
                                // to parse either skips the whole status update.
                                Date d1 = simpleDateFormat.parse(periods.get(position).getClockOut());
                                Date d2 = simpleDateFormat.parse(periods.get(position).getPunchOut().getPunchTime());

                                // Label value 4 on either label adds a duration here. Value 3 has
                                // no special meaning for punch-out.
                                if (periods.get(position).getPunchOut().getPunchLabel() == 4 || periods.get(position).getPunchOut().getModifiedLabel() == 4) {
                                    // The subtraction is reversed compared with punch-in:
                                    // scheduled clock-out minus punch, so the duration counts how
                                    // long before the scheduled time the punch happened. Clock-out
                                    // 18:00:00 with a punch at 17:40:00 gives 1200 seconds, hour
                                    // 0, minutes 20, shown as the label plus " 20分钟". A punch
                                    // after 18:00 gives a negative diff and falls back to the bare
                                    // label.
                                    long diff = (d1.getTime() - d2.getTime()) / 1000;//差值，单位为秒
                                    long second = diff % 60;
                                    long minutes = diff / 60 % 60;
                                    long hour = diff / (3600);

                                    // Same thresholds as punch-in: 24 hours or more, and zero or
                                    // negative spans, show the bare label; the finer units appear
                                    // only when every larger one is zero.
                                    if (hour > 0) {
                                        if (hour < 24) {
                                            viewHolder.downStatus.setText(periods.get(position).getPunchOut().getPunchLabelText() + " " + hour + "小时" + minutes + "分钟");
                                        } else {
                                            viewHolder.downStatus.setText(periods.get(position).getPunchOut().getPunchLabelText());
                                        }
                                    } else {
                                        if (minutes > 0) {
                                            viewHolder.downStatus.setText(periods.get(position).getPunchOut().getPunchLabelText() + " " + minutes + "分钟");
                                        } else {
                                            if (second > 0) {
                                                viewHolder.downStatus.setText(periods.get(position).getPunchOut().getPunchLabelText() + " " + second + "秒");
                                            } else {
                                                viewHolder.downStatus.setText(periods.get(position).getPunchOut().getPunchLabelText());
                                            }
                                        }
                                    }
                                } else {
                                    viewHolder.downStatus.setText(periods.get(position).getPunchOut().getPunchLabelText());
                                }

                                // The color is applied only after a successful parse, so a failed
                                // parse also leaves the previous color on downStatus.
                                if (periods.get(position).getPunchOut().isPaintRed()) {
                                    viewHolder.downStatus.setTextColor(context.getResources().getColor(R.color.red));
                                } else {
                                    viewHolder.downStatus.setTextColor(context.getResources().getColor(R.color.black));
                                }

                            } catch (ParseException e) {
                                e.getMessage();
                            }
                        }
                        // Same late override as punch-in. A punch-out with neither label text nor
                        // paint text hides the out section and the third divider.
                        if ((periods.get(position).getPunchOut().getPunchLabelText() == null || "".equals(periods.get(position).getPunchOut().getPunchLabelText()))
                                && (periods.get(position).getPunchOut().getPaintText() == null || "".equals(periods.get(position).getPunchOut().getPaintText()))) {
                            viewHolder.checkDetailOut.setVisibility(View.GONE);
                            viewHolder.thirdDivider.setVisibility(View.GONE);
                        }

                        // The punch-out address follows the punch-in rule: shown only when
                        // non-empty, with the 外勤 suffix for fieldwork punches and a tap toast read
                        // at click time.
                        if (periods.get(position).getPunchOut().getLAddress() != null && !"".equals(periods.get(position).getPunchOut().getLAddress())) {
                            viewHolder.checkoutLocRow.setVisibility(View.VISIBLE);
                            if (periods.get(position).getPunchOut().isFieldwork()) {
                                String str = periods.get(position).getPunchOut().getLAddress() + "  外勤";
                                viewHolder.downAddress.setText(str);

                                viewHolder.downAddress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Toast.makeText(context, periods.get(position).getPunchOut().getLAddress() + "  外勤", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                viewHolder.downAddress.setText(periods.get(position).getPunchOut().getLAddress());

                                viewHolder.downAddress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Toast.makeText(context, periods.get(position).getPunchOut().getLAddress(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else {
                            viewHolder.checkoutLocRow.setVisibility(View.GONE);
                            viewHolder.downAddress.setText("");
                        }
                    } else {
                        // No punch-out: the out section and third divider are hidden, while
                        // downToProc and the checkout location row are not touched.
                        viewHolder.checkDetailOut.setVisibility(View.GONE);
                        viewHolder.thirdDivider.setVisibility(View.GONE);
                    }

                    //休假、外勤只在最后一段显示
                    if (attendance.getPeriods().size() == (position + 1)) {

                        // Reached only for the last row. That test compares with the PunchEntity's
                        // own period list, not the periods passed to setData, so both lists need
                        // the same length for vacations to appear. The status area shows when
                        // vacations or fieldwork exist; the else clears and hides it.
                        if ((attendance.getVacations() != null && attendance.getVacations().size() > 0) || (attendance.getFieldworks() != null && attendance.getFieldworks().size() > 0)) {
                            viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                            viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                            //设置休假行数据状态
                            int vSize = -1;
                            // vSize stays -1 when there are no vacations. The fieldwork section
                            // below reads that as "status line is free". Because the loop runs
                            // while i < vSize, -1 simply skips it.
                            if (attendance.getVacations() != null && attendance.getVacations().size() > 0) {
                                vSize = attendance.getVacations().size();
                            }
                            // Reset right before the loop so indices counted during an earlier
                            // binding do not block sub-rows. Together with the containers cleared
                            // at the top of getView, every extra vacation is re-added on each
                            // binding.
                            vacationRowCursorB = -1;
                            for (int i = 0; i < vSize; i++) {
                                VacationEntity vacationB = attendance.getVacations().get(i);
                                // The first vacation fills the fixed status line. Vacations from
                                // index 1 on become sub-rows in container, in list order.
                                if (i == 0) {
                                    viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                                    viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                                    // Vacation type 2 shows the label, the begin time and
                                    // getHourSpan followed by 小时; its end time is never read.
                                    // Every other type shows the label with begin -- end. Both
                                    // cases format times as MM.dd HH:mm.
                                    if (vacationB.getVacationType() == 2) {
                                        try {
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                            Date s = start.parse(vacationB.getBeginTime());
                                            // A parse failure leaves checkStatus with its previous
                                            // text. The row stays visible, so an old status can
                                            // remain on screen.
                                            viewHolder.checkStatus.setText(vacationB.getLabel() + " 到岗时间 " + end.format(s) + " 时长 " + vacationB.getHourSpan() + "小时");
                                        } catch (ParseException s) {
                                            s.getMessage();
                                        }

                                    } else {
                                        try {
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                            Date s = start.parse(vacationB.getBeginTime());
                                            Date e = start.parse(vacationB.getEndTime());
                                            viewHolder.checkStatus.setText(vacationB.getLabel() + " " + end.format(s) + " -- " + end.format(e));
                                        } catch (ParseException e) {
                                            e.getMessage();
                                        }
                                    }

                                } else {

                                    // container is made visible here before each extra vacation is
                                    // added.
                                    viewHolder.container.setVisibility(View.VISIBLE);

                                    // With the cursor reset just before the loop, every index from
                                    // 1 upward passes this check exactly once per binding.
                                    if (vacationRowCursorB < i) {
                                        vacationRowCursorB = i;
                                        // Inflated without a root (see the class annotation) and
                                        // filled with the same text format as the status line.
                                        View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                        TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                        if (vacationB.getVacationType() == 2) {
                                            try {
                                                @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                                @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                                Date s = start.parse(vacationB.getBeginTime());
                                                tv.setText(vacationB.getLabel() + " 到岗时间 " + end.format(s) + " 时长 " + vacationB.getHourSpan() + "小时");
                                            } catch (ParseException s) {
                                                s.getMessage();
                                            }

                                        } else {
                                            try {
                                                @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                                @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                                Date s = start.parse(vacationB.getBeginTime());
                                                Date e = start.parse(vacationB.getEndTime());
                                                tv.setText(vacationB.getLabel() + " " + end.format(s) + " -- " + end.format(e));
                                            } catch (ParseException em) {
                                                em.getMessage();
                                            }
                                        }
                                        // Appended after any earlier sub-rows, so container lists
                                        // extra vacations before any fieldwork added below.
                                        viewHolder.container.addView(v);
                                    }
                                }
                            }

                            //外勤数据
                            boolean tag = false;
                            // Fieldwork placement depends on the vacation count. With vacations
                            // (vSize > 0, tag true) the status line is already used, so every
                            // fieldwork entry becomes a sub-row. Without vacations (vSize -1, tag
                            // false) the first entry fills the status line and the rest become
                            // sub-rows. Example: two vacations and one fieldwork give status =
                            // vacation 0 and container = vacation 1, fieldwork 0. No vacations and
                            // three fieldworks give status = fieldwork 0 and container = fieldwork
                            // 1, fieldwork 2.
                            int fSize = -1;
                            // A null fieldwork list leaves fSize at -1, so the loop below runs
                            // zero times.
                            if (vSize == -1) {
                                tag = false;
                                fSize = attendance.getFieldworks() != null ? attendance.getFieldworks().size() : fSize;
                            } else if (vSize > 0) {
                                tag = true;
                                fSize = attendance.getFieldworks() != null ? attendance.getFieldworks().size() : -1;
                            }
                            // Reset before the loop, so the cursor check in the tag branch passes
                            // for every index, including 0.
                            fieldworkRowCursor = -1;
                            for (int i = 0; i < fSize; i++) {
                                Fieldworks fieldwork = attendance.getFieldworks().get(i);
                                // With tag true, even index 0 goes into container, because the
                                // status line already holds vacation 0.
                                if (tag) {
                                    if (fieldworkRowCursor < i) {
                                        fieldworkRowCursor = i;
                                        View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                        TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                        try {
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                            Date s = start.parse(fieldwork.getBeginTime());
                                            Date e = start.parse(fieldwork.getEndTime());
                                            // Fieldwork text is 外勤, then begin and end as MM.dd
                                            // HH:mm joined by ~. Vacations use -- as the joiner.
                                            tv.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                        } catch (ParseException s) {
                                            s.getMessage();
                                        }
                                        viewHolder.container.addView(v);
                                    }
                                } else {
                                    // With no vacations, the first fieldwork entry takes over the
                                    // status line and re-shows the status area and its divider.
                                    if (i == 0) {
                                        fieldworkRowCursor = 0;
                                        viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                                        viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                                        try {
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                            Date s = start.parse(fieldwork.getBeginTime());
                                            Date e = start.parse(fieldwork.getEndTime());
                                            viewHolder.checkStatus.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                        } catch (ParseException e) {
                                            e.getMessage();
                                        }
                                    } else {
                                        // Later fieldwork entries make container visible and are
                                        // appended. Their cursor is updated without a check,
                                        // because index order alone prevents repeats.
                                        viewHolder.container.setVisibility(View.VISIBLE);
                                        fieldworkRowCursor = i;
                                        View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                        TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                        try {
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                            Date s = start.parse(fieldwork.getBeginTime());
                                            Date e = start.parse(fieldwork.getEndTime());
                                            tv.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                        } catch (ParseException e) {
                                            e.getMessage();
                                        }
                                        viewHolder.container.addView(v);
                                    }
                                }

                            }
                        } else {
                            // With neither vacations nor fieldwork, the status area and its
                            // divider are hidden and the text cleared. A later binding that shows
                            // the area therefore starts empty.
                            viewHolder.sixthDivider.setVisibility(View.GONE);
                            viewHolder.checkDetailStatus.setVisibility(View.GONE);
                            viewHolder.checkStatus.setText("");
                        }
                    } else {
                        // Rows other than the last never show vacation or fieldwork, so their
                        // status area is hidden.
                        viewHolder.checkDetailStatus.setVisibility(View.GONE);
                        viewHolder.sixthDivider.setVisibility(View.GONE);
                    }
                } else if (periods == null && attendance.getVacations() != null && attendance.getVacations().size() > 0) {
                    //单段，有请假
                    if (attendance.getPunchs() != null && attendance.getPunchs().size() > 0) {
                        // Working day with vacations but no periods. Punches are listed in
                        // checkListContainer instead of the fixed in/out sections, which are
                        // hidden. One punch and several punches produce the same list-item layout;
                        // the one-punch path reads index 0 directly.
                        if (attendance.getPunchs().size() == 1) {

                            // The fixed in/out sections, their dividers and location rows are all
                            // hidden, so only the punch list shows punch times in this mode.
                            viewHolder.checkDetailIn.setVisibility(View.GONE);
                            viewHolder.checkDetailOut.setVisibility(View.GONE);
                            viewHolder.secondDivider.setVisibility(View.GONE);
                            viewHolder.thirdDivider.setVisibility(View.GONE);
                            viewHolder.checkinLocRow.setVisibility(View.GONE);
                            viewHolder.checkoutLocRow.setVisibility(View.GONE);

                            viewHolder.checkListContainer.setVisibility(View.VISIBLE);
                            viewHolder.checkListContainer.removeAllViews();
                            // Inflated with the list as root but not attached. The item keeps its
                            // own width and height attributes, unlike the sub-rows inflated with a
                            // null root.
                            View viewC1 = LayoutInflater.from(context).inflate(R.layout.myattandence_item_container_item, parent, false);
                            LinearLayout linearLayout = (LinearLayout) viewC1.findViewById(R.id.ll_check_loc);
                            TextView tView = (TextView) viewC1.findViewById(R.id.check_time);//打卡时间
                            try {
                                @SuppressLint("SimpleDateFormat")
                                SimpleDateFormat updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                SimpleDateFormat changed = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                                // Punch time is parsed from the full pattern and shown as
                                // HH:mm:ss, dropping the date.
                                tView.setText(changed.format(updated.parse(attendance.getPunchs().get(0).getPunchTime())));
                                // The location line inside the list item appears only for a
                                // non-empty address. Fieldwork punches get the 外勤 suffix.
                                if (attendance.getPunchs().get(0).getLAddress() != null && !"".equals(attendance.getPunchs().get(0).getLAddress())) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                    TextView address = (TextView) viewC1.findViewById(R.id.check_address);//打卡地点
                                    if (attendance.getPunchs().get(0).isFieldwork()) {
                                        address.setText(attendance.getPunchs().get(0).getLAddress() + "  外勤");
                                    } else {
                                        address.setText(attendance.getPunchs().get(0).getLAddress());
                                    }
                                    // Tapping shows the address in a toast. The fieldwork check is
                                    // re-read from attendance at tap time, not captured at binding
                                    // time.
                                    address.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (attendance.getPunchs().get(0).isFieldwork()) {
                                                Toast.makeText(context, attendance.getPunchs().get(0).getLAddress() + "  外勤", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, attendance.getPunchs().get(0).getLAddress(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    linearLayout.setVisibility(View.GONE);
                                }

                                // The add sits inside the try. A punch whose time fails to parse
                                // is left out of the list instead of being shown with empty text.
                                viewHolder.checkListContainer.addView(viewC1);

                            } catch (ParseException e) {
                                e.getMessage();
                            }
                        } else {

                            // Several punches: the same hidden fixed sections as the one-punch
                            // path, with one list item per punch.
                            viewHolder.checkDetailIn.setVisibility(View.GONE);
                            viewHolder.checkDetailOut.setVisibility(View.GONE);
                            viewHolder.secondDivider.setVisibility(View.GONE);
                            viewHolder.thirdDivider.setVisibility(View.GONE);
                            viewHolder.checkinLocRow.setVisibility(View.GONE);
                            viewHolder.checkoutLocRow.setVisibility(View.GONE);

                            viewHolder.checkListContainer.setVisibility(View.VISIBLE);
                            viewHolder.checkListContainer.removeAllViews();
                            // The count is read once, so punches added to the list after this
                            // point are not shown until the next binding.
                            int clSize = attendance.getPunchs().size();
                            // One list item per punch, in list order; each item is built exactly
                            // like the one-punch item above.
                            for (int k = 0; k < clSize; k++) {
                                View viewC1 = LayoutInflater.from(context).inflate(R.layout.myattandence_item_container_item, parent, false);
                                LinearLayout linearLayout = (LinearLayout) viewC1.findViewById(R.id.ll_check_loc);
                                TextView tView = (TextView) viewC1.findViewById(R.id.check_time);//打卡时间
                                try {
                                    @SuppressLint("SimpleDateFormat")
                                    SimpleDateFormat updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    SimpleDateFormat changed = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                                    tView.setText(changed.format(updated.parse(attendance.getPunchs().get(k).getPunchTime())));
                                    if (attendance.getPunchs().get(k).getLAddress() != null && !"".equals(attendance.getPunchs().get(k).getLAddress())) {
                                        linearLayout.setVisibility(View.VISIBLE);
                                        TextView address = (TextView) viewC1.findViewById(R.id.check_address);//打卡地点
                                        if (attendance.getPunchs().get(k).isFieldwork()) {
                                            address.setText(attendance.getPunchs().get(k).getLAddress() + "  外勤");
                                        } else {
                                            address.setText(attendance.getPunchs().get(k).getLAddress());
                                        }
                                        // The index is copied into a final local because the
                                        // anonymous listener can only capture final values. The
                                        // listener re-reads attendance.getPunchs() with that index
                                        // on each tap.
                                        final int listIndex = k;
                                        address.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (attendance.getPunchs().get(listIndex).isFieldwork()) {
                                                    Toast.makeText(context, attendance.getPunchs().get(listIndex).getLAddress() + "  外勤", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(context, attendance.getPunchs().get(listIndex).getLAddress(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else {
                                        linearLayout.setVisibility(View.GONE);
                                    }

                                    // As in the one-punch path, a parse failure skips this punch's
                                    // item while the loop continues with the next one.
                                    viewHolder.checkListContainer.addView(viewC1);

                                } catch (ParseException e) {
                                    e.getMessage();
                                }
                            }
                        }
                    } else {

                        // Vacations but no punches: only the fixed in/out sections are hidden.
                        // checkListContainer was emptied at the top of getView and nothing is
                        // added to it.
                        viewHolder.checkDetailIn.setVisibility(View.GONE);
                        viewHolder.checkDetailOut.setVisibility(View.GONE);
                        viewHolder.secondDivider.setVisibility(View.GONE);
                        viewHolder.thirdDivider.setVisibility(View.GONE);
                        viewHolder.checkinLocRow.setVisibility(View.GONE);
                        viewHolder.checkoutLocRow.setVisibility(View.GONE);
                    }

                    // The vacation check always holds on this path because the branch was entered
                    // with non-empty vacations, so the status area is always shown here.
                    if ((attendance.getVacations() != null && attendance.getVacations().size() > 0) || (attendance.getFieldworks() != null && attendance.getFieldworks().size() > 0)) {
                        viewHolder.vacationStartRow.setVisibility(View.GONE);
                        viewHolder.vacationEndRow.setVisibility(View.GONE);
                        viewHolder.fourthDivider.setVisibility(View.GONE);
                        viewHolder.fifthDivider.setVisibility(View.GONE);

                        // The vacation start/end rows and dividers 4 and 5 are hidden, as in the
                        // period branches; the status area takes their place.
                        viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                        viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                        //设置休假行数据状态
                        int vSize = attendance.getVacations().size();
                        // vSize here is the raw vacation count, never -1. That makes tag true
                        // below, so every fieldwork entry becomes a sub-row after the extra
                        // vacations.
                        vacationRowCursor = -1;
                        for (int i = 0; i < vSize; i++) {
                            VacationEntity vacation = attendance.getVacations().get(i);
                            if (i == 0) {
                                viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                                viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                                if (vacation.getVacationType() == 2) {
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(vacation.getBeginTime());
                                        // Only the single-row vacation branches force left gravity
                                        // on the status line. Other branches keep whatever gravity
                                        // the layout or an earlier binding set.
                                        viewHolder.checkStatus.setGravity(Gravity.LEFT);
                                        viewHolder.checkStatus.setText(vacation.getLabel() + " 到岗时间 " + end.format(s) + " 时长 " + vacation.getHourSpan() + "小时");
                                    } catch (ParseException s) {
                                        s.getMessage();
                                    }

                                } else {
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(vacation.getBeginTime());
                                        Date e = start.parse(vacation.getEndTime());
                                        viewHolder.checkStatus.setGravity(Gravity.LEFT);
                                        viewHolder.checkStatus.setText(vacation.getLabel() + " " + end.format(s) + " -- " + end.format(e));
                                    } catch (ParseException e) {
                                        e.getMessage();
                                    }
                                }
                            } else {
                                // Same per-index cursor scheme as the period branch, using
                                // vacationRowCursor; sub-rows go to container in vacation order.
                                if (vacationRowCursor < i) {
                                    vacationRowCursor = i;
                                    View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                    TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                    if (vacation.getVacationType() == 2) {
                                        try {
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                            Date s = start.parse(vacation.getBeginTime());
                                            tv.setText(vacation.getLabel() + " 到岗时间 " + end.format(s) + " 时长 " + vacation.getHourSpan() + "小时");
                                        } catch (ParseException s) {
                                            s.getMessage();
                                        }

                                    } else {
                                        try {
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                            Date s = start.parse(vacation.getBeginTime());
                                            Date e = start.parse(vacation.getEndTime());
                                            tv.setText(vacation.getLabel() + " " + end.format(s) + " -- " + end.format(e));
                                        } catch (ParseException e) {
                                            e.getMessage();
                                        }
                                    }
                                    // container visibility is not changed in this branch, so
                                    // sub-rows display only if container is already visible in the
                                    // layout or from a previous binding.
                                    viewHolder.container.addView(v);
                                }
                            }
                        }

                        //外勤数据
                        boolean tag = false;
                        // The placement rules are the same as in the period branch. On this path
                        // vSize is always positive, so all fieldwork entries follow the vacations
                        // as sub-rows.
                        int fSize = -1;
                        if (vSize == -1) {
                            tag = false;
                            fSize = attendance.getFieldworks() != null ? attendance.getFieldworks().size() : fSize;
                        } else if (vSize > 0) {
                            tag = true;
                            fSize = attendance.getFieldworks() != null ? attendance.getFieldworks().size() : -1;
                        }
                        // Reset so the cursor check below passes for every fieldwork index during
                        // this binding.
                        fieldworkRowCursor = -1;
                        for (int i = 0; i < fSize; i++) {
                            Fieldworks fieldwork = attendance.getFieldworks().get(i);
                            // Because tag is true, index 0 is also added as a sub-row; the status
                            // line keeps vacation 0.
                            if (tag) {
                                if (fieldworkRowCursor < i) {
                                    fieldworkRowCursor = i;
                                    View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                    TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(fieldwork.getBeginTime());
                                        Date e = start.parse(fieldwork.getEndTime());
                                        tv.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                    } catch (ParseException s) {
                                        s.getMessage();
                                    }
                                    viewHolder.container.addView(v);
                                }
                            } else {
                                // With no vacations the first fieldwork entry would own the status
                                // line, mirroring the period branch.
                                if (i == 0) {
                                    fieldworkRowCursor = 0;
                                    viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                                    viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(fieldwork.getBeginTime());
                                        Date e = start.parse(fieldwork.getEndTime());
                                        viewHolder.checkStatus.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                    } catch (ParseException e) {
                                        e.getMessage();
                                    }
                                } else {
                                    // Later entries are appended to container after the first one
                                    // takes the status line.
                                    fieldworkRowCursor = i;
                                    View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                    TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(fieldwork.getBeginTime());
                                        Date e = start.parse(fieldwork.getEndTime());
                                        tv.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                    } catch (ParseException e) {
                                        e.getMessage();
                                    }
                                    viewHolder.container.addView(v);
                                }
                            }

                        }
                    } else {
                        viewHolder.vacationStartRow.setVisibility(View.GONE);
                        viewHolder.vacationEndRow.setVisibility(View.GONE);
                        viewHolder.fourthDivider.setVisibility(View.GONE);
                        viewHolder.fifthDivider.setVisibility(View.GONE);
                        viewHolder.checkDetailStatus.setVisibility(View.GONE);
                        viewHolder.sixthDivider.setVisibility(View.GONE);
                    }
                } else if (attendance.getPunchs() != null && attendance.getPunchs().size() > 0) {

                    // Working day with punches but neither periods nor vacations. This also covers
                    // a vacation list that is non-null but empty. The fixed in/out sections give
                    // way to a list of punches, and fieldwork alone fills the status area.
                    if (attendance.getPunchs().size() == 1) {
                        //一次上班打卡情况
                        viewHolder.checkDetailIn.setVisibility(View.GONE);
                        // The same fixed sections are hidden as in the vacation branch, so every
                        // punch shows only as a list item.
                        viewHolder.checkDetailOut.setVisibility(View.GONE);
                        viewHolder.secondDivider.setVisibility(View.GONE);
                        viewHolder.thirdDivider.setVisibility(View.GONE);
                        viewHolder.checkinLocRow.setVisibility(View.GONE);
                        viewHolder.checkoutLocRow.setVisibility(View.GONE);

                        // The punch list container is shown and refilled with a single item for
                        // index 0.
                        viewHolder.checkListContainer.setVisibility(View.VISIBLE);
                        viewHolder.checkListContainer.removeAllViews();
                        // Inflated against the list without attaching, so the item's own size
                        // attributes survive being added to the container.
                        View viewC1 = LayoutInflater.from(context).inflate(R.layout.myattandence_item_container_item, parent, false);
                        LinearLayout linearLayout = (LinearLayout) viewC1.findViewById(R.id.ll_check_loc);
                        TextView tView = (TextView) viewC1.findViewById(R.id.check_time);//打卡时间
                        try {
                            @SuppressLint("SimpleDateFormat")
                            SimpleDateFormat updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            SimpleDateFormat changed = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                            // Shows only the HH:mm:ss part of the punch time. A parse failure
                            // skips the item entirely.
                            tView.setText(changed.format(updated.parse(attendance.getPunchs().get(0).getPunchTime())));
                            if (attendance.getPunchs().get(0).getLAddress() != null && !"".equals(attendance.getPunchs().get(0).getLAddress())) {
                                linearLayout.setVisibility(View.VISIBLE);
                                TextView address = (TextView) viewC1.findViewById(R.id.check_address);//打卡地点
                                if (attendance.getPunchs().get(0).isFieldwork()) {
                                    address.setText(attendance.getPunchs().get(0).getLAddress() + "  外勤");
                                } else {
                                    address.setText(attendance.getPunchs().get(0).getLAddress());
                                }
                                address.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (attendance.getPunchs().get(0).isFieldwork()) {
                                            Toast.makeText(context, attendance.getPunchs().get(0).getLAddress() + "  外勤", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, attendance.getPunchs().get(0).getLAddress(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                linearLayout.setVisibility(View.GONE);
                            }

                            // Adding last inside the try means the item appears only once both its
                            // time and its address line are set.
                            viewHolder.checkListContainer.addView(viewC1);

                        } catch (ParseException e) {
                            e.getMessage();
                        }

                        //外勤数据
                        if (attendance.getFieldworks() != null && attendance.getFieldworks().size() > 0) {
                            // Fieldwork never competes with vacations on this path. The first
                            // entry always takes the status line and the rest become sub-rows; two
                            // entries give status = entry 0 and one sub-row for entry 1.
                            viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                            // fSize is the exact count here and the list is known to be non-empty,
                            // so no -1 guard is needed.
                            int fSize = attendance.getFieldworks().size();
                            fieldworkRowCursor = -1;
                            for (int i = 0; i < fSize; i++) {
                                Fieldworks fieldwork = attendance.getFieldworks().get(i);
                                // The first entry writes into the fixed status line and makes sure
                                // the status area and divider are visible.
                                if (i == 0) {
                                    fieldworkRowCursor = 0;
                                    viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                                    viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(fieldwork.getBeginTime());
                                        Date e = start.parse(fieldwork.getEndTime());
                                        viewHolder.checkStatus.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                    } catch (ParseException e) {
                                        e.getMessage();
                                    }
                                } else {
                                    // Every later entry becomes one sub-row; the cursor simply
                                    // tracks the last index written.
                                    fieldworkRowCursor = i;
                                    View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                    TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(fieldwork.getBeginTime());
                                        Date e = start.parse(fieldwork.getEndTime());
                                        tv.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                    } catch (ParseException e) {
                                        e.getMessage();
                                    }
                                    viewHolder.container.addView(v);
                                }
                            }
                        } else {
                            // Without fieldwork the status area and divider are hidden.
                            // checkStatus text is left as is.
                            viewHolder.checkDetailStatus.setVisibility(View.GONE);
                            viewHolder.sixthDivider.setVisibility(View.GONE);
                        }
                    } else {

                        //多次打卡情况
                        viewHolder.checkDetailIn.setVisibility(View.GONE);
                        // Several punches: fixed sections hidden and one list item per punch, with
                        // fieldwork handled after the loop.
                        viewHolder.checkDetailOut.setVisibility(View.GONE);
                        viewHolder.secondDivider.setVisibility(View.GONE);
                        viewHolder.thirdDivider.setVisibility(View.GONE);
                        viewHolder.checkinLocRow.setVisibility(View.GONE);
                        viewHolder.checkoutLocRow.setVisibility(View.GONE);

                        viewHolder.checkListContainer.setVisibility(View.VISIBLE);
                        viewHolder.checkListContainer.removeAllViews();
                        // Punches appear in list order. The first and last are not treated
                        // specially, unlike a fixed in/out display.
                        int clSize = attendance.getPunchs().size();
                        for (int k = 0; k < clSize; k++) {
                            View viewC1 = LayoutInflater.from(context).inflate(R.layout.myattandence_item_container_item, parent, false);
                            LinearLayout linearLayout = (LinearLayout) viewC1.findViewById(R.id.ll_check_loc);
                            TextView tView = (TextView) viewC1.findViewById(R.id.check_time);//打卡时间
                            try {
                                @SuppressLint("SimpleDateFormat")
                                SimpleDateFormat updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                SimpleDateFormat changed = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                                // Each punch time is reduced to HH:mm:ss. The item is dropped if
                                // its time cannot be parsed.
                                tView.setText(changed.format(updated.parse(attendance.getPunchs().get(k).getPunchTime())));
                                if (attendance.getPunchs().get(k).getLAddress() != null && !"".equals(attendance.getPunchs().get(k).getLAddress())) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                    TextView address = (TextView) viewC1.findViewById(R.id.check_address);//打卡地点
                                    if (attendance.getPunchs().get(k).isFieldwork()) {
                                        address.setText(attendance.getPunchs().get(k).getLAddress() + "  外勤 ");
                                    } else {
                                        address.setText(attendance.getPunchs().get(k).getLAddress());
                                    }
                                    // The final copy of k lets each item's listener read its own
                                    // punch when tapped.
                                    final int listIndex = k;
                                    address.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (attendance.getPunchs().get(listIndex).isFieldwork()) {
                                                Toast.makeText(context, attendance.getPunchs().get(listIndex).getLAddress() + "  外勤", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, attendance.getPunchs().get(listIndex).getLAddress(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    linearLayout.setVisibility(View.GONE);
                                }

                                // The item is appended only after its time and address are set,
                                // inside the try.
                                viewHolder.checkListContainer.addView(viewC1);

                            } catch (ParseException e) {
                                e.getMessage();
                            }
                        }

                        //外勤数据
                        if (attendance.getFieldworks() != null && attendance.getFieldworks().size() > 0) {
                            // Same fieldwork layout as the one-punch case: the first entry goes to
                            // the status line, the rest to container.
                            viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                            int fSize = attendance.getFieldworks().size();
                            fieldworkRowCursor = -1;
                            for (int i = 0; i < fSize; i++) {
                                Fieldworks fieldwork = attendance.getFieldworks().get(i);
                                if (i == 0) {
                                    fieldworkRowCursor = 0;
                                    viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                                    viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(fieldwork.getBeginTime());
                                        Date e = start.parse(fieldwork.getEndTime());
                                        viewHolder.checkStatus.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                    } catch (ParseException e) {
                                        e.getMessage();
                                    }
                                } else {
                                    fieldworkRowCursor = i;
                                    View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                    TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(fieldwork.getBeginTime());
                                        Date e = start.parse(fieldwork.getEndTime());
                                        tv.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                    } catch (ParseException e) {
                                        e.getMessage();
                                    }
                                    viewHolder.container.addView(v);
                                }
                            }
                        } else {
                            // No fieldwork on a working day with several punches: status area and
                            // divider are hidden.
                            viewHolder.sixthDivider.setVisibility(View.GONE);
                            viewHolder.checkDetailStatus.setVisibility(View.GONE);
                        }
                    }

                } else {
                    //上下班都没有值
                    viewHolder.checkDetailIn.setVisibility(View.GONE);
                    // Working day with no punches and no periods or vacations. The in/out sections
                    // are hidden and nothing is listed, so only fieldwork can fill the row.
                    viewHolder.checkDetailOut.setVisibility(View.GONE);
                    viewHolder.secondDivider.setVisibility(View.GONE);
                    viewHolder.thirdDivider.setVisibility(View.GONE);
                    viewHolder.checkinLocRow.setVisibility(View.GONE);
                    viewHolder.checkoutLocRow.setVisibility(View.GONE);

                    //外勤数据
                    if (attendance.getFieldworks() != null && attendance.getFieldworks().size() > 0) {
                        // The divider is hidden first and turned back on by the loop's first
                        // iteration. With at least one entry it ends up visible.
                        viewHolder.sixthDivider.setVisibility(View.GONE);
                        // The list was checked non-empty just above, so the first iteration always
                        // runs and fills the status line.
                        int fSize = attendance.getFieldworks().size();
                        fieldworkRowCursor = -1;
                        for (int i = 0; i < fSize; i++) {
                            Fieldworks fieldwork = attendance.getFieldworks().get(i);
                            // Index 0 owns the status line. Later indices become sub-rows exactly
                            // as in the other vacation-free branches.
                            if (i == 0) {
                                fieldworkRowCursor = 0;
                                viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                                viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                                try {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                    Date s = start.parse(fieldwork.getBeginTime());
                                    Date e = start.parse(fieldwork.getEndTime());
                                    viewHolder.checkStatus.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                } catch (ParseException e) {
                                    e.getMessage();
                                }
                            } else {
                                fieldworkRowCursor = i;
                                View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                try {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                    Date s = start.parse(fieldwork.getBeginTime());
                                    Date e = start.parse(fieldwork.getEndTime());
                                    tv.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                } catch (ParseException e) {
                                    e.getMessage();
                                }
                                viewHolder.container.addView(v);
                            }
                        }
                    } else {
                        // No punches and no fieldwork: the row shows only its header date and
                        // whatever fixed labels the layout provides.
                        viewHolder.sixthDivider.setVisibility(View.GONE);
                        viewHolder.checkDetailStatus.setVisibility(View.GONE);
                    }
                }
            } else if (periods != null && periods.size() > 0) {
                //非工作日，多段
                viewHolder.vacationStartRow.setVisibility(View.GONE);
                // Non-working day with periods. The per-period layout is the same as on working
                // days, including status labels and workflow links. The location rows are shown up
                // front and hidden only when the address is empty.
                viewHolder.vacationEndRow.setVisibility(View.GONE);
                viewHolder.fourthDivider.setVisibility(View.GONE);
                viewHolder.fifthDivider.setVisibility(View.GONE);

                // A missing punch-in hides the in section and divider in the else below. The link
                // and location row keep their earlier state.
                if (periods.get(position).getPunchIn() != null) {
                    // The red flag again decides the workflow link. Here the link is handled
                    // before the in section is made visible, which does not change the outcome.
                    if (periods.get(position).getPunchIn().isPaintRed()) {
                        viewHolder.upToProc.setVisibility(View.VISIBLE);
                        viewHolder.upToProc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, WorkFlowSelectUsesActivity_CheckAttendance.class);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        viewHolder.upToProc.setVisibility(View.INVISIBLE);
                    }
                    // The in section, divider and location row are shown unconditionally first.
                    // The checks below hide them again when label text, paint text or address turn
                    // out empty.
                    viewHolder.checkDetailIn.setVisibility(View.VISIBLE);
                    viewHolder.secondDivider.setVisibility(View.VISIBLE);
                    // Shown before the address check; the else further down hides it for an empty
                    // address.
                    viewHolder.checkinLocRow.setVisibility(View.VISIBLE);

                    // Paint text gates the time display while the punch-time text is shown,
                    // colored by the red flag.
                    if (periods.get(position).getPunchIn().getPaintText() != null) {
                        viewHolder.upTime.setText(periods.get(position).getPunchIn().getPunchTimeText());

                        if (periods.get(position).getPunchIn().isPaintRed()) {
                            viewHolder.upTime.setTextColor(context.getResources().getColor(R.color.red));
                        } else {
                            viewHolder.upTime.setTextColor(context.getResources().getColor(R.color.black));
                        }

                    } else {
                        viewHolder.upTime.setText("");
                    }
                    // The status is rebuilt only with label text present and both times parseable;
                    // otherwise upStatus keeps its previous text and color.
                    if (periods.get(position).getPunchIn().getPunchLabelText() != null) {
                        try {
                            Date d1 = simpleDateFormat.parse(periods.get(position).getClockIn());
                            Date d2 = simpleDateFormat.parse(periods.get(position).getPunchIn().getPunchTime());

                            // Label value 3 on either label adds the lateness duration, computed
                            // from the period's scheduled clock-in.
                            if (periods.get(position).getPunchIn().getPunchLabel() == 3 || periods.get(position).getPunchIn().getModifiedLabel() == 3) {
                                // Worked through the same way as on working days: a punch at
                                // 09:00:45 against 09:00:00 gives 45 seconds, shown as the label
                                // plus " 45秒". A punch two days late gives hour 48 or more and
                                // just the label.
                                long diff = (d2.getTime() - d1.getTime()) / 1000;//差值，单位为秒
                                long second = diff % 60;
                                long minutes = diff / 60 % 60;
                                long hour = diff / (3600);

                                if (hour > 0) {
                                    if (hour < 24) {
                                        viewHolder.upStatus.setText(periods.get(position).getPunchIn().getPunchLabelText() + " " + hour + "小时" + minutes + "分钟");
                                    } else {
                                        viewHolder.upStatus.setText(periods.get(position).getPunchIn().getPunchLabelText());
                                    }
                                } else {
                                    if (minutes > 0) {
                                        viewHolder.upStatus.setText(periods.get(position).getPunchIn().getPunchLabelText() + " " + minutes + "分钟");
                                    } else {
                                        if (second > 0) {
                                            viewHolder.upStatus.setText(periods.get(position).getPunchIn().getPunchLabelText() + " " + second + "秒");
                                        } else {
                                            viewHolder.upStatus.setText(periods.get(position).getPunchIn().getPunchLabelText());
                                        }
                                    }
                                }
                            } else {
                                viewHolder.upStatus.setText(periods.get(position).getPunchIn().getPunchLabelText());
                            }

                            if (periods.get(position).getPunchIn().isPaintRed()) {
                                viewHolder.upStatus.setTextColor(context.getResources().getColor(R.color.red));
                            } else {
                                viewHolder.upStatus.setTextColor(context.getResources().getColor(R.color.black));
                            }

                        } catch (ParseException e) {
                            e.getMessage();
                        }
                    }

                    // Runs after filling and overrides the VISIBLE set above when both label text
                    // and paint text are empty.
                    if ((periods.get(position).getPunchIn().getPunchLabelText() == null || "".equals(periods.get(position).getPunchIn().getPunchLabelText()))
                            && (periods.get(position).getPunchIn().getPaintText() == null || "".equals(periods.get(position).getPunchIn().getPaintText()))) {
                        viewHolder.checkDetailIn.setVisibility(View.GONE);
                        viewHolder.secondDivider.setVisibility(View.GONE);
                    }

                    // A non-empty address fills upAddress with an optional 外勤 suffix. The row
                    // stays visible from the earlier unconditional show.
                    if (periods.get(position).getPunchIn().getLAddress() != null && !"".equals(periods.get(position).getPunchIn().getLAddress())) {
                        if (periods.get(position).getPunchIn().isFieldwork()) {
                            viewHolder.upAddress.setText(periods.get(position).getPunchIn().getLAddress() + "  外勤");

                            viewHolder.upAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(context, periods.get(position).getPunchIn().getLAddress() + "  外勤", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            viewHolder.upAddress.setText(periods.get(position).getPunchIn().getLAddress());

                            viewHolder.upAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(context, periods.get(position).getPunchIn().getLAddress(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // An empty address hides the location row just made visible and clears its
                        // text.
                        viewHolder.checkinLocRow.setVisibility(View.GONE);
                        viewHolder.upAddress.setText("");
                    }

                } else {
                    // No punch-in: the in section and divider are hidden.
                    viewHolder.checkDetailIn.setVisibility(View.GONE);
                    viewHolder.secondDivider.setVisibility(View.GONE);
                }
                //下班打卡
                if (periods.get(position).getPunchOut() != null) {
                    // A red punch-out shows the workflow link with the same bare intent.
                    if (periods.get(position).getPunchOut().isPaintRed()) {
                        viewHolder.downToProc.setVisibility(View.VISIBLE);
                        viewHolder.downToProc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, WorkFlowSelectUsesActivity_CheckAttendance.class);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        viewHolder.downToProc.setVisibility(View.INVISIBLE);
                    }
                    // The out section, third divider and checkout location row are shown first,
                    // then hidden below if their data is empty.
                    viewHolder.checkDetailOut.setVisibility(View.VISIBLE);
                    viewHolder.thirdDivider.setVisibility(View.VISIBLE);
                    // Made visible ahead of the address check. The else further down hides it for
                    // an empty address.
                    viewHolder.checkoutLocRow.setVisibility(View.VISIBLE);

                    if (periods.get(position).getPunchOut().getPaintText() != null) {
                        viewHolder.downTime.setText(periods.get(position).getPunchOut().getPunchTimeText());
                        if (periods.get(position).getPunchOut().isPaintRed()) {
                            viewHolder.downTime.setTextColor(context.getResources().getColor(R.color.red));
                        } else {
                            viewHolder.downTime.setTextColor(context.getResources().getColor(R.color.black));
                        }
                    } else {
                        viewHolder.downTime.setText("");
                    }
                    // The punch-out status needs label text, then parses the scheduled clock-out
                    // and the punch time.
                    if (periods.get(position).getPunchOut().getPunchLabelText() != null) {
                        try {
                            Date d1 = simpleDateFormat.parse(periods.get(position).getClockOut());
                            Date d2 = simpleDateFormat.parse(periods.get(position).getPunchOut().getPunchTime());

                            // Label value 4 adds how early the punch-out was, counted back from
                            // the scheduled clock-out.
                            if (periods.get(position).getPunchOut().getPunchLabel() == 4 || periods.get(position).getPunchOut().getModifiedLabel() == 4) {
                                // Scheduled minus punch, as on working days. 17:59:30 against
                                // 18:00:00 gives 30 seconds and the label plus " 30秒".
                                long diff = (d1.getTime() - d2.getTime()) / 1000;//差值，单位为秒
                                long second = diff % 60;
                                long minutes = diff / 60 % 60;
                                long hour = diff / (3600);

                                if (hour > 0) {
                                    if (hour < 24) {
                                        viewHolder.downStatus.setText(periods.get(position).getPunchOut().getPunchLabelText() + " " + hour + "小时" + minutes + "分钟");
                                    } else {
                                        viewHolder.downStatus.setText(periods.get(position).getPunchOut().getPunchLabelText());
                                    }
                                } else {
                                    if (minutes > 0) {
                                        viewHolder.downStatus.setText(periods.get(position).getPunchOut().getPunchLabelText() + " " + minutes + "分钟");
                                    } else {
                                        if (second > 0) {
                                            viewHolder.downStatus.setText(periods.get(position).getPunchOut().getPunchLabelText() + " " + second + "秒");
                                        } else {
                                            viewHolder.downStatus.setText(periods.get(position).getPunchOut().getPunchLabelText());
                                        }
                                    }
                                }
                            } else {
                                viewHolder.downStatus.setText(periods.get(position).getPunchOut().getPunchLabelText());
                            }

                            if (periods.get(position).getPunchOut().isPaintRed()) {
                                viewHolder.downStatus.setTextColor(context.getResources().getColor(R.color.red));
                            } else {
                                viewHolder.downStatus.setTextColor(context.getResources().getColor(R.color.black));
                            }

                        } catch (ParseException e) {
                            e.getMessage();
                        }
                    }
                    // Empty label text and empty paint text hide the out section even though a
                    // punch-out exists.
                    if ((periods.get(position).getPunchOut().getPunchLabelText() == null || "".equals(periods.get(position).getPunchOut().getPunchLabelText()))
                            && (periods.get(position).getPunchOut().getPaintText() == null || "".equals(periods.get(position).getPunchOut().getPaintText()))) {
                        viewHolder.checkDetailOut.setVisibility(View.GONE);
                        viewHolder.thirdDivider.setVisibility(View.GONE);
                    }

                    // The punch-out address follows the same suffix and tap-toast rules as
                    // punch-in.
                    if (periods.get(position).getPunchOut().getLAddress() != null && !"".equals(periods.get(position).getPunchOut().getLAddress())) {
                        if (periods.get(position).getPunchOut().isFieldwork()) {
                            String str = periods.get(position).getPunchOut().getLAddress() + "  外勤";
                            viewHolder.downAddress.setText(str);

                            viewHolder.downAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(context, periods.get(position).getPunchOut().getLAddress() + "  外勤", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            viewHolder.downAddress.setText(periods.get(position).getPunchOut().getLAddress());

                            viewHolder.downAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(context, periods.get(position).getPunchOut().getLAddress(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        viewHolder.checkoutLocRow.setVisibility(View.GONE);
                        viewHolder.downAddress.setText("");
                    }
                } else {
                    // No punch-out: the out section and third divider are hidden.
                    viewHolder.checkDetailOut.setVisibility(View.GONE);
                    viewHolder.thirdDivider.setVisibility(View.GONE);
                }

                //休假、外勤只在最后一段显示
                if (attendance.getPeriods().size() == (position + 1)) {

                    // On the last row, decided by the PunchEntity's period count as on working
                    // days, the status area lists vacations and fieldwork with the same placement
                    // rules.
                    if ((attendance.getVacations() != null && attendance.getVacations().size() > 0) || (attendance.getFieldworks() != null && attendance.getFieldworks().size() > 0)) {
                        viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                        viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                        //设置休假行数据状态
                        int vSize = -1;
                        // vSize stays -1 without vacations, which lets the first fieldwork entry
                        // take the status line below.
                        if (attendance.getVacations() != null && attendance.getVacations().size() > 0) {
                            vSize = attendance.getVacations().size();
                        }
                        // This branch uses its own cursor, vacationRowCursorD, reset before the
                        // loop so each extra vacation is added once per binding.
                        vacationRowCursorD = -1;
                        for (int i = 0; i < vSize; i++) {
                            VacationEntity vacation = attendance.getVacations().get(i);
                            if (i == 0) {
                                viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                                viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                                if (vacation.getVacationType() == 2) {
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(vacation.getBeginTime());
                                        viewHolder.checkStatus.setText(vacation.getLabel() + " 到岗时间 " + end.format(s) + " 时长 " + vacation.getHourSpan() + "小时");
                                    } catch (ParseException s) {
                                        s.getMessage();
                                    }

                                } else {
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(vacation.getBeginTime());
                                        Date e = start.parse(vacation.getEndTime());
                                        viewHolder.checkStatus.setText(vacation.getLabel() + " " + end.format(s) + " -- " + end.format(e));
                                    } catch (ParseException e) {
                                        e.getMessage();
                                    }
                                }
                            } else {
                                // Vacations from index 1 on are inflated into container in order,
                                // formatted like the status line.
                                if (vacationRowCursorD < i) {
                                    vacationRowCursorD = i;
                                    View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                    TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                    if (vacation.getVacationType() == 2) {
                                        try {
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                            Date s = start.parse(vacation.getBeginTime());
                                            tv.setText(vacation.getLabel() + " 到岗时间 " + end.format(s) + " 时长 " + vacation.getHourSpan() + "小时");
                                        } catch (ParseException s) {
                                            s.getMessage();
                                        }

                                    } else {
                                        try {
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                            Date s = start.parse(vacation.getBeginTime());
                                            Date e = start.parse(vacation.getEndTime());
                                            tv.setText(vacation.getLabel() + " " + end.format(s) + " -- " + end.format(e));
                                        } catch (ParseException e) {
                                            e.getMessage();
                                        }
                                    }
                                    viewHolder.container.addView(v);
                                }
                            }
                        }

                        //外勤数据
                        boolean tag = false;
                        // tag is true when vacations fill the status line, which sends every
                        // fieldwork entry to container. When false, the first entry takes the
                        // status line.
                        int fSize = -1;
                        // A null fieldwork list with no vacations leaves fSize at -1, so no
                        // fieldwork is drawn.
                        if (vSize == -1) {
                            tag = false;
                            fSize = attendance.getFieldworks() != null ? attendance.getFieldworks().size() : fSize;
                        } else if (vSize > 0) {
                            tag = true;
                            fSize = attendance.getFieldworks() != null ? attendance.getFieldworks().size() : -1;
                        }
                        // Reset so the cursor check in the tag branch accepts index 0 onward.
                        fieldworkRowCursor = -1;
                        for (int i = 0; i < fSize; i++) {
                            Fieldworks fieldwork = attendance.getFieldworks().get(i);
                            if (tag) {
                                if (fieldworkRowCursor < i) {
                                    fieldworkRowCursor = i;
                                    View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                    TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(fieldwork.getBeginTime());
                                        Date e = start.parse(fieldwork.getEndTime());
                                        tv.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                    } catch (ParseException s) {
                                        s.getMessage();
                                    }
                                    viewHolder.container.addView(v);
                                }
                            } else {
                                if (i == 0) {
                                    fieldworkRowCursor = 0;
                                    viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                                    viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(fieldwork.getBeginTime());
                                        Date e = start.parse(fieldwork.getEndTime());
                                        viewHolder.checkStatus.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                    } catch (ParseException e) {
                                        e.getMessage();
                                    }
                                } else {
                                    fieldworkRowCursor = i;
                                    View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                    TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(fieldwork.getBeginTime());
                                        Date e = start.parse(fieldwork.getEndTime());
                                        tv.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                    } catch (ParseException e) {
                                        e.getMessage();
                                    }
                                    viewHolder.container.addView(v);
                                }
                            }
                        }
                    } else {
                        // No vacations or fieldwork on the last row: the status area is hidden and
                        // its text cleared.
                        viewHolder.sixthDivider.setVisibility(View.GONE);
                        viewHolder.checkDetailStatus.setVisibility(View.GONE);
                        viewHolder.checkStatus.setText("");
                    }
                } else {
                    // Earlier rows never show the status area.
                    viewHolder.checkDetailStatus.setVisibility(View.GONE);
                    viewHolder.sixthDivider.setVisibility(View.GONE);
                }
            } else if (periods == null && attendance.getVacations() != null && attendance.getVacations().size() > 0) {
                //非工作日，单段，有请假
                if (attendance.getPunchs() != null && attendance.getPunchs().size() > 0) {
                    // Non-working day, no periods, with vacations. Punches are listed as on
                    // working days, and the in/out titles are relabelled by scheduleType: -1 gives
                    // 免打卡, anything else 休. With one punch only upUp is relabelled; with several,
                    // both upUp and downDown are. Without punches this block is skipped entirely.
                    if (attendance.getPunchs().size() == 1) {
                        //一次上班打卡情况
                        viewHolder.checkDetailIn.setVisibility(View.GONE);
                        // The fixed in/out sections and their location rows are hidden, as on
                        // working days, so only the relabelled titles and the punch list remain.
                        viewHolder.checkDetailOut.setVisibility(View.GONE);
                        viewHolder.secondDivider.setVisibility(View.GONE);
                        viewHolder.thirdDivider.setVisibility(View.GONE);
                        viewHolder.checkinLocRow.setVisibility(View.GONE);
                        viewHolder.checkoutLocRow.setVisibility(View.GONE);

                        // scheduleType -1 selects the 免打卡 label; every other value, including 0,
                        // selects 休.
                        if (attendance.getScheduleType() == -1) {
                            viewHolder.upUp.setText("免打卡");
                        } else {
                            viewHolder.upUp.setText("休");
                        }

                        // The punch list is refilled with one item for the single punch.
                        viewHolder.checkListContainer.setVisibility(View.VISIBLE);
                        viewHolder.checkListContainer.removeAllViews();
                        View viewC1 = LayoutInflater.from(context).inflate(R.layout.myattandence_item_container_item, parent, false);
                        LinearLayout linearLayout = (LinearLayout) viewC1.findViewById(R.id.ll_check_loc);
                        TextView tView = (TextView) viewC1.findViewById(R.id.check_time);//打卡时间
                        try {
                            @SuppressLint("SimpleDateFormat")
                            SimpleDateFormat updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            SimpleDateFormat changed = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                            // HH:mm:ss of the only punch. An unparsable time leaves the list
                            // empty.
                            tView.setText(changed.format(updated.parse(attendance.getPunchs().get(0).getPunchTime())));
                            if (attendance.getPunchs().get(0).getLAddress() != null && !"".equals(attendance.getPunchs().get(0).getLAddress())) {
                                linearLayout.setVisibility(View.VISIBLE);
                                TextView address = (TextView) viewC1.findViewById(R.id.check_address);//打卡地点
                                if (attendance.getPunchs().get(0).isFieldwork()) {
                                    address.setText(attendance.getPunchs().get(0).getLAddress() + "  外勤");
                                } else {
                                    address.setText(attendance.getPunchs().get(0).getLAddress());
                                }
                                address.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (attendance.getPunchs().get(0).isFieldwork()) {
                                            Toast.makeText(context, attendance.getPunchs().get(0).getLAddress() + "  外勤", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, attendance.getPunchs().get(0).getLAddress(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                linearLayout.setVisibility(View.GONE);
                            }

                            viewHolder.checkListContainer.addView(viewC1);

                        } catch (ParseException e) {
                            e.getMessage();
                        }
                    } else {

                        //多次打卡情况
                        viewHolder.checkDetailIn.setVisibility(View.GONE);
                        // Several punches: the same hiding of fixed sections, with both titles
                        // relabelled.
                        viewHolder.checkDetailOut.setVisibility(View.GONE);
                        viewHolder.secondDivider.setVisibility(View.GONE);
                        viewHolder.thirdDivider.setVisibility(View.GONE);
                        viewHolder.checkinLocRow.setVisibility(View.GONE);
                        viewHolder.checkoutLocRow.setVisibility(View.GONE);
                        // Both titles use the same scheduleType rule as the single-punch case.
                        if (attendance.getScheduleType() == -1) {
                            viewHolder.upUp.setText("免打卡");
                            viewHolder.downDown.setText("免打卡");
                        } else {
                            viewHolder.upUp.setText("休");
                            viewHolder.downDown.setText("休");
                        }

                        viewHolder.checkListContainer.setVisibility(View.VISIBLE);
                        viewHolder.checkListContainer.removeAllViews();
                        // One list item per punch, built the same way as on working days, with the
                        // final index captured for each tap listener.
                        int clSize = attendance.getPunchs().size();
                        for (int k = 0; k < clSize; k++) {
                            View viewC1 = LayoutInflater.from(context).inflate(R.layout.myattandence_item_container_item, parent, false);
                            LinearLayout linearLayout = (LinearLayout) viewC1.findViewById(R.id.ll_check_loc);
                            TextView tView = (TextView) viewC1.findViewById(R.id.check_time);//打卡时间
                            try {
                                @SuppressLint("SimpleDateFormat")
                                SimpleDateFormat updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                SimpleDateFormat changed = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                                tView.setText(changed.format(updated.parse(attendance.getPunchs().get(k).getPunchTime())));
                                if (attendance.getPunchs().get(k).getLAddress() != null && !"".equals(attendance.getPunchs().get(k).getLAddress())) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                    TextView address = (TextView) viewC1.findViewById(R.id.check_address);//打卡地点
                                    if (attendance.getPunchs().get(k).isFieldwork()) {
                                        address.setText(attendance.getPunchs().get(k).getLAddress() + "  外勤");
                                    } else {
                                        address.setText(attendance.getPunchs().get(k).getLAddress());
                                    }
                                    final int listIndex = k;
                                    address.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (attendance.getPunchs().get(listIndex).isFieldwork()) {
                                                Toast.makeText(context, attendance.getPunchs().get(listIndex).getLAddress() + "  外勤", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, attendance.getPunchs().get(listIndex).getLAddress(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    linearLayout.setVisibility(View.GONE);
                                }

                                viewHolder.checkListContainer.addView(viewC1);

                            } catch (ParseException e) {
                                e.getMessage();
                            }
                        }

                    }
                }

                // Always true here since the branch requires non-empty vacations. It shows the
                // status area and lays out vacations then fieldwork, as in the working-day
                // vacation branch.
                if ((attendance.getVacations() != null && attendance.getVacations().size() > 0) || (attendance.getFieldworks() != null && attendance.getFieldworks().size() > 0)) {
                    viewHolder.vacationStartRow.setVisibility(View.GONE);
                    viewHolder.vacationEndRow.setVisibility(View.GONE);

                    // The status area and its divider are forced visible before the vacation loop
                    // fills them.
                    viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                    viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                    //设置休假行数据状态
                    int vSize = attendance.getVacations().size();
                    // vacationRowCursorE is reset so every extra vacation passes the cursor check
                    // once per binding.
                    vacationRowCursorE = -1;
                    for (int i = 0; i < vSize; i++) {
                        VacationEntity vacation = attendance.getVacations().get(i);
                        if (i == 0) {
                            viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                            viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                            if (vacation.getVacationType() == 2) {
                                try {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                    Date s = start.parse(vacation.getBeginTime());
                                    // Left gravity is forced on the status line, matching the
                                    // working-day vacation branch.
                                    viewHolder.checkStatus.setGravity(Gravity.LEFT);
                                    viewHolder.checkStatus.setText(vacation.getLabel() + " 到岗时间 " + end.format(s) + " 时长 " + vacation.getHourSpan() + "小时");
                                } catch (ParseException s) {
                                    s.getMessage();
                                }

                            } else {
                                try {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                    Date s = start.parse(vacation.getBeginTime());
                                    Date e = start.parse(vacation.getEndTime());
                                    viewHolder.checkStatus.setGravity(Gravity.LEFT);
                                    viewHolder.checkStatus.setText(vacation.getLabel() + " " + end.format(s) + " -- " + end.format(e));
                                } catch (ParseException e) {
                                    e.getMessage();
                                }
                            }
                        } else {
                            // Extra vacations from index 1 on become sub-rows in container.
                            if (vacationRowCursorE < i) {
                                vacationRowCursorE = i;
                                View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                if (vacation.getVacationType() == 2) {
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(vacation.getBeginTime());
                                        tv.setText(vacation.getLabel() + " 到岗时间 " + end.format(s) + " 时长 " + vacation.getHourSpan() + "小时");
                                    } catch (ParseException s) {
                                        s.getMessage();
                                    }

                                } else {
                                    try {
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                        Date s = start.parse(vacation.getBeginTime());
                                        Date e = start.parse(vacation.getEndTime());
                                        tv.setText(vacation.getLabel() + " " + end.format(s) + " -- " + end.format(e));
                                    } catch (ParseException e) {
                                        e.getMessage();
                                    }
                                }
                                viewHolder.container.addView(v);
                            }
                        }
                    }

                    //外勤数据
                    boolean tag = false;
                    int fSize = -1;
                    // vSize is the raw vacation count, so this test fails and tag becomes true
                    // below. Every fieldwork entry then follows the vacations as a sub-row.
                    if (vSize == -1) {
                        tag = false;
                        fSize = attendance.getFieldworks() != null ? attendance.getFieldworks().size() : fSize;
                    } else if (vSize > 0) {
                        tag = true;
                        fSize = attendance.getFieldworks() != null ? attendance.getFieldworks().size() : -1;
                    }
                    // Reset so every fieldwork index passes the cursor check in the tag branch.
                    fieldworkRowCursor = -1;
                    for (int i = 0; i < fSize; i++) {
                        Fieldworks fieldwork = attendance.getFieldworks().get(i);
                        if (tag) {
                            if (fieldworkRowCursor < i) {
                                fieldworkRowCursor = i;
                                View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                try {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                    Date s = start.parse(fieldwork.getBeginTime());
                                    Date e = start.parse(fieldwork.getEndTime());
                                    tv.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                } catch (ParseException s) {
                                    s.getMessage();
                                }
                                viewHolder.container.addView(v);
                            }
                        } else {
                            if (i == 0) {
                                fieldworkRowCursor = 0;
                                viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                                viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                                try {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                    Date s = start.parse(fieldwork.getBeginTime());
                                    Date e = start.parse(fieldwork.getEndTime());
                                    viewHolder.checkStatus.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                } catch (ParseException e) {
                                    e.getMessage();
                                }
                            } else {
                                fieldworkRowCursor = i;
                                View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                                TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                                try {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                    Date s = start.parse(fieldwork.getBeginTime());
                                    Date e = start.parse(fieldwork.getEndTime());
                                    tv.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                                } catch (ParseException e) {
                                    e.getMessage();
                                }
                                viewHolder.container.addView(v);
                            }
                        }
                    }
                } else {
                    viewHolder.vacationStartRow.setVisibility(View.GONE);
                    viewHolder.vacationEndRow.setVisibility(View.GONE);
                    viewHolder.checkDetailStatus.setVisibility(View.GONE);
                    viewHolder.sixthDivider.setVisibility(View.GONE);
                }

            } else {
                //非工作日
                if (attendance.getPunchs() != null && attendance.getPunchs().size() > 0) {

                    // Non-working day without periods or vacations, including an empty vacation
                    // list. Punches are listed with fixed sections hidden. Only the one-punch case
                    // relabels upUp; the several-punch case leaves the titles as they were.
                    if (attendance.getPunchs().size() == 1) {
                        //一次上班打卡情况
                        viewHolder.checkDetailIn.setVisibility(View.GONE);
                        // As in every single-row branch, the fixed in/out sections are hidden and
                        // punches appear only in the list.
                        viewHolder.checkDetailOut.setVisibility(View.GONE);
                        viewHolder.secondDivider.setVisibility(View.GONE);
                        viewHolder.thirdDivider.setVisibility(View.GONE);
                        viewHolder.checkinLocRow.setVisibility(View.GONE);
                        viewHolder.checkoutLocRow.setVisibility(View.GONE);

                        // -1 gives 免打卡, any other scheduleType gives 休, applied only to upUp here.
                        if (attendance.getScheduleType() == -1) {
                            viewHolder.upUp.setText("免打卡");
                        } else {
                            viewHolder.upUp.setText("休");
                        }

                        // One list item for the single punch, skipped if its time cannot be
                        // parsed.
                        viewHolder.checkListContainer.setVisibility(View.VISIBLE);
                        viewHolder.checkListContainer.removeAllViews();
                        View viewC1 = LayoutInflater.from(context).inflate(R.layout.myattandence_item_container_item, parent, false);
                        LinearLayout linearLayout = (LinearLayout) viewC1.findViewById(R.id.ll_check_loc);
                        TextView tView = (TextView) viewC1.findViewById(R.id.check_time);//打卡时间
                        try {
                            @SuppressLint("SimpleDateFormat")
                            SimpleDateFormat updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            SimpleDateFormat changed = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                            tView.setText(changed.format(updated.parse(attendance.getPunchs().get(0).getPunchTime())));
                            if (attendance.getPunchs().get(0).getLAddress() != null && !"".equals(attendance.getPunchs().get(0).getLAddress())) {
                                linearLayout.setVisibility(View.VISIBLE);
                                TextView address = (TextView) viewC1.findViewById(R.id.check_address);//打卡地点
                                if (attendance.getPunchs().get(0).isFieldwork()) {
                                    address.setText(attendance.getPunchs().get(0).getLAddress() + "  外勤");
                                } else {
                                    address.setText(attendance.getPunchs().get(0).getLAddress());
                                }
                                address.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (attendance.getPunchs().get(0).isFieldwork()) {
                                            Toast.makeText(context, attendance.getPunchs().get(0).getLAddress() + "  外勤", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, attendance.getPunchs().get(0).getLAddress(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                linearLayout.setVisibility(View.GONE);
                            }

                            viewHolder.checkListContainer.addView(viewC1);

                        } catch (ParseException e) {
                            e.getMessage();
                        }
                    } else {

                        //多次打卡情况
                        viewHolder.checkDetailIn.setVisibility(View.GONE);
                        // Several punches on a non-working day. No title relabelling happens here,
                        // unlike the vacation branch above.
                        viewHolder.checkDetailOut.setVisibility(View.GONE);
                        viewHolder.secondDivider.setVisibility(View.GONE);
                        viewHolder.thirdDivider.setVisibility(View.GONE);
                        viewHolder.checkinLocRow.setVisibility(View.GONE);
                        viewHolder.checkoutLocRow.setVisibility(View.GONE);

                        viewHolder.checkListContainer.setVisibility(View.VISIBLE);
                        viewHolder.checkListContainer.removeAllViews();
                        // Items are added in punch order, one per punch, each with its own tap
                        // listener.
                        int clSize = attendance.getPunchs().size();
                        for (int k = 0; k < clSize; k++) {
                            View viewC1 = LayoutInflater.from(context).inflate(R.layout.myattandence_item_container_item, parent, false);
                            LinearLayout linearLayout = (LinearLayout) viewC1.findViewById(R.id.ll_check_loc);
                            TextView tView = (TextView) viewC1.findViewById(R.id.check_time);//打卡时间
                            try {
                                @SuppressLint("SimpleDateFormat")
                                SimpleDateFormat updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                SimpleDateFormat changed = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                                tView.setText(changed.format(updated.parse(attendance.getPunchs().get(k).getPunchTime())));
                                if (attendance.getPunchs().get(k).getLAddress() != null && !"".equals(attendance.getPunchs().get(k).getLAddress())) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                    TextView address = (TextView) viewC1.findViewById(R.id.check_address);//打卡地点
                                    if (attendance.getPunchs().get(k).isFieldwork()) {
                                        address.setText(attendance.getPunchs().get(k).getLAddress() + "  外勤");
                                    } else {
                                        address.setText(attendance.getPunchs().get(k).getLAddress());
                                    }
                                    final int listIndex = k;
                                    address.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (attendance.getPunchs().get(listIndex).isFieldwork()) {
                                                Toast.makeText(context, attendance.getPunchs().get(listIndex).getLAddress() + "  外勤", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, attendance.getPunchs().get(listIndex).getLAddress(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    linearLayout.setVisibility(View.GONE);
                                }

                                viewHolder.checkListContainer.addView(viewC1);

                            } catch (ParseException e) {
                                e.getMessage();
                            }
                        }
                    }
                } else {
                    //上下班都没有值
                    viewHolder.checkDetailIn.setVisibility(View.GONE);
                    // No punches at all: sections hidden and both titles relabelled from
                    // scheduleType.
                    viewHolder.checkDetailOut.setVisibility(View.GONE);
                    viewHolder.secondDivider.setVisibility(View.GONE);
                    viewHolder.thirdDivider.setVisibility(View.GONE);
                    viewHolder.checkinLocRow.setVisibility(View.GONE);
                    viewHolder.checkoutLocRow.setVisibility(View.GONE);

                    // Same mapping as above: -1 gives 免打卡 on both titles, any other value gives 休.
                    if (attendance.getScheduleType() == -1) {
                        viewHolder.upUp.setText("免打卡");
                        viewHolder.downDown.setText("免打卡");
                    } else {
                        viewHolder.upUp.setText("休");
                        viewHolder.downDown.setText("休");
                    }

                    if (attendance.getPunchs() != null && attendance.getPunchs().size() > 0) {
                    try {
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                        Date s = start.parse(attendance.getPunchs().get(0).getPunchTime());

                        if (attendance.getPunchs().get(0).getLAddress() != null && !"".equals(attendance.getPunchs().get(0).getLAddress())) {
                            viewHolder.upAddress.setText(attendance.getPunchs().get(0).getLAddress());
                            viewHolder.upAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(context, attendance.getPunchs().get(0).getLAddress(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            viewHolder.checkinLocRow.setVisibility(View.GONE);
                        }
                        //上班时间

                        viewHolder.upTime.setText(end.format(s));


                        Date ee = start.parse(attendance.getPunchs().get(attendance.getPunchs().size() - 1).getPunchTime());
                        //下班时间

                        viewHolder.downTime.setText(end.format(ee));

                        if (attendance.getPunchs().get(attendance.getPunchs().size() - 1).getLAddress() != null && !"".equals(attendance.getPunchs().get(attendance.getPunchs().size() - 1).getLAddress())) {
                            viewHolder.downAddress.setText(attendance.getPunchs().get(attendance.getPunchs().size() - 1).getLAddress());
                            viewHolder.downAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(context, attendance.getPunchs().get(attendance.getPunchs().size() - 1).getLAddress(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            viewHolder.checkoutLocRow.setVisibility(View.GONE);
                        }

                    } catch (ParseException e) {
                        e.getMessage();
                    }
                    }
                }

                //外勤数据
                if ((attendance.getFieldworks() != null && attendance.getFieldworks().size() > 0)) {
                    // Fieldwork on a non-working day: the first entry goes to the status line and
                    // the rest become sub-rows, as in the vacation-free working-day branches. This
                    // runs after either punch path.
                    viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                    // The size is taken after the non-empty check, so the loop always runs at
                    // least once and re-shows the status area.
                    int fSize = attendance.getFieldworks().size();
                    fieldworkRowCursor = -1;
                    for (int i = 0; i < fSize; i++) {
                        Fieldworks fieldwork = attendance.getFieldworks().get(i);
                        // Index 0 writes the status line and re-shows the status area and its
                        // divider.
                        if (i == 0) {
                            fieldworkRowCursor = 0;
                            viewHolder.checkDetailStatus.setVisibility(View.VISIBLE);
                            viewHolder.sixthDivider.setVisibility(View.VISIBLE);
                            try {
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                Date s = start.parse(fieldwork.getBeginTime());
                                Date e = start.parse(fieldwork.getEndTime());
                                viewHolder.checkStatus.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                            } catch (ParseException e) {
                                e.getMessage();
                            }
                        } else {
                            // Each later entry is inflated with a null root and appended to
                            // container.
                            fieldworkRowCursor = i;
                            View v = inflater.inflate(R.layout.myattandence_item_sub, null);
                            TextView tv = (TextView) v.findViewById(R.id.check_status_s);
                            try {
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat end = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
                                Date s = start.parse(fieldwork.getBeginTime());
                                Date e = start.parse(fieldwork.getEndTime());
                                tv.setText("外勤   " + end.format(s) + " ~ " + end.format(e));
                            } catch (ParseException e) {
                                e.getMessage();
                            }
                            viewHolder.container.addView(v);
                        }
                    }
                } else {
                    // Without fieldwork the status area and divider are hidden; checkStatus keeps
                    // its previous text.
                    viewHolder.sixthDivider.setVisibility(View.GONE);
                    viewHolder.checkDetailStatus.setVisibility(View.GONE);
                }
            }
        }
        // Returns the same view that was passed in or inflated, so ListView can recycle it for
        // another position.
        return convertView;
    }

    /**
     * Created once per inflated row and stored as the row's tag. Every field is a view looked up
     * at that time, so they stay valid for as long as the row view is reused.
     */
    private class PunchViewHolder {

        /**
         * getView toggles these dividers with the sections they separate: divider 2 with the in
         * section, 3 with the out section, 4 and 5 with the vacation start/end rows, and 6 with
         * the status area.
         */
        View firstDivider;
        View secondDivider;
        View thirdDivider;
        View fourthDivider;
        View fifthDivider;
        View sixthDivider;
        TextView headerTime;//标题时间信息
        LinearLayout checkDetailIn; //上班时间布局
        TextView upTime;//上班时间
        TextView upStatus; //上班状态
        LinearLayout checkDetailOut;//下班时间布局
        TextView downTime;//下班时间
        TextView upUp;//上班标题，非工作日显示免打卡或休
        TextView downDown;//下班标题，非工作日显示免打卡或休
        TextView downStatus;//下班状态
        /**
         * Holds the first vacation when there is one, otherwise the first fieldwork entry. All
         * further entries are sub-rows in container.
         */
        TextView checkStatus;//外勤与休假展示状态
        /**
         * Shown or hidden together with the sixth divider in every branch that touches it.
         */
        LinearLayout checkDetailStatus;//休假行的父布局
        /**
         * Emptied at the start of every binding; sub-rows are then appended in order: extra
         * vacations first, then fieldwork.
         */
        LinearLayout container;//容器 添加休假或外勤多余的行数


        /**
         * Hidden together with dividers 4 and 5 in the period and vacation branches.
         */
        LinearLayout vacationStartRow;//休假头行
        LinearLayout vacationEndRow;
        TextView vacationStart;
        TextView vacationEnd;

        /**
         * Shown only for punches with a non-empty address. In the period branches a tap shows the
         * address in a toast.
         */
        LinearLayout checkinLocRow;//签到地点
        LinearLayout checkoutLocRow;//签退地点
        TextView upAddress;//签到地点
        TextView downAddress; //签退地点

        /**
         * Visible only for red punches in the period branches. Each tap starts the workflow
         * activity with an empty intent.
         */
        TextView upToProc;//上班去发起流程
        TextView downToProc;//下班去发起流程
        /**
         * Receives one myattandence_item_container_item per punch in the single-row branches. It
         * is emptied on every binding.
         */
        LinearLayout checkListContainer;//多次打卡容器


    }
}
