package com.veltetia.app.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetia.app.AppHarness;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.activity.InformationCelebritiesAct;
import com.veltetia.app.ui.information.activity.InformationIslandsAct;
import com.veltetia.app.ui.information.activity.InformationMovableAct;
import com.veltetia.app.ui.information.activity.InformationTaskAct;
import com.veltetia.app.ui.information.activity.InterestedTagsAct;
import com.veltetia.app.ui.information.dialog.TagTipDialog;
import com.veltetia.app.ui.information.activity.IslandsDetailsAct;
import com.veltetia.app.ui.information.activity.IslandsDetailsUnpaidAct;
import com.veltetia.app.ui.information.activity.MemberCentreAct;
import com.veltetia.app.ui.information.activity.MovableDetailsAct;
import com.veltetia.app.ui.information.activity.TopicDetailsAct;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.ui.main.fragment.InformationPageFrag;
import com.veltetia.app.ui.main.fragment.MyPageFrag;
import com.veltetia.app.ui.my.activity.BusinessCardShareAct;
import com.veltetia.app.ui.my.activity.MyEditDataAct;
import com.veltetia.app.ui.my.activity.MyOrderAct;
import com.veltetia.app.ui.my.activity.MyPurseAct;
import com.veltetia.app.ui.my.activity.PersonalCenterAct;
import com.veltetia.app.ui.my.activity.JobAuthAct;
import com.veltetia.app.ui.my.activity.RealNameAuthAct;
import com.veltetia.app.ui.my.activity.SettingAct;
import com.veltetia.app.ui.my.adapter.MyPhotoAlbumAdapter;
import com.veltetia.app.ui.my.fragment.MyPhotoAlbumFrag;
import com.google.android.material.tabs.TabLayout;
import com.veltetia.app.ui.my.dialog.MyPurseRechargeDialog;
import com.veltetia.app.ui.my.dialog.MyPurseWithdrawalDialog;
import com.veltetia.app.ui.my.dialog.MySelectPayTypeDialog;
import com.veltetia.app.ui.my.dialog.MySelectSexDialog;
import com.veltetia.app.widget.BlMySelectClickView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** J10, J12-J15, J17-J19, J21, J22: the information overview, my page, profile, album, card and wallet. */
public class MyJobTest extends AppHarness {

