/*
 * Shows a list of canned reply messages, loaded from the provider's canned URI through a
 * CursorLoader, and reports a cancel to a listener given at creation. onCreate builds the adapter
 * with no cursor and onCreateView sets up the list and the cancel button. onActivityCreated then
 * attaches the adapter and starts the loader on the activity's LoaderManager. Each load result is
 * swapped into the adapter, and an empty result also opens CannedActivity. onDestroy drops the
 * loader, so the next dialog queries again.
 */
package com.pelnozo.wearmaillib.dialog;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.activity.CannedActivity;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.AlertUtils.RowViews;

import org.jsoup.Jsoup;

public class ReplyChooserDialogFragment extends WebAdDialogFragment implements LoaderManager.LoaderCallbacks {
  public interface ReplyListener {
    void onCancel(DialogFragment f);
    void onReplySelected(DialogFragment f, String msg);
  }

  static final String TAG = ReplyChooserDialogFragment.class.getName();
  /**
   * The hash is fixed for the life of the process. Reopening the dialog therefore uses the same
   * loader id on the activity.
   */
  private static final int LOADER_ID = ReplyChooserDialogFragment.class.hashCode();

  /**
   * A null projection asks the provider for all columns, which includes the "message" column read
   * in bindView.
   */
  private static final String[] projection = null;

  ReplyListener listener;
  private ListView listView;
  ReplyCursorAdapter adapter;

  public ReplyChooserDialogFragment() {
  }

  public static ReplyChooserDialogFragment newInstance(ReplyListener listener) {
    ReplyChooserDialogFragment f = new ReplyChooserDialogFragment();
    f.listener = listener;
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int style = DialogFragment.STYLE_NORMAL, theme = 0;
    setStyle(style, theme);
    // Created with no cursor so that onActivityCreated can attach it to the list before any load
    // finishes. showCursor fills it later.
    adapter = new ReplyCursorAdapter(getActivity(), null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(Resources.Layout.dialog_list,
        container, false);

    getDialog().setTitle(Resources.String.choose_reply);
    listView = (ListView)v.findViewById(Resources.Id.lst);
    // A transparent selector draws no pressed highlight over the row backgrounds set in bindView.
    listView.setSelector(android.R.color.transparent);
    listView.setOnItemClickListener(new MessageItemClickListener(this));
    Button btn = (Button)v.findViewById(Resources.Id.btn_cancel);
    btn.setOnClickListener(new MessageDialogClickListener(this));
    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    listView.setAdapter(adapter);
    // The loader belongs to the activity's LoaderManager, so it is destroyed in onDestroy. initLoader
    // reuses a loader that already has this id instead of querying again.
    getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // Destroyed before super.onDestroy while getActivity still returns the host. A reopened dialog
    // therefore runs onCreateLoader again rather than reusing old results.
    getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID);
    super.onDestroy();
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    Log.i(TAG, "onCreateLoader: Loading");
    return new CursorLoader(getActivity(), ProviderUris.cannedUri, projection, null, null, null);
  }

  @Override
  public void onLoadFinished(Loader loader, Object cursor) {
    showCursor(loader, (Cursor)cursor);
  }

  /**
   * A non-null cursor with zero rows starts CannedActivity, and that empty cursor is still swapped
   * in, giving an empty list. A null cursor skips the check and only clears the adapter.
   */
  public void showCursor(Loader loader, Cursor cursor) {
    Log.i(TAG, "onLoadFinished(): Finishing");
    if (cursor != null && cursor.getCount() == 0)
      ActivityHelper.startActivity(getActivity(), CannedActivity.class);
    adapter.swapCursor(cursor);
  }

  @Override
  public void onLoaderReset(Loader loader) {
    Log.i(TAG, "onLoadFinished(): reseting");
    // Clears the adapter's cursor so the list stops reading from a cursor the loader is about to
    // release.
    adapter.swapCursor(null);
  }

  public class ReplyCursorAdapter extends CursorAdapter {
    public ReplyCursorAdapter(Context context, Cursor c) {
      super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View retView = inflater.inflate(Resources.Layout.row_text,
          parent, false);

      return retView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      TextView txtText = (TextView)view.findViewById(Resources.Id.txt_text);
      // Jsoup.parse(...).text() turns the stored message into plain text, so "<b>On my way</b>"
      // shows as "On my way". A missing "message" column gives index -1, and getString then fails.
      txtText.setText(Jsoup.parse(cursor.getString(cursor.getColumnIndex("message"))).text());
      txtText.setMaxLines(1);
      // Passes the row count and this row's position so RowViews can pick the background for this
      // row.
      RowViews.applyListBackground(getCount(), cursor.getPosition(), view);
    }
  }

}
