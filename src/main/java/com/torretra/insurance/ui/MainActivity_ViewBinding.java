/*
 * Binds MainActivity's annotated fields to views in its layout and forwards each tab radio
 * button's checked-change callbacks to the activity's onCheckedChanged. The constructor looks up
 * each required view, casts it, assigns it to the target, and for the four radio buttons also
 * keeps the view so it can remove the listener later. unbind reverses all of this: it clears the
 * target's fields and listeners, and then the target itself, so a second call fails.
 */
package com.torretra.insurance.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torretra.insurance.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Nulled by unbind; a null value is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The radio button views are kept here because unbind clears the target's fields first and still
   * needs these references to remove the listeners.
   */
  private View homeRbtnView;

  private View productRbtnView;

  private View orderRbtnView;

  private View userRbtnView;

  /**
   * Each lookup fails with an exception naming the described field if the id is missing from
   * source or has the wrong type, so the layout must contain every one of these ids.
   */
  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.containerFly = Utils.findRequiredViewAsType(source, R.id.container_fly, "field 'containerFly'", FrameLayout.class);
    View view;
    // The view is found once as a plain View and then cast for the field, so the field and the
    // listener registration use the same object.
    view = Utils.findRequiredView(source, R.id.home_rbtn, "field 'homeRbtn' and method 'onCheckedChanged'");
    target.homeRbtn = Utils.castView(view, R.id.home_rbtn, "field 'homeRbtn'", RadioButton.class);
    homeRbtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Each anonymous listener passes both arguments straight through, so the activity sees the
      // button that changed and its new state.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_rbtn, "field 'productRbtn' and method 'onCheckedChanged'");
    target.productRbtn = Utils.castView(view, R.id.product_rbtn, "field 'productRbtn'", RadioButton.class);
    productRbtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_rbtn, "field 'orderRbtn' and method 'onCheckedChanged'");
    target.orderRbtn = Utils.castView(view, R.id.order_rbtn, "field 'orderRbtn'", RadioButton.class);
    orderRbtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_rbtn, "field 'userRbtn' and method 'onCheckedChanged'");
    target.userRbtn = Utils.castView(view, R.id.user_rbtn, "field 'userRbtn'", RadioButton.class);
    userRbtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.mainRdg = Utils.findRequiredViewAsType(source, R.id.main_rdg, "field 'mainRdg'", RadioGroup.class);
    target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", LinearLayout.class);
  }

  /**
   * The listeners are set to null so the buttons no longer call into the activity after unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.containerFly = null;
    target.homeRbtn = null;
    target.productRbtn = null;
    target.orderRbtn = null;
    target.userRbtn = null;
    target.mainRdg = null;
    target.activityMain = null;

    ((CompoundButton) homeRbtnView).setOnCheckedChangeListener(null);
    homeRbtnView = null;
    ((CompoundButton) productRbtnView).setOnCheckedChangeListener(null);
    productRbtnView = null;
    ((CompoundButton) orderRbtnView).setOnCheckedChangeListener(null);
    orderRbtnView = null;
    ((CompoundButton) userRbtnView).setOnCheckedChangeListener(null);
    userRbtnView = null;

    // From here on, another unbind call throws IllegalStateException.
    this.target = null;
  }
}
