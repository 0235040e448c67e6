// Stand-in for the pull-to-refresh library's ListFragment extra: a SherlockListFragment whose list
// is the library's PullToRefreshListView.
package com.handmark.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListFragment extends SherlockListFragment {
	private PullToRefreshListView mPullToRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// The refreshable ListView has id android.R.id.list, so ListFragment finds it in place of
		// the standard one.
		View list = root.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) list.getParent();
		int index = parent.indexOfChild(list);
		parent.removeViewAt(index);
		mPullToRefreshListView = new PullToRefreshListView(getActivity());
		parent.addView(mPullToRefreshListView, index, list.getLayoutParams());
		return root;
	}

	public PullToRefreshListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}
}
