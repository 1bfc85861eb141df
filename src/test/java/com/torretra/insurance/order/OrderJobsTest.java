/*
 * Drives the order tab, the pay screen and the web order pages with real taps against the test
 * server, then checks what the screens show and what the server's data holds afterwards. Each test
 * logs in first, because every screen here loads the logged-in user's orders. Helpers from
 * OrderSupport open screens, wait for lists to reach an exact size and read rows. The money
 * follows one pair of orders: g1003 costs 35 and g1004 costs 300, which makes the 335 in the
 * footer, and the user's balance starts at 1000.
 */
package com.torretra.insurance.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.javascript.JavaScriptInterface;
import com.torretra.insurance.ui.MainActivity;
import com.torretra.insurance.ui.account.LoginActivity;
import com.torretra.insurance.ui.order.OrderDetailActivity;
import com.torretra.insurance.ui.order.OrderSearchActivity;
import com.torretra.insurance.ui.order.PayActivity;
import com.torretra.insurance.ui.order.PaySuccessActivity;
import com.torretra.insurance.ui.product.CameraActivity;
import com.torretra.insurance.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order tab, paying, and the order pages with their bridge, run as a user does.
 */
public class OrderJobsTest extends OrderSupport {

    @Test
    public void orderTabListsPagesDeletesAndDownloads() throws Exception {
        logIn(USER);
        // Eight more finished orders push the finished list past one page of ten, so a later
        // scroll has a second page to fetch.
        addFinishedOrders(8);
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.order_rbtn);
        assertEquals(Arrays.asList("T20240001", "T20240002"), orders(main, 2));

        tap(main, R.id.unfinish_rbtn);
        assertEquals(Arrays.asList("T20240003", "T20240004", "T20240005"), orders(main, 3));
        // Row 0 of the unfinished list is T20240003, whose Guid in the server's data is g1003.
        row(main, 0).findViewById(R.id.more_iv).performClick();
        latestPopup().getContentView().findViewById(R.id.delete_btn).performClick();
        waitForToast("删除成功");
        assertEquals(Arrays.asList("T20240004", "T20240005"), orders(main, 2));
        // The row leaves only after the server has dropped the order, so the deletion is checked
        // in the server's data too.
        assertFalse(server.data().getJSONArray("Orders").toString().contains("g1003"));

