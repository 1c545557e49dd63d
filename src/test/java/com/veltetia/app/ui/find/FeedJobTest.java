package com.veltetia.app.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.veltetia.app.AppHarness;
import com.veltetia.app.R;
import com.veltetia.app.ui.find.activity.DynamicDetailsAct;
import com.veltetia.app.ui.find.activity.FindReleaseAct;
import com.veltetia.app.ui.find.dialog.DynamicCommentDialog;
import com.veltetia.app.ui.find.dialog.DynamicDetailsMoreDialog;
import com.veltetia.app.ui.find.dialog.DynamicDetailsShareDialog;
import com.veltetia.app.ui.find.dialog.FindReleaseSettingDialog;
import com.veltetia.app.ui.find.dialog.SearchAddressDialog;
import com.veltetia.app.ui.information.activity.InterestedTagsAct;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.ui.information.dialog.TagTipDialog;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.ui.find.adapter.FindPageChildAdapter;
import com.veltetia.app.ui.find.fragment.FindPageChildFrag;
import com.veltetia.app.ui.find.model.DiscoverListModel;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.ui.main.adapter.MyPageAdapter;
import com.veltetia.app.ui.main.fragment.FindPageFrag;
import com.veltetia.app.ui.main.fragment.MyPageFrag;
import com.veltetia.app.ui.information.model.DiscoverListUserModel;
import com.veltetia.app.ui.my.activity.PersonalCenterAct;
import com.veltetia.app.ui.my.activity.PrivacySafeAct;
import com.veltetia.app.ui.my.model.DiscoverPrivacyListModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** F1–F10, J16, J24: the Find tab's feed, a post's details, posting and managing own posts. */
public class FeedJobTest extends AppHarness {

    private static int phones = 0;

    /** A new user with a name; returns the token. */
    private static String user(String name) throws Exception {
        String token = registerUser("1390000" + String.format("%04d", ++phones), "secret1");
        call(token, "appEditUserInfo", "namez", name);
        return token;
    }

    private static int id(String token) throws Exception {
        return call(token, "appUserInfo").getAsJsonObject("data").get("id").getAsInt();
    }

    private static int post(String token, String title, double lat, double lng, String scope) throws Exception {
        call(token, "appCreateDiscover", "title", title, "articleContent", "正文" + title, "files", server.baseUrl() + "uploads/" + title + ".jpg",
                "adressDetails", "某地", "adressLatitude", "" + lat, "adressLongitude", "" + lng, "openScope", scope);
        Thread.sleep(3);
        int id = 0;
        for (Store.Post p : server.store().posts.values()) if (p.title.equals(title)) id = p.id;
        return id;
    }

