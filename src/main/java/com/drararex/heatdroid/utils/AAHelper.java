/*
 * Stores and looks up wishlist deals in the AADealModel table through ActiveAndroid queries,
 * matching rows only by the deal JSON's "title" string. Each method catches every exception and
 * logs it.
 */
package com.drararex.heatdroid.utils;

import android.content.Context;
import android.util.Log;

import com.activeandroid.query.Select;
import com.drararex.heatdroid.models.AADealModel;

import org.json.JSONObject;

public class AAHelper {

	private static final String TAG = AAHelper.class.getSimpleName();

	public static boolean isDealInWishlist(JSONObject deal) {
		
		try {
			AADealModel dealModel = new Select()
			.from(AADealModel.class)
			.where("Title =?", deal.getString("title"))
			.executeSingle(); 
			
			// Returns false both when no row has this title and when the lookup throws, such as
			// when "title" is missing.
			if (dealModel != null) return true;
		} catch (Exception e) {
			Log.e(TAG, "Error:", e);
		}
		
		return false;
	}
	
	public static void deleteDealFromWishList (Context context, JSONObject deal) {
		try {
			AADealModel dealModel = new Select()
			.from(AADealModel.class)
			.where("Title =?", deal.getString("title"))
			.executeSingle(); 
			
			// When no row matches, executeSingle gives null and the resulting exception is caught
			// and logged.
			dealModel.delete();
		} catch (Exception e) {
			Log.e(TAG, "Error deleting:", e);
		}
	}
	
	public static boolean addDealToWishList (Context context, JSONObject deal) {
		
		try {
			AADealModel dealModel = new AADealModel();
			dealModel.title = deal.getString("title");
			dealModel.dealJSON = deal.toString();
			// Adding does not check for an existing row, so adding the same title twice stores two
			// rows.
			dealModel.save();
			
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Error adding:", e);
		}
		
		return false;
	}
	
}
