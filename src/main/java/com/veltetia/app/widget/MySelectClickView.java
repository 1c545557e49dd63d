/*
 * Builds a form row whose six children are all created up front and shown on demand, so one class
 * covers plain, input, value and toggle rows. The constructor runs initViews, then readAttrs, then
 * updateWeights. updateWeights must come last because attributes can reveal the edit text, which
 * changes which child takes the spare width. Later setters reveal their part as they are called,
 * and those that touch the edit text go through showEdit so the title's weight is recomputed.
 * Nothing in the class hides the edit text or the check box once they are shown.
 */
package com.veltetia.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * One row: [left image][title][edit text][right text][arrow][check box], built in code.
 * Only the title starts visible; each other part appears when it is used (setLeftImgSrc,
 * setEditTextMsg/setEditFilters/addTextChangedListener, setRightTextMsg, setArrowShow,
 * setCheckBoxChecked) or when the layout XML gives the matching standard attribute:
 * android:text (title), android:textColor / android:textSize (title), android:src (left image),
 * android:hint / android:inputType / android:maxLength (edit text, shown),
 * android:drawableEnd (arrow, shown), android:checked (check box, shown).
 */
public class MySelectClickView extends LinearLayout {
    private ImageView mLeftImg;
    private TextView mTitle;
    private EditText mEdit;
    private TextView mRightText;
    private TextView mArrow;
    private CheckBox mCheckBox;

    public MySelectClickView(Context context) {
        this(context, null);
    }

