/*
 * Edits the look of one stored popup record. It loads the row whose _ID equals the recordId
 * argument through a CursorLoader, copies its columns into a Model, and shows one list row per
 * setting. Tapping a row opens a slider, font-size or color dialog, or flips the rounded-corner
 * toggle; the listeners write the choice into the shared model and refresh that row's preview. The
 * model survives recreation through the saved-state Bundle, and onCreate points dialogs restored
 * by the fragment manager at this fragment's listeners. Nothing reaches the provider until the
 * save menu item writes the whole model back in one update; preview passes the unsaved model to
 * AlertUtils.
 */
package com.pelnozo.wearmaillib.fragment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.activity.PopupEditorActivity;
import com.pelnozo.wearmaillib.dialog.FontSizeDialog;
import com.pelnozo.wearmaillib.dialog.FontSizeDialog.FontSizeListener;
import com.pelnozo.wearmaillib.dialog.SliderDialog;
import com.pelnozo.wearmaillib.dialog.SliderDialog.SliderListener;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.provider.ProviderUris.Backgrounds.TextSizes;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

/**
 * Holds all editor state in model and keeps the row views in fields, so listeners can update a
 * row's preview in place without rebuilding the list.
 */
public class PopupEditorFragment extends SherlockListFragment implements
		LoaderManager.LoaderCallbacks {

	/**
	 * Registered with the activity's support LoaderManager, so this id only has to differ from
	 * other loaders on that activity.
	 */
	private static final int loaderId = PopupEditorFragment.class.hashCode();
	private static final String logTag = PopupEditorFragment.class.getName();
	/**
	 * Tag under which the transparency SliderDialog is shown and later looked up in
	 * restoreDialogListeners. The two size dialogs use their own string literals, which must match
	 * in both places.
	 */
	private static String dialogTag = SherlockListFragment.class.getName();

	private View rootView;
	private ActionBar actionBar;
	private String recordId;
	/**
	 * The slider or font-size DialogFragment that is currently open, if any. dismissDialogs closes
	 * it before another dialog opens.
	 */
	private DialogFragment activeDialog;
	/**
	 * Cursor delivered by the loader; it is cleared in onLoaderReset.
	 */
	private Cursor cursor;
	/**
	 * Row views built in buildListItems. Click dispatch relies on the ids set on them, and
	 * listeners find their preview views inside them.
	 */
	View transparencyRow,
			roundedCornersRow,
			dividerColorRow,
			titleColorRow,
			titleSizeRow,
			messageColorRow,
			messageSizeRow,
			buttonColorRow,
			buttonTextColorRow;
	/**
	 * buildListItems appends rows to this adapter in display order.
	 */
	private MergeAdapter listAdapter = new MergeAdapter();
	/**
	 * Single source of truth for the edited values. It is filled from the cursor or the saved
	 * Bundle, changed by the dialogs, then written out by saveSettings or passed to the preview.
	 */
	Model model = new Model();
	/**
	 * The color picker is a plain dialog rather than a fragment, so it is dismissed explicitly in
	 * dismissDialogs and onDestroy.
	 */
	ColorPickerDialog colorDialog;
	/**
	 * Listeners are created once per fragment instance, so restoreDialogListeners can hand the
	 * same objects to restored dialogs.
	 */
	TransparencyListener transparencyListener = new TransparencyListener();
	TitleSizeListener titleSizeListener = new TitleSizeListener();
	MessageSizeListener messageSizeListener = new MessageSizeListener();

	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		// The loader is a CursorLoader, so the untyped result is a Cursor.
		handleCursor(loader, (Cursor) cursor);
	}

	@Override
	public void onListItemClick(final ListView l, View v, int position, long id) {
		// Dispatch uses the id assigned to each row in buildListItems, not the list position. Rows
		// can be reordered without changing this method, and a row with no matching id only logs.
		int cid = v.getId();
		if (cid == R.id.transparency)
			showTransparencyDialog();
		else if (cid == R.id.divider_color)
			showDividerColorPicker();
		else if (cid == R.id.rounded_corners)
			toggleRoundedCorners();
		else if (cid == R.id.title_text_color)
			showTitleColorPicker();
		else if (cid == R.id.title_text_size)
			showTitleSizePicker();
		else if (cid == R.id.message_text_color)
			showMessageColorPicker();
		else if (cid == R.id.message_text_size)
			showMessagePicker();
		else if (cid == R.id.button_color)
			showButtonColorPicker();
		else if (cid == R.id.button_text_color)
			showButtonTextColorPicker();
		else
			Log.e(logTag, "error");

		// Passes the view id as the item id instead of the adapter's id.
		super.onListItemClick(l, v, position, v.getId());
	}

	private void showTransparencyDialog() {
		// the slider works on the inverse of the stored value
		int value = 255 - model.transparency;
		// Example: a stored transparency of 200 opens the slider at 55, and TransparencyListener
		// maps a chosen 55 back to 200.
		showSliderDialog(value, transparencyListener);
	}

	private void toggleRoundedCorners() {
		// Flips only the checkbox and the model. The change is persisted when saveSettings runs.
		final CompoundButton chk = (CompoundButton) roundedCornersRow
				.findViewById(R.id.chk);
		final boolean newState = !chk.isChecked();
		model.roundedCorners = newState;
		chk.setChecked(newState);
	}

	private void showDividerColorPicker() {
		// Closes any open dialog first, so at most one editor dialog is visible. The picker starts
		// at the current divider color.
		dismissDialogs();
		colorDialog = new ColorPickerDialog(getActivity(), model.dividerColor);
		colorDialog.setOnColorChangedListener(new TextColorListener(this));
		colorDialog.show();
	}

	private void showTitleColorPicker() {
		dismissDialogs();
		ColorPickerDialog dialog = new ColorPickerDialog(getActivity(),
				model.titleTextColor);
		dialog.setOnColorChangedListener(new BackgroundColorListener(this));
		colorDialog = dialog;
		dialog.show();
	}

	private void showTitleSizePicker() {
		// restoreDialogListeners also looks up this tag, so both strings must stay identical.
		showSizeDialog("TAG_DIALOG_title_SIZE", titleSizeListener);
	}

	private void showMessagePicker() {
		showSizeDialog("TAG_DIALOG_messsage_SIZE", messageSizeListener);
	}

	private void showMessageColorPicker() {
		dismissDialogs();
		ColorPickerDialog dialog = new ColorPickerDialog(getActivity(),
				model.messageTextColor);
		dialog.setOnColorChangedListener(new BorderColorListener(this));
		colorDialog = dialog;
		dialog.show();
	}

	private void showButtonColorPicker() {
		dismissDialogs();
		ColorPickerDialog dialog = new ColorPickerDialog(getActivity(),
				model.buttonColor);
		dialog.setOnColorChangedListener(new ShadowColorListener(this));
		colorDialog = dialog;
		dialog.show();
	}

	private void showButtonTextColorPicker() {
		dismissDialogs();
		ColorPickerDialog dialog = new ColorPickerDialog(getActivity(),
				model.buttonTextColor);
		dialog.setOnColorChangedListener(new HighlightColorListener(this));
		colorDialog = dialog;
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the model comes from the Bundle instead of the provider, and
		// onActivityCreated then skips the loader.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
			restoreDialogListeners();
		}

		// Arguments must be present and carry the record id under PopupEditorActivity.TAG. That id
		// selects the row both for loading and for the update in saveSettings.
		Bundle args = getArguments();
		this.recordId = args.getString(PopupEditorActivity.TAG);

		this.setHasOptionsMenu(true);
	}

	/**
	 * Looks up each dialog tag this fragment uses. A dialog found under a tag becomes the active
	 * dialog and gets the matching listener field, because the new fragment instance has new
	 * listener objects. If several are found, the last one checked stays in activeDialog.
	 */
	private void restoreDialogListeners() {
		FragmentManager fragmentManager = this.getSherlockActivity()
				.getSupportFragmentManager();
		Fragment dialogFragment;

		dialogFragment = fragmentManager.findFragmentByTag(dialogTag);
		if (dialogFragment != null) {
			this.activeDialog = (DialogFragment) dialogFragment;
			((SliderDialog) activeDialog).setListener(transparencyListener);
		}

		dialogFragment = fragmentManager.findFragmentByTag("TAG_DIALOG_title_SIZE");
		if (dialogFragment != null) {
			this.activeDialog = (DialogFragment) dialogFragment;
			((FontSizeDialog) activeDialog).setListener(titleSizeListener);
		}

		dialogFragment = fragmentManager.findFragmentByTag("TAG_DIALOG_messsage_SIZE");
		if (dialogFragment != null) {
			this.activeDialog = (DialogFragment) dialogFragment;
			((FontSizeDialog) activeDialog).setListener(messageSizeListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(logTag, "onCreateView()");
		this.rootView = inflater.inflate(R.layout.list, container, false);

		return this.rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setSubtitle(R.string.popup_editor);

		// On first creation the record loads asynchronously, and the list is built in handleCursor
		// once the cursor arrives. On recreation the model was already restored in onCreate, so
		// the list is built at once without a query.
		if (savedInstanceState == null)
			getActivity().getSupportLoaderManager().initLoader(loaderId, null,
					this);
		else {
			buildListItems();
			setListAdapter(listAdapter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The model goes into the same Bundle that onCreate later reads back.
		saveState(outState);
	}

	/**
	 * Bundle keys for saveState and restoreState. Each key is read back into the same model field
	 * it was written from, so that pairing matters, not the key names.
	 */
	private static final String TAG_BACKGROUND = "mBgTransparency";
	private static final String TAG_WALLPAPER = "mModel.mBgFile";
	private static final String TAG_WALLPAPER_TYPE = "mBgFileType";
	private static final String TAG_ROUNDED_CORNERS = "mRoundedCorners";
	private static final String TAG_SEPARATOR_COLOR = "mDividerColor";
	private static final String TAG_TITLE_TEXT_COLOR = "mTitleTextColor";
	private static final String TAG_TITLE_SIZE = "mTitleTextSize";
	private static final String TAG_MESSAGE_COLOR = "mMessageTextColor";
	private static final String TAG_MESSAGE_SIZE = "mMessageTextSize";
	private static final String TAG_BUTTON_COLOR = "mButtonTextColor";
	private static final String TAG_TEXT_COLOR = "mButtonColor";

	/**
	 * Booleans are stored as 1 or 0 ints.
	 */
	private void saveState(Bundle out) {
		out.putInt(TAG_BACKGROUND, model.transparency);
		out.putString(TAG_WALLPAPER, model.bgFile);
		out.putInt(TAG_WALLPAPER_TYPE, model.bgFileType);
		out.putInt(TAG_ROUNDED_CORNERS, model.roundedCorners ? 1 : 0);
		out.putInt(TAG_SEPARATOR_COLOR, model.dividerColor);
		out.putInt(TAG_TITLE_TEXT_COLOR, model.titleTextColor);
		out.putInt(TAG_TITLE_SIZE, model.titleTextSize);
		out.putInt(TAG_MESSAGE_COLOR, model.messageTextColor);
		out.putInt(TAG_MESSAGE_SIZE, model.messageTextSize);
		out.putInt(TAG_BUTTON_COLOR, model.buttonTextColor);
		out.putInt(TAG_TEXT_COLOR, model.buttonColor);
	}

	private void restoreState(Bundle in) {
		model.transparency = in.getInt(TAG_BACKGROUND);
		model.bgFile = in.getString(TAG_WALLPAPER);
		model.bgFileType = in.getInt(TAG_WALLPAPER_TYPE);
		// Any stored value other than 1 restores as false.
		model.roundedCorners = in.getInt(TAG_ROUNDED_CORNERS) == 1;
		model.dividerColor = in.getInt(TAG_SEPARATOR_COLOR);
		model.titleTextColor = in.getInt(TAG_TITLE_TEXT_COLOR);
		model.titleTextSize = in.getInt(TAG_TITLE_SIZE);
		model.messageTextColor = in.getInt(TAG_MESSAGE_COLOR);
		model.messageTextSize = in.getInt(TAG_MESSAGE_SIZE);
		model.buttonTextColor = in.getInt(TAG_BUTTON_COLOR);
		model.buttonColor = in.getInt(TAG_TEXT_COLOR);
	}

	@Override
	public void onDestroy() {
		// The fragment manager does not manage the color picker, so it is closed here rather than
		// left open after the fragment goes away.
		if (colorDialog != null)
			colorDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_popup_editor, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false only for items this fragment does not handle, so other handlers can see
		// them.
		boolean ok = true;
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home)
			finishActivity();
		else if (itemId == R.id.menu_save)
			saveSettings();
		else if (itemId == R.id.menu_preview)
			previewSettings();
		else
			ok = false;

		return ok;
	}

	private void finishActivity() {
		getActivity().finish();
	}

	private void saveSettings() {
		Log.i(logTag, "");
		// Writes every model field back to the provider row matching recordId.
		final ContentResolver resolver = getActivity().getContentResolver();
		final ContentValues values = buildContentValues();
		String where = BaseColumns._ID + "=?";
		final int rowsUpdated = resolver.update(ProviderUris.popupUri, values,
				where, new String[] { recordId });
		// Any count other than one only logs the values. The activity finishes either way.
		if (rowsUpdated != 1) // Unexpected error
			Log.i(logTag, "error: " + values);
		getActivity().finish();
	}

	private void previewSettings() {
		Log.i(logTag, "");
		// Shows a popup built from the current, unsaved model with fixed sample text, so settings
		// can be tried before saving.
		AlertUtils.openPopupEditor(getActivity(), -11, getString(R.string.john_smith), "",
				getString(R.string.hello), 1, getString(R.string.none), 0, this.model);
	}

	/**
	 * show(ft, tag) commits the transaction itself, which is why the lint warning about an
	 * uncommitted transaction is suppressed. The Bundle gives the slider its starting value, a
	 * maximum of 255 and a title. Failures while showing are only logged.
	 */
	@SuppressLint("CommitTransaction")
	private void showSliderDialog(int value, SliderListener listener) {
		dismissDialogs();

		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		activeDialog = SliderDialog.newInstance(listener);
		try {
			Bundle in = new Bundle();
			in.putInt("Slider", value);
			in.putInt("totalProgress", 255);
			in.putString("title", getString(R.string.background_transparency));
			activeDialog.setArguments(in);
			activeDialog.show(ft, dialogTag);
		} catch (Exception err) {
			Log.e(logTag, err.toString());
		}
	}

	/**
	 * Follows the same pattern as showSliderDialog but passes no arguments. The caller's tag is
	 * what restoreDialogListeners later searches for.
	 */
	@SuppressLint("CommitTransaction")
	private void showSizeDialog(String tag, FontSizeListener listener) {
		dismissDialogs();

		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		activeDialog = FontSizeDialog.newInstance(listener);
		try {
			activeDialog.show(ft, tag);
		} catch (Exception err) {
			Log.e(logTag, err.toString());
		}
	}

	/**
	 * Each dismiss sits in its own try, so a failure closing one dialog still lets the other
	 * close.
	 */
	private void dismissDialogs() {
		try {
			if (activeDialog != null)
				activeDialog.dismiss();
		} catch (Exception err) {
			err.printStackTrace();
		}
		try {
			if (colorDialog != null)
				colorDialog.dismiss();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	// ////////////////////////////
	// Loader Callback Interface
	// ////////////////////////////

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Queries the popup URI for the single row whose _ID equals recordId, with all columns and
		// no sort order.
		Log.i(logTag, "onCreateLoader: Loading");
		final String filter = BaseColumns._ID + "=?";
		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				ProviderUris.popupUri, null, filter,
				new String[] { recordId }, null);
		return (Loader) cursorLoader;
	}

	@Override
	public void onLoaderReset(Loader loader) {
		Log.i(logTag, "onLoadFinished(): reseting");
		// Dropping the reference keeps the fragment from using a cursor the loader is releasing.
		cursor = null;
	}

	public void handleCursor(Loader loader, Cursor cursor) {
		Log.i(logTag, "onLoadFinished(): Finishing");
		// Expects the query to return at least one row. moveToFirst positions the cursor on it
		// before the columns are read.
		this.cursor = cursor;
		this.cursor.moveToFirst();
		loadSettingsFromCursor();
		buildListItems();
		this.setListAdapter(listAdapter);
	}

	// ////////////////////////////
	// Build Views
	// ////////////////////////////

	private void loadSettingsFromCursor() {
		// Column names here must match those written by buildContentValues, and the cursor must
		// already be on a row.
		final Cursor cursor = this.cursor;
		model.transparency = cursor.getInt(cursor.getColumnIndex("bg_transparency"));
		model.bgFile = cursor.getString(cursor.getColumnIndex("bg_file"));
		model.bgFileType = cursor.getInt(cursor.getColumnIndex("bg_file_type"));
		model.roundedCorners = cursor.getInt(cursor.getColumnIndex("corners")) == 1;
		model.dividerColor = cursor.getInt(cursor.getColumnIndex("separator_color"));
		model.titleTextColor = cursor.getInt(cursor.getColumnIndex("sender_text_color"));
		model.titleTextSize = cursor.getInt(cursor.getColumnIndex("sender_text_size"));
		model.messageTextColor = cursor.getInt(cursor.getColumnIndex("subject_text_color"));
		model.messageTextSize = cursor.getInt(cursor.getColumnIndex("subject_text_size"));
		model.buttonTextColor = cursor.getInt(cursor.getColumnIndex("button_text_color"));
		model.buttonColor = cursor.getInt(cursor.getColumnIndex("button_color"));
	}

	private void buildListItems() {

		View v;

		// ////////// Top Space /////////////
		v = RowViews.createSpaceRow(getActivity());
		// Spacer, footer and padding rows are added without the enabled flag. Only the setting
		// rows, added with true, respond to clicks and reach onListItemClick.
		listAdapter.addView(v);

		// ////////// Transparency /////////////
		final int transparencyPercro = (255 - model.transparency) * 100 / 255;
		// Shows the slider value as a percentage, not the stored value. A stored 200 gives (255 -
		// 200) * 100 / 255 = 21 with integer division, the same figure TransparencyListener shows
		// after picking 55.
		transparencyRow = RowViews.createTextPreviewRow(getActivity(),
				R.string.transparency, "" + Integer.toString(transparencyPercro) + "%");
		transparencyRow.setId(R.id.transparency);
		// Top, middle and bottom selector backgrounds shape the grouped rows. The first setting
		// row uses the top one and the last uses the bottom one.
		transparencyRow.setBackgroundResource(R.drawable.selector_list_top);
		listAdapter.addView(transparencyRow, true);

		// ////////// Rounded Corners /////////////
		roundedCornersRow = RowViews.createToggleRow(getActivity(),
				R.string.rounded_corners);
		roundedCornersRow
				.setBackgroundResource(R.drawable.selector_list_middle);
		roundedCornersRow.setId(R.id.rounded_corners);
		((CompoundButton) roundedCornersRow.findViewById(R.id.chk))
				.setChecked(model.roundedCorners);
		listAdapter.addView(roundedCornersRow, true);

		// ///////////// Divider Color /////////////
		dividerColorRow = RowViews.createColorPreviewRow(
				getActivity(), R.string.divider_color, model.dividerColor);
		dividerColorRow.setId(R.id.divider_color);
		dividerColorRow
				.setBackgroundResource(R.drawable.selector_list_middle);
		((TextView) dividerColorRow.findViewById(R.id.lyt_preview))
				.setBackgroundColor(model.dividerColor);
		listAdapter.addView(dividerColorRow, true);

		// ///////////// Sender Text Color /////////////
		titleColorRow = RowViews.createColorPreviewRow(
				getActivity(), R.string.title_text_color, model.titleTextColor);
		titleColorRow.setId(R.id.title_text_color);
		titleColorRow
				.setBackgroundResource(R.drawable.selector_list_middle);
		((TextView) titleColorRow.findViewById(R.id.lyt_preview))
				.setBackgroundColor(model.titleTextColor);
		listAdapter.addView(titleColorRow, true);

		// ///////////// Sender Text Size /////////////
		titleSizeRow = RowViews.createTextPreviewRow(getActivity(),
				R.string.title_text_size, getString(TextSizes.getTextSizeNameRes(model.titleTextSize)));
		// The row shows the name resource that TextSizes gives for the stored size code; the size
		// listeners use the same mapping when the value changes.
		titleSizeRow.setId(R.id.title_text_size);
		titleSizeRow
				.setBackgroundResource(R.drawable.selector_list_middle);
		listAdapter.addView(titleSizeRow, true);

		// ///////////// Message Text Color /////////////
		messageColorRow = RowViews.createColorPreviewRow(
				getActivity(), R.string.message_text_color, model.messageTextColor);
		messageColorRow.setId(R.id.message_text_color);
		messageColorRow
				.setBackgroundResource(R.drawable.selector_list_middle);
		listAdapter.addView(messageColorRow, true);
		((TextView) messageColorRow.findViewById(R.id.lyt_preview))
				.setBackgroundColor(model.messageTextColor);

		// ///////////// Message Text Size /////////////
		messageSizeRow = RowViews.createTextPreviewRow(getActivity(),
				R.string.message_text_size, getString(TextSizes.getTextSizeNameRes(model.messageTextSize)));
		messageSizeRow.setId(R.id.message_text_size);
		messageSizeRow
				.setBackgroundResource(R.drawable.selector_list_middle);
		listAdapter.addView(messageSizeRow, true);

		// ///////////// Button Color /////////////
		buttonColorRow = RowViews.createColorPreviewRow(
				getActivity(), R.string.button_color, model.buttonColor);
		buttonColorRow.setId(R.id.button_color);
		buttonColorRow
				.setBackgroundResource(R.drawable.selector_list_middle);
		listAdapter.addView(buttonColorRow, true);
		((TextView) buttonColorRow.findViewById(R.id.lyt_preview))
				.setBackgroundColor(model.buttonColor);

		// ///////////// Button Text Color /////////////
		buttonTextColorRow = RowViews.createColorPreviewRow(
				getActivity(), R.string.button_text_color, model.buttonTextColor);
		buttonTextColorRow.setId(R.id.button_text_color);
		buttonTextColorRow
				.setBackgroundResource(R.drawable.selector_list_bottom);
		listAdapter.addView(buttonTextColorRow, true);
		((TextView) buttonTextColorRow.findViewById(R.id.lyt_preview))
				.setBackgroundColor(model.buttonTextColor);

		// ////////// Footer /////////////
		listAdapter.addView(RowViews.createSpaceRow(getActivity()));
		v = RowViews.createFooterRow(getActivity(),
				R.string.popup_eidtor_footer);
		listAdapter.addView(v);

		// ////////// Bottom Space /////////////
		v = RowViews.createBigSpaceRow(getActivity());
		listAdapter.addView(v);
	}

	/**
	 * Keys mirror loadSettingsFromCursor, so a saved row reads back into the same fields. corners
	 * is stored as 1 or 0.
	 */
	private ContentValues buildContentValues() {
		final ContentValues values = new ContentValues();

		values.put("bg_transparency", model.transparency);
		values.put("bg_file", model.bgFile);
		values.put("bg_file_type", model.bgFileType);
		values.put("corners", model.roundedCorners ? 1 : 0);
		values.put("separator_color", model.dividerColor);
		values.put("sender_text_color", model.titleTextColor);
		values.put("sender_text_size", model.titleTextSize);
		values.put("subject_text_color",
				model.messageTextColor);
		values.put("subject_text_size", model.messageTextSize);
		values.put("button_text_color", model.buttonTextColor);
		values.put("button_color", model.buttonColor);

		return values;
	}

	/**
	 * Parcelable copy of every editable setting, handed to AlertUtils for the preview.
	 */
	public static class Model implements Parcelable {
		public int transparency;
		public String bgFile;
		public int bgFileType;
		public boolean roundedCorners;
		public int dividerColor;
		public int titleTextColor,
				titleTextSize;
		public int messageTextColor,
				messageTextSize;
		public int buttonColor,
				buttonTextColor;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			// Field order here must match the read order in Model(Parcel), or values would land in
			// the wrong fields.
			out.writeInt(transparency);
			out.writeString(bgFile);
			out.writeInt(bgFileType);
			out.writeInt(roundedCorners ? 1 : 0);
			out.writeInt(dividerColor);
			out.writeInt(titleTextColor);
			out.writeInt(titleTextSize);
			out.writeInt(messageTextColor);
			out.writeInt(messageTextSize);
			out.writeInt(buttonColor);
			out.writeInt(buttonTextColor);

		}

		/**
		 * Creator the platform uses to rebuild a Model from a Parcel.
		 */
		public static final Parcelable.Creator CREATOR = new PopupEditorModelCreator();

		public Model(Parcel in) {
			transparency = in.readInt();
			bgFile = in.readString();
			bgFileType = in.readInt();
			roundedCorners = in.readInt() == 1;
			dividerColor = in.readInt();
			titleTextColor = in.readInt();
			titleTextSize = in.readInt();
			messageTextColor = in.readInt();
			messageTextSize = in.readInt();
			buttonColor = in.readInt();
			buttonTextColor = in.readInt();
		}

		/**
		 * Empty model. Its fields stay at zero, null and false until the cursor or Bundle fills
		 * them.
		 */
		public Model() {
		}
	}
	
	/**
	 * Turns the slider position back into the stored value and updates the row's percentage. For
	 * example, progress 55 stores 200 and shows 21%.
	 */
	private class TransparencyListener implements SliderListener {

		@Override
		public void onSelect(DialogFragment dialog, int progress) {
			model.transparency = 255 - progress;
			TextView preview = (TextView) transparencyRow
					.findViewById(R.id.txt_preview);
			int percr = progress * 100 / 255;
			preview.setText("" + percr + "%");
			dialog.dismiss();
		}

		/**
		 * Cancelling leaves the model and the row unchanged.
		 */
		@Override
		public void onCancel(DialogFragment dialog) {
		}
	}
	
	
	/**
	 * Stores the chosen size code as given and shows its name. activeDialog is cleared after
	 * dismissing, so a later dismissDialogs call has nothing left to close.
	 */
	class TitleSizeListener implements FontSizeListener {
		@Override
		public void onSelect(DialogFragment dialog, int progress) {
			model.titleTextSize = progress;
			TextView preview = (TextView) titleSizeRow
					.findViewById(R.id.txt_preview);
			int sizeNameRes = TextSizes.getTextSizeNameRes(progress);
			preview.setText(sizeNameRes);
			dialog.dismiss();
			activeDialog = null;
		}

		@Override
		public void onCancel(DialogFragment dialog) {
			dialog.dismiss();
			activeDialog = null;
		}
	}

	
	
	/**
	 * Works like TitleSizeListener, but for the message size and its row.
	 */
	class MessageSizeListener implements FontSizeListener {
		@Override
		public void onSelect(DialogFragment dialog, int progress) {
			model.messageTextSize = progress;
			TextView preview = (TextView) messageSizeRow
					.findViewById(R.id.txt_preview);
			int textSizeNameRes 
				= TextSizes.getTextSizeNameRes(progress);
			preview.setText(textSizeNameRes);
			dialog.dismiss();
			activeDialog = null;
		}

		@Override
		public void onCancel(DialogFragment dialog) {
			dialog.dismiss();
			activeDialog = null;
		}
	}
}
