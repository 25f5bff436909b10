/*
 * Shows a grid of icons from NotificationResources.getIconList and reports the tapped grid
 * position to an IconSelectListener. onCreate loads the list and builds the adapter, then
 * onCreateView attaches that adapter to the grid, so the grid depends on onCreate running first. A
 * tap goes through IconItemClickListener, which passes only the position; the caller maps it back
 * to an icon.
 */
package com.pelnozo.wearmaillib.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelnozo.wearmaillib.NotificationResources;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class IconDialog extends WebAdDialogFragment {
    /**
     * loadIcons replaces this whole list in onCreate. The initial empty list is only what the
     * field holds before then.
     */
    private ArrayList icons = new ArrayList(32);
    IconAdapter adapter;

    public interface IconSelectListener {
        void select(DialogFragment dlg, int position);
    }

    IconSelectListener listener;

    public IconDialog() {
        super();
    }

    public static IconDialog newInstance(IconSelectListener listener) {
        IconDialog frag = new IconDialog();
        frag.listener = listener;
        return frag;
    }

    public void setListener(IconSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, 0);

        // Must run before the adapter is created, because the adapter is built over whatever list
        // icons refers to at that moment.
        loadIcons();

        adapter = new IconAdapter(getActivity(), icons);
    }

    private void loadIcons() {
        icons = NotificationResources.getIconList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_icon, container, false);

        GridView grd = (GridView) v.findViewById(R.id.grd);
        grd.setAdapter(adapter);
        grd.setOnItemClickListener(new IconItemClickListener(this));

        getDialog().setTitle(R.string.choose_icon);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    class IconAdapter extends ArrayAdapter {

        /**
         * Resource id 0 is passed because getView inflates its own row layout instead of using
         * ArrayAdapter's default one.
         */
        public IconAdapter(Context context, List row) {
            super(context, 0, row);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;

            // Reuses a recycled row when the grid supplies one, so only a few rows are inflated
            // however many icons there are.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.row_icon, null);
            }

            // Each list item must be an Integer drawable resource id; any other type fails this
            // cast.
            int id = (Integer) getItem(position);

            ImageView img = (ImageView) row.findViewById(R.id.img);
            img.setImageResource(id);
            // The tag holds the position the row currently shows and is updated on every reuse.
            row.setTag(position);

            return row;
        }
    }

}
