/*
 * Checks the wishlist stack widget under Robolectric. Two deals go on the wishlist, and a widget
 * instance is created from the provider and its layout. An update broadcast for that widget id
 * then fills the StackView through its remote adapter. The test reads every adapter view's text,
 * joined with ';', and expects both titles in the order they were added. Finally, a TOAST_ACTION
 * broadcast carrying item 1 must raise a toast that names that position.
 */
package com.drararex.heatdroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.StackView;
import android.widget.TextView;

import com.drararex.heatdroid.utils.AAHelper;
import com.drararex.heatdroid.view.R;
import com.drararex.heatdroid.widget.WishlistStackWidgetProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WishlistWidgetTest extends AppCase {

	@Test
	public void widgetStacksWishlistTitlesAndToastsTouches() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		AAHelper.addDealToWishList(ctx, served("Film box set"));
		AAHelper.addDealToWishList(ctx, served("Win a games"));
		AppWidgetManager m = AppWidgetManager.getInstance(ctx);
		int id = shadowOf(m).createWidget(WishlistStackWidgetProvider.class, R.layout.widget_wishlist_stackview);
		View w = shadowOf(m).getViewFor(id);
		new AppWidgetHostView(ctx).addView(w); // a remote adapter is only set inside a host view
		ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(ctx.getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		// Broadcasts are delivered on the main looper, so it must be idled before the adapter is
		// read; otherwise the update has not yet reached the provider.
		shadowOf(Looper.getMainLooper()).idle();
		StackView stack = w.findViewById(R.id.widget_wishlist_stackview);
		String titles = "";
		// A null convertView makes each call build a fresh view, and the ';' after every title is
		// why the expected string ends with one.
		for (int i = 0; i < stack.getAdapter().getCount(); i++)
			titles += ((TextView) stack.getAdapter().getView(i, null, stack)).getText() + ";";
		assertEquals("Film box set £15;Win a games console;", titles);
		ctx.sendBroadcast(new Intent(WishlistStackWidgetProvider.TOAST_ACTION).setPackage(ctx.getPackageName())
				.putExtra(WishlistStackWidgetProvider.EXTRA_ITEM, 1));
		// Idling again lets the provider handle the touch broadcast before the latest toast is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Touched view 1", ShadowToast.getTextOfLatestToast());
	}
}
