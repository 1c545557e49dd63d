/*
 * Lets the user search for places and pick one, paging results into a pull-to-refresh list.
 * GDSearchUtil receives the search field and this dialog as its listener, and results come back
 * through onSearchAddressResult. A refresh asks it for page 1, and load-more asks for the page
 * stored in pageNumber. The first page gets a placeholder entry at the top. A tap hands the chosen
 * PoiItem to the listener and dismisses, and dismissing tears down the search helper.
 */
package com.veltetia.app.ui.find.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.Interface.OnSearchAddressListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;
import com.veltetia.app.ui.find.adapter.SearchAddressAdapter;
import com.veltetia.app.utils.GDSearchUtil;
import com.veltetia.app.widget.MyToolBarView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索位置
 */
public class SearchAddressDialog extends BaseDialog implements View.OnClickListener, OnSearchAddressListener, OnItemClickListener, OnRefreshLoadMoreListener {

    private MyToolBarView mMtbMTitle;
    private EditText mEtSearchAddress;
    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRvSearchAddress;

    /**
     * Next page to request. It is set from each result and advanced by one when more pages exist:
     * page 1 with more data leaves 2, so the next load-more requests page 2.
     */
    private int pageNumber = 1;
    private SearchAddressAdapter addressAdapter;

    private OnResultClickListener mListener;
    private GDSearchUtil mSearchUtil;
    private String mTitle = "";

    public SearchAddressDialog setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public SearchAddressDialog setOnResultClickListener(OnResultClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public int getLayoutRes() {
        // Sets the height scale as a side effect each time the layout id is requested.
        super.setHeightScale(0.75f);
        return R.layout.dialog_search_address;
    }

    @Override
    public void bindView(View v) {
        mMtbMTitle = v.findViewById(R.id.mtb_mTitle);
        mMtbMTitle.setOnTvLeftClickListener(this);

        mEtSearchAddress = v.findViewById(R.id.et_search_address);
        mSmartLayout = v.findViewById(R.id.smartLayout);
        mSmartLayout.setOnRefreshLoadMoreListener(this);
        mRvSearchAddress = v.findViewById(R.id.rv_search_address);

        if (!TextUtils.isEmpty(mTitle)) {
            mMtbMTitle.setBarTitleText(mTitle);
        }
        // Created after the views are found, because it needs the search field.
        mSearchUtil = new GDSearchUtil(getContext(), mEtSearchAddress, this);
        setadapter();
    }


    private void setadapter() {
        mRvSearchAddress.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvSearchAddress.addItemDecoration(new RecyclerViewDivider(RecyclerView.VERTICAL, 1.0f, R.color.color_DCDCDC));
        addressAdapter = new SearchAddressAdapter(new ArrayList<>());
        addressAdapter.setOnItemClickListener(this);
        mRvSearchAddress.setAdapter(addressAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id._barTvLeft) {
            dismiss();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mSearchUtil.setPageNum(pageNumber);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mSearchUtil.setPageNum(1);
    }

    @Override
    public void onSearchAddressResult(boolean isNextPage, int pageNumber, List<PoiItem> mList) {
        // Takes the page number reported by the result, so a refresh result resets paging to 1.
        this.pageNumber = pageNumber;
        if (mSmartLayout != null) {
            mSmartLayout.finishRefresh();
            mSmartLayout.finishLoadMore();
        }
        if (mList == null) mList = new ArrayList<>();
        if (this.pageNumber == 1) {
            // Page 1 gets a placeholder at the top with an empty id, point (0, 0) and the title
            // 不显示位置, unless the page is empty or already starts with that title. Picking the
            // placeholder reaches the listener like any other PoiItem.
            if (mList.size() > 0 && !mList.get(0).getTitle().equals("不显示位置")) {
                mList.add(0, new PoiItem("", new LatLonPoint(0, 0), "不显示位置", ""));
            }
            // The first page replaces the list; later pages are appended to it.
            addressAdapter.setNewInstance(mList);
        } else {
            addressAdapter.addData(mList);
        }

        // When no further page exists, the layout is marked as having no more data to load.
        if (isNextPage) {
            this.pageNumber += 1;
            mSmartLayout.finishLoadMore();
        } else {
            mSmartLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof SearchAddressAdapter) {
            PoiItem address = ((SearchAddressAdapter) adapter).getData().get(position);
            // Without a listener, a tap does nothing and the dialog stays open.
            if (mListener != null) {
                mListener.onResult(address);
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Nulling the helper makes a repeated dismiss skip the teardown.
        if (mSearchUtil != null) {
            mSearchUtil.onDestroy();
            mSearchUtil = null;
        }
    }
}
