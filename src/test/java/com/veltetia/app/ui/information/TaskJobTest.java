package com.veltetia.app.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.veltetia.app.AppHarness;
import com.veltetia.app.R;
import com.kaelli.niceratingbar.NiceRatingBar;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;
import com.veltetia.app.ui.information.activity.InformationTaskAct;
import com.veltetia.app.ui.information.activity.PayAppointmentAct;
import com.veltetia.app.ui.information.activity.ReleaseTaskAct;
import com.veltetia.app.ui.information.activity.ScheduleOfAppointmentAct;
import com.veltetia.app.ui.information.activity.ScheduleWithSponsorAct;
import com.veltetia.app.ui.information.activity.TaskDetailsAct;
import com.veltetia.app.ui.information.activity.TopicDetailsAct;
import com.veltetia.app.ui.information.dialog.ConfirmOfflineMeetingDialog;
import com.veltetia.app.ui.information.dialog.MakeAppointmentDialog;
import com.veltetia.app.ui.information.dialog.TagTipDialog;
import com.veltetia.app.ui.information.fragment.InformationMyTaskFrag;
import com.veltetia.app.ui.information.fragment.InformationTaskHallFrag;
import com.veltetia.app.ui.information.model.TaskOrderListHelpIdModel;
import com.veltetia.app.ui.information.model.TaskOrderListModel;
import com.veltetia.app.ui.my.activity.MyMakeAppointmentAct;
import com.veltetia.app.ui.my.activity.PersonalCenterAct;
import com.veltetia.app.ui.my.fragment.MyMakeAppointmentAcceptFrag;
import com.veltetia.app.ui.my.fragment.MyMakeAppointmentLaunchFrag;
import com.veltetia.app.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** I1–I8, J25: the task hall, topics, booking and paying in shells, the schedules of both sides, releasing tasks. */
public class TaskJobTest extends AppHarness {

    @Test
    public void releaseTaskWithPictureAndTextRows() throws Exception {
        String plain = registerUser("13900000011", "secret1");
        String vip = registerUser("13900000012", "secret1");
        becomeMember(vip);
        loginAs(plain);
        InformationTaskAct tasks = openTaskScreen();
        assertEquals(View.GONE, myTaskTab(tasks).getView().findViewById(R.id.tv_information_my_task_add).getVisibility());

        loginAs(vip);
        tasks = openTaskScreen();
        View add = myTaskTab(tasks).getView().findViewById(R.id.tv_information_my_task_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        click(add);
        ReleaseTaskAct release = next(tasks, ReleaseTaskAct.class);
        type(release.findViewById(R.id.et_release_task_description), "带你看展");
        type(release.findViewById(R.id.mscv_release_task_commission), "30");
        click(release.findViewById(R.id.tv_release_task_release));
        assertEquals("请输入任务标题", toast());

        type(release.findViewById(R.id.et_release_task_title), "周末看展");
        RecyclerView rows = release.findViewById(R.id.rv_release_task_graphic);
        View footer = ((ViewGroup) row(rows, 0)).getChildAt(0);
        click(footer);
        click(footer);
        type(row(rows, 0).findViewById(R.id.et_release_task_graphic_description), "展馆门口见");
        type(row(rows, 1).findViewById(R.id.et_release_task_graphic_description), "只有文字");
        pickImage(release, row(rows, 0).findViewById(R.id.rl_release_task_graphic_img));
        click(release.findViewById(R.id.tv_release_task_release));
        waitFor(release::isFinishing, "task released");
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());

        Store.Task task = taskTitled("周末看展");
        assertEquals(30 + "/1/2", task.price + "/" + task.isTop + "/" + task.specs.size());
        assertTrue(((String) task.specs.get(0).get("url")).contains("/uploads/"));
        assertEquals("展馆门口见", task.specs.get(0).get("txt"));
        assertEquals("{url=, txt=只有文字}", task.specs.get(1).toString());
    }

