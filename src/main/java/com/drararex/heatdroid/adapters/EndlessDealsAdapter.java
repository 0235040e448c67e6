package com.drararex.heatdroid.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.drararex.heatdroid.io.DealsDownloader;
import com.drararex.heatdroid.view.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Wraps a DealsAdapter and fetches further pages as the list is scrolled, from either the deals
 * feed or a search, chosen at construction.
 */
public class EndlessDealsAdapter extends EndlessAdapter {
	private static final String TAG = EndlessDealsAdapter.class.getSimpleName();
	private Context mContext;
	private DealsAdapter mWrappedAdapter;
	/**
	 * Starts at 1 because the first page is expected to be in currentDeals; the first background
	 * load asks for page 2.
	 */
	private int mPage = 1;
	private boolean mMoreDealsToDownload = true;

	private String mSearchQuery;
	private boolean mSearchMode = false;
	
	private ArrayList<JSONObject> mExtraDeals;
	
	public EndlessDealsAdapter(Context context, ArrayList<JSONObject> currentDeals, boolean searchMode, String query) {
		super(context, new DealsAdapter(
				context, R.layout.row_deal, currentDeals), 
				R.layout.row_pagination_footer);
		mContext = context;
		mWrappedAdapter = (DealsAdapter) getWrappedAdapter();
		mSearchMode = searchMode;
		mSearchQuery = query;
	}
	
	/**
	 * Downloads the next page of deals (or search results) in the background.
	 * Returns false once an empty page has been received.
	 */
	@Override
	protected boolean cacheInBackground() {
		mPage++;
		
		if(mSearchMode) {
			mExtraDeals = DealsDownloader.searchDeals(mContext, mSearchQuery, mPage);
		}
		else {
			mExtraDeals = DealsDownloader.downloadDeals(mContext, mPage);
		}

		// A failed download (null) counts as an empty page: nothing to append, and loading stops.
		if(mExtraDeals == null) {
			mExtraDeals = new ArrayList<JSONObject>();
		}
		if(mExtraDeals.size() == 0) {
			mMoreDealsToDownload = false;
		}
		return mMoreDealsToDownload;
	}

	/**
	 * This method is called after cacheInBackground()
	 * This method does what a ArrayAdapter does to add new items to it
	 */
	@Override
	protected void appendCachedData() {
		// If there are extra deals to add to this adapter do it here
		for(JSONObject deal : mExtraDeals) {
			// Adding through the wrapped adapter also appends to the list passed in as
			// currentDeals.
			mWrappedAdapter.add(deal);
		}
		Log.d(TAG, "Deals Added");
	}

	public DealsAdapter getDealsAdapter() {
		return (DealsAdapter) getWrappedAdapter();
	}

	/**
	 * Sets the last loaded page; the next background load requests page + 1.
	 */
	public void setCurrentPage(int page) {
		mPage = page;
	}

	public interface OnActionClickListener {
		public void onClick(View row, View v, int position);
	}
	
}
