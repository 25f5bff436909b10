/*
 * Builds the notification settings screen as one list of hand-made row views joined in a
 * MergeAdapter, reading each row's state from the default SharedPreferences. Tapping a row either
 * flips a boolean preference in place or opens a tagged dialog, and that dialog's listener writes
 * the preference, refreshes the row's preview and clears the shared dialog field. A CursorLoader
 * fetches the alert row with id 1, which fills the sound row and supplies the extras for the sound
 * chooser. onCreate must run first because it assigns the static prefs that every row builder and
 * listener reads. The LED color, flash and timing rows live in two small animated adapters whose
 * contents follow the LED and flash toggles.
 */
package com.pelnozo.wearmaillib.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.NotificationResources;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.activity.CannedActivity;
import com.pelnozo.wearmaillib.activity.ChooseSoundActivity;
import com.pelnozo.wearmaillib.activity.PreviewActivity;
import com.pelnozo.wearmaillib.adapter.AnimatedArrayAdapter;
import com.pelnozo.wearmaillib.dialog.IconDialog;
import com.pelnozo.wearmaillib.dialog.PriorityDialog;
import com.pelnozo.wearmaillib.dialog.SliderDialog;
import com.pelnozo.wearmaillib.dialog.StatusCommandDialog;
import com.pelnozo.wearmaillib.dialog.TextInputDialog;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.ArrayList;
import java.util.List;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

/**
 * Serves as the list fragment and as the callback for its own cursor loader, so onLoadFinished
 * receives the alert row queried in onCreateLoader.
 */
