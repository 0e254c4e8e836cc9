/*
 * Each test method names a launcher class and an output name. launch resolves that class against
 * the manifest, builds it through Robolectric's full lifecycle, waits for the main looper to
 * settle and passes each screen to show, which prints its texts and writes a PNG. Only the latest
 * dialog and the first activity the launcher started are followed, one level deep.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import service.MyApplication;

import stubs.StubServer;

/**
 * The start of each program: not a test, it asserts nothing. It starts the stand-ins of stubs/,
 * launches the program's launcher activity the way Android does (the manifest's MAIN/LAUNCHER
 * intent; the PDA with the manifest's QCFApplication, the warranty program with its own
 * service.MyApplication), lets the main looper settle, prints the texts on the
 * screen and draws it into target/start-NAME.png. A dialog or a screen that the launcher opens on
 * top of itself (the update prompt, the login) is shown the same way.
 *   mvn -q test -Dtest=Start#pda        the QFC PDA
 *   mvn -q test -Dtest=Start#warranty   the warranty-card front end
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void pda() throws Exception {
        launch("com.kk.qfcpda.activity.MainActivity", "pda");
    }

    /**
     * The warranty program needs its own application class, so this test overrides the application
     * from the manifest.
     */
    @Test
    @Config(application = MyApplication.class)
    public void warranty() throws Exception {
        launch("com.dorbevia.vscrm.MainActivity", "warranty");
    }

    private void launch(String launcher, String name) throws Exception {
        // Started before the activity is built, since the launcher may contact the server while it
        // is created.
        StubServer.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent intent = null;
        // Resolving through the package manager checks that the manifest really declares this
        // class under MAIN and LAUNCHER; the loop keeps the last match.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(launcher)) {
                intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (intent == null) {
            throw new IllegalStateException("no launcher " + launcher + " in the manifest");
        }
        // setup runs create, start, postCreate, resume and visible, as a real launch would.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), intent).setup().get();
        settle();
        show(activity, name);
        // Only the most recent dialog is shown, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show(dialog.getWindow().getDecorView(), "dialog", name + "-dialog");
        }
        // Only the first activity started is followed; a screen that starts yet another is not
        // followed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Activity top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            settle();
            show(top, name + "-" + top.getClass().getSimpleName());
        }
    }

    private static void settle() throws InterruptedException {
        // Twenty rounds of idling with 100 ms pauses give background threads about two seconds to
        // post their results back to the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        show(activity.getWindow().getDecorView(), activity.getClass().getName(), name);
    }

    private static void show(View decor, String title, String name) throws Exception {
        System.out.println("== " + title + " ==");
        printTexts(decor);
        // A view that was never laid out has zero size, so a 480 by 800 canvas is used instead.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The native graphics mode set on the class lets draw render real pixels into the bitmap.
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + name + ".png");
        // mkdirs creates the target folder when it is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(drawn into " + png + ")");
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped with its whole subtree, so the printout matches what is
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
