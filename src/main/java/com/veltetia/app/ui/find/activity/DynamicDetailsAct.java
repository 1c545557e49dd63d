/*
 * Shows one feed post chosen by an id from the launching bundle, with its details and a paged list
 * of its comments, and lets the user like it, comment on it, send it a meteor and manage it.
 * initView binds the views and blanks them, then builds the four lists in setadapter. It then
 * starts the detail request and the first comment-page request, whose replies fill the screen
 * through setdata and the comment callback. mDetailsData holds the last loaded post and is changed
 * locally after a like or meteor reply, so the counts update without a refetch. pageNumber is
 * shared by refresh, load-more and new comments: each sets it to 1 before a reload, and each page
 * reply that is not the last moves it forward.
 */
package com.veltetia.app.ui.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.Interface.OnViewClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.Constants;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.adapter.DynamicCommentAdapter;
import com.veltetia.app.ui.find.dialog.DynamicCommentDialog;
import com.veltetia.app.ui.find.dialog.DynamicDetailsMoreDialog;
import com.veltetia.app.ui.find.dialog.DynamicDetailsShareDialog;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;
import com.veltetia.app.ui.find.dialog.FindReleaseSettingDialog;
import com.veltetia.app.ui.find.model.CommentByIdModel;
import com.veltetia.app.ui.find.model.DiscoverDetailModel;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.ui.information.adapter.MovableDetailsAtlasAdapter;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.my.adapter.MyPageLabelAdapter;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.MyToolBarView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click handler for its own views, the refresh and load-more listener of the
 * SmartRefreshLayout, and the item-child listener of both comment adapters, so all user actions
 * pass through the overrides below.
 */
