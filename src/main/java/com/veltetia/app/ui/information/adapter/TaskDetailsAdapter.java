/*
 * Binds appointment order rows: a fixed label, the last pay time formatted as month, day, hour and
 * minute, the state text, the spec description with a horizontal strip of its images, the deposit
 * price, and the buyer's name and avatar. Each nullable section (spec description, deposit, buyer)
 * is either filled or cleared, so a row reused by RecyclerView shows nothing left over from
 * another order. A tap on an image is forwarded as a click on the whole row through this adapter's
 * item click listener.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.ui.find.adapter.MyReleaseImgAdapter;
import com.veltetia.app.ui.information.model.TaskOrderListHelpIdModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.List;

/**
 * 描述：订单列表 - 约见
 */

public class TaskDetailsAdapter extends BaseQuickAdapter<TaskOrderListHelpIdModel.DataBean, BaseViewHolder> {

    public TaskDetailsAdapter(@Nullable List<TaskOrderListHelpIdModel.DataBean> data) {
        super(R.layout.item_task_details, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskOrderListHelpIdModel.DataBean item) {
        //约见
        helper.setText(R.id.tv_task_details_label,"约见")
                //时间
                .setText(R.id.tv_task_details_time, TimeUtil.getDateStr(item.getLastPayTime(),"MM月dd日 HH:mm"))
                //状态
                .setText(R.id.tv_task_details_status, item.getStateSpec());

        // 规格描述
        TaskOrderListHelpIdModel.DataBean.SpecDescriptionsBean specDescriptions = item.getSpecDescriptions();
        if (specDescriptions != null) {
            // 规格描述详情
            helper.setText(R.id.tv_task_details_content, specDescriptions.getDetail());
            // 图片
            RecyclerView imgRecyclerView = helper.getView(R.id.rv_task_details_img);
            // The decoration count works as a first-setup flag, so the layout manager and divider
            // are added only once per recycled RecyclerView. Adding the divider on every bind
            // would attach one more divider each time.
            if (imgRecyclerView.getItemDecorationCount() == 0) {
                // 列表管理器：横向
                imgRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                // 分割线
                imgRecyclerView.addItemDecoration(new RecyclerViewDivider(
                        RecyclerView.HORIZONTAL, 5.0F, 2, 0
                ));
            }
            // A new image adapter is set on each bind, with setShowAdd and setShowDel turned off.
            // Setting it replaces the previous order's adapter along with that adapter's listener.
            MyReleaseImgAdapter myImgAdapter = new MyReleaseImgAdapter(getContext(), 60, 60);
            myImgAdapter.setShowAdd(false).setShowDel(false);
            imgRecyclerView.setAdapter(myImgAdapter);
            myImgAdapter.setListener(new OnResultClickListener() {
                @Override
                public void onResult(Object bean) {
                    // 点击图片时转为条目点击事件
                    if (getOnItemClickListener() != null) {
                        // The position is read from the holder at tap time, not captured at bind,
                        // so it follows the row if items move; it can be RecyclerView.NO_POSITION
                        // while the row is being removed. The inner image RecyclerView is passed
                        // as the clicked view.
                        getOnItemClickListener().onItemClick(TaskDetailsAdapter.this, imgRecyclerView, helper.getAdapterPosition());
                    }
                }
            });
            myImgAdapter.setList(specDescriptions.getUrls());
        } else {
            // No spec descriptions: clear what a recycled row showed for another order.
            helper.setText(R.id.tv_task_details_content, "");
            ((RecyclerView) helper.getView(R.id.rv_task_details_img)).setAdapter(null);
        }

        // 订金
        TaskOrderListHelpIdModel.DataBean.HelpfulBasicBean helpfulBasic = item.getHelpfulBasic();
        // With no deposit info the price view is cleared, so it does not keep a recycled row's.
        if (helpfulBasic != null) {
            ((MySelectClickView) helper.getView(R.id.mscv_task_details_shell))
                    .setTitleText(DataTypeUtil.getMoneyString(helpfulBasic.getPrice()));   // 订金
        } else {
            ((MySelectClickView) helper.getView(R.id.mscv_task_details_shell)).setTitleText("");
        }

        // 购买人
        TaskOrderListHelpIdModel.DataBean.BuyerBean buyer = item.getBuyer();
        // Likewise, a missing buyer clears the name and avatar.
        if (buyer != null) {
            // 名字
            helper.setText(R.id.tv_task_details_name, buyer.getName());
            // 头像
            GlideUtil.load(buyer.getHeadUrl(), helper.getView(R.id.iv_task_details_head));
        } else {
            helper.setText(R.id.tv_task_details_name, "");
            // The cast to String selects the String-URL overload of GlideUtil.load for the null
            // argument.
            GlideUtil.load((String) null, helper.getView(R.id.iv_task_details_head));
        }
    }
}
