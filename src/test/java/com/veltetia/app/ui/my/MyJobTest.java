/*
 * Robolectric tests that drive the information tab, the "my" page and the screens it opens
 * (profile editing, verification, album, business card, personal centre, wallet, recharge and
 * membership) against a backend whose `Store` the tests read and change directly. Each test
 * registers its own phone number, often edits that user's record in the store, logs in, and then
 * builds activities and clicks views as a person would. Results are checked on both sides: the
 * texts and intents the app shows, and the users, uploads, payments and withdrawals recorded by
 * the server. The private helpers below find views and rows, feed gallery picks and wheel dialogs,
 * and filter store records by user.
 */
package com.veltetia.app.ui.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltetia.app.AppHarness;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.activity.*;
import com.veltetia.app.ui.information.dialog.TagTipDialog;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.ui.main.fragment.InformationPageFrag;
import com.veltetia.app.ui.main.fragment.MyPageFrag;
import com.veltetia.app.ui.my.activity.*;
import com.veltetia.app.ui.my.adapter.MyPhotoAlbumAdapter;
import com.veltetia.app.ui.my.fragment.MyPageChildFrag;
import com.veltetia.app.ui.my.fragment.MyPhotoAlbumFrag;
import com.google.android.material.tabs.TabLayout;
import com.veltetia.app.ui.my.dialog.*;
import com.veltetia.app.widget.BlMySelectClickView;
import com.veltetia.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** J10, J12-J15, J17-J19, J21, J22: the information overview, my page, profile, album, card and wallet. */
public class MyJobTest extends AppHarness {

    @Test
    public void informationTabOverview() throws Exception {
        // Grade 2 is set on the store record before any create call, so the account can create the
        // island below; the same grade is what the personal centre test sets to get the islands
        // "+".
        String boss = registerUser("13910661001", "secret1");
        user("13910661001").grade = 2;
        // Slots 0 and 1 hold the two task ids and slots 2 and 3 the two activity ids, each in
        // creation order.
        int[] ids = new int[4];
        for (int i = 0; i < 2; i++) {
            ids[i] = id(call(boss, "appTaskCreate", "title", i == 0 ? "陪跑五公里" : "代购咖啡"), "helpfulId");
            ids[2 + i] = id(call(boss, "appActivityCreate", "activityTitle", i == 0 ? "周末露营" : "读书会",
                    "startTime", "2030-01-01", "endTime", "2030-01-02"), "id");
            // The short sleep gives each pair a distinct creation time, so the newest-first order
            // asserted below is stable rather than a tie.
            Thread.sleep(5);
        }
        call(boss, "appIpCreate", "nickName", "跑神");
        int island = id(call(boss, "appIlandCreate", "name", "跑步岛", "labelId", "4", "islandDesc", "一起跑"), "islandId");
        String me = registerUser("13910661002", "secret1");
        Thread.sleep(5);
        call(me, "appIpCreate", "nickName", "小咖");
        loginAs(me);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        InformationPageFrag info = fragment(main, InformationPageFrag.class);
        View v = info.getView();
        // The newest come first; other tests' items may follow them.
        assertEquals(List.of("代购咖啡", "陪跑五公里"), texts(v, R.id.rv_information_task, R.id.tv_information_task_msg).subList(0, 2));
        assertEquals(List.of("读书会", "周末露营"), texts(v, R.id.rv_information_activity, R.id.tv_information_activity_title).subList(0, 2));
        assertEquals(List.of("小咖", "跑神"), texts(v, R.id.rv_information_little_coffee, R.id.tv_information_little_coffee_name).subList(0, 2));
        assertEquals("跑步岛", texts(v, R.id.rv_information_big_coffee, R.id.tv_information_big_coffee_title).get(0));

        // Header views and target screens are parallel arrays matched by index; the two celebrity
        // headers both open the same list screen.
        int[] headers = {R.id.ll_information_veltetia, R.id.mscv_information_task, R.id.mscv_information_activity,
                R.id.tv_information_little_coffee_Price, R.id.tv_information_little_coffee_hot, R.id.mscv_information_big_coffee};
        Class<?>[] screens = {MemberCentreAct.class, InformationTaskAct.class, InformationMovableAct.class,
                InformationCelebritiesAct.class, InformationCelebritiesAct.class, InformationIslandsAct.class};
        // Each click's started intent is popped by `assertOpened` before the next click, so every
        // check sees only its own header's intent.
        for (int i = 0; i < headers.length; i++) {
            click(v.findViewById(headers[i]));
            assertOpened(main, screens[i], null, 0);
        }
        // Newest first: task row 1 is the older task, whose id is in slot 0, and activity row 0 is
        // the newer activity in slot 3; little-coffee row 1 is the boss, registered before `me`.
        click(row(v, R.id.rv_information_task, 1));
        assertOpened(main, TopicDetailsAct.class, "TAG_HELPFUL_ID", ids[0]);
        click(row(v, R.id.rv_information_activity, 0));
        assertOpened(main, MovableDetailsAct.class, "TAG_ACTIVITY_ID", ids[3]);
        click(row(v, R.id.rv_information_little_coffee, 1));
        assertOpened(main, UserHomePageAct.class, "TAG_USER_ID", user("13910661001").id);
        click(row(v, R.id.rv_information_big_coffee, 0));
        // Before joining, the island row opens the unpaid details screen carrying the island id.
        assertOpened(main, IslandsDetailsUnpaidAct.class, "TAG_ISLAND_ID", island);
        // After joining on the server, the fragment must be refreshed and settled; only then does
        // the same row open the joined-island details screen.
        call(me, "appIlandJoin", "islandId", "" + island);
        info.onRefresh(null);
        settle();
        click(row(v, R.id.rv_information_big_coffee, 0));
        assertOpened(main, IslandsDetailsAct.class, "TAG_ISLAND_ID", island);
    }

