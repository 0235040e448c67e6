// Stand-in for the ActiveAndroid ORM: a list adapter of models; item ids are the rows' ids.
package com.activeandroid.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.activeandroid.Model;

import java.util.List;

public class ModelAdapter<T extends Model> extends ArrayAdapter<T> {

	public ModelAdapter(Context context, int resource) {
		super(context, resource);
	}

	public void setData(List<T> data) {
		setNotifyOnChange(false);
		clear();
		if (data != null) addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
}
