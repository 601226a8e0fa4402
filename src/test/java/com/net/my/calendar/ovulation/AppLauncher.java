/*
 * Renders the screen a fresh start shows into a PNG and prints its visible texts, asserting
 * nothing. It starts MainActivity through TestUtil.startApp, draws the window's decor view into a
 * bitmap of the same size, and when a dialog is showing it darkens that image and draws the dialog
 * centred on top, roughly as a device would show it. The fixed qualifiers and native graphics mode
 * give a fixed window size and real drawing, so the image matches from run to run.
 */
package com.net.my.calendar.ovulation;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.net.my.calendar.ovulation.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, not part of the test run (surefire does not pick this name):
 * {@code mvn -q test -Dtest=AppLauncher}. Starts MainActivity under Robolectric, prints the
 * texts the first screen shows and saves it as target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = TestUtil.startApp();
        View decor = activity.getWindow().getDecorView();
        // Uses the decor's laid-out size, so it relies on startApp having run layout; a zero width
        // or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        System.out.println("First screen:");
        printTexts(decor);
        // The latest dialog Robolectric recorded may already be dismissed, hence the isShowing
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Alpha 150 of 255 lays a roughly 59% black scrim over the screen already drawn,
            // before the dialog goes on top.
            canvas.drawARGB(150, 0, 0, 0);
            canvas.save();
            // Centres the dialog: a 540 px wide bitmap and a 480 px wide dialog give a 30 px
            // shift. save/restore keep this shift from affecting later drawing.
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f,
                    (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
            System.out.println("Dialog on top:");
            printTexts(dialogView);
        }
        // user.dir is the directory Maven runs in, so the file lands in the project's target
        // folder; mkdirs creates it if absent.
        File file = new File(System.getProperty("user.dir"), "target/first-screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Skips INVISIBLE and GONE views together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and input are printed; empty
        // texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