    @Test
    public void taskHallSearchAndTopicFollow() throws Exception {
        String seller = member("13900000021", "林岚");
        String other = member("13900000022", "周野");
        String viewer = registerUser("13900000023", "secret1");
        task(seller, "城墙夜骑", "骑行半圈城墙", 20);
        task(seller, "城墙徒步", "慢慢走一圈", 10);
        task(other, "咖啡品鉴", "手冲入门", 15);

        loginAs(viewer);
        InformationTaskAct tasks = openTaskScreen();
        InformationTaskHallFrag hall = fragment(tasks, InformationTaskHallFrag.class);
        search(tasks, "城墙");
        RecyclerView list = hall.getView().findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View card = row(list, 0);
        assertTrue(shows(card, "林岚") && shows(card, "城墙夜骑") && shows(card, "城墙徒步") && shows(card, "10"));
        search(tasks, "没有这个词");
        assertEquals(0, list.getAdapter().getItemCount());

        search(tasks, "夜骑");
        click(row((RecyclerView) row(list, 0).findViewById(R.id.rv_task_hall_task), 0));
        TopicDetailsAct topic = next(tasks, TopicDetailsAct.class);
        waitFor(() -> shows(topic.findViewById(R.id.tv_topic_details_title), "城墙夜骑"), "topic details");
        assertTrue(shows(topic.findViewById(R.id.tv_topic_details_content), "骑行半圈城墙"));
        assertTrue(shows(topic.findViewById(R.id.tv_topic_details_name), "林岚"));
        assertTrue(shows(topic.findViewById(R.id.mscv_topic_details_shell), "20"));
        int sellerId = server.store().userByToken(seller).id;
        Store.User me = server.store().userByToken(viewer);
        click(topic.findViewById(R.id.ll_topic_details_favorites));
        waitFor(() -> shows(topic.findViewById(R.id.tv_topic_details_favorites), "已关注"), "followed");
        assertTrue(me.follows.contains(sellerId));
    }

    @Test
    public void bookAppointmentAndPayInShells() throws Exception {
        String seller = member("13900000031", "宋白");
        String buyer = registerUser("13900000032", "secret1");
        int cheap = task(seller, "陪练羽毛球", "一小时", 30);
        int dear = task(seller, "职业规划", "两小时深聊", 150);

        loginAs(buyer);
        TopicDetailsAct topic = launch(TopicDetailsAct.class, extra("TAG_HELPFUL_ID", dear));
        MakeAppointmentDialog choose = openBooking(topic);
        RecyclerView topics = choose.getView().findViewById(R.id.rv_make_appointment_topic);
        assertEquals(2, topics.getAdapter().getItemCount());
        click(row(topics, 0));
        click(choose.getView().findViewById(R.id.tv_make_appointment));
        PayAppointmentAct pay = next(topic, PayAppointmentAct.class);
        assertTrue(shows(pay.findViewById(R.id.tv_pay_appointment_helpful_title), "职业规划"));
        click(pay.findViewById(R.id._barTvRight));
        TagTipDialog confirm = waitDialog(pay, TagTipDialog.class);
        assertTrue(shows(confirm.getView(), "您需要支付150个贝壳,是否继续?"));
        click(confirm.getView().findViewById(R.id.tv_tag_tip_ok));
        waitFor(() -> "贝壳余额不足".equals(toast()), "refusal");
        assertFalse(pay.isFinishing());
        assertEquals(100, server.store().userByToken(buyer).shell, 0.001);

        topic = launch(TopicDetailsAct.class, extra("TAG_HELPFUL_ID", cheap));
        choose = openBooking(topic);
        click(row((RecyclerView) choose.getView().findViewById(R.id.rv_make_appointment_topic), 1));
        click(choose.getView().findViewById(R.id.tv_make_appointment));
        PayAppointmentAct pay2 = next(topic, PayAppointmentAct.class);
        type(pay2.findViewById(R.id.et_pay_appointment_msg), "想练反手");
        click(pay2.findViewById(R.id.cb_pay_appointment_namecard));
        click(pay2.findViewById(R.id._barTvRight));
        confirm = waitDialog(pay2, TagTipDialog.class);
        assertTrue(shows(confirm.getView(), "您需要支付30个贝壳"));
        click(confirm.getView().findViewById(R.id.tv_tag_tip_ok));
        waitFor(pay2::isFinishing, "paid");
        assertEquals("支付成功", toast());
        ScheduleWithSponsorAct schedule = next(pay2, ScheduleWithSponsorAct.class);
        waitFor(() -> shows(schedule.findViewById(R.id.tv_schedule_with_sponsor_accept_status), "待对方接受~"), "schedule");
        Store.Order order = orderOf(buyer, cheap);
        assertEquals(1, order.status);
        assertEquals("想练反手", order.detail);
        assertEquals(1, order.showCard);
        assertEquals(70, server.store().userByToken(buyer).shell, 0.001);
        assertEquals(0, orderOf(buyer, dear).status);
    }

