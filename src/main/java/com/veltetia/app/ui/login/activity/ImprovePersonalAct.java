/*
 * Profile step where the user enters a name, picks sex and sets a birthday. initView binds the
 * views, selects option 2 by default and builds a year/month/day wheel embedded in the birthday
 * layout. The next button first pushes the wheel's current date into birthdayTime and then submits
 * name, sex and birthday. A response code of 0 opens ImproveTagsAct. Both title-bar buttons skip
 * the flow by opening MainActivity with TAG_PAGE_INDEX 2 and finishing this screen.
 */
package com.veltetia.app.ui.login.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLButton;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.login.model.UserInfoModel;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.MyToolBarView;

import java.util.Calendar;
import java.util.Date;

/**
 *  @Description: 完善个人信息
 */
public class ImprovePersonalAct extends BaseActivity implements View.OnClickListener  {

    private MyToolBarView mMtbMTitle;
    private MySelectClickView mMscPersonalNamez;
    private LinearLayout mLlPersonalSexGirl;
    private ImageView mIvPersonalSexGirl;
    private TextView mTvPersonalSexGirl;
    private LinearLayout mLlPersonalSexBoy;
    private ImageView mIvPersonalSexBoy;
    private TextView mTvPersonalSexBoy;
    private LinearLayout mLlPersonalBirthday;
    private BLButton mBtPersonalNext;

    private int mSex;   // 1boy，2girl

