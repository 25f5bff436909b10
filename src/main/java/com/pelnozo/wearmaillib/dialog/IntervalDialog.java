/*
 * Lets the user pick a check interval from the check_interval string array and reports it to an
 * IntervalListener. onCreateView reads the required "type" argument and copies the array into
 * intervals. It drops the first entry for account types 2 and 3 and shows the rest through
 * IntervalAdapter. IntervalItemClickListener then maps the tapped label back to a number, and
 * cancel goes through IntervalCancelListener.
 */
package com.pelnozo.wearmaillib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

public class IntervalDialog extends WebAdDialogFragment {
    static final String TAG = IntervalDialog.class.getName();

    /**
     * May be null, in which case row taps do nothing.
     */
    IntervalListener listener;
    IntervalAdapter adapter;

    /**
     * Starts empty and is replaced with a fresh copy on every onCreateView, so a removed first
     * entry never carries over.
     */
    private ArrayList<String> intervals = new ArrayList<String>();

    public static IntervalDialog newInstance(IntervalListener listener) {
        IntervalDialog d = new IntervalDialog();
        d.listener = listener;

        return d;
    }

    /**
     * Resource id 0 is passed because getView inflates row_text_icon itself and never uses the
     * superclass layout.
     */
    class IntervalAdapter extends ArrayAdapter<String> {
        public IntervalAdapter(Context context, List<String> intervals) {
            super(context, 0, intervals);
        }

        /**
         * Populates new items in the list.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(Resources.Layout.row_text_icon, null);
            }

            AlertUtils.RowViews.applyListBackground(getCount(), position, view);

            TextView textView = (TextView) view.findViewById(Resources.Id.txt_text);

            String label = getItem(position);

            textView.setText(label);

            ImageView imageView = (ImageView) view.findViewById(Resources.Id.img_icon);

            // Rows whose label contains the seconds string get the low-battery icon; all others
            // hide the image, which also clears it on recycled rows.
            if (label.contains(getString(Resources.String.seconds))) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(Resources.Drawable.ic_batter_low);
            } else {
                imageView.setVisibility(View.GONE);
            }

            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

            // Converts 45 density-independent pixels to whole pixels with rounding: at density 2.0
            // this gives (int)(90 + 0.5) = 90, and at 1.5 it gives (int)(67.5 + 0.5) = 68.
            view.setMinimumHeight((int) (45f * metrics.density + 0.5f));

            return view;
        }
    }

    public void setListener(IntervalListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Resources.Layout.dialog_check_interval, container, false);

        Dialog dialog = getDialog();
        dialog.setTitle(Resources.String.dialog_check_interval_title);

        Bundle args = getArguments();
        // getArguments() must not be null here, since "type" is read without a check; a missing
        // key gives 0.
        int accountType = args.getInt("type");

        ListView listView = (ListView) view.findViewById(Resources.Id.lst);
        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(new IntervalItemClickListener(this));

        String[] arr = getResources().getStringArray(Resources.Array.check_interval);
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and remove
        // would throw.
        this.intervals = new ArrayList<String>(Arrays.asList(arr));

        if (accountType == 3 ||
                accountType == 2) {
            // these account types do not offer the first interval option
            intervals.remove(0);
        }

        adapter = new IntervalAdapter(getActivity(), intervals);
        listView.setAdapter(adapter);

        Button cancel = (Button) view.findViewById(Resources.Id.btn_cancel);
        cancel.setOnClickListener(new IntervalCancelListener(this));

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface IntervalListener {
        void onIntervalSelected(DialogFragment dialog, int interval);

        void onCancelled(DialogFragment dialog);
    }
}
