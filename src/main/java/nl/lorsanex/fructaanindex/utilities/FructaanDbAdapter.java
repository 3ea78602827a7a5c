/*
 * Wraps the SQLite table fructaan_indexen. Callers must call open() before the query and write
 * methods, because they all use mDb; only fetchIndexen opens on demand. updateFructaanIndex is the
 * write path: it reads the stored tijdstip for the place and keeps the row if that value is not
 * older. Otherwise it deletes the place's rows and inserts the new values.
 * deleteNietGevondenPlaatsen removes places missing from a full list, while getPlaatsen,
 * fetchIndexen, getByPlaats and getNewestDate read data back.
 */
package nl.lorsanex.fructaanindex.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.lorsanex.fructaanindex.data.FructaanIndex;

public class FructaanDbAdapter {

    /**
     * These names must match the columns in DATABASE_CREATE and the names FructaanCursorAdapter
     * reads. The "_id" column is the one Android cursor adapters require.
     */
    private static final String ID_COLUMN = "_id";
    private static final String TIJDSTIP_COLUMN = "tijdstip";
    private static final String PLAATS_COLUMN = "plaats";
    private static final String WEER_ICON_COLUMN = "weer_icon";
    private static final String WEER_TEMP_COLUMN = "weer_temp";
    private static final String TIJD_COLUMN = "tijd";
    private static final String TREND_COLUMN = "trend";
    private static final String RISICO_TEKST_COLUMN = "risico_tekst";
    private static final String RISICO_GETAL_COLUMN = "risico_getal";

    /**
     * Every column is not null, so a FructaanIndex with a null string field makes insert fail and
     * return -1.
     */
    private static final String DATABASE_CREATE =
            "create table fructaan_indexen (_id integer primary key, "
            + "tijdstip text not null, "
            + "plaats text not null, "
            + "weer_icon text not null, "
            + "weer_temp integer not null, "
            + "tijd text not null, "
            + "trend text not null, "
            + "risico_tekst text not null, "
            + "risico_getal integer not null);";

    private static final String DATABASE_NAME = "data";
    private static final String FRUCTAAN_INDEXEN_TABLE = "fructaan_indexen";
    /**
     * Raising this runs onUpgrade on existing installs, and onUpgrade only logs, so the table is
     * left unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    private final Context mCtx;

    private DatabaseHelper mDbHelper;
    /**
     * Null until open() runs. Every method except fetchIndexen uses it without checking.
     */
    private SQLiteDatabase mDb;

    /**
     * onCreate runs only when the database file does not exist yet, and it creates the single
     * table.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.v(Utils.APP_TAG, "kom ik hier?");
        }
    }

    public FructaanDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Builds a new helper on each call. The first call creates the file through onCreate, and the
     * call can throw SQLException. It returns this, so new FructaanDbAdapter(ctx).open() can be
     * chained.
     */
    public FructaanDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * False until open() has run, because mDb is assigned nowhere else.
     */
    public boolean isOpen() {
        return mDb != null && mDb.isOpen();
    }

    public void close() {
        // Closes the helper's database. After this, isOpen() returns false because mDb reports
        // itself closed.
        mDbHelper.close();
    }

    /**
     * Binds the place as a parameter. It returns true only if at least one row was removed.
     */
    private boolean deletePlaats(String plaats) {
        return mDb.delete(FRUCTAAN_INDEXEN_TABLE, PLAATS_COLUMN + " = ?",
                new String[]{String.valueOf(plaats)}) > 0;
    }

