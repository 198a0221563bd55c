package com.peldanor.android.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.peldanor.android.keyboard.util.AppKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app as the Android system would, with Robolectric as the host: it launches the
 * launcher activity, binds the keyboard to an editor, touches what each word of -Dkeys names (a key
 * of the layout shown, by its character, code or name, at its centre on the keyboard view; else the
 * toolbar view with that id, through the keyboard window), prints the editor's text and saves
 * target/setup.png and target/keyboard.png, the whole keyboard window. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    /**
     * Names for -Dkeys words that are neither one character nor a number; a name's value is
     * compared with a key's first code.
     */
    private static final Map<String, Integer> KEY_NAMES = new HashMap<>();

    static {
        KEY_NAMES.put("space", 32);
        KEY_NAMES.put("enter", 10);
        KEY_NAMES.put("shift", -1);
        KEY_NAMES.put("symbols", -2);
        KEY_NAMES.put("backspace", -105);
        KEY_NAMES.put("emoji", -10);
        KEY_NAMES.put("numpad", -13);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is found from the manifest, as the system finds it. A package without a
        // launcher entry makes launch null, and this line then fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity setup = Robolectric.buildActivity(launcher, launch).setup().get();
        // Laid out at the screen's width before drawing, so the image has the window's size.
        save("setup.png", KeyboardHarness.layOut(setup.getWindow().getDecorView()));

        KeyboardHarness keyboard = KeyboardHarness.start(InputType.TYPE_CLASS_TEXT);
        // An unset or blank property splits into one empty word, which is skipped.
        for (String word : System.getProperty("keys", "").trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            // One character wins over number and name, so "1" is the character '1' (49), not code
            // 1. Examples: "-2" gives -2, and "shift" gives -1. An unknown name gives null.
            Integer code = word.codePointCount(0, word.length()) == 1 ? Integer.valueOf(word.codePointAt(0))
                    : word.matches("-?\\d+") ? Integer.valueOf(word) : KEY_NAMES.get(word);
            // Read anew for each word, so after a shift or symbols key the keys of the new layout
            // are searched.
            Keyboard.Key key = code == null ? null : keyOf(keyboard.keyboard(), code);
            if (key != null) {
                // A finger on the key's centre, on the keyboard view that shows it.
                AppKeyboardView view = keyboard.keyboardView();
                // Key coordinates are inside the view's padding, so the padding is added.
                float x = view.getPaddingLeft() + key.x + key.width / 2f;
                float y = view.getPaddingTop() + key.y + key.height / 2f;
                KeyboardHarness.touch(view, MotionEvent.ACTION_DOWN, x, y);
                KeyboardHarness.touch(view, MotionEvent.ACTION_UP, x, y);
                keyboard.idle(200);
                continue;
            }
            // A word that is no key is tried as a view id name; an unknown name gives 0.
            int id = context.getResources().getIdentifier(word, "id", context.getPackageName());
            View view = id == 0 ? null : keyboard.toolbar().findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("-Dkeys: \"" + word
                        + "\" names no key of the layout shown and no toolbar view");
            }
            keyboard.tap(view);
        }
        System.out.println("Editor text: \"" + keyboard.text() + "\"");
        save("keyboard.png", keyboard.window());
    }

    private static Keyboard.Key keyOf(Keyboard keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            // Only the first code is compared.
            if (key.codes[0] == code) {
                return key;
            }
        }
        return null;
    }

    /** Draws the view into target/NAME. */
    private static void save(String name, View view) throws Exception {
        // createBitmap throws for a zero width or height, so the view must be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White under the drawing, so transparent areas come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // Relative to the working directory; if target does not exist, FileOutputStream throws.
        File file = new File("target", name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
