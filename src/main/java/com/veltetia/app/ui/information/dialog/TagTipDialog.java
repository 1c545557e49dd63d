/*
 * Shows a confirmation dialog with a message, two answer buttons and a close icon, whose texts are
 * supplied through chained setters before bindView runs. The no and ok buttons both hand the
 * tapped view to the OnViewClickListener and then dismiss, so the caller tells them apart by view
 * id. The close icon only dismisses.
 */
package com.veltetia.app.ui.information.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.noober.background.view.BLTextView;
import com.veltetia.app.Interface.OnViewClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;

public class TagTipDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTvTagTipTitle;
    private TextView mTvTagTipMsg;
    private BLTextView mTvTagTipNo;
    private BLTextView mTvTagTipOk;
    private ImageView mTvTagTipClose;

    private OnViewClickListener mListener;

    /**
     * The message, no and ok texts are applied only in bindView, so setting them after the view is
     * bound does not change what is shown.
     */
    private String mContent;

    private String mNoText;

    private String mOkText;

    public TagTipDialog setOnViewClickListener(OnViewClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public TagTipDialog setContent(String content) {
        this.mContent = content;
        return this;
    }

    public TagTipDialog setNoText(String noText) {
        this.mNoText = noText;
        return this;
    }

    public TagTipDialog setOkText(String okText) {
        this.mOkText = okText;
        return this;
    }

    public TagTipDialog() {
        // Uses dialog type 1 and three-quarter width, and turns off cancelling by touches outside
        // the dialog.
        setDialogType(1);
        setWidthScale(0.75f);
        setCancelOutside(false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_tag_tip;
    }

    @Override
    public void bindView(View v) {
        mTvTagTipTitle = v.findViewById(R.id.tv_tag_tip_title);
        mTvTagTipMsg = v.findViewById(R.id.tv_tag_tip_msg);
        mTvTagTipNo = v.findViewById(R.id.tv_tag_tip_no);
        mTvTagTipNo.setOnClickListener(this);
        mTvTagTipOk = v.findViewById(R.id.tv_tag_tip_ok);
        mTvTagTipOk.setOnClickListener(this);
        mTvTagTipClose = v.findViewById(R.id.tv_tag_tip_close);
        mTvTagTipClose.setOnClickListener(this);

        // Null or empty values keep the text from the layout, so each setter is optional.
        if (!TextUtils.isEmpty(mContent)) {
            mTvTagTipMsg.setText(mContent);
        }

        if (!TextUtils.isEmpty(mNoText)) {
            mTvTagTipNo.setText(mNoText);
        }

        if (!TextUtils.isEmpty(mOkText)) {
            mTvTagTipOk.setText(mOkText);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_tag_tip_no:
            // Both answer buttons share one path: the listener sees the view, and the dialog
            // dismisses even when no listener is set.
            case R.id.tv_tag_tip_ok:
                if (mListener != null) {
                    mListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.tv_tag_tip_close:
                // Closing by the icon never notifies the listener.
                dismiss();
                break;
        }
    }
}
