/*
 * Walks the app from MainActivity through the clicks named by the click property, following each
 * activity a click starts. It then prints the visible view tree with ids, texts and on-screen
 * bounds and renders the decor view to a PNG. Native graphics mode and the fixed 411×891 dp xxhdpi
 * qualifiers give the render real pixels and a phone-sized layout.
 */
package vr.audio.voicerecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its host does: Robolectric creates RecorderApplication from the manifest and
 * MainActivity is built and shown. -Dclick=id1,id2 clicks those views in turn (an activity they
 * start is shown next). Prints the shown view tree and saves the window to target/app.png.
 * Run with: mvn -ntp test -Dtest=AppLauncher [-Dclick=tab_file_list]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no property the split gives one empty name, which is skipped.
        for (String name : System.getProperty("click", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            // Looks up the id by its resource name in the app's package; an unknown name gives 0,
            // and findViewById is expected to return null for it.
            int id = activity.getResources().getIdentifier(name.trim(), "id", activity.getPackageName());
            View view = activity.findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + name + " on " + activity.getClass().getSimpleName());
            }
            view.performClick();
            ShadowLooper.idleMainLooper();
            // Only the next started activity is followed; later names are looked up on it.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The class is taken from the intent's component and must be an Activity subclass,
                // or asSubclass throws.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        // Runs whatever the last screen posted, so the printed tree and the picture show its
        // settled state.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root, "");
        // Sized to the decor view after layout, so the PNG matches the window the qualifiers set.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/app.png");
    }

    private static void print(View view, String indent) {
        // A view that isn't VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect bounds = new Rect();
        // The visible part of the view in window coordinates, after clipping by its parents.
        view.getGlobalVisibleRect(bounds);
        // Views without an id (View.NO_ID is -1) print no id.
        String id = view.getId() > 0 ? idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text + " " + bounds.toShortString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // An id with no resource entry, such as one created at runtime, throws
            // Resources.NotFoundException; it prints as no id instead of failing the dump.
            return "";
        }
    }
}