    @Test
    public void myProfileSummary() throws Exception {
        String token = registerUser("13910661011", "secret1");
        // The hobby ids 103 and 201 come back as the two label names asserted on the label list
        // below.
        call(token, "appEditUserInfo", "namez", "阿青", "sex", "2", "introduce", "爱跑步", "hobby", "103,201");
        Store.User u = user("13910661011");
        u.grade = 2;
        // Grade and shell are set on the stored user after the edit call, so the page must read
        // them from the server; "VIP2" and "贝壳：12.5" check that path.
        u.shell = 12.5;
        loginAs(token);
        MyPageFrag my = openMyTab();
        View v = my.getView();
        // Each text is passed as the assertion message so a failure names the missing string.
        for (String t : new String[]{"阿青", "VIP2", "爱跑步", "未认证", "贝壳：12.5", "流星：500"}) assertTrue(t, shows(v, t));
        assertEquals(List.of("跑步", "流行"), ((BaseQuickAdapter<?, ?>) ((RecyclerView) v.findViewById(R.id.rv_my_label)).getAdapter()).getData());
        // A fresh account with no verification shows "未认证" and keeps the business-card button
        // hidden; the card test below sets a status on the user first, and there the button can be
        // clicked.
        assertEquals(View.GONE, v.findViewById(R.id.tv_my_business_card).getVisibility());
        click(v.findViewById(R.id.mscv_my_realname));
        assertOpened(my.getActivity(), RealNameAuthAct.class, null, 0);
    }