    public MySelectClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySelectClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initViews(context);
        if (attrs != null) {
            readAttrs(context, attrs);
        }
        updateWeights();
    }

    private void initViews(Context context) {
        // Children are added in display order from left to right, so the order of these addView
        // calls is the row's layout.
        int gap = dp(5);
        mLeftImg = new ImageView(context);
        mLeftImg.setVisibility(GONE);
        LayoutParams imgLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgLp.rightMargin = gap;
        addView(mLeftImg, imgLp);

        mTitle = newText(context, 0xFF333333);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mEdit = new EditText(context);
        mEdit.setBackground(null);
        mEdit.setPadding(gap, 0, 0, 0);
        mEdit.setSingleLine(true);
        mEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEdit.setTextColor(0xFF333333);
        mEdit.setHintTextColor(0xFFBFBFBF);
        mEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        mEdit.setVisibility(GONE);
        // Width 0 with weight 1 lets the edit text take all the spare width when it is shown.
        // While it is gone, updateWeights gives that role to the title.
        addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRightText = newText(context, 0xFF999999);
        mRightText.setVisibility(GONE);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightLp.leftMargin = gap;
        addView(mRightText, rightLp);

        mArrow = newText(context, 0xFFBFBFBF);
        mArrow.setText("›");
        mArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mArrow.setVisibility(GONE);
        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLp.leftMargin = gap;
        addView(mArrow, arrowLp);

        mCheckBox = new CheckBox(context);
        mCheckBox.setVisibility(GONE);
        addView(mCheckBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView newText(Context context, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);
        return tv;
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = a.getText(0);
        a.recycle();
        if (text != null) {
            mTitle.setText(text);
        }
        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        ColorStateList titleColor = a.getColorStateList(0);
        a.recycle();
        if (titleColor != null) {
            mTitle.setTextColor(titleColor);
        }
        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize});
        // The size is applied to the title, edit text and right text, but not to the arrow. The
        // default of 0 keeps the 14 sp set in initViews.
        int textSize = a.getDimensionPixelSize(0, 0);
        a.recycle();
        if (textSize > 0) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        Drawable src = a.getDrawable(0);
        a.recycle();
        if (src != null) {
            mLeftImg.setImageDrawable(src);
            mLeftImg.setVisibility(VISIBLE);
        }
        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        CharSequence hint = a.getText(0);
        a.recycle();
        // Any of hint, inputType or maxLength reveals the edit text; updateWeights then narrows
        // the title to fit its text.
        if (hint != null) {
            mEdit.setHint(hint);
            mEdit.setVisibility(VISIBLE);
        }
        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.inputType});
        // hasValue is used because 0 is a valid input type. maxLength below uses -1 to mean
        // absent, so a declared 0 still shows the edit text.
        if (a.hasValue(0)) {
            mEdit.setInputType(a.getInt(0, 0));
            mEdit.setVisibility(VISIBLE);
        }
        a.recycle();
        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
        int maxLength = a.getInt(0, -1);
        a.recycle();
        if (maxLength >= 0) {
            mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            mEdit.setVisibility(VISIBLE);
        }
        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.drawableEnd});
        Drawable arrow = a.getDrawable(0);
        a.recycle();
        if (arrow != null) {
            // The drawable replaces the "›" glyph, so the text is cleared to avoid showing both.
            mArrow.setText("");
            mArrow.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null);
            mArrow.setVisibility(VISIBLE);
        }
        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checked});
        // hasValue is checked so that android:checked="false" still shows the box, unchecked.
        if (a.hasValue(0)) {
            mCheckBox.setChecked(a.getBoolean(0, false));
            mCheckBox.setVisibility(VISIBLE);
        }
        a.recycle();
    }

    /* the title fills the row unless the edit text is there to do it */
    private void updateWeights() {
        LayoutParams lp = (LayoutParams) mTitle.getLayoutParams();
        boolean editShown = mEdit.getVisibility() == VISIBLE;
        // With the edit text gone, the title gets width 0 and weight 1, filling the row and
        // pushing the right text, arrow and box to the end. With the edit text shown, the title
        // just wraps its text.
        lp.width = editShown ? LayoutParams.WRAP_CONTENT : 0;
        lp.weight = editShown ? 0 : 1;
        mTitle.setLayoutParams(lp);
    }

    private void showEdit() {
        // The check avoids a new layout pass when the edit text is already visible.
        if (mEdit.getVisibility() != VISIBLE) {
            mEdit.setVisibility(VISIBLE);
            updateWeights();
        }
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String text(Object value) {
        // null becomes "" instead of "null", and numbers become their decimal text.
        return value == null ? "" : String.valueOf(value);
    }

    // ---- title ----

    public void setTitleText(CharSequence text) {
        mTitle.setText(text);
    }

    /** Numbers (counts, ids) are shown as their text. */
    public void setTitleText(Object value) {
        // Only arguments that are not CharSequence land here, since Java picks the CharSequence
        // overload for strings.
        mTitle.setText(text(value));
    }

    /** @param colorRes a colour resource id */
    public void setTitleColor(int colorRes) {
        mTitle.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    // ---- left image ----

    public void setLeftImgSrc(int resId) {
        mLeftImg.setImageResource(resId);
        // Resource id 0 clears the image and hides it; any other id shows it.
        mLeftImg.setVisibility(resId != 0 ? VISIBLE : GONE);
    }

    // ---- edit text ----

    public void setEditTextMsg(CharSequence text) {
        showEdit();
        mEdit.setText(text);
        // Moves the cursor to the end of the new text so that typing continues after it.
        mEdit.setSelection(mEdit.getText().length());
    }

    public void setEditTextMsg(Object value) {
        setEditTextMsg(text(value));
    }

    /** The typed text, trimmed. */
    public String getEditTextMsg() {
        // The text is trimmed, so an entry of only spaces reads as empty.
        return mEdit.getText().toString().trim();
    }

    public void setEditFilters(InputFilter[] filters) {
        showEdit();
        // This replaces all existing filters, including the LengthFilter set from
        // android:maxLength.
        mEdit.setFilters(filters);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        showEdit();
        mEdit.addTextChangedListener(watcher);
    }

    // ---- right text ----

    public void setRightTextMsg(CharSequence text) {
        // Setting the text always reveals the right text, even when the text is empty;
        // setRightTextShow(false) hides it.
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
    }

    public void setRightTextMsg(Object value) {
        setRightTextMsg(text(value));
    }

    public String getRightTextMsg() {
        // Not trimmed, unlike getEditTextMsg.
        return mRightText.getText().toString();
    }

    public void setRightTextShow(boolean show) {
        mRightText.setVisibility(show ? VISIBLE : GONE);
    }

    // ---- arrow ----

    public void setArrowShow(boolean show) {
        mArrow.setVisibility(show ? VISIBLE : GONE);
    }

    /** @param visibility View.VISIBLE, INVISIBLE or GONE */
    public void setArrowVisibility(int visibility) {
        // INVISIBLE keeps the arrow's space in the row so the other parts do not shift, while GONE
        // frees that space.
        mArrow.setVisibility(visibility);
    }

    // ---- check box ----

    public void setCheckBoxChecked(boolean checked) {
        // Setting the state also reveals the box.
        mCheckBox.setVisibility(VISIBLE);
        mCheckBox.setChecked(checked);
    }

    /** false: the box only shows the state; taps go to the row instead of toggling it. */
    public void setCheckBoxEnabled(boolean enable) {
        mCheckBox.setVisibility(VISIBLE);
        // This also shows the box, so calling it on a row that had no box makes one appear.
        mCheckBox.setClickable(enable);
        mCheckBox.setFocusable(enable);
    }
}
