/*
 * Runs the app's main screen, which keeps four tab fragments in one container and switches among
 * them with radio buttons. Each fragment is created only on its first selection, and after a
 * restart the ones the fragment manager restored are reused. Every switch is a single transaction
 * that hides all known fragments and then adds or shows the chosen one. The toolbar is hidden on
 * the home tab and shown with its own title and menu on the others. Back must be pressed twice
 * within two seconds to leave, and onResume can jump to the order tab when an app-wide flag is
 * set.
 */
package com.torretra.insurance.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.biz.UpdateBiz;
import com.torretra.insurance.event.DispatchOrderEvent;
import com.torretra.insurance.ui.home.HomeFragment;
import com.torretra.insurance.ui.home.SearchActivity;
import com.torretra.insurance.ui.order.OrderFragment;
import com.torretra.insurance.ui.product.ProductFragment;
import com.torretra.insurance.ui.user.UserFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener, Toolbar.OnMenuItemClickListener {
    @BindView(R.id.container_fly)
    FrameLayout containerFly;
    @BindView(R.id.home_rbtn)
    RadioButton homeRbtn;
    @BindView(R.id.product_rbtn)
    RadioButton productRbtn;
    @BindView(R.id.order_rbtn)
    RadioButton orderRbtn;
    @BindView(R.id.user_rbtn)
    RadioButton userRbtn;
    @BindView(R.id.main_rdg)
    RadioGroup mainRdg;
    @BindView(R.id.activity_main)
    LinearLayout activityMain;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long clickTime;

    /**
     * These stay null until their tab is first shown or a restored instance is found, which is why
     * every use checks for null.
     */
    private HomeFragment mHomeFragment;
    private ProductFragment mProductFragment;
    private OrderFragment mOrderFragment;
    private UserFragment mUserFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding runs before init, so the radio button listeners are already attached when init
        // checks the home button.
        ButterKnife.bind(this);
        init();
        // The update check runs once per onCreate, after the UI is built, so a recreated activity
        // checks again.
        UpdateBiz.checkUpdate(0,this);
    }
/**
 * Counts recursively how many times "java" occurs while a "-" is still present in the remaining
 * text; if either is missing it returns 0. Each step resumes one character after the match. For
 * example, "a-java-java" finds "java" at index 2 and recurses on "ava-java", which finds it again
 * and recurses on "ava"; that has no "-", so the result is 2. A null input throws a
 * NullPointerException from indexOf.
 */
