/*
 * Checks how a deal row is filled: FormatUtils.calcPrice on its own, and UiUtils.setupDealRow on
 * deals fetched by title prefix from the DealsWebsite that AppCase starts. Each row is reduced to
 * title, heat, poster line and price joined by "|", so one string comparison covers four views.
 */
package com.drararex.heatdroid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drararex.heatdroid.ui.ActivityDeal;
import com.drararex.heatdroid.utils.FormatUtils;
import com.drararex.heatdroid.utils.UiUtils;
import com.drararex.heatdroid.view.R;
import com.drararex.heatdroid.view.ViewHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DealRowTest extends AppCase {

	/**
	 * Inflates row_deal without a parent and wires the ViewHolder by hand, so setupDealRow is
	 * tested without any adapter. The image view is set up but its content is not compared.
	 */
	private static String row(JSONObject deal) {
		Context ctx = RuntimeEnvironment.getApplication();
		View v = LayoutInflater.from(ctx).inflate(R.layout.row_deal, null);
		ViewHolder h = new ViewHolder();
		h.dealTitleView = v.findViewById(R.id.deal_row_title);
		h.dealImageView = v.findViewById(R.id.deal_row_image);
		h.dealHeatView = v.findViewById(R.id.deal_row_heat_text);
		h.dealPosterNameView = v.findViewById(R.id.deal_row_username);
		h.dealPriceView = v.findViewById(R.id.deal_row_price);
		UiUtils.setupDealRow(ctx, deal, h);
		return h.dealTitleView.getText() + "|" + h.dealHeatView.getText() + "|"
				+ h.dealPosterNameView.getText() + "|" + h.dealPriceView.getText();
	}

	@Test
	public void priceIsPoundsWithTwoDecimalsOrEmpty() {
		assertEquals("£3.50", FormatUtils.calcPrice("3.5"));
		// Text that is not a number is expected to give an empty string rather than an exception.
		assertEquals("", FormatUtils.calcPrice("free"));
	}

	@Test
	public void hotDealShowsMadeHotTime() throws Exception {
		assertEquals("Wireless headphones £49.99 at ShopCo|412°|bargainbob, made hot 1 hour ago|£49.99",
				row(served("Wireless headphones")));
	}

	@Test
	public void dealWithoutHotTimeShowsSubmittedTime() throws Exception {
		assertEquals("Noise cancelling headphones half price|98°|quietlife, submitted 30 minutes ago|£89.00",
				row(served("Noise cancelling")));
		assertEquals("Coffee beans 1kg £8|72°|beanie, submitted 6 hours ago|£8.00", row(served("Coffee beans")));
	}

	@Test
	public void posterNameWithDollarOrBackslashShowsAsItIs() throws Exception {
		// put returns the same object, so the served deal now has a poster name holding "$" and
		// "\", which java.util.regex treats specially in replacement text. Both the row and the
		// ActivityDeal screen must show the name literally.
		JSONObject deal = served("Coffee beans").put("poster_name", "$ave\\1");
		assertEquals("Coffee beans 1kg £8|72°|$ave\\1, submitted 6 hours ago|£8.00", row(deal));
		Activity a = Robolectric.buildActivity(ActivityDeal.class, new Intent().putExtra("dealString", deal.toString())).setup().get();
		assertEquals("$ave\\1 , submitted 6 hours ago",
				((TextView) a.findViewById(R.id.fragment_deal_username_made_hot_time)).getText().toString().trim());
	}

	@Test
	public void missingFieldLeavesLaterFieldsEmpty() throws Exception {
		JSONObject deal = served("40 inch TV");
		deal.remove("temperature");
		// With temperature removed, the heat shows only the degree sign, and the name, time and
		// price all come out empty.
		assertEquals("40 inch TV £199 at MegaStore|°|, submitted |", row(deal));
	}
}
