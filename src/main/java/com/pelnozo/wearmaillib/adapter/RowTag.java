package com.pelnozo.wearmaillib.adapter;

// Container of the different row specifications

public class RowTag {
	
	/**
	 * rowListId is the list the row belongs to; rowPosition is the cursor position at bind time.
	 */
	public int rowListId;
	
	public int rowPosition;

	public int rowState;
	
}
