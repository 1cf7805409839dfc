/*
 * Looks up each required view of the meeting slot booking screen by its id, casts it to the type
 * of the activity's field and stores it there. Three of the views (the back and next arrows and
 * the filter) also get click listeners that call the activity's handlers. The views that hold
 * listeners are kept in this object's own fields so that unbind can detach them, and unbind may
 * run only once per binding.
 */
package com.renvirix.presentation.screen.meeting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;

/**
 * Binds the meeting slot booking screen's views to its fields; the day arrows and the filter call
 * their click methods.
 */
public final class BookingMeetingSlotsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it becomes null in unbind, which is how a second unbind is detected.
   */
  private BookingMeetingSlotsActivity target;

  /**
   * Kept only so that unbind can take its click listener off again.
   */
  private View ivBackView;

  private View ivNextView;

  private View tvFilterView;

  public BookingMeetingSlotsActivity_ViewBinding(BookingMeetingSlotsActivity target) {
    // Searches the whole window's decor view, so the activity's content view has to be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public BookingMeetingSlotsActivity_ViewBinding(BookingMeetingSlotsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found or the view has another type; the
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvPleaseChooseAnotherDate = Utils.findRequiredViewAsType(source, R.id.tv_please_choose_another_date, "field 'tvPleaseChooseAnotherDate'", TextView.class);
    target.rvMeetingSlots = Utils.findRequiredViewAsType(source, R.id.rv_meeting_slots, "field 'rvMeetingSlots'", RecyclerView.class);
    target.vgEmptyView = Utils.findRequiredViewAsType(source, R.id.vg_empty_view, "field 'vgEmptyView'", ViewGroup.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    // Looked up as a plain View first because the same view is both a field and a click source,
    // and the plain reference is the one kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onBackClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener suppresses rapid repeated clicks, so one tap calls onBackClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'ivNext' and method 'onNextClicked'");
    target.ivNext = Utils.castView(view, R.id.iv_next, "field 'ivNext'", ImageView.class);
    ivNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tvFilter' and method 'onFilterClicked'");
    target.tvFilter = Utils.castView(view, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    tvFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClicked();
      }
    });
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    target.flProgress = Utils.findRequiredViewAsType(source, R.id.fl_progress_layout, "field 'flProgress'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BookingMeetingSlotsActivity target = this.target;
    // A second unbind fails here instead of touching the listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each anonymous listener captures the activity, so removing them keeps the views from holding
    // on to it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivNextView.setOnClickListener(null);
    ivNextView = null;
    tvFilterView.setOnClickListener(null);
    tvFilterView = null;
  }
}
