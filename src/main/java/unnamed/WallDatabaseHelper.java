/*
 * Creates and upgrades an SQLite database named garnoVio.db at version 3, with three tables: tgp,
 * tmg and ttks.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class WallDatabaseHelper extends SQLiteOpenHelper {
    WallDatabaseHelper(Context context) {
        super(context, "garnoVio.db", null, 3);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // gpNm is not null, so inserting a tgp row without a name fails; gpTk and tkTp default to
        // -1, and the other numeric columns default to 0.
        db.execSQL("create table tgp" + " (" + "_id" + " integer primary key autoincrement, " + "gpNm"
                + " text not null, " + "tpGp" + " int default 0, " + "IMta" + " long default -1, " + "gpFqH"
                + " int default 0, " + "gpFqM" + " int default 0, " + "gpSt" + " long default 0, " + "gpFh"
                + " long default 0, " + "gpLIO" + " int default 0, " + "gpTk" + " int default -1," + "tkTp"
                + " int default -1);");
        db.execSQL("create table tmg" + " (" + "_id" + " integer primary key autoincrement, " + "iGp"
                + " integer default 0, " + "iMI" + " integer default 0, " + "sxbt" + " integer default 1, "
                + "lscd" + " text default null, " + "ixcdcbk" + " integer default 0, " + "iVta" + " integer default 0,"
                + "iAtm" + " integer default 0);");
        db.execSQL("create table ttks" + " (" + "_id" + " integer primary key autoincrement, " + "rpD"
                + " text default null, " + "dF" + " integer default 0, " + "mhFm" + " integer default 0, " + "yrFm"
                + " integer default 0, " + "hFo" + " integer default 0, " + "mtFm" + " integer default 0, " + "hrT"
                + " integer default 0, " + "muteT" + " integer default 0);");
    }

    /**
     * Runs the same three alter statements whatever oldVersion and newVersion are. onCreate
     * already defines these tmg columns, so a new database gets them from onCreate instead.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("alter table tmg add column sxbt integer default 1");
        db.execSQL("alter table tmg add column lscd text default null");
        db.execSQL("alter table tmg add column ixcdcbk integer default 0");
    }
}
