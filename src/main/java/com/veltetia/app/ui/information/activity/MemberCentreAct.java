/*
 * Shows the membership tiers as a horizontally snapping row of cards, with a four-column grid of
 * the perks of the card in view and a button to buy that tier. loadJoinMember fills the card list
 * from the server, scrolls to the card whose grade matches the user's current grade and draws that
 * card's perks. Snapping to another card rebuilds the grid through getFunctionModels, which also
 * records memberGrade and decides whether the buy button shows. Pressing the button prices
 * memberGrade from the card list, shows a pay-type dialog, then posts the order in loadPay and
 * hands the reply to PayUtils. PayUtils reports the outcome back through the three pay callbacks.
 */
package com.veltetia.app.ui.information.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLTextView;
import com.veltetia.app.Interface.OnPayResultsListener;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.adapter.MemberFunctionAdapter;
import com.veltetia.app.ui.information.adapter.MemberVipTypeAdapter;
import com.veltetia.app.ui.information.model.JoinMemberModel;
import com.veltetia.app.ui.information.model.MemberFunctionModel;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.login.model.UserInfoModel;
import com.veltetia.app.ui.my.dialog.MySelectPayTypeDialog;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.PayUtils;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseStringModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.GridDividerItemDecoration;
import com.veltetia.app.widget.MyToolBarView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks only on the buy button, and is passed to PayUtils as its result listener, so
 * PayUtils answers through OnPaySuccess, onPayFailure and onPayCancel.
 */
public class MemberCentreAct extends BaseActivity implements View.OnClickListener, OnPayResultsListener {

    private MyToolBarView mMtbMTitle;
    private TextView mTvMemberCentreMeteor;
    private RecyclerView mRVMemberCentreVipType;
    private RecyclerView mRvMemberCentreFunction;
    private BLTextView mTvMemberCentreOpen;

    /**
     * The fee list in this adapter is the one source for the cards, for the snap callbacks and for
     * the price used in the dialog and in the order.
     */
    private MemberVipTypeAdapter typeAdapter;
    private MemberFunctionAdapter functionAdapter;
    /**
     * Kept in a field so moveToPosition can scroll the card list after the server reply arrives.
     */
    private LinearLayoutManager mLayoutManager;