public class NotificationSettingsFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public final static String logTag = NotificationSettingsFragment.class.getName();

    /**
     * Request code passed to startActivityForResult when the sound chooser is launched.
     */
    private static final int REQUEST_CHOOSE_SOUND = 1;
    /**
     * Dialog tags are used both when a dialog is shown and when restoreDialogListeners looks it up
     * again, so each value must stay unique and identical in both places.
     */
    private static final String DIALOG_TAG_NUMBER_OF_NOTIFICATIONS = "dialog_tag_number_of_notifications";
    private static final String DIALOG_TAG_LED_ON = "dalog_tag_led_on";
    private static final String DIALOG_TAG_LED_OFF = "dalog_tag_led_off";
    private static final String DIALOG_TAG_ICON = "tag_icon";
    private static final String DIALOG_TAG_PRIORITY = "tag_priority";
    private static final String DIALOG_STATUS_COMMAND1 = "dialog_status_cmd1";
    private static final String DIALOG_STATUS_COMMAND2 = "dialog_status_cmd2";
    private static final String DIALOG_STATUS_COMMAND3 = "dialog_status_cmd3";

    /**
     * Loader ids are scoped to the host activity's loader manager, because this fragment registers
     * with getSupportLoaderManager, so the id must not collide with other loaders in that
     * activity; the class hash stays constant for the life of the process.
     */
    private static final int LOADER_ID = NotificationSettingsFragment.class.hashCode();

    private ActionBar actionBar;
    private MergeAdapter mergeAdapter;

    /**
     * Holds the DialogFragment most recently shown or restored by this fragment, or null;
     * listeners set it back to null after dismissing, and dismissDialogs uses it to close the
     * current dialog before another opens.
     */
    private DialogFragment dialog;
    private AlertDialog alertDialog;

    /**
     * mergeAdapter is created in onCreate and outlives the view, so this guard keeps
     * onActivityCreated from appending a second copy of every row when the view is rebuilt for the
     * same instance.
     */
    private boolean sectionsAdded;

    /**
     * Cached copy of the active_popup_id preference (default 1), read again on every resume.
     */
    private int activePopupId;
    /**
     * Static, so every instance and the inner adapters share one reference; it is assigned in
     * onCreate and must not be read before that.
     */
    static SharedPreferences prefs;

    /**
     * When true, the hint lines of the LED, flash, timing and summary rows become visible; the
     * icon, message body and command rows show their hints regardless.
     */
    private boolean secondLineHints = false;

    /**
     * Most recent cursor delivered by the loader; openSoundChooser reads its first row.
     */
    Cursor soundCursor;
    private SummaryAdapter summaryAdapter;

    View summaryRow;
    View numberRow;
    private View cannedRow;
    View iconRow;
    View soundRow;
    View messageBodyRow;
    View priorityRow;
    
    View ledRow;
    /**
     * Each adapter's populate takes the on/off state of the toggle it depends on as its first
     * argument, passed as false while rows are first built and as true from click handlers.
     */
    LedColorAdapter ledAdapter;
    LedDelayAdapter ledDelayAdapter;
    
    View ledColorRow;
    View ledFlashRow;
    View ledOnRow;
    View ledOffRow;

	/**
	 * Listener objects are created once per fragment instance so the same objects can be handed to
	 * new dialogs and reattached to dialogs restored by the fragment manager.
	 */
	NumberListener numberListener = new NumberListener();
	IconListener iconListener = new IconListener();
	PrioritySelectionListener priorityListener = new PrioritySelectionListener();
	Command1Listener command1Listener = new Command1Listener();
	Command2Listener command2Listener = new Command2Listener();
	Command3Listener command3Listener = new Command3Listener();
	
    View command1Row;
    View commandRow2;
    View commandRow3;
	
	/**
	 * A plain dialog rather than a fragment, so restoreDialogListeners cannot find it;
	 * dismissDialogs closes it explicitly.
	 */
	ColorPickerDialog colorDialog;
	LedOnListener ledOnListener = new LedOnListener();
	LedOffListener ledOffListener = new LedOffListener();

    /**
     * Dialog listeners are reattached before prefs is assigned; this works because the listeners
     * touch prefs only when a dialog later reports a result. The preference listener registered
     * here is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            restoreDialogListeners(savedInstanceState);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        activePopupId = prefs.getInt("active_popup_id", 1);
        prefListener = new PrefsChangeListener();
        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        mergeAdapter = new MergeAdapter();
        setHasOptionsMenu(true);
        
        // Read here, before buildRows runs, so every row built afterwards sees the same hint
        // setting.
        secondLineHints = prefs.getBoolean("second_line_hints", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.i(logTag, "onCreateView()");
        // ListFragment's getListView requires this layout to contain a ListView with the id
        // android.R.id.list.
        return inflater.inflate(R.layout.list, container, false);
    }

    /**
     * Listeners are restored again here as well as in onCreate; setting the same listener twice
     * has no extra effect. Rows must be added before setListAdapter so the adapter already has its
     * sections when it is attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            restoreDialogListeners(savedInstanceState);
        }
        
        final ListView root = getListView();
        // Makes the list's own highlight invisible, so the pressed state comes only from each
        // row's selector_list_* background.
        root.setSelector(android.R.color.transparent);

        addSectionViews();

        setListAdapter(mergeAdapter);
        
        root.forceLayout();

        // initLoader reuses an existing loader with the same id, so after recreation its last
        // cursor is delivered again to onLoadFinished.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    // Reattaches listeners to dialogs that survived a configuration change
    private void restoreDialogListeners(Bundle savedInstanceState) {
    	
    	FragmentManager fm = getSherlockActivity().getSupportFragmentManager();
    	
        Fragment dialogFragment = fm.findFragmentByTag(DIALOG_TAG_ICON);
        if (dialogFragment != null) {
            dialog = (DialogFragment) dialogFragment;

            ((IconDialog) dialog).setListener(iconListener);
        }	
        
        dialogFragment = fm.findFragmentByTag(DIALOG_TAG_PRIORITY);
        if (dialogFragment != null) {
            dialog = (DialogFragment) dialogFragment;

            ((PriorityDialog) dialog).setListener(priorityListener);
        }
        
        dialogFragment = fm.findFragmentByTag(DIALOG_TAG_LED_ON);
        if (dialogFragment != null) {
            dialog = (DialogFragment) dialogFragment;

            ((SliderDialog) dialog).setListener(ledOnListener);
        }
        
        dialogFragment = fm.findFragmentByTag(DIALOG_TAG_LED_OFF);
        if (dialogFragment != null) {
            dialog = (DialogFragment) dialogFragment;

            ((SliderDialog) dialog).setListener(ledOffListener);
        }
        
        dialogFragment = fm.findFragmentByTag(DIALOG_STATUS_COMMAND1);
        if (dialogFragment != null) {
            dialog = (DialogFragment) dialogFragment;

            ((StatusCommandDialog) dialog).setListener(command1Listener);
        }
        
        dialogFragment = fm.findFragmentByTag(DIALOG_STATUS_COMMAND2);
        if (dialogFragment != null) {
            dialog = (DialogFragment) dialogFragment;

            ((StatusCommandDialog) dialog).setListener(command2Listener);
        }
        
        dialogFragment = fm.findFragmentByTag(DIALOG_STATUS_COMMAND3);
        if (dialogFragment != null) {
            dialog = (DialogFragment) dialogFragment;

            ((StatusCommandDialog) dialog).setListener(command3Listener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting the loader on every resume discards the previous query, so the sound row
        // shows the provider's current row each time the fragment returns to the foreground.
        refreshSettings();
    }


    private void refreshSettings() {
        activePopupId = prefs.getInt("active_popup_id", 1);

        getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Open dialogs are closed before the preference listener is dropped; the listener was
        // registered in onCreate with this same object, which is why it is kept in a field.
        dismissDialogs();
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i(logTag, "settings fragment visibible");
        }
    }

    /**
     * Wraps the rows from buildRows in one space row above and one below, only on the first call
     * for this instance.
     */
    private void addSectionViews() {
    	
    	if (!sectionsAdded) {
    		
    		sectionsAdded = true;
    		
    		mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
    		
    		buildRows();

    		mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
    	}
    	
    }
    
	/**
	 * The order of addView and addAdapter calls fixes the order on screen: icon, sound, message
	 * body and priority form one group, followed by preset messages, preview, the LED block with
	 * its footer, and then the three command rows with their footer.
	 */
	private void buildRows() {
		
    	// The adapters are created before addLedRow runs, because addLedRow already calls
    	// ledDelayAdapter.populate.
    	ledAdapter = new LedColorAdapter(getActivity(), new ArrayList<Object>(2), 2);
    	ledDelayAdapter = new LedDelayAdapter(getActivity(), new ArrayList<Object>(2), 2);
    	
		mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

        addIconRow();
        
        addSoundRow();
        addMessageBodyRow();
        addPriorityRow();
		
		mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

		addCannedRow();
		
		mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

		addPreviewRow();

		mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
		
		addLedRow();
		
		// Added as adapter sections directly after the LED toggle row, so their rows can appear
		// and disappear under it without rebuilding the other rows.
		mergeAdapter.addAdapter(ledAdapter);
		mergeAdapter.addAdapter(ledDelayAdapter);
		
		mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
		
		mergeAdapter.addView(AlertUtils.RowViews.createFooterRow(getActivity(), R.string.led_instructions));

		
		// This runs after addLedRow, so it decides the final starting state of the timing rows:
		// with LED on and led_flash false, ledDelayAdapter ends with false even though addLedRow
		// passed true.
		if (!prefs.getBoolean("led", false)) {
			ledAdapter.populate(false, false);
			ledDelayAdapter.populate(false, false);
		} else {
			ledAdapter.populate(true, false);
			boolean flashOn = prefs.getBoolean("led_flash", true);
			ledDelayAdapter.populate(flashOn, false);
		}
		
		mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

		addCommand1Row();
		
		addCommand2Row();
		
		addCommand3Row();

		mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));
		mergeAdapter.addView(AlertUtils.RowViews.createFooterRow(getActivity(), R.string.status_commands_footer));

        mergeAdapter.addView(AlertUtils.RowViews.createSpaceRow(getActivity()));

	}

	/**
	 * Stores the raw value under not_icon_id but shows the resource that
	 * NotificationResources.getIconResource maps it to; with nothing stored, the lookup receives
	 * R.drawable.ic_launcher.
	 */
	private void addIconRow() {
		iconRow = getActivity().getLayoutInflater().inflate(R.layout.row_text_icon, getListView(), false);
        ((TextView) iconRow.findViewById(R.id.txt_text)).setText(R.string.icon);

        int notIconId = prefs.getInt("not_icon_id", R.drawable.ic_launcher);

        int iconResId = NotificationResources.getIconResource(notIconId);
        ImageView iconView = (ImageView) iconRow.findViewById(R.id.img_icon);
        iconView.setImageResource(iconResId);
        iconView.setVisibility(View.VISIBLE);

        // Top, middle and bottom selectors join the icon, sound, message body and priority rows
        // visually into one group.
        iconRow.setBackgroundResource(R.drawable.selector_list_top);
		// The view id is what onListItemClick switches on, so it must match the id tested there.
		iconRow.setId(R.id.icon);
        // Passing true marks the row as enabled in the MergeAdapter, so taps on it reach
        // onListItemClick.
        mergeAdapter.addView(iconRow, true);

        TextView secondary;
        secondary = (TextView) iconRow.findViewById(R.id.txt_secondary);
		secondary.setText(R.string.hint_global_icon);
		secondary.setVisibility(View.VISIBLE);
	}
	
	private void addSoundRow() {
		// Starts with an empty preview; bindSoundCursor fills it once the loader delivers the
		// alert row.
		soundRow = AlertUtils.RowViews.createTextPreviewRowWithSecondary(getActivity(), R.string.sound, "", R.string.hint_sound);
		soundRow.setId(R.id.sound);
		soundRow.setBackgroundResource(R.drawable.selector_list_middle);
		mergeAdapter.addView(soundRow, true);
	}

	private void addPriorityRow() {
        // An unset priority counts as 0, and the label shown is the string resource PriorityLabels
        // maps that value to.
        int currentPriority = prefs.getInt("notification_priority", 0);
        String priorityLabel = getString(NotificationResources.PriorityLabels.getPriorityLabel(currentPriority));
		priorityRow = AlertUtils.RowViews.createTextPreviewRow(getActivity(), R.string.notification_priority, priorityLabel);
		
        TextView secondary;
        secondary = (TextView) priorityRow.findViewById(R.id.txt_secondary);
		secondary.setText(R.string.hint_notification_priority);				
		
		priorityRow.setBackgroundResource(R.drawable.selector_list_bottom);
		priorityRow.setId(R.id.priority);
		mergeAdapter.addView(priorityRow, true);
	}

	private void addMessageBodyRow() {
		
		// An unset preference leaves the checkbox unchecked; toggleMessageBody later flips the
		// checkbox and the preference together.
		boolean show = prefs.getBoolean("notification_message_body", false);
		
		messageBodyRow = AlertUtils.RowViews.createToggleRow(getActivity(), R.string.show_message_body);
		
		((CompoundButton) messageBodyRow.findViewById(R.id.chk)).setChecked(show);

		TextView secondary;
        secondary = (TextView) messageBodyRow.findViewById(R.id.txt_secondary);
		secondary.setText(R.string.hint_message_body);
		secondary.setVisibility(View.VISIBLE);
		
		messageBodyRow.setBackgroundResource(R.drawable.selector_list_middle);
		messageBodyRow.setId(R.id.notification_message_body);

		mergeAdapter.addView(messageBodyRow, true);
		
	}

	private void addLedRow() {
		ledRow = AlertUtils.RowViews.createToggleRow(getActivity(), R.string.led);
		ledRow.setId(R.id.led);
		mergeAdapter.addView(ledRow, true);

        TextView secondary;
        secondary = (TextView) ledRow.findViewById(R.id.txt_secondary);
		secondary.setText(R.string.hint_led);	
		if (secondLineHints) {
			secondary.setVisibility(View.VISIBLE);
		}			

		boolean led = prefs.getBoolean("led", false);
		((CompoundButton) ledRow.findViewById(R.id.chk)).setChecked(led);
		// Top background when LED is on, since the color and flash rows follow and close the
		// group; singleton when the row stands alone.
		if (led) {
			ledRow.setBackgroundResource(R.drawable.selector_list_top);
		} else {
			ledRow.setBackgroundResource(R.drawable.selector_list_singleton);
		}
		
		// Gives the timing rows the LED state as a first pass; buildRows overrides it afterwards
		// once it has also checked led_flash.
		ledDelayAdapter.populate(led, false);
	}

	private void addCannedRow() {
		cannedRow = AlertUtils.RowViews.createTextRow(getActivity(), R.string.add_preset_messages);
		cannedRow.setBackgroundResource(R.drawable.selector_list_singleton);
		cannedRow.setId(R.id.canned);
		mergeAdapter.addView(cannedRow, true);
	}

	private void addPreviewRow() {
		View previewRow = AlertUtils.RowViews.createTextRow(getActivity(), R.string.notifications_preview);
		previewRow.setBackgroundResource(R.drawable.selector_list_singleton);
		previewRow.setId(R.id.preview);
		mergeAdapter.addView(previewRow, true);
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (actionBar != null) {
            actionBar.setSubtitle(R.string.settings);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                closeActivity();
                result = true;
                break;

            default:
                break;
        }
        return result;
    }

    private void closeActivity() {
        getActivity().finish();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// Dispatches on the view id assigned when each row was built, not on position, so
    	// inserting or hiding rows does not shift the mapping; space and footer rows match no id
    	// and do nothing.
    	long itemId = v.getId();
		if (itemId == R.id.icon) {

			onIconClick();
			
    	} else if (itemId == R.id.sound) {
    		
    		openSoundChooser();
    		
		} else if (itemId == R.id.priority) {
    		
    		onPriorityClick();

		} else if (itemId == R.id.number_of_notifications) {
			
	    	showNotificationCountDialog();

		} else if (itemId == R.id.summary) {
	    	
	    	toggleSummary();
		    	
	    } else if (itemId == R.id.notification_message_body) {
		    	
		   	toggleMessageBody();
    		    	
		} else if (itemId == R.id.preview) {
        
    		openPreview();

		} else if (itemId == R.id.led) {
        
    		toggleLed();

		} else if (itemId == R.id.led_color) {
        
    		pickLedColor();
    		
		} else if (itemId == R.id.led_flash) {
        
    		toggleLedFlash();
    		
		} else if (itemId == R.id.led_on) {
        
    		showLedOnDialog();

    	} else if (itemId == R.id.led_off) {
        
    		showLedOffDialog();
    		
    	} else if (itemId == R.id.command_1) {
    		
    		showCommand1Dialog();
    		
    	} else if (itemId == R.id.command_2) {
    		
    		showCommand2Dialog();
    		
    	} else if (itemId == R.id.command_3) {
    		
    		showCommand3Dialog();
    		
    	} else if (itemId == R.id.canned) {
        
    		openCannedMessages();

		}
		
	}

    private void openSoundChooser() {

    	// Does nothing until the loader has delivered a cursor with at least one row, so taps made
    	// before loading finishes are ignored.
    	if (soundCursor == null || !soundCursor.moveToFirst()) {
    		return;
    	}
    	
    	Intent intent = new Intent();
        intent.setComponent(new ComponentName(getActivity().getApplicationContext(), ChooseSoundActivity.class));
    
        String id = soundCursor.getString(soundCursor.getColumnIndex("_id"));

        // Any messageType other than 1 is passed on as 0, for example 2 becomes 0.
        int alertType = soundCursor.getInt(soundCursor.getColumnIndex("messageType")) == 1 ? 1 : 0;
        String displayName = soundCursor.getString(soundCursor.getColumnIndex("displayName"));
        int soundType = soundCursor.getInt(soundCursor.getColumnIndex("soundType"));
        String after = soundCursor.getString(soundCursor.getColumnIndex("ttsAfter"));
        String preSender = soundCursor.getString(soundCursor.getColumnIndex("ttsPreSender"));
        String preSubject = soundCursor.getString(soundCursor.getColumnIndex("ttsPreSubjecct"));
        int readSubject = soundCursor.getInt(soundCursor.getColumnIndex("ttsReadSubject"));
        String vibrateId = soundCursor.getString(soundCursor.getColumnIndex("vibrateId"));
        int onSound = soundCursor.getInt(soundCursor.getColumnIndex("vibrateOnSound"));

        Bundle args = new Bundle();

        args.putString("id", id);
        args.putInt("alert_type", alertType);
        args.putString("name", displayName);
        args.putInt("type", soundType);
        args.putString("tts_after", after);
        args.putString("tts_pre_sender", preSender);
        args.putString("tts_pre_subject", preSubject);
        args.putInt("tts_read_subject", readSubject);
        args.putString("vibrate_id", vibrateId);
        args.putInt("vibrate_on_sound", onSound);

        intent.putExtras(args);

        // A failed launch is reported with a toast and a log entry instead of crashing the
        // settings screen.
        try {
            startActivityForResult(intent, REQUEST_CHOOSE_SOUND);
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.generic_problem), Toast.LENGTH_SHORT).show();
            Log.e(logTag, e.toString());
        }
		
	}

	private void onIconClick() {
		showIconDialog();
	}

    private void onPriorityClick() {
        showPriorityDialog();
    }

	private void showNotificationCountDialog() {
    	
		// When exactly one notification is configured and the wear accessory is enabled, only a
		// warning is shown and the count cannot be edited from here.
		if (prefs.getInt("number_of_notifications", 1) == 1 && AlertUtils.isWearAccessoryEnabled(getActivity())) {
			
			AlertUtils.showInfoDialog(getActivity(), getString(R.string.warning), getString(R.string.warning_wear_summary));
			
		} else {
			// Opens a numeric input whose extra check option, labelled unlimited, is handled by
			// NumberListener.onConfirmWithCheck.
			showInputDialog(DIALOG_TAG_NUMBER_OF_NOTIFICATIONS,
					getString(R.string.number_of_notifications), 
					"",
					"",
                    InputType.TYPE_CLASS_NUMBER,
					true,
					numberListener);
			
		}
	}
	
    /**
     * DialogFragment.show commits the transaction it is given, which the lint suppression
     * reflects; any previous dialog is dismissed first so that only one is tracked in dialog.
     */
    @SuppressLint("CommitTransaction")
    private void showInputDialog(String tag,
			String title, String text, String hint, int inputType,
			boolean showCheck, TextInputDialog.TextInputListener listener) {
		
		dismissDialogs();

		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		dialog = TextInputDialog.newInstance(listener);

		Bundle args = new Bundle();

		args.putString("title", title);
		args.putString("text", text);
		args.putString("hint", hint);
		args.putInt("type", inputType);

		// Only when showCheck is true does the dialog receive the string resource for its check
		// option.
		if (showCheck) {
			args.putInt("check_string_id", R.string.unlimited);
		}

		dialog.setArguments(args);

		try {
			dialog.show(transaction, tag);
		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
		
	}

	/**
	 * The tag lets restoreDialogListeners find this dialog after recreation and attach
	 * iconListener again.
	 */
	@SuppressLint("CommitTransaction")
    private void showIconDialog() {
        dismissDialogs();

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        dialog = IconDialog.newInstance(iconListener);

        try {
            dialog.show(transaction, DIALOG_TAG_ICON);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }

	@SuppressLint("CommitTransaction")
    private void showPriorityDialog() {
        dismissDialogs();

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        dialog = PriorityDialog.newInstance(priorityListener);

        try {
            dialog.show(transaction, DIALOG_TAG_PRIORITY);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }

    /**
     * The checkbox on screen, not the stored preference, supplies the current state; the flipped
     * value is committed before the checkbox is updated.
     */
    private void toggleSummary() {
		CompoundButton chk = (CompoundButton) summaryRow.findViewById(R.id.chk);
			
		boolean checked = !chk.isChecked();
		
    	prefs.edit().putBoolean("notification_summary", checked).commit();
		chk.setChecked(checked);
	}

	private void toggleMessageBody() {
    	
		CompoundButton chk = (CompoundButton) messageBodyRow.findViewById(R.id.chk);
		
		boolean checked = !chk.isChecked();
		
    	prefs.edit().putBoolean("notification_message_body", checked).commit();
		chk.setChecked(checked);

	}
    
	private void openPreview() {
		ActivityHelper.startActivity(getActivity(), PreviewActivity.class);
    }
    
	/**
	 * Flips the LED preference and the checkbox together, then animates the dependent rows:
	 * turning LED on restores the timing rows according to the stored led_flash (default true),
	 * while turning it off passes false to both adapters.
	 */
	private void toggleLed() {

		CompoundButton chk = ((CompoundButton) ledRow.findViewById(R.id.chk));
    			
		boolean checked = !chk.isChecked();
		
    	prefs.edit().putBoolean("led", checked).commit();
    	prefs.edit().putBoolean("led", checked).commit();

    	
    	chk.setChecked(checked);

    	ledAdapter.populate(checked, true);
    	
		boolean flashOn = prefs.getBoolean("led_flash", true);
    	if (checked) {
    		ledRow.setBackgroundResource(R.drawable.selector_list_top);
			ledDelayAdapter.populate(flashOn, true);
    	} else {
    		ledRow.setBackgroundResource(R.drawable.selector_list_singleton);
			ledDelayAdapter.populate(false, true);
    	}
    	
    }

	/**
	 * Closes any open dialog, then opens the color picker at the stored LED color or at the
	 * default shown when none is stored. The LedColorListener is handed this fragment.
	 */
	private void pickLedColor() {

		dismissDialogs();
		
		int colorToSet = prefs.getInt("led_color", -16777012);
		colorDialog = new ColorPickerDialog(getActivity(), colorToSet);
    	colorDialog.setOnColorChangedListener(new LedColorListener(this));
    	colorDialog.show();
		
	}
	
	/**
	 * The timing rows follow the flash state, so turning flash off passes false to ledDelayAdapter
	 * and turning it on passes true.
	 */
	private void toggleLedFlash() {
				
		CompoundButton chk = ((CompoundButton) ledFlashRow.findViewById(R.id.chk));
    			
		boolean checked = !chk.isChecked();
		
    	prefs.edit().putBoolean("led_flash", checked).commit();

    	ledDelayAdapter.populate(checked, true);
    	
    	chk.setChecked(checked);
		
	}
	
	/**
	 * The slider works in tenths of a second over 0 to 100, so stored milliseconds are converted
	 * down: 1000 ms becomes 1.0 s and progress 10, while 1250 ms becomes 12 because the cast
	 * truncates.
	 */
	private void showLedOnDialog() {

		double lengthInSeconds = prefs.getInt("led_on", 1000) / 1000.0;
		
		int totalProgress = 100;
		int progress = (int) (lengthInSeconds * 10.0);
		
		showSliderDialog(DIALOG_TAG_LED_ON, getString(R.string.led_on_length), totalProgress, progress, ledOnListener);
	}
	
	/**
	 * The same conversion applies to the off time; the default of 300 ms becomes 0.3 s and
	 * progress 3.
	 */
	private void showLedOffDialog() {

		double lengthInSeconds = prefs.getInt("led_off", 300) / 1000.0;
		
		int totalProgress = 100;
		int progress = (int) (lengthInSeconds * 10.0);
		
		showSliderDialog(DIALOG_TAG_LED_OFF, getString(R.string.led_off_length), totalProgress, progress, ledOffListener);
	}

    private void showCommand1Dialog() {
    	showStatusDialog(DIALOG_STATUS_COMMAND1, command1Listener);
    }

    private void showCommand2Dialog() {
    	showStatusDialog(DIALOG_STATUS_COMMAND2, command2Listener);
    }

    private void showCommand3Dialog() {
    	showStatusDialog(DIALOG_STATUS_COMMAND3, command3Listener);
    }

    /**
     * The tag passed in decides which listener restoreDialogListeners later reattaches, so each
     * command must keep its own tag.
     */
    @SuppressLint("CommitTransaction")
	private void showStatusDialog(String tag, StatusCommandDialog.StatusCommandListener listener) {

        dismissDialogs();

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        dialog = StatusCommandDialog.newInstance(listener);

        try {
            dialog.show(transaction, tag);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }

	}

	/**
	 * The slider reads its title, starting position under the key Slider and maximum under
	 * totalProgress from these arguments; any failure while building or showing is logged and no
	 * dialog appears.
	 */
	private void showSliderDialog(String tag, String title, int totalProgress,
			int progress, SliderDialog.SliderListener listener) {
		
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        dialog = SliderDialog.newInstance(listener);

        try {
        	
        	Bundle args = new Bundle();
        	
        	args.putString("title", title);
        	args.putInt("Slider", progress);
        	args.putInt("totalProgress", totalProgress);
        	
        	dialog.setArguments(args);
        	
            dialog.show(transaction, tag);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
	}
	
	/**
	 * Provides the LED color row at position 0 and the flash row at position 1. convertView is
	 * ignored and a fresh row is built on each call, which reassigns ledColorRow or ledFlashRow so
	 * the click handlers always reach the row currently shown.
	 */
	private class LedColorAdapter extends AnimatedArrayAdapter {

		public LedColorAdapter(Context context, List<Object> elements,
				int rowLayoutResId) {
			super(context, elements, rowLayoutResId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (position == 0) {
				view = createLedColorRow();
			} else if (position == 1) {
				view = createLedFlashRow();
			}
			
			return super.getView(position, view, parent);
		}		
		
		private View createLedColorRow() {

			// Reads the same preference key and default as pickLedColor, so the preview swatch
			// matches the picker's starting color.
			int previewColor = prefs.getInt("led_color", -16777012);
			
			ledColorRow = AlertUtils.RowViews.createColorPreviewRow(getActivity(), R.string.led_color, previewColor);
			ledColorRow.setId(R.id.led_color);
	    	ledColorRow.setBackgroundResource(R.drawable.selector_list_middle);
	    	
			TextView preview = (TextView) ledColorRow.findViewById(R.id.lyt_preview);
			
	        TextView secondary;
	        secondary = (TextView) ledColorRow.findViewById(R.id.txt_secondary);
			secondary.setText(R.string.hint_led_color);	
			if (secondLineHints) {
				secondary.setVisibility(View.VISIBLE);
			}			

			preview.setBackgroundColor(previewColor);
			
			
			return ledColorRow;
			
		}

		private View createLedFlashRow() {
			
			ledFlashRow = AlertUtils.RowViews.createToggleRow(getActivity(), R.string.led_flash);
			ledFlashRow.setId(R.id.led_flash);

			TextView secondary;
	        secondary = (TextView) ledFlashRow.findViewById(R.id.txt_secondary);
			secondary.setText(R.string.hint_led_flash);
			if (secondLineHints) {
				secondary.setVisibility(View.VISIBLE);
			}			

			boolean checked = prefs.getBoolean("led_flash", true);
			
	        ((CompoundButton) ledFlashRow.findViewById(R.id.chk)).setChecked(checked);
			
			// Middle background when flash is on because the timing rows follow; bottom when off,
			// because this row then ends the LED group.
			if (checked) {
				ledFlashRow.setBackgroundResource(R.drawable.selector_list_middle);
			} else {
				ledFlashRow.setBackgroundResource(R.drawable.selector_list_bottom);
			}
			
			return ledFlashRow;
			
		}

	}
	
	/**
	 * Provides the LED on-time row at position 0 and the off-time row at position 1, rebuilding
	 * each row on every getView call just as LedColorAdapter does.
	 */
	private class LedDelayAdapter extends AnimatedArrayAdapter {

		public LedDelayAdapter(Context context, List<Object> elements,
				int rowLayoutResId) {
			super(context, elements, rowLayoutResId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (position == 0) {
				view = createLedOnRow();
			} else if (position == 1) {
				view = createLedOffRow();
			}
			
			return super.getView(position, view, parent);
		}
		
		private View createLedOnRow() {
	        
			// Milliseconds are shown as seconds, so the default of 1000 ms is formatted from 1.0.
			double ledOn = prefs.getInt("led_on", 1000) / 1000.0;

	    	String value = String.format(getString(R.string.format_secs), ledOn);
	    	
	    	ledOnRow = AlertUtils.RowViews.createTextPreviewRow(getActivity(), R.string.led_on, value);
	    	ledOnRow.setBackgroundResource(R.drawable.selector_list_middle);
	    	ledOnRow.setId(R.id.led_on);
	    	
	        TextView secondary;
	        secondary = (TextView) ledOnRow.findViewById(R.id.txt_secondary);
			secondary.setText(R.string.hint_led_on);	
			if (secondLineHints) {
				secondary.setVisibility(View.VISIBLE);
			}			
	    	
			return ledOnRow;
	    	
	    }
	    
		private View createLedOffRow() {
			
	    	double ledOff = prefs.getInt("led_off", 300) / 1000.0;
	    	
			String value = String.format(getString(R.string.format_secs), ledOff);
			
	        ledOffRow = AlertUtils.RowViews.createTextPreviewRow(getActivity(), R.string.led_off, value);
	        ledOffRow.setBackgroundResource(R.drawable.selector_list_bottom);
	        ledOffRow.setId(R.id.led_off);

	        TextView secondary;
	        secondary = (TextView) ledOffRow.findViewById(R.id.txt_secondary);
			secondary.setText(R.string.hint_led_off);	
			if (secondLineHints) {
				secondary.setVisibility(View.VISIBLE);
			}			

			return ledOffRow;
			
		}
		
	}
	
	/**
	 * Turns the slider's tenths of a second back into milliseconds, for example progress 15 gives
	 * 1.5 s and stores 1500, then updates the preview text of the on-time row currently shown.
	 */
	private class LedOnListener implements SliderDialog.SliderListener {

		@Override
		public void onCancel(DialogFragment frag) {
			frag.dismiss();
			dialog = null;
		}
		
		@Override
		public void onSelect(DialogFragment frag, int progress) {

			double seconds = progress / 10.0;
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("led_on", (int) (seconds * 1000.0));
			editor.commit();
			
	    	String message = String.format(getString(R.string.delay_format), seconds);
	    	
	    	((TextView) ledOnRow.findViewById(R.id.txt_preview)).setText(message);

			frag.dismiss();
			dialog = null;
			
		}
	}
	
	/**
	 * Mirrors LedOnListener for the off time, storing led_off and updating the off-time row's
	 * preview.
	 */
	private class LedOffListener implements SliderDialog.SliderListener {

		@Override
		public void onCancel(DialogFragment frag) {
			frag.dismiss();
			dialog = null;
		}
		
		@Override
		public void onSelect(DialogFragment frag, int progress) {

			double seconds = progress / 10.0;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("led_off", (int) (seconds * 1000.0));
			editor.commit();
			
	    	String message = String.format(getString(R.string.delay_format), seconds);
	    	
	    	((TextView) ledOffRow.findViewById(R.id.txt_preview)).setText(message);

			frag.dismiss();
			dialog = null;
			
		}
	}

    private void openCannedMessages() {
        ActivityHelper.startActivity(getActivity(), CannedActivity.class);
    }

    /**
     * Closes the fragment dialog, the alert dialog and the color picker. Each field is cleared
     * only when dismiss returns normally, and an exception from one does not stop the others.
     */
    private void dismissDialogs() {
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (alertDialog != null) {
            try {
                alertDialog.dismiss();
                alertDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (colorDialog != null) {
            try {
                colorDialog.dismiss();
                colorDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The plain onConfirm does nothing; the count is handled entirely by the variant that also
     * reports the unlimited check.
     */
    class NumberListener implements TextInputDialog.TextConfirmWithCheckListener {

        @Override
        public void onConfirm(DialogFragment frag, String text) {
        }

        @Override
        public void onConfirmWithCheck(DialogFragment frag, String text, boolean checked) {
        	
        	// A ticked check replaces whatever was typed with Integer.MAX_VALUE, which is stored
        	// and later shown as the unlimited label.
        	if (checked) {
        		text = String.valueOf(Integer.MAX_VALUE);
        	}

        	// Empty or non-digit text saves nothing but still closes the dialog. Digits too large
        	// for an int, such as 99999999999, make parseInt throw, and the dialog closes without
        	// saving. Input 3 stores 3, shows 3 and passes false to summaryAdapter; input 1 passes
        	// true.
        	if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {

        		int parsedValue;
        		try {
        			parsedValue = Integer.parseInt(text);
        		} catch (NumberFormatException e) {
        			frag.dismiss();
        			dialog = null;
        			return;
        		}

        		SharedPreferences.Editor preferenceEditor = prefs.edit();
        		preferenceEditor.putInt("number_of_notifications", parsedValue);
        		preferenceEditor.commit();

        		TextView preview = (TextView) numberRow.findViewById(R.id.txt_preview);

        		String unlimited = getString(R.string.unlimited);

        		String previewText = parsedValue == Integer.MAX_VALUE ? unlimited : String.valueOf(parsedValue);

        		preview.setText(previewText);

        		summaryAdapter.populate(parsedValue == 1, true);
        	}

        	frag.dismiss();
        	dialog = null;

        }

		@Override
		public void onCancel(DialogFragment frag) {
			frag.dismiss();
			dialog = null;
		}

    }

    /**
     * Stores the selected drawable id as given and shows the icon NotificationResources maps it
     * to, matching how addIconRow builds the row. It dismisses through the dialog field, which
     * holds the icon dialog once showIconDialog or restoreDialogListeners has run.
     */
    class IconListener implements IconDialog.IconSelectListener {
        @Override
        public void select(DialogFragment frag, int drawableResId) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("not_icon_id", drawableResId);
            ed.commit();
            int iconResId = NotificationResources.getIconResource(drawableResId);
            
            ((ImageView) iconRow.findViewById(R.id.img_icon)).setImageResource(iconResId);
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Stores the chosen priority and sets the row preview to the label resource mapped from it, as
     * addPriorityRow does.
     */
    class PrioritySelectionListener implements PriorityDialog.PriorityListener {
    	
        @Override
        public void onPrioritySelected(DialogFragment frag, int priority) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("notification_priority", priority);
            editor.commit();
            
            int priorityLabel = NotificationResources.PriorityLabels.getPriorityLabel(priority);
            ((TextView) priorityRow.findViewById(R.id.txt_preview)).setText(priorityLabel);

            dialog.dismiss();
            dialog = null;
            
        }

        @Override
        public void onCancelled(DialogFragment frag) {
        	frag.dismiss();
        	dialog = null;
        }
        
    }

    /**
     * A one-row adapter for the summary toggle; every getView builds a new row and stores it in
     * parent.summaryRow, which toggleSummary reads to find the current checkbox.
     */
    private class SummaryAdapter extends AnimatedArrayAdapter {

        NotificationSettingsFragment parent;
    	
		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			return super.getView(position, createSummaryRow(), group);
		}

		private View createSummaryRow() {
			boolean enabled = prefs.getBoolean("notification_summary", false);
	        parent.summaryRow = AlertUtils.RowViews.createToggleRow(parent.getActivity(), R.string.notification_summary);
	       
			CompoundButton chk = (CompoundButton) parent.summaryRow.findViewById(R.id.chk);
			chk.setChecked(enabled);
			
			parent.summaryRow.setBackgroundResource(R.drawable.selector_list_middle);
	        parent.summaryRow.setId(R.id.summary);
	    	
	        TextView secondary;
	        secondary = (TextView) parent.summaryRow.findViewById(R.id.txt_secondary);
			secondary.setText(R.string.hint_notification_summary);	
			if (parent.secondLineHints) {
				secondary.setVisibility(View.VISIBLE);
			}			
			
			return parent.summaryRow;
		}

		/**
		 * Passes null context, null elements and 0 to AnimatedArrayAdapter.
		 */
		protected SummaryAdapter() {
			super(null, null, 0);
		}
    	
    }
    
	/**
	 * Saves the selected action under status_command1 and updates the icon and label of the first
	 * command row; the hint line set in addCommand1Row stays as it was.
	 */
	class Command1Listener implements StatusCommandDialog.StatusCommandListener {

		@Override
		public void onSelect(DialogFragment frag, int itemId) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("status_command1", itemId);
            editor.commit();
            
            int iconResId = NotificationResources.getActionIcon(getActivity(), itemId);
            
            ((ImageView) command1Row.findViewById(R.id.img_icon)).setImageResource(iconResId);
            ((TextView) command1Row.findViewById(R.id.txt_preview)).setText(NotificationResources.getActionLabel(getActivity(), itemId));
            
            frag.dismiss();
            dialog = null;

		}

		@Override
		public void onCancel(DialogFragment frag) {
            frag.dismiss();
            dialog = null;
		}
		
	}

	/**
	 * Same as Command1Listener, but writes status_command2 and updates the second command row.
	 */
	class Command2Listener implements StatusCommandDialog.StatusCommandListener {

		@Override
		public void onSelect(DialogFragment frag, int itemId) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("status_command2", itemId);
            editor.commit();
            
            int iconResId = NotificationResources.getActionIcon(getActivity(), itemId);
            
            ((ImageView) commandRow2.findViewById(R.id.img_icon)).setImageResource(iconResId);
            ((TextView) commandRow2.findViewById(R.id.txt_preview)).setText(NotificationResources.getActionLabel(getActivity(), itemId));

            frag.dismiss();
            dialog = null;
            
		}

		@Override
		public void onCancel(DialogFragment frag) {
            frag.dismiss();
            dialog = null;
		}
		
	}

	/**
	 * Same as Command1Listener, but writes status_command3 and updates the third command row.
	 */
	class Command3Listener implements StatusCommandDialog.StatusCommandListener {

		@Override
		public void onSelect(DialogFragment frag, int itemId) {
			
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("status_command3", itemId);
            editor.commit();
            
            int iconResId = NotificationResources.getActionIcon(getActivity(), itemId);
            
            ((ImageView) commandRow3.findViewById(R.id.img_icon)).setImageResource(iconResId);
            ((TextView) commandRow3.findViewById(R.id.txt_preview)).setText(NotificationResources.getActionLabel(getActivity(), itemId));
            
            frag.dismiss();
            dialog = null;
            
		}
		
		@Override
		public void onCancel(DialogFragment frag) {
            frag.dismiss();
            dialog = null;
		}
		
	}
	
    /**
     * Queries all columns of the alert provider, limited to rows whose _id equals 1, so
     * openSoundChooser and bindSoundCursor read that row.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        return new CursorLoader(getActivity(), ProviderUris.alertUri, 
        		null, "_id=?", new String[] { "1" }, null);
        
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    	bindSoundCursor(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
    
	/**
	 * Keeps the cursor even when it is empty, because openSoundChooser checks for a first row
	 * itself; the sound preview is set only when a row exists.
	 */
	public void bindSoundCursor(Loader<Cursor> loader, Cursor cursor) {

        this.soundCursor = cursor;
		
		if (cursor != null && cursor.getCount() > 0) {
			
			cursor.moveToFirst();	
			
	        ((TextView) soundRow.findViewById(R.id.txt_preview)).setText(cursor.getString(cursor.getColumnIndex("displayName")));
	        
		}
		
	}

    /**
     * Kept in a field so onDestroy can unregister the same object that onCreate registered.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    /**
     * Its callback is empty, so registering it does not change any row when preferences are edited
     * elsewhere.
     */
    private class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        }

    }

    /**
     * An unset status_command1 counts as action 0; the row's icon, label and hint all come from
     * NotificationResources for that action. This row opens the command group with a top
     * background.
     */
    private void addCommand1Row() {
        
		int action = prefs.getInt("status_command1", 0);
        int iconResId = NotificationResources.getActionIcon(getActivity().getApplicationContext(), action);
    	
    	command1Row = getActivity().getLayoutInflater().inflate(R.layout.row_text_preview_icon, getListView(), false);
    	
    	((TextView) command1Row.findViewById(R.id.txt_text)).setText(R.string.command_1);

        ((TextView) command1Row.findViewById(R.id.txt_preview)).setText(NotificationResources.getActionLabel(getActivity(), action));
        
        TextView secondaryView = (TextView) command1Row.findViewById(R.id.txt_secondary);
        secondaryView.setVisibility(View.VISIBLE);
        secondaryView.setText(NotificationResources.getActionHint(getActivity(), action));
        
        ImageView iconView = (ImageView) command1Row.findViewById(R.id.img_icon);
        iconView.setImageResource(iconResId);
        iconView.setVisibility(View.VISIBLE);
        
    	command1Row.setBackgroundResource(R.drawable.selector_list_top);
    	command1Row.setId(R.id.command_1);
    	mergeAdapter.addView(command1Row, true);
    }

    private void addCommand2Row() {
        
		// An unset status_command2 counts as action 1, and this row takes the middle position in
		// the command group.
		int action = prefs.getInt("status_command2", 1);
        int iconResId = NotificationResources.getActionIcon(getActivity().getApplicationContext(), action);
    	
    	commandRow2 = getActivity().getLayoutInflater().inflate(R.layout.row_text_preview_icon, getListView(), false);
    	
    	((TextView) commandRow2.findViewById(R.id.txt_text)).setText(R.string.command_2);
        
        ((TextView) commandRow2.findViewById(R.id.txt_preview)).setText(NotificationResources.getActionLabel(getActivity(), action));
        
        TextView secondaryView = (TextView) commandRow2.findViewById(R.id.txt_secondary);
        secondaryView.setVisibility(View.VISIBLE);
        secondaryView.setText(NotificationResources.getActionHint(getActivity(), action));
        
        ImageView iconView = (ImageView) commandRow2.findViewById(R.id.img_icon);
        iconView.setImageResource(iconResId);
        iconView.setVisibility(View.VISIBLE);
        
        
    	commandRow2.setBackgroundResource(R.drawable.selector_list_middle);
    	commandRow2.setId(R.id.command_2);
    	mergeAdapter.addView(commandRow2, true);
    }

	private void addCommand3Row() {
        
		// An unset status_command3 counts as action 8, and this row closes the command group with
		// a bottom background.
		int action = prefs.getInt("status_command3", 8);
        int iconResId = NotificationResources.getActionIcon(getActivity().getApplicationContext(), action);
    	
    	commandRow3 = getActivity().getLayoutInflater().inflate(R.layout.row_text_preview_icon, getListView(), false);
    	
    	((TextView) commandRow3.findViewById(R.id.txt_text)).setText(R.string.command_3);
        
        ((TextView) commandRow3.findViewById(R.id.txt_preview)).setText(NotificationResources.getActionLabel(getActivity(), action));
        
        TextView secondaryView = (TextView) commandRow3.findViewById(R.id.txt_secondary);
        secondaryView.setVisibility(View.VISIBLE);
        secondaryView.setText(NotificationResources.getActionHint(getActivity(), action));
        
        ImageView iconView = (ImageView) commandRow3.findViewById(R.id.img_icon);
        iconView.setImageResource(iconResId);
        iconView.setVisibility(View.VISIBLE);
        
        
    	commandRow3.setBackgroundResource(R.drawable.selector_list_bottom);
    	commandRow3.setId(R.id.command_3);
    	mergeAdapter.addView(commandRow3, true);
    }

}
