package start;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the server stand-ins, opens the app under Robolectric as
 * Android does (the manifest's Application, the launcher SplashActivity, on to MainActivity) and
 * prints what each screen shows. Arguments, in turn: "offline" (first: start without network),
 * "wait:MS" (let MS ms pass), or the id name of a view to tap on the screen in front, a bottom
 * tab's (home, subscribe, person) included; the screen is printed after each.
 * Example: AppStart person bt_host_help
 */
public class AppStart {
    public static void main(String[] args) {
        System.setProperty("start.args", String.join(" ", args));
        Result result = new JUnitCore().run(Request.method(Run.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The run inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            Logger.getLogger("").setLevel(Level.WARNING);
            String[] steps = System.getProperty("start.args", "").trim().split("\\s+");
            App app = new App();
            int first = 0;
            if (steps[0].equals("offline")) {
                app.offline();
                first = 1;
            }
            app.launch();
            String shown = app.screen();
            System.out.print(shown);
            for (int i = 0; i < 60 && !app.current().getClass().getSimpleName().equals("MainActivity"); i++) {
                app.advance(1000);
                String screen = app.screen();
                if (!screen.equals(shown)) {
                    System.out.print(screen);
                }
                shown = screen;
            }
            for (int i = first; i < steps.length; i++) {
                if (steps[i].isEmpty()) {
                    continue;
                }
                if (steps[i].startsWith("wait:")) {
                    app.advance(Long.parseLong(steps[i].substring(5)));
                } else {
                    app.tap(steps[i]);
                }
                System.out.print(app.screen());
            }
        }
    }
}
