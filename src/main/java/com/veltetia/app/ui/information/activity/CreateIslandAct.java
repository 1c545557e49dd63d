/*
 * Runs a screen that either creates an island or edits an existing one, and a nonzero island ID
 * from the bundle selects edit mode. initView expects mIslandId to be read by getBundle already,
 * and uses it to set the title, the button text and whether existing data is fetched. Category
 * labels load into a four-column grid. In edit mode a second request fills the form through
 * setdata. The chosen head image arrives in onImageSelectorResult, which needs onActivityResult
 * forwarded to the selector. Submitting checks the fields in order, posts to the create or edit
 * endpoint, and closes with RESULT_OK on code 0.
 */
package com.veltetia.app.ui.information.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLEditText;
import com.noober.background.view.BLTextView;
import com.veltetia.app.Interface.OnImageSelectorListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.adapter.CreateIslandLabelAdapter;
import com.veltetia.app.ui.information.model.IlandCategoryModel;
import com.veltetia.app.ui.information.model.IlandDiscoverEditModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.ImageSelectorUtil;
import com.veltetia.app.utils.MoneyValueFilter;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.GridDividerItemDecoration;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.MyToolBarView;

import java.util.ArrayList;

/**
 * 创建/编辑岛屿
 */
public class CreateIslandAct extends BaseActivity implements View.OnClickListener, OnItemClickListener, RadioGroup.OnCheckedChangeListener, OnImageSelectorListener {

    private MyToolBarView mMtbMTitle;
    private ImageView mIvCreateIslandHead;
    private RelativeLayout mRlCreateIslandHead;
    /**
     * Starts empty, so submitting is blocked until an image is picked or loaded from the server;
     * it is sent as headUrl.
     */
    private String mHeadUrl = "";
    private BLEditText mEtCreateIslandName;
    private MySelectClickView mMscvCreateIslandMoney;
    private RadioGroup mRgCreateIslandValidityType;
    /**
     * Validity type sent as expireType: 1 for the first radio button and 2 for the second. It
     * defaults to 1, and onCheckedChanged and setdata keep it in step with the radio group.
     */
    private int mExpireType = 1;
    private RecyclerView mRvCreateIslandLabel;
    private CreateIslandLabelAdapter labelAdapter;
    private BLEditText mEtCreateIslandDescribe;
    private BLEditText mEtCreateIslandIntroduce;
    private BLTextView mTvCreateIsland;
    private ImageSelectorUtil imageSelectorUtil;
    /**
     * Zero means create mode; any other value changes the title, the button text, the edit fetch
     * and the submit endpoint, and is also sent as id.
     */
    private int mIslandId;//岛屿ID

    @Override
    protected void getBundle(Bundle bundle) {
        super.getBundle(bundle);
        // A missing key gives 0, so the screen opens in create mode.
        mIslandId = bundle.getInt("TAG_ISLAND_ID", 0);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_create_island;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();//初始化沉浸式
    }

    @Override
    protected void initView() {
        // The activity is its own result listener, so picked images come back through
        // onImageSelectorResult.
        imageSelectorUtil = new ImageSelectorUtil(this, this).setUpload(true);
        mMtbMTitle = findViewById(R.id.mtb_mTitle);
        mIvCreateIslandHead = findViewById(R.id.iv_create_island_head);
        mRlCreateIslandHead = findViewById(R.id.rl_create_island_head);
        mRlCreateIslandHead.setOnClickListener(this);
        mEtCreateIslandName = findViewById(R.id.et_create_island_name);
        mMscvCreateIslandMoney = findViewById(R.id.mscv_create_island_money);
        // MoneyValueFilter limits what can be typed in the fee field; the text is read back
        // untrimmed as price on submit.
        mMscvCreateIslandMoney.setEditFilters(new InputFilter[]{new MoneyValueFilter()});
        mRgCreateIslandValidityType = findViewById(R.id.rg_create_island_validity_type);
        mRgCreateIslandValidityType.setOnCheckedChangeListener(this);
        mRvCreateIslandLabel = findViewById(R.id.rv_create_island_label);
        mEtCreateIslandDescribe = findViewById(R.id.et_create_island_describe);
        mEtCreateIslandIntroduce = findViewById(R.id.et_create_island_introduce);
        mTvCreateIsland = findViewById(R.id.tv_create_island);
        mTvCreateIsland.setOnClickListener(this);


        mMtbMTitle.setBarTitleText(mIslandId != 0 ? "编辑岛屿" : "创建岛屿");
        mTvCreateIsland.setText(mIslandId != 0 ? "完成" : "创建");

        // The adapter must exist before either request starts, because both callbacks write into
        // labelAdapter.
        setadapter();
        loadIlandCategory();
        // The category and edit requests run without waiting on each other.
        if (mIslandId != 0) {
            loadIlandDiscoverEdit();
        }
    }

    private void setadapter() {
        mRvCreateIslandLabel.setLayoutManager(new GridLayoutManager(this, 4));
        mRvCreateIslandLabel.addItemDecoration(new GridDividerItemDecoration(20.0F, 2, 0));

        // Starts empty; loadIlandCategory replaces the list with setNewInstance.
        labelAdapter = new CreateIslandLabelAdapter(new ArrayList<>());
        labelAdapter.setOnItemClickListener(this);
        mRvCreateIslandLabel.setAdapter(labelAdapter);
    }

