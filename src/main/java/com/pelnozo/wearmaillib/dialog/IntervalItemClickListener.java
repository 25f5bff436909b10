/*
 * Maps a tapped row's label to an interval through SyncIntervals.getIntervalFromLabel and reports
 * it to the dialog's listener, if set. Going by label rather than position stays correct after
 * IntervalDialog drops its first option.
 */
package com.pelnozo.wearmaillib.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.pelnozo.wearmaillib.provider.ProviderUris;

/**
 * Called when user selects an interval.
 */

class IntervalItemClickListener implements AdapterView.OnItemClickListener {
    final IntervalDialog owner;

    IntervalItemClickListener(IntervalDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String label = owner.adapter.getItem(position);

        int interval = ProviderUris.AccountHelper.SyncIntervals.getIntervalFromLabel(owner.getActivity(), label);

        if (owner.listener != null) {
            owner.listener.onIntervalSelected(owner, interval);
        }
    }
}
