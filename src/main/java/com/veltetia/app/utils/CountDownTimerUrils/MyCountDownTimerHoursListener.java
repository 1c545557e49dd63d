/*
 * Receives a countdown reading split into hours, minutes and seconds.
 */
package com.veltetia.app.utils.CountDownTimerUrils;

/**
 * desc: 监听固定时间 小时分秒
 */
public interface MyCountDownTimerHoursListener {

    void OnTimeListener(long hours, long minutes, long seconds);

}
