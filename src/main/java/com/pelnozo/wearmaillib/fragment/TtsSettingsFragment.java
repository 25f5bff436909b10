/*
 * Editor for the spoken alert settings of one record: three text prefixes and a read-subject
 * toggle. The fields start from the fragment arguments. Every edit or toggle change calls
 * saveChanges, which updates the row whose _id equals recordId in the provider Uri chosen by
 * alertType. While resumed, the fragment binds to WearMailService so the preview menu item can
 * speak a sample sentence, and it stops playback and unbinds on pause. Going home returns the
 * values as activity result extras and finishes the activity.
 */
package com.pelnozo.wearmaillib.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.service.IPlayer;
import com.pelnozo.wearmaillib.service.WearMailService;

public class TtsSettingsFragment extends SherlockFragment {

    private static final String logTag = TtsSettingsFragment.class.getName();

    /**
     * Row id of the record being edited. When it is empty, saveChanges writes nothing.
     */
    private String             recordId;
    /**
     * Selects the provider Uri used for updates. A value of 1 also relabels the read-subject row.
     */
    private int                   alertType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // First creation reads the arguments, which must be present. Recreation instead reads the
        // saved copies under their "m" keys.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            recordId = args.getString("id");
            alertType = args.getInt("alertType", 0);
        } else {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    private void restoreState(Bundle savedInstanceState) {
        recordId = savedInstanceState.getString("mId");
        alertType = savedInstanceState.getInt("mAlertType");
    }

    private void saveState(Bundle outState) {
        outState.putString("mId", recordId);
        outState.putInt("mAlertType", alertType);
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(logTag, "onCreateView()");
        rootView = inflater.inflate(Resources.Layout.fragment_tts, null);
        Bundle args = getArguments();

        // Initial texts come from the arguments. Each watcher is attached after setText, so
        // filling in the fields does not trigger saveChanges.
        String afterValue = args.getString("ttsAfter");
        afterEdit = (EditText) rootView.findViewById(Resources.Id.edt_after);
        afterEdit.setText(afterValue);

        afterEdit.addTextChangedListener(textWatcher);

        String preSenderValue = args.getString("ttsPreSender");
        senderEdit = (EditText) rootView.findViewById(Resources.Id.edt_from);
        senderEdit.setText(preSenderValue);

        senderEdit.addTextChangedListener(textWatcher);

        String preSubjectValue = args.getString("ttsPreSubjecct");
        subjectEdit = (EditText) rootView.findViewById(Resources.Id.edt_subject);
        subjectEdit.setText(preSubjectValue);

        subjectEdit.addTextChangedListener(textWatcher);

        TextView readSubjectTitle = (TextView) rootView.findViewById(Resources.Id.txt_read_subject);
        if (alertType == 1){
            readSubjectTitle.setText(getString(Resources.String.read_text));
        }
        
        // Stored as an int: 1 means checked, and anything else, including a missing key read as 0,
        // means unchecked.
        int readSubjectValue = args.getInt("ttsReadSubject");
        readSubjectCheck = (CompoundButton) rootView.findViewById(Resources.Id.chk);
        readSubjectCheck.setChecked(readSubjectValue == 1);
        // The listener is added after setChecked for the same reason as the text watchers.
        readSubjectCheck.setOnCheckedChangeListener(new TtsCheckListener(this));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Bound in onResume and unbound in onPause. TtsServiceConnection fills in service once the
     * connection arrives.
     */
    private ServiceConnection connection = new TtsServiceConnection(this);
    /**
     * Null until the connection arrives and again after disconnection. sendPreview does nothing
     * while it is null.
     */
    IPlayer     service;

    @Override
    public void onResume() {
        super.onResume();
        try {
            // BIND_AUTO_CREATE starts the service if it is not running. A false return or an
            // exception is only logged.
            if (!getActivity().bindService(new Intent(getActivity(), WearMailService.class), connection, Context.BIND_AUTO_CREATE))
                Log.e(logTag, "Cannot bind to service");
        } catch (Exception ex) {
            Log.e(logTag, "Cannot bind to service");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Playback is stopped before unbinding so a preview does not keep speaking after the
            // screen is left. The separate try blocks mean a failed stop still lets the unbind
            // run.
            if (service != null) {
                if (service.isPlaying()) {
                    service.stop();
                }
            }
        } catch (Exception ex) {
            Log.e(logTag, ex.toString());
        }
        try {
            getActivity().unbindService(connection);
        } catch (Exception ex) {
            Log.e(logTag, ex.toString());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(Resources.Menu.fragment_tts, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        int itemId = item.getItemId();
        // Home saves and closes, and the preview item speaks a sample. Other items return false.
        if (itemId == android.R.id.home) {
            saveAndClose();
        } else if (itemId == Resources.Id.menu_preview) {
            sendPreview();
        } else {
            result = false;
        }

        return result;
    }

    private void saveAndClose() {
        applyAndFinish();
        getActivity().finish();
    }

    private void sendPreview() {
        // Nothing is spoken until the service is connected.
        if (service == null) {
            return;
        }
        try {
            String msg = null;
            // The sample is built as: sender prefix, sample name, then, when the subject is read,
            // the subject prefix and a sample subject, then the after text. For example, with
            // "From" and "End" and the toggle off, the result is "From <sample name> End".
            if (readSubjectCheck.isChecked()) {
                msg = senderEdit.getText() + " " + getString(Resources.String.john_smith) + " " + subjectEdit.getText() + " " + getString(Resources.String.hello) + " "
                        + afterEdit.getText();
            } else {
                msg = senderEdit.getText() + " " + getString(Resources.String.john_smith) + " " + afterEdit.getText();
            }
            // A RemoteException from the service is printed, and that preview is dropped.
            service.speak(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * These are set in onCreateView. saveChanges, applyAndFinish and sendPreview use them, so
     * those methods must run only after the view exists.
     */
    EditText    senderEdit;
    EditText    subjectEdit;
    EditText    afterEdit;
    CompoundButton readSubjectCheck;

    /**
     * Returns the edited values to the caller as RESULT_OK extras, under the same keys the
     * arguments use, and then finishes the activity. It does not call saveChanges itself.
     */
    public void applyAndFinish() {
        Intent i = new Intent();
        Bundle extras = new Bundle();
        extras.putString("ttsAfter", afterEdit.getText().toString());
        extras.putString("ttsPreSender", senderEdit.getText().toString());
        extras.putString("ttsPreSubjecct", subjectEdit.getText().toString());
        extras.putInt("ttsReadSubject", (readSubjectCheck.isChecked() ? 1 : 0));
        i.putExtras(extras);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    TtsTextWatcher textWatcher = new TtsTextWatcher();

    /**
     * Only afterTextChanged acts, so each completed change, such as every typed character,
     * triggers one provider update.
     */
    class TtsTextWatcher implements TextWatcher {

        public void afterTextChanged(Editable s) {
            saveChanges();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

    }

    private void clearPreview() {
    }

    /**
     * Builds the column values for the update, under the same keys as the arguments, with the
     * toggle stored as 1 or 0.
     */
    private ContentValues buildValues() {

        final ContentValues values = new ContentValues();
        Intent i = new Intent();
        Bundle extras = new Bundle();
        values.put("ttsAfter", afterEdit.getText().toString());
        values.put("ttsPreSender", senderEdit.getText().toString());
        values.put("ttsPreSubjecct", subjectEdit.getText().toString());
        values.put("ttsReadSubject", readSubjectCheck.isChecked() ? 1 : 0);
        i.putExtras(extras);
        return values;
    }

    final void saveChanges() {
        // Without a record id nothing is written; only a log line is made.
        if (TextUtils.isEmpty(recordId)) {
            Log.i(logTag, "not saving yet");
        } else {
            clearPreview();
            final ContentValues values = buildValues();
            Uri baseUri = ProviderUris.getUriForType(alertType);
            ContentResolver cr = getActivity().getContentResolver();
            // Updates by _id. Any count other than exactly one row, such as 0 when the row is
            // missing, is only logged.
            if (cr.update(baseUri, values, "_id=?", new String[] {recordId}) != 1) {
                Log.i(logTag, "update error: " + values);
            }
        }
    }

}
