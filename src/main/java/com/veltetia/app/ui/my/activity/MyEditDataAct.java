/*
 * Lets the user edit their profile and submit the changes to the server. initView binds every
 * view, then setUserdata fills them from the UserData singleton. Clicks open pickers: a sex
 * dialog, a date picker, an address picker, an image selector, and the tag screen under request
 * code 1. Their callbacks write results back into the views, with the avatar path kept in
 * mUserHead and the tag ids kept in the hobby view's tag. The toolbar's right button runs
 * loadEditUserInfo, and a response code of 0 returns RESULT_OK and finishes. addressUtil is
 * created in onResume, and both helpers are released in onDestroy.
 */
package com.veltetia.app.ui.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLEditText;
import com.noober.background.view.BLRelativeLayout;
import com.shehuan.niv.NiceImageView;
import com.veltetia.app.Interface.OnImageSelectorListener;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.ui.information.activity.InterestedTagsAct;
import com.veltetia.app.ui.information.model.LabelListModel;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.login.model.UserInfoModel;
import com.veltetia.app.ui.my.dialog.MySelectSexDialog;
import com.veltetia.app.utils.AddressUtil;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.ImageSelectorUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.BlMySelectClickView;
import com.veltetia.app.widget.MyToolBarView;

import java.util.ArrayList;

/**
* <pre>
*     desc   : 编辑资料界面
* </pre>
* Screen for editing the signed-in user's profile. Fields start with stored
* values as hints, and only non-empty inputs are sent on save.
*/
public class MyEditDataAct extends BaseActivity implements View.OnClickListener, OnImageSelectorListener {

    private MyToolBarView mMtbvMyEditDataTitle;
    private BLRelativeLayout mRlMyEditDataHead;
    private NiceImageView mIvMyEditDataHead;
    private BLEditText mEtMyEditDataName;
    private BlMySelectClickView mScvMyEditDataSex;
    private BlMySelectClickView mScvMyEditDataHeight;
    private BlMySelectClickView mScvMyEditDataWeight;
    private BlMySelectClickView mScvMyEditDataBirthday;
    private BlMySelectClickView mScvMyEditDataLocation;
    private BLEditText mEtMyEditDataJob;
    private BLEditText mEtMyEditDataSpecialty;
    private BlMySelectClickView mScvMyEditDataHobby;
    private BLEditText mEtMyEditDataSelf;

    /**
     * Created lazily in onResume and nulled in onDestroy; selectAddress does nothing while it is
     * null.
     */
    private AddressUtil addressUtil;
    /**
     * Built in initView with this activity as both context and listener, so picked images arrive
     * in onImageSelectorResult; onActivityResult forwards every result to it.
     */
    private ImageSelectorUtil imageSelectorUtil;
    /**
     * Path of the newly chosen avatar; while it is empty, loadEditUserInfo sends no photo
     * parameter, so the stored photo is left as it is.
     */
    private String mUserHead = "";

