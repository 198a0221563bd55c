package com.peldanor.android.keyboard;

import android.app.Activity;
import android.media.AudioManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.peldanor.android.keyboard.typing.PeldanorKeyboardService;
import com.peldanor.android.keyboard.typing.TooltipView;
import com.peldanor.android.keyboard.util.AppKeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Android host for the keyboard: an activity with an editor, and the real
 * PeldanorKeyboardService bound to it through the service's own entry points (onCreate,
 * onBindInput, then onStartInputView with the editor's EditorInfo and InputConnection).
 */
public final class KeyboardHarness {

    public final Activity activity;
    public final EditText editor;
    public final PeldanorKeyboardService service;
    /** Set when the keyboard asks the system to hide it. */
    public boolean hideRequested;
    /**
     * One EditorInfo, filled by the editor and then passed to startInput.
     */
    private final EditorInfo info = new EditorInfo();
    private final InputMethodService.InputMethodImpl binder;
    private final IBinder token;

    private KeyboardHarness(int inputType) {
        // A new app process: no remote config fetched or activated yet.
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "instance", null);
        // AsyncTask work runs in place, so a test sees its result once the looper has run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A plain activity hosts the editor; none of the app's own activities is started.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
        editor = new EditText(activity);
        editor.setInputType(inputType);
        activity.setContentView(editor);
        editor.requestFocus();
        // Fills info with the editor's input type and options; packageName is added after.
        InputConnection connection = editor.onCreateInputConnection(info);
        info.packageName = activity.getPackageName();

        // setupService runs onCreate; the input method interface is then taken from the service,
        // as the system binds it.
        service = Robolectric.setupService(PeldanorKeyboardService.class);
        binder = (InputMethodService.InputMethodImpl) service.onCreateInputMethodInterface();
        // Points the service's privileged operations at the proxy below, so its requests to the
        // system are answered here.
        Object privilegedOperations = ReflectionHelpers.getField(service, "mPrivOps");
        ReflectionHelpers.callInstanceMethod(privilegedOperations, "set",
                ReflectionHelpers.ClassParameter.from(systemOperationsClass(), systemOperations()));
        // The system's window token, as InputMethodImpl.attachToken gives it, less the display
        // area that only the window manager service has.
        token = new Binder();
        // The same token goes to the service and to its window, and is passed to show and hide
        // below.
        ReflectionHelpers.setField(service, "mToken", token);
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, token));
        // Order as the system calls them: bindInput, then startInput, then show.
        binder.bindInput(new InputBinding(connection, null, Process.myUid(), Process.myPid()));
        binder.startInput(connection, info);
        // The system shows the keyboard for the focused editor: showing the window makes the
        // candidates view and starts the input view (onStartInputView) with the editor's EditorInfo.
        binder.showSoftInputWithToken(0, null, token, null);
        // Runs the work posted by showing before the window gets focus.
        idle(200);
        // The editor's window has focus, so the key events that the keyboard sends reach it.
        host.windowFocusChanged(true);
    }

    public static KeyboardHarness start(int inputType) {
        return new KeyboardHarness(inputType);
    }

    /** Plays the config server: these values, key=value, answer the app's next fetch. */
    public static void remoteConfig(String... values) throws IOException {
        // A new file each call. The property names only the latest file, so a later call replaces
        // all earlier values. deleteOnExit removes the file when the JVM exits.
        File file = File.createTempFile("remoteconfig", ".properties");
        file.deleteOnExit();
        // One key=value per line, as a properties file reads them.
        Files.write(file.toPath(), Arrays.asList(values));
        System.setProperty("remoteconfig.values", file.getPath());
    }

    /** Presses a key as KeyboardView does, then lets the main looper run the debounced work. */
    public void press(int code) {
        // onPress, then onKey with the code as its only code, the order KeyboardView uses.
        service.onPress(code);
        service.onKey(code, new int[] {code});
        // Each press moves the looper clock 200 ms on, so presses are never closer together than
        // that.
        idle(200);
    }

    /** A finger down and up at the centre of the toolbar's view with this id. */
    public void tap(int viewId) {
        // An id that is not in the toolbar gives null, and tap(View) then throws.
        tap(toolbar().findViewById(viewId));
    }

    /** A finger down and up at the view's centre, delivered as the system does: to the window. */
    public void tap(View view) {
        View window = window();
        int[] origin = new int[2];
        int[] at = new int[2];
        window.getLocationInWindow(origin);
        view.getLocationInWindow(at);
        // Measured from the decor view, since the touch goes to the window. Example: decor at (0,
        // 0), view at (100, 40), size 80x60, gives (140, 70).
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        touch(window, MotionEvent.ACTION_UP, x, y);
        idle(200);
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One pointer at (x, y) with no meta state; each event takes the current uptime as its
        // down time.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled after dispatch, so no view may keep the event.
        event.recycle();
    }

    public String text() {
        return editor.getText().toString();
    }

    /** The keyboard window's decor view, laid out at the screen's width. */
    public View window() {
        // Laid out anew on each call, so sizes follow the current content after a layout or theme
        // change.
        return layOut(service.getWindow().getWindow().getDecorView());
    }

    /** The toolbar that the service shows now, laid out with the rest of the keyboard window. */
    public TooltipView toolbar() {
        // Depth-first, first match; null if the window holds none.
        return find(window(), TooltipView.class);
    }

    /** The keyboard view that the service shows now, laid out with the rest of the window. */
    public AppKeyboardView keyboardView() {
        return find(window(), AppKeyboardView.class);
    }

    public Keyboard keyboard() {
        return keyboardView().getKeyboard();
    }

    /** Measures and lays out a view at the screen's width, as the window would. */
    public static <T extends View> T layOut(T view) {
        // The width is fixed at the screen's width. The height is at most the screen's height, so
        // the keyboard window takes only the height it asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(
                        view.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(
                        view.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /** The keyboard starts again in the same editor, reading its preferences anew. */
    public void restart() {
        // Hiding and showing again starts the input view once more without a new startInput, as
        // when the system shows the keyboard again.
        binder.hideSoftInputWithToken(0, null, token, null);
        binder.showSoftInputWithToken(0, null, token, null);
        idle(200);
    }

    public void idle(long millis) {
        // Moves the paused main looper's clock on and runs everything that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Records the key sounds that the keyboard asks for. */
    @Implements(AudioManager.class)
    public static class RecordingAudioManager extends ShadowAudioManager {
        /**
         * Static and never cleared here; a test clears it before counting.
         */
        static final List<Integer> effects = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType) {
            // Records instead of playing, keeping the effect types in order.
            effects.add(effectType);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Class<?> systemOperationsClass() {
        try {
            // An internal platform class, looked up by name; if it is absent, this throws
            // IllegalStateException.
            return Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system's side of the keyboard's requests: it records a hide and answers every call. */
    private Object systemOperations() {
        // Completing every CompletableFuture argument keeps a caller waiting for a result from
        // blocking.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {systemOperationsClass()},
                (proxy, method, args) -> {
                    if (method.getName().equals("hideMySoftInput")) {
                        hideRequested = true;
                    }
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof CompletableFuture) {
                            ((CompletableFuture<?>) arg).complete(null);
                        }
                    }
                    // false for boolean methods, null otherwise; a method with another primitive
                    // return type would fail when null is unboxed.
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }
}