    @Override
    public void onTitleBarLeftClick(View v) {
        super.onTitleBarLeftClick(v);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_create_island_head://选择头像
                // The picked path comes back through onImageSelectorResult, which keeps only the
                // first entry.
                imageSelectorUtil.ImageSelector(1, new ArrayList<>());
                break;
            case R.id.tv_create_island://创建岛屿
                loadIlandCreate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof CreateIslandLabelAdapter) {
            // A position outside the current data is ignored; a tap only records the label ID,
            // which loadIlandCreate reads later.
            if (labelAdapter.getData().size() > position) {
                IlandCategoryModel.DataBean model = labelAdapter.getData().get(position);
                labelAdapter.setSelectId(model.getId());
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked ID leaves mExpireType as it was.
        switch (checkedId) {
            case R.id.rb_create_island_validity_1:
                mExpireType = 1;
                break;
            case R.id.rb_create_island_validity_2:
                mExpireType = 2;
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selector is released and nulled, so a later onActivityResult skips forwarding
        // instead of reaching a destroyed helper.
        if (imageSelectorUtil != null) {
            imageSelectorUtil.onDestroy();
            imageSelectorUtil = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imageSelectorUtil != null) {
            imageSelectorUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onImageSelectorResult(ArrayList<String> result) {
        // An empty result keeps the previous image and URL; with several paths only the first is
        // used.
        if (result.size() > 0) {
            mHeadUrl = result.get(0);
            GlideUtil.load(mHeadUrl, mIvCreateIslandHead);
        }
    }

    /**
     * 作用：获取岛屿分类
     */
    private void loadIlandCategory() {
        HttpParams params = new HttpParams();
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doGet(UrlConstants.appIlandCategory, "", params, IlandCategoryModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof IlandCategoryModel) {
                    IlandCategoryModel model = (IlandCategoryModel) result;
                    // A nonzero code or a failure leaves the label grid empty and shows nothing.
                    if (model.getCode() == 0) {
                        labelAdapter.setNewInstance(model.getData());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * 作用：创建或编辑岛屿
     */
    private void loadIlandCreate() {
        String name = mEtCreateIslandName.getText().toString().trim();
        // Unlike the other fields, price is not trimmed before the empty check.
        String price = mMscvCreateIslandMoney.getEditTextMsg();
        String describe = mEtCreateIslandDescribe.getText().toString().trim();
        String introduce = mEtCreateIslandIntroduce.getText().toString().trim();

        // Checks run in this order and stop at the first failure, so only one toast is shown per
        // tap.
        if (TextUtils.isEmpty(mHeadUrl)) {
            ToastUtil.show("请上传岛屿主图");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入岛屿名称");
            return;
        }
        if (TextUtils.isEmpty(price)) {
            ToastUtil.show("请输入费用");
            return;
        }
        // -1 means no label is selected; a label tapped in the grid or set by setdata passes this
        // check.
        if (labelAdapter.getSelectId() == -1) {
            ToastUtil.show("请选择商品分类");
            return;
        }
        if (TextUtils.isEmpty(describe)) {
            ToastUtil.show("请输入岛屿描述");
            return;
        }
        if (TextUtils.isEmpty(introduce)) {
            ToastUtil.show("请输入岛主简介");
            return;
        }

        HttpParams params = new HttpParams();
        // Only edit mode sends id; otherwise the same parameters go to the create endpoint.
        if (mIslandId != 0) {
            params.put("id", mIslandId);
        }
        params.put("expireType", mExpireType);
        params.put("headUrl", mHeadUrl);
        params.put("islandDesc", describe);
        params.put("name", name);
        params.put("ownerDesc", introduce);
        params.put("price", price);
        params.put("labelId", labelAdapter.getSelectId());
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doPost(mIslandId == 0 ? UrlConstants.appIlandCreate : UrlConstants.appIlandEditInfo, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof BaseModel) {
                    BaseModel model = (BaseModel) result;
                    // Only code 0 returns RESULT_OK with an empty Intent and closes the screen;
                    // other codes and failures keep the form open and show nothing.
                    if (model.getCode() == 0) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * 作用：获取待编辑的岛屿信息
     */
    private void loadIlandDiscoverEdit() {
        HttpParams params = new HttpParams();
        params.put("islandId", mIslandId);
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doGet(UrlConstants.appIlandDiscoverEdit, "", params, IlandDiscoverEditModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof IlandDiscoverEditModel) {
                    IlandDiscoverEditModel.DataBean dataBean = ((IlandDiscoverEditModel) result).getData();
                    // A missing data block leaves the edit form blank.
                    if (dataBean == null) {
                        return;
                    }
                    setdata(dataBean);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * 作用：回显岛屿信息
     */
    private void setdata(IlandDiscoverEditModel.DataBean model) {
        // An exception from any getter or conversion stops filling the remaining fields and is
        // only logged; fields already set keep their values.
        try {
            mHeadUrl = model.getHeadUrl();
            GlideUtil.load(mHeadUrl, mIvCreateIslandHead);
            mEtCreateIslandName.setText(model.getName());
            // The price is formatted by getMoneyString for display, and it is sent back in that
            // form if the user doesn't change it.
            mMscvCreateIslandMoney.setEditTextMsg(DataTypeUtil.getMoneyString(model.getPrice()));
            mExpireType = model.getExpireType();
            // The label ID is converted by DataTypeUtil.getInt and selected directly, whether or
            // not categories have loaded yet.
            labelAdapter.setSelectId(DataTypeUtil.getInt(model.getLabelId()));
            mEtCreateIslandDescribe.setText(model.getIslandDesc());
            mEtCreateIslandIntroduce.setText(model.getOwnerDesc());

            // Any value other than 2, for example 0 or 3, shows the first button. If check()
            // changes the selection, it fires onCheckedChanged, which overwrites mExpireType with
            // 1 or 2.
            if (mExpireType != 2) {
                mRgCreateIslandValidityType.check(R.id.rb_create_island_validity_1);
            } else {
                mRgCreateIslandValidityType.check(R.id.rb_create_island_validity_2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
