/*
 * Holds the title, image, heat, poster and price views of one deal row for UiUtils.setupDealRow.
 */
package com.drararex.heatdroid.view;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
	public TextView dealTitleView;
	public ImageView dealImageView;
	public TextView dealHeatView;
	public TextView dealPosterNameView;
	public TextView dealPriceView;
}
