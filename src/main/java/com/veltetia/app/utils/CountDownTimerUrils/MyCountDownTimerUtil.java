/*
 * Wraps Android's CountDownTimer so each tick's remaining milliseconds reach a listener in one of
 * four unit layouts. Each constructor stores exactly one listener and leaves the other three null,
 * so only that listener's branch in onTick and onFinish ever runs. The countdown starts through
 * the inherited start(), and onFinish reports a final all-zero reading. cancle is a plain
 * pass-through to the inherited cancel.
 */
package com.veltetia.app.utils.CountDownTimerUrils;

import android.os.CountDownTimer;

/**
 * desc:
 * 自定义秒表工具类(可以显示任意时间的倒计时/倒计时分/秒/毫秒)
 */
public class MyCountDownTimerUtil extends CountDownTimer {

   /**
    * 以天/时/分/秒/毫秒格式显示
    */
    private MyCountDownTimerDaysListener daysListener;

   /**
    * 以小时/分/秒格式显示
    */
    private MyCountDownTimerHoursListener hoursListener;

   /**
    * 以分/秒/毫秒格式显示
    */
    private MyCountDownTimerMinutesListener minutesListener;

   /**
    * 以毫秒格式显示
    */
    private MyCountDownTimerMillisecondListener millisecondListener;


    /**
     *
     * @param millisInFuture 设置总时长(毫秒为单位)(该时间格式显示为: d天h时m分s秒)
     * @param countDownInterval  每次减少计时的时长(毫秒为单位)
     */
    public MyCountDownTimerUtil(long millisInFuture, long countDownInterval, MyCountDownTimerDaysListener daysListener) {
        // Only daysListener is set here, so only the days branch fires on each tick.
        super(millisInFuture, countDownInterval);
        this.daysListener = daysListener;
    }

    public MyCountDownTimerUtil(long millisInFuture, long countDownInterval, MyCountDownTimerHoursListener hoursListener) {
        super(millisInFuture, countDownInterval);
        this.hoursListener = hoursListener;
    }

    public MyCountDownTimerUtil(long millisInFuture, long countDownInterval, MyCountDownTimerMinutesListener minutesListener) {
        super(millisInFuture, countDownInterval);
        this.minutesListener = minutesListener;
    }

    public MyCountDownTimerUtil(long millisInFuture, long countDownInterval, MyCountDownTimerMillisecondListener millisecondListener) {
        super(millisInFuture, countDownInterval);
        this.millisecondListener = millisecondListener;
    }




    @Override
    public void onTick(long millis) {
        //将时差转换成毫秒/秒/分钟/小时/天
        Integer millisecond = 1000;
        // Unit sizes in milliseconds are 1000, 60000, 3600000 and 86400000; the largest still fits
        // an int, and each product with the long millis is computed in long.
        Integer minute = 60 * millisecond;
        Integer hour = 60 * minute;
        Integer day = 24 * hour;

        if (daysListener != null) {
            // Each unit is peeled off the remainder in turn, e.g. 90061001 ms gives 1 day, then
            // 3661001 left gives 1 hour, then 61001 gives 1 minute, 1 second and 1 millisecond.
            long days = millis / day;
            long hours = (millis - days * day) / hour;
            long minutes = (millis - days * day - hours * hour) / minute;
            long second = (millis - days * day - hours * hour - minutes * minute) / millisecond;
            long milliseconds = millis - days * day - hours * hour - minutes * minute - second * millisecond;
            daysListener.OnTimeListener(days, hours, minutes, second, milliseconds);
        }

        if (hoursListener != null) {
            // Hours are not capped at 24 here, so 90061001 ms reports 25 hours, 1 minute and 1
            // second, with the milliseconds dropped.
            long hours = millis / hour;
            long minutes = (millis % hour) / minute;
            long second = (millis % minute) / millisecond;
            hoursListener.OnTimeListener(hours, minutes, second);
        }

        if (minutesListener != null) {
            // Minutes are not capped at 60, so 3661001 ms reports 61 minutes, 1 second and 1
            // millisecond.
            long minutes = millis / minute;
            long second = (millis % minute) / millisecond;
            long milliseconds = millis % millisecond;
            minutesListener.OnTimeListener(minutes, second, milliseconds);
        }

        if (millisecondListener != null) {
            // The remaining time is passed through unconverted.
            millisecondListener.OnTimeListener(millis);
       }
   }

    /**
     * Sends every listener an explicit zero reading, so a display ends at zero whatever the last
     * tick showed.
     */
    @Override
    public void onFinish() {

        if (daysListener != null) {
            daysListener.OnTimeListener(0, 0, 0, 0, 0);
        }

        if (hoursListener != null) {
            hoursListener.OnTimeListener(0, 0, 0);
        }

        if (minutesListener != null) {
            minutesListener.OnTimeListener(0, 0, 0);
        }

        if (millisecondListener != null) {
            millisecondListener.OnTimeListener(0);
        }

    }

   /**
    * 取消此MyCountDownTimerUtil
    */
    public void cancle() {
        // Delegates to CountDownTimer.cancel, which stops the pending ticks and the finish
        // callback.
        this.cancel();
    }
}