    @Test
    public void resumeUnpaidBookingWithCountdown() throws Exception {
        String seller = member("13900000041", "许舟");
        String buyer = registerUser("13900000042", "secret1");
        int unpaid = order(buyer, task(seller, "城市漫步", "老街区", 40));
        int paid = order(buyer, task(seller, "吉他入门", "和弦", 25));
        call(buyer, "appTaskPayOrder", "orderId", "" + paid);

        loginAs(buyer);
        InformationTaskAct tasks = openTaskScreen();
        RecyclerView accepted = myTaskTab(tasks).getView().findViewById(R.id.rv_information_my_task_accept);
        assertEquals(2, accepted.getAdapter().getItemCount());
        click(row(accepted, rowOfOrder(accepted, paid)));
        next(tasks, ScheduleWithSponsorAct.class);
        click(row(accepted, rowOfOrder(accepted, unpaid)));
        PayAppointmentAct pay = next(tasks, PayAppointmentAct.class);
        waitFor(() -> shows(pay.findViewById(R.id.tv_pay_appointment_helpful_title), "城市漫步"), "order");
        assertTrue(shows(pay.findViewById(R.id.tv_pay_appointment_pay_time), "剩余时间：00:29"));
        assertFalse(pay.findViewById(R.id.et_pay_appointment_msg).isEnabled());
        click(pay.findViewById(R.id.ll_pay_appointment_pay));
        click(dialog(pay, TagTipDialog.class).getView().findViewById(R.id.tv_tag_tip_no));
        assertEquals(0, server.store().orders.get(unpaid).status);
        click(pay.findViewById(R.id.ll_pay_appointment_pay));
        click(dialog(pay, TagTipDialog.class).getView().findViewById(R.id.tv_tag_tip_ok));
        waitFor(pay::isFinishing, "paid");
        next(pay, ScheduleWithSponsorAct.class);
        assertEquals(1, server.store().orders.get(unpaid).status);
        assertEquals(35, server.store().userByToken(buyer).shell, 0.001);

        int late = order(buyer, task(seller, "茶艺", "一壶茶", 5));
        server.store().orders.get(late).lastPayTime = System.currentTimeMillis() - 1000;
        PayAppointmentAct expired = launch(PayAppointmentAct.class, extra("TAG_ORDER_ID", late));
        waitFor(() -> shows(expired.findViewById(R.id.tv_pay_appointment_pay_time), "已超时"), "expired");
        assertFalse(expired.findViewById(R.id.ll_pay_appointment_pay).isEnabled());
        assertTrue(shows(dialog(expired, DynamicTipDialog.class).getView(), "支付已超时"));
    }

