/*
 * Exercises the lib helpers on the Robolectric application context. dbHelper has to create both
 * tables and empty them on upgrade. imageTools has to decode a photo at reduced size and save it.
 * Utils has to convert sizes by display density, and FillListView has to measure its full content
 * height.
 */
package id.co.dalnetro.swif_asset.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LibTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the single row that COUNT(*) returns; try-with-resources closes the cursor once the
     * value is read.
     */
    private static long count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void databaseHasBothTablesAndAnUpgradeRecreatesThemEmpty() {
        dbHelper helper = new dbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Writing one row to each table proves that both exist. Upgrading from 6 to 7 must then
        // leave both tables with zero rows.
        db.execSQL("INSERT INTO tb_billing(id, kode) VALUES (?, ?)", new Object[]{1, "B-1"});
        db.execSQL("INSERT INTO tb_bayar(kode, id) VALUES (?, ?)", new Object[]{"P-1", "1"});
        assertEquals(1, count(db, "tb_billing"));
        helper.onUpgrade(db, 6, 7);
        assertEquals(0, count(db, "tb_billing"));
        assertEquals(0, count(db, "tb_bayar"));
        helper.close();
    }

    @Test
    public void imageIsDecodedAtAnEighthAndSaved() throws Exception {
        // The relative source path resolves against the working directory the unit tests run in.
        File photo = new File(context.getCacheDir(), "photo.png");
        Files.copy(Paths.get("src/main/res/drawable/foto_placeholder.png"), photo.toPath());
        imageTools tools = new imageTools(photo.getPath());
        // save returns null while no image has been decoded, so getImage has to come before a real
        // save.
        assertNull(tools.save());
        Bitmap bitmap = tools.getImage();
        // The placeholder must decode to 8 x 8 pixels, the one-eighth scale the test name asks
        // for.
        assertEquals(8, bitmap.getWidth());
        assertEquals(8, bitmap.getHeight());
        File saved = new File(tools.save());
        assertTrue(saved.length() > 0);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sizesFollowTheDisplayDensityAndFillListViewMeasuresEveryRow() {
        Resources resources = context.getResources();
        // xhdpi has a density of 2.0. So 10 sp gives exactly 20, and the dp result of 20.5 is the
        // product 10 × 2.0 plus 0.5.
        assertEquals(20.5f, Utils.dp2px(resources, 10), 0.001f);
        assertEquals(20f, Utils.sp2px(resources, 10), 0.001f);

        // Thirty 40-pixel rows with no divider must measure 30 × 40 = 1200, although the height
        // spec allows at most 100.
        FillListView list = new FillListView(context);
        list.setDividerHeight(0);
        list.setAdapter(new ArrayAdapter<String>(context, 0, Collections.nCopies(30, "")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(context);
                row.setMinimumHeight(40);
                return row;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(1200, list.getMeasuredHeight());
    }
}
