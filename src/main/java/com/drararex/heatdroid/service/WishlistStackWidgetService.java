/*
 * Feeds the wishlist stack widget from the ActiveAndroid "Deals" table. The factory loads every
 * row once in onCreate. getViewAt then builds each card from a row's stored JSON and attaches the
 * row position as a fill-in intent extra.
 */
package com.drararex.heatdroid.service;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.activeandroid.query.Select;
import com.drararex.heatdroid.models.AADealModel;
import com.drararex.heatdroid.view.R;
import com.drararex.heatdroid.widget.WishlistStackWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * RemoteViewsService and collection widgets need API level 11 (Honeycomb).
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WishlistStackWidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WishlistStackRemoteViewsFactory(this.getApplicationContext(),
				intent);
	}

	class WishlistStackRemoteViewsFactory implements
			RemoteViewsService.RemoteViewsFactory {

		private ArrayList<AADealModel> mDeals = new ArrayList<AADealModel>();
		private Context mContext = null;
		private int mAppWidgetID;

		public WishlistStackRemoteViewsFactory(Context context, Intent intent) {
			mContext = context;
			// If the intent has no widget id extra, the id is 0.
			mAppWidgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		}

		@Override
		public void onCreate() {
			// The rows are read once, here. onDataSetChanged does nothing, so the widget shows the
			// table as it stood when the factory was created.
			mDeals = (ArrayList<AADealModel>) getWishlistDeals();
		}

		@Override
		public void onDestroy() {
			mDeals.clear();
		}

		@Override
		public int getCount() {
			return mDeals != null ? mDeals.size() : 0;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews rv = new RemoteViews(mContext.getPackageName(),
					R.layout.widget_wishlist_stackview_item);
			AADealModel dealModel = mDeals.get(position);
			// The title is parsed from the stored JSON, not from the title column. If parsing
			// fails, the card is left without text.
			try {
				rv.setTextViewText(R.id.widget_wishlist_stackview_item, 
						new JSONObject(dealModel.dealJSON).getString("title"));
			} catch (Exception e) {
			}
			// The position travels as EXTRA_ITEM. On a click, Android merges it into the
			// pending-intent template set for the collection.
			Bundle b = new Bundle();
			b.putInt(WishlistStackWidgetProvider.EXTRA_ITEM, position);
			Intent fillInIntent = new Intent();
			fillInIntent.putExtras(b);
			rv.setOnClickFillInIntent(R.id.widget_wishlist_stackview_item, fillInIntent);
			return rv;
		}

		@Override
		public RemoteViews getLoadingView() {
			// Returning null makes the widget host use its default loading view.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are the row positions, so a deal's id changes whenever rows before it are
			// removed.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onDataSetChanged() {
			// empty
		}
		
		private List<AADealModel> getWishlistDeals() {
			return new Select().from(AADealModel.class).execute();
		}
	}
}
