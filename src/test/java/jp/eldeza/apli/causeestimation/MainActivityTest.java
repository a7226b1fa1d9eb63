/*
 * Runs MainActivity under Robolectric and checks it only through what a user meets: the texts of
 * views, toasts, alert dialogs, the action-bar menu, the WebView and the CSV files it writes. Each
 * test starts the launcher activity with launch(). It then drives the screens with helpers that
 * find buttons by their visible label and edit fields by their position in layout order. The main
 * looper is run after every action so that posted work finishes before anything is asserted. The
 * fixture helpers build on one another: toScreen2, then twoCausesOnScreen2, then enterTwoCauses.
 * Saved files outlive a relaunch within one test, which the load tests depend on.
 */
package jp.eldeza.apli.causeestimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives MainActivity as a user does: the views and menu that it builds, its dialogs, toasts and
 * files. The first group walks through each thing that the app does, the second the rules they
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Replaced on every launch(); every helper reads the current instance, so a relaunch silently
     * points later lookups at the new activity.
     */
    private Activity activity;

    // ---------------------------------------------------------------- what the app does

    @Test
    public void startShowsScreen1UnderActionBarWithMenu() throws Exception {
        launch();
        assertTrue(shows("①結果事象の入力"));
        view(Button.class, "次の手順へ");
        assertEquals(1, fields().size());
        final Menu menu = menu();
        assertEquals(4, menu.size());
        assertEquals("CSV読込", menu.getItem(0).getTitle().toString());
        assertEquals("CSV保存", menu.getItem(1).getTitle().toString());
        assertEquals("プライバシーポリシー", menu.getItem(2).getTitle().toString());
        assertEquals("Publisher Home Page", menu.getItem(3).getTitle().toString());
    }

    @Test
    public void resultEventOpensScreen2NamingIt() throws Exception {
        launch();
        // The field is filled and then cleared first, so that the following click also shows that
        // an emptied event is refused and screen 1 stays at one field.
        type(0, "雨");
        click("クリア");
        assertEquals("", field(0));
        click("次の手順へ");
        assertEquals("結果入力欄に正しく入力してください", ShadowToast.getTextOfLatestToast());
        assertEquals(1, fields().size());
        type(0, "雨");
        click("次の手順へ");
        // Screen 2 shows three fields: the cause name, then the numerator and denominator of the
        // result's likelihood given that cause.
        assertEquals(3, fields().size());
        assertTrue(shows("(1)『雨』の"));
        assertTrue(shows("『原因として考えられる事象』が\n　 起きた時、\n　 『雨』が"));
    }

    @Test
    public void candidatesAreStoredAndBrowsedOnScreen2() throws Exception {
        toScreen2("雨");
        entry("A", "3", "4");
        click("登録する");
        assertEquals("登録しました。", ShadowToast.getTextOfLatestToast());
        assertTrue(shows("§原因候補：1  個目 ／ 1  個中"));
        click("登録して次の候補へ");
        // Registering and moving on puts the position one past the stored count (2 of 1); this is
        // the new-entry slot with empty fields.
        assertTrue(shows("§原因候補：2  個目 ／ 1  個中"));
        assertEquals("", field(0));
        type(0, "B");
        // Moving focus out of the cause field is what refreshes the heading with the typed name,
        // so "B" appears before it is registered.
        fields().get(0).requestFocus();
        fields().get(1).requestFocus();
        assertTrue(shows("(2)『B』が"));
        entry("B", "1", "2");
        click("登録して次の候補へ");
        assertTrue(shows("§原因候補：3  個目 ／ 2  個中"));
        click("前の候補");
        assertEquals("B", field(0));
        click("前の候補");
        assertEquals("A", field(0));
        assertEquals("3", field(1));
        assertEquals("4", field(2));
        click("次の候補");
        assertEquals("B", field(0));
        click("新しい候補");
        assertTrue(shows("§原因候補：3  個目 ／ 2  個中"));
        assertEquals("", field(0));
        click("前の候補");
        // Screen 2 has two clear buttons and click() would only reach the first, so both are taken
        // from the list; together they empty all three fields.
        views(Button.class, "クリア").get(0).performClick();
        views(Button.class, "クリア").get(1).performClick();
        assertEquals("", field(0) + field(1) + field(2));
        click("前の手順へ");
        assertEquals("雨", field(0));
    }

    @Test
    public void deletingAStoredCandidateAsksFirst() throws Exception {
        twoCausesOnScreen2();
        click("前の候補");
        click("この候補を削除");
        assertEquals("データ消去確認", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Cancelling leaves the stored candidate and the position untouched.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("B", field(0));
        assertTrue(shows("§原因候補：2  個目 ／ 2  個中"));
        click("この候補を削除");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("候補を削除しました。", ShadowToast.getTextOfLatestToast());
        // Deleting B drops the count to 1 and moves the view onto the remaining candidate A.
        assertTrue(shows("§原因候補：1  個目 ／ 1  個中"));
        assertEquals("A", field(0));
    }

    @Test
    public void causeLikelihoodsAreEnteredOnScreen3() throws Exception {
        twoCausesOnScreen2();
        click("次の手順へ");
        assertTrue(shows("§原因候補：1  個目 ／ 2  個中"));
        assertTrue(shows("『A』が\n起きる可能性"));
        // Screen 3 asks only for the cause's own likelihood, so it shows a numerator and a
        // denominator field.
        assertEquals(2, fields().size());
        type(0, "1");
        type(1, "2");
        click("登録して次の候補へ");
        assertTrue(shows("『B』が\n起きる可能性"));
        assertEquals("", field(0));
        click("前の候補");
        assertEquals("1", field(0));
        assertEquals("2", field(1));
        click("次の候補");
        assertTrue(shows("§原因候補：2  個目 ／ 2  個中"));
        type(0, "5");
        click("クリア");
        assertEquals("", field(0));
        click("前の手順へ");
        // Going back returns to screen 2 on its first candidate, with the values registered there
        // still intact.
        assertEquals(3, fields().size());
        assertEquals("A", field(0));
        assertEquals("3", field(1));
    }

    @Test
    public void resultsRankTheCausesByBayesRule() throws Exception {
        enterTwoCauses();
        click("結果表示");
        final ListView list = (ListView) content();
        // Row 0 is the result event, followed by one row per cause.
        assertEquals(3, list.getAdapter().getCount());
        // P(result|A)·P(A) = 3/4·1/2 = 0.375 and P(result|B)·P(B) = 1/2·1/4 = 0.125. Their sum is
        // 0.5, so A gets 0.375/0.5 = 75.0 % and B gets 25.0 %.
        assertEquals("原因1：A ＝＞ 75.0 %", list.getAdapter().getItem(1));
        assertEquals("原因2：B ＝＞ 25.0 %", list.getAdapter().getItem(2));
        // Tapping the event row leads back to screen 1 with the event still filled in.
        shadowOf(list).performItemClick(0);
        idle();
        view(Button.class, "次の手順へ");
        assertEquals("雨", field(0));
    }

    @Test
    public void saveWritesTheEventAndCandidatesAsCsv() throws Exception {
        enterTwoCauses();
        menu("CSV保存");
        assertEquals("データを保存しました。", ShadowToast.getTextOfLatestToast());
        // The first line holds the event; each cause line then holds name, likelihood numerator
        // and denominator, then prior numerator and denominator, and every line ends with a
        // newline.
        assertEquals("雨\nA,3,4,1,2\nB,1,2,1,4\n", read(saved("雨")));
    }

    @Test
    public void loadRestoresASavedFileOnAllScreens() throws Exception {
        enterTwoCauses();
        menu("CSV保存");
        // The relaunch gives a fresh activity, but the saved file stays in the external files
        // folder and so appears in the list.
        launch();
        menu("CSV読込");
        // The list holds a header row plus one row per saved file.
        assertEquals(2, rows().size());
        // Tapping the header row closes the list and returns to screen 1 without loading anything.
        rows().get(0).findViewById(R.id.tvFileName).performClick();
        idle();
        assertEquals(1, fields().size());
        menu("CSV読込");
        // File names appear with two leading spaces in front of them.
        assertEquals("  雨.csv", ((TextView) rows().get(1).findViewById(R.id.tvFileName)).getText().toString());
        rows().get(1).findViewById(R.id.tvFileName).performClick();
        idle();
        assertEquals("雨", field(0));
        click("次の手順へ");
        assertEquals("A", field(0));
        assertEquals("3", field(1));
        assertEquals("4", field(2));
        click("次の候補");
        assertEquals("B", field(0));
        click("次の手順へ");
        assertEquals("1", field(0));
        assertEquals("2", field(1));
        click("次の候補");
        assertEquals("1", field(0));
        assertEquals("4", field(1));
    }

    @Test
    public void deletingAFileAsksFirst() throws Exception {
        enterTwoCauses();
        menu("CSV保存");
        menu("CSV読込");
        final File file = saved("雨");
        rows().get(1).findViewById(R.id.btnFileDel).performClick();
        assertEquals("削除確認", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        rows().get(1).findViewById(R.id.btnFileDel).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(1, rows().size());
    }

    @Test
    public void privacyPolicyLoadsInTheWebView() throws Exception {
        launch();
        menu("プライバシーポリシー");
        final WebView web = activity.findViewById(R.id.webview);
        assertEquals("https://app-publisher.example/android_appli/ex/privacy_policy.html",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void homePageLoadsWithJavaScript() throws Exception {
        launch();
        menu("Publisher Home Page");
        final WebView web = activity.findViewById(R.id.webview);
        assertEquals("https://app-publisher.example/home/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    // ---------------------------------------------------------------- the rules

    @Test
    public void screen2RefusesBadInputAndStoresNothing() throws Exception {
        toScreen2("雨");
        refused2("  ", "3", "4", "原因入力欄に正しく入力してください");
        refused2("A", "", "4", "分子欄に正しく入力してください");
        // A leading space counts as bad input, so the numerator must consist of digits alone.
        refused2("A", " 3", "4", "分子欄に正しく入力してください");
        refused2("A", "x", "4", "分子欄に正しく入力してください");
        refused2("A", "3", "0", "分母欄に正しく入力してください");
        // After every refusal the count is still 0, so nothing was stored.
        assertTrue(shows("§原因候補：1  個目 ／ 0  個中"));
        click("次の手順へ");
        assertEquals("データが登録されていません", ShadowToast.getTextOfLatestToast());
        // Still on screen 2, because moving on with no candidates is refused.
        assertEquals(3, fields().size());
    }

    @Test
    public void screen3RefusesBadInputAndResultsRefuseUnsetCounts() throws Exception {
        toScreen2("雨");
        register2("A", "3", "4");
        click("次の手順へ");
        // The numerator is left blank, which is refused before the denominator is even looked at.
        type(1, "2");
        click("登録して次の候補へ");
        assertEquals("分子欄に正しく入力してください", ShadowToast.getTextOfLatestToast());
        type(0, "1");
        type(1, "0");
        click("登録して次の候補へ");
        assertEquals("分母欄に正しく入力してください", ShadowToast.getTextOfLatestToast());
        // A's prior was never accepted, so its numerator is still 0; the result screen names
        // candidate 1 and field ② and stays closed.
        click("結果表示");
        assertEquals("原因候補：1個目　分子欄②に異常があります", ShadowToast.getTextOfLatestToast());
        assertFalse(content() instanceof ListView);
    }

    @Test
    public void navigationStopsAtBothEndsOnScreens2And3() throws Exception {
        toScreen2("雨");
        // With nothing stored, the new-entry slot is already the last position.
        click("次の候補");
        assertEquals("最後の候補です。", ShadowToast.getTextOfLatestToast());
        register2("A", "3", "4");
        click("次の候補");
        assertEquals("最後の候補です。", ShadowToast.getTextOfLatestToast());
        click("前の候補");
        // From slot 2 of 1, the first click reaches A and the second is refused.
        click("前の候補");
        assertEquals("最初の候補です。", ShadowToast.getTextOfLatestToast());
        // Screen 3 opens on the only candidate, so both directions are refused there.
        click("次の手順へ");
        click("前の候補");
        assertEquals("最初の候補です。", ShadowToast.getTextOfLatestToast());
        click("次の候補");
        assertEquals("最後の候補です。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingOnTheNewEntrySlotOnlyClearsTheFields() throws Exception {
        toScreen2("雨");
        register2("A", "3", "4");
        entry("B", "1", "2");
        // On the new-entry slot there is nothing stored to delete, so confirming only empties the
        // fields and the count stays at 1.
        click("この候補を削除");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("画面をクリアしました。", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(0) + field(1) + field(2));
        assertTrue(shows("§原因候補：2  個目 ／ 1  個中"));
    }

    @Test
    public void savingWithNothingEnteredFails() throws Exception {
        launch();
        // With screen 1 left blank, saving is reported as a failure.
        menu("CSV保存");
        assertEquals("ファイル書き込みに失敗しました。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileListWithNoFolderShowsOnlyTheHeader() throws Exception {
        launch();
        menu("CSV読込");
        // No file has been saved in this fresh environment, so only the header row is listed.
        assertEquals(1, rows().size());
        assertTrue(((TextView) rows().get(0).findViewById(R.id.tvFileName)).getText().toString()
                .startsWith("《CSVファイル一覧》"));
    }

    @Test
    public void commasLoadBackAndAnUnreadableFileKeepsTheEarlierData() throws Exception {
        // Commas are used in both the event and the cause name to check that they survive a write
        // and a read of the CSV.
        toScreen2("雨,霧");
        register2("雨,風", "1", "2");
        click("前の手順へ");
        menu("CSV保存");
        // An empty file is placed beside the saved one, so a second, unreadable entry appears in
        // the list.
        assertTrue(new File(saved("雨,霧").getParentFile(), "空.csv").createNewFile());
        launch();
        menu("CSV読込");
        tap("雨,霧.csv");
        assertEquals("雨,霧", field(0));
        menu("CSV読込");
        tap("空.csv");
        assertEquals("ファイル読み込みに失敗しました。", ShadowToast.getTextOfLatestToast());
        // The failed read leaves the file list on screen.
        assertTrue(content() instanceof ListView);
        rows().get(0).findViewById(R.id.tvFileName).performClick();
        idle();
        // The data loaded earlier is still in place, so the failed read overwrote nothing.
        assertEquals("雨,霧", field(0));
        click("次の手順へ");
        // The cause name comes back whole, commas included.
        assertEquals("雨,風", field(0));
        assertEquals("1", field(1));
    }

    // ---------------------------------------------------------------- driving the app

    /** Starts the activity that the manifest names as the launcher, as Android does. */
    private void launch() throws Exception {
        // The launcher is looked up through the package manager, so the test follows whatever
        // activity the manifest declares.
        final Context context = RuntimeEnvironment.getApplication();
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() carries the activity through create, start and resume; idle() then runs anything
        // those steps posted.
        activity = Robolectric.buildActivity(launcher, intent).setup().get();
        idle();
    }

    private void toScreen2(final String event) throws Exception {
        launch();
        type(0, event);
        click("次の手順へ");
    }

    /** 雨 with A (3/4) and B (1/2) registered on screen 2, left on its new-entry slot. */
    private void twoCausesOnScreen2() throws Exception {
        toScreen2("雨");
        register2("A", "3", "4");
        register2("B", "1", "2");
    }

    /** 雨 with A (3/4 then 1/2) and B (1/2 then 1/4), left on screen 3. */
    private void enterTwoCauses() throws Exception {
        twoCausesOnScreen2();
        click("次の手順へ");
        type(0, "1");
        type(1, "2");
        click("登録して次の候補へ");
        type(0, "1");
        type(1, "4");
        click("登録して次の候補へ");
    }

    private void entry(final String cause, final String shi, final String bo) {
        type(0, cause);
        type(1, shi);
        type(2, bo);
    }

    private void register2(final String cause, final String shi, final String bo) {
        entry(cause, shi, bo);
        click("登録して次の候補へ");
    }

    private void refused2(final String cause, final String shi, final String bo, final String message) {
        entry(cause, shi, bo);
        click("登録する");
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View content() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Depth-first pre-order, so the order of the collected views follows the layout, and fields()
     * indexes rely on it.
     */
    private static <T extends View> void collect(final View root, final Class<T> type, final List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
    }

    private <T extends TextView> List<T> views(final Class<T> type, final String text) {
        final List<T> all = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), type, all);
        final List<T> found = new ArrayList<>();
        for (final T view : all) {
            // A null text matches every view, which is how fields() and shows() gather all views
            // of a type.
            if (text == null || view.getText().toString().equals(text)) {
                found.add(view);
            }
        }
        return found;
    }

    private <T extends TextView> T view(final Class<T> type, final String text) {
        final List<T> found = views(type, text);
        // Fails with the missing label instead of an index error; when several views share the
        // label, the first in layout order wins.
        assertFalse("not shown: " + text, found.isEmpty());
        return found.get(0);
    }

    private boolean shows(final String part) {
        // Buttons and EditTexts are TextViews too, so their texts are searched as well, and a
        // substring match is enough.
        for (final TextView view : views(TextView.class, null)) {
            if (view.getText().toString().contains(part)) {
                return true;
            }
        }
        return false;
    }

    private void click(final String label) {
        view(Button.class, label).performClick();
        idle();
    }

    private List<EditText> fields() {
        // Collected again on every call, because each screen swaps the content view.
        return views(EditText.class, null);
    }

    private void type(final int field, final String text) {
        // Only the text is set; no focus change or click happens, so anything that depends on
        // focus needs requestFocus as well.
        fields().get(field).setText(text);
    }

    private String field(final int field) {
        return fields().get(field).getText().toString();
    }

    private static void answer(final int button) {
        // Only the most recently shown dialog is answered, so each call must follow the action
        // that opened it.
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    /** The menu of the action bar's overflow, as AppCompat builds it. */
    private Menu menu() {
        // The looper runs first so that the options menu has been built into the toolbar before it
        // is read.
        idle();
        final Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    private void menu(final String title) {
        final Menu menu = menu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                // Goes through the menu's own dispatch so that the activity's item handling runs,
                // just as a tap would.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The rows that the shown ListView has laid out. */
    private List<View> rows() {
        final ListView list = (ListView) content();
        // Without populateItems the ListView has laid out no children, and the row list would be
        // empty.
        shadowOf(list).populateItems();
        final List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Taps the name of a file in the shown CSV list. */
    private void tap(final String name) {
        for (final View row : rows()) {
            final TextView text = row.findViewById(R.id.tvFileName);
            // Matches the exact shown label, including its two-space prefix.
            if (text.getText().toString().equals("  " + name)) {
                text.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no file " + name);
    }

    private File saved(final String event) {
        // The same path that saving uses: a CauseEstimation folder under the app's external files
        // directory, named after the event.
        return new File(activity.getExternalFilesDir(null), "CauseEstimation/" + event + ".csv");
    }

    private static String read(final File file) throws Exception {
        // Decoded as UTF-8, so the Japanese event name and the commas compare byte for byte.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
