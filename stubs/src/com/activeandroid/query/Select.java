// Stand-in for the ActiveAndroid ORM: starts a query of a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {

	public <T extends Model> From<T> from(Class<T> type) {
		return new From<T>(type);
	}
}
