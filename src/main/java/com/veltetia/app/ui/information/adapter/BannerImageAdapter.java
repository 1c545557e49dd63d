/*
 * Feeds a list of image URLs to a banner carousel. Each page is a full-size, center-cropped
 * ImageView created in code, and each bind loads that page's URL through Glide with a default
 * image as placeholder.
 */
package com.veltetia.app.ui.information.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.veltetia.app.R;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter<String, BannerImageHolder> {

    public BannerImageAdapter(List<String> mDatas) {
        super(mDatas);
    }

    /**
     * Clears and refills the adapter's existing list instead of replacing it, then redraws every
     * page.
     */
    public void updateData(List<String> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the whole page and crops the overflow, so images of any aspect ratio
        // leave no empty bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerImageHolder(imageView);
    }

    @Override
    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
        GlideUtil.load(data,R.mipmap.ic_default_img,holder.imageView);
    }
}
