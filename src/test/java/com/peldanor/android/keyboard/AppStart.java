package com.peldanor.android.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;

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
 * launcher activity, binds the keyboard to an editor, presses the keys named by -Dkeys (a code, a
 * single character, a key name, or else the id of a toolbar view to tap), prints the editor's text
 * and saves target/setup.png and target/keyboard.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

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
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity setup = Robolectric.buildActivity(launcher, launch).setup().get();
        save("setup.png", KeyboardHarness.layOut(setup.getWindow().getDecorView()));

        KeyboardHarness keyboard = KeyboardHarness.start(InputType.TYPE_CLASS_TEXT);
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (key.isEmpty()) {
                continue;
            }
            if (key.codePointCount(0, key.length()) == 1) {
                keyboard.press(key.codePointAt(0));
            } else if (key.matches("-?\\d+")) {
                keyboard.press(Integer.parseInt(key));
            } else if (KEY_NAMES.containsKey(key)) {
                keyboard.press(KEY_NAMES.get(key));
            } else {
                keyboard.tap(context.getResources().getIdentifier(key, "id", context.getPackageName()));
            }
        }
        System.out.println("Editor text: \"" + keyboard.text() + "\"");
        save("keyboard.png", keyboard.toolbar(), keyboard.keyboardView());
    }

    /** Draws the views one below the other into target/NAME. */
    private static void save(String name, View... views) throws Exception {
        int height = 0;
        for (View view : views) {
            height += view.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(views[0].getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View view : views) {
            view.draw(canvas);
            canvas.translate(0, view.getHeight());
        }
        File file = new File("target", name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
