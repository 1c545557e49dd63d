package com.veltetia.app.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.veltetia.app.AppHarness;
import com.veltetia.app.R;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.dialog.SearchAddressDialog;
import com.veltetia.app.ui.information.activity.CelebritiesEditInformationAct;
import com.veltetia.app.ui.information.activity.InformationCelebritiesAct;
import com.veltetia.app.ui.information.activity.InterestedTagsAct;
import com.veltetia.app.ui.information.activity.PayAppointmentAct;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.ui.information.dialog.AddFriendDialog;
import com.veltetia.app.ui.information.dialog.MakeAppointmentDialog;
import com.veltetia.app.ui.information.dialog.TagTipDialog;
import com.veltetia.app.ui.information.fragment.UserHomeAttentionFrag;
import com.veltetia.app.ui.information.fragment.UserHomeMovableFrag;
import com.veltetia.app.ui.information.model.DiscoverListUserModel;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.ui.main.fragment.InformationPageFrag;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/** I16 celebrities as cards with a gift to befriend, I18 apply as a celebrity, I19 someone's home page. */
public class PeopleJobTest extends AppHarness {

    @Before
    public void freshBackend() {
        server.stop();
        server = BackendServer.start(0);
        UrlConstants.Base_Http = server.baseUrl();
    }

