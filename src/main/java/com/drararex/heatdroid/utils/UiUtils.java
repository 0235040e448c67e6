/*
 * Small UI helpers. One detects tablet-sized screens, one maps a stored theme string onto
 * PreferencesHelper.THEME, and one converts dp to pixels. setupDealRow reads a deal's JSON fields
 * into strings, loads the thumbnail with Picasso, and builds an HTML byline from a formatter
 * resource by filling its placeholders. It then writes the results into the row's ViewHolder.
 */
package com.drararex.heatdroid.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;

import com.drararex.heatdroid.view.R;
import com.drararex.heatdroid.view.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class UiUtils {

	// Device specific related
	public static boolean isTablet(Context context) {
		// screenLayout is masked down to its size bits, and the >= comparison means both large and
		// xlarge screens count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * A non-numeric string makes Integer.valueOf throw before THEME changes; any number other than
	 * 1 selects the light theme.
	 */
	public static synchronized void updateTheme(String theme) {
		int themeInt = Integer.valueOf(theme);
		switch (themeInt) {
		case 0:
			PreferencesHelper.THEME = R.style.HeatDroidThemeLight;
			break;
		case 1:
			PreferencesHelper.THEME = R.style.HeatDroidThemeDark;
			break;
		default:
			PreferencesHelper.THEME = R.style.HeatDroidThemeLight;
			break;
		}
	}
	

	// Misc
	public static Float pxFromDp(final Context context, final float dp) {
		// Scales by the display density, e.g. 8dp at density 2.0 gives 16.0px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static void setupDealRow(Context context, JSONObject deal,
			ViewHolder viewHolder) {

		// Each field starts empty, so a deal with missing keys still fills the row with blanks.
		String title = "";
		String imageUrl = "";
		String heat = "";
		String posterName = "";
		String price = "";
		String hotTime = "";
		String submitTime = "";

		// getString throws on a missing key, and the outer catch ends parsing at that point. If
		// "price" is absent, for example, price and submitTime stay empty while the fields before
		// them are kept.
		try {
			title = deal.getString("title");
			title = title.replaceAll("Â£", "£");

			imageUrl = deal.getString("deal_image");
			// intValue truncates toward zero, so a temperature of 123.9 is shown as "123".
			Integer temperature = Double.valueOf(deal.getDouble("temperature"))
					.intValue();
			heat = temperature.toString();
			posterName = deal.getString("poster_name");
			price = deal.getString("price");

			// Some deals do not have "hot time", only "submit time"
			try {
				// This has its own catch so that a missing hot_time does not skip reading
				// submit_time.
				hotTime = deal.getString("hot_time");
			} catch (Exception ex) {
			}

			submitTime = deal.getString("submit_time");

		} catch (JSONException e) {
		}

		// Load the deal thumbnail into the row
		if (!TextUtils.isEmpty(imageUrl)) {
			Picasso
					.with(context)
					.load(imageUrl)
					.placeholder(R.drawable.ic_launcher)
					.resizeDimen(R.dimen.deal_row_image_thumb_size,
							R.dimen.deal_row_image_thumb_size).centerInside()
					.into(viewHolder.dealImageView);
		}

		// Formatter; the poster name is quoted so that '$' or '\' in it is inserted as it is
		String usernameFormatter = context.getString(
				R.string.deal_view_username_formatter).replaceFirst(
				"--username--", Matcher.quoteReplacement(posterName));
		// org.json returns the text "null" for a JSON null, so that text is treated as absent too.
		if (!TextUtils.isEmpty(hotTime) && !hotTime.equals("null")) {
			String replacement = new StringBuilder(
					context.getString(R.string.deal_view_username_formatter_made_hot))
					.append(" ").append(hotTime).toString();
			usernameFormatter = usernameFormatter.replaceFirst("--hot_time--",
					replacement);

		} else if (submitTime != null) {
			// submitTime starts as "" and is never null, so this branch runs whenever hotTime is
			// unusable, even if the submit time is empty.
			String replacement = new StringBuilder(
					context.getString(R.string.deal_view_username_formatter_submitted))
					.append(" ").append(submitTime).toString();
			usernameFormatter = usernameFormatter.replaceFirst("--hot_time--",
					replacement);

		}

		// Set data for the rows
		viewHolder.dealHeatView.setText(new StringBuilder(heat).append("°")
				.toString());
		// The formatter holds HTML markup, which Html.fromHtml turns into styled text.
		viewHolder.dealPosterNameView
				.setText(Html.fromHtml(usernameFormatter));
		viewHolder.dealPriceView.setText(FormatUtils.calcPrice(price));
		viewHolder.dealTitleView.setText(title);

	}

}
