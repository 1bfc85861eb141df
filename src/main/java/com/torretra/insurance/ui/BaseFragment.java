/*
 * Base for fragments: each one is an EventBus subscriber from onCreate to onDestroy, and its
 * progress-dialog calls are forwarded to the hosting BaseFragmentActivity, which owns the single
 * dialog.
 */
package com.torretra.insurance.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.torretra.insurance.event.NullEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 碎片基类：EventBus 注册，进度框交给所在的 BaseFragmentActivity。
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onStart means events still arrive while the fragment is
        // stopped or its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus refuses to register a class without any @Subscribe method; this one lets fragments
     * that subscribe to nothing register too.
     */
    @Subscribe
    public void onEvent(NullEvent event) {
    }

    public void showDialog() {
        // Does nothing while detached, since getActivity() is then null and instanceof fails, or
        // when the host is some other activity type.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showDialog();
        }
    }

    public void showDialog(String msg) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showDialog(msg);
        }
    }

    public void dismissDialog() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).dismissDialog();
        }
    }
}
