/*
 * Receives a countdown reading split into days, hours, minutes, seconds, milliseconds.
 */
package com.veltetia.app.utils.CountDownTimerUrils;

/**
 * desc: 监听任意时间 天时分秒毫秒
 */
public interface MyCountDownTimerDaysListener {

    void OnTimeListener(long days, long hours, long minutes, long seconds,long milliseconds);

}
