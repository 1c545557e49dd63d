/*
 * Collects a fixed-length code and reports progress to an OnInputListener. Text typed into etCode
 * goes through its TextWatcher into the adapter slot at mInPutSize, and the delete key empties the
 * last filled slot. Both paths then call callBack, which reports onSuccess with the joined code
 * once every slot is filled and onInput otherwise. PhoneCodeAdapter draws each slot and colours
 * its underline by mPosition, which edits and focus changes keep updating.
 */
package com.veltetia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.resources.MaterialResources;
import com.veltetia.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Code input shown as codeLength boxes in a RecyclerView; an EditText takes each typed character
 * and is then cleared, so one character is handled at a time.
 */
public class MyPhoneCodeView extends RelativeLayout {
    private Context context;
    //容器View
    private RelativeLayout vCode;
    //验证码输入框
    private EditText etCode;
    private RecyclerView rvCode;
    private PhoneCodeAdapter codeAdapter;
    /**
     * Number of filled boxes, from 0 to codeLength; the next character goes into box mInPutSize.
     */
    private int mInPutSize = 0;
    /**
     * 打开键盘软键盘
     */
    private InputMethodManager imm;

    //资源设置
    //背景
    private Drawable bgRes;
    //code个数
    private int codeLength;
    //默认颜色
    private int colorDefault;
    //获取焦点颜色
    private int colorFocus;
    //线条高度
    private int lineHeight;

    //字体属性
    private int codeColor;
    private float codeSize;

