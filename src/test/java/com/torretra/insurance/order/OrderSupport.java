/*
 * Gives the order tests their shared steps. These read and add items in the test server's JSON
 * data, find visible views by id and wait for the order list to reach a size. They also scroll to
 * rows, catch the next started screen, and open the pay, coupon and search screens. Waiting
 * helpers go through waitFor, while nextStarted polls on its own and idles the main looper so
 * posted work and server replies can run. Views are found only while shown, so a helper gives
 * null, or keeps waiting, when the screen is not in the expected state.
 */
package com.torretra.insurance.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torretra.insurance.AppSupport;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.OrderInfo;
import com.torretra.insurance.ui.MainActivity;
import com.torretra.insurance.ui.order.OrderSearchActivity;
import com.torretra.insurance.ui.order.PayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the order tests share: the order tab, the pay screen and the server's orders, as the app shows them. */
abstract class OrderSupport extends AppSupport {

    /** The item of a list in the server's data whose key has this value. */
    static JSONObject item(BackendServer server, String list, String key, String value) throws Exception {
        // Scans from the start and gives the first item whose key matches, or null when none does;
        // getString throws if an item lacks the key.
        JSONArray all = server.data().getJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            if (value.equals(all.getJSONObject(i).getString(key))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Copies of the paid order g1006, so the finished list runs to a second page. */
    void addFinishedOrders(int count) throws Exception {
        // The server's lock is held while appending; refusedDeleteShowsServerMessageAndKeepsTheRow
        // takes the same lock.
        synchronized (server) {
            JSONArray all = server.data().getJSONArray("Orders");
            JSONObject paid = item(server, "Orders", "Guid", "g1006");
            for (int i = 0; i < count; i++) {
                // Round-tripping through a string gives each copy its own fields, so setting Guid
                // and OrderNo leaves g1006 itself unchanged.
                JSONObject copy = new JSONObject(paid.toString());
                // Guids run p0, p1, … and order numbers P0, P1, …, so a second call would repeat
                // them.
                copy.put("Guid", "p" + i);
                copy.put("OrderNo", "P" + i);
                all.put(copy);
            }
        }
    }

    /** Taps the view with this id that is on screen. */
    static void tap(Activity activity, int id) {
        tap(shown(activity, id));
    }

    /** The first view with this id that is on screen. */
    static View shown(Activity activity, int id) {
        // Collects every match, depth first from the window's decor view, and keeps the first.
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), id, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void find(View view, int id, List<View> found) {
        // isShown also needs every parent to be visible, so views on a hidden tab or list are
        // skipped.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The order numbers of the order list on screen, once it holds this many. */
    List<String> orders(Activity activity, int count) {
        // Waits until the visible list holds exactly this count, so a list that is still loading,
        // or is longer, is never read.
        waitFor(count + " orders", () -> {
            ListView list = (ListView) shown(activity, R.id.content_lv);
            return list != null && list.getAdapter().getCount() == count;
        });
        ListView list = (ListView) shown(activity, R.id.content_lv);
        List<String> nos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            nos.add(((OrderInfo) list.getAdapter().getItem(i)).getOrderNo());
        }
        return nos;
    }

    /** Scrolls the order list on screen to this row and gives its view. */
    static View row(Activity activity, int position) {
        ListView list = (ListView) shown(activity, R.id.content_lv);
        // setSelection only asks for the scroll; idling the main looper for 100 ms lets the list
        // lay out, and near the end ask for its next page.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Child views exist only for visible rows, so the adapter position becomes a child index
        // by subtracting the first visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The next screen the app starts, once a reply has led to it. */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // Polls for up to 20 s, idling the main looper between tries, and gives null if nothing
        // starts in that time.
        long end = System.currentTimeMillis() + 20_000;
        while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return next[0];
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    PayActivity openPay(String guids) {
        PayActivity pay = open(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("value", guids));
        // The pay screen lists its orders only after the server answers.
        waitFor("the orders to pay", () -> payOrders(pay).size() > 0);
        return pay;
    }

    static List<String> payOrders(PayActivity pay) {
        ViewGroup lly = pay.findViewById(R.id.pay_order_lly);
        List<String> nos = new ArrayList<>();
        for (int i = 0; i < lly.getChildCount(); i++) {
            nos.add(((TextView) lly.getChildAt(i).findViewById(R.id.id_tv)).getText().toString());
        }
        return nos;
    }

    static String money(PayActivity pay) {
        return ((TextView) pay.findViewById(R.id.money_tv)).getText().toString();
    }

    /** Waits for the usable coupons, taps the coupon button and gives the popup's list. */
    ListView openCoupons(PayActivity pay) {
        // The coupon row appears only once the usable coupons have loaded; a tap before that would
        // find nothing.
        waitFor("the coupons", () -> pay.findViewById(R.id.coupon_rly).getVisibility() == View.VISIBLE);
        tap(pay, R.id.coupon_btn);
        assertNotNull(latestPopup());
        return latestPopup().getContentView().findViewById(R.id.content_lv);
    }

    static View coupon(ListView list, int position) {
        // Builds a fresh row view with no convertView, so a click acts through that view's own
        // listeners.
        return list.getAdapter().getView(position, null, list);
    }

    /** The order search screen, opened from the order tab with this term. */
    OrderSearchActivity searchOrders(String term) {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.order_rbtn);
        ((EditText) shown(main, R.id.search_et)).setText(term);
        tap(main, R.id.search_btn);
        return openStarted(OrderSearchActivity.class);
    }

    /** The main screen on the order tab's unfinished list, with its three orders. */
    MainActivity unfinishedOrders() {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.order_rbtn);
        tap(main, R.id.unfinish_rbtn);
        // Waits for all three unfinished orders, so callers can rely on rows 0 to 2.
        orders(main, 3);
        return main;
    }
}
