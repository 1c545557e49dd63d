/*
 * Shows the detail page of an island the user has not joined. Placeholder values are shown first,
 * then one GET by island id fills the name, id, three counts, description, member groups, activity
 * images, price and validity. The join button posts a join request; on code 0 the page opens
 * IslandsDetailsAct with the same id and finishes. Taps on an activity image open
 * MovableDetailsAct with that item's id. Taps on a user avatar inside a group open UserHomePageAct
 * with that user's id.
 */
package com.veltetia.app.ui.information.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.shehuan.niv.NiceImageView;
import com.veltetia.app.Interface.OnItemChildItemClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.adapter.IslandsGroupUserAdapter;
import com.veltetia.app.ui.information.adapter.IslandsMovableAdapter;
import com.veltetia.app.ui.information.adapter.IslandsUserHeadAdapter;
import com.veltetia.app.ui.information.model.IlandDetailBeforeJoinModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>类说明<p/>
 * <p>创岛详情：未付费的创岛<p/>
 */
public class IslandsDetailsUnpaidAct extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnItemChildItemClickListener {

    private MySelectClickView mMscvIslandsDetailsStar;
    private TextView mTvIslandsDetailsValidPeriod;
    private TextView mTvIslandsDetailsJoin;

    private NiceImageView mIvIslandsDetailsHead;
    private TextView mTvIslandsDetailsName;
    private TextView mTvIslandsDetailsId;
    private TextView mTvIslandsDetailsTheme;
    private TextView mTvIslandsDetailsMember;
    private TextView mTvIslandsDetailsEssence;
    private TextView mTvIslandsDetailsIntroduce;

    private RecyclerView mRvIslandsDetailsGroup;
    /**
     * Lists member groups; each group row reports taps on its inner avatars through
     * OnItemChildItemClickListener.
     */
    private IslandsGroupUserAdapter userAdapter;

    private MySelectClickView mMscvIslandsDetailsPaidStar;
    private TextView mTvIslandsDetailsNotice;

    private RecyclerView mRvIslandsDetailsMovable;
    private IslandsMovableAdapter movableAdapter;