    @Test
    public void editMyProfile() throws Exception {
        String token = registerUser("13910661061", "secret1");
        call(token, "appEditUserInfo", "namez", "旧名", "job", "教师", "major", "数学", "height", "170");
        loginAs(token);
        MyPageFrag my = openMyTab();
        MainActivity main = (MainActivity) my.getActivity();
        click(my.getView().findViewById(R.id.ll_my_editdata));
        MyEditDataAct edit = next(main, MyEditDataAct.class);
        // The old name appears as the hint of the name field, not its text, so typing later
        // replaces it.
        assertEquals("旧名", ((TextView) edit.findViewById(R.id.et_my_edit_data_name)).getHint().toString());

        click(edit.findViewById(R.id.rl_my_edit_data_head));
        // Clicking the head area leads to a gallery pick; `upload` waits until the server's upload
        // count grows.
        upload(edit, "head.png");
        type(edit.findViewById(R.id.et_my_edit_data_name), "新名");
        type(edit.findViewById(R.id.scv_my_edit_data_weight), "52.5");
        type(edit.findViewById(R.id.et_my_edit_data_self), "喜欢露营");

        click(edit.findViewById(R.id.scv_my_edit_data_sex));
        MySelectSexDialog sex = dialog(edit, MySelectSexDialog.class);
        // Row 1 of the sex dialog is saved as sex 2 in the final assertion.
        click(row(sex.getView(), R.id.rv_find_release_setting, 1));

        click(edit.findViewById(R.id.scv_my_edit_data_birthday));
        // The wheels get year 1995, month value 4 and day 8; the saved birthday is asserted as
        // 1995-05-08, so month value 4 is stored as May.
        choose(1995, 4, 8);

        // Settling lets the birthday dialog close before the location dialog opens, since `choose`
        // works on the latest dialog.
        settle();
        click(edit.findViewById(R.id.scv_my_edit_data_location));
        // Wheel indexes 1, 1 and 2 choose the province, city and district that the final assertion
        // expects in `region`.
        choose(1, 1, 2);

        click(edit.findViewById(R.id.scv_my_edit_data_hobby));
        InterestedTagsAct tags = next(edit, InterestedTagsAct.class);
        // The tag screen nests one list per category inside rows of an outer list with the same
        // id; child 2 of category 0 and child 0 of category 1 give "跑步,流行".
        View sport = row(tags.findViewById(R.id.rv_interested_tags), R.id.rv_interested_tags, 0);
        click(row(sport.findViewById(R.id.rv_interested_tags), R.id.rv_interested_tags, 2));
        View music = row(tags.findViewById(R.id.rv_interested_tags), R.id.rv_interested_tags, 1);
        click(row(music.findViewById(R.id.rv_interested_tags), R.id.rv_interested_tags, 0));
        click(tags.findViewById(R.id._barTvRight));
        click(dialog(tags, TagTipDialog.class).getView().findViewById(R.id.tv_tag_tip_ok));
        // The tag screen's result intent is handed to the edit screen by hand, the way a finished
        // activity's result would arrive.
        shadowOf(edit).receiveResult(tags.getIntent(), shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("跑步,流行", ((BlMySelectClickView) edit.findViewById(R.id.scv_my_edit_data_hobby)).getTitleText());

        click(edit.findViewById(R.id._barTvRight));
        // Saving finishes the activity only after the server replies, so waiting for `isFinishing`
        // means the store is up to date.
        waitFor(edit::isFinishing, "profile saved");
        Store.User u = user("13910661061");
        assertTrue(u.photo.startsWith(server.baseUrl() + "uploads/"));
        // Height, job and major were never edited here, so they keep the values from the initial
        // server call, while every typed or picked field carries its new value.
        assertEquals("新名|2|52.5|170|教师|数学|河南省洛阳市洛龙区|103,201|喜欢露营", String.join("|", u.namez, "" + u.sex,
                "" + u.weight, "" + u.height, u.job, u.major, u.region, u.hobby, u.introduce));
        // The birthday is stored as epoch milliseconds in a string and is formatted back with the
        // default time zone for the comparison.
        assertEquals("1995-05-08", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(u.birthday))));
        // Returning RESULT_OK to the main activity makes the "my" page reload; "岁" shows that an
        // age derived from the birthday is displayed.
        shadowOf(main).receiveResult(edit.getIntent(), Activity.RESULT_OK, new Intent());
        for (String t : new String[]{"新名", "喜欢露营", "岁"}) assertTrue(t, shows(my.getView(), t));
    }

    /** J13 avatar: camera allowed but storage refused answers the picker once; leaving while the photo is compressed uploads nothing. */
    @Test
    public void avatarWithStorageRefusedAndLeavingMidUpload() throws Exception {
        loginAs(registerUser("13910661071", "secret1"));
        // The denial overrides the grants made by the `@Before` method for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.android.controller.ActivityController<MyEditDataAct> c = Robolectric.buildActivity(MyEditDataAct.class).setup();
        MyEditDataAct edit = c.get();
        settle();
        click(edit.findViewById(R.id.rl_my_edit_data_head));
        waitFor(() -> shadowOf(edit).getLastRequestedPermission() != null, "permission request");
        String[] asked = shadowOf(edit).getLastRequestedPermission().requestedPermissions;
        // Android's grant code is 0 and its deny code is -1, so only CAMERA is granted and every
        // other requested permission is refused.
        edit.onRequestPermissionsResult(shadowOf(edit).getLastRequestedPermission().requestCode, asked,
                java.util.Arrays.stream(asked).mapToInt(p -> Manifest.permission.CAMERA.equals(p) ? 0 : -1).toArray());
        settle();
        int galleries = 0;
        // `getNextStartedActivity` pops intents, so this loop drains every intent started so far
        // and counts only the gallery picks.
        for (Intent i; (i = shadowOf(edit).getNextStartedActivity()) != null; ) if (Intent.ACTION_PICK.equals(i.getAction())) galleries++;
        assertTrue("gallery opened " + galleries + " times", galleries <= 1);

        // Granting storage again makes the second attempt reach the gallery without a new
        // permission round.
        grantPermissions();
        int before = server.store().uploads.size();
        click(edit.findViewById(R.id.rl_my_edit_data_head));
        pick(edit, image("late.png"));
        // The activity is torn down right after the pick, while the image is still being
        // processed, so any upload started later would show up in the count.
        c.pause().stop().destroy();
        settle();
        assertEquals(before, server.store().uploads.size());
    }

    @Test
    public void realNameVerification() throws Exception {
        String token = registerUser("13910661071", "secret1");
        loginAs(token);
        MyPageFrag my = openMyTab();
        click(my.getView().findViewById(R.id.mscv_my_realname));
        RealNameAuthAct auth = next(my.getActivity(), RealNameAuthAct.class);
        type(auth.findViewById(R.id.et_real_name_auth_name), "王小明");
        // This 18-character number is refused by the app's own format check with a toast; the
        // server status stays 1, so nothing was sent.
        type(auth.findViewById(R.id.et_real_name_auth_id), "110105194912310021");
        click(auth.findViewById(R.id.tv_real_name_auth_complete));
        assertEquals("身份证号格式有误", toast());
        assertEquals(1, user("13910661071").isStatus);

        // The same number ending in a lowercase "x" passes the check, and the server then records
        // name, number and status 2.
        type(auth.findViewById(R.id.et_real_name_auth_id), "11010519491231002x");
        click(auth.findViewById(R.id.tv_real_name_auth_complete));
        waitFor(auth::isFinishing, "verification sent");
        Store.User u = user("13910661071");
        assertEquals("王小明|11010519491231002x|2", u.realName + "|" + u.idNo + "|" + u.isStatus);
        shadowOf(my.getActivity()).receiveResult(auth.getIntent(), Activity.RESULT_OK, new Intent());
        // After RESULT_OK reaches the main activity, the page reloads and shows "认证中" for status
        // 2.
        assertTrue(shows(my.getView(), "认证中"));
    }

    /** J28: 在线客服 opens the dialer with the app's own number. */
    @Test
    public void supportDials() throws Exception {
        loginAs(registerUser("13910661082", "secret1"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MyPageFrag my = openMyTab();
        click(my.getView().findViewById(R.id.iv_my_more));
        SettingAct setting = next(my.getActivity(), SettingAct.class);
        // Row 2 of the settings list is the support entry; it starts a dial intent, which needs
        // CALL_PHONE granted first.
        click(row(root(setting), R.id.recyclerView, 2));
        waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null, "dialer");
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:12345678901", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void professionVerification() throws Exception {
        String token = registerUser("13910661081", "secret1");
        loginAs(token);
        MyPageFrag my = openMyTab();
        click(my.getView().findViewById(R.id.iv_my_more));
        SettingAct setting = next(my.getActivity(), SettingAct.class);
        // Row 1 of the settings list opens the profession verification screen.
        click(row(root(setting), R.id.recyclerView, 1));
        JobAuthAct job = next(setting, JobAuthAct.class);
        // The loop uploads one image per row in order; just before the fourth (index 3),
        // completing is tried with three images and must be refused with a toast naming the
        // missing work badge.
        for (int i = 0; i < 4; i++) {
            if (i == 3) {
                click(job.findViewById(R.id.tv_job_auth_complete));
                assertEquals("请上传\"工牌\"图片", toast());
                // The business card field is still empty on the server, so the refused attempt
                // sent nothing.
                assertEquals("", user("13910661081").businessCard);
            }
            click(row(root(job), R.id.rv_job_auth, i));
            upload(job, "card" + i + ".png");
        }
        click(job.findViewById(R.id.tv_job_auth_complete));
        waitFor(job::isFinishing, "profession sent");
        Store.User u = user("13910661081");
        List<String> urls = List.of(u.businessCard, u.enterpriseWechat, u.jobProve, u.workCard);
        // All four fields hold upload URLs and `distinct` proves they are four different files, so
        // no picture landed in the wrong field.
        assertEquals(4, urls.stream().filter(x -> x.startsWith(server.baseUrl() + "uploads/")).distinct().count());
        // The work card URL is also saved in the local user data under "workCard", matching the
        // server.
        assertEquals(u.workCard, UserData.Instantiate().getValueS("workCard"));
    }

    /** J16: a post without pictures, shown in the row that showed a picture, shows the placeholder. */
    @Test
    public void myPostWithoutPictureShowsNone() throws Exception {
        String token = registerUser("13910661131", "secret1");
        // The first post has a stored picture, so its row's image view first shows a real bitmap.
        call(token, "appCreateDiscover", "title", "有图", "articleContent", "图", "files", storedPicture("p.png"), "openScope", "0");
        loginAs(token);
        MyPageFrag my = openMyTab();
        click(((TabLayout) my.getView().findViewById(R.id.tab_my_content)).getTabAt(0).view);
        settle();
        MyPageChildFrag trends = null;
        // The tab's child fragment is found by type and by being on screen, since the manager can
        // hold several child fragments at once.
        for (Fragment f : my.getChildFragmentManager().getFragments()) if (f instanceof MyPageChildFrag && f.getView().isShown()) trends = (MyPageChildFrag) f;
        RecyclerView list = trends.getView().findViewById(R.id.recyclerView);
        // The placeholder bitmap is loaded from resources so the row's drawable can be compared
        // pixel by pixel with `sameAs`.
        android.graphics.Bitmap none = ((android.graphics.drawable.BitmapDrawable) my.getActivity().getDrawable(R.mipmap.ic_default_img)).getBitmap();
        java.util.function.BooleanSupplier placeholder = () -> {
            android.graphics.drawable.Drawable d = ((android.widget.ImageView) row(list, 0).findViewById(R.id.iv_my_page_child_img)).getDrawable();
            return d instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) d).getBitmap().sameAs(none);
        };
        // Waiting until the row shows a non-placeholder image proves the row has already shown a
        // picture before it is reused.
        waitFor(() -> ((android.widget.ImageView) row(list, 0).findViewById(R.id.iv_my_page_child_img)).getDrawable() != null && !placeholder.getAsBoolean(), "picture shown");
        // The picture post is deleted and a text-only post created, so after a refresh the same
        // row 0 is bound to a post without files.
        call(token, "appDiscoverDel", "id", "" + server.store().posts.values().stream().filter(p -> p.title.equals("有图")).findFirst().get().id);
        call(token, "appCreateDiscover", "title", "无图", "articleContent", "字", "openScope", "0");
        trends.onRefresh(null);
        waitFor(() -> shows(row(list, 0), "无图"), "post without picture");
        // Exactly one item remains, so the placeholder check really looks at the text-only post's
        // row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(placeholder.getAsBoolean());
    }

    @Test
    public void addPhotosToAlbum() throws Exception {
        String token = registerUser("13910661091", "secret1");
        // One existing photo makes the grid show two cells: the photo and the add cell at index 1.
        call(token, "appAddPhotoUser", "personPhoto", "http://127.0.0.1/old.jpg");
        loginAs(token);
        MyPageFrag my = openMyTab();
        click(((TabLayout) my.getView().findViewById(R.id.tab_my_content)).getTabAt(2).view);
        settle();
        MyPhotoAlbumFrag album = null;
        for (Fragment f : my.getChildFragmentManager().getFragments()) if (f instanceof MyPhotoAlbumFrag) album = (MyPhotoAlbumFrag) f;
        View grid = album.getView();
        assertEquals(2, ((RecyclerView) grid.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        click(row(grid, R.id.recyclerView, 1).findViewById(R.id.rl_my_photo_album_add));
        // Two paths come back from a single gallery pick, so both photos must be uploaded and
        // appended together.
        pick(my.getActivity(), image("a.png"), image("b.png"));
        waitFor(() -> "上传成功".equals(toast()), "photos added");
        List<String> photos = List.of(user("13910661091").personPhoto.split(","));
        // The old photo stays first in the comma-separated list, so new photos are appended, not
        // prepended.
        assertEquals("http://127.0.0.1/old.jpg", photos.get(0));
        // The adapter's URLs must equal the server's list in order, showing the grid was refreshed
        // from the saved value.
        assertEquals(photos, ((MyPhotoAlbumAdapter) ((RecyclerView) grid.findViewById(R.id.recyclerView)).getAdapter()).getImageUrls());
    }

    @Test
    public void myBusinessCard() throws Exception {
        String token = registerUser("13910661101", "secret1");
        call(token, "appEditUserInfo", "namez", "名片君");
        // Status 3 on the stored user is what this test sets before the card button is clicked;
        // the fresh account in the summary test keeps it hidden.
        user("13910661101").isStatus = 3;
        loginAs(token);
        MyPageFrag my = openMyTab();
        click(my.getView().findViewById(R.id.tv_my_business_card));
        BusinessCardShareAct card = next(my.getActivity(), BusinessCardShareAct.class);
        assertEquals("我是名片君", text(card, R.id.tv_business_card_share_name));
        // A user registered during this test has been a member for one day, as the shown day count
        // asserts.
        assertEquals("我在知遇的1天", text(card, R.id.tv_business_card_share_days));
        assertEquals(View.GONE, card.findViewById(R.id.tv_business_card_share).getVisibility());
        int uploads = server.store().uploads.size();
        click(card.findViewById(R.id.iv_business_card_share_img));
        pick(card, image("bg.png"));
        settle();
        // Picking a card background must not upload anything, so the upload count is unchanged.
        assertEquals(uploads, server.store().uploads.size());
    }

    @Test
    public void personalCentre() throws Exception {
        String token = registerUser("13910661021", "secret1");
        call(token, "appEditUserInfo", "namez", "阿林");
        user("13910661021").credit = 88;
        loginAs(token);
        MyPageFrag my = openMyTab();
        click(my.getView().findViewById(R.id.ll_my_personal));
        PersonalCenterAct pc = next(my.getActivity(), PersonalCenterAct.class);
        for (String t : new String[]{"阿林", "信用值：88", "升级银卡获得990流星"}) assertTrue(t, shows(root(pc), t));
        click(pc.findViewById(R.id.rl_personal_center_upgrade));
        assertOpened(pc, MemberCentreAct.class, null, 0);
        // Row 0 of the personal centre list opens orders; rows 4 and 5 below open islands and
        // activities.
        click(row(root(pc), R.id.rv_personal_center, 0));
        assertOpened(pc, MyOrderAct.class, null, 0);

        user("13910661021").grade = 2; // may create islands: my islands shows its "+"
        // The grade is raised on the server before the islands screen opens, so the screen reads
        // it when it loads.
        click(row(root(pc), R.id.rv_personal_center, 4));
        MyIslandsAct islands = next(pc, MyIslandsAct.class);
        click(islands.findViewById(R.id._barIvRight));
        assertOpened(islands, CreateIslandAct.class, null, 0);
        click(row(root(pc), R.id.rv_personal_center, 5));
        MyMovableAct activities = next(pc, MyMovableAct.class);
        click(activities.findViewById(R.id._barIvRight));
        assertOpened(activities, MovableReleaseAct.class, null, 0);
    }

    /** J22: an order's details name its organiser. */
    @Test
    public void orderDetailsNameOrganiser() throws Exception {
        String boss = registerUser("13910661111", "secret1");
        call(boss, "appEditUserInfo", "namez", "阿东");
        int act = id(call(boss, "appActivityCreate", "activityTitle", "周末露营", "startTime", "2030-01-01", "endTime", "2030-01-02"), "id");
        String me = registerUser("13910661112", "secret1");
        // The reservation is made through the server, so the order list already holds it when the
        // screen opens.
        call(me, "appActivityReserve", "activityId", "" + act);
        loginAs(me);
        PersonalCenterAct pc = launch(PersonalCenterAct.class, null);
        click(row(root(pc), R.id.rv_personal_center, 0));
        MyOrderAct orders = next(pc, MyOrderAct.class);
        click(row(root(orders), R.id.recyclerView, 0));
        MyOrderDetailsAct details = next(orders, MyOrderDetailsAct.class);
        // Details show the organiser's edited name and the activity title, joined with "|" so one
        // assertion checks both.
        assertEquals("阿东|周末露营", text(details, R.id.tv_order_details_name) + "|" + text(details, R.id.tv_order_details_title));
    }

    /** J22: a picked head image still arrives when the activity form was recreated while the gallery was open. */
    @Test
    public void activityFormTakesPickAfterRecreate() throws Exception {
        registeredUser("13910661121");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MovableReleaseAct.class);
        org.robolectric.android.controller.ActivityController<MovableReleaseAct> c = Robolectric.buildActivity(MovableReleaseAct.class, open).setup();
        // Tapping the first head cell opens the gallery from the first activity instance.
        click(row(root(c.get()), R.id.rv_movable_release_head, 0).findViewById(R.id.iv_release_img));
        Activity first = c.get();
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null, "gallery opened");
        Bundle state = new Bundle();
        // Saving state and destroying the controller mimics the system killing the form while the
        // gallery is in front.
        c.saveInstanceState(state).pause().stop().destroy();
        // The new instance is created from the saved bundle but not resumed, so the picked image
        // arrives during restore, before `resume`.
        c = Robolectric.buildActivity(MovableReleaseAct.class, open).create(state).start().restoreInstanceState(state).postCreate(state);
        upload(c.get(), "head.png");
        c.resume().visible();
        RecyclerView head = c.get().findViewById(R.id.rv_movable_release_head);
        // The recreated form must hold exactly one head image, the one picked after recreation.
        assertEquals(1, ((com.veltetia.app.ui.find.adapter.MyReleaseImgAdapter) head.getAdapter()).getList().size());
    }

    @Test
    public void walletBalanceAndHistory() throws Exception {
        String buyer = registerUser("13910661031", "secret1");
        String seller = registerUser("13910661032", "secret1");
        user("13910661031").grade = 2;
        // The buyer creates a paid island priced 40 stars, and the seller joins it, paying that
        // price.
        int island = id(call(buyer, "appIlandCreate", "name", "付费岛", "labelId", "1", "price", "40"), "islandId");
        call(seller, "appIlandJoin", "islandId", "" + island);
        // The joiner also pays 10 shells for a task of the island owner's: no wallet log row of its own.
        int task = id(call(buyer, "appTaskCreate", "title", "陪练", "price", "10"), "helpfulId");
        call(seller, "appTaskPayOrder", "orderId", "" + id(call(seller, "appTaskCreateOrder", "helpfulId", "" + task), "orderId"));
        loginAs(buyer);
        MyPageFrag my = openMyTab();
        // The buyer shows 104 shells with one "得贝壳" row of +4 this month, so joining the 40-star
        // island credited the owner 4 shells.
        assertTrue(shows(my.getView(), "贝壳：104"));
        click(my.getView().findViewById(R.id.ll_my_wallet));
        MyPurseAct purse = next(my.getActivity(), MyPurseAct.class);
        View v = root(purse);
        assertEquals("104", text(purse, R.id.tv_my_purse_shell));
        assertEquals("500", text(purse, R.id.tv_my_purse_star));
        assertEquals("贝壳￥4", text(purse, R.id.tv_my_purse_month_shell));
        assertEquals(List.of("得贝壳"), texts(v, R.id.rv_my_purse_month, R.id.tv_my_purse_month_type));
        assertTrue(shows(row(v, R.id.rv_my_purse_month, 0), "+4"));

        loginAs(seller);
        MyPurseAct other = launch(MyPurseAct.class, null);
        // The seller's 460 stars are the 500 a new account shows, less the island price of 40,
        // logged as one "送流星" row of -40.
        assertEquals("460", text(other, R.id.tv_my_purse_star));
        // The seller's shells fall by the task's price of 10, and only the star payment has a
        // month row, as the comment above states.
        assertEquals("90", text(other, R.id.tv_my_purse_shell));
        assertEquals("流星40", text(other, R.id.tv_my_purse_month_star));
        assertEquals(List.of("送流星"), texts(root(other), R.id.rv_my_purse_month, R.id.tv_my_purse_month_type));
        assertTrue(shows(row(root(other), R.id.rv_my_purse_month, 0), "-40"));
    }

    @Test
    public void withdrawShells() throws Exception {
        String token = registerUser("13910661041", "secret1");
        Store.User u = user("13910661041");
        u.grade = 1;
        loginAs(token);
        MyPurseAct purse = launch(MyPurseAct.class, null);
        click(purse.findViewById(R.id.tv_my_purse_withdraw));
        MyPurseWithdrawalDialog d = dialog(purse, MyPurseWithdrawalDialog.class);
        View v = d.getView();
        type(v.findViewById(R.id.mscv_my_purse_withdrawal_money), "40");
        // Typing 40 shows a fee of 14 in the fee field before any submit.
        assertTrue(shows(v.findViewById(R.id.mscv_my_purse_withdrawal_procedures), "14"));
        click(v.findViewById(R.id.tv_my_purse_withdrawal_ok));
        // The name is checked first, before account or balance, so the first submit stops at the
        // name toast.
        assertEquals("请输入姓名", toast());
        type(v.findViewById(R.id.et_my_purse_withdrawal_name), "张三");
        type(v.findViewById(R.id.et_my_purse_withdrawal_account), "zs@example.com");
        type(v.findViewById(R.id.mscv_my_purse_withdrawal_money), "400");
        // 400 exceeds the balance; the server refuses with the balance toast and records no
        // withdrawal.
        click(v.findViewById(R.id.tv_my_purse_withdrawal_ok));
        waitFor(() -> "贝壳余额不足".equals(toast()), "balance refused");
        assertTrue(withdrawals(u).isEmpty());

        type(v.findViewById(R.id.mscv_my_purse_withdrawal_money), "40");
        // Choosing the WeChat option is saved as transfer type 1 on the withdrawal.
        click(v.findViewById(R.id.ll_my_purse_withdrawal_wx));
        click(v.findViewById(R.id.tv_my_purse_withdrawal_ok));
        waitFor(() -> toast().startsWith("提现申请已提交"), "withdrawal");
        // The success toast repeats the 14 fee with two decimals, and the dialog is dismissed.
        assertTrue(toast().contains("手续费14.00元"));
        assertFalse(d.isAdded());
        Store.Withdrawal w = withdrawals(u).get(0);
        assertEquals("40.0|1|张三|zs@example.com", w.money + "|" + w.transferType + "|" + w.realName + "|" + w.account);
        // The store holds the request for 40.0, and the user's shells drop by that 40 to 60.
        assertEquals(60, u.shell, 0.001);
    }

    @Test
    public void rechargeStaysUnpaidUntilProviderConfirms() throws Exception {
        Store.User u = registeredUser("13910661051");
        MyPurseRechargeDialog d = openRecharge();
        click(d.getView().findViewById(R.id.ll_my_purse_recharge_alipay));
        // Paying before any pack is chosen only toasts for an amount and starts nothing.
        assertEquals("请输入充值金额", toast());
        click(row(d.getView(), R.id.rv_my_purse_recharge, 0));
        // Pack 0 fills the money field with 360.
        assertTrue(shows(d.getView().findViewById(R.id.mscv_my_purse_recharge_money), "360"));
        click(d.getView().findViewById(R.id.ll_my_purse_recharge_alipay));
        // The payment SDK can't complete under test, so only a failure or cancel toast is
        // expected, yet the order already exists on the server.
        waitFor(() -> "支付失败".equals(toast()) || "支付取消".equals(toast()), "alipay answer");
        Store.Payment p = payments(u).get(0);
        assertEquals("1|360.0|false", payments(u).size() + "|" + p.money + "|" + p.paid);
        // The unpaid order of 360 leaves stars at 500; only the server's confirmation below
        // credits them.
        assertEquals(500, u.meteor, 0.001);

        assertTrue(server.completePayment(p.orderNo));
        // Confirming credits 3600 stars, ten per unit of the 360 paid, taking 500 to 4100; the
        // grade stays 0 because a star pack is not a membership.
        assertEquals(4100, u.meteor, 0.001);
        assertEquals(0, u.grade);

        PersonalCenterAct pc = launch(PersonalCenterAct.class, null);
        click(pc.findViewById(R.id.rl_personal_center_upgrade));
        MemberCentreAct centre = next(pc, MemberCentreAct.class);
        click(centre.findViewById(R.id.tv_member_centre_open));
        MySelectPayTypeDialog payType = dialog(centre, MySelectPayTypeDialog.class);
        click(row(payType.getView(), R.id.rv_my_select_pay_type, 1));
        // Toasts are reset so the wait below can't be satisfied by the failure toast of the first
        // payment.
        org.robolectric.shadows.ShadowToast.reset();
        click(payType.getView().findViewById(R.id.tv_my_select_pay_type_pay));
        waitFor(() -> payments(u).size() == 2, "membership order");
        waitFor(() -> "支付失败".equals(toast()) || "支付取消".equals(toast()), "alipay answer");
        Store.Payment member = payments(u).get(1);
        // The membership order is recorded unpaid with its type and param, and the grade is still
        // 0 until the server confirms it; then it becomes 1.
        assertEquals("6|1|false|0", member.type + "|" + member.param + "|" + member.paid + "|" + u.grade);
        assertTrue(server.completePayment(member.orderNo));
        assertEquals(1, u.grade);
    }

    /** I17: a slow drag to the next fee card, with no fling, shows that card's perks and price. */
    @Test
    public void memberCardChosenBySlowDrag() throws Exception {
        registeredUser("13910661053");
        PersonalCenterAct pc = launch(PersonalCenterAct.class, null);
        click(pc.findViewById(R.id.rl_personal_center_upgrade));
        MemberCentreAct centre = next(pc, MemberCentreAct.class);
        RecyclerView cards = centre.findViewById(R.id.rv_member_centre_vip_type);
        // The card list loads asynchronously; waiting for three cards ensures the first card's
        // perks ("50名") are shown.
        waitFor(() -> cards.getAdapter().getItemCount() == 3, "fee cards");
        assertTrue(shows(centre.findViewById(R.id.rv_member_centre_function), "50名"));
        long t = android.os.SystemClock.uptimeMillis();
        int w = cards.getWidth(), y = cards.getHeight() / 2;
        cards.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        // Forty moves of 1.5% of the width, one every 100 ms, carry the finger from 80% to 20% of
        // the width: 60% of a card with no fling speed.
        for (int i = 1; i <= 40; i++) // 60% of a card at a walking pace: no fling
            cards.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, w * (0.8f - i * 0.015f), y, 0));
        cards.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 4200, android.view.MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        // Idling the main looper two seconds lets the list snap to the card nearest the drag,
        // which must be the second card with "300名".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(shows(centre.findViewById(R.id.rv_member_centre_function), "300名"));
        click(centre.findViewById(R.id.tv_member_centre_open));
        // The pay dialog shows the second card's price of 299.
        assertTrue(shows(dialog(centre, MySelectPayTypeDialog.class).getView(), "299"));
    }

    /** J20: clearing the star field after picking a pack leaves nothing to pay. */
    @Test
    public void clearedStarFieldPaysNothing() throws Exception {
        Store.User u = registeredUser("13910661053");
        MyPurseRechargeDialog d = openRecharge();
        click(row(d.getView(), R.id.rv_my_purse_recharge, 0));
        // Typing an empty string clears the star field that choosing pack 0 had filled.
        type(d.getView().findViewById(R.id.mscv_my_purse_recharge_star), "");
        click(d.getView().findViewById(R.id.ll_my_purse_recharge_alipay));
        assertEquals("请输入充值金额", toast());
        settle();
        // The empty field blocks payment with the amount toast, and after settling the server
        // holds no order for this user.
        assertTrue(payments(u).isEmpty());
    }

    /**
     * Registers and logs in a new account, then returns its live store record so tests can change
     * or read it.
     */
    private Store.User registeredUser(String phone) throws Exception {
        loginAs(registerUser(phone, "secret1"));
        return user(phone);
    }

    /**
     * Opens the wallet as the logged-in user and returns the recharge dialog started by its
     * recharge button.
     */
    private MyPurseRechargeDialog openRecharge() {
        MyPurseAct purse = launch(MyPurseAct.class, null);
        click(purse.findViewById(R.id.tv_my_purse_recharge));
        return dialog(purse, MyPurseRechargeDialog.class);
    }

    /** J20: WeChat's pay answers reach the recharge dialog; the wallet is credited only by the backend. */
    @Test
    public void wechatPayAnswerReachesRecharge() throws Exception {
        Store.User u = registeredUser("13910661052");
        MyPurseRechargeDialog d = openRecharge();
        // Pack 0 is chosen first, so the WeChat button has an amount to pay.
        click(row(d.getView(), R.id.rv_my_purse_recharge, 0));
        // The WeChat app installed, with its signature and the pay entry it declares.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The SDK's own expected signature is read from its class by reflection, so the installed
        // package passes the SDK's signature check.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // The declared pay entry class in meta-data lets the SDK send the pay intent to that
        // package.
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        // The first answer, -2, must end with the cancel toast; the second, 0, with the success
        // toast, so both answers are routed back to the dialog.
        for (int code : new int[]{-2, 0}) {
            click(d.getView().findViewById(R.id.ll_my_purse_recharge_wx));
            waitFor(() -> {
                // Started intents are popped until one targets the WeChat package, so earlier
                // unrelated intents do not stop the wait.
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return i != null && i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName());
            }, "WeChat opened to pay");
            PayResp resp = new PayResp();
            resp.errCode = code;
            // The answer is delivered through the app's pay entry activity, the path WeChat uses
            // to return a result.
            wechatAnswers(resp, WXPayEntryActivity.class);
            waitFor(() -> (code == 0 ? "支付成功" : "支付取消").equals(toast()), "wechat answer " + code);
        }
        assertFalse(d.isAdded());
        // A success answer from WeChat alone credits nothing: stars stay at 500 until the backend
        // confirms.
        assertEquals(500, u.meteor, 0.001);
    }

    /**
     * Runs before every test and is also called inside the avatar test to lift its earlier denial.
     */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds a fresh main activity, switches to the "my" tab and returns its fragment, settling
     * after each step so views and server replies are in place.
     */
    private MyPageFrag openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main.findViewById(R.id.navigation_my));
        settle();
        MyPageFrag my = fragment(main, MyPageFrag.class);
        settle();
        return my;
    }

    /**
     * Writes a 40 by 30 RGB PNG into the app's files directory and returns its path; one pixel is
     * set so the image isn't a single flat color.
     */
    private static String image(String name) throws Exception {
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 4, 0xFF8800);
        javax.imageio.ImageIO.write(img, "png", f);
        return f.getAbsolutePath();
    }

    private static void pick(Activity host, String... paths) {
        // A one-slot array lets the lambda keep the found intent across calls of the wait.
        Intent[] picked = new Intent[1];
        waitFor(() -> {
            // Each poll pops one started intent and ignores any that isn't a gallery pick, so
            // those intents are consumed.
            Intent i = shadowOf(host).getNextStartedActivity();
            if (i != null && Intent.ACTION_PICK.equals(i.getAction())) picked[0] = i;
            return picked[0] != null;
        }, "gallery");
        // The paths are returned under "select_result", the extra the host reads for picked
        // images.
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(java.util.Arrays.asList(paths)));
        shadowOf(host).receiveResult(picked[0], Activity.RESULT_OK, result);
    }

    /**
     * Picks a new image in the host and waits until the server's upload count grows past its value
     * before the pick.
     */
    private static void upload(Activity host, String name) throws Exception {
        int before = server.store().uploads.size();
        pick(host, image(name));
        waitFor(() -> server.store().uploads.size() > before, "upload");
        settle();
    }

    private static void choose(int... values) throws Exception {
        // Works on the most recently shown dialog, so callers must let any earlier dialog close
        // first.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = all(d, NumberPicker.class, new ArrayList<>());
        // The private setter is called with notify true, so the pickers' change listeners run as
        // they would after a scroll.
        java.lang.reflect.Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        // Values are applied by position to the visible pickers in layout order, so a call with
        // three values expects at least three wheels.
        for (int i = 0; i < values.length; i++) {
            set.invoke(wheels.get(i), values[i], true);
        }
        // Every visible "完成" text is clicked to confirm the dialog, then the looper is idled.
        for (TextView t : all(d, TextView.class, new ArrayList<>())) {
            if ("完成".contentEquals(t.getText())) click(t);
        }
        idle();
    }

    /**
     * Walks the tree depth first and appends visible views of the class; a matching view's
     * children are not searched, and hidden matches that are groups are searched instead.
     */
    private static <T extends View> List<T> all(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v) && v.getVisibility() == View.VISIBLE) out.add(cls.cast(v));
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), cls, out);
        }
        return out;
    }

    private static Store.User user(String phone) {
        return server.store().userByPhone(phone);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first fragment of the type held by the activity's support manager, or fails the
     * test naming the type.
     */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static View row(View root, int listId, int i) {
        return row((RecyclerView) root.findViewById(listId), i);
    }

    /**
     * Reads one text per adapter item by fetching each row's view and its text child, so every
     * item's row must be available.
     */
    private static List<String> texts(View root, int listId, int textId) {
        RecyclerView rv = root.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(root, listId, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /**
     * Pops the next started intent, checks its target class, and, when a key is given, checks its
     * int extra; a missing extra reads as -1 and so fails.
     */
    private static void assertOpened(Activity from, Class<?> cls, String key, int value) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        if (key != null) assertEquals(value, intent.getIntExtra(key, -1));
    }

    private static List<Store.Withdrawal> withdrawals(Store.User u) {
        List<Store.Withdrawal> out = new ArrayList<>();
        // Filters the server's withdrawals by user id, keeping their stored order.
        for (Store.Withdrawal w : server.store().withdrawals) if (w.userId == u.id) out.add(w);
        return out;
    }

    private static List<Store.Payment> payments(Store.User u) {
        List<Store.Payment> out = new ArrayList<>();
        // Payments are kept in a map, so the order of this list follows the map's iteration.
        for (Store.Payment p : server.store().payments.values()) if (p.userId == u.id) out.add(p);
        return out;
    }

    /**
     * Reads `data.<key>` from a Gson reply as an int; a missing key would throw instead of
     * returning a default.
     */
    private static int id(com.google.gson.JsonObject reply, String key) {
        return reply.getAsJsonObject("data").get(key).getAsInt();
    }
}