    /**
     * Builds two parallel strings. The quoted list is used only for the log line, while the "?"
     * placeholders are bound to args. For ["Utrecht","Zwolle"] the delete runs "plaats not in
     * (?,?)" with those two values.
     */
    public void deleteNietGevondenPlaatsen(List<String> allePlaatsen) {
        StringBuilder plaatsenString = new StringBuilder();
        StringBuilder placeholders = new StringBuilder();
        String[] args = new String[allePlaatsen.size()];
        int index = 0;
        for (String plaats : allePlaatsen) {
            plaatsenString.append(",'").append(plaats).append("'");
            placeholders.append(",?");
            args[index++] = String.valueOf(plaats);
        }
        // Drops the leading comma, so ",'Utrecht','Zwolle'" becomes "'Utrecht','Zwolle'". An empty
        // list stays empty, and "not in ()" then deletes every row.
        String plaatsen = plaatsenString.toString().replaceFirst("^,", "");
        Log.d(Utils.APP_TAG, "delete where plaats not in (" + plaatsen + ")");
        mDb.delete(FRUCTAAN_INDEXEN_TABLE, PLAATS_COLUMN + " not in (" + placeholders.toString().replaceFirst("^,", "") + ")", args);
    }

    /**
     * Returns the stored places sorted by plaats. On an empty table moveToFirst fails, isAfterLast
     * is true, the loop is skipped and an empty array comes back.
     */
    public String[] getPlaatsen() {
        List<String> items = new ArrayList<>();

        String[] columns = new String[] { PLAATS_COLUMN };
        Cursor c = mDb.query(FRUCTAAN_INDEXEN_TABLE,
                columns,
                null,
                null,
                null,
                null,
                PLAATS_COLUMN);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            items.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
        return items.toArray(new String[items.size()]);
    }

    public long updateFructaanIndex(FructaanIndex fructaanIndex) {
        // Reads only tijdstip for the place. If several rows match, only the first one's value is
        // compared.
        String sql = "select " + TIJDSTIP_COLUMN + " from " + FRUCTAAN_INDEXEN_TABLE + " where " + PLAATS_COLUMN + " = ?";
        Cursor cursor = mDb.rawQuery(sql, new String[]{fructaanIndex.getPlaats()});
        String bestaandTijdstip = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            bestaandTijdstip = cursor.getString(0);
        }

        if (cursor != null) {
            cursor.close();
        }

        // Alleen bijwerken als het nieuwe tijdstip later is dan het bestaande
        Date bestaandTijdstipDate = convertStringToDate(bestaandTijdstip);
        Date nieuwTijdstipDate = convertStringToDate(fructaanIndex.getTijdstip());
        // A null stored date means no row, or a value that could not be parsed, and then the
        // insert goes ahead. Equal timestamps are skipped as well, so resending the same data
        // writes nothing. The -1 returned here looks the same as a failed insert.
        if (bestaandTijdstipDate != null && bestaandTijdstipDate.compareTo(nieuwTijdstipDate) >= 0) {
            Log.d(Utils.APP_TAG, "skipping update of " + fructaanIndex.getPlaats() + " in db");
            return -1;
        }
        // Deleting first makes the insert replace the place's row instead of adding a second one.
        // The _id comes from the input, not from SQLite.
        deletePlaats(fructaanIndex.getPlaats());

