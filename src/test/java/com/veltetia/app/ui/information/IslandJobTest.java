/*
 * Drives the information screens end to end under Robolectric against a local test server. Each
 * test registers fresh users and seeds islands, activities and themes by direct API calls. It then
 * logs one user in, taps through real activities and fragments, and checks both what the screens
 * show and what the server's store records. Seeding helpers return ids taken from the server's
 * replies or store, while screen helpers read adapter data or stand in for system pickers and for
 * result delivery. A finished screen's result is handed back with returnResult before a test
 * checks that the opening screen refreshed.
 */
package com.veltetia.app.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltetia.app.AppHarness;
import com.veltetia.app.R;
import com.veltetia.app.ui.information.activity.InformationIslandsAct;
import com.veltetia.app.ui.information.activity.InformationMovableAct;
import com.veltetia.app.ui.information.activity.IslandsDetailsAct;
import com.veltetia.app.ui.information.activity.IslandsDetailsUnpaidAct;
import com.veltetia.app.ui.information.activity.MovableDetailsAct;
import com.veltetia.app.ui.my.activity.MovableReleaseAct;
import com.veltetia.app.ui.information.adapter.InformationIslandsAdapter;
import com.veltetia.app.ui.information.adapter.InformationMovableAdapter;
import com.veltetia.app.ui.information.fragment.InformationMovableFrag;
import com.veltetia.app.ui.find.dialog.DynamicDetailsMoreDialog;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;
import com.veltetia.app.ui.find.activity.FindReleaseAct;
import com.veltetia.app.ui.information.adapter.IslandsDetailsThemeAdapter;
import com.veltetia.app.ui.information.dialog.IslandsDetailsThemeMoreDialog;
import com.veltetia.app.ui.information.fragment.IslandsDetailsMovableFrag;
import com.veltetia.app.ui.information.fragment.IslandsDetailsThemeFrag;
import com.veltetia.app.ui.information.activity.CreateIslandAct;
import com.veltetia.app.ui.information.activity.IslandMemberAct;
import com.veltetia.app.ui.information.activity.IslandsDetailsMoreAct;
import com.veltetia.app.ui.information.adapter.IslandMemberAdapter;
import com.veltetia.app.ui.information.dialog.IslandMemberSettingDialog;
import com.veltetia.app.ui.information.model.IlandMemberListModel;
import com.veltetia.app.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** I9–I15: activities and islands, from the Information tab. */
public class IslandJobTest extends AppHarness {
    /**
     * Counter behind the phone numbers; being static, it keeps counting across every test in the
     * class, so no two registrations here reuse a number.
     */
    private static int phones = 0;

    /**
     * Registers a user with the next phone number and returns its token, the value later given to
     * call, loginAs and me. Example: the first call raises phones to 1 and formats "1366600" plus
     * "0001", giving 13666000001; %04d keeps numbers eleven digits long up to the 9999th user.
     */
    private static String user() throws Exception {
        return registerUser(String.format("1366600%04d", ++phones), "secret1");
    }

    /**
     * Reads the server-side record for a token, so tests can check balances, names and ids in the
     * store instead of through the UI.
     */
    private static Store.User me(String token) {
        return server.store().userByToken(token);
    }

    /** Gold membership (grade 2) through the membership order and the provider's confirmation. */
    private static void makeGold(String token) throws Exception {
        // Orders the grade-2 membership through the wallet endpoint with money 299 and param "2";
        // the reply's data field is itself a JSON string, which is why it is parsed a second time
        // to reach prepayid.
        JsonObject r = call(token, "appWalletPayIland", "payType", "2", "money", "299", "type", "6", "param", "2");
        String orderNo = JsonParser.parseString(r.get("data").getAsString()).getAsJsonObject().get("prepayid").getAsString();
        // Confirms the order as the payment provider would; the assertion fails the test if the
        // server does not accept that order number.
        assertTrue(server.completePayment(orderNo));
    }

    /**
     * Creates an island owned by the token and returns data.islandId. The price travels as a
     * string, so "0" makes a free island and "50" a fee joiners pay; only the name varies
     * otherwise, also shaping the head URL and description.
     */
    private static int island(String owner, String name, String price) throws Exception {
        JsonObject r = call(owner, "appIlandCreate", "name", name, "price", price, "labelId", "1", "expireType", "1",
                "headUrl", "http://img/" + name + ".jpg", "islandDesc", name + "简介", "ownerDesc", "岛主");
        return r.getAsJsonObject("data").get("islandId").getAsInt();
    }

    /**
     * Creates an activity and returns data.id. An island id of 0 makes a personal activity with
     * activityType "1"; any other id makes an island activity with type "2", and ilandId is sent
     * in both cases.
     */
    private static int activity(String token, int islandId, String title, String price, String phone) throws Exception {
        JsonObject r = call(token, "appActivityCreate", "activityTitle", title, "activityMeteor", price, "personNum", "10",
                "activityPhone", phone, "startTime", "2030-01-01", "endTime", "2030-01-02", "activityNotice", title + "须知",
                "memberShip", "会员", "imageMain", "http://img/a.jpg", "imageList", "http://img/b.jpg",
                "activityType", islandId == 0 ? "1" : "2", "ilandId", String.valueOf(islandId));
        return r.getAsJsonObject("data").get("id").getAsInt();
    }

    /**
     * Wraps a single int extra in a Bundle, the form used here both for launch extras and for
     * fragment arguments such as TAG_ACTIVITY_ID or TAG_ISLAND_ID.
     */
    private static Bundle extra(String key, int value) {
        Bundle b = new Bundle();
        b.putInt(key, value);
        return b;
    }

