/*
 * Checks the edge cases beneath the order and pay flows. These cover how the footer's sum follows
 * checkboxes and deletions, a delete the server refuses, which coupons may be chosen and how they
 * change the price and pay methods, and balance against monthly credit. They also cover WeChat's
 * paid answer, an order that is already paid, and searches that page on or have no term. Like
 * OrderJobsTest, each test logs in first and uses OrderSupport's helpers. Some tests change the
 * server's data directly, under the server's lock, before acting in the app.
 */
package com.torretra.insurance.order;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.ui.MainActivity;
import com.torretra.insurance.ui.order.OrderSearchActivity;
import com.torretra.insurance.ui.order.PayActivity;
import com.torretra.insurance.ui.order.PaySuccessActivity;
import com.torretra.insurance.ui.user.RechargeActivity;
import com.torretra.insurance.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules and error paths the order and pay jobs rest on: the pay footer's sum, a refused delete, coupon choice,
 * paying from the account, WeChat's paid answer, an order already paid, and an empty search term.
 */
public class OrderRulesTest extends OrderSupport {

    @Test
    public void footerSumsTheCheckedOrdersAndHidesWithNone() {
        logIn(USER);
        MainActivity main = unfinishedOrders();
        row(main, 0).findViewById(R.id.status_cb).performClick();
        row(main, 1).findViewById(R.id.status_cb).performClick();
        View footer = shown(main, R.id.pay_btn);
        // Unchecking g1003 leaves only g1004: 335 − 35 = ¥300.00.
        row(main, 0).findViewById(R.id.status_cb).performClick();
        assertEquals("¥300.00", ((TextView) shown(main, R.id.money_tv)).getText().toString());
        row(main, 1).findViewById(R.id.status_cb).performClick();
        // With nothing checked, the footer hides again.
        assertFalse(footer.isShown());
    }

    /** A checked order that is deleted leaves the footer's selection and sum. */
    @Test
    public void deletedOrderLeavesTheSelection() {
        logIn(USER);
        MainActivity main = unfinishedOrders();
        // Row 2 is the order whose checkbox is hidden, and deleting it leaves two rows.
        row(main, 2).findViewById(R.id.more_iv).performClick();
        latestPopup().getContentView().findViewById(R.id.delete_btn).performClick();
        orders(main, 2);
        row(main, 1).findViewById(R.id.status_cb).performClick();
        assertTrue(shown(main, R.id.pay_btn).isShown());
        row(main, 1).findViewById(R.id.more_iv).performClick();
        latestPopup().getContentView().findViewById(R.id.delete_btn).performClick();
        orders(main, 1);
        // Deleting the checked row also takes it out of the selection, so no pay button is left on
        // screen and shown gives null.
        assertNull(shown(main, R.id.pay_btn));
    }

    @Test
    public void refusedDeleteShowsServerMessageAndKeepsTheRow() throws Exception {
        logIn(USER);
        MainActivity main = unfinishedOrders();
        // This is the same lock addFinishedOrders takes, so the two changes to the shared data
        // never interleave.
        synchronized (server) {
            JSONArray all = server.data().getJSONArray("Orders");
            // Walks backwards so that removing an item never shifts one not yet visited.
            for (int i = all.length() - 1; i >= 0; i--) {
                if ("g1003".equals(all.getJSONObject(i).getString("Guid"))) {
                    all.remove(i);
                }
            }
        }
        row(main, 0).findViewById(R.id.more_iv).performClick();
        latestPopup().getContentView().findViewById(R.id.delete_btn).performClick();
        // The app still lists g1003 from its earlier load, so the server refuses with its message
        // and all three rows stay.
        waitForToast("订单不存在");
        assertEquals(3, ((ListView) shown(main, R.id.content_lv)).getAdapter().getCount());
    }

    @Test
    public void couponChoiceRules() throws Exception {
        logIn(USER);
        PayActivity pay = openPay("g1003");
        ListView coupons = openCoupons(pay);
        assertEquals(3, coupons.getAdapter().getCount());
        // Coupon 0 needs a sum of 300, and g1003 alone is 35, so choosing it is refused and the
        // popup stays open.
        View unusable = coupon(coupons, 0);
        assertEquals("满300减50元", ((TextView) unusable.findViewById(R.id.desc_tv)).getText().toString());
        unusable.performClick();
        latestPopup().getContentView().findViewById(R.id.ok_btn).performClick();
        assertEquals("请选择一张优惠券", ShadowToast.getTextOfLatestToast());
        assertTrue(latestPopup().isShowing());

        coupon(coupons, 2).performClick();
        latestPopup().getContentView().findViewById(R.id.ok_btn).performClick();
        // Coupon 2 covers the whole 35; with nothing to pay, Alipay and WeChat hide and the
        // balance is chosen.
        assertEquals("¥0.0", money(pay));
        assertEquals(View.GONE, pay.findViewById(R.id.alipay_rly).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.wechat_rly).getVisibility());
        assertTrue(((CompoundButton) pay.findViewById(R.id.balance_cb)).isChecked());
        tap(pay, R.id.delete_coupon_iv);
        // Removing the coupon brings back the full ¥35.00 and the other pay methods.
        assertEquals("¥35.00", money(pay));
        assertTrue(pay.findViewById(R.id.alipay_rly).isShown());

