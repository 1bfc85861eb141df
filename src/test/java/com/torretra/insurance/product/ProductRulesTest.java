/*
 * Drives whole product screens under Robolectric against the shared server data, checking the
 * rules a user runs into: the update prompt, filter drop-downs, search paging, collecting a
 * product, the several-persons card list and the camera screen's refusals. Each test opens screens
 * with open or openStarted, acts through taps and bridge calls, then polls with waitFor or
 * waitForToast, because replies arrive off the main thread. Changes to server.data() made while a
 * screen may already be requesting are wrapped in synchronized (server).
 */
package com.torretra.insurance.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.ui.MainActivity;
import com.torretra.insurance.ui.home.SearchActivity;
import com.torretra.insurance.ui.product.CameraActivity;
import com.torretra.insurance.ui.product.IdentifyActivity;
import com.torretra.insurance.ui.product.ProductDetailActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules and error paths under the product jobs. */
public class ProductRulesTest extends ProductSupport {
    /** No dialog without a newer version; a mandatory update can't be put off, its left button leaves. */
    @Test
    public void updateDialogOnlyForANewerVersionAndAMandatoryOneLeaves() throws Exception {
        // The version is edited before any screen exists, so no request can be reading the data
        // yet and no lock is taken; this first MainActivity must see a version that is not newer
        // and show no dialog.
        server.data().getJSONObject("Version").put("Ver", "v1.0.14");
        open(MainActivity.class);
        settle();
        assertNull(updateDialog());
        // The first MainActivity is still alive here, so the two puts are made under the server's
        // lock and a request thread never reads them half-done.
        synchronized (server) {
            server.data().getJSONObject("Version").put("Ver", "v1.1.0").put("IsMust", 1);
        }
        // A second MainActivity is opened so that its own version check reads the newer, mandatory
        // entry.
        MainActivity main = open(MainActivity.class);
        waitFor("the update dialog", () -> updateDialog() != null);
        Dialog dialog = updateDialog();
        // Not cancelable: back and outside taps can't dismiss a mandatory update.
        assertFalse(shadowOf(dialog).isCancelable());
        TextView leave = (TextView) dialog.findViewById(R.id.dialog_left);
        assertEquals("退出", leave.getText().toString());
        // The left button must finish the whole screen, not just close the dialog.
        leave.performClick();
        assertTrue(main.isFinishing());
    }

