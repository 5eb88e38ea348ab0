/*
 * Drives the entry, two-step sign-up, Facebook sign-up, login and terms screens under Robolectric,
 * with a JSON-RPC server started by TestServer in setUp. Tests click views by id, follow started
 * intents through next, and use TestServer.waitUntil to wait for replies to show up as toasts,
 * preference changes or view visibility. Results are checked in two places: the session keys in
 * default shared preferences and the patient rows read back from the server's store. Most tests
 * set the isEnglish preference before building a screen, because the screens' language and assets
 * follow it.
 */
package com.valmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.util.Constants;
import com.valmerio.stub.JsonRpcServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/** The entry, sign-up and login screens against the JSON-RPC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginSignupTest {

    /**
     * Counter shared by every test in the run, so newEmail never returns the same address twice
     * even if the server store keeps earlier patients.
     */
    private static int accounts;
    private JsonRpcServer server;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @After
    public void clearFacebookAccount() {
        System.clearProperty("fb.email");
        System.clearProperty("fb.first_name");
        System.clearProperty("fb.last_name");
    }

    private static String newEmail() {
        // Combines the counter with System.nanoTime. For example, the third call gives
        // "user3-<nanos>@mail.example", so a registration never trips the known-email rule by
        // accident.
        return "user" + (++accounts) + "-" + System.nanoTime() + "@mail.example";
    }

    private void english(boolean english) {
        // Uses commit rather than apply so the value is already written when the next screen is
        // built and reads it.
        prefs.edit().putBoolean("isEnglish", english).commit();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reads the intent the activity last started, fails if there is none, and checks that it
        // targets the expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the next screen from that same intent so its extras, such as name and country_id,
        // reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so this also asserts
        // that the button is wired.
        assertTrue(activity.findViewById(id).performClick());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private JSONObject patient(String email) {
        // Holds the table's monitor for the whole scan so it does not interleave with other code
        // that locks the same object. Returns the first row whose email matches, or null when none
        // does.
        synchronized (server.store().table("patients")) {
            for (JSONObject p : server.store().table("patients")) {
                if (email.equals(p.optString("email"))) {
                    return p;
                }
            }
        }
        return null;
    }

    private static String sha1Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Formats each of the 20 SHA-1 bytes as two lowercase hex digits, giving 40 characters. A
        // negative byte such as -1 is formatted unsigned, as "ff".
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static int drawableRes(ImageView view) {
        // Robolectric records the resource id a drawable was inflated from, which lets the tests
        // tell the English and Arabic logos apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The sign-up screen, reached from the entry screen, once both country lists are stored. */
    private SignupActivity openSignup() throws Exception {
        LoginRegisterActivity entry = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        DataBaseWrapper db = new DataBaseWrapper(context);
        // Goes on only once both the English and the Arabic country cursors have rows, so
        // pickCountry's index-to-name checks have a list to work on.
        TestServer.waitUntil(() -> db.getAllCountry().getCount() > 0 && db.getAllCountryAr().getCount() > 0);
        click(entry, R.id.btnSignup);
        return next(entry, SignupActivity.class);
    }

    private void pickCountry(SignupActivity signup, int index, String expectedName) {
        click(signup, R.id.txtSelectCountry);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the label before clicking it. Across the tests, item index i maps to country_id
        // i+1: index 0 gives "1", index 1 gives "2" and index 2 gives "3".
        assertEquals(expectedName, shadowOf(dialog).getItems()[index].toString());
        shadowOf(dialog).clickOnItem(index);
    }

    /** Registers through sign-up step 2 and waits for HomeActivity. */
    private Signup1Activity register(String email, String password) throws Exception {
        Intent intent = new Intent(context, Signup1Activity.class).putExtra("name", "Mona Ali").putExtra("country_id", "3");
        Signup1Activity step2 = Robolectric.buildActivity(Signup1Activity.class, intent).setup().get();
        type(step2, R.id.editEmail, email);
        type(step2, R.id.editPassword, password);
        // Takes the toast count before submitting, then waits for a newer toast. Both success and
        // refusal show one, so the caller decides which outcome happened.
        int toasts = ShadowToast.shownToastCount();
        click(step2, R.id.btnSubmit);
        TestServer.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        return step2;
    }

    @Test
    public void entryScreenSwitchesLanguageAndOpensLoginAndSignup() {
        ActivityController<LoginRegisterActivity> controller = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        assertEquals(R.drawable.splash_logo_arb, drawableRes((ImageView) controller.get().findViewById(R.id.lable1)));

        LoginRegisterActivity first = controller.get();
        // Picking English saves the preference and recreates the activity. After the looper idles,
        // the old instance is destroyed and controller.get() returns the new one.
        click(controller.get(), R.id.btnFEnglish);
        assertTrue(prefs.getBoolean("isEnglish", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isDestroyed());
        LoginRegisterActivity english = controller.get();
        assertEquals(R.drawable.splash_logo, drawableRes((ImageView) english.findViewById(R.id.lable1)));
        // Switching language also changes the JVM default locale, not only the preference.
        assertEquals("en", Locale.getDefault().getLanguage());

        click(english, R.id.btnFlagArab);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("isEnglish", true));
        LoginRegisterActivity arabic = controller.get();
        assertEquals(R.drawable.splash_logo_arb, drawableRes((ImageView) arabic.findViewById(R.id.lable1)));
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals("إنشاء حساب", ((TextView) arabic.findViewById(R.id.btnSignup)).getText().toString());

        // The entry screen finishes itself when it opens login, so a fresh entry screen is built
        // to test the sign-up button.
        click(arabic, R.id.btnLogin);
        assertEquals(LoginActivity.class.getName(), shadowOf(arabic).getNextStartedActivity().getComponent().getClassName());
        assertTrue(arabic.isFinishing());
        LoginRegisterActivity again = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        click(again, R.id.btnSignup);
        SignupActivity signup = next(again, SignupActivity.class);
        assertEquals("اختاري البلد", ((TextView) signup.findViewById(R.id.txtSelectCountry)).getText().toString());
    }

    @Test
    public void signupStep1PassesNameAndCountryAndChecksThem() throws Exception {
        english(true);
        SignupActivity signup = openSignup();
        // Validation checks the name first, then the country. With both empty, only the name
        // message appears.
        click(signup, R.id.btnGo);
        assertEquals(context.getString(R.string.editalert_name), ShadowToast.getTextOfLatestToast());
        type(signup, R.id.editName, "Mona Ali");
        click(signup, R.id.btnGo);
        assertEquals(context.getString(R.string.editalert_country), ShadowToast.getTextOfLatestToast());

        pickCountry(signup, 1, "Jordan");
        assertEquals("Jordan", ((TextView) signup.findViewById(R.id.txtSelectCountry)).getText().toString());
        click(signup, R.id.btnGo);
        Intent intent = shadowOf(signup).getNextStartedActivity();
        assertEquals(Signup1Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Mona Ali", intent.getStringExtra("name"));
        // Index 1 was picked, so the id passed on is "2".
        assertEquals("2", intent.getStringExtra("country_id"));
    }

    @Test
    public void signupStep1ListsArabicCountryNamesInArabic() throws Exception {
        english(false);
        SignupActivity signup = openSignup();
        type(signup, R.id.editName, "منى");
        pickCountry(signup, 0, "مصر");
        click(signup, R.id.btnGo);
        assertEquals("1", shadowOf(signup).getNextStartedActivity().getStringExtra("country_id"));
    }

    @Test
    public void facebookSignupRegistersTheAccountAndGoesHome() throws Exception {
        String email = newEmail();
        // These system properties supply the Facebook profile; clearFacebookAccount removes them
        // after each test so they do not carry over.
        System.setProperty("fb.email", email);
        System.setProperty("fb.first_name", "Sara");
        System.setProperty("fb.last_name", "Haddad");
        english(true);
        SignupActivity signup = openSignup();

        click(signup, R.id.btnFbLogin);
        TestServer.waitUntil(() -> signup.findViewById(R.id.btnTextOnly).getVisibility() == View.VISIBLE);
        // After the Facebook profile arrives, the name field is hidden but keeps its space
        // (INVISIBLE), while the Facebook button is removed from the layout (GONE).
        assertEquals(View.INVISIBLE, signup.findViewById(R.id.editName).getVisibility());
        assertEquals(View.GONE, signup.findViewById(R.id.btnFbLogin).getVisibility());

        pickCountry(signup, 2, "Kuwait");
        click(signup, R.id.btnGo);
        // Registration finishes asynchronously, so the test waits for the login flag before
        // reading the stored patient.
        TestServer.waitUntil(() -> prefs.getBoolean("login", false));
        JSONObject stored = patient(email);
        assertEquals("Sara", stored.getString("first_name"));
        assertEquals("Haddad", stored.getString("last_name"));
        assertEquals("3", stored.getString("country_id"));
        assertEquals(stored.getString("token"), prefs.getString("token", ""));
        assertEquals(email, prefs.getString("loginEmail", ""));
        assertEquals(stored.getInt("id"), prefs.getInt("UserId", 0));
        assertEquals(HomeActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signup.isFinishing());

        // Logged out, the same Facebook account signs in again to its own patient.
        prefs.edit().putBoolean("login", false).putInt("UserId", 0).commit();
        SignupActivity again = openSignup();
        click(again, R.id.btnFbLogin);
        TestServer.waitUntil(() -> again.findViewById(R.id.btnTextOnly).getVisibility() == View.VISIBLE);
        pickCountry(again, 2, "Kuwait");
        click(again, R.id.btnGo);
        TestServer.waitUntil(() -> prefs.getBoolean("login", false));
        // The second Facebook sign-up finds the existing patient, keeps its id, and shows the
        // login message instead of creating a new row.
        assertEquals(stored.getInt("id"), prefs.getInt("UserId", 0));
        assertEquals(context.getString(R.string.loginalert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signupStep2RegistersStoresTheSessionAndRefusesAKnownEmail() throws Exception {
        english(true);
        String email = newEmail();
        Signup1Activity step2 = register(email, "s3cret");
        // The submit button uses the same Typeface instance the activity holds in its typeface
        // field.
        assertSame(step2.typeface, ((TextView) step2.findViewById(R.id.btnSubmit)).getTypeface());

        JSONObject stored = patient(email);
        assertEquals("Mona Ali", stored.getString("first_name"));
        assertEquals("3", stored.getString("country_id"));
        // The password is stored twice: as its SHA-1 hex digest and, in add_password, as typed.
        assertEquals(sha1Hex("s3cret"), stored.getString("password"));
        assertEquals("s3cret", stored.getString("add_password"));
        assertEquals("en", stored.getString("device_language"));
        assertTrue(prefs.getBoolean("login", false));
        assertEquals(stored.getString("token"), prefs.getString("token", ""));
        assertEquals(email, prefs.getString("loginEmail", ""));
        assertEquals(stored.getInt("id"), prefs.getInt("UserId", 0));
        assertEquals(HomeActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());

        // Clearing every preference also drops isEnglish, so the language is set again before the
        // second attempt.
        prefs.edit().clear().commit();
        english(true);
        // Registering the same email again is refused with the editalert_api2 message, and no
        // session or next screen follows.
        Signup1Activity again = register(email, "other");
        assertEquals(context.getString(R.string.editalert_api2), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("login", false));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void signupStep2AsksForEmailAndPassword() {
        Signup1Activity step2 = Robolectric.buildActivity(Signup1Activity.class,
                new Intent(context, Signup1Activity.class).putExtra("name", "Mona").putExtra("country_id", "1")).setup().get();
        click(step2, R.id.btnSubmit);
        // The email is checked before the password, so a form with no input reports the email
        // first.
        assertEquals(context.getString(R.string.editalert_email), ShadowToast.getTextOfLatestToast());
        type(step2, R.id.editEmail, newEmail());
        click(step2, R.id.btnSubmit);
        assertEquals(context.getString(R.string.editalert_pass), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsOfUseShowTheTermsPageOfTheLanguage() {
        // Runs the same flow for both languages and expects a different bundled HTML asset for
        // each.
        for (boolean isEnglish : new boolean[] {true, false}) {
            english(isEnglish);
            Signup1Activity step2 = Robolectric.buildActivity(Signup1Activity.class).setup().get();
            click(step2, R.id.btnCondition);
            TermsOfUseActivity terms = next(step2, TermsOfUseActivity.class);
            assertEquals(context.getString(R.string.label_terms1), terms.toolbarTitle.getText().toString());
            WebView page = (WebView) terms.findViewById(R.id.webView);
            assertEquals(isEnglish ? "file:///android_asset/html/terms.html" : "file:///android_asset/html/terms-ar.html",
                    shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void loginSignsInARegisteredAccountAndRefusesAWrongPassword() throws Exception {
        english(true);
        String email = newEmail();
        register(email, "pa55word");
        JSONObject stored = patient(email);
        prefs.edit().clear().commit();
        english(true);

        LoginActivity wrong = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(wrong, R.id.editEmail, email);
        // The wrong password differs from the registered one only in its last character.
        type(wrong, R.id.editPassword, "pa55wore");
        int toasts = ShadowToast.shownToastCount();
        click(wrong, R.id.btnSubmit);
        TestServer.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // A wrong password shows the same editalert_api2 message as a duplicate email.
        assertEquals(context.getString(R.string.editalert_api2), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("login", false));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editEmail, email);
        type(login, R.id.editPassword, "pa55word");
        click(login, R.id.btnSubmit);
        TestServer.waitUntil(() -> prefs.getBoolean("login", false));
        assertEquals(stored.getString("token"), prefs.getString("token", ""));
        assertEquals(email, prefs.getString("loginEmail", ""));
        assertEquals(stored.getInt("id"), prefs.getInt("UserId", 0));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void waitDialogsCloseWhenTheServerCannotBeReached() throws Exception {
        // Points the client at a local address that the test expects no server to answer.
        Constants.SERVER_URL = "http://127.0.0.1:1/json-rpc/";
        Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        // The entry screen's wait dialog must close even though its request fails.
        TestServer.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        english(true);
        register(newEmail(), "s3cret");
        // A failed connection during registration shows editalert_api1 rather than the
        // server-refusal message, and the wait dialog is closed afterwards.
        assertEquals(context.getString(R.string.editalert_api1), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void entryScreenClosesItsWaitDialogWhenAListHasNoCountries() throws Exception {
        JsonRpcServer empty = JsonRpcServer.start();
        // Single-element array, so the lambda can capture it while each loop pass changes which
        // language gets an empty list.
        String[] emptyIn = {"en"};
        // Returns an empty countries array for the language held in emptyIn and one Egypt row for
        // the other.
        empty.method("getCountries", (request, store) -> JsonRpcServer.reply(request, new JSONObject().put("countries",
                emptyIn[0].equals(request.getJSONObject("params").getString("language")) ? new JSONArray()
                        : new JSONArray().put(new JSONObject().put("id", "1").put("name", "Egypt")))));
        Constants.SERVER_URL = empty.url();
        for (String language : new String[] {"en", "ar"}) {
            emptyIn[0] = language;
            Robolectric.buildActivity(LoginRegisterActivity.class).setup();
            TestServer.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // Only the second pass, with "ar" empty, gets an English reply that has a row, so exactly
        // one English country is stored.
        assertEquals(1, new DataBaseWrapper(context).getAllCountry().getCount());
        empty.stop();
    }

    @Test
    public void facebookSignupStaysOnTheScreenWhenTheProfileRequestFails() throws Exception {
        System.setProperty("fb.email", newEmail());
        english(true);
        // Builds the sign-up screen directly and waits for its wait dialog to close, so the dialog
        // checked later belongs to the Facebook step.
        ActivityController<SignupActivity> controller = Robolectric.buildActivity(SignupActivity.class).setup();
        SignupActivity signup = controller.get();
        TestServer.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(signup, R.id.btnFbLogin);
        // Closes and clears the Facebook session right after the click so the profile request
        // fails. The looper then runs the failure handling.
        Session.getActiveSession().closeAndClearTokenInformation();
        shadowOf(Looper.getMainLooper()).idle();
        // On failure the name field stays visible and the wait dialog is closed.
        assertEquals(View.VISIBLE, signup.findViewById(R.id.editName).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.destroy();
    }
}
