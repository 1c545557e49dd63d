/*
 * Builds a toolbar from an inflated layout, with a toolbar, left and right icons, left and right
 * text, a centered title and a bottom line, and styles it from XML attributes and from public
 * setters. The three-argument constructor inflates the children first. It then reads every
 * attribute into fields through initRes and pushes those fields onto the children in setRefreshUI,
 * so the order inflate, read, apply is required. A value of -1 marks an attribute as unset, and
 * its child keeps the layout's own setting. Each public setter changes one child and returns that
 * child, or this for the grouped listener methods, so calls can be chained.
 */
package com.veltetia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.resources.MaterialResources;
import com.veltetia.app.R;

/**
 * A vertical LinearLayout whose only content is the inflated toolbar layout.
 */
public class MyToolBarView extends LinearLayout {

    private Context mContext;
    /**
     * A sentinel for an attribute that was not given. setRefreshUI compares each int or float
     * field against it, so an attribute whose real value is exactly -1 is treated as unset and not
     * applied.
     */
    private int defValue = -1;//自定义参数默认值
    private LinearLayout mLlSimpleToolbar;
    private Toolbar mBarToolbar;
    private ImageView mBarIvLeft;
    private ImageView mBarIvRight;
    private TextView mBarTvLeft;
    private TextView mBarTvRight;
    private TextView mBarTitle;
    private View mBarLine;

    /**
     * Read from mbv_BgRes; stays null when the attribute is absent, and then the layout's toolbar
     * background is kept.
     */
    private Drawable bgRes;

    //标题自定义属性
    private int titleStyle;
    private int titleColor;
    private float titleSize;
    private int titleMaxLength;
    private int titleMaxLines;
    /**
     * The initial values of the show flags are overwritten by the getBoolean defaults in initRes.
     * They only take effect if initRes stops early on an exception.
     */
    private boolean titleShow = true;
    private String title;

    //左标题自定义属性
    private int leftTextStyle;
    private int leftTextColor;
    private float leftTextSize;
    private int leftTextMaxLength;
    private int leftTextMaxLines;
    private boolean leftTextShow = true;
    private String leftText;

    //右标题自定义属性
    private int rightTextStyle;
    private int rightTextColor;
    private float rightTextSize;
    private int rightTextMaxLength;
    private int rightTextMaxLines;
    private boolean rightTextShow = true;
    private String rightText;

    //左图自定义属性
    private int leftImgWidth;
    private int leftImgHeight;
    private Boolean leftImgShow = false;
    private Drawable leftImgSrc;


    //右图自定义属性
    private int rightImgWidth;
    private int rightImgHeight;
    private Boolean rightImgShow = false;
    private Drawable rightImgSrc;

    //底部线自定义属性
    private int lineWidth;
    private int lineHeight;
    private int lineMargin;
    private int lineMarginLeft;
    private int lineMarginTop;
    private int lineMarginRight;
    private int lineMarginBottom;
    private Boolean lineShow = false;
    private int lineRes;
    private int lineColor;


    /**
     * Chains to the two-argument constructor with no attributes, so every value comes from the
     * theme or the getter defaults in initRes.
     */
    public MyToolBarView(Context context) {
        this(context, null);
    }

