/*
 * Robolectric tests for the belly gallery activity, its per-month picker fragment, the home
 * screen's belly icon and the shopping screens. setUp writes a small PNG into the app's files
 * directory and registers Media as the media store, so every gallery pick resolves to that file;
 * it also stores 3 under Constants.USER_CURRENTMONTH. Each test opens the activity with open and
 * drives it with click and pick. It then checks both the views and the row that DataBaseWrapper
 * holds for user 0 and the month under test.
 */
package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmerio.app.adapter.gridViewAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.fragment.FragmentBellyGallaryImagePicker;
import com.valmerio.app.fragment.FragmentBellyGalleryShopping;
import com.valmerio.app.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The belly gallery (home belly panel), its month picker and the shopping screen. */
@RunWith(RobolectricTestRunner.class)
public class BellyGalleryTest {

    /** The phone's picture store: every image is the file PHOTO. */
    public static class Media extends ContentProvider {
        /**
         * The path that query returns in its single DATA column. setUp assigns it before the
         * provider is built, and it is static because Robolectric creates the provider instance
         * itself.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row, whatever the uri, projection or selection, so any image uri the picker
            // resolves maps to the same file.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {photo});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are ignored and report that no row changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Kept so that pick can stop and restart the activity around a result.
     */
    private ActivityController<BellyGallaryActivity> controller;
    private BellyGallaryActivity activity;

    @Before
    public void setUp() throws Exception {
        // An 8 by 8 PNG gives the gallery a real image it can decode while keeping the test light.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media.photo = file.getAbsolutePath();
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // With the current month stored as 3, the first test expects a background on the third
        // tile only.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(Constants.USER_CURRENTMONTH, 3).commit();
    }

    private void open() {
        // setup takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(BellyGallaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BellyGallaryActivity.class)).setup();
        activity = controller.get();
    }

    private void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted, such as a fragment transaction,
        // before the test checks any view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private Fragment shown() {
        // The fragment now in the content frame tells the test which screen a click opened.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String storedImage(int month) {
        // User 0 and the given month. The result is null when no row exists at all.
        Cursor c = new DataBaseWrapper(activity).getMonthImage(0, month);
        String image = c.moveToFirst() ? c.getString(c.getColumnIndex("Image")) : null;
        c.close();
        return image;
    }

    private static Bitmap photo(ImageView view) {
        // Casts to BitmapDrawable, so a view that holds any other drawable type fails the test
        // with a ClassCastException.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Chooses a source in the picker's popup and answers the activity it starts. */
    private Intent pick(int source, int resultCode, Intent result) {
        // The picker's source popup is the latest dialog, and clicking one of its buttons starts
        // the camera or the gallery for a result.
        click(ShadowDialog.getLatestDialog().findViewById(source));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The camera or the gallery covers the screen while the user chooses.
        controller.pause().stop();
        // The result arrives while the activity is stopped, and restart and resume then take it
        // back to the front, as a real return from the camera or gallery would.
        shadowOf(activity).receiveResult(started.intent, resultCode, result);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    @Test
    public void galleryShowsTheMonthsStoredPhotosAndTheCurrentMonth() {
        // A photo is stored for month 2 only. Month 2's tile should then show imgView2 and hide
        // its month button, while the tiles without a photo keep theirs.
        new DataBaseWrapper(RuntimeEnvironment.getApplication()).InsertDataOnBelly_Gallary(0, "file:///" + Media.photo, false, 2);
        open();
        assertEquals("Pregnancy Gallery", activity.toolbarTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgView2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnMonth2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNo).getVisibility());
        // Only tile 3, the stored current month, gets a background; tiles 1 and 2 have none.
        assertNotNull(activity.findViewById(R.id.layBellyBG33).getBackground());
        assertNull(activity.findViewById(R.id.layBellyBG11).getBackground());
        assertNull(activity.findViewById(R.id.layBellyBG22).getBackground());
    }

    @Test
    public void galleryPickIsSavedAndShownInThePickerAndTheGallery() {
        open();
        // Tapping month 5's tile opens the picker fragment, titled with that month.
        click(R.id.layBellyBG5);
        assertTrue(shown() instanceof FragmentBellyGallaryImagePicker);
        assertEquals("Month 5", ((TextView) activity.findViewById(R.id.btnTitle)).getText().toString());

        Intent started = pick(R.id.popupGallary, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Intent.ACTION_PICK, started.getAction());
        assertEquals("file:///" + Media.photo, storedImage(5));
        assertNotNull(photo((ImageView) activity.findViewById(R.id.btnView)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDelete).getVisibility());

        // Back returns to the gallery, which now shows the month 5 photo in its tile.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgView5).getVisibility());
    }

    @Test
    public void cameraPhotoIsSavedACancelledPickKeepsItAndDeleteClearsIt() {
        open();
        click(R.id.layBellyBG4);
        // The camera hands back its picture as a bitmap in the data extra.
        Intent camera = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick(R.id.popupCamera, Activity.RESULT_OK, camera).getAction());
        File saved = new File(Environment.getExternalStorageDirectory(), "ValmeRioBelly/BellyPhoto_4.jpg");
        assertTrue(saved.exists());
        assertEquals(saved.getAbsolutePath(), storedImage(4));

        // Home's belly icon shows the current month's photo: 170 days left of 280 is month 4.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(Constants.USER_DAY_UNIT, "170").commit();
        // A new home activity reads the same database and preferences, so its icon can show the
        // photo that was just saved.
        ValmerioHomeActivity home = Robolectric.buildActivity(ValmerioHomeActivity.class).setup().get();
        ImageView icon = (ImageView) home.findViewById(R.id.imgBellyGallaryMain);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getDrawable());