        Log.d(Utils.APP_TAG, "updating " + fructaanIndex.getPlaats() + " in db");
        // Returns the new row id from insert, or -1 if the insert failed.
        return createFructaanIndex(
                fructaanIndex.getId(),
                fructaanIndex.getTijdstip(),
                fructaanIndex.getPlaats(),
                fructaanIndex.getWeer_icon(),
                fructaanIndex.getWeer_temp(),
                fructaanIndex.getTijd(),
                fructaanIndex.getTrend(),
                fructaanIndex.getRisico_tekst(),
                fructaanIndex.getRisico_getal());
    }

    /**
     * Null input gives null. Unparsable input prints the stack trace and also gives null. Parsing
     * uses the default locale and time zone.
     */
    private Date convertStringToDate(String datum) {
        Date result = null;
        if (datum != null) {
            SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                result = sdfFrom.parse(datum);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Inserts with the caller's _id. If that id is already taken by another place's row, the
     * primary key rejects the insert and -1 is returned.
     */
    private long createFructaanIndex(int id,
                                     String tijdstip,
                                     String plaats,
                                     String weer_icon,
                                     int weer_temp,
                                     String tijd,
                                     String trend,
                                     String risico_tekst,
                                     int risico_getal) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ID_COLUMN, id);
        initialValues.put(TIJDSTIP_COLUMN, tijdstip);
        initialValues.put(PLAATS_COLUMN, plaats);
        initialValues.put(WEER_ICON_COLUMN, weer_icon);
        initialValues.put(WEER_TEMP_COLUMN, weer_temp);
        initialValues.put(TIJD_COLUMN, tijd);
        initialValues.put(TREND_COLUMN, trend);
        initialValues.put(RISICO_TEKST_COLUMN, risico_tekst);
        initialValues.put(RISICO_GETAL_COLUMN, risico_getal);

        return mDb.insert(FRUCTAAN_INDEXEN_TABLE, null, initialValues);
    }

    /**
     * Opens the database if needed and returns every column, including the _id the cursor adapter
     * needs, sorted by plaats. The caller owns the cursor and must close it.
     */
    public Cursor fetchIndexen() {
        if (!isOpen()) {
            open();
        }
        String sql = "select * from " + FRUCTAAN_INDEXEN_TABLE + " order by plaats";
        return mDb.rawQuery(sql, null);
    }

    /**
     * Never returns null. If no row matches, the result has default values (id 0, strings null),
     * so callers can check getPlaats() for null.
     */
    public FructaanIndex getByPlaats(String plaats) {
        FructaanIndex fructaanIndex = new FructaanIndex();

        Cursor cursor = mDb.query(
                true,
                FRUCTAAN_INDEXEN_TABLE,
                new String[] {
                        ID_COLUMN,
                        TIJDSTIP_COLUMN,
                        PLAATS_COLUMN,
                        WEER_ICON_COLUMN,
                        WEER_TEMP_COLUMN,
                        TIJD_COLUMN,
                        TREND_COLUMN,
                        RISICO_TEKST_COLUMN,
                        RISICO_GETAL_COLUMN

                },
                "plaats = ?",
                new String[]{String.valueOf(plaats)},
                null,
                null,
                null,
                null
        );

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Columns are looked up by name, so the order of the projection above does not matter
            // here.
            fructaanIndex.setId(cursor.getInt(cursor.getColumnIndex(ID_COLUMN)));
            fructaanIndex.setTijdstip(cursor.getString(cursor.getColumnIndex(TIJDSTIP_COLUMN)));
            fructaanIndex.setPlaats(cursor.getString(cursor.getColumnIndex(PLAATS_COLUMN)));
            fructaanIndex.setWeer_icon(cursor.getString(cursor.getColumnIndex(WEER_ICON_COLUMN)));
            fructaanIndex.setWeer_temp(cursor.getInt(cursor.getColumnIndex(WEER_TEMP_COLUMN)));
            fructaanIndex.setTijd(cursor.getString(cursor.getColumnIndex(TIJD_COLUMN)));
            fructaanIndex.setTrend(cursor.getString(cursor.getColumnIndex(TREND_COLUMN)));
            fructaanIndex.setRisico_tekst(cursor.getString(cursor.getColumnIndex(RISICO_TEKST_COLUMN)));
            fructaanIndex.setRisico_getal(cursor.getInt(cursor.getColumnIndex(RISICO_GETAL_COLUMN)));
        }

        if (cursor != null) {
            cursor.close();
        }
        return fructaanIndex;
    }

    /**
     * MAX on a text column gives the newest time only because "yyyy-MM-dd HH:mm:ss" sorts
     * alphabetically in the same order as by time.
     */
    public Date getNewestDate() {
        String sql = "select max(" + TIJDSTIP_COLUMN + ") as max_tijdstip from " + FRUCTAAN_INDEXEN_TABLE;
        Cursor cursor = mDb.rawQuery(sql, null);
        String tijdstipString = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // On an empty table MAX still returns one row, but its value is null, so the method
            // returns null.
            tijdstipString = cursor.getString(0);
        }

        if (cursor != null) {
            cursor.close();
        }

        Date tijdstip = null;
        if (tijdstipString != null) {
            SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                tijdstip = sdfFrom.parse(tijdstipString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return tijdstip;
    }

}
