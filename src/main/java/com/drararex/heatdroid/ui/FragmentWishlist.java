/*
 * Lists the deals saved in the AADealModel table, loading them with an ActiveAndroid ModelLoader
 * through the support LoaderManager. When a load finishes, the adapter gets the rows, the list
 * replaces the progress view, and on two-pane layouts the first row is selected. Clicks and
 * programmatic selections pass the row position and the deal's stored JSON to an
 * OnDealSelectedListener that the host sets. Without a listener, those calls fail inside try
 * blocks and are ignored or logged.
 */
package com.drararex.heatdroid.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.activeandroid.ModelLoader;
import com.activeandroid.query.Select;
import com.drararex.heatdroid.adapters.WishListAdapter;
import com.drararex.heatdroid.listener.OnDealSelectedListener;
import com.drararex.heatdroid.models.AADealModel;
import com.drararex.heatdroid.view.R;

import java.util.List;

public class FragmentWishlist extends SherlockListFragment implements LoaderManager.LoaderCallbacks<List<AADealModel>> {
	private static final String TAG = FragmentWishlist.class.getSimpleName();
	private static final int LOADER_ID = 0;

	private WishListAdapter mAdapter;
	private OnDealSelectedListener mOnDealSelectedListener;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

    	setHasOptionsMenu(true);
		// Retaining the instance keeps the adapter and listener across activity recreation.
		setRetainInstance(true);
		
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setEmptyText(getString(R.string.empty_wishlist));
		mAdapter = new WishListAdapter(getSherlockActivity(), R.layout.row_deal);
		
		setListAdapter(mAdapter);
		// Shows the progress indicator until onLoadFinished delivers the first result.
		setListShown(false);
		
		// initLoader reuses an existing loader with this ID if there is one, instead of starting a
		// new query.
		getLoaderManager().initLoader(LOADER_ID, null, this);
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	try {
    		// Redraws the rows each time the fragment resumes; any exception here is discarded.
    		mAdapter.notifyDataSetChanged();
    	} catch (Exception e) {
    	}
    }

	@Override
	public Loader<List<AADealModel>> onCreateLoader(int id, Bundle args) {
		// Selects every AADealModel row, with no where clause or ordering.
		return new ModelLoader<AADealModel>(getSherlockActivity(), new Select().from(AADealModel.class));
	}

	@Override
	public void onLoadFinished(Loader<List<AADealModel>> loader,
	        List<AADealModel> data) {
		mAdapter.setData(data);
		
		// Animates the list in only when the fragment is resumed; otherwise it is shown at once.
		if (this.isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
		
		// Runs after every load, so on two-pane layouts row 0 is re-selected whenever the data
		// reloads.
		selectFirstItem();
	}

	@Override
	public void onLoaderReset(Loader<List<AADealModel>> loader) {
		// Clears the adapter so it holds no rows from a loader that is being reset.
		mAdapter.setData(null);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try {
			AADealModel dealModel = (AADealModel) l.getItemAtPosition(position);
			// If no listener has been set, the exception is caught and the click does nothing.
			mOnDealSelectedListener.onDealSelected(position, dealModel.dealJSON);
		}catch(Exception e){}
	}
    
    public void setOnDealSelectedListener(OnDealSelectedListener listener) {
		mOnDealSelectedListener = listener;
	}
	
	/**
	 * Acts only on layouts flagged has_two_panes. It checks row 0 and reports that row to the
	 * listener, and logs any exception, such as one from a missing listener, instead of throwing
	 * it.
	 */
	public void selectFirstItem() {
		
		//Select first item only for two pane devices.
		if (getResources().getBoolean(R.bool.has_two_panes)) {
			// Select first item in view
			getListView().setSelection(0);
			getListView().setItemChecked(0, true);
			
			try {
				AADealModel deal = (AADealModel) getListView().getItemAtPosition(0);
				mOnDealSelectedListener.onDealSelected(0, deal.dealJSON);
			} catch (Exception e) {
				Log.e(TAG, "Error:", e);
			}
		}
	}
	
	/**
	 * Reports the row at position to the listener without changing the list's checked state;
	 * failures are logged.
	 */
	public void selectItemAtPosition(int position) {
		try {
			Log.d(TAG, "Position: " + position);
			AADealModel dealModel = (AADealModel) getListView().getItemAtPosition(position);
			mOnDealSelectedListener.onDealSelected(position, dealModel.dealJSON);
		} catch (Exception e) {
			Log.e(TAG, "Error:", e);
		}
	}
}
