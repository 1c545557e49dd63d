/*
 * Draws a horizontal step indicator in which each label from the texts string becomes an
 * equal-width item inflated from item_my_schedule, holding a dot, a text and a connector line on
 * each side. The item at the progress position gets the selected dot, text colour and text size.
 * Optional blank spacer items can sit between labels. Styling is read once from XML attributes in
 * the constructor, and each setter stores its value and rebuilds all children through addItemView.
 */
package com.veltetia.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.resources.MaterialResources;
import com.veltetia.app.R;
import com.veltetia.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyScheduleView extends LinearLayout {
    private Context mContext;
    /**
     * Counts real labels only, starting at 0, so spacer items are never counted.
     */
    private int mProgress = 0;//进度
    /**
     * Number of blank spacer items inserted between each pair of adjacent labels.
     */
    private int mInterval = 0;//间隔   0表示不需要
    private Drawable mSpotRes;//未选中小圆点
    private Drawable mSelectSpotRes;//选中小圆点
    private float mTextSize;//未选中文字大小
    private float mSelectTextSize;//选中文字大小
    private int mTextColor;//未选中文字颜色
    private int mSelectTextColor;//选中文字颜色
    private String texts;//文字，逗号分割

    public MyScheduleView(Context context) {
        this(context, null);
    }

    public MyScheduleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyScheduleView, defStyleAttr, 0);
            mSpotRes = MaterialResources.getDrawable(context, typedArray, R.styleable.MyScheduleView_msv_spotRes);
            mSelectSpotRes = MaterialResources.getDrawable(context, typedArray, R.styleable.MyScheduleView_msv_selectSpotRes);
            // The fallback of 16 is taken as pixels, since addItemView passes these sizes to
            // setTextSize with COMPLEX_UNIT_PX.
            mTextSize = typedArray.getDimension(R.styleable.MyScheduleView_msv_textSize, 16);
            mSelectTextSize = typedArray.getDimension(R.styleable.MyScheduleView_msv_selectTextSize, 16);
            mTextColor = typedArray.getColor(R.styleable.MyScheduleView_msv_textColor, getResources().getColor(R.color.color_AFAFAF));
            mSelectTextColor = typedArray.getColor(R.styleable.MyScheduleView_msv_selectTextColor, getResources().getColor(R.color.color_DA2F44));
            mProgress = typedArray.getInt(R.styleable.MyScheduleView_msv_progress, 0);
            mInterval = typedArray.getInt(R.styleable.MyScheduleView_msv_interval, 0);
            texts = typedArray.getString(R.styleable.MyScheduleView_msv_textList);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Covers both a missing attribute and a failed lookup above, so addItemView always has a
        // default list of three labels to show.
        if (TextUtils.isEmpty(texts)) {
            texts = "待接受,见面,评价";
        }
        setOrientation(HORIZONTAL);
        addItemView();
    }

    /**
     * Discards every child and rebuilds the row from texts, mInterval and mProgress, which
     * StringUtil.StringToList turns into the label list.
     */
    private void addItemView() {
        removeAllViews();
        List<String> list = new ArrayList<>();
        List<String> labels = StringUtil.StringToList(texts);
        // position of the selected item in the displayed list (including spacer items)
        int selectedIndex = mProgress;
        if (mInterval > 0) {//包含间隔
            // Example: labels A,B,C with interval 2 give the list [A, "", "", B, "", "", C].
            for (int j = 0; j < labels.size(); j++) {
                if (j != 0) {
                    for (int i = 0; i < mInterval; i++) {
                        list.add("");
                    }
                }
                list.add(labels.get(j));
            }
            int indexProgress = 0;
            // Maps progress from a label count to a list position by counting only non-empty
            // entries; in the example above, progress 1 matches B at index 3.
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i))) {
                    if (mProgress == indexProgress) {
                        selectedIndex = i;
                    }
                    indexProgress++;
                }
            }
        } else {
            // Without spacers, list positions equal label positions, so selectedIndex stays
            // mProgress.
            list.addAll(labels);
        }
        for (int i = 0; i < list.size(); i++) {
            String text = list.get(i);
            // The item is inflated without a parent, so its layout params are set by hand: width 0
            // with weight 1 splits the row equally among all items.
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_my_schedule, null);
            LayoutParams linearLayoutParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.weight = 1;
            linearLayout.setLayoutParams(linearLayoutParams);
            View leftView = linearLayout.findViewById(R.id.v_my_schedule_line_left);
            View rightView = linearLayout.findViewById(R.id.v_my_schedule_line_right);
            ImageView spotView = linearLayout.findViewById(R.id.iv_my_schedule_spot);
            TextView textView = linearLayout.findViewById(R.id.tv_my_schedule_text);
            // Hiding the outer connectors of the first and last items stops the line at the end
            // dots; INVISIBLE rather than GONE keeps their space reserved.
            leftView.setVisibility(i == 0 ? INVISIBLE : VISIBLE);
            rightView.setVisibility(i == (list.size() - 1) ? INVISIBLE : VISIBLE);
            // Spacer items keep their connector lines but show no dot.
            spotView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            spotView.setImageDrawable(i == selectedIndex ? mSelectSpotRes : mSpotRes);
            textView.setText(text);
            textView.setTextColor(i == selectedIndex ? mSelectTextColor : mTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, i == selectedIndex ? mSelectTextSize : mTextSize);
            addView(linearLayout);
        }
    }

    /**
     * Takes an index among labels, not spacers, and redraws the whole row.
     */
    public void setProgress(int mProgress) {
        this.mProgress = mProgress;
        addItemView();
    }

    public void setInterval(int mInterval) {
        this.mInterval = mInterval;
        addItemView();
    }

    public void setTexts(String texts) {
        this.texts = texts;
        addItemView();
    }
}
