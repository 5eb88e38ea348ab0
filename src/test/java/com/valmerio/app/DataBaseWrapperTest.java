/*
 * Robolectric tests that run DataBaseWrapper's insert and query methods against the database it
 * opens, with a new wrapper made in openAsset for each test. Several insert methods take a
 * trailing boolean that turns the call into an update of an existing row. Drug rows are found by
 * id, home page days by date, and belly photos by user and month. The results are read through
 * cursors and the column helper, checking row counts, order and values for each user id.
 */
package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.DrugsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataBaseWrapper against the shipped asset database GravyLog. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseWrapperTest {

    private DataBaseWrapper db;

    @Before
    public void openAsset() {
        db = new DataBaseWrapper(RuntimeEnvironment.getApplication());
    }

    private static String column(Cursor cursor, String name) {
        // Reads a value by column name, so the tests do not depend on the order of the columns.
        return cursor.getString(cursor.getColumnIndex(name));
    }

    @Test
    public void drugsComeBackNewestFirstAndAnUpdateChangesOnlyItsRow() {
        DrugsModel drug = new DrugsModel();
        drug.setDrugName("Iron");
        // User 7, id 0 and update false add a new row. The same model object is reused, so between
        // inserts only its name changes.
        db.InsertDataOnAdd_Drugs(drug, 7, 0, "2026-12-01", false);
        drug.setDrugName("Folic acid");
        db.InsertDataOnAdd_Drugs(drug, 7, 0, "2026-12-02", false);
        // A row for user 8 must not appear in user 7's list.
        db.InsertDataOnAdd_Drugs(drug, 8, 0, "2026-12-02", false);

        // The later insert comes back first, so the first row's id is the newest.
        Cursor all = db.getAllAdd_Drugs(7);
        assertEquals(2, all.getCount());
        all.moveToFirst();
        assertEquals("Folic acid", column(all, "DrugName"));
        int newest = Integer.parseInt(column(all, "Id"));
        all.moveToNext();
        int oldest = Integer.parseInt(column(all, "Id"));
        assertEquals("Iron", column(all, "DrugName"));

        drug.setDrugName("Vitamin D");
        // With update true, the id picks the row to rewrite. Its date is now the latest, yet
        // getLastAdd_Drugs still returns the other row, so "last" follows the order of insertion
        // rather than the date.
        db.InsertDataOnAdd_Drugs(drug, 7, oldest, "2026-12-03", true);
        Cursor edited = db.get_DrugsRecoerd(7, oldest);
        edited.moveToFirst();
        assertEquals("Vitamin D", column(edited, "DrugName"));
        Cursor last = db.getLastAdd_Drugs(7);
        last.moveToFirst();
        assertEquals(newest, Integer.parseInt(column(last, "Id")));
        assertEquals("Folic acid", column(last, "DrugName"));
    }

    @Test
    public void aHomePageDayIsUpdatedByItsDate() {
        // Two days of week 12 for user 3. The third call, with update true, rewrites the row that
        // has the second day's date instead of adding a third row.
        db.InsertDataOnHomePage(3, "2026-12-10", "12", "false", "false", "false", "false", "", false);
        db.InsertDataOnHomePage(3, "2026-12-11", "12", "false", "false", "false", "false", "", false);
        db.InsertDataOnHomePage(3, "2026-12-11", "12", "true", "false", "true", "false", "tired", true);

        Cursor week = db.getHomePageData(3, "12");
        assertEquals(2, week.getCount());
        week.moveToFirst();
        // The untouched first day keeps its false flags.
        assertEquals("false", column(week, "Headeche"));
        week.moveToNext();
        assertEquals("2026-12-11", column(week, "Date"));
        assertEquals("true", column(week, "Headeche"));
        assertEquals("true", column(week, "Vomiting2"));
        assertEquals("tired", column(week, "Notes"));
    }

    @Test
    public void theLabTestListInsertsFindsAndDeletesByName() {
        // Lookups are per user: the same name under user 6 is not found, and the delete removes
        // the row by user and name.
        assertFalse(db.CheckRecordExistInTestList(5, "Urine Test"));
        db.InsertDataOnTESTLIST(5, "Urine Test", "2026-12-01", false);
        assertTrue(db.CheckRecordExistInTestList(5, "Urine Test"));
        assertFalse(db.CheckRecordExistInTestList(6, "Urine Test"));

        db.DeleteTestListRecords(5, "Urine Test");
        assertFalse(db.CheckRecordExistInTestList(5, "Urine Test"));
    }

    @Test
    public void aBellyPhotoUpdateKeepsOtherUsersRowsForThatMonth() {
        // Both users store a photo for month 3. The update with an empty image then clears user
        // 1's photo only.
        db.InsertDataOnBelly_Gallary(1, "file:///one.jpg", false, 3);
        db.InsertDataOnBelly_Gallary(2, "file:///two.jpg", false, 3);
        db.InsertDataOnBelly_Gallary(1, "", true, 3);

        Cursor other = db.getMonthImage(2, 3);
        assertEquals(1, other.getCount());
        other.moveToFirst();
        assertEquals("file:///two.jpg", column(other, "Image"));
    }

    @Test
    public void theLatestUltrasoundIdIsZeroWhileTheListIsEmpty() {
        // 0 while no ultrasound row exists, then a positive id after the first insert.
        assertEquals(0, db.getLatestRecordId());
        db.InsertDataOnUltraTestList(4, "2026-12-01");
        assertTrue(db.getLatestRecordId() > 0);
    }

    @Test
    public void theCallsShareOneHandleThatCloseReleases() throws Exception {
        // openDataBase hands back one shared handle, and the insert in between must not replace
        // it.
        SQLiteDatabase handle = db.openDataBase();
        db.InsertDataOnTESTLIST(5, "Urine Test", "2026-12-01", false);
        assertSame(handle, db.openDataBase());
        // close shuts that handle. The next query still works and sees the earlier insert, so a
        // call made after close opens the database again.
        db.close();
        assertFalse(handle.isOpen());
        assertTrue(db.CheckRecordExistInTestList(5, "Urine Test"));
    }
}
