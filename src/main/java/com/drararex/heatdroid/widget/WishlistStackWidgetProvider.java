package com.drararex.heatdroid.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.drararex.heatdroid.service.WishlistStackWidgetService;
import com.drararex.heatdroid.view.R;

public class WishlistStackWidgetProvider extends AppWidgetProvider {
	/**
	 * Custom broadcast action that is sent back to this provider when a stack item is touched.
	 */
	public static final String TOAST_ACTION = "com.drararex.heatdroid.widgets.wishlist.TOAST_ACTION";
	public static final String EXTRA_ITEM = "com.drararex.heatdroid.widgets.wishlist.EXTRA_ITEM";


	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {

		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {

		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The return value is discarded, so this call has no visible effect here.
		AppWidgetManager.getInstance(context);

		// getAction() can be null for a broadcast without an action, and that would throw here.
		if (intent.getAction().equals(TOAST_ACTION)) {
			// The widget id is read and then discarded.
			intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			// Falls back to 0 when the fill-in intent did not supply EXTRA_ITEM.
			int viewIndex = intent.getIntExtra(EXTRA_ITEM, 0);

			Toast.makeText(context, "Touched view " + viewIndex,
					Toast.LENGTH_SHORT).show();

		}

		// The superclass dispatches the standard widget broadcasts to onUpdate and the other
		// callbacks.
		super.onReceive(context, intent);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		for (int i = 0; i < appWidgetIds.length; i++) {
			// Set up the intent that starts the WishlistStackWidgetService, which will
			// provide the views for this collection.
			Intent intent = new Intent(context, WishlistStackWidgetService.class);
			// Add the app widget ID to the intent extras.
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetIds[i]);
			// Putting the extras into the data URI makes each widget's intent distinct under
			// Intent.filterEquals. Without it, the system would reuse one adapter intent for every
			// widget id.
			intent.setData(Uri.parse(intent
					.toUri(Intent.URI_INTENT_SCHEME)));
			// Instantiate the RemoteViews object for the App Widget layout.
			RemoteViews rv = new RemoteViews(context.getPackageName(),
					R.layout.widget_wishlist_stackview);
			// Set up the RemoteViews object to use a RemoteViews adapter.
			// This adapter connects
			// to a RemoteViewsService through the specified intent.
			// This is how you populate the data.
			rv.setRemoteAdapter(appWidgetIds[i],
					R.id.widget_wishlist_stackview, intent);

			// The empty view is displayed when the collection has no items.
			// It should be in the same layout used to instantiate the
			// RemoteViews
			// object above.
			rv.setEmptyView(R.id.widget_wishlist_stackview,
					android.R.id.empty);

			// Here we setup a pending intent template. Individual items of a collection
	        // cannot setup their own pending intents, instead, the collection as a whole can
	        // setup a pending intent template, and the individual items can set a fillInIntent
	        // to create unique behavior on an item to item basis.
	        Intent toastIntent = new Intent(context, WishlistStackWidgetProvider.class);
	        toastIntent.setAction(WishlistStackWidgetProvider.TOAST_ACTION);
	        toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
	        // This line sets data on the service intent again and leaves toastIntent unchanged.
	        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
	        // Request code 0 is used and toastIntent has the same action and data for every
	        // widget. Because of that, FLAG_UPDATE_CURRENT makes all widgets share one
	        // PendingIntent, and the extras from the last widget id win.
	        PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0, toastIntent,
	                PendingIntent.FLAG_UPDATE_CURRENT);
	        rv.setPendingIntentTemplate(R.id.widget_wishlist_stackview, toastPendingIntent);
			
			// The layout only takes effect once it is pushed to the manager for this id.
			appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
