/*
 * Checks phone-and-password login from the app's start screen: a malformed phone number is
 * rejected on the device, and a wrong password or unknown phone is rejected by the server. The
 * unknown phone leads to the register offer. A correct login stores the session and opens the main
 * screen.
 */
package com.veltetia.app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veltetia.app.AppHarness;
import com.veltetia.app.R;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;
import com.veltetia.app.ui.login.activity.LoginAct;
import com.veltetia.app.ui.login.activity.RegisterAct;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.widget.NoAnimationViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: log in with phone and password from the app's start. */
public class LoginJobTest extends AppHarness {

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        String token = registerUser("13800000001", "secret1");
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginAct login = next(start, LoginAct.class);

        type(login.findViewById(R.id.msc_login_acc), "1380000");
        click(login.findViewById(R.id.bt_login_login));
        // The toast is read with no wait, so the phone-format check runs before any request is
        // sent.
        assertEquals("请输入正确手机号", toast());

        type(login.findViewById(R.id.msc_login_acc), "13800000001");
        type(login.findViewById(R.id.msc_login_pwd), "wrong1");
        click(login.findViewById(R.id.bt_login_login));
        waitFor(() -> "密码错误".equals(toast()), "wrong password refused");

        // The password field still holds wrong1, but the unknown phone decides the outcome: the
        // server reply opens the register prompt.
        type(login.findViewById(R.id.msc_login_acc), "13800000009");
        click(login.findViewById(R.id.bt_login_login));
        waitFor(() -> login.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DynamicTipDialog), "register prompt");
        DynamicTipDialog prompt = dialog(login, DynamicTipDialog.class);
        assertTrue(shows(prompt.getView(), "用户不存在，是否注册？"));
        click(prompt.getView().findViewById(R.id.tv_dynamic_tip_rightbtn));
        // getNextStartedActivity removes this intent from the shadow's queue, so the later next
        // call sees the MainActivity launch instead.
        assertEquals(RegisterAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        type(login.findViewById(R.id.msc_login_acc), "13800000001");
        type(login.findViewById(R.id.msc_login_pwd), "secret1");
        click(login.findViewById(R.id.bt_login_login));
        waitFor(login::isFinishing, "login");
        assertTrue(UserData.Instantiate().getToken().length() > 0);
        assertEquals(server.store().userByPhone("13800000001").id, UserData.Instantiate().getUserId());
        MainActivity main = next(login, MainActivity.class);
        // After login, the main pager must open on page index 2.
        assertEquals(2, ((NoAnimationViewPager) main.findViewById(R.id.bvp_fragment)).getCurrentItem());
    }
}
