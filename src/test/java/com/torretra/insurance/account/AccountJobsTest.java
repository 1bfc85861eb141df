/*
 * Robolectric tests of login, registration, password recovery, logout and the main tabs, driving
 * real screens against the backend server. Each test types into fields, taps, and then checks
 * toasts, dialogs, started intents and stored account data. Validation toasts are checked straight
 * after a tap because they need no reply. Anything that depends on the server goes through waitFor
 * or waitForToast. The helpers at the end find fragment views, set texts and check which main tab
 * is shown.
 */
package com.torretra.insurance.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretra.insurance.AppSupport;
import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.javascript.JavaScriptInterface;
import com.torretra.insurance.sharepref.AppSharePref;
import com.torretra.insurance.ui.MainActivity;
import com.torretra.insurance.ui.account.FindPwdActivity;
import com.torretra.insurance.ui.account.FindPwdActivity1;
import com.torretra.insurance.ui.account.FindPwdActivity2;
import com.torretra.insurance.ui.account.FindPwdActivity3;
import com.torretra.insurance.ui.account.LoginActivity;
import com.torretra.insurance.ui.account.LoginFragment;
import com.torretra.insurance.ui.account.LoginVercodeFragment;
import com.torretra.insurance.ui.account.ProtocolActivity;
import com.torretra.insurance.ui.account.RegisterActivity;
import com.torretra.insurance.ui.home.HomeFragment;
import com.torretra.insurance.ui.home.SearchActivity;
import com.torretra.insurance.ui.order.OrderFragment;
import com.torretra.insurance.ui.product.ProductFragment;
import com.torretra.insurance.ui.user.FeedbackActivity;
import com.torretra.insurance.ui.user.RecommendActivity;
import com.torretra.insurance.ui.user.SettingActivity;
import com.torretra.insurance.ui.user.UserFragment;
import com.torretra.insurance.ui.user.UserInfoActivity;
import com.torretra.insurance.widget.DialogView;
import com.torretra.insurance.widget.UpdateDialogView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password and SMS login, register, forgotten password, expired token, settings, main tabs. */
public class AccountJobsTest extends AppSupport {