public class DynamicDetailsAct extends BaseActivity implements
        View.OnClickListener,
        OnRefreshLoadMoreListener,
        OnItemChildClickListener {

    private MyToolBarView mMtbMTitle;
    private EditText mEtDynamicDetailsCommentEdit;
    private TextView mTvDynamicDetailsCommentSend;
    private SmartRefreshLayout mSmartLayout;
    private ImageView mIvDynamicDetailsHead;
    private ImageView mIvDynamicDetailsVip;
    private TextView mTvDynamicDetailsName;
    private ImageView mIvDynamicDetailsSix;
    private TextView mTvDynamicDetailsProfession;
    private TextView mTvDynamicDetailsTitle;
    private TextView mTvDynamicDetailsContent;
    private RecyclerView mRvDynamicDetailsImg;
    private TextView mTvDynamicDetailsTime;
    private MySelectClickView mMscvDynamicDetailsLike;
    private MySelectClickView mMscvDynamicDetailsMsg;
    private MySelectClickView mMscvDynamicDetailsStar;
    private LinearLayout mLlDynamicDetailsHotComment;
    private TextView mTvDynamicDetailsHotCommentNum;
    private RecyclerView mRvDynamicDetailsHotComment;
    private LinearLayout mLlDynamicDetailsComment;
    private TextView mTvDynamicDetailsCommentNum;
    private RecyclerView mRvDynamicDetailsComment;
    private RecyclerView mRvDynamicDetailsLabel;

    /**
     * Post id read from the bundle key TAG_DYNAMIC_ID, or 0 when that key is absent; it is sent as
     * id, forId or objectId in every request.
     */
    private int mDynamicId;
    /**
     * Next comment page to request, counted from 1. When a reply for page 1 reports end page 3,
     * this becomes 2; after page 3 it stays at 3 and load-more is closed.
     */
    private int pageNumber = 1;

    /**
     * Null until the first detail reply arrives; the avatar click, the like request and the
     * title-bar choice check for null before they use it.
     */
    private DiscoverDetailModel.DataBean mDetailsData;
    private MyPageLabelAdapter labelAdapter;
    private MovableDetailsAtlasAdapter imgAdapter;
    /**
     * The hot adapter is filled from the detail reply, and the full adapter from the paged comment
     * request; both send child clicks to onItemChildClick.
     */
    private DynamicCommentAdapter mHotAdapter;
    private DynamicCommentAdapter mAllAdapter;

    @Override
    protected void getBundle(@Nullable Bundle extras) {
        super.getBundle(extras);
        // getInt returns the default 0 when the key is missing.
        mDynamicId = extras.getInt("TAG_DYNAMIC_ID", 0);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Applies ImmersionBar's default status-bar setup to this activity.
        ImmersionBar.with(this).init();
    }

    @Override
    protected int getTitleBarType() {
        // Returns TITLEBAR_NULL; the toolbar on screen is mMtbMTitle from the layout, and its
        // right icon is set in setdata.
        return TITLEBAR_NULL;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_dynamic_details;
    }

    @Override
    protected void initView() {
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mEtDynamicDetailsCommentEdit = findViewById(R.id.et_dynamic_details_comment_edit);
        mTvDynamicDetailsCommentSend = findViewById(R.id.tv_dynamic_details_comment_send);
        mTvDynamicDetailsCommentSend.setOnClickListener(this);
        mSmartLayout = findViewById(R.id.smartLayout);
        mSmartLayout.setOnRefreshLoadMoreListener(this);
        mIvDynamicDetailsHead = findViewById(R.id.iv_dynamic_details_head);
        mIvDynamicDetailsHead.setOnClickListener(this);
        mIvDynamicDetailsVip = findViewById(R.id.iv_dynamic_details_vip);
        mTvDynamicDetailsName = findViewById(R.id.tv_dynamic_details_name);
        mIvDynamicDetailsSix = findViewById(R.id.iv_dynamic_details_six);
        mTvDynamicDetailsProfession = findViewById(R.id.tv_dynamic_details_profession);
        mTvDynamicDetailsTitle = findViewById(R.id.tv_dynamic_details_title);
        mRvDynamicDetailsLabel = findViewById(R.id.rv_dynamic_details_label);
        mTvDynamicDetailsContent = findViewById(R.id.tv_dynamic_details_content);
        mRvDynamicDetailsImg = findViewById(R.id.rv_dynamic_details_img);
        mTvDynamicDetailsTime = findViewById(R.id.tv_dynamic_details_time);
        mMscvDynamicDetailsLike = findViewById(R.id.mscv_dynamic_details_like);
        mMscvDynamicDetailsLike.setOnClickListener(this);
        mMscvDynamicDetailsMsg = findViewById(R.id.mscv_dynamic_details_msg);
        mMscvDynamicDetailsMsg.setOnClickListener(this);
        mMscvDynamicDetailsStar = findViewById(R.id.mscv_dynamic_details_star);
        mMscvDynamicDetailsStar.setOnClickListener(this);
        mLlDynamicDetailsHotComment = findViewById(R.id.ll_dynamic_details_hot_comment);
        mTvDynamicDetailsHotCommentNum = findViewById(R.id.tv_dynamic_details_hot_comment_num);
        mRvDynamicDetailsHotComment = findViewById(R.id.rv_dynamic_details_hot_comment);
        mLlDynamicDetailsComment = findViewById(R.id.ll_dynamic_details_comment);
        mTvDynamicDetailsCommentNum = findViewById(R.id.tv_dynamic_details_comment_num);
        mRvDynamicDetailsComment = findViewById(R.id.rv_dynamic_details_comment);
        // Views start as blank placeholders until the detail reply arrives. The right icon stays
        // hidden until setdata decides between more and share.
        mMtbMTitle.setBarIvRightShow(false);
        mIvDynamicDetailsHead.setImageResource(R.mipmap.ic_default_head);
        mIvDynamicDetailsVip.setVisibility(View.GONE);
        mTvDynamicDetailsName.setText("");
        mIvDynamicDetailsSix.setImageDrawable(null);
        mTvDynamicDetailsProfession.setText("");
        mTvDynamicDetailsTitle.setText("");
        mTvDynamicDetailsContent.setText("");
        mTvDynamicDetailsTime.setText("发布时间：");
        mMscvDynamicDetailsLike.setTitleText("");
        mMscvDynamicDetailsMsg.setTitleText("");
        mMscvDynamicDetailsStar.setTitleText("");
        // Both comment sections stay hidden until a reply shows there is something to list.
        mLlDynamicDetailsHotComment.setVisibility(View.GONE);
        mLlDynamicDetailsComment.setVisibility(View.GONE);
        // The adapters must exist before the loads start, because the callbacks call
        // setNewInstance and addData on them.
        setadapter();
        // The detail and comment requests run independently, and either can finish first; both
        // close the refresh indicator.
        loadDiscoverDetail();
        loadCommentById();
    }

    /**
     * Sets up a horizontal label list and vertical image, hot-comment and all-comment lists, each
     * with its own divider and an empty starting list. The image list has nested scrolling and
     * focus turned off.
     */
    private void setadapter() {
        mRvDynamicDetailsLabel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvDynamicDetailsLabel.addItemDecoration(new RecyclerViewDivider(RecyclerView.HORIZONTAL, 5.0F, 2, 0));
        mRvDynamicDetailsImg.setNestedScrollingEnabled(false);
        mRvDynamicDetailsImg.setFocusable(false);
        mRvDynamicDetailsImg.clearFocus();
        labelAdapter = new MyPageLabelAdapter(new ArrayList());
        mRvDynamicDetailsLabel.setAdapter(labelAdapter);
        mRvDynamicDetailsImg.setLayoutManager(new LinearLayoutManager(this));
        mRvDynamicDetailsImg.addItemDecoration(new RecyclerViewDivider(RecyclerView.VERTICAL, 1.0F, 2, 0));
        mRvDynamicDetailsImg.setNestedScrollingEnabled(false);
        mRvDynamicDetailsImg.setFocusable(false);
        mRvDynamicDetailsImg.clearFocus();
        imgAdapter = new MovableDetailsAtlasAdapter(new ArrayList());
        mRvDynamicDetailsImg.setAdapter(imgAdapter);
        mRvDynamicDetailsHotComment.setLayoutManager(new LinearLayoutManager(this));
        mRvDynamicDetailsHotComment.addItemDecoration(new RecyclerViewDivider(RecyclerView.VERTICAL, 1.0F, 65.0F, 10.0F, R.color.color_E5E5E5));
        mRvDynamicDetailsImg.setNestedScrollingEnabled(false);
        mRvDynamicDetailsImg.setFocusable(false);
        mRvDynamicDetailsImg.clearFocus();
        mHotAdapter = new DynamicCommentAdapter(new ArrayList());
        mRvDynamicDetailsHotComment.setAdapter(mHotAdapter);
        // Registering the avatar and like views makes taps on them reach onItemChildClick with the
        // row position.
        mHotAdapter.addChildClickViewIds(R.id.iv_dynamic_comment_head, R.id.mscv_dynamic_comment_live);
        mHotAdapter.setOnItemChildClickListener(this);
        mRvDynamicDetailsComment.setLayoutManager(new LinearLayoutManager(this));
        mRvDynamicDetailsComment.addItemDecoration(new RecyclerViewDivider(RecyclerView.VERTICAL, 1.0F, 65.0F, 10.0F, R.color.color_E5E5E5));
        mRvDynamicDetailsImg.setNestedScrollingEnabled(false);
        mRvDynamicDetailsImg.setFocusable(false);
        mRvDynamicDetailsImg.clearFocus();
        mAllAdapter = new DynamicCommentAdapter(new ArrayList());
        mRvDynamicDetailsComment.setAdapter(mAllAdapter);
        mAllAdapter.addChildClickViewIds(R.id.iv_dynamic_comment_head, R.id.mscv_dynamic_comment_live);
        mAllAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onTitleBarRightClick(View view) {
        super.onTitleBarRightClick(view);
        // Only the right image id is handled. When the post's user id equals the stored "vipId",
        // the more dialog opens; when it does not, or before details load, the share dialog opens.
        if (view.getId() == R.id._barIvRight) {
            if (mDetailsData != null && mDetailsData.getUserId() == UserData.Instantiate().getValueI("vipId", 0))
                showMoreDialog();
            else
                showShareDialog();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dynamic_details_head:
                if (mDetailsData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("TAG_USER_ID", mDetailsData.getUserId());
                    // Opens UserHomePageAct with the post author's id under TAG_USER_ID; nothing
                    // happens before details load.
                    toClass(UserHomePageAct.class, bundle);
                }
                break;
            case R.id.mscv_dynamic_details_like:
                loadDiscoverPraise();
                break;
            case R.id.mscv_dynamic_details_msg:
                showCommentDialog();
                break;
            case R.id.mscv_dynamic_details_star:
                showStarDialog();
                break;
            case R.id.tv_dynamic_details_comment_send:
                // The text is trimmed, so input of only spaces counts as empty: it shows a toast
                // and sends nothing.
                String content = mEtDynamicDetailsCommentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("请输入");
                    return;
                }
                loadCreateComment(content);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both lists use DynamicCommentAdapter, so this one branch serves hot and full comments
        // alike. position indexes the data of whichever adapter fired.
        if (adapter instanceof DynamicCommentAdapter) {
            DynamicCommentAdapter commentAdapter = (DynamicCommentAdapter) adapter;
            switch (view.getId()) {
                case R.id.iv_dynamic_comment_head:
                    Bundle bundle = new Bundle();
                    bundle.putInt("TAG_USER_ID", commentAdapter.getData().get(position).getUserId());
                    toClass(UserHomePageAct.class, bundle);
                    break;
                case R.id.mscv_dynamic_comment_live:
                    loadCommentApprove(commentAdapter, position);
                    break;
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the current pageNumber, which the previous page reply has already moved
        // forward.
        loadCommentById();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the reply replace the list instead of appending to it, and causes
        // replies for any older page still in flight to be dropped.
        pageNumber = 1;
        loadDiscoverDetail();
        loadCommentById();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when showMoreDialog opens FindReleaseAct to edit the
        // post; on RESULT_OK the details reload to show the edit.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    loadDiscoverDetail();
                    break;
            }
        }
    }


    /**
     * 展示更多弹窗
     */
    private void showMoreDialog() {
        new DynamicDetailsMoreDialog()
                .setType(0)
                .setOnResultClickListener(new OnResultClickListener() {
                    @Override
                    public void onResult(Object result) {
                        // Maps the dialog's result to 1 privacy, 2 share, 3 edit and 4 delete; any
                        // other value does nothing.
                        switch (DataTypeUtil.getInt(result)) {
                            case 1://隐私设置
                                showJurisdictionDialog();
                                break;
                            case 2://分享
                                showShareDialog();
                                break;
                            case 3://编辑
                                Bundle bundle = new Bundle();
                                bundle.putInt("TAG_DYNAMIC_ID", mDynamicId);
                                // Request code 1 links this launch to the reload in
                                // onActivityResult.
                                toClass(FindReleaseAct.class, bundle, 1);
                                break;
                            case 4://删除
                                showDelDialog();
                                break;
                        }
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * 隐私设置
     */
    private void showJurisdictionDialog() {
        new FindReleaseSettingDialog(new OnResultClickListener() {
            @Override
            public void onResult(Object result) {
                // The scope chosen in the dialog is sent as openScope by loadDiscoverAuth.
                loadDiscoverAuth(DataTypeUtil.getInt(result));
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * 展示分享弹窗
     */
    private void showShareDialog() {
        new DynamicDetailsShareDialog().show(getSupportFragmentManager());
    }

    /**
     * 展示删除弹窗
     */
    private void showDelDialog() {
        new DynamicTipDialog()
                .setText("确认删除？")
                .setLeftBtn("取消")
                .setRightBtn("确定")
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the right (confirm) button starts the delete request.
                        if (view.getId() == R.id.tv_dynamic_tip_rightbtn)
                            loadDiscoverDel();
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * 展示评论弹窗
     */
    private void showCommentDialog() {
        // Passes the post id, comment type 3 and the hot comments from the loaded details. The
        // dialog reports back a new comment count.
        new DynamicCommentDialog()
                .setForId(mDynamicId)//适用类型：关联ID
                .setType(3)//评论类型
                .setHotList(mDetailsData.getHotEval())//热评数据
                .setOnResultClickListener(new OnResultClickListener() {
                    @Override
                    public void onResult(Object result) {
                        //重置评论数量
                        mMscvDynamicDetailsMsg.setTitleText(DataTypeUtil.getInt(result));
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * 展示送流星包弹窗
     */
    private void showStarDialog() {
        new DynamicTipDialog()
                .setText("您是否送他一流星?")
                .setLeftBtn("否")
                .setRightBtn("是")
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the right (confirm) button sends the meteor.
                        if (view.getId() == R.id.tv_dynamic_tip_rightbtn)
                            loadDiscoverSendMeteor();
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * Fetches the post by id with GET. The refresh indicator is closed on success and on failure.
     * A reply with null data leaves the views as they were.
     */
    private void loadDiscoverDetail() {
        //动态详情
        HttpParams params = new HttpParams();
        params.put("id", mDynamicId);
        new HttpRequest(this).doGet(UrlConstants.appDiscoverDetail, "", params, DiscoverDetailModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                mSmartLayout.finishRefresh();
                if (object instanceof DiscoverDetailModel) {
                    DiscoverDetailModel.DataBean dataBean = ((DiscoverDetailModel) object).getData();
                    if (dataBean == null) return;
                    setdata(dataBean);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mSmartLayout.finishRefresh();
            }
        });
    }

    /**
     * Sends the chosen openScope for this post. Success shows the custom toast; failure is silent.
     */
    private void loadDiscoverAuth(int type) {
        //动态权限
        HttpParams params = new HttpParams();
        params.put("id", mDynamicId);
        params.put("openScope", type);
        new HttpRequest(this).doGet(UrlConstants.appDiscoverAuth, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                showToast("设置成功~");
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void loadDiscoverDel() {
        //删除动态
        HttpParams params = new HttpParams();
        params.put("id", mDynamicId);
        new HttpRequest(this).doGet(UrlConstants.appDiscoverDel, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Only a reply with code 0 shows the toast; other codes and failures show nothing.
                if (object instanceof BaseModel)
                    if (((BaseModel) object).getCode() == 0) showToast("删除成功~");
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void loadDiscoverPraise() {
        //动态点赞
        if (mDetailsData == null) return;
        HttpParams params = new HttpParams();
        params.put("objectId", mDynamicId);
        params.put("objectType", 0);
        // operationType comes from the local state before the request: 1 when the post is not yet
        // liked, 0 when it is.
        params.put("operationType", !mDetailsData.isCompliment() ? 1 : 0);
        new HttpRequest(this).doPost(UrlConstants.appDiscoverPraise, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel model = (BaseModel) object;
                    // The prefix is chosen before the toggle below, so it reflects the action just
                    // sent: the cancel prefix when the post was liked, the like prefix when it was
                    // not.
                    ToastUtil.show((mDetailsData.isCompliment() ? "取消" : "点赞") + model.getMsg());
                    if (model.getCode() == 0) {
                        if (mDetailsData != null) {
                            boolean compliment = mDetailsData.isCompliment();
                            int num = mDetailsData.getComplimentNum();
                            // Example: liked with 12 likes becomes unliked with 11 and the gray
                            // icon; not liked with 12 becomes liked with 13 and the red icon.
                            if (compliment) num--;
                            else num++;
                            mDetailsData.setComplimentNum(num);
                            mDetailsData.setCompliment(!compliment);
                            mMscvDynamicDetailsLike.setLeftImgSrc(mDetailsData.isCompliment() ? R.mipmap.ic_like_red : R.mipmap.ic_like_gray);
                            mMscvDynamicDetailsLike.setTitleText(num);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void loadDiscoverSendMeteor() {
        //动态送流星包
        HttpParams params = new HttpParams();
        params.put("id", mDynamicId);
        new HttpRequest(this).doGet(UrlConstants.appDiscoverSendMeteor, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel model = (BaseModel) object;
                    ToastUtil.show(model.getMsg());
                    if (model.getCode() == 0) {
                        if (mDetailsData != null) {
                            // The pre-increment adds 1 before storing, so a value of 4.0 is both
                            // stored and shown as 5.0, formatted by getMoneyString.
                            double meteor = mDetailsData.getMeteor();
                            mDetailsData.setMeteor(++meteor);
                            mMscvDynamicDetailsStar.setTitleText(DataTypeUtil.getMoneyString(meteor));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Requests page pageNumber, with 10 comments of type 3 for this post.
     */
    private void loadCommentById() {
        //根据类型分页查询评论
        HttpParams params = new HttpParams();
        params.put("forId", mDynamicId);
        params.put("type", 3);
        params.put("pageSize", 10);
        params.put("pageNumber", pageNumber);
        // A reply for a page that a refresh or a new comment has since reset is dropped.
        final int page = pageNumber;
        new HttpRequest(this).doGet(UrlConstants.appCommentById, "", params, CommentByIdModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Both indicators are closed before the stale-page check, so they stop even when
                // the reply is dropped.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();
                if (page != pageNumber) return;
                if (object instanceof CommentByIdModel) {
                    CommentByIdModel.DataBean dataBean = ((CommentByIdModel) object).getData();
                    if (dataBean == null) return;
                    //跟新评论数量
                    mMscvDynamicDetailsMsg.setTitleText(dataBean.getRecordCount());
                    mTvDynamicDetailsCommentNum.setText("全部评论（" + dataBean.getRecordCount() + "）");
                    List<CommentByIdModel.DataBean.RecordListBean> beans = dataBean.getRecordList();
                    // Page 1 replaces the list, and later pages are appended to it.
                    if (pageNumber == 1) mAllAdapter.setNewInstance(beans);
                    else mAllAdapter.addData(beans);
                    // The full-comment section is hidden when the total is 0 and shown when it is
                    // positive.
                    if (dataBean.getRecordCount() == 0) {
                        if (mLlDynamicDetailsComment.getVisibility() == View.VISIBLE)//评论
                            mLlDynamicDetailsComment.setVisibility(View.GONE);
                    }
                    if (dataBean.getRecordCount() > 0) {
                        if (mLlDynamicDetailsComment.getVisibility() == View.GONE)//评论
                            mLlDynamicDetailsComment.setVisibility(View.VISIBLE);
                    }
                    // Example: with end page 3, the replies for pages 1 and 2 move pageNumber to 2
                    // and then 3 and keep load-more open; the reply for page 3 marks that there is
                    // no more data.
                    if (pageNumber < dataBean.getEndPageIndex()) {//最后页数
                        pageNumber++;
                        mSmartLayout.finishLoadMore();
                    } else
                        mSmartLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadMore();
            }
        });
    }

    private void loadCreateComment(String content) {
        //创建评论
        HttpParams params = new HttpParams();
        params.put("forId", mDynamicId);
        params.put("type", 3);
        params.put("content", content);
        new HttpRequest(this).doPost(UrlConstants.appCreateComment, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel model = (BaseModel) object;
                    if (model.getCode() == 0) {
                        mEtDynamicDetailsCommentEdit.setText("");
                        // Resetting to page 1 makes the reload replace the list, so the new
                        // comment and the updated total appear, and any older page reply still in
                        // flight is dropped.
                        pageNumber = 1;
                        loadCommentById();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void loadCommentApprove(DynamicCommentAdapter commentAdapter, int position) {
        //点赞或取消
        CommentByIdModel.DataBean.RecordListBean bean = commentAdapter.getData().get(position);
        HttpParams params = new HttpParams();
        params.put("evalId", bean.getId());
        new HttpRequest(this).doPost(UrlConstants.appCommentApprove, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel model = (BaseModel) object;
                    if (model.getCode() == 0) {
                        // This applies the same local toggle as the post like, but to a single
                        // comment. The row is redrawn through setData where the bean now
                        // stands. The bean is the one captured when the click happened, so a list
                        // reload between the click and the reply updates that captured bean, not a
                        // new row.
                        int pariseNum = bean.getPariseNum();
                        boolean hasParise = bean.isHasParise();
                        if (hasParise) pariseNum--;
                        else pariseNum++;
                        bean.setPariseNum(pariseNum);
                        bean.setHasParise(!hasParise);
                        // indexOf returns -1 once a reload has replaced the list, and then no row
                        // is redrawn.
                        int index = commentAdapter.getData().indexOf(bean);
                        if (index >= 0) commentAdapter.setData(index, bean);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Shows text in the custom toast layout; any exception from inflating or showing it is caught
     * and printed, so a network callback does not fail because of the toast.
     */
    private void showToast(String toast) {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_toast_text, null);
            TextView mTvToastText = view.findViewById(R.id.tv_toast_text);
            mTvToastText.setText(toast);
            ToastUtil.showView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the bean as the current post and then fills every view from it; a later refresh
     * replaces the stored bean completely, which discards any local like or meteor changes.
     */
    private void setdata(DiscoverDetailModel.DataBean dataBean) {
        //赋值
        mDetailsData = dataBean;
        // A post whose user id equals the stored "vipId" (default 0) gets the more icon, which is
        // always shown. Any other post gets the share icon, shown only when Constants.IS_SHARE is
        // true.
        if (mDetailsData.getUserId() == UserData.Instantiate().getValueI("vipId", 0)) {
            //展示更多
            mMtbMTitle.setBarIvRightSrc(R.mipmap.ic_more_white);
            mMtbMTitle.setBarIvRightShow(true);
        } else {
            //展示分享
            mMtbMTitle.setBarIvRightSrc(R.mipmap.ic_share_white);
            mMtbMTitle.setBarIvRightShow(Constants.IS_SHARE);
        }
        GlideUtil.loadCircle(dataBean.getPhoto(), R.mipmap.ic_default_head, mIvDynamicDetailsHead);
        // Non-members get INVISIBLE, which keeps the badge's space, unlike the GONE placeholder
        // set in initView.
        mIvDynamicDetailsVip.setVisibility(dataBean.isMember() ? View.VISIBLE : View.INVISIBLE);
        mTvDynamicDetailsName.setText(dataBean.getNamez());
        // Sex 2 shows the girl icon; any other value shows the boy icon.
        mIvDynamicDetailsSix.setImageResource(dataBean.getSex() == 2 ? R.mipmap.ic_girl : R.mipmap.ic_boy);
        String profession = "";
        // Builds school, then a space, then job: "A" and "B" give "A B", school alone gives "A "
        // and job alone gives "B".
        if (!TextUtils.isEmpty(dataBean.getSchool()))
            profession += dataBean.getSchool() + " ";
        if (!TextUtils.isEmpty(dataBean.getJob()))
            profession += dataBean.getJob();
        mTvDynamicDetailsProfession.setText(profession);
        mTvDynamicDetailsTitle.setText(dataBean.getTitle());
        labelAdapter.setNewInstance(dataBean.getLabelList());
        mTvDynamicDetailsContent.setText(dataBean.getArticleContent());
        // The files field is split into a list by StringUtil.StringToList, and each entry becomes
        // an image row.
        imgAdapter.setNewInstance(StringUtil.StringToList(dataBean.getFiles()));
        // The creation time is formatted as yyyy-MM-dd HH:mm:ss after the label prefix.
        mTvDynamicDetailsTime.setText("发布时间：" + TimeUtil.getDateStr(dataBean.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        mMscvDynamicDetailsLike.setLeftImgSrc(dataBean.isCompliment() ? R.mipmap.ic_like_red : R.mipmap.ic_like_gray);
        mMscvDynamicDetailsLike.setTitleText(dataBean.getComplimentNum());
        mMscvDynamicDetailsMsg.setTitleText(dataBean.getCommentNum());
        mMscvDynamicDetailsStar.setTitleText(DataTypeUtil.getMoneyString(dataBean.getMeteor()));
        // The hot section is shown only when hot comments exist. When the list is empty the hot
        // adapter is not reset, and its old rows stay hidden behind the GONE section.
        mLlDynamicDetailsHotComment.setVisibility(dataBean.getHotEval().size() > 0 ? View.VISIBLE : View.GONE);
        if (dataBean.getHotEval().size() > 0) {
            mTvDynamicDetailsHotCommentNum.setText("热门评论（" + dataBean.getHotEval().size() + "）");
            mHotAdapter.setNewInstance(dataBean.getHotEval());
        }
    }
}
