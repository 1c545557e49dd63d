/*
 * Converts between date strings, millisecond timestamps and Date objects using SimpleDateFormat
 * patterns, builds Chinese relative-time labels from a timestamp, and opens wheel date pickers
 * whose visible columns follow the pattern passed in. Formatting goes through getDateStr(Date,
 * String), which every other getDateStr overload funnels into. The pickers format the chosen date
 * the same way before handing it to the listener. A static last-click time backs a debounce check
 * shared by every caller.
 */
package com.veltetia.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.veltetia.app.Interface.OnSelectTimeListener;
import com.veltetia.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * 无小时
     */
    public final static String FORMAT_DATA = "yyyy-MM-dd";
    /**
     * 有小时
     */
    public final static String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Parses a yyyy-MM-dd string and returns its epoch milliseconds as text.
     */
    public static String getDateLong(String dateStr) {
        return getDateLong(dateStr, FORMAT_DATA);
    }

    /**
     * Returns epoch milliseconds as decimal text; for example, "1970-01-02" with FORMAT_DATA gives
     * "86400000" in a UTC time zone. A null input, a null pattern or a parse failure prints the
     * exception and returns an empty string.
     */
    public static String getDateLong(String dateStr, String format) {
        String dateLong = "";
        try {
            // A fresh formatter on each call means no SimpleDateFormat state is shared between
            // threads; it parses in the device's default time zone.
            DateFormat dateFormat = new SimpleDateFormat(format);
            dateLong = String.valueOf(dateFormat.parse(dateStr).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateLong;
    }

    /**
     * 将毫秒值字符串转换成一定格式的日期字符串
     *
     * @param oldDateStr
     * @return
     */
    public static String getDateStr(String oldDateStr) {
        return getDateStr(oldDateStr, FORMAT_DATA);
    }

    /**
     * Null or empty input returns ""; otherwise DataTypeUtil.getLong reads the text as epoch
     * milliseconds.
     */
    public static String getDateStr(String oldDateStr, String format) {
        if (TextUtils.isEmpty(oldDateStr)) {
            return "";
        }
        long oldDateLong = DataTypeUtil.getLong(oldDateStr);
        Date oldDate = new Date(oldDateLong);
        return getDateStr(oldDate, format);
    }

    /**
     * 将long型的毫秒值转换成对应格式的日期字符串
     *
     * @param dateLong
     * @return
     */
    public static String getDateStr(long dateLong, String format) {
        Date date = new Date(dateLong);
        return getDateStr(date, format);
    }

    /**
     * 将data型的转换成对应格式的日期字符串
     *
     * @param date
     * @return
     */
    public static String getDateStr(Date date, String format) {
        // A null or empty pattern falls back to FORMAT_DATA; for example, a Date at epoch 0 with a
        // null format gives "1970-01-01" in a UTC time zone.
        if (date == null) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = FORMAT_DATA;
        }
        DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * Unit sizes in seconds used by the relative-time methods. Months count as 30 days and years
     * as 360 days, so yearSize is 31,104,000.
     */
    public static long minuteSize = 60;               //秒 ~ 分转换  60秒
    public static long hourSize = minuteSize * 60;    //秒 ~ 小时转换 * 60分钟
    public static long daySize = hourSize * 24;       //秒 ~ 天转换 * 24小时 为总秒数
    public static long monthsSize = daySize * 30;     //秒 ~ 月转换 * 30天 为总秒数
    public static long yearSize = monthsSize * 12;    //秒 ~ 年转换 * 12月 为总秒数


    /**
     * 将oldTime的时间转换成一定格式的时间字符串
     * 由当前时间到oldTime时间
     *
     * @param oldTime
     * @return
     */
    public static String getToNowTime(long oldTime) {

        String toNowTime = "";
        try {
            // Takes the absolute gap in whole seconds, so future timestamps get the same label as
            // past ones; oldTime is taken as milliseconds, since it is subtracted from
            // currentTimeMillis.
            long time = Math.abs((System.currentTimeMillis() - oldTime) / 1000);
            long year = time / yearSize;              //年
            long months = time / monthsSize;          //月
            long day = time / daySize;                //天
            long hour = time / hourSize;              //小时
            long minute = time / minuteSize;          //分钟

            // The largest unit that fits is used, checked from months downward. For example, a gap
            // of 90,000 s gives day 1 and shows "1天前". Months is the largest unit here, so a gap
            // of 730 days reads "24月前".
            if (months > 0) {
                toNowTime = months + "月前";
            } else if (day > 0) {
                toNowTime = day + "天前";
            } else if (hour > 0) {
                toNowTime = hour + "小时前";
            } else if (minute > 0) {
                toNowTime = minute + "分钟前";
            } else {
                // Reached for gaps under 60 seconds.
                toNowTime = "刚刚";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return toNowTime;

    }

    /**
     * @param nowTime      ture：用当前时间去比较设置时间   false：用设置时间去比较当前时间
     * @param inSeconds    true：返回秒   false：返回毫秒
     * @param mTime        设置时间   为秒或毫秒
     * @return
     */
    public static long getTimeDifference(boolean nowTime, boolean inSeconds, long mTime) {
        // Each time is multiplied by 1000 if its decimal form has exactly 10 digits, so a value
        // such as 1234567890 is treated as seconds.
        long sTime = System.currentTimeMillis();
        if (DataTypeUtil.getString(sTime).length() == 10) {
            sTime = sTime * 1000;
        }
        if (DataTypeUtil.getString(mTime).length() == 10) {
            mTime = mTime * 1000;
        }
        long result = 0;
        // With nowTime true the result is now minus mTime, which is positive when mTime is in the
        // past. For example, mTime 10 s ago with inSeconds true returns 10.
        if (nowTime) {
            result = sTime - mTime;
        } else {
            result = mTime - sTime;
        }
        if (inSeconds) {
            // Integer division truncates toward zero, so 1,999 ms gives 1 and -1,999 ms gives -1.
            return result / 1000;
        } else {
            return result;
        }

    }

    /**
     * 将oldTime的时间转换成一定格式的时间字符串
     * 由oldTime到当前时间
     *
     * @param oldTime
     * @return
     */
    public static String getFromNowTime(long oldTime) {

        String fromNowTime = "";
        try {
            long time = Math.abs((System.currentTimeMillis() - oldTime) / 1000);
            long year = time / yearSize;              //年
            long months = time / monthsSize;          //月
            long day = time / daySize;                //天
            long hour = time / hourSize;              //小时
            long minute = time / minuteSize;          //分钟

            // Uses the same unit ladder as getToNowTime, but starts from years and adds no 前
            // suffix; under a minute it shows the exact seconds. For example, 45 s gives "45秒" and
            // 400 days gives "1年".
            if (year > 0) {
                fromNowTime = year + "年";
            } else if (months > 0) {
                fromNowTime = months + "月";
            } else if (day > 0) {
                fromNowTime = day + "天";
            } else if (hour > 0) {
                fromNowTime = hour + "小时";
            } else if (minute > 0) {
                fromNowTime = minute + "分钟";
            } else {
                fromNowTime = time + "秒";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fromNowTime;

    }

    /**
     * 选择时间（至今）
     *
     * @param context
     * @param format
     */
    public static void getSelectPastTime(Context context, final String format, final OnSelectTimeListener listener) {
        // endDate is left at the moment of the call, which caps the picker range at now.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so the month argument 1 means February, not January;
        // hour, minute and second keep their current values.
        startDate.set(1970, 1, 1);
        // Each of the six columns (year, month, day, hour, minute, second) is shown only when its
        // pattern letters appear in format, so "yyyy-MM-dd" shows just the first three. format
        // must be non-null, because contains is called on it. The chosen Date is formatted with
        // the same pattern and passed, together with the Date, to the listener when one is given.
        TimePickerView pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String timeStr = getDateStr(date, format);
                if (listener != null) {
                    listener.onSelectTime(date, timeStr);
                }
            }
        }).setType(new boolean[]{format.contains("yyyy"), format.contains("MM"), format.contains("dd"),
                format.contains("HH") || format.contains("hh"), format.contains("mm"), format.contains("ss")})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("完成")//确认按钮文字
                .setTitleSize(18)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setSubmitColor(context.getResources().getColor(R.color.color_FFCC00))//确定按钮文字颜色
                .setCancelColor(context.getResources().getColor(R.color.color_818181))//取消按钮文字颜色
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false).build();
        pvTime.show();
    }

    /**
     * 选择时间
     *
     * @param context
     * @param format
     */
    public static void getSelectTime(Context context, final String format, final OnSelectTimeListener listener) {
        // startDate stays at the current time, so the range runs from now forward to the end date
        // set below.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2028, 12, 31);
        // Built the same way as in getSelectPastTime; only the range differs.
        TimePickerView pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String timeStr = getDateStr(date, format);
                if (listener != null) {
                    listener.onSelectTime(date, timeStr);
                }
            }
        }).setType(new boolean[]{format.contains("yyyy"), format.contains("MM"), format.contains("dd"),
                format.contains("HH") || format.contains("hh"), format.contains("mm"), format.contains("ss")})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("完成")//确认按钮文字
                .setTitleSize(18)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setSubmitColor(context.getResources().getColor(R.color.color_FFCC00))//确定按钮文字颜色
                .setCancelColor(context.getResources().getColor(R.color.color_818181))//取消按钮文字颜色
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false).build();
        pvTime.show();
    }

    /**
     * Shared by all callers, so a quick click on one view also counts as a repeat of a click on
     * another view within the window.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick(long milliSeconds) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // True marks a repeat and leaves lastClickTime unchanged, so the window counts from the
        // last accepted click. For example, with 500 ms, clicks at 0, 300 and 600 ms give false,
        // true, false. A negative gap, as when the clock moves back, counts as a fresh click.
        if (timeD >= 0 && timeD <= milliSeconds) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }
}
