package com.veltetia.app.Interface;

import java.util.Date;

/**
 * Time picker callback: the chosen date and its text in the format asked for.
 */
public interface OnSelectTimeListener {
    void onSelectTime(Date date, String timeStr);
}
