package com.drameza.quavevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the stand-in server, then the launcher activity the way the system does, and prints the
 * texts on screen; saves target/screen.png when graphics are native. Run through RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // This class does not extend AppTestBase, so that class's @BeforeClass never runs here and
        // the server has to be started by hand.
        AppTestBase.startServer();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is looked up by name from the launch intent, so this follows the
        // manifest rather than a fixed class; setup() takes it through create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // A second of looper idling lets answers posted to the main looper update the screen
        // before its texts are read.
        AppTestBase.idle(1000);
        View decor = activity.getWindow().getDecorView();
        System.out.println("Launched " + activity.getClass().getName() + " " + decor.getWidth() + "x" + decor.getHeight());
        printTexts(decor);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // Width and height are clamped to at least 1 because createBitmap rejects a zero size,
            // which an unmeasured decor would give.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible prunes its whole subtree, so texts inside a hidden container
        // are skipped too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The walk is depth-first in child order, so the printed lines follow the layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
