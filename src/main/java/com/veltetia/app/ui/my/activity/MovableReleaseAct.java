/*
 * A form screen that creates or edits an activity with one head image, title, headcount, price,
 * phone, start and end dates, notice text, membership text and a gallery of images. Bundle extras
 * choose the mode: a nonzero activity id loads the existing record into every field, and a nonzero
 * island id marks the activity as an island one. Both image lists share one ImageSelectorUtil, and
 * selectImgTag records which list opened the picker so the result is appended to the right
 * adapter. The title bar's right button validates the form locally, posts every field and closes
 * with RESULT_OK when the server answers code 0.
 */
package com.veltetia.app.ui.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLEditText;
import com.veltetia.app.Interface.OnImageSelectorListener;
import com.veltetia.app.Interface.OnSelectTimeListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.adapter.MyReleaseImgAdapter;
import com.veltetia.app.ui.information.model.ActivityDetailModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.ImageSelectorUtil;
import com.veltetia.app.utils.MoneyValueFilter;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.MyToolBarView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * description：活动/海岛活动发布/编辑
 */

public class MovableReleaseAct extends BaseActivity implements View.OnClickListener, OnImageSelectorListener {

    /**
     * Its button clicks come back to onClick: the left icon closes the screen and the right text
     * submits the form.
     */
    private MyToolBarView mMtbMTitle;

    private RecyclerView mRvMovableReleaseHead, mRvMovableReleaseAtlas;
    private MySelectClickView mMscvMovableReleaseTitle, mMscvMovableReleasePeople, mMscvMovableReleasePrice, mMscvMovableReleasePhone, mMscvMovableReleaseTimeStart, mMscvMovableReleaseTimeEnd;
    private BLEditText mEtMovableReleaseNotice, mEtMovableReleaseMember;
    private MyReleaseImgAdapter headImgAdapter, atlasImgAdapter;
    private ImageSelectorUtil imageSelectorUtil;
    /**
     * Which adapter gets the next picker result: 0 for the head list, 1 for the gallery. Each
     * onAddClick sets it before opening the picker, and onImageSelectorResult reads it when the
     * paths arrive.
     */
    private int selectImgTag = 0;
    /**
     * Epoch milliseconds of the picked dates, 0 until a date is chosen or loaded. They only drive
     * the ordering checks in onClick; the submitted values are the displayed date strings.
     */
    private long startTime,endTime;

