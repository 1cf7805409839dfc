/*
 * Connects the checkbox and two text fields of ChooseParticipantsAdapter.ViewHolder to child views
 * found by id in the given row view, and nulls them again on unbind. Each lookup is required, so a
 * missing view or a view of the wrong type throws, and the quoted field name appears in that
 * error.
 */
package com.renvirix.presentation.adapter.participants;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvirix.R;

public final class ChooseParticipantsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChooseParticipantsAdapter.ViewHolder target;

    public ChooseParticipantsAdapter$ViewHolder_ViewBinding(ChooseParticipantsAdapter.ViewHolder target, View view) {
        this.target = target;
        target.tvCount = Utils.findRequiredViewAsType(view, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.tvQuietHours = Utils.findRequiredViewAsType(view, R.id.tv_quiet_hours, "field 'tvQuietHours'",
                TextView.class);
        target.cbChoose = Utils.findRequiredViewAsType(view, R.id.cb_choose, "field 'cbChoose'", CheckBox.class);
    }

    @Override
    public void unbind() {
        ChooseParticipantsAdapter.ViewHolder target = this.target;
        if (target == null) {
            // Unbinding works only once, because the target is cleared below and a second call
            // ends up here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvCount = null;
        target.tvQuietHours = null;
        target.cbChoose = null;
    }
}
