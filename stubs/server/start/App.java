package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandIns;

/**
 * Runs the app under Robolectric as Android would (the start command and the screen tests use it):
 * the manifest's Application is Robolectric's, the launcher activity opens, every activity or
 * service the app starts is opened or run in turn, the previous screen is paused and stopped, and
 * the main looper runs while the stand-ins of stubs/server answer. {@link #screen()} tells what
 * the screen in front shows: the texts of its visible views, an open dialog and the last toast.
 */
public class App {
    public final Application app = RuntimeEnvironment.getApplication();
    public final StandIns standIns;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** the running services, one a class as on Android, until they stop themselves */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private CharSequence lastToast;
    private boolean offline;
    /** false: what the app starts is left in Robolectric's list of started activities, not opened */
    public boolean follow = true;

    public App() throws Exception {
        standIns = StandIns.start();
        network(app);
        // the device's media player opens every stream the stand-ins serve (Robolectric's needs its length)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        // the user allowed the phone-state permission when the splash asked
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Cuts the network off (before a start without network): no active network, and every HTTP
     * connection of this JVM goes to a proxy that refuses it, until {@link #close()}.
     */
    public void offline() {
        offline = true;
        network(app);
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "9");
        }
    }

    /** The device is on Wi-Fi (Robolectric's default is mobile data), or on nothing when offline. */
    private void network(android.content.Context context) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(offline ? null : wifi);
    }

    /** Opens the launcher activity. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        return open(main);
    }

    /** Opens the activity of this intent over the current one, then lets the app settle. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        if (intent.getComponent() == null) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                System.out.println("(nothing here opens " + intent + ")");
                return current();
            }
            intent.setClassName(app, target.activityInfo.name);
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, intent);
            network(opened.get());
            stack.add(opened.setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (previous != null) {
            if (previous.get().isFinishing()) {
                previous.pause().stop().destroy();
                stack.remove(previous);
            } else {
                previous.stop();
            }
        }
        return settle();
    }

    /** Back: the screen in front finishes, the one below comes back. */
    public Activity back() {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        top.pause().stop().destroy();
        stack.get(stack.size() - 1).restart().resume();
        return settle();
    }

    /** The screen in front finishes with this result, which the one below receives. */
    public Activity back(int resultCode, Intent data) {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        top.pause().stop().destroy();
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        shadowOf(below.get()).receiveResult(top.get().getIntent(), resultCode, data);
        below.restart().resume();
        return settle();
    }

    /** Closes every screen (the end of a run). */
    public void close() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
            if (!top.get().isDestroyed()) {
                top.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper until the app is quiet (0.4 s without work) or 8 s passed, starting the
     * services the app asked for, and following the last activity it started.
     */
    public Activity settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 8000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() | runServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            sleep(20);
        }
        if (!follow) {
            return current();
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        Intent following;
        while ((following = shadowOf(app).getNextStartedActivity()) != null) {
            next = following;
        }
        return next == null ? current() : open(next);
    }

    /** Lets this much time pass on the app's clock, a tenth of a second at a time. */
    public Activity advance(long millis) {
        for (long step = 0; step < millis; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (shadowOf(app).peekNextStartedActivity() != null) {
                break;
            }
        }
        return settle();
    }

    private boolean runServices() {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ran = true;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> running = services.get(type.getName());
                // one that stopped itself since (an IntentService after its work) is gone first
                if (running != null && shadowOf(running.get()).isStoppedBySelf()) {
                    services.remove(type.getName()).destroy();
                    running = null;
                }
                if (running == null) {
                    running = Robolectric.buildService(type, intent).create();
                    services.put(type.getName(), running);
                }
                running.withIntent(intent).startCommand(0, 1);
                if (shadowOf(running.get()).isStoppedBySelf()) {
                    services.remove(type.getName()).destroy();
                }
            } catch (Exception e) {
                System.out.println("(service " + intent.getComponent().getShortClassName() + " failed: " + e + ")");
            }
        }
        return ran;
    }

    /** The view of the current screen (or of its open dialog) with this id name, the first shown one. */
    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> roots = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(current().getWindow().getDecorView());
        for (View root : roots) {
            View found = find(root, id);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on " + current().getLocalClassName());
    }

    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with this id name (a bottom tab's id selects that tab), then lets the app settle. */
    public Activity tap(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        BottomNavigationView tabs = tabs(current().getWindow().getDecorView(), id);
        if (tabs != null) {
            tabs.setSelectedItemId(id);
            // the pages slide in, as the device draws them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            for (ViewPager pager : pagers(current().getWindow().getDecorView(), new ArrayList<ViewPager>())) {
                pager.computeScroll();
            }
        } else {
            find(idName).performClick();
        }
        return settle();
    }

    private static List<ViewPager> pagers(View view, List<ViewPager> found) {
        if (view instanceof ViewPager) {
            found.add((ViewPager) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pagers(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static BottomNavigationView tabs(View view, int id) {
        if (view instanceof BottomNavigationView) {
            MenuItem item = ((BottomNavigationView) view).getMenu().findItem(id);
            return item == null ? null : (BottomNavigationView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BottomNavigationView found = tabs(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the screen in front shows: its name, the texts of its visible views, a dialog, a new toast. */
    public String screen() {
        StringBuilder out = new StringBuilder("== ").append(current().getClass().getSimpleName()).append('\n');
        texts(current().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            out.append("-- toast: ").append(toast).append('\n');
        }
        lastToast = toast;
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                out.append('<').append(((EditText) view).getHint()).append(">\n");
            } else if (text.length() > 0) {
                out.append(text);
                if (view instanceof CompoundButton) {
                    out.append(((CompoundButton) view).isChecked() ? " (on)" : " (off)");
                }
                out.append('\n');
            }
        } else if (view.getContentDescription() != null && view.isClickable()) {
            out.append('[').append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