    /**
     * Both default to 0 when the bundle lacks them; setDataDetail may overwrite mIslandId with the
     * loaded record's value.
     */
    private int mIslandId, mActivityId;

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        mIslandId = bundle.getInt("TAG_ISLAND_ID", 0);
        mActivityId = bundle.getInt("TAG_ACTIVITY_ID", 0);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_movable_release;
    }

    @Override
    protected void initView() {
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mMtbMTitle.setOnBtnClickListener(this);
        mRvMovableReleaseHead = findViewById(R.id.rv_movable_release_head);
        mMscvMovableReleaseTitle = findViewById(R.id.mscv_movable_release_title);
        mMscvMovableReleasePeople = findViewById(R.id.mscv_movable_release_people);
        mMscvMovableReleasePrice = findViewById(R.id.mscv_movable_release_price);
        mMscvMovableReleasePrice.setEditFilters(new InputFilter[]{new MoneyValueFilter()});
        mMscvMovableReleasePhone = findViewById(R.id.mscv_movable_release_phone);
        mMscvMovableReleaseTimeStart = findViewById(R.id.mscv_movable_release_time_start);
        mMscvMovableReleaseTimeStart.setOnClickListener(this);
        mMscvMovableReleaseTimeEnd = findViewById(R.id.mscv_movable_release_time_end);
        mMscvMovableReleaseTimeEnd.setOnClickListener(this);
        mEtMovableReleaseNotice = findViewById(R.id.et_movable_release_notice);
        mEtMovableReleaseMember = findViewById(R.id.et_movable_release_member);
        mRvMovableReleaseAtlas = findViewById(R.id.rv_movable_release_atlas);
        // The adapters must exist before loadActivityDetail runs, because its callback writes the
        // loaded images into headImgAdapter and atlasImgAdapter.
        setadapter();
        // 如果id不为0，则反查数据
        if (mActivityId != 0) {
            loadActivityDetail();
        }
    }


    private void setadapter() {
        mRvMovableReleaseHead.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvMovableReleaseHead.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.HORIZONTAL, 10.0F, 2, 0));
        headImgAdapter = new MyReleaseImgAdapter(this, R.mipmap.ic_add_img_white);
        mRvMovableReleaseHead.setAdapter(headImgAdapter);
        // The head list is capped at one image, and its add button calls the no-argument
        // ImageSelectorNoCache, whereas the gallery uses the overload taking 0.
        headImgAdapter.setMaxSize(1).setListener(new MyReleaseImgAdapter.OnReleaseImgListener() {
            @Override
            public void onAddClick(int position) {
                selectImgTag = 0;
                imageSelectorUtil.ImageSelectorNoCache();
            }

            @Override
            public void onDelClick(int position) {
                // The adapters are the only store of chosen image paths, so removing here directly
                // changes what loadCreateActivity submits.
                headImgAdapter.removeList(position);
            }
        });
        mRvMovableReleaseAtlas.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvMovableReleaseAtlas.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.HORIZONTAL, 10.0F, 2, 0));
        atlasImgAdapter = new MyReleaseImgAdapter(this, R.mipmap.ic_add_img_white);
        mRvMovableReleaseAtlas.setAdapter(atlasImgAdapter);
        // The gallery adapter is given -1 where the head adapter is given 1.
        atlasImgAdapter.setMaxSize(-1).setListener(new MyReleaseImgAdapter.OnReleaseImgListener() {
            @Override
            public void onAddClick(int position) {
                selectImgTag = 1;
                imageSelectorUtil.ImageSelectorNoCache(0);
            }

            @Override
            public void onDelClick(int position) {
                atlasImgAdapter.removeList(position);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selector is built once, on the first resume (or on a picker result that a recreated
        // screen gets before it), and reused after that. It is released in onDestroy.
        if (imageSelectorUtil == null) {
            imageSelectorUtil = new ImageSelectorUtil(this, this).setUpload(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selector is only built in onResume or onActivityResult, so it can still be null
        // here. Clearing the field lets a later picker result build a fresh one.
        if (imageSelectorUtil != null) {
            imageSelectorUtil.onDestroy();
            imageSelectorUtil = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id._barIvLeft:
                finish();
                break;
            case R.id._barTvRight:// 发表
                loadCreateActivity();
                break;
            case R.id.mscv_movable_release_time_start:// 请选择开始时间
                // Stores the new start and shows it. If an end date exists and is now earlier, for
                // example an end on the 10th and a new start on the 12th, only the end text is
                // cleared, so submitting stops at the end-time check until a new end date is
                // picked.
                selectTime((date, dateStr) -> {
                    startTime = date.getTime();
                    mMscvMovableReleaseTimeStart.setRightTextMsg(dateStr);
                    if (endTime != 0 && startTime  > endTime ){
                        mMscvMovableReleaseTimeEnd.setRightTextMsg("");
                    }
                });
                break;
            case R.id.mscv_movable_release_time_end:// 请选择结束时间
                selectTime((date, dateStr) -> {
                    endTime = date.getTime();
                    // The end must be strictly later than startTime, so an equal value is
                    // rejected. While no start has been picked, startTime is 0 and any positive
                    // end passes.
                    if (endTime > startTime){
                        mMscvMovableReleaseTimeEnd.setRightTextMsg(dateStr);
                    }else{
                        ToastUtil.show("\u7ed3\u675f\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e\u5f00\u59cb\u65f6\u95f4");
                        mMscvMovableReleaseTimeEnd.setRightTextMsg("");
                    }

                });
                break;
        }
    }

    /**
     * 日期的选择
     *
     * @param onSelectTimeListener 选择结果回调
     */
    private void selectTime(OnSelectTimeListener onSelectTimeListener) {
        // The same "yyyy-MM-dd" pattern is used in setDataDetail, so picked and loaded dates reach
        // the form and the request in one format.
        TimeUtil.getSelectTime(this, "yyyy-MM-dd", onSelectTimeListener);
    }

    @Override
    public void onImageSelectorResult(ArrayList<String> path) {
        // A null result becomes an empty list, so addList receives a list on every path.
        if (path == null) {
            path = new ArrayList<>();
        }
        // Only the adapter named by the tag from the last add click receives the paths.
        if (selectImgTag == 0) {
            headImgAdapter.addList(path);
        }
        if (selectImgTag == 1) {
            atlasImgAdapter.addList(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector is built here as well, because a result can arrive before onResume has
        // built it. Every result is then forwarded so the selector can call back
        // onImageSelectorResult.
        if (imageSelectorUtil == null) {
            imageSelectorUtil = new ImageSelectorUtil(this, this).setUpload(true);
        }
        imageSelectorUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * description：添加或编辑
     */
    private void loadCreateActivity() {
        // All fields are read first. The checks below then run in screen order, and the first
        // missing value shows its toast and returns without sending a request.
        List<String> headList = headImgAdapter.getList();
        // 活动标题
        String title = mMscvMovableReleaseTitle.getEditTextMsg();
        // 活动人数
        String personNum = mMscvMovableReleasePeople.getEditTextMsg();
        // 活动价格
        String price = mMscvMovableReleasePrice.getEditTextMsg();
        // 预约手机
        String phone = mMscvMovableReleasePhone.getEditTextMsg();
        //开始时间
        String timeStart = mMscvMovableReleaseTimeStart.getRightTextMsg();
        //结束时间
        String timeEnd = mMscvMovableReleaseTimeEnd.getRightTextMsg();
        // 活动须知
        String activityNotice = mEtMovableReleaseNotice.getText().toString().trim();
        // 会员办理
        String memberShip = mEtMovableReleaseMember.getText().toString().trim();
        List<String> atlasList = atlasImgAdapter.getList();
        if (headList.size() == 0) {
            ToastUtil.show("\u8bf7\u4e0a\u4f20\u6d3b\u52a8\u5934\u56fe");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("\u8bf7\u8f93\u5165\u6d3b\u52a8\u6807\u9898");
            return;
        }
        if (TextUtils.isEmpty(personNum)) {
            ToastUtil.show("\u8bf7\u8f93\u5165\u6d3b\u52a8\u4eba\u6570\u9650\u5236");
            return;
        }
        if (TextUtils.isEmpty(price)) {
            ToastUtil.show("\u8bf7\u8f93\u5165\u6d3b\u52a8\u4ef7\u683c");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("\u8bf7\u8f93\u5165\u9884\u7ea6\u624b\u673a");
            return;
        }
        if (TextUtils.isEmpty(timeStart)) {
            ToastUtil.show("\u8bf7\u9009\u62e9\u6d3b\u52a8\u5f00\u59cb\u65f6\u95f4");
            return;
        }
        if (TextUtils.isEmpty(timeEnd)) {
            ToastUtil.show("\u8bf7\u9009\u62e9\u6d3b\u52a8\u7ed3\u675f\u65f6\u95f4");
            return;
        }
        if (TextUtils.isEmpty(activityNotice)) {
            ToastUtil.show("\u8bf7\u8f93\u5165\u6d3b\u52a8\u987b\u77e5");
            return;
        }
        if (TextUtils.isEmpty(memberShip)) {
            ToastUtil.show("\u8bf7\u8f93\u5165\u4f1a\u5458\u529e\u7406");
            return;
        }
        // The gallery is the last required field, so an empty gallery blocks submission even when
        // everything else is filled.
        if (atlasList.size() == 0) {
            ToastUtil.show("\u8bf7\u4e0a\u4f20\u56fe\u96c6");
            return;
        }
        HttpParams params = new HttpParams();
        // Both image lists are joined with StringUtil.ListToString, and setDataDetail splits them
        // back with StringUtil.StringToList, so the two helpers must keep one format.
        params.put("imageMain", StringUtil.ListToString(headList));
        params.put("activityTitle", title);
        params.put("personNum", personNum);
        params.put("activityMeteor", price);
        params.put("activityPhone", phone);
        params.put("startTime", timeStart);
        params.put("endTime", timeEnd);
        params.put("activityNotice", activityNotice);
        params.put("memberShip", memberShip);
        params.put("imageList", StringUtil.ListToString(atlasList));
        // 活动类型 1 岛内活动（活动广场） 2 岛屿活动（海岛活动）
        params.put("activityType", mIslandId == 0 ? 1 : 2);
        // The island id is added only for type 2. A plaza activity, where mIslandId is 0, sends no
        // such key.
        if (mIslandId != 0) {
            params.put("ilandId", mIslandId);
        }
        // 如果为编辑界面，则需提交ID
        if (mActivityId != 0) {
            params.put("id", mActivityId);
        }
        // On success the server message is toasted whatever the code. Only code 0 sets RESULT_OK
        // and finishes, so the caller learns of a saved activity; otherwise, and on failure, the
        // form stays open with its input intact.
        new HttpRequest(this).doPost(UrlConstants.appActivityCreate, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) obj;
                    ToastUtil.show(baseModel.getMsg());
                    if (baseModel.getCode() == 0) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    // 详情
    private void loadActivityDetail() {
        HttpParams params = new HttpParams();
        params.put("id", mActivityId);
        // Data for the edit mode. A response without a data object returns early and leaves the
        // form blank.
        new HttpRequest(this).doGet(UrlConstants.appActivityDetail, "", params, ActivityDetailModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof ActivityDetailModel) {
                    ActivityDetailModel model = (ActivityDetailModel) obj;
                    ActivityDetailModel.DataBean data = model.getData();
                    if (data == null) {
                        return;
                    }
                    setDataDetail(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void setDataDetail(ActivityDetailModel.DataBean data) {
        // Taking the island id from the record keeps a resubmitted island activity at type 2 even
        // when the opening bundle carried no island id.
        mIslandId = data.getIslandId();
        headImgAdapter.setList(StringUtil.StringToList(data.getImageMain()));
        mMscvMovableReleaseTitle.setEditTextMsg(data.getActivityTitle());
        mMscvMovableReleasePeople.setEditTextMsg(data.getPersonNum());
        // The stored price is shown through DataTypeUtil.getMoneyString, the same field the submit
        // reads back as activityMeteor.
        mMscvMovableReleasePrice.setEditTextMsg(DataTypeUtil.getMoneyString(data.getActivityMeteor()));
        mMscvMovableReleasePhone.setEditTextMsg(data.getActivityPhone());
        // Server date strings are converted to milliseconds and shown again as "yyyy-MM-dd". This
        // way startTime and endTime hold real values, and the ordering checks in onClick work
        // while the record is edited.
        startTime = DataTypeUtil.getLong(TimeUtil.getDateLong(data.getStartTime()));
        mMscvMovableReleaseTimeStart.setRightTextMsg(TimeUtil.getDateStr(startTime,"yyyy-MM-dd"));
        endTime = DataTypeUtil.getLong(TimeUtil.getDateLong(data.getEndTime()));
        mMscvMovableReleaseTimeEnd.setRightTextMsg(TimeUtil.getDateStr(endTime,"yyyy-MM-dd"));
        mEtMovableReleaseNotice.setText(data.getActivityNotice());
        mEtMovableReleaseMember.setText(data.getMemberShip());
        // setList replaces the gallery contents, whereas picker results go through addList and are
        // appended.
        atlasImgAdapter.setList(StringUtil.StringToList(data.getImageList()));
    }
}
