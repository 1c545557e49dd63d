/*
 * Lets the user pick one of another user's chat topics and confirm it. bindView wires the confirm
 * button, builds the topic list and the two-column type grid, then requests the topic list for
 * mUserId. The response fills the topic list and seeds the type grid from the first topic's price.
 * Tapping a topic records its position in the topic adapter and rebuilds the type grid from that
 * topic's price. The confirm button then passes the topic at the recorded position to the
 * OnResultClickListener and dismisses the dialog.
 */
package com.veltetia.app.ui.information.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.adapter.MakeAppointmentTopicAdapter;
import com.veltetia.app.ui.information.adapter.MakeAppointmentTypeAdapter;
import com.veltetia.app.ui.information.model.MakeAppointmentTypeModel;
import com.veltetia.app.ui.information.model.TaskListModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.GridDividerItemDecoration;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 功   能：我要约聊选项
 */
public class MakeAppointmentDialog extends BaseDialog implements View.OnClickListener, OnItemClickListener {

    /**
     * Receives the chosen topic. With no listener, the confirm button does nothing at all, not
     * even the empty-list toast.
     */
    private OnResultClickListener mListener;

    private RecyclerView mRvMakeAppointmentTopic;
    private RecyclerView mRvMakeAppointmentType;
    private TextView mTvMakeAppointment;

    private MakeAppointmentTopicAdapter topicAdapter;
    private MakeAppointmentTypeAdapter typeAdapter;

    /**
     * Sent as the userId query parameter and read only once, when bindView starts the request, so
     * setUserId must be called before the view is bound.
     */
    private int mUserId;

    public MakeAppointmentDialog() {
        setMaxHeightScale(0.75f);
    }

    public MakeAppointmentDialog setUserId(int userId) {
        this.mUserId = userId;
        return this;
    }

    public MakeAppointmentDialog setOnResultClickListener(OnResultClickListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_make_appointment;
    }

    @Override
    public void bindView(View v) {
        mRvMakeAppointmentTopic = v.findViewById(R.id.rv_make_appointment_topic);
        mRvMakeAppointmentType = v.findViewById(R.id.rv_make_appointment_type);
        mTvMakeAppointment = v.findViewById(R.id.tv_make_appointment);
        mTvMakeAppointment.setOnClickListener(this);
        // The adapters are created before the request starts because the success callback writes
        // into topicAdapter and typeAdapter.
        setadapter();
        loadTaskList();
    }

    private void setadapter() {
        // 聊天话题
        mRvMakeAppointmentTopic.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvMakeAppointmentTopic.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 10, 2, 0));
        mRvMakeAppointmentTopic.setNestedScrollingEnabled(false);
        // Both adapters start empty and are filled from the response. Only the topic list gets an
        // item-click listener; none is set on the type grid here.
        topicAdapter = new MakeAppointmentTopicAdapter(new ArrayList<>());
        topicAdapter.setOnItemClickListener(this);
        mRvMakeAppointmentTopic.setAdapter(topicAdapter);

        // 会客类型
        mRvMakeAppointmentType.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRvMakeAppointmentType.addItemDecoration(new GridDividerItemDecoration(10, 2, 0));
        mRvMakeAppointmentType.setNestedScrollingEnabled(false);
        typeAdapter = new MakeAppointmentTypeAdapter(new ArrayList<>());
        mRvMakeAppointmentType.setAdapter(typeAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_make_appointment) {
            if (mListener != null) {
                List<TaskListModel.DataBean.MyHelpfulListBean> listBeans = topicAdapter.getData();
                // An empty topic list shows a toast instead of confirming. A recorded position at
                // or beyond the list size leaves the dialog open without a result.
                if (listBeans.size() > 0) {
                    int position = topicAdapter.getPosition();
                    if (listBeans.size() > position) {
                        TaskListModel.DataBean.MyHelpfulListBean bean = listBeans.get(position);
                        mListener.onResult(bean);
                        dismiss();
                    }
                } else {
                    ToastUtil.show("暂无可约聊话题");
                }

            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof MakeAppointmentTopicAdapter) {
            // The adapter keeps the selection that onClick later reads. For example, tapping the
            // third topic stores 2, and confirm then delivers the bean at index 2.
            topicAdapter.setPosition(position);
            TaskListModel.DataBean.MyHelpfulListBean bean = topicAdapter.getData().get(position);
            // The type grid always holds a single offline-meeting entry with id 1. Only its price
            // changes, formatted from the tapped topic's price string.
            List<MakeAppointmentTypeModel> lists = new ArrayList<>();
            lists.add(new MakeAppointmentTypeModel(1, "线下约见", "（选择店铺）", "1对1面谈", DataTypeUtil.getMoneyString(Double.valueOf(bean.getPrice()))));
            typeAdapter.setNewInstance(lists);
        }
    }

    /**
     * 话题聊天帮帮任务列表
     */
    private void loadTaskList() {
        HttpParams params = new HttpParams();
        params.put("userId", mUserId);
        HttpRequest httpRequest = new HttpRequest(getActivity());
        // On failure nothing is changed: the topic list stays empty and the button keeps the text
        // from the layout.
        httpRequest.doGet(UrlConstants.appTaskList_user, "", params, TaskListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof TaskListModel) {
                    TaskListModel.DataBean dataBean = ((TaskListModel) o).getData();
                    // A response without data leaves both lists empty and the button untouched.
                    if (dataBean == null) {
                        return;
                    }
                    List<TaskListModel.DataBean.MyHelpfulListBean> lists = dataBean.getMyHelpfulList();
                    topicAdapter.setNewInstance(lists);
                    boolean isData = lists.size() > 0;
                    // The button shows the confirm label on a red background when topics came
                    // back, and the no-topics text on grey otherwise.
                    setBtText(isData);
                    if (isData) {
                        // Seeds the type grid with the first topic's price, so a price is visible
                        // before the user taps any topic.
                        List<MakeAppointmentTypeModel> list = new ArrayList<>();
                        list.add(new MakeAppointmentTypeModel(1, "线下约见", "（选择店铺）", "1对1面谈", DataTypeUtil.getMoneyString(Double.valueOf(lists.get(0).getPrice()))));
                        typeAdapter.setNewInstance(list);
                    }
                }
            }

            @Override
            public void onFailure(int code, String data) {
            }
        });
    }

    private void setBtText(boolean isData) {
        mTvMakeAppointment.setText(isData ? "确认" : "暂无可约聊话题");
        mTvMakeAppointment.setBackgroundResource(isData ? R.color.color_DA2F44 : R.color.color_E7E7E7);
    }
}
