/*
 * Shows the settings menu as a single-column list whose rows are built locally in setdata and
 * dispatched by id in onItemClick. Rows open the real-name, job and privacy-policy screens, dial a
 * support number, ask for account cancellation through a confirm dialog, or sign out. The shared
 * refresh layout serves only as a container, with refresh and load-more turned off. Signing out
 * clears the local session and opens LoginAct both when the request fails and when it succeeds
 * with code 0.
 */
package com.veltetia.app.ui.my.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.veltetia.app.Interface.OnViewClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;
import com.veltetia.app.ui.login.activity.LoginAct;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.login.model.UserInfoModel;
import com.veltetia.app.ui.my.adapter.SettingAdapter;
import com.veltetia.app.ui.my.model.SettingModel;
import com.veltetia.app.utils.CallPhoneUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;

import java.util.ArrayList;
import java.util.List;

public class SettingAct extends BaseActivity implements OnItemClickListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartLayout;

    private SettingAdapter settingAdapter;

    @Override
    protected void initView() {
        setStatusBarDarkFont(true);
        setBarTitleText("设置");
        setBarLineShow(true);
        setBarLineMargins(10, 0, 10, 0);

        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartLayout = findViewById(R.id.smartLayout);
        // The shared layout_refresh_layout container is used here; both gestures are disabled
        // because the list is static.
        mSmartLayout.setEnableRefresh(false);
        mSmartLayout.setEnableLoadMore(false);
        setadapter();

        setdata();
    }

    private void setadapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(SettingAct.this));
        settingAdapter = new SettingAdapter(new ArrayList<>());
        settingAdapter.setOnItemClickListener(SettingAct.this);
        mRecyclerView.setAdapter(settingAdapter);
    }

    private void setdata() {
        List<SettingModel> list = new ArrayList<>();
        list.add(new SettingModel(1, R.mipmap.ic_setting_real, "实名认证"));
        list.add(new SettingModel(2, R.mipmap.ic_setting_profession, "职业认证"));
        // The extra string is the number that onItemClick hands to CallPhoneUtil for the row with
        // id 5.
        list.add(new SettingModel(5, R.mipmap.ic_setting_customer, "在线客服", "12345678901"));
        list.add(new SettingModel(7, R.mipmap.ic_setting_protocol, "用户隐私政策"));
        list.add(new SettingModel(8, R.mipmap.ic_setting_version, "用户注销"));
        list.add(new SettingModel(9, R.mipmap.ic_setting_quit, "退出登录"));
        settingAdapter.setNewData(list);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        SettingModel listBean = settingAdapter.getData().get(position);
        // Switches on the row id set in setdata, so rows can be reordered there without touching
        // this switch.
        switch (listBean.getId()) {
            case 1:
                toClass(RealNameAuthAct.class);
                break;

            case 2:
                toClass(JobAuthAct.class);
                break;

            case 3:
                ToastUtil.show("暂未开放");
                break;

            case 4:
                ToastUtil.show("暂未开放");
                break;

            case 5:
                // Dials the number stored as this row's message.
                new CallPhoneUtil(SettingAct.this).toCallPhone(listBean.getMsg());
                break;

            case 6:
                ToastUtil.show("暂未开放");
                break;

            case 7:
                toClass(PrivacyPolicyAct.class);
                break;

            case 8:
                showCancellationTip();
                break;

            case 9:
                loadSignOut();
                break;
        }
    }

    /**
     * 账户注销提示弹框
     */
    private void showCancellationTip() {
        // The listener acts only on the right button's id; any other view id falls through the
        // switch with no effect.
        new DynamicTipDialog()
                .setTitle("账户注销")
                .setShowTitle(true)
                .setText("审核通过后，该账户不可恢复！")
                .setLeftBtn("取消")
                .setRightBtn("注销")
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_dynamic_tip_rightbtn:
                                // Confirming sends the request through UserData.loadUserInfo and
                                // shows the pending-review toast only when the reply is a
                                // UserInfoModel with code 0; a failure shows nothing.
                                UserData.Instantiate().loadUserInfo(new HttpStringCallBack() {
                                    @Override
                                    public void onSuccess(Object module) {
                                        if (module instanceof UserInfoModel) {
                                            int code = ((UserInfoModel) module).getCode();
                                            if (code == 0) {
                                                ToastUtil.show("提交成功，请等待审核");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {

                                    }
                                });
                                break;

                        }
                    }
                })
                .show(getSupportFragmentManager());
    }

    private void loadSignOut() {
        HttpParams HParams = new HttpParams();

        // A GET with no parameters; the outcome decides only whether the local sign-out runs now.
        new HttpRequest(SettingAct.this).doGet(UrlConstants.appSignOut, null, HParams, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object module) {
                if (module instanceof BaseModel) {
                    if (((BaseModel) module).getCode() == 0) {
                        // The local session is cleared before LoginAct opens, then this screen
                        // finishes; a reply with a non-zero code leaves the user signed in here.
                        UserData.Instantiate().loadSignOut();
                        toClass(LoginAct.class);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request still signs out locally, so a network error does not keep the
                // user signed in on this device.
                UserData.Instantiate().loadSignOut();
                toClass(LoginAct.class);
                finish();
            }
        });
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_DEFAULT;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.layout_refresh_layout;
    }

}
