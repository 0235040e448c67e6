package com.drararex.heatdroid.listener;

/**
 * Interface used to communicate between FragmentDeals
 * and ActivityHome when filters have changed.
 * 
 *
 */
public interface OnFiltersChangedListener {
	
	/**
	 * Called after a filter preference changes so the listener can reload.
	 */
	public void onFiltersChanged();

}
