// Stand-in for Android-PickerView's shared picker settings, filled by the builders.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Unlike Android-PickerView's PickerOptions, whose constructor takes the picker type and picks a
 * layout from it, this one has only a no-argument constructor.
 */
public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String titleText = "";
    public String cancelText = "取消";
    public String submitText = "确定";
    /** sp */
    public int titleSize = 18;
    public int contentTextSize = 18;
    public int titleColor = Color.BLACK;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int bgColor = Color.WHITE;
    public int topBarColor = 0xFFF5F5F5;
    public int outSideColor = 0x60000000;
    public int textColorOut = 0xFFA8A8A8;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    public int itemVisibleCount = 9;
    public float lineSpacingMultiplier = 1.6f;
    public boolean outSideCancelable = true;
    public boolean isDialog;
    public ViewGroup decorView;
    public boolean isCenterLabel = true;

    // options picker
    public boolean cyclic1, cyclic2, cyclic3;

    // time picker: year, month, day, hour, minute, second
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String[] labels = new String[]{"", "", "", "", "", ""};
    public boolean cyclic;
    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;
}
