package com.drararex.heatdroid.listener;

/**
 * Interface used to communicate between a deal list fragment
 * and its activity
 *
 */
public interface OnDealSelectedListener {
	
	/**
	 * selectedIndex is the position in the list and deal is the JSON text of that item.
	 */
	public void onDealSelected(int selectedIndex, String deal);

}
