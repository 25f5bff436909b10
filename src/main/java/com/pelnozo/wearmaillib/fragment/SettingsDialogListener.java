/*
 * Both callbacks dismiss the dialog and set settings.dialog to null, which is how the fragment
 * tracks that no dialog is open.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.dialog.AudioStreamDialogFragment;

/**
 * Stores the chosen audio stream and refreshes the audio stream row in AdvancedSettingsFragment.
 */
class SettingsDialogListener implements AudioStreamDialogFragment.AudioStreamListener {
    final AdvancedSettingsFragment settings;

    SettingsDialogListener(AdvancedSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onStreamSelected(DialogFragment dialog, int stream) {
        
        // Uses the same default preferences file as the fragment, so the fragment's
        // addAudioStreamRow reads this value.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings.getActivity());
        prefs.edit().putInt("audio_stream", stream).commit();
        String label = settings.getAudioStreamLabel(stream);
        // Relies on the fragment's rows having been built, because only addAudioStreamRow sets
        // audioStreamView.
        TextView textPreview = (TextView)settings.audioStreamView.findViewById(Resources.Id.txt_preview);
        textPreview.setText(label);
        dialog.dismiss();
        settings.dialog = null;
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        dialog.dismiss();
        settings.dialog = null;
    }
    
}
