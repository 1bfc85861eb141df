/*
 * Helpers the product tests share: opening screens the way the app itself opens them, and reading
 * back what lists, menus, dialogs and windows show. Screens are opened through AppSupport's open
 * and openStarted; the card and cameraReads helpers stand in for a camera round trip by answering
 * the started-for-result intent directly. Several helpers read the server's JSON data or the
 * Robolectric window and dialog lists, so they only make sense after the screen under test has
 * been opened.
 */
package com.torretra.insurance.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torretra.insurance.AppSupport;
import com.torretra.insurance.R;
import com.torretra.insurance.bean.ProductFilter;
import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.bean.ReadCardModel;
import com.torretra.insurance.ui.MainActivity;
import com.torretra.insurance.ui.home.ProductListActivity;
import com.torretra.insurance.ui.product.CameraActivity;
import com.torretra.insurance.ui.product.ProductDetailActivity;
import com.torretra.insurance.widget.UpdateDialogView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the product tests share: opening screens as the app does, and reading what they show. */
abstract class ProductSupport extends AppSupport {

    MainActivity main() {
        // Opens MainActivity with the package's launcher intent, as the system launcher would
        // start it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(MainActivity.class, launch);
    }

    /** The names of the products the screen's list holds. */
    static List<String> names(Activity activity) {
        ListView lv = (ListView) activity.findViewById(R.id.content_lv);
        List<String> names = new ArrayList<>();
        // Missing list or adapter yields an empty list rather than an exception, so waitFor polls
        // may call this before the screen has loaded.
        for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            names.add(((ProductInfo) lv.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    static TextView text(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches parts of texts and ignores case, so the exact equality below
        // picks the one view whose whole text is the one asked for.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return (TextView) view;
            }
        }
        // No exact match fails the test at once.
        throw new AssertionError("no " + text);
    }

    /** The first product of one category's list (opened with the home grid's extras), opened by a tap. */
    ProductDetailActivity detail(String cateId) {
        // The list screen gets only the cateId extra, the one the home grid passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("cateId", cateId);
        ProductListActivity list = open(ProductListActivity.class, intent);
        waitFor("the products", () -> names(list).size() > 0);
        ((ListView) list.findViewById(R.id.content_lv)).performItemClick(null, 0, 0);
        return openStarted(ProductDetailActivity.class);
    }

    static void menu(Activity activity, int item) {
        // Runs pending main-thread work first, so a toolbar menu built or updated by a posted task
        // is there before the item is triggered.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    static int collectIcon(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Returns the drawable resource the collect item's icon was made from, for comparing with
        // R.drawable ids.
        return shadowOf(menu.findItem(R.id.action_collect).getIcon()).getCreatedFromResId();
    }

    /** The products the seeded user has collected, on the server. */
    static List<Integer> collects(BackendServer server) {
        // The first entry of Users is the seeded user; if Users or Collects is missing the opt
        // calls give null and the loop fails on it.
        JSONArray ids = server.data().optJSONArray("Users").optJSONObject(0).optJSONArray("Collects");
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            list.add(ids.optInt(i));
        }
        return list;
    }

    static View lastWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The newest window is taken, such as a just-opened drop-down; it must be opened right
        // before this call.
        return windows.get(windows.size() - 1);
    }

    /** A card as the server reads it (CardReadBiz fills every field). */
    static ReadCardModel card(String name, String number, String birthday, int sex) {
        ReadCardModel card = new ReadCardModel();
        // Status 1 with its message makes the card look like a successful read.
        card.setStatus(1);
        card.setMsg("识别成功");
        card.setRequestId("1");
        card.setName(name);
        card.setCardType(1);
        card.setCardNo(number);
        card.setSex(sex);
        card.setBirthDay(birthday);
        card.setEnName("");
        return card;
    }

    /** Answers the camera screen this screen started as CameraActivity does once the card is read. */
    static void cameraReads(Activity from, ReadCardModel card) {
        // Takes the next started-for-result intent, so successive calls answer successive camera
        // starts; a start of anything but CameraActivity fails here.
        Intent camera = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        Intent result = new Intent().putExtra("value", card)
                .putExtra("isShowPinyin", camera.getBooleanExtra("isShowPinyin", false));
        shadowOf(from).receiveResult(camera, Activity.RESULT_OK, result);
    }

    /** The file behind the camera intent's EXTRA_OUTPUT (file_paths.xml: cache-path "cache" is the cache folder). */
    static File photo(Activity camera, Intent capture) {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The provider path begins with "/cache/", which is cut off and the rest joined to the
        // cache folder: "/cache/a.jpg" becomes cacheDir/a.jpg.
        return new File(camera.getCacheDir(), output.getPath().substring("/cache/".length()));
    }

    /** The query's jsonParam. */
    static JSONObject param(String url) throws Exception {
        // 10 is the length of "jsonParam=", and everything after it is decoded, so jsonParam must
        // be the last query parameter.
        return new JSONObject(URLDecoder.decode(url.substring(url.indexOf("jsonParam=") + 10), "UTF-8"));
    }

    /** The update dialog on screen, or null. */
    static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that were since dismissed, hence the isShowing
            // check.
            if (dialog instanceof UpdateDialogView && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** A specimen ID card, as a photo of one would show it. */
    static BufferedImage specimenCard() {
        // White 860 by 540 page with black antialiased text; if the font isn't installed Java
        // falls back to another one.
        BufferedImage image = new BufferedImage(860, 540, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 860, 540);
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font("WenQuanYi Micro Hei", Font.PLAIN, 36));
        g.drawString("姓名  张三", 60, 90);
        g.drawString("性别  男    民族  汉", 60, 170);
        g.drawString("出生  1990年3月7日", 60, 250);
        g.drawString("住址  北京市东城区东华门街道", 60, 330);
        g.drawString("公民身份号码  110101199003071233", 60, 470);
        g.dispose();
        return image;
    }

    /** Opens a filter drop-down and taps one of its entries. */
    static void choose(Activity activity, int header, String entry) {
        tap(activity.findViewById(header));
        // The drop-down opened by the tap is the newest window, and its entries sit in its
        // content_lv.
        AdapterView<?> grid = (AdapterView<?>) lastWindow().findViewById(R.id.content_lv);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ProductFilter) grid.getItemAtPosition(i)).getName().equals(entry)) {
                // Position and id are both the index; no row view is needed for the click
                // listener.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // A missing entry fails the test instead of choosing nothing.
        throw new AssertionError("no " + entry);
    }
}
