/*
 * Offers management actions on one island member and performs the chosen action through a single
 * request. setIslandId and setTarget supply the island and the member. bindView fills a vertical
 * list with three actions. A tap posts the island id, the target and the action's id as type. On a
 * successful reply the listener gets 0 and the dialog closes; the close text only dismisses.
 */
package com.veltetia.app.ui.information.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseDialog;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.adapter.FindReleaseSettingAdapter;
import com.veltetia.app.ui.find.model.DynamicDetailsMoreModel;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 岛成员设置
 */
public class IslandMemberSettingDialog extends BaseDialog implements View.OnClickListener, OnItemClickListener {

    private int mIslandId;
    /**
     * Id of the member the action applies to. If setTarget is never called, it stays 0 and 0 is
     * posted as the target.
     */
    private int mTarget;
    private OnResultClickListener mListener;
    private RecyclerView mRvFindReleaseSetting;
    private TextView mTvFindReleaseSettingClose;
    private FindReleaseSettingAdapter settingAdapter;

    public IslandMemberSettingDialog() {

    }

    public IslandMemberSettingDialog setIslandId(int islandId) {
        this.mIslandId=islandId;
        return this;
    }

    /**
     *
     * @param target 被操作的人id
     */
    public IslandMemberSettingDialog setTarget(int target) {
        this.mTarget=target;
        return this;
    }

    public IslandMemberSettingDialog setOnResultClickListener(OnResultClickListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void bindView(View view) {
        mRvFindReleaseSetting = view.findViewById(R.id.rv_find_release_setting);
        mTvFindReleaseSettingClose = view.findViewById(R.id.tv_find_release_setting_close);
        mTvFindReleaseSettingClose.setOnClickListener(this);
        setadapter();
    }

    /**
     * The list order differs from the type numbers: position 0 is type 2, position 1 is type 1 and
     * position 2 is type 4. The type therefore comes from each model's id, not from its position.
     */
    private void setadapter() {
        mRvFindReleaseSetting.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerViewDivider divider = new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 1, R.color.color_ECECEC);
        mRvFindReleaseSetting.addItemDecoration(divider);
        List<DynamicDetailsMoreModel> list = new ArrayList<>();
        list.add(new DynamicDetailsMoreModel(2, "设置管理员"));
        list.add(new DynamicDetailsMoreModel(1, "转让群主"));
        list.add(new DynamicDetailsMoreModel(4, "删除成员"));
        settingAdapter = new FindReleaseSettingAdapter(list);
        settingAdapter.setOnItemClickListener(this);
        mRvFindReleaseSetting.setAdapter(settingAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_find_release_setting_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_find_release_setting;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only settingAdapter has this dialog as its listener. Example: tapping the second row
        // ("转让群主") reads the model id 1 and sends type 1.
        if (adapter instanceof FindReleaseSettingAdapter) {
            DynamicDetailsMoreModel item = settingAdapter.getData().get(position);
            loadIlandDetailMember(item.getId());
        }
    }

    /**
     * 岛成员设置
     * @param type 设置类型 1 转让群主 2 设置管理员 4 删除成员
     */
    private void loadIlandDetailMember(int type) {
        HttpParams params=new HttpParams();
        params.put("islandId",mIslandId);
        params.put("target",mTarget);
        params.put("type",type);
        new HttpRequest(getContext()).doPost(UrlConstants.appIlandDetailMember, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Anything other than a BaseModel with code 0 leaves the dialog open. Here
                // dismissal happens whether or not a listener is set.
                if (o instanceof BaseModel&&((BaseModel)o).getCode()==0){
                    if (mListener!=null){
                        // The listener receives the constant 0, which carries no action type.
                        mListener.onResult(0);
                    }
                    dismiss();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
