/*
 * Fills each item_job_auth row from a JobAuthModel: the message goes into the name text and the
 * image view is loaded through GlideUtil from the item's url.
 */
package com.veltetia.app.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.my.model.JobAuthModel;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class JobAuthAdapter extends BaseQuickAdapter<JobAuthModel, BaseViewHolder> {
    public JobAuthAdapter(List<JobAuthModel> data) {
        super(R.layout.item_job_auth, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JobAuthModel item) {
        helper.setText(R.id.tv_job_auth_name, item.getMsg());

        // The item's own icon fills the argument where the other adapters pass a default image
        // resource.
        GlideUtil.load(item.getUrl(), item.getIcon(), helper.getView(R.id.iv_job_auth_img));
    }
}
