/*
 * Click handler for the export button. It starts an ExportTask with the fragment's transfer mask
 * and stores it as the current task, or, when the mask is 0 (neither toggle checked), shows a
 * short toast asking the user to choose options.
 */
package com.pelnozo.wearmaillib.fragment;

import android.view.View;
import android.widget.Toast;

import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.Resources;

class ExportClickListener implements android.view.View.OnClickListener {
    
    final DataTransferFragment  fragment;

    ExportClickListener(DataTransferFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if(fragment.transferWhat != 0){
            fragment.currentTask = fragment.new ExportTask(
                            fragment.getActivity().getApplicationContext(),
                            fragment.transferWhat).execute();
        }else{
            ActivityHelper.showToast(fragment.getActivity(),
                    fragment.getString(Resources.String.choose_transfer_options),
                    Toast.LENGTH_SHORT);
        }
    }

}
