package com.renvirix.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * An adapter for a drop-down whose last item is its hint (e.g. "Please choose"): the hint is not
 * offered as a choice, so the drop-down lists every item but the last.
 */
public class SpinnerAdapterWithHint extends ArrayAdapter<String> {

    public SpinnerAdapterWithHint(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : 0;
    }
}
