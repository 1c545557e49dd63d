package com.veltetia.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.widget.TextView;
import org.robolectric.annotation.Config;
import com.veltetia.app.ui.login.model.UserData;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltetia.app.AppHarness;
import com.veltetia.app.R;
import com.veltetia.app.ui.find.dialog.SearchAddressDialog;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.ui.main.fragment.HomePageFrag;
import com.veltetia.app.widget.MyHomeHeadView;

import org.junit.Before;
import org.junit.Test;
import com.google.android.material.tabs.TabLayout;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.home.activity.LabelContentAct;
import com.veltetia.app.ui.home.activity.OnlineUserListAct;
import com.veltetia.app.ui.home.fragment.LabelContentChildFrag;
import com.veltetia.app.ui.home.model.OnlinePersonModel;
import com.veltetia.app.ui.information.activity.InterestedTagsAct;
import backend.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Store;

/** J7 nearby people cloud, J8 who is online, J9 content by interest label. */
public class HomeJobTest extends AppHarness {

    /** Registers a user placed at lat,lng with a hobby label id. */
    private static String seed(String phone, double lat, double lng, String hobby) throws Exception {
        String token = registerUser(phone, "secret1");
        call(token, "appEditUserInfo", "hobby", hobby);
        call(token, "appStarNearbyNumber", "longitude", "" + lng, "latitude", "" + lat);
        return token;
    }

    /** Lets delayed handler messages (the cloud's 300 ms steps) run while waiting. */
    private static void waitTimed(BooleanSupplier condition, String what) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, what);
    }

    private static <T extends Fragment> T frag(Object host, Class<T> cls) {
        idle();
        FragmentManager fm = host instanceof FragmentActivity ? ((FragmentActivity) host).getSupportFragmentManager() : ((Fragment) host).getChildFragmentManager();
        for (Fragment f : fm.getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Row i of a RecyclerView, laid out. */
    private static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Before
    public void freshBackend() {
        server.stop();
        server = BackendServer.start(0);
        UrlConstants.Base_Http = server.baseUrl();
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
            seed("139000001" + (10 + i), 30.274 + i * 0.001, 120.155, i < 20 ? "101" : "501");
        }
        seed("13900000200", 29.871, 121.555, "301");
        int ningbo = server.store().userByPhone("13900000200").id;
        loginAs(registerUser("13900000099", "secret1"));
        MainActivity main = homeTab();
        View v = frag(main, HomePageFrag.class).getView();
        MyHomeHeadView cloud = v.findViewById(R.id.mhhv_home_user);
        TextView online = v.findViewById(R.id.mscv_home_nearby_nums);
        waitTimed(() -> cloud.getChildCount() == 20, "cloud");
        assertTrue(shows(v, "武林广场"));
        assertTrue(shows(cloud, "#篮球#"));
        assertFalse(shows(cloud, "#编程#"));
        assertEquals("21", online.getText().toString());

        click(v.findViewById(R.id.tv_home_nearby_change));
        waitTimed(() -> cloud.getChildCount() == 2, "page 2");
        assertTrue(shows(cloud, "#编程#") && shows(cloud, "#火锅#") && !shows(cloud, "#篮球#"));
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
        waitTimed(() -> shows(v, "宁波天一广场") && shows(cloud, "#火锅#") && "1".equals(online.getText().toString()), "reload at place");
        assertTrue(shows(cloud, "#火锅#"));
        assertEquals(29.871, server.store().userByPhone("13900000099").latitude, 1e-6);
    }

    @Test
    public void whoIsOnline() throws Exception {
        for (int i = 0; i < 4; i++) seed("1370000000" + i, 0, 0, "20" + (i + 1));
        String me = registerUser("13700000099", "secret1");
        Store st = server.store();
        st.userByPhone("13700000099").friends.add(st.userByPhone("13700000000").id);
        loginAs(me);
        MainActivity main = homeTab();
        click(frag(main, HomePageFrag.class).getView().findViewById(R.id.ll_home_nearby));
        OnlineUserListAct online = next(main, OnlineUserListAct.class);
        RecyclerView rv = online.findViewById(R.id.rv_online_user_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        assertEquals(4, adapter.getData().size());
        row(rv, 0);
        assertTrue(shows(rv, "#流行#") && shows(rv, "#古典#") && shows(rv, "好友") && shows(rv, "去看看"));

        int gone = st.userByPhone("13700000003").id;
        st.tokens.values().removeIf(id -> id == gone);
        click(online.findViewById(R.id.tv_online_user_list_change));
        waitFor(() -> adapter.getData().size() == 3, "another batch");
        row(rv, 0);
        assertFalse(shows(rv, "#古典#"));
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
        u.credit = credit;
        u.grade = grade;
        call(token, "appTaskCreate", "title", title, "detail", title + "，欢迎预约", "price", "50");
    }

    @Test
    public void contentByInterestLabel() throws Exception {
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
        click(row(rv, 1));
        UserHomePageAct page = next(content, UserHomePageAct.class);
        assertEquals(server.store().userByPhone("13600000001").id, page.getIntent().getIntExtra("TAG_USER_ID", 0));
    }
}
