package com.valmerio.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoctorShotsTmp {
    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/doctor-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        TestServer.logIn("shot@example.com");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isEnglish", true).commit();
        UtraSoundActivity u = Robolectric.buildActivity(UtraSoundActivity.class).setup().get();
        u.findViewById(R.id.btnUltraAdd).performClick();
        TestServer.waitUntil(() -> true);
        shot(u, "ultra-form");
        DoctorVistiDetailActivity d = Robolectric.buildActivity(DoctorVistiDetailActivity.class).setup().get();
        d.findViewById(R.id.editVisitDate).performClick();
        TestServer.waitUntil(() -> true);
        shot(d, "visit-form");
        FindDoctorctivity f = Robolectric.buildActivity(FindDoctorctivity.class).setup().get();
        TestServer.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        ((EditText) f.findViewById(R.id.docEditName)).setText("dr");
        f.findViewById(R.id.btndocSearch).performClick();
        TestServer.waitUntil(() -> f.findViewById(R.id.laybelow).getVisibility() == View.VISIBLE);
        TestServer.waitUntil(() -> true);
        shot(f, "find");
    }
}
