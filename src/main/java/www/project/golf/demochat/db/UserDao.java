/*
 * Keeps the chat contacts in a local SQLite table, one row per user name, holding nick, header and
 * avatar. The SQLiteOpenHelper built in the constructor creates the table the first time the
 * database is opened. saveContactList then swaps the whole stored list for a new one in a single
 * transaction.
 */
package www.project.golf.demochat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import www.project.golf.demochat.domain.User;

/**
 * The chat contacts kept on the phone, in the table "users" of the database "contacts.db".
 */
public class UserDao {
    private static final String DATABASE_NAME = "contacts.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "users";
    private static final String COLUMN_NAME_ID = "username";
    private static final String COLUMN_NAME_NICK = "nick";
    private static final String COLUMN_NAME_HEADER = "header";
    private static final String COLUMN_NAME_AVATAR = "avatar";

    private SQLiteOpenHelper dbHelper;

    public UserDao(Context context) {
        // The helper opens nothing yet: getWritableDatabase in saveContactList is the first call
        // that creates the file and runs onCreate.
        dbHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // username is the primary key, so a stored row is identified by the chat user name
                // alone.
                db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID
                        + " TEXT PRIMARY KEY, " + COLUMN_NAME_NICK + " TEXT, "
                        + COLUMN_NAME_HEADER + " TEXT, " + COLUMN_NAME_AVATAR + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Replaces all stored contacts with the given ones.
     */
    public void saveContactList(List<User> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Emptying and writing in the same transaction means a failure partway, including a
            // null list, leaves the previous contacts in place; an empty list leaves the table
            // empty.
            db.delete(TABLE_NAME, null, null);
            for (User user : contactList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_ID, user.getUsername());
                values.put(COLUMN_NAME_NICK, user.getNick());
                values.put(COLUMN_NAME_HEADER, user.getHeader());
                values.put(COLUMN_NAME_AVATAR, user.getAvatar());
                // replace rather than insert: if the list holds the same user name twice, the
                // later entry overwrites the earlier one instead of being rejected.
                db.replace(TABLE_NAME, null, values);
            }
            // Without this mark, endTransaction rolls back the delete and every write.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
