/*
 * Connects ProductFragment to its inflated layout. The constructor looks up each required view by
 * id, casts it and stores it in the fragment's fields, then attaches click listeners to the three
 * filter bars and the error view. The filter bars forward to onClick(View) and the error view to
 * onClick(). The clickable views are kept so that unbind can detach their listeners and null every
 * field; unbind may run only once.
 */
package com.torretra.insurance.ui.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torretra.insurance.R;
import com.torretra.insurance.widget.CustomSwipeRefreshLayout;

public class ProductFragment_ViewBinding<T extends ProductFragment> implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Each of these holds one clickable view so that unbind can remove its listener.
   */
  private View view2131493108;

  private View view2131493110;

  private View view2131493112;

  private View view2131493092;

  @UiThread
  public ProductFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Required lookups throw when the id is missing from source, so the layout must contain every
    // bound id with the declared type.
    target.contentLv = Utils.findRequiredViewAsType(source, R.id.content_lv, "field 'contentLv'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.protect_lly, "field 'protectLly' and method 'onClick'");
    target.protectLly = Utils.castView(view, R.id.protect_lly, "field 'protectLly'", LinearLayout.class);
    view2131493108 = view;
    // DebouncingOnClickListener drops rapid repeat clicks and calls doClick, which passes the
    // clicked view on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_lly, "field 'companyLly' and method 'onClick'");
    target.companyLly = Utils.castView(view, R.id.company_lly, "field 'companyLly'", LinearLayout.class);
    view2131493110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cost_lly, "field 'costLly' and method 'onClick'");
    target.costLly = Utils.castView(view, R.id.cost_lly, "field 'costLly'", LinearLayout.class);
    view2131493112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.protectTv = Utils.findRequiredViewAsType(source, R.id.protect_tv, "field 'protectTv'", TextView.class);
    target.companyTv = Utils.findRequiredViewAsType(source, R.id.company_tv, "field 'companyTv'", TextView.class);
    target.costTv = Utils.findRequiredViewAsType(source, R.id.cost_tv, "field 'costTv'", TextView.class);
    target.filterLly = Utils.findRequiredViewAsType(source, R.id.filter_lly, "field 'filterLly'", LinearLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", CustomSwipeRefreshLayout.class);
    target.emptyLly = Utils.findRequiredViewAsType(source, R.id.empty_lly, "field 'emptyLly'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.error_lly, "field 'errorLly' and method 'onClick'");
    target.errorLly = Utils.castView(view, R.id.error_lly, "field 'errorLly'", LinearLayout.class);
    view2131493092 = view;
    // The error view calls the no-argument onClick, which retries the load.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of failing later on the already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentLv = null;
    target.protectLly = null;
    target.companyLly = null;
    target.costLly = null;
    target.protectTv = null;
    target.companyTv = null;
    target.costTv = null;
    target.filterLly = null;
    target.swipeLayout = null;
    target.emptyLly = null;
    target.errorLly = null;

    // Removing the listeners drops their hold on the fragment through target.
    view2131493108.setOnClickListener(null);
    view2131493108 = null;
    view2131493110.setOnClickListener(null);
    view2131493110 = null;
    view2131493112.setOnClickListener(null);
    view2131493112 = null;
    view2131493092.setOnClickListener(null);
    view2131493092 = null;

    this.target = null;
  }
}
