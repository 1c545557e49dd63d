/*
 * Shows a profile tab with two lists taken from one request: the profile user's planning posts and
 * a list of recommended users. loadTaskList fetches both for mUserId and replaces each adapter's
 * data, and each section stays hidden until its list has at least one item. Tapping a planning
 * post opens topic details by its helpful id, and tapping the home button on a recommendation
 * opens that user's profile page. Refresh and load-more are both turned off in the layout, and
 * onRefresh simply repeats the same request.
 */
package com.veltetia.app.ui.information.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.activity.TopicDetailsAct;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.ui.information.adapter.UserHomeAttentionRecommendAdapter;
import com.veltetia.app.ui.information.adapter.UserHomeAttentionSpecialAdapter;
import com.veltetia.app.ui.information.model.TaskListModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

//用户主页 关注
public class UserHomeAttentionFrag extends BaseLazyFragment implements OnItemChildClickListener, OnItemClickListener {
    private SmartRefreshLayout mSmartLayout;
    private LinearLayout mLlUserHomeSpecial;
    private RecyclerView mRvUserHomeSpecial;
    private LinearLayout mLlUserHomeRecommend;
    private RecyclerView mRvUserHomeRecommend;
    private UserHomeAttentionSpecialAdapter specialAdapter;
    private UserHomeAttentionRecommendAdapter recommendAdapter;
    /**
     * Read from TAG_USER_ID, falling back to 0 when missing, and sent unchanged as the request's
     * userId.
     */
    private int mUserId = 0;//主页用户id

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        mUserId = bundle.getInt("TAG_USER_ID", 0);
    }

    @Override
    protected int setLayout() {
        return R.layout.frag_user_home_attention;
    }

    @Override
    protected void initView(View view) {
        mSmartLayout = view.findViewById(R.id.smartLayout);
        mLlUserHomeSpecial = view.findViewById(R.id.ll_user_home_special);
        mRvUserHomeSpecial = view.findViewById(R.id.rv_user_home_special);
        mLlUserHomeRecommend = view.findViewById(R.id.ll_user_home_recommend);
        mRvUserHomeRecommend = view.findViewById(R.id.rv_user_home_recommend);
        mSmartLayout.setEnableRefresh(false);
        // There is no paging, because the single request returns both lists whole.
        mSmartLayout.setEnableLoadMore(false);
        // Both sections start hidden, so nothing shows until a successful load reports items.
        mLlUserHomeSpecial.setVisibility(View.GONE);
        mLlUserHomeRecommend.setVisibility(View.GONE);

        setadapter();
    }

    private void setadapter() {
        mRvUserHomeSpecial.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvUserHomeSpecial.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 1.0F, R.color.color_BFBFBF));
        specialAdapter = new UserHomeAttentionSpecialAdapter(new ArrayList<>());
        specialAdapter.setOnItemClickListener(this);
        mRvUserHomeSpecial.setAdapter(specialAdapter);

        mRvUserHomeRecommend.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvUserHomeRecommend.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 1.0F, R.color.color_BFBFBF));
        recommendAdapter = new UserHomeAttentionRecommendAdapter(new ArrayList<>());
        // Only the home button on a recommendation row goes to onItemChildClick. Whole-row taps on
        // this list have no listener, and the planning list handles only whole-row taps.
        recommendAdapter.addChildClickViewIds(R.id.tv_user_home_attention_recommend_home);
        recommendAdapter.setOnItemChildClickListener(this);
        mRvUserHomeRecommend.setAdapter(recommendAdapter);
    }

    @Override
    protected void initData() {
        loadTaskList();
    }

    public void onRefresh() {//刷新
        // There is no page state to reset here; the request is sent again and both lists are
        // replaced.
        loadTaskList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof UserHomeAttentionSpecialAdapter) {
            // 策划帖单击事件
            TaskListModel.DataBean.MyHelpfulListBean listBean = specialAdapter.getData().get(position);
            // Navigation happens only for a non-null row, and the helpful id is passed under
            // TAG_HELPFUL_ID.
            if (listBean != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("TAG_HELPFUL_ID", listBean.getHelpfulId());
                toClass(TopicDetailsAct.class, bundle);
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof UserHomeAttentionRecommendAdapter) {
            if (view.getId() == R.id.tv_user_home_attention_recommend_home) {
                //推荐给你 跳转用户主页
                TaskListModel.DataBean.RecommendListBean listBean = recommendAdapter.getData().get(position);
                if (listBean != null) {
                    // Navigation needs the nested user info; rows without it do nothing.
                    TaskListModel.DataBean.RecommendListBean.UserInfoBean userInfo = listBean.getUserInfo();
                    if (userInfo != null) {
                        //跳转用户详情
                        Bundle bundle = new Bundle();
                        bundle.putInt("TAG_USER_ID", userInfo.getUserId());
                        toClass(UserHomePageAct.class, bundle);
                    }
                }
            }
        }
    }

    /**
     * 获取任务策划贴
     */
    private void loadTaskList() {
        HttpParams params = new HttpParams();
        params.put("userId", mUserId);

        new HttpRequest(getActivity())
                .doGet(UrlConstants.appTaskList_user, null, params, TaskListModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        if (t instanceof TaskListModel) {
                            TaskListModel model = (TaskListModel) t;
                            TaskListModel.DataBean data = model.getData();
                            // With null data, both lists and the section visibility stay as they
                            // were.
                            if (data == null) return;

                            List<TaskListModel.DataBean.MyHelpfulListBean> myHelpfulList = data.getMyHelpfulList();//策划贴
                            List<TaskListModel.DataBean.RecommendListBean> recommendList = data.getRecommendList();//随机推荐

                            // setNewInstance replaces the data rather than appending, so repeated
                            // refreshes do not duplicate rows.
                            specialAdapter.setNewInstance(myHelpfulList);
                            recommendAdapter.setNewInstance(recommendList);

                            // A section is shown only when its list has at least one item. For
                            // example, 0 recommendations and 3 planning posts show only the
                            // planning section.
                            mLlUserHomeSpecial.setVisibility(myHelpfulList.size() > 0 ? View.VISIBLE : View.GONE);
                            mLlUserHomeRecommend.setVisibility(recommendList.size() > 0 ? View.VISIBLE : View.GONE);
                        }
                    }

                    // On failure the previous content and visibility are left as they are.
                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }
}
