/*
 * Turns a tap on a row of AppPickerDialog's list into a package name, read from the adapter's
 * ResolveInfo at that position, and reports it to the dialog's listener if one is set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

class AppItemClickListener implements AdapterView.OnItemClickListener {
    final AppPickerDialog owner;

    AppItemClickListener(AppPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ResolveInfo info = owner.adapter.getItem(position);

        String pkg = info.activityInfo.packageName;

        if (owner.listener != null) {
            owner.listener.onPackageSelected(owner, pkg);
        }
    }
}
