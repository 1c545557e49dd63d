/*
 * A form screen that collects a name, birth date, place, interest tags, an introduction and one
 * image, then posts them to create a new entry. Each picker stores its choice here: the date
 * picker writes the date field's title, the address dialog sets mPoiItem, InterestedTagsAct
 * (request code 1) returns mTabsList, and the image selector sets mImage. The toolbar's right
 * button runs loadHotPersonAdd, which checks the fields in order and stops at the first missing
 * one with a toast. On reply code 0 the screen returns RESULT_OK and closes.
 */
package com.veltetia.app.ui.information.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLEditText;
import com.veltetia.app.Interface.OnImageSelectorListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.dialog.SearchAddressDialog;
import com.veltetia.app.ui.information.model.LabelListModel;
import com.veltetia.app.utils.ImageSelectorUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.BlMySelectClickView;
import com.veltetia.app.widget.MyToolBarView;

import java.util.ArrayList;

//新增名人编辑资料
public class CelebritiesEditInformationAct extends BaseActivity implements View.OnClickListener, OnImageSelectorListener {
    private MyToolBarView mMtbMTitle;
    private BLEditText mEtEditInformationName;
    private BlMySelectClickView mMscvEditInformationTime;
    private BlMySelectClickView mMscvEditInformationAddress;
    private BlMySelectClickView mMscvEditInformationHobby;
    private BLEditText mEtEditInformationIntroduce;
    private ImageView mIvEditInformationImg;
    /**
     * Replaced by the list InterestedTagsAct returns; its label names are joined with commas both
     * for display and for the hobby parameter.
     */
    private ArrayList<LabelListModel.DataBean.ChildListBean> mTabsList = new ArrayList<>();
    private ImageSelectorUtil imageSelectorUtil;
    /**
     * The chosen place; its title is sent as position and its coordinates as longitude and
     * latitude.
     */
    private PoiItem mPoiItem;
    /**
     * The first path handed back by the image selector, shown in the image view and sent as image.
     */
    private String mImage;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_celebrities_edit_information;
    }

    @Override
    protected int getTitleBarType() {
        // TITLEBAR_NULL selects no base title bar. This screen uses its own MyToolBarView, whose
        // left and right buttons are handled in onClick.
        return TITLEBAR_NULL;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();
    }

    @Override
    protected void initView() {
        // This activity is both the context and the listener, so picked images arrive in
        // onImageSelectorResult.
        imageSelectorUtil = new ImageSelectorUtil(this, this).setUpload(true);
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mMtbMTitle.setOnBtnClickListener(this);
        mEtEditInformationName = findViewById(R.id.et_edit_information_name);
        mMscvEditInformationTime = findViewById(R.id.mscv_edit_information_time);
        mMscvEditInformationTime.setOnClickListener(this);
        mMscvEditInformationAddress = findViewById(R.id.mscv_edit_information_address);
        mMscvEditInformationAddress.setOnClickListener(this);
        mMscvEditInformationHobby = findViewById(R.id.mscv_edit_information_hobby);
        mMscvEditInformationHobby.setOnClickListener(this);
        mEtEditInformationIntroduce = findViewById(R.id.et_edit_information_introduce);
        mIvEditInformationImg = findViewById(R.id.iv_edit_information_img);
        mIvEditInformationImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._barIvLeft:
                finish();
                break;
            case R.id._barTvRight:
                loadHotPersonAdd();
                break;
            case R.id.mscv_edit_information_hobby:
                // Request code 1 is the one onActivityResult checks for the returned tag list.
                toClass(InterestedTagsAct.class, 1);
                break;
            case R.id.mscv_edit_information_time:
                selectTime();
                break;
            case R.id.mscv_edit_information_address:
                selectAddress();
                break;
            case R.id.iv_edit_information_img:
                selectImg();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled so that later onActivityResult and selectImg calls skip the
        // selector.
        if (imageSelectorUtil != null) {
            imageSelectorUtil.onDestroy();
            imageSelectorUtil = null;
        }
    }

    @Override
    public void onImageSelectorResult(ArrayList<String> pathList) {
        // An empty result keeps the earlier image, and only the first path is used.
        if (pathList.size() > 0) {
            mImage = pathList.get(0);
            GlideUtil.load(mImage, R.mipmap.ic_add_img_white, mIvEditInformationImg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector sees every result first; the tag list is then handled separately for
        // request code 1.
        if (imageSelectorUtil != null) {
            imageSelectorUtil.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data.hasExtra("TAG_LIST_RESULT")) {
                // The whole selection is replaced, not merged; labels A and B give "A,B".
                mTabsList = data.getParcelableArrayListExtra("TAG_LIST_RESULT");
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < mTabsList.size(); i++) {
                    LabelListModel.DataBean.ChildListBean model = mTabsList.get(i);
                    if (i != 0) {
                        stringBuffer.append(",");
                    }
                    stringBuffer.append(model.getLabelName());
                }
                mMscvEditInformationHobby.setTitleText(stringBuffer.toString());
            }
        }
    }

    private void selectTime() {
        // The date is formatted as yyyy-MM-dd and stored only as the field's title text, which
        // loadHotPersonAdd later reads back as birthday.
        TimeUtil.getSelectPastTime(this, "yyyy-MM-dd", (selectDate, selectTime) -> {
            mMscvEditInformationTime.setTitleText(selectTime);
        });
    }

    private void selectAddress() {
        SearchAddressDialog dialog = new SearchAddressDialog();
        dialog.setOnResultClickListener(result -> {
            // The dialog's result is cast to PoiItem, so the dialog must pass one.
            mPoiItem = (PoiItem) result;
            mMscvEditInformationAddress.setTitleText(mPoiItem.getTitle());
        }).show(getSupportFragmentManager());
    }

    private void selectImg() {
        if (imageSelectorUtil != null) {
            imageSelectorUtil.ImageSelectorNoCache();
        }

    }

    //添加
    private void loadHotPersonAdd() {
        // The checks run in a fixed order: name, birth date, place, tags, introduction, image.
        // Only the first failing one is reported.
        String nickName = mEtEditInformationName.getText().toString().trim();
        String time = mMscvEditInformationTime.getTitleText();
        String introduce = mEtEditInformationIntroduce.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.show("请输入昵称");
            return;
        }
        if (TextUtils.isEmpty(time)) {
            ToastUtil.show("请选择出生年月");
            return;
        }
        if (mPoiItem == null) {
            ToastUtil.show("请选择所在地");
            return;
        }
        if (mTabsList == null || mTabsList.size() == 0) {
            ToastUtil.show("请选择兴趣爱好");
            return;
        }
        if (TextUtils.isEmpty(introduce)) {
            ToastUtil.show("请输入个人介绍");
            return;
        }
        if (TextUtils.isEmpty(mImage)) {
            ToastUtil.show("请上传个人图片");
            return;
        }
        LatLonPoint latLonPoint = mPoiItem.getLatLonPoint();
        // Builds the same comma-joined label string that onActivityResult shows in the hobby
        // field.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < this.mTabsList.size(); i++) {
            LabelListModel.DataBean.ChildListBean model = mTabsList.get(i);
            if (i != 0) {
                stringBuffer.append(",");
            }
            stringBuffer.append(model.getLabelName());
        }
        HttpParams params = new HttpParams();
        params.put("nickName", nickName);
        params.put("birthday", time);
        params.put("position", mPoiItem.getTitle());
        params.put("longitude", latLonPoint.getLongitude());
        params.put("latitude", latLonPoint.getLatitude());
        params.put("hobby", stringBuffer.toString());
        params.put("introduce", introduce);
        params.put("image", mImage);
        new HttpRequest(this).doPost(UrlConstants.appIpCreate, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object baseModel) {
                if (baseModel instanceof BaseModel) {
                    BaseModel model = (BaseModel) baseModel;
                    // Only code 0 sets the result and closes; any other code leaves the form open
                    // with its input kept.
                    if (model.getCode() == 0) {
                        Intent data = new Intent();
                        // The empty Intent carries only RESULT_OK, which tells the caller that the
                        // entry was created.
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }
}
