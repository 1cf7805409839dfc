/*
 * Puts the search screen's views into the activity's fields, each looked up by id under one root
 * view and cast to its field's type. Construction does all the lookups at once, so the views must
 * already be inflated; unbind afterwards drops only the binder's own link to the activity.
 */
package com.renvirix.presentation.screen.message.overview;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.renvirix.R;
import com.renvirix.ui.views.CustomSearchView;

/**
 * Binds SearchMessagesActivity's search field, its two buttons, the filter and result lists, the
 * result tabs and their containers. The activity sets its click listeners itself. unbind may be
 * called only once.
 */
public final class SearchMessagesActivity_ViewBinding implements Unbinder {
  private SearchMessagesActivity target;

  @UiThread
  public SearchMessagesActivity_ViewBinding(SearchMessagesActivity target) {
    // Lookups start at the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing or mistyped view makes this constructor throw part way through, and the fields
   * already filled keep their views.
   */
  @UiThread
  public SearchMessagesActivity_ViewBinding(SearchMessagesActivity target, View source) {
    // Keeping the target lets unbind tell a first call from a repeated one.
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.csvSearch = Utils.findRequiredViewAsType(source, R.id.csv_search, "field 'csvSearch'", CustomSearchView.class);
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.ibClear = Utils.findRequiredViewAsType(source, R.id.ib_clear, "field 'ibClear'", ImageButton.class);
    target.rvFilter = Utils.findRequiredViewAsType(source, R.id.rv_filter, "field 'rvFilter'", RecyclerView.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
    target.tlSearchResultTabs = Utils.findRequiredViewAsType(source, R.id.tl_search_result_tabs, "field 'tlSearchResultTabs'", TabLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.apl_search, "field 'appBarLayout'", AppBarLayout.class);
    target.clFilter = Utils.findRequiredViewAsType(source, R.id.cl_filter, "field 'clFilter'", ConstraintLayout.class);
    // The root must be a CoordinatorLayout in the layout, while the filter container above must be
    // a ConstraintLayout.
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_search_root, "field 'clRoot'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMessagesActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
