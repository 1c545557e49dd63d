package com.veltetia.app.Interface;

import java.util.Date;

/**
 * Time picker callback: the chosen date and the format string it goes with.
 */
public interface OnSelectTimeListener {
    void onSelectTime(Date date, String format);
}