    /**
     * Island id from the launch extras, or 0 when it is absent. It is sent with both requests and
     * passed on after a successful join.
     */
    private int mIslandId;

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_islands_details_unpaid;
    }

    @Override
    protected void getBundle(Bundle extras) {
        super.getBundle(extras);
        mIslandId = extras.getInt("TAG_ISLAND_ID", 0);
    }

    @Override
    protected void initView() {

        setStatusBarDarkFont(true);
        // Sets the left text of the default title bar that getTitleBarType requests.
        setBarTvLeftText("创业岛");

        mMscvIslandsDetailsStar = findViewById(R.id.mscv_islands_details_star);
        mTvIslandsDetailsValidPeriod = findViewById(R.id.tv_islands_details_valid_period);
        mTvIslandsDetailsJoin = findViewById(R.id.tv_islands_details_join);
        mTvIslandsDetailsJoin.setOnClickListener(this);

        mIvIslandsDetailsHead = findViewById(R.id.iv_islands_details_head);
        mTvIslandsDetailsName = findViewById(R.id.tv_islands_details_name);
        mTvIslandsDetailsId = findViewById(R.id.tv_islands_details_id);
        mTvIslandsDetailsTheme = findViewById(R.id.tv_islands_details_theme);
        mTvIslandsDetailsMember = findViewById(R.id.tv_islands_details_member);
        mTvIslandsDetailsEssence = findViewById(R.id.tv_islands_details_essence);
        mTvIslandsDetailsIntroduce = findViewById(R.id.tv_islands_details_introduce);

        mRvIslandsDetailsGroup = findViewById(R.id.rv_islands_details_group);
        mMscvIslandsDetailsPaidStar = findViewById(R.id.mscv_islands_details_paid_star);
        mTvIslandsDetailsNotice = findViewById(R.id.tv_islands_details_notice);
        mRvIslandsDetailsMovable = findViewById(R.id.rv_islands_details_movable);

        // Default values (empty name, bare labels, zero counts, price from getMoneyString(0)) are
        // shown until setDetailData replaces them. If the request fails, they stay.
        GlideUtil.loadCircle("", R.mipmap.ic_default_head, mIvIslandsDetailsHead);
        mTvIslandsDetailsName.setText("");
        mTvIslandsDetailsId.setText("ID:");
        mTvIslandsDetailsTheme.setText("0");
        mTvIslandsDetailsMember.setText("0");
        mTvIslandsDetailsEssence.setText("0");
        mTvIslandsDetailsIntroduce.setText("");

        mMscvIslandsDetailsPaidStar.setTitleText(DataTypeUtil.getMoneyString(0));
        mMscvIslandsDetailsStar.setTitleText(DataTypeUtil.getMoneyString(0));
        mTvIslandsDetailsValidPeriod.setText("有效期：");


        //创建适配器，配置适配器
        setadapter();

        loadIlandDetailBeforeJoin();
    }

    private void setadapter() {
        mRvIslandsDetailsGroup.setLayoutManager(new LinearLayoutManager(this));
        mRvIslandsDetailsGroup.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 1.0F, 2, 0));
        // With nested scrolling turned off, the group list scrolls together with the page instead
        // of by itself.
        mRvIslandsDetailsGroup.setNestedScrollingEnabled(false);
        // Both adapters start with empty lists, which the response later replaces.
        userAdapter = new IslandsGroupUserAdapter(new ArrayList<>());
        userAdapter.setOnItemChildItemClickListener(this);
        mRvIslandsDetailsGroup.setAdapter(userAdapter);

        //活动图片
        mRvIslandsDetailsMovable.setLayoutManager(new LinearLayoutManager(this));
        mRvIslandsDetailsMovable.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 10.0F, 2, 0));
        mRvIslandsDetailsMovable.setNestedScrollingEnabled(false);
        movableAdapter = new IslandsMovableAdapter(new ArrayList<>());
        // Only the activity image list gets item clicks. The group list uses child clicks instead.
        movableAdapter.setOnItemClickListener(this);
        mRvIslandsDetailsMovable.setAdapter(movableAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both ids lead to the join request. initView registers this listener only on
            // tv_islands_details_join.
            case R.id.tv_islands_details_join:
            case R.id.iv_islands_details_head:
                loadIlandJoin();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (adapter instanceof IslandsMovableAdapter) {
            // Position is taken as an index into movableAdapter's current data.
            IlandDetailBeforeJoinModel.DataBean.IslandImageListBean islandImageListBean = movableAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            // The image item's id is sent as TAG_ACTIVITY_ID.
            bundle.putInt("TAG_ACTIVITY_ID", islandImageListBean.getId());
            toClass(MovableDetailsAct.class, bundle);
        }
    }

    @Override
    public void onItemChildClick(int position, @NonNull BaseQuickAdapter adapter, @NonNull View childView, int childPosition) {
        // position picks a group in userAdapter's data, and childPosition picks a user in that
        // group's getUserInfo list. For example, position 1 with childPosition 2 is the third user
        // of the second group, counted after empty groups were removed. The user's id is sent as
        // TAG_USER_ID.
        if (adapter instanceof IslandsUserHeadAdapter) {
            IlandDetailBeforeJoinModel.DataBean.GroupBean groupBean = userAdapter.getData().get(position);
            IlandDetailBeforeJoinModel.DataBean.GroupBean.UserInfoBean userInfoBean = groupBean.getUserInfo().get(childPosition);
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_USER_ID", userInfoBean.getUserId());
            toClass(UserHomePageAct.class, bundle);
        }
    }

    /**
     * 获取未付费的创岛详情
     */
    private void loadIlandDetailBeforeJoin() {
        HttpParams params = new HttpParams();
        params.put("islandId", mIslandId);
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doGet(UrlConstants.appIlandDetailBeforeJoin, null, params, IlandDetailBeforeJoinModel.class, new HttpStringCallBack() {

            @Override
            public void onSuccess(Object response) {
                if (response instanceof IlandDetailBeforeJoinModel) {
                    IlandDetailBeforeJoinModel.DataBean dataBean = ((IlandDetailBeforeJoinModel) response).getData();
                    // Null data leaves the placeholders in place.
                    if (dataBean == null) return;
                    setDetailData(dataBean);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * 加入创岛
     */
    private void loadIlandJoin() {
        HttpParams params = new HttpParams();
        params.put("islandId", mIslandId);
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doPost(UrlConstants.appIlandJoin, null, params, BaseModel.class, new HttpStringCallBack() {

            @Override
            public void onSuccess(Object response) {
                if (response instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) response;
                    // On code 0 the joined-island page opens with the same id, and finish removes
                    // this page from the back stack. Other codes keep the page open.
                    if (baseModel.getCode() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("TAG_ISLAND_ID", mIslandId);
                        toClass(IslandsDetailsAct.class, bundle);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * 设置数据
     *
     * @param dataBean
     */
    private void setDetailData(IlandDetailBeforeJoinModel.DataBean dataBean) {
        try {
            // The head image loads without an explicit placeholder here, unlike the default set in
            // initView.
            GlideUtil.loadCircle(dataBean.getHeadUrl(), mIvIslandsDetailsHead);
            mTvIslandsDetailsName.setText(dataBean.getName());
            mTvIslandsDetailsId.setText("ID:" + dataBean.getIslandId());
            mTvIslandsDetailsTheme.setText(dataBean.getThemeNums() + "");
            mTvIslandsDetailsMember.setText(dataBean.getUserNums() + "");
            mTvIslandsDetailsEssence.setText(dataBean.getEliteNums() + "");
            mTvIslandsDetailsIntroduce.setText(dataBean.getIslandDesc());

            List<IlandDetailBeforeJoinModel.DataBean.GroupBean> groupBeans = dataBean.getGroup();
            // The loop runs backwards so that removing index i does not shift elements not yet
            // visited. For example, group nums [0,3,0] remove index 2, keep index 1, remove index
            // 0, and leave one group. The list from the model is changed in place.
            for (int i = groupBeans.size() - 1; i >= 0; i--) {
                if (groupBeans.get(i).getNums() == 0) {
                    groupBeans.remove(i);
                }
            }
            // Passes the filtered list to the adapter, so groups with zero members are never
            // shown.
            userAdapter.setNewInstance(groupBeans);

            // The same price fills both price rows.
            mMscvIslandsDetailsPaidStar.setTitleText(DataTypeUtil.getMoneyString(dataBean.getPrice()));

            // The activity image list from the response replaces the empty list, and onItemClick
            // indexes into it.
            movableAdapter.setNewInstance(dataBean.getIslandImageList());

            mMscvIslandsDetailsStar.setTitleText(DataTypeUtil.getMoneyString(dataBean.getPrice()));
            // The expire time is converted by TimeUtil.getFromNowTime and appended to the validity
            // label.
            mTvIslandsDetailsValidPeriod.setText("有效期：" + TimeUtil.getFromNowTime(dataBean.getExpireTime()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
