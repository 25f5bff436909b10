package com.pelnozo.wearmaillib.fragment;

/**
 * Runnable that makes the fragment's adapter the list's adapter.
 */
class SetAdapterRunnable implements Runnable {
	final ChooseSoundFragment fragment;

	SetAdapterRunnable(ChooseSoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.setListAdapter(this.fragment.adapter);
	}
}
