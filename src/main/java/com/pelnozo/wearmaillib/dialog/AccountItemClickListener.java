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
		 // Items in the dialog's adapter must be DeviceDto, or this cast throws; only deviceId is
		 // passed on.
		 ProviderUris.Devices.DeviceDto deviceDto = (ProviderUris.Devices.DeviceDto) dialog.adapter.getItem(position);
		 dialog.listener.onDeviceSelected(dialog, deviceDto.deviceId);
	}

}
