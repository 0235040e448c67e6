// Stand-in for the ActiveAndroid ORM: a support-v4 loader of a query's rows, loading anew on
// every start.
package com.activeandroid;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.activeandroid.query.From;

import java.util.List;

public class ModelLoader<T extends Model> extends AsyncTaskLoader<List<T>> {
	private final From<T> mFrom;

	public ModelLoader(Context context, From<T> from) {
		super(context);
		mFrom = from;
	}

	@Override
	public List<T> loadInBackground() {
		return mFrom.execute();
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
	}
}
