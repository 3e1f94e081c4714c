/*
 * Stores friends in one SQLite table inside the ZenronixDataStore database, each row holding
 * friendid, name, userimage, networkid and network besides the autoincrement _id. Callers build
 * the adapter, call open() to fill db with the writable database, use the insert, query, update
 * and delete methods, then close(). Row-id methods key on _id; deleteItemByZenronixId keys on
 * friendid.
 */
package Lanravia.ex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DropFriendsDataBaseAdapter {
	private static final String TAG = "DBAdapter"; //used for logging database version

	public static final String KEY_ROWID = "_id";
	public static final String FRIEND_ID = "friendid";
	public static final String NAME = "name";
	public static final String USER_IMAGE = "userimage";
	public static final String NETWORK_ID = "networkid";
	public static final String NETWORK = "network";
	

	/**
	 * Creates a sqlite table
	 */
	private static final String DATABASE_CREATE =
			"create table friends (_id integer primary key autoincrement, "
					+ "friendid integer not null, network text not null, name text not null, userimage text not null, networkid text not null);";

	private static final String DATABASE_NAME = "ZenronixDataStore";
	private static final String DATABASE_TABLE = "friends";
	/**
	 * Raising this number makes onUpgrade run on the next open, which drops the table and every
	 * stored row.
	 */
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	/**
	 * Null until open() runs; every data method uses it, so open() must come first.
	 */
	private SQLiteDatabase db;

	private final Context context;

	public DropFriendsDataBaseAdapter(Context ctx) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Creates and manages the database.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			System.out.println("creating");
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion 
					+ " to "
					+ newVersion + ", which will destroy all old data");
			// No migration: the old table and its rows are dropped, then rebuilt empty.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}    

	//---opens the database---
	public DropFriendsDataBaseAdapter open() throws SQLException 
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	//---closes the database---    
	public void close() 
	{
		DBHelper.close();
	}

	//---inserts a friend into the database---
	public long insertFriend(int friendId, String name, String networkId, String userImage, String network) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(FRIEND_ID, friendId);
		initialValues.put(NAME, name);
		initialValues.put(NETWORK, network);
		initialValues.put(USER_IMAGE, userImage);
		initialValues.put(NETWORK_ID, networkId);
		// Returns the new _id, or -1 if the insert fails, for example a null name hitting a NOT
		// NULL column.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	//---deletes a particular row---
	public boolean deleteFriend(long rowId) 
	{
		// Since _id is the unique primary key, at most one row goes, and false means no row had
		// that id.
		return db.delete(DATABASE_TABLE, KEY_ROWID + 
				"=" + rowId, null) > 0;
	}

	//---retrieves all the rows---
	public Cursor getAllFriends() 
	{
		// The column order fixes cursor indexes: 0 _id, 1 friendid, 2 name, 3 userimage, 4
		// networkid, 5 network.
		return db.query(DATABASE_TABLE, new String[] {KEY_ROWID, 
				FRIEND_ID, 
				NAME,
				USER_IMAGE,
				NETWORK_ID,
				NETWORK}, 
				null, 
				null, 
				null, 
				null, 
				null);
	}

	//---retrieves a particular row---
	public Cursor getFriend(long rowId) throws SQLException 
	{
		// Unlike getAllFriends, this projection has no userimage column.
		Cursor mCursor =
				db.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,
						FRIEND_ID, NAME, NETWORK_ID, NETWORK}, 
						KEY_ROWID + "=" + rowId, 
						null,
						null, 
						null, 
						null, 
						null);
		// With no matching row, moveToFirst returns false and the cursor has count 0.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	//---updates a row---
	public boolean updateFriend(long rowId, String friendId, 
			String name, String networkId) 
			{
		ContentValues args = new ContentValues();
		args.put(FRIEND_ID, friendId);
		args.put(NAME, name);
		args.put(NETWORK_ID, networkId);
		// Only friendid, name and networkid are rewritten; network and userimage keep their stored
		// values.
		return db.update(DATABASE_TABLE, args, 
				KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean isEmpty()
	{
		Cursor c = getAllFriends();
		c.moveToFirst();
		if(c.getCount() != 0)
		{
			System.out.println("db content is :");
			// Index 2 is NAME in the getAllFriends projection; the loop prints the rows after the
			// first.
			while(!c.isLast())
			{
				c.moveToNext();
				System.out.println(c.getString(2));
			}
			c.deactivate();
			c.close();
			return false;
		}
		c.deactivate();
		c.close();
		return true;
	}

	public void deleteAllItems()
	{
		// A null where clause removes every row but keeps the table itself.
		db.delete(DATABASE_TABLE, null, null);
	}

	public void deleteItemByZenronixId(int id)
	{
		// Matches friendid, not _id, with a bound argument, so every row sharing that friend id is
		// removed.
		String where = FRIEND_ID + "=?";
		db.delete(DATABASE_TABLE, where, new String[]{String.valueOf(id)});
	}

}