    /**
     * Collects the activity's attached fragments of one class in the fragment manager's order; the
     * generic cast is unchecked but only follows a passing isInstance test, hence the suppression.
     * Tests pick tabs from this list by index.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> List<T> fragments(FragmentActivity a, Class<T> cls) {
        List<T> l = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) l.add((T) f);
        return l;
    }

    /**
     * Reads titles from the adapter's data rather than from views, so items not laid out yet still
     * count; each item is cast to the activity list model's ListBean.
     */
    private static List<String> titles(InformationMovableFrag f) {
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        List<String> l = new ArrayList<>();
        for (Object o : ((InformationMovableAdapter) rv.getAdapter()).getData())
            l.add(((com.veltetia.app.ui.information.model.MyActivityListModel.DataBean.ListBean) o).getActivityTitle());
        return l;
    }

    /** I9: browse activities by type; an island's activities only when its id is handed on. */
    @Test
    public void browseActivitiesByType() throws Exception {
        String owner = user();
        makeGold(owner);
        // Two islands, so one island's list can be told apart from the list of all island
        // activities.
        int isl = island(owner, "活动岛", "0"), other = island(owner, "别的岛", "0");
        // Two personal activities (island id 0) followed by one activity in each island.
        activity(owner, 0, "个人跑步", "10", "13800001234");
        activity(owner, 0, "个人读书", "5", "13800001234");
        activity(owner, isl, "岛内聚会", "12.5", "13800001234");
        activity(owner, other, "别岛聚会", "8", "13800001234");
        loginAs(owner);

        // setup() takes MainActivity through create, start and resume so its views exist before
        // the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main.findViewById(R.id.mscv_information_activity));
        InformationMovableAct act = next(main, InformationMovableAct.class);
        // Index 0 is expected to list the personal activities and index 1 the island ones.
        List<InformationMovableFrag> tabs = fragments(act, InformationMovableFrag.class);
        waitFor(() -> titles(tabs.get(0)).containsAll(List.of("个人跑步", "个人读书")), "personal activities");
        // The personal tab must not include any island activity.
        assertFalse(titles(tabs.get(0)).contains("岛内聚会"));
        click(row(tabs.get(0).getView().findViewById(R.id.recyclerView), 0));
        // getNextStartedActivity pops the intent the row tap started; its activity id extra must
        // be positive, 0 being the fallback when absent.
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(MovableDetailsAct.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getIntExtra("TAG_ACTIVITY_ID", 0) > 0);

        // Switches to the second tab by clicking its tab view, then waits for both islands'
        // activities in that tab's fragment.
        click(((com.google.android.material.tabs.TabLayout) act.findViewById(R.id.tab_my_content)).getTabAt(1).view);
        settle();
        waitFor(() -> titles(tabs.get(1)).containsAll(List.of("岛内聚会", "别岛聚会")), "all island activities");

        // The list of one island's activities: the island id arrives as TAG_ISLAND_ID.
        InformationMovableFrag one = new InformationMovableFrag();
        // The fragment takes its island id and activity type from arguments; type 2 matches the
        // activityType sent for island activities.
        Bundle args = extra("TAG_ISLAND_ID", isl);
        args.putInt("TAG_ACTIVITY_TYPE", 2);
        one.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists for titles() at once;
        // android.R.id.content places it over the whole screen.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, one).commitNow();
        settle();
        // Exactly one row proves the list is filtered by isl, since the other island's activity
        // must be absent.
        waitFor(() -> titles(one).size() == 1, "one island's activities");
        assertEquals("岛内聚会", titles(one).get(0));
        // This list row shows the price without the currency sign, unlike the details screen and
        // the island preview.
        assertTrue(shows(row(one.getView().findViewById(R.id.recyclerView), 0), "12.5起/人"));
    }

