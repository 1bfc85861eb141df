/*
 * Checks the user tab and the screens it opens under Robolectric against the server data, then the
 * list, paging and recharge rules they rest on. Most tests go through userTab, which logs in,
 * opens MainActivity and waits for the server's balance and coupon count before any tap. Tabbed
 * screens are read through page and rows, which wait for each tab's reply and turn every row into
 * its visible texts. Expected dates are computed from today, and tests that edit server.data()
 * while screens may be requesting do so under synchronized (server).
 */
package com.torretra.insurance.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torretra.insurance.AppSupport;
import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.constant.NetApi;
import com.torretra.insurance.ui.MainActivity;
import com.torretra.insurance.ui.home.AdActivity;
import com.torretra.insurance.ui.user.CouponActivity;
import com.torretra.insurance.ui.user.FeedbackActivity;
import com.torretra.insurance.ui.user.InsuranceContactActivity;
import com.torretra.insurance.ui.user.MoneyDetailActivity;
import com.torretra.insurance.ui.user.PayProcessActivity;
import com.torretra.insurance.ui.user.RechargeActivity;
import com.torretra.insurance.ui.user.ServiceFeeActivity;
import com.torretra.insurance.ui.user.SettingActivity;
import com.torretra.insurance.ui.user.UserInfoActivity;
import com.torretra.insurance.widget.CustomSwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user tab and the screens it opens, against the backend stand-in; then the list, paging and recharge
 * rules these screens rest on.
 */
public class UserJobsTest extends AppSupport {

    /** The app on the user tab, logged in, once the balance and coupon count have come from the server. */
    private MainActivity userTab() {
        // Logging in first makes every later request carry this user's session.
        logIn(USER);
        MainActivity main = open(MainActivity.class);
        tap(main.findViewById(R.id.user_rbtn));
        TextView balance = main.findViewById(R.id.balance_tv), coupons = main.findViewById(R.id.coupon_content_tv);
        // Both seeded values must show, 1000.0 and 3 coupons, so any row tapped afterwards sees a
        // loaded tab.
        waitFor("the balance and coupon count", () -> balance.getText().toString().equals("余额：¥1000.0")
                && coupons.getText().toString().equals("3张可用"));
        return main;
    }

    private <T extends Activity> T openFromUserTab(int row, Class<T> cls) {
        // Each call builds a new user tab through userTab, so every screen starts from a freshly
        // loaded one.
        tap(userTab().findViewById(row));
        return openStarted(cls);
    }

    private static String day(int offset) {
        // Today shifted by offset, as ISO yyyy-MM-dd; -2 gives the date two days back, so the
        // expectations hold on whatever day the tests run.
        return LocalDate.now().plusDays(offset).toString();
    }

    private static String dots(int from, int to) {
        // A range in dotted form, yyyy.MM.dd-yyyy.MM.dd, as the coupon and fee rows print it.
        return day(from).replace("-", ".") + "-" + day(to).replace("-", ".");
    }

    private static View page(Activity tabs, int tab) {
        ViewPager pager = tabs.findViewById(R.id.vp_content);
        // Reads the tab's fragment through the pager's adapter and returns its view, which is null
        // until that fragment has one.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return page.getView();
    }

