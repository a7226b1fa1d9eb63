package jp.eldeza.apli.causeestimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Activity activity;

    /** Starts the activity that the manifest names as the launcher, as Android does. */
    private void launch() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(launcher, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> List<T> views(final View root, final Class<T> type, final List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private <T extends View> List<T> shown(final Class<T> type) {
        return views(activity.findViewById(android.R.id.content), type, new ArrayList<T>());
    }

    private TextView text(final String text) {
        for (final TextView view : shown(TextView.class)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    private Menu menu() {
        final Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    @Test
    public void startShowsScreen1UnderActionBarWithMenu() throws Exception {
        launch();
        assertNotNull(text("次の手順へ"));
        assertNotNull(text("①結果事象の入力"));
        assertEquals(1, shown(EditText.class).size());
        final Menu menu = menu();
        assertEquals(4, menu.size());
        assertEquals("CSV読込", menu.getItem(0).getTitle().toString());
        assertEquals("CSV保存", menu.getItem(1).getTitle().toString());
        assertEquals("プライバシーポリシー", menu.getItem(2).getTitle().toString());
        assertEquals("Publisher Home Page", menu.getItem(3).getTitle().toString());
    }
}
