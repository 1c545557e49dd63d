/*
 * Drives the image grid on a post editor. Each picked image path is one cell with an optional
 * delete badge, and an optional trailing "add" cell sits after them. Every cell is the same
 * item_release_img layout; the view type only decides whether it shows a loaded image or the add
 * icon. The path list, a max count and two show flags decide the item count. Clicks go back to the
 * host through two listener types: OnReleaseImgListener for add and delete, and
 * OnResultClickListener for tapping an image. Every mutator of the list calls
 * notifyDataSetChanged, so bound positions always match indexes in mList.
 */
package com.veltetia.app.ui.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

//上传图片
public class MyReleaseImgAdapter extends RecyclerView.Adapter<MyReleaseImgAdapter.ViewHolder> {

    /**
     * The cell at index mList.size() is ADD_VIEW, and every earlier index is VIEW, one per image
     * path.
     */
    private static final int VIEW = 1;
    private static final int ADD_VIEW = 2;

    private Context mContext;
    /**
     * A value of -1 removes the cap, so the add cell stays however many images there are.
     */
    private int maxSize = 9;//最大显示条数

    private List<String> mList = new ArrayList<>();
    private OnReleaseImgListener mListener;
    private OnResultClickListener mResultListener;

    /**
     * These are in dp and converted with DisplayUtil.dip2px at bind time; -1 keeps the layout's
     * size on that side.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    private int mAddImg = R.mipmap.ic_add_img_white;//加号
    private boolean isShowAdd = true;//是否显示加号
    private boolean isShowDel = true;//是否显示删除

    public MyReleaseImgAdapter(Context context) {
        this.mContext = context;
    }

    public MyReleaseImgAdapter(Context context, int addImg) {
        this.mContext = context;
        this.mAddImg = addImg;
    }

    public MyReleaseImgAdapter(Context context, int width, int height) {
        this.mContext = context;
        this.mWidth = width;
        this.mHeight = height;
    }

    public MyReleaseImgAdapter(Context context, int addImg, int width, int height) {
        this.mContext = context;
        this.mAddImg = addImg;
        this.mWidth = width;
        this.mHeight = height;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public MyReleaseImgAdapter setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        notifyDataSetChanged();
        return this;
    }

    public boolean isShowAdd() {
        return isShowAdd;
    }

    /**
     * Unlike setMaxSize, these two flags do not refresh, so set them before the list is shown or
     * call notifyDataSetChanged afterwards.
     */
    public MyReleaseImgAdapter setShowAdd(boolean showAdd) {
        isShowAdd = showAdd;
        return this;
    }

    public boolean isShowDel() {
        return isShowDel;
    }

    public MyReleaseImgAdapter setShowDel(boolean showDel) {
        isShowDel = showDel;
        return this;
    }

    //获取所有图片路径
    public List<String> getList() {
        if (mList == null) {
            return new ArrayList<>();
        }
        return mList;
    }

    //删除数据
    public void removeList(int position) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // A position at or past the end is ignored, but the adapter still refreshes.
        if (mList.size() > position) {
            mList.remove(position);
        }
        notifyDataSetChanged();
    }

    //设置Adapter数据
    public MyReleaseImgAdapter setList(List<String> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // The given list itself is kept, not a copy, so later edits by the caller feed straight
        // into the grid.
        this.mList = list;
        notifyDataSetChanged();
        return MyReleaseImgAdapter.this;
    }

    //添加Adapter数据
    public MyReleaseImgAdapter addList(List<String> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Nothing is trimmed to maxSize here. With maxSize 9 and 10 paths, getItemCount returns 10
        // and the add cell disappears.
        mList.addAll(list);
        notifyDataSetChanged();
        return MyReleaseImgAdapter.this;
    }

    public MyReleaseImgAdapter setListener(OnReleaseImgListener listener) {
        this.mListener = listener;
        notifyDataSetChanged();
        return MyReleaseImgAdapter.this;
    }

    /**
     * This overload is chosen by the argument type. It only registers taps on image cells, not on
     * add or delete.
     */
    public MyReleaseImgAdapter setListener(OnResultClickListener listener) {
        this.mResultListener = listener;
        notifyDataSetChanged();
        return MyReleaseImgAdapter.this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater
                .from(mContext).inflate(R.layout.item_release_img, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each side is resized independently, so a width of 80 with a height of -1 gives an
        // 80dp-wide cell that keeps its XML height.
        if (mWidth != -1 || mHeight != -1) {
            ViewGroup.LayoutParams layoutParams = holder.mRlReleaseImg.getLayoutParams();
            if (mWidth != -1) {
                layoutParams.width = DisplayUtil.dip2px(mWidth);
            }
            if (mHeight != -1) {
                layoutParams.height = DisplayUtil.dip2px(mHeight);
            }
            holder.mRlReleaseImg.setLayoutParams(layoutParams);
        }

        int viewType = holder.getItemViewType();
        if (viewType == VIEW) {
            GlideUtil.load(mList.get(position), R.mipmap.ic_default_img, holder.mIvReleaseImg);
            if (mResultListener != null) {
                // The captured position is the bind-time index. This is correct because every list
                // change triggers a full rebind.
                holder.mRlReleaseImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mResultListener.onResult(position);
                    }
                });
            }
            // The delete badge's click is always set, but it does nothing until an
            // OnReleaseImgListener is registered.
            holder.mIvReleaseImgDel.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
            holder.mIvReleaseImgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDelClick(position);
                    }
                }
            });
        } else {
            GlideUtil.load(mAddImg, holder.mIvReleaseImg);
            holder.mIvReleaseImgDel.setVisibility(View.GONE);
            // On the add cell the listener sits on the inner image, not on the RelativeLayout, so
            // taps on the cell's padding do nothing.
            holder.mIvReleaseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAddClick(position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Example with isShowAdd on: maxSize 9 and 3 paths give 4 cells, 3 images plus the add
        // cell. 9 paths give 9 cells and no add cell. With maxSize -1 the count is always size +
        // 1. With isShowAdd off it is just size.
        return isShowAdd ? (mList.size() >= maxSize && maxSize != -1 ? mList.size() : mList.size() + 1) : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAdd(position)) {
            return ADD_VIEW;
        } else {
            return VIEW;
        }
    }

    /**
     * Only the index equal to the list size is the add cell. When getItemCount leaves that index
     * out, whether because the list is full or isShowAdd is off, every cell is an image.
     */
    private boolean isShowAdd(int position) {
        int size = mList.size() == 0 ? 0 : mList.size();
        return position == size;
    }

    /**
     * Holds the container used for sizing and clicks, the image view and the delete badge for one
     * cell.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRlReleaseImg;
        ImageView mIvReleaseImg;
        ImageView mIvReleaseImgDel;

        public ViewHolder(View view) {
            super(view);
            mRlReleaseImg = view.findViewById(R.id.rl_release_img);
            mIvReleaseImg = view.findViewById(R.id.iv_release_img);
            mIvReleaseImgDel = view.findViewById(R.id.iv_release_img_del);
        }
    }

    /**
     * Positions given to onDelClick are indexes into getList(), so they can be passed straight to
     * removeList. onAddClick receives the add cell's index, which equals the current image count.
     */
    public interface OnReleaseImgListener {
        void onAddClick(int position);

        void onDelClick(int position);
    }

}
