/*
 * Shows the current user's album photos in a two-column grid and lets the user preview one or pick
 * new ones to upload. The grid is filled once from the "personPhoto" value in UserData; tapping a
 * photo opens a preview, and tapping the add cell opens the image selector. Picked images come
 * back through onActivityResult into ImageSelectorUtil, then onImageSelectorResult, which posts
 * them to the server and, on code 0, adds them to the grid.
 */
package com.veltetia.app.ui.my.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.veltetia.app.Interface.OnImageSelectorListener;
import com.veltetia.app.Interface.OnRecyclerViewListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.my.adapter.MyPhotoAlbumAdapter;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.ImageSelectorUtil;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.XPopupShowImageUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.GridDividerItemDecoration;

import java.util.ArrayList;

public class MyPhotoAlbumFrag extends BaseLazyFragment implements OnImageSelectorListener, OnRefreshLoadMoreListener, OnRecyclerViewListener {
    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;

    private MyPhotoAlbumAdapter albumAdapter;
    private ImageSelectorUtil imageSelectorUtil;
    /**
     * Never read or changed here; pull-to-refresh and load-more are both turned off, so no paging
     * happens.
     */
    private int pageNumber = 1;

    @Override
    protected int setLayout() {
        return R.layout.layout_refresh_layout;
    }

    @Override
    protected void initView(View v) {
        // Created first and given this fragment both as host and as result listener, so its
        // results reach onImageSelectorResult.
        imageSelectorUtil = new ImageSelectorUtil(this, this).setUpload(true);

        mSmartLayout = v.findViewById(R.id.smartLayout);
        mRecyclerView = v.findViewById(R.id.recyclerView);

        mSmartLayout.setOnRefreshLoadMoreListener(this);
        // Both gestures are disabled, so onRefresh and onLoadMore would only close the indicator
        // if they were ever called.
        mSmartLayout.setEnableLoadMore(false);
        mSmartLayout.setEnableRefresh(false);

        setadapter();
    }

    @Override
    protected void initData() {

    }

    private void setadapter() {
        mRecyclerView.setPadding(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(10), 0);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(10f, 2, 0));
        albumAdapter = new MyPhotoAlbumAdapter(getActivity(), new ArrayList<String>());
        albumAdapter.setOnPhotoAlbumListener(this);
        mRecyclerView.setAdapter(albumAdapter);
        // The stored value is one string split into URLs by StringUtil.StringToList; the adapter
        // starts empty and receives them here.
        albumAdapter.addImageUrls(StringUtil.StringToList(UserData.Instantiate().getValueS("personPhoto")));
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mSmartLayout.finishLoadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mSmartLayout.finishRefresh();
    }

    /**
     * view的点击事件
     */
    @Override
    public void onItemChildClick(RecyclerView.Adapter adapter, View view, int position) {
        if (adapter instanceof MyPhotoAlbumAdapter) {
            MyPhotoAlbumAdapter photoAlbumAdapter = (MyPhotoAlbumAdapter) adapter;
            int id = view.getId();
            // The id of the clicked child view chooses between previewing the photo at this
            // position and picking new images.
            if (id == R.id.iv_my_photo_album) {
                //图片预览
                XPopupShowImageUtil.showImage(getActivity(), (ImageView) view, position, photoAlbumAdapter.getImageUrls());
            } else if (id == R.id.rl_my_photo_album_add) {
                //添加图片
                if (imageSelectorUtil != null) {
                    // Starts a new selection with 9 and an empty list; nothing already in the
                    // album is passed in.
                    imageSelectorUtil.ImageSelector(9, new ArrayList<String>());
                }
            }
        }
    }

    @Override
    public boolean onItemChildLongClick(RecyclerView.Adapter adapter, View view, int position) {
        view.getId();
        return false;
    }

    @Override
    public void onImageSelectorResult(ArrayList<String> uploadList) {
        // A null result is treated as empty, and an empty result sends no request.
        if (uploadList == null) {
            uploadList = new ArrayList<>();
        }
        if (uploadList.size() > 0) {
            loadAddPhotoUser(uploadList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imageSelectorUtil != null) {
            // Forwarded after the superclass call, so the selector gets every activity result this
            // fragment receives.
            imageSelectorUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageSelectorUtil != null) {
            imageSelectorUtil.onDestroy();
        }
    }

    /**
     * 上传相册图片
     */
    private void loadAddPhotoUser(final ArrayList<String> images) {
        HttpParams params = new HttpParams();
        // All images go in one "personPhoto" field, joined by StringUtil.ListToString.
        params.put("personPhoto", StringUtil.ListToString(images));
        new HttpRequest(getActivity()).doPost(UrlConstants.appAddPhotoUser, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel) {
                    BaseModel model = (BaseModel) obj;
                    // The server message is shown for any code; only code 0 adds the uploaded
                    // images to the adapter, without reloading the list from the server.
                    ToastUtil.show(model.getMsg());
                    if (model.getCode() == 0 && albumAdapter != null) {
                        albumAdapter.addImageUrls(images);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
