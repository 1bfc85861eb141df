/*
 * Base class for Robolectric tests. Before each test it resets the shared backend server and the
 * static state that the app and its libraries keep across tests. After each test it destroys every
 * screen opened through open. Helpers log users in, open screens from the intents the app started,
 * wait on the main looper for network replies, and read texts from view trees.
 */
package com.torretra.insurance;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torretra.insurance.bean.User;
import com.torretra.insurance.javascript.JavaScriptInterface;
import com.torretra.insurance.sharepref.AppSharePref;
import com.torretra.insurance.sharepref.SharePrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the job tests: the backend stand-in on 127.0.0.1 with its seeded data, a fresh EventBus and
 * user for each test, screens opened as Android opens them and closed afterwards, and waiting for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSupport {
    /** The seeded users (password 123456): a balance user, a monthly user, a locked one. */
    public static final String USER = "13800000001";
    public static final String MONTHLY_USER = "13800000002";
    public static final String LOCKED_USER = "13800000003";

    /**
     * One server for the whole process, reset before every test so data changed by one test never
     * reaches the next.
     */
    protected BackendServer server;
    /**
     * Every controller built by open, in opening order; closeScreens walks it backwards.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void setUpApp() throws Exception {
        server = BackendServer.shared();
        server.reset();
        // With the default instance nulled, EventBus.getDefault builds a new bus, so subscribers
        // left by earlier tests' screens receive nothing.
        setStatic(EventBus.class, "defaultInstance", null);
        // No user is logged in at the start of a test; logIn sets one.
        setStatic(ApplicationMain.class, "mUser", null);
        // AppSharePref keeps the preferences of the first test's app in a static field: give it this test's, still empty.
        setStatic(AppSharePref.class, "mPreferences", SharePrefUtil.getPref(AppSharePref.APP_NAME));
        // ButterKnife turns clicks back on with a post to the main looper, which a finished test may never have run.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider keeps each authority's roots in a static map: this test has another cache folder.
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        // ApplicationMain's static payment flags start false in every test.
        ApplicationMain.setIsFromPayOrderSuccess(false);
        ApplicationMain.setIsHasPayShow(false);
    }

    @After
    public void closeScreens() {
        // The newest screen goes first, as a back stack unwinds. Screens a test already destroyed
        // are skipped, and the rest go through pause, stop and destroy in lifecycle order.
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = mControllers.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        field(cls, name).set(null, value);
    }

    /**
     * getDeclaredField sees only fields declared on that class itself, not inherited ones. A wrong
     * name throws NoSuchFieldException, which fails set-up.
     */
    private static Field field(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Logs the user in on the server and saves it in the app, as a login reply does. */
    protected User logIn(String phone) {
        // The server opens a session and returns its access token and token code, in that order.
        String[] session = server.logIn(phone);
        User user = new User();
        user.setUserNo(phone);
        user.setUserName(name(phone));
        user.setAccessToken(session[0]);
        user.setTokenCode(session[1]);
        // Both type fields are 10 for every test user; only MONTHLY_USER is flagged as monthly.
        user.setUserType(10);
        user.setYhType(10);
        user.setMonth(MONTHLY_USER.equals(phone));
        ApplicationMain.setUser(user);
        return user;
    }

    private String name(String phone) {
        // Looks the phone up under "No" in the server's Users array and returns that entry's
        // "Name", or an empty string when nothing matches.
        JSONArray users = server.data().optJSONArray("Users");
        for (int i = 0; i < users.length(); i++) {
            if (phone.equals(users.optJSONObject(i).optString("No"))) {
                return users.optJSONObject(i).optString("Name");
            }
        }
        return "";
    }

    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package with Robolectric's package manager, so app code that asks whether
        // that app is installed finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Creates, starts and resumes a screen, as Android does for this intent. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // The controller is recorded before setup, so closeScreens also reaches a screen whose
        // setup threw.
        mControllers.add(controller);
        return controller.setup().get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the screen that the app last started, which must be of this class. */
    protected <T extends Activity> T openStarted(Class<T> cls) {
        return open(cls, started(cls));
    }

    /** The intent of the screen that the app last started, which must be of this class. */
    protected Intent started(Class<? extends Activity> cls) {
        // getNextStartedActivity removes the intent it returns, so each started screen is checked
        // once and a later call sees the next one or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Compares class names, so a screen of the wrong class fails here rather than later in
        // open.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Runs the main looper until the condition holds: replies from the server arrive on other threads. Then settles,
     * so that no reply still on its way (a screen may ask twice) lands in the middle of the next step.
     */
    protected void waitFor(String what, Callable<Boolean> condition) {
        // The deadline is in real time because replies come from real network threads.
        long end = System.currentTimeMillis() + 20_000;
        try {
            // Each round runs whatever was posted to the main looper, then sleeps 20 ms so network
            // threads can deliver. fail throws an AssertionError, an Error, which the catch below
            // does not wrap. An exception from the condition itself becomes an AssertionError.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** Lets every request sent so far be answered, and its answer run on the main looper. */
    protected void settle() {
        // The app's requests go through OkHttpUtils' client, whose dispatcher counts a call until
        // its callback on the network thread has returned.
        Dispatcher dispatcher = OkHttpUtils.getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 20_000;
        try {
            // After 20 seconds it stops waiting without failing; the looper is idled either way.
            while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs the reply handlers that the finished calls posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls the list to its end while the server's data of this name is away, so that the next page fails: the list
     * keeps what it shows, and once the data is back, scrolling to the end again brings that page of this many rows.
     */
    protected void nextPageFailsThenLoads(ListView list, String data, int next) throws Exception {
        Object kept;
        synchronized (server) {
            // The data is changed while holding the server's monitor, as the tests do for every
            // edit of it.
            kept = server.data().remove(data);
        }
        // With 10 rows shown and next 10, the failed try must leave 10 rows and the retry must
        // reach 20.
        int shown = list.getCount();
        // Selecting the last row brings it into view, so the list's scroll listener asks for the
        // next page.
        list.setSelection(shown - 1);
        // String.valueOf turns a missing toast into "null", so the check stays false instead of
        // throwing.
        waitFor("the failed page", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络连接失败"));
        assertTrue(list.isShown());
        assertEquals(shown, list.getCount());
        synchronized (server) {
            server.data().put(data, kept);
        }
        // Going to the top and back gives the list a new scroll to its end, so the load-more check
        // runs again.
        list.setSelection(0);
        list.setSelection(shown - 1);
        waitFor("the page again", () -> list.getCount() == shown + next);
    }

    protected void waitForToast(final String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a view as the user does; ButterKnife takes no other tap until the main looper has run. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The object a web page screen's page calls as window.android. */
    public static JavaScriptInterface bridge(Activity page) {
        // The object is read from the screen's content_wv WebView, so this works only for screens
        // that have that view.
        return (JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.content_wv)).getJavascriptInterface("android");
    }

    /** The texts of the visible TextViews under this view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // The walk is depth-first, parent before children. A view that is not VISIBLE is skipped
        // with its whole subtree. TextView subclasses such as buttons and edit fields count too,
        // but empty ones do not.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
