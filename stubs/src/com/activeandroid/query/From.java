// Stand-in for the ActiveAndroid ORM: a query of a model's table, with an optional where clause
// whose arguments are bound as parameters; rows come in Id order.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;
import com.activeandroid.app.Application;

import java.util.ArrayList;
import java.util.List;

public class From<T extends Model> {
	private final Class<T> mType;
	private String mWhere;
	private String[] mArgs;

	From(Class<T> type) {
		mType = type;
	}

	public From<T> where(String clause, Object... args) {
		mWhere = clause;
		mArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) mArgs[i] = String.valueOf(args[i]);
		return this;
	}

	public List<T> execute() {
		return query(null);
	}

	public T executeSingle() {
		List<T> rows = query("1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	private List<T> query(String limit) {
		List<T> rows = new ArrayList<T>();
		// Always sorted by Id here; ActiveAndroid orders rows only when orderBy() is called.
		Cursor c = Application.getDatabase(mType).query(mType.getAnnotation(Table.class).name(),
				null, mWhere, mArgs, null, null, "Id", limit);
		try {
			while (c.moveToNext()) {
				T row = mType.getDeclaredConstructor().newInstance();
				row.loadFromCursor(c);
				rows.add(row);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return rows;
	}
}
