/*
 * Shows a grid of image URLs followed by one extra add tile. Positions at or past the URL count
 * are the add tile, and one inflated layout shows either its image or its add area. Clicks on
 * either and long clicks on the image go to the listener with the adapter, view and position;
 * addImageUrls appends and redraws everything.
 */
package com.veltetia.app.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.veltetia.app.Interface.OnRecyclerViewListener;
import com.veltetia.app.R;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPhotoAlbumAdapter extends RecyclerView.Adapter<MyPhotoAlbumAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mImageUrls = new ArrayList<>();

    private static final int VIEW = 0x01;
    private static final int ADD_VIEW = 0x02;

    private OnRecyclerViewListener mListener;

    /**
     * Must be set before rows are bound, because rows bound while it is null get no click
     * listeners.
     */
    public void setOnPhotoAlbumListener(OnRecyclerViewListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The given list replaces the initial empty one and is appended to by addImageUrls, so it has
     * to accept additions.
     */
    public MyPhotoAlbumAdapter(Context mContext, List<String> mImageUrls) {
        this.mContext = mContext;
        this.mImageUrls = mImageUrls;
    }

    public void addImageUrls(List<String> list) {
        if (list == null) {
            list = new ArrayList<>();
        }

        mImageUrls.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter draws from, not a copy.
     */
    public List<String> getImageUrls() {
        if (mImageUrls == null) {
            return new ArrayList<>();
        }
        return mImageUrls;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_photo_album, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.mRlMyPhotoAlbumAdd.setVisibility(viewHolder.getItemViewType() == ADD_VIEW ? View.VISIBLE : View.GONE);
        viewHolder.mIvMyPhotoAlbum.setVisibility(viewHolder.getItemViewType() == VIEW ? View.VISIBLE : View.GONE);

        if (mListener != null) {
            // Both click handlers report the same position, so the listener tells the image from
            // the add tile by the view it receives.
            viewHolder.mIvMyPhotoAlbum.setOnClickListener(view -> {
                mListener.onItemChildClick(MyPhotoAlbumAdapter.this, view, i);
            });
            viewHolder.mRlMyPhotoAlbumAdd.setOnClickListener(view -> {
                mListener.onItemChildClick(MyPhotoAlbumAdapter.this, view, i);
            });
            viewHolder.mIvMyPhotoAlbum.setOnLongClickListener(view -> {
                return mListener.onItemChildLongClick(MyPhotoAlbumAdapter.this, view, i);
            });
        }

        // Only image tiles read mImageUrls; the add tile's position equals the list size and would
        // be out of range.
        if (viewHolder.getItemViewType() == VIEW) {
            GlideUtil.load(mImageUrls.get(i), R.mipmap.ic_default_img, viewHolder.mIvMyPhotoAlbum);
        }
    }

    @Override
    public int getItemCount() {
        // With three URLs, for example, the count is four: positions 0 to 2 are images and
        // position 3 is the add tile.
        return mImageUrls.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAdd(position)) {
            return ADD_VIEW;
        } else {
            return VIEW;
        }
    }

    private boolean isShowAdd(int position) {
        int imgSize = mImageUrls.size() == 0 ? 0 : mImageUrls.size();
        return position >= imgSize;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvMyPhotoAlbum;
        private RelativeLayout mRlMyPhotoAlbumAdd;

        public ViewHolder(View view) {
            super(view);
            mIvMyPhotoAlbum = view.findViewById(R.id.iv_my_photo_album);
            mRlMyPhotoAlbumAdd = view.findViewById(R.id.rl_my_photo_album_add);
        }
    }
}
