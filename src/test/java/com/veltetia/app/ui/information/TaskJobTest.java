/*
 * Drives the app's task screens in Robolectric against the harness's in-process backend, whose
 * state is read through `Store`. Each test first seeds users, tasks and orders by calling backend
 * methods directly with `call`. It then logs in, walks the screens with taps and typing, and
 * asserts both on-screen text and the resulting `Store` records. Shell balances are checked
 * against the amounts paid: a buyer's balance stays at 100 when a payment is refused, and drops by
 * each price that is paid. The private helpers at the bottom wrap view lookup, seeding, dialog
 * waiting and answering the image picker.
 */
package com.veltetia.app.ui.information;

import static com.veltetia.app.R.id.*;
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
import com.kaelli.niceratingbar.NiceRatingBar;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;
import com.veltetia.app.ui.information.activity.*;
import com.veltetia.app.ui.information.dialog.*;
import com.veltetia.app.ui.information.fragment.*;
import com.veltetia.app.ui.my.activity.*;
import com.veltetia.app.ui.my.fragment.*;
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
        // Only the second user pays for membership, so the two logins compare the add button's
        // visibility for a plain user and a member.
        String plain = user(11);
        String vip = user(12);
        becomeMember(vip);
        loginAs(plain);
        InformationTaskAct tasks = openTaskScreen();
        assertEquals(View.GONE, myTaskTab(tasks).getView().findViewById(tv_information_my_task_add).getVisibility());

        loginAs(vip);
        tasks = openTaskScreen();
        View add = myTaskTab(tasks).getView().findViewById(tv_information_my_task_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        // Tapping add must open the release screen, which `next` picks up from the task screen.
        click(add);
        ReleaseTaskAct release = next(tasks, ReleaseTaskAct.class);
        type(release.findViewById(et_release_task_description), "带你看展");
        type(release.findViewById(mscv_release_task_commission), "30");
        // Title is still empty here, so releasing is expected to be refused with the title prompt
        // before any request is made.
        tap(release, tv_release_task_release);
        assertEquals("请输入任务标题", toast());

        type(release.findViewById(et_release_task_title), "周末看展");
        RecyclerView rows = release.findViewById(rv_release_task_graphic);
        // The first child of row 0 is clicked to add step rows; after two clicks the test fills
        // rows 0 and 1 and expects exactly two specs.
        View footer = ((ViewGroup) row(rows, 0)).getChildAt(0);
        click(footer);
        click(footer);
        type(row(rows, 0).findViewById(et_release_task_graphic_description), "展馆门口见");
        type(row(rows, 1).findViewById(et_release_task_graphic_description), "只有文字");
        pickImage(release, row(rows, 0).findViewById(rl_release_task_graphic_img));
        Thread.sleep(2100); // past the release button's double-tap guard
        tap(release, tv_release_task_release);
        waitFor(release::isFinishing, "task released");
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());

        Store.Task task = taskTitled("周末看展");
        // Joins price, isTop and spec count into one string so one assertion checks all three; a
        // task released through this screen is expected to have isTop 1, unlike the `task` helper,
        // which sends 0.
        assertEquals(30 + "/1/2", task.price + "/" + task.isTop + "/" + task.specs.size());
        // The picked picture must have been uploaded, so the first spec's url points under the
        // uploads path.
        assertTrue(((String) task.specs.get(0).get("url")).contains("/uploads/"));
        assertEquals("展馆门口见", task.specs.get(0).get("txt"));
        // A row with text but no picture is stored with an empty url rather than being dropped.
        assertEquals("{url=, txt=只有文字}", task.specs.get(1).toString());
    }

    @Test
    public void releaseTaskStepKeepsItsTextWhenAStepIsAdded() throws Exception {
        String vip = user(13);
        becomeMember(vip);
        loginAs(vip);
        ReleaseTaskAct release = launch(ReleaseTaskAct.class, null);
        type(release.findViewById(et_release_task_title), "周末看展");
        type(release.findViewById(et_release_task_description), "带你看展");
        type(release.findViewById(mscv_release_task_commission), "30");
        RecyclerView rows = release.findViewById(rv_release_task_graphic);
        // Adds the second row before a picture is picked into the first, so the later redraw of
        // row 0 is what is being checked.
        click(((ViewGroup) row(rows, 0)).getChildAt(0));
        type(row(rows, 0).findViewById(et_release_task_graphic_description), "展馆门口见");
        pickImage(release, row(rows, 0).findViewById(rl_release_task_graphic_img));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the redrawn row settles
        click(((ViewGroup) row(rows, 1)).getChildAt(0));
        type(row(rows, 1).findViewById(et_release_task_graphic_description), "只有文字");
        tap(release, tv_release_task_release);
        waitFor(release::isFinishing, "task released");
        Store.Task task = taskTitled("周末看展");
        // Both texts must survive the redraw caused by the picture arriving and by the next row
        // being added.
        assertEquals("展馆门口见|只有文字", task.specs.get(0).get("txt") + "|" + task.specs.get(1).get("txt"));
    }

    @Test
    public void taskHallSearchAndTopicFollow() throws Exception {
        String seller = member(21, "林岚");
        String other = member(22, "周野");
        String viewer = user(23);
        // Two tasks share the search word and belong to one publisher, and a third belongs to
        // someone else, so the search has to filter and group.
        task(seller, "城墙夜骑", "骑行半圈城墙", 20);
        task(seller, "城墙徒步", "慢慢走一圈", 10);
        task(other, "咖啡品鉴", "手冲入门", 15);

        loginAs(viewer);
        InformationTaskAct tasks = openTaskScreen();
        InformationTaskHallFrag hall = fragment(tasks, InformationTaskHallFrag.class);
        search(tasks, "城墙");
        RecyclerView list = hall.getView().findViewById(recyclerView);
        // One card for "城墙": the hall groups results by publisher, and the card holds both
        // matching titles.
        assertEquals(1, list.getAdapter().getItemCount());
        View card = row(list, 0);
        // The 10 matches the cheaper of the two matching tasks' prices.
        assertTrue(shows(card, "林岚") && shows(card, "城墙夜骑") && shows(card, "城墙徒步") && shows(card, "10"));
        search(tasks, "没有这个词");
        assertEquals(0, list.getAdapter().getItemCount());

        search(tasks, "夜骑");
        // Opens the first task inside the card's nested task list, not the card itself.
        click(row((RecyclerView) row(list, 0).findViewById(rv_task_hall_task), 0));
        TopicDetailsAct topic = next(tasks, TopicDetailsAct.class);
        waitFor(() -> shows(topic, tv_topic_details_title, "城墙夜骑"), "topic details");
        assertTrue(shows(topic, tv_topic_details_content, "骑行半圈城墙"));
        assertTrue(shows(topic, tv_topic_details_name, "林岚"));
        assertTrue(shows(topic, mscv_topic_details_shell, "20"));
        int sellerId = st().userByToken(seller).id;
        Store.User me = st().userByToken(viewer);
        tap(topic, ll_topic_details_favorites);
        waitFor(() -> shows(topic, tv_topic_details_favorites, "已关注"), "followed");
        // Following is checked in the store as well as on screen: the viewer's follow set must now
        // hold the publisher's id.
        assertTrue(me.follows.contains(sellerId));
    }

    @Test
    public void bookAppointmentAndPayInShells() throws Exception {
        String seller = member(31, "宋白");
        String buyer = user(32);
        int cheap = task(seller, "陪练羽毛球", "一小时", 30);
        int dear = task(seller, "职业规划", "两小时深聊", 150);

        loginAs(buyer);
        // Opening the 150-shell task first lets the payment be refused against the starting
        // balance of 100.
        TopicDetailsAct topic = launch(TopicDetailsAct.class, extra("TAG_HELPFUL_ID", dear));
        MakeAppointmentDialog choose = openBooking(topic);
        RecyclerView topics = choose.getView().findViewById(rv_make_appointment_topic);
        // Both of the publisher's tasks are offered; row 0 is the later-created 150-shell task and
        // row 1 the 30-shell one, as the pay screen titles below confirm.
        assertEquals(2, topics.getAdapter().getItemCount());
        click(row(topics, 0));
        tap(choose.getView(), tv_make_appointment);
        PayAppointmentAct pay = next(topic, PayAppointmentAct.class);
        assertTrue(shows(pay, tv_pay_appointment_helpful_title, "职业规划"));
        tap(pay, _barTvRight);
        TagTipDialog confirm = waitDialog(pay, TagTipDialog.class);
        assertTrue(shows(confirm.getView(), "您需要支付150个贝壳,是否继续?"));
        tap(confirm.getView(), tv_tag_tip_ok);
        waitFor(() -> "贝壳余额不足".equals(toast()), "refusal");
        // Balance is unchanged after the refused payment.
        assertEquals(100, st().userByToken(buyer).shell, 0.001);

        topic = launch(TopicDetailsAct.class, extra("TAG_HELPFUL_ID", cheap));
        choose = openBooking(topic);
        // Row 1 is the cheaper task, 30 shells, which the balance of 100 can cover.
        click(row((RecyclerView) choose.getView().findViewById(rv_make_appointment_topic), 1));
        tap(choose.getView(), tv_make_appointment);
        PayAppointmentAct pay2 = next(topic, PayAppointmentAct.class);
        type(pay2.findViewById(et_pay_appointment_msg), "想练反手");
        // Ticking the name-card box must be stored as showCard 1 on the order.
        tap(pay2, cb_pay_appointment_namecard);
        tap(pay2, _barTvRight);
        confirm = waitDialog(pay2, TagTipDialog.class);
        assertTrue(shows(confirm.getView(), "您需要支付30个贝壳"));
        tap(confirm.getView(), tv_tag_tip_ok);
        waitFor(pay2::isFinishing, "paid");
        assertEquals("支付成功", toast());
        ScheduleWithSponsorAct schedule = next(pay2, ScheduleWithSponsorAct.class);
        waitFor(() -> shows(schedule, tv_schedule_with_sponsor_accept_status, "待对方接受~"), "schedule");
        assertTrue(shows(schedule, tv_schedule_with_sponsor_accept_name, "宋白"));
        Store.Order order = orderOf(buyer, cheap);
        // Status 1 with the typed message and the name-card flag is what a paid order looks like
        // here.
        assertEquals("1/想练反手/1", order.status + "/" + order.detail + "/" + order.showCard);
        // 100 − 30 = 70 after the successful payment.
        assertEquals(70, st().userByToken(buyer).shell, 0.001);
        // The refused booking still left an order for the dearer task, kept unpaid at status 0.
        assertEquals(0, orderOf(buyer, dear).status);
    }

    @Test
    public void bookingPictureArrivesAfterTheScreenIsRecreated() throws Exception {
        int helpfulId = task(member(81, "白露"), "夜跑", "五公里", 10);
        loginAs(user(82));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PayAppointmentAct.class).putExtras(extra("TAG_HELPFUL_ID", helpfulId));
        // A controller is kept, not just the activity, so its lifecycle can be driven by hand
        // inside the picker callback.
        org.robolectric.android.controller.ActivityController<PayAppointmentAct> first = Robolectric.buildActivity(PayAppointmentAct.class, open).setup();
        settle();
        Bundle saved = new Bundle();
        PayAppointmentAct[] again = new PayAppointmentAct[1];
        // The system recreates the screen while the picker is open; the answer comes before onResume.
        pickImage(first.get(), row(first.get().findViewById(rv_pay_appointment_img), 0).findViewById(iv_release_img), a -> {
            // Saves state and tears the first instance down, then builds a new one from the saved
            // bundle only up to onStart, so the picture result reaches it before onResume.
            first.saveInstanceState(saved).pause().stop().destroy();
            return again[0] = Robolectric.buildActivity(PayAppointmentAct.class, open).create(saved).start().get();
        });
        // The picture row existed before the pick; a count of 2 means the picture was added to the
        // recreated instance's list.
        assertEquals(2, ((RecyclerView) again[0].findViewById(rv_pay_appointment_img)).getAdapter().getItemCount());
    }

    @Test
    public void resumeUnpaidBookingWithCountdown() throws Exception {
        String seller = member(41, "许舟");
        String buyer = user(42);
        int unpaid = order(buyer, task(seller, "城市漫步", "老街区", 40));
        int paid = order(buyer, task(seller, "吉他入门", "和弦", 25));
        // Pays the second order through the backend directly, so only the first stays unpaid.
        call(buyer, "appTaskPayOrder", "orderId", "" + paid);

        loginAs(buyer);
        InformationTaskAct tasks = openTaskScreen();
        RecyclerView accepted = myTaskTab(tasks).getView().findViewById(rv_information_my_task_accept);
        assertEquals(2, accepted.getAdapter().getItemCount());
        // A paid order opens the schedule screen, while an unpaid one reopens the pay screen.
        click(row(accepted, rowOfOrder(accepted, paid)));
        next(tasks, ScheduleWithSponsorAct.class);
        click(row(accepted, rowOfOrder(accepted, unpaid)));
        PayAppointmentAct pay = next(tasks, PayAppointmentAct.class);
        waitFor(() -> shows(pay, tv_pay_appointment_helpful_title, "城市漫步"), "order");
        // Right after ordering, the countdown is expected to read 00:29.
        assertTrue(shows(pay, tv_pay_appointment_pay_time, "剩余时间：00:29"));
        // When an existing order is resumed, its message can no longer be edited.
        assertFalse(pay.findViewById(et_pay_appointment_msg).isEnabled());
        tap(pay, ll_pay_appointment_pay);
        // Declining the confirm dialog must leave the order unpaid at status 0.
        tap(dialog(pay, TagTipDialog.class).getView(), tv_tag_tip_no);
        assertEquals(0, st().orders.get(unpaid).status);
        tap(pay, ll_pay_appointment_pay);
        tap(dialog(pay, TagTipDialog.class).getView(), tv_tag_tip_ok);
        waitFor(pay::isFinishing, "paid");
        next(pay, ScheduleWithSponsorAct.class);
        assertEquals(1, st().orders.get(unpaid).status);
        // 100 − 25 (paid through the backend) − 40 (paid on screen) = 35.
        assertEquals(35, st().userByToken(buyer).shell, 0.001);

        int late = order(buyer, task(seller, "茶艺", "一壶茶", 5));
        // Moves the pay deadline one second into the past, so the screen opens already expired.
        st().orders.get(late).lastPayTime = System.currentTimeMillis() - 1000;
        PayAppointmentAct expired = launch(PayAppointmentAct.class, extra("TAG_ORDER_ID", late));
        waitFor(() -> shows(expired, tv_pay_appointment_pay_time, "已超时"), "expired");
        assertFalse(expired.findViewById(ll_pay_appointment_pay).isEnabled());
        assertTrue(shows(dialog(expired, DynamicTipDialog.class).getView(), "支付已超时"));
    }

    @Test
    public void buyerFollowsScheduleConfirmsMeetingAndRates() throws Exception {
        String seller = member(51, "陆川");
        String buyer = user(52);
        int orderId = order(buyer, task(seller, "摄影外拍", "黄昏", 20));
        call(buyer, "appTaskPayOrder", "orderId", "" + orderId);
        loginAs(buyer);
        // The publisher accepts before the buyer opens the schedule, so the screen starts with the
        // met-offline question.
        call(seller, "appTaskOrderCheck", "orderId", "" + orderId, "state", "1");
        ScheduleWithSponsorAct meet = launch(ScheduleWithSponsorAct.class, extra("TAG_ORDER_ID", orderId));
        ConfirmOfflineMeetingDialog met = waitDialog(meet, ConfirmOfflineMeetingDialog.class);
        assertTrue(shows(met.getView(), "是否已完成线下约见"));
        tap(met.getView(), mscv_confirm_offline_meeting_on);
        waitFor(() -> meet.findViewById(cv_schedule_with_sponsor_rating).getVisibility() == View.VISIBLE, "rating card");
        // Confirming the meeting moves the order to status 4 and shows the rating card.
        assertEquals(4, st().orders.get(orderId).status);
        tap(meet, tv_schedule_with_sponsor_submit);
        // Submitting with an empty comment is refused with a prompt.
        assertEquals("请写评论内容", toast());
        ((NiceRatingBar) meet.findViewById(nrb_schedule_with_sponsor_rating)).setRating(4);
        // For four stars the score label is expected to read 80.
        assertTrue(shows(meet, tv_schedule_with_sponsor_rating, "80"));
        type(meet.findViewById(et_schedule_with_sponsor_rating), "拍得很好");
        tap(meet, tv_schedule_with_sponsor_submit);
        waitFor(() -> shows(meet, tv_schedule_with_sponsor_accept_status, "已结束~"), "finished");
        assertEquals("拍得很好/4.0", commentOn(orderId).content + "/" + commentOn(orderId).score);
        // The comment is stored with the chosen 4.0 score, and the order ends at status 5.
        assertEquals(5, st().orders.get(orderId).status);
    }

    @Test
    public void publisherAcceptsRefusesConfirmsAndRates() throws Exception {
        String seller = member(61, "韩梅");
        String b1 = user(62);
        String b2 = user(63);
        int helpfulId = task(seller, "读书会", "一起读《围城》", 30);
        int first = order(b1, helpfulId);
        // Two buyers book the same task, so the publisher can accept one order and refuse the
        // other.
        int second = order(b2, helpfulId);
        call(b1, "appTaskPayOrder", "orderId", "" + first);
        call(b2, "appTaskPayOrder", "orderId", "" + second);

        loginAs(seller);
        InformationTaskAct tasks = openTaskScreen();
        RecyclerView released = myTaskTab(tasks).getView().findViewById(rv_information_my_task_release);
        assertTrue(shows(row(released, 0), "读书会"));
        click(row(released, 0));
        TaskDetailsAct details = next(tasks, TaskDetailsAct.class);
        waitFor(() -> shows(details, tv_information_my_task_title, "读书会"), "task details");
        RecyclerView orders = details.findViewById(rv_task_details);
        waitFor(() -> orders.getAdapter().getItemCount() == 2, "orders");
        // Both orders are paid and not yet answered, so the first row is expected to show the
        // waiting state.
        assertTrue(shows(row(orders, 0), "待确认"));

        click(row(orders, rowOfOrder(orders, first)));
        ScheduleOfAppointmentAct sched = next(details, ScheduleOfAppointmentAct.class);
        ConfirmOfflineMeetingDialog ask = waitDialog(sched, ConfirmOfflineMeetingDialog.class);
        assertTrue(shows(ask.getView(), "对方已付款，请确认是否约见"));
        tap(ask.getView(), mscv_confirm_offline_meeting_on);
        // Accepting sets status 3, then the screen asks whether the meeting happened; both must
        // hold before going on.
        waitFor(() -> st().orders.get(first).status == 3 && dialogShows(sched, "是否已完成线下约见"), "accepted");
        tap(dialog(sched, ConfirmOfflineMeetingDialog.class).getView(), mscv_confirm_offline_meeting_on);
        waitFor(() -> sched.findViewById(tv_schedule_of_appointment_submit).getVisibility() == View.VISIBLE, "rating");
        // Once the meeting is confirmed, the publisher holds 100 + 30 = 130 from the accepted
        // order.
        assertEquals(130, st().userByToken(seller).shell, 0.001);
        tap(sched, tv_schedule_of_appointment_submit);
        assertEquals("请写评论内容", toast());
        type(sched.findViewById(et_schedule_of_appointment_rating), "准时守约");
        tap(sched, tv_schedule_of_appointment_submit);
        waitFor(() -> dialogShows(sched, "已结束~"), "finished");
        // Rating was left untouched, so the stored score is 5.0.
        assertEquals("准时守约/5.0", commentOn(first).content + "/" + commentOn(first).score);

        click(row(orders, rowOfOrder(orders, second)));
        ScheduleOfAppointmentAct sched2 = next(details, ScheduleOfAppointmentAct.class);
        tap(waitDialog(sched2, ConfirmOfflineMeetingDialog.class).getView(), mscv_confirm_offline_meeting_off);
        waitFor(() -> dialogShows(sched2, "已拒绝~"), "refused");
        assertEquals(2, st().orders.get(second).status);
        // The refused buyer's balance must be back at 100, so the 30 paid for the refused order is
        // not kept.
        assertEquals(100, st().userByToken(b2).shell, 0.001);
    }

    @Test
    public void myAppointmentsLaunchedAndAccepted() throws Exception {
        String seller = member(71, "程远");
        String me = member(72, "叶青");
        int unpaid = order(me, task(seller, "钓鱼", "水库", 10));
        int done = order(me, task(seller, "爬山", "香山", 10));
        // The second order is carried through paying, accepting, the meeting and a comment, so it
        // belongs under finished; the first stays unpaid and launched.
        call(me, "appTaskPayOrder", "orderId", "" + done);
        call(seller, "appTaskOrderCheck", "orderId", "" + done, "state", "1");
        call(seller, "appTaskOrderToDate", "orderId", "" + done);
        call(me, "appCreateComment", "forId", "" + done, "type", "1", "content", "好", "score", "5");
        // A task the user publishes, which must show under the accepted tab.
        task(me, "陪聊英语", "口语练习", 8);

        loginAs(me);
        // Page index 3 opens the main screen on the page that holds the personal entry.
        MainActivity main = launch(MainActivity.class, extra("TAG_PAGE_INDEX", 3));
        tap(main, ll_my_personal);
        PersonalCenterAct center = next(main, PersonalCenterAct.class);
        // The third row of the personal center list is expected to be the launched-chats entry.
        View chats = row(center.findViewById(rv_personal_center), 2);
        assertTrue(shows(chats, "发起的约聊"));
        click(chats);
        MyMakeAppointmentAct mine = next(center, MyMakeAppointmentAct.class);

        MyMakeAppointmentLaunchFrag launched = fragment(mine, MyMakeAppointmentLaunchFrag.class);
        RecyclerView going = visibleList(launched);
        assertEquals(1, going.getAdapter().getItemCount());
        click(row(going, 0));
        // The unpaid order must reopen the pay screen with its own order id.
        assertEquals(unpaid, next(mine, PayAppointmentAct.class).getIntent().getIntExtra("TAG_ORDER_ID", 0));
        // Tab 1 of the launched fragment holds finished appointments; `settle` lets the page
        // switch before the list is read.
        click(((TabLayout) launched.getView().findViewById(tab_layout)).getTabAt(1).view);
        settle();
        RecyclerView finished = visibleList(launched);
        assertEquals(1, finished.getAdapter().getItemCount());
        assertTrue(shows(row(finished, 0), "爬山"));

        tap(mine, tv_make_appointment_accept);
        settle();
        // The accepted fragment's list fills asynchronously, so the count is polled instead of
        // read once.
        RecyclerView accepted = fragment(mine, MyMakeAppointmentAcceptFrag.class).getView().findViewById(recyclerView);
        waitFor(() -> accepted.getAdapter().getItemCount() == 1, "my topics");
        assertTrue(shows(row(accepted, 0), "陪聊英语"));
        click(row(accepted, 0));
        next(mine, TaskDetailsAct.class);
    }

    // ------------------------------------------------------------------ helpers

    private static void tap(Activity a, int id) {
        // Both `tap` overloads look the id up under the given root, so an id outside it gives
        // `click` a null view.
        click(a.findViewById(id));
    }

    private static void tap(View v, int id) {
        click(v.findViewById(id));
    }

    private static boolean shows(Activity a, int id, String text) {
        // Looks the id up in the activity and passes the view to the harness's `shows`.
        return shows(a.findViewById(id), text);
    }

    private static Store st() {
        // Backing store of the harness server, read directly for balances, orders, comments and
        // uploads.
        return server.store();
    }

    /** Buys the first membership grade and has the payment provider confirm it. */
    private static void becomeMember(String token) throws Exception {
        // Request fields are sent as they stand; the payment is only recorded here and confirmed
        // below.
        call(token, "appWalletPayIland", "payType", "3", "money", "99", "type", "6", "param", "1");
        String orderNo = null;
        int userId = st().userByToken(token).id;
        // Keeps the order number of the last matching payment seen, so with several payments for
        // one user the map's iteration order decides which one is confirmed.
        for (Store.Payment p : st().payments.values()) if (p.userId == userId) orderNo = p.orderNo;
        // If the user has no payment, `orderNo` stays null and is passed as is.
        assertTrue(server.completePayment(orderNo));
    }

    private static String user(int n) throws Exception {
        // A two-digit n gives an 11-digit number, e.g. 11 → 13900000011; all tests use the same
        // password.
        return registerUser("139000000" + n, "secret1");
    }

    private static String member(int n, String name) throws Exception {
        String token = user(n);
        // Sets the display name through the field key `namez` before buying membership.
        call(token, "appEditUserInfo", "namez", name);
        becomeMember(token);
        return token;
    }

    private static int task(String token, String title, String detail, int price) throws Exception {
        // Reads `helpfulId` from the response's data object; a response without it fails here
        // instead of later.
        return call(token, "appTaskCreate", "title", title, "detail", detail, "price", "" + price, "isTop", "0")
                .getAsJsonObject("data").get("helpfulId").getAsInt();
    }

    private static int order(String token, int helpfulId) throws Exception {
        // Returns the new order's id from the response's data object.
        return call(token, "appTaskCreateOrder", "helpfulId", "" + helpfulId).getAsJsonObject("data").get("orderId").getAsInt();
    }

    private static Store.Order orderOf(String buyer, int helpfulId) {
        // Returns the first order matching both buyer and task; with several such orders, which
        // one is found depends on iteration order.
        for (Store.Order o : st().orders.values()) if (o.buyerId == st().userByToken(buyer).id && o.helpfulId == helpfulId) return o;
        throw new AssertionError("no order");
    }

    private static Store.Comment commentOn(int orderId) {
        // Matches only comments of type 1, which the tests create for orders.
        for (Store.Comment c : st().comments.values()) if (c.type == 1 && c.forId == orderId) return c;
        throw new AssertionError("no comment on " + orderId);
    }

    private static Bundle extra(String key, int id) {
        Bundle b = new Bundle();
        // Holds a single int extra, as used for task, order and page ids.
        b.putInt(key, id);
        return b;
    }

    /** Types into the search box and lets the debounce and the refresh run out. */
    private static void search(InformationTaskAct act, String words) {
        // Typing starts the search, and the two idle periods around `settle` let the delayed
        // search and then the list refresh both complete.
        type(act.findViewById(et_information_task_search), words);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static MakeAppointmentDialog openBooking(TopicDetailsAct topic) {
        waitFor(() -> shows(topic, tv_topic_details_name, ""), "topic");
        settle();
        tap(topic, tv_topic_details_agreement);
        MakeAppointmentDialog d = waitDialog(topic, MakeAppointmentDialog.class);
        // Returns only once the dialog's topic list has items, so callers can click rows at once.
        waitFor(() -> ((RecyclerView) d.getView().findViewById(rv_make_appointment_topic)).getAdapter().getItemCount() > 0, "topics");
        return d;
    }

    private static <T extends DialogFragment> T waitDialog(FragmentActivity act, Class<T> cls) {
        // Waits for a fragment of the class whose view exists, since an added dialog without a
        // view cannot be tapped yet.
        waitFor(() -> { for (Fragment f : act.getSupportFragmentManager().getFragments()) if (cls.isInstance(f) && f.getView() != null) return true; return false; }, cls.getSimpleName());
        return dialog(act, cls);
    }

    private static boolean dialogShows(FragmentActivity act, String text) {
        // Counts only dialogs that are added, not being removed and have a view, so a dismissed
        // dialog still held by the manager does not match.
        for (Fragment f : act.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && f.isAdded() && !f.isRemoving() && f.getView() != null && shows(f.getView(), text)) return true;
        return false;
    }

    private static int rowOfOrder(RecyclerView rv, int orderId) throws Exception {
        List<?> data = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        // Calls `getOrderId` by reflection on each item; the boxed result is compared with an
        // `Integer`, so a getter returning another number type never matches.
        for (int i = 0; i < data.size(); i++) if (data.get(i).getClass().getMethod("getOrderId").invoke(data.get(i)).equals(orderId)) return i;
        throw new AssertionError("order " + orderId + " not listed");
    }

    private static RecyclerView visibleList(MyMakeAppointmentLaunchFrag launched) {
        ViewPager pager = launched.getView().findViewById(vp_layout);
        // Asks the pager's adapter for the fragment at the current page, since the page's view is
        // not reachable from the tab fragment directly.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView rv = page.getView().findViewById(recyclerView);
        // Polls until the list is non-empty, so this helper cannot be used to check an empty tab.
        waitFor(() -> rv.getAdapter().getItemCount() > 0, "launched list");
        return rv;
    }

    private static Store.Task taskTitled(String title) {
        // Returns the first task with that title; titles are unique within each test here.
        for (Store.Task t : st().tasks.values()) if (t.title.equals(title)) return t;
        throw new AssertionError("no task " + title);
    }

    private static InformationTaskAct openTaskScreen() {
        // Builds a new main screen each time, so a login made just before is in effect.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(main, mscv_information_task);
        return next(main, InformationTaskAct.class);
    }

    private static InformationMyTaskFrag myTaskTab(InformationTaskAct act) {
        TabLayout tabs = act.findViewById(tabLayout);
        // Tab 1 is the user's own tasks; `settle` lets the fragment attach before it is looked up.
        click(tabs.getTabAt(1).view);
        settle();
        return fragment(act, InformationMyTaskFrag.class);
    }

    private static <T extends Fragment> T fragment(FragmentActivity act, Class<T> cls) {
        // Returns the first fragment of the class, or fails the test if none is attached.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Taps the view that opens the picker and answers it with a fresh picture file. */
    private static void pickImage(Activity act, View opener) throws Exception {
        // Answers the same activity that launched the picker.
        pickImage(act, opener, a -> a);
    }

    /** As above; the answer goes to the screen that {@code meanwhile} returns while the picker is open. */
    private static void pickImage(Activity act, View opener, java.util.function.UnaryOperator<Activity> meanwhile) throws Exception {
        // Grants camera and storage permissions up front so tapping the opener goes straight to
        // the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(opener);
        Intent[] pick = new Intent[1];
        // Polls started intents until a pick intent appears; `getNextStartedActivity` removes each
        // intent it returns, so earlier ones are dropped.
        waitFor(() -> (pick[0] = shadowOf(act).getNextStartedActivity()) != null && Intent.ACTION_PICK.equals(pick[0].getAction()), "picker");
        File f = File.createTempFile("pic", ".jpg");
        // Writes a 40×30 RGB JPEG so the upload has a real image file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        // Upload count is taken before the result is delivered, so the wait below only ends on a
        // new upload.
        int before = st().uploads.size();
        // The result carries the picked path under `select_result` and goes to whichever activity
        // `meanwhile` returns.
        shadowOf(meanwhile.apply(act)).receiveResult(pick[0], Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        // Waits until the store has one more upload than before.
        waitFor(() -> st().uploads.size() > before, "upload");
        settle();
    }
}
