/*
 * Shows a fixed list of device entries in a dialog and lets the caller react through an
 * IconListListener. onCreateView builds the list and wires row taps and the cancel button to
 * listener objects that hold this dialog. It also sets an IconTextAdapter on the list at once, so
 * there is no loading step. The listener and adapter fields are package-visible so those listener
 * classes can reach them.
 */
package com.pelnozo.wearmaillib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;
import com.pelnozo.wearmaillib.provider.ProviderUris;

/**
 * Dialog listing the devices in ProviderUris.Devices.devices, each row showing an icon and a
 * device name; row clicks go to AccountItemClickListener.
 */
public class IconListDialog extends WebAdDialogFragment {
	
	static final String TAG = IconListDialog.class.getName();
	
	/**
	 * May be null; with no newInstance method here, it is set only through setListener.
	 */
	IconListListener listener;
	private ListView listView;
	IconTextAdapter adapter;
	
    public interface IconListListener {
        void onItemSelected(DialogFragment dialog, int position);
        void onCancelled(DialogFragment dialog);
    }
    
	/**
	 * Binds each Device to row_icon_text: iconRes goes to img_icon, and the name resource from
	 * DeviceNames.getDeviceNameRes(deviceId) goes to txt_text. Recycled rows are reused instead of
	 * inflated again.
	 */
	public class IconTextAdapter extends ArrayAdapter<ProviderUris.Devices.Device> {

        public IconTextAdapter(Context context, ProviderUris.Devices.Device[] devices) {
            super(context, Resources.Layout.row_icon_text, devices);
        }

        /**
         * Populates new items in the list.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
        	if (view == null) {
        		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        					Context.LAYOUT_INFLATER_SERVICE);
        		view = inflater.inflate(Resources.Layout.row_icon_text, null);
        	}
        	
        	ProviderUris.Devices.Device device = getItem(position);

    	    ImageView imageView = (ImageView) view.findViewById(Resources.Id.img_icon);
    	    imageView.setImageResource(device.iconRes);
                
   	    	TextView textView = (TextView)view.findViewById(Resources.Id.txt_text);
    	    textView.setText(ProviderUris.Devices.DeviceNames.getDeviceNameRes(device.deviceId));
    	    
   	    	AlertUtils.RowViews.applyListBackground(getCount(), position, view);

            return view;
        }
    }	
	
	public void setListener(IconListListener listener) {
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
        View view = inflater.inflate(Resources.Layout.dialog_list, container, false);
    	
    	Dialog dialog = getDialog();
    	dialog.setTitle(Resources.String.accessory);

    	listView = (ListView) view.findViewById(Resources.Id.lst);
    	listView.setSelector(android.R.color.transparent);
    	listView.setOnItemClickListener(new AccountItemClickListener(this));
        
    	Button cancel = (Button)view.findViewById(Resources.Id.btn_cancel);
    	cancel.setOnClickListener(new CancelClickListener(this));

    	// The adapter is rebuilt from the static devices array each time the view is created, so
    	// the list shows that array's contents at that moment.
    	adapter = new IconTextAdapter(getActivity(), ProviderUris.Devices.devices);
    	listView.setAdapter(adapter);
        
        return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
