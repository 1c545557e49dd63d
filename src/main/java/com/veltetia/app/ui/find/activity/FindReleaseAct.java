/*
 * Lets the user compose a post with title, content, location, visibility scope, images and labels,
 * or edit an existing one, and submits it to the server. getBundle reads the post and island ids.
 * initView wires the views and both adapters, and for a nonzero post id it fetches the post and
 * fills the form through setdata. Dialogs, the tag screen and the image selector report back
 * through lambdas, onActivityResult and onImageSelectorResult, which update the fields and adapter
 * lists. The toolbar's right button runs loadCreateDiscover, which checks the form and reads
 * everything back out of those fields and lists to build one POST request.
 */
package com.veltetia.app.ui.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;
import com.veltetia.app.Interface.OnImageSelectorListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.adapter.ReleaseImgAdapter;
import com.veltetia.app.ui.find.adapter.ReleaseLabelAdapter;
import com.veltetia.app.ui.find.dialog.FindReleaseSettingDialog;
import com.veltetia.app.ui.find.dialog.SearchAddressDialog;
import com.veltetia.app.ui.find.model.DiscoverDetailModel;
import com.veltetia.app.ui.information.activity.InterestedTagsAct;
import com.veltetia.app.ui.information.model.LabelListModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.ImageSelectorUtil;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MyToolBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance listens for clicks on the toolbar and form views, for child clicks in both lists,
 * and for image-selection results, so each callback tells its sources apart by view id or adapter
 * type.
 */
public class FindReleaseAct extends BaseActivity implements View.OnClickListener, OnItemChildClickListener, OnImageSelectorListener {

    private MyToolBarView mMtbFindReleaseTitle;
    private BLLinearLayout mLlFindReleaseAddress;
    private TextView mTvFindReleaseAddress;
    private LinearLayout mLlFindReleaseSetting;
    private TextView mTvFindReleaseSetting;
    private ImageView mIvFindReleaseImg;
    private BLTextView mTvFindReleaseLabel;
    private RecyclerView mRvFindReleaseImg;
    private RecyclerView mRvFindReleaseLabel;
    /**
     * The adapters' data lists are the form state: loadCreateDiscover reads the image paths and
     * label beans straight from them.
     */
    private ReleaseImgAdapter imgAdapter;
    private ReleaseLabelAdapter labelAdapter;
    private EditText mEtFindReleaseTitle;
    private EditText mEtFindReleaseContent;
    /**
     * Null until a place is picked in SearchAddressDialog or rebuilt from the loaded post;
     * submission is blocked while it is null.
     */
    private PoiItem mPoiItem;
    private int mOpenScope = 0;//可见权限0全部可见1仅好友可见2仅自己可见
    /**
     * Zero means a new post; nonzero means edit mode, which loads the post's detail and sends it
     * to the edit endpoint with an "id" parameter.
     */
    private int mDynamicId;
    /**
     * When nonzero, the request carries islandId and dynamicType 2; otherwise dynamicType is 1.
     */
    private int mIslandId;

    private ImageSelectorUtil imageSelectorUtil;  //选择图片工具类

    @Override
    protected void getBundle(Bundle extras) {
        super.getBundle(extras);
        // A missing key leaves the id at 0, which selects create mode; initView reads this value,
        // so it relies on getBundle having run before initView.
        mDynamicId = extras.getInt("TAG_DYNAMIC_ID", 0);
        mIslandId = extras.getInt("TAG_ISLAND_ID", 0);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImmersionBar.with(this).init();
    }

    @Override
    protected int getTitleBarType() {
        // The back and submit buttons come from the MyToolBarView in this screen's layout.
        return TITLEBAR_NULL;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_find_release;
    }

    @Override
    protected void initView() {

        // The activity is both the context and the result listener; picked images arrive in
        // onImageSelectorResult, which depends on onActivityResult forwarding results to this
        // util.
        imageSelectorUtil = new ImageSelectorUtil(this, this).setUpload(true);

        mMtbFindReleaseTitle = findViewById(R.id.mtb_find_release_title);
        // Both toolbar clicks reach onClick under the ids _barIvLeft and _barTvRight.
        mMtbFindReleaseTitle.setOnIvLeftClickListener(this);
        mMtbFindReleaseTitle.setOnTvRightClickListener(this);

        mTvFindReleaseAddress = findViewById(R.id.tv_find_release_address);
        mLlFindReleaseAddress = findViewById(R.id.ll_find_release_address);
        mLlFindReleaseAddress.setOnClickListener(this);

        mTvFindReleaseSetting = findViewById(R.id.tv_find_release_setting);
        mLlFindReleaseSetting = findViewById(R.id.ll_find_release_setting);
        mLlFindReleaseSetting.setOnClickListener(this);

        mIvFindReleaseImg = findViewById(R.id.iv_find_release_img);
        mIvFindReleaseImg.setOnClickListener(this);
        mTvFindReleaseLabel = findViewById(R.id.tv_find_release_label);
        mTvFindReleaseLabel.setOnClickListener(this);

        mRvFindReleaseImg = findViewById(R.id.rv_find_release_img);
        mRvFindReleaseLabel = findViewById(R.id.rv_find_release_label);

        mEtFindReleaseTitle = findViewById(R.id.et_find_release_title);
        mEtFindReleaseContent = findViewById(R.id.et_find_release_content);

        // The adapters must exist before loadDiscoverDetail, because setdata fills them when the
        // response arrives.
        setadapter();

        if (mDynamicId != 0) {
            loadDiscoverDetail();
        }
    }

