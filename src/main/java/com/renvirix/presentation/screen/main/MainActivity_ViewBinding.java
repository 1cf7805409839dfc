/*
 * Binds the main activity's view fields to the views with the matching ids and clears them again.
 * Either constructor fills every field from a root view: the window's decor view, or a view the
 * caller passes. Each lookup goes through Butterknife's findRequiredViewAsType, which checks that
 * the view exists and has the expected type and names the field in its error. The binding holds
 * the activity from construction until unbind, which nulls the fields.
 */
package com.renvirix.presentation.screen.main;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.renvirix.ui.views.CustomBottomNavigation;

/**
 * Butterknife binding of MainActivity's seven @BindView fields (written by hand in the style of the
 * generated bindings). unbind may be called only once.
 */
public final class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the window's root, so the activity's content must already be set or the
    // lookups find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.btmNavigationBar = Utils.findRequiredViewAsType(source, R.id.btm_navigation_bar, "field 'btmNavigationBar'", CustomBottomNavigation.class);
    // This field holds a FragmentContainerView, and the main fragments pass it to the drawer
    // layout's openDrawer.
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.fcv_inventory_container, "field 'navigationView'", FragmentContainerView.class);
    target.flProgress = Utils.findRequiredViewAsType(source, R.id.fl_progress, "field 'flProgress'", FrameLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.hintContainer = Utils.findRequiredViewAsType(source, R.id.hint_container, "field 'hintContainer'", FrameLayout.class);
    target.toolbarPlaceholder = Utils.findRequiredViewAsType(source, R.id.toolbar_placeholder, "field 'toolbarPlaceholder'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before the fields makes any later call stop at the check above.
    this.target = null;

    // After this the activity's fields are null, so code that reads them must run before unbind.
    target.drawerLayout = null;
    target.btmNavigationBar = null;
    target.navigationView = null;
    target.flProgress = null;
    target.flContainer = null;
    target.hintContainer = null;
    target.toolbarPlaceholder = null;
  }
}
