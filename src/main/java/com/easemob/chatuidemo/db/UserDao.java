/*
 * Writes a contact list to the "uers" table of the private database demo.db and creates the table
 * on first use. Each save replaces everything stored before it.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

/**
 * Keeps the contact list in the app's SQLite database (table uers).
 */
public class UserDao {
	private Context context;

	public UserDao(Context context) {
		this.context = context;
	}

	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = context.openOrCreateDatabase("demo.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS uers (username TEXT PRIMARY KEY, nick TEXT)");
		// Clearing first makes the table mirror contactList exactly; an empty list leaves the
		// table empty.
		db.delete("uers", null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			// replace, not insert: two users with the same username keep the last one's nick
			// instead of failing on the primary key.
			db.replace("uers", null, values);
		}
		db.close();
	}
}
