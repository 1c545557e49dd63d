/*
 * Exercises the Home tab's nearby-people cloud, the online list and content by interest label. It
 * also covers the celebrity cards, a celebrity application and a user's home page. Data is seeded
 * through backend calls or by writing fields of server.store() users directly, such as credit,
 * grade, meteor and friends. Screens open under a fresh login, and each tap is followed by a wait
 * on the views or on the stored user. Some flows schedule delayed work, so they advance the main
 * looper's clock through waitTimed or idleFor.
 */
package com.veltetia.app.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.*;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.Store;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.veltetia.app.AppHarness;
import com.veltetia.app.R;
import com.veltetia.app.ui.find.dialog.SearchAddressDialog;
import com.veltetia.app.ui.home.activity.LabelContentAct;
import com.veltetia.app.ui.home.activity.OnlineUserListAct;
import com.veltetia.app.ui.home.fragment.LabelContentChildFrag;
import com.veltetia.app.ui.home.model.OnlinePersonModel;
import com.veltetia.app.ui.information.activity.*;
import com.veltetia.app.ui.information.dialog.*;
import com.veltetia.app.ui.information.fragment.UserHomeAttentionFrag;
import com.veltetia.app.ui.information.model.DiscoverListUserModel;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.ui.main.fragment.HomePageFrag;
import com.veltetia.app.ui.main.fragment.InformationPageFrag;
import com.veltetia.app.widget.MyHomeHeadView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J7 nearby people cloud, J8 who is online, J9 content by interest label; I16 celebrity cards and a gift to befriend,
 * I18 apply as a celebrity, I19 someone's home page. */
public class HomeJobTest extends AppHarness {

    /** Registers a user placed at lat,lng with a hobby label id. */
    private static void seed(String phone, double lat, double lng, String hobby) throws Exception {
        // The token is used only for setup calls; appStarNearbyNumber stores the user's position,
        // which the nearby cloud then uses.
        String token = registerUser(phone, "secret1");
        call(token, "appEditUserInfo", "hobby", hobby);
        call(token, "appStarNearbyNumber", "longitude", "" + lng, "latitude", "" + lat);
    }

