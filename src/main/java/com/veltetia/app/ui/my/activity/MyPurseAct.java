/*
 * Wallet screen that shows balances and monthly totals from one request and a paged transaction
 * log, ten entries a page, from another. Both load when the screen opens and on pull-to-refresh,
 * while load-more fetches only the log. A result from the recharge dialog resets the log to page 1
 * and reloads both, whereas the withdrawal dialog triggers no reload. pageNumber is the log's
 * cursor: refresh and recharge reset it to 1, each reply that reports a next page advances it, and
 * the reply handler reads it to choose between replacing and appending.
 */
package com.veltetia.app.ui.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.my.adapter.MyPurseMonthAdapter;
import com.veltetia.app.ui.my.dialog.MyPurseRechargeDialog;
import com.veltetia.app.ui.my.dialog.MyPurseWithdrawalDialog;
import com.veltetia.app.ui.my.model.WalletBalanceModel;
import com.veltetia.app.ui.my.model.WalletPayLogListModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MyToolBarView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class MyPurseAct extends BaseActivity implements View.OnClickListener, OnRefreshLoadMoreListener {


    //==============================================================UI
    private MyToolBarView mMtbMTitle;
    private TextView mTvMyPurseShell;
    private TextView mTvMyPurseStar;
    private TextView mTvMyPurseRecharge;
    private TextView mTvMyPurseWithdraw;
    private TextView mTvMyPurseMonthStar;
    private TextView mTvMyPurseMonthShell;
    private RecyclerView mRvMyPurseMonth;
    private SmartRefreshLayout mSmartLayout;


    //==============================================================参数
    private MyPurseMonthAdapter monthAdapter;
    private int pageNumber = 1;


    //==============================================================系统方法
    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_my_purse;
    }

    @Override
    protected int getTitleBarType() {
        // No base title bar; the layout's MyToolBarView, whose taps also come to onClick, takes
        // its place.
        return TITLEBAR_NULL;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();

    }


    @Override
    protected void initView() {

        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        // Toolbar taps and the recharge and withdraw buttons all share one onClick.
        mMtbMTitle.setOnBtnClickListener(this);
        mTvMyPurseShell = findViewById(R.id.tv_my_purse_shell);
        mTvMyPurseStar = findViewById(R.id.tv_my_purse_star);
        mTvMyPurseRecharge = findViewById(R.id.tv_my_purse_recharge);
        mTvMyPurseRecharge.setOnClickListener(this);
        mTvMyPurseWithdraw = findViewById(R.id.tv_my_purse_withdraw);
        mTvMyPurseWithdraw.setOnClickListener(this);
        mTvMyPurseMonthStar = findViewById(R.id.tv_my_purse_month_star);
        mTvMyPurseMonthShell = findViewById(R.id.tv_my_purse_month_shell);
        mRvMyPurseMonth = findViewById(R.id.rv_my_purse_month);
        mSmartLayout = findViewById(R.id.smartLayout);
        mSmartLayout.setOnRefreshLoadMoreListener(this);

        // The adapter is created before the requests because the log reply writes into
        // monthAdapter.
        setadapter();
        loadWalletBalance();
        // The two requests run independently, and either may finish first.
        loadWalletPayLogList();

    }

    //==============================================================业务逻辑
    private void setadapter() {
        mRvMyPurseMonth.setLayoutManager(new LinearLayoutManager(this));
        // A vertical divider drawn in color_ABABB4; the other numbers pass straight to
        // RecyclerViewDivider.
        mRvMyPurseMonth.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL
                , 1, 50, 0, R.color.color_ABABB4));

        // Starts empty until the first log page arrives.
        monthAdapter = new MyPurseMonthAdapter(new ArrayList<WalletPayLogListModel.DataBean.ListBean>());
        mRvMyPurseMonth.setAdapter(monthAdapter);
    }

    //==============================================================Listener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._barIvLeft:
                finish();
                break;
            case R.id.tv_my_purse_recharge:
                // The listener is set before show; when the dialog reports a result, the balance
                // and the log are both fetched again, the log from page 1.
                new MyPurseRechargeDialog().setOnResultClickListener(new OnResultClickListener() {
                    @Override
                    public void onResult(Object result) {
                        pageNumber = 1;
                        loadWalletBalance();
                        loadWalletPayLogList();
                    }
                }).show(getSupportFragmentManager());
                break;
            case R.id.tv_my_purse_withdraw:
                // No result listener is set, so this screen keeps its figures after a withdrawal
                // until the next refresh.
                new MyPurseWithdrawalDialog().show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Pages only the log; the balance is fetched only on open, on refresh and after a
        // recharge.
        loadWalletPayLogList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The reset comes first so that the log reply for this refresh replaces the list.
        pageNumber = 1;
        loadWalletBalance();
        loadWalletPayLogList();
    }


    //==============================================================业务接口
    private void loadWalletBalance() {
        // This request carries no parameters.
        HttpParams httpParams = new HttpParams();
        new HttpRequest(this).doGet(UrlConstants.appWalletBalance, "", httpParams
                , WalletBalanceModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        if (response instanceof WalletBalanceModel) {
                            WalletBalanceModel balanceModel = (WalletBalanceModel) response;
                            WalletBalanceModel.DataBean dataBean = balanceModel.getData();
                            // A reply with no data leaves the previous figures in place.
                            if (dataBean == null) return;
                            mTvMyPurseShell.setText("" + DataTypeUtil.getMoneyString(dataBean.getShell()));
                            mTvMyPurseStar.setText("" + DataTypeUtil.getMoneyString(dataBean.getMeteor()));
                            // Expenditure fills the month-star label and income fills the
                            // month-shell label, each with its own text prefix.
                            mTvMyPurseMonthStar.setText("流星" + DataTypeUtil.getMoneyString(dataBean.getExpenditure()));
                            mTvMyPurseMonthShell.setText("贝壳￥" + DataTypeUtil.getMoneyString(dataBean.getIncome()));
                        }
                    }

                    // Failures are ignored, so the labels keep their last values.
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                    }
                });
    }

    private void loadWalletPayLogList() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("pageNumber", pageNumber);
        httpParams.put("pageSize", 10);
        new HttpRequest(this).doGet(UrlConstants.appWalletPayLogList, "", httpParams
                , WalletPayLogListModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        // Both indicators stop before the checks, so a reply with no data still
                        // ends the spinner.
                        mSmartLayout.finishRefresh();
                        mSmartLayout.finishLoadMore();
                        if (response instanceof WalletPayLogListModel) {
                            WalletPayLogListModel listModel = (WalletPayLogListModel) response;
                            WalletPayLogListModel.DataBean dataBean = listModel.getData();
                            if (dataBean == null) return;
                            List<WalletPayLogListModel.DataBean.ListBean> list = dataBean.getList();

                            // The current pageNumber is read when the reply arrives: 1 replaces
                            // the list, and any higher value appends to it.
                            if (pageNumber == 1) {
                                monthAdapter.setNewInstance(list);
                            } else {
                                monthAdapter.addData(list);
                            }

                            // For example, a page 1 reply with a next page sets pageNumber to 2
                            // for the next load-more; a last page leaves pageNumber as it is and
                            // marks the footer as having no more data.
                            if (dataBean.isHasNextPage()) {
                                pageNumber++;
                                mSmartLayout.finishLoadMore();
                            } else {
                                mSmartLayout.finishLoadMoreWithNoMoreData();
                            }

                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // The cursor is unchanged on failure, so the next load-more asks for the
                        // same page again.
                        mSmartLayout.finishRefresh();
                        mSmartLayout.finishLoadMore();
                    }
                });
    }
}