    /** The texts of each row of a tab's list, once its reply arrived; the list (not the empty view) must show. */
    private List<List<String>> rows(Activity tabs, int tab) {
        View page = page(tabs, tab);
        ListView list = page.findViewById(R.id.content_lv);
        // Either rows beyond the headers or the empty view end the wait; the assert below then
        // fails an empty reply at once instead of hanging.
        waitFor("tab " + tab, () -> list.getCount() > list.getHeaderViewsCount()
                || page.findViewById(R.id.empty_lly).getVisibility() == View.VISIBLE);
        assertEquals("tab " + tab + " shows its list", View.VISIBLE, list.getVisibility());
        List<List<String>> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A ListView with headers wraps its adapter, so header rows are counted and built too; the
        // money detail's first row is its header.
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(visibleTexts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** The i-th text of each row. */
    private static List<String> column(List<List<String>> rows, int i) {
        List<String> column = new ArrayList<>();
        for (List<String> row : rows) {
            // A row with fewer than i+1 texts throws here.
            column.add(row.get(i));
        }
        return column;
    }

    @Test
    public void userTabShowsNameBalanceCouponsAndDialsTheManager() {
        MainActivity main = userTab();
        assertEquals("张三", ((TextView) main.findViewById(R.id.login_register_tv)).getText().toString());
        // The tap is repeated inside the poll until the latest dialog carries the manager title,
        // because the manager may not have been loaded on the first tap.
        waitFor("the manager dialog", () -> {
            tap(main.findViewById(R.id.account_manager_rly));
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && visibleTexts(latest.getWindow().getDecorView()).contains("我的客户经理");
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("我的客户经理", "李经理:13900000001", "取消", "拨打"), visibleTexts(dialog.getWindow().getDecorView()));
        // The right button dials: an ACTION_DIAL intent with the manager's number, and the dialog
        // closes.
        tap(dialog.findViewById(R.id.dialog_right));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void couponTabsListUnusedUsedAndExpired() {
        CouponActivity coupons = openFromUserTab(R.id.coupon_rly, CouponActivity.class);
        List<List<String>> unused = rows(coupons, 0), used = rows(coupons, 1), expired = rows(coupons, 2);
        // The first unused coupon's six texts, valid from ten days back to sixty ahead.
        assertEquals(Arrays.asList("¥50.0", "满300.0元可用", "优惠券", "订单满300元可用", dots(-10, 60), "立即使用"), unused.get(0));
        assertEquals(Arrays.asList("¥50.0", "¥20.0", "¥500.0"), column(unused, 0));
        // used coupons show the time of use to the end date
        assertEquals(Arrays.asList("¥10.0", "优惠券", "无门槛，任意订单可用", dots(-10, 20), "立即使用"), used.get(0));
        assertEquals(Arrays.asList("¥10.0", "¥15.0"), column(used, 0));
        assertEquals(Arrays.asList("¥30.0", "¥40.0"), column(expired, 0));
        // The second expired coupon's row holds its range, from 90 to 20 days back.
        assertTrue(expired.get(1).contains(dots(-90, -20)));
    }

    @Test
    public void moneyDetailListsExpenseAndIncomeUnderTheHeader() {
        MoneyDetailActivity detail = openFromUserTab(R.id.money_detail_lly, MoneyDetailActivity.class);
        List<String> header = Arrays.asList("时间", "金额", "备注");
        // Each tab lists its header first, then records newest first: expenses at 25, 32 and 95
        // days back, income at 33 and 40.
        assertEquals(Arrays.asList(header,
                Arrays.asList(day(-25) + "\n10:00:00", "¥15.0", "余额支付 订单T20240007"),
                Arrays.asList(day(-32) + "\n10:00:00", "¥1200.0", "余额支付 订单T20240006"),
                Arrays.asList(day(-95) + "\n10:00:00", "¥10.0", "余额支付 订单T20240009")), rows(detail, 0));
        assertEquals(Arrays.asList(header,
                Arrays.asList(day(-33) + "\n10:00:00", "¥1225.0", "微信充值"),
                Arrays.asList(day(-40) + "\n10:00:00", "¥1000.0", "支付宝充值")), rows(detail, 1));
    }

    @Test
    public void rechargeAsksTheServerAndReloadsTheBalance() throws Exception {
        tap(userTab().findViewById(R.id.recharge_rly));
        // its own controller, to take the screen away and back
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class, started(RechargeActivity.class)).setup();
        RechargeActivity recharge = controller.get();
        TextView money = recharge.findViewById(R.id.money_tv);
        waitFor("the balance", () -> money.getText().toString().equals("¥1000.0"));
        tap(recharge.findViewById(R.id.alipay_rly));
        tap(recharge.findViewById(R.id.submit_btn));
        // With no amount the toast comes at once, before any request.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) recharge.findViewById(R.id.money_et)).setText("50");
        tap(recharge.findViewById(R.id.submit_btn));
        // With Alipay and 50 the payment fails: the failure toast shows and the screen stays open.
        waitForToast("支付失败");
        assertFalse(recharge.isFinishing());

        setBalance(1500);
        tap(recharge.findViewById(R.id.refresh_iv));
        // The balance is changed on the server first, so the new value can only come from the
        // refresh request.
        waitFor("the refreshed balance", () -> money.getText().toString().equals("¥1500.0"));
        tap(recharge.findViewById(R.id.toolbar_right_title_tv));
        // The right title starts MoneyDetailActivity; started checks that it was launched.
        started(MoneyDetailActivity.class);
        controller.pause().stop();
        setBalance(1600);
        controller.restart().resume();
        // The screen fetches the balance again on its way back from being stopped: 1600.0.
        waitFor("the balance on return", () -> money.getText().toString().equals("¥1600.0"));
        controller.pause().stop().destroy();
    }

    private void setBalance(double balance) throws Exception {
        synchronized (server) {
            server.data().getJSONArray("Users").getJSONObject(0).put("Balance", balance);
        }
    }

    /** The page a web screen loaded: its address must be this one on the server; the page is fetched from there. */
    private String page(Activity web, String address) throws Exception {
        String url = shadowOf((WebView) web.findViewById(R.id.content_wv)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + address));
        // The page is fetched from the server over a real connection, so its content checks what
        // the server answers for that URL.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // "\A" as delimiter makes the whole stream one token.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void webPagesLoadTheirAddressOnTheServer() throws Exception {
        MainActivity main = userTab();
        // jsonParam carries the session: the server answers with this user's pages
        tap(main.findViewById(R.id.userinfo_rly));
        assertTrue(page(openStarted(UserInfoActivity.class), "/UserCenter/ProfileIndex?jsonParam=").contains("<p>姓名：张三</p>"));
        tap(main.findViewById(R.id.insurance_contact_rly));
        InsuranceContactActivity contacts = openStarted(InsuranceContactActivity.class);
        // The user tab's row shows only its label.
        assertEquals(Arrays.asList("我的保险联系人"), visibleTexts(main.findViewById(R.id.insurance_contact_rly)));
        assertEquals("我的保险联系人", ((TextView) contacts.findViewById(R.id.toolbar_title_tv)).getText().toString());
        assertTrue(page(contacts, "/UserCenter/CommonHolder?jsonParam=").contains("<li>张小明</li>"));
        tap(main.findViewById(R.id.pay_process_rly));
        assertTrue(page(openStarted(PayProcessActivity.class), "/Claims/Index").contains("<h3>理赔流程</h3>"));
        tap(main.findViewById(R.id.setting_rly));
        tap(openStarted(SettingActivity.class).findViewById(R.id.feedback_rly));
        String feedback = page(openStarted(FeedbackActivity.class), "/Comments/Index?jsonParam=");
        // The feedback page posts to Comments/Add and carries the current user's access token.
        assertTrue(feedback.contains("action=\"/Comments/Add\"") && feedback.contains(ApplicationMain.getCurrentUser().getAccessToken()));

        tap(main.findViewById(R.id.home_rbtn));
        // The banner's first child is its pager, which fills with pages only after the banner
        // reply arrives.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        waitFor("the banner", () -> pager.getChildCount() > 0);
        tap(pager.getChildAt(0));
        assertTrue(page(openStarted(AdActivity.class), "/Index/Ad/1").contains("<h3>新春投保节</h3>"));
    }

    @Test
    public void serviceFeeTabsListTheirRecords() {
        ServiceFeeActivity fees = openFromUserTab(R.id.settle_account_rly, ServiceFeeActivity.class);
        List<List<String>> settled = rows(fees, 0);
        // The first settled record: a period from 30 days back to yesterday, not settled yet, its
        // date two days back, and 133.5 owed minus 5.34 tax giving 128.16 paid.
        assertEquals(Arrays.asList(dots(-30, -1), "未结算", "结算日期：" + day(-2), "应发服务费：¥133.5", "代扣税费：¥5.34", "实发金额：¥128.16"),
                settled.get(0));
        assertEquals(2, settled.size());
        // The premium records' service fees, 120.0 and 13.5, add up to the 133.5 owed on the
        // settled record above.
        assertEquals(Arrays.asList(Arrays.asList(day(-30) + " 10:00:00", "保费 ¥1200.0", "服务费 ¥120.0"),
                Arrays.asList(day(-60) + " 10:00:00", "保费 ¥135.0", "服务费 ¥13.5")), rows(fees, 1));
        // Only the third text, the service fee, of each row of tab 2 is compared.
        assertEquals(Arrays.asList("服务费 ¥80.0", "服务费 ¥45.0"), column(rows(fees, 2), 2));
    }

    @Test
    public void aFailedListShowsTheErrorViewAndTappingItLoadsAgain() throws Exception {
        logIn(USER);
        JSONArray coupons;
        synchronized (server) {
            // With Coupons removed from the data the coupon request fails, showing the error view
            // with the network toast.
            coupons = (JSONArray) server.data().remove("Coupons");
        }
        CouponActivity activity = open(CouponActivity.class);
        View unused = page(activity, 0);
        waitFor("the error view", () -> unused.findViewById(R.id.error_lly).getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, unused.findViewById(R.id.content_lv).getVisibility());
        synchronized (server) {
            server.data().put("Coupons", coupons);
        }
        // Once the data is back, tapping the error view alone loads the tab again: 3 coupons.
        tap(unused.findViewById(R.id.error_lly));
        assertEquals(3, rows(activity, 0).size());
    }

    /** A coupon reply whose Data holds no DataList, as with no coupons, shows the empty lists. */
    @Test
    public void couponReplyWithoutADataListShowsTheEmptyView() {
        logIn(USER);
        String couponListUrl = NetApi.GET_COUPON_LIST_URL;
        // the version check answers with such a reply
        NetApi.GET_COUPON_LIST_URL = NetApi.GET_APP_UPDATE_URl;
        try {
            View unused = page(open(CouponActivity.class), 0);
            waitFor("the empty view", () -> unused.findViewById(R.id.empty_lly).getVisibility() == View.VISIBLE);
        } finally {
            NetApi.GET_COUPON_LIST_URL = couponListUrl;
        }
    }

    private void addRecords(String list, int count, String json) throws Exception {
        synchronized (server) {
            for (int i = 0; i < count; i++) {
                // count copies of the same record, appended under the server's lock.
                server.data().getJSONArray(list).put(new JSONObject(json));
            }
        }
    }

    /** Shows the tab and scrolls its list to the end, once its first page of 10 arrived. */
    private ListView scrollToEnd(Activity tabs, int tab) {
        ((ViewPager) tabs.findViewById(R.id.vp_content)).setCurrentItem(tab);
        ListView list = page(tabs, tab).findViewById(R.id.content_lv);
        // Waits for headers plus a first page of 10, then selects the last row so the list asks
        // for the next page.
        waitFor("the first page", () -> list.getCount() >= list.getHeaderViewsCount() + 10);
        list.setSelection(list.getCount() - 1);
        return list;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnceItComesAndAnEmptyLastPageKeepsTheList() throws Exception {
        logIn(USER);
        // 12 expense records: a page of 10, then 2 more, which fail the first time
        addRecords("Records", 9, "{\"User\":\"13800000001\",\"Type\":10,\"Money\":1,\"Remark\":\"older\",\"CreateTime\":\"2000-01-01 10:00:00\"}");
        ListView expense = page(open(MoneyDetailActivity.class), 0).findViewById(R.id.content_lv);
        // One header row plus a page of 10; the 9 added and the 3 seeded records make 12, leaving
        // 2 for the second page.
        waitFor("the first page", () -> expense.getCount() == 1 + 10);
        nextPageFailsThenLoads(expense, "Records", 2);
        // exactly 10 fees: the second page is empty, and the list stays
        addRecords("ServiceFees", 8, "{\"User\":\"13800000001\",\"Type\":10,\"Date\":\"2000-01-01\",\"PremiumMoney\":10,\"SMoney\":1}");
        ServiceFeeActivity fees = open(ServiceFeeActivity.class);
        scrollToEnd(fees, 1);
        CustomSwipeRefreshLayout swipe = page(fees, 1).findViewById(R.id.swipe_layout);
        // The private mLoadEnable is read by reflection; it turning false shows the empty second
        // page switched further loading off.
        Field loadEnable = CustomSwipeRefreshLayout.class.getDeclaredField("mLoadEnable");
        loadEnable.setAccessible(true);
        waitFor("the empty second page", () -> !(boolean) loadEnable.get(swipe));
        // The empty page leaves the 10 rows as they were.
        assertEquals(10, rows(fees, 1).size());
    }

    @Test
    public void rechargeChecksItsAmountAndPayWay() {
        logIn(USER);
        RechargeActivity recharge = open(RechargeActivity.class);
        Editable amount = ((EditText) recharge.findViewById(R.id.money_et)).getText();
        amount.append(".");
        // A leading point alone becomes "0.".
        assertEquals("0.", amount.toString());
        amount.clear();
        // Typed one character at a time, as a keyboard would, so each input is checked: the third
        // decimal is dropped and 12.345 becomes 12.34.
        for (char c : "12.345".toCharArray()) {
            amount.append(String.valueOf(c));
        }
        assertEquals("12.34", amount.toString());
        // WeChat is the first choice; without the app no request goes out
        tap(recharge.findViewById(R.id.submit_btn));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // the server turns down a zero amount with its message
        tap(recharge.findViewById(R.id.alipay_rly));
        amount.clear();
        amount.append("0");
        tap(recharge.findViewById(R.id.submit_btn));
        // Zero passes the screen's own checks, and the server's refusal comes back as the toast.
        waitForToast("请输入正确的充值金额");
    }
}
