/*
 * Shows one reservation's details (title, QR code image, source, name, fee and time range) for the
 * id received as "TAG_RESERV_ID". getBundle stores the id, initView looks up the views and sends
 * the first request, and pull-to-refresh repeats the same request. A successful reply is copied
 * into the views by setdata; a failure or a reply with no data only stops the refresh indicator
 * and leaves the shown values in place.
 */
package com.veltetia.app.ui.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.my.model.ActivityReserveDetailModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MySelectClickView;

public class MyOrderDetailsAct extends BaseActivity implements OnRefreshListener {


    //==============================================================UI
    private SmartRefreshLayout mSmartLayout;
    private TextView mTvOrderDetailsTitle;
    private ImageView mIvOrderDetailsQrcode;
    private TextView mTvOrderDetailsCode;
    private TextView mTvOrderDetailsSource;
    private TextView mTvOrderDetailsName;
    private MySelectClickView mMscvOrderDetailsCondition;
    private TextView mTvOrderDetailsTime;


    //==============================================================参数
    //详情ID
    private int mReservId;


    //==============================================================系统方法
    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_my_order_details;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        // Bundle.getInt returns 0 when the key is absent, so the request would then ask for id 0.
        mReservId = bundle.getInt("TAG_RESERV_ID");

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Dark status-bar text here, while the other screens in this package keep ImmersionBar's
        // default.
        ImmersionBar.with(this).statusBarDarkFont(true).init();

    }

    @Override
    protected void initView() {
        setBarTitleText("卡券详情");
        setBarTitleTextSize(R.dimen.sp_20);
        setBarTitleTextColor(R.color.color_333333);
        mSmartLayout = findViewById(R.id.smartLayout);
        mTvOrderDetailsTitle = findViewById(R.id.tv_order_details_title);
        mIvOrderDetailsQrcode = findViewById(R.id.iv_order_details_qrcode);
        mTvOrderDetailsCode = findViewById(R.id.tv_order_details_code);
        // The code line is hidden from the start; setdata fills it with a label but keeps it
        // hidden.
        mTvOrderDetailsCode.setVisibility(View.GONE);
        mTvOrderDetailsSource = findViewById(R.id.tv_order_details_source);
        mTvOrderDetailsName = findViewById(R.id.tv_order_details_name);
        mMscvOrderDetailsCondition = findViewById(R.id.mscv_order_details_condition);
        mTvOrderDetailsTime = findViewById(R.id.tv_order_details_time);

        mSmartLayout.setOnRefreshListener(this);

        // Runs only after every view is looked up, since the reply writes into them.
        loadActivityReserveDetail();

    }


    //==============================================================Listener

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh fetches the same id again, because mReservId is set only once from the bundle.
        loadActivityReserveDetail();
    }


    //==============================================================业务接口
    private void loadActivityReserveDetail() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("id", mReservId);
        new HttpRequest(this).doGet(UrlConstants.appActivityReserveDetail, "", httpParams
                , ActivityReserveDetailModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        // Stopped before the checks, so a reply with no data still ends the
                        // spinner.
                        mSmartLayout.finishRefresh();
                        if (response instanceof ActivityReserveDetailModel) {
                            ActivityReserveDetailModel detailModel = (ActivityReserveDetailModel) response;
                            ActivityReserveDetailModel.DataBean dataBean = detailModel.getData();
                            if (dataBean == null) return;
                            setdata(dataBean);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        mSmartLayout.finishRefresh();
                    }
                });
    }

    private void setdata(ActivityReserveDetailModel.DataBean dataBean) {
        mTvOrderDetailsTitle.setText(dataBean.getActivityTitle());
        GlideUtil.load(dataBean.getQrcode(), R.mipmap.ic_default_img, mIvOrderDetailsQrcode);
        mTvOrderDetailsCode.setText("核销码：");
        mTvOrderDetailsCode.setVisibility(View.GONE);
        // The same namez value fills both the source line, with a suffix, and the name line.
        mTvOrderDetailsSource.setText(dataBean.getNamez() + "的活动");
        mTvOrderDetailsName.setText(dataBean.getNamez());
        // The fee label is a text prefix followed by the amount formatted by
        // DataTypeUtil.getMoneyString.
        mMscvOrderDetailsCondition.setTitleText("需付费" + DataTypeUtil.getMoneyString(dataBean.getReserveMeteor()));
        // Start and end times are shown as received, joined by "~".
        mTvOrderDetailsTime.setText(dataBean.getStartTime() + "~" + dataBean.getEndTime());
    }
}
