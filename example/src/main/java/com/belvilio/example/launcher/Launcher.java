/*
 * Runs the example app inside Robolectric as a text console. main runs this class with JUnit, and
 * its single test hands standard input to a Device. Device keeps its own stack of Screens (the
 * activities it launched, each with its caller and request code) and a stack of Outside intents
 * the app started for other apps. It moves the app forward in 50 ms steps, each of which sleeps,
 * advances the main looper, opens or closes activities and drains the stub server's log. After
 * each command, settle steps until a fingerprint of toasts, dialogs and log length stops changing,
 * and then show prints only what is new since the last print.
 */
package com.belvilio.example.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilio.example.ExampleActivity;
import com.belvilio.example.R;
import com.belvilio.stubs.billing.StubBillingService;
import com.belvilio.stubs.capture.MediaRecorderOutputShadow;
import com.belvilio.stubs.capture.ScreenCaptureAnswer;
import com.belvilio.stubs.facebook.FacebookScreens;
import com.belvilio.stubs.google.GoogleSignInAnswer;
import com.belvilio.stubs.server.UnlockStubServer;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game in Robolectric as a plain java process and acts as the device: reads one command
 * per line on standard input (press LABEL, ok, cancel, back, js FUNCTION [ARG ...], wait [ms], quit), launches the app's own
 * activities that the SDK starts, answers the outside screens and permission requests it starts, runs the main looper, and prints
 * what the screen shows after each command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = InstalledApplication.class, shadows = MediaRecorderOutputShadow.class)
public class Launcher {

    /**
     * Created once by server() and shared by the whole session; every step drains its log.
     */
    private static UnlockStubServer server;

    public static void main(String[] args) {
        // Exits with 0 when the session ended without a failure and 1 otherwise, so a script
        // driving the console can check the result.
        System.exit(run() ? 0 : 1);
    }

