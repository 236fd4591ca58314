package com.talralor.safeparent.wheelwidget.wheeladapters;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	
	/**
	 * Gets adapter item value by the given position
	 * @param index the item index
	 * @return the adapter item by text
	 */
	String getItem(int index);
	
	/**
	 * Gets items count
	 * @return the items count
	 */
	int getItemsCount();
	
	/**
	 * Gets maximum length of values 
	 * @return the maximum length of string values
	 */
	int getMaximumLength();
}