    /** Text of the latest toast, whether plain or a custom view. */
    private static String toastText() {
        // A toast carrying a custom view holds its text in a TextView inside it, located with
        // find; a plain toast falls back to the harness's toast().
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t != null && t.getView() != null) return ((android.widget.TextView) find(t.getView(), android.widget.TextView.class)).getText().toString();
        return toast();
    }

    /** I10: an activity's details; follow, call, join (paid from the balance); the owner edits (J27) and deletes it. */
    @Test
    public void viewFollowCallJoinAndDeleteActivity() throws Exception {
        String owner = user(), guest = user();
        int act = activity(owner, 0, "周末徒步", "12.5", "13800001234");
        // The five-digit phone gives a second activity whose dial attempt must be refused.
        int badPhone = activity(owner, 0, "夜跑", "0", "12345");
        // CALL_PHONE is granted before the details screen opens, so the dial tap runs with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        loginAs(guest);

        MovableDetailsAct details = launch(MovableDetailsAct.class, extra("TAG_ACTIVITY_ID", act));
        View root = details.getWindow().getDecorView();
        assertTrue(shows(root, "周末徒步"));
        assertTrue(shows(root, "￥12.5起/人"));
        assertTrue(shows(root, "已预约：0"));
        // The bar's menu button is hidden for a viewer who is not the owner; further down it is
        // visible for the owner.
        assertEquals(View.GONE, details.findViewById(R.id._barIvRight).getVisibility());

        click(details.findViewById(R.id.ll_movable_details_attention));
        waitFor(() -> "关注成功".equals(toast()), "follow");
        assertTrue(shows(root, "已关注"));
        // The follow is checked on the server as well: the guest's id must be in the activity's
        // follower set.
        assertTrue(server.store().activities.get(act).followers.contains(me(guest).id));

        click(details.findViewById(R.id.ll_movable_details_customer));
        // The dialer starts asynchronously, so the test waits with peek, which leaves the intent
        // queued, before popping it.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null, "dialer");
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI must carry the phone the activity was created with.
        assertEquals("tel:13800001234", dial.getDataString());

        click(details.findViewById(R.id.tv_movable_details_participate));
        waitFor(() -> shows(root, "已参加"), "joined");
        // After joining, the join button is disabled and the booked count rises from 0 to 1.
        assertFalse(details.findViewById(R.id.tv_movable_details_participate).isEnabled());
        assertTrue(shows(root, "已预约：1"));
        // Worked balances from the store: the guest pays the 12.5 price in meteor, 500 down to
        // 487.5, and the owner's shell ends 1.25 above 100, a tenth of the price; the 0.001 delta
        // absorbs floating-point error.
        assertEquals(500 - 12.5, me(guest).meteor, 0.001);
        assertEquals(1.25, me(owner).shell - 100, 0.001);

        // The activity with phone 12345 must be stopped before any intent is sent: a toast appears
        // and no activity is started.
        MovableDetailsAct wrong = launch(MovableDetailsAct.class, extra("TAG_ACTIVITY_ID", badPhone));
        click(wrong.findViewById(R.id.ll_movable_details_customer));
        assertEquals("手机号错误", toast());
        assertEquals(null, shadowOf(wrong).getNextStartedActivity());

        // Same details screen as the owner: the bar button now shows and opens the more menu,
        // where row 0 edits and row 1 deletes.
        loginAs(owner);
        MovableDetailsAct mine = launch(MovableDetailsAct.class, extra("TAG_ACTIVITY_ID", act));
        assertEquals(View.VISIBLE, mine.findViewById(R.id._barIvRight).getVisibility());
        click(mine.findViewById(R.id._barIvRight));
        click(row(dialog(mine, DynamicDetailsMoreDialog.class).getView().findViewById(R.id.rv_dynamic_details_more), 0));
        // The edit screen must first show the old title before the test replaces it.
        MovableReleaseAct edit = next(mine, MovableReleaseAct.class);
        waitFor(() -> shows(edit.findViewById(R.id.mscv_movable_release_title), "周末徒步"), "edit prefilled");
        type(edit.findViewById(R.id.mscv_movable_release_title), "周末登山");
        click(edit.findViewById(R.id._barTvRight));
        waitFor(edit::isFinishing, "edited");
        // Title and price are joined so one assertion shows both: the title changed while the
        // price 12.5 was kept.
        assertEquals("周末登山|12.5", server.store().activities.get(act).activityTitle + "|" + server.store().activities.get(act).activityMeteor);
        // Hands the edit screen's result back to the details screen, after which it must show the
        // new title.
        returnResult(mine, edit);
        waitFor(() -> shows(mine.getWindow().getDecorView(), "周末登山"), "details reloaded");
        click(mine.findViewById(R.id._barIvRight));
        DynamicDetailsMoreDialog more = dialog(mine, DynamicDetailsMoreDialog.class);
        click(row(more.getView().findViewById(R.id.rv_dynamic_details_more), 1));
        // Delete asks for confirmation first; the right-hand button of the tip dialog confirms.
        DynamicTipDialog confirm = dialog(mine, DynamicTipDialog.class);
        assertTrue(shows(confirm.getView(), "确认删除？"));
        click(confirm.getView().findViewById(R.id.tv_dynamic_tip_rightbtn));
        waitFor(mine::isFinishing, "deleted");
        // The success toast may use a custom view, hence toastText rather than toast.
        assertEquals("删除成功~", toastText());
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
        // The store still holds the activity record after deletion, with its deleted flag set.
        assertTrue(server.store().activities.get(act).deleted);
    }

    /** I11: browse islands and join one whose fee is paid from the balance; too dear a fee is refused. */
    @Test
    public void browseIslandsAndJoinPaidOne() throws Exception {
        String owner = user(), guest = user();
        makeGold(owner);
        // Fees of 50 and 600: the guest can afford the first and, after paying it, not the second.
        int cheap = island(owner, "读书岛", "50"), dear = island(owner, "贵族岛", "600");
        // An activity in the cheap island gives the unpaid preview a row to open.
        int meet = activity(owner, cheap, "读书会", "20", "13800001234");
        loginAs(guest);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main.findViewById(R.id.mscv_information_big_coffee));
        InformationIslandsAct list = next(main, InformationIslandsAct.class);
        // The create button stays hidden for a guest without Gold.
        assertEquals(View.GONE, list.findViewById(R.id.ll_information_islands_add).getVisibility());
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        InformationIslandsAdapter adapter = (InformationIslandsAdapter) rv.getAdapter();
        waitFor(() -> adapter.getData().size() >= 2, "islands");
        // The list may hold other islands too, so the row is found by island id instead of assumed
        // position; the last match wins and pos stays -1 if none matches.
        int pos = -1;
        for (int i = 0; i < adapter.getData().size(); i++) if (adapter.getData().get(i).getIslandId() == cheap) pos = i;
        assertTrue(shows(row(rv, pos), "读书岛"));
        click(row(rv, pos));
        IslandsDetailsUnpaidAct unpaid = next(list, IslandsDetailsUnpaidAct.class);
        View root = unpaid.getWindow().getDecorView();
        // The unpaid details load asynchronously; the ID text is the sign they arrived.
        waitFor(() -> shows(root, "ID:" + cheap), "island before joining");
        assertTrue(shows(root, "读书岛"));
        assertTrue(shows(unpaid.findViewById(R.id.mscv_islands_details_star), "50"));
        // The preview row is the island's activity and opens it.
        View preview = row(unpaid.findViewById(R.id.rv_islands_details_movable), 0);
        assertTrue(shows(preview, "读书会") && shows(preview, "读书会须知") && shows(preview, "￥20起/人"));
        click(preview);
        MovableDetailsAct details = next(unpaid, MovableDetailsAct.class);
        // The preview must pass the activity's own id, and the opened screen must load it rather
        // than toast that it is missing.
        assertEquals(meet, details.getIntent().getIntExtra("TAG_ACTIVITY_ID", 0));
        waitFor(() -> shows(details.getWindow().getDecorView(), "读书会须知"), "the activity");
        assertFalse("活动不存在".equals(toast()));
        // Joining pays the fee, finishes the unpaid screen and opens the member view of the
        // island.
        click(unpaid.findViewById(R.id.tv_islands_details_join));
        waitFor(unpaid::isFinishing, "joined");
        IslandsDetailsAct inside = next(unpaid, IslandsDetailsAct.class);
        waitFor(() -> shows(inside.getWindow().getDecorView(), "读书岛"), "island after joining");
        assertTrue(server.store().islands.get(cheap).members.containsKey(me(guest).id));
        // Worked balances: the guest pays 50 meteor, 500 down to 450, and the owner's shell goes
        // from 100 to 105, a tenth of the fee.
        assertEquals(450, me(guest).meteor, 0.001);
        assertEquals(105, me(owner).shell, 0.001);

        // The 600 fee exceeds the guest's remaining 450, so the join must be refused with a toast,
        // the screen must stay open and nothing must be charged.
        IslandsDetailsUnpaidAct tooDear = launch(IslandsDetailsUnpaidAct.class, extra("TAG_ISLAND_ID", dear));
        click(tooDear.findViewById(R.id.tv_islands_details_join));
        waitFor(() -> "流星余额不足，请先充值".equals(toast()), "join refused");
        assertFalse(tooDear.isFinishing());
        assertFalse(server.store().islands.get(dear).members.containsKey(me(guest).id));
        assertEquals(450, me(guest).meteor, 0.001);
    }

    /**
     * Posts a theme into an island through the discover endpoint with dynamicType 2, then finds
     * its id by scanning the store for the title. It returns 0 if no post has that title and the
     * last one iterated if several share it, so titles within a test are kept distinct.
     */
    private static int post(String token, int islandId, String title) throws Exception {
        call(token, "appCreateDiscover", "title", title, "articleContent", title + "内容", "islandId", String.valueOf(islandId),
                "dynamicType", "2", "files", "http://img/p.jpg");
        int id = 0;
        for (Store.Post p : server.store().posts.values()) if (p.title.equals(title)) id = p.id;
        return id;
    }

    /**
     * Selects tab i by clicking its view and settling, then returns the ViewPager adapter's
     * fragment at the same index; cls.cast throws ClassCastException if that tab holds another
     * type. Indexes used: 0 all themes, 1 elite, 2 owner's, 3 activities.
     */
    private static <T extends Fragment> T tab(IslandsDetailsAct a, int i, Class<T> cls) {
        click(((com.google.android.material.tabs.TabLayout) a.findViewById(R.id.tab_my_content)).getTabAt(i).view);
        settle();
        return cls.cast(((com.veltetia.app.ui.main.adapter.MyPageAdapter) ((androidx.viewpager.widget.ViewPager)
                a.findViewById(R.id.vp_my_content)).getAdapter()).getFragments().get(i));
    }

    /**
     * Theme titles read from the adapter data in display order, each item cast to the discover
     * list's ListBean.
     */
    private static List<String> themes(IslandsDetailsThemeFrag f) {
        List<String> l = new ArrayList<>();
        for (Object o : ((IslandsDetailsThemeAdapter) ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter()).getData())
            l.add(((com.veltetia.app.ui.find.model.DiscoverListModel.DataBean.ListBean) o).getTitle());
        return l;
    }

    /** Opens the "…" menu of a theme row and returns the labels it offers. */
    private static IslandsDetailsThemeMoreDialog themeMenu(IslandsDetailsThemeFrag f, String title) {
        // The row is found by title because positions change after a theme is topped or deleted.
        int pos = themes(f).indexOf(title);
        click(row(f.getView().findViewById(R.id.recyclerView), pos).findViewById(R.id.iv_islands_details_theme_more));
        // idle lets the dialog attach; it lives in the fragment's child fragment manager, so it is
        // searched there and not in the activity's.
        idle();
        for (Fragment d : f.getChildFragmentManager().getFragments())
            if (d instanceof IslandsDetailsThemeMoreDialog) return (IslandsDetailsThemeMoreDialog) d;
        throw new AssertionError("no theme menu");
    }

    /**
     * Clicks the first menu row showing the label; matching by text keeps this independent of how
     * many items the menu offers this user.
     */
    private static void choose(IslandsDetailsThemeMoreDialog d, String label) {
        RecyclerView rv = d.getView().findViewById(R.id.rv_islands_details_theme_more);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            if (shows(r, label)) { click(r); return; }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** I12: inside an island: theme tabs, the owner's top/elite/delete, the publisher's edit, the activities tab. */
    @Test
    public void insideIslandThemesActivitiesAndModeration() throws Exception {
        String owner = user(), member = user();
        makeGold(owner);
        int isl = island(owner, "摄影岛", "0");
        // The member joins the free island by API so that a post and an activity can belong to a
        // non-owner.
        call(member, "appIlandJoin", "islandId", String.valueOf(isl));
        int ownerPost = post(owner, isl, "岛主的主题");
        int memberPost = post(member, isl, "成员的主题");
        activity(owner, isl, "外拍活动", "12.5", "13800001234");
        activity(member, isl, "夜景活动", "8", "13800001234");
        loginAs(owner);

        IslandsDetailsAct act = launch(IslandsDetailsAct.class, extra("TAG_ISLAND_ID", isl));
        waitFor(() -> shows(act.getWindow().getDecorView(), "摄影岛"), "island header");
        IslandsDetailsThemeFrag all = tab(act, 0, IslandsDetailsThemeFrag.class);
        waitFor(() -> themes(all).size() == 2, "all themes");
        // Before any topping, the newer theme, the member's, comes first.
        assertEquals("成员的主题", themes(all).get(0));

        IslandsDetailsThemeMoreDialog menu = themeMenu(all, "岛主的主题");
        choose(menu, "置顶");
        // After topping, the owner's theme moves to the top and the store's isTop becomes 1.
        waitFor(() -> "岛主的主题".equals(themes(all).get(0)), "topped theme first");
        assertEquals(1, server.store().posts.get(ownerPost).isTop);
        menu = themeMenu(all, "成员的主题");
        RecyclerView items = menu.getView().findViewById(R.id.rv_islands_details_theme_more);
        assertEquals(3, items.getAdapter().getItemCount());   // 置顶, 精华, 删除: no 修改 of another's theme
        choose(menu, "精华");
        waitFor(() -> server.store().posts.get(memberPost).excellent == 1, "elite");

        // The elite tab must list only the theme just marked elite, and the owner tab only the
        // owner's theme.
        IslandsDetailsThemeFrag elite = tab(act, 1, IslandsDetailsThemeFrag.class);
        waitFor(() -> themes(elite).equals(List.of("成员的主题")), "elite tab");
        IslandsDetailsThemeFrag ownerOnly = tab(act, 2, IslandsDetailsThemeFrag.class);
        waitFor(() -> themes(ownerOnly).equals(List.of("岛主的主题")), "owner tab");

        IslandsDetailsMovableFrag acts = tab(act, 3, IslandsDetailsMovableFrag.class);
        RecyclerView actRv = acts.getView().findViewById(R.id.recyclerView);
        waitFor(() -> actRv.getAdapter().getItemCount() == 2, "island activities");
        // Rows come newest first: the member's 8 activity at 0, the owner's 12.5 activity at 1.
        assertTrue(shows(row(actRv, 1), "￥12.5起/人"));
        assertTrue(shows(row(actRv, 0), "￥8起/人"));
        click(row(actRv, 1));
        // Tapping an activity row opens its details screen.
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(MovableDetailsAct.class.getName(), open.getComponent().getClassName());

        loginAs(member);
        IslandsDetailsAct mine = launch(IslandsDetailsAct.class, extra("TAG_ISLAND_ID", isl));
        IslandsDetailsThemeFrag mineAll = tab(mine, 0, IslandsDetailsThemeFrag.class);
        waitFor(() -> themes(mineAll).size() == 2, "member's view");
        menu = themeMenu(mineAll, "岛主的主题");
        // As a plain member, the menu for the owner's theme hides its action area; it is dismissed
        // before the next menu opens.
        assertEquals(View.GONE, menu.getView().findViewById(R.id.ll_islands_details_theme_more).getVisibility());
        menu.dismiss();
        // On their own theme the member gets edit, opening the release screen with the post id as
        // TAG_DYNAMIC_ID, and delete, which drops it from the list and sets deleted in the store.
        choose(themeMenu(mineAll, "成员的主题"), "修改");
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals(FindReleaseAct.class.getName(), edit.getComponent().getClassName());
        assertEquals(memberPost, edit.getIntExtra("TAG_DYNAMIC_ID", 0));
        choose(themeMenu(mineAll, "成员的主题"), "删除");
        waitFor(() -> themes(mineAll).equals(List.of("岛主的主题")), "deleted theme gone");
        assertTrue(server.store().posts.get(memberPost).deleted);
    }

    /**
     * Member names read from the adapter data in list order.
     */
    private static List<String> members(IslandMemberAct a) {
        List<String> l = new ArrayList<>();
        for (Object o : ((IslandMemberAdapter) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).getData())
            l.add(((IlandMemberListModel.DataBean.ListBean) o).getName());
        return l;
    }

    /** I12: a theme row reused for a post without pictures shows the placeholder, not another post's picture. */
    @Test
    public void themeRowWithoutPictureShowsNoOtherPicture() throws Exception {
        String owner = user();
        makeGold(owner);
        int isl = island(owner, "画岛", "0");
        String pic = storedPicture("pic.png");
        // Posts are created oldest first, so in the newest-first list rows 0 to 3 are posts 7 to 4
        // with the picture and rows 4 to 7 are posts 3 to 0 with an empty files field.
        for (int i = 0; i < 8; i++) call(owner, "appCreateDiscover", "title", "主题" + i, "articleContent", "内容", "islandId", String.valueOf(isl),
                "dynamicType", "2", "files", i < 4 ? "" : pic);   // the newest 4 have a picture
        loginAs(owner);
        IslandsDetailsAct act = launch(IslandsDetailsAct.class, extra("TAG_ISLAND_ID", isl));
        IslandsDetailsThemeFrag all = tab(act, 0, IslandsDetailsThemeFrag.class);
        waitFor(() -> themes(all).size() == 8, "themes");
        RecyclerView rv = all.getView().findViewById(R.id.recyclerView);
        // Rows 0 to 3 are visited first so their image views get bound to pictures, then rows 7
        // and 6, whose views may be reused from picture rows. Picture rows are awaited because
        // images load asynchronously; picture-less rows must show ic_default_img, checked through
        // the resource the drawable was created from.
        for (int i : new int[]{0, 1, 2, 3, 7, 6}) {
            android.widget.ImageView img = row(rv, i).findViewById(R.id.iv_islands_details_theme_img);
            if (i < 4) waitFor(() -> img.getDrawable() != null && shadowOf(img.getDrawable()).getCreatedFromResId() != R.mipmap.ic_default_img, "picture");
            else assertEquals(R.mipmap.ic_default_img, shadowOf(img.getDrawable()).getCreatedFromResId());
        }
    }

    /** Sends what the finished screen set as its result back to the screen that opened it. */
    private static void returnResult(Activity caller, Activity done) {
        // receiveResult matches the result to the request made with the same intent, so the
        // finished screen's own starting intent is passed; idle then runs the caller's handling.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /** I14: island settings: info, members with search and role changes, leaving. */
    @Test
    public void islandSettingsMembersAndLeaving() throws Exception {
        // The owner plus two joiners, so the member count shown is 3.
        String owner = user(), m1 = user(), m2 = user();
        makeGold(owner);
        int isl = island(owner, "跑团岛", "0");
        call(m1, "appIlandJoin", "islandId", String.valueOf(isl));
        call(m2, "appIlandJoin", "islandId", String.valueOf(isl));
        String m1Name = me(m1).namez, m2Name = me(m2).namez;
        loginAs(owner);

        IslandsDetailsAct details = launch(IslandsDetailsAct.class, extra("TAG_ISLAND_ID", isl));
        click(details.findViewById(R.id._barIvRight));
        IslandsDetailsMoreAct more = next(details, IslandsDetailsMoreAct.class);
        View root = more.getWindow().getDecorView();
        waitFor(() -> shows(root, "ID：" + isl), "island info");
        assertTrue(shows(root, "跑团岛"));
        assertTrue(shows(more.findViewById(R.id.mscv_islands_details_more_member), "3"));
        // The island was created with expireType 1, which this screen must show as 服务至永久.
        assertTrue(shows(root, "服务至永久"));
        // The name row is enabled for the owner, who can open it to edit the island, and disabled
        // for a member further down.
        assertTrue(more.findViewById(R.id.mscv_islands_details_more_name).isEnabled());

        click(more.findViewById(R.id.mscv_islands_details_more_member));
        IslandMemberAct memberAct = next(more, IslandMemberAct.class);
        waitFor(() -> members(memberAct).size() == 3, "members");
        // Typing a member's name narrows the list to that member; clearing the field must restore
        // all three.
        type(memberAct.findViewById(R.id.et_island_member), m2Name);
        waitFor(() -> members(memberAct).equals(List.of(m2Name)), "search");
        type(memberAct.findViewById(R.id.et_island_member), "");
        waitFor(() -> members(memberAct).size() == 3, "all members again");
        int pos = members(memberAct).indexOf(m1Name);
        // A long press opens the member settings dialog; its row 0 makes the member an admin,
        // stored as duty 2, and the row then shows 管理员.
        row(memberAct.findViewById(R.id.recyclerView), pos).performLongClick();
        IslandMemberSettingDialog setting = dialog(memberAct, IslandMemberSettingDialog.class);
        click(row(setting.getView().findViewById(R.id.rv_find_release_setting), 0));   // 设置管理员
        waitFor(() -> server.store().islands.get(isl).members.get(me(m1).id).duty == 2, "admin set");
        // The position is looked up again because the list order may change after the role change.
        waitFor(() -> shows(row(memberAct.findViewById(R.id.recyclerView), members(memberAct).indexOf(m1Name)), "管理员"), "admin shown");

        // As plain member m2, row 2 of the same dialog, removing a member, must be refused with a
        // toast while m1 stays.
        loginAs(m2);
        IslandMemberAct asMember = launch(IslandMemberAct.class, extra("TAG_ISLAND_ID", isl));
        waitFor(() -> members(asMember).size() == 3, "members seen by a member");
        row(asMember.findViewById(R.id.recyclerView), members(asMember).indexOf(m1Name)).performLongClick();
        IslandMemberSettingDialog refused = dialog(asMember, IslandMemberSettingDialog.class);
        click(row(refused.getView().findViewById(R.id.rv_find_release_setting), 2));   // 删除成员
        waitFor(() -> "无权删除该成员".equals(toast()), "removal refused");
        assertTrue(server.store().islands.get(isl).members.containsKey(me(m1).id));

        IslandsDetailsAct inside = launch(IslandsDetailsAct.class, extra("TAG_ISLAND_ID", isl));
        click(inside.findViewById(R.id._barIvRight));
        IslandsDetailsMoreAct leave = next(inside, IslandsDetailsMoreAct.class);
        waitFor(() -> shows(leave.getWindow().getDecorView(), "跑团岛"), "info as member");
        assertFalse(leave.findViewById(R.id.mscv_islands_details_more_name).isEnabled());
        // Leaving finishes the settings screen with TAG_TYPE 6 in its result and removes m2 from
        // the island; once that result reaches the island screen, it must finish too.
        click(leave.findViewById(R.id.mscv_islands_details_more_sign_out));
        waitFor(leave::isFinishing, "left");
        assertEquals(6, shadowOf(leave).getResultIntent().getIntExtra("TAG_TYPE", 0));
        assertFalse(server.store().islands.get(isl).members.containsKey(me(m2).id));
        returnResult(inside, leave);
        assertTrue(inside.isFinishing());
    }

    /** I14: after a search ran out of pages, a new search term pages on to its later results. */
    @Test
    public void memberSearchPagesOnAfterAnExhaustedSearch() throws Exception {
        // last keeps the token of the final joiner so that user's name can be searched.
        String owner = user(), last = null;
        makeGold(owner);
        int isl = island(owner, "大岛", "0");
        // Eleven joiners plus the owner make 12 members, of which the first page shows 10.
        for (int i = 0; i < 11; i++) call(last = user(), "appIlandJoin", "islandId", String.valueOf(isl));
        loginAs(owner);
        IslandMemberAct act = launch(IslandMemberAct.class, extra("TAG_ISLAND_ID", isl));
        waitFor(() -> members(act).size() == 10, "first page");
        type(act.findViewById(R.id.et_island_member), me(last).namez);
        // A search matching one member leaves no further page for that term.
        waitFor(() -> members(act).size() == 1, "one match, no more pages");
        type(act.findViewById(R.id.et_island_member), "");
        waitFor(() -> members(act).size() == 10, "first page again");
        ((RecyclerView) act.findViewById(R.id.recyclerView)).scrollBy(0, 100000);
        // Scrolling far past the end must load the remaining 2 members, giving 12: the test
        // expects clearing the search to reset the paging that the one-result search used up.
        waitFor(() -> members(act).size() == 12, "the next page");
    }

    /** Picks one image in the screen's image selector (the picker's answer) and lets it upload. */
    private static void pickImage(Activity a) throws Exception {
        // An 8 by 8 JPEG written to a temp file serves as the picked image, a real file the screen
        // can compress and upload.
        java.io.File f = java.io.File.createTempFile("head", ".jpg");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        waitFor(() -> {   // screens opened for a result earlier are listed too: skip to the picker
            // Each getNextStartedActivityForResult call pops one entry, so earlier entries are
            // consumed while looking for the ACTION_PICK intent.
            org.robolectric.shadows.ShadowActivity.IntentForResult r;
            while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) if (Intent.ACTION_PICK.equals(r.intent.getAction())) return true;
            return false;
        }, "image picker");
        // The picker's answer lists the file path as a one-element string list under
        // select_result.
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(f.getPath())));
        // The upload count before delivery is the baseline for spotting the new upload.
        int before = server.store().uploads.size();
        // getDeclaredMethod finds onActivityResult only if the screen's own class declares it, and
        // setAccessible allows calling it even when protected; it receives 1024 as the request
        // code with RESULT_OK.
        java.lang.reflect.Method m = a.getClass().getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(a, 1024, Activity.RESULT_OK, result);
        // Up to 60 settle passes run first; the timed waitFor after them fails the test if no
        // upload arrived.
        for (int i = 0; i < 60 && server.store().uploads.size() == before; i++) settle();   // compression may first load graphics
        waitFor(() -> server.store().uploads.size() > before, "upload");
        settle();
    }

    /** I15: create an island (allowed once the membership is paid) and edit it from its settings. */
    @Test
    public void createAndEditIsland() throws Exception {
        String owner = user();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAs(owner);
        // Before Gold the list hides the create button; a second list screen is launched after
        // payment so it loads the new state.
        InformationIslandsAct plain = launch(InformationIslandsAct.class, null);
        assertEquals(View.GONE, plain.findViewById(R.id.ll_information_islands_add).getVisibility());

        makeGold(owner);
        InformationIslandsAct list = launch(InformationIslandsAct.class, null);
        waitFor(() -> list.findViewById(R.id.ll_information_islands_add).getVisibility() == View.VISIBLE, "create allowed");
        click(list.findViewById(R.id.ll_information_islands_add));
        CreateIslandAct create = next(list, CreateIslandAct.class);
        assertTrue(shows(create.getWindow().getDecorView(), "创建岛屿"));
        // Submitting in stages checks the validation order: head image first, then category, then
        // description, each refused with its own toast.
        click(create.findViewById(R.id.tv_create_island));
        assertEquals("请上传岛屿主图", toast());
        click(create.findViewById(R.id.rl_create_island_head));
        pickImage(create);
        type(create.findViewById(R.id.et_create_island_name), "咖啡岛");
        type(create.findViewById(R.id.mscv_create_island_money), "30.5");
        click(create.findViewById(R.id.tv_create_island));
        assertEquals("请选择商品分类", toast());
        RecyclerView labels = create.findViewById(R.id.rv_create_island_label);
        // Six categories load; row 2 is saved as labelId 3 and validity option 2 as expireType 2,
        // both checked in the store.
        waitFor(() -> labels.getAdapter().getItemCount() == 6, "categories");
        click(row(labels, 2));
        click(create.findViewById(R.id.rb_create_island_validity_2));
        click(create.findViewById(R.id.tv_create_island));
        assertEquals("请输入岛屿描述", toast());
        type(create.findViewById(R.id.et_create_island_describe), "喝咖啡");
        type(create.findViewById(R.id.et_create_island_introduce), "咖啡师");
        click(create.findViewById(R.id.tv_create_island));
        waitFor(create::isFinishing, "created");
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Store.Island made = null;
        for (Store.Island i : server.store().islands.values()) if (i.ownerId == me(owner).id) made = i;
        assertEquals("咖啡岛", made.name);
        assertEquals(30.5, made.price, 0.001);
        assertEquals(3, made.labelId);
        assertEquals(2, made.expireType);
        // The stored head URL is the uploaded picture's address, not the local temp path.
        assertTrue(made.headUrl.startsWith("http"));

        int isl = made.id;
        // Editing goes through the settings screen's name row, which reopens the create screen in
        // edit mode, prefilled with the name and validity.
        IslandsDetailsMoreAct more = launch(IslandsDetailsMoreAct.class, extra("TAG_ISLAND_ID", isl));
        click(more.findViewById(R.id.mscv_islands_details_more_name));
        CreateIslandAct edit = next(more, CreateIslandAct.class);
        assertTrue(shows(edit.getWindow().getDecorView(), "编辑岛屿"));
        waitFor(() -> "咖啡岛".equals(((android.widget.EditText) edit.findViewById(R.id.et_create_island_name)).getText().toString()), "prefill");
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.rb_create_island_validity_2)).isChecked());
        // An emptied name is refused; the price, left untouched, must still be 30.5 after saving.
        type(edit.findViewById(R.id.et_create_island_name), "");
        click(edit.findViewById(R.id.tv_create_island));
        assertEquals("请输入岛屿名称", toast());
        type(edit.findViewById(R.id.et_create_island_name), "拿铁岛");
        click(edit.findViewById(R.id.tv_create_island));
        waitFor(edit::isFinishing, "edited");
        assertEquals("拿铁岛", server.store().islands.get(isl).name);
        assertEquals(30.5, server.store().islands.get(isl).price, 0.001);
        returnResult(more, edit);
        waitFor(() -> shows(more.getWindow().getDecorView(), "拿铁岛"), "settings reloaded");
    }

    /** Submits the date picker that the tap opened, years ahead of today. */
    private static void pickDate(int yearsAhead) {
        // Takes the most recent dialog as the date picker and moves the first NumberPicker found,
        // taken as the year, by yearsAhead, then clicks the TextView reading 完成.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        android.widget.NumberPicker year = find(root, android.widget.NumberPicker.class);
        year.setValue(year.getValue() + yearsAhead);
        List<android.widget.TextView> texts = new ArrayList<>();
        collect(root, texts);
        for (android.widget.TextView t : texts) if ("完成".contentEquals(t.getText())) { click(t); return; }
        throw new AssertionError("no submit");
    }

    /**
     * Depth-first walk that adds every TextView in the tree, the view itself before its children;
     * Buttons and EditTexts count too, as they extend TextView.
     */
    private static void collect(View v, List<android.widget.TextView> out) {
        if (v instanceof android.widget.TextView) out.add((android.widget.TextView) v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** I13: post a theme and an activity into an island from its release menu. */
    @Test
    public void postThemeAndActivityIntoIsland() throws Exception {
        String owner = user();
        makeGold(owner);
        int isl = island(owner, "徒步岛", "0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAs(owner);
        IslandsDetailsAct act = launch(IslandsDetailsAct.class, extra("TAG_ISLAND_ID", isl));

        // The release button must reveal the menu holding the theme and activity entries.
        click(act.findViewById(R.id.ll_islands_details_release_more));
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_islands_details_release).getVisibility());
        click(act.findViewById(R.id.ll_islands_details_release_theme));
        FindReleaseAct theme = next(act, FindReleaseAct.class);
        click(theme.findViewById(R.id._barTvRight));
        // An empty theme is refused with a title prompt before anything else is checked.
        assertEquals("请输入标题", toast());
        type(theme.findViewById(R.id.et_find_release_title), "山顶日出");
        type(theme.findViewById(R.id.et_find_release_content), "凌晨四点出发");
        click(theme.findViewById(R.id.ll_find_release_address));
        com.veltetia.app.ui.find.dialog.SearchAddressDialog where = dialog(theme, com.veltetia.app.ui.find.dialog.SearchAddressDialog.class);
        RecyclerView places = where.getView().findViewById(R.id.rv_search_address);
        // Waits for more than one place because row 1 is the one picked.
        waitFor(() -> places.getAdapter().getItemCount() > 1, "places");
        click(row(places, 1));
        click(theme.findViewById(R.id.iv_find_release_img));
        pickImage(theme);
        click(theme.findViewById(R.id._barTvRight));
        waitFor(theme::isFinishing, "theme posted");
        Store.Post p = null;
        for (Store.Post x : server.store().posts.values()) if (x.title.equals("山顶日出")) p = x;
        // Posted from the island menu, the theme is stored as dynamicType 2 with the island's id.
        assertEquals(2, p.dynamicType);
        assertEquals(isl, p.islandId);
        returnResult(act, theme);
        IslandsDetailsThemeFrag all = tab(act, 0, IslandsDetailsThemeFrag.class);
        waitFor(() -> themes(all).contains("山顶日出"), "theme listed");

        click(act.findViewById(R.id.ll_islands_details_release_more));
        click(act.findViewById(R.id.ll_islands_details_release_activity));
        com.veltetia.app.ui.my.activity.MovableReleaseAct rel = next(act, com.veltetia.app.ui.my.activity.MovableReleaseAct.class);
        click(rel.findViewById(R.id._barTvRight));
        // The activity release checks its head image first; head and gallery images are picked
        // through the image slot in row 0 of each list.
        assertEquals("请上传活动头图", toast());
        click(row(rel.findViewById(R.id.rv_movable_release_head), 0).findViewById(R.id.iv_release_img));
        pickImage(rel);
        type(rel.findViewById(R.id.mscv_movable_release_title), "湖边露营");
        type(rel.findViewById(R.id.mscv_movable_release_people), "20");
        type(rel.findViewById(R.id.mscv_movable_release_price), "12.5");
        type(rel.findViewById(R.id.mscv_movable_release_phone), "13800001234");
        click(rel.findViewById(R.id.mscv_movable_release_time_start));
        // Start one year ahead and end two years ahead, so the end follows the start.
        pickDate(1);
        click(rel.findViewById(R.id.mscv_movable_release_time_end));
        pickDate(2);
        type(rel.findViewById(R.id.et_movable_release_notice), "自带帐篷");
        type(rel.findViewById(R.id.et_movable_release_member), "会员八折");
        click(row(rel.findViewById(R.id.rv_movable_release_atlas), 0).findViewById(R.id.iv_release_img));
        pickImage(rel);
        click(rel.findViewById(R.id._barTvRight));
        waitFor(rel::isFinishing, "activity posted");
        Store.Activity a = null;
        for (Store.Activity x : server.store().activities.values()) if (x.activityTitle.equals("湖边露营")) a = x;
        // Released from the island menu, the activity is stored as an island activity, type 2,
        // with the price 12.5.
        assertEquals(2, a.activityType);
        assertEquals(isl, a.islandId);
        assertEquals(12.5, a.activityMeteor, 0.001);
        returnResult(act, rel);
        IslandsDetailsMovableFrag acts = tab(act, 3, IslandsDetailsMovableFrag.class);
        // getView stays null until the tab's fragment has built its view, so it is checked before
        // searching.
        waitFor(() -> acts.getView() != null && shows(acts.getView(), "湖边露营"), "activity listed");
    }
}
