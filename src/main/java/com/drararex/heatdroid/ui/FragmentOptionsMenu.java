/*
 * Builds an options panel whose spinners save deal-listing preferences (order, topic, forum,
 * search mode) through PreferencesHelper, and whose buttons refresh the deal list, open other
 * screens or show a changelog dialog. Each spinner maps its selected position to the entry at the
 * same index of a string-array resource, so spinner entries and value arrays must stay in the same
 * order. Forum and order are linked: certain forum indexes force the stored order to the third
 * order value, both when the forum is picked and when an order is picked. After all listeners are
 * attached, the saved preferences are read back to set each spinner's starting position.
 */
package com.drararex.heatdroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.inscription.ChangeLogDialog;
import com.drararex.heatdroid.common.Constants;
import com.drararex.heatdroid.utils.PreferencesHelper;
import com.drararex.heatdroid.view.R;

import org.cymenia.DonationsActivity;

public class FragmentOptionsMenu extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		View v = inflater.inflate(R.layout.fragment_options_menu, container, false);

		Spinner orderSpinner = (Spinner) v.findViewById(R.id.fragment_options_menu_order_spinner);
		Spinner topicSpinner = (Spinner) v.findViewById(R.id.fragment_options_menu_topics_spinner);
		Spinner forumSpinner = (Spinner) v.findViewById(R.id.fragment_options_menu_forum_spinner);
		Spinner searchSpinner = (Spinner) v.findViewById(R.id.fragment_options_menu_search_spinner);
		Button refreshButton = (Button) v.findViewById(R.id.fragment_options_menu_refresh_button);
		TextView wishlistButton = (TextView) v.findViewById(R.id.fragment_options_menu_wishlist);
		TextView donateButton = (TextView) v.findViewById(R.id.fragment_options_menu_donate);
		TextView preferencesButton = (TextView) v.findViewById(R.id.fragment_options_menu_preferences);
		TextView changelogButton = (TextView) v.findViewById(R.id.fragment_options_menu_changelog);
		
		orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			        int position, long id) {
				
				// Every callback checks isAdded() first, because getResources() and
				// getSherlockActivity() need the fragment to be attached to an activity.
				if (isAdded()) {
					String[] orderValues = getResources().getStringArray(R.array.sort_dialog_order_array_values);
					String[] forumsValues = getResources().getStringArray(R.array.sort_dialog_forums_array_values);
			        String forum = PreferencesHelper.getDealsForum(getSherlockActivity());
			        
			        // Uses the saved forum, not a spinner value. If it equals forumsValues[5] or
			        // [6], any pick stores orderValues[2]. For forumsValues[8], only position 0 is
			        // replaced by orderValues[2], and picking position 1 stores orderValues[1].
			        // The spinner still shows the user's pick either way.
			        if (forum.equals(forumsValues[5]) || forum.equals(forumsValues[6]) || (forum.equals(forumsValues[8]) && position == 0)) {
			        	PreferencesHelper.setDealsOrderBy(getSherlockActivity(), orderValues[2]);
			        } else {
			        	// The position indexes the value array directly, so the spinner needs no
			        	// more entries than sort_dialog_order_array_values.
			        	PreferencesHelper.setDealsOrderBy(getSherlockActivity(), orderValues[position]);
			        }
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			
		});
		
		topicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			        int position, long id) {
			
				if (isAdded()) {
					String[] topicsValues = getResources().getStringArray(R.array.sort_dialog_topics_array_values);
					// Same index rule as the order spinner: spinner position i stores
					// topicsValues[i].
					PreferencesHelper.setDealsTopic(getSherlockActivity(), topicsValues[position]);
			        
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			
		});
		
		forumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
			        View view, int position, long id) {

				if (isAdded()) {
					String[] forumsValues = getResources().getStringArray(R.array.sort_dialog_forums_array_values);
					
					// Picking forum 5, 6 or 8 rewrites the stored order to orderValues[2] before
					// the forum is saved. The order spinner's visible selection is not changed
					// here.
					if (position == 5 || position == 6 || position == 8) {
						String[] orderValues = getResources().getStringArray(R.array.sort_dialog_order_array_values);
						PreferencesHelper.setDealsOrderBy(getSherlockActivity(), orderValues[2]);
					}
					
					PreferencesHelper.setDealsForum(getSherlockActivity(), forumsValues[position]);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			
		});
		
		
		searchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			        int position, long id) {

				if (isAdded()) {
					// Only positions 0 and 1 are handled; any other position leaves the stored
					// search mode as it was.
					switch (position) {
						case 0:
							PreferencesHelper.setSearchMode(getSherlockActivity(), Constants.SEARCH_MODE_DEFAULT);
							break;
						case 1:
							PreferencesHelper.setSearchMode(getSherlockActivity(), Constants.SEARCH_MODE_VOUCHER);
							break;
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			
		});
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (isAdded()) {
					// The refresh only runs when the host is ActivityHome; under any other
					// activity the click does nothing.
					if (getSherlockActivity() instanceof ActivityHome) {
						((ActivityHome)getSherlockActivity()).refreshDeals();
					}
				}
			}
		});
		
		preferencesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (isAdded()) {
					Intent intent = new Intent(getSherlockActivity(), ActivityPreferences.class);
					startActivity(intent);
				}
			}
		});
		
		wishlistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (isAdded()) {
					Intent intent = new Intent(getSherlockActivity(), ActivityWishlist.class);
					startActivity(intent);
				}
			}
		});
		
		donateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (isAdded()) {
					Intent intent = new Intent(getSherlockActivity(), DonationsActivity.class);
					startActivity(intent);
					
				}
			}
		});
		
		changelogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (isAdded()) {
					ChangeLogDialog changelogDialog = new ChangeLogDialog(getSherlockActivity());
					// The CSS styles the changelog's headings, list items and list indentation.
					changelogDialog.setStyle("h1 { margin-left: 10px; font-size: 12pt; color: #006b9a; margin-bottom: 0px;}" +
							"li { margin-left: 0px; font-size: 12pt; padding-top: 10px; }" +
							"ul { padding-left: 30px; margin-top: 0px; }");
					changelogDialog.show();
				}
			}
		});
		
		// Restores saved selections. The listeners are already attached, so the selection
		// callbacks that follow also write back to preferences through the same forum and order
		// rules.
		String orderValue = PreferencesHelper.getDealsOrderBy(getSherlockActivity());
		String[] orderValues = getResources().getStringArray(R.array.sort_dialog_order_array_values);
		
		// Linear match on the stored string; if nothing matches, the spinner keeps its default
		// position.
		for (int i = 0; i < orderValues.length; i++) {
			if (orderValues[i].equals(orderValue)) {
				orderSpinner.setSelection(i);
				break;
			}
		}
		
		String topicValue = PreferencesHelper.getDealsTopic(getSherlockActivity());
		String[] topicValues = getResources().getStringArray(R.array.sort_dialog_topics_array_values);
		
		for (int i = 0; i < topicValues.length; i++) {
			if (topicValues[i].equals(topicValue)) {
				topicSpinner.setSelection(i);
				break;
			}
		}

		String forumValue = PreferencesHelper.getDealsForum(getSherlockActivity());
		String[] forumValues = getResources().getStringArray(R.array.sort_dialog_forums_array_values);
		
		for (int i = 0; i < forumValues.length; i++) {
			if (forumValues[i].equals(forumValue)) {
				forumSpinner.setSelection(i);
				break;
			}
		}
		
		// The stored search mode is used directly as a spinner position, which relies on the mode
		// constants matching positions 0 and 1 as mapped in the search listener.
		searchSpinner.setSelection(PreferencesHelper.getSearchMode(getSherlockActivity()));
		
		return v;
	}
	
}
