/*
 * Runs the whole app once under Robolectric as a JUnit test, with the phone's parts coming from
 * Host and the screen drawn to a file. The notifications are posted before the activity starts, so
 * its first onResume already finds them. The group is added through the dialog, as a user would
 * add it.
 */
package com.rt.recentnotification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rt.recentnotification.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric, its host here: the phone has two other apps that post
 * notifications, the launcher starts MainActivity, the user adds a group of both apps, and the
 * main screen is saved as target/main-screen.png. Not a test: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.install("com.example.chat", "Chat", true);
        Host.install("com.example.mail", "Mail", true);
        Host.post("com.example.chat", "Ann", "See you at six", false);
        Host.post("com.example.mail", "Bob", "Your invoice is ready", false);

        // Resolves to the app's own launcher activity, so the start goes through the launcher
        // entry rather than naming the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        activity.findViewById(R.id.txt_add_group).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_group)).setText("Friends");
        ListView list_apps = dialog.findViewById(R.id.list_apps);
        // Each tap flips an unchecked row, so every listed app joins the group.
        for (int i = 0; i < list_apps.getCount(); i++)
            list_apps.performItemClick(null, i, i);
        dialog.findViewById(R.id.txt_ok).performClick();
        // Runs what the main looper still holds, such as layout, before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The qualifiers give 360 by 640 dp at xhdpi's two pixels per dp, so the bitmap is at most
        // 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