        tap(main, R.id.finish_rbtn);
        assertEquals(10, orders(main, 10).size());
        // Row 0 gets no download button, while T20240008 further down does.
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.download_btn).getVisibility());
        // Scrolling to row 9, the last of the first page, makes the list fetch the next page: 10 +
        // 2 = 12 orders.
        row(main, 9);
        assertEquals(12, orders(main, 12).size());
        View policyRow = row(main, 10);
        assertEquals("T20240008", ((TextView) policyRow.findViewById(R.id.id_tv)).getText().toString());
        policyRow.findViewById(R.id.download_btn).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The policy opens outside the app, as a plain view intent on the server's policy address
        // for that order's Guid.
        assertEquals(server.baseUrl() + "/Order/Policy/g1008", view.getDataString());
        // only the list that asked opens it, not the other two lists
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void paysSeveralUnfinishedOrders() {
        logIn(USER);
        MainActivity main = unfinishedOrders();
        // The third unfinished order's checkbox is hidden, so that order cannot be picked for
        // paying.
        assertEquals(View.GONE, row(main, 2).findViewById(R.id.status_cb).getVisibility());
        row(main, 0).findViewById(R.id.status_cb).performClick();
        row(main, 1).findViewById(R.id.status_cb).performClick();

        // shown finds the footer's pay button only once it is visible, that is, once an order is
        // checked.
        View footer = shown(main, R.id.pay_btn);
        // 35 for g1003 plus 300 for g1004 gives ¥335.00.
        assertEquals("¥335.00", ((TextView) shown(main, R.id.money_tv)).getText().toString());
        footer.performClick();
        // PayActivity gets the checked orders as one comma-joined string of Guids.
        assertEquals("g1003,g1004", started(PayActivity.class).getStringExtra("value"));
    }

    @Test
    public void searchesOrders() {
        logIn(USER);
        OrderSearchActivity search = searchOrders("意外");
        TextView title = search.findViewById(R.id.title_tv);
        // Results load in the background, so the test waits for the title that counts them, in the
        // form “term”共找到N条结果.
        waitFor("the results", () -> title.getText().toString().equals("“意外”共找到5条结果"));
        assertEquals(5, ((ListView) search.findViewById(R.id.content_lv)).getAdapter().getCount());

        ((EditText) search.findViewById(R.id.search_et)).setText("无此订单");
        // The toolbar's right title runs a new search with whatever term the box now holds.
        tap(search, R.id.toolbar_right_title_tv);
        waitFor("no result", () -> title.getText().toString().equals("“无此订单”共找到0条结果"));
        assertTrue(search.findViewById(R.id.empty_lly).isShown());
        assertFalse(search.findViewById(R.id.content_lv).isShown());
    }

    @Test
    public void opensOrderDetailAndEditPages() throws Exception {
        logIn(USER);
        MainActivity main = unfinishedOrders();
        // The row's detail area opens the order's web page, and the popup's modify button opens
        // its edit page; both land in OrderDetailActivity, on different server paths.
        row(main, 0).findViewById(R.id.detail_lly).performClick();
        assertPage(openStarted(OrderDetailActivity.class), "/Order/Detail", "T20240003");

        row(main, 0).findViewById(R.id.more_iv).performClick();
        latestPopup().getContentView().findViewById(R.id.modify_btn).performClick();
        assertPage(openStarted(OrderDetailActivity.class), "/Order/Edit", "赵六");
    }

    @Test
    public void paysByBalanceWithCouponAndReturnsToFinishedOrders() throws Exception {
        logIn(USER);
        // Both Guids are passed, but the screen lists only the first order until all_order_tv
        // unfolds the rest.
        PayActivity pay = openPay("g1003,g1004");
        assertEquals(Arrays.asList("T20240003"), payOrders(pay));
        tap(pay, R.id.all_order_tv);
        assertEquals(Arrays.asList("T20240003", "T20240004"), payOrders(pay));
        // The monthly credit row stays hidden for this user; OrderRulesTest shows it for
        // MONTHLY_USER.
        assertEquals(View.GONE, pay.findViewById(R.id.month_rly).getVisibility());

        ListView coupons = openCoupons(pay);
        assertEquals(3, coupons.getAdapter().getCount());
        // This coupon applies because the sum is 335, which is over 300: 335 − 50 = 285.
        assertEquals("满300减50元", ((TextView) coupon(coupons, 0).findViewById(R.id.desc_tv)).getText().toString());
        coupon(coupons, 0).performClick();
        latestPopup().getContentView().findViewById(R.id.ok_btn).performClick();
        assertEquals("¥285.00", money(pay));

        // Paying from the balance takes 285 from it, 1000 − 285 = 715, and moves both orders from
        // OrderStatus 10 to 20.
        tap(pay, R.id.balance_rly);
        tap(pay, R.id.pay_btn);
        waitFor("the success screen", pay::isFinishing);
        assertEquals(715.0, item(server, "Users", "No", USER).getDouble("Balance"), 0.001);
        assertEquals(20, order("g1003").getInt("OrderStatus"));
        assertEquals(20, order("g1004").getInt("OrderStatus"));

        // The success screen's order button leads back to the main screen on the finished list,
        // which now holds the two paid orders among its six.
        openStarted(PaySuccessActivity.class).findViewById(R.id.order_btn).performClick();
        MainActivity main = openStarted(MainActivity.class);
        List<String> finished = orders(main, 6);
        assertTrue(finished.containsAll(Arrays.asList("T20240003", "T20240004")));
        assertTrue(((CompoundButton) main.findViewById(R.id.finish_rbtn)).isChecked());
    }

    @Test
    public void alipayAndWechatAnswerUnpaid() throws Exception {
        logIn(USER);
        PayActivity pay = openPay("g1003");
        // Alipay is the method chosen by default.
        assertTrue(((CompoundButton) pay.findViewById(R.id.alipay_cb)).isChecked());
        tap(pay, R.id.pay_btn);
        // The Alipay answer here is unpaid, so the screen stays open and the order keeps status
        // 10.
        waitForToast("支付失败");
        assertFalse(pay.isFinishing());
        assertEquals(10, order("g1003").getInt("OrderStatus"));

        tap(pay, R.id.wechat_rly);
        tap(pay, R.id.pay_btn);
        // Without the WeChat package, paying only shows a toast and starts nothing.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        install("com.tencent.mm");
        tap(pay, R.id.pay_btn);
        Intent answer = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Opened with that intent and no paid answer, WXPayEntryActivity closes at once and
        // reports failure, and the order stays at status 10.
        assertTrue(open(WXPayEntryActivity.class, answer).isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(10, order("g1003").getInt("OrderStatus"));
    }

    @Test
    public void pageBridgeCallsReachTheApp() {
        logIn(USER);
        MainActivity main = unfinishedOrders();
        OrderDetailActivity page = openPage(main);
        // Each call below goes to the page's JavaScriptInterface, made as the page's script would
        // make it.
        JavaScriptInterface bridge = bridge(page);
        bridge.Alert(1, "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // Call opens the dialer with the number; it does not place the call.
        bridge.Call("400-800-8888");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-8888", dial.getDataString());
        // ImageRecognition posts its work to the main thread, hence the idle before looking for
        // the camera screen, which is told to show pinyin.
        bridge.ImageRecognition(10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started(CameraActivity.class).getBooleanExtra("isShowPinyin", false));
        // OrderToPay hands the order number to PayActivity and closes the page.
        bridge.OrderToPay("T20240003");
        assertEquals("T20240003", started(PayActivity.class).getStringExtra("value"));
        assertTrue(page.isFinishing());

        // Each closing call needs a fresh page, because the previous one has finished.
        page = openPage(main);
        bridge(page).H5Redirect(0);
        assertTrue(page.isFinishing());

        page = openPage(main);
        // LogOut also posts to the main thread before it opens the login screen and closes the
        // page.
        bridge(page).LogOut();
        shadowOf(Looper.getMainLooper()).idle();
        started(LoginActivity.class);
        assertTrue(page.isFinishing());
    }

    private JSONObject order(String guid) throws Exception {
        // Null when no order has this Guid, so a caller then fails on its getInt.
        return item(server, "Orders", "Guid", guid);
    }

    /** The detail page of the first unfinished order, opened from the order tab. */
    private OrderDetailActivity openPage(MainActivity main) {
        row(main, 0).findViewById(R.id.detail_lly).performClick();
        return openStarted(OrderDetailActivity.class);
    }

    /** The page loads its address with the order's jsonParam, and the server shows that order on it. */
    private void assertPage(Activity page, String path, String shows) throws Exception {
        String url = shadowOf((WebView) page.findViewById(R.id.content_wv)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + path + "?jsonParam="));
        // The query begins with "jsonParam=", which is ten characters, so substring(10) leaves the
        // still-encoded JSON for URLDecoder.
        JSONObject param = new JSONObject(URLDecoder.decode(Uri.parse(url).getEncodedQuery().substring(10), "UTF-8"));
        assertEquals("g1003", param.getString("OrderGuid"));
        // Fetches the same address from the test server over HTTP and reads the whole body; \A
        // makes the scanner's single token run to the end.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(shows));
        }
    }
}
