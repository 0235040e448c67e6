/*
 * Maps the "Deals" table through ActiveAndroid, keeping each saved deal as its raw JSON plus a
 * title.
 */
package com.drararex.heatdroid.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * DealModel for ActiveAndroid Wishlist
 */

@Table(name = "Deals")
public class AADealModel extends Model {

	@Column(name = "DealJSON")
	public String dealJSON;

	@Column(name = "Title")
	public String title;
}