    public MyToolBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so inflation and styling happen exactly once per instance.
     */
    public MyToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Must run before setRefreshUI, which dereferences every child field without a null check.
        initView();
        // With a null AttributeSet, only values from defStyleAttr in the theme, or the fallbacks
        // passed to each getter, reach the fields.
        initRes(context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyToolBarView, defStyleAttr, 0));
        setRefreshUI();
    }

    private void initView() {
        // View.inflate with a non-null root attaches the layout to this view and returns that
        // root, so this field holds this view itself and not a separate child.
        mLlSimpleToolbar = (LinearLayout) View.inflate(mContext, R.layout.layout_simple_toolbar, this);
        mBarToolbar = findViewById(R.id._barToolbar);
        mBarIvLeft = findViewById(R.id._barIvLeft);
        mBarTvLeft = findViewById(R.id._barTvLeft);
        mBarTitle = findViewById(R.id._barTitle);
        mBarTvRight = findViewById(R.id._barTvRight);
        mBarIvRight = findViewById(R.id._barIvRight);
        mBarLine = findViewById(R.id._barLine);
    }

    /**
     * Copies each styleable attribute into a field, substituting defValue or a fixed fallback for
     * any that are missing. Nothing is applied to the views here.
     */
    private void initRes(TypedArray typedArray) {
        try {
            bgRes = MaterialResources.getDrawable(mContext, typedArray, R.styleable.MyToolBarView_mbv_BgRes);
            //标题资源
            titleColor = typedArray.getColor(R.styleable.MyToolBarView_mbv_titleColor, getResources().getColor(R.color.color_333333));
            // The fallback 20 is in pixels, because setRefreshUI applies the size with
            // COMPLEX_UNIT_PX. An unstyled title is 20 px, not 20 sp, and so always differs from
            // defValue.
            titleSize = typedArray.getDimension(R.styleable.MyToolBarView_mbv_titleSize, 20);
            titleStyle = typedArray.getInt(R.styleable.MyToolBarView_mbv_titleStyle, Typeface.NORMAL);
            // A missing max-lines or max-length stays -1, so setRefreshUI leaves the TextView's
            // own limits from the layout in place.
            titleMaxLines = typedArray.getInt(R.styleable.MyToolBarView_mbv_titleMaxLines, defValue);
            titleMaxLength = typedArray.getInt(R.styleable.MyToolBarView_mbv_titleMaxLength, defValue);
            titleShow = typedArray.getBoolean(R.styleable.MyToolBarView_mbv_titleShow, true);
            title = typedArray.getString(R.styleable.MyToolBarView_mbv_title);
            //左标题资源
            leftTextColor = typedArray.getColor(R.styleable.MyToolBarView_mbv_leftTextColor, Color.GRAY);
            // A missing left text size stays -1, so the size from the layout is kept. This differs
            // from the title, which always gets a size.
            leftTextSize = typedArray.getDimension(R.styleable.MyToolBarView_mbv_leftTextSize, defValue);
            leftTextStyle = typedArray.getInt(R.styleable.MyToolBarView_mbv_leftTextStyle, Typeface.NORMAL);
            leftTextMaxLines = typedArray.getInt(R.styleable.MyToolBarView_mbv_leftTextMaxLines, defValue);
            leftTextMaxLength = typedArray.getInt(R.styleable.MyToolBarView_mbv_leftTextMaxLength, defValue);
            // Left text is hidden unless mbv_leftTextShow is true, while the left icon below is
            // shown by default.
            leftTextShow = typedArray.getBoolean(R.styleable.MyToolBarView_mbv_leftTextShow, false);
            leftText = typedArray.getString(R.styleable.MyToolBarView_mbv_leftText);
            //右标题资源
            rightTextColor = typedArray.getColor(R.styleable.MyToolBarView_mbv_rightTextColor, Color.GRAY);
            rightTextSize = typedArray.getDimension(R.styleable.MyToolBarView_mbv_rightTextSize, defValue);
            rightTextStyle = typedArray.getInt(R.styleable.MyToolBarView_mbv_rightTextStyle, Typeface.NORMAL);
            rightTextMaxLines = typedArray.getInt(R.styleable.MyToolBarView_mbv_rightTextMaxLines, defValue);
            rightTextMaxLength = typedArray.getInt(R.styleable.MyToolBarView_mbv_rightTextMaxLength, defValue);
            rightTextShow = typedArray.getBoolean(R.styleable.MyToolBarView_mbv_rightTextShow, false);
            rightText = typedArray.getString(R.styleable.MyToolBarView_mbv_rightText);
            //左图资源
            leftImgWidth = typedArray.getDimensionPixelSize(R.styleable.MyToolBarView_mbv_leftImgWidth, defValue);
            leftImgHeight = typedArray.getDimensionPixelSize(R.styleable.MyToolBarView_mbv_leftImgHeight, defValue);
            leftImgSrc = MaterialResources.getDrawable(mContext, typedArray, R.styleable.MyToolBarView_mbv_leftImgSrc);
            // The left icon defaults to visible and the right icon to hidden, matching a toolbar
            // with only a back-style button on the left.
            leftImgShow = typedArray.getBoolean(R.styleable.MyToolBarView_mbv_leftImgShow, true);
            //右图资源
            rightImgWidth = typedArray.getDimensionPixelSize(R.styleable.MyToolBarView_mbv_rightImgWidth, defValue);
            rightImgHeight = typedArray.getDimensionPixelSize(R.styleable.MyToolBarView_mbv_rightImgHeight, defValue);
            rightImgSrc = MaterialResources.getDrawable(mContext, typedArray, R.styleable.MyToolBarView_mbv_rightImgSrc);
            rightImgShow = typedArray.getBoolean(R.styleable.MyToolBarView_mbv_rightImgShow, false);
            //底部线资源
            lineWidth = typedArray.getDimensionPixelSize(R.styleable.MyToolBarView_mbv_lineWidth, defValue);
            lineHeight = typedArray.getDimensionPixelSize(R.styleable.MyToolBarView_mbv_lineHeight, defValue);
            lineMargin = typedArray.getDimensionPixelSize(R.styleable.MyToolBarView_mbv_lineMargin, defValue);
            lineMarginLeft = typedArray.getDimensionPixelSize(R.styleable.MyToolBarView_mbv_lineMarginLeft, defValue);
            lineMarginTop = typedArray.getDimensionPixelSize(R.styleable.MyToolBarView_mbv_lineMarginTop, defValue);
            lineMarginRight = typedArray.getDimensionPixelSize(R.styleable.MyToolBarView_mbv_lineMarginRight, defValue);
            lineMarginBottom = typedArray.getDimensionPixelSize(R.styleable.MyToolBarView_mbv_lineMarginBottom, defValue);
            // getResourceId returns the -1 fallback when the attribute is absent, which
            // setRefreshUI reads as "no line drawable".
            lineRes = typedArray.getResourceId(R.styleable.MyToolBarView_mbv_lineRes, defValue);
            lineColor = typedArray.getColor(R.styleable.MyToolBarView_mbv_lineColor, defValue);
            // The line is hidden unless mbv_lineShow is true, even if its size or color attributes
            // are given.
            lineShow = typedArray.getBoolean(R.styleable.MyToolBarView_mbv_lineShow, false);
        } catch (Exception e) {
            // Reading stops at the first failing attribute. Every field after it keeps its Java
            // initial value, for example 0 for the line sizes, and since 0 is not defValue,
            // setRefreshUI would then apply a 0 px width or height.
            e.printStackTrace();
        }
        // Placed after the catch so the TypedArray is recycled even when a read fails. It must not
        // be touched after this line.
        typedArray.recycle();
    }

    /**
     * Pushes the fields read by initRes onto the inflated children. Within each group, size comes
     * first, then content, then visibility. Only fields that differ from defValue, or are non-null
     * for drawables, override the layout. Text, color, typeface and visibility are always written.
     */
    private void setRefreshUI() {
        if (bgRes != null) mBarToolbar.setBackground(bgRes);
        //底部线资源
        if (lineWidth != defValue) {
            ViewGroup.LayoutParams layoutParams = mBarLine.getLayoutParams();
            layoutParams.width = lineWidth;
            mBarLine.setLayoutParams(layoutParams);
        }
        if (lineHeight != defValue) {
            ViewGroup.LayoutParams layoutParams = mBarLine.getLayoutParams();
            layoutParams.height = lineHeight;
            mBarLine.setLayoutParams(layoutParams);
        }
        // The resource background is set before the color. When both mbv_lineRes and mbv_lineColor
        // are given, the color replaces the drawable.
        if (lineRes != defValue) {
            mBarLine.setBackgroundResource(lineRes);
        }
        if (lineColor != defValue) {
            mBarLine.setBackgroundColor(lineColor);
        }
        // The uniform margin is applied before the per-side margins, so a per-side value wins for
        // its side. This cast and the one below are outside any try block, so the line's parent
        // must supply MarginLayoutParams or construction fails.
        if (lineMargin != defValue) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBarLine.getLayoutParams();
            layoutParams.setMargins(lineMargin, lineMargin, lineMargin, lineMargin);
            mBarLine.setLayoutParams(layoutParams);
        }
        // As soon as any one side is set, all four are written. Sides left unset keep their
        // current margin, which is the lineMargin value when that is set.
        if (lineMarginLeft != defValue || lineMarginTop != defValue || lineMarginRight != defValue || lineMarginBottom != defValue) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBarLine.getLayoutParams();
            // Example: lineMargin 8 and only lineMarginTop 2 given; the earlier block sets 8 on
            // all sides, then this writes left 8, top 2, right 8, bottom 8.
            layoutParams.setMargins(lineMarginLeft != defValue ? lineMarginLeft : layoutParams.leftMargin,
                    lineMarginTop != defValue ? lineMarginTop : layoutParams.topMargin,
                    lineMarginRight != defValue ? lineMarginRight : layoutParams.rightMargin,
                    lineMarginBottom != defValue ? lineMarginBottom : layoutParams.bottomMargin);
            mBarLine.setLayoutParams(layoutParams);
        }
        // Visibility is always written, so a line given a size or color but no mbv_lineShow stays
        // GONE.
        mBarLine.setVisibility(lineShow ? View.VISIBLE : View.GONE);
        //左图资源
        if (leftImgWidth != defValue) {
            ViewGroup.LayoutParams layoutParams = mBarIvLeft.getLayoutParams();
            layoutParams.width = leftImgWidth;
            mBarIvLeft.setLayoutParams(layoutParams);
        }
        if (leftImgHeight != defValue) {
            ViewGroup.LayoutParams layoutParams = mBarIvLeft.getLayoutParams();
            layoutParams.height = leftImgHeight;
            mBarIvLeft.setLayoutParams(layoutParams);
        }
        // With no mbv_leftImgSrc, the icon from the layout file is kept.
        if (leftImgSrc != null) {
            mBarIvLeft.setImageDrawable(leftImgSrc);
        }
        mBarIvLeft.setVisibility(leftImgShow ? View.VISIBLE : View.GONE);
        //左标题资源
        if (leftTextSize != defValue) mBarTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        if (leftTextMaxLines != defValue) mBarTvLeft.setMaxLines(leftTextMaxLines);
        // Replaces every existing filter on the view with a single length filter. Because it is
        // set before setText, TextView truncates the text too; for example, a max length of 4
        // turns "Cancel" into "Canc".
        if (leftTextMaxLength != defValue) mBarTvLeft.setFilters(new InputFilter[]{new InputFilter.LengthFilter(leftTextMaxLength)});
        // Called even when leftText is null, which shows empty text and overrides any text from
        // the layout.
        mBarTvLeft.setText(leftText);
        mBarTvLeft.setTextColor(leftTextColor);
        // The style int is one of the Typeface constants NORMAL, BOLD, ITALIC or BOLD_ITALIC, read
        // from mbv_leftTextStyle with NORMAL as the fallback.
        mBarTvLeft.setTypeface(Typeface.defaultFromStyle(leftTextStyle));
        mBarTvLeft.setVisibility(leftTextShow ? View.VISIBLE : View.GONE);
        //右图资源
        if (rightImgWidth != defValue) {
            ViewGroup.LayoutParams layoutParams = mBarIvRight.getLayoutParams();
            layoutParams.width = rightImgWidth;
            mBarIvRight.setLayoutParams(layoutParams);
        }
        if (rightImgHeight != defValue) {
            ViewGroup.LayoutParams layoutParams = mBarIvRight.getLayoutParams();
            layoutParams.height = rightImgHeight;
            mBarIvRight.setLayoutParams(layoutParams);
        }
        if (rightImgSrc != null) {
            mBarIvRight.setImageDrawable(rightImgSrc);
        }
        mBarIvRight.setVisibility(rightImgShow ? View.VISIBLE : View.GONE);
        //右标题资源
        if (rightTextSize != defValue) mBarTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        if (rightTextMaxLines != defValue) mBarTvRight.setMaxLines(rightTextMaxLines);
        // Same order as the left text: the filter goes on before the text so that the text is cut
        // to rightTextMaxLength.
        if (rightTextMaxLength != defValue) mBarTvRight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(rightTextMaxLength)});
        mBarTvRight.setText(rightText);
        mBarTvRight.setTextColor(rightTextColor);
        mBarTvRight.setTypeface(Typeface.defaultFromStyle(rightTextStyle));
        mBarTvRight.setVisibility(rightTextShow ? View.VISIBLE : View.GONE);
        //标题资源
        if (titleSize != defValue) mBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        if (titleMaxLines != defValue) mBarTitle.setMaxLines(titleMaxLines);
        if (titleMaxLength != defValue) mBarTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(titleMaxLength)});
        // The title's filter was set on the line above, so a title longer than titleMaxLength is
        // shown cut to that length.
        mBarTitle.setText(title);
        mBarTitle.setTextColor(titleColor);
        mBarTitle.setTypeface(Typeface.defaultFromStyle(titleStyle));
        mBarTitle.setVisibility(titleShow ? View.VISIBLE : View.GONE);
    }


    //标题文字
    public TextView setBarTitleShow(boolean visibility) {
        if (mBarTitle != null) {
            try {
                mBarTitle.setVisibility(visibility ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarTitle;
    }

    /**
     * Null or empty input is replaced with "" before setText, so the title is blanked and not left
     * unchanged.
     */
    public TextView setBarTitleText(String name) {
        if (mBarTitle != null) {
            try {
                if (TextUtils.isEmpty(name)) name = "";
                mBarTitle.setText(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarTitle;
    }

    /**
     * The argument is a dimension resource id, not a size. It is resolved to whole pixels and
     * applied in px; for example, 18dp at density 2 gives 36 px.
     */
    public TextView setBarTitleTextSize(int textSize) {
        if (mBarTitle != null) {
            try {
                mBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(textSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarTitle;
    }

    /**
     * Takes a color resource id, not an ARGB value. Passing a raw color makes the lookup fail, and
     * the failure is only printed.
     */
    public TextView setBarTitleTextColor(int colorRes) {
        if (mBarTitle != null) {
            try {
                mBarTitle.setTextColor(getResources().getColor(colorRes));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarTitle;
    }

    /**
     * Picks the default typeface in BOLD or NORMAL, dropping any italic style set from
     * mbv_titleStyle.
     */
    public TextView setBarTitleTextBold(boolean isBold) {
        if (mBarTitle != null) {
            try {
                mBarTitle.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarTitle;
    }

    //左图按钮
    public ImageView setBarIvLeftShow(boolean visibility) {
        if (mBarIvLeft != null) {
            try {
                mBarIvLeft.setVisibility(visibility ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarIvLeft;
    }

    /**
     * The argument is a drawable resource id, replacing whatever drawable initRes or the layout
     * supplied.
     */
    public ImageView setBarIvLeftSrc(int src) {
        if (mBarIvLeft != null) {
            try {
                mBarIvLeft.setImageResource(src);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarIvLeft;
    }

    /**
     * The width is given as a dimension resource id and converted to pixels, unlike the raw pixel
     * margins taken by setBarLineMargins.
     */
    public ImageView setBarIvLeftWidth(int width) {
        if (mBarIvLeft != null) {
            try {
                ViewGroup.LayoutParams layoutParams = mBarIvLeft.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelSize(width);
                mBarIvLeft.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarIvLeft;
    }

    /**
     * Same conversion as the width setter, writing the height instead.
     */
    public ImageView setBarIvLeftHeight(int height) {
        if (mBarIvLeft != null) {
            try {
                ViewGroup.LayoutParams layoutParams = mBarIvLeft.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelSize(height);
                mBarIvLeft.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarIvLeft;
    }


    /**
     * Right-icon counterpart of the left-icon setters; its initial visibility comes from
     * mbv_rightImgShow, which defaults to hidden.
     */
    public ImageView setBarIvRightShow(boolean visibility) {
        if (mBarIvRight != null) {
            try {
                mBarIvRight.setVisibility(visibility ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarIvRight;
    }

    public ImageView setBarIvRightSrc(int src) {
        if (mBarIvRight != null) {
            try {
                mBarIvRight.setImageResource(src);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarIvRight;
    }

    /**
     * The width is a dimension resource id resolved to pixels, as for the left icon.
     */
    public ImageView setBarIvRightWidth(int width) {
        if (mBarIvRight != null) {
            try {
                ViewGroup.LayoutParams layoutParams = mBarIvRight.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelSize(width);
                mBarIvRight.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarIvRight;
    }

    public ImageView setBarIvRightHeight(int height) {
        if (mBarIvRight != null) {
            try {
                ViewGroup.LayoutParams layoutParams = mBarIvRight.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelSize(height);
                mBarIvRight.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarIvRight;
    }

    //左标题按钮
    public TextView setBarTvLeftText(String name) {
        if (mBarTvLeft != null) {
            try {
                if (TextUtils.isEmpty(name)) name = "";
                mBarTvLeft.setText(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarTvLeft;
    }

    /**
     * Converts a dimension resource id to pixels before applying, the same as the title size
     * setter.
     */
    public TextView setBarTvLeftTextSize(int textSize) {
        if (mBarTvLeft != null) {
            try {
                mBarTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(textSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarTvLeft;
    }

    /**
     * Expects a color resource id; the resolved color replaces the one from mbv_leftTextColor.
     */
    public TextView setBarTvLeftTextColor(int colorRes) {
        if (mBarTvLeft != null) {
            try {
                mBarTvLeft.setTextColor(getResources().getColor(colorRes));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarTvLeft;
    }

    //右标题按钮
    public TextView setBarTvRightShow(boolean visibility) {
        if (mBarTvRight != null) {
            try {
                mBarTvRight.setVisibility(visibility ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarTvRight;
    }

    /**
     * Empty or null input blanks the right text; the right max-length filter still applies.
     */
    public TextView setBarTvRightText(String name) {
        if (mBarTvRight != null) {
            try {
                if (TextUtils.isEmpty(name)) name = "";
                mBarTvRight.setText(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarTvRight;
    }

    /**
     * Dimension resource id in, pixel size applied, as for the left text.
     */
    public TextView setBarTvRightTextSize(int textSize) {
        if (mBarTvRight != null) {
            try {
                mBarTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(textSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarTvRight;
    }

    /**
     * Color resource id, resolved through getResources before it is applied.
     */
    public TextView setBarTvRightTextColor(int colorRes) {
        if (mBarTvRight != null) {
            try {
                mBarTvRight.setTextColor(getResources().getColor(colorRes));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarTvRight;
    }

    //背景
    public Toolbar setBarBackgroundResource(int res) {
        if (mBarToolbar != null) {
            try {
                mBarToolbar.setBackgroundResource(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarToolbar;
    }

    //底部分割线
    public View setBarLineShow(boolean visibility) {
        if (mBarLine != null) {
            try {
                mBarLine.setVisibility(visibility ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarLine;
    }

    /**
     * Despite the name, the id goes to setBackgroundResource, so either a color or a drawable
     * resource works and replaces the line's whole background.
     */
    public View setBarLineColor(int colorRes) {
        if (mBarLine != null) {
            try {
                mBarLine.setBackgroundResource(colorRes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarLine;
    }

    /**
     * Margins here are raw pixel values. The cast expects LinearLayout.LayoutParams; if the line's
     * parent supplies another type, the ClassCastException is caught and printed and the margins
     * stay unchanged.
     */
    public View setBarLineMargins(int margin) {
        if (mBarLine != null) {
            try {
                LinearLayout.LayoutParams layoutParams = (LayoutParams) mBarLine.getLayoutParams();
                layoutParams.setMargins(margin, margin, margin, margin);
                mBarLine.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarLine;
    }

    /**
     * Same cast and failure handling as the single-value overload; each side is taken in pixels,
     * and all four are written.
     */
    public View setBarLineMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        if (mBarLine != null) {
            try {
                LinearLayout.LayoutParams layoutParams = (LayoutParams) mBarLine.getLayoutParams();
                layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                mBarLine.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBarLine;
    }


    /**
     * Installs one listener on both icons and both text views; the title gets none. The clicked
     * view is passed to the listener, so one listener can branch on it. A null listener is
     * ignored, so these methods cannot remove a listener.
     */
    public MyToolBarView setOnBtnClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            mBarIvLeft.setOnClickListener(onClickListener);
            mBarTvLeft.setOnClickListener(onClickListener);
            mBarIvRight.setOnClickListener(onClickListener);
            mBarTvRight.setOnClickListener(onClickListener);
        }
        return this;
    }

    /**
     * Covers both left-side views; a later call to this or setOnBtnClickListener replaces the
     * listener on them.
     */
    public MyToolBarView setOnLeftClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            mBarIvLeft.setOnClickListener(onClickListener);
            mBarTvLeft.setOnClickListener(onClickListener);
        }
        return this;
    }

    /**
     * Right-side counterpart; the left views keep whatever listener they had.
     */
    public MyToolBarView setOnRightClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            mBarIvRight.setOnClickListener(onClickListener);
            mBarTvRight.setOnClickListener(onClickListener);
        }
        return this;
    }

    /**
     * Unlike the grouped methods, these single-view variants return the child view and not this,
     * so chaining continues on that view.
     */
    public ImageView setOnIvLeftClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) mBarIvLeft.setOnClickListener(onClickListener);
        return mBarIvLeft;
    }

    public ImageView setOnIvRightClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) mBarIvRight.setOnClickListener(onClickListener);
        return mBarIvRight;
    }

    public TextView setOnTvLeftClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) mBarTvLeft.setOnClickListener(onClickListener);
        return mBarTvLeft;
    }

    public TextView setOnTvRightClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) mBarTvRight.setOnClickListener(onClickListener);
        return mBarTvRight;
    }

}
