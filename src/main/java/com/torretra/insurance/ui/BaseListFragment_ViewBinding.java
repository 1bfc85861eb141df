/*
 * Binds a BaseListFragment's views by id from its root view and sends clicks on the error view to
 * onClick. The constructor throws if a required view is missing or has the wrong type. unbind
 * clears the fields and the listener, and throws if called a second time.
 */
package com.torretra.insurance.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torretra.insurance.R;
import com.torretra.insurance.widget.CustomSwipeRefreshLayout;

public class BaseListFragment_ViewBinding<T extends BaseListFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the error view so unbind can remove its click listener.
   */
  private View view2131493092;

  @UiThread
  public BaseListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.contentLv = Utils.findRequiredViewAsType(source, R.id.content_lv, "field 'contentLv'", ListView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", CustomSwipeRefreshLayout.class);
    target.emptyLly = Utils.findRequiredViewAsType(source, R.id.empty_lly, "field 'emptyLly'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.error_lly, "field 'errorLly' and method 'onClick'");
    target.errorLly = Utils.castView(view, R.id.error_lly, "field 'errorLly'", LinearLayout.class);
    view2131493092 = view;
    // The debouncing listener ignores a rapid repeat tap until it re-enables, so one burst of taps
    // starts one refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.containerFly = Utils.findRequiredViewAsType(source, R.id.container_fly, "field 'containerFly'", FrameLayout.class);
    target.footerLly = Utils.findRequiredViewAsType(source, R.id.footer_lly, "field 'footerLly'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws because the first one set target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentLv = null;
    target.swipeLayout = null;
    target.emptyLly = null;
    target.errorLly = null;
    target.containerFly = null;
    target.footerLly = null;

    // Removing the listener drops its reference to the fragment held inside the anonymous class.
    view2131493092.setOnClickListener(null);
    view2131493092 = null;

    this.target = null;
  }
}
