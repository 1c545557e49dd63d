/*
 * Shows people loaded page by page in a card stack driven by ItemTouchHelper, each card with a
 * button for sending a friend request. initView resets pageNumber and fetches the first page. The
 * card touch callback reports to onResult, which fetches the next page when the value is 2 and
 * more pages exist, and shows the refresh button when it is 0. Each page is appended to the
 * adapter. Tapping a card's add button opens AddFriendDialog, whose chosen price is posted with
 * that card's user ID, and on success the card's friend flag flips locally.
 */
package com.veltetia.app.ui.information.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.adapter.InformationCelebritiesAdapter;
import com.veltetia.app.ui.information.dialog.AddFriendDialog;
import com.veltetia.app.ui.information.model.AddFriendGiftModel;
import com.veltetia.app.ui.information.model.HotPersonListModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.slidecard.CardItemTouchHelperCallBack;
import com.veltetia.app.widget.slidecard.CardLayoutManager;

import java.util.ArrayList;

/**
 * 资讯---大咖列表
 */
public class InformationCelebritiesAct extends BaseActivity implements View.OnClickListener, OnItemChildClickListener, OnResultClickListener {

    private LinearLayout mLlInformationCelebritiesAdd;
    private RecyclerView mRvInformationCelebrities;
    private InformationCelebritiesAdapter celebritiesAdapter;
    private TextView mTvInformationCelebritiesRefresh;
    /**
     * Next page to request, counted from 1. It goes up after a page that has more data and returns
     * to 1 after the last page.
     */
    private int pageNumber = 1;
    /**
     * False until the first page arrives, so onResult cannot load more before then.
     */
    private boolean hasNextPage;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_information_celebrities;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();//初始化沉浸式
    }

    @Override
    protected void initView() {
        mLlInformationCelebritiesAdd = findViewById(R.id.ll_information_celebrities_add);
        mLlInformationCelebritiesAdd.setOnClickListener(this);
        mRvInformationCelebrities = findViewById(R.id.rv_information_celebrities);
        mTvInformationCelebritiesRefresh = findViewById(R.id.tv_information_celebrities_refresh);
        mTvInformationCelebritiesRefresh.setOnClickListener(this);
        // Hidden at start; it appears on a load failure or an onResult value of 0, and hides again
        // once the adapter holds any item.
        mTvInformationCelebritiesRefresh.setVisibility(View.GONE);
        setadapter();

        pageNumber = 1;
        loadHotPersonList();
    }

    @Override
    public void onResult(Object result) {
        // The two checks are independent; a value of 2 loads more only while the server reported
        // another page.
        if (hasNextPage && DataTypeUtil.getInt(result) == 2) {
            loadHotPersonList();
        }
        if (DataTypeUtil.getInt(result) == 0) {
            mTvInformationCelebritiesRefresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_information_celebrities_add://编辑大咖资料
                toClass(CelebritiesEditInformationAct.class);
                break;
            case R.id.tv_information_celebrities_refresh://刷新数据
                // Refresh uses the current pageNumber. After the last page this is 1, so page 1 is
                // fetched again and appended to the cards already held: with three pages,
                // refreshing after page 3 adds page 1's ten people again.
                loadHotPersonList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof InformationCelebritiesAdapter) {
            switch (view.getId()) {
                case R.id.tv_information_celebrities_add:
                    showAddFriendDialog(position);
                    break;
            }
        }
    }

    /**
     * 作用：RecyclerView设置
     */
    private void setadapter() {
        celebritiesAdapter = new InformationCelebritiesAdapter(new ArrayList<>());
        celebritiesAdapter.addChildClickViewIds(R.id.tv_information_celebrities_add);
        celebritiesAdapter.setOnItemChildClickListener(this);
        mRvInformationCelebrities.setAdapter(celebritiesAdapter);
        // The callback handles gestures on the adapter and reports to onResult; the layout manager
        // also receives the ItemTouchHelper, which is attached to the list last.
        CardItemTouchHelperCallBack touchCallback = new CardItemTouchHelperCallBack(celebritiesAdapter);
        touchCallback.setOnResultClickListener(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        CardLayoutManager cardLayoutManager = new CardLayoutManager(mRvInformationCelebrities, itemTouchHelper);
        mRvInformationCelebrities.setLayoutManager(cardLayoutManager);
        itemTouchHelper.attachToRecyclerView(mRvInformationCelebrities);
    }

    /**
     * 作用：添加好友提示弹窗
     */
    private void showAddFriendDialog(int position) {
        new AddFriendDialog().setOnResultClickListener(new OnResultClickListener() {
            @Override
            public void onResult(Object result) {
                // The dialog's result is cast to AddFriendGiftModel, and its price goes with the
                // request.
                AddFriendGiftModel model = (AddFriendGiftModel) result;
                // The tapped position is captured here and resolved to a card only when the
                // request is built.
                loadAttentionFriend(position, model.getPrice());
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * 作用：热门人列表
     */
    private void loadHotPersonList() {
        HttpParams params = new HttpParams();
        params.put("pageNumber", pageNumber);
        // Pages are fixed at ten people.
        params.put("pageSize", 10);
        HttpRequest httpRequest = new HttpRequest(this);
        // The second argument is an empty string for the first page and null for later pages.
        httpRequest.doGet(UrlConstants.appHotPersonList, pageNumber == 1 ? "" : null, params, HotPersonListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof HotPersonListModel) {
                    HotPersonListModel.DataBean dataBean = ((HotPersonListModel) result).getData();
                    if (dataBean == null) {
                        return;
                    }
                    HotPersonListModel.DataBean.PageInfoBean pageInfo = dataBean.getPageInfo();
                    if (pageInfo == null) {
                        return;
                    }
                    // New people are appended; nothing clears the list before a reload.
                    celebritiesAdapter.addData(pageInfo.getList());

                    if (celebritiesAdapter.getData().size() > 0) {
                        mTvInformationCelebritiesRefresh.setVisibility(View.GONE);
                    }
                    hasNextPage = pageInfo.isHasNextPage();//有下一页
                    // Example: if page 1 reports a next page, pageNumber becomes 2; if page 3
                    // reports none, it goes back to 1.
                    if (hasNextPage) {
                        pageNumber++;
                    } else {
                        pageNumber = 1;
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A failed page load only shows the refresh button; pageNumber is unchanged, so
                // refresh asks for the same page again.
                mTvInformationCelebritiesRefresh.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 作用：申请添加好友，成功后切换好友状态
     */
    private void loadAttentionFriend(int position, double price) {
        if (celebritiesAdapter == null) {
            return;
        }
        // A position that is no longer inside the data stops the request before anything is sent.
        if (position >= celebritiesAdapter.getData().size()) {
            return;
        }
        HotPersonListModel.DataBean.PageInfoBean.ListBean bean = celebritiesAdapter.getData().get(position);
        if (bean == null) {
            return;
        }
        HttpParams params = new HttpParams();
        // The card's user ID is sent as the request target, together with the price from the
        // dialog.
        params.put("target", bean.getUserId());
        params.put("price", price);
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doPost(UrlConstants.appApplyFriend, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) result;
                    if (baseModel.getCode() == 0) {
                        if (bean != null) {
                            // On code 0 the friend flag is flipped locally, without refetching.
                            // That card is then rebound through setData where it now stands.
                            boolean friends = bean.isFriends();
                            bean.setFriends(!friends);
                            int index = celebritiesAdapter.getData().indexOf(bean);
                            if (index >= 0) celebritiesAdapter.setData(index, bean);
                        }
                    }
                }
            }

            // A failed request leaves the card's friend state unchanged and shows nothing.
            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }
}
