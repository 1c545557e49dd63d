/*
 * Shows the signed-in user's profile page: an avatar, name and credit value read from the cached
 * UserData, a three-column grid of six shortcuts, and an upgrade banner. initView binds the views,
 * fills the header from UserData, builds the grid through setadapter and then starts
 * loadJoinMember, whose response sets the banner text. Grid taps are routed by each item's numeric
 * id rather than by its position, so the ids given in setadapter must match the cases in
 * onItemClick. The upgrade banner and the member-centre shortcut both open MemberCentreAct.
 */
package com.veltetia.app.ui.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.activity.MemberCentreAct;
import com.veltetia.app.ui.information.model.JoinMemberModel;
import com.veltetia.app.ui.information.model.MemberFunctionModel;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.my.adapter.PersonalCenterAdapter;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.GridDividerItemDecoration;
import com.veltetia.app.widget.MyRelativeLayout;
import com.veltetia.app.widget.MyToolBarView;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterAct extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private MyToolBarView mMtbMTitle;
    private ImageView mIvPersonalCenterHead;
    private TextView mTvPersonalCenterName;
    private TextView mTvPersonalCenterCredit;
    private MyRelativeLayout mRlPersonalCenterUpgrade;
    private TextView mTvPersonalCenterUpgrade;
    private RecyclerView mRvPersonalCenter;
    /**
     * Holds the shortcut items; onItemClick reads the tapped item's id back from this adapter's
     * data list.
     */
    private PersonalCenterAdapter centerAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Applies immersive status-bar styling after the base setup in super.init has run.
        ImmersionBar.with(PersonalCenterAct.this).init();
    }

    @Override
    protected void initView() {
        mIvPersonalCenterHead = findViewById(R.id.iv_personal_center_head);
        mTvPersonalCenterName = findViewById(R.id.tv_personal_center_name);
        mTvPersonalCenterCredit = findViewById(R.id.tv_personal_center_credit);
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mRlPersonalCenterUpgrade = findViewById(R.id.rl_personal_center_upgrade);
        mRlPersonalCenterUpgrade.setOnClickListener(this);
        mTvPersonalCenterUpgrade = findViewById(R.id.tv_personal_center_upgrade);
        mRvPersonalCenter = findViewById(R.id.rv_personal_center);

        GlideUtil.loadCircle(UserData.Instantiate().getValueS("photo"), R.mipmap.ic_default_head, mIvPersonalCenterHead);
        mTvPersonalCenterName.setText(UserData.Instantiate().getValueS("namez"));
        // The stored credit string goes through DataTypeUtil.getInt, so the label shows a whole
        // number after the prefix.
        mTvPersonalCenterCredit.setText("信用值：" + DataTypeUtil.getInt(UserData.Instantiate().getValueS("credit")));

        setadapter();

        // Started last so that mTvPersonalCenterUpgrade is already bound when the asynchronous
        // callback writes the banner text into it.
        loadJoinMember();
    }

    private void setadapter() {
        // Three columns, so the six fixed items fill two rows.
        mRvPersonalCenter.setLayoutManager(new GridLayoutManager(PersonalCenterAct.this, 3));
        mRvPersonalCenter.addItemDecoration(new GridDividerItemDecoration(1.0F, R.color.color_F9F9F9));
        // Starts empty and is attached first; the fixed list is handed over with setNewInstance at
        // the end of this method.
        centerAdapter = new PersonalCenterAdapter(new ArrayList<>());
        centerAdapter.setOnItemClickListener(PersonalCenterAct.this);
        mRvPersonalCenter.setAdapter(centerAdapter);

        List<MemberFunctionModel> list = new ArrayList<>();
        // Ids 1 to 6 are the keys onItemClick switches on; changing an id here without changing
        // its case leaves that tile doing nothing when tapped.
        list.add(new MemberFunctionModel(1, R.mipmap.ic_personal_order, "我的订单"));
        list.add(new MemberFunctionModel(2, R.mipmap.ic_personal_safe, "隐私保险柜"));
        list.add(new MemberFunctionModel(3, R.mipmap.ic_personal_chat, "发起的约聊"));
        list.add(new MemberFunctionModel(4, R.mipmap.ic_personal_member, "会员中心"));
        list.add(new MemberFunctionModel(5, R.mipmap.ic_personal_islands, "我的岛屿"));
        list.add(new MemberFunctionModel(6, R.mipmap.ic_personal_activity, "发布活动"));
        centerAdapter.setNewInstance(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._barIvLeft:
                finish();
                break;

            case R.id.rl_personal_center_upgrade:
                toClass(MemberCentreAct.class);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Dispatches on the item's id, not its position, so reordering the list in setadapter
        // keeps each tile's target; an id with no case is ignored.
        switch (centerAdapter.getData().get(position).getId()) {
            case 1:
                toClass(MyOrderAct.class);
                break;

            case 2:
                toClass(PrivacySafeAct.class);
                break;

            case 3:
                toClass(MyMakeAppointmentAct.class);
                break;

            case 4:
                toClass(MemberCentreAct.class);
                break;

            case 5:
                toClass(MyIslandsAct.class);
                break;

            case 6:
                toClass(MyMovableAct.class);
                break;
        }
    }

    private void loadJoinMember() {
        HttpParams HParams = new HttpParams();

        // Sends a GET with no parameters; only onSuccess with a JoinMemberModel touches the UI, so
        // a failure leaves the banner text as the layout set it.
        new HttpRequest(this).doGet(UrlConstants.appJoinMember, "", HParams, JoinMemberModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object module) {
                if (module instanceof JoinMemberModel) {
                    JoinMemberModel.DataBean dataBean = ((JoinMemberModel) module).getData();
                    if (dataBean == null) {
                        return;
                    }

                    List<JoinMemberModel.DataBean.GradeFeeListBean> list = dataBean.getGradeFeeList();
                    // Finds the fee entry whose grade equals the user's current grade; if several
                    // match the last one wins, and if none match position stays 0. Example:
                    // entries with grades 0, 1, 2 and a current grade of 1 give position 1.
                    int position = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getGrade() == dataBean.getGrade()) {
                            position = i;
                        }
                    }

                    // Guards the empty list: with no entries position is 0 and 0 < 0 fails, so the
                    // banner is left unchanged.
                    if (position < list.size()) {

                        JoinMemberModel.DataBean.GradeFeeListBean gradeFeeListBean = list.get(position);
                        String text = "";
                        // Picks the tier named in the banner from the current grade: 1 names the
                        // gold card, 2 and 3 the black card, and 0 or any other value the silver
                        // card. Each uses the matched entry's joinMoney, turned into a star count
                        // by UserData.getMoneyToStar.
                        switch (dataBean.getGrade()) {
                            case 1:
                                text = "升级金卡获得" + UserData.Instantiate().getMoneyToStar(Double.valueOf(gradeFeeListBean.getJoinMoney())) + "流星";
                                break;

                            case 2:
                            case 3:
                                text = "升级黑卡获得" + UserData.Instantiate().getMoneyToStar(Double.valueOf(gradeFeeListBean.getJoinMoney())) + "流星";
                                break;

                            case 0:
                            default:
                                text = "升级银卡获得" + UserData.Instantiate().getMoneyToStar(Double.valueOf(gradeFeeListBean.getJoinMoney())) + "流星";
                                break;
                        }
                        mTvPersonalCenterUpgrade.setText(text);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    protected int getTitleBarType() {
        // No base title bar; the page uses the MyToolBarView from its own layout instead.
        return TITLEBAR_NULL;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_personal_center;
    }

}