    /**
     * Created in initView and released in onDestroy; loadPay uses it to start the payment once the
     * order is placed.
     */
    private PayUtils mPayUtils;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_member_centre;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();

    }

    @Override
    protected void initView() {
        // Passing this activity twice gives PayUtils both a context and the listener it reports
        // results to.
        mPayUtils = new PayUtils(this, this);

        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mTvMemberCentreMeteor = findViewById(R.id.tv_member_centre_meteor);
        mRVMemberCentreVipType = findViewById(R.id.rv_member_centre_vip_type);
        mRvMemberCentreFunction = findViewById(R.id.rv_member_centre_function);
        mTvMemberCentreOpen = findViewById(R.id.tv_member_centre_open);
        mTvMemberCentreOpen.setOnClickListener(this);

        // The adapters must exist before the request starts, because its success callback writes
        // straight into typeAdapter and functionAdapter.
        setadapter();
        loadJoinMember();
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPayUtils != null) {
            mPayUtils.onDestroy();
            mPayUtils = null;
        }
    }

    private void setadapter() {
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // Cards scroll sideways; the divider is given the same orientation so it spaces cards
        // horizontally.
        mRVMemberCentreVipType.setLayoutManager(mLayoutManager);
        mRVMemberCentreVipType.addItemDecoration(new RecyclerViewDivider(RecyclerView.HORIZONTAL, 10.0F, 2, 0));
        typeAdapter = new MemberVipTypeAdapter(new ArrayList<>());
        mRVMemberCentreVipType.setAdapter(typeAdapter);
        // Snaps one card into place at a time; both overrides rebuild the perk grid, so the grid
        // follows the card whether the user flings or drags slowly.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // A fling while the fee list is still empty finds no card (NO_POSITION).
                if (position == RecyclerView.NO_POSITION) return position;
                // Example: flinging from the first card to the second gives position 1, so the
                // grid, the star label and memberGrade all switch to that card before the scroll
                // ends.
                JoinMemberModel.DataBean.GradeFeeListBean itemData = typeAdapter.getData().get(position);
                functionAdapter.setNewData(getFunctionModels(itemData));
                return position;
            }

            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                // A slow drag settles here without a fling, so the grid also follows the card the
                // list settles on.
                View snapView = super.findSnapView(layoutManager);
                if (snapView != null) {
                    // Maps the settled view back to its adapter position so the grid matches the
                    // card that is actually centred.
                    functionAdapter.setNewData(getFunctionModels(typeAdapter.getData().get(layoutManager.getPosition(snapView))));
                }
                return snapView;
            }
        };
        pagerSnapHelper.attachToRecyclerView(mRVMemberCentreVipType);


        // Four perks per row, so a seven-perk tier takes two rows and a ten-perk tier takes three.
        mRvMemberCentreFunction.setLayoutManager(new GridLayoutManager(this, 4));
        mRvMemberCentreFunction.addItemDecoration(new GridDividerItemDecoration(10.0F, 2, 0));
        // Nested scrolling is turned off so the grid scrolls with its parent rather than scrolling
        // by itself.
        mRvMemberCentreFunction.setNestedScrollingEnabled(false);
        functionAdapter = new MemberFunctionAdapter(new ArrayList<>());
        mRvMemberCentreFunction.setAdapter(functionAdapter);
    }

    /**
     * Scrolls the card list to index n when n is within the fee list; a negative or too-large n,
     * or a null layout manager, leaves the list where it is.
     */
    public void moveToPosition(int n) {
        try {
            if (mLayoutManager != null && typeAdapter.getData().size() > n && n >= 0) {
                // An offset of 0 puts card n flush with the start edge of the list.
                mLayoutManager.scrollToPositionWithOffset(n, 0);
                mLayoutManager.setStackFromEnd(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_member_centre_open:
                showSelectPayTypeDialog();
                break;
        }
    }

    private void showSelectPayTypeDialog() {
        // Takes the join money of the last fee entry whose grade equals memberGrade, or 0 when
        // none matches. Example: entries of grade 1, 2, 3 costing 30, 60, 90 with memberGrade 2
        // give 60.
        List<JoinMemberModel.DataBean.GradeFeeListBean> feeList = typeAdapter.getData();
        double money = 0;
        for (int i = 0; i < feeList.size(); i++) {
            JoinMemberModel.DataBean.GradeFeeListBean itemData = feeList.get(i);
            if (itemData.getGrade() == memberGrade) {
                money = itemData.getJoinMoney();
            }
        }
        // The dialog shows this price, and the pay type it returns goes on to loadPay.
        new MySelectPayTypeDialog()
                .setMoney(money)
                .setOnResultClickListener(new OnResultClickListener() {
                    @Override
                    public void onResult(Object data) {

                        // The dialog hands back an untyped result, which DataTypeUtil turns into
                        // the int pay type that loadPay sends.
                        int payType = DataTypeUtil.getInt(data);
                        loadPay(payType);
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * Filled only by a successful loadJoinMember. Until then it is null, and getFunctionModels
     * leaves the open button's visibility as it is.
     */
    private JoinMemberModel.DataBean memberData;
    /**
     * Set as a side effect of getFunctionModels. It stays 0 until a fee list is first shown, and
     * then no entry matches its price.
     */
    private int memberGrade;

    private void loadJoinMember() {
        HttpParams params = new HttpParams();
        new HttpRequest(this)
                .doGet(UrlConstants.appJoinMember, "", params, JoinMemberModel.class, new HttpStringCallBack() {
                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof JoinMemberModel) {
                            JoinMemberModel model = (JoinMemberModel) data;
                            memberData = model.getData();
                            // Without data the lists stay empty and memberData stays null.
                            if (memberData == null) return;
                            List<JoinMemberModel.DataBean.GradeFeeListBean> gradeFeeList = memberData.getGradeFeeList();
                            typeAdapter.setNewInstance(gradeFeeList);
                            // Index of the last card whose grade equals the user's grade; it stays
                            // 0 when none matches, so the first card is shown.
                            int positions = 0;
                            for (int i = 0; i < gradeFeeList.size(); i++) {
                                JoinMemberModel.DataBean.GradeFeeListBean gradeFeeListBean = gradeFeeList.get(i);
                                int grade = gradeFeeListBean.getGrade();
                                if (grade == memberData.getGrade()) {
                                    positions = i;
                                }
                            }
                            // Only false for an empty fee list (0 < 0), which skips the scroll and
                            // leaves the grid empty.
                            if (positions < gradeFeeList.size()) {
                                moveToPosition(positions);
                                JoinMemberModel.DataBean.GradeFeeListBean itemData = gradeFeeList.get(positions);
                                // The grid gets the starting card's perks here because scrolling
                                // in code does not trigger the snap callbacks.
                                functionAdapter.setNewInstance(getFunctionModels(itemData));
                            }

                        }
                    }
                });
    }

    private void loadPay(int payType) {
        // Works out the price again the same way as showSelectPayTypeDialog, so the amount sent
        // matches the one the dialog showed as long as memberGrade has not changed in between.
        List<JoinMemberModel.DataBean.GradeFeeListBean> feeList = typeAdapter.getData();
        double money = 0;
        for (int i = 0; i < feeList.size(); i++) {
            JoinMemberModel.DataBean.GradeFeeListBean itemData = feeList.get(i);
            if (itemData.getGrade() == memberGrade) {
                money = itemData.getJoinMoney();
            }
        }
        HttpParams params = new HttpParams();
        params.put("payType", payType);
        params.put("money", money);
        params.put("type", 6);
        // The grade being bought is sent as param, next to a fixed type of 6 and the chosen pay
        // type and amount.
        params.put("param", memberGrade);
        new HttpRequest(this)
                .doPost(UrlConstants.appWalletPayIland, "", params, BaseStringModel.class, new HttpStringCallBack() {
                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof BaseStringModel) {
                            int code = ((BaseStringModel) data).getCode();
                            // Only a code of 0 starts payment; its data string is passed unchanged
                            // to PayUtils along with the pay type, and any other code ends here
                            // with nothing shown.
                            if (code == 0) {
                                String payData = ((BaseStringModel) data).getData();
                                mPayUtils.toPayType(payType, payData);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the perk list for one card and, as side effects, sets the star label, the buy
     * button's visibility and memberGrade. Both snap callbacks and loadJoinMember call it, so the
     * last card passed in decides what the buy button purchases.
     */
    private List<MemberFunctionModel> getFunctionModels(JoinMemberModel.DataBean.GradeFeeListBean itemData) {
        List<MemberFunctionModel> modelList = new ArrayList<>();
        if (mTvMemberCentreMeteor != null) {
            // The star amount comes from UserData's conversion of this card's join money.
            mTvMemberCentreMeteor.setText(String.format("充值后送%s流星", UserData.Instantiate().getMoneyToStar(itemData.getJoinMoney())));
        }
        if (memberData != null) {
            // The button shows only for a tier above the user's own. Example: a user at grade 1
            // sees it on a grade 3 card and not on a grade 1 card.
            mTvMemberCentreOpen.setVisibility(memberData.getGrade() < itemData.getGrade() ? View.VISIBLE : View.GONE);
        }
        int grade = itemData.getGrade();
        // Grades 2 and 3 get their own lists; any other grade, including 0 or one above 3, falls
        // to default and is treated as grade 1 with seven perks. Grade 2 gives eight perks and
        // grade 3 gives ten.
        switch (grade) {
            default:
                memberGrade = 1;
                modelList.add(new MemberFunctionModel(1, R.mipmap.ic_function_sign, "专属", "VIP标志"));
                modelList.add(new MemberFunctionModel(2, R.mipmap.ic_function_homepage, "无限制", "用户主页"));
                modelList.add(new MemberFunctionModel(3, R.mipmap.ic_function_task, "解锁", "发布任务"));
                modelList.add(new MemberFunctionModel(4, R.mipmap.ic_function_buddy, "50名", "好友数量"));
                modelList.add(new MemberFunctionModel(5, R.mipmap.ic_function_dynamic, "互动", "动态流"));
                modelList.add(new MemberFunctionModel(6, R.mipmap.ic_function_location, "位置", "隐藏/筛选位置"));
                modelList.add(new MemberFunctionModel(7, R.mipmap.ic_function_label, "3个", "兴趣标签"));
                break;
            case 2:
                memberGrade = 2;
                modelList.add(new MemberFunctionModel(1, R.mipmap.ic_function_sign, "专属", "VIP标志"));
                modelList.add(new MemberFunctionModel(2, R.mipmap.ic_function_homepage, "无限制", "用户主页"));
                modelList.add(new MemberFunctionModel(3, R.mipmap.ic_function_task, "解锁", "发布任务"));
                modelList.add(new MemberFunctionModel(4, R.mipmap.ic_function_buddy, "300名", "好友数量"));
                modelList.add(new MemberFunctionModel(5, R.mipmap.ic_function_dynamic, "互动", "动态流"));
                modelList.add(new MemberFunctionModel(6, R.mipmap.ic_function_location, "位置", "隐藏/筛选位置"));
                modelList.add(new MemberFunctionModel(8, R.mipmap.ic_function_islands, "创建", "岛屿3座"));
                modelList.add(new MemberFunctionModel(7, R.mipmap.ic_function_label, "4个", "兴趣标签"));
                break;
            case 3:
                memberGrade = 3;
                modelList.add(new MemberFunctionModel(1, R.mipmap.ic_function_sign, "专属", "VIP标志"));
                modelList.add(new MemberFunctionModel(2, R.mipmap.ic_function_homepage, "无限制", "用户主页"));
                modelList.add(new MemberFunctionModel(3, R.mipmap.ic_function_task, "解锁", "发布任务"));
                modelList.add(new MemberFunctionModel(4, R.mipmap.ic_function_buddy, "2000名", "好友数量"));
                modelList.add(new MemberFunctionModel(5, R.mipmap.ic_function_dynamic, "互动", "动态流"));
                modelList.add(new MemberFunctionModel(6, R.mipmap.ic_function_location, "位置", "隐藏/筛选位置"));
                modelList.add(new MemberFunctionModel(8, R.mipmap.ic_function_islands, "创建", "岛屿3座"));
                modelList.add(new MemberFunctionModel(9, R.mipmap.ic_function_carte, "解锁", "个人名片"));
                modelList.add(new MemberFunctionModel(10, R.mipmap.ic_function_goods, "带货", "图集好物"));
                modelList.add(new MemberFunctionModel(7, R.mipmap.ic_function_label, "5个", "兴趣标签"));
                break;
        }
        return modelList;
    }

    @Override
    public void OnPaySuccess() {
        ToastUtil.show("支付成功");

        // User info is reloaded after payment so the stored user data shows the new grade.
        UserData.Instantiate().loadUserInfo(new HttpStringCallBack() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(Object data) {
                if (data instanceof UserInfoModel) {
                    int code = ((UserInfoModel) data).getCode();
                    // Success is reported only after the reload; a failed reload or a non-zero
                    // code keeps the page open.
                    if (code != 0) return;
                    finish();
                }
            }
        });

    }

    @Override
    public void onPayFailure() {
        ToastUtil.show("支付失败");
    }

    @Override
    public void onPayCancel() {
        ToastUtil.show("支付取消");
    }
}
