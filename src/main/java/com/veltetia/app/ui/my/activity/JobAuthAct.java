/*
 * Collects four job proof images for occupational verification and submits them in one request.
 * The grid is seeded from values stored in UserData under the same keys the submission uses.
 * Tapping an item records its index in mPosition and opens the image picker, whose result is
 * written back into that item. Submitting requires all four images; after the server accepts them
 * the user profile is reloaded, and the screen closes only if that reload also succeeds.
 */
package com.veltetia.app.ui.my.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLTextView;
import com.veltetia.app.Interface.OnImageSelectorListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.login.model.UserInfoModel;
import com.veltetia.app.ui.my.adapter.JobAuthAdapter;
import com.veltetia.app.ui.my.model.JobAuthModel;
import com.veltetia.app.utils.ImageSelectorUtil;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

//职业身份认证
public class JobAuthAct extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        OnImageSelectorListener {

    private RecyclerView mRvJobAuth;
    private BLTextView mTvJobAuthComplete;

    private JobAuthAdapter jobAuthAdapter;

    private ImageSelectorUtil imageSelectorUtil;
    /**
     * Index of the grid item that the next picker result belongs to; onItemClick sets it before
     * the picker opens and onImageSelectorResult reads it.
     */
    private int mPosition = 0;

    @Override
    protected void initView() {
        setStatusBarDarkFont(true);
        // Upload is turned on for this picker; the path string it reports is stored in the item
        // and later sent to the server unchanged.
        imageSelectorUtil = new ImageSelectorUtil(this, this).setUpload(true);

        setBarTitleText("职业身份认证");
        setBarTitleTextSize(R.dimen.sp_20);
        setBarTitleTextColor(R.color.color_333333);

        setBarLineColor(R.color.color_F2F3F8);
        setBarLineHeight(R.dimen.dp_10);

        mRvJobAuth = findViewById(R.id.rv_job_auth);
        mTvJobAuthComplete = findViewById(R.id.tv_job_auth_complete);
        mTvJobAuthComplete.setOnClickListener(this);



        setadapter();
    }

    private void setadapter() {
        UserData sp = UserData.Instantiate();
        // Two columns of four items make a two-by-two grid.
        mRvJobAuth.setLayoutManager(new GridLayoutManager(this, 2));
        mRvJobAuth.addItemDecoration(new GridDividerItemDecoration(20, 2, 0));
        List<JobAuthModel> list = new ArrayList<>();
        // The id of each item, 1 to 4, is what loadSetUserJob switches on to pick the request key,
        // so ids and keys must stay in step; the stored value, possibly empty, becomes the item's
        // starting URL.
        list.add(new JobAuthModel(1, "A.名片", R.mipmap.ic_job_auth_business_card, sp.getValueS("businessCard")));
        list.add(new JobAuthModel(2, "B.企业微信", R.mipmap.ic_job_auth_enterprise_wechat, sp.getValueS("enterpriseWechat")));
        list.add(new JobAuthModel(3, "C.在职证明", R.mipmap.ic_job_auth_proof_employment, sp.getValueS("jobProve")));
        list.add(new JobAuthModel(4, "D.工牌", R.mipmap.ic_job_auth_badge, sp.getValueS("workCard")));
        jobAuthAdapter = new JobAuthAdapter(list);
        jobAuthAdapter.setOnItemClickListener(this);
        mRvJobAuth.setAdapter(jobAuthAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_job_auth_complete://完成
                loadSetUserJob();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only clicks from this screen's JobAuthAdapter open the picker.
        if (adapter instanceof JobAuthAdapter) {
            mPosition = position;
            imageSelectorUtil.ImageSelector();
        }
    }

    @Override
    public void onImageSelectorResult(ArrayList<String> selectPathList) {
        // A null or empty selection leaves selectUrl empty, which clears the item's image and
        // makes a later submission stop at that item.
        String selectUrl = "";
        if (selectPathList != null && selectPathList.size() > 0)
            selectUrl = selectPathList.get(0);
        // The bounds check skips a position outside the current list; setData then redraws only
        // that item.
        if (jobAuthAdapter != null && mPosition >= 0 && jobAuthAdapter.getData().size() > mPosition) {
            JobAuthModel jobAuthModel = jobAuthAdapter.getData().get(mPosition);
            jobAuthModel.setUrl(selectUrl);
            jobAuthAdapter.setData(mPosition, jobAuthModel);
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_job_auth;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageSelectorUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageSelectorUtil.onDestroy();
    }


    /**
     * 添加职业认证
     */
    private void loadSetUserJob() {
        // Items are checked in list order, id 1 first. The first with an empty URL shows a toast
        // naming it and returns before any request is built. For example, if only item 2 is
        // missing, the toast asks for its image and nothing is sent.
        List<JobAuthModel> data = jobAuthAdapter.getData();
        HttpParams params = new HttpParams();
        for (int i = 0; i < data.size(); i++) {
            JobAuthModel jobAuthModel = data.get(i);
            String imgUrl = jobAuthModel.getUrl();
            int itemId = jobAuthModel.getId();
            String key = "";
            String fileName = "";
            // Ids outside 1 to 4 match no case and keep an empty key and file name.
            switch (itemId) {
                case 1:
                    fileName = "名片";
                    key = "businessCard";
                    break;
                case 2:
                    key = "enterpriseWechat";
                    fileName = "企业微信";
                    break;
                case 3:
                    key = "jobProve";
                    fileName = "职业证明";
                    break;
                case 4:
                    key = "workCard";
                    fileName = "工牌";
                    break;
            }
            if (StringUtil.isEmpty(imgUrl)) {
                ToastUtil.show("请上传\"" + fileName + "\"图片");
                return;
            } else {
                params.put(key, imgUrl);
            }
        }


        HttpRequest request = new HttpRequest(this);
        // The submission counts as accepted only when the response is a BaseModel with code 0; the
        // user info is then reloaded through UserData.loadUserInfo.
        request.doPost(UrlConstants.appSetUserJob, "", params, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object t) {
                if (!(t instanceof BaseModel)) return;
                BaseModel model = (BaseModel) t;
                if (model.getCode() != 0) return;
                UserData sp = UserData.Instantiate();
                sp.loadUserInfo(new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        // The screen finishes only if the reloaded profile also returns code 0;
                        // otherwise the user stays on this screen.
                        if (t instanceof UserInfoModel) {
                            UserInfoModel model = (UserInfoModel) t;
                            if (model.getCode() == 0) {
                                JobAuthAct.this.finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }
}
