package in.lorberel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;

/**
 * The app's start under Robolectric, its host here (not part of the test run; see README):
 * starts the stand-in servers, sends the launcher intent, runs the main looper, starts each
 * activity that a screen starts and prints every screen it reaches with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(new File("stubs/data"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                Activity screen = Robolectric.buildActivity(activityClass(intent), AppTest.throughParcel(intent)).setup().get();
                boolean last = screen.getClass().getSimpleName().equals("RootActivity");
                intent = null;
                for (int tick = 0; tick < (last ? 30 : 600) && intent == null; tick++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                    intent = nextScreen(screen);
                }
                System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
                print(screen.getWindow().getDecorView());
                if (last) {
                    break;
                }
            }
        } finally {
            server.stop();
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** The next activity the screen started inside the app; others are only reported. */
    private static Intent nextScreen(Activity screen) {
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() == null) {
            System.out.println("-> outside the app: " + next);
        }
        return next;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
