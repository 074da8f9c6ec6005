package com.tormetra.android.timestation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tormetra.android.timestation.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as Android would and does the host's part, no more: the app's Application, then its launcher
 * MainActivity and the screens it starts. With {@code -Dcustomer=.. -Dlicence=..} it types them into the licence
 * prompt and presses OK, as a user would; with {@code -Dtag=<hex>} it hands that NFC tag to the screen in front.
 * It prints what the screen shows and keeps a screenshot in target/start.png. Not a test: run it with
 * {@code mvn -B -q test -Dtest=Start} (see README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The app shows German whatever the device's language (LocaleUtils picks "de" while none is stored), through
// createConfigurationContext, whose locale Robolectric does not apply; so the device here runs in German.
@Config(qualifiers = "de")
public class Start {

    @Test
    public void start() throws Exception {
        Host.newProcess();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(Host.app(), MainActivity.class);
        ActivityController<? extends Activity> screen = follow(Robolectric.buildActivity(MainActivity.class, launcher).setup());

        String customer = System.getProperty("customer");
        String licence = System.getProperty("licence");
        if (customer != null && licence != null) {
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            List<View> fields = views(prompt.getWindow().getDecorView(), new ArrayList<>());
            fields.removeIf(view -> !(view instanceof EditText));
            ((EditText) fields.get(0)).setText(customer);
            ((EditText) fields.get(1)).setText(licence);
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idle(5000);
            screen = follow(screen);
        }
        String tag = System.getProperty("tag");
        if (tag != null) {
            Host.tag(screen, tag);
            screen = follow(screen);
        }
        show(screen.get());
    }

    /** Starts each screen the one in front asks for, as Android would, and returns the last. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> screen)
            throws Exception {
        Host.idle(1000);
        Intent next;
        while ((next = shadowOf(screen.get()).getNextStartedActivity()) != null) {
            screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
            Host.idle(1000);
            // the login screen's first sync (with a stored licence) shows a progress dialog while it runs
            for (int i = 0; i < 120 && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                    && ShadowDialog.getLatestDialog().isShowing(); i++) {
                Host.idle(500);
            }
        }
        return screen;
    }

    /** Prints the texts of the visible views of the screen and of the dialog in front; draws both into target/start.png. */
    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View front = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (front != null) {
            System.out.println("Dialog in front:");
            print(front);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (front != null) {
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - front.getWidth()) / 2f, (root.getHeight() - front.getHeight()) / 2f);
            front.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void print(View root) {
        for (View view : views(root, new ArrayList<>())) {
            if (view instanceof TextView && view.isShown()) {
                CharSequence text = ((TextView) view).getText();
                CharSequence hint = ((TextView) view).getHint();
                if (text.length() > 0 || hint != null) {
                    System.out.println("  " + (text.length() > 0 ? text : "[" + hint + "]"));
                }
            }
        }
    }

    private static List<View> views(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
