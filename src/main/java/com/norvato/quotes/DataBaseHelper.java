/*
 * Serves the app's quotes and categories from a prebuilt SQLite file shipped in assets. The
 * constructor works out the databases folder, copies the asset file there if it is not already
 * present, then opens it. Reads go through getReadableDatabase and map each cursor row into Quotes
 * or Category objects; updateLiked is the only write. onUpgrade only sets a flag, and
 * updateDataBase must be called afterwards to replace the file with the asset copy.
 */
package com.norvato.quotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.norvato.quotes.Model.Category;
import com.norvato.quotes.Model.Quotes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {
    public static final String KEY_ID = "_id";
    public static final String KEY_CATEGORY = "name";
    private static final int DB_VERSION = 1;
    /**
     * Used both as the asset name and as the file name on disk, so the two must match.
     */
    private static String DB_NAME = "girlquotes.sqlite";
    /**
     * Static and rewritten by every constructor call, so it holds the path of the most recent
     * context.
     */
    private static String DB_PATH = "";


    private static String TAG = "DataBaseHelper"; // Tag just for the LogCat window

    private final Context mContext;
    private boolean mNeedUpdate = false;
    private SQLiteDatabase mDataBase;

    private String TABLE_NAME_CATEGORY = "category";
    private String TABLE_NAME_QUOTES = "quotes";

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
            Log.d(TAG, "" + DB_PATH);

        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
            Log.d(TAG, "" + DB_PATH);
        }
        this.mContext = context;

        // Must run before getWritableDatabase below, so the helper opens the copied file rather
        // than a new empty one.
        copyDataBase();

        this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    private void copyDataBase() {
        // Only the presence of the file is checked; an existing file is never compared with the
        // asset.
        boolean mDataBaseExist = checkDataBase();
        if (!mDataBaseExist) {
            // Opening and closing once makes the helper create the databases folder and an empty
            // file, so the copy below has a folder to write into and then overwrites that file.
            this.getWritableDatabase();
            this.close();
            try {
                //Copy the database from assests

                Log.d(TAG, "DATABASE does not EXISTS");
                copyDBFile();

            } catch (IOException mIOException) {
                // A failed copy is turned into an Error, which stops construction instead of
                // leaving a half-written database.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    //Copy the database from assets
    private void copyDBFile() throws IOException {
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        FileOutputStream mOutput = new FileOutputStream(DB_PATH + DB_NAME);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // The loop stops when read returns 0 or -1; each chunk of up to 1024 bytes is written with
        // its real length, so a last partial chunk adds no stray bytes.
        while ((mLength = mInput.read(mBuffer)) > 0)
            mOutput.write(mBuffer, 0, mLength);
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    //Check the database exists or not
    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is replaced here; the flag only marks that updateDataBase should recopy the
        // asset.
        if (newVersion > oldVersion)
            mNeedUpdate = true;
    }

    @Override
    public synchronized void close() {
        // mDataBase is set only by openDataBase, so this closes that separate handle as well as
        // the helper's own connection.
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    public boolean openDataBase() throws SQLException {
        mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }

    public void updateDataBase() throws IOException {
        if (mNeedUpdate) {
            File dbFile = new File(DB_PATH + DB_NAME);
            // Deleting first makes checkDataBase report no file, so copyDataBase goes on to copy
            // the asset again.
            if (dbFile.exists())
                dbFile.delete();

            copyDataBase();
            mNeedUpdate = false;
        }
    }

    public ArrayList<Quotes> getQuotes(String category_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String orderBy = KEY_ID + " DESC";

        // Quotes of one category, newest _id first; an unknown id gives an empty list.
        Cursor cursor = db.query(TABLE_NAME_QUOTES, null, "category_id = ?", new String[]{category_id}, null, null, orderBy);
        ArrayList<Quotes> model = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                Quotes quote_model = new Quotes();
                quote_model.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                quote_model.setCategory_id(cursor.getString(cursor.getColumnIndex("category_id")));
                quote_model.setQuote(cursor.getString(cursor.getColumnIndex("quote")));
                quote_model.setLiked(cursor.getString(cursor.getColumnIndex("liked")));
                quote_model.setUtp(cursor.getString(cursor.getColumnIndex("utp")));
                model.add(quote_model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return model;
    }

    public ArrayList<Quotes> getFavouriteList(){
        SQLiteDatabase db = this.getReadableDatabase();
        // liked is compared with the string "1", the value updateLiked stores for a liked quote.
        Cursor cursor = db.query(TABLE_NAME_QUOTES, null, "liked = ?", new String[]{"1"}, null, null, null);
        ArrayList<Quotes> model = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                Quotes quote_model = new Quotes();
                quote_model.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                quote_model.setCategory_id(cursor.getString(cursor.getColumnIndex("category_id")));
                quote_model.setQuote(cursor.getString(cursor.getColumnIndex("quote")));
                quote_model.setLiked(cursor.getString(cursor.getColumnIndex("liked")));
                quote_model.setUtp(cursor.getString(cursor.getColumnIndex("utp")));
                model.add(quote_model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return model;
    }

    public boolean updateLiked(String id, int like){
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues args = new ContentValues();
            args.put("liked", like);
            // Returns true even when no row has that id; false only when the update throws.
            db.update(TABLE_NAME_QUOTES, args, KEY_ID + " = ?", new String[] {String.valueOf(id)});
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public ArrayList<Category> getCategory() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Categories come back sorted by name, which fixes the row order and so the background
        // each row gets in CategoryAdapter.
        String orderBy = KEY_CATEGORY + " ASC";
        Cursor cursor = db.query(TABLE_NAME_CATEGORY, null, null, null, null, null, orderBy);
        ArrayList<Category> model = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                Category category_model = new Category();
                category_model.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                category_model.setName(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY)));
                category_model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                model.add(category_model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return model;
    }
}
