// Stand-in for Android-PickerView's time picker: year/month/day/hour/minute/second columns as
// setType chose, kept inside the range; submit or returnData() reports the chosen Date.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final int[] start = new int[6];
    private final int[] end = new int[6];
    private final int[] value = new int[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar s = options.startDate, e = options.endDate;
        if (s == null) {
            s = Calendar.getInstance();
            s.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (e == null) {
            e = Calendar.getInstance();
            e.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        if (s.after(e)) {
            Calendar t = s;
            s = e;
            e = t;
        }
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            start[i] = s.get(FIELDS[i]);
            end[i] = e.get(FIELDS[i]);
            value[i] = date.get(FIELDS[i]);
            final int column = i;
            pickers[i] = addColumn(options.cyclic);
            pickers[i].setVisibility(i < options.type.length && options.type[i] ? View.VISIBLE : View.GONE);
            pickers[i].setOnValueChangedListener((p, oldVal, newVal) -> {
                value[column] = newVal;
                refresh();
            });
        }
        refresh();
    }

    /** Bounds of each column follow the columns before it, so the date always stays in range. */
    private void refresh() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int min, max;
            switch (i) {
                case 0:
                    min = start[0];
                    max = end[0];
                    break;
                case 1:
                    min = 0;
                    max = 11;
                    break;
                case 2:
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(value[0], value[1], 1);
                    min = 1;
                    max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                    break;
                case 3:
                    min = 0;
                    max = 23;
                    break;
                default:
                    min = 0;
                    max = 59;
                    break;
            }
            if (atStart) min = Math.max(min, start[i]);
            if (atEnd) max = Math.min(max, end[i]);
            value[i] = Math.max(min, Math.min(max, value[i]));
            atStart = atStart && value[i] == start[i];
            atEnd = atEnd && value[i] == end[i];
            String[] texts = new String[max - min + 1];
            for (int v = min; v <= max; v++) {
                int shown = i == 1 ? v + 1 : v;
                // Every row carries its label here. With isCenterLabel, which is true by default,
                // the library draws each label once beside the centre row instead.
                texts[v - min] = (i >= 3 && shown < 10 ? "0" + shown : String.valueOf(shown))
                        + (i < options.labels.length && options.labels[i] != null ? options.labels[i] : "");
            }
            setColumn(pickers[i], min, max, texts, value[i]);
        }
    }

    private Date currentDate() {
        for (int i = 0; i < 6; i++) {
            if (pickers[i].getValue() != value[i]) {
                value[i] = pickers[i].getValue();
                refresh();
            }
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value[0], value[1], value[2], value[3], value[4], value[5]);
        return c.getTime();
    }

    /** Reports the current selection to the listener, as submit does. */
    public void returnData() {
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(currentDate(), btnSubmit);
    }

    @Override
    protected void onSubmit(View v) {
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(currentDate(), v);
    }
}
