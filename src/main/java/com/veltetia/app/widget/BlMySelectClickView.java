/*
 * Builds a one-line form row in code. From its XML attributes it decides whether to show a
 * read-only value with an arrow or an edit text. The constructor creates all four children, fills
 * the label and hint from attributes, and then calls setEditMode once. setEditHintMsg can later
 * switch the row to edit mode, but nothing public switches it back. Callers read the row through
 * getTitleText or getEditTextMsg, depending on the mode.
 */
package com.veltetia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A form row: [label][value or edit text][arrow], built in code. The label comes from
 * android:text. The "title" is the value shown on the right (e.g. the picked sex or date) and
 * starts empty, with android:hint as its placeholder. Rows given android:inputType (or
 * android:maxLength) show an edit text instead of the value; setEditHintMsg also switches to it.
 * The arrow shows on value rows only.
 */
public class BlMySelectClickView extends LinearLayout {
    private TextView mLabel;
    private TextView mTitle;
    private EditText mEdit;
    private TextView mArrow;

    public BlMySelectClickView(Context context) {
        this(context, null);
    }

    public BlMySelectClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlMySelectClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 5 dp rounded to pixels: at density 2.75 this gives 13.75 + 0.5 = 14.25, which becomes 14
        // px.
        int gap = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);

        mLabel = newText(context, 0xFF333333);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTitle = newText(context, 0xFF666666);
        mTitle.setHintTextColor(0xFFBFBFBF);
        mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // The title and the edit text both take weight 1, and only one of them is visible at a
        // time, so whichever is shown fills the space between label and arrow.
        LayoutParams titleLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleLp.leftMargin = gap;
        addView(mTitle, titleLp);

        mEdit = new EditText(context);
        mEdit.setBackground(null);
        mEdit.setPadding(0, 0, 0, 0);
        mEdit.setSingleLine(true);
        mEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEdit.setTextColor(0xFF666666);
        mEdit.setHintTextColor(0xFFBFBFBF);
        mEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        LayoutParams editLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        editLp.leftMargin = gap;
        addView(mEdit, editLp);

        mArrow = newText(context, 0xFFBFBFBF);
        mArrow.setText("›");
        mArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLp.leftMargin = gap;
        addView(mArrow, arrowLp);

        boolean edit = false;
        if (attrs != null) {
            // Each attribute is read with its own one-entry array, so index 0 always refers to it.
            // A missing text or hint gives null, which leaves that view empty.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence label = a.getText(0);
            a.recycle();
            mLabel.setText(label);
            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
            CharSequence hint = a.getText(0);
            a.recycle();
            mTitle.setHint(hint);
            mEdit.setHint(hint);
            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.inputType});
            // hasValue is used because every int, 0 included, is a valid input type, so no default
            // value could tell an absent attribute from a set one.
            if (a.hasValue(0)) {
                mEdit.setInputType(a.getInt(0, 0));
                edit = true;
            }
            a.recycle();
            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
            // -1 marks an absent attribute, so a declared maxLength of 0 still switches the row to
            // edit mode.
            int maxLength = a.getInt(0, -1);
            a.recycle();
            if (maxLength >= 0) {
                mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                edit = true;
            }
        }
        setEditMode(edit);
    }

    private TextView newText(Context context, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(color);
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    private void setEditMode(boolean edit) {
        mEdit.setVisibility(edit ? VISIBLE : GONE);
        mTitle.setVisibility(edit ? GONE : VISIBLE);
        mArrow.setVisibility(edit ? GONE : VISIBLE);
    }

    public void setTitleText(CharSequence text) {
        mTitle.setText(text);
    }

    /** Picker results arrive as Object; shown as their text. */
    public void setTitleText(Object value) {
        // A null value clears the title instead of showing "null". A String argument goes to the
        // CharSequence overload instead, because Java picks the most specific match.
        mTitle.setText(value == null ? "" : String.valueOf(value));
    }

    public String getTitleText() {
        // The text is trimmed, so a title of only spaces reads as empty; while only the hint is
        // shown, the result is "".
        return mTitle.getText().toString().trim();
    }

    /** The typed text, trimmed. */
    public String getEditTextMsg() {
        return mEdit.getText().toString().trim();
    }

    /** Shows the current value as the edit hint (numbers as their text). */
    public void setEditHintMsg(Object hint) {
        // The switch hides the title and arrow for the rest of the view's life; a null hint
        // becomes "".
        setEditMode(true);
        mEdit.setHint(hint == null ? "" : String.valueOf(hint));
    }
}