public int stringNumbers (String input){
        int result = 0;
        int counter = 0;
        if(input.indexOf("-") ==-1 || input.indexOf("java") == -1){
        }else {
            counter++;
            String string =  input.substring(input.indexOf("java")+1);
            result = counter + stringNumbers(string);
        }
        return result;
}
    /**
     * Sets up the first screen: it collects any restored tab fragments, selects the home tab,
     * hides the toolbar, and shows or adds the home fragment in one transaction.
     */
    private void init() {
        // After a restart the fragment manager has brought the tabs back: use them, add no copies.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                mHomeFragment = (HomeFragment) fragment;
            } else if (fragment instanceof ProductFragment) {
                mProductFragment = (ProductFragment) fragment;
            } else if (fragment instanceof OrderFragment) {
                mOrderFragment = (OrderFragment) fragment;
            } else if (fragment instanceof UserFragment) {
                mUserFragment = (UserFragment) fragment;
            }
        }
        // If the button was not already checked, this fires onCheckedChanged, which may add the
        // home fragment first; the transaction below then finds it non-null and only shows it.
        homeRbtn.setChecked(true);
        mToolbar.setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllFragments(ft);
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
            ft.add(R.id.container_fly, mHomeFragment);
        } else {
            ft.show(mHomeFragment);
        }
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved, but
        // then the change may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Queues a hide for every tab fragment that exists, so the one shown next is the only one
     * visible; tabs never opened are null and are skipped.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (mHomeFragment != null) {
            ft.hide(mHomeFragment);
        }
        if (mProductFragment != null) {
            ft.hide(mProductFragment);
        }
        if (mOrderFragment != null) {
            ft.hide(mOrderFragment);
        }
        if (mUserFragment != null) {
            ft.hide(mUserFragment);
        }
    }

    /**
     * Worked case: a press at t=10000 ms is more than 2000 ms after the stamp, so it shows the
     * toast and stamps 10000; a press at t=11500 ms is 1500 ms later, so the activity finishes.
     * Waiting past 2000 ms restarts the cycle.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - clickTime > 2000) {
            Toast.makeText(this, this.getResources().getString(R.string.str_main_exit), Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


    /**
     * Checking a button also fires this for the button being unchecked, so each case acts only
     * when its button is now checked. Each tab resets the toolbar before it swaps fragments,
     * because the toolbar is shared and otherwise keeps the previous tab's menu and title.
     */
    @Override
    @OnCheckedChanged({R.id.home_rbtn, R.id.product_rbtn, R.id.order_rbtn, R.id.user_rbtn})
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        FragmentTransaction ft;
        switch (button.getId()) {
            case R.id.home_rbtn:
                if (button.isChecked()) {
                    mToolbar.setVisibility(View.GONE);
                    ft = getSupportFragmentManager().beginTransaction();
                    hideAllFragments(ft);
                    if (mHomeFragment == null) {
                        mHomeFragment = new HomeFragment();
                        ft.add(R.id.container_fly, mHomeFragment);
                    } else {
                        ft.show(mHomeFragment);
                    }
                    ft.commitAllowingStateLoss();
                }
                break;
            case R.id.product_rbtn:
                if (button.isChecked()) {
                    mToolbar.setVisibility(View.VISIBLE);
                    // The menu is cleared before inflating so that repeat visits to this tab don't
                    // stack duplicate items.
                    mToolbar.getMenu().clear();
                    mToolbar.inflateMenu(R.menu.menu_product);
                    mToolbar.setOnMenuItemClickListener(this);
                    mTitleTv.setText(this.getResources().getString(R.string.str_product_title));
                    ft = getSupportFragmentManager().beginTransaction();
                    hideAllFragments(ft);
                    if (mProductFragment == null) {

                        mProductFragment = new ProductFragment();
                        Bundle bundle = new Bundle();
                        // The arguments are set only when the fragment is first created, before it
                        // is added; later visits reuse the same instance and its existing
                        // arguments.
                        bundle.putBoolean("isShowFilter", true);
                        mProductFragment.setArguments(bundle);
                        ft.add(R.id.container_fly, mProductFragment);
                    } else {
                        ft.show(mProductFragment);
                    }
                    ft.commitAllowingStateLoss();
                }
                break;
            case R.id.order_rbtn:
                if (button.isChecked()) {
                    mToolbar.setVisibility(View.VISIBLE);
                    // The menu is cleared and nothing is inflated, so this tab shows only the
                    // title.
                    mToolbar.getMenu().clear();
                    mToolbar.setOnMenuItemClickListener(this);
                    mTitleTv.setText(this.getResources().getString(R.string.str_order_title));
                    ft = getSupportFragmentManager().beginTransaction();
                    hideAllFragments(ft);
                    if (mOrderFragment == null) {
                        mOrderFragment = new OrderFragment();
                        ft.add(R.id.container_fly, mOrderFragment);
                    } else {
                        ft.show(mOrderFragment);
                    }
                    ft.commitAllowingStateLoss();
                }

                break;
            case R.id.user_rbtn:
                if (button.isChecked()) {
                    mToolbar.setVisibility(View.VISIBLE);
                    mToolbar.getMenu().clear();
                    mTitleTv.setText(this.getResources().getString(R.string.str_user_title));
                    ft = getSupportFragmentManager().beginTransaction();
                    hideAllFragments(ft);
                    if (mUserFragment == null) {
                        mUserFragment = new UserFragment();
                        ft.add(R.id.container_fly, mUserFragment);
                    } else {
                        ft.show(mUserFragment);
                    }
                    ft.commitAllowingStateLoss();
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking the order button goes through onCheckedChanged to show that tab. The flag is
        // cleared at once so that later resumes stay on the current tab.
        if (ApplicationMain.isFromPayOrderSuccess()) {
            orderRbtn.setChecked(true);
            ApplicationMain.setIsFromPayOrderSuccess(false);
            ApplicationMain.setIsHasPayShow(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DispatchOrderEvent eventMessage) {
    }

    /**
     * Only the search item is acted on, and it opens SearchActivity with an empty string;
     * returning true reports every item as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                SearchActivity.start(this, "");
                break;
        }
        return true;
    }


}
