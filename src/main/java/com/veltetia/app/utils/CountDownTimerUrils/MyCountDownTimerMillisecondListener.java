/*
 * Receives a countdown reading as a raw count of milliseconds.
 */
package com.veltetia.app.utils.CountDownTimerUrils;

/**
 * desc: 监听任意时间 毫秒
 */
public interface MyCountDownTimerMillisecondListener {

    void OnTimeListener(long millisecond);

}
