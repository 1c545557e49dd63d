/*
 * Shows one hashtag label per row of the horizontal strip that IslandsDetailsThemeAdapter builds
 * for each post, writing the string unchanged into the label text view.
 */
package com.veltetia.app.ui.information.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;

import java.util.List;

public class IslandsDetailsThemeLabelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public IslandsDetailsThemeLabelAdapter(@Nullable List<String> data) {
        super(R.layout.item_islands_details_theme_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_islands_details_theme_label, item);
    }
}
