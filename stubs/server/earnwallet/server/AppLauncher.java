// The host's part of the start, with Robolectric standing in for the Android device, which can't
// be had here: it starts the stub server, points the remote-config setting at it, launches the
// manifest's launcher activity and follows the activities that the app starts, printing what each
// screen shows, until the app waits on the user. The app's own classes come from src/main.
// Run: mvn -q test -Dtest=AppLauncher [-Dearnwallet.port=8089]
package earnwallet.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("earnwallet.port", 8089));
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, server.base() + "remote-config");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            intent = nextStarted(5000);
            System.out.println("=== " + screen.getClass().getSimpleName() + " ===\n" + screenText(screen));
        }
        server.stop();
    }

    /**
     * Runs the app's main thread, its clock going on with real time, until it starts an activity;
     * null when it starts none within the given time.
     */
    public static Intent nextStarted(long millis) {
        Intent[] next = new Intent[1];
        BooleanSupplier started = () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        return run(millis, started) ? next[0] : null;
    }

    /** Runs the app's main thread until the condition holds; fails after 20 seconds. */
    public static void until(String what, BooleanSupplier condition) {
        if (!run(20000, condition)) {
            throw new AssertionError("Timed out waiting for " + what);
        }
    }

    private static boolean run(long millis, BooleanSupplier condition) {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The texts that the screen and its open dialog show, a line each. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text + dialogText();
    }

    /** The texts of the dialog on screen; "" when none is. */
    public static String dialogText() {
        StringBuilder text = new StringBuilder();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (shown != null) {
                text.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
