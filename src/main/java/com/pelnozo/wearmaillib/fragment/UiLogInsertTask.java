/*
 * Runnable that prepends one log line at index 0 of the owning LogFragment's adapter, so the
 * newest line appears at the top.
 */
package com.pelnozo.wearmaillib.fragment;

class UiLogInsertTask implements Runnable{

	private final LogFragment.UiLogObserver owner;
	private final String line;

	UiLogInsertTask(LogFragment.UiLogObserver owner, String line){
		this.owner = owner;
		this.line = line;
	}
	
	
	@Override
	public void run() {
		owner.fragment.logAdapter.insert(line, 0);
		owner.fragment.logAdapter.notifyDataSetChanged();
	}
	
};