    private static <T extends Fragment> T frag(Object host, Class<T> cls) {
        idle();
        FragmentManager fm = host instanceof FragmentActivity ? ((FragmentActivity) host).getSupportFragmentManager() : ((Fragment) host).getChildFragmentManager();
        for (Fragment f : fm.getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<?> data(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** Picks the first gift in the add-friend dialog. */
    private static void giveGift(FragmentActivity a) {
        AddFriendDialog gifts = dialog(a, AddFriendDialog.class);
        click(row(gifts.getView().findViewById(R.id.rv_add_friend), 0));
    }

    private static MainActivity informationTab() {
        return launch(MainActivity.class, null);
    }

    @Test
    public void celebrityCardsAndGiftFriend() throws Exception {
        for (int i = 1; i <= 12; i++) {
            String t = registerUser("1350000" + String.format("%04d", i), "secret1");
            call(t, "appIpCreate", "nickName", "大咖" + i, "birthday", "1990-05-01", "position", "武林广场",
                    "hobby", "篮球", "introduce", "我是大咖" + i, "image", "");
        }
        loginAs(registerUser("13500000099", "secret1"));
        Store.User me = server.store().userByPhone("13500000099");
        MainActivity main = informationTab();
        click(frag(main, InformationPageFrag.class).getView().findViewById(R.id.tv_information_little_coffee_hot));
        InformationCelebritiesAct cards = next(main, InformationCelebritiesAct.class);
        RecyclerView rv = cards.findViewById(R.id.rv_information_celebrities);
        View refresh = cards.findViewById(R.id.tv_information_celebrities_refresh);
        assertEquals(10, data(rv).size());
        assertTrue(shows(row(rv, 0), "岁") && shows(row(rv, 0), "武林广场") && shows(row(rv, 0), "添加好友"));

        click(row(rv, 0).findViewById(R.id.tv_information_celebrities_add));
        giveGift(cards);
        waitFor(() -> shows(row(rv, 0), "已添加"), "friend added");
        assertFalse(row(rv, 0).findViewById(R.id.tv_information_celebrities_add).isEnabled());
        Store.User first = server.store().users.values().stream().filter(u -> u.friends.contains(me.id)).findFirst().get();
        assertTrue(me.friends.contains(first.id));
        assertEquals(401, me.meteor, 0.001);

        me.meteor = 50;
        click(row(rv, 1).findViewById(R.id.tv_information_celebrities_add));
        giveGift(cards);
        waitFor(() -> "流星余额不足，请先充值".equals(toast()), "gift refused");
        assertTrue(shows(row(rv, 1), "添加好友"));
        assertEquals(1, me.friends.size());

        // Swiping cards away: with two left the next page comes, with none left the refresh button.
        ItemTouchHelper.Callback swipe = swipeCallback(rv);
        for (int i = 0; i < 8; i++) {
            row(rv, 0);
            swipe.onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        }
        waitFor(() -> data(rv).size() == 4, "next page");
        for (int i = 0; i < 4; i++) {
            row(rv, 0);
            swipe.onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        }
        assertEquals(View.VISIBLE, refresh.getVisibility());
        click(refresh);
        waitFor(() -> data(rv).size() == 10, "reloaded");
        assertEquals(View.GONE, refresh.getVisibility());
    }

    private static ItemTouchHelper.Callback swipeCallback(RecyclerView rv) throws Exception {
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                return (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no swipe helper");
    }

    @Test
    public void applyAsCelebrity() throws Exception {
        loginAs(registerUser("13400000001", "secret1"));
        InformationCelebritiesAct cards = launch(InformationCelebritiesAct.class, null);
        click(cards.findViewById(R.id.ll_information_celebrities_add));
        CelebritiesEditInformationAct edit = next(cards, CelebritiesEditInformationAct.class);
        View submit = edit.findViewById(R.id._barTvRight);

        click(submit);
        assertEquals("请输入昵称", toast());
        type(edit.findViewById(R.id.et_edit_information_name), "星光");
        click(submit);
        assertEquals("请选择出生年月", toast());

        click(edit.findViewById(R.id.mscv_edit_information_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        click(textView(picker.getWindow().getDecorView(), "完成"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(shows(edit.findViewById(R.id.mscv_edit_information_time), today));

        click(edit.findViewById(R.id.mscv_edit_information_address));
        SearchAddressDialog search = dialog(edit, SearchAddressDialog.class);
        type(search.getView().findViewById(R.id.et_search_address), "西湖");
        RecyclerView places = search.getView().findViewById(R.id.rv_search_address);
        waitFor(() -> { idleFor(900); return shows(places, "西湖风景名胜区") && !shows(places, "武林广场"); }, "places");
        click(row(places, 1));
        assertTrue(shows(edit.findViewById(R.id.mscv_edit_information_address), "西湖风景名胜区"));

        click(edit.findViewById(R.id.mscv_edit_information_hobby));
        InterestedTagsAct tags = next(edit, InterestedTagsAct.class);
        RecyclerView groups = tags.findViewById(R.id.rv_interested_tags);
        for (int[] g : new int[][]{{0, 0}, {2, 0}, {2, 1}, {2, 2}}) {
            click(row(row(groups, g[0]).findViewById(R.id.rv_interested_tags), g[1]));
        }
        assertEquals("最多添加3个标签", toast());
        click(tags.findViewById(R.id._barTvRight));
        click(dialog(tags, TagTipDialog.class).getView().findViewById(R.id.tv_tag_tip_ok));
        shadowOf(edit).receiveResult(tags.getIntent(), Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        assertTrue(shows(edit.findViewById(R.id.mscv_edit_information_hobby), "篮球,火锅,烘焙"));

        type(edit.findViewById(R.id.et_edit_information_introduce), "爱运动爱美食");
        click(submit);
        assertEquals("请上传个人图片", toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit.findViewById(R.id.iv_edit_information_img));
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null, "image picker");
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getPath());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        waitFor(() -> server.store().uploads.size() == 1, "photo uploaded");
        settle();

        click(submit);
        waitFor(edit::isFinishing, "application sent");
        Store.User me = server.store().userByPhone("13400000001");
        assertTrue(me.hot);
        assertEquals("星光", me.nickName);
        assertEquals(today, me.hotBirthday);
        assertEquals("西湖风景名胜区", me.position);
        assertEquals(30.247, me.latitude, 1e-6);
        assertEquals("篮球,火锅,烘焙", me.hotHobby);
        assertEquals("爱运动爱美食", me.hotIntroduce);
        assertTrue(me.image.startsWith(server.baseUrl() + "uploads/"));
    }

    private static void idleFor(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private static TextView textView(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView t = textView(((android.view.ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void someonesHomePage() throws Exception {
        String him = registerUser("13300000001", "secret1");
        String her = registerUser("13300000002", "secret1");
        call(him, "appEditUserInfo", "namez", "阿明", "school", "浙江大学", "job", "摄影师", "region", "杭州");
        call(him, "appAddPhotoUser", "personPhoto", server.baseUrl() + "a.jpg," + server.baseUrl() + "b.jpg," + server.baseUrl() + "c.jpg");
        call(her, "appEditUserInfo", "namez", "小红");
        Store st = server.store();
        Store.User ming = st.userByPhone("13300000001"), hong = st.userByPhone("13300000002");
        ming.credit = 30;
        ming.grade = 1;
        hong.grade = 1;
        call(him, "appCreateDiscover", "title", "周末去爬山", "articleContent", "山顶风景很好");
        call(her, "appCreateDiscover", "title", "今天做了蛋糕", "articleContent", "草莓味");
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
        assertTrue(shows(root, "阿明") && shows(root, "浙江大学") && shows(root, "摄影师") && shows(root, "杭州"));
        assertTrue(shows(root, "信用值：30") && shows(root, "会员等级：银卡"));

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
        TabLayout tabs = page.findViewById(R.id.tab_my_content);
        List<String> titles = new ArrayList<>();
        for (int tab : new int[]{0, 2}) {
            tabs.getTabAt(tab).select();
            settle();
            ViewPager pager = page.findViewById(R.id.vp_my_content);
            UserHomeMovableFrag f = (UserHomeMovableFrag) frag(page, UserHomeMovableFrag.class).getParentFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab);
            List<?> posts = data(f.getView().findViewById(R.id.recyclerView));
            titles.add(posts.size() == 1 ? ((DiscoverListUserModel.DataBean.ListBean) posts.get(0)).getTitle() : "" + posts.size());
        }
        assertEquals("[周末去爬山, 今天做了蛋糕]", titles.toString());

        click(page.findViewById(R.id.ll_user_home_favorites));
        waitFor(() -> shows(page.findViewById(R.id.ll_user_home_favorites), "已关注"), "followed");
        assertTrue(me.follows.contains(ming.id));
        click(page.findViewById(R.id.ll_user_home_favorites));
        waitFor(() -> shows(page.findViewById(R.id.ll_user_home_favorites), "关注") && !me.follows.contains(ming.id), "unfollowed");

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
        assertEquals(helpfulId, pay.getIntent().getIntExtra("TAG_HELPFUL_ID", 0));
    }
}