    /**
     * 重写初始化：设置沉浸
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();
    }

    /**
     * 重写标题栏类型
     *
     * @return 标题栏类型
     */
    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    /**
     * 获取xml布局
     *
     * @return R.layout
     */
    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_my_edit_data;
    }

    /**
     * 初始化
     */
    @Override
    protected void initView() {
        imageSelectorUtil = new ImageSelectorUtil(this, this).setUpload(true);

        mMtbvMyEditDataTitle = findViewById(R.id.mtbv_my_edit_data_title);
        // The right toolbar button is the save action: onClick maps the _barTvRight id to
        // loadEditUserInfo.
        mMtbvMyEditDataTitle.setOnRightClickListener(this);

        mRlMyEditDataHead = findViewById(R.id.rl_my_edit_data_head);
        mRlMyEditDataHead.setOnClickListener(this);

        mIvMyEditDataHead = findViewById(R.id.iv_my_edit_data_head);
        mEtMyEditDataName = findViewById(R.id.et_my_edit_data_name);
        mScvMyEditDataSex = findViewById(R.id.scv_my_edit_data_sex);
        mScvMyEditDataSex.setOnClickListener(this);

        mScvMyEditDataHeight = findViewById(R.id.scv_my_edit_data_height);
        // Height and weight get no click listener; their values are typed into the widget's edit
        // field and read back with getEditTextMsg.
        mScvMyEditDataWeight = findViewById(R.id.scv_my_edit_data_weight);
        mScvMyEditDataBirthday = findViewById(R.id.scv_my_edit_data_birthday);
        mScvMyEditDataBirthday.setOnClickListener(this);

        mScvMyEditDataLocation = findViewById(R.id.scv_my_edit_data_location);
        mScvMyEditDataLocation.setOnClickListener(this);

        mEtMyEditDataJob = findViewById(R.id.et_my_edit_data_job);
        mEtMyEditDataSpecialty = findViewById(R.id.et_my_edit_data_specialty);
        mScvMyEditDataHobby = findViewById(R.id.scv_my_edit_data_hobby);
        mScvMyEditDataHobby.setOnClickListener(this);

        mEtMyEditDataSelf = findViewById(R.id.et_my_edit_data_self);

        // Runs last because it writes into every view bound above.
        setUserdata();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Created only when null, so each return to the screen reuses the same instance until
        // onDestroy clears it.
        if (addressUtil == null) {
            addressUtil = new AddressUtil();
        }
    }

    /**
     * 设置用户信息资料
     */
    private void setUserdata() {
        UserData userData = UserData.Instantiate();
        //加载头像
        GlideUtil.loadCircle(userData.getValueS("photo"), R.mipmap.ic_default_head, mIvMyEditDataHead);

        //设置姓名
        if (!TextUtils.isEmpty(userData.getValueS("namez"))) {
            mEtMyEditDataName.setHint(userData.getValueS("namez"));
        }

        //设置性别
        mScvMyEditDataSex.setTitleText(userData.getValueI("sex", 1) == 2 ? "女" : "男");

        //身高
        if (userData.getValueI("height", 0) != 0) {
            mScvMyEditDataHeight.setEditHintMsg(userData.getValueI("height", 0));
        }

        //体重
        if (userData.getValueD("weight", 0D) != 0D) {
            mScvMyEditDataWeight.setEditHintMsg(userData.getValueD("weight", 0D));
        }

        //生日
        if (!TextUtils.isEmpty(userData.getValueS("birthday"))) {
            // The stored value is converted for display by TimeUtil.getDateStr; on save,
            // TimeUtil.getDateLong converts the shown text back.
            mScvMyEditDataBirthday.setTitleText(TimeUtil.getDateStr(userData.getValueS("birthday")));
        }

        //地区
        if (!TextUtils.isEmpty(userData.getValueS("region"))) {
            mScvMyEditDataLocation.setTitleText(userData.getValueS("region"));
        }

        //职业
        if (!TextUtils.isEmpty(userData.getValueS("job"))) {
            mEtMyEditDataJob.setHint(userData.getValueS("job"));
        }

        //专业
        if (!TextUtils.isEmpty(userData.getValueS("major"))) {
            mEtMyEditDataSpecialty.setHint(userData.getValueS("major"));
        }

        //爱好
        if (!TextUtils.isEmpty(userData.getValueS("tag_names"))) {
            // The ids travel in the view's tag while the names are displayed; loadEditUserInfo
            // sends the tag. If tag_names is empty, the tag is not set here.
            mScvMyEditDataHobby.setTag(userData.getValueS("tag_ids"));
            mScvMyEditDataHobby.setTitleText(userData.getValueS("tag_names"));
        }

        //自我介绍
        if (!TextUtils.isEmpty(userData.getValueS("introduce"))) {
            mEtMyEditDataSelf.setHint(userData.getValueS("introduce"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each helper is released and nulled, so the null checks in onClick, selectAddress and
        // onActivityResult skip it afterwards.
        if (addressUtil != null) {
            addressUtil.onDestroy();
            addressUtil = null;
        }
        if (imageSelectorUtil != null) {
            imageSelectorUtil.onDestroy();
            imageSelectorUtil = null;
        }
    }

    /**
     * 点击事件
     *
     * @param v 控件View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._barTvRight:
                loadEditUserInfo();
                break;

            case R.id.rl_my_edit_data_head: //头像
                if (imageSelectorUtil != null) {
                    imageSelectorUtil.ImageSelector();
                }
                break;

            case R.id.scv_my_edit_data_sex: //选择性别
                selectSex();
                break;

            case R.id.scv_my_edit_data_birthday://选择生日
                selectTime();
                break;

            case R.id.scv_my_edit_data_location: //选择位置
                selectAddress();
                break;

            case R.id.scv_my_edit_data_hobby: //兴趣爱好
                // Request code 1 must match the check in onActivityResult that reads the chosen
                // tags.
                toClass(InterestedTagsAct.class, 1);
                break;
        }
    }

    @Override
    public void onImageSelectorResult(ArrayList<String> resultList) {
        //判断如果有数据
        if (resultList.size() > 0) {
            mUserHead = resultList.get(0);
            GlideUtil.loadCircle(mUserHead, R.mipmap.ic_default_head, mIvMyEditDataHead);
        } else {
            mUserHead = "";
        }
    }

    /**
     * 获取回源方法
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        返回data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the tag check, so the image selector sees every result, whatever its
        // request code.
        if (imageSelectorUtil != null) {
            imageSelectorUtil.onActivityResult(requestCode, resultCode, data);
        }

        //感兴趣标签
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Joins the chosen tags with commas. For example, ids 3 and 7 named A and B give "3,7"
            // as the tag and "A,B" as the title.
            if (data.hasExtra("TAG_LIST_RESULT")) {
                ArrayList<LabelListModel.DataBean.ChildListBean> selectList = data.getParcelableArrayListExtra("TAG_LIST_RESULT");
                StringBuffer id_buffer = new StringBuffer();
                StringBuffer name_buffer = new StringBuffer();
                for (int i = 0; i < selectList.size(); i++) {
                    LabelListModel.DataBean.ChildListBean bean = selectList.get(i);
                    if (i != 0) id_buffer.append(",");
                    id_buffer.append(bean.getId());

                    if (i != 0) name_buffer.append(",");
                    name_buffer.append(bean.getLabelName());
                }

                // The tag holds the StringBuffer itself; loadEditUserInfo calls toString on it. An
                // empty selection gives an empty title, and then no hobby is sent.
                mScvMyEditDataHobby.setTag(id_buffer);
                mScvMyEditDataHobby.setTitleText(name_buffer.toString());
            }
        }
    }

    /**
     * 选择性别
     */
    private void selectSex() {
        MySelectSexDialog sexDialog = new MySelectSexDialog(new OnResultClickListener() {
            @Override
            public void onResult(Object result) {
                // DataTypeUtil.getInt converts the dialog result; 2 shows 女 and any other value
                // shows 男, matching the mapping used on save.
                mScvMyEditDataSex.setTitleText(DataTypeUtil.getInt(result) == 2 ? "女" : "男");
            }
        });
        sexDialog.show(getSupportFragmentManager());
    }

    /**
     * 选择时间
     */
    private void selectTime() {
        // The picker formats with yyyy-MM-dd, and that text becomes the title that
        // TimeUtil.getDateLong parses when saving.
        TimeUtil.getSelectPastTime(this, "yyyy-MM-dd", (date, time) -> {
            mScvMyEditDataBirthday.setTitleText(time);
        });
    }

    /**
     * 选择地址
     */
    private void selectAddress() {
        // Does nothing if addressUtil has already been released.
        if (addressUtil != null) {
            addressUtil.selectAddress(MyEditDataAct.this, (result) -> {
                mScvMyEditDataLocation.setTitleText(result);
            });
        }
    }

    /**
     * 上传用户信息
     */
    private void loadEditUserInfo() {
        // Each field is added only when it is non-empty. Text fields are trimmed, so
        // whitespace-only input is skipped.
        HttpParams params = new HttpParams();
        //头像
        if (!TextUtils.isEmpty(mUserHead)) {
            params.put("photo", mUserHead);
        }

        //姓名
        String name = mEtMyEditDataName.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            params.put("namez", name);
        }

        //性别
        String sex = mScvMyEditDataSex.getTitleText();
        if (!TextUtils.isEmpty(sex)) {
            // Reverses the display mapping: 女 becomes 2, and any other title becomes 1.
            params.put("sex", sex.equals("女") ? 2 : 1);
        }

        //身高 cm
        String height = mScvMyEditDataHeight.getEditTextMsg();
        if (!TextUtils.isEmpty(height)) {
            params.put("height", DataTypeUtil.getInt(height));
        }

        //体重
        String weight = mScvMyEditDataWeight.getEditTextMsg();
        if (!TextUtils.isEmpty(weight)) {
            params.put("weight", DataTypeUtil.getDouble(weight));
        }

        //生日
        String birthday = mScvMyEditDataBirthday.getTitleText();
        if (!TextUtils.isEmpty(birthday)) {
            // The birthday is sent as the long that TimeUtil.getDateLong makes from the displayed
            // date text.
            params.put("birthday", TimeUtil.getDateLong(birthday));
        }

        // 地区
        String location = mScvMyEditDataLocation.getTitleText();
        if (!TextUtils.isEmpty(location)) {
            params.put("region", location);
        }

        // 职业
        String job = mEtMyEditDataJob.getText().toString().trim();
        if (!TextUtils.isEmpty(job)) {
            params.put("job", job);
        }

        // 专业
        String major = mEtMyEditDataSpecialty.getText().toString().trim();
        if (!TextUtils.isEmpty(major)) {
            params.put("major", major);
        }

        //爱好：提交已选标签的id
        if (!TextUtils.isEmpty(mScvMyEditDataHobby.getTitleText())) {
            params.put("hobby", mScvMyEditDataHobby.getTag().toString().trim());
        }

        // 介绍
        String introduce = mEtMyEditDataSelf.getText().toString().trim();
        if (!TextUtils.isEmpty(introduce)) {
            params.put("introduce", introduce);
        }

        // Only a UserInfoModel with code 0 sets RESULT_OK and closes the screen. Other codes and
        // failures leave it open, with nothing shown here.
        UserData.Instantiate().loadEditUserInfo(params, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof UserInfoModel) {
                    UserInfoModel bean = (UserInfoModel) object;
                    if (bean.getCode() == 0) {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String failureMsg) {

            }
        });
    }
}
