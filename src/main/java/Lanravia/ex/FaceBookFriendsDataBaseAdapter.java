/*
 * Stores Facebook-side users in the faceBookFriends table of the FacebookDataStore database, each
 * row holding uid, name, userimage, a 0/1 isFriend flag and profileUrl besides the autoincrement
 * _id. Callers build the adapter, call open() to fill db with the writable database, use the
 * insert, query, update and delete methods, then close(). Row-id methods key on _id; the flag
 * update and deleteItemByZenronixId key on uid.
 */
package Lanravia.ex;

import Extras.FaceBookFriend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FaceBookFriendsDataBaseAdapter {
	private static final String TAG = "DBAdapter"; //used for logging database version

	public static final String KEY_ROWID = "_id";
	public static final String FRIEND_ID = "uid";
	public static final String NAME = "name";
	public static final String USER_IMAGE = "userimage";
	public static final String IS_FRIEND = "isFriend";
	public static final String PROFILE_URL = "profileUrl";



	/**
	 * Creates a sqlite table
	 */
	private static final String DATABASE_CREATE =
			"create table faceBookFriends (_id integer primary key autoincrement, "
					+ "uid integer not null, profileUrl text not null, name text not null, userimage text not null, isFriend integer not null);";

	private static final String DATABASE_NAME = "FacebookDataStore";
	private static final String DATABASE_TABLE = "faceBookFriends";
	/**
	 * Raising this makes onUpgrade run on the next open, dropping the table and every stored row.
	 */
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	/**
	 * Null until open() runs; every data method dereferences it.
	 */
	private SQLiteDatabase db;

	private final Context context;

	public FaceBookFriendsDataBaseAdapter(Context ctx) 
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
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}    

	//---opens the database---
	public FaceBookFriendsDataBaseAdapter open() throws SQLException 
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
	public long insertFriend(FaceBookFriend friend) 
	{
		// The boolean is stored in the integer isFriend column as 1 for a friend and 0 otherwise.
		int isFriend = 0;
		if(friend.isFriend())
		{
			isFriend = 1;
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put(FRIEND_ID, friend.getUid());
		initialValues.put(NAME, friend.getName());
		initialValues.put(USER_IMAGE, friend.getImageUrl());
		initialValues.put(IS_FRIEND, isFriend);
		initialValues.put(PROFILE_URL, friend.getProfileUrl());
		// Returns the new _id, or -1 if the insert fails, such as a null name or URL in a NOT NULL
		// column.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	//---deletes a particular row---
	public boolean deleteFriend(long rowId) 
	{
		return db.delete(DATABASE_TABLE, KEY_ROWID + 
				"=" + rowId, null) > 0;
	}

	//---retrieves all the rows---
	public Cursor getAllFriends() 
	{
		// Column order fixes cursor indexes: 0 _id, 1 uid, 2 name, 3 userimage, 4 isFriend, 5
		// profileUrl.
		return db.query(DATABASE_TABLE, new String[] {KEY_ROWID, 
				FRIEND_ID, 
				NAME,
				USER_IMAGE,
				IS_FRIEND,
				PROFILE_URL
				}, 
				null, 
				null, 
				null, 
				null, 
				null);
	}

	//---retrieves a particular row---
	public Cursor getFriend(long rowId) throws SQLException 
	{
		// This projection returns only _id, uid, name and userimage; isFriend and profileUrl are
		// not read.
		Cursor mCursor =
				db.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,
						FRIEND_ID, NAME, USER_IMAGE}, 
						KEY_ROWID + "=" + rowId, 
						null,
						null, 
						null, 
						null, 
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	//---updates the friend flag of a user---
	public boolean updateIsZenronixFriend(long uid, int isFriend) 
	{
		ContentValues args = new ContentValues();
		args.put(IS_FRIEND, isFriend);
		// Matches on uid, not _id, so every row with that uid gets the new flag; true means at
		// least one row changed.
		return db.update(DATABASE_TABLE, args, 
				FRIEND_ID + "=" + uid, null) > 0;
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
		// A null where clause removes every row but keeps the table.
		db.delete(DATABASE_TABLE, null, null);
	}

	public void deleteItemByZenronixId(int id)
	{
		String where = FRIEND_ID + "=?";
		// Matches uid with a bound argument, so every row with that uid is removed.
		db.delete(DATABASE_TABLE, where, new String[]{String.valueOf(id)});
	}

}
