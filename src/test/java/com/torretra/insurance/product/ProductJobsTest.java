/*
 * Drives the product side of the app. This covers the home tab with its update dialog, categories
 * and banners, category lists, the product tab's paging and filters, and search. It also covers
 * product details with collecting and sharing, the recommend page, and reading an ID card into an
 * insured person. Each test starts from the screen that leads there, mostly main(), follows the
 * intent the app starts through openStarted, and checks what shows against the test server's data,
 * including the jsonParam the web pages load with. Sharing to WeChat or QQ needs install to make
 * that package present; until then the app shows a toast and starts nothing.
 */
package com.torretra.insurance.product;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.bean.ProjectPlan;
import com.torretra.insurance.bean.User;
import com.torretra.insurance.ui.MainActivity;
import com.torretra.insurance.ui.home.AdActivity;
import com.torretra.insurance.ui.home.ProductListActivity;
import com.torretra.insurance.ui.home.SearchActivity;
import com.torretra.insurance.ui.product.CameraActivity;
import com.torretra.insurance.ui.product.IdentifyActivity;
import com.torretra.insurance.ui.product.ProductDetailActivity;
import com.torretra.insurance.ui.user.CollectActivity;
import com.torretra.insurance.ui.user.RecommendActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product side of the app, each from where the app starts it. */
public class ProductJobsTest extends ProductSupport {
    @Test
    public void startOpensHomeAndShowsTheUpdate() {
        // The app opens on the home tab with its toolbar hidden.
        MainActivity main = main();
        assertTrue(((RadioButton) main.findViewById(R.id.home_rbtn)).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        // The update check answers in the background, so the test waits for the dialog before
        // reading its texts.
        waitFor("the update dialog", () -> updateDialog() != null);
        List<String> texts = visibleTexts(updateDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("发现新版本 v1.0.16"));
        assertTrue(texts.toString(), texts.contains("1. 新增优惠券支付\n2. 修复已知问题"));
    }

    @Test
    public void homeShowsCategoriesAndBanners() throws Exception {
        MainActivity main = main();
        // The 15 texts are three top categories, each followed by its four subcategories.
        waitFor("the categories", () -> visibleTexts(main.findViewById(R.id.product_list_lly)).size() == 15);
        assertEquals(Arrays.asList("意外险", "综合意外", "老人意外", "交通意外", "学生意外", "健康险", "重疾险", "住院津贴",
                "医疗险", "防癌险", "旅游险", "境内旅游", "户外运动", "境外旅游", "签证保险"),
                visibleTexts(main.findViewById(R.id.product_list_lly)));
        // The banner's first child is its ViewPager, and both pages must exist as children before
        // either can be clicked.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        waitFor("the banners", () -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        pager.getChildAt(0).performClick();
        // The first banner opens AdActivity with its ad address, and the second opens the detail
        // page for product 7.
        assertEquals(server.baseUrl() + "/Index/Ad/1", openStarted(AdActivity.class).getIntent().getStringExtra("url"));
        pager.getChildAt(1).performClick();
        String url = shadowOf((WebView) openStarted(ProductDetailActivity.class).findViewById(R.id.content_wv)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/Product/Detail?jsonParam="));
        assertEquals(7, param(url).getInt("ProductId"));
    }

    @Test
    public void categoryListsItsProducts() {
        MainActivity main = main();
        waitFor("the categories", () -> visibleTexts(main.findViewById(R.id.product_list_lly)).size() == 15);
        // Tapping a subcategory's text opens a product list titled with that subcategory.
        text(main.findViewById(R.id.product_list_lly), "交通意外").performClick();
        ProductListActivity list = openStarted(ProductListActivity.class);
        assertEquals("交通意外", ((TextView) list.findViewById(R.id.toolbar_title_tv)).getText().toString());
        waitFor("the products", () -> names(list).size() > 0);
        assertEquals(Arrays.asList("公交地铁意外险", "航空意外险"), names(list));
        ProductInfo first = (ProductInfo) ((ListView) list.findViewById(R.id.content_lv)).getAdapter().getItem(0);
        // Every plan of a listed product carries that product's id.
        for (ProjectPlan plan : first.getProjectPlanList()) {
            assertEquals(first.getId(), plan.getProductId());
        }
        ((View) text(main.findViewById(R.id.product_list_lly), "健康险").getParent()).performClick();
        ProductListActivity top = openStarted(ProductListActivity.class);
        waitFor("the products", () -> names(top).size() > 0);
        assertEquals(Arrays.asList("重大疾病保险", "百万医疗险", "住院津贴保险", "防癌医疗险"), names(top));
    }

    @Test
    public void productTabPagesAndFilters() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.product_rbtn).performClick();
        waitFor("the first page", () -> names(main).size() == 10);
        // the next page fails once: the list stays and the same page comes on the next scroll
        nextPageFailsThenLoads((ListView) main.findViewById(R.id.content_lv), "Products", 4);
        choose(main, R.id.company_lly, "泰康人寿");
        // Filters narrow the list: the company alone gives 4, and adding a cost under 100 leaves
        // the two that match both.
        waitFor("the company's products", () -> names(main).size() == 4);
        choose(main, R.id.cost_lly, "100元以下");
        waitFor("both filters", () -> names(main).equals(Arrays.asList("航空意外险", "境外旅游保险")));
        // 不限 clears the company filter, which leaves the cost filter's 7, and the company label
        // goes back to its default text.
        choose(main, R.id.company_lly, "不限");
        waitFor("the cost filter alone", () -> names(main).size() == 7);
        assertEquals("保险公司", ((TextView) main.findViewById(R.id.company_tv)).getText().toString());
        choose(main, R.id.protect_lly, "旅游险");
        waitFor("the protection filter", () -> names(main).equals(Arrays.asList("境内旅游意外险", "境外旅游保险", "户外运动保险")));
    }

