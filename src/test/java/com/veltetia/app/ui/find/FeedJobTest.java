/*
 * Drives the Find feed, post details, the release form and the management of one's own posts end
 * to end against the in-process backend. Helpers create users and posts through backend calls,
 * read results straight from server.store(), and open screens under a chosen login. The tests of a
 * run share one store, so feeds can carry posts left by earlier tests. Titles are therefore
 * unique, and assertions look at the newest rows or filter by title. Each UI step is followed by
 * waitFor on store state or on what the views show, because responses arrive asynchronously.
 */
package com.veltetia.app.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.veltetia.app.AppHarness;
import com.veltetia.app.R;
import com.veltetia.app.ui.find.activity.*;
import com.veltetia.app.ui.find.dialog.*;
import com.veltetia.app.ui.information.activity.InterestedTagsAct;
import com.veltetia.app.ui.information.dialog.TagTipDialog;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.ui.main.adapter.MyPageAdapter;
import com.veltetia.app.ui.main.fragment.*;
import com.veltetia.app.ui.my.activity.*;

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
    /**
     * Counter behind user(). It is static, so it keeps rising across all the tests of a run and
     * every registered phone number differs.
     */
    private static int phones = 0;

    private static String user(String name) throws Exception {
        // The first call registers 13900000001 and the twelfth registers 13900000012; %04d pads
        // the counter to four digits.
        String token = registerUser("1390000" + String.format("%04d", ++phones), "secret1");
        // namez carries the display name that the cards and the details screen later show, such as
        // 作者甲.
        call(token, "appEditUserInfo", "namez", name);
        return token;
    }

    private static int id(String token) throws Exception {
        // The numeric user id comes from data.id of appUserInfo. Tests use it for follows, for
        // comment likes and to look users up in the store.
        return call(token, "appUserInfo").getAsJsonObject("data").get("id").getAsInt();
    }

    private static Store.Post stored(String title) {
        // Matches the exact title, so titles must be unique across the run; get() throws
        // NoSuchElementException when no post matches.
        return server.store().posts.values().stream().filter(p -> p.title.equals(title)).findFirst().get();
    }

    /** Posts through the backend; returns the post id. */
    private static int post(String token, String title, double lat, double lng, String scope, String... more) throws Exception {
        // Alternating key and value pairs for appCreateDiscover. The content is 正文 followed by the
        // title, and a single picture URL under the backend's uploads path is built from the
        // title.
        List<String> kv = new ArrayList<>(List.of("title", title, "articleContent", "正文" + title, "files", server.baseUrl() + "uploads/" + title + ".jpg",
                "adressDetails", "某地", "adressLatitude", "" + lat, "adressLongitude", "" + lng, "openScope", scope));
        // Extra pairs come after the defaults, so repeating a key such as files or adressDetails
        // adds a later duplicate. The picture and edit tests assert the later value, so they
        // depend on it winning.
        kv.addAll(List.of(more));
        call(token, "appCreateDiscover", kv.toArray(new String[0]));
        // A short pause keeps successive posts apart in time, so the newest-first order that tests
        // assert (甲11 before 甲10) is well defined.
        Thread.sleep(3);
        // The id is taken from the store by title rather than from the call's response.
        return stored(title).id;
    }

    private static View row(View root, int i) {
        return row(find(root, RecyclerView.class), i);
    }

    /**
     * Titles are read by reflection because the list adapters hold different model types that each
     * expose getTitle(). A model without that method fails the test with an AssertionError instead
     * of being skipped. getData() is the adapter's whole loaded list, including rows that are not
     * on screen.
     */
    private static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) find(root, RecyclerView.class).getAdapter()).getData()) {
            try {
                out.add((String) o.getClass().getMethod("getTitle").invoke(o));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    private DynamicDetailsAct details(String token, int postId) {
        // Logs in before launching, so the details screen loads as that user; the post to show is
        // passed under TAG_DYNAMIC_ID.
        loginAs(token);
        Bundle b = new Bundle();
        b.putInt("TAG_DYNAMIC_ID", postId);
        return launch(DynamicDetailsAct.class, b);
    }

    private static MainActivity main(int tab) {
        Bundle b = new Bundle();
        // TAG_PAGE_INDEX selects the bottom tab; these tests use 1 for the Find tab and 3 for the
        // My tab.
        b.putInt("TAG_PAGE_INDEX", tab);
        return launch(MainActivity.class, b);
    }

    private static Fragment shown(MainActivity main, Class<?> cls) {
        // Returns the first fragment of that class in the activity's fragment manager; get()
        // throws if none is attached yet.
        return main.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get();
    }

    private static Store.Comment comment(int postId, String content) {
        // Returns null rather than throwing when the comment is absent, so waitFor conditions can
        // poll it before the comment is stored.
        return server.store().comments.values().stream().filter(c -> c.forId == postId && c.content.equals(content)).findFirst().orElse(null);
    }

    private static void returnResult(Activity from, Intent started, Activity to) {
        // Passes the result code and intent that the finished child set back to the parent for the
        // original request, then settles so any reload it triggers runs.
        shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        settle();
    }

    private static String viewToast() {
        // Settles first so a toast posted to the looper exists. It then reads the tv_toast_text
        // view of a toast built with a custom layout.
        settle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text)).getText().toString();
    }

    @Test
    public void browseFeedTabsAndLikePosts() throws Exception {
        // Three roles: the author whose posts fill the feed, another user posting near the viewer,
        // and the viewer who follows the author.
        String author = user("作者甲"), other = user("路人乙"), viewer = user("读者丙");
        post(other, "乙近处", 31.2, 121.4, "0");
        // Scope 2 is the private setting; the nearby tab check at the end asserts that this post
        // does not show to the viewer.
        post(other, "乙私密", 31.2, 121.4, "2");
        int liked = 0;
        // The author makes eleven posts, so the first recommended page of 10 is all 甲 posts and 甲1
        // spills onto page 2. When the loop ends, liked holds the id of 甲11, the newest post.
        for (int i = 1; i <= 11; i++) liked = post(author, "甲" + i, 0, 0, "0");
        Store.Post newest = server.store().posts.get(liked);
        // The viewer follows the author, so the followed tab lists only 甲 posts.
        call(viewer, "appAttentionFriend", "atten", "" + id(author));
        // Places the viewer at the coordinates of 乙's posts, so the nearby tab ranks 乙近处 first.
        System.setProperty("veltetia.location", "31.2,121.4");
        loginAs(viewer);
        MainActivity main = main(1);
        FindPageFrag find = (FindPageFrag) shown(main, FindPageFrag.class);
        ViewPager pager = find.getView().findViewById(R.id.vp_find);
        // The Find tab opens on its middle page, the recommended list.
        assertEquals(1, pager.getCurrentItem());
        MyPageAdapter tabs = (MyPageAdapter) pager.getAdapter();
        View recommend = tabs.getItem(1).getView();
        waitFor(() -> titles(recommend).size() == 10, "recommended page 1");
        assertEquals("甲11", titles(recommend).get(0));
        assertTrue(shows(row(recommend, 0), "作者甲"));
        pullUp(find(recommend, SmartRefreshLayout.class));
        waitFor(() -> titles(recommend).size() > 10, "recommended page 2"); // older posts of other tests follow
        // Page 2 continues newest first. It holds 甲1, then skips 乙私密 because it is private, then
        // 乙近处. This shows that the private post is also kept out of the recommended list.
        assertEquals("[甲1, 乙近处]", titles(recommend).subList(10, 12).toString());

        // F2 from the card's heart
        click(row(recommend, 0).findViewById(R.id.mscv_find_child_like));
        // The like is checked on the stored post's like set and by the toast prefix: 点赞 when
        // liking, 取消 when unliking.
        waitFor(() -> newest.likes.size() == 1 && toast() != null && toast().startsWith("点赞"), "like");
        assertTrue(shows(row(recommend, 0).findViewById(R.id.mscv_find_child_like), "1"));
        click(row(recommend, 0).findViewById(R.id.mscv_find_child_like));
        waitFor(() -> newest.likes.isEmpty() && toast().startsWith("取消"), "unlike");

        TabLayout tabLayout = find.getView().findViewById(R.id.tab_find);
        // Tabs are switched by clicking the tab's own view, the same way a user does.
        click(tabLayout.getTabAt(0).view);
        View followed = tabs.getItem(0).getView();
        waitFor(() -> titles(followed).size() == 10, "followed tab");
        assertTrue(titles(followed).stream().allMatch(t -> t.startsWith("甲")));
        click(tabLayout.getTabAt(2).view);
        View nearby = tabs.getItem(2).getView();
        waitFor(() -> titles(nearby).size() == 10, "nearby tab");
        assertEquals("乙近处", titles(nearby).get(0));
        assertFalse(titles(nearby).contains("乙私密"));

        // A tap on the card opens the details screen of that post, checked by its body text 正文甲11.
        click(row(recommend, 0));
        assertTrue(shows(next(main, DynamicDetailsAct.class).getWindow().getDecorView(), "正文甲11"));
    }

    @Test
    public void reusedFeedRowDropsPreviousPicture() throws Exception {
        String author = user("作者图");
        // Replaces the default URL with a real stored picture, so the row can load an actual
        // image.
        post(author, "有图", 0, 0, "0", "files", storedPicture("pic.png"));
        loginAs(user("读者图"));
        View recommend = ((MyPageAdapter) ((ViewPager) shown(main(1), FindPageFrag.class).getView().findViewById(R.id.vp_find)).getAdapter()).getItem(1).getView();
        waitFor(() -> titles(recommend).size() == 1, "the post with a picture");
        ImageView img = row(recommend, 0).findViewById(R.id.iv_find_child_img);
        // A loaded picture is recognised by its drawable not coming from the ic_default_img
        // placeholder.
        waitFor(() -> img.getDrawable() != null && shadowOf(img.getDrawable()).getCreatedFromResId() != R.mipmap.ic_default_img, "picture");
        // An empty files value gives a post with no picture. Being newest, after refresh it binds
        // to row 0, which showed the picture until now. The row's ImageView must fall back to the
        // placeholder instead of keeping the earlier image.
        post(author, "无图", 0, 0, "0", "files", "");
        find(recommend, SmartRefreshLayout.class).autoRefresh();
        waitFor(() -> titles(recommend).size() == 2, "the post without a picture");
        ImageView reused = row(recommend, 0).findViewById(R.id.iv_find_child_img);
        assertTrue(shows(row(recommend, 0), "无图"));
        assertEquals(R.mipmap.ic_default_img, shadowOf(reused.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void likeAndUnlikeOnDetails() throws Exception {
        int id = post(user("作者丁"), "丁的动态", 0, 0, "0");
        View heart = details(user("读者戊"), id).findViewById(R.id.mscv_dynamic_details_like);
        // Three taps toggle like, unlike and like, so the post ends with exactly one like.
        for (String done : new String[]{"点赞成功", "取消成功", "点赞成功"}) {
            click(heart);
            waitFor(() -> done.equals(toast()), done);
            // The toast is reset after each step; otherwise the second 点赞成功 would match the toast
            // left by the first.
            ShadowToast.reset();
        }
        assertEquals(1, server.store().posts.get(id).likes.size());
        assertTrue(shows(heart, "1"));
    }

    @Test
    public void readPostWithComments() throws Exception {
        String author = user("作者庚"), viewer = user("读者辛"), fan = user("粉丝壬");
        // Labels 101 and 201 are expected to show as 篮球 and 流行, and the two file URLs as two album
        // images.
        int id = post(author, "庚的长文", 0, 0, "0", "label", "101,201", "files", server.baseUrl() + "uploads/a.jpg," + server.baseUrl() + "uploads/b.jpg");
        for (int i = 1; i <= 12; i++) {
            call(fan, "appCreateComment", "forId", "" + id, "type", "3", "content", "评论" + i);
            // The pause keeps comment times distinct, so 评论12 is the newest and sorts first.
            Thread.sleep(3);
        }
        // The viewer approves 评论5, which the hot list must then show in its first row.
        call(viewer, "appCommentApprove", "evalId", "" + comment(id, "评论5").id);
        DynamicDetailsAct act = details(viewer, id);
        View screen = act.getWindow().getDecorView();
        assertTrue(shows(screen, "庚的长文") && shows(screen, "正文庚的长文") && shows(screen, "作者庚"));
        View labels = act.findViewById(R.id.rv_dynamic_details_label);
        assertTrue(shows(row(labels, 0), "篮球") && shows(row(labels, 1), "流行"));
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.rv_dynamic_details_img)).getAdapter().getItemCount());
        assertTrue(shows(screen, "热门评论（3）") && shows(row(act.findViewById(R.id.rv_dynamic_details_hot_comment), 0), "评论5"));
        // The all-comments count is awaited, while the hot comments are asserted at once; the all
        // list arrives later than the rest of the screen.
        waitFor(() -> shows(screen, "全部评论（12）"), "all comments on open");

        // the comment counter opens the comment dialog, which pages all comments
        click(act.findViewById(R.id.mscv_dynamic_details_msg));
        DynamicCommentDialog dialog = dialog(act, DynamicCommentDialog.class);
        waitFor(() -> shows(dialog.getView(), "全部评论（12）"), "comment dialog");
        RecyclerView all = dialog.getView().findViewById(R.id.rv_dynamic_comment_all);
        // The dialog pages comments 10 at a time: 10 rows at first, then 12 after the pull-up.
        assertEquals(10, all.getAdapter().getItemCount());
        pullUp(dialog.getView().findViewById(R.id.smartLayout));
        waitFor(() -> all.getAdapter().getItemCount() == 12, "comment page 2");
        dialog.dismiss();

        ((SmartRefreshLayout) act.findViewById(R.id.smartLayout)).autoRefresh();
        waitFor(() -> shows(screen, "全部评论（12）"), "all comments on refresh");
        // After the refresh the newest comment, 评论12, heads the details list.
        assertTrue(shows(row(act.findViewById(R.id.rv_dynamic_details_comment), 0), "评论12"));
    }

    @Test
    public void commentOnPostAndLikeComment() throws Exception {
        String author = user("作者癸"), viewer = user("读者子");
        int id = post(author, "癸的动态", 0, 0, "0"), me = id(viewer);
        DynamicDetailsAct act = details(viewer, id);
        EditText box = act.findViewById(R.id.et_dynamic_details_comment_edit);
        // Text made only of spaces counts as empty. The send is refused with 请输入, and no comment
        // reaches the store.
        type(box, "   ");
        click(act.findViewById(R.id.tv_dynamic_details_comment_send));
        assertEquals("请输入", toast());
        assertTrue(server.store().comments.values().stream().noneMatch(c -> c.forId == id));
        for (String text : new String[]{"第一条评论", "第二条评论"}) {
            type(box, text);
            click(act.findViewById(R.id.tv_dynamic_details_comment_send));
            // The input box is emptied only after a successful send, so both conditions together
            // mark that send as finished.
            waitFor(() -> comment(id, text) != null && box.getText().length() == 0, "comment stored");
        }
        waitFor(() -> shows(act.getWindow().getDecorView(), "全部评论（2）"), "comments reloaded");
        View list = act.findViewById(R.id.rv_dynamic_details_comment);
        // Newest first: the second comment sits in row 0 and the first in row 1.
        assertTrue(shows(row(list, 0), "第二条评论") && shows(row(list, 1), "第一条评论"));
        // Likes the first comment in row 1; the stored like set must then hold the viewer's id.
        click(row(list, 1).findViewById(R.id.mscv_dynamic_comment_live));
        waitFor(() -> comment(id, "第一条评论").likes.contains(me), "comment like stored");
        waitFor(() -> shows(row(list, 1).findViewById(R.id.mscv_dynamic_comment_live), "1"), "comment like shown");
    }

    @Test
    public void sendMeteorToPost() throws Exception {
        String author = user("作者丑"), viewer = user("读者寅");
        int id = post(author, "丑的动态", 0, 0, "0");
        Store.User me = server.store().users.get(id(viewer));
        // The balance is written directly on the store's user object, with no backend call.
        me.meteor = 0; // a user who has spent the starting meteors
        DynamicDetailsAct act = details(viewer, id);
        View star = act.findViewById(R.id.mscv_dynamic_details_star);
        click(star);
        View ask = dialog(act, DynamicTipDialog.class).getView();
        assertTrue(shows(ask, "您是否送他一流星?"));
        click(ask.findViewById(R.id.tv_dynamic_tip_rightbtn));
        waitFor(() -> "流星余额不足，请先充值".equals(toast()), "no meteors");
        // With no meteors, the post's meteor count stays at 0 (a double compared with delta 0).
        assertEquals(0, server.store().posts.get(id).meteor, 0);

        call(viewer, "appWalletPayIland", "payType", "3", "money", "1", "type", "5");
        // completePayment settles each of the viewer's orders. The loop's 10 - sent shows the
        // balance is 10 after that: the first gift leaves the post at 1 and the viewer at 9, the
        // second leaves 2 and 8.
        server.store().payments.values().stream().filter(p -> p.userId == me.id).forEach(p -> server.completePayment(p.orderNo));
        for (int sent = 1; sent <= 2; sent++) {
            ShadowToast.reset();
            // The star reopens the confirmation dialog on each round, so the dialog is looked up
            // again every time.
            click(star);
            click(dialog(act, DynamicTipDialog.class).getView().findViewById(R.id.tv_dynamic_tip_rightbtn));
            waitFor(() -> "赠送成功".equals(toast()), "meteor sent");
            assertEquals(sent, server.store().posts.get(id).meteor, 0);
            assertEquals(10 - sent, me.meteor, 0);
        }
        assertTrue(shows(star, "2"));
        // Sending meteors also credits the post's author, whose shell must become positive.
        assertTrue(server.store().users.get(id(author)).shell > 0);
    }

    /** Answers the picker the button opens with image files written to the cache dir. */
    private static void pickImages(Activity act, View button, String... names) throws Exception {
        // Permissions are granted before the click, so the button goes straight to the picker
        // instead of stopping at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(button);
        // The picker is started for a result, so it is looked for among activities started for
        // result.
        waitFor(() -> shadowOf(act).peekNextStartedActivityForResult() != null, "image picker");
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File f = new File(act.getCacheDir(), name + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file is a small 60×40 JPEG written to the activity's cache dir and named
                // after the given argument.
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(f.getAbsolutePath());
        }
        // Answers the request with the paths under select_result, the extra that the screen reads
        // back as the picked images.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    @Test
    public void postWithPhotosAddressVisibilityAndTags() throws Exception {
        loginAs(user("作者卯"));
        System.setProperty("veltetia.location", "30.274,120.155");
        FindReleaseAct act = launch(FindReleaseAct.class, null);
        View publish = act.findViewById(R.id._barTvRight);
        // Each tap on publish with one more field filled reports the next missing field, in this
        // order: title, content, address, images.
        String[] checks = {"请输入标题", "请输入内容", "请选择地址", "请选择图片"};
        for (int step = 0; step < checks.length; step++) {
            click(publish);
            assertEquals(checks[step], toast());
            if (step == 0) type(act.findViewById(R.id.et_find_release_title), "周末去西湖");
            if (step == 1) type(act.findViewById(R.id.et_find_release_content), "天气很好");
            if (step == 2) {
                click(act.findViewById(R.id.ll_find_release_address));
                View search = dialog(act, SearchAddressDialog.class).getView();
                type(search.findViewById(R.id.et_search_address), "西湖");
                View places = search.findViewById(R.id.rv_search_address);
                // Row 0 is the entry for hiding the location, and real places start at row 1, so
                // the wait needs more than one row.
                waitFor(() -> titles(places).size() > 1 && shows(row(places, 1), "西湖风景名胜区"), "address search");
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
        // Setting row 1 shows 朋友可见, and the post is later stored with openScope 1.
        click(row(dialog(act, FindReleaseSettingDialog.class).getView(), 1));
        assertTrue(shows(act.findViewById(R.id.tv_find_release_setting), "朋友可见"));

        click(act.findViewById(R.id.tv_find_release_label));
        // The request intent is peeked before next() builds the tags screen, so the same intent
        // can be handed back through returnResult.
        Intent started = shadowOf(act).peekNextStartedActivityForResult().intent;
        InterestedTagsAct tags = next(act, InterestedTagsAct.class);
        RecyclerView groups = tags.findViewById(R.id.rv_interested_tags);
        waitFor(() -> groups.getAdapter().getItemCount() > 1, "tag groups");
        View sports = row(groups, 0).findViewById(R.id.rv_interested_tags);
        // Three taps in the first group: the third is refused with 最多添加2个标签, leaving labels 101
        // and 102.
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
        Store.Post p = stored("周末去西湖");
        // Expected stored values: content 天气很好, address 西湖风景名胜区, scope 1, labels 101,102.
        assertEquals("天气很好 西湖风景名胜区 1 101,102", p.articleContent + " " + p.adressDetails + " " + p.openScope + " " + p.label);
        // The latitude 30.247 comes from the chosen place, not from the device location 30.274 set
        // above.
        assertEquals(30.247, p.adressLatitude, 0.001);
        assertEquals(2, p.files.split(",").length);
        // Both picked images are uploaded first, so the stored files point at the backend's
        // uploads.
        assertTrue(p.files.startsWith(server.baseUrl() + "uploads/"));
    }

    /** Opens the own post's more menu (no share entry: sharing is off) and taps the entry. */
    private static void more(DynamicDetailsAct act, String entry) {
        // The more icon must be visible, which holds only for the post's author; for a reader it
        // stays hidden, as the share test checks.
        View icon = act.findViewById(R.id._barIvRight);
        assertEquals(View.VISIBLE, icon.getVisibility());
        click(icon);
        RecyclerView items = dialog(act, DynamicDetailsMoreDialog.class).getView().findViewById(R.id.rv_dynamic_details_more);
        assertFalse(shows(items, "分享"));
        // Scans the menu rows for the entry's text and taps the first match; an entry that is
        // missing fails with AssertionError.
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
        // Scope 1 is expected to show as 朋友可见 and label 101 as 篮球. The later adressDetails pair
        // replaces the default address.
        int id = post(author, "旧标题", 30.2741, 120.1621, "1", "label", "101", "adressDetails", "武林广场");
        Store.Post p = server.store().posts.get(id);
        DynamicDetailsAct act = details(author, id);
        more(act, "修改");
        Intent started = shadowOf(act).peekNextStartedActivityForResult().intent;
        FindReleaseAct edit = next(act, FindReleaseAct.class);
        waitFor(() -> shows(edit.findViewById(R.id.et_find_release_title), "旧标题"), "prefilled");
        assertTrue(shows(edit.findViewById(R.id.tv_find_release_address), "武林广场") && shows(edit.findViewById(R.id.tv_find_release_setting), "朋友可见")
                && shows(row(edit.findViewById(R.id.rv_find_release_label), 0), "篮球"));

        // A title of one space is refused like an empty one.
        type(edit.findViewById(R.id.et_find_release_title), " ");
        click(edit.findViewById(R.id._barTvRight));
        assertEquals("请输入标题", toast());
        type(edit.findViewById(R.id.et_find_release_title), "新标题");
        type(edit.findViewById(R.id.et_find_release_content), "新正文");
        click(edit.findViewById(R.id._barTvRight));
        waitFor(edit::isFinishing, "edited");
        assertEquals("修改成功", toast());
        // Only title and content change; address, scope and label keep their old values.
        assertEquals("新标题 新正文 武林广场 1 101", p.title + " " + p.articleContent + " " + p.adressDetails + " " + p.openScope + " " + p.label);
        // The edit leaves the picture alone, so files still holds the URL built from the old
        // title.
        assertEquals(server.baseUrl() + "uploads/旧标题.jpg", p.files);
        // Returning the edit result makes the details screen reload and show the new title.
        returnResult(act, started, edit);
        waitFor(() -> shows(act.findViewById(R.id.tv_dynamic_details_title), "新标题"), "details reloaded");
    }

    @Test
    public void changeVisibilityOfOwnPost() throws Exception {
        String author = user("作者巳"), other = user("路人午");
        int id = post(author, "巳的动态", 0, 0, "0");
        DynamicDetailsAct act = details(author, id);
        // The dialog row index equals the stored openScope: row 2 for private, then row 1 for
        // friends.
        for (int scope : new int[]{2, 1}) {
            more(act, "权限");
            click(row(dialog(act, FindReleaseSettingDialog.class).getView(), scope));
            waitFor(() -> server.store().posts.get(id).openScope == scope, "scope stored");
            assertEquals("设置成功~", viewToast());
            // The other user is not a friend, so under either scope the detail call answers with a
            // non-zero code.
            assertTrue(call(other, "appDiscoverDetail", "id", "" + id).get("code").getAsInt() != 0); // not a friend
        }
    }

    @Test
    public void deleteOwnPost() throws Exception {
        String author = user("作者未");
        int id = post(author, "未的动态", 0, 0, "0");
        DynamicDetailsAct act = details(author, id);
        more(act, "删除");
        View ask = dialog(act, DynamicTipDialog.class).getView();
        assertTrue(shows(ask, "确认删除？"));
        // The left button cancels; after settling, the post must still be undeleted.
        click(ask.findViewById(R.id.tv_dynamic_tip_leftbtn));
        settle();
        assertFalse(server.store().posts.get(id).deleted);
        more(act, "删除");
        click(dialog(act, DynamicTipDialog.class).getView().findViewById(R.id.tv_dynamic_tip_rightbtn));
        waitFor(() -> server.store().posts.get(id).deleted, "deleted");
        assertEquals("删除成功~", viewToast());
        // The details screen stays open after the delete.
        assertFalse(act.isFinishing());
    }

    @Test
    public void shareButtonsAreNotOpenYet() throws Exception {
        int id = post(user("作者申"), "申的动态", 0, 0, "0");
        DynamicDetailsAct act = details(user("读者酉"), id);
        // sharing is switched off (Constants.IS_SHARE): a reader has no share icon to tap
        assertFalse(act.findViewById(R.id._barIvRight).isShown());
    }

    @Test
    public void myPostsAndFollowedPosts() throws Exception {
        String me = user("我自己"), star = user("名人亥");
        // 我的1 is private (scope 2) and the other ten are public.
        for (int i = 1; i <= 11; i++) post(me, "我的" + i, 0, 0, i == 1 ? "2" : "0");
        post(star, "名人的动态", 0, 0, "0");
        post(user("陌生人"), "陌生人的动态", 0, 0, "0");
        call(me, "appAttentionFriend", "atten", "" + id(star));
        loginAs(me);
        MainActivity main = main(3);
        View my = shown(main, MyPageFrag.class).getView();
        ViewPager pager = my.findViewById(R.id.vp_my_content);
        // The My tab opens on its followed-posts page, index 1.
        assertEquals(1, pager.getCurrentItem());
        MyPageAdapter pages = (MyPageAdapter) pager.getAdapter();
        View followed = pages.getItem(1).getView();
        waitFor(() -> titles(followed).size() == 1, "followed posts");
        // Only the followed user's post appears; the stranger's post is left out.
        assertEquals("[名人的动态]", titles(followed).toString());

        click(((TabLayout) my.findViewById(R.id.tab_my_content)).getTabAt(0).view);
        View mine = pages.getItem(0).getView();
        waitFor(() -> titles(mine).size() == 10, "my posts page 1");
        assertEquals("我的11", titles(mine).get(0));
        pullUp(find(mine, SmartRefreshLayout.class));
        // Eleven own posts: page 1 holds 10 and the pull-up brings the last.
        waitFor(() -> titles(mine).size() == 11, "my posts page 2");
        assertEquals("我的1", titles(mine).get(10)); // own private posts are listed too
        click(row(mine, 0));
        assertTrue(shows(next(main, DynamicDetailsAct.class).getWindow().getDecorView(), "正文我的11"));
    }

    @Test
    public void privacyVault() throws Exception {
        String me = user("我的保险柜");
        post(me, "秘密一", 0, 0, "2");
        post(me, "公开的", 0, 0, "0");
        post(me, "秘密二", 0, 0, "2");
        post(user("他人"), "他人的秘密", 0, 0, "2");
        loginAs(me);
        PersonalCenterAct center = launch(PersonalCenterAct.class, null);
        View grid = center.findViewById(R.id.rv_personal_center);
        // The second grid entry is expected to be the privacy vault.
        assertTrue(shows(row(grid, 1), "隐私保险柜"));
        click(row(grid, 1));
        PrivacySafeAct vault = next(center, PrivacySafeAct.class);
        View list = vault.findViewById(R.id.recyclerView);
        waitFor(() -> titles(list).size() == 2, "vault list");
        // Newest first, and only the user's own private posts: 公开的 and the other user's private
        // post are left out.
        assertEquals("[秘密二, 秘密一]", titles(list).toString());
        assertTrue(shows(row(list, 1), "正文秘密一"));

        click(vault.findViewById(R.id.ll_privacy_safe_add));
        // The add button opens the release form.
        assertEquals(FindReleaseAct.class.getName(), shadowOf(vault).getNextStartedActivity().getComponent().getClassName());
        click(row(list, 0));
        assertTrue(shows(next(vault, DynamicDetailsAct.class).getWindow().getDecorView(), "正文秘密二"));
    }
}