    /** Runs one session on System.in and System.out; false when it broke off with an error. */
    public static boolean run() {
        // JUnitCore honours @RunWith, so the session runs under RobolectricTestRunner with the
        // @Config above.
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            // Traces go to standard error, so standard output carries only the session transcript.
            System.err.println(failure.getTrace());
        }
        return result.wasSuccessful();
    }

    /**
     * The stand-in server, started once, with unlock.api.url pointing at it (before the SDK loads); it
     * offers the hot fix the packages of the folder that unlock.stub.hotfix.dir names, if set.
     */
    public static synchronized UnlockStubServer server() throws IOException {
        // The null check inside a synchronized method makes the server start only once; every
        // later call returns that same instance.
        if (server == null) {
            // Port 0 lets the system pick a free port, and getBaseUrl then reports the port that
            // was chosen.
            server = UnlockStubServer.start(0);
            System.setProperty("unlock.api.url", server.getBaseUrl());
            String hotfixDir = System.getProperty("unlock.stub.hotfix.dir", "");
            // An absent or empty property leaves the server without a hot-fix folder.
            if (!hotfixDir.isEmpty()) {
                server.setHotfixDir(new File(hotfixDir));
            }
        }
        return server;
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // Starts the server before the session test runs.
        server();
    }

    @Test
    public void session() throws Exception {
        // The whole console session is this one test; it reads UTF-8 lines until quit, end of
        // input, or the last screen closing.
        new Device(System.out).run(new BufferedReader(new InputStreamReader(System.in, "UTF-8")));
    }

    /** An open activity of the app and the one that started it. */
    private static final class Screen {
        /**
         * Built by open; the caller is null for the launch screen, and requestCode is -1 when
         * there is no result to hand back.
         */
        ActivityController<? extends Activity> controller;
        Screen caller;
        Intent intent;
        int requestCode;
    }

    /** An outside screen waiting for ok or cancel (the permission screen among them). */
    private static final class Outside {
        /**
         * caller is the screen that was on top when the intent was started; answer matches the
         * intent by its action or component.
         */
        Screen caller;
        Intent intent;
    }

    private static final class Device {
        private final PrintStream out;
        private final Application app = RuntimeEnvironment.getApplication();
        /**
         * Oldest first; the last entry is the top screen, and entry 0 is the ExampleActivity whose
         * log is read.
         */
        private final List<Screen> screens = new ArrayList<>();
        /**
         * Used as a stack: answer always takes the most recently started outside screen.
         */
        private final List<Outside> outside = new ArrayList<>();
        /**
         * Filled by step from the server log and emptied by show, so each server line prints once.
         */
        private final List<String> serverLines = new ArrayList<>();
        private StubBillingService billing;
        /**
         * How many log lines have been printed so far; show prints only the lines at or past this
         * index.
         */
        private int logLines;
        /**
         * How many toasts had been shown at the last print; a higher count means a new toast.
         */
        private int toasts;

        Device(PrintStream out) {
            this.out = out;
        }

        void run(BufferedReader in) throws Exception {
            // no Play services on this device: the advertising id service cannot be bound
            shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
            // Installed before ExampleActivity opens, because its onCreate already initialises the
            // SDK.
            billing = StubBillingService.install(app);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, ExampleActivity.class);
            // The launch screen has no caller and request code -1, so when it finishes it hands no
            // result anywhere.
            open(ExampleActivity.class, launch, null, -1);
            settle();
            FacebookScreens.install(app);
            // The main screen is printed in full only once; show later prints screens from index 1
            // up, so these buttons are not repeated after every command.
            out.println("activity ExampleActivity: " + describe(top().controller.get().getWindow().getDecorView()));
            show();
            String line;
            // The loop also ends when the last app screen has closed, for example after back on
            // the main screen.
            while (!screens.isEmpty() && (line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                out.println("> " + line);
                if (line.equals("quit")) {
                    break;
                } else if (line.startsWith("press ")) {
                    press(line.substring(6).trim());
                } else if (line.equals("ok") || line.equals("cancel")) {
                    answer(line.equals("ok"));
                } else if (line.equals("back")) {
                    back();
                } else if (line.startsWith("js ")) {
                    // "js pay 3" becomes {"pay", "3"}; runs of spaces count as one separator.
                    js(line.substring(3).trim().split(" +"));
                } else if (line.matches("wait( \\d+)?")) {
                    String ms = line.substring(4).trim();
                    pass(ms.isEmpty() ? 1000 : Long.parseLong(ms));
                } else {
                    out.println("commands: press LABEL | ok | cancel | back | js FUNCTION [ARG ...] | wait [ms] | quit");
                    // Skips settle and show, since nothing was done.
                    continue;
                }
                settle();
                show();
            }
            out.println("bye");
            out.flush();
        }

        private void press(String label) {
            // Takes the first visible match, depth first, in the topmost dialog or else in the top
            // activity.
            View view = find(topWindow(), label);
            if (view == null) {
                out.println("no \"" + label + "\" on the screen");
                return;
            }
            View target = view;
            // Climbs from the matched view, such as a label inside a clickable row, to its nearest
            // clickable ancestor; if there is none, the view itself is clicked.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            (target.isClickable() ? target : view).performClick();
        }

        /** Calls a function of the page's "unlocksdk" interface, as the page's script would. */
        private void js(String[] call) throws Exception {
            WebView web = findWebView(topWindow());
            Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface("unlocksdk");
            if (bridge == null) {
                out.println("no web page with the unlocksdk interface on the screen");
                return;
            }
            // This function is answered with a message and never invoked.
            if (call[0].equals("webview_pay_success")) {
                out.println("webview_pay_success is the payment provider's answer: no payment is made here");
                return;
            }
            for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
                // Matches on name and argument count only; getMethods also lists inherited public
                // methods, and the first match wins.
                if (method.getName().equals(call[0]) && method.getParameterTypes().length == call.length - 1) {
                    Object[] args = new Object[call.length - 1];
                    for (int i = 0; i < args.length; i++) {
                        // int parameters are parsed with Integer.valueOf, and a non-number throws
                        // and ends the session; every other parameter receives the raw string.
                        args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(call[i + 1]) : call[i + 1];
                    }
                    method.invoke(bridge, args);
                    return;
                }
            }
            out.println("the page has no " + call[0] + " with " + (call.length - 1) + " arguments");
        }

        private WebView findWebView(View view) {
            // Invisible subtrees are skipped, just as in collect and find.
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (view instanceof WebView) {
                return (WebView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private void back() {
            // Back goes to the top dialog if one is showing, otherwise to the top activity, as a
            // down event followed by an up event, like a real key press.
            Dialog dialog = topDialog();
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(down);
                dialog.dispatchKeyEvent(up);
            } else {
                top().controller.get().dispatchKeyEvent(down);
                top().controller.get().dispatchKeyEvent(up);
            }
        }

        /** Answers the last outside screen that waits for a result, as the user would: ok or cancel. */
        private void answer(boolean ok) {
            if (outside.isEmpty()) {
                out.println("no outside screen waits for an answer");
                return;
            }
            // Last started, first answered; an earlier outside screen waits for the next ok or
            // cancel.
            Outside screen = outside.remove(outside.size() - 1);
            // The result goes to the screen that started the outside one, which need not be the
            // current top.
            Activity caller = screen.caller.controller.get();
            Intent request = screen.intent;
            String action = request.getAction();
            Intent data = null;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(action)) {
                data = answerPermissions(request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES), ok);
            } else if (StubBillingService.ACTION_PURCHASE.equals(action)) {
                // the billing stand-in answers unpaid, whatever the user chooses
                billing.answerPurchaseScreen(caller);
                // Returns before receiveResult, so no activity result is delivered for a purchase.
                return;
            } else if (GoogleSignInAnswer.ACTION_SIGN_IN.equals(action)) {
                data = ok ? GoogleSignInAnswer.ok("110000000000000000001", "example-google-id-token")
                        : GoogleSignInAnswer.cancel();
            } else if (FacebookScreens.PLATFORM_ACTION.equals(action)) {
                String kind = request.getStringExtra(NativeProtocol.EXTRA_PROTOCOL_ACTION);
                // Not ok cancels any dialog kind; ok answers a like, an invite, or, for any other
                // kind, a share with a fixed post id.
                data = !ok ? FacebookScreens.cancel(request)
                        : NativeProtocol.ACTION_LIKE_DIALOG.equals(kind) ? FacebookScreens.like(request, true)
                        : NativeProtocol.ACTION_APPINVITE_DIALOG.equals(kind) ? FacebookScreens.inviteOk(request)
                        : FacebookScreens.shareOk(request, "example-post-1");
            } else if (ok && request.getComponent() != null
                    && FacebookActivity.class.getName().equals(request.getComponent().getClassName())) {
                data = FacebookScreens.loginOk(request, "100000000000001", "example-facebook-token");
            } else if (ok && captureIntent().filterEquals(request)) {
                data = ScreenCaptureAnswer.ok();
            }
            // Outside screens that match no branch get RESULT_OK or RESULT_CANCELED with null
            // data.
            shadowOf(caller).receiveResult(request, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        }

        /** Grants or denies the requested permissions; the permission screen's answer, as the device gives it. */
        private Intent answerPermissions(String[] permissions, boolean ok) {
            // A new int array is all zeros, which equals PERMISSION_GRANTED, so on ok no fill is
            // needed.
            int[] results = new int[permissions.length];
            if (ok) {
                // The grant or denial is applied to the app as well, so later permission checks
                // agree with the result sent back.
                shadowOf(app).grantPermissions(permissions);
            } else {
                shadowOf(app).denyPermissions(permissions);
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            return new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        }

        private String describe(Intent intent) {
            StringBuilder sb = new StringBuilder();
            if (intent.getAction() != null) {
                sb.append(intent.getAction());
            }
            if (intent.getDataString() != null) {
                sb.append(' ').append(intent.getDataString());
            }
            if (intent.getComponent() != null) {
                sb.append(' ').append(intent.getComponent().flattenToShortString());
            }
            // Joins action, data and short component with spaces; trim removes the leading space
            // left when the action is missing.
            return sb.toString().trim();
        }

        private Intent captureIntent() {
            return ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                    .createScreenCaptureIntent();
        }

        /** Lets real and looper time pass together, handling what the app starts and finishes meanwhile. */
        private void pass(long ms) {
            // Rounds up to whole 50 ms steps: 120 ms runs the steps at 0, 50 and 100, which is 150
            // ms.
            for (long done = 0; done < ms; done += 50) {
                step();
            }
        }

        /** Runs until nothing has changed for 400 ms (10 s at most). */
        private void settle() {
            long quiet = 0;
            // Any change resets quiet to zero; eight unchanged steps in a row end the loop, and
            // 200 steps is the cap, so it always takes between 400 ms and 10 s.
            for (int i = 0; i < 200 && quiet < 400; i++) {
                quiet = step() ? 0 : quiet + 50;
            }
        }

        /** One 50 ms slice; true when something changed. */
        private boolean step() {
            String before = fingerprint();
            try {
                // The real sleep lets other threads, such as the server's, make progress while the
                // main looper's clock is advanced by the same 50 ms.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The non-short-circuit | makes finished run even when started has found something.
            boolean changed = started() | finished();
            // Drained on every step so that each server line is shown once, after the command that
            // caused it.
            List<String> lines = server.takeLog();
            serverLines.addAll(lines);
            return changed || !lines.isEmpty() || !before.equals(fingerprint());
        }

        private String fingerprint() {
            // A new toast, a dialog opening or closing, or a longer log each changes this string.
            StringBuilder sb = new StringBuilder().append(ShadowToast.shownToastCount());
            for (Dialog dialog : dialogs()) {
                sb.append(dialog.hashCode()).append(',');
            }
            return sb.append(logText().length()).toString();
        }

        /** Launches the app's own activities the app started; notes the outside ones. */
        private boolean started() {
            boolean any = false;
            ShadowActivity.IntentForResult next;
            // Drains every start queued since the last step, including starts made by screens
            // opened within this same loop.
            while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
                any = true;
                ComponentName component = next.intent.getComponent();
                // Only classes named com.belvilio.… in the app's own package are run in-process;
                // everything else, such as system or Facebook screens, counts as outside.
                if (component != null && app.getPackageName().equals(component.getPackageName())
                        && component.getClassName().startsWith("com.belvilio.")) {
                    try {
                        // The new screen's caller is whatever is on top now, so a chain of starts
                        // stacks up in order.
                        open(Class.forName(component.getClassName()).asSubclass(Activity.class), next.intent, top(),
                                next.requestCode);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                    out.println("opened: " + component.getShortClassName());
                } else {
                    out.println("outside: " + (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())
                            ? "permission " + String.join(" ", next.intent.getStringArrayExtra(
                                    PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) : describe(next.intent)));
                    // the purchase screen is started through an intent sender, for a result all the same
                    if (next.requestCode >= 0 || StubBillingService.ACTION_PURCHASE.equals(next.intent.getAction())) {
                        Outside screen = new Outside();
                        screen.caller = top();
                        screen.intent = next.intent;
                        outside.add(screen);
                    }
                }
            }
            return any;
        }

        /** Closes the finished activities and hands their results to the ones that started them. */
        private boolean finished() {
            boolean any = false;
            // Walks from the end, so remove(i) cannot shift entries that have not been visited
            // yet.
            for (int i = screens.size() - 1; i >= 0; i--) {
                Screen screen = screens.get(i);
                Activity activity = screen.controller.get();
                if (!activity.isFinishing()) {
                    continue;
                }
                any = true;
                screens.remove(i);
                screen.controller.pause().stop().destroy();
                out.println("closed: " + activity.getClass().getSimpleName());
                // A caller closed earlier in this same pass is no longer in screens and receives
                // nothing.
                if (screen.caller != null && screens.contains(screen.caller)) {
                    if (screen.requestCode >= 0) {
                        shadowOf(screen.caller.controller.get()).receiveResult(screen.intent,
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    // The caller resumes only if it is now on top; otherwise it stays paused under
                    // another screen.
                    if (screen.caller == top()) {
                        screen.caller.controller.resume();
                    }
                }
            }
            return any;
        }

        private <T extends Activity> void open(Class<T> type, Intent intent, Screen caller, int requestCode) {
            if (caller != null) {
                // The caller is paused before the new screen is created, in the same order a
                // device uses.
                caller.controller.pause();
            }
            Screen screen = new Screen();
            screen.caller = caller;
            screen.intent = intent;
            screen.requestCode = requestCode;
            screens.add(screen);
            // setup drives the activity through create, start, resume and becoming visible.
            screen.controller = Robolectric.buildActivity(type, intent).setup();
        }

        private Screen top() {
            // Null when every screen has closed; the run loop stops before any command could then
            // need a top screen.
            return screens.isEmpty() ? null : screens.get(screens.size() - 1);
        }

        private Dialog topDialog() {
            List<Dialog> dialogs = dialogs();
            return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
        }

        /** The dialogs on the screen, oldest first: a destroyed activity's windows went with it. */
        private List<Dialog> dialogs() {
            List<Dialog> dialogs = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                Context owner = dialog.getContext();
                // Unwraps context wrappers down to the owning Activity; a dialog with no activity
                // behind it stays listed.
                while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                    owner = ((ContextWrapper) owner).getBaseContext();
                }
                // Drops dismissed or hidden dialogs, and those whose activity was destroyed.
                if (dialog.isShowing() && !(owner instanceof Activity && ((Activity) owner).isDestroyed())) {
                    dialogs.add(dialog);
                }
            }
            return dialogs;
        }

        private View topWindow() {
            Dialog dialog = topDialog();
            // Input goes to a dialog over the activity whenever one is showing.
            return dialog != null ? dialog.getWindow().getDecorView() : top().controller.get().getWindow().getDecorView();
        }

        private String logText() {
            if (screens.isEmpty()) {
                return "";
            }
            // Reads the first screen only; if it has no example_log view, the result is empty.
            TextView log = (TextView) screens.get(0).controller.get().findViewById(R.id.example_log);
            return log == null ? "" : log.getText().toString();
        }

        /** Prints the new log lines, the other open activities, the open dialogs, a new toast and the server's answers. */
        private void show() {
            String log = logText();
            // split drops trailing empty strings, so the final newline does not produce an empty
            // line.
            String[] lines = log.isEmpty() ? new String[0] : log.split("\n");
            for (; logLines < lines.length; logLines++) {
                out.println("log: " + lines[logLines]);
            }
            for (int i = 1; i < screens.size(); i++) {
                Activity activity = screens.get(i).controller.get();
                out.println("activity " + activity.getClass().getSimpleName() + ": "
                        + describe(activity.getWindow().getDecorView()));
            }
            for (Dialog dialog : dialogs()) {
                out.println("dialog " + dialog.getClass().getSimpleName() + ": "
                        + describe(dialog.getWindow().getDecorView()));
            }
            // Only the latest toast's text is printed, even if several were shown since the last
            // print, while the count moves past all of them.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (String line : serverLines) {
                out.println("server: " + line);
            }
            serverLines.clear();
            out.flush();
        }

        /** The texts of the visible views: [label] for controls, {text} for input fields, web pages by address. */
        private String describe(View root) {
            StringBuilder sb = new StringBuilder();
            collect(root, sb);
            return sb.toString().trim();
        }

        private void collect(View view, StringBuilder sb) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof WebView) {
                sb.append(" web ").append(shadowOf((WebView) view).getLastLoadedUrl());
            } else if (view instanceof TextView) {
                // Newlines are flattened, so a whole screen prints on a single line.
                String text = ((TextView) view).getText().toString().replace('\n', ' ').trim();
                if (view instanceof EditText) {
                    CharSequence hint = ((EditText) view).getHint();
                    // An empty field prints its hint, so a field with hint X prints {X}.
                    sb.append(" {").append(text.isEmpty() && hint != null ? hint : text).append('}');
                } else if (!text.isEmpty()) {
                    // A Button or clickable text is printed in brackets, and plain text without
                    // them.
                    sb.append(view instanceof Button || view.isClickable() ? " [" + text + "]" : " " + text);
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), sb);
                }
            } else if (view.isClickable() && idName(view) != null) {
                sb.append(" [#").append(idName(view)).append(']');
            }
        }

        /** The visible view whose text or id name is the label. */
        private View find(View view, String label) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            // Compares trimmed text without regard to case, checking a view before its children.
            if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(label)) {
                return view;
            }
            String id = idName(view);
            if (id != null && (label.equalsIgnoreCase(id) || label.equalsIgnoreCase("#" + id))) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = find(group.getChildAt(i), label);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private String idName(View view) {
            // Ids with a zero top byte, such as those from View.generateViewId, are not resource
            // ids and get no name.
            if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
                return null;
            }
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
