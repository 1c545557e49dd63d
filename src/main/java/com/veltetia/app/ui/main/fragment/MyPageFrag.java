/*
 * Builds the user's own profile tab: header with avatar, name, VIP grade, sex, age, verification
 * status, signature and tags, a wallet summary, and a three-tab pager. initView binds the views,
 * then setadapter creates empty adapters before setFragmentData fills the pager and puts an icon
 * on each tab. Profile fields are read from the local UserData store by setUserInfo. The wallet
 * comes from a network request in loadWalletBalance. Both run each time the fragment becomes
 * visible, and again when a screen started with request code 3 or 5 returns.
 */
package com.veltetia.app.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.model.HttpParams;
import com.noober.background.view.BLImageView;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;
import com.shehuan.niv.NiceImageView;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.main.adapter.MyPageAdapter;
import com.veltetia.app.ui.my.activity.BusinessCardShareAct;
import com.veltetia.app.ui.my.activity.MyEditDataAct;
import com.veltetia.app.ui.my.activity.MyPurseAct;
import com.veltetia.app.ui.my.activity.PersonalCenterAct;
import com.veltetia.app.ui.my.activity.RealNameAuthAct;
import com.veltetia.app.ui.my.activity.SettingAct;
import com.veltetia.app.ui.my.adapter.MyPageLabelAdapter;
import com.veltetia.app.ui.my.fragment.MyPageChildFrag;
import com.veltetia.app.ui.my.fragment.MyPhotoAlbumFrag;
import com.veltetia.app.ui.my.model.WalletBalanceModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class MyPageFrag extends BaseLazyFragment implements View.OnClickListener {
    private ImageView mIvMyMore;
    private NiceImageView mIvMyHead;
    private TextView mTvMyName;
    private BLTextView mTvMyVip;
    private BLImageView mIvMySix;
    private BLTextView mTvMyAge;
    private BLLinearLayout mLlMyEditdata;
    private MySelectClickView mMscvMyRealname;
    private TextView mTvMyBusinessCard;
    private LinearLayout mLlMySignature;
    private TextView mTvMySignature;
    private RecyclerView mRvMyLabel;
    private LinearLayout mLlMyPersonal;
    private LinearLayout mLlMyWallet;
    private TextView mTvMyWalletShell;
    private TextView mTvMyWalletMeteor;
    private TabLayout mTabMyContent;
    private ViewPager mVpMyContent;

    private MyPageAdapter pageAdapter;
    private MyPageLabelAdapter labelAdapter;

    /**
     * Tab icons by tab index: entry i becomes the custom view of tab i in setFragmentData, so the
     * array needs at least as many entries as there are tabs, three here.
     */
    private int[] selectOn = new int[]{R.mipmap.ic_star_turmeric, R.mipmap.ic_attention_turmeric, R.mipmap.ic_favorites_turmeric};

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        mIvMyMore = view.findViewById(R.id.iv_my_more);
        mIvMyMore.setOnClickListener(this);
        mIvMyHead = view.findViewById(R.id.iv_my_head);
        mTvMyName = view.findViewById(R.id.tv_my_name);
        mTvMyVip = view.findViewById(R.id.tv_my_vip);
        mIvMySix = view.findViewById(R.id.iv_my_six);
        mTvMyAge = view.findViewById(R.id.tv_my_age);
        mLlMyEditdata = view.findViewById(R.id.ll_my_editdata);
        mLlMyEditdata.setOnClickListener(this);
        mMscvMyRealname = view.findViewById(R.id.mscv_my_realname);
        mMscvMyRealname.setOnClickListener(this);
        mTvMyBusinessCard = view.findViewById(R.id.tv_my_business_card);
        mTvMyBusinessCard.setOnClickListener(this);
        // The business card entry starts hidden; setUserInfo shows it only when the stored status
        // is 3.
        mTvMyBusinessCard.setVisibility(View.GONE);
        mLlMySignature = view.findViewById(R.id.ll_my_signature);
        mLlMySignature.setOnClickListener(this);
        mTvMySignature = view.findViewById(R.id.tv_my_signature);
        mRvMyLabel = view.findViewById(R.id.rv_my_label);
        mLlMyPersonal = view.findViewById(R.id.ll_my_personal);
        mLlMyPersonal.setOnClickListener(this);
        mLlMyWallet = view.findViewById(R.id.ll_my_wallet);
        mLlMyWallet.setOnClickListener(this);
        mTvMyWalletShell = view.findViewById(R.id.tv_my_wallet_shell);
        mTvMyWalletMeteor = view.findViewById(R.id.tv_my_wallet_meteor);
        mTabMyContent = view.findViewById(R.id.tab_my_content);
        mVpMyContent = view.findViewById(R.id.vp_my_content);
        // Adapters must exist before setFragmentData, which fills pageAdapter and then walks the
        // tabs that setupWithViewPager created from it.
        setadapter();
        setFragmentData();
    }

    /**
     * Each time the fragment becomes visible, the profile is redrawn from local storage and the
     * wallet balance is fetched again, so both reflect changes made on other screens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setUserInfo();
            loadWalletBalance();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_wallet://我的钱包
                // The second argument of toClass is the request code that onActivityResult
                // matches: 5 reloads the wallet and 3 redraws the profile.
                toClass(MyPurseAct.class, 5);
                break;
            case R.id.iv_my_more://点击打开设置
                toClass(SettingAct.class);
                break;
            case R.id.ll_my_editdata://我的资料
            case R.id.ll_my_signature://个性签名
                toClass(MyEditDataAct.class, 3);
                break;
            case R.id.mscv_my_realname://实名认证
                // The click opens the verification screen only when the stored status is 1 (never
                // applied) or 4 (rejected); during review (2) or after approval (3) it does
                // nothing. A missing value counts as 1.
                int is_status = UserData.Instantiate().getValueI("is_status", 1);
                if (is_status == 1 || is_status == 4) {
                    toClass(RealNameAuthAct.class, 3);
                }
                break;
            case R.id.tv_my_business_card://我的名片
                toClass(BusinessCardShareAct.class);
                break;
            case R.id.ll_my_personal:
                toClass(PersonalCenterAct.class);
                break;
        }
    }

    /**
     * Only the request code is checked, so returning from any screen opened with code 3 or 5
     * triggers a refresh whatever its result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                setUserInfo();
                break;
            case 5:
                loadWalletBalance();
                break;
        }
    }

    private void setadapter() {
        //标签
        mRvMyLabel.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Labels scroll in a single horizontal row with a divider between items; the adapter
        // starts empty and setUserInfo later swaps in the stored tags.
        mRvMyLabel.addItemDecoration(new RecyclerViewDivider(RecyclerView.HORIZONTAL, 5.0F, 2, 0));
        labelAdapter = new MyPageLabelAdapter(new ArrayList<>());
        mRvMyLabel.setAdapter(labelAdapter);

        // The pager adapter also starts with empty title and fragment lists; once bound to the
        // TabLayout, the tabs follow whatever lists setFragmentData supplies.
        pageAdapter = new MyPageAdapter(getChildFragmentManager(), new ArrayList<>(), new ArrayList<>());
        mVpMyContent.setAdapter(pageAdapter);
        mTabMyContent.setupWithViewPager(mVpMyContent);


    }

    /**
     * 自定义tab
     *
     * @param drawable tab图标
     */
    public View getTabView(int drawable) {
        // Inflated without a parent, so the layout's own root params are not applied; the icon is
        // then forced to 32dp square before the drawable is set.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_user_home_icon, null);
        ImageView img = v.findViewById(R.id.iv_tab_user_home_icon);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.width = DisplayUtil.dip2px(32);
        params.height = DisplayUtil.dip2px(32);
        img.setLayoutParams(params);
        img.setImageResource(drawable);
        return v;
    }

    private void setFragmentData() {

        try {
            // Titles, fragments and icons are matched only by position: index 0 is a plain child
            // page, 1 the child page given TAG_TAB_TYPE 1, and 2 the photo album.
            List<String> myPageTab = StringUtil.StringToList("动态,关注,相册");
            List<Fragment> myPageFrag = new ArrayList<>();
            MyPageChildFrag fragTrend = new MyPageChildFrag();
            MyPageChildFrag fragAttent = new MyPageChildFrag();
            MyPhotoAlbumFrag photoAlbum = new MyPhotoAlbumFrag();
            Bundle bundleAttent = new Bundle();
            bundleAttent.putInt("TAG_TAB_TYPE", 1);
            fragAttent.setArguments(bundleAttent);
            myPageFrag.add(fragTrend);
            myPageFrag.add(fragAttent);
            myPageFrag.add(photoAlbum);

            pageAdapter.setList(myPageTab, myPageFrag);

            // Each tab gets a custom icon view in place of its text title, and tab 1 is selected
            // so the pager opens on the second page, not the first.
            for (int i = 0; i < mTabMyContent.getTabCount(); i++) {
                TabLayout.Tab tab = mTabMyContent.getTabAt(i);
                tab.setCustomView(getTabView(selectOn[i]));
                if (i == 1) {
                    tab.select();
                }
            }
        } catch (Exception e) {
            // Any exception while building the pages is only printed, and the pager keeps whatever
            // state it had reached.
            e.printStackTrace();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.frag_my;
    }

    private void setUserInfo() {
        // setUserVisibleHint can run before initView has bound the views; the null check on the
        // name view skips the redraw until then.
        if (mTvMyName == null) return;
        UserData sp = UserData.Instantiate();

        GlideUtil.loadCircle(sp.getValueS("photo"), R.mipmap.ic_default_head, mIvMyHead);//头像
        mTvMyName.setText(sp.getValueS("namez"));//昵称
        // A stored grade of 3 shows VIP3; a missing grade shows VIP0.
        mTvMyVip.setText("VIP" + sp.getValueI("grade", 0));//会员等级
        int sex = sp.getValueI("sex", 1);//性别
        // Only a stored sex of 2 selects the girl icon; 1, a missing value or any other number
        // shows the boy icon.
        mIvMySix.setImageResource(sex != 2 ? R.mipmap.ic_boy : R.mipmap.ic_girl);
        mTvMyAge.setText(sp.getValueI("age", 0) + "岁");//年龄

        // Hidden first on every call, so a status that moves away from 3 removes the card entry
        // again.
        mTvMyBusinessCard.setVisibility(View.GONE);
        int userStatus = sp.getValueI("is_status", 1);//状态{1=未申请,2=审核中,3=已通过,4=未通过}
        // default shares the branch of case 1, so any status outside 1 to 4 shows the same
        // not-verified title as status 1.
        switch (userStatus) {
            case 4:
                mMscvMyRealname.setTitleText("未通过");
                break;
            default:
            case 1:
                mMscvMyRealname.setTitleText("未认证");
                break;
            case 2:
                mMscvMyRealname.setTitleText("认证中");
                break;
            case 3:
                mTvMyBusinessCard.setVisibility(View.VISIBLE);
                mMscvMyRealname.setTitleText("实名认证");
                break;
        }
        mTvMySignature.setText(sp.getValueS("introduce"));//个性签名
        // The stored tag string is split into a list that replaces the label adapter's contents
        // wholesale.
        List<String> labels = StringUtil.StringToList(sp.getValueS("tag_names"));
        labelAdapter.setNewInstance(labels);//标签
    }

    private void loadWalletBalance() {
        HttpParams params = new HttpParams();
        HttpRequest request = new HttpRequest(getActivity());
        // Fetches balances with an empty parameter set; on success both amounts are converted to
        // Double and formatted by DataTypeUtil.getMoneyString behind their fixed prefixes.
        request.doGet(UrlConstants.appWalletBalance, "", params, WalletBalanceModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object t) {

                // A response of another type, or one with no data object, leaves the previous
                // balance text in place.
                if (!(t instanceof WalletBalanceModel)) return;
                WalletBalanceModel model = (WalletBalanceModel) t;
                WalletBalanceModel.DataBean dataBean = model.getData();
                if (dataBean == null) return;
                mTvMyWalletShell.setText("贝壳：" + DataTypeUtil.getMoneyString(Double.valueOf(dataBean.getShell())));//贝壳
                mTvMyWalletMeteor.setText("流星：" + DataTypeUtil.getMoneyString(Double.valueOf(dataBean.getMeteor())));//流星
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }
}