    /**
     * Attributes are read before initView, because codeLength sets the number of slots created
     * there.
     */
    public MyPhoneCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initRes(context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyPhoneCodeView, defStyleAttr, 0));
        initView();
    }

    public MyPhoneCodeView(@NonNull Context context) {
        this(context, null);
    }

    public MyPhoneCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initRes(TypedArray typedArray) {
        try {
            bgRes = MaterialResources.getDrawable(context, typedArray, R.styleable.MyPhoneCodeView_pcv_bgRes);

            // Defaults are 4 slots and a text size of 15 px. A lineHeight of 0 keeps the underline
            // height from the item layout.
            codeLength = typedArray.getInt(R.styleable.MyPhoneCodeView_pcv_codeLength, 4);
            colorDefault = typedArray.getColor(R.styleable.MyPhoneCodeView_pcv_colorDefault, getResources().getColor(R.color.color_FFFFFF));
            colorFocus = typedArray.getColor(R.styleable.MyPhoneCodeView_pcv_colorFocus, getResources().getColor(R.color.color_08A2DF));
            lineHeight = typedArray.getDimensionPixelSize(R.styleable.MyPhoneCodeView_pcv_lineHeight, 0);
            codeColor = typedArray.getColor(R.styleable.MyPhoneCodeView_pcv_codeColor, getResources().getColor(R.color.color_333333));
            codeSize = typedArray.getDimension(R.styleable.MyPhoneCodeView_pcv_textSize, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recycled after the try block, so it is released even when reading fails.
        typedArray.recycle();
    }

    private void initView() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflating with this view as root attaches the layout to it and returns this view, so the
        // lookups below search its new children.
        vCode = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_phone_code, this);
        rvCode = vCode.findViewById(R.id.rv_code);
        etCode = vCode.findViewById(R.id.et_code);
        //设置RecyclerView
        rvCode.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // One empty string per slot, so the list always holds codeLength entries and getPhoneCode
        // joins only what was typed.
        List<String> datas = new ArrayList<>();
        for (int i = 0; i < codeLength; i++) {
            datas.add("");
        }
        codeAdapter = new PhoneCodeAdapter(datas);
        rvCode.setAdapter(codeAdapter);


        initEvent();
    }


    private void initEvent() {
        //输入框监听文本输入
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    //控制单个输入框
                    etCode.setText("");
                    // Once all slots are filled, further input is dropped, but callBack still runs
                    // and reports onSuccess again.
                    if (mInPutSize < codeLength && codeAdapter != null) {
                        codeAdapter.setData(mInPutSize, editable.toString());
                        // mPosition points at the slot just filled, and convert then highlights
                        // the slot after it.
                        codeAdapter.setmPosition(mInPutSize);
                        mInPutSize++;
                    }
                    callBack();
                }
            }
        });
        //单独处理删除键
        etCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of delete is handled. It is consumed here, so the empty
                // EditText never acts on it.
                if (keyCode == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (codeAdapter != null && codeAdapter.getData().size() > 0) {
                        if (mInPutSize > 0) {
                            // Empties the last filled slot and sets mPosition one before it, so
                            // that slot gets the highlight. With 2 filled, slot 1 is emptied,
                            // mPosition becomes 0 and slot 1 is highlighted. With none filled,
                            // nothing changes but onInput is still reported.
                            mInPutSize--;
                            codeAdapter.setData(mInPutSize, "");
                            codeAdapter.setmPosition(mInPutSize - 1);
                        }
                        callBack();
                        return true;
                    }
                }
                return false;
            }
        });
        etCode.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (codeAdapter != null) {
                    if (hasFocus) {
                        // Gaining focus highlights the next empty slot; with nothing typed,
                        // mPosition is -1, which gives slot 0. Losing focus sets -2, so no slot is
                        // highlighted.
                        codeAdapter.setmPosition(mInPutSize - 1);
                    } else {
                        codeAdapter.setmPosition(-2);
                    }
                }
            }
        });
    }

    /**
     * 回调输入的验证码
     */
    private void callBack() {
        // Without a listener, input is still stored in the slots but not reported.
        if (onInputListener == null) {
            return;
        }
        //列表始终有codeLength项，按已输入位数判断是否完成
        if (mInPutSize == codeLength) {
            onInputListener.onSuccess(getPhoneCode());
        } else {
            onInputListener.onInput();
        }
    }

    class PhoneCodeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * -2 means no slot is focused: convert compares positions with mPosition + 1 = -1, so
         * every underline takes colorDefault.
         */
        private int mPosition = -2;

        public void setmPosition(int mPosition) {
            this.mPosition = mPosition;
            // Rebinds every slot, because changing mPosition can move the highlight between any
            // two slots.
            notifyDataSetChanged();
        }

        public PhoneCodeAdapter(List<String> data) {
            super(R.layout.item_phone_code, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            // post defers the resize until rvCode's width is read later. The width is split as
            // width / codeLength + 1, so 1000 px over 4 slots gives 251 px each.
            rvCode.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    //解决无法均匀填充问题
                    layoutParams.width = rvCode.getWidth() / codeLength + 1;
                    holder.itemView.setLayoutParams(layoutParams);
                }
            });

            View vLine = holder.getView(R.id.v_phone_code_item_line);
            // Highlights slot mPosition + 1, or mPosition itself when that would pass the last
            // slot. With codeLength 4, mPosition 3 keeps slot 3 highlighted.
            vLine.setBackgroundColor(holder.getLayoutPosition() == (codeLength > (mPosition + 1) ? (mPosition + 1) : mPosition) ? colorFocus : colorDefault);
            if (lineHeight != 0) {
                ViewGroup.LayoutParams params = vLine.getLayoutParams();
                if (lineHeight != params.height) {
                    params.height = lineHeight;
                    vLine.setLayoutParams(params);
                }
            }

            TextView textView = holder.getView(R.id.tv_phone_code_item);
            textView.setText(item);
            //修改字体颜色
            textView.setTextColor(codeColor);
            // codeSize comes from getDimension and is already in pixels, so it is applied as px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, codeSize);
        }
    }


    /**
     * 输入法打开
     */
    public void showSoftInput() {
        if (imm != null && etCode != null) {
            // Asks for the keyboard 200 ms after the call, with no flags.
            etCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(etCode, 0);
                }
            }, 200);

        }
    }

    /**
     * 获取输入的验证码
     *
     * @return
     */
    public String getPhoneCode() {
        StringBuilder sendPhoneCodeValue = new StringBuilder();
        for (String s : codeAdapter.getData()) {
            sendPhoneCodeValue.append(s);
        }
        // Empty slots add nothing, so a partial code comes out shorter than codeLength, and trim
        // also strips spaces at either end.
        return sendPhoneCodeValue.toString().trim();
    }

    private OnInputListener onInputListener;

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * 验证码输入监听器
     */
    public interface OnInputListener {
        /**
         * 输入完成
         *
         * @param code
         */
        void onSuccess(String code);

        /**
         * 输入未完成
         */
        void onInput();
    }
}
