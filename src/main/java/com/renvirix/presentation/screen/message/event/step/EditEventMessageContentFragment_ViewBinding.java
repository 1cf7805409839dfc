/*
 * Binds the content step of the event message editor to its layout and routes user input to it.
 * The constructor stores the toolbar, topic field, rich message editor, editing controls, the two
 * date labels and the template icon in the fragment. It reports topic edits through
 * onTopicTextChanged and sends clicks on the template icon and the two date rows to their
 * handlers. Views with listeners are also kept here so unbind can detach each listener after
 * nulling the fragment's fields. unbind may run once.
 */
package com.renvirix.presentation.screen.message.event.step;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.renvirix.richeditor.editor.RichEditor;
import com.renvirix.richeditor.toolbar.TextEditControls;
import com.google.android.material.appbar.MaterialToolbar;

public final class EditEventMessageContentFragment_ViewBinding implements Unbinder {
  private EditEventMessageContentFragment target;

  private View etTopicView;

  private TextWatcher etTopicTextWatcher;

  private View ivTemplateView;

  private View fromDateView;

  /**
   * The from and until date rows are held only here, not in the fragment, because they are bound
   * for clicks alone.
   */
  private View untilDateView;

  public EditEventMessageContentFragment_ViewBinding(
      final EditEventMessageContentFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, 
        "field 'toolbar'", MaterialToolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.et_topic, "field 'etTopic' and method 'onTopicTextChanged'");
    target.etTopic = Utils.castView(view, R.id.et_topic, 
        "field 'etTopic'", EditText.class);
    etTopicView = view;
    etTopicTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Unlike the note and link screens, the topic is reported from onTextChanged, which passes
        // the new text before afterTextChanged runs.
        target.onTopicTextChanged(sequence);
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(etTopicTextWatcher);
    target.reMessage = Utils.findRequiredViewAsType(source, R.id.re_message, 
        "field 'reMessage'", RichEditor.class);
    target.tecControls = Utils.findRequiredViewAsType(source, R.id.tec_edit_controls, 
        "field 'tecControls'", TextEditControls.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_from_date, 
        "field 'tvFromDate'", TextView.class);
    target.tvUntilDate = Utils.findRequiredViewAsType(source, R.id.tv_until_date, 
        "field 'tvUntilDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_template, "field 'ivTemplate' and method 'onTemplateClicked'");
    target.ivTemplate = Utils.castView(view, R.id.iv_template, 
        "field 'ivTemplate'", ImageView.class);
    ivTemplateView = view;
    // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread has
    // run, so a fast double tap reaches onTemplateClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTemplateClicked();
      }
    });
    // Only the method is bound here, so a missing vg_from_date fails with the method named in the
    // message.
    view = Utils.findRequiredView(source, R.id.vg_from_date, "method 'onFromDateClicked'");
    fromDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFromDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_until_date, "method 'onUntilDateClicked'");
    untilDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUntilDateClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditEventMessageContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etTopic = null;
    target.reMessage = null;
    target.tecControls = null;
    target.tvFromDate = null;
    target.tvUntilDate = null;
    target.ivTemplate = null;

    ((TextView) etTopicView).removeTextChangedListener(etTopicTextWatcher);
    etTopicTextWatcher = null;
    etTopicView = null;
    // The click listeners capture the fragment directly, so they must be removed from the views;
    // nulling the target field alone would not stop clicks from reaching the fragment.
    ivTemplateView.setOnClickListener(null);
    ivTemplateView = null;
    fromDateView.setOnClickListener(null);
    fromDateView = null;
    untilDateView.setOnClickListener(null);
    untilDateView = null;
  }
}
