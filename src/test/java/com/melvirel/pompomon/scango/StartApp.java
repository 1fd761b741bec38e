package com.melvirel.pompomon.scango;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the host's part only. Starts the stand-in servers, launches
 * MainActivity as the launcher would, presses its button, and prints what each screen shows,
 * writing a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = Button.waitForEnabled(main);
        show("main", main);
        // waitForEnabled returns even on timeout, so the view is null when no Button was found,
        // and then only the main screen is reported.
        if (button.view != null) {
            button.view.performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Null when the click started no activity, in which case the tabs screen is skipped.
            if (next != null) {
                Activity tabs = Robolectric.buildActivity(TabsActivity.class, next).setup().get();
                idle(1000);
                show("tabs", tabs);
            }
        }
    }

    /**
     * Pumps the main looper with 50 ms sleeps until the deadline; the do-while makes even idle(0)
     * run the looper once, and idle(100) gives two or three rounds.
     */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name + ": " + activity.getClass().getSimpleName() + " ===");
        print(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        // A decor view that was never laid out has zero size, and Bitmap.createBitmap rejects a
        // zero width or height, so no PNG is written then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screen written to target/screens/" + name + ".png)");
        }
    }

    static void print(View view) {
        // isShown is false for every view under a hidden ancestor, so returning here skips whole
        // hidden subtrees.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    /** MainActivity's one button, enabled once the version check has answered. */
    static final class Button {
        View view;

        static Button waitForEnabled(Activity main) throws InterruptedException {
            Button b = new Button();
            long end = System.currentTimeMillis() + 10000;
            // Looks the button up again each round because the view tree may still change while
            // the activity loads.
            while (System.currentTimeMillis() < end) {
                idle(100);
                b.view = find(main.getWindow().getDecorView());
                if (b.view != null && b.view.isEnabled()) {
                    break;
                }
            }
            return b;
        }

        static View find(View view) {
            // Qualified because the nested Button class hides android.widget.Button here; the
            // first Button in depth-first order wins.
            if (view instanceof android.widget.Button) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = find(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
