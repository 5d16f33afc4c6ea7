// Replacement for LitePal (org.litepal, not served): the one database of the app's LitePal models, over
// Android's SQLite. initialize(Context) is called from the Application; each model's table is made from its
// fields on first use (see DataSupport). The database is made with the app's one Videopathsetting row (remark 2).
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
        if (helper != null) helper.close();
        helper = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // The folder the video list's "move to private folder" files a video under: the app's files folder.
                    db.execSQL("create table Videopathsetting (id integer primary key autoincrement, filepath text, remark integer)");
                    db.execSQL("insert into Videopathsetting (filepath, remark) values (?, ?)", new Object[]{context.getFilesDir().getPath(), 2});
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
