/*
 * Fills each item_setting row's MySelectClickView with the entry's icon, name and right side
 * message.
 */
package com.veltetia.app.ui.my.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.my.model.SettingModel;
import com.veltetia.app.widget.MySelectClickView;

import java.util.List;

public class SettingAdapter extends BaseQuickAdapter<SettingModel, BaseViewHolder> {

    public SettingAdapter(List<SettingModel> data) {
        super(R.layout.item_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingModel item) {
        MySelectClickView mscvSetting = helper.getView(R.id.mscv_setting);
        mscvSetting.setLeftImgSrc(item.getIcon());
        mscvSetting.setTitleText(item.getName());
        mscvSetting.setRightTextMsg(item.getMsg());
        // TextUtils.isEmpty treats null and "" alike, so the right text is hidden in both cases
        // and shown for any other message.
        mscvSetting.setRightTextShow(!TextUtils.isEmpty(item.getMsg()));
    }
}