        ImageView view = (ImageView) activity.findViewById(R.id.btnView);
        // Tapping the photo shown in the picker opens the source popup again.
        click(view);
        // A cancelled gallery pick must leave both the shown photo and the stored path as they
        // were.
        pick(R.id.popupGallary, Activity.RESULT_CANCELED, null);
        assertNotNull(photo(view));
        assertEquals(saved.getAbsolutePath(), storedImage(4));

        click(R.id.btnDelete);
        // Confirming the delete dialog keeps the row but empties its image, which storedImage
        // reports as an empty string rather than null, and the photo view is hidden.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", storedImage(4));
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void shoppingOpensFromTheGalleryTileAndTheHomeTab() {
        open();
        // The shopping tile puts the shopping fragment into the content frame and changes the
        // toolbar title; back brings the gallery title back.
        click(R.id.layShopping);
        assertTrue(shown() instanceof FragmentBellyGalleryShopping);
        assertEquals("Shopping", activity.toolbarTitle.getText().toString());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pregnancy Gallery", activity.toolbarTitle.getText().toString());

        // ShoppingActivity is the standalone shopping screen. Its first button starts an
        // ACTION_VIEW intent for the shop's web address.
        ShoppingActivity shopping = Robolectric.buildActivity(ShoppingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class)).setup().get();
        assertEquals("Shopping", shopping.toolbarTitle.getText().toString());
        shopping.findViewById(R.id.btnOne).performClick();
        Intent browse = shadowOf(shopping).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("shop.example", browse.getData().getHost());
    }

    @Test
    public void theShoppingTileRecycledIntoAMonthWithoutAPhotoShowsTheMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Three tiles, none with an image, labelled 1 to 3; the listener lambda does nothing.
        gridViewAdapter adapter = new gridViewAdapter(activity, new String[3], new String[]{"1", "2", "3"}, (pos, img) -> { });
        // Position 1's tile is built fresh and then passed back as convertView for position 2, so
        // the second bind has to set every view's state again.
        View tile = adapter.getView(2, adapter.getView(1, null, null), null);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.btnNo).getVisibility());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.btnMonth).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.imgView).getVisibility());
        assertNotNull(tile.findViewById(R.id.layBellyBG).getBackground());
    }

    @Test
    public void aCameraPhotoThatCannotBeWrittenKeepsTheStoredPhoto() throws Exception {
        // Month 4 already holds the gallery photo.
        new DataBaseWrapper(RuntimeEnvironment.getApplication()).InsertDataOnBelly_Gallary(0, "file:///" + Media.photo, false, 4);
        // A file where the photo folder belongs: no photo can be written.
        File folder = new File(Environment.getExternalStorageDirectory(), "ValmeRioBelly");
        // Only the parent directory is created, so that ValmeRioBelly itself can then be made a
        // plain file.
        folder.getParentFile().mkdirs();
        // createNewFile returns false when something already exists at that path, and in that case
        // the test would prove nothing.
        assertTrue(folder.createNewFile());
        open();
        click(R.id.layBellyBG4);
        pick(R.id.popupCamera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The failed write leaves the earlier gallery path stored for month 4.
        assertEquals("file:///" + Media.photo, storedImage(4));
    }
}
