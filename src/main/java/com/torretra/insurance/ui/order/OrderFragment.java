/*
 * Hosts the order screen: a search box and three radio buttons that switch between the cached,
 * unfinished and finished order lists inside R.id.container_fly. Each list is an
 * OrderListFragment, made the first time its tab is chosen with an int "type" argument and then
 * kept. A switch hides every existing list in one transaction and then adds or shows the chosen
 * one. Search text, from the button or from the keyboard's done or search action, is handed to
 * OrderSearchActivity. On resume, a global pay flag moves the screen once to the finished list.
 */
package com.torretra.insurance.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.torretra.insurance.ApplicationMain;
import com.torretra.insurance.R;
import com.torretra.insurance.ui.BaseFragment;

/**
 * 我的订单
 */
public class OrderFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.search_et)
    EditText searchEt;                   // 搜索框
    @BindView(R.id.search_btn)
    Button searchBtn;                    // 搜索

    @BindView(R.id.cache_rbtn)
    RadioButton cacheRbtn;               // 缓存
    @BindView(R.id.unfinish_rbtn)
    RadioButton unfinishRbtn;            // 未完成
    @BindView(R.id.finish_rbtn)
    RadioButton finishRbtn;              // 已完成

    /**
     * Each list is null until its tab is first chosen and is reused afterwards. Returning to a tab
     * therefore shows the same instance with its loaded list, not a new one.
     */
    OrderListFragment mCacheOrderFragment;                 // 缓存订单
    OrderListFragment mUnFinishFragment;                   // 未完成订单
    OrderListFragment mFinishFragment;                     // 已完成订单


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. ButterKnife then binds the fields and the annotated handlers,
        // so the checked-change listener is already active when init runs.
        View view = inflater.inflate(R.layout.fragment_order, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();

        // Returns false in every case, so the key's default handling still runs after the search
        // starts. Empty text is passed on unchanged.
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    OrderSearchActivity.start(getActivity(), searchEt.getText().toString());
                }
                return false;
            }
        });

    }

    private void hideSoftInput() {
        // getSystemService may return null; in that case the keyboard is left as it is.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
        }
    }

    /**
     * 默认显示缓存订单
     */
    private void init() {
        // If this changes the button's state, the bound onCheckedChanged also runs and may already
        // add the cache list; the branch below then only shows it.
        cacheRbtn.setChecked(true);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        hideAllFragments(ft);

        // A cache list created here gets type 20; the other list types are made only in
        // onCheckedChanged.
        if (mCacheOrderFragment == null) {
            mCacheOrderFragment = new OrderListFragment();

            Bundle b = new Bundle();
            b.putInt("type", 20);
            mCacheOrderFragment.setArguments(b);

            ft.add(R.id.container_fly, mCacheOrderFragment);
        } else {
            ft.show(mCacheOrderFragment);
        }

        // commitAllowingStateLoss does not throw if the host's state is already saved, but the
        // change may then be lost when that state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Only lists that already exist are hidden. The caller then adds or shows one list in the same
     * transaction.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (mCacheOrderFragment != null) {
            ft.hide(mCacheOrderFragment);
        }
        if (mUnFinishFragment != null) {
            ft.hide(mUnFinishFragment);
        }
        if (mFinishFragment != null) {
            ft.hide(mFinishFragment);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Checking the finished button goes through onCheckedChanged, which shows that list. The
        // flag is cleared at once, so the jump happens only once each time the flag is raised.
        if (ApplicationMain.isHasPayShow()){
            finishRbtn.setChecked(true);

            ApplicationMain.setIsHasPayShow(false);
        }
    }

    /**
     * Runs both for the button that loses its check and for the one that gains it. Each call
     * starts a transaction and hides every list, but the transaction is committed only when the
     * button is checked, so the unchecked call changes nothing. Example: moving from cached to
     * finished hides the cached list and, on first use, adds the finished list with type 0.
     */
    @Override
    @OnCheckedChanged({R.id.cache_rbtn, R.id.unfinish_rbtn, R.id.finish_rbtn})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        hideAllFragments(ft);

        switch (buttonView.getId()) {
            case R.id.cache_rbtn:
                if (buttonView.isChecked()) {
                    if (mCacheOrderFragment == null) {
                        mCacheOrderFragment = new OrderListFragment();

                        Bundle b = new Bundle();
                        // Type values are -1 here, 10 for unfinished and 0 for finished.
                        // OrderListFragment compares its type with each incoming event, so the
                        // three tabs need different values.
                        b.putInt("type", -1);
                        mCacheOrderFragment.setArguments(b);

                        ft.add(R.id.container_fly, mCacheOrderFragment);
                    } else {
                        ft.show(mCacheOrderFragment);
                    }

                    ft.commitAllowingStateLoss();
                }
                break;
            case R.id.unfinish_rbtn:
                if (buttonView.isChecked()) {
                    if (mUnFinishFragment == null) {
                        mUnFinishFragment = new OrderListFragment();

                        Bundle b = new Bundle();
                        b.putInt("type", 10);
                        mUnFinishFragment.setArguments(b);

                        ft.add(R.id.container_fly, mUnFinishFragment);
                    } else {
                        ft.show(mUnFinishFragment);
                    }

                    ft.commitAllowingStateLoss();
                }
                break;
            case R.id.finish_rbtn:
                if (buttonView.isChecked()) {
                    if (mFinishFragment == null) {
                        mFinishFragment = new OrderListFragment();

                        Bundle b = new Bundle();
                        b.putInt("type", 0);
                        mFinishFragment.setArguments(b);

                        ft.add(R.id.container_fly, mFinishFragment);
                    } else {
                        ft.show(mFinishFragment);
                    }

                    ft.commitAllowingStateLoss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Follows the same path as the keyboard's search action.
     */
    @OnClick({R.id.search_btn})
    public void onClick() {
        hideSoftInput();
        OrderSearchActivity.start(getActivity(), searchEt.getText().toString());
    }

}
