/*
 * Binds each gift model to a row of the add-friend gift list, showing its image and using its
 * price as the title of the row's custom select view.
 */
package com.veltetia.app.ui.information.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.model.AddFriendGiftModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.widget.MySelectClickView;

import java.util.List;

public class AddFriendGiftAdapter extends BaseQuickAdapter<AddFriendGiftModel, BaseViewHolder> {

    public AddFriendGiftAdapter(List<AddFriendGiftModel> data) {
        super(R.layout.item_add_friend_gift, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddFriendGiftModel item) {
        // getImg supplies a drawable resource id rather than a URL, because it goes to
        // setImageResource. The price passes through DataTypeUtil.getMoneyString before display.
        helper.setImageResource(R.id.iv_add_friend_gift,item.getImg())
                .<MySelectClickView>getView(R.id.mscv_add_friend_gift).setTitleText(DataTypeUtil.getMoneyString(item.getPrice()));
    }
}
