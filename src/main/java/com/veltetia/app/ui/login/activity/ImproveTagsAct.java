/*
 * Final profile step where the user picks interest tags from a server list and saves them.
 * setadapter runs once in initView with an empty list, and loadLabelList fills it on every
 * onResume. The complete button collects the ids of the selected tags and sends them as the
 * "hobby" field. On response code 0 it opens MainActivity with TAG_PAGE_INDEX 2. The right
 * title-bar button skips this step with the same target and finishes this screen.
 */
package com.veltetia.app.ui.login.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLButton;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.adapter.InterestedTagsAdapter;
import com.veltetia.app.ui.information.model.LabelListModel;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.login.model.UserInfoModel;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MyToolBarView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 *  @Description: 完善——标签选择
 */
public class ImproveTagsAct extends BaseActivity implements View.OnClickListener {

    private MyToolBarView mMtbMTitle;
    private RecyclerView mRvImproveTags;
    private BLButton mBtImproveTagsComplete;
    /**
     * Passed to the adapter in setadapter; the adapter uses it to cap the selection.
     */
    private int mMaxSelectCount = 3; // 最多选择3个

    private InterestedTagsAdapter tagsAdapter;

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_improve_tags;
    }

    @Override
    protected void initView() {
        setFitsSystemWindows(false);
        setStatusBarDarkFont(false);

        //初始化控件
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mRvImproveTags = findViewById(R.id.rv_improve_tags);
        mBtImproveTagsComplete = findViewById(R.id.bt_improve_tags_complete);

        //设置监听
        mBtImproveTagsComplete.setOnClickListener(this);

        setadapter();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start, after initView has created the adapter, and again each time the
        // screen returns to the foreground. Each run fetches the list anew and hands it to the
        // adapter.
        loadLabelList();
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
            case R.id.bt_improve_tags_complete: // 完成
                loadEditUserInfo();
                break;
        }
    }

    /***设置适配器***/
    private void setadapter(){
        mRvImproveTags.setLayoutManager(new LinearLayoutManager(this));
        mRvImproveTags.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 20.0F, 2, 0));

        // Starts empty so the list can render before the request returns; loadLabelList later
        // swaps in the server data.
        tagsAdapter = new InterestedTagsAdapter(new ArrayList<LabelListModel.DataBean>());
        tagsAdapter.setMaxSelectCount(mMaxSelectCount);
        mRvImproveTags.setAdapter(tagsAdapter);
    }

    /**
     * 获取标签列表
     */
    private void loadLabelList() {
        // Passing LabelListModel.class tells the request which type to build, and the callback
        // checks it with instanceof before casting.
        new HttpRequest(this).doGet(UrlConstants.appStarLabelList, "", new HttpParams(), LabelListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {

                //数据转化成实体类
                if (response instanceof LabelListModel) {
                    LabelListModel model = (LabelListModel) response;

                    //判断请求是否成功
                    if (model.getCode() == 0) {
                        List<LabelListModel.DataBean> data = model.getData();
                        // Replaces the adapter's whole list with the fetched one rather than
                        // appending to it.
                        tagsAdapter.setNewInstance(data);
                    }

                }

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 编辑用户信息
     */
    private void loadEditUserInfo() {

        List<String> list = new ArrayList<>();
        // Turns each selected tag's id into a string, keeping the order of the adapter's selection
        // list.
        for (int i = 0; i < tagsAdapter.getSelectList().size(); i++) {
            list.add(DataTypeUtil.getString(tagsAdapter.getSelectList().get(i).getId()));
        }
        // With nothing selected, a toast is shown and no request is sent.
        if(list.size() == 0){
            ToastUtil.show("请选择标签");
            return;
        }

        HttpParams httpParams = new HttpParams();
        // The ids are joined into one value by StringUtil.ListToString.
        httpParams.put("hobby",StringUtil.ListToString(list));

        UserData.Instantiate().loadEditUserInfo(httpParams, new HttpStringCallBack() {

            @Override
            public void onSuccess(Object response) {
                //数据转化成实体类
                if (response instanceof UserInfoModel) {
                    UserInfoModel infoModel = (UserInfoModel) response;
                    // Only a UserInfoModel with code 0 moves on. This screen is not finished
                    // afterwards, and failures leave the user here with the selection unchanged.
                    if (infoModel.getCode() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("TAG_PAGE_INDEX", 2);
                        toClass(MainActivity.class,bundle);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

    }
}
