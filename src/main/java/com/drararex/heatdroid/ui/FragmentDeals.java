package com.drararex.heatdroid.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inscription.WhatsNewDialog;
import com.drararex.heatdroid.adapters.EndlessDealsAdapter;
import com.drararex.heatdroid.common.Constants;
import com.drararex.heatdroid.io.DealsDownloader;
import com.drararex.heatdroid.listener.OnDealSelectedListener;
import com.drararex.heatdroid.utils.PreferencesHelper;
import com.drararex.heatdroid.utils.UiUtils;
import com.drararex.heatdroid.view.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of deals with pull-to-refresh, an optional periodic refresh timer and search mode. The
 * instance is retained across configuration changes, so the adapter survives while the views are
 * rebuilt in onActivityCreated.
 */
public class FragmentDeals extends PullToRefreshListFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = FragmentDeals.class.getSimpleName();

	private EndlessDealsAdapter mAdapter;

	private PullToRefreshListView mPullToRefreshView;
	private OnDealSelectedListener mOnDealSelectedListener;

	private boolean mSearchMode = false;
	private String mSearchQuery;

	private Timer mPeriodicRefreshTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// need to tell android that we use our own menus in this fragment
		setHasOptionsMenu(true);

		// prevents the activity from re-querying for the ListFragment's data during reconfiguration (as the
		// fragment instance isn't destroyed on rotations)
		setRetainInstance(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated()");
		
		super.onActivityCreated(savedInstanceState);

		// Everything below rebuilds listeners on freshly created views, which must happen again
		// each time a retained instance gets a new view.
		mPullToRefreshView = getPullToRefreshListView();

		getListView().setDividerHeight(UiUtils.pxFromDp(getSherlockActivity(), 1.0f).intValue());
		// if we are on a tablet, set the list to the single CHOICE mode (one item only can be selected)
		if (getResources().getBoolean(R.bool.has_two_panes)) {
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setupListViewHoneycomb();
			}
		}

		// Scrolling is disabled during a refresh because resetAndDownload replaces the adapter
		// when the task finishes.
		mPullToRefreshView.setScrollingWhileRefreshingEnabled(false);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getSherlockActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				resetAndDownload(false);
			}
		});

		mPullToRefreshView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "Position: " + position);
				try {
					// The cast fails for rows that are not deals, such as list footers. The catch
					// then only logs, so the click changes nothing.
					JSONObject deal = (JSONObject) parent.getItemAtPosition(position);
					getListView().setItemChecked(position, true);
					// Throws if no listener has been set; the catch turns that into a log line.
					mOnDealSelectedListener.onDealSelected(position, deal.toString());

				} catch (Exception e) {
					Log.e(TAG, "Cannot get Deal at position: " + position + " when ArrayList size is "
							+ mAdapter.getDealsAdapter().getCount());
				}
			}
		});
		

		// if not on a tablet
		if (!getResources().getBoolean(R.bool.has_two_panes)) {
			// Long click opens the options dialog only in single-pane layouts.
			mPullToRefreshView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						JSONObject deal = (JSONObject) parent.getItemAtPosition(position);
						showDealOptions(position, deal);
					} catch (Exception e) {
						// no need to handle, as this will happen on
						// ListView footers, which we
						// don't care about
					}
					// return true, so no click event is fired after long click
					// has been performed
					return true;
				}
			});
		}
		

		TextView emptyView = new TextView(getSherlockActivity());
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText(R.string.no_deals_found);
		emptyView.setGravity(Gravity.CENTER);
		getListView().setEmptyView(emptyView);

		// if the adapter has already been set (this can happen when the
		// retained fragment's view
		// has been recreated)
		if (mAdapter != null) {
			mPullToRefreshView.getRefreshableView().setAdapter(mAdapter);
			if (isResumed()) {
				setListShown(true);
			} else {
				setListShownNoAnimation(true);
			}
		} else {
			// else download the posts!
			resetAndDownload(true);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// register ourselves to watch for changes in the shared preference
		PreferenceManager.getDefaultSharedPreferences(getSherlockActivity()).registerOnSharedPreferenceChangeListener(this);

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

		// The timer is cancelled in onPause and created again here, so refreshes run only while
		// the fragment is resumed.
		schedulePeriodicRefreshTimer();
		
	}

	@Override
	public void onPause() {
		// Cancelling before super.onPause stops a pending tick from starting a download on a
		// paused fragment.
		if (mPeriodicRefreshTimer != null) {
			mPeriodicRefreshTimer.cancel();
		}
		
		super.onPause();
		
		// stop listening for changes in the shared prefs
		PreferenceManager.getDefaultSharedPreferences(getSherlockActivity()).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		final SearchView searchView = new SearchView(getSherlockActivity());
		// The item id must match the lookup in onPrepareOptionsMenu.
		final MenuItem searchAction = menu.add(Menu.NONE, Constants.MENU_SEARCH, Menu.NONE, R.string.search);
		searchAction.setIcon(android.R.drawable.ic_menu_search)
				.setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {

				performSearch(query);

				// Collapsing the search view after submit keeps the query from staying open when
				// the user returns from ActivitySearch.
				searchAction.collapseActionView();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves typing to the default handling; a search runs only on
				// submit.
				return false;
			}
		});
		searchView.setSubmitButtonEnabled(true);

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		try {
			MenuItem searchItem = menu.findItem(Constants.MENU_SEARCH);
			// Search is hidden while in search mode. findItem returns null if the item is absent,
			// and the catch absorbs the resulting exception.
			searchItem.setVisible(!mSearchMode);
		} catch (Exception e) {
			// who cares... we'll just fail to remove the menu entry
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try {
			if (key.equals(getString(R.string.prefs_key_deals_refresh_period))) {
				// cancel the currently scheduled autoupdate timer, if set, and
				// schedule a new one
				// with the new interval
				mPeriodicRefreshTimer.cancel();
				schedulePeriodicRefreshTimer();
			}
		} catch (Exception e) {
		}
	}

	public void setOnDealSelectedListener(OnDealSelectedListener listener) {
		mOnDealSelectedListener = listener;
	}

	/**
	 * Only stores the values. They take effect on the next resetAndDownload, when the adapter and
	 * task read them.
	 */
	public void setSearchMode(boolean searchMode, String query) {
		mSearchMode = searchMode;
		mSearchQuery = query;

	}

	/**
	 * Selects the first item in the ListView if are on a tablet
	 */
	public void selectFirstItem() {
		if (getResources().getBoolean(R.bool.has_two_panes)) {
			getListView().setSelection(0);
			getListView().setItemChecked(0, true);

			try {
				// The deal is read from position 1 while row 0 is checked and 0 is reported to the
				// listener. The two positions differ.
				JSONObject deal = (JSONObject) getListView().getItemAtPosition(1);
				mOnDealSelectedListener.onDealSelected(0, deal.toString());
			} catch (Exception e) {
				Log.e(TAG, "Error:", e);
			}
		}
	}

	public void selectItemAtPosition(int position) {
		try {
			Log.d(TAG, "Position: " + position);
			JSONObject deal = (JSONObject) getListView().getItemAtPosition(position);
			mOnDealSelectedListener.onDealSelected(position, deal.toString());
		} catch (Exception e) {
			Log.e(TAG, "Error:", e);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupListViewHoneycomb() {
		getListView().setVerticalScrollbarPosition(ListView.SCROLLBAR_POSITION_LEFT);
	}

	/**
	 * The search runs in ActivitySearch; this fragment stays out of search mode.
	 */
	private void performSearch(String query) {
		Log.d(TAG, "performSearch() - " + query);
		this.mSearchQuery = query;

		Intent intent = new Intent(getSherlockActivity(), ActivitySearch.class);
		Bundle b = new Bundle();
		b.putString("query", mSearchQuery);
		intent.putExtras(b);
		startActivity(intent);

	}

	private void showDealOptions(final int position, final JSONObject deal) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
		builder.setItems(R.array.deal_options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// SHOW_DETAILS
				case Constants.POPUP_MENU_VIEW:

					if (mOnDealSelectedListener != null) {
						mOnDealSelectedListener.onDealSelected(position, deal.toString());
					}

					break;
				// SHARE_DEAL
				case Constants.POPUP_MENU_SHARE:
					try {
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);

						intent.setType("text/plain");

						// Replaces the two-character sequence U+00C2 U+00A3 in the title with a
						// single U+00A3 pound sign.
						String dealTitle = deal.getString("title").replaceAll("\u00c2\u00a3", "\u00a3");
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT, dealTitle);
						intent.putExtra(android.content.Intent.EXTRA_TEXT, dealTitle + "\n"
								+ deal.getString("deal_link"));
						startActivity(Intent.createChooser(intent, getString(R.string.deal_share_via)));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				}

				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 
	 * Resets the current page data and downloads the first page of deals in a
	 * background AsyncTask
	 * 
	 * @param firstTime
	 *            - if this is the first data download or not
	 * 
	 */
	public void resetAndDownload(boolean firstTime) {
		Log.d(TAG, "resetAndDownload()");

		// On the first load the list is hidden behind the progress view and an empty adapter is
		// set up. Later calls only show the pull-to-refresh spinner over the current list.
		if (firstTime) {
			if (isResumed()) {
				setListShown(false);
			} else {
				setListShownNoAnimation(false);
			}
			mAdapter = new EndlessDealsAdapter(getSherlockActivity(), new ArrayList<JSONObject>(), mSearchMode, mSearchQuery);
		} else {
			mPullToRefreshView.setRefreshing(true);
		}

		// reset the adapter to the first page
		if (mAdapter != null) {
			// Paging restarts at page 1 so that endless loading continues from the newly
			// downloaded first page.
			mAdapter.setCurrentPage(1);
		}
		// The options menu is rebuilt so search visibility follows mSearchMode.
		invalidateAB();

		// download the first page in some background thread, and populate the
		// adapter
		new DownloadDealsTask().execute();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void invalidateAB() {
		try {
			getSherlockActivity().invalidateOptionsMenu();
		} catch (Exception e) {

		}
	}

	private class DownloadDealsTask extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {
			// Reads the fields on the background thread when the task runs, not when it was
			// created. A search started meanwhile changes which request is sent.
			if (mSearchMode) {
				return DealsDownloader.searchDeals(getSherlockActivity(), mSearchQuery, 1);
			} else {
				return DealsDownloader.downloadDeals(getSherlockActivity(), 1);
			}
		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> result) {
			// When the result is null (a failed download) the list keeps its content; the refresh
			// spinner stops and, on a first load, the list shows in place of the progress view.
			if (result != null) {
				// if the activity is dead (the user has closed it in the
				// meantime), bail out
				if (getSherlockActivity() == null || getSherlockActivity().isFinishing()) {
					return;
				}
				// populate the adapter

				mAdapter = new EndlessDealsAdapter(getSherlockActivity(), result, mSearchMode, mSearchQuery);
				mPullToRefreshView.getRefreshableView().setAdapter(mAdapter);
				if (isResumed()) {
					setListShown(true);
				} else {
					setListShownNoAnimation(true);
				}

				mPullToRefreshView.onRefreshComplete();

				// Selects the first deal in two-pane layouts after every load, including pull and
				// timer refreshes.
				selectFirstItem();

				// Runs after every successful load; whether the dialog actually appears is decided
				// inside WhatsNewDialog.
				WhatsNewDialog wnd = new WhatsNewDialog(getSherlockActivity());
				wnd.setStyle("h1 { margin-left: 10px; font-size: 12pt; color: #006b9a; margin-bottom: 0px;}" + "li { margin-left: 0px; font-size: 12pt; padding-top: 10px; }" + "ul { padding-left: 30px; margin-top: 0px; }");
				wnd.show();

			} else {
				Log.e(TAG, "Error getting deals...");
				if (getSherlockActivity() == null || getSherlockActivity().isFinishing()) {
					return;
				}
				if (isResumed()) {
					setListShown(true);
				} else {
					setListShownNoAnimation(true);
				}
				mPullToRefreshView.onRefreshComplete();
			}
		}
	}

	/**
	 * Schedules a timer to check for updated deals
	 */
	private void schedulePeriodicRefreshTimer() {
		// When periodic refresh is disabled, any running timer is cancelled and cleared, so a
		// later check finds null.
		if (!PreferencesHelper.isDealsListPeriodicRefreshEnabled(getSherlockActivity())) {

			// the auto update is not enabled, so let's make sure we cancel any
			// existing timer
			if (mPeriodicRefreshTimer != null) {
				mPeriodicRefreshTimer.cancel();
				mPeriodicRefreshTimer = null;
			}

		} else {
			Log.d(TAG, "schedulePeriodicRefreshTimer()");
			String refreshPrefs = PreferencesHelper.getDealsListRefreshPeriod(getSherlockActivity());

			// get the time interval in minutes from the system prefs
			int mins = Integer.valueOf(refreshPrefs);

			// convert it in ms
			final int refreshPeriod = mins * 60 * 1000;

			// Any previous timer is cancelled first so that two timers never run at once.
			if (mPeriodicRefreshTimer != null) {
				mPeriodicRefreshTimer.cancel();
				mPeriodicRefreshTimer = null;
			}

			// create the timer
			mPeriodicRefreshTimer = new Timer();

			// schedule it
			mPeriodicRefreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// refresh on the ui thread; silently skipped if we're no
					// longer attached to the activity
					try {
						// The timer runs on its own thread, so the work is posted to the UI
						// thread. getSherlockActivity() returns null once detached, and the
						// resulting exception is swallowed.
						getSherlockActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								resetAndDownload(false);
							}
						});
					} catch (Exception e) {

					}
				}
			}, refreshPeriod, refreshPeriod);
		}
	}
}