    private void setadapter() {
        mRvFindReleaseImg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imgAdapter = new ReleaseImgAdapter(new ArrayList<>());
        // Only the delete icon in an image row is clickable; onItemChildClick removes that image.
        imgAdapter.addChildClickViewIds(R.id.iv_release_img_del);
        imgAdapter.setOnItemChildClickListener(this);
        mRvFindReleaseImg.setAdapter(imgAdapter);

        mRvFindReleaseLabel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        labelAdapter = new ReleaseLabelAdapter(new ArrayList<>());
        // Tapping anywhere on a label row removes the label.
        labelAdapter.addChildClickViewIds(R.id.ll_release_label);
        labelAdapter.setOnItemChildClickListener(this);
        mRvFindReleaseLabel.setAdapter(labelAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._barTvRight:
                loadCreateDiscover();
                break;
            case R.id._barIvLeft:
                finish();
                break;
            case R.id.ll_find_release_address:
                new SearchAddressDialog()
                        .setOnResultClickListener(object -> {
                            mPoiItem = (PoiItem) object;
                            mTvFindReleaseAddress.setText(mPoiItem.getTitle());
                        })
                        .show(getSupportFragmentManager());
                break;
            case R.id.ll_find_release_setting:
                new FindReleaseSettingDialog(result -> {
                    // The result is converted with DataTypeUtil.getInt and stored even when it is
                    // outside 0–2; in that case the label text stays as it was.
                    mOpenScope = DataTypeUtil.getInt(result);
                    switch (mOpenScope) {
                        case 0:
                            mTvFindReleaseSetting.setText("全部可见");
                            break;
                        case 1:
                            mTvFindReleaseSetting.setText("朋友可见");
                            break;
                        case 2:
                            mTvFindReleaseSetting.setText("自己可见");
                            break;
                    }
                }).show(getSupportFragmentManager());
                break;
            case R.id.tv_find_release_label:
                Bundle bundle = new Bundle();
                // Request code 1 is what onActivityResult matches to read the chosen labels back.
                bundle.putInt("TAG_MAX_SELECT_COUNT", 2);
                toClass(InterestedTagsAct.class, bundle, 1);
                break;
            case R.id.iv_find_release_img:
                // Passes 9 to the selector; results replace the image list in
                // onImageSelectorResult.
                imageSelectorUtil.ImageSelector(9);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both adapters share this listener, so the adapter's type decides which list loses the
        // row at position.
        if (adapter instanceof ReleaseImgAdapter) {
            ReleaseImgAdapter releaseImgAdapter = (ReleaseImgAdapter) adapter;
            switch (view.getId()) {
                case R.id.iv_release_img_del:
                    releaseImgAdapter.remove(position);
                    break;
            }
        }
        if (adapter instanceof ReleaseLabelAdapter) {
            ReleaseLabelAdapter releaseLabelAdapter = (ReleaseLabelAdapter) adapter;
            switch (view.getId()) {
                case R.id.ll_release_label:
                    releaseLabelAdapter.remove(position);
                    break;
            }
        }
    }

    @Override
    public void onImageSelectorResult(ArrayList<String> list) {
        // setNewInstance replaces the list rather than appending, so a new selection discards the
        // earlier images, including those loaded in edit mode.
        imgAdapter.setNewInstance(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before any result-code check so that the selector util can handle its own
        // requests; requestCode 1 is handled below.
        imageSelectorUtil.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        if (data.hasExtra("TAG_LIST_RESULT")) {
                            ArrayList<LabelListModel.DataBean.ChildListBean> list = data.getParcelableArrayListExtra("TAG_LIST_RESULT");
                            // A missing list becomes an empty one, so returning with no labels
                            // clears the label strip.
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            labelAdapter.setNewInstance(list);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void loadCreateDiscover() {
        // The checks run in this order: title, content, address, images. The first one that fails
        // shows a toast and returns without sending a request.
        String title = mEtFindReleaseTitle.getText().toString().trim();
        String content = mEtFindReleaseContent.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("请输入标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入内容");
            return;
        }
        if (mPoiItem == null) {
            ToastUtil.show("请选择地址");
            return;
        }
        if (imgAdapter == null || imgAdapter.getData().size() == 0) {
            ToastUtil.show("请选择图片");
            return;
        }
        HttpParams httpParams = new HttpParams();
        // The id is sent only in edit mode, matching the endpoint chosen below.
        if (mDynamicId != 0) {
            httpParams.put("id", mDynamicId);
        }
        if (mIslandId != 0) {
            httpParams.put("islandId", mIslandId);
        }
        httpParams.put("title", title);
        httpParams.put("articleContent", content);
        httpParams.put("openScope", mOpenScope);
        // Image paths are joined into one string by StringUtil.ListToString; filesType is always
        // sent as 0.
        httpParams.put("files", StringUtil.ListToString(imgAdapter.getData()));
        httpParams.put("filesType", 0);
        // For example, opened with TAG_ISLAND_ID 4, the request carries islandId 4 and dynamicType
        // 2; with no island id it carries dynamicType 1 and no islandId.
        httpParams.put("dynamicType", mIslandId != 0 ? 2 : 1);
        if (labelAdapter != null && labelAdapter.getData().size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            // Label ids are joined with commas and no trailing separator: labels with ids 5 and 12
            // give "5,12". With no labels the "label" parameter is omitted.
            for (int i = 0; i < labelAdapter.getData().size(); i++) {
                LabelListModel.DataBean.ChildListBean itemLabel = labelAdapter.getData().get(i);
                if (i != 0) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(itemLabel.getId() + "");
            }
            httpParams.put("label", stringBuffer.toString().trim());
        }
        if (mPoiItem != null) {
            httpParams.put("adressDetails", mPoiItem.getTitle());
            LatLonPoint location = mPoiItem.getLatLonPoint();
            // Latitude and longitude are added only when the place has a point; the address title
            // is sent either way.
            if (location != null) {
                httpParams.put("adressLatitude", location.getLatitude());
                httpParams.put("adressLongitude", location.getLongitude());
            }
        }
        new HttpRequest(this)
                .doPost(mDynamicId == 0 ? UrlConstants.appCreateDiscover : UrlConstants.appEditDiscover, "", httpParams, BaseModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof BaseModel) {
                            BaseModel baseModel = (BaseModel) data;
                            // The server message is shown for every code, but only code 0 returns
                            // RESULT_OK and closes the screen; any other code keeps the form open
                            // for another try.
                            ToastUtil.show(baseModel.getMsg());
                            switch (baseModel.getCode()) {
                                case 0:
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int failureCode, String msg) {
                    }
                });
    }

    private void loadDiscoverDetail() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("id", mDynamicId);
        new HttpRequest(this)
                .doGet(UrlConstants.appDiscoverDetail, "", httpParams, DiscoverDetailModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof DiscoverDetailModel) {
                            DiscoverDetailModel.DataBean dataBean = ((DiscoverDetailModel) data).getData();
                            // A response with no data leaves the form as the user sees it, empty
                            // in this case.
                            if (dataBean == null) return;
                            setdata(dataBean);
                        }
                    }

                    @Override
                    public void onFailure(int failureCode, String msg) {
                    }
                });
    }

    private void setdata(DiscoverDetailModel.DataBean dataBean) {
        // Any exception stops filling the remaining fields but does not crash the screen; fields
        // set before the failing step keep their values.
        try {
            mEtFindReleaseTitle.setText(dataBean.getTitle());
            mEtFindReleaseContent.setText(dataBean.getArticleContent());
            // Rebuilds a place from the stored coordinates, using the stored address text as its
            // title, so resubmitting unchanged sends the same address and coordinates back.
            mPoiItem = new PoiItem("",
                    new LatLonPoint(dataBean.getAdressLatitude(), dataBean.getAdressLongitude()),
                    dataBean.getAdressDetails(),
                    "");
            mTvFindReleaseAddress.setText(mPoiItem.getTitle());
            mOpenScope = dataBean.getOpenScope();
            switch (mOpenScope) {
                case 0:
                    mTvFindReleaseSetting.setText("全部可见");
                    break;
                case 1:
                    mTvFindReleaseSetting.setText("朋友可见");
                    break;
                case 2:
                    mTvFindReleaseSetting.setText("自己可见");
                    break;
                default:
                    // An unrecognised scope shows the generic setting label, while mOpenScope
                    // keeps the server's value and is sent back unchanged on submit.
                    mTvFindReleaseSetting.setText("设置");
                    break;
            }

            // The stored file list becomes the image list, so existing images are kept unless the
            // user deletes them or picks new ones.
            imgAdapter.setNewInstance(dataBean.getFilesList());
            List<LabelListModel.DataBean.ChildListBean> labels = new ArrayList<>();
            // Pairs label ids with names by position and loops over the name count. If
            // StringToList turns label "3,7" into ["3","7"] and the names are ["a","b","c"], the
            // beans are (3,"a"), (7,"b") and (-1,"c").
            for (int i = 0; i < dataBean.getLabelList().size(); i++) {
                List<String> idStrings = StringUtil.StringToList(dataBean.getLabel());
                List<String> nameStrings = dataBean.getLabelList();
                int id = idStrings.size() > i ? DataTypeUtil.getInt(idStrings.get(i)) : -1;
                String name = nameStrings.size() > i ? nameStrings.get(i) : "";
                labels.add(new LabelListModel.DataBean.ChildListBean(id, name));
            }
            labelAdapter.setNewInstance(labels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