    private static RecyclerView layout(View root) {
        RecyclerView list = find(root, RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View row(View root, int i) {
        RecyclerView list = layout(root);
        list.scrollToPosition(i);
        return layout(root).findViewHolderForAdapterPosition(i).itemView;
    }

    /** Pulls the list up past its end, as a user does to load the next page. */
    private static void pullUp(SmartRefreshLayout refresh) {
        refresh.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 1080, 1920);
        refresh.getChildAt(0).scrollBy(0, 100000);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 500, 300, 0));
        settle();
    }

    private static List<String> titles(FindPageChildFrag frag) {
        List<String> out = new ArrayList<>();
        RecyclerView list = find(frag.getView(), RecyclerView.class);
        for (DiscoverListModel.DataBean.ListBean b : ((FindPageChildAdapter) list.getAdapter()).getData()) out.add(b.getTitle());
        return out;
    }

    @Test
    public void browseFeedTabsAndLikePosts() throws Exception {
        String author = user("作者甲"), other = user("路人乙"), viewer = user("读者丙");
        post(other, "乙近处", 31.2, 121.4, "0");
        post(other, "乙私密", 31.2, 121.4, "2");
        int[] ids = new int[12];
        for (int i = 1; i <= 11; i++) ids[i] = post(author, "甲" + i, 0, 0, "0");
        int liked = ids[11];
        call(viewer, "appAttentionFriend", "atten", "" + id(author));
        System.setProperty("veltetia.location", "31.2,121.4");
        loginAs(viewer);

        Bundle tab = new Bundle();
        tab.putInt("TAG_PAGE_INDEX", 1);
        MainActivity main = launch(MainActivity.class, tab);
        FindPageFrag find = (FindPageFrag) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FindPageFrag).findFirst().get();
        ViewPager pager = find.getView().findViewById(R.id.vp_find);
        assertEquals(1, pager.getCurrentItem());
        MyPageAdapter tabs = (MyPageAdapter) pager.getAdapter();
        FindPageChildFrag recommend = (FindPageChildFrag) tabs.getItem(1);
        waitFor(() -> titles(recommend).size() == 10, "recommended page 1");
        assertEquals("甲11", titles(recommend).get(0));
        assertTrue(shows(row(recommend.getView(), 0), "作者甲"));

        pullUp(find(recommend.getView(), SmartRefreshLayout.class));
        waitFor(() -> titles(recommend).size() > 10, "recommended page 2"); // older posts of other tests follow
        assertEquals("[甲1, 乙近处]", titles(recommend).subList(10, 12).toString());

        // F2: like and unlike from the card's heart
        View heart = row(recommend.getView(), 0).findViewById(R.id.mscv_find_child_like);
        click(heart);
        waitFor(() -> server.store().posts.get(liked).likes.size() == 1, "like stored");
        waitFor(() -> toast() != null && toast().startsWith("点赞"), "like toast");
        assertTrue(shows(row(recommend.getView(), 0), "1"));
        click(row(recommend.getView(), 0).findViewById(R.id.mscv_find_child_like));
        waitFor(() -> server.store().posts.get(liked).likes.isEmpty(), "unlike stored");
        waitFor(() -> toast().startsWith("取消"), "unlike toast");

        TabLayout tabLayout = find.getView().findViewById(R.id.tab_find);
        tabLayout.getTabAt(0).select();
        settle();
        FindPageChildFrag followed = (FindPageChildFrag) tabs.getItem(0);
        waitFor(() -> titles(followed).size() == 10, "followed tab");
        assertTrue(titles(followed).stream().allMatch(t -> t.startsWith("甲")));

        tabLayout.getTabAt(2).select();
        settle();
        FindPageChildFrag nearby = (FindPageChildFrag) tabs.getItem(2);
        waitFor(() -> titles(nearby).size() == 10, "nearby tab");
        assertEquals("乙近处", titles(nearby).get(0));
        assertFalse(titles(nearby).contains("乙私密"));

        click(find.getView().findViewById(R.id.iv_find_release));
        assertEquals(FindReleaseAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(row(recommend.getView(), 0).findViewById(R.id.iv_find_child_head));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(UserHomePageAct.class.getName(), home.getComponent().getClassName());
        assertEquals(id(author), home.getIntExtra("TAG_USER_ID", 0));
        click(row(recommend.getView(), 0));
        DynamicDetailsAct details = next(main, DynamicDetailsAct.class);
        assertTrue(shows(details.getWindow().getDecorView(), "正文甲11"));
    }

    private static DynamicDetailsAct details(String token, int postId) {
        Bundle b = new Bundle();
        b.putInt("TAG_DYNAMIC_ID", postId);
        return launch(DynamicDetailsAct.class, b);
    }

    private static Store.Comment comment(int postId, String content) {
        return server.store().comments.values().stream().filter(c -> c.forId == postId && c.content.equals(content)).findFirst().orElse(null);
    }

    @Test
    public void likeAndUnlikeOnDetails() throws Exception {
        String author = user("作者丁"), viewer = user("读者戊");
        int id = post(author, "丁的动态", 0, 0, "0");
        call(user("路人己"), "appDiscoverPraise", "objectId", "" + id, "objectType", "0", "operationType", "1");
        loginAs(viewer);
        DynamicDetailsAct act = details(viewer, id);
        MySelectClickView heart = act.findViewById(R.id.mscv_dynamic_details_like);
        assertTrue(shows(heart, "1"));
        click(heart);
        waitFor(() -> "点赞成功".equals(toast()), "like toast");
        assertEquals(2, server.store().posts.get(id).likes.size());
        assertTrue(shows(heart, "2"));
        click(heart);
        waitFor(() -> "取消成功".equals(toast()), "unlike toast");
        assertFalse(server.store().posts.get(id).likes.contains(id(viewer)));
        assertTrue(shows(heart, "1"));
    }

    @Test
    public void readPostWithComments() throws Exception {
        String author = user("作者庚"), viewer = user("读者辛"), fan = user("粉丝壬");
        call(author, "appCreateDiscover", "title", "庚的长文", "articleContent", "庚的正文", "label", "101,201",
                "files", server.baseUrl() + "uploads/a.jpg," + server.baseUrl() + "uploads/b.jpg", "adressDetails", "某地");
        int id = server.store().posts.values().stream().filter(p -> p.title.equals("庚的长文")).findFirst().get().id;
        for (int i = 1; i <= 12; i++) {
            call(fan, "appCreateComment", "forId", "" + id, "type", "3", "content", "评论" + i);
            Thread.sleep(3);
        }
        call(viewer, "appCommentApprove", "evalId", "" + comment(id, "评论5").id);
        loginAs(viewer);
        DynamicDetailsAct act = details(viewer, id);
        View screen = act.getWindow().getDecorView();
        assertTrue(shows(screen, "庚的长文") && shows(screen, "庚的正文") && shows(screen, "作者庚"));
        RecyclerView labels = act.findViewById(R.id.rv_dynamic_details_label);
        assertTrue(shows(row(labels, 0), "篮球") && shows(row(labels, 1), "流行"));
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.rv_dynamic_details_img)).getAdapter().getItemCount());
        assertTrue(shows(screen, "热门评论（3）"));
        assertTrue(shows(find(act.findViewById(R.id.rv_dynamic_details_hot_comment), RecyclerView.class), "评论5"));
        assertFalse(shows(screen, "全部评论"));

        // the comment counter opens the comment dialog, which pages all comments
        click(act.findViewById(R.id.mscv_dynamic_details_msg));
        DynamicCommentDialog dialog = dialog(act, DynamicCommentDialog.class);
        waitFor(() -> shows(dialog.getView(), "全部评论（12）"), "comment dialog");
        RecyclerView all = dialog.getView().findViewById(R.id.rv_dynamic_comment_all);
        assertEquals(10, all.getAdapter().getItemCount());
        pullUp(dialog.getView().findViewById(R.id.smartLayout));
        waitFor(() -> all.getAdapter().getItemCount() == 12, "comment page 2");
        dialog.dismiss();

        // pulling the screen down loads all comments into it too
        ((SmartRefreshLayout) act.findViewById(R.id.smartLayout)).autoRefresh();
        waitFor(() -> shows(screen, "全部评论（12）"), "all comments on refresh");
        assertTrue(shows(row(act.findViewById(R.id.rv_dynamic_details_comment), 0), "评论12"));
    }

    @Test
    public void commentOnPostAndLikeComment() throws Exception {
        String author = user("作者癸"), viewer = user("读者子");
        int id = post(author, "癸的动态", 0, 0, "0");
        loginAs(viewer);
        DynamicDetailsAct act = details(viewer, id);
        EditText box = act.findViewById(R.id.et_dynamic_details_comment_edit);
        type(box, "   ");
        click(act.findViewById(R.id.tv_dynamic_details_comment_send));
        assertEquals("请输入", toast());
        assertTrue(server.store().comments.values().stream().noneMatch(c -> c.forId == id));

        for (String text : new String[]{"第一条评论", "第二条评论"}) {
            type(box, text);
            click(act.findViewById(R.id.tv_dynamic_details_comment_send));
            waitFor(() -> comment(id, text) != null && box.getText().length() == 0, "comment stored");
        }
        View screen = act.getWindow().getDecorView();
        waitFor(() -> shows(screen, "全部评论（2）"), "comments reloaded");
        RecyclerView list = act.findViewById(R.id.rv_dynamic_details_comment);
        assertTrue(shows(row(list, 0), "第二条评论") && shows(row(list, 1), "第一条评论"));

        click(row(list, 1).findViewById(R.id.mscv_dynamic_comment_live));
        int me = id(viewer);
        waitFor(() -> comment(id, "第一条评论").likes.contains(me), "comment like stored");
        waitFor(() -> shows(row(list, 1).findViewById(R.id.mscv_dynamic_comment_live), "1"), "comment like shown");
    }

    @Test
    public void sendMeteorToPost() throws Exception {
        String author = user("作者丑"), viewer = user("读者寅");
        int id = post(author, "丑的动态", 0, 0, "0");
        Store.User me = server.store().users.get(id(viewer));
        me.meteor = 0; // a user who has spent the starting meteors
        loginAs(viewer);
        DynamicDetailsAct act = details(viewer, id);
        MySelectClickView star = act.findViewById(R.id.mscv_dynamic_details_star);
        click(star);
        DynamicTipDialog ask = dialog(act, DynamicTipDialog.class);
        assertTrue(shows(ask.getView(), "您是否送他一流星?"));
        click(ask.getView().findViewById(R.id.tv_dynamic_tip_rightbtn));
        waitFor(() -> "流星余额不足，请先充值".equals(toast()), "no meteors");
        assertEquals(0, server.store().posts.get(id).meteor, 0);

        call(viewer, "appWalletPayIland", "payType", "3", "money", "1", "type", "5");
        server.store().payments.values().stream().filter(p -> p.userId == me.id).forEach(p -> server.completePayment(p.orderNo));
        assertEquals(10, me.meteor, 0);
        for (int sent = 1; sent <= 2; sent++) {
            ShadowToast.reset();
            click(star);
            click(dialog(act, DynamicTipDialog.class).getView().findViewById(R.id.tv_dynamic_tip_rightbtn));
            waitFor(() -> "赠送成功".equals(toast()), "meteor sent");
            assertEquals(sent, server.store().posts.get(id).meteor, 0);
            assertEquals(10 - sent, me.meteor, 0);
        }
        assertTrue(shows(star, "2"));
        assertTrue(server.store().users.get(id(author)).shell > 0);
    }

    /** Hands the result the second screen set back to the screen that started it. */
    private static void returnResult(Activity from, Intent started, Activity to) {
        shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        settle();
    }

    /** Answers the image picker with real image files written to the cache dir. */
    private static void pickImages(Activity act, View button, String... names) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(button);
        waitFor(() -> shadowOf(act).peekNextStartedActivityForResult() != null, "image picker");
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File f = new File(act.getCacheDir(), name + ".jpg");
            Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.rgb(200, 80, paths.size() * 60));
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(f.getAbsolutePath());
        }
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    @Test
    public void postWithPhotosAddressVisibilityAndTags() throws Exception {
        String author = user("作者卯");
        loginAs(author);
        System.setProperty("veltetia.location", "30.274,120.155");
        FindReleaseAct act = launch(FindReleaseAct.class, null);
        View publish = act.findViewById(R.id._barTvRight);
        String[] checks = {"请输入标题", "请输入内容", "请选择地址", "请选择图片"};
        for (int step = 0; step < checks.length; step++) {
            click(publish);
            assertEquals(checks[step], toast());
            if (step == 0) type(act.findViewById(R.id.et_find_release_title), "周末去西湖");
            if (step == 1) type(act.findViewById(R.id.et_find_release_content), "天气很好，人很多");
            if (step == 2) {
                click(act.findViewById(R.id.ll_find_release_address));
                SearchAddressDialog search = dialog(act, SearchAddressDialog.class);
                type(search.getView().findViewById(R.id.et_search_address), "西湖");
                RecyclerView places = search.getView().findViewById(R.id.rv_search_address);
                waitFor(() -> places.getAdapter().getItemCount() > 1
                        && shows(row(places, 1), "西湖风景名胜区"), "address search");
                assertTrue(shows(row(places, 0), "不显示位置"));
                click(row(places, 1));
                assertTrue(shows(act.findViewById(R.id.tv_find_release_address), "西湖风景名胜区"));
            }
            if (step == 3) {
                pickImages(act, act.findViewById(R.id.iv_find_release_img), "lake", "boat");
                RecyclerView imgs = act.findViewById(R.id.rv_find_release_img);
                waitFor(() -> imgs.getAdapter().getItemCount() == 2, "images uploaded");
            }
        }

        click(act.findViewById(R.id.ll_find_release_setting));
        click(row(dialog(act, FindReleaseSettingDialog.class).getView(), 1));
        assertTrue(shows(act.findViewById(R.id.tv_find_release_setting), "朋友可见"));

        click(act.findViewById(R.id.tv_find_release_label));
        Intent started = shadowOf(act).peekNextStartedActivityForResult().intent;
        InterestedTagsAct tags = next(act, InterestedTagsAct.class);
        RecyclerView groups = tags.findViewById(R.id.rv_interested_tags);
        waitFor(() -> groups.getAdapter().getItemCount() > 1, "tag groups");
        RecyclerView sports = row(groups, 0).findViewById(R.id.rv_interested_tags);
        for (int i = 0; i < 3; i++) click(row(sports, i));
        assertEquals("最多添加2个标签", toast());
        click(tags.findViewById(R.id._barTvRight));
        click(dialog(tags, TagTipDialog.class).getView().findViewById(R.id.tv_tag_tip_ok));
        returnResult(act, started, tags);
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.rv_find_release_label)).getAdapter().getItemCount());

        click(publish);
        waitFor(act::isFinishing, "posted");
        assertEquals("发布成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Store.Post p = server.store().posts.values().stream().filter(x -> x.title.equals("周末去西湖")).findFirst().get();
        assertEquals("天气很好，人很多", p.articleContent);
        assertEquals("西湖风景名胜区", p.adressDetails);
        assertEquals(30.247, p.adressLatitude, 0.001);
        assertEquals(1, p.openScope);
        assertEquals("101,102", p.label);
        assertEquals(2, p.files.split(",").length);
        assertTrue(p.files.startsWith(server.baseUrl() + "uploads/"));
    }

    /** The text of the latest toast that shows the app's own toast view. */
    private static String viewToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text)).getText().toString();
    }

    /** Opens the own post's more menu and taps the entry with that name. */
    private static void more(DynamicDetailsAct act, String entry) {
        ImageView icon = act.findViewById(R.id._barIvRight);
        assertEquals(View.VISIBLE, icon.getVisibility());
        click(icon);
        RecyclerView items = dialog(act, DynamicDetailsMoreDialog.class).getView().findViewById(R.id.rv_dynamic_details_more);
        assertFalse(shows(layout(items), "分享"));
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            if (shows(row(items, i), entry)) {
                click(row(items, i));
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }

    @Test
    public void editOwnPost() throws Exception {
        String author = user("作者辰");
        call(author, "appCreateDiscover", "title", "旧标题", "articleContent", "旧正文", "label", "101", "openScope", "1",
                "files", server.baseUrl() + "uploads/old.jpg", "adressDetails", "武林广场", "adressLatitude", "30.2741", "adressLongitude", "120.1621");
        Store.Post p = server.store().posts.values().stream().filter(x -> x.title.equals("旧标题")).findFirst().get();
        loginAs(author);
        DynamicDetailsAct act = details(author, p.id);
        more(act, "修改");
        Intent started = shadowOf(act).peekNextStartedActivityForResult().intent;
        FindReleaseAct edit = next(act, FindReleaseAct.class);
        waitFor(() -> shows(edit.findViewById(R.id.et_find_release_title), "旧标题"), "prefilled");
        assertTrue(shows(edit.findViewById(R.id.tv_find_release_address), "武林广场"));
        assertTrue(shows(edit.findViewById(R.id.tv_find_release_setting), "朋友可见"));
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.rv_find_release_img)).getAdapter().getItemCount());
        assertTrue(shows(row(edit.findViewById(R.id.rv_find_release_label), 0), "篮球"));

        type(edit.findViewById(R.id.et_find_release_title), " ");
        click(edit.findViewById(R.id._barTvRight));
        assertEquals("请输入标题", toast());
        type(edit.findViewById(R.id.et_find_release_title), "新标题");
        type(edit.findViewById(R.id.et_find_release_content), "新正文");
        click(edit.findViewById(R.id._barTvRight));
        waitFor(edit::isFinishing, "edited");
        assertEquals("修改成功", toast());
        assertEquals("新标题", p.title);
        assertEquals("新正文", p.articleContent);
        assertEquals("武林广场", p.adressDetails);
        assertEquals(1, p.openScope);
        assertEquals("101", p.label);
        assertEquals(server.baseUrl() + "uploads/old.jpg", p.files);
        returnResult(act, started, edit);
        waitFor(() -> shows(act.findViewById(R.id.tv_dynamic_details_title), "新标题"), "details reloaded");
    }

    @Test
    public void changeVisibilityOfOwnPost() throws Exception {
        String author = user("作者巳"), other = user("路人午");
        int id = post(author, "巳的动态", 0, 0, "0");
        loginAs(author);
        DynamicDetailsAct act = details(author, id);
        for (int scope : new int[]{2, 1}) {
            more(act, "权限");
            click(row(dialog(act, FindReleaseSettingDialog.class).getView(), scope));
            waitFor(() -> server.store().posts.get(id).openScope == scope, "scope stored");
            settle();
            assertEquals("设置成功~", viewToast());
            if (scope == 2) assertTrue(call(other, "appDiscoverDetail", "id", "" + id).get("code").getAsInt() != 0);
        }
    }

    @Test
    public void deleteOwnPost() throws Exception {
        String author = user("作者未");
        int id = post(author, "未的动态", 0, 0, "0");
        loginAs(author);
        DynamicDetailsAct act = details(author, id);
        more(act, "删除");
        DynamicTipDialog ask = dialog(act, DynamicTipDialog.class);
        assertTrue(shows(ask.getView(), "确认删除？"));
        click(ask.getView().findViewById(R.id.tv_dynamic_tip_leftbtn));
        settle();
        assertFalse(server.store().posts.get(id).deleted);
        more(act, "删除");
        click(dialog(act, DynamicTipDialog.class).getView().findViewById(R.id.tv_dynamic_tip_rightbtn));
        waitFor(() -> server.store().posts.get(id).deleted, "deleted");
        settle();
        assertEquals("删除成功~", viewToast());
        assertFalse(act.isFinishing());
    }

    @Test
    public void shareButtonsAreNotOpenYet() throws Exception {
        String author = user("作者申"), viewer = user("读者酉");
        int id = post(author, "申的动态", 0, 0, "0");
        loginAs(viewer);
        DynamicDetailsAct act = details(viewer, id);
        ImageView icon = act.findViewById(R.id._barIvRight);
        assertEquals(View.GONE, icon.getVisibility()); // sharing is switched off (Constants.IS_SHARE)
        click(icon);
        RecyclerView targets = dialog(act, DynamicDetailsShareDialog.class).getView().findViewById(R.id.rv_dynamic_details_share);
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            click(row(targets, i));
            assertEquals("暂未开放", toast());
        }
    }

    private static List<String> adapterTitles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            out.add(o instanceof DiscoverListUserModel.DataBean.ListBean ? ((DiscoverListUserModel.DataBean.ListBean) o).getTitle()
                    : ((DiscoverPrivacyListModel.DataBean.ListBean) o).getTitle());
        }
        return out;
    }

    @Test
    public void myPostsAndFollowedPosts() throws Exception {
        String me = user("我自己"), star = user("名人亥"), stranger = user("陌生人");
        for (int i = 1; i <= 11; i++) post(me, "我的" + i, 0, 0, i == 1 ? "2" : "0");
        post(star, "名人的动态", 0, 0, "0");
        post(star, "名人的私密", 0, 0, "2");
        post(stranger, "陌生人的动态", 0, 0, "0");
        call(me, "appAttentionFriend", "atten", "" + id(star));
        loginAs(me);
        Bundle tab = new Bundle();
        tab.putInt("TAG_PAGE_INDEX", 3);
        MainActivity main = launch(MainActivity.class, tab);
        Fragment my = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyPageFrag).findFirst().get();
        ViewPager pager = my.getView().findViewById(R.id.vp_my_content);
        assertEquals(1, pager.getCurrentItem());
        MyPageAdapter pages = (MyPageAdapter) pager.getAdapter();
        RecyclerView followed = find(pages.getItem(1).getView(), RecyclerView.class);
        waitFor(() -> adapterTitles(followed).size() == 1, "followed posts");
        assertEquals("[名人的动态]", adapterTitles(followed).toString());

        ((TabLayout) my.getView().findViewById(R.id.tab_my_content)).getTabAt(0).select();
        settle();
        View trends = pages.getItem(0).getView();
        RecyclerView mine = find(trends, RecyclerView.class);
        waitFor(() -> adapterTitles(mine).size() == 10, "my posts page 1");
        assertEquals("我的11", adapterTitles(mine).get(0));
        pullUp(find(trends, SmartRefreshLayout.class));
        waitFor(() -> adapterTitles(mine).size() == 11, "my posts page 2");
        assertEquals("我的1", adapterTitles(mine).get(10)); // own private posts are listed too

        click(row(mine, 0));
        DynamicDetailsAct details = next(main, DynamicDetailsAct.class);
        waitFor(() -> shows(details.findViewById(R.id.tv_dynamic_details_title), "我的11"), "post opened");
    }

    @Test
    public void privacyVault() throws Exception {
        String me = user("我的保险柜"), other = user("他人");
        post(me, "秘密一", 0, 0, "2");
        post(me, "公开的", 0, 0, "0");
        post(me, "秘密二", 0, 0, "2");
        post(other, "他人的秘密", 0, 0, "2");
        loginAs(me);
        PersonalCenterAct center = launch(PersonalCenterAct.class, null);
        RecyclerView grid = center.findViewById(R.id.rv_personal_center);
        assertTrue(shows(row(grid, 1), "隐私保险柜"));
        click(row(grid, 1));
        PrivacySafeAct vault = next(center, PrivacySafeAct.class);
        RecyclerView list = vault.findViewById(R.id.recyclerView);
        waitFor(() -> adapterTitles(list).size() == 2, "vault list");
        assertEquals("[秘密二, 秘密一]", adapterTitles(list).toString());
        assertTrue(shows(row(list, 1), "正文秘密一"));

        click(vault.findViewById(R.id.ll_privacy_safe_add));
        assertEquals(FindReleaseAct.class.getName(), shadowOf(vault).getNextStartedActivity().getComponent().getClassName());
        click(row(list, 0));
        DynamicDetailsAct details = next(vault, DynamicDetailsAct.class);
        waitFor(() -> shows(details.findViewById(R.id.tv_dynamic_details_title), "秘密二"), "private post opened");
    }
}