    /**
     * Created once in setWheelView during initView. onClick still checks it for null before
     * reading the selection.
     */
    private TimePickerView pickerView;
    /**
     * Milliseconds from Date.getTime(). It starts at the current time, so if the wheel never
     * reports a date, today is what gets submitted.
     */
    private long birthdayTime;


    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_improve_personal;
    }

    @Override
    protected void initView() {
        setFitsSystemWindows(false);
        setStatusBarDarkFont(false);

        //初始化控件
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mMscPersonalNamez = findViewById(R.id.msc_personal_namez);
        mLlPersonalSexGirl = findViewById(R.id.ll_personal_sex_girl);
        mIvPersonalSexGirl = findViewById(R.id.iv_personal_sex_girl);
        mTvPersonalSexGirl = findViewById(R.id.tv_personal_sex_girl);
        mLlPersonalSexBoy = findViewById(R.id.ll_personal_sex_boy);
        mIvPersonalSexBoy = findViewById(R.id.iv_personal_sex_boy);
        mTvPersonalSexBoy = findViewById(R.id.tv_personal_sex_boy);
        mLlPersonalBirthday = findViewById(R.id.ll_personal_birthday);
        mBtPersonalNext = findViewById(R.id.bt_personal_next);

        //设置监听
        mLlPersonalSexGirl.setOnClickListener(this);
        mLlPersonalSexBoy.setOnClickListener(this);
        mBtPersonalNext.setOnClickListener(this);

        // 赋值
        setSelectSex(2);

        // Runs after the findViewById calls because the picker uses mLlPersonalBirthday as its
        // container.
        setWheelView();

    }

    @Override
    public void onTitleBarLeftClick(View v) {
        super.onTitleBarLeftClick(v);
        // Sends TAG_PAGE_INDEX 2 to MainActivity and finishes, so this screen is dropped from the
        // back stack. onTitleBarRightClick does exactly the same.
        Bundle bundle = new Bundle();
        bundle.putInt("TAG_PAGE_INDEX", 2);
        toClass(MainActivity.class, bundle);
        finish();
    }

    @Override
    public void onTitleBarRightClick(View v) {
        super.onTitleBarRightClick(v);
        Bundle bundle = new Bundle();
        bundle.putInt("TAG_PAGE_INDEX", 2);
        toClass(MainActivity.class, bundle);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_personal_sex_girl: // 女
                setSelectSex(2);
                break;
            case R.id.ll_personal_sex_boy:  // 男
                setSelectSex(1);
                break;
            case R.id.bt_personal_next: // 下一步
                if(pickerView != null) {
                    // The built-in confirm bar is hidden, so this is the only point where the
                    // wheel's current date is read. returnData passes it to the
                    // OnTimeSelectListener, which updates birthdayTime before the request is built
                    // below.
                    pickerView.returnData();
                }

                // Runs even when the name field is empty; in that case the name is simply left out
                // of the request.
                loadEditUserInfo();

                break;

        }
    }

    /***性别选择***/
    private void setSelectSex(int sex){
        // Each view below tests the value on its own, so 2 highlights the girl option and greys
        // the boy option, 1 does the reverse, and any other value greys both.
        mSex = sex;

        mLlPersonalSexGirl.setBackgroundResource(sex == 2 ? R.drawable.change_ef4758_fc8a5d_20_bg : R.drawable.btn_e5e5e5_20_bg);
        mLlPersonalSexBoy.setBackgroundResource(sex == 1 ? R.drawable.change_ef4758_fc8a5d_20_bg : R.drawable.btn_e5e5e5_20_bg);

        mIvPersonalSexGirl.setImageResource(sex == 2 ? R.mipmap.ic_girl_white : R.mipmap.ic_girl_gray);
        mIvPersonalSexBoy.setImageResource(sex == 1 ? R.mipmap.ic_boy_white : R.mipmap.ic_boy_gray);

        mTvPersonalSexGirl.setTextColor(getResources().getColor(sex == 2 ? R.color.color_FFFFFF : R.color.color_676767));
        mTvPersonalSexBoy.setTextColor(getResources().getColor(sex == 1 ? R.color.color_FFFFFF : R.color.color_676767));
    }

    /***生成时间选择器***/
    private void setWheelView(){
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Only year, month and day are set, so the lower bound keeps the current time of day on
        // that start date.
        startDate.set(1970, Calendar.JANUARY, 1);
        // The wheel's upper bound and initial position are both "now", which makes future
        // birthdays impossible to choose.
        birthdayTime = endDate.getTime().getTime();
        //时间选择器--无topbar
        pickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // Runs when returnData is called, not while the wheels scroll.
                birthdayTime = date.getTime();

            }
        })
                .setDecorView(mLlPersonalBirthday)//非dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
                .setType(new boolean[]{true,true, true,false,false,false})
                .setOutSideCancelable(false)//点击外部dismiss default true
                .isCyclic(false)//是否循环滚动
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDate(endDate)
                .setItemVisibleCount(5)//设置可视范围
                .setBgColor(Color.TRANSPARENT)//滚轮背景
                .setOutSideColor(Color.TRANSPARENT)
                .setTextColorOut(getResources().getColor(R.color.color_C5C4C4))//设置外部文字颜色
                .setTextColorCenter(getResources().getColor(R.color.color_FFFFFF))//设置选中项文字颜色
                .setContentTextSize(17)
                .setLineSpacingMultiplier(3)//分割线间距
                .setDividerColor(getResources().getColor(R.color.color_DCDCDC))//分割线颜色
                .setLabel("年","月","日","时","分","秒")//设置单位
                .isCenterLabel(false)//是否只显示中间的label
                .isDialog(false)//是否显示为对话框样式
                .build();

        // Hides the library's top bar with its confirm and cancel buttons, leaving the wheel alone
        // inside the layout.
        View topView = pickerView.findViewById(R.id.rv_topbar);
        topView.setVisibility(View.GONE);

        // The false argument shows the picker without the entry animation, so the wheel is visible
        // as soon as the page opens.
        pickerView.show(false);

    }


    /**
     * 编辑用户信息
     */
    private void loadEditUserInfo() {

        HttpParams httpParams = new HttpParams();
        // The name is only sent when it is non-empty; sex and birthday are always sent, even if
        // the user changed neither.
        if(!StringUtil.isEmpty(mMscPersonalNamez.getEditTextMsg())){
            httpParams.put("namez",mMscPersonalNamez.getEditTextMsg());
        }
        httpParams.put("sex",mSex);
        httpParams.put("birthday",birthdayTime);

        // Success needs both a UserInfoModel response and code 0 before moving on to
        // ImproveTagsAct. This activity is not finished there, so back returns to it. Other
        // responses and failures leave the page as it is.
        UserData.Instantiate().loadEditUserInfo(httpParams, new HttpStringCallBack() {

            @Override
            public void onSuccess(Object response) {
                //数据转化成实体类
                if (response instanceof UserInfoModel) {
                    UserInfoModel infoModel = (UserInfoModel) response;
                    if (infoModel.getCode() == 0) {
                        toClass(ImproveTagsAct.class);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

    }


}
