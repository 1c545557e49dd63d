/*
 * Lists tag groups from the server in two modes, chosen by the TAG_FORM extra. With mForm 1 the
 * screen is for browsing: back just finishes, the right button is hidden, and tapping a child tag
 * opens LabelContentAct and closes this screen. With any other value it is for selection: back,
 * the left button and the right button all open TagTipDialog. Confirming returns the adapter's
 * selected tags with RESULT_OK, and cancelling finishes without a result. The maximum number of
 * selectable tags is passed to the adapter, and the list is fetched again on every onResume.
 */
package com.veltetia.app.ui.information.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.Interface.OnItemChildItemClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.home.activity.LabelContentAct;
import com.veltetia.app.ui.information.adapter.InterestedTagsAdapter;
import com.veltetia.app.ui.information.adapter.InterestedTagsChildAdapter;
import com.veltetia.app.ui.information.dialog.TagTipDialog;
import com.veltetia.app.ui.information.model.LabelListModel;
import com.veltetia.app.ui.information.model.LabelListModel.DataBean;
import com.veltetia.app.ui.information.model.LabelListModel.DataBean.ChildListBean;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MyToolBarView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class InterestedTagsAct extends BaseActivity implements OnItemChildItemClickListener {
    private MyToolBarView mMtbMTitle;
    private RecyclerView mRvInterestedTags;

    private InterestedTagsAdapter tagsAdapter;
    /**
     * Defaults to 3 and is replaced by TAG_MAX_SELECT_COUNT when extras arrive.
     */
    private int mMaxSelectCount = 3;
    /**
     * 1 selects browse mode; every other value, including the default 0, selects selection mode.
     */
    private int mForm = 0;

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_interested_tags;
    }

    @Override
    protected void getBundle(Bundle extras) {
        super.getBundle(extras);
        // setadapter hands mMaxSelectCount to the adapter, so this value has to be set before
        // initView runs.
        mMaxSelectCount = extras.getInt("TAG_MAX_SELECT_COUNT", 3);
        mForm = extras.getInt("TAG_FORM", 0);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();
    }

    @Override
    protected void initView() {
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mRvInterestedTags = findViewById(R.id.rv_interested_tags);
        mMtbMTitle.setOnLeftClickListener(view -> {
            if (mForm == 1) {
                finish();
            } else {
                showDialog();
            }
        });
        mMtbMTitle.setOnRightClickListener(view -> showDialog());
        // The right button, which opens the confirm dialog, is shown only in selection mode.
        mMtbMTitle.setBarTvRightShow(mForm != 1);
        setadapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on each resume; setNewInstance replaces the groups each time instead of adding
        // to them.
        loadLabelList();
    }

    private void setadapter() {
        mRvInterestedTags.setLayoutManager(new LinearLayoutManager(this));
        mRvInterestedTags.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL, 20.0F, 2, 0));
        tagsAdapter = new InterestedTagsAdapter(new ArrayList<>());
        tagsAdapter.setMaxSelectCount(mMaxSelectCount);
        mRvInterestedTags.setAdapter(tagsAdapter);
        tagsAdapter.setOnItemChildItemClickListener(this);
    }

    @Override
    public void onItemChildClick(int parentPosition, @NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (adapter instanceof InterestedTagsChildAdapter) {
            // The tapped child comes from the nested adapter; parentPosition selects its group in
            // the outer adapter.
            ChildListBean childListBean = ((InterestedTagsChildAdapter) adapter).getData().get(position);
            DataBean dataBean = tagsAdapter.getData().get(parentPosition);
            // In selection mode this listener takes no action.
            if (mForm == 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("TAG_LABEL_ID", childListBean.getId());
                // The id is the child tag's, but the name sent is the group's label name.
                bundle.putString("TAG_LABEL_NAME", dataBean.getLabelName());
                toClass(LabelContentAct.class, bundle);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In selection mode super is skipped for every key, so back shows the dialog instead of
        // closing, and other keys also skip the default handling.
        if (mForm != 1) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showDialog();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        TagTipDialog dialog = new TagTipDialog();
        dialog.setOnViewClickListener(view -> {
            switch (view.getId()) {
                // "No" finishes without setting a result; "ok" returns the current selection
                // through setComplete.
                case R.id.tv_tag_tip_no:
                    finish();
                    break;
                case R.id.tv_tag_tip_ok:
                    setComplete();
                    break;
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    private void setComplete() {
        // Without an adapter nothing is returned and the screen stays open.
        if (tagsAdapter == null) return;
        ArrayList<ChildListBean> childListBeans = new ArrayList<>();
        // Copied into an ArrayList because putParcelableArrayListExtra requires an ArrayList of
        // Parcelable items.
        childListBeans.addAll(tagsAdapter.getSelectList());
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("TAG_LIST_RESULT", childListBeans);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadLabelList() {
        new HttpRequest(this).doGet(UrlConstants.appStarLabelList, "", new HttpParams(), LabelListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof LabelListModel) {
                    LabelListModel labelListModel = ((LabelListModel) object);
                    // A non-zero code or a failed request leaves the list as it was.
                    if (labelListModel.getCode() == 0) {
                        List<DataBean> list = labelListModel.getData();
                        tagsAdapter.setNewInstance(list);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
