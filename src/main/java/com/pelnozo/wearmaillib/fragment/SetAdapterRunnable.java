package com.pelnozo.wearmaillib.fragment;

/**
 * Runnable that makes the loading task's fragment adapter the list's adapter.
 */
class SetAdapterRunnable implements Runnable {
	final ChooseSoundFragment.LoadSoundsTask host;

	SetAdapterRunnable(ChooseSoundFragment.LoadSoundsTask host) {
		this.host = host;
	}

	@Override
	public void run() {
		this.host.fragment.setListAdapter(this.host.fragment.adapter);
	}
}
