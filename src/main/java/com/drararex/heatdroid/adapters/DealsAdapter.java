package com.drararex.heatdroid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararex.heatdroid.utils.UiUtils;
import com.drararex.heatdroid.view.R;
import com.drararex.heatdroid.view.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * List adapter that renders each deal JSON object into a row through UiUtils.setupDealRow, reusing
 * row views and their cached child lookups.
 */
public class DealsAdapter extends ArrayAdapter<JSONObject> {
	private Context mContext;
	private int mRowResourceId;
	private LayoutInflater mInflater;
	private ArrayList<JSONObject> mDealsList;
	
	// This is the ViewHolder we want to re-use when inflating new Views
	private ViewHolder mViewHolder;

	/**
	 * The deals list is kept by reference, so items added through this adapter or to the list show
	 * up in getCount and getView.
	 */
	public DealsAdapter(Context context, int rowResourceId, ArrayList<JSONObject> deals) {
		super(context, rowResourceId, deals);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mRowResourceId = rowResourceId;
		mDealsList = deals;
	}
	
	@Override
	public int getCount() {
		// Returns number of deals in the list
		if(mDealsList != null && mDealsList.size() > 0) {
			return mDealsList.size();
		}
		return 0;
	}
	
	@Override
	public JSONObject getItem(int pos) {
		// Positions past the end return null instead of throwing; negative positions still reach
		// the list and throw.
		return pos < mDealsList.size() ? mDealsList.get(pos) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if(v == null) {
				v = mInflater.inflate(mRowResourceId, parent, false);
		}
		
		// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups
		// below run only once per inflated row.
		mViewHolder = (ViewHolder) v.getTag();
		
		/*
		 * Here we use a ViewHolder to prevent the Android "jitters" effect. This has nothing
		 * to do with a ListView being all jittery and jumpy as you scroll. The jitters happen
		 * because the system is constantly calling findViewById() on your row's layout's
		 * elements. This can wreak havoc with your application's responsiveness since findViewById()
		 * is expensive. So this just prevents that.
		 */
		if(mViewHolder == null) {
			mViewHolder = new ViewHolder();
			
			mViewHolder.dealHeatView = (TextView) v.findViewById(R.id.deal_row_heat_text);
			mViewHolder.dealImageView = (ImageView) v.findViewById(R.id.deal_row_image);
			mViewHolder.dealPosterNameView = (TextView) v.findViewById(R.id.deal_row_username);
			mViewHolder.dealTitleView = (TextView) v.findViewById(R.id.deal_row_title);
			mViewHolder.dealPriceView = (TextView) v.findViewById(R.id.deal_row_price);
			
			v.setTag(mViewHolder);
		}
		
		// Any failure while filling the row is swallowed, so a malformed deal leaves the row
		// showing whatever the recycled view held before.
		try {
			JSONObject deal = mDealsList.get(position);
			UiUtils.setupDealRow(mContext, deal, mViewHolder);
		} catch (Exception e) {
		}
		return v;
	}
}
