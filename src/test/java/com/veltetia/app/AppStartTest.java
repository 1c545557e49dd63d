/*
 * Two Robolectric checks of the app's entry point. With no stored token, MainActivity starts
 * LoginAct, and the login screen must contain its account field, password field and login button.
 * With a token set on the UserData singleton before MainActivity is built, the bottom pager must
 * open on index 2.
 */
package com.veltetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltetia.app.ui.login.activity.LoginAct;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.widget.NoAnimationViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start: logged out it opens the login screen, logged in the information tab. */
public class AppStartTest extends AppHarness {

    @Test
    public void loggedOutStartOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        LoginAct login = Robolectric.buildActivity(LoginAct.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.msc_login_acc));
        assertNotNull(login.findViewById(R.id.msc_login_pwd));
        assertNotNull(login.findViewById(R.id.bt_login_login));
    }

    @Test
    public void loggedInStartShowsInformationTab() {
        // The token is set before build() because the pager index is asserted right after setup,
        // with no wait in between.
        UserData.Instantiate().setToKen("token-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoAnimationViewPager pager = main.findViewById(R.id.bvp_fragment);
        assertEquals(2, pager.getCurrentItem());
    }
}
