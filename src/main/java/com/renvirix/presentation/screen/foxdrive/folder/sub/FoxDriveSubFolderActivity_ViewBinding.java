/*
 * Binds twenty views of the Fox Drive sub-folder activity into its fields and connects the
 * sorting-order row to its click handler. Most entries are plain field bindings. The sorting-order
 * row is the only one with a listener, so it is the only view also held in this binder's own
 * field. The single-argument constructor searches the activity's whole window, so the content
 * layout must already be set when it runs. unbind nulls each bound field on the activity, removes
 * the one listener and rejects a second call.
 */
package com.renvirix.presentation.screen.foxdrive.folder.sub;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FoxDriveSubFolderActivity_ViewBinding implements Unbinder {
  private FoxDriveSubFolderActivity target;

  /**
   * Kept apart from target.llSortingOrder so unbind can remove the listener after that activity
   * field has been set to null.
   */
  private View llSortingOrderView;

  /**
   * Uses the window's decor view as the search root; each lookup throws IllegalStateException if
   * the activity has not yet inflated a layout that contains the id.
   */
  public FoxDriveSubFolderActivity_ViewBinding(FoxDriveSubFolderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FoxDriveSubFolderActivity_ViewBinding(final FoxDriveSubFolderActivity target, View source) {
    this.target = target;

    View view;
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    target.flBlock = Utils.findRequiredViewAsType(source, R.id.fl_block_layout, "field 'flBlock'", FrameLayout.class);
    // The field takes the AndroidX appcompat Toolbar class, so the view with this id must be of
    // that class or the type check throws.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
    target.tvHintMessage = Utils.findRequiredViewAsType(source, R.id.tv_hint_message, "field 'tvHintMessage'", TextView.class);
    target.ivHintArrow = Utils.findRequiredViewAsType(source, R.id.iv_hint_arrow, "field 'ivHintArrow'", ImageView.class);
    target.ivHintIcon = Utils.findRequiredViewAsType(source, R.id.iv_hint_icon, "field 'ivHintIcon'", ImageView.class);
    target.tvFolderInfo = Utils.findRequiredViewAsType(source, R.id.tv_folder_info, "field 'tvFolderInfo'", TextView.class);
    target.tvFolderShared = Utils.findRequiredViewAsType(source, R.id.tv_folder_shared, "field 'tvFolderShared'", TextView.class);
    target.tvSortingOrder = Utils.findRequiredViewAsType(source, R.id.tv_sorting_order_text, "field 'tvSortingOrder'", TextView.class);
    target.ivSortingOrder = Utils.findRequiredViewAsType(source, R.id.iv_sorting_order_icon, "field 'ivSortingOrder'", ImageView.class);
    target.ivAccess = Utils.findRequiredViewAsType(source, R.id.iv_access, "field 'ivAccess'", ImageView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh_items, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rvItems'", RecyclerView.class);
    target.clHint = Utils.findRequiredViewAsType(source, R.id.cl_fox_drive_hint, "field 'clHint'", ConstraintLayout.class);
    // One lookup serves both the typed field and the click listener; castView then checks that the
    // view is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_sorting_order, "field 'llSortingOrder' and method 'onSortingOrderClick'");
    target.llSortingOrder = Utils.castView(view, R.id.ll_sorting_order, "field 'llSortingOrder'", LinearLayout.class);
    llSortingOrderView = view;
    // Debounced like the other click bindings, so a rapid second tap on the row is ignored until
    // the reset posted by the first tap runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSortingOrderClick();
      }
    });
    target.fabAddMenu = Utils.findRequiredViewAsType(source, R.id.fab_add_menu, "field 'fabAddMenu'", FloatingActionButton.class);
    // Bound as a plain View with no type check, so any view class with this id is accepted.
    target.viewBlur = Utils.findRequiredView(source, R.id.view_blur, "field 'viewBlur'");
    target.appBarBanner = Utils.findRequiredViewAsType(source, R.id.app_bar_banner, "field 'appBarBanner'", AppBarLayout.class);
    target.itemSuccessBanner = Utils.findRequiredViewAsType(source, R.id.item_success_banner, "field 'itemSuccessBanner'", CardView.class);
    target.itemFailureBanner = Utils.findRequiredViewAsType(source, R.id.item_failure_banner, "field 'itemFailureBanner'", CardView.class);
  }

  @Override
  public void unbind() {
    FoxDriveSubFolderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clRoot = null;
    target.flBlock = null;
    target.toolbar = null;
    target.tvHintMessage = null;
    target.ivHintArrow = null;
    target.ivHintIcon = null;
    target.tvFolderInfo = null;
    target.tvFolderShared = null;
    target.tvSortingOrder = null;
    target.ivSortingOrder = null;
    target.ivAccess = null;
    target.srlRefresh = null;
    target.rvItems = null;
    target.clHint = null;
    target.llSortingOrder = null;
    target.fabAddMenu = null;
    target.viewBlur = null;
    target.appBarBanner = null;
    target.itemSuccessBanner = null;
    target.itemFailureBanner = null;

    // Uses the binder's own reference because target.llSortingOrder was nulled just above.
    llSortingOrderView.setOnClickListener(null);
    llSortingOrderView = null;
  }
}
