/*
 * Receives a countdown reading split into minutes, seconds and milliseconds.
 */
package com.veltetia.app.utils.CountDownTimerUrils;

/**
 * desc: 监听固定时间 分秒毫秒
 */
public interface MyCountDownTimerMinutesListener {

    void OnTimeListener(long minutes, long seconds, long milliseconds);

}
