/*
 * Shows one deal, given as a JSON string, in a detail pane with its title, heat, poster line,
 * image, description, wishlist toggle, link buttons and comments. showDeal parses the string into
 * mDeal, fills the views and starts two background tasks. One finds the real deal link from the
 * mobile link and enables the deal button. The other fetches comments unless the JSON already has
 * them, then stores them back into mDeal for showComments to render. The views must exist before
 * showDeal runs, and the share menu item appears only once mDeal is set.
 */
package com.drararex.heatdroid.ui;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.drararex.heatdroid.common.Constants;
import com.drararex.heatdroid.utils.AAHelper;
import com.drararex.heatdroid.utils.DealScraper;
import com.drararex.heatdroid.utils.FormatUtils;
import com.drararex.heatdroid.utils.ResourceHelper;
import com.drararex.heatdroid.view.R;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDeal extends SherlockFragment {
	private static final String TAG = "DealFragment";
	/**
	 * Path returned by UrlRetrieverTask, appended to base_deal_link on click; it stays null until
	 * a lookup succeeds, so clicks before then do nothing.
	 */
	private String mRealDealLink;
	private View mDealContainerView;
	private TextView mTitleView;
	private TextView mHeatView;
	private TextView mUsernameHotView;
	private ImageView mImageView;
	private TextView mDescriptionView;
	private TextView mDealLinkButton;
	private TextView mMobileDealLinkButton;
	private ImageButton mFavButton;
	private View mCommentsLoadingContainer;
	private View mCommentsEmptyView;
	private LinearLayout mCommentsContainer = null;

	/**
	 * Null until showDeal parses a deal; showComments reads it, and the comments task writes its
	 * result into it under "comments".
	 */
	private JSONObject mDeal;
	private String mDealTitle;
	private TextView mNoneSelectedView;
	/**
	 * Kept so that showing another deal, or onDestroy, can cancel a fetch that is still running.
	 */
	private CommentsRetrieverTask mCommentsTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment keeps its fields across activity re-creation, and onDestroy, with
		// its task cancel, runs only on real destruction.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_deal, container, false);

		mNoneSelectedView = (TextView) v
				.findViewById(R.id.deal_none_selected);
		mDealContainerView = v
				.findViewById(R.id.fragment_deal_main_layout);
		
		mTitleView = (TextView) v.findViewById(R.id.fragment_deal_title);
		mHeatView = (TextView) v.findViewById(R.id.fragment_deal_heat);
		mUsernameHotView = (TextView) v
				.findViewById(R.id.fragment_deal_username_made_hot_time);
		mImageView = (ImageView) v.findViewById(R.id.fragment_deal_image);
		mDescriptionView = (TextView) v
				.findViewById(R.id.fragment_deal_description);
		mDealLinkButton = (TextView) v
				.findViewById(R.id.fragment_deal_link_button);
		mMobileDealLinkButton = (TextView) v
				.findViewById(R.id.fragment_deal_mobile_web_button);
		mFavButton = (ImageButton) v
				.findViewById(R.id.fragment_deal_fav_button);
		mCommentsLoadingContainer = v
				.findViewById(R.id.fragment_deal_comments_loading_container);
		mCommentsEmptyView = v
				.findViewById(R.id.fragment_deal_comments_empty);
		mCommentsContainer = (LinearLayout) v
				.findViewById(R.id.fragment_deal_comments_container);
		// Starts with no comment rows, whatever the layout itself holds.
		mCommentsContainer.removeAllViews();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState == null) {
			Log.d(TAG, "New Fragment");
		} else {
			Log.d(TAG, "Retained Fragment");
		}

		// Without a "dealString" argument the placeholder is shown instead of the deal; a JSON
		// error is only printed, leaving the views as the layout set them.
		if (getArguments() != null && getArguments().containsKey("dealString")) {
			try {
				showDeal(getArguments().getString("dealString"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "Did not receive Deal ID");
			mNoneSelectedView.setVisibility(View.VISIBLE);
			mDealContainerView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads wishlist membership on every resume, so the icon follows changes made while the
		// fragment was away.
		setupFavButton();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCommentsTask != null){ // cancel if running
			mCommentsTask.cancel(true);
		}
	}

	/**
	 * Every startActivity call made through this fragment passes here; an intent aimed at the
	 * named dispatcher activity has its component cleared, so it resolves by action and data
	 * alone.
	 */
	@Override
	public void startActivity(Intent intent) {
		try {
			if (intent.getComponent() != null
					&& ".HtcLinkifyDispatcherActivity".equals(intent
							.getComponent().getShortClassName())) {
				intent.setComponent(null);
			}
			super.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If no activity can handle the intent, it is offered again through a chooser.
			super.startActivity(Intent.createChooser(intent, null));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem i = menu.add(Menu.NONE, Constants.MENU_SHARE, 0,
				R.string.menu_share);
		i.setIcon(android.R.drawable.ic_menu_share);
		// Two-pane layouts keep Share in the overflow menu, while single-pane layouts show it in
		// the bar when there is room.
		if (getResources().getBoolean(R.bool.has_two_panes)) {
			i.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		} else {
			i.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
	}
	
	@Override  
	public void onPrepareOptionsMenu(Menu menu) {  
	    super.onPrepareOptionsMenu(menu);  
	    // The item id must match the id used in onCreateOptionsMenu and onOptionsItemSelected.
	    MenuItem i = menu.findItem(Constants.MENU_SHARE);
	    // Share stays hidden until a deal is loaded; showDeal calls invalidateAB so this check
	    // runs again.
	    if (mDeal == null) {
	    	i.setVisible(false);
	    } else {
	    	i.setVisible(true);
	    }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "onOptionsItemSelected()");
		switch (item.getItemId()) {
		case Constants.MENU_SHARE:
			if (mDeal!=null) {
				try {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					
					// The same character replacement as the title shown in showDeal; the shared
					// text is the title, a newline, then deal_link.
					String title = mDeal.getString("title").replaceAll("\u00c2\u00a3", "\u00a3");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
					shareIntent.putExtra(Intent.EXTRA_TEXT, title+"\n"+mDeal.getString("deal_link"));
					startActivity(Intent.createChooser(shareIntent,
							getString(R.string.deal_share_via)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// Returns true for every item, including ids not handled in the switch.
		return true;
	}
	
	/**
	 * Needs the views from onCreateView; it throws JSONException when a required key is missing,
	 * and by then the placeholder may already be hidden.
	 */
	public void showDeal(String deal) throws JSONException{
		mDeal = new JSONObject(deal);
		mNoneSelectedView.setVisibility(View.GONE);
		mDealContainerView.setVisibility(View.VISIBLE);

		mDealTitle = mDeal.getString("title");
		mDealTitle = mDealTitle.replaceAll("\u00c2\u00a3", "\u00a3"); // fix for £ symbol
		// The temperature is truncated toward zero and then given a degree sign, so 152.7 becomes
		// "152°" and -3.9 becomes "-3°".
		Integer heatInt = Double.valueOf(mDeal.getDouble("temperature")).intValue();
		String heat = heatInt.toString() + "\u00b0";
		String description = mDeal.getString("description");
		description = description.replaceAll("\u00c2\u00a3", "\u00a3"); // fix for £ symbol
		final String userName = mDeal.getString("poster_name");
		final String mobileDealLink = mDeal.getString("mobile_deal_link");
		String dealImageUrl = mDeal.getString("deal_image_highres");
		String price = mDeal.getString("price");
		String submitTime = mDeal.getString("submit_time");
		// hot_time is optional; when it is absent, the empty string sends the code below to the
		// submit time.
		String hotTime = "";
		try {
			hotTime = mDeal.getString("hot_time");
		} catch (Exception e) {

		}

		// custom attribute text color
		int color = ResourceHelper.getResourceIdFromAttribute(
				getSherlockActivity(), R.attr.heatDroidUsernameColor);
		// getColor gives an ARGB int, and dropping the first two hex digits removes the alpha:
		// 0xFF336699 gives "ff336699", then "336699".
		String hexCol = Integer.toHexString(getSherlockActivity()
				.getResources().getColor(color)).substring(2);
		String usernameFormatter = getString(R.string.deal_view_username_formatter);

		// The formatter string carries --username-- and --hot_time-- placeholders; the username is
		// wrapped in HTML so Html.fromHtml can colour it. userName is inserted unescaped, so
		// markup in it is rendered; it is quoted so that '$' or '\' in it is inserted as it is.
		usernameFormatter = usernameFormatter.replaceFirst("--username--",
				Matcher.quoteReplacement("<b> <font color=#" + hexCol + ">" + userName
						+ "</font> </b>"));
		// A JSON null read with getString comes back as the text "null", so that text counts as no
		// hot time, and the submit time is shown instead.
		if (!TextUtils.isEmpty(hotTime) && !hotTime.equals("null")) {
			usernameFormatter = usernameFormatter.replaceFirst(
					"--hot_time--",
					getString(R.string.deal_view_username_formatter_made_hot)
							+ " " + hotTime);
		} else {
			if (submitTime != null) {
				usernameFormatter = usernameFormatter
						.replaceFirst(
								"--hot_time--",
								getString(R.string.deal_view_username_formatter_submitted)
										+ " " + submitTime);
			}
		}

		mTitleView.setText(mDealTitle);
		mHeatView.setText(heat);
		mDescriptionView.setText(description);
		// Runs after setText so that URLs in the description become clickable spans.
		Linkify.addLinks(mDescriptionView, Linkify.WEB_URLS);
		mUsernameHotView.setText(Html.fromHtml(usernameFormatter));
		
		Picasso.with(getSherlockActivity()).load(dealImageUrl).into(mImageView);
		
		setupFavButton();
		
		// mDeal is read when the button is clicked, so the toggle acts on whichever deal is shown
		// at that moment.
		mFavButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AAHelper.isDealInWishlist(mDeal)) {
					AAHelper.deleteDealFromWishList(getSherlockActivity(), mDeal);
				} else {
					AAHelper.addDealToWishList(getSherlockActivity(), mDeal);
				}
				setupFavButton();
			}
		});

		mMobileDealLinkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the mobile link captured when this listener was created in showDeal.
				Uri uri = Uri.parse(mobileDealLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Disabled until UrlRetrieverTask succeeds; the label ends with the price as formatted by
		// FormatUtils.calcPrice.
		mDealLinkButton.setEnabled(false);
		mDealLinkButton.setText(getString(R.string.go_to_deal) + " - "
				+ FormatUtils.calcPrice(price));
		mDealLinkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRealDealLink != null) {
					String url = getString(R.string.base_deal_link)
							+ mRealDealLink;
					// Only the first "amp;" is removed, turning one HTML-escaped "&amp;" into "&".
					url = url.replaceFirst("amp;", "");
					Log.d(TAG, url);
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		});
		// Each showDeal starts a new lookup, and its result lands in mRealDealLink when it
		// finishes.
		UrlRetrieverTask urlRetrieverTask = new UrlRetrieverTask();
		urlRetrieverTask.execute(mobileDealLink);
		// ASync retrieve comments
		if (mDeal.optJSONArray("comments") != null) {
			showComments();
		} else {
			Log.d(TAG, "New Deal");
			if (mCommentsTask != null) {
				mCommentsTask.cancel(true);
			}
			mCommentsTask = new CommentsRetrieverTask();
			mCommentsTask.execute();
		}
		invalidateAB();
	}
	
	/**
	 * Asks the activity to rebuild its menu; any exception is ignored, such as when no activity is
	 * attached.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void invalidateAB(){
		try {
			getSherlockActivity().invalidateOptionsMenu();
		} catch (Exception e){
			
		}
	}
	
	/**
	 * The icon is read from a theme attribute, on or off by wishlist membership.
	 */
	private void setupFavButton(){
		if (AAHelper.isDealInWishlist(mDeal)) {
			mFavButton.setImageResource(ResourceHelper.getResourceIdFromAttribute(
					getSherlockActivity(), R.attr.favButtonOn));
		} else {
			mFavButton.setImageResource(ResourceHelper.getResourceIdFromAttribute(
					getSherlockActivity(), R.attr.favButtonOff));
		}
	}

	/**
	 * Together with showEmptyComments and showComments, it keeps exactly one of loading, empty or
	 * list visible.
	 */
	private void resetCommentsView() {
		mCommentsLoadingContainer.setVisibility(View.VISIBLE);
		mCommentsEmptyView.setVisibility(View.GONE);
		mCommentsContainer.setVisibility(View.GONE);
	}

	private void showEmptyComments() {
		mCommentsLoadingContainer.setVisibility(View.GONE);
		mCommentsContainer.setVisibility(View.GONE);
		mCommentsEmptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one row per comment; any exception, such as a missing key, switches to the empty view
	 * and hides rows already added.
	 */
	private void showComments() {
		try {
			Log.d(TAG, "showComments()");
			JSONArray comments = mDeal.getJSONArray("comments");
			if (comments != null && comments.length() > 0) {
				mCommentsContainer.removeAllViews();
				LayoutInflater inflater = LayoutInflater
						.from(getSherlockActivity());
				for (int i = 0; i < comments.length(); i++) {
					View row = inflater.inflate(R.layout.row_comment, null,
							false);
					TextView commentText = (TextView) row
							.findViewById(R.id.row_comment_text);
					TextView commentUsernameDate = (TextView) row
							.findViewById(R.id.row_comment_username_date);

					JSONObject comment = comments.getJSONObject(i);
					String formattedComment = comment.getString("comment");

					JSONArray links = comment.getJSONArray("links");
					for (int j = 0; j < links.length(); j++) {
						// Each link goes on its own line after the comment HTML, before
						// Html.fromHtml parses the whole string.
						formattedComment += "<br />" + links.getString(j);
					}

					commentText.setText(Html.fromHtml(formattedComment));
					Linkify.addLinks(commentText, Linkify.WEB_URLS);
					commentUsernameDate.setText(comment.getString("user")
							+ " - " + comment.getString("date"));
					// Rows alternate sides: index 0 is left, 1 right, 2 left, and so on.
					switch (i % 2) {
					case 0:
						commentText.setGravity(Gravity.LEFT);
						commentUsernameDate.setGravity(Gravity.LEFT);
						break;
					case 1:
						commentText.setGravity(Gravity.RIGHT);
						commentUsernameDate.setGravity(Gravity.RIGHT);
						break;
					}
					mCommentsContainer.addView(row);
				}

				mCommentsContainer.setVisibility(View.VISIBLE);
				mCommentsLoadingContainer.setVisibility(View.GONE);
			} else {
				showEmptyComments();
			}
		} catch (Exception e) {
			Log.d(TAG, "Error setting comments");
			showEmptyComments();
		}
	}

	/**
	 * Shows the loading state on the UI thread, fetches comments on a worker thread, then renders
	 * them or the empty view.
	 */
	private class CommentsRetrieverTask extends
			AsyncTask<Void, Integer, JSONArray> {
		/**
		 * Volatile because onCancelled sets it on the UI thread while doInBackground reads it on
		 * the worker.
		 */
		private volatile boolean running = true;

		@Override
		protected void onPreExecute() {
			resetCommentsView();
		}

		@Override
		protected void onCancelled() {
			Log.d(TAG, "onCancelled()");
			running = false;
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			Log.d(TAG, "Retrieving comments...");
			JSONArray commentsList = null;
			try {
				// The body runs at most once, because it clears running after the first fetch.
				while (running) {
					String mobileDealLink = mDeal.getString("mobile_deal_link");
					commentsList = DealScraper.findComments(mobileDealLink);
					// quit loop
					running = false;
				}
			} catch (Exception e) {
				// Any failure gives null, which onPostExecute shows as no comments.
				commentsList = null;
			}
			return commentsList;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			if (result != null) {
				try {
					// Stored in mDeal so that showComments, which reads only mDeal, finds the
					// result; a cancelled task calls onCancelled and never reaches onPostExecute.
					mDeal.put("comments", result);
				} catch (Exception e) {

				}
				showComments();
			} else {
				// something went wrong
				showEmptyComments();
			}
		}
	}

	/**
	 * Finds the real deal link from the mobile link on a worker thread and enables the deal button
	 * once it has one.
	 */
	private class UrlRetrieverTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			mDealLinkButton.setEnabled(false);
		}

		@Override
		protected String doInBackground(String... params) {
			String dealLink = null;
			String mobileDealLink = params[0];
			dealLink = DealScraper.findDealUrl(mobileDealLink);

			return dealLink;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result leaves the button disabled and mRealDealLink unchanged.
			if (result != null) {
				try {
					mRealDealLink = result;
					mDealLinkButton.setEnabled(true);
				} catch (Exception e) {
					Log.e(TAG, "Error setting Deal Link Button");
				}
			}
		}
	}
}