    @Test
    public void searchShowsKeysAndResults() {
        MainActivity main = main();
        tap(main.findViewById(R.id.search_iv));
        SearchActivity search = openStarted(SearchActivity.class);
        AdapterView<?> keys = (AdapterView<?>) search.findViewById(R.id.content_gv);
        waitFor("the keys", () -> keys.getCount() == 3);
        assertEquals(Arrays.asList("意外", "医疗", "旅游"), visibleTexts(keys));
        // Clicking position 1 searches for the second key, 医疗.
        keys.performItemClick(keys.getChildAt(1), 1, 1);
        TextView title = (TextView) search.findViewById(R.id.title_tv);
        waitFor("the results", () -> title.getText().toString().startsWith("“医疗”"));
        assertEquals("“医疗”共找到7条结果", title.getText().toString());
        assertEquals(7, names(search).size());
        TextView term = (TextView) search.findViewById(R.id.search_et);
        term.setText("保险箱");
        // An IME search action runs the search as the keyboard's search key would.
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("未搜索到相关信息");
        // With no result, the app shows a toast and returns to the hot keys and their heading.
        assertEquals(View.VISIBLE, keys.getVisibility());
        assertEquals("热门搜索", title.getText().toString());
    }

    @Test
    public void detailLoadsThePageAndCollects() throws Exception {
        User user = logIn(USER);
        // detail("22") opens a detail page whose address carries ProductId 7 and, because a user
        // is logged in, that user's access token.
        ProductDetailActivity detail = detail("22");
        String url = shadowOf((WebView) detail.findViewById(R.id.content_wv)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/Product/Detail?jsonParam="));
        assertEquals(7, param(url).getInt("ProductId"));
        assertEquals(user.getAccessToken(), param(url).getString("AccessToken"));
        // The collect item toggles: the first tap collects and shows the filled icon, and the
        // second removes the product and shows the empty icon.
        menu(detail, R.id.action_collect);
        waitForToast("收藏成功");
        assertEquals(R.drawable.menu_product_detail_collect, collectIcon(detail));
        assertTrue(collects(server).contains(7));
        menu(detail, R.id.action_collect);
        waitForToast("已取消收藏");
        assertEquals(R.drawable.menu_product_detail_no_collect, collectIcon(detail));
        // The server's collects return to the two the user started with.
        assertEquals(Arrays.asList(1, 6), collects(server));
    }

    @Test
    public void longPressRemovesACollectedProduct() {
        logIn(USER);
        MainActivity main = main();
        waitFor("the categories", () -> main.findViewById(R.id.action_lly).getVisibility() == View.VISIBLE);
        tap(main.findViewById(R.id.collect_btn));
        CollectActivity collect = openStarted(CollectActivity.class);
        waitFor("the collected products", () -> names(collect).size() == 2);
        assertEquals(Arrays.asList("重大疾病保险", "综合意外保障计划"), names(collect));
        ListView lv = (ListView) collect.findViewById(R.id.content_lv);
        // The long-press listener is called directly for row 0, and the dialog's right button then
        // confirms the removal.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        waitFor("the list without it", () -> names(collect).equals(Arrays.asList("综合意外保障计划")));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1), collects(server));
    }

    @Test
    public void shareAProduct() {
        ProductDetailActivity detail = detail("22");
        menu(detail, R.id.action_share);
        // QQ is not installed, so its share only shows a toast.
        lastWindow().findViewById(R.id.qq_tv).performClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        menu(detail, R.id.action_share);
        lastWindow().findViewById(R.id.wechat_tv).performClick();
        // The WeChat share is a plain ACTION_SEND aimed at the WeChat package, carrying the
        // product's name, its description line and a CpsUrl link with jsonParam.
        Intent sent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("百万医疗险\n住院医疗费用最高报销600万\n" + server.baseUrl() + "/Product/CpsUrl?jsonParam="));
        // The app reports success as soon as the send intent starts.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendShowsTheShareInfo() throws Exception {
        User user = logIn(USER);
        MainActivity main = main();
        waitFor("the categories", () -> main.findViewById(R.id.action_lly).getVisibility() == View.VISIBLE);
        tap(main.findViewById(R.id.recomment_btn));
        RecommendActivity recommend = openStarted(RecommendActivity.class);
        TextView title = (TextView) recommend.findViewById(R.id.title_tv);
        waitFor("the share info", () -> title.getText().toString().equals("推荐有礼"));
        // The share rules reach the WebView as HTML through loadDataWithBaseURL, not from an
        // address.
        String page = shadowOf((WebView) recommend.findViewById(R.id.content_wv)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("每成功邀请一位好友注册并投保"));
        tap(recommend.findViewById(R.id.link_tv));
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        // The link copied to the clipboard is the share address, with the user's access token in
        // its jsonParam.
        String link = ((ClipboardManager) recommend.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(link, link.startsWith(server.baseUrl() + "/Index/Share?jsonParam="));
        assertEquals(user.getAccessToken(), param(link).getString("AccessToken"));
        tap(recommend.findViewById(R.id.wechat_tv));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mobileqq");
        tap(recommend.findViewById(R.id.qq_tv));
        Intent sent = shadowOf(recommend).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The QQ text is the title, the subtitle and the same link, one per line.
        assertEquals("推荐有礼\n邀请好友注册，好友投保后您可获得优惠券\n" + link, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void insuredPersonFromTheDetailPage() throws Exception {
        ProductDetailActivity detail = detail("22");
        // ImageRecognition(10, 10) starts the camera; once cameraReads gives the page a read card,
        // the page starts IdentifyActivity for a result.
        bridge(detail).ImageRecognition(10, 10);
        cameraReads(detail, card("张三", "110101199003071233", "1990-03-07", 1));
        Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
        IdentifyActivity identify = open(IdentifyActivity.class, started);
        assertEquals(View.VISIBLE, identify.findViewById(R.id.pinyin_lly).getVisibility());
        TextView name = (TextView) identify.findViewById(R.id.name_et);
        TextView number = (TextView) identify.findViewById(R.id.id_number_et);
        TextView birthday = (TextView) identify.findViewById(R.id.birthday_tv);
        name.setText("李四");
        // Typing a name fills in its pinyin at once.
        assertEquals("lisi", ((TextView) identify.findViewById(R.id.pingying_et)).getText().toString());
        number.setText("110105198512240024");
        // An 18-digit number fills the birthday from its 7th to 14th digits, 19851224 →
        // 1985-12-24, and its 17th digit, 2, is even, which picks female.
        assertEquals("1985-12-24", birthday.getText().toString());
        assertTrue(((RadioButton) identify.findViewById(R.id.female_rbtn)).isChecked());
        number.setText("11010520000101123");
        // A 17-digit number is not read, so the birthday keeps its last value.
        assertEquals("1985-12-24", birthday.getText().toString());
        tap(identify.findViewById(R.id.save_btn));
        // Saving with that number is refused with a toast, and the screen stays open.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(identify.isFinishing());
        number.setText("110105198512240024");
        tap(identify.findViewById(R.id.save_btn));
        assertTrue(identify.isFinishing());
        // The identify screen's result code and intent are passed to the detail page as the
        // activity would receive them.
        shadowOf(detail).receiveResult(started, shadowOf(identify).getResultCode(), shadowOf(identify).getResultIntent());
        String js = shadowOf((WebView) detail.findViewById(R.id.content_wv)).getLastLoadedUrl();
        // The page gets the person through a javascript: call to AddCardInfoList with '10' and a
        // JSON array.
        assertTrue(js, js.startsWith("javascript:AddCardInfoList('10','"));
        // The array starts after ",'" and ends before the closing "')", hence the + 2 and the
        // length − 2.
        JSONObject person = new JSONArray(js.substring(js.indexOf(",'") + 2, js.length() - 2)).getJSONObject(0);
        assertEquals("李四", person.getString("name"));
        assertEquals("lisi", person.getString("enName"));
        assertEquals("110105198512240024", person.getString("cardNo"));
        assertEquals("1985-12-24", person.getString("birthDay"));
        assertEquals(0, person.getInt("sex"));
        assertEquals(1, person.getInt("cardType"));
    }

    @Test
    public void readAnIdCardFromAPhoto() throws Exception {
        ProductDetailActivity detail = detail("22");
        bridge(detail).ImageRecognition(10, 10);
        Intent cameraIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        CameraActivity camera = open(CameraActivity.class, cameraIntent);
        // CameraActivity asks the system camera for a photo with an image capture intent.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The specimen card is written as a PNG where photo points for this capture, doing the
        // camera's part; RESULT_OK then tells the activity the photo is in place.
        ImageIO.write(specimenCard(), "png", photo(camera, capture));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // The card is read in the background, and CameraActivity finishes with RESULT_OK once it
        // has a result.
        waitFor("the card read", camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // That result goes back to the detail page, which opens IdentifyActivity filled with the
        // card's name, pinyin, number and birthday.
        shadowOf(detail).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        IdentifyActivity identify = open(IdentifyActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        assertEquals("张三", ((TextView) identify.findViewById(R.id.name_et)).getText().toString());
        assertEquals("zhangsan", ((TextView) identify.findViewById(R.id.pingying_et)).getText().toString());
        assertEquals("110101199003071233", ((TextView) identify.findViewById(R.id.id_number_et)).getText().toString());
        assertEquals("1990-03-07", ((TextView) identify.findViewById(R.id.birthday_tv)).getText().toString());
    }
}
