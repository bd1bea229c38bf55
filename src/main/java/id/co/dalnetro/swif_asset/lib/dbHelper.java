/*
 * Creates the local SQLite database with tables tb_billing and tb_bayar, and rebuilds both tables
 * empty whenever the schema version changes.
 */
package id.co.dalnetro.swif_asset.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbHelper  extends SQLiteOpenHelper {

    private static String  name = "siappbilling.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, and that run discards all
     * stored rows.
     */
    private static int  version = 6;
    private static String  tb_billing="CREATE TABLE tb_billing(id int(11) PRIMARY KEY, kode VARCHAR(30), nama VARCHAR(100), " +
                                            "telepon VARCHAR(50), lokasi text, lokasi_id VARCHAR(100), area VARCHAR(100), " +
                                            "lat VARCHAR(50), lng VARCHAR(50), tagihan long, total_tagihan int, " +
                                            "updated timestamp default CURRENT_TIMESTAMP)";
    private static String  tb_bayar="CREATE TABLE tb_bayar(kode VARCHAR(30) PRIMARY KEY, id VARCHAR(30), nama VARCHAR(100), " +
                                            "lokasi text, area VARCHAR(100), tagihan long, periode VARCHAR(50), " +
                                            "petugas VARCHAR(100), tanggal VARCHAR(50))";


    /**
     * Package-private, so only classes in this package can open the database.
     */
    dbHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(tb_billing);
        db.execSQL(tb_bayar);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change wipes both tables. DROP TABLE without IF EXISTS throws if either
        // table is missing.
        db.execSQL("DROP TABLE tb_bayar");
        db.execSQL("DROP TABLE tb_billing");
        // Recreated in the same order as onCreate, so fresh and upgraded databases share one
        // schema.
        db.execSQL(tb_billing);
        db.execSQL(tb_bayar);
    }
}
