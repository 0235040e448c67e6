package com.drararex.heatdroid.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.widget.ModelAdapter;
import com.drararex.heatdroid.models.AADealModel;
import com.drararex.heatdroid.utils.UiUtils;
import com.drararex.heatdroid.view.R;
import com.drararex.heatdroid.view.ViewHolder;

import org.json.JSONObject;

/**
 * Wish list rows are stored models whose dealJSON text is parsed per row and drawn with the same
 * layout logic as DealsAdapter.
 */
@SuppressLint("ViewConstructor")
public class WishListAdapter extends ModelAdapter<AADealModel> {
	private Context mContext;
	private int mRowResourceId;
	private LayoutInflater mInflater;
	
	// This is the ViewHolder we want to re-use when inflating new Views
	private ViewHolder mViewHolder;

	public WishListAdapter(Context context, int rowResourceId) {
		super(context, rowResourceId);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRowResourceId = rowResourceId;
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if(v == null) {
			v = mInflater.inflate(mRowResourceId, parent, false);
		}
		
		// The ViewHolder tag lets a recycled row skip the findViewById lookups below.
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
		
		AADealModel deal = getItem(position);
		
		// Parse or setup failures are ignored, leaving the recycled row's previous content on
		// screen.
		try {
			JSONObject dealObject = new JSONObject(deal.dealJSON);
			UiUtils.setupDealRow(mContext, dealObject, mViewHolder);
		} catch (Exception e) {
		}
		return v;
	}
}
