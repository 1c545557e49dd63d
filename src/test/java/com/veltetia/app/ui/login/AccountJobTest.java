/*
 * Drives the account screens end to end against the test server, only through taps, typing and
 * simulated WeChat answers. Each test starts at MainActivity, reaches LoginAct, and then checks
 * both the screens and the server's stored user after every step. The private helpers cover what a
 * user does by hand: asking for and entering the SMS code, turning wheel pickers and tapping
 * nested tag rows. The server's WeChat authorization must be set up before the matching answer is
 * delivered, or the app gets a code the server does not know.
 */
package com.veltetia.app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.veltetia.app.AppHarness;
import com.veltetia.app.R;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;
import com.veltetia.app.ui.login.activity.ImprovePersonalAct;
import com.veltetia.app.ui.login.activity.ImproveTagsAct;
import com.veltetia.app.ui.login.activity.LoginAct;
import com.veltetia.app.ui.login.activity.RegisterAct;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Store;

/** J2 WeChat login, J3 register, J4/J5 complete the profile, J6 reset the password. */
public class AccountJobTest extends AppHarness {

    /** The WeChat app's part: hands its auth answer to WXEntryActivity. */
    private static void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Every answer carries the same fixed state string, whatever the error code.
        resp.state = "veltetia_login";
        wechatAnswers(resp, WXEntryActivity.class);
    }

    private static LoginAct start() {
        // Launching MainActivity with setup() and passing it to next means each test starts from
        // the app's own start screen rather than opening LoginAct directly.
        return next(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginAct.class);
    }

    private static void typeCode(RegisterAct act, String code) {
        EditText box = act.findViewById(R.id.et_code);
        // The code goes in one character per type call rather than as a single string, and a null
        // code fails at toCharArray.
        for (char c : code.toCharArray()) {
            type(box, String.valueOf(c));
        }
    }

    /** Fills the register/reset form: phone, the SMS code asked for and received, passwords. */
    private static void fillForm(RegisterAct act, String phone, String pwd, String pwd2) {
        type(act.findViewById(R.id.msc_register_acc), phone);
        click(act.findViewById(R.id.tv_register_code));
        // Two conditions must hold: the server has issued a code for this phone, and the send
        // button no longer shows its starting label, meaning the app has handled the reply. Only
        // after both is the code read back for typing.
        waitFor(() -> server.lastSmsCode(phone) != null && !"获取验证码".equals(
                ((TextView) act.findViewById(R.id.tv_register_code)).getText().toString()), "code sent");
        typeCode(act, server.lastSmsCode(phone));
        type(act.findViewById(R.id.msc_register_pwd), pwd);
        type(act.findViewById(R.id.msc_register_pwd2), pwd2);
    }

    @Test
    public void logInWithWechat() throws Exception {
        LoginAct login = start();
        click(login.findViewById(R.id.iv_login_wx));
        // Error code -4 with no code stands for a refused authorization, which must end in the
        // failure toast without any server lookup.
        wechatAnswers(-4, null);
        waitFor(() -> "微信校验失败".equals(toast()), "denied auth refused");

        // Links wxcode1 to a union id that no user has yet, so the login below leads to the
        // register prompt.
        server.wechatAuthorize("wxcode1", "union-new", "小鱼", "http://img/new.png", 2);
        click(login.findViewById(R.id.iv_login_wx));
        wechatAnswers(0, "wxcode1");
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("DynamicTipDialog") != null, "register prompt");
        DynamicTipDialog prompt = dialog(login, DynamicTipDialog.class);
        assertTrue(shows(prompt.getView(), "用户不存在，是否注册？"));
        click(prompt.getView().findViewById(R.id.tv_dynamic_tip_rightbtn));
        RegisterAct reg = next(login, RegisterAct.class);
        // The union id from WeChat travels to the register screen as an intent extra, and the
        // registered user must carry it together with the WeChat name, photo and sex.
        assertEquals("union-new", reg.getIntent().getStringExtra("TAG_UNION_ID"));
        fillForm(reg, "13800000021", "secret1", "secret1");
        click(reg.findViewById(R.id.cb_register_protocol));
        click(reg.findViewById(R.id.bt_register_register));
        waitFor(reg::isFinishing, "registered with the WeChat account");
        Store.User u = server.store().userByPhone("13800000021");
        assertEquals("union-new", u.unionId);
        assertEquals("小鱼", u.namez);
        assertEquals("http://img/new.png", u.photo);
        assertEquals(2, u.sex);
        ImprovePersonalAct personal = next(reg, ImprovePersonalAct.class);
        click(personal.findViewById(R.id._barTvRight)); // 跳过
        assertTrue(personal.isFinishing());

        // Each WeChat login needs its own authorized code. wxcode2 maps to the same union id, so
        // this time the app logs straight in as the user just created.
        server.wechatAuthorize("wxcode2", "union-new", "小鱼", "http://img/new.png", 2);
        click(login.findViewById(R.id.iv_login_wx));
        wechatAnswers(0, "wxcode2");
        waitFor(login::isFinishing, "wechat login");
        next(login, MainActivity.class);
        assertEquals(u.id, UserData.Instantiate().getUserId());
    }

    @Test
    public void registerCompleteProfileAndPickTags() throws Exception {
        registerUser("13800000031", "secret1");
        LoginAct login = start();
        click(login.findViewById(R.id.tv_login_register));
        RegisterAct reg = next(login, RegisterAct.class);
        assertTrue(shows(reg.getWindow().getDecorView(), "立即注册"));

        type(reg.findViewById(R.id.msc_register_acc), "13800000031");
        click(reg.findViewById(R.id.tv_register_code));
        // A phone that is already registered is refused when the code is requested, before the
        // form is filled.
        waitFor(() -> "手机号已注册".equals(toast()), "registered phone refused");

        fillForm(reg, "13800000032", "secret2", "secret3");
        click(reg.findViewById(R.id.bt_register_register));
        // No wait is needed here because the mismatch toast appears at once, with no server round
        // trip.
        assertEquals("两次密码不一致，请重新输入", toast());
        type(reg.findViewById(R.id.msc_register_pwd2), "secret2");
        CheckBox tick = reg.findViewById(R.id.cb_register_protocol);
        assertFalse(tick.isChecked());
        click(reg.findViewById(R.id.bt_register_register));
        DynamicTipDialog privacy = dialog(reg, DynamicTipDialog.class);
        assertTrue(shows(privacy.getView(), "隐私政策"));
        // The dialog's right button both closes the privacy notice and ticks the protocol box.
        click(privacy.getView().findViewById(R.id.tv_dynamic_tip_rightbtn));
        assertTrue(tick.isChecked());

        server.wechatAuthorize("wxcode3", "union-reg", "阿花", "http://img/a.png", 2);
        click(reg.findViewById(R.id.bt_register_register));
        // On this path registration also goes through WeChat. The answer is sent only after the
        // server has verified the phone's code.
        waitFor(() -> server.store().verifiedPhones.contains("13800000032"), "code checked");
        wechatAnswers(0, "wxcode3");
        waitFor(reg::isFinishing, "registered");
        Store.User u = server.store().userByPhone("13800000032");
        assertEquals("union-reg", u.unionId);
        assertEquals("阿花", u.namez);
        assertEquals(2, u.sex);

        ImprovePersonalAct personal = next(reg, ImprovePersonalAct.class);
        type(personal.findViewById(R.id.msc_personal_namez), "花花");
        click(personal.findViewById(R.id.ll_personal_sex_boy));
        List<NumberPicker> wheel = new ArrayList<>();
        // Collection is depth-first in child order, so the columns come out as year, month, day.
        collect(personal.findViewById(R.id.ll_personal_birthday), wheel);
        spin(wheel.get(0), 1995);
        // The month column counts from zero: value 5 is June, which is why the date checked below
        // reads 1995-06-15.
        spin(wheel.get(1), 5);
        spin(wheel.get(2), 15);
        click(personal.findViewById(R.id.bt_personal_next));
        waitFor(() -> "花花".equals(u.namez), "profile saved");
        assertEquals("花花", u.namez);
        assertEquals(1, u.sex);
        Calendar birthday = Calendar.getInstance();
        // The birthday is stored as epoch milliseconds in a string and read back in the default
        // time zone.
        birthday.setTimeInMillis(Long.parseLong(u.birthday));
        assertEquals("1995-06-15", new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime()));

        ImproveTagsAct tags = next(personal, ImproveTagsAct.class);
        click(tags.findViewById(R.id.bt_improve_tags_complete));
        // Saving with no tag selected is refused with a toast.
        assertEquals("请选择标签", toast());
        RecyclerView groups = tags.findViewById(R.id.rv_improve_tags);
        pickTag(groups, 0, 1);
        pickTag(groups, 2, 0);
        pickTag(groups, 4, 3);
        pickTag(groups, 1, 0);
        // The fourth pick, row 0 of group 1, goes over the limit of three and is refused, so the
        // saved hobby string below lists only the three accepted picks.
        assertEquals("最多添加3个标签", toast());
        click(tags.findViewById(R.id.bt_improve_tags_complete));
        waitFor(() -> shadowOf(tags).peekNextStartedActivity() != null, "tags saved");
        assertEquals("102,301,504", u.hobby);
        Intent main = shadowOf(tags).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // After the tags are saved, MainActivity is asked to open on page index 2.
        assertEquals(2, main.getIntExtra("TAG_PAGE_INDEX", -1));
        // The skip button is still there after the save and finishes the screen.
        click(tags.findViewById(R.id._barTvRight)); // 跳过
        assertTrue(tags.isFinishing());
    }

    private static void pickTag(RecyclerView groups, int group, int child) {
        // Each group row holds its own RecyclerView of tags. The row at index child inside group
        // group is the one tapped.
        click(row((RecyclerView) row(groups, group).findViewById(R.id.rv_interested_tags), child));
    }

    /** Turns a wheel column as a finger does, so its change listener hears it. */
    private static void spin(NumberPicker column, int value) {
        int old = column.getValue();
        column.setValue(value);
        // NumberPicker.setValue does not notify the change listener, so the listener the shadow
        // recorded is called by hand with the old and new values.
        shadowOf(column).getOnValueChangeListener().onValueChange(column, old, value);
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        registerUser("13800000041", "secret1");
        LoginAct login = start();
        // The forgot-password link opens the same RegisterAct in reset mode, with a different
        // title and the protocol box hidden.
        click(login.findViewById(R.id.tv_login_forget));
        RegisterAct reset = next(login, RegisterAct.class);
        assertTrue(shows(reset.getWindow().getDecorView(), "找回密码"));
        assertEquals(View.GONE, reset.findViewById(R.id.cb_register_protocol).getVisibility());

        type(reset.findViewById(R.id.msc_register_acc), "13800000049");
        click(reset.findViewById(R.id.tv_register_code));
        // In reset mode the check is reversed: asking for a code for an unknown phone is refused.
        waitFor(() -> "用户未注册".equals(toast()), "unknown phone refused");

        fillForm(reset, "13800000041", "newpw1", "newpw1");
        click(reset.findViewById(R.id.bt_register_register));
        waitFor(reset::isFinishing, "password reset");
        // The reset must change the stored password, and logging in with it afterwards proves the
        // login path uses the new value.
        assertEquals("newpw1", server.store().userByPhone("13800000041").password);

        type(login.findViewById(R.id.msc_login_acc), "13800000041");
        type(login.findViewById(R.id.msc_login_pwd), "newpw1");
        click(login.findViewById(R.id.bt_login_login));
        waitFor(login::isFinishing, "login with new password");
        next(login, MainActivity.class);
    }
}