    @Test
    public void buyerFollowsScheduleConfirmsMeetingAndRates() throws Exception {
        String seller = member("13900000051", "陆川");
        String buyer = registerUser("13900000052", "secret1");
        int orderId = order(buyer, task(seller, "摄影外拍", "黄昏", 20));
        call(buyer, "appTaskPayOrder", "orderId", "" + orderId);
        loginAs(buyer);

        ScheduleWithSponsorAct waiting = launch(ScheduleWithSponsorAct.class, extra("TAG_ORDER_ID", orderId));
        waitFor(() -> shows(waiting.findViewById(R.id.tv_schedule_with_sponsor_accept_status), "待对方接受~"), "waiting");
        assertTrue(shows(waiting.findViewById(R.id.tv_schedule_with_sponsor_accept_name), "陆川"));

        call(seller, "appTaskOrderCheck", "orderId", "" + orderId, "state", "1");
        ScheduleWithSponsorAct meet = launch(ScheduleWithSponsorAct.class, extra("TAG_ORDER_ID", orderId));
        ConfirmOfflineMeetingDialog met = waitDialog(meet, ConfirmOfflineMeetingDialog.class);
        assertTrue(shows(met.getView(), "是否已完成线下约见"));
        click(met.getView().findViewById(R.id.mscv_confirm_offline_meeting_on));
        waitFor(() -> meet.findViewById(R.id.cv_schedule_with_sponsor_rating).getVisibility() == View.VISIBLE, "rating card");
        assertEquals(4, server.store().orders.get(orderId).status);
        click(meet.findViewById(R.id.tv_schedule_with_sponsor_submit));
        assertEquals("请写评论内容", toast());
        ((NiceRatingBar) meet.findViewById(R.id.nrb_schedule_with_sponsor_rating)).setRating(4);
        assertTrue(shows(meet.findViewById(R.id.tv_schedule_with_sponsor_rating), "80"));
        type(meet.findViewById(R.id.et_schedule_with_sponsor_rating), "拍得很好");
        click(meet.findViewById(R.id.tv_schedule_with_sponsor_submit));
        waitFor(() -> shows(meet.findViewById(R.id.tv_schedule_with_sponsor_accept_status), "已结束~"), "finished");
        Store.Comment c = commentOn(orderId);
        assertEquals("拍得很好", c.content);
        assertEquals(4, c.score, 0.001);
        assertEquals(5, server.store().orders.get(orderId).status);
    }

    @Test
    public void publisherAcceptsRefusesConfirmsAndRates() throws Exception {
        String seller = member("13900000061", "韩梅");
        String b1 = registerUser("13900000062", "secret1");
        String b2 = registerUser("13900000063", "secret1");
        int helpfulId = task(seller, "读书会", "一起读《围城》", 30);
        int first = order(b1, helpfulId);
        int second = order(b2, helpfulId);
        call(b1, "appTaskPayOrder", "orderId", "" + first);
        call(b2, "appTaskPayOrder", "orderId", "" + second);

        loginAs(seller);
        InformationTaskAct tasks = openTaskScreen();
        RecyclerView released = myTaskTab(tasks).getView().findViewById(R.id.rv_information_my_task_release);
        assertTrue(shows(row(released, 0), "读书会"));
        click(row(released, 0));
        TaskDetailsAct details = next(tasks, TaskDetailsAct.class);
        waitFor(() -> shows(details.findViewById(R.id.tv_information_my_task_title), "读书会"), "task details");
        RecyclerView orders = details.findViewById(R.id.rv_task_details);
        waitFor(() -> orders.getAdapter().getItemCount() == 2, "orders");
        assertTrue(shows(row(orders, 0), "待确认"));

        click(row(orders, rowOfOrder(orders, first)));
        ScheduleOfAppointmentAct sched = next(details, ScheduleOfAppointmentAct.class);
        ConfirmOfflineMeetingDialog ask = waitDialog(sched, ConfirmOfflineMeetingDialog.class);
        assertTrue(shows(ask.getView(), "对方已付款，请确认是否约见"));
        click(ask.getView().findViewById(R.id.mscv_confirm_offline_meeting_on));
        waitFor(() -> server.store().orders.get(first).status == 3 && dialogShows(sched, "是否已完成线下约见"), "accepted");
        click(dialog(sched, ConfirmOfflineMeetingDialog.class).getView().findViewById(R.id.mscv_confirm_offline_meeting_on));
        waitFor(() -> sched.findViewById(R.id.tv_schedule_of_appointment_submit).getVisibility() == View.VISIBLE, "rating");
        assertEquals(130, server.store().userByToken(seller).shell, 0.001);
        click(sched.findViewById(R.id.tv_schedule_of_appointment_submit));
        assertEquals("请写评论内容", toast());
        type(sched.findViewById(R.id.et_schedule_of_appointment_rating), "准时守约");
        click(sched.findViewById(R.id.tv_schedule_of_appointment_submit));
        waitFor(() -> dialogShows(sched, "已结束~"), "finished");
        assertEquals(5, commentOn(first).score, 0.001);
        assertEquals("准时守约", commentOn(first).content);

        click(row(orders, rowOfOrder(orders, second)));
        ScheduleOfAppointmentAct sched2 = next(details, ScheduleOfAppointmentAct.class);
        click(waitDialog(sched2, ConfirmOfflineMeetingDialog.class).getView().findViewById(R.id.mscv_confirm_offline_meeting_off));
        waitFor(() -> dialogShows(sched2, "已拒绝~"), "refused");
        assertEquals(2, server.store().orders.get(second).status);
        assertEquals(100, server.store().userByToken(b2).shell, 0.001);
    }

