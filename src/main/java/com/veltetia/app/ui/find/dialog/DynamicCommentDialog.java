/*
 * Shows the comments on one item, identified by forId and type, in a dialog sized with
 * setHeightScale(0.75f), and lets the user post a comment or toggle praise on one. The setters are
 * chained before the dialog is shown. bindView wires the views, builds both adapters in
 * setadapter, and then loads page 1. Refresh, load-more and posting a comment all call
 * loadCommentById and share the pageNumber field. Posting resets pageNumber to 1, and a reply for
 * a page that is no longer current is dropped. Praise is toggled on the clicked bean in place,
 * with no refetch.
 */
package com.veltetia.app.ui.find.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.adapter.DynamicCommentAdapter;
import com.veltetia.app.ui.find.model.CommentByIdModel;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 评论动态
 */
public class DynamicCommentDialog extends BaseDialog implements
        OnRefreshLoadMoreListener, View.OnClickListener, OnItemChildClickListener {

    private SmartRefreshLayout mSmartLayout;
    private EditText mEtDynamicCommentEdit;
    private TextView mTvDynamicCommentSend;

    private TextView mTvDynamicCommentHotNum;
    private RecyclerView mRvDynamicCommentHot;
    private View mVDynamicCommentLine;

    private TextView mTvDynamicCommentAllNum;
    private RecyclerView mRvDynamicCommentAll;

    private OnResultClickListener mListener;

    /**
     * Sent as forId and type in both the list request and the create request, so both requests
     * address the same commented item.
     */
    private int mForId;
    private int mType;
    //热门评论
    private List<CommentByIdModel.DataBean.RecordListBean> mHotList = new ArrayList<>();
    //热门评论适配器
    private DynamicCommentAdapter mHotAdapter;
    //全部评论适配器
    private DynamicCommentAdapter mAllAdapter;
    //分页
    private int pageNumber = 1;

    public DynamicCommentDialog setForId(int forId) {
        this.mForId = forId;
        return this;
    }

    public DynamicCommentDialog setType(int type) {
        this.mType = type;
        return this;
    }

    /**
     * A null list is replaced by an empty one, so the size check in setadapter cannot fail. The
     * list is read only when setadapter runs inside bindView, so it must be set before the view is
     * bound.
     */
    public DynamicCommentDialog setHotList(List<CommentByIdModel.DataBean.RecordListBean> hotList) {
        if (hotList == null) {
            hotList = new ArrayList<>();
        }
        this.mHotList = hotList;
        return this;
    }

    public DynamicCommentDialog setOnResultClickListener(OnResultClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public DynamicCommentDialog() {
        setHeightScale(0.75f);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_dynamic_comment;
    }

    @Override
    public void bindView(View v) {
        mEtDynamicCommentEdit = v.findViewById(R.id.et_dynamic_comment_edit);
        mTvDynamicCommentSend = v.findViewById(R.id.tv_dynamic_comment_send);
        mSmartLayout = v.findViewById(R.id.smartLayout);
        mTvDynamicCommentHotNum = v.findViewById(R.id.tv_dynamic_comment_hot_num);
        mRvDynamicCommentHot = v.findViewById(R.id.rv_dynamic_comment_hot);
        mVDynamicCommentLine = v.findViewById(R.id.v_dynamic_comment_line);
        mTvDynamicCommentAllNum = v.findViewById(R.id.tv_dynamic_comment_all_num);
        mRvDynamicCommentAll = v.findViewById(R.id.rv_dynamic_comment_all);

        // The hot section starts hidden, and setadapter shows it again only when the hot list is
        // non-empty.
        mTvDynamicCommentHotNum.setVisibility(View.GONE);
        mRvDynamicCommentHot.setVisibility(View.GONE);
        mVDynamicCommentLine.setVisibility(View.GONE);

        mTvDynamicCommentSend.setOnClickListener(this);
        // This one listener drives both pull-to-refresh (onRefresh) and paging (onLoadMore).
        mSmartLayout.setOnRefreshLoadMoreListener(this);

        //设置适配器
        setadapter();
        //动态评论
        loadCommentById();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dynamic_comment_send:
                // The text is trimmed, so input made only of whitespace is rejected with a toast
                // and nothing is posted.
                String comment = mEtDynamicCommentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtil.show("请输入");
                    return;
                }
                loadCreateComment(comment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Both the hot adapter and the all adapter report here. The position indexes into
        // whichever adapter was clicked, so the user or comment is resolved from the list that was
        // tapped.
        if (adapter instanceof DynamicCommentAdapter) {
            DynamicCommentAdapter commentAdapter = (DynamicCommentAdapter) adapter;
            switch (view.getId()) {
                case R.id.iv_dynamic_comment_head:
                    Bundle bundle = new Bundle();
                    // The poster's user id goes to UserHomePageAct under the key TAG_USER_ID.
                    bundle.putInt("TAG_USER_ID", commentAdapter.getData().get(position).getUserId());
                    Intent userPage = new Intent(getContext(), UserHomePageAct.class);
                    userPage.putExtras(bundle);
                    startActivity(userPage);
                    break;
                case R.id.mscv_dynamic_comment_live:
                    loadCommentApprove(commentAdapter, position);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageNumber already points to the next page, because the previous successful reply
        // incremented it.
        loadCommentById();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The reset must happen before the load, so that the reply replaces the list instead of
        // appending to it.
        pageNumber = 1;
        loadCommentById();
    }

    /**
     * @名称： 设置适配器
     */
    private void setadapter() {
        if (mHotList.size() > 0) {//热门评论
            mTvDynamicCommentHotNum.setVisibility(View.VISIBLE);
            mRvDynamicCommentHot.setVisibility(View.VISIBLE);
            mVDynamicCommentLine.setVisibility(View.VISIBLE);

            //设置热门评论数量
            mTvDynamicCommentHotNum.setText("热门评论（" + mHotList.size() + "）");
            //设置热门评论界面
            mRvDynamicCommentHot.setLayoutManager(new LinearLayoutManager(getContext()));
            // The same divider settings are used for the all list further down.
            mRvDynamicCommentHot.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL,
                    1, 65, 10, R.color.color_E5E5E5));
            mHotAdapter = new DynamicCommentAdapter(mHotList);
            mRvDynamicCommentHot.setAdapter(mHotAdapter);
            mHotAdapter.addChildClickViewIds(R.id.iv_dynamic_comment_head, R.id.mscv_dynamic_comment_live);
            mHotAdapter.setOnItemChildClickListener(this);
        }

        //设置全部评论界面
        mRvDynamicCommentAll.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvDynamicCommentAll.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL,
                1, 65, 10, R.color.color_E5E5E5));
        // The all list starts empty, and the first loadCommentById fills it by calling
        // setNewInstance.
        mAllAdapter = new DynamicCommentAdapter(new ArrayList<>());
        mRvDynamicCommentAll.setAdapter(mAllAdapter);
        mAllAdapter.addChildClickViewIds(R.id.iv_dynamic_comment_head, R.id.mscv_dynamic_comment_live);
        mAllAdapter.setOnItemChildClickListener(this);

    }

    /**
     * @名称： 动态评论
     */
    private void loadCommentById() {
        HttpParams map = new HttpParams();
        map.put("forId", mForId);
        map.put("type", mType);
        // Ten comments are requested per page. Whether more pages exist is decided from the
        // endPageIndex the server returns, not from this size.
        map.put("pageSize", 10);
        map.put("pageNumber", pageNumber);
        // A reply for a page that a refresh or a new comment has since reset is dropped.
        final int page = pageNumber;
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doGet(UrlConstants.appCommentById, "", map, CommentByIdModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object tObject) {
                // Both indicators are stopped before the stale check, so the spinner stops even
                // when the reply is then dropped.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();
                // For example, a page-2 request is in flight when the user refreshes and
                // pageNumber becomes 1. The page-2 reply then has page=2, which is not 1, so it is
                // ignored instead of being appended to the fresh list.
                if (page != pageNumber) return;
                if (tObject instanceof CommentByIdModel) {
                    CommentByIdModel commentModel = (CommentByIdModel) tObject;
                    CommentByIdModel.DataBean data = commentModel.getData();
                    // A reply without data leaves the count, the list and pageNumber unchanged.
                    if (data == null) {
                        return;
                    }
                    mTvDynamicCommentAllNum.setText("全部评论（" + data.getRecordCount() + "）");

                    if (mListener != null) {
                        // The caller is given the total record count, for example to update a
                        // counter outside the dialog.
                        mListener.onResult(data.getRecordCount());
                    }

                    List<CommentByIdModel.DataBean.RecordListBean> recordList = data.getRecordList();
                    // Page 1 replaces the whole list. Any later page is appended.
                    if (pageNumber == 1) {
                        mAllAdapter.setNewInstance(recordList);
                    } else {
                        mAllAdapter.addData(recordList);
                    }
                    // For example, with endPageIndex 3, the reply for page 1 moves pageNumber to 2
                    // and load-more stays enabled. The reply for page 3 leaves pageNumber at 3 and
                    // marks the list as having no more data.
                    if (pageNumber < data.getEndPageIndex()) {
                        pageNumber++;
                        mSmartLayout.finishLoadMore();
                    } else {
                        mSmartLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onFailure(int requestType, String json) {
                // On failure pageNumber is not advanced, so the next load-more asks for the same
                // page again.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();
            }
        });
    }

    /**
     * @名称： 创建评论
     */
    private void loadCreateComment(String comment) {
        HttpParams map = new HttpParams();
        map.put("forId", mForId);
        map.put("type", mType);
        map.put("content", comment);
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doPost(UrlConstants.appCreateComment, "", map, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object tObject) {
                if (tObject instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) tObject;
                    // A non-zero code counts as a failure: the typed text stays in the box and the
                    // list is not reloaded.
                    if (baseModel.getCode() != 0) {
                        return;
                    }
                    mEtDynamicCommentEdit.setText("");
                    //重新加载评论列表
                    pageNumber = 1;
                    // Reloading from page 1 also makes any page request still in flight stale,
                    // because its captured page no longer matches pageNumber.
                    loadCommentById();
                }
            }

            @Override
            public void onFailure(int requestType, String json) {

            }
        });
    }

    /**
     * @名称： 评论点赞
     */
    private void loadCommentApprove(DynamicCommentAdapter commentAdapter, final int position) {
        // The bean is read before the request, so the later update goes to this object even if the
        // list is reloaded in the meantime; it is redrawn where it now stands, if still listed.
        CommentByIdModel.DataBean.RecordListBean bean = commentAdapter.getData().get(position);
        HttpParams map = new HttpParams();
        // The comment's own id is sent as evalId. The request carries no praise state, so the
        // server is expected to toggle it.
        map.put("evalId", bean.getId());
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doPost(UrlConstants.appCommentApprove, "", map, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object tObject) {
                if (tObject instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) tObject;
                    if (baseModel.getCode() != 0) {
                        return;
                    }
                    //设置赞数和状态
                    int pariseNum = bean.getPariseNum();
                    // The local count mirrors the toggle. For example, 5 with hasParise false
                    // becomes 6 and true, and a second tap brings it back to 5 and false.
                    boolean hasParise = bean.isHasParise();
                    if (hasParise) {
                        pariseNum = pariseNum - 1;
                    } else {
                        pariseNum = pariseNum + 1;
                    }
                    bean.setPariseNum(pariseNum);
                    bean.setHasParise(!hasParise);

                    int index = commentAdapter.getData().indexOf(bean);
                    // Setting the same bean at its current index makes the adapter rebind just
                    // that row with the new count and state.
                    if (index >= 0) commentAdapter.setData(index, bean);
                }
            }

            @Override
            public void onFailure(int requestType, String json) {

            }
        });
    }

}
