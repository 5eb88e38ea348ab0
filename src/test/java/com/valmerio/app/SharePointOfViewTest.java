/*
 * Tests the feedback screens reached from More → share your point of view, whose progress is kept
 * in ReviewN boolean preferences. An answer writes the screen's flag, finishes the screen and
 * starts the first later screen whose flag is still unset; Close moves on without writing one.
 * Each screen is built on its own, so started activities are read from the application's shadow.
 * The MoreActivity button opens the first unanswered screen, or shows a thanks dialog once every
 * flag is set.
 */
package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valmerio.app.sharepoitofview.SharePointOfView1;
import com.valmerio.app.sharepoitofview.SharePointOfView10;
import com.valmerio.app.sharepoitofview.SharePointOfView11;
import com.valmerio.app.sharepoitofview.SharePointOfView18;
import com.valmerio.app.sharepoitofview.SharePointOfView2;
import com.valmerio.app.sharepoitofview.SharePointOfView3;
import com.valmerio.app.sharepoitofview.SharePointOfView4;
import com.valmerio.app.sharepoitofview.SharePointOfView5;
import com.valmerio.app.sharepoitofview.SharePointOfView7;
import com.valmerio.app.sharepoitofview.SharePointOfView8;
import com.valmerio.app.sharepoitofview.SharePointOfView9;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** More → share your point of view: the feedback screens, one after another as the Review flags say. */
@RunWith(RobolectricTestRunner.class)
public class SharePointOfViewTest {

    private Application app;
    private SharedPreferences prefs;

    /**
     * Each test starts in English, with no Review flags written yet.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("isEnglish", true).commit();
    }

    /**
     * Idles first so posted starts run, then takes the next activity started by any screen, or
     * null when none was started.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void answeringTheFirstScreenStoresItsFlagAndOpensTheFirstUnansweredLaterOne() {
        // Review2 and Review3 are preset, so after screen 1 the first unanswered screen is 4.
        prefs.edit().putBoolean("Review2", true).putBoolean("Review3", true).commit();
        SharePointOfView1 first = Robolectric.buildActivity(SharePointOfView1.class).setup().get();
        first.findViewById(R.id.btnNo).performClick();
        assertTrue(prefs.getBoolean("Review1", false));
        assertEquals(SharePointOfView4.class.getName(), next().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void closeAndAnEmptyMessageLeaveTheFlagUnset() {
        SharePointOfView2 message = Robolectric.buildActivity(SharePointOfView2.class).setup().get();
        // Submitting an empty message shows the docvisitmsg toast and keeps the screen open.
        message.findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.docvisitmsg), ShadowToast.getTextOfLatestToast());
        assertFalse(message.isFinishing());
        // Close moves on to screen 3 without setting Review2.
        message.findViewById(R.id.btnClose).performClick();
        assertFalse(prefs.getBoolean("Review2", false));
        assertEquals(SharePointOfView3.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void theHubLeadsThroughEveryQuestionThenThanks() {
        // Each row gives the screen, the button that answers it, and the flag it must set;
        // SharePointOfView18 writes Review12, and there is no screen 6 in the chain.
        Object[][] chain = {{SharePointOfView1.class, R.id.btnYes, "Review1"}, {SharePointOfView2.class, R.id.btnSubmit, "Review2"},
                {SharePointOfView3.class, R.id.btnBeautiful, "Review3"}, {SharePointOfView4.class, R.id.btnYes, "Review4"},
                {SharePointOfView5.class, R.id.btnNo, "Review5"}, {SharePointOfView7.class, R.id.btnYes, "Review7"},
                {SharePointOfView8.class, R.id.btnNo, "Review8"}, {SharePointOfView9.class, R.id.btnYes, "Review9"},
                {SharePointOfView10.class, R.id.btnYes, "Review10"}, {SharePointOfView11.class, R.id.btnStar_Four, "Review11"},
                {SharePointOfView18.class, R.id.btnweekly, "Review12"}};
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.btnSharePointOfView).performClick();
        Intent started = next();
        for (Object[] step : chain) {
            assertEquals(((Class<?>) step[0]).getName(), started.getComponent().getClassName());
            // Each screen is built from the intent that started it, as Android would build it.
            Activity screen = Robolectric.buildActivity(((Class<?>) step[0]).asSubclass(Activity.class), started).setup().get();
            // The message screen refuses an empty submit, so text is entered first.
            if (step[0] == SharePointOfView2.class) {
                ((EditText) screen.findViewById(R.id.editMessage)).setText("More recipes please");
            }
            screen.findViewById((Integer) step[1]).performClick();
            assertTrue(prefs.getBoolean((String) step[2], false));
            assertTrue(screen.isFinishing());
            started = next();
        }
        // Once the last flag is set, no further screen starts.
        assertNull(started);

        // With every flag set, the hub starts nothing and shows the thanks dialog instead.
        more.findViewById(R.id.btnSharePointOfView).performClick();
        assertNull(next());
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertEquals(app.getString(R.string.more_survey_thanks),
                ((TextView) thanks.findViewById(R.id.btnShareTitle1)).getText().toString());
        thanks.findViewById(R.id.layOk).performClick();
        assertFalse(thanks.isShowing());
    }
}