    @Test
    public void informationTabOverview() throws Exception {
        String boss = registerUser("13800001001", "secret1");
        server.store().userByPhone("13800001001").grade = 2;
        call(boss, "appTaskCreate", "title", "陪跑五公里", "price", "20");
        Thread.sleep(5);
        call(boss, "appTaskCreate", "title", "代购咖啡", "price", "10");
        call(boss, "appActivityCreate", "activityTitle", "周末露营", "personNum", "10", "activityMeteor", "30",
                "startTime", "2030-01-01", "endTime", "2030-01-02");
        Thread.sleep(5);
        call(boss, "appActivityCreate", "activityTitle", "读书会", "personNum", "5", "activityMeteor", "0",
                "startTime", "2030-02-01", "endTime", "2030-02-01");
        call(boss, "appIpCreate", "nickName", "跑神");
        call(boss, "appIlandCreate", "name", "跑步岛", "labelId", "4", "islandDesc", "一起跑");
        String me = registerUser("13800001002", "secret1");
        Thread.sleep(5);
        call(me, "appIpCreate", "nickName", "小咖");
        loginAs(me);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        InformationPageFrag info = fragment(main, InformationPageFrag.class);
        View v = info.getView();
        assertEquals(List.of("代购咖啡", "陪跑五公里"), texts(v, R.id.rv_information_task, R.id.tv_information_task_msg));
        assertEquals(List.of("读书会", "周末露营"), texts(v, R.id.rv_information_activity, R.id.tv_information_activity_title));
        assertEquals(List.of("小咖", "跑神"), texts(v, R.id.rv_information_little_coffee, R.id.tv_information_little_coffee_name));
        assertEquals(List.of("跑步岛"), texts(v, R.id.rv_information_big_coffee, R.id.tv_information_big_coffee_title));

        click(v.findViewById(R.id.ll_information_veltetia));
        assertOpened(main, MemberCentreAct.class, null, 0);
        click(v.findViewById(R.id.mscv_information_task));
        assertOpened(main, InformationTaskAct.class, null, 0);
        click(v.findViewById(R.id.mscv_information_activity));
        assertOpened(main, InformationMovableAct.class, null, 0);
        click(v.findViewById(R.id.tv_information_little_coffee_hot));
        assertOpened(main, InformationCelebritiesAct.class, null, 0);
        click(v.findViewById(R.id.mscv_information_big_coffee));
        assertOpened(main, InformationIslandsAct.class, null, 0);

        click(row(v, R.id.rv_information_task, 1));
        assertOpened(main, TopicDetailsAct.class, "TAG_HELPFUL_ID", firstTaskId("陪跑五公里"));
        click(row(v, R.id.rv_information_activity, 0));
        assertOpened(main, MovableDetailsAct.class, "TAG_ACTIVITY_ID", activityId("读书会"));
        click(row(v, R.id.rv_information_little_coffee, 1));
        assertOpened(main, UserHomePageAct.class, "TAG_USER_ID", server.store().userByPhone("13800001001").id);
        int island = server.store().islands.keySet().iterator().next();
        click(row(v, R.id.rv_information_big_coffee, 0));
        assertOpened(main, IslandsDetailsUnpaidAct.class, "TAG_ISLAND_ID", island);
        call(me, "appIlandJoin", "islandId", String.valueOf(island));
        info.onRefresh(null);
        settle();
        click(row(v, R.id.rv_information_big_coffee, 0));
        assertOpened(main, IslandsDetailsAct.class, "TAG_ISLAND_ID", island);
    }

    @Test
    public void myProfileSummary() throws Exception {
        String token = registerUser("13800001011", "secret1");
        call(token, "appEditUserInfo", "namez", "阿青", "sex", "2", "introduce", "爱跑步", "hobby", "103,201");
        Store.User u = server.store().userByPhone("13800001011");
        u.grade = 2;
        u.shell = 12.5;
        loginAs(token);
        MyPageFrag my = openMyTab();
        View v = my.getView();
        assertTrue(shows(v, "阿青"));
        assertTrue(shows(v, "VIP2"));
        assertTrue(shows(v, "爱跑步"));
        assertTrue(shows(v, "未认证"));
        assertTrue(shows(v, "贝壳：12.5"));
        assertTrue(shows(v, "流星：500"));
        assertEquals(List.of("跑步", "流行"), ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((RecyclerView) v.findViewById(R.id.rv_my_label)).getAdapter()).getData());
        assertEquals(View.GONE, v.findViewById(R.id.tv_my_business_card).getVisibility());
        click(v.findViewById(R.id.mscv_my_realname));
        assertOpened(my.getActivity(), RealNameAuthAct.class, null, 0);

