package com.pelnozo.wearmaillib.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.pelnozo.wearmaillib.provider.ProviderUris;

class AccountItemClickListener implements AdapterView.OnItemClickListener
{

	AccountItemClickListener(IconListDialog dialog)
	{
		this.dialog = dialog;
	}

	final IconListDialog dialog;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		 // Items in the dialog's adapter must be Device, or this cast throws; only deviceId is
		 // passed on.
		 ProviderUris.Devices.Device deviceDto = (ProviderUris.Devices.Device) dialog.adapter.getItem(position);
		 dialog.listener.onItemSelected(dialog, deviceDto.deviceId);
	}

}
