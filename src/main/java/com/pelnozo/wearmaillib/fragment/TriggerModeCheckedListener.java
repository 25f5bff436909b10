/*
 * Stores the trigger-mode radio choice as an integer in the trigger_mode column of the current
 * alert through the ContentResolver.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.widget.RadioGroup;

class TriggerModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final AlertEditFragment fragment;

    TriggerModeCheckedListener(AlertEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Uses the group's current checked id rather than the checkedId argument; a cleared group
        // gives an id that matches no button, so mode stays 0.
        int checked = group.getCheckedRadioButtonId();
        ContentResolver resolver = fragment.getActivity().getContentResolver();
        ContentValues values = new ContentValues();

        // 1 = "or", anything else = "and"
        int mode = 0;
        if (checked == com.pelnozo.wearmaillib.Resources.Id.or)
            mode = 1;

        // Written at once to the alert row identified by fragment.model.alertId.
        values.put("trigger_mode", mode);
        resolver.update(com.pelnozo.wearmaillib.provider.ProviderUris.alertUri, values,
                "_id=?", new String[]{Integer.toString(fragment.model.alertId)});

    }
    
}
