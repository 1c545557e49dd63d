/*
 * Binds one step of a task being written: an optional picture and an editable description. The
 * description is written back into the step's model as the user types, so reading the models gives
 * the text entered so far.
 */
package com.veltetia.app.ui.information.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.Interface.OnEnterResultsListener;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.ReleaseTaskGraphicModel;
import com.veltetia.app.utils.EditTextUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class ReleaseTaskGraphicAdapter extends BaseQuickAdapter<ReleaseTaskGraphicModel, BaseViewHolder> {
    public ReleaseTaskGraphicAdapter(@Nullable List<ReleaseTaskGraphicModel> data) {
        super(R.layout.item_release_task_graphic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReleaseTaskGraphicModel item) {
        // An empty image path hides the picture and skips loading; a non-empty path shows the
        // picture and loads it.
        helper.setGone(R.id.iv_release_task_graphic_img, TextUtils.isEmpty(item.getImg()));
        if (!TextUtils.isEmpty(item.getImg())) {
            GlideUtil.load(item.getImg(), R.mipmap.ic_default_img, helper.getView(R.id.iv_release_task_graphic_img));
        }
        // Typed text goes into this row's item through setDescription, which is the only way input
        // leaves the list.
        EditTextUtil.addTextChangedListener(helper.getView(R.id.et_release_task_graphic_description), new OnEnterResultsListener() {
            @Override
            public void OnEnterResults(String input) {
                item.setDescription(input);
            }
        });
        // The text is set once the listener belongs to this item, so a recycled row's text does not
        // go into the step it showed before.
        helper.setText(R.id.et_release_task_graphic_description, item.getDescription());
    }
}
