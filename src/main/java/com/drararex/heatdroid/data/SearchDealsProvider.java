/*
 * Serves one SQLite table of deal rows through a content provider. Incoming URIs are matched
 * either to the whole table or to one row by numeric id. The query, insert, update and delete
 * methods each open the database through the inner helper and notify the content resolver after a
 * change, so cursors returned by query can refresh. onCreate must run before any of them, because
 * it builds the helper they share.
 */
package com.drararex.heatdroid.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

public class SearchDealsProvider extends ContentProvider {
	// database
	private DealsDatabase mDB;

	/*
	 * Table schema constants (columns)
	 */
	public static final String ID = BaseColumns._ID;
	/**
	 * Every column is text, and only hot_time may be null, so an insert that lacks any other
	 * column breaks a NOT NULL constraint and insert returns null.
	 */
	public static final String COL_TITLE = "title";
	public static final String COL_DEAL_LINK = "deal_link";
	public static final String COL_MOBILE_DEAL_LINK = "mobile_deal_link";
	public static final String COL_DEAL_IMAGE_URL = "deal_image_url";
	public static final String COL_DESCRIPTION = "description";
	public static final String COL_SUBMIT_TIME = "submit_time";
	public static final String COL_HOT_TIME = "hot_time";
	public static final String COL_POSTER_NAME = "poster_name";
	public static final String COL_TEMPERATURE = "temperature";
	public static final String COL_PRICE = "price";
	public static final String COL_TIMESTAMP = "timestamp";
	public static final String COL_EXPIRED = "expired";
	public static final String COL_TAGS = "tags";
	
	// Database table
	public static final String TABLE_SEARCH = "search";

	// Database Schema
	private static final String DB_SCHEMA = 
			"CREATE TABLE " 					+ TABLE_SEARCH + " (" + 
			ID 									+ " integer PRIMARY KEY AUTOINCREMENT, " + 
			COL_TITLE 							+ " text NOT NULL, " + 
			COL_DEAL_LINK 						+ " text NOT NULL, " + 
			COL_MOBILE_DEAL_LINK 				+ " text NOT NULL, " + 
			COL_DEAL_IMAGE_URL 					+ " text NOT NULL, " + 
			COL_DESCRIPTION 					+ " text NOT NULL, " + 
			COL_SUBMIT_TIME 					+ " text NOT NULL, " + 
			COL_HOT_TIME 						+ " text, " + 
			COL_POSTER_NAME 					+ " text NOT NULL, " + 
			COL_TEMPERATURE 					+ " text NOT NULL, " + 
			COL_PRICE 							+ " text NOT NULL, " + 
			COL_TIMESTAMP 						+ " text NOT NULL, " + 
			COL_EXPIRED 						+ " text NOT NULL, " + 
			COL_TAGS            				+ " text NOT NULL" +
			");";

	// database version
	private static final int DB_VERSION = 1;

	// Database name
	private static final String DB_NAME = "search_db";

	/**
	 * DealsProvider constants
	 */
	private static final String AUTHORITY = SearchDealsProvider.class.getName();

	private static final String DEALS_BASE_PATH = "heatdroid_deals";
	public static final Uri CONTENT_URI = Uri
			.parse("content://" + AUTHORITY + "/" + DEALS_BASE_PATH);

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/mt-deals";
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/mt-deals";

