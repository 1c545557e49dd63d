package com.veltetia.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.utils.SharedPreUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.utils.wxUtils.util.WechatHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Shared by the job tests: the backend replacement in-process on a free port with the app pointed
 * at it, users made through the backend's own endpoints, and driving screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static BackendServer server;
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();

    @Before
    public void startBackend() throws Exception {
        // A fresh backend for every test, so no test sees another's data.
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the system pick a free port; baseUrl carries the real one.
        server = BackendServer.start(0);
        // The app reads this static field for every request, so it must be set before any screen
        // is opened.
        UrlConstants.Base_Http = server.baseUrl();
        // One process runs one Application; each test here gets a new one, so the app's singletons
        // that hold the previous one are let go.
        reset(SharedPreUtil.class, "SPUtil");
        reset(UserData.class, "sharedPreUtil");
        reset(WechatHelper.class, "instance");
        reset(TimeUtil.class, "lastClickTime");
    }

    private static void reset(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // long fields go back to 0 and all others to null. Any other primitive field would throw
        // here.
        f.set(null, f.getType() == long.class ? (Object) 0L : null);
    }

    /** Calls an endpoint directly (form POST), as the app would, and returns the reply. */
    protected static JsonObject call(String token, String endpoint, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Key/value pairs in turn; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request.Builder req = new Request.Builder().url(server.baseUrl() + endpoint).post(form.build());
        if (token != null) {
            // The token is sent as it is, with no prefix.
            req.header("Authorization", token);
        }
        try (okhttp3.Response res = HTTP.newCall(req.build()).execute()) {
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        }
    }

    /** Registers a user through the SMS code steps and returns the login token. */
    protected static String registerUser(String phone, String password) throws Exception {
        call(null, "appPhoneCode", "phone", phone, "type", "0");
        // The backend keeps the last code it sent to each phone, so no real SMS is needed.
        call(null, "appCheckCode", "phone", phone, "code", server.lastSmsCode(phone), "type", "0");
        call(null, "appRegister", "phone", phone, "password", password);
        // The login reply's data field is the token.
        return call(null, "appLogin", "loginType", "1", "phone", phone, "password", password).get("data").getAsString();
    }

    /** Stores the token and the user's info as the app does after logging in. */
    protected void loginAs(String token) {
        UserData.Instantiate().setToKen(token);
        // A one-element array, so the callbacks can write to it. Success and failure both end the
        // wait.
        final boolean[] done = {false};
        UserData.Instantiate().loadUserInfo(new HttpStringCallBack() {
            @Override
            public void onSuccess(Object body) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0], "user info");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets network replies arrive on the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier condition, String what) {
        // Gives up after 30 s and checks the condition after each round of the main looper.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // idle only runs what is already queued; the sleep gives network threads time to
                // post their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending requests finish. */
    protected static void settle() {
        // No condition to wait for: 15 rounds of 20 ms, about 300 ms in all.
        for (int i = 0; i < 15; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    /** The WeChat app's part: hands its answer to the entry screen as the SDK expects it. */
    protected static void wechatAnswers(BaseResp resp, Class<? extends Activity> entry) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int sdk = 638058496; // the SDK version the SDK itself sends
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), entry).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
        // The entry screen always finishes in onCreate, so this checks that it got through
        // handling the answer without throwing.
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
    }

    protected static <T extends Activity> T launch(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen of that class that was started, passing over others (e.g. permission requests). */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] intent = new Intent[1];
        waitFor(() -> {
            // Drains the started intents. Unrelated ones, such as permission requests, are dropped
            // and not put back.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) {
                    intent[0] = i;
                    return true;
                }
            }
            return false;
        }, expected.getSimpleName() + " opened from " + from.getClass().getSimpleName());
        // Built from the captured intent, so its extras reach the new screen.
        T activity = Robolectric.buildActivity(expected, intent[0]).setup().get();
        settle();
        return activity;
    }

    /** Types into the view, or into the first edit box inside it. */
    protected static void type(View view, String text) {
        EditText edit = view instanceof EditText ? (EditText) view : find(view, EditText.class);
        assertNotNull("no edit box in " + view, edit);
        edit.setText(text);
        idle();
    }

    /** Taps the view as a user does: only one that is shown, laid out and has a size. */
    protected static void click(View view) {
        assertNotNull("nothing to tap", view);
        idle();
        // Walks up to the first ancestor that is not visible. If none is found and the top has no
        // parent, the view is not attached.
        if (!view.isShown()) {
            View hidden = view;
            while (hidden.getVisibility() == View.VISIBLE && hidden.getParent() instanceof View) hidden = (View) hidden.getParent();
            fail(view + " is not shown: " + hidden + (hidden.getParent() == null ? " is off the screen" : " is hidden"));
        }
        // A view laid out with 0 width or height could not be tapped by a user.
        assertTrue("no size: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        idle();
    }

    /** Row i of a list, scrolled to as a user does and laid out by the screen itself. */
    protected static View row(RecyclerView list, int i) {
        // scrollToPosition only asks for a scroll; idle runs the layout so the holder exists.
        list.scrollToPosition(i);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        assertNotNull("no row " + i + " on the screen", holder);
        return holder.itemView;
    }

    /** Puts a small picture into the backend's uploads, as an earlier upload would, and returns its address. */
    protected static String storedPicture(String name) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A 40×30 PNG made in memory, so no file is needed.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        Store.Upload up = new Store.Upload();
        up.contentType = "image/png";
        up.bytes = out.toByteArray();
        server.store().uploads.put(name, up);
        return server.baseUrl() + "uploads/" + name;
    }

    /** Pulls the list up past its end to load the next page. */
    protected static void pullUp(SmartRefreshLayout refresh) {
        // Scrolls the content to its end first, so the drag counts as pulling past the bottom.
        refresh.getChildAt(0).scrollBy(0, 100000);
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 1500}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        // The finger moves up from y 1500 to 300 at x 500, with events 50 ms apart.
        for (int[] m : moves) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, m[0], 500, m[1], 0));
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog fragment of that class currently shown by the screen. */
    protected static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> cls) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        fail("no " + cls.getSimpleName() + " shown");
        return null;
    }

    /** Whether some visible TextView under the view shows the text. */
    protected static boolean shows(View view, String text) {
        // A hidden view hides everything under it, so the search stops there. INVISIBLE counts as
        // not shown.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A partial match is enough.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static <T extends View> T find(View view, Class<T> cls) {
        // Depth first, the view itself before its children. Returns null when none matches.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
