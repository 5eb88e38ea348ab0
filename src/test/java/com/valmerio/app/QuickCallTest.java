/*
 * Tests QuickCallActivity's quick-call list against a contacts provider registered under
 * ContactsContract.AUTHORITY that always returns two fixed rows. The first test walks the toolbar
 * menu: plus opens the picker fragment, cancel returns to the list, picking a row saves it and
 * returns, and clicking a saved row starts ACTION_CALL. The second test checks CallAdapter
 * directly when it reuses a row view.
 */
package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.adapter.CallAdapter;
import com.valmerio.app.fragment.Fragment_Quickcall;
import com.valmerio.app.fragment.Fragment_Quickcall_Detail;
import com.valmerio.app.model.KickModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The quick-call list of QuickCallActivity (home toolbar phone icon). */
@RunWith(RobolectricTestRunner.class)
public class QuickCallTest {

    /** The phone's contacts: two numbers. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as created, so Robolectric can serve queries from it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The uri, projection, selection, arguments and order are ignored, so every query gets the
         * same two rows with name and number columns in this order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"Dr Hana", "+97150111222"});
            cursor.addRow(new Object[] {"Mum", "+97150333444"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The activity only reads contacts, so writes do nothing and report no rows.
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

    private QuickCallActivity activity;

    /**
     * Clicks the menu item, then idles so the fragment change it queues has run before the test
     * looks.
     */
    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listCall);
    }

    /**
     * Asks the adapter for a fresh row view, so the test does not depend on the list having laid
     * out its children.
     */
    private View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    @Test
    public void savedContactsAreListedDialledAndAddedFromThePhone() {
        // Registered before the activity is built, so the picker's query reaches this provider.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(QuickCallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuickCallActivity.class)).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolBar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_plus).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.action_cancel).isVisible());
        assertEquals("Quick Call", activity.toolbarTitle.getText().toString());
        // The list starts with no saved contacts.
        assertEquals(0, list().getCount());

        // Cancel on the contact picker returns to the list.
        menu(R.id.action_plus);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_ultra) instanceof Fragment_Quickcall_Detail);
        menu(R.id.action_cancel);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_ultra) instanceof Fragment_Quickcall);

        menu(R.id.action_plus);
        // The picker lists both provider rows.
        assertEquals(2, list().getCount());
        // Picking position 1 saves the second contact and returns to the list, which then holds
        // only that contact.
        list().performItemClick(row(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_ultra) instanceof Fragment_Quickcall);
        assertEquals(1, list().getCount());
        assertEquals("Mum", ((TextView) row(0).findViewById(R.id.btntext3)).getText().toString());

        list().performItemClick(row(0), 0, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses a tel: URI built from the saved number.
        assertEquals("tel:+97150333444", call.getData().toString());
    }

    @Test
    public void aRecycledRowShowsNoNameForAContactWithout() {
        // In this adapter a KickModel's date field carries the number and its counter field
        // carries the name.
        KickModel named = new KickModel();
        named.setDate("+97150111222");
        named.setCounter("Mum");
        KickModel unnamed = new KickModel();
        unnamed.setDate("+97150333444");
        ArrayList<KickModel> contacts = new ArrayList<>();
        contacts.add(named);
        contacts.add(unnamed);
        CallAdapter adapter = new CallAdapter(RuntimeEnvironment.getApplication(), contacts, true);
        // Row 0's view is passed back as the convertView for row 1, so the name set for row 0 must
        // be cleared when row 1 has none.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) row.findViewById(R.id.btntext3)).getText().toString());
    }
}