    @Test
    public void passwordLogin() {
        View form = loginPage(open(LoginActivity.class), LoginFragment.class);
        // The checks run in this order: empty phone, empty password, phone format, then the
        // server. A 7-digit phone with a password therefore gets the format message.
        tap(form, R.id.login_btn, "请输入手机号");
        type(form, R.id.phone_et, USER);
        tap(form, R.id.login_btn, "请输入密码");
        type(form, R.id.phone_et, "1380000");
        type(form, R.id.pwd_et, "123456");
        tap(form, R.id.login_btn, "手机号格式不正确");
        type(form, R.id.phone_et, USER);
        type(form, R.id.pwd_et, "000000");
        // performClick is used instead of tap because waitForToast runs the looper while the
        // server's reply comes in.
        form.findViewById(R.id.login_btn).performClick();
        waitForToast("账号或密码错误");

        type(form, R.id.pwd_et, "123456");
        form.findViewById(R.id.login_btn).performClick();
        waitForToast("登录成功");
        // both tries sent the password in the body of a POST, none in an address
        String login = "POST " + server.baseUrl() + "/User/UserLogin";
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            if (item.msg.matches("[A-Z]+ \\S*/User/UserLogin.*")) {
                sent.add(item.msg.substring(0, item.msg.indexOf(' ', item.msg.indexOf(' ') + 1)));
            }
        }
        // Two entries are expected: the failed try and the successful one.
        assertEquals(Arrays.asList(login, login), sent);
        assertEquals("张三", AppSharePref.getUsername());
        assertFalse(AppSharePref.getAccessToken().isEmpty());
        // The successful login started MainActivity; openStarted also takes that intent off the
        // started queue.
        MainActivity main = openStarted(MainActivity.class);
        main.findViewById(R.id.user_rbtn).performClick();
        // The user tab loads the name from the server, so it appears only once waitFor has let the
        // reply in.
        waitFor("the user tab", () -> visibleTexts(main.findViewById(R.id.container_fly)).contains("张三"));
    }

    @Test
    public void smsLogin() {
        View form = loginPage(open(LoginActivity.class), LoginVercodeFragment.class);
        ImageView picture = form.findViewById(R.id.code_iv);
        // The picture code is fetched when the screen opens, and the form can't be filled until
        // its image arrives.
        waitFor("the picture code", () -> picture.getDrawable() != null);
        tap(form, R.id.get_vercode_btn, "请输入手机号");
        type(form, R.id.phone_et, USER);
        // The picture code is checked before any request goes out.
        tap(form, R.id.get_vercode_btn, "请输入图形验证码");

        // Kept so that a new picture can be recognised by object identity.
        Drawable first = picture.getDrawable();
        Button getCode = form.findViewById(R.id.get_vercode_btn);
        type(form, R.id.pic_code_et, "0000");
        getCode.performClick();
        // The button is disabled as soon as it is tapped, before any reply.
        assertFalse(getCode.isEnabled());
        waitForToast("图片验证码错误");
        // A wrong picture code gives the button back with its plain label and loads a new picture.
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        waitFor("a new picture code", () -> picture.getDrawable() != first);

        // lastPicCode is the code the server drew for the latest picture, so this request passes.
        type(form, R.id.pic_code_et, server.lastPicCode());
        getCode.performClick();
        waitForToast("短信验证码发送成功");
        assertFalse(getCode.isEnabled());
        // A sent SMS turns the button into a countdown label with the seconds left.
        assertTrue(getCode.getText().toString().matches("\\d+秒后重新获取"));
        type(form, R.id.sms_code_et, server.lastSmsCode(USER));
        form.findViewById(R.id.login_btn).performClick();
        waitForToast("登录成功");
        assertEquals(USER, ApplicationMain.getCurrentUser().getUserNo());
        started(MainActivity.class);
    }

    @Test
    public void register() {
        LoginActivity login = open(LoginActivity.class);
        // Waiting for the login screen's picture first makes lastPicCode below refer to the
        // register screen's picture, which is fetched later.
        waitFor("the login picture code", () -> server.lastPicCode() != null);
        // The toolbar's right title opens registration.
        click(login, R.id.toolbar_right_title_tv);
        RegisterActivity register = openStarted(RegisterActivity.class);
        View form = register.getWindow().getDecorView();
        waitFor("the picture code", () -> ((ImageView) form.findViewById(R.id.code_iv)).getDrawable() != null);
        String phone = "13900000088";
        type(form, R.id.phone_et, phone);
        // With a phone typed, the checks run in this order: picture code, SMS code, password.
        tap(form, R.id.get_vercode_btn, "请输入图形验证码");
        type(form, R.id.pic_code_et, server.lastPicCode());
        form.findViewById(R.id.get_vercode_btn).performClick();
        waitForToast("短信验证码发送成功");
        tap(form, R.id.register_btn, "请输入短信验证码");
        type(form, R.id.sms_code_et, server.lastSmsCode(phone));
        tap(form, R.id.register_btn, "请输入密码");

        // This link opens ProtocolActivity, which loads the server's /User/Services page and
        // titles itself with the terms' name.
        click(form, R.id.procotol_tv);
        ProtocolActivity protocol = openStarted(ProtocolActivity.class);
        assertEquals(server.baseUrl() + "/User/Services", shadowOf((WebView) protocol.findViewById(R.id.content_wv)).getLastLoadedUrl());
        assertEquals("服务协议", ((TextView) protocol.findViewById(R.id.toolbar_title_tv)).getText().toString());

        type(form, R.id.pwd_et, "654321");
        form.findViewById(R.id.register_btn).performClick();
        // Success shows a DialogView rather than a toast, and its left button closes the register
        // screen.
        waitFor("the register dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("注册成功"));
        click(dialog.getWindow().getDecorView(), R.id.dialog_left);
        assertTrue(register.isFinishing());

        // The first login screen is still open underneath, and the new account logs in there with
        // its new password.
        View loginForm = loginPage(login, LoginFragment.class);
        type(loginForm, R.id.phone_et, phone);
        type(loginForm, R.id.pwd_et, "654321");
        loginForm.findViewById(R.id.login_btn).performClick();
        waitForToast("登录成功");
        assertEquals(phone, AppSharePref.getUseNo());
    }

    @Test
    public void forgottenPassword() {
        View form = loginPage(open(LoginActivity.class), LoginFragment.class);
        // The forget link opens a web page screen that loads step one from the server.
        click(form, R.id.forget_pwd_tv);
        FindPwdActivity page = openStarted(FindPwdActivity.class);
        assertEquals(server.baseUrl() + "/User/FindPwdSetp1", shadowOf((WebView) page.findViewById(R.id.content_wv)).getLastLoadedUrl());

        // Step one is opened directly here rather than from the web page.
        FindPwdActivity1 step1 = open(FindPwdActivity1.class);
        click(step1, R.id.submit_btn);
        FindPwdActivity2 step2 = openStarted(FindPwdActivity2.class);
        Button getCode = step2.findViewById(R.id.get_vercode_btn);
        getCode.performClick();
        // idleFor moves the looper's clock, so the minute-long countdown runs without any real
        // waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(getCode.isEnabled());
        assertEquals("58秒后重新获取", getCode.getText().toString());
        // Sixty more seconds end the countdown, leaving the button enabled with its plain label.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        // The help link shows a dialog, and its right button closes it.
        click(step2, R.id.service_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("收不到验证码？"));
        click(dialog.getWindow().getDecorView(), R.id.dialog_right);
        assertFalse(dialog.isShowing());

        // Submitting step two leads to step three, which carries the recovery title.
        click(step2, R.id.submit_btn);
        FindPwdActivity3 step3 = openStarted(FindPwdActivity3.class);
        assertEquals("找回密码", ((TextView) step3.findViewById(R.id.toolbar_title_tv)).getText().toString());
    }

    @Test
    public void expiredTokenSendsToLogin() {
        logIn(USER);
        MainActivity main = open(MainActivity.class);
        // Resetting the server after logIn drops that session, so the stored token is refused on
        // the next request.
        server.reset();
        // The user tab's request is the one that receives the refusal.
        main.findViewById(R.id.user_rbtn).performClick();
        waitFor("the main screen to close", main::isFinishing);
        Intent intent = started(LoginActivity.class);
        // Login starts as a new task with the old one cleared, the stored token is emptied, and
        // the server's message is toasted.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertEquals("", AppSharePref.getAccessToken());
        assertEquals("无效的身份验证信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settings() throws Exception {
        logIn(USER);
        MainActivity main = open(MainActivity.class);
        // MainActivity checks for an update when it starts; that dialog is dismissed with its left
        // button before the settings are reached.
        waitFor("the start update check", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialogView);
        Dialog startCheck = ShadowDialog.getLatestDialog();
        click(startCheck.getWindow().getDecorView(), R.id.dialog_left);
        // 4096 zero bytes in the cache folder make the shown size non-zero. The label must be
        // digits, a point, two decimals and K.
        Files.write(new File(main.getCacheDir(), "page.cache").toPath(), new byte[4096]);
        click(main, R.id.user_rbtn);
        click(main, R.id.setting_rly);
        SettingActivity setting = openStarted(SettingActivity.class);
        // The settings screen shows the app's own version name.
        assertEquals("v1.0.14", text(setting, R.id.update_tv));
        assertTrue(text(setting, R.id.count_cache_tv).matches("\\d+\\.\\d\\dK"));
        click(setting, R.id.clear_cache_rly);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(ask.getWindow().getDecorView()).contains("确定清除缓存吗？"));
        // Asking alone changes nothing; only the right button clears the cache, shows 0K and
        // toasts.
        assertNotEquals("0K", text(setting, R.id.count_cache_tv));
        click(ask.getWindow().getDecorView(), R.id.dialog_right);
        assertEquals("0K", text(setting, R.id.count_cache_tv));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.update_rly).performClick();
        // The start check's dialog is of the same class, so the new one must also be a different
        // object.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != startCheck && ShadowDialog.getLatestDialog() instanceof UpdateDialogView);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(update.getWindow().getDecorView()).contains("发现新版本 v1.0.16"));
        click(update.getWindow().getDecorView(), R.id.dialog_left);
        assertFalse(update.isShowing());
        // Once the server's version equals the app's, the same check reports that there is no
        // update.
        synchronized (server) {
            server.data().getJSONObject("Version").put("Ver", "v1.0.14");
        }
        setting.findViewById(R.id.update_rly).performClick();
        waitForToast("当前已是最新版本");

        click(setting, R.id.feedback_rly);
        started(FeedbackActivity.class);
        click(setting, R.id.share_rly);
        started(RecommendActivity.class);
        // Cleared so that the count after logout covers only the logout's own toasts.
        ShadowToast.reset();
        setting.findViewById(R.id.exit_btn).performClick();
        waitFor("the login screen", setting::isFinishing);
        // The server took the token: an ended one would also lead here, but with its message shown.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started(LoginActivity.class).getFlags());
        assertEquals("", AppSharePref.getAccessToken());
    }

    /** A mandatory update cannot be put off: its dialog can't be cancelled and its left button leaves the screen. */
    @Test
    public void mandatoryUpdateIsTakenOrLeft() throws Exception {
        synchronized (server) {
            // IsMust 1 marks the server's version as mandatory.
            server.data().getJSONObject("Version").put("IsMust", 1);
        }
        // Opened without logIn; the update check still runs.
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.update_rly).performClick();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialogView);
        Dialog update = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(update).isCancelable());
        // The right button opens a view intent for the server's download address and leaves the
        // dialog showing.
        click(update.getWindow().getDecorView(), R.id.dialog_right);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "/App/Download", download.getDataString());
        assertTrue(update.isShowing());
        // The left button finishes the settings screen itself.
        click(update.getWindow().getDecorView(), R.id.dialog_left);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void mainScreen() {
        logIn(USER);
        MainActivity main = open(MainActivity.class);
        // Idling lets the home fragment attach before the checks.
        shadowOf(getMainLooper()).idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The home tab hides the toolbar. Every other tab shows it with its title, and only the
        // product tab adds a menu item.
        assertEquals(View.GONE, toolbar.getVisibility());
        assertShown(main, HomeFragment.class);
        click(main, R.id.product_rbtn);
        assertTab(main, ProductFragment.class, "产品", 1);
        click(main, R.id.order_rbtn);
        assertTab(main, OrderFragment.class, "订单", 0);
        click(main, R.id.user_rbtn);
        assertTab(main, UserFragment.class, "我的", 0);
        click(main, R.id.home_rbtn);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertShown(main, HomeFragment.class);
        click(main, R.id.product_rbtn);
        assertTab(main, ProductFragment.class, "产品", 1);
        // The product tab's single action item opens search.
        actionView(toolbar).performClick();
        started(SearchActivity.class);

        assertEquals(0, main.stringNumbers("a-b"));
        assertEquals(2, main.stringNumbers("java-java"));

        // The first back press only warns; a second one finishes the screen.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** A main screen that Android brings back (rotation, restore) keeps one of each tab it had. */
    @Test
    public void restoredMainScreenKeepsOneOfEachTab() {
        // Built here rather than through open, so closeScreens never sees it and the test destroys
        // it itself at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.user_rbtn);
        // recreate destroys and rebuilds the activity from its saved state, as a rotation does.
        MainActivity main = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        List<String> tabs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            tabs.add(fragment.getClass().getSimpleName());
        }
        // Only the tabs used before the rebuild remain, each once: home from the start and user
        // from the tap.
        assertEquals(Arrays.asList("HomeFragment", "UserFragment"), tabs);
        assertShown(main, UserFragment.class);
        controller.pause().stop().destroy();
    }

    /** A MsgCode 39999 reply carries the service phone: the login offers to dial it. */
    @Test
    public void lockedAccountOffersServicePhone() {
        View form = loginPage(open(LoginActivity.class), LoginFragment.class);
        type(form, R.id.phone_et, LOCKED_USER);
        type(form, R.id.pwd_et, "123456");
        form.findViewById(R.id.login_btn).performClick();
        // The locked account gets a dialog rather than a toast. Its right button closes the dialog
        // and starts a dial intent for the number the reply carried.
        waitFor("the phone dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("账号已冻结，请联系客服"));
        click(dialog.getWindow().getDecorView(), R.id.dialog_right);
        assertFalse(dialog.isShowing());
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-8888", dial.getDataString());
    }

    /** The page bridge's LogOut is handled once, by the screen in front; on the login screen it only clears the token. */
    @Test
    public void invalidTokenIsHandledByTheFrontScreenOnly() {
        logIn(USER);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.user_rbtn);
        click(main, R.id.userinfo_rly);
        UserInfoActivity page = openStarted(UserInfoActivity.class);
        // Calling LogOut on the bridge does what the page's JavaScript does through
        // window.android.
        JavaScriptInterface bridge = bridge(page);
        bridge.LogOut();
        // Only the front screen, the user info page, reacts: it finishes and starts login, while
        // main stays open.
        assertTrue(page.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals("", AppSharePref.getAccessToken());
        LoginActivity login = openStarted(LoginActivity.class);
        // Exactly one login screen was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With the login screen in front another LogOut only clears the token: no second login screen.
        bridge.LogOut();
        assertFalse(login.isFinishing() || main.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Idles so the activity's fragments are attached, then returns the view of the first one of
     * the given class. It fails when there is none.
     */
    private View loginPage(FragmentActivity activity, Class<? extends Fragment> page) {
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /**
     * The text is set directly, with no key events.
     */
    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static void click(View root, int id) {
        tap(root.findViewById(id));
    }

    private static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /**
     * Only for checks the screen answers without the server, since the toast must already be the
     * latest one right after the tap.
     */
    private static void tap(View form, int id, String toast) {
        click(form, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks a non-home tab: the toolbar is visible, shows the given title and has the given
     * number of menu items, and the given fragment is shown.
     */
    private static void assertTab(MainActivity main, Class<? extends Fragment> shown, String title, int menuItems) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(title, text(main, R.id.toolbar_title_tv));
        assertEquals(menuItems, toolbar.getMenu().size());
        assertShown(main, shown);
    }

    /**
     * Each added fragment must be visible exactly when it is of the shown class; a failure names
     * the fragment.
     */
    private static void assertShown(MainActivity main, Class<? extends Fragment> shown) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment.getClass().getSimpleName(), shown.isInstance(fragment), fragment.isVisible());
        }
    }

    /** The view of the toolbar's first action item. */
    private static View actionView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ActionMenuItemView ? child : child instanceof ViewGroup ? actionView((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
