/*
 * Binds a name and image for each menu entry in the dynamic-details dialog, and lets the caller
 * restyle every row through chained setters. Each setter stores a resource id, either a dimension
 * or a color, in a field that starts at the sentinel -1. Nothing is applied until convert runs.
 * There, each field that is no longer -1 is looked up in the resources and applied to the row's
 * text, image or card. Because convert reads the fields on each bind, the setters should be called
 * before the adapter is attached; none of them triggers a refresh itself.
 */
package com.veltetia.app.ui.find.adapter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.find.model.DynamicDetailsMoreModel;

import java.util.List;

//动态详情弹框
public class DynamicDetailsMoreAdapter extends BaseQuickAdapter<DynamicDetailsMoreModel, BaseViewHolder> {

    /**
     * -1 means "leave the layout's own value", so a field only takes effect once a setter has
     * replaced it.
     */
    private static final int defValue = -1;

    private int textSize = defValue;
    private int textColor = defValue;
    private int imageWidth = defValue;
    private int imageHeight = defValue;
    private int cardRadius = defValue;
    private int cardColor = defValue;
    private int cardWidth = defValue;
    private int cardHeight = defValue;

    public DynamicDetailsMoreAdapter(List<DynamicDetailsMoreModel> data) {
        super(R.layout.item_dynamic_details_more, data);
    }

    /**
     * Each setter returns this so calls can be chained, for example
     * setTextSize(R.dimen.x).setTextColor(R.color.y).
     */
    public DynamicDetailsMoreAdapter setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public DynamicDetailsMoreAdapter setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public DynamicDetailsMoreAdapter setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
        return this;
    }

    public DynamicDetailsMoreAdapter setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
        return this;
    }

    public DynamicDetailsMoreAdapter setCardRadius(int cardRadius) {
        this.cardRadius = cardRadius;
        return this;
    }

    public DynamicDetailsMoreAdapter setCardColor(int cardColor) {
        this.cardColor = cardColor;
        return this;
    }

    public DynamicDetailsMoreAdapter setCardWidth(int cardWidth) {
        this.cardWidth = cardWidth;
        return this;
    }

    public DynamicDetailsMoreAdapter setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
        return this;
    }

    /**
     * The name and icon are always set before the try block, so they stay in place even if a later
     * resource lookup fails.
     */
    @Override
    protected void convert(BaseViewHolder helper, DynamicDetailsMoreModel bean) {
        helper.setText(R.id.tv_dynamic_details_more, bean.getName())
                .setImageResource(R.id.iv_dynamic_details_more, bean.getImg());

        try {
            TextView textView = helper.getView(R.id.tv_dynamic_details_more);
            if (textSize != defValue) {
                // getDimensionPixelSize already returns pixels, so the size is applied in
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(textSize));
            }
            if (textColor != defValue) {
                textView.setTextColor(getContext().getResources().getColor(textColor));
            }

            ImageView imageView = helper.getView(R.id.iv_dynamic_details_more);
            // The image's layout params are only fetched and reassigned when at least one
            // dimension was set. An unset side keeps the value from the layout XML.
            if (imageWidth != defValue || imageHeight != defValue) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                if (imageWidth != defValue) {
                    layoutParams.width = getContext().getResources().getDimensionPixelSize(imageWidth);
                }
                if (imageHeight != defValue) {
                    layoutParams.height = getContext().getResources().getDimensionPixelSize(imageHeight);
                }
                imageView.setLayoutParams(layoutParams);
            }

            CardView cardView = helper.getView(R.id.cv_dynamic_details_more_image);
            if (cardRadius != defValue) {
                cardView.setRadius(getContext().getResources().getDimensionPixelSize(cardRadius));
            }
            if (cardColor != defValue) {
                cardView.setCardBackgroundColor(getContext().getResources().getColor(cardColor));
            }
            // The card size follows the same rule as the image: only the sides that were given are
            // overridden, and the rest keep the layout's values.
            if (cardWidth != defValue || cardHeight != defValue) {
                ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
                if (cardWidth != defValue) {
                    layoutParams.width = getContext().getResources().getDimensionPixelSize(cardWidth);
                }
                if (cardHeight != defValue) {
                    layoutParams.height = getContext().getResources().getDimensionPixelSize(cardHeight);
                }
                cardView.setLayoutParams(layoutParams);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
