/*
 * Shows the user's shareable business card. On creation it requests the card data from the server
 * and fills the background, avatar, name and day count; tapping the background lets the user pick
 * an image to replace it. One ImageSelectorUtil, created in initView, is the image picker, and the
 * activity forwards its onActivityResult and onDestroy calls to it. The share button only shows a
 * toast.
 */
package com.veltetia.app.ui.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLTextView;
import com.shehuan.niv.NiceImageView;
import com.veltetia.app.Interface.OnImageSelectorListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.Constants;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.my.model.MemberInfoShareModel;
import com.veltetia.app.utils.ImageSelectorUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MyToolBarView;

import java.util.ArrayList;

//我的名片
public class BusinessCardShareAct extends BaseActivity implements View.OnClickListener, OnImageSelectorListener {

    private MyToolBarView mMtbMTitle;
    private NiceImageView mIvBusinessCardShareImg;
    private NiceImageView mIvBusinessCardShareHead;
    private ImageView mIvBusinessCardShareCode;//二维码
    private TextView mTvBusinessCardShareName;
    private TextView mTvBusinessCardShareDays;
    private BLTextView mTvBusinessCardShare;

    private ImageSelectorUtil imageSelectorUtil;


    @Override
    protected void initView() {
        // Light status bar icons are requested; getTitleBarType returns TITLEBAR_NULL, so the
        // layout carries its own toolbar view.
        setStatusBarDarkFont(false);
        // Upload is turned off for this picker, and the path it returns is loaded straight into
        // the card background.
        imageSelectorUtil = new ImageSelectorUtil(this, this).setUpload(false);

        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mIvBusinessCardShareImg = findViewById(R.id.iv_business_card_share_img);
        mIvBusinessCardShareHead = findViewById(R.id.iv_business_card_share_head);
        mIvBusinessCardShareCode = findViewById(R.id.iv_business_card_share_code);
        mTvBusinessCardShareName = findViewById(R.id.tv_business_card_share_name);
        mTvBusinessCardShareDays = findViewById(R.id.tv_business_card_share_days);
        mTvBusinessCardShare = findViewById(R.id.tv_business_card_share);


        mIvBusinessCardShareImg.setOnClickListener(this);
        mTvBusinessCardShare.setOnClickListener(this);
        // The share button appears only when the global Constants.IS_SHARE flag is set.
        mTvBusinessCardShare.setVisibility(Constants.IS_SHARE ? View.VISIBLE : View.GONE);
        // Name and day count start blank and stay blank until a successful response fills them.
        mTvBusinessCardShareName.setText("");
        mTvBusinessCardShareDays.setText("");

        loadMemberInfoShare();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_business_card_share_img://点击选择名片背景图

                imageSelectorUtil.ImageSelector();
                break;
            case R.id.tv_business_card_share://分享名片
                ToastUtil.show("暂未开放");
                break;
        }
    }

    @Override
    public void onImageSelectorResult(ArrayList<String> selectPathList) {
        // Only the first selected path is used; an empty selection keeps the current background.
        if (selectPathList.size() > 0)
            GlideUtil.load(selectPathList.get(0), R.mipmap.ic_default_img, mIvBusinessCardShareImg);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_business_card_share;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the selector can receive results of the picker screen it started.
        imageSelectorUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageSelectorUtil.onDestroy();
    }


    /**
     * 获取名片
     */
    private void loadMemberInfoShare() {
        HttpParams params = new HttpParams();
        HttpRequest request = new HttpRequest(this);
        // Only a MemberInfoShareModel with code 0 and a non-null data object updates the views;
        // any other response leaves the blank texts set in initView.
        request.doGet(UrlConstants.appMemberInfoShare, null, params, MemberInfoShareModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object t) {
                if (!(t instanceof MemberInfoShareModel)) return;
                MemberInfoShareModel model = (MemberInfoShareModel) t;
                if (model.getCode() != 0) return;
                MemberInfoShareModel.DataBean data = model.getData();
                if (data == null) return;
                GlideUtil.load(data.getCardImg(), R.mipmap.ic_default_img, mIvBusinessCardShareImg);
                GlideUtil.loadCircle(data.getPhoto(), R.mipmap.ic_default_head, mIvBusinessCardShareHead);
                GlideUtil.load("", R.mipmap.ic_default_img, mIvBusinessCardShareCode);
                // Both values are concatenated into fixed phrases; getDays is inserted as-is, so a
                // value of 12 appears as the number 12 between the two fixed parts.
                mTvBusinessCardShareName.setText("我是" + data.getNamez());
                mTvBusinessCardShareDays.setText("我在知遇的" + data.getDays() + "天");
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

}