        // unchecking the coupon in use and pressing OK takes it off as well
        coupon(openCoupons(pay), 1).performClick();
        latestPopup().getContentView().findViewById(R.id.ok_btn).performClick();
        // Coupon 1 takes 20 off: 35 − 20 = 15.
        assertEquals("¥15.00", money(pay));
        coupon(openCoupons(pay), 1).performClick();
        latestPopup().getContentView().findViewById(R.id.ok_btn).performClick();
        assertEquals("¥35.00", money(pay));
        // With no coupon in use, the coupon's row leaves the screen.
        assertFalse(pay.findViewById(R.id.use_coupon_rly).isShown());

        coupon(openCoupons(pay), 2).performClick();
        latestPopup().getContentView().findViewById(R.id.ok_btn).performClick();
        tap(pay, R.id.pay_btn);
        waitFor("the payment", pay::isFinishing);
        // A zero payment leaves the balance at 1000, yet the server still stamps a UseTime on
        // coupon c103.
        assertEquals(1000.0, item(server, "Users", "No", USER).getDouble("Balance"), 0.001);
        assertFalse(item(server, "Coupons", "Guid", "c103").optString("UseTime").isEmpty());
    }

    @Test
    public void monthlyUserPaysFromCreditWhenBalanceIsTooSmall() throws Exception {
        logIn(MONTHLY_USER);
        PayActivity pay = openPay("g2001,g2002");
        assertTrue(pay.findViewById(R.id.month_rly).isShown());
        // The balance is too small for these two orders, so the server refuses and g2002 keeps
        // status 10.
        tap(pay, R.id.balance_rly);
        tap(pay, R.id.pay_btn);
        waitForToast("余额不足，请先充值");
        assertFalse(pay.isFinishing());
        assertEquals(10, item(server, "Orders", "Guid", "g2002").getInt("OrderStatus"));

        // Monthly credit pays the same orders: MonthBalance ends at 4530, and the balance stays at
        // 20.
        tap(pay, R.id.month_rly);
        tap(pay, R.id.pay_btn);
        waitFor("the payment", pay::isFinishing);
        assertEquals(4530.0, item(server, "Users", "No", MONTHLY_USER).getDouble("MonthBalance"), 0.001);
        assertEquals(20.0, item(server, "Users", "No", MONTHLY_USER).getDouble("Balance"), 0.001);
        assertEquals(20, item(server, "Orders", "Guid", "g2002").getInt("OrderStatus"));
    }

    /** WeChat's paid answer, handed in here, closes the paying screen; only an order pay opens the success screen. */
    @Test
    public void paidWechatAnswerClosesThePayingScreen() {
        logIn(USER);
        install("com.tencent.mm");
        PayActivity pay = openPay("g1003");
        tap(pay, R.id.wechat_rly);
        tap(pay, R.id.pay_btn);
        wechatAnswersPaid();
        started(PaySuccessActivity.class);
        assertTrue(pay.isFinishing());

        // The same paid answer after a WeChat recharge closes RechargeActivity but opens no
        // success screen.
        RechargeActivity recharge = open(RechargeActivity.class);
        tap(recharge, R.id.rly_wechat);
        ((EditText) recharge.findViewById(R.id.money_et)).setText("50");
        tap(recharge, R.id.submit_btn);
        wechatAnswersPaid();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(recharge.isFinishing());
    }

    /** Waits for the pay request the app hands to WeChat, then gives WXPayEntryActivity a paid answer. */
    private void wechatAnswersPaid() {
        assertEquals(WXPayEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
        // errCode 0 is the WeChat SDK's success code.
        BaseResp paid = new BaseResp();
        paid.errCode = 0;
        // onResp is called directly on a freshly opened entry activity, as WeChat would call it
        // after paying.
        open(WXPayEntryActivity.class).onResp(paid);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidOrderGivesServerMessage() {
        logIn(USER);
        // g1006 is already paid, so the server answers with its message rather than an order to
        // pay.
        open(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("value", "g1006"));
        waitForToast("订单不存在或已支付");
    }

    /** Found orders come a page at a time; a page that fails comes on the next scroll. */
    @Test
    public void orderSearchPagesOnAfterAFailedPage() throws Exception {
        logIn(USER);
        // Three more copies of g1006 push the search results past a page of ten.
        addFinishedOrders(3);
        OrderSearchActivity search = searchOrders("张三");
        ListView list = search.findViewById(R.id.content_lv);
        waitFor("the first page", () -> list.getCount() == 10);
        nextPageFailsThenLoads(list, "Orders", 2);
    }

    @Test
    public void emptySearchTermShowsNothing() {
        logIn(USER);
        OrderSearchActivity search = searchOrders("");
        // With an empty term, the title, the list and the empty placeholder all stay hidden.
        tap(search, R.id.toolbar_right_title_tv);
        assertFalse(search.findViewById(R.id.title_tv).isShown());
        assertFalse(search.findViewById(R.id.swipe_layout).isShown());
        assertFalse(search.findViewById(R.id.empty_lly).isShown());
    }
}
