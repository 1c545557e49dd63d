/*
 * Builds a configurable tip dialog with a title, a body and two buttons. Callers chain setters
 * that only store texts, styles and margins. bindView later looks up the views in
 * dialog_dynamic_tip and pushes every stored value onto them once. The four private apply methods
 * run only from bindView, so a setter called after the views are bound changes nothing on screen.
 * Hiding the title or the body also hides the divider between them, and hiding either button hides
 * the line between the buttons.
 */
package com.veltetia.app.ui.find.dialog;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;

import com.veltetia.app.Interface.OnViewClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:动态提示弹窗类
 */
public class DynamicTipDialog extends BaseDialog implements View.OnClickListener {
    private TextView mTvDynamicTipTitle;
    /**
     * Divider under the title; it is hidden when either the title or the body is hidden.
     */
    private View mVDynamicTipLine;
    private TextView mTvDynamicTipContent;
    private TextView mTvDynamicTipLeftBtn;
    /**
     * Line between the two buttons; it is hidden when either button is hidden.
     */
    private View mVDynamicTipBtnLine;
    private TextView mTvDynamicTipRightBtn;


    //标题
    private boolean showTitle = false;
    private String title = "";
    /**
     * The size and colour fields hold dimen and color resource ids, and the gravity fields hold
     * Gravity flags; all of them are resolved only when the views are bound.
     */
    private int titleSize = R.dimen.sp_20;
    private int titleGravity = Gravity.CENTER;
    private int titleColor = R.color.color_333333;
    /**
     * titleMargin applies one pixel value to all four sides. The four per-side fields override it
     * when any one of them is set.
     */
    private int titleMargin;
    private int titleMarginLeft;
    private int titleMarginTop;
    private int titleMarginRight;
    private int titleMarginBottom;
    /**
     * Sentinel meaning a margin was never set, so a caller passing -9999 is treated as not having
     * set that side.
     */
    private static int defMargin = -9999;

    {
        // Marks every title margin as unset. defMargin is static, so it already holds -9999 when
        // this initializer runs ahead of the constructor body.
        titleMargin = defMargin;
        titleMarginLeft = defMargin;
        titleMarginTop = defMargin;
        titleMarginRight = defMargin;
        titleMarginBottom = defMargin;
    }

    //正文内容
    private boolean showText = true;
    private String text = "";
    private int textSize = R.dimen.sp_16;
    private int textGravity = Gravity.CENTER;
    private int textColor = R.color.color_3A3A3A;
    private int textMargin;
    private int textMarginLeft;
    private int textMarginTop;
    private int textMarginRight;
    private int textMarginBottom;

    {
        // Marks every body margin as unset, the same way as the title margins.
        textMargin = defMargin;
        textMarginLeft = defMargin;
        textMarginTop = defMargin;
        textMarginRight = defMargin;
        textMarginBottom = defMargin;
    }

    /**
     * Extra content appended after text when the body is bound: every spannable first, then every
     * plain string, whatever order the add calls came in.
     */
    private List<SpannableString> sslist = new ArrayList<>();
    private List<String> addText = new ArrayList<>();

    //左侧btn
    private boolean showLeftBtn = true;
    private String leftBtn = "";
    private int leftBtnSize = R.dimen.sp_16;
    private int leftBtnGravity = Gravity.CENTER;
    private int leftBtnColor = R.color.color_3A3A3A;

    //右侧btn
    private boolean showRightBtn = true;
    private String rightBtn = "";
    private int rightBtnSize = R.dimen.sp_16;
    private int rightBtnGravity = Gravity.CENTER;
    private int rightBtnColor = R.color.color_3A3A3A;

    /**
     * Optional listener that receives the clicked button view before the dialog dismisses.
     */
    private OnViewClickListener mViewClickListener;

    public DynamicTipDialog setOnViewClickListener(OnViewClickListener listener) {
        mViewClickListener = listener;
        return this;
    }

