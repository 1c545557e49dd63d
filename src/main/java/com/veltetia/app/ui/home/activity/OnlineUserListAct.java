/*
 * Lists online users in a vertical list with no title bar. The layout's change button repeats the
 * same request, and each response replaces the whole list. Tapping a row opens UserHomePageAct
 * with that user's id. initView finds the views, builds the adapter with an empty list, and then
 * starts the first load. The adapter must exist first, because the network callback writes into
 * userListAdapter.
 */
package com.veltetia.app.ui.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.home.adapter.OnlineUserListAdapter;
import com.veltetia.app.ui.home.model.OnlinePersonModel;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 在线用户列表
 */
public class OnlineUserListAct extends BaseActivity implements View.OnClickListener, OnItemClickListener {
    private RecyclerView mRvOnlineUserList;
    private TextView mTvOnlineUserListChange;
    private OnlineUserListAdapter userListAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // false is passed so the status bar does not use dark text or icons.
        setStatusBarDarkFont(false);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_online_user_list;
    }

    @Override
    protected int getTitleBarType() {
        // No title bar is built, so the layout holds all of the on-screen controls.
        return TITLEBAR_NULL;
    }

    @Override
    protected void initView() {
        //控件赋值
        mRvOnlineUserList = findViewById(R.id.rv_online_user_list);
        mTvOnlineUserListChange = findViewById(R.id.tv_online_user_list_change);
        //点击事件
        mTvOnlineUserListChange.setOnClickListener(this);
        setAdapter();
        loadOnlinePerson();
    }

    private void setAdapter() {
        // This adds 10dp of horizontal padding on both sides, converted to pixels.
        mRvOnlineUserList.setPadding(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(10), 0);
        mRvOnlineUserList.setLayoutManager(new LinearLayoutManager(this));
        mRvOnlineUserList.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 10, 2, 0));
        mRvOnlineUserList.setNestedScrollingEnabled(false);
        // The adapter starts empty and is filled by the first loadOnlinePerson response.
        userListAdapter = new OnlineUserListAdapter(new ArrayList<>());
        userListAdapter.setOnItemClickListener(this);
        mRvOnlineUserList.setAdapter(userListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_online_user_list_change:
                //换一批
                loadOnlinePerson();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The instanceof check guards the cast before the adapter's data list is read.
        if (adapter instanceof OnlineUserListAdapter) {
            List<OnlinePersonModel.DataBean> mList = ((OnlineUserListAdapter) adapter).getData();
            // The position indexes the adapter's current data, which the latest response replaced.
            OnlinePersonModel.DataBean mInfo = mList.get(position);
            //进入用户首页
            Bundle mBundle = new Bundle();
            // The tapped user's id is passed to the next screen under TAG_USER_ID.
            mBundle.putInt("TAG_USER_ID", mInfo.getUserId());
            toClass(UserHomePageAct.class, mBundle);
        }
    }

    //获取在线用户
    private void loadOnlinePerson() {
        HttpParams params = new HttpParams();
        new HttpRequest(this).doGet(UrlConstants.appOnlinePerson, "", params, OnlinePersonModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof OnlinePersonModel) {
                    OnlinePersonModel mModel = (OnlinePersonModel) o;
                    // setNewInstance replaces the list instead of appending, so each change press
                    // swaps the whole batch.
                    userListAdapter.setNewInstance(mModel.getData());
                }
            }

            // Failures are ignored, and the current list stays on screen.
            @Override
            public void onFailure(int responseCode, String msg) {

            }
        });
    }

}
