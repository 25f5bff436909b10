/*
 * Runnable that shows one list section and fills that section's adapter with a batch of sounds,
 * where one index picks both the view and the adapter.
 */
package com.pelnozo.wearmaillib.fragment;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AddSoundsRunnable implements Runnable {
	final ChooseSoundFragment.LoadSoundsTask host;
	private final ArrayList views;
	private final int index;
	private final List rows;
	private final ArrayList sounds;

	AddSoundsRunnable(ChooseSoundFragment.LoadSoundsTask host,
			ArrayList views, int index, List rows, ArrayList sounds) {
		this.host = host;
		this.views = views;
		this.index = index;
		this.rows = rows;
		this.sounds = sounds;
	}

	@Override
	public void run() {
		((View) this.views.get(this.index)).setVisibility(0);
		ChooseSoundFragment.SoundAdapter adapter = (ChooseSoundFragment.SoundAdapter) rows
				.get(index);
		// Sounds are added one by one in list order, and each add goes through the adapter's own
		// add.
		Iterator<ChooseSoundFragment.Sound> iterator = sounds.iterator();
		while (iterator.hasNext()) {
			adapter.add(iterator.next());
		}
	}
}
