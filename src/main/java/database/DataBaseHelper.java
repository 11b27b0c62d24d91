/*
 * Gives read access to an SQLite database of emoji rows that ships in the app's assets. The
 * constructor copies the asset file to the app's database path once, before the inherited helper
 * ever opens it. getEmoji then queries that copy by category.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import dto.Emoji;

/**
 * Opens the emoji database that ships in the assets, copying it to the app's database path on
 * first use.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "emoji.db";

    /**
     * The copy runs while the helper is being built, so a failed read or copy reaches the caller
     * as an IOException. A database file that already exists is never overwritten.
     */
    public DataBaseHelper(Context context) throws IOException {
        super(context, DB_NAME, null, 1);
        File dbFile = context.getDatabasePath(DB_NAME);
        if (!dbFile.exists()) {
            // The databases directory may not exist before the app's first database is opened.
            dbFile.getParentFile().mkdirs();
            InputStream in = context.getAssets().open(DB_NAME);
            // Copied under a temporary name, so that a failed copy leaves no partial database.
            File partFile = new File(dbFile.getPath() + ".part");
            OutputStream out = new FileOutputStream(partFile);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.close();
            in.close();
            if (!partFile.renameTo(dbFile)) {
                throw new IOException("Cannot move " + partFile + " to " + dbFile);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Emoji> getEmoji(String category) {
        ArrayList<Emoji> emojis = new ArrayList<Emoji>();
        // Rows come back in id order, with column 0 as the id and column 1 as the url. A category
        // with no rows gives an empty list, and the category is bound as a parameter.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, url FROM emoji WHERE category = ? ORDER BY id",
                new String[]{category});
        while (cursor.moveToNext()) {
            emojis.add(new Emoji(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return emojis;
    }
}