    /** Lets delayed handler messages (the cloud's 300 ms steps) run while waiting. */
    private static void waitTimed(BooleanSupplier condition, String what) {
        waitFor(() -> {
            // Each check first moves the main looper's clock on by 100 ms, so messages posted with
            // a delay come due while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, what);
    }

    private static <T extends Fragment> T frag(Object host, Class<T> cls) {
        // Idles first so pending fragment transactions are applied before the manager is searched.
        idle();
        // A fragment host is searched through its child manager and an activity through its
        // support manager; any other host type throws ClassCastException.
        FragmentManager fm = host instanceof Fragment ? ((Fragment) host).getChildFragmentManager() : ((FragmentActivity) host).getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Whether some row of the list, scrolled to in turn, shows the text. */
    private static boolean anyRow(RecyclerView rv, String text) {
        // Each index is fetched through row(), which scrolls to it, so rows beyond the screen are
        // checked too.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (shows(row(rv, i), text)) return true;
        return false;
    }

    private MainActivity homeTab() {
        Bundle b = new Bundle();
        b.putInt("TAG_PAGE_INDEX", 0);
        return launch(MainActivity.class, b);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void nearbyPeopleCloud() throws Exception {
        System.setProperty("veltetia.location", "30.274,120.155");
        // 20 nearest play basketball, the 21st codes; one more lives in Ningbo and likes hotpot.
        for (int i = 0; i < 21; i++) {
            // Registers phones 13900000110 to 13900000130 at latitudes 30.274 to 30.294, 0.001
            // apart. The first twenty get hobby 101 and the last gets 501.
            seed("139000001" + (10 + i), 30.274 + i * 0.001, 120.155, i < 20 ? "101" : "501");
        }
        // This user is placed far away, near 29.871,121.555, with hobby 301.
        seed("13900000200", 29.871, 121.555, "301");
        loginAs(registerUser("13900000099", "secret1"));
        MainActivity main = homeTab();
        View v = frag(main, HomePageFrag.class).getView();
        MyHomeHeadView cloud = v.findViewById(R.id.mhhv_home_user);
        TextView online = v.findViewById(R.id.mscv_home_nearby_nums);
        // The first cloud page holds 20 users: the twenty basketball users nearest the viewer.
        waitTimed(() -> cloud.getChildCount() == 20, "cloud");
        assertTrue(shows(v, "武林广场") && shows(cloud, "#篮球#") && !shows(cloud, "#编程#"));
        assertEquals("21", online.getText().toString());

        click(v.findViewById(R.id.tv_home_nearby_change));
        // Page 2 holds the remaining two: the 501 user shows as #编程# and the distant 301 user as
        // #火锅#.
        waitTimed(() -> cloud.getChildCount() == 2, "page 2");
        assertTrue(shows(cloud, "#编程#") && shows(cloud, "#火锅#") && !shows(cloud, "#篮球#"));
        // Past the last page, the change button wraps back to page 1.
        click(v.findViewById(R.id.tv_home_nearby_change));
        waitTimed(() -> cloud.getChildCount() == 20, "back to page 1");

        click(cloud.getChildAt(0));
        assertEquals(UserHomePageAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(v.findViewById(R.id.mscv_home_address));
        SearchAddressDialog search = frag(frag(main, HomePageFrag.class), SearchAddressDialog.class);
        type(search.getView().findViewById(R.id.et_search_address), "宁波");
        RecyclerView rv = search.getView().findViewById(R.id.rv_search_address);
        waitTimed(() -> shows(rv, "宁波天一广场"), "place found");
        click(row(rv, 1));
        // Choosing the place moves the search there. The cloud reloads with only the distant user,
        // the count becomes 1, and the viewer's stored latitude becomes 29.871.
        waitTimed(() -> shows(v, "宁波天一广场") && shows(cloud, "#火锅#") && "1".equals(online.getText().toString()), "reload at place");
        assertEquals(29.871, server.store().userByPhone("13900000099").latitude, 1e-6);

        // A place tapped right after typing closes the search; the search still waiting out the typing pause never runs.
        click(v.findViewById(R.id.mscv_home_address));
        View again = frag(frag(main, HomePageFrag.class), SearchAddressDialog.class).getView();
        RecyclerView places = again.findViewById(R.id.rv_search_address);
        waitTimed(() -> places.getAdapter().getItemCount() > 1, "nearby places");
        // The toast is reset so that the final assertNull looks only at toasts raised from here
        // on.
        org.robolectric.shadows.ShadowToast.reset();
        type(again.findViewById(R.id.et_search_address), "无此地名");
        click(row(places, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertNull(toast());
    }

    @Test
    public void whoIsOnline() throws Exception {
        // Seeds phones 13700000000 to 13700000003 with hobbies 201 to 204.
        for (int i = 0; i < 4; i++) seed("1370000000" + i, 0, 0, "20" + (i + 1));
        String me = registerUser("13700000099", "secret1");
        Store st = server.store();
        // The friend link is written directly in the store and only one way, from the viewer to
        // the first user.
        st.userByPhone("13700000099").friends.add(st.userByPhone("13700000000").id);
        loginAs(me);
        MainActivity main = homeTab();
        click(frag(main, HomePageFrag.class).getView().findViewById(R.id.ll_home_nearby));
        OnlineUserListAct online = next(main, OnlineUserListAct.class);
        RecyclerView rv = online.findViewById(R.id.rv_online_user_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        assertEquals(4, adapter.getData().size());
        assertTrue(anyRow(rv, "#流行#") && anyRow(rv, "#古典#") && anyRow(rv, "好友") && anyRow(rv, "去看看"));

        int gone = st.userByPhone("13700000003").id;
        // Dropping every token of the fourth user takes them offline, so the next batch holds
        // three users and no longer shows #古典#.
        st.tokens.values().removeIf(id -> id == gone);
        click(online.findViewById(R.id.tv_online_user_list_change));
        waitFor(() -> adapter.getData().size() == 3, "another batch");
        assertFalse(anyRow(rv, "#古典#"));
        // The first row's user id must be the one passed to the home page under TAG_USER_ID.
        int first = ((OnlinePersonModel.DataBean) adapter.getData().get(0)).getUserId();
        click(row(rv, 0));
        UserHomePageAct page = next(online, UserHomePageAct.class);
        assertEquals(first, page.getIntent().getIntExtra("TAG_USER_ID", 0));
    }

    /** Registers a member with a hobby, a credit and a grade who publishes one task. */
    private static void poster(String phone, String name, String hobby, int credit, int grade, String title) throws Exception {
        String token = registerUser(phone, "secret1");
        call(token, "appEditUserInfo", "hobby", hobby, "namez", name);
        Store.User u = server.store().userByPhone(phone);
        // Credit and grade are written to the store after registration, so the sorting tabs have
        // known values to order by.
        u.credit = credit;
        u.grade = grade;
        call(token, "appTaskCreate", "title", title, "detail", title + "，欢迎预约", "price", "50");
    }

    @Test
    public void contentByInterestLabel() throws Exception {
        // Label 101 matches 阿强 (credit 50, grade 1) and 小美 (credit 5, grade 3), but not 老王. The
        // default order puts 小美 first, by credit 阿强 leads (50 > 5), and by vip 小美 leads again
        // (grade 3 > 1).
        poster("13600000001", "阿强", "101", 50, 1, "篮球陪练");
        poster("13600000002", "小美", "101,201", 5, 3, "三分球教学");
        poster("13600000003", "老王", "301", 90, 3, "火锅探店");
        loginAs(registerUser("13600000099", "secret1"));
        MainActivity main = homeTab();
        click(frag(main, HomePageFrag.class).getView().findViewById(R.id.mscv_home_label));
        InterestedTagsAct tags = next(main, InterestedTagsAct.class);
        RecyclerView groups = tags.findViewById(R.id.rv_interested_tags);
        click(row(row(groups, 0).findViewById(R.id.rv_interested_tags), 0));
        LabelContentAct content = next(tags, LabelContentAct.class);
        // Picking a tag opens the content screen and closes the tags screen.
        assertTrue(tags.isFinishing());
        TabLayout tabsView = content.findViewById(R.id.tab_layout);
        waitFor(() -> tabsView.getTabCount() == 1, "label tabs");
        assertEquals("篮球", tabsView.getTabAt(0).getText().toString());
        LabelContentChildFrag child = frag(content, LabelContentChildFrag.class);
        View v = child.getView();
        RecyclerView rv = v.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        waitFor(() -> adapter.getData().size() == 2, "posters");
        assertTrue(shows(row(rv, 0), "小美") && shows(row(rv, 0), "三分球教学") && shows(row(rv, 1), "阿强"));
        assertFalse(shows(rv, "老王"));
        click(v.findViewById(R.id.tv_label_content_child_credit));
        waitFor(() -> shows(row(rv, 0), "阿强"), "by credit");
        click(v.findViewById(R.id.tv_label_content_child_vip));
        waitFor(() -> shows(row(rv, 0), "小美"), "by vip");
        // After the vip sort, row 1 is 阿强, whose id must reach the home page.
        click(row(rv, 1));
        UserHomePageAct page = next(content, UserHomePageAct.class);
        assertEquals(server.store().userByPhone("13600000001").id, page.getIntent().getIntExtra("TAG_USER_ID", 0));
    }

    @Test
    public void labelTabChangeStillPages() throws Exception {
        // Eleven posters on label 101 with phones 13600000110 to 13600000120 and credits 10 to 20:
        // one full page of 10 plus one more.
        for (int i = 10; i <= 20; i++) poster("136000001" + i, "球友" + i, "101", i, 1, "篮球" + i);
        loginAs(registerUser("13600000199", "secret1"));
        Bundle b = new Bundle();
        b.putInt("TAG_LABEL_ID", 101);
        LabelContentAct content = launch(LabelContentAct.class, b);
        waitFor(() -> ((TabLayout) content.findViewById(R.id.tab_layout)).getTabCount() == 1, "label tabs");
        LabelContentChildFrag child = frag(content, LabelContentChildFrag.class);
        RecyclerView rv = child.getView().findViewById(R.id.recyclerView);
        waitFor(() -> data(rv).size() == 10, "first page");
        pullUp(child.getView().findViewById(R.id.smartLayout));
        waitFor(() -> data(rv).size() == 11, "last page");
        click(child.getView().findViewById(R.id.tv_label_content_child_credit));
        // Switching the sort starts over from page 1, and a further pull-up must still load the
        // eleventh row.
        waitFor(() -> data(rv).size() == 10, "credit tab's first page");
        pullUp(child.getView().findViewById(R.id.smartLayout));
        waitFor(() -> data(rv).size() == 11, "credit tab's next page");
    }

    private static List<?> data(RecyclerView rv) {
        // The adapter's whole loaded list, not just the rows on screen.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    private static void giveGift(FragmentActivity a) {
        AddFriendDialog gifts = dialog(a, AddFriendDialog.class);
        // Taps the first gift in the add-friend dialog.
        click(row(gifts.getView().findViewById(R.id.rv_add_friend), 0));
    }

    @Test
    public void celebrityCardsAndGiftFriend() throws Exception {
        for (int i = 1; i <= 12; i++) {
            String t = registerUser("1350000" + String.format("%04d", i), "secret1");
            // Twelve celebrity applications, so the cards show 10 on the first page and 2 more on
            // the next.
            call(t, "appIpCreate", "nickName", "大咖" + i, "birthday", "1990-05-01", "position", "武林广场",
                    "hobby", "篮球", "introduce", "我是大咖" + i, "image", "");
        }
        loginAs(registerUser("13500000099", "secret1"));
        Store.User me = server.store().userByPhone("13500000099");
        MainActivity main = launch(MainActivity.class, null);
        click(frag(main, InformationPageFrag.class).getView().findViewById(R.id.tv_information_little_coffee_hot));
        InformationCelebritiesAct cards = next(main, InformationCelebritiesAct.class);
        RecyclerView rv = cards.findViewById(R.id.rv_information_celebrities);
        View refresh = cards.findViewById(R.id.tv_information_celebrities_refresh);
        // The first page is asserted without waiting.
        assertEquals(10, data(rv).size());
        assertTrue(shows(row(rv, 0), "岁") && shows(row(rv, 0), "武林广场") && shows(row(rv, 0), "添加好友"));

        click(row(rv, 0).findViewById(R.id.tv_information_celebrities_add));
        giveGift(cards);
        waitFor(() -> shows(row(rv, 0), "已添加"), "friend added");
        assertFalse(row(rv, 0).findViewById(R.id.tv_information_celebrities_add).isEnabled());
        assertEquals(1, me.friends.size());
        // Adding a friend links both users: each appears in the other's friend set.
        assertTrue(server.store().users.get(me.friends.iterator().next()).friends.contains(me.id));
        assertEquals(401, me.meteor, 0.001);

        // With a balance of 50, the next gift is refused and the card keeps its add button.
        me.meteor = 50;
        click(row(rv, 1).findViewById(R.id.tv_information_celebrities_add));
        giveGift(cards);
        waitFor(() -> "流星余额不足，请先充值".equals(toast()), "gift refused");
        assertTrue(shows(row(rv, 1), "添加好友"));
        assertEquals(1, me.friends.size());

        // Swiping cards away: with two left the next page comes, with none left the refresh button.
        swipe(rv, 8);
        // Swiping 8 of 10 leaves 2 cards, which loads the next page: 2 left plus the last 2 of 12
        // gives 4.
        waitFor(() -> data(rv).size() == 4, "next page");
        // Swiping the last 4 empties the stack, which shows the refresh button; refreshing loads
        // 10 cards again and hides it.
        swipe(rv, 4);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        click(refresh);
        waitFor(() -> data(rv).size() == 10, "reloaded");
        assertEquals(View.GONE, refresh.getVisibility());
    }

    /** Swipes the top card away n times (the swipe's end, as ItemTouchHelper reports it). */
    private static void swipe(RecyclerView rv, int n) throws Exception {
        // ItemTouchHelper keeps its callback in the private field mCallback. The helper attaches
        // as an item decoration, and here it is taken to be the last one added.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback cb = (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(rv.getItemDecorationCount() - 1));
        for (int i = 0; i < n; i++) {
            // Fetching row 0 first makes its view holder exist; otherwise
            // findViewHolderForAdapterPosition would return null for an unbound position.
            row(rv, 0);
            cb.onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        }
    }

    @Test
    public void applyAsCelebrity() throws Exception {
        loginAs(registerUser("13400000001", "secret1"));
        InformationCelebritiesAct cards = launch(InformationCelebritiesAct.class, null);
        click(cards.findViewById(R.id.ll_information_celebrities_add));
        CelebritiesEditInformationAct edit = next(cards, CelebritiesEditInformationAct.class);
        View submit = edit.findViewById(R.id._barTvRight);

        click(submit);
        // The submit checks run in order: nickname, birth date, then, further down, the personal
        // image.
        assertEquals("请输入昵称", toast());
        type(edit.findViewById(R.id.et_edit_information_name), "星光");
        click(submit);
        assertEquals("请选择出生年月", toast());

        click(edit.findViewById(R.id.mscv_edit_information_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the date picker unchanged selects today, which must show in yyyy-MM-dd form.
        click(textView(picker.getWindow().getDecorView(), "完成"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(shows(edit.findViewById(R.id.mscv_edit_information_time), today));

        click(edit.findViewById(R.id.mscv_edit_information_address));
        SearchAddressDialog search = dialog(edit, SearchAddressDialog.class);
        type(search.getView().findViewById(R.id.et_search_address), "西湖");
        RecyclerView places = search.getView().findViewById(R.id.rv_search_address);
        // Each check advances the clock by 900 ms so the typing pause can elapse. The condition
        // also requires 武林广场 to be gone, which shows the list switched from nearby places to
        // search results.
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900)); return shows(places, "西湖风景名胜区") && !shows(places, "武林广场"); }, "places");
        click(row(places, 1));
        assertTrue(shows(edit.findViewById(R.id.mscv_edit_information_address), "西湖风景名胜区"));

        click(edit.findViewById(R.id.mscv_edit_information_hobby));
        InterestedTagsAct tags = next(edit, InterestedTagsAct.class);
        RecyclerView groups = tags.findViewById(R.id.rv_interested_tags);
        // Each pair is a group and an item: {0,0} gives 篮球, {2,0} 火锅 and {2,1} 烘焙. The fourth tap
        // is refused with 最多添加3个标签.
        for (int[] g : new int[][]{{0, 0}, {2, 0}, {2, 1}, {2, 2}}) {
            click(row(row(groups, g[0]).findViewById(R.id.rv_interested_tags), g[1]));
        }
        assertEquals("最多添加3个标签", toast());
        click(tags.findViewById(R.id._barTvRight));
        click(dialog(tags, TagTipDialog.class).getView().findViewById(R.id.tv_tag_tip_ok));
        // next() has already taken the started intent, so the tags screen's own intent serves as
        // the original request.
        shadowOf(edit).receiveResult(tags.getIntent(), Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        assertTrue(shows(edit.findViewById(R.id.mscv_edit_information_hobby), "篮球,火锅,烘焙"));

        type(edit.findViewById(R.id.et_edit_information_introduce), "爱运动爱美食");
        click(submit);
        assertEquals("请上传个人图片", toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit.findViewById(R.id.iv_edit_information_img));
        // This picker is started with a plain start, unlike the release form's picker started for
        // result, so it is looked for among started activities.
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null, "image picker");
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(png.getPath()))));
        // The photo must reach the store before submit, or the image check would fail again.
        waitFor(() -> server.store().uploads.size() == 1, "photo uploaded");
        settle();

        click(submit);
        waitFor(edit::isFinishing, "application sent");
        Store.User me = server.store().userByPhone("13400000001");
        // All fields are joined with | and compared at once. The latitude 30.247 comes from the
        // chosen place, and the image must point at the backend's uploads.
        assertEquals(String.join("|", "true", "星光", today, "西湖风景名胜区", "30.247", "篮球,火锅,烘焙", "爱运动爱美食", "true"),
                String.join("|", "" + me.hot, me.nickName, me.hotBirthday, me.position, "" + me.latitude, me.hotHobby, me.hotIntroduce,
                        "" + me.image.startsWith(server.baseUrl() + "uploads/")));
    }

    private static TextView textView(View root, String text) {
        // Depth-first search returning the first TextView whose text equals the given text
        // exactly, or null if none matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = textView(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void someonesHomePage() throws Exception {
        String him = registerUser("13300000001", "secret1");
        String her = registerUser("13300000002", "secret1");
        call(him, "appEditUserInfo", "namez", "阿明", "school", "浙江大学", "job", "摄影师", "region", "杭州");
        // Three album photos, so the viewer opened from the second one reports 3 pages with index
        // 1.
        call(him, "appAddPhotoUser", "personPhoto", server.baseUrl() + "a.jpg," + server.baseUrl() + "b.jpg," + server.baseUrl() + "c.jpg");
        call(her, "appEditUserInfo", "namez", "小红");
        Store st = server.store();
        Store.User ming = st.userByPhone("13300000001"), hong = st.userByPhone("13300000002");
        ming.credit = 30;
        ming.grade = 1;
        // Grade 1 is expected to show as 会员等级：银卡 on his page.
        hong.grade = 1;
        call(him, "appCreateDiscover", "title", "周末去爬山", "articleContent", "山顶风景很好");
        call(her, "appCreateDiscover", "title", "今天做了蛋糕", "articleContent", "草莓味");
        // He follows her, so his 推荐 tab lists her post.
        call(him, "appAttentionFriend", "atten", "" + hong.id);
        call(him, "appTaskCreate", "title", "摄影约拍", "detail", "人像外拍", "price", "120");
        call(her, "appTaskCreate", "title", "烘焙课", "detail", "教做蛋糕", "price", "80");
        loginAs(registerUser("13300000099", "secret1"));
        Store.User me = st.userByPhone("13300000099");

        Bundle b = new Bundle();
        b.putInt("TAG_USER_ID", ming.id);
        UserHomePageAct page = launch(UserHomePageAct.class, b);
        View root = page.getWindow().getDecorView();
        assertEquals("阿明的主页", ((TextView) page.findViewById(R.id._barTitle)).getText().toString());
        for (String t : new String[]{"阿明", "浙江大学", "摄影师", "杭州", "信用值：30", "会员等级：银卡"}) assertTrue(t, shows(root, t));

        RecyclerView album = page.findViewById(R.id.rv_user_home_page_img);
        assertEquals(3, data(album).size());
        click(row(album, 1).findViewById(R.id.iv_user_home_img));
        ViewPager viewer = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ViewPager.class);
        assertEquals(3, viewer.getAdapter().getCount());
        assertEquals(1, viewer.getCurrentItem());
        ShadowDialog.getLatestDialog().dismiss();

        // 关注 tab (default): his task posts and other people's to recommend.
        View attention = frag(page, UserHomeAttentionFrag.class).getView();
        assertTrue(shows(attention, "摄影约拍") && shows(attention, "烘焙课"));
        // 动态 lists his own posts, 推荐 those of the people he follows.
        TabLayout tabs = page.findViewById(R.id.tab_my_content);
        List<String> titles = new ArrayList<>();
        for (int tab : new int[]{0, 2}) {
            click(tabs.getTabAt(tab).view);
            settle();
            // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, which
            // finds tabs 0 and 2 without walking the views.
            Fragment f = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_my_content + ":" + tab);
            for (Object p : data(f.getView().findViewById(R.id.recyclerView))) titles.add(((DiscoverListUserModel.DataBean.ListBean) p).getTitle());
        }
        // Tab 0 gives his own post and tab 2 the post of the person he follows.
        assertEquals("[周末去爬山, 今天做了蛋糕]", titles.toString());

        TextView follow = page.findViewById(R.id.tv_user_home_favorites);
        click(page.findViewById(R.id.ll_user_home_favorites));
        waitFor(() -> "已关注".equals(follow.getText().toString()) && me.follows.contains(ming.id), "followed");
        click(page.findViewById(R.id.ll_user_home_favorites));
        waitFor(() -> "关注".equals(follow.getText().toString()) && !me.follows.contains(ming.id), "unfollowed");

        // A balance of 50 is refused. With 500 the gift goes through and leaves 401, so the gift
        // costs 99.
        me.meteor = 50;
        click(page.findViewById(R.id.ll_user_home_add_friend));
        giveGift(page);
        waitFor(() -> "流星余额不足，请先充值".equals(toast()), "refused");
        assertTrue(shows(page.findViewById(R.id.ll_user_home_add_friend), "添加") && !shows(page.findViewById(R.id.ll_user_home_add_friend), "已添加"));
        me.meteor = 500;
        click(page.findViewById(R.id.ll_user_home_add_friend));
        giveGift(page);
        waitFor(() -> shows(page.findViewById(R.id.ll_user_home_add_friend), "已添加"), "friend added");
        assertTrue(me.friends.contains(ming.id));
        assertEquals(401, me.meteor, 0.001);

        click(page.findViewById(R.id.tv_user_home_stipulation));
        MakeAppointmentDialog book = dialog(page, MakeAppointmentDialog.class);
        waitFor(() -> shows(book.getView(), "摄影约拍"), "his topics");
        click(book.getView().findViewById(R.id.tv_make_appointment));
        PayAppointmentAct pay = next(page, PayAppointmentAct.class);
        int helpfulId = st.tasks.values().stream().filter(t -> t.title.equals("摄影约拍")).findFirst().get().id;
        // Booking his topic opens payment with that task's id under TAG_HELPFUL_ID.
        assertEquals(helpfulId, pay.getIntent().getIntExtra("TAG_HELPFUL_ID", 0));
    }
}