        u.isStatus = 3;
        loginAs(token);
        my.setUserVisibleHint(true);
        settle();
        assertTrue(shows(v, "实名认证"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_my_business_card).getVisibility());
        click(v.findViewById(R.id.mscv_my_realname));
        assertEquals(null, shadowOf(my.getActivity()).getNextStartedActivity());
    }

    @Test
    public void editMyProfile() throws Exception {
        String token = registerUser("13800001061", "secret1");
        call(token, "appEditUserInfo", "namez", "旧名", "job", "教师", "major", "数学", "height", "170");
        loginAs(token);
        MyPageFrag my = openMyTab();
        MainActivity main = (MainActivity) my.getActivity();
        click(my.getView().findViewById(R.id.ll_my_editdata));
        MyEditDataAct edit = next(main, MyEditDataAct.class);
        assertEquals("旧名", ((TextView) edit.findViewById(R.id.et_my_edit_data_name)).getHint().toString());

        int uploads = server.store().uploads.size();
        click(edit.findViewById(R.id.rl_my_edit_data_head));
        pick(edit, image("head.png"));
        waitFor(() -> server.store().uploads.size() > uploads, "avatar upload");
        type(edit.findViewById(R.id.et_my_edit_data_name), "新名");
        type(edit.findViewById(R.id.scv_my_edit_data_weight), "52.5");
        type(edit.findViewById(R.id.et_my_edit_data_self), "喜欢露营");

        click(edit.findViewById(R.id.scv_my_edit_data_sex));
        MySelectSexDialog sex = dialog(edit, MySelectSexDialog.class);
        click(row(sex.getView(), R.id.rv_find_release_setting, 1));
        assertEquals("女", ((BlMySelectClickView) edit.findViewById(R.id.scv_my_edit_data_sex)).getTitleText());

        click(edit.findViewById(R.id.scv_my_edit_data_birthday));
        choose(1995, 4, 8);
        assertEquals("1995-05-08", ((BlMySelectClickView) edit.findViewById(R.id.scv_my_edit_data_birthday)).getTitleText());

        settle();
        click(edit.findViewById(R.id.scv_my_edit_data_location));
        choose(1, 1, 2);
        assertEquals("河南省洛阳市洛龙区", ((BlMySelectClickView) edit.findViewById(R.id.scv_my_edit_data_location)).getTitleText());

        click(edit.findViewById(R.id.scv_my_edit_data_hobby));
        InterestedTagsAct tags = next(edit, InterestedTagsAct.class);
        View sport = row(tags.findViewById(R.id.rv_interested_tags), R.id.rv_interested_tags, 0);
        click(row(sport.findViewById(R.id.rv_interested_tags), R.id.rv_interested_tags, 2));
        View music = row(tags.findViewById(R.id.rv_interested_tags), R.id.rv_interested_tags, 1);
        click(row(music.findViewById(R.id.rv_interested_tags), R.id.rv_interested_tags, 0));
        click(tags.findViewById(R.id._barTvRight));
        click(dialog(tags, TagTipDialog.class).getView().findViewById(R.id.tv_tag_tip_ok));
        shadowOf(edit).receiveResult(tags.getIntent(), shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("跑步,流行", ((BlMySelectClickView) edit.findViewById(R.id.scv_my_edit_data_hobby)).getTitleText());

        click(edit.findViewById(R.id._barTvRight));
        waitFor(edit::isFinishing, "profile saved");
        Store.User u = server.store().userByPhone("13800001061");
        assertEquals("新名", u.namez);
        assertTrue(u.photo.startsWith(server.baseUrl() + "uploads/"));
        assertEquals(2, u.sex);
        assertEquals(52.5, u.weight, 0.001);
        assertEquals(170, u.height);
        assertEquals("教师", u.job);
        assertEquals("数学", u.major);
        assertEquals("河南省洛阳市洛龙区", u.region);
        assertEquals("103,201", u.hobby);
        assertEquals("喜欢露营", u.introduce);
        assertEquals("1995-05-08", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(u.birthday))));
        shadowOf(main).receiveResult(edit.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(shows(my.getView(), "新名"));
        assertTrue(shows(my.getView(), "喜欢露营"));
        assertTrue(shows(my.getView(), "岁"));
    }

    @Test
    public void realNameVerification() throws Exception {
        String token = registerUser("13800001071", "secret1");
        loginAs(token);
        MyPageFrag my = openMyTab();
        click(my.getView().findViewById(R.id.mscv_my_realname));
        RealNameAuthAct auth = next(my.getActivity(), RealNameAuthAct.class);
        click(auth.findViewById(R.id.tv_real_name_auth_complete));
        assertEquals("请输入真实姓名", toast());
        type(auth.findViewById(R.id.et_real_name_auth_name), "王小明");
        click(auth.findViewById(R.id.tv_real_name_auth_complete));
        assertEquals("请输入身份证号", toast());
        type(auth.findViewById(R.id.et_real_name_auth_id), "110105194912310021");
        click(auth.findViewById(R.id.tv_real_name_auth_complete));
        assertEquals("身份证号格式有误", toast());
        assertEquals(1, server.store().userByPhone("13800001071").isStatus);

        type(auth.findViewById(R.id.et_real_name_auth_id), "11010519491231002x");
        click(auth.findViewById(R.id.tv_real_name_auth_complete));
        waitFor(auth::isFinishing, "verification sent");
        Store.User u = server.store().userByPhone("13800001071");
        assertEquals("王小明", u.realName);
        assertEquals("11010519491231002x", u.idNo);
        assertEquals(2, u.isStatus);
        shadowOf(my.getActivity()).receiveResult(auth.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(shows(my.getView(), "认证中"));
        click(my.getView().findViewById(R.id.mscv_my_realname));
        assertEquals(null, shadowOf(my.getActivity()).getNextStartedActivity());
    }

    @Test
    public void professionVerification() throws Exception {
        String token = registerUser("13800001081", "secret1");
        loginAs(token);
        MyPageFrag my = openMyTab();
        click(my.getView().findViewById(R.id.iv_my_more));
        SettingAct setting = next(my.getActivity(), SettingAct.class);
        click(row(setting.getWindow().getDecorView(), R.id.recyclerView, 1));
        JobAuthAct job = next(setting, JobAuthAct.class);
        View grid = job.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            int before = server.store().uploads.size();
            click(row(grid, R.id.rv_job_auth, i));
            pick(job, image("card" + i + ".png"));
            waitFor(() -> server.store().uploads.size() > before, "upload " + i);
            settle();
        }
        click(job.findViewById(R.id.tv_job_auth_complete));
        assertEquals("请上传\"工牌\"图片", toast());
        assertEquals("", server.store().userByPhone("13800001081").businessCard);

        int before = server.store().uploads.size();
        click(row(grid, R.id.rv_job_auth, 3));
        pick(job, image("card3.png"));
        waitFor(() -> server.store().uploads.size() > before, "upload 3");
        settle();
        click(job.findViewById(R.id.tv_job_auth_complete));
        waitFor(job::isFinishing, "profession sent");
        Store.User u = server.store().userByPhone("13800001081");
        List<String> urls = List.of(u.businessCard, u.enterpriseWechat, u.jobProve, u.workCard);
        assertEquals(4, new java.util.HashSet<>(urls).size());
        for (String url : urls) assertTrue(url, url.startsWith(server.baseUrl() + "uploads/"));
        assertEquals(u.workCard, com.veltetia.app.ui.login.model.UserData.Instantiate().getValueS("workCard"));
    }

    @Test
    public void addPhotosToAlbum() throws Exception {
        String token = registerUser("13800001091", "secret1");
        call(token, "appAddPhotoUser", "personPhoto", "http://127.0.0.1/old.jpg");
        loginAs(token);
        MyPageFrag my = openMyTab();
        ((TabLayout) my.getView().findViewById(R.id.tab_my_content)).getTabAt(2).view.performClick();
        settle();
        MyPhotoAlbumFrag album = null;
        for (Fragment f : my.getChildFragmentManager().getFragments()) if (f instanceof MyPhotoAlbumFrag) album = (MyPhotoAlbumFrag) f;
        View grid = album.getView();
        assertEquals(2, ((RecyclerView) grid.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        click(row(grid, R.id.recyclerView, 1).findViewById(R.id.rl_my_photo_album_add));
        pick(my.getActivity(), image("a.png"), image("b.png"));
        waitFor(() -> "上传成功".equals(toast()), "photos added");
        Store.User u = server.store().userByPhone("13800001091");
        List<String> photos = java.util.Arrays.asList(u.personPhoto.split(","));
        assertEquals(3, photos.size());
        assertEquals("http://127.0.0.1/old.jpg", photos.get(0));
        assertEquals(photos, ((MyPhotoAlbumAdapter) ((RecyclerView) grid.findViewById(R.id.recyclerView)).getAdapter()).getImageUrls());
        assertEquals(View.VISIBLE, row(grid, R.id.recyclerView, 3).findViewById(R.id.rl_my_photo_album_add).getVisibility());
    }

    @Test
    public void myBusinessCard() throws Exception {
        String token = registerUser("13800001101", "secret1");
        call(token, "appEditUserInfo", "namez", "名片君");
        server.store().userByPhone("13800001101").isStatus = 3;
        loginAs(token);
        MyPageFrag my = openMyTab();
        click(my.getView().findViewById(R.id.tv_my_business_card));
        BusinessCardShareAct card = next(my.getActivity(), BusinessCardShareAct.class);
        assertEquals("我是名片君", ((TextView) card.findViewById(R.id.tv_business_card_share_name)).getText().toString());
        assertEquals("我在知遇的1天", ((TextView) card.findViewById(R.id.tv_business_card_share_days)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.tv_business_card_share).getVisibility());
        int uploads = server.store().uploads.size();
        click(card.findViewById(R.id.iv_business_card_share_img));
        pick(card, image("bg.png"));
        settle();
        assertEquals(uploads, server.store().uploads.size());
    }

    @Test
    public void personalCentre() throws Exception {
        String token = registerUser("13800001021", "secret1");
        call(token, "appEditUserInfo", "namez", "阿林");
        server.store().userByPhone("13800001021").credit = 88;
        loginAs(token);
        MyPageFrag my = openMyTab();
        click(my.getView().findViewById(R.id.ll_my_personal));
        PersonalCenterAct pc = next(my.getActivity(), PersonalCenterAct.class);
        assertTrue(shows(pc.getWindow().getDecorView(), "阿林"));
        assertTrue(shows(pc.getWindow().getDecorView(), "信用值：88"));
        assertTrue(shows(pc.getWindow().getDecorView(), "升级银卡获得990流星"));
        click(pc.findViewById(R.id.rl_personal_center_upgrade));
        assertOpened(pc, MemberCentreAct.class, null, 0);
        click(row(pc.getWindow().getDecorView(), R.id.rv_personal_center, 0));
        assertOpened(pc, MyOrderAct.class, null, 0);
        click(row(pc.getWindow().getDecorView(), R.id.rv_personal_center, 3));
        assertOpened(pc, MemberCentreAct.class, null, 0);
    }

    @Test
    public void walletBalanceAndHistory() throws Exception {
        String buyer = registerUser("13800001031", "secret1");
        String seller = registerUser("13800001032", "secret1");
        server.store().userByPhone("13800001031").grade = 2;
        call(buyer, "appIlandCreate", "name", "付费岛", "labelId", "1", "price", "40");
        call(seller, "appIlandJoin", "islandId", String.valueOf(server.store().islands.keySet().iterator().next()));
        loginAs(buyer);
        MyPageFrag my = openMyTab();
        assertTrue(shows(my.getView(), "贝壳：104"));
        click(my.getView().findViewById(R.id.ll_my_wallet));
        MyPurseAct purse = next(my.getActivity(), MyPurseAct.class);
        View v = purse.getWindow().getDecorView();
        assertEquals("104", ((TextView) purse.findViewById(R.id.tv_my_purse_shell)).getText().toString());
        assertEquals("500", ((TextView) purse.findViewById(R.id.tv_my_purse_star)).getText().toString());
        assertEquals("贝壳￥4", ((TextView) purse.findViewById(R.id.tv_my_purse_month_shell)).getText().toString());
        assertEquals(List.of("得贝壳"), texts(v, R.id.rv_my_purse_month, R.id.tv_my_purse_month_type));
        assertTrue(shows(row(v, R.id.rv_my_purse_month, 0), "+4"));

        loginAs(seller);
        MyPurseAct other = launch(MyPurseAct.class, null);
        assertEquals("460", ((TextView) other.findViewById(R.id.tv_my_purse_star)).getText().toString());
        assertEquals("流星40", ((TextView) other.findViewById(R.id.tv_my_purse_month_star)).getText().toString());
        assertEquals(List.of("送流星"), texts(other.getWindow().getDecorView(), R.id.rv_my_purse_month, R.id.tv_my_purse_month_type));
    }

    @Test
    public void withdrawShells() throws Exception {
        String token = registerUser("13800001041", "secret1");
        Store.User u = server.store().userByPhone("13800001041");
        u.grade = 1;
        loginAs(token);
        MyPurseAct purse = launch(MyPurseAct.class, null);
        click(purse.findViewById(R.id.tv_my_purse_withdraw));
        MyPurseWithdrawalDialog d = dialog(purse, MyPurseWithdrawalDialog.class);
        View v = d.getView();
        type(v.findViewById(R.id.mscv_my_purse_withdrawal_money), "40");
        assertTrue(shows(v.findViewById(R.id.mscv_my_purse_withdrawal_procedures), "14"));
        click(v.findViewById(R.id.tv_my_purse_withdrawal_ok));
        assertEquals("请输入姓名", toast());
        type(v.findViewById(R.id.et_my_purse_withdrawal_name), "张三");
        click(v.findViewById(R.id.tv_my_purse_withdrawal_ok));
        assertEquals("请输入提现账户", toast());
        type(v.findViewById(R.id.et_my_purse_withdrawal_account), "zs@example.com");
        type(v.findViewById(R.id.mscv_my_purse_withdrawal_money), "400");
        click(v.findViewById(R.id.tv_my_purse_withdrawal_ok));
        waitFor(() -> "贝壳余额不足".equals(toast()), "balance refused");
        assertTrue(server.store().withdrawals.isEmpty());

        type(v.findViewById(R.id.mscv_my_purse_withdrawal_money), "40");
        click(v.findViewById(R.id.ll_my_purse_withdrawal_wx));
        click(v.findViewById(R.id.tv_my_purse_withdrawal_ok));
        waitFor(() -> toast().startsWith("提现申请已提交"), "withdrawal");
        assertTrue(toast().contains("手续费14.00元"));
        assertFalse(d.isAdded());
        Store.Withdrawal w = server.store().withdrawals.get(0);
        assertEquals(40, w.money, 0.001);
        assertEquals(1, w.transferType);
        assertEquals("zs@example.com", w.account);
        assertEquals(60, u.shell, 0.001);
    }

    @Test
    public void rechargeStaysUnpaidUntilProviderConfirms() throws Exception {
        String token = registerUser("13800001051", "secret1");
        Store.User u = server.store().userByPhone("13800001051");
        loginAs(token);
        MyPurseAct purse = launch(MyPurseAct.class, null);
        click(purse.findViewById(R.id.tv_my_purse_recharge));
        MyPurseRechargeDialog d = dialog(purse, MyPurseRechargeDialog.class);
        click(d.getView().findViewById(R.id.ll_my_purse_recharge_alipay));
        assertEquals("请输入充值金额", toast());
        click(row(d.getView(), R.id.rv_my_purse_recharge, 0));
        assertTrue(shows(d.getView().findViewById(R.id.mscv_my_purse_recharge_money), "360"));
        click(d.getView().findViewById(R.id.ll_my_purse_recharge_alipay));
        waitFor(() -> "支付失败".equals(toast()) || "支付取消".equals(toast()), "alipay answer");
        assertEquals(1, payments(u).size());
        Store.Payment p = payments(u).get(0);
        assertEquals(360, p.money, 0.001);
        assertFalse(p.paid);
        assertEquals(500, u.meteor, 0.001);
        assertTrue(d.isAdded());

        assertTrue(server.completePayment(p.orderNo));
        assertEquals(4100, u.meteor, 0.001);
        assertEquals(0, u.grade);

        PersonalCenterAct pc = launch(PersonalCenterAct.class, null);
        click(pc.findViewById(R.id.rl_personal_center_upgrade));
        MemberCentreAct centre = next(pc, MemberCentreAct.class);
        click(centre.findViewById(R.id.tv_member_centre_open));
        MySelectPayTypeDialog payType = dialog(centre, MySelectPayTypeDialog.class);
        click(row(payType.getView(), R.id.rv_my_select_pay_type, 1));
        org.robolectric.shadows.ShadowToast.reset();
        click(payType.getView().findViewById(R.id.tv_my_select_pay_type_pay));
        waitFor(() -> payments(u).size() == 2, "membership order");
        waitFor(() -> "支付失败".equals(toast()) || "支付取消".equals(toast()), "alipay answer");
        Store.Payment member = payments(u).get(1);
        assertEquals(6, member.type);
        assertEquals(1, member.param);
        assertFalse(member.paid);
        assertEquals(0, u.grade);
        assertTrue(server.completePayment(member.orderNo));
        assertEquals(1, u.grade);
    }

    // ------------------------------------------------------------------ helpers

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private MyPageFrag openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main.findViewById(R.id.navigation_my));
        settle();
        MyPageFrag my = fragment(main, MyPageFrag.class);
        settle();
        return my;
    }

    /** A real PNG file in the app's files dir, as the gallery would hand back. */
    private static String image(String name) throws Exception {
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 4, 0xFF8800);
        javax.imageio.ImageIO.write(img, "png", f);
        return f.getAbsolutePath();
    }

    /** Answers the gallery (ACTION_PICK) the screen opened with the given files. */
    private static void pick(Activity host, String... paths) {
        Intent[] picked = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(host).getNextStartedActivity();
            if (i != null && Intent.ACTION_PICK.equals(i.getAction())) picked[0] = i;
            return picked[0] != null;
        }, "gallery");
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(java.util.Arrays.asList(paths)));
        shadowOf(host).receiveResult(picked[0], Activity.RESULT_OK, result);
    }

    /** Turns the wheels of the picker dialog shown last to the given values and confirms. */
    private static void choose(int... values) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(d.getWindow().getDecorView(), wheels);
        java.lang.reflect.Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        for (int i = 0; i < values.length; i++) {
            set.invoke(wheels.get(i), values[i], true);
        }
        for (TextView t : textViews(d.getWindow().getDecorView())) {
            if ("完成".contentEquals(t.getText())) click(t);
        }
        idle();
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            if (v.getVisibility() == View.VISIBLE) out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static List<TextView> textViews(View v) {
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textViews(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static View row(View root, int listId, int i) {
        RecyclerView rv = root.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        assertNotNull("no row " + i, h);
        return h.itemView;
    }

    private static List<String> texts(View root, int listId, int textId) {
        RecyclerView rv = root.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(root, listId, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static void assertOpened(Activity from, Class<?> cls, String key, int value) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        if (key != null) assertEquals(value, intent.getIntExtra(key, -1));
    }

    private static List<Store.Payment> payments(Store.User u) {
        List<Store.Payment> out = new ArrayList<>();
        for (Store.Payment p : server.store().payments.values()) if (p.userId == u.id) out.add(p);
        return out;
    }

    private static int firstTaskId(String title) {
        for (Store.Task t : server.store().tasks.values()) if (t.title.equals(title)) return t.id;
        return -1;
    }

    private static int activityId(String title) {
        for (Store.Activity a : server.store().activities.values()) if (a.activityTitle.equals(title)) return a.id;
        return -1;
    }
}
