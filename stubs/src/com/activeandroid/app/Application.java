// Stand-in for the ActiveAndroid ORM's application class: opens the database and creates
// each model's table (integer key "Id" plus its @Column fields) when the model is first used.
package com.activeandroid.app;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class Application extends android.app.Application {
	private static SQLiteDatabase sDb;
	private static final Set<Class<?>> sTables = new HashSet<Class<?>>();

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (Application.class) {
			if (sDb != null) sDb.close();
			sTables.clear();
			sDb = openOrCreateDatabase("Application.db", MODE_PRIVATE, null);
		}
	}

	public static synchronized SQLiteDatabase getDatabase(Class<?> type) {
		// Tables appear on a model's first use; ActiveAndroid creates them all when opening the
		// database.
		if (sTables.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(type.getAnnotation(Table.class).name())
					.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : type.getFields()) {
				Column c = f.getAnnotation(Column.class);
				if (c != null) sql.append(", ").append(c.name()).append(" TEXT");
			}
			sDb.execSQL(sql.append(")").toString());
		}
		return sDb;
	}
}
