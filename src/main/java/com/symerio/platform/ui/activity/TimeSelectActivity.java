/*
 * Lets the user pick a reservation day and a half-hour slot and returns the choice to the caller.
 * The server config gives the opening time, the closing time and a minimum lead time in minutes.
 * buildTimeSlots turns this into the timeSlots list, and showTimeSlots renders it for the selected
 * tab. Four tabs cover today and the next three days. On today's tab, any slot closer than the
 * lead time is greyed out and made unclickable. Choosing a tab sets selectedDate and clears
 * selectedTime. Clicking a slot sets selectedTime, and confirm returns both in the "time" extra
 * with RESULT_OK.
 */
package com.symerio.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.FlowLayout;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.TimeSelectData;
import com.symerio.platform.ui.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSelectActivity extends BaseActivity {

    private TabLayout tabTop;
    private FlowLayout flowContent;
    /**
     * Collects every slot TextView that showTimeSlots adds. The click handler walks this list to
     * move the selection.
     */
    private List<TextView> timeViews = new ArrayList<>();
    private boolean isToday = true;
    /**
     * The minimum lead time in minutes before a slot can be booked today. It is 0 when the config
     * request reports a failure.
     */
    private int lateMinutes = 0;
    private String startTime = "";
    private String endTime = "";
    /**
     * Holds "HH:mm" strings, built once the config arrives.
     */
    private List<String> timeSlots = new ArrayList<>();
    private String todayDate;
    private String selectedDate;
    private TextView tvConfirm;
    String tomorrowDate;
    String dayAfterDate;
    String thirdDate;
    String datePrefix;
    /**
     * Null until a slot is clicked and reset on every tab change. Confirm refuses to return while
     * it is empty.
     */
    private String selectedTime;

    @Override
    public void initView() {
        flowContent = findView(R.id.fl_content);
        tabTop = findView(R.id.tab_top);
        tvConfirm = findView(R.id.tv_confirm);
    }

    @Override
    public void initData() {
        setTitleText("选择时间");
        // The response is delivered through the main-thread scheduler, so it is handled after this
        // method has set todayDate and added the tabs.
        loadTimeConfig();
        // Used as the date for tab 0 and as the date part whenever a slot's availability is
        // checked.
        todayDate = DateUtils.formatDate(System.currentTimeMillis());
        selectedDate = todayDate;
        // Tab tags hold "MM-dd". On selection, selectedDate becomes the date of today plus the
        // tab's position, so a day in the next year keeps that year.
        datePrefix = DateUtils.getCurrentYear() + "";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        // 预约方式：明天 格式 MM-dd
        calendar.add(Calendar.DATE, 1);
        tomorrowDate = format.format(calendar.getTime());
        // 预约方式：后天 格式 MM-dd
        calendar.add(Calendar.DATE, 1);
        dayAfterDate = format.format(calendar.getTime());
        // 预约方式：大后天 格式 MM-dd
        calendar.add(Calendar.DATE, 1);
        thirdDate = format.format(calendar.getTime());
        tabTop.addTab(tabTop.newTab().setText("今天"));
        tabTop.addTab(tabTop.newTab().setText(tomorrowDate).setTag(tomorrowDate));
        tabTop.addTab(tabTop.newTab().setText(dayAfterDate).setTag(dayAfterDate));
        tabTop.addTab(tabTop.newTab().setText(thirdDate).setTag(thirdDate));
    }


    @Override
    public void initListener() {
        tvConfirm.setOnClickListener(this);
        tabTop.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Any slot chosen on another day is discarded, so the user must choose again for
                // this day.
                selectedTime = null;
                showTimeSlots(position);
                if (position == 0) { // 如果选中的是今天，判断是否可选
                    isToday = true;
                    selectedDate = todayDate;
                } else { // 不是今天，则全部可选
                    isToday = false;
                    // Works out the date again from the current time plus the tab index, so tab 2
                    // gives the day after tomorrow.
                    Calendar day = Calendar.getInstance();
                    day.add(Calendar.DATE, position);
                    selectedDate = DateUtils.formatDate(day.getTimeInMillis());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void loadTimeConfig() {
        RetrofitManager.getInstance(this).getAuthApi().getReserveTimeConfig()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleTimeConfig((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("获取预约时间失败");
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleTimeConfig(ResultDto resultDto) {
                        Logger.d("预约时间：" + JsonUtils.toJson(resultDto));
                        if (resultDto.getStatus() != 1) {
                            showToast(resultDto.getMsg());
                            // No slots are built in this case, so the grid stays empty.
                            lateMinutes = 0;
                            return;
                        }
                        TimeSelectData data = resultDto.getResult(TimeSelectData.class);
                        lateMinutes = (int) data.getReserveLateMinute();
                        startTime = data.getReserveStartTime();
                        endTime = data.getReserveEndTime();
                        buildTimeSlots();
                    }
                });
    }


    /**
     * 根据服务器配置的 服务开始时间和服务结束时间，以半小时增长 生成分段数组
     */
    private void buildTimeSlots() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            // Both times are parsed as "HH:mm" alone, so the difference is only the opening span
            // in milliseconds.
            long start = format.parse(startTime).getTime();
            long end = format.parse(endTime).getTime();
            long between = end - start;
            // Counts whole half-hours (30 × 60 × 1000 = 1,800,000 ms) and drops any remainder. For
            // example, 09:00 to 11:15 spans 135 minutes, which gives 4 steps and the slots 09:00,
            // 09:30, 10:00, 10:30 and 11:00. If the end is before the start, only the start slot
            // is added.
            int times = (int) (between / (30 * 60 * 1000));
            long time = start;
            String s = format.format(new Date(time));
            timeSlots.add(s);
            for (int i = 0; i < times; i++) {
                time += (30 * 60 * 1000);
                s = format.format(new Date(time));
                timeSlots.add(s);
            }
            // Shows the slots for the selected tab once the config has arrived.
            showTimeSlots(tabTop.getSelectedTabPosition());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示预约服务，根据所选的tab不同，有不同展现：今天的预约时间必须大于提前的预约时间
     */
    private void showTimeSlots(int position) {
        // Clears the old day's views before the slots are drawn again.
        flowContent.removeAllViews();
        for (int i = 0; i < timeSlots.size(); i++) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.text_view, null);
            TextView tv = view.findViewById(R.id.tv_prop);
            tv.setText(timeSlots.get(i));
            // Combines todayDate with the slot time, but it is checked only on tab 0. Other days
            // leave every slot selectable.
            String maxTime = todayDate + " " + timeSlots.get(i) + ":00  00";
            // Slot clicks go to the activity's onClick, which tells them apart by the id tv_prop.
            tv.setOnClickListener(this);

            if (position == 0) { // 如果选中的是今天，判断是否可选
                if (!isAvailable(maxTime)) {
                    tv.setBackground(getResources().getDrawable(R.drawable.flag_05));
                    tv.setTextColor(getResources().getColor(R.color.white));
                    // A greyed slot does not respond to clicks.
                    tv.setClickable(false);
                }
            }

            // The TextView is detached from its inflated parent so it can be added to flowContent;
            // Android rejects adding a view that still has a parent.
            view.removeAllViews();
            timeViews.add(tv);
            flowContent.addView(tv);
        }
    }

    @Override
    public void onClick(View v, int viewId) {
        switch (viewId) {
            case R.id.tv_prop:
                TextView tvClicked = ((TextView) v);
                // 获取当前点击的时间
                String time = tvClicked.getText().toString();
                // Every slot is first deselected. On today's tab each slot's availability is
                // checked again at click time, so a slot that has just passed the lead-time limit
                // is greyed out on the next click.
                for (TextView child : timeViews) {
                    child.setSelected(false);
                    // 如果当前选中的是"今天"
                    if (isToday) {
                        String curr = child.getText().toString().trim();
                        // 获取的是时分的当前值
                        String toDate = todayDate + " " + curr + ":00  00";
                        //如果当前时间小于最大可选时间，说明时间不可用
                        if (!isAvailable(toDate)) {
                            child.setBackground(getResources().getDrawable(R.drawable.flag_05));
                            child.setTextColor(getResources().getColor(R.color.white));
                            child.setClickable(false);
                        } else if (isAvailable(toDate) && time.equals(curr)) {
                            child.setSelected(true);
                            child.setTextColor(getResources().getColor(R.color.colorSelect));
                            selectedTime = time;
                        } else {
                            child.setTextColor(getResources().getColor(R.color.text));
                        }
                    } else {
                        if (time.equals(child.getText().toString())) {
                            child.setSelected(true);
                            child.setTextColor(getResources().getColor(R.color.colorSelect));
                            selectedTime = time;
                        } else {
                            child.setTextColor(getResources().getColor(R.color.text));
                        }
                    }
                }
                break;
            case R.id.tv_confirm:
                if (ValidateUtils.isEmpty(selectedTime)) {
                    showToast("请选择预约时间");
                    return;
                }
                Intent intent = new Intent(this, LaunchAppointmentActivity.class);
                // The result holds the date from DateUtils.formatDate, a space, and then the
                // "HH:mm" slot.
                intent.putExtra("time", selectedDate + " " + selectedTime);
                setResult(Activity.RESULT_OK, intent);
                finishWithAnim();
                break;
            default:
                break;
        }
    }

    /**
     * True when the slot starts at least lateMinutes from now. With lateMinutes 30 the margin is
     * 1,800,000 ms, so a slot 20 minutes away fails and one 2 hours away passes.
     */
    public boolean isAvailable(String time) {
        // 预约时间毫秒 - 当前时间毫秒 >= 提前预约最小分钟 * 一分钟毫秒
        return (parseTimeMillis(time) - System.currentTimeMillis() >= lateMinutes * 60 * 1000);
    }

    /**
     * Parses text in the "yyyy-MM-dd HH:mm:ss SSS" pattern. If parsing fails, the Calendar keeps
     * the current time, so the time of the call is returned.
     */
    public long parseTimeMillis(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(formatter.parse(time));
        } catch (ParseException e) {
            e.getMessage();
        }
        return calendar.getTimeInMillis();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_time_select;
    }
}