    /** Filters that match nothing show the empty view. */
    @Test
    public void filtersMatchingNothingShowTheEmptyView() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.product_rbtn).performClick();
        // The product tab's first page holds 10 products before any filter is chosen.
        waitFor("the first page", () -> names(main).size() == 10);
        // Filters narrow one another: the company alone leaves 4 products, and adding the cost
        // range leaves none.
        choose(main, R.id.company_lly, "泰康人寿");
        waitFor("the company's products", () -> names(main).size() == 4);
        choose(main, R.id.cost_lly, "100-500元");
        waitFor("the empty view", () -> main.findViewById(R.id.empty_lly).getVisibility() == View.VISIBLE);
        // With no match the list itself is GONE, not merely empty, while the empty view shows.
        assertEquals(View.GONE, main.findViewById(R.id.content_lv).getVisibility());
    }

    /**
     * A term typed on the home page is searched at once, its results come a page at a time and a page that fails
     * comes on the next scroll; clearing the term brings the keys back, an empty search does nothing.
     */
    @Test
    public void searchFromHomePagesOnAndEmptyTerm() throws Exception {
        MainActivity main = open(MainActivity.class);
        ((TextView) main.findViewById(R.id.search_et)).setText("保");
        // The term is already filled in, so the tap on the home page opens SearchActivity straight
        // onto results.
        tap(main.findViewById(R.id.search_iv));
        SearchActivity search = openStarted(SearchActivity.class);
        TextView title = (TextView) search.findViewById(R.id.title_tv);
        // The title counts all 12 matches while a page holds fewer, so the rest can only arrive by
        // paging.
        waitFor("the results", () -> title.getText().toString().equals("“保”共找到12条结果"));
        // Scrolls the results list so its second page of Products fails once and then loads on the
        // following scroll, through the shared AppSupport helper.
        nextPageFailsThenLoads((ListView) search.findViewById(R.id.content_lv), "Products", 2);
        ((TextView) search.findViewById(R.id.search_et)).setText("");
        // Clearing the field alone brings back the hot-keys grid and its title; no tap is needed.
        assertEquals(View.VISIBLE, search.findViewById(R.id.content_gv).getVisibility());
        assertEquals("热门搜索", title.getText().toString());
        // With an empty field the search button sends nothing: the results area stays GONE and the
        // title is unchanged.
        tap(search.findViewById(R.id.toolbar_right_title_tv));
        settle();
        assertEquals(View.GONE, search.findViewById(R.id.swipe_layout).getVisibility());
        assertEquals("热门搜索", title.getText().toString());
    }

    /** A product the user collected opens with the collected icon; the tap cancels it. */
    @Test
    public void collectedProductOpensCollected() {
        logIn(USER);
        // The seeded user already holds this product among Collects, so the detail screen opens
        // with the collected icon.
        ProductDetailActivity detail = detail("11");
        assertEquals(R.drawable.menu_product_detail_collect, collectIcon(detail));
        menu(detail, R.id.action_collect);
        waitForToast("已取消收藏");
        // Only 6 is left in the user's Collects, showing that the cancel reached the server and
        // not just the icon.
        assertEquals(Arrays.asList(6), collects(server));
    }

    /**
     * Several persons: each read card joins the list; a blank form and the same number twice are refused; after a
     * row is deleted the rows stay in step with the list, for the next delete and for a change.
     */
    @Test
    public void severalPersonsListGrowsAndRefusesTheSameNumber() throws Exception {
        ProductDetailActivity detail = detail("22");
        // The page's bridge call starts the camera; the 20 passed here comes back as the first
        // argument of AddCardInfoList at the end.
        bridge(detail).ImageRecognition(20, 0);
        cameraReads(detail, card("张三", "110101199003071233", "1990-03-07", 1));
        // Answering the camera makes the detail screen start IdentifyActivity for a result,
        // carrying the card that was read.
        Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
        IdentifyActivity identify = open(IdentifyActivity.class, started);
        TextView total = (TextView) identify.findViewById(R.id.total_tv);
        // The first save adds the person the camera filled in.
        tap(identify.findViewById(R.id.save_btn));
        assertEquals("已添加1人", total.getText().toString());
        // The form is blank after a save, so saving again is refused with the name prompt and the
        // count stays at one.
        tap(identify.findViewById(R.id.save_btn));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // Each further person goes through camera_iv, which starts the camera again, now from
        // IdentifyActivity.
        tap(identify.findViewById(R.id.camera_iv));
        cameraReads(identify, card("李四", "110105198512240024", "1985-12-24", 0));
        tap(identify.findViewById(R.id.save_btn));
        assertEquals("已添加2人", total.getText().toString());
        tap(identify.findViewById(R.id.camera_iv));
        cameraReads(identify, card("张三", "110101199003071233", "1990-03-07", 1));
        // The first person's number again: refused, and the count stays at 2.
        tap(identify.findViewById(R.id.save_btn));
        assertEquals("不能添加相同证件", ShadowToast.getTextOfLatestToast());
        assertEquals("已添加2人", total.getText().toString());
        tap(identify.findViewById(R.id.camera_iv));
        cameraReads(identify, card("王五", "110101198001010010", "1980-01-01", 1));
        tap(identify.findViewById(R.id.save_btn));
        assertEquals("已添加3人", total.getText().toString());

        ViewGroup rows = (ViewGroup) identify.findViewById(R.id.result_lly);
        // Rows are 0, 1 and 2; deleting row 0 and then row 1 of the two that remain removes the
        // first and third persons, so only the second survives, which holds only if rows and list
        // shift together.
        rowAction(rows, 0, R.id.delete_btn);
        rowAction(rows, 1, R.id.delete_btn);
        assertEquals(1, rows.getChildCount());
        assertEquals("李四", ((TextView) rows.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        // Modify loads the row into the form, and the following save must replace that person
        // rather than add one.
        rowAction(rows, 0, R.id.modify_btn);
        ((TextView) identify.findViewById(R.id.name_et)).setText("李小四");
        tap(identify.findViewById(R.id.save_btn));
        tap(identify.findViewById(R.id.submit_btn));
        // Robolectric doesn't carry a finished activity's result back by itself, so it is handed
        // to the detail screen here.
        shadowOf(detail).receiveResult(started, shadowOf(identify).getResultCode(), shadowOf(identify).getResultIntent());
        String js = shadowOf((WebView) detail.findViewById(R.id.content_wv)).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:AddCardInfoList('20','"));
        // The URL has the form javascript:AddCardInfoList('20','[...]'); taking from just past
        // ",'" up to length minus 2 drops the closing "')" and leaves the JSON array.
        JSONArray persons = new JSONArray(js.substring(js.indexOf(",'") + 2, js.length() - 2));
        assertEquals(1, persons.length());
        assertEquals("李小四", persons.getJSONObject(0).getString("name"));
    }

    /** Opens a person row's menu and takes one of its actions. */
    private static void rowAction(ViewGroup rows, int row, int action) {
        // The row's more icon opens a PopupWindow, so the action button is looked up in the latest
        // popup, not in the row.
        rows.getChildAt(row).findViewById(R.id.more_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
    }

    /** Without a photo, or when the photo shows no card number, the camera screen says so and stays open. */
    @Test
    public void cameraWithoutACardNumberStaysOpen() throws Exception {
        CameraActivity camera = open(CameraActivity.class);
        TextView msg = (TextView) camera.findViewById(R.id.msg_tv);
        // CameraActivity starts the capture intent as it opens, so there is a request to answer at
        // once.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // RESULT_OK with nothing written to the output file gives the no-photo message.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("没有拿到照片，请重新拍摄", msg.getText().toString());
        tap(camera.findViewById(R.id.take_btn));
        capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // A blank 400 by 250 image is a readable photo with no card number in it.
        ImageIO.write(new BufferedImage(400, 250, BufferedImage.TYPE_INT_RGB), "png", photo(camera, capture));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        waitForToast("未识别到身份证号码，请重新拍摄");
        assertEquals("未识别到身份证号码，请重新拍摄", msg.getText().toString());
        // The screen stays open so the user can take the photo again.
        assertFalse(camera.isFinishing());
    }
}