	/**
	 * Match codes returned by sURIMatcher; they only need to differ from each other and from
	 * NO_MATCH.
	 */
	public static final int DEALS = 100;
	public static final int DEAL_ID = 110;

	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI(AUTHORITY, DEALS_BASE_PATH, DEALS);
		// "#" matches only a numeric segment, so .../heatdroid_deals/42 yields DEAL_ID while
		// .../heatdroid_deals/abc yields NO_MATCH.
		sURIMatcher.addURI(AUTHORITY, DEALS_BASE_PATH + "/#", DEAL_ID);
	}

	@Override
	public boolean onCreate() {
		// SQLiteOpenHelper opens the file lazily, so onCreate and onOpen of the helper run on the
		// first getReadableDatabase or getWritableDatabase call, not here.
		mDB = new DealsDatabase(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		queryBuilder.setTables(TABLE_SEARCH);

		int uriType = sURIMatcher.match(uri);

		switch (uriType) {
		case DEALS:
			// no filter
			break;
		case DEAL_ID:
			// adding the ID to the original query
			queryBuilder.appendWhere(ID + "=" + uri.getLastPathSegment());
			break;
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		SQLiteDatabase db = mDB.getReadableDatabase();
		Cursor cursor = queryBuilder.query(db, projection, selection,
				selectionArgs, null, null, sortOrder);

		// make sure that potential listeners are getting notified
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
 
		int rowsAffected;
		SQLiteDatabase sqlDB = mDB.getWritableDatabase();

		switch (uriType) {
		case DEALS:
			// A null or empty selection deletes every row in the table.
			rowsAffected = sqlDB.delete(TABLE_SEARCH, selection, selectionArgs);
			break;
		case DEAL_ID:
			String id = uri.getLastPathSegment();

			if (TextUtils.isEmpty(selection)) {
				// With a selection such as "price=?" on .../heatdroid_deals/5, the clause becomes
				// "price=? and _id=5", and selectionArgs still fill the caller's placeholders.
				rowsAffected = sqlDB.delete(TABLE_SEARCH, ID + "=" + id, null);
			} else {
				rowsAffected = sqlDB.delete(TABLE_SEARCH, selection + " and "
						+ ID + "=" + id, selectionArgs);
			}

			break;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}

		// Notifies even when no row was removed, which reaches cursors that query registered on
		// this URI.
		getContext().getContentResolver().notifyChange(uri, null);

		return rowsAffected;
	}

	@Override
	public String getType(Uri uri) {
		// Unlike the other methods, an unmatched URI returns null here instead of throwing.
		String returnUri = null;

		int uriType = sURIMatcher.match(uri);

		switch (uriType) {
		case DEALS:
			returnUri = CONTENT_TYPE;
			break;
		case DEAL_ID:
			returnUri = CONTENT_ITEM_TYPE;
			break;
		}

		return returnUri;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts are accepted only on the whole-table URI; a row URI such as
		// .../heatdroid_deals/3 is rejected.
		if (sURIMatcher.match(uri) != DEALS) {
			throw new IllegalArgumentException("Invalid URI for insert");
		}

		Uri result = null;

		SQLiteDatabase sqlDB = mDB.getWritableDatabase();

		long newID;
		try {
			// insertOrThrow throws instead of returning -1; constraint failures are caught below
			// and give a null result with no notification, while other SQLExceptions reach the
			// caller.
			newID = sqlDB.insertOrThrow(TABLE_SEARCH, null, values);

			if (newID > 0) {
				// A new row id of 3 gives .../heatdroid_deals/3, which matches DEAL_ID for later
				// queries.
				result = ContentUris.withAppendedId(uri, newID);
				getContext().getContentResolver().notifyChange(uri, null);
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
		} catch (SQLiteConstraintException e) {
			Log.i(DEBUG_TAG, "Ignoring constraint failure.");
		}

		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = mDB.getWritableDatabase();

		int rowsAffected;

		switch (uriType) {
		case DEALS:
			rowsAffected = sqlDB.update(TABLE_SEARCH, values, selection,
					selectionArgs);
			break;
		case DEAL_ID:

			String id = uri.getLastPathSegment();

			// The id comes first and the caller's selection follows, for example "_id=5 AND
			// expired=?".
			StringBuilder modSelection = new StringBuilder(ID + "=" + id);

			if (!TextUtils.isEmpty(selection)) {
				modSelection.append(" AND " + selection);
			}

			rowsAffected = sqlDB.update(TABLE_SEARCH, values,
					modSelection.toString(), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		// Runs even when rowsAffected is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsAffected;
	}

	/**
	 * DealsDatabase Class
	 */
	private class DealsDatabase extends SQLiteOpenHelper {

		public DealsDatabase(Context context) {
			// A null cursor factory selects the default cursor; raising DB_VERSION makes the
			// helper call onUpgrade on the next open.
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_SCHEMA);

		}

		// Search results are not kept between openings: the table is recreated each time
		@Override
		public void onOpen(SQLiteDatabase db) {
			// On a brand-new file the helper calls onCreate before onOpen, so the table is
			// created, then dropped and created again.
			super.onOpen(db);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
			onCreate(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.w(DealsDatabase.class.getSimpleName(),
					"Upgrading database. Existing contents will be lost. ["
							+ oldVersion + "]->[" + newVersion + "]");
			// Rows are discarded rather than migrated, which costs nothing extra since onOpen
			// clears the table anyway.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
			onCreate(db);
		}
	}

	/**
	 * Used by the log call in insert; being static final, it can be declared after the methods
	 * that use it.
	 */
	private static final String DEBUG_TAG = "DealsProvider";
}
