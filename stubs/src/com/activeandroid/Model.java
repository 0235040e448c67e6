// Stand-in for the ActiveAndroid ORM: a row of the @Table of its class, whose public String
// @Column fields are its columns.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.app.Application;

import java.lang.reflect.Field;

public abstract class Model {
	private Long mId;

	public final Long getId() {
		return mId;
	}

	public final void save() {
		ContentValues values = new ContentValues();
		try {
			for (Field f : getClass().getFields()) {
				Column c = f.getAnnotation(Column.class);
				// Only public String fields are stored here, cast directly; ActiveAndroid itself
				// also maps numeric, boolean and other column types.
				if (c != null) values.put(c.name(), (String) f.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		SQLiteDatabase db = Application.getDatabase(getClass());
		String table = getClass().getAnnotation(Table.class).name();
		if (mId == null) mId = db.insertOrThrow(table, null, values);
		else db.update(table, values, "Id=?", new String[] { mId.toString() });
	}

	public final void delete() {
		Application.getDatabase(getClass()).delete(getClass().getAnnotation(Table.class).name(),
				"Id=?", new String[] { mId.toString() });
		mId = null;
	}

	public final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
		mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
		for (Field f : getClass().getFields()) {
			Column c = f.getAnnotation(Column.class);
			if (c != null) f.set(this, cursor.getString(cursor.getColumnIndexOrThrow(c.name())));
		}
	}
}
