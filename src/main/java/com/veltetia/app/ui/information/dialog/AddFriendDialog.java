/*
 * Shows a fixed grid of four gift choices and reports the one the user taps. bindView finds the
 * close icon and the list, then setadapter fills the list. A tap on a gift passes its
 * AddFriendGiftModel to the listener given through setOnResultClickListener and closes the dialog.
 * The close icon only closes it.
 */
package com.veltetia.app.ui.information.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;
import com.veltetia.app.ui.information.adapter.AddFriendGiftAdapter;
import com.veltetia.app.ui.information.model.AddFriendGiftModel;
import com.veltetia.app.widget.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友礼物弹框
 */
public class AddFriendDialog extends BaseDialog implements View.OnClickListener, OnItemClickListener {

    private ImageView mIvAddFriendClose;
    private RecyclerView mRvAddFriend;
    private AddFriendGiftAdapter giftAdapter;
    /**
     * Optional receiver of the chosen gift; when it is null, a tap still closes the dialog but
     * reports nothing.
     */
    private OnResultClickListener mListener;

    public AddFriendDialog() {

    }

    /**
     * Returns this so the setter can be chained right after construction.
     */
    public AddFriendDialog setOnResultClickListener(OnResultClickListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void bindView(View view) {
        mIvAddFriendClose = view.findViewById(R.id.iv_add_friend_close);
        mIvAddFriendClose.setOnClickListener(this);
        mRvAddFriend = view.findViewById(R.id.rv_add_friend);
        setadapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_friend_close:
                dismiss();
                break;
        }

    }

    /**
     * Four columns with four entries gives a single row. The gift list is rebuilt here each time
     * the view is bound, so it holds exactly the four entries below.
     */
    private void setadapter() {
        mRvAddFriend.setLayoutManager(new GridLayoutManager(getContext(), 4));
        GridDividerItemDecoration decoration = new GridDividerItemDecoration(10, 2, 0);
        mRvAddFriend.addItemDecoration(decoration);
        List<AddFriendGiftModel> list = new ArrayList<>();
        list.add(new AddFriendGiftModel(1, R.mipmap.ic_add_friend_hearts, 99));
        list.add(new AddFriendGiftModel(2, R.mipmap.ic_add_friend_flower, 99));
        list.add(new AddFriendGiftModel(3, R.mipmap.ic_add_friend_wand, 99));
        list.add(new AddFriendGiftModel(4, R.mipmap.ic_add_friend_stars, 99));
        giftAdapter = new AddFriendGiftAdapter(list);
        giftAdapter.setOnItemClickListener(this);
        mRvAddFriend.setAdapter(giftAdapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_add_friend;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Reads from giftAdapter rather than from the adapter argument; they are the same object,
        // because this dialog registers itself only on giftAdapter.
        AddFriendGiftModel model = giftAdapter.getData().get(position);
        if (mListener != null) {
            mListener.onResult(model);
        }
        dismiss();

    }
}