    public DynamicTipDialog() {
        // The dialog type value is passed to BaseDialog as is; the width scale is 0.75 and outside
        // touches do not cancel the dialog.
        setDialogType(1);
        setWidthScale(0.75f);
        setCancelOutside(false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_dynamic_tip;
    }

    @Override
    public void bindView(View v) {
        mTvDynamicTipTitle = v.findViewById(R.id.tv_dynamic_tip_title);
        mVDynamicTipLine = v.findViewById(R.id.v_dynamic_tip_line);
        mTvDynamicTipContent = v.findViewById(R.id.tv_dynamic_tip_content);
        mTvDynamicTipLeftBtn = v.findViewById(R.id.tv_dynamic_tip_leftbtn);
        mTvDynamicTipLeftBtn.setOnClickListener(this);
        mVDynamicTipBtnLine = v.findViewById(R.id.v_dynamic_tip_btn_line);
        mTvDynamicTipRightBtn = v.findViewById(R.id.tv_dynamic_tip_rightbtn);
        mTvDynamicTipRightBtn.setOnClickListener(this);

        // Applies the stored configuration once, in a fixed order. Each apply method only reads
        // fields, so all setters must be called before the view is bound.
        setTitleView();
        setTextView();
        setLeftBtn();
        setRightBtn();
    }

    /**
     * Both buttons share this handler, so the listener tells them apart by view. With no listener
     * set, a click only dismisses.
     */
    @Override
    public void onClick(View v) {
        if (mViewClickListener != null) {
            mViewClickListener.onClick(v);
        }
        dismiss();
    }

    //region 标题部分
    public DynamicTipDialog setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public DynamicTipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public DynamicTipDialog setTitleSize(@DimenRes int resId) {
        titleSize = resId;
        return this;
    }

    /**
     * 标题位置，默认CENTER
     *
     * @param titleGravity {@link Gravity#START}、{@link Gravity#CENTER}、{@link Gravity#END}
     * @return DynamicTipDialog
     */
    public DynamicTipDialog setTitleGravity(int titleGravity) {
        this.titleGravity = titleGravity;
        return this;
    }

    public DynamicTipDialog setTitleColor(@ColorRes int resId) {
        this.titleColor = resId;
        return this;
    }

    /**
     * 设置外间距
     */
    public DynamicTipDialog setTitleMargin(int margin) {
        // Pixel value for all four sides. Any call to the four-value overload replaces it on every
        // side, because bindView applies that overload afterwards.
        this.titleMargin = margin;
        return this;
    }

    /**
     * 设置外间距，未设置的边为0
     */
    public DynamicTipDialog setTitleMargin(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // Sides left at the sentinel become 0, not the uniform margin. For example,
        // setTitleMargin(12) plus setTitleMargin(6, -9999, -9999, -9999) yields margins of 6, 0,
        // 0, 0.
        this.titleMarginLeft = marginLeft;
        this.titleMarginTop = marginTop;
        this.titleMarginRight = marginRight;
        this.titleMarginBottom = marginBottom;
        return this;
    }

    private void setTitleView() {
        mTvDynamicTipTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        if (showTitle) {
            // The cast assumes the title's parent supplies MarginLayoutParams. The uniform margin
            // is applied first so that the per-side block below can overwrite it.
            if (titleMargin != defMargin) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTvDynamicTipTitle.getLayoutParams();
                layoutParams.setMargins(titleMargin, titleMargin, titleMargin, titleMargin);
                mTvDynamicTipTitle.setLayoutParams(layoutParams);
            }
            if (titleMarginLeft != defMargin || titleMarginTop != defMargin || titleMarginRight != defMargin || titleMarginBottom != defMargin) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTvDynamicTipTitle.getLayoutParams();
                layoutParams.setMargins(titleMarginLeft == defMargin ? 0 : titleMarginLeft,
                        titleMarginTop == defMargin ? 0 : titleMarginTop,
                        titleMarginRight == defMargin ? 0 : titleMarginRight,
                        titleMarginBottom == defMargin ? 0 : titleMarginBottom);
                mTvDynamicTipTitle.setLayoutParams(layoutParams);
            }
            mTvDynamicTipTitle.setText(title);
            mTvDynamicTipTitle.setGravity(titleGravity);
            mTvDynamicTipTitle.setTextColor(getResources().getColor(titleColor));
            // getDimensionPixelSize already converts the dimen to pixels, so the size is set in PX
            // units to avoid scaling it a second time.
            mTvDynamicTipTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(titleSize));
        } else {
            // With no title, the divider under it is hidden too.
            mVDynamicTipLine.setVisibility(View.GONE);
        }
    }
    //endregion

    //region 正文部分
    public DynamicTipDialog setShowText(boolean showText) {
        this.showText = showText;
        return this;
    }

    public DynamicTipDialog setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Strings are appended after the main text with no separator; null or empty ones are skipped
     * at bind time.
     */
    public DynamicTipDialog addText(String text) {
        if(addText == null){
            addText = new ArrayList<>();
        }
        addText.add(text);
        return this;
    }

    /**
     * Spannables are appended ahead of any addText strings; null entries are skipped at bind time.
     */
    public DynamicTipDialog addSpannableString(SpannableString spannableString) {
        if(sslist == null){
            sslist = new ArrayList<>();
        }
        sslist.add(spannableString);
        return this;
    }

    public DynamicTipDialog setTextSize(@DimenRes int resId) {
        textSize = resId;
        return this;
    }

    public DynamicTipDialog setTextGravity(int gravity) {
        textGravity = gravity;
        return this;
    }

    public DynamicTipDialog setTextColor(@ColorRes int resId) {
        textColor = resId;
        return this;
    }

    /**
     * 设置外间距
     */
    public DynamicTipDialog setTextMargin(int margin) {
        this.textMargin = margin;
        return this;
    }

    /**
     * 设置外间距，未设置的边为0
     */
    public DynamicTipDialog setTextMargin(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.textMarginLeft = marginLeft;
        this.textMarginTop = marginTop;
        this.textMarginRight = marginRight;
        this.textMarginBottom = marginBottom;
        return this;
    }

    private void setTextView() {
        mTvDynamicTipContent.setVisibility(showText ? View.VISIBLE : View.GONE);
        if (showText) {
            // Same margin precedence as the title: the uniform margin goes first, then the
            // per-side margins, with unset sides set to 0.
            if (textMargin != defMargin) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTvDynamicTipContent.getLayoutParams();
                layoutParams.setMargins(textMargin, textMargin, textMargin, textMargin);
                mTvDynamicTipContent.setLayoutParams(layoutParams);
            }
            if (textMarginLeft != defMargin || textMarginTop != defMargin || textMarginRight != defMargin || textMarginBottom != defMargin) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTvDynamicTipContent.getLayoutParams();
                layoutParams.setMargins(textMarginLeft == defMargin ? 0 : textMarginLeft,
                        textMarginTop == defMargin ? 0 : textMarginTop,
                        textMarginRight == defMargin ? 0 : textMarginRight,
                        textMarginBottom == defMargin ? 0 : textMarginBottom);
                mTvDynamicTipContent.setLayoutParams(layoutParams);
            }
            // setText replaces the content, so the appends below must follow it; the extras end up
            // after the main text in the same TextView.
            mTvDynamicTipContent.setText(text);
            mTvDynamicTipContent.setGravity(textGravity);
            mTvDynamicTipContent.setTextColor(getResources().getColor(textColor));
            mTvDynamicTipContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(textSize));

            // The link movement method is set only when extra content exists, so clickable spans
            // inside added spannables respond to taps; plain text alone keeps the default movement
            // method.
            if(sslist.size() > 0 || addText.size() > 0){
                for (int i = 0; i < sslist.size(); i++) {
                    SpannableString string = sslist.get(i);
                    if(string != null){
                        mTvDynamicTipContent.append(string);
                    }
                }
                for (int i = 0; i < addText.size(); i++) {
                    String string = addText.get(i);
                    if(!TextUtils.isEmpty(string)){
                        mTvDynamicTipContent.append(string);
                    }
                }
                mTvDynamicTipContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            // Hiding the body also hides the divider, so the divider shows only when both the
            // title and the body are shown.
            mVDynamicTipLine.setVisibility(View.GONE);
        }
    }
    //endregion

    //region 左侧按钮部分
    public DynamicTipDialog setShowLeftBtn(boolean showLeftBtn) {
        this.showLeftBtn = showLeftBtn;
        return this;
    }

    public DynamicTipDialog setLeftBtn(String leftBtn) {
        this.leftBtn = leftBtn;
        return this;
    }

    public DynamicTipDialog setLeftBtnSize(@DimenRes int resId) {
        leftBtnSize = resId;
        return this;
    }

    public DynamicTipDialog setLeftBtnGravity(int gravity) {
        leftBtnGravity = gravity;
        return this;
    }

    public DynamicTipDialog setLeftBtnColor(@ColorRes int resId) {
        leftBtnColor = resId;
        return this;
    }

    private void setLeftBtn() {
        // Text, gravity, colour and pixel size are applied only while the left button is shown.
        mTvDynamicTipLeftBtn.setVisibility(showLeftBtn ? View.VISIBLE : View.GONE);
        if (showLeftBtn) {
            mTvDynamicTipLeftBtn.setText(leftBtn);
            mTvDynamicTipLeftBtn.setGravity(leftBtnGravity);
            mTvDynamicTipLeftBtn.setTextColor(getResources().getColor(leftBtnColor));
            mTvDynamicTipLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(leftBtnSize));
        } else {
            // Hiding either button hides the line between them.
            mVDynamicTipBtnLine.setVisibility(View.GONE);
        }
    }
    //endregion

    //region 右侧按钮部分
    public DynamicTipDialog setShowRightBtn(boolean showRightBtn) {
        this.showRightBtn = showRightBtn;
        return this;
    }

    public DynamicTipDialog setRightBtn(String rightBtn) {
        this.rightBtn = rightBtn;
        return this;
    }

    public DynamicTipDialog setRightBtnSize(@DimenRes int resId) {
        rightBtnSize = resId;
        return this;
    }

    public DynamicTipDialog setRightBtnGravity(int gravity) {
        rightBtnGravity = gravity;
        return this;
    }

    public DynamicTipDialog setRightBtnColor(@ColorRes int resId) {
        rightBtnColor = resId;
        return this;
    }

    private void setRightBtn() {
        // Same handling as the left button, using the right button's own fields.
        mTvDynamicTipRightBtn.setVisibility(showRightBtn ? View.VISIBLE : View.GONE);
        if (showRightBtn) {
            mTvDynamicTipRightBtn.setText(rightBtn);
            mTvDynamicTipRightBtn.setGravity(rightBtnGravity);
            mTvDynamicTipRightBtn.setTextColor(getResources().getColor(rightBtnColor));
            mTvDynamicTipRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(rightBtnSize));
        } else {
            mVDynamicTipBtnLine.setVisibility(View.GONE);
        }
    }
    //endregion
}
