/*
 * Runs the app once under Robolectric without asserting anything. A local Tasks server is started
 * and the API client is pointed at it. The manifest's launcher activity is then built, and each
 * activity it starts is built in turn until one starts nothing. That last activity's window is
 * drawn into a bitmap and written as a PNG, and the server is stopped in the finally block even
 * when a step throws.
 */
package com.daldezo.reminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daldezo.reminder.stubs.TasksServer;
import com.daldezo.reminder.tasks.TasksApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (see README): starts the local Tasks server and points the client at it,
 * launches the manifest's LAUNCHER activity, follows each hand-over, and saves the screen that stays to
 * target/screen.png. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server choose a free port, so the client has to be given the root URL
        // the server reports rather than a fixed one.
        final TasksServer server = TasksServer.start(0);
        TasksApiClient.setRootUrl(server.getRootUrl());
        try {
            final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // get(0) throws if the package declares no launcher activity.
            final ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            Intent intent = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            Activity activity = null;
            // Each pass replaces the activity, so once no further activity is started, only the
            // final screen is kept for drawing.
            while(intent != null) {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // Idling the main looper runs posted work first, so a hand-over made from a posted
                // runnable still shows up in getNextStartedActivity.
                ShadowLooper.idleMainLooper();
                System.out.println("started " + activity.getClass().getName());
                intent = shadowOf(activity).getNextStartedActivity();
            }
            final View root = activity.getWindow().getDecorView();
            final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try(FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("the screen that stays: " + activity.getClass().getName() + ", saved to target/screen.png");
        } finally {
            server.stop();
        }
    }
}