    @Test
    public void myAppointmentsLaunchedAndAccepted() throws Exception {
        String seller = member("13900000071", "程远");
        String me = member("13900000072", "叶青");
        int unpaid = order(me, task(seller, "钓鱼", "水库", 10));
        int done = order(me, task(seller, "爬山", "香山", 10));
        call(me, "appTaskPayOrder", "orderId", "" + done);
        call(seller, "appTaskOrderCheck", "orderId", "" + done, "state", "1");
        call(seller, "appTaskOrderToDate", "orderId", "" + done);
        call(me, "appCreateComment", "forId", "" + done, "type", "1", "content", "好", "score", "5");
        task(me, "陪聊英语", "口语练习", 8);

        loginAs(me);
        MainActivity main = launch(MainActivity.class, extra("TAG_PAGE_INDEX", 3));
        click(main.findViewById(R.id.ll_my_personal));
        PersonalCenterAct center = next(main, PersonalCenterAct.class);
        View chats = row(center.findViewById(R.id.rv_personal_center), 2);
        assertTrue(shows(chats, "发起的约聊"));
        click(chats);
        MyMakeAppointmentAct mine = next(center, MyMakeAppointmentAct.class);

        MyMakeAppointmentLaunchFrag launched = fragment(mine, MyMakeAppointmentLaunchFrag.class);
        RecyclerView going = visibleList(launched);
        assertEquals(1, going.getAdapter().getItemCount());
        click(row(going, 0));
        assertEquals(unpaid, next(mine, PayAppointmentAct.class).getIntent().getIntExtra("TAG_ORDER_ID", 0));
        ((TabLayout) launched.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        RecyclerView finished = visibleList(launched);
        assertEquals(1, finished.getAdapter().getItemCount());
        assertTrue(shows(row(finished, 0), "爬山"));
        click(row(finished, 0));
        next(mine, ScheduleWithSponsorAct.class);

        click(mine.findViewById(R.id.tv_make_appointment_accept));
        settle();
        RecyclerView accepted = fragment(mine, MyMakeAppointmentAcceptFrag.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> accepted.getAdapter().getItemCount() == 1, "my topics");
        assertTrue(shows(row(accepted, 0), "陪聊英语"));
        click(row(accepted, 0));
        next(mine, TaskDetailsAct.class);
    }

    // ------------------------------------------------------------------ helpers

    /** Buys the first membership grade and has the payment provider confirm it. */
    private static void becomeMember(String token) throws Exception {
        call(token, "appWalletPayIland", "payType", "3", "money", "99", "type", "6", "param", "1");
        String orderNo = null;
        int userId = server.store().userByToken(token).id;
        for (Store.Payment p : server.store().payments.values()) if (p.userId == userId) orderNo = p.orderNo;
        assertTrue(server.completePayment(orderNo));
    }

    /** A registered paying member with a display name. */
    private static String member(String phone, String name) throws Exception {
        String token = registerUser(phone, "secret1");
        call(token, "appEditUserInfo", "namez", name);
        becomeMember(token);
        return token;
    }

    private static int task(String token, String title, String detail, int price) throws Exception {
        return call(token, "appTaskCreate", "title", title, "detail", detail, "price", "" + price, "isTop", "0")
                .getAsJsonObject("data").get("helpfulId").getAsInt();
    }

    private static int order(String token, int helpfulId) throws Exception {
        return call(token, "appTaskCreateOrder", "helpfulId", "" + helpfulId).getAsJsonObject("data").get("orderId").getAsInt();
    }

    private static Store.Order orderOf(String buyer, int helpfulId) {
        for (Store.Order o : server.store().orders.values()) if (o.buyerId == server.store().userByToken(buyer).id && o.helpfulId == helpfulId) return o;
        throw new AssertionError("no order");
    }

    private static Store.Comment commentOn(int orderId) {
        for (Store.Comment c : server.store().comments.values()) if (c.type == 1 && c.forId == orderId) return c;
        throw new AssertionError("no comment on " + orderId);
    }

    private static Bundle extra(String key, int id) {
        Bundle b = new Bundle();
        b.putInt(key, id);
        return b;
    }

    /** Types into the search box and lets the debounce and the refresh run out. */
    private static void search(InformationTaskAct act, String words) {
        type(act.findViewById(R.id.et_information_task_search), words);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static MakeAppointmentDialog openBooking(TopicDetailsAct topic) {
        waitFor(() -> shows(topic.findViewById(R.id.tv_topic_details_name), ""), "topic");
        settle();
        click(topic.findViewById(R.id.tv_topic_details_agreement));
        MakeAppointmentDialog d = waitDialog(topic, MakeAppointmentDialog.class);
        waitFor(() -> ((RecyclerView) d.getView().findViewById(R.id.rv_make_appointment_topic)).getAdapter().getItemCount() > 0, "topics");
        return d;
    }

    private static <T extends DialogFragment> T waitDialog(FragmentActivity act, Class<T> cls) {
        waitFor(() -> { for (Fragment f : act.getSupportFragmentManager().getFragments()) if (cls.isInstance(f) && f.getView() != null) return true; return false; }, cls.getSimpleName());
        return dialog(act, cls);
    }

    private static boolean dialogShows(FragmentActivity act, String text) {
        for (Fragment f : act.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && f.isAdded() && !f.isRemoving() && f.getView() != null && shows(f.getView(), text)) return true;
        return false;
    }

    private static int rowOfOrder(RecyclerView rv, int orderId) {
        List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            Object o = data.get(i);
            int id = o instanceof TaskOrderListModel.DataBean.ListBean ? ((TaskOrderListModel.DataBean.ListBean) o).getOrderId()
                    : ((TaskOrderListHelpIdModel.DataBean) o).getOrderId();
            if (id == orderId) return i;
        }
        throw new AssertionError("order " + orderId + " not listed");
    }

    /** The list of the launched-appointments child page now showing. */
    private static RecyclerView visibleList(MyMakeAppointmentLaunchFrag launched) {
        ViewPager pager = launched.getView().findViewById(R.id.vp_layout);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView rv = page.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() > 0, "launched list");
        return rv;
    }

