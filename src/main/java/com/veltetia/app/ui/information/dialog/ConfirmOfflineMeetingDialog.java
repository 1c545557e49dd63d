/*
 * Asks the user a yes-or-no question about an offline meeting for one order and sends the answer
 * to the server. setOrderId and setType must be called before the view is bound, because bindView
 * picks the title from mType and onClick picks the request from it. With type 1, both choices post
 * to the order-check endpoint, with state 1 or -1. With any other type, "yes" posts to the to-date
 * endpoint and "no" just closes. A successful reply (code 0) is handed to the result listener and
 * the dialog closes.
 */
package com.veltetia.app.ui.information.dialog;

import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MySelectClickView;

/**
 * 是否已完成线下约见弹框
 */
public class ConfirmOfflineMeetingDialog extends BaseDialog implements View.OnClickListener {

    private int mOrderId;
    /**
     * Defaults to 0, so a dialog with no setType call shows the meeting-completed question.
     */
    private int mType = 0;
    private TextView mTvConfirmOfflineMeetingTitle;
    private MySelectClickView mMscvConfirmOfflineMeetingOn;
    private MySelectClickView mMscvConfirmOfflineMeetingOff;
    private OnResultClickListener mListener;

    public ConfirmOfflineMeetingDialog() {
        // Runs at construction, so the setting is in place before the dialog is bound or shown.
        setCancelOutside(false);
    }

    public ConfirmOfflineMeetingDialog setOrderId(int orderId) {
        this.mOrderId = orderId;
        return this;
    }

    /**
     * @param type 1：提示是否约见，其他：提示是否完成约见
     */
    public ConfirmOfflineMeetingDialog setType(int type) {
        this.mType = type;
        return this;
    }

    public ConfirmOfflineMeetingDialog setOnResultClickListener(OnResultClickListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void bindView(View view) {
        mTvConfirmOfflineMeetingTitle = view.findViewById(R.id.tv_confirm_offline_meeting_title);
        mMscvConfirmOfflineMeetingOn = view.findViewById(R.id.mscv_confirm_offline_meeting_on);
        mMscvConfirmOfflineMeetingOn.setOnClickListener(this);
        mMscvConfirmOfflineMeetingOff = view.findViewById(R.id.mscv_confirm_offline_meeting_off);
        mMscvConfirmOfflineMeetingOff.setOnClickListener(this);
        if (mType == 1) {//是否约见
            mTvConfirmOfflineMeetingTitle.setText("对方已付款，请确认是否约见");
        } else if (mType != 1) {
            mTvConfirmOfflineMeetingTitle.setText("是否已完成线下约见");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_confirm_offline_meeting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mscv_confirm_offline_meeting_on://确认
                // The tapped option shows its checked icon at once, before the request returns;
                // the other option keeps its icon.
                mMscvConfirmOfflineMeetingOn.setLeftImgSrc(R.mipmap.ic_checkbox_dot_red_on);
                if (mType == 1) {
                    loadTaskOrderCheck(1);
                } else {
                    loadTaskOrderToDate();
                }
                break;
            case R.id.mscv_confirm_offline_meeting_off://取消
                mMscvConfirmOfflineMeetingOff.setLeftImgSrc(R.mipmap.ic_checkbox_dot_red_on);
                if (mType == 1) {
                    loadTaskOrderCheck(-1);
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 约见接单
     */
    private void loadTaskOrderToDate() {
        // Posts only the order id; on success the whole BaseModel is passed on.
        HttpParams params = new HttpParams();
        params.put("orderId", mOrderId);//接单id
        new HttpRequest(getContext()).doPost(UrlConstants.appTaskOrderToDate, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                // A reply that is not a BaseModel, or that has a nonzero code, leaves the dialog
                // open with no feedback. The dialog closes only when a listener is set.
                if (o instanceof BaseModel && ((BaseModel) o).getCode() == 0) {
                    if (mListener != null) {
                        mListener.onResult(o);
                        dismiss();
                    }

                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 商家确认
     *
     * @param state -1 拒绝 1 确认
     */
    private void loadTaskOrderCheck(int state) {
        HttpParams params = new HttpParams();
        params.put("orderId", mOrderId);
        // The state is 1 for the confirm option and -1 for the refuse option, as passed from
        // onClick.
        params.put("state", state);
        new HttpRequest(getContext()).doPost(UrlConstants.appTaskOrderCheck, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Same handling as the to-date request: the listener receives the BaseModel, not
                // the state that was chosen.
                if (o instanceof BaseModel && ((BaseModel) o).getCode() == 0) {
                    if (mListener != null) {
                        mListener.onResult(o);
                        dismiss();
                    }

                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
