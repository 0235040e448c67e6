// Stand-in for the CWAC EndlessAdapter library: wraps an adapter and adds a pending row that loads
// more data in the background when shown.
package com.commonsware.cwac.endless;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class EndlessAdapter extends BaseAdapter {
	private final Context mContext;
	private final ListAdapter mWrapped;
	private final int mPendingResource;
	private boolean mKeepOnAppending = true;
	private boolean mLoading;

	public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
		mContext = context;
		mWrapped = wrapped;
		mPendingResource = pendingResource;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public ListAdapter getWrappedAdapter() {
		return mWrapped;
	}

	/** Runs off the UI thread; returns whether more data may follow. */
	protected abstract boolean cacheInBackground();

	/** Runs on the UI thread after each cacheInBackground(). */
	protected abstract void appendCachedData();

	private boolean isPending(int position) {
		return position >= mWrapped.getCount();
	}

	@Override
	public int getCount() {
		return mWrapped.getCount() + (mKeepOnAppending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isPending(position) ? null : mWrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isPending(position) ? -1 : mWrapped.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return mWrapped.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return isPending(position) ? IGNORE_ITEM_VIEW_TYPE : mWrapped.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isPending(position))
			return mWrapped.getView(position, convertView, parent);
		if (!mLoading) {
			mLoading = true;
			new AppendTask().execute();
		}
		// This stub inflates a new pending view on every call, whereas the library keeps one
		// pending view until the append finishes.
		return LayoutInflater.from(mContext).inflate(mPendingResource, parent, false);
	}

	private class AppendTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return cacheInBackground();
			} catch (Exception e) {
				Log.e("EndlessAdapter", "cacheInBackground failed", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Boolean more) {
			mKeepOnAppending = more != null && more;
			if (more != null)
				appendCachedData();
			notifyDataSetChanged();
			mLoading = false;
		}
	}
}