    private static Store.Task taskTitled(String title) {
        for (Store.Task t : server.store().tasks.values()) if (t.title.equals(title)) return t;
        throw new AssertionError("no task " + title);
    }

    private static InformationTaskAct openTaskScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main.findViewById(R.id.mscv_information_task));
        return next(main, InformationTaskAct.class);
    }

    private static InformationMyTaskFrag myTaskTab(InformationTaskAct act) {
        TabLayout tabs = act.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        settle();
        return fragment(act, InformationMyTaskFrag.class);
    }

    private static <T extends Fragment> T fragment(FragmentActivity act, Class<T> cls) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The row view at the position, after laying the list out. */
    private static View row(RecyclerView rv, int position) {
        idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, Math.max(rv.getMeasuredHeight(), 1920));
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position);
        return holder.itemView;
    }

    /** Taps the view that opens the picker and answers it with a fresh picture file. */
    private static void pickImage(Activity act, View opener) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(opener);
        Intent[] pick = new Intent[1];
        waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
            if (r != null && Intent.ACTION_PICK.equals(r.intent.getAction())) pick[0] = r.intent;
            return pick[0] != null;
        }, "picker");
        File f = File.createTempFile("pic", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        int before = server.store().uploads.size();
        shadowOf(act).receiveResult(pick[0], Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        waitFor(() -> server.store().uploads.size() > before, "upload");
        settle();
    }
}
