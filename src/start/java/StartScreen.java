/*
 * Order matters: the server starts and Api gets its address, TodayStepService gets its step count
 * and bind target, and only then is the screen built, so the screen's first requests and binding
 * already find them. Three system properties steer the run: port (default 8080), steps (default
 * 3000) and screen (empty for HomeActivity). After building, the main looper is run repeatedly so
 * results from other threads reach the views. Texts are then printed and the decor view is drawn
 * into a bitmap.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrilix.backend.BackendServer;
import com.garrilix.common.network.Api;
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity;
import com.today.step.lib.TodayStepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): starts the backend stand-in on the app's configured port, launches
 * HomeActivity, or hosts the fragment named by -Dscreen in BaseReplaceFragmentActivity as the app
 * does, then prints the screen's visible texts and writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        // A non-numeric port property throws NumberFormatException before any server starts.
        BackendServer server = BackendServer.Companion.start(Integer.parseInt(System.getProperty("port", "8080")));
        Api.INSTANCE.setBaseUrl(server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        TodayStepService.setSteps(Integer.parseInt(System.getProperty("steps", "3000")));
        // Robolectric hands TodayStepService.binder to any bindService call for this component, so
        // the screen's step binding connects without a running service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TodayStepService.class), TodayStepService.binder);
        String screen = System.getProperty("screen", "");
        Activity activity;
        if (screen.isEmpty()) {
            // HomeActivity is loaded by name; asSubclass throws ClassCastException if the class is
            // not an Activity.
            activity = Robolectric.buildActivity(
                    Class.forName("com.garrilix.walk.home.activity.HomeActivity").asSubclass(Activity.class)).setup().get();
        } else {
            // This bare activity is only the context that createIntent builds the host intent
            // from.
            Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
            // The screen property must name a Fragment class with a no-argument constructor, or
            // reflection throws here.
            Fragment page = (Fragment) Class.forName(screen).getDeclaredConstructor().newInstance();
            activity = Robolectric.buildActivity(BaseReplaceFragmentActivity.class,
                    BaseReplaceFragmentActivity.Companion.createIntent(page, launcher)).setup().get();
        }
        // 30 rounds of idling plus a 100 ms real sleep give other threads about 3 s to post their
        // results before the texts are read.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + (screen.isEmpty() ? "HomeActivity" : screen));
        print(root);
        // Bitmap.createBitmap throws IllegalArgumentException if the decor view has zero width or
        // height, so the view must be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target/ is absent.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Depth-first and parent before children; isShown is false when the view or any ancestor is
     * not visible, so whole hidden subtrees are skipped, and TextView subclasses such as buttons
     * print too.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
