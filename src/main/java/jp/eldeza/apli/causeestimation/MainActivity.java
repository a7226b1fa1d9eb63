/*
 * Guides the user through four screens, all built in code, to rank the likely causes of one
 * observed result. The user enters the result, then candidate causes, each with a fraction for how
 * likely the result is when that cause occurs. Next comes a second fraction per cause for how
 * likely the cause itself is, and last a ranked list. Koumokus is the shared model: index 0
 * carries the result event, indices 1 and up carry the candidates, and km_pos marks the candidate
 * being edited, equal to Koumokus.size() when a new, unstored candidate is on show. Each dspScrn
 * method discards the old views, builds new ones and seeds its fields from kekka, gennin, bunshi
 * and bunbo, so callers set those first. The results step multiplies each candidate's two
 * fractions, turns the products into percentages of their sum and sorts them descending, while the
 * options menu saves Koumokus to a CSV file named after the result and reloads such files from a
 * list.
 */
package jp.eldeza.apli.causeestimation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends AppCompatActivity {
	
	private final static int FP = LinearLayout.LayoutParams.FILL_PARENT;
	private final static int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	
	private final static String KEKKA = "結果として起きる事象";
	
	/**
	 * Wording shown in the screen 2 prompt in place of a cause when none has been typed yet, as
	 * for a new candidate.
	 */
	private final static String GENNIN = "原因として考えられる事象";
	
	/**
	 * Display width in pixels, assigned only in onCreate; the two long text fields are given this
	 * width minus 200 pixels so a margin is left around them.
	 */
	private int SCREEN_WIDTH = 0;

	/**
	 * Private preferences store opened in onCreate under the name "causeestimation", together with
	 * its editor below.
	 */
	private SharedPreferences sharedPreferences = null;
	private SharedPreferences.Editor editor = null;
	
	private Handler handler = null;
		
	/**
	 * Text carried between screens: kekka is the result event, gennin the current cause, and
	 * bunshi and bunbo the numerator and denominator of whichever fraction the current screen
	 * edits (result given cause on screen 2, the cause itself on screen 3). Most navigation
	 * handlers turn a stored 0 into an empty string so the field shows blank.
	 */
	private String kekka = "";
	private String gennin = "";
	private String bunshi = "";
	private String bunbo = "";
	
	/**
	 * Index into Koumokus of the candidate being edited; it starts at 1 because index 0 holds the
	 * result, and the value Koumokus.size() means a new candidate that inputScrn2 appends on
	 * registration. Example: with [result, A, B], km_pos 3 is the blank new slot and the counter
	 * reads 3 of 2.
	 */
	private int km_pos = 0;

    /**
     * Files listed by dspFileIchiran, with null at index 0 for the header row, so an adapter
     * position is also the index of its file here.
     */
    private ArrayList<File> allCsvFiles = null;

    /**
     * Streams are fields so the catch blocks in writeDataFile and readDataFile can close whichever
     * of them were opened before a failure.
     */
    private FileOutputStream fos = null;
    private OutputStreamWriter osw = null;
    private PrintWriter pw = null;
    private FileInputStream fis = null;
    private InputStreamReader isr = null;
    private BufferedReader br = null;
    
    /**
     * Position handed from dspDialogDelFile to its OK listener, which copies it when the listener
     * is created.
     */
    private int delPos = 0;
    
    private ArrayList<TextView> allTVs = null;
    
    private int dataPos = 0;

    /**
     * Base name of the CSV file without ".csv"; tapping a file in the list sets it from that
     * file's name, and writeDataFile sets it from the result text before building the path.
     */
    private String FileName = null;

    /**
     * Model list: index 0 holds a Koumoku built from the result text, indices 1 and up hold
     * candidates with both fractions; the screens, the save and the results step all read and
     * write this one list, and readDataFile swaps in a new one.
     */
    private ArrayList<Koumoku> Koumokus = null;
    /**
     * The candidates from index 1 up, the same objects as in Koumokus, rebuilt by each results
     * computation with percentages set and sorted; dspScrnList reads it.
     */
    private ArrayList<Koumoku> sortKoumokus = null;
    
    /**
     * Root of the current screen, replaced by each dspScrn method before it is passed to
     * setContentView.
     */
    private LinearLayout mainLayout = null;
        
    // スクリーン１
    private EditText et1 = null;			// kekka入力画面
	
    // スクリーン２
    private EditText et2 = null;			// gennin入力画面
    private EditText et3 = null;			// bunshi(genninのベイズ分子)入力画面（スクリーン２）
    private EditText et4 = null;			// bunbo(genninのベイズ分母)入力画面（スクリーン２）

    // スクリーン３
    private EditText et5 = null;			// bunshi(genninのベイズ分子)入力画面（スクリーン３）
    private EditText et6 = null;			// bunbo(genninのベイズ分母)入力画面（スクリーン３）

    /**
     * Candidate counter label of the screen on show; dspScrn2 and dspScrn3 point it at their new
     * label so that button listeners update the visible one.
     */
    private TextView tvGenNum = null;
    
    private TextView tvSetsu1 = null;		// スクリーン２・３説明文
    /**
     * Listeners and the delete dialog write to tvSetsu2, so they rely on screen 2 being the one on
     * show.
     */
    private TextView tvSetsu2 = null;		// スクリーン２説明文
    
    // 起動時設定処理
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        // Window flags and requestWindowFeature are applied before any content is set, as Android
        // requires for window features; the first content view comes later from dspScrn1.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // ステータスバー非表示化
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // タイトル非表示化
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The theme is set before any view is created so the views built later take it.
		setTheme(android.R.style.Theme_Holo);
		// キーボード自動出力無効化
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 画面横幅を得る
		final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		
		// Display.getWidth is deprecated, hence the warning suppression on onCreate; it gives the
		// width in pixels at the time onCreate runs.
		SCREEN_WIDTH = display.getWidth();
		
		// プリファレンス初期化
		sharedPreferences = getSharedPreferences("causeestimation", MODE_PRIVATE);
		editor = sharedPreferences.edit();

		// ハンドラ作成
		handler = new Handler();

        this.checkPermission();

		// kekka入力画面表示
		Koumokus = new ArrayList<Koumoku>();
		// Koumokus must exist before screen 1 is shown, since its next button reads and fills the
		// list.
		dspScrn1();
		
	}

    /**
     * Shows the message as a short toast; used for validation errors and confirmations on every
     * screen.
     */
    public void displayMessage(final String message) {
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
    }
	
	/**
	 * Builds screen 1: the four-step guide with step 1 in red, the next button, and a single-line
	 * field for the result event. Each call makes fresh views and a fresh et1 seeded from kekka,
	 * so coming back here from the list or after a CSV load shows the current result.
	 */
	@SuppressWarnings("deprecation")
	public void dspScrn1() {
		
		//----------------------------------------
		// 画面表示設定
		//----------------------------------------
		
		mainLayout = new LinearLayout(this);

		mainLayout.setBackgroundColor(Color.BLACK);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		//----------------------------------------
		// タイトル表示・説明書きボタン表示
		//----------------------------------------
		
		final TableLayout tableLayout9 = new TableLayout(MainActivity.this);
		final TableRow tableRow9 = new TableRow(MainActivity.this);
		tableRow9.setGravity(Gravity.CENTER);
		
		final TableLayout tableLayout10 = new TableLayout(MainActivity.this);
		final TableRow tableRow10 = new TableRow(MainActivity.this);
		tableRow10.setGravity(Gravity.CENTER);
		
		final TextView tvSpace3 = new TextView(MainActivity.this);
		tvSpace3.setText("　");
		tvSpace3.setTextSize(10);
		tvSpace3.setTextColor(Color.WHITE);
		tableRow10.addView(tvSpace3);
		
		final TextView tvSetsumei1 = new TextView(MainActivity.this);
		tvSetsumei1.setText("①結果事象の入力");
		tvSetsumei1.setTextSize(10);
		tvSetsumei1.setTextColor(Color.RED);
		tableRow10.addView(tvSetsumei1);
		
		final TextView tvYajirushi1 = new TextView(MainActivity.this);
		tvYajirushi1.setText("⇒");
		tvYajirushi1.setTextSize(10);
		tvYajirushi1.setTextColor(Color.WHITE);
		tableRow10.addView(tvYajirushi1);
		
		final TextView tvSetsumei2 = new TextView(MainActivity.this);
		tvSetsumei2.setText("②原因候補の入力");
		tvSetsumei2.setTextSize(10);
		tvSetsumei2.setTextColor(Color.WHITE);
		tableRow10.addView(tvSetsumei2);

		final TextView tvSpace4 = new TextView(MainActivity.this);
		tvSpace4.setText("　");
		tvSpace4.setTextSize(10);
		tvSpace4.setTextColor(Color.WHITE);
		tableRow10.addView(tvSpace4);

		tableLayout10.addView(tableRow10);
		final TableRow tableRow11 = new TableRow(MainActivity.this);
		tableRow11.setGravity(Gravity.CENTER);
		
		final TextView tvYajirushi2 = new TextView(MainActivity.this);
		tvYajirushi2.setText("⇒");
		tvYajirushi2.setTextSize(10);
		tvYajirushi2.setTextColor(Color.WHITE);
		tableRow11.addView(tvYajirushi2);
		
		final TextView tvSetsumei3 = new TextView(MainActivity.this);
		tvSetsumei3.setText("③原因比較の入力");
		tvSetsumei3.setTextSize(10);
		tvSetsumei3.setTextColor(Color.WHITE);
		tableRow11.addView(tvSetsumei3);
		
		final TextView tvYajirushi3 = new TextView(MainActivity.this);
		tvYajirushi3.setText("⇒");
		tvYajirushi3.setTextSize(10);
		tvYajirushi3.setTextColor(Color.WHITE);
		tableRow11.addView(tvYajirushi3);
		
		final TextView tvSetsumei4 = new TextView(MainActivity.this);
		tvSetsumei4.setText("④算出一覧の表示");
		tvSetsumei4.setTextSize(10);
		tvSetsumei4.setTextColor(Color.WHITE);
		tableRow11.addView(tvSetsumei4);
		
		final TextView tvSpace5 = new TextView(MainActivity.this);
		tvSpace5.setText("　");
		tvSpace5.setTextSize(10);
		tvSpace5.setTextColor(Color.WHITE);
		tableRow11.addView(tvSpace5);
		
		tableLayout10.addView(tableRow11);
		
		tableRow9.addView(tableLayout10);
		
		final Button btnTitle = new Button(MainActivity.this);
		btnTitle.setBackgroundColor(Color.DKGRAY);
		btnTitle.setText("次の手順へ");
		btnTitle.setTextSize(14);
		btnTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

                // et1 is read at click time; it is assigned further down in this method, before
                // any click can happen.
                final String et1Str = et1.getText().toString();

                // 前後の空白を除去する
                final String et1StrT = et1Str.trim();

                // Only blank input is rejected; the untrimmed et1Str is what gets stored, so
                // surrounding spaces stay in the result and in the later file name.
                if ("".equals(et1StrT)) {
                    displayMessage("結果入力欄に正しく入力してください");
                    return;
                }

                // Koumokusが空の場合は１つ目を追加
                if ((Koumokus.size() == 0)) {
                    // The first press creates the result entry at index 0; later presses replace
                    // it there, so existing candidates at 1 and up stay attached to the edited
                    // result.
                    Koumokus.add(new Koumoku(et1Str));
                }
                // そうでない場合は先頭を置き換える
                else {
                    Koumokus.set(0, new Koumoku(et1Str));
                }

                kekka = et1Str;

                // Screen 2 always opens on the first candidate.
                km_pos = 1;

                // Size 1 means no candidates yet, so km_pos 1 equals size and screen 2 opens in
                // new-candidate mode with blank fields; otherwise candidate 1's result-given-cause
                // fraction is loaded, e.g. [result, A] opens on A.
                if (Koumokus.size() == 1) {
                    gennin = "";
                    bunshi = "";
                    bunbo = "";
                } else {
                    final Koumoku koumoku = Koumokus.get(km_pos);

                    gennin = koumoku.getGennin();
                    bunshi = (koumoku.getGenninKekkaShi() + "");
                    bunbo = (koumoku.getGenninKekkaBo() + "");
                }
				
				dspScrn2();

			}
		});
		
		tableRow9.addView(btnTitle);
		
		tableLayout9.addView(tableRow9);
		
		mainLayout.addView(tableLayout9);

		br(mainLayout);

		//----------------------------------------
		// kekka(結果事象)入力画面
		//----------------------------------------

		// テーブル設定
		TableLayout tableLayout1 = new TableLayout(MainActivity.this);
		TableRow tableRow1 = new TableRow(MainActivity.this);
		tableRow1.setGravity(Gravity.CENTER);

		// テーブル⇒テキスト設定
		final TextView tv1 = new TextView(MainActivity.this);
		tv1.setText("①結果として起きる事象を１つ入力してください。");
		tv1.setTextSize(10);
		tv1.setTextColor(Color.WHITE);
		tableRow1.addView(tv1);
		
		final Button btnkekka1 = new Button(MainActivity.this);
		btnkekka1.setBackgroundColor(Color.DKGRAY);
		btnkekka1.setText("クリア");
		btnkekka1.setTextSize(14);
		btnkekka1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears only the field and kekka; Koumokus keeps the old result at index 0 until
				// next is pressed again.
				kekka = "";
				et1.setText(kekka);
			}
		});
		
		tableRow1.addView(btnkekka1);
		
		tableLayout1.addView(tableRow1);
		mainLayout.addView(tableLayout1);

		TableLayout tableLayout2 = new TableLayout(MainActivity.this);
		TableRow tableRow2 = new TableRow(MainActivity.this);
		tableRow2.setGravity(Gravity.CENTER);
		// A new EditText replaces et1 on each build; the listeners above read the field, so they
		// see this instance, seeded from kekka.
		et1 = new EditText(MainActivity.this); // kekka(結果事象)入力画面
		
		// テーブル⇒フィールド設定
		et1.setText(kekka);
		et1.setGravity(Gravity.LEFT);
		et1.setSingleLine();
		et1.setBackgroundColor(Color.LTGRAY);                                                         
		et1.setTextColor(Color.BLACK);
		et1.setTextSize(16);
		// 画面横幅を指定（＋余白を最低限残す）
		et1.setWidth((SCREEN_WIDTH - 200));
		et1.setInputType(InputType.TYPE_CLASS_TEXT);
		
		et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		// テーブル⇒列設定
		tableRow2.addView(et1);
		
		// テーブル⇒行設定
		tableLayout2.addView(tableRow2);
		
		// メインレイアウト設定
		mainLayout.addView(tableLayout2);

		// 画面表示設定
		setContentView(mainLayout);

	}

	
	/**
	 * Builds screen 2, where each candidate gets a cause text and the fraction for how likely the
	 * result is when that cause occurs. Register buttons store through inputScrn2, navigation
	 * buttons move km_pos and reload gennin, bunshi and bunbo into the fields, and the delete
	 * button confirms through dspDialogDelData. Moving to another candidate without registering
	 * drops what was typed.
	 */
	@SuppressWarnings("deprecation")
	public void dspScrn2() {
		
		//----------------------------------------
		// 画面表示設定
		//----------------------------------------
		
		mainLayout = new LinearLayout(this);

		mainLayout.setBackgroundColor(Color.BLACK);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		//----------------------------------------
		// タイトル表示・説明書きボタン表示
		//----------------------------------------

		final TableLayout tableLayout9 = new TableLayout(MainActivity.this);
		final TableRow tableRow9 = new TableRow(MainActivity.this);
		tableRow9.setGravity(Gravity.CENTER);
		
		final Button btntitle = new Button(MainActivity.this);
		btntitle.setBackgroundColor(Color.DKGRAY);
		btntitle.setText("前の手順へ");
		btntitle.setTextSize(14);
		btntitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Going back keeps Koumokus as it is; edits on this screen that were not
				// registered are not saved.
				dspScrn1();
				
			}
		});
		
		tableRow9.addView(btntitle);
		
		final TableLayout tableLayout10 = new TableLayout(MainActivity.this);
		final TableRow tableRow10 = new TableRow(MainActivity.this);
		tableRow10.setGravity(Gravity.CENTER);
		
		final TextView tvSpace3 = new TextView(MainActivity.this);
		tvSpace3.setText("　");
		tvSpace3.setTextSize(10);
		tvSpace3.setTextColor(Color.WHITE);
		tableRow10.addView(tvSpace3);
		
		final TextView tvSetsumei1 = new TextView(MainActivity.this);
		tvSetsumei1.setText("①結果事象の入力");
		tvSetsumei1.setTextSize(10);
		tvSetsumei1.setTextColor(Color.WHITE);
		tableRow10.addView(tvSetsumei1);
		
		final TextView tvYajirushi1 = new TextView(MainActivity.this);
		tvYajirushi1.setText("⇒");
		tvYajirushi1.setTextSize(10);
		tvYajirushi1.setTextColor(Color.WHITE);
		tableRow10.addView(tvYajirushi1);
		
		final TextView tvSetsumei2 = new TextView(MainActivity.this);
		tvSetsumei2.setText("②原因候補の入力");
		tvSetsumei2.setTextSize(10);
		tvSetsumei2.setTextColor(Color.RED);
		tableRow10.addView(tvSetsumei2);
		
		final TextView tvSpace4 = new TextView(MainActivity.this);
		tvSpace4.setText("　");
		tvSpace4.setTextSize(10);
		tvSpace4.setTextColor(Color.WHITE);
		tableRow10.addView(tvSpace4);
		
		tableLayout10.addView(tableRow10);
		final TableRow tableRow11 = new TableRow(MainActivity.this);
		tableRow11.setGravity(Gravity.CENTER);
		
		final TextView tvYajirushi2 = new TextView(MainActivity.this);
		tvYajirushi2.setText("⇒");
		tvYajirushi2.setTextSize(10);
		tvYajirushi2.setTextColor(Color.WHITE);
		tableRow11.addView(tvYajirushi2);
		
		final TextView tvSetsumei3 = new TextView(MainActivity.this);
		tvSetsumei3.setText("③原因比較の入力");
		tvSetsumei3.setTextSize(10);
		tvSetsumei3.setTextColor(Color.WHITE);
		tableRow11.addView(tvSetsumei3);
		
		final TextView tvYajirushi3 = new TextView(MainActivity.this);
		tvYajirushi3.setText("⇒");
		tvYajirushi3.setTextSize(10);
		tvYajirushi3.setTextColor(Color.WHITE);
		tableRow11.addView(tvYajirushi3);
		
		final TextView tvSetsumei4 = new TextView(MainActivity.this);
		tvSetsumei4.setText("④算出一覧の表示");
		tvSetsumei4.setTextSize(10);
		tvSetsumei4.setTextColor(Color.WHITE);
		tableRow11.addView(tvSetsumei4);
		
		final TextView tvSpace5 = new TextView(MainActivity.this);
		tvSpace5.setText("　");
		tvSpace5.setTextSize(10);
		tvSpace5.setTextColor(Color.WHITE);
		tableRow11.addView(tvSpace5);
		
		tableLayout10.addView(tableRow11);
		
		tableRow9.addView(tableLayout10);
		
		final Button btnTitle = new Button(MainActivity.this);
		btnTitle.setBackgroundColor(Color.DKGRAY);
		btnTitle.setText("次の手順へ");
		btnTitle.setTextSize(14);
		btnTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// 原因候補が未登録の場合
				if (Koumokus.size() <= 1) {
					// Only the result is stored, so screen 3 would have no candidate to show.
					displayMessage("データが登録されていません");
					return;
				}

                // Screen 3 starts at the first candidate with its cause-likelihood fraction
                // loaded; an unset 0 is shown blank, e.g. GenninShi 0 gives bunshi "".
                km_pos = 1;

                // 次の手順へ
                Koumoku lk = Koumokus.get(km_pos);

                gennin = lk.getGennin();
                bunshi = (lk.getGenninShi() + "");

                if ("0".equals(bunshi)) {
                    bunshi = "";
                }

                bunbo = (lk.getGenninBo() + "");

                if ("0".equals(bunbo)) {
                    bunbo = "";
                }
				
				dspScrn3();
				
			}
		});
		
		tableRow9.addView(btnTitle);
		
		tableLayout9.addView(tableRow9);
		
		mainLayout.addView(tableLayout9);

		br(mainLayout);

		//----------------------------------------
		// gennin(原因事象)入力画面
		//----------------------------------------

		// テーブル設定
		final TableLayout tableLayoutA1 = new TableLayout(MainActivity.this);
		final TableRow tableRowA1 = new TableRow(MainActivity.this);
		tableRowA1.setGravity(Gravity.CENTER);

		// テーブル⇒テキスト設定
		final TextView tvGenNum1 = new TextView(MainActivity.this);

		// The counter shows km_pos against the number of candidates, which is size minus 1 because
		// index 0 is the result.
		tvGenNum = tvGenNum1;

		tvGenNum1.setText("§原因候補：" + km_pos + "  個目 ／ " + (Koumokus.size() - 1) + "  個中");
		tvGenNum1.setTextSize(10);
		tvGenNum1.setTextColor(Color.WHITE);
		tableRowA1.addView(tvGenNum1);

		tableLayoutA1.addView(tableRowA1);
		mainLayout.addView(tableLayoutA1);
		
		TableLayout tableLayout1 = new TableLayout(MainActivity.this);
		TableRow tableRow1 = new TableRow(MainActivity.this);
		tableRow1.setGravity(Gravity.CENTER);

		// テーブル⇒テキスト設定
		final TextView tv1 = new TextView(MainActivity.this);

		tvSetsu1 = tv1;

		tv1.setText("(1)『" + kekka + "』の\n　 原因として考えられる事象を１つ入力してください。");
		tv1.setTextSize(10);
		tv1.setTextColor(Color.WHITE);
		tableRow1.addView(tv1);
		
		final Button btnGennin1 = new Button(MainActivity.this);
		
		btnGennin1.setBackgroundColor(Color.DKGRAY);
		btnGennin1.setText("クリア");
		btnGennin1.setTextSize(14);
		btnGennin1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears the field only; the stored candidate changes when a register button is
				// pressed.
				gennin = "";
				et2.setText(gennin);
			}
		});
		
		tableRow1.addView(btnGennin1);
		
		tableLayout1.addView(tableRow1);
		mainLayout.addView(tableLayout1);

		// gennin(原因事象)入力画面用テーブル設定
		TableLayout tableLayout2 = new TableLayout(MainActivity.this);
		TableRow tableRow2 = new TableRow(MainActivity.this);
		tableRow2.setGravity(Gravity.CENTER);
		
		et2 = new EditText(MainActivity.this); // gennin(原因事象)入力画面
		et2.setText(gennin);
		et2.setGravity(Gravity.LEFT);
		et2.setSingleLine();
		et2.setBackgroundColor(Color.LTGRAY);                                                            // テーブル⇒フィールド設定
		et2.setTextColor(Color.BLACK);
		et2.setTextSize(16);
		// 画面横幅を指定（＋余白を最低限残す）
		et2.setWidth((SCREEN_WIDTH - 200));
		et2.setInputType(InputType.TYPE_CLASS_TEXT);
		
		// When the cause field loses focus, the prompt below is rewritten with the typed cause;
		// blank input leaves it unchanged. gennin changes here, but Koumokus changes only on
		// registration.
		et2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// フォーカスが外れた場合
				if (hasFocus == false) {
					
					final String et2Str = et2.getText().toString();

                    // 前後の空白を除去する
                    final String et2StrT = et2Str.trim();

                    if ("".equals(et2StrT)) {
                        return;
                    }
					
					gennin = et2Str;
					
					tvSetsu2.setText("(2)" + "『" + gennin + "』が\n　 起きた時、\n　 『" + kekka + "』が\n　 起きる可能性(確率)を入力してください。");

				}
			}
		});
		
		// テーブル⇒列設定
		tableRow2.addView(et2);
		
		// テーブル⇒行設定
		tableLayout2.addView(tableRow2);
		
		// メインレイアウト設定
		mainLayout.addView(tableLayout2);
		
		br(mainLayout);

		//----------------------------------------
		// bunshi(gennin)入力画面
		//----------------------------------------

		// テーブル設定
		TableLayout tableLayout3 = new TableLayout(MainActivity.this);
		TableRow tableRow3 = new TableRow(MainActivity.this);
		tableRow3.setGravity(Gravity.CENTER);

        // テーブル⇒テキスト設定
		final TextView tv2 = new TextView(MainActivity.this);

		tvSetsu2 = tv2;
		// A new candidate has empty gennin, so the prompt uses the generic GENNIN wording.
		if ("".equals(gennin)) {
			tv2.setText("(2)『" + GENNIN + "』が\n　 起きた時、\n　 『" + kekka + "』が\n　 起きる可能性(確率)を入力してください。");
		} else {
			tv2.setText("(2)『" + gennin + "』が\n　 起きた時、\n　 『" + kekka + "』が\n　 起きる可能性(確率)を入力してください。");
		}
		
		tv2.setTextSize(10);
		tv2.setTextColor(Color.WHITE);
		tableRow3.addView(tv2);
		
		final Button btnGennin2 = new Button(MainActivity.this);
		btnGennin2.setBackgroundColor(Color.DKGRAY);
		btnGennin2.setText("クリア");
		btnGennin2.setTextSize(14);
		btnGennin2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				bunshi = "";
				bunbo = "";
				
				et3.setText(bunshi);
				et4.setText(bunbo);
				
			}
		});
		
		tableRow3.addView(btnGennin2);
		
		tableLayout3.addView(tableRow3);
		mainLayout.addView(tableLayout3);
		
		br(mainLayout);

		//----------------------------------------
		// ボタン表示
		//----------------------------------------

		// テーブル設定
		TableLayout tableLayout4 = new TableLayout(MainActivity.this);
		TableRow tableRow4 = new TableRow(MainActivity.this);
		tableRow4.setGravity(Gravity.CENTER);
		
		// テーブル⇒ボタン設定
		final Button btn1 = new Button(MainActivity.this);
		btn1.setBackgroundColor(Color.DKGRAY);
		btn1.setText("登録する");
		btn1.setTextSize(10);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

                // inputScrn2 validates and writes to Koumokus, having shown its own message when
                // it returns false. The counter is refreshed because appending a new candidate
                // raises the total.
                if (!inputScrn2()) {
                    return;
                }

                tvGenNum.setText("§原因候補：" + km_pos + "  個目 ／ " + (Koumokus.size() - 1) + "  個中");

                displayMessage("登録しました。");
			}
		});
		tableRow4.addView(btn1);
		
		final TextView tv3 = new TextView(MainActivity.this);
		tv3.setText(" ");
		tv3.setTextSize(10);
		tv3.setTextColor(Color.WHITE);
		tableRow4.addView(tv3);
		
		// テーブル⇒ボタン設定
		final Button btn2 = new Button(MainActivity.this);
		btn2.setBackgroundColor(Color.DKGRAY);
		btn2.setText("登録して次の候補へ");
		btn2.setTextSize(10);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

                if (!inputScrn2()) {
                    return;
                }

                // After storing, the last candidate (including one just appended) leads on to a
                // fresh new slot; otherwise the next stored candidate is loaded. Example: [result,
                // A] with km_pos 2 appends B, size becomes 3, km_pos 2 equals size minus 1, so
                // km_pos becomes 3 and the fields clear.
                if (km_pos == (Koumokus.size() - 1)) {
                    km_pos = Koumokus.size();

                    gennin = "";
                    bunshi = "";
                    bunbo = "";

                    tvSetsu2.setText("(2)『" + GENNIN + "』が\n　 起きた時、\n　 『" + kekka + "』が\n　 起きる可能性(確率)を入力してください。");

                } else {
                    km_pos++;

                    final Koumoku lk = Koumokus.get(km_pos);

                    gennin = lk.getGennin();
                    bunshi = (lk.getGenninKekkaShi() + "");

                    if ("0".equals(bunshi)) {
                        bunshi = "";
                    }

                    bunbo = (lk.getGenninKekkaBo() + "");

                    if ("0".equals(bunbo)) {
                        bunbo = "";
                    }

                    tvSetsu2.setText("(2)『" + gennin + "』が\n　 起きた時、\n　 『" + kekka + "』が\n　 起きる可能性(確率)を入力してください。");
                }

                // Fields are refilled from the values just chosen so the view matches km_pos.
                et2.setText(gennin);
				et3.setText(bunshi);
				et4.setText(bunbo);

				// 候補番号表示を更新
				tvGenNum.setText("§原因候補：" + km_pos + "  個目 ／ " + (Koumokus.size() - 1) + "  個中");

				displayMessage("登録しました。");

			}
		});
		tableRow4.addView(btn2);
		
		final TextView tv5 = new TextView(MainActivity.this);
		tv5.setText(" ");
		tv5.setTextSize(10);
		tv5.setTextColor(Color.WHITE);
		tableRow4.addView(tv5);
		
		// テーブル⇒ボタン設定
		final Button btn3 = new Button(MainActivity.this);
		btn3.setBackgroundColor(Color.DKGRAY);
		btn3.setText("この候補を削除");
		btn3.setTextSize(10);
		btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog shows without blocking, so this counter update runs before the user
				// answers; the dialog's OK handler sets the counter again after deleting.
				dspDialogDelData();
				tvGenNum.setText("§原因候補：" + km_pos + "  個目 ／ " + (Koumokus.size() - 1) + "  個中");
			}
		});
		
		tableRow4.addView(btn3);
		tableLayout4.addView(tableRow4);

		TableRow tableRowD1 = new TableRow(MainActivity.this);

		// テーブル⇒テキスト設定
        final TextView tvSpace1 = new TextView(MainActivity.this);
		tvSpace1.setText(" ");
		tvSpace1.setTextSize(10);
		tvSpace1.setTextColor(Color.WHITE);
		tableRowD1.addView(tvSpace1);
        final TextView tvSpace2 = new TextView(MainActivity.this);
		tvSpace2.setText(" ");
		tvSpace2.setTextSize(10);
		tvSpace2.setTextColor(Color.WHITE);
		tableRowD1.addView(tvSpace2);
        final TextView tvSpace6 = new TextView(MainActivity.this);
		tvSpace6.setText(" ");
		tvSpace6.setTextSize(10);
		tvSpace6.setTextColor(Color.WHITE);
		tableRowD1.addView(tvSpace6);
        final TextView tvSpace7 = new TextView(MainActivity.this);
		tvSpace7.setText(" ");
		tvSpace7.setTextSize(10);
		tvSpace7.setTextColor(Color.WHITE);
		tableRowD1.addView(tvSpace7);
        final TextView tvSpace8 = new TextView(MainActivity.this);
		tvSpace8.setText(" ");
		tvSpace8.setTextSize(10);
		tvSpace8.setTextColor(Color.WHITE);
		tableRowD1.addView(tvSpace8);
        tableLayout4.addView(tableRowD1);

		final TableRow tableRow5 = new TableRow(MainActivity.this);
		tableRow5.setGravity(Gravity.CENTER);

		// テーブル⇒ボタン設定
		final Button btn4 = new Button(MainActivity.this);
		btn4.setBackgroundColor(Color.DKGRAY);
		btn4.setText("前の候補");
		btn4.setTextSize(10);
		btn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

                // 前の候補
				if (km_pos == 1) {
					displayMessage("最初の候補です。");
					return;
				}

                // 前の入力データ取得（スクリーン２）
                km_pos--;

                // 候補番号表示を更新
                tvGenNum.setText("§原因候補：" + km_pos + "  個目 ／ " + (Koumokus.size() - 1) + "  個中");

                // ラベルデータ設定（スクリーン２）
                final Koumoku lk1 = Koumokus.get(km_pos);

                gennin = lk1.getGennin();
                bunshi = (lk1.getGenninKekkaShi() + "");

                if ("0".equals(bunshi)) {
                    bunshi = "";
                }

                bunbo = (lk1.getGenninKekkaBo() + "");

                if ("0".equals(bunbo)) {
                    bunbo = "";
                }

				tvSetsu2.setText("(2)『" + gennin + "』が\n　 起きた時、\n　 『" + kekka + "』が\n　 起きる可能性(確率)を入力してください。");

                et2.setText(gennin);
                et3.setText(bunshi);
                et4.setText(bunbo);

            }
		});
		
		tableRow5.addView(btn4);
		
		final TextView tv67 = new TextView(MainActivity.this);
		tv67.setText(" ");
		tv67.setTextSize(10);
		tv67.setTextColor(Color.WHITE);
		tableRow5.addView(tv67);
		
		// テーブル⇒ボタン設定
		final Button btn5 = new Button(MainActivity.this);
		btn5.setBackgroundColor(Color.DKGRAY);
		btn5.setText("新しい候補");
		btn5.setTextSize(10);
		btn5.setOnClickListener(new View.OnClickListener() {
			// The new slot is index size, one past the last stored candidate; nothing is added to
			// Koumokus until registration.
			public void onClick(View v) {

                // 新規候補の入力位置へ
                km_pos = Koumokus.size();

                // 候補番号表示を更新
                tvGenNum.setText("§原因候補：" + km_pos + "  個目 ／ " + (Koumokus.size() - 1) + "  個中");

                gennin = "";
                bunshi = "";
                bunbo = "";

                tvSetsu2.setText("(2)『" + GENNIN + "』が\n　 起きた時、\n　 『" + kekka + "』が\n　 起きる可能性(確率)を入力してください。");

                et2.setText(gennin);
                et3.setText(bunshi);
                et4.setText(bunbo);

                displayMessage("新規入力");

            }
		});

		tableRow5.addView(btn5);

		final TextView tv89 = new TextView(MainActivity.this);
		tv89.setText(" ");
		tv89.setTextSize(10);
		tv89.setTextColor(Color.WHITE);
		tableRow5.addView(tv89);
		
		// テーブル⇒ボタン設定
		final Button btn6 = new Button(MainActivity.this);
		btn6.setBackgroundColor(Color.DKGRAY);
		btn6.setText("次の候補");
		btn6.setTextSize(10);
		btn6.setOnClickListener(new View.OnClickListener() {
			// The >= test also covers the new slot, and size 1 means there is no stored candidate
			// to move to.
			public void onClick(View v) {

                // 次の候補へ
                if ((km_pos >= (Koumokus.size() - 1)) || (Koumokus.size() == 1)) {
                    displayMessage("最後の候補です。");
                    return;
                }

                // 次の入力データ取得（スクリーン２）
                km_pos++;

                // 候補番号表示を更新
                tvGenNum.setText("§原因候補：" + km_pos + "  個目 ／ " + (Koumokus.size() - 1) + "  個中");

                // ラベルデータ設定（スクリーン２）
                final Koumoku lk1 = Koumokus.get(km_pos);

                gennin = lk1.getGennin();
                bunshi = (lk1.getGenninKekkaShi() + "");

                if ("0".equals(bunshi)) {
                    bunshi = "";
                }

                bunbo = (lk1.getGenninKekkaBo() + "");

                if ("0".equals(bunbo)) {
                    bunbo = "";
                }

				tvSetsu2.setText("(2)『" + gennin + "』が\n　 起きた時、\n　 『" + kekka + "』が\n　 起きる可能性(確率)を入力してください。");

                et2.setText(gennin);
				et3.setText(bunshi);
				et4.setText(bunbo);
				
			}
		});
		
		tableRow5.addView(btn6);

		tableLayout4.addView(tableRow5);

		// メインレイアウト設定
		mainLayout.addView(tableLayout4);

		//----------------------------------------
		// 分子・分母設定
		//----------------------------------------

		// テーブル設定
		TableLayout tableLayout5 = new TableLayout(MainActivity.this);
		TableRow tableRow6 = new TableRow(MainActivity.this);
		tableRow6.setGravity(Gravity.CENTER);
		
		// テーブル⇒テキスト設定
		final TextView tvBunshi = new TextView(MainActivity.this);
		tvBunshi.setText("(分子)");
		tvBunshi.setTextSize(10);
		tvBunshi.setTextColor(Color.WHITE);
		tableRow6.addView(tvBunshi);
		
		// テーブル⇒フィールド設定
		et3 = new EditText(MainActivity.this);
		et3.setText(bunshi);
		et3.setGravity(Gravity.LEFT);
		et3.setSingleLine();
		et3.setBackgroundColor(Color.LTGRAY);                                                      // テーブル⇒フィールド設定
		et3.setTextColor(Color.BLACK);
		et3.setTextSize(16);
		// Numeric fields get a fixed 150-pixel width; TYPE_CLASS_NUMBER brings up a number
		// keyboard, while inputScrn2 still checks the text itself.
		et3.setWidth(150);
		et3.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		et3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		// テーブル⇒列設定
		tableRow6.addView(et3);
		
		// テーブル⇒テキスト設定
		final TextView tvSlash1 = new TextView(MainActivity.this);
		tvSlash1.setText("／");
		tvSlash1.setTextSize(10);
		tvSlash1.setTextColor(Color.WHITE);
		tableRow6.addView(tvSlash1);
		
		// テーブル⇒フィールド設定
		et4 = new EditText(MainActivity.this);
		et4.setText(bunbo);
		et4.setGravity(Gravity.LEFT);
		et4.setSingleLine();
		et4.setBackgroundColor(Color.LTGRAY);                                                      // テーブル⇒フィールド設定
		et4.setTextColor(Color.BLACK);
		et4.setTextSize(16);
		et4.setWidth(150);
		et4.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		et4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		tableRow6.addView(et4);
		
		// テーブル⇒テキスト設定
		final TextView tvBunbo = new TextView(MainActivity.this);
		tvBunbo.setText("(分母)");
		tvBunbo.setTextSize(10);
		tvBunbo.setTextColor(Color.WHITE);
		tableRow6.addView(tvBunbo);

		// テーブル⇒行設定
		tableLayout5.addView(tableRow6);
		
		// メインレイアウト設定
		mainLayout.addView(tableLayout5);
		
		// 画面表示設定
		setContentView(mainLayout);

	}

	
	/**
	 * Builds screen 3, where each stored candidate gets the fraction for how likely the cause
	 * itself is; there is no new-candidate slot, so km_pos stays within 1 to size minus 1.
	 * Registration goes through inputScrn3, and the results button computes and ranks all
	 * candidates.
	 */
	@SuppressWarnings("deprecation")
	public void dspScrn3() {
		
		//----------------------------------------
		// 画面表示設定
		//----------------------------------------
		
		mainLayout = new LinearLayout(this);

		mainLayout.setBackgroundColor(Color.BLACK);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		//----------------------------------------
		// タイトル表示・説明書きボタン表示
		//----------------------------------------

		final TableLayout tableLayout9 = new TableLayout(MainActivity.this);
		final TableRow tableRow9 = new TableRow(MainActivity.this);
		tableRow9.setGravity(Gravity.CENTER);
		
		final Button btnTitle2 = new Button(MainActivity.this);
		btnTitle2.setBackgroundColor(Color.DKGRAY);
		btnTitle2.setText("前の手順へ");
		btnTitle2.setTextSize(14);
		btnTitle2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// bunshi and bunbo are shared between screens, so going back reloads candidate 1's
				// screen-2 fraction rather than keeping screen 3's values.
				km_pos = 1;
				
				final Koumoku lk1 = Koumokus.get(km_pos);
				
				gennin = lk1.getGennin();
				bunshi = (lk1.getGenninKekkaShi()+"");
				
				if ("0".equals(bunshi)) {
					bunshi = "";
				}
				
				bunbo = (lk1.getGenninKekkaBo()+"");
				
				if ("0".equals(bunbo)) {
					bunbo = "";
				}
				
				dspScrn2();
				
			}
		});
		
		tableRow9.addView(btnTitle2);
		
		final TableLayout tableLayout10 = new TableLayout(MainActivity.this);
		final TableRow tableRow10 = new TableRow(MainActivity.this);
		tableRow10.setGravity(Gravity.CENTER);
		
		final TextView tvSpace3 = new TextView(MainActivity.this);
		tvSpace3.setText("　");
		tvSpace3.setTextSize(10);
		tvSpace3.setTextColor(Color.WHITE);
		tableRow10.addView(tvSpace3);
		
		final TextView tvSetsumei1 = new TextView(MainActivity.this);
		tvSetsumei1.setText("①結果事象の入力");
		tvSetsumei1.setTextSize(10);
		tvSetsumei1.setTextColor(Color.WHITE);
		tableRow10.addView(tvSetsumei1);
		
		final TextView tvYajirushi1 = new TextView(MainActivity.this);
		tvYajirushi1.setText("⇒");
		tvYajirushi1.setTextSize(10);
		tvYajirushi1.setTextColor(Color.WHITE);
		tableRow10.addView(tvYajirushi1);
		
		final TextView tvSetsumei2 = new TextView(MainActivity.this);
		tvSetsumei2.setText("②原因候補の入力");
		tvSetsumei2.setTextSize(10);
		tvSetsumei2.setTextColor(Color.WHITE);
		tableRow10.addView(tvSetsumei2);
		
		final TextView tvSpace4 = new TextView(MainActivity.this);
		tvSpace4.setText("　");
		tvSpace4.setTextSize(10);
		tvSpace4.setTextColor(Color.WHITE);
		tableRow10.addView(tvSpace4);
		
		tableLayout10.addView(tableRow10);
		final TableRow tableRow11 = new TableRow(MainActivity.this);
		tableRow11.setGravity(Gravity.CENTER);
		
		final TextView tvYajirushi2 = new TextView(MainActivity.this);
		tvYajirushi2.setText("⇒");
		tvYajirushi2.setTextSize(10);
		tvYajirushi2.setTextColor(Color.WHITE);
		tableRow11.addView(tvYajirushi2);
		
		final TextView tvSetsumei3 = new TextView(MainActivity.this);
		tvSetsumei3.setText("③原因比較の入力");
		tvSetsumei3.setTextSize(10);
		tvSetsumei3.setTextColor(Color.RED);
		tableRow11.addView(tvSetsumei3);
		
		final TextView tvYajirushi3 = new TextView(MainActivity.this);
		tvYajirushi3.setText("⇒");
		tvYajirushi3.setTextSize(10);
		tvYajirushi3.setTextColor(Color.WHITE);
		tableRow11.addView(tvYajirushi3);
		
		final TextView tvSetsumei4 = new TextView(MainActivity.this);
		tvSetsumei4.setText("④算出一覧の表示");
		tvSetsumei4.setTextSize(10);
		tvSetsumei4.setTextColor(Color.WHITE);
		tableRow11.addView(tvSetsumei4);
		
		final TextView tvSpace5 = new TextView(MainActivity.this);
		tvSpace5.setText("　");
		tvSpace5.setTextSize(10);
		tvSpace5.setTextColor(Color.WHITE);
		tableRow11.addView(tvSpace5);
		
		tableLayout10.addView(tableRow11);
		
		tableRow9.addView(tableLayout10);

		final Button btntitle = new Button(MainActivity.this);
		btntitle.setBackgroundColor(Color.DKGRAY);
		btntitle.setText("結果表示");
		btntitle.setTextSize(14);
		btntitle.setOnClickListener(new View.OnClickListener() {
			// Each press rebuilds sortKoumokus and recomputes every candidate from the stored
			// counts; values typed but not registered are not used.
			public void onClick(View v) {

                // 算出作業スタート

                // ソートに使用するArrayListを初期化
                sortKoumokus = new ArrayList<Koumoku>();

                // 分母の合計値
                double bayesSum = 0d;

                // 各候補の入力値を確認し、bayesを算出
                for (int i = 1; i < Koumokus.size(); i++) {
                    // Candidates are checked in order, and the first one with a missing cause or a
                    // zero count stops the whole computation with a message naming its position,
                    // so no partial ranking is shown.
                    final Koumoku k = Koumokus.get(i);

                    final String genninStr = k.getGennin();
                    if (genninStr == null || "".equals(genninStr)) {
                        displayMessage("原因候補：" + i + "個目　原因入力欄に異常があります");
                        return;
                    }

                    // An unset count is stored as 0, so a zero count stops the computation here.
                    if (k.getGenninKekkaShi() == 0) {
                        displayMessage("原因候補：" + i + "個目　分子欄①に異常があります");
                        return;
                    }

                    if (k.getGenninKekkaBo() == 0) {
                        displayMessage("原因候補：" + i + "個目　分母欄①に異常があります");
                        return;
                    }

                    if (k.getGenninShi() == 0) {
                        displayMessage("原因候補：" + i + "個目　分子欄②に異常があります");
                        return;
                    }

                    if (k.getGenninBo() == 0) {
                        displayMessage("原因候補：" + i + "個目　分母欄②に異常があります");
                        return;
                    }

                    // Product of the two fractions; the double casts keep integer division from
                    // truncating, since 1 / 2 in int is 0. Example: A with 3/4 and 1/2 scores
                    // 0.375, B with 1/2 and 1/4 scores 0.125.
                    final double bayes = ((double) k.getGenninKekkaShi() / k.getGenninKekkaBo()) *
                            ((double) k.getGenninShi() / k.getGenninBo());

                    // The raw score is stored on the candidate so the next loop can turn it into a
                    // percentage.
                    k.setBayes(bayes);

                    // Sums the unnormalised scores; with A and B above it reaches 0.5.
                    bayesSum = bayesSum + bayes;

                    sortKoumokus.add(k);
                }

				// Each score becomes its share of the sum in percent, rounded by roundn, which
				// with 2 keeps one decimal place. Example: 0.375 / 0.5 * 100 gives 75.0 for A and
				// 25.0 for B; a share of 100/3 gives 33.3.
				for (int i = 0; i < sortKoumokus.size(); i++) {
					double roundVal = roundn((sortKoumokus.get(i).getBayes() / bayesSum) * 100d, 2);
					sortKoumokus.get(i).setAns(roundVal);
				}
				
				// 算出結果の降順にソート
				Collections.sort(sortKoumokus, new Comparator<Koumoku>() {
					@Override
					public  int compare(final Koumoku k1, final Koumoku k2) {
						// Putting k2 before k1 gives descending order. Collections.sort is
						// stable, so equal percentages keep their entry order.
						return  Double.compare(k2.getAns(), k1.getAns());
					}
				});

                // The sorted candidates are shown by dspScrnList, which reads sortKoumokus and
                // kekka.
                dspScrnList();
				
			}
		});
		
		tableRow9.addView(btntitle);

		tableLayout9.addView(tableRow9);
		
		mainLayout.addView(tableLayout9);

		br(mainLayout);

		//----------------------------------------
		// gennin（原因事象）
		//----------------------------------------

		// テーブル設定
		final TableLayout tableLayoutA2 = new TableLayout(MainActivity.this);
		final TableRow tableRowA2 = new TableRow(MainActivity.this);
		tableRowA2.setGravity(Gravity.CENTER);

		// テーブル⇒テキスト設定
		final TextView tvGenNum2 = new TextView(MainActivity.this);

		tvGenNum = tvGenNum2;

		// km_pos was set by the caller before this screen was built, so the counter starts on that
		// candidate.
		tvGenNum2.setText("§原因候補：" + km_pos + "  個目 ／ " + (Koumokus.size() - 1) + "  個中");

		tvGenNum2.setTextSize(10);
		tvGenNum2.setTextColor(Color.WHITE);
		tableRowA2.addView(tvGenNum2);

		tableLayoutA2.addView(tableRowA2);
		mainLayout.addView(tableLayoutA2);
		
		br(mainLayout);

		//----------------------------------------
		// gennin(原因事象)の確率入力画面
		//----------------------------------------

		// テーブル設定
		final TableLayout tableLayout11 = new TableLayout(MainActivity.this);
		final TableRow tableRow12 = new TableRow(MainActivity.this);
		tableRow12.setGravity(Gravity.CENTER);

		// テーブル⇒テキスト設定
		final TextView tv11 = new TextView(MainActivity.this);

		tvSetsu1 = tv11;

		// The prompt names the current cause from gennin, which the caller loaded before building
		// this screen.
		tv11.setText("実際に(または他の原因候補と比較して)、\n" + "『" + gennin + "』が\n" + "起きる可能性(確率)を入力してください。");
		tv11.setTextSize(10);
		tv11.setTextColor(Color.WHITE);
		tableRow12.addView(tv11);
		
		final Button btnGennin2 = new Button(MainActivity.this);
		btnGennin2.setBackgroundColor(Color.DKGRAY);
		btnGennin2.setText("クリア");
		btnGennin2.setTextSize(14);
		btnGennin2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				bunshi = "";
				bunbo = "";
				
				et5.setText(bunshi);
				et6.setText(bunbo);
				
			}
		});
		
		tableRow12.addView(btnGennin2);
		tableLayout11.addView(tableRow12);
		mainLayout.addView(tableLayout11);

		br(mainLayout);

		//----------------------------------------
		// ボタン表示
		//----------------------------------------

		// テーブル設定
		TableLayout tableLayout4 = new TableLayout(MainActivity.this);
		TableRow tableRow4 = new TableRow(MainActivity.this);
		tableRow4.setGravity(Gravity.CENTER);
		
		// テーブル⇒テキスト設定
		final TextView tv3 = new TextView(MainActivity.this);
		tv3.setText(" ");
		tv3.setTextSize(10);
		tv3.setTextColor(Color.WHITE);
		tableRow4.addView(tv3);
		
		final TextView tv5 = new TextView(MainActivity.this);
		tv5.setText(" ");
		tv5.setTextSize(10);
		tv5.setTextColor(Color.WHITE);
		tableRow4.addView(tv5);

		final TextView tv6 = new TextView(MainActivity.this);
		tv6.setText(" ");
		tv6.setTextSize(10);
		tv6.setTextColor(Color.WHITE);
		tableRow4.addView(tv6);
		
		tableLayout4.addView(tableRow4);
		
		final TableRow tableRow5 = new TableRow(MainActivity.this);
		tableRow5.setGravity(Gravity.CENTER);
		
		// テーブル⇒ボタン設定
		final Button btn4 = new Button(MainActivity.this);
		btn4.setBackgroundColor(Color.DKGRAY);
		btn4.setText("前の候補");
		btn4.setTextSize(10);
		btn4.setOnClickListener(new View.OnClickListener() {
			// Steps back with the cause-likelihood fraction loaded; edits not registered are
			// dropped.
			public void onClick(View v) {

                // 前の候補
                if (km_pos == 1) {
                    displayMessage("最初の候補です。");
                    return;
                }

                // 前の入力データ取得（スクリーン３）
                km_pos--;

                // 候補番号表示を更新
                tvGenNum.setText("§原因候補：" + km_pos + "  個目 ／ " + (Koumokus.size() - 1) + "  個中");

                // ラベルデータ設定（スクリーン３）
                final Koumoku lk1 = Koumokus.get(km_pos);

                gennin = lk1.getGennin();
                bunshi = (lk1.getGenninShi() + "");

                if ("0".equals(bunshi)) {
                    bunshi = "";
                }

                bunbo = (lk1.getGenninBo() + "");

                if ("0".equals(bunbo)) {
                    bunbo = "";
                }

				tvSetsu1.setText("実際に(または他の原因候補と比較して)、\n" + "『" + gennin + "』が\n" + "起きる可能性(確率)を入力してください。");

                et5.setText(bunshi);
				et6.setText(bunbo);

			}
		});
		
		tableRow5.addView(btn4);
		
		final TextView tv67 = new TextView(MainActivity.this);
		tv67.setText(" ");
		tv67.setTextSize(10);
		tv67.setTextColor(Color.WHITE);
		tableRow5.addView(tv67);
		
		// テーブル⇒ボタン設定
		final Button btn5 = new Button(MainActivity.this);
		btn5.setBackgroundColor(Color.DKGRAY);
		btn5.setText("登録して次の候補へ");
		btn5.setTextSize(10);
		btn5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

                // inputScrn3 writes the typed fraction to the candidate at km_pos and returns
                // false after its own message on bad input.
                if (!inputScrn3()) {
                    return;
                }

                // On the last candidate km_pos stays put and the same candidate is reloaded with
                // its new values. Example: with [result, A, B] at km_pos 2, registering keeps
                // km_pos 2.
                if (km_pos != (Koumokus.size() - 1) && Koumokus.size() != 1) {
                    km_pos++;
                }

                // 候補番号表示を更新
                tvGenNum.setText("§原因候補：" + km_pos + "  個目 ／ " + (Koumokus.size() - 1) + "  個中");

                // ラベルデータ設定（スクリーン３）
                final Koumoku lk = Koumokus.get(km_pos);

                gennin = lk.getGennin();
                bunshi = (lk.getGenninShi() + "");

                if ("0".equals(bunshi)) {
                    bunshi = "";
                }

                bunbo = (lk.getGenninBo() + "");

                if ("0".equals(bunbo)) {
                    bunbo = "";
                }

				tvSetsu1.setText("実際に(または他の原因候補と比較して)、\n" + "『" + gennin + "』が\n" + "起きる可能性(確率)を入力してください。");

                et5.setText(bunshi);
				et6.setText(bunbo);

				displayMessage("登録しました。");

			}
		});
		
		tableRow5.addView(btn5);

		final TextView tv89 = new TextView(MainActivity.this);
		tv89.setText(" ");
		tv89.setTextSize(10);
		tv89.setTextColor(Color.WHITE);
		tableRow5.addView(tv89);
		
		// テーブル⇒ボタン設定
		final Button btn6 = new Button(MainActivity.this);
		btn6.setBackgroundColor(Color.DKGRAY);
		btn6.setText("次の候補");
		btn6.setTextSize(10);
		btn6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

                // 次の候補へ
                if ((km_pos == (Koumokus.size() - 1)) || (Koumokus.size() == 1)) {
                    displayMessage("最後の候補です。");
                    return;
                }

                // 次の入力データ取得（スクリーン３）
                km_pos++;

                // 候補番号表示を更新
                tvGenNum.setText("§原因候補：" + km_pos + "  個目 ／ " + (Koumokus.size() - 1) + "  個中");

                // ラベルデータ設定（スクリーン３）
                final Koumoku lk1 = Koumokus.get(km_pos);

                gennin = lk1.getGennin();
                bunshi = (lk1.getGenninShi() + "");

                if ("0".equals(bunshi)) {
                    bunshi = "";
                }

                bunbo = (lk1.getGenninBo() + "");

                if ("0".equals(bunbo)) {
                    bunbo = "";
                }

				tvSetsu1.setText("実際に(または他の原因候補と比較して)、\n" + "『" + gennin + "』が\n" + "起きる可能性(確率)を入力してください。");

                et5.setText(bunshi);
				et6.setText(bunbo);
				
			}
		});

		tableRow5.addView(btn6);

		tableLayout4.addView(tableRow5);

		// メインレイアウト設定
		mainLayout.addView(tableLayout4);

		//----------------------------------------
		// 分子・分母設定
		//----------------------------------------

		// テーブル設定
		TableLayout tableLayout5 = new TableLayout(MainActivity.this);
		TableRow tableRow6 = new TableRow(MainActivity.this);
		tableRow6.setGravity(Gravity.CENTER);
		
		// テーブル⇒テキスト設定
		final TextView tvBunshi = new TextView(MainActivity.this);
		tvBunshi.setText("(分子)");
		tvBunshi.setTextSize(10);
		tvBunshi.setTextColor(Color.WHITE);
		tableRow6.addView(tvBunshi);
		
		// テーブル⇒フィールド設定
		et5 = new EditText(MainActivity.this);
		et5.setText(bunshi);
		et5.setGravity(Gravity.LEFT);
		et5.setSingleLine();
		et5.setBackgroundColor(Color.LTGRAY);                                                      // テーブル⇒フィールド設定
		et5.setTextColor(Color.BLACK);
		et5.setTextSize(16);
		et5.setWidth(150);
		et5.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		et5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		// テーブル⇒列設定
		tableRow6.addView(et5);
		
		// テーブル⇒テキスト設定
		final TextView tvSlash1 = new TextView(MainActivity.this);
		tvSlash1.setText("／");
		tvSlash1.setTextSize(10);
		tvSlash1.setTextColor(Color.WHITE);
		tableRow6.addView(tvSlash1);

		// テーブル⇒フィールド設定
		et6 = new EditText(MainActivity.this);
		et6.setText(bunbo);
		et6.setGravity(Gravity.LEFT);
		et6.setSingleLine();
		et6.setBackgroundColor(Color.LTGRAY);                                                      // テーブル⇒フィールド設定
		et6.setTextColor(Color.BLACK);
		et6.setTextSize(16);
		et6.setWidth(150);
		et6.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		et6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		tableRow6.addView(et6);
		
		// テーブル⇒テキスト設定
		final TextView tvBunbo = new TextView(MainActivity.this);
		tvBunbo.setText("(分母)");
		tvBunbo.setTextSize(10);
		tvBunbo.setTextColor(Color.WHITE);
		tableRow6.addView(tvBunbo);
		
		// テーブル⇒行設定
		tableLayout5.addView(tableRow6);
		
		// メインレイアウト設定
		mainLayout.addView(tableLayout5);

		// 画面表示設定
		setContentView(mainLayout);

	}
	
	
	/**
	 * Replaces the content with a list: a header row, then one row per candidate in sortKoumokus
	 * order, numbered from 1, showing its cause and percentage. Tapping the header returns to
	 * screen 1 with Koumokus and kekka kept.
	 */
	public void dspScrnList() {
		
		// listのヘッダの説明
		List<String> itemList = new ArrayList<>();
		itemList.add("『" + kekka + "』が起きた時の原因として、\n可能性が高い順\n（この行をタッチすると最初に戻ります）");
		
		// listのデータ部

		int i = 1;
				
		for (Koumoku koumoku : sortKoumokus) {
			// The percentage prints as a Java double, so 75 appears as "75.0 %".
			itemList.add("原因" + i + "：" +
					koumoku.getGennin() + " ＝＞ " +
					koumoku.getAns() + " %");
			i++;
		}
			
		// An ArrayAdapter built with only a layout id needs that layout to be a TextView, into
		// which each string is set.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, R.layout.listview, itemList);
	
		ListView list = new ListView(MainActivity.this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 先頭の行(ヘッダの説明）がクリックされた場合、最初の画面に戻る
				if (position == 0) {
					// Only the header row reacts; candidate rows do nothing when tapped.
					dspScrn1();
				}
			}
		});
		
		setContentView(list);

	}
	
	/**
	 * Appends an empty single-line TextView to the given layout as a blank line between sections.
	 */
	public void br(final ViewGroup linearLayout) {
		TextView tvspace = new TextView(MainActivity.this);
		tvspace.setText("");
		tvspace.setSingleLine();
		linearLayout.addView(tvspace);
	}

    /**
     * Shows every CSV file under the app folder as a list whose header row returns to screen 1 and
     * whose rows load or delete a file. The list is rebuilt from disk on each call, for example
     * after a deletion.
     */
    private void dspFileIchiran() {
        final FileIchiranArrayAdapter listAdapter = new FileIchiranArrayAdapter(MainActivity.this, R.layout.listview_f);

        // allCsvFiles is rebuilt and then fed to the adapter in the same order, keeping adapter
        // positions equal to list indices.
        allCsvFiles = new ArrayList<>();

        // 一行目にnullを設定
        allCsvFiles.add(null);

        // If the folder does not exist yet, isDirectory is false and its name does not end in csv,
        // so only the header row appears.
        this.searchAllCsvFiles(getDir());

        for (int i = 0; i < allCsvFiles.size(); i++) {
            listAdapter.add(allCsvFiles.get(i));
        }

        final ListView list = new ListView(MainActivity.this);
        list.setAdapter(listAdapter);

        setContentView(list);

    }

    /*
     * 指定したディレクトリ配下のcsvファイルを検索する
     */
    private void searchAllCsvFiles(final File file) {
        // ディレクトリの場合
        if (file.isDirectory()) {
            // Directories recurse into every child; any other file is kept when its name ends in
            // "csv" in any letter case. listFiles gives null when the folder cannot be listed, and
            // that folder is then skipped.
            final File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (final File childFile : files) {
                // 再帰的に検索する
                searchAllCsvFiles(childFile);
            }
        } else if (file.getName().toLowerCase().endsWith("csv")) {
            // csvファイルだった場合
            allCsvFiles.add(file);
        }
    }

    /**
     * Saves Koumokus to getPath(): the result text on the first line, then one line per candidate
     * with its cause and four counts in the order readDataFile reads them. The file name comes
     * from the result text, so the same result overwrites its file and a different one creates a
     * new file.
     */
    private void writeDataFile() {
        // データファイルの書き込み

        try {
            // With an empty Koumokus, as before screen 1's next button is first pressed, get(0)
            // throws and the failure toast appears.
            FileName = Koumokus.get(0).getKekka();

            // false opens the file for overwriting, not appending.
            fos = new FileOutputStream(getPath(), false);
            osw = new OutputStreamWriter(fos, "UTF-8");
            pw = new PrintWriter(osw);

            for (int i = 0; i < Koumokus.size(); i++) {
                final Koumoku lk = Koumokus.get(i);

                // iが0（＝最初のデータ）
                if (i == 0) {
                    // Index 0 keeps only the result text.
                    pw.append(lk.getKekka() + "\n");
                } else {
                    // Fields are joined with commas and no quoting; readDataFile takes the last
                    // four columns as the counts, so the cause may itself hold commas.
                    pw.append(lk.getGennin() + "," +
                            lk.getGenninKekkaShi() + "," +
                            lk.getGenninKekkaBo() + "," +
                            lk.getGenninShi() + "," +
                            lk.getGenninBo() +
                            "\n");
                }
            }

            // Closing the PrintWriter flushes the buffered text through the writer into the file.
            pw.close();
            // PrintWriter keeps write errors to itself, so a failed write is raised here.
            if (pw.checkError()) {
                throw new IOException("write failed");
            }
            osw.close();
            fos.close();

            // The success toast appears only after the error check has passed.
            displayMessage("データを保存しました。");

        } catch (final Exception e) {
            e.printStackTrace();

            // Closes whichever streams are non-null, printing any further close errors, then shows
            // a long toast; Koumokus is left unchanged.
            if (pw != null) {
                pw.close();
            }

            if (osw != null) {
                try {
                    osw.close();
                } catch (final IOException e2) {
                    e2.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (final IOException e2) {
                    e2.printStackTrace();
                }
            }

            Toast.makeText(MainActivity.this, "ファイル書き込みに失敗しました。", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Replaces Koumokus with the contents of allCsvFiles[pos] and then shows screen 1 with its
     * result event. On any failure, the earlier Koumokus is put back, the file list stays and the
     * streams are closed.
     */
    private void readDataFile(final int pos) {
        // データファイルの読み込み
        final ArrayList<Koumoku> before = Koumokus;

        try {
            fis = new FileInputStream(allCsvFiles.get(pos));
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            // A fresh list is filled, while the earlier one stays in before until the read
            // succeeds.
            Koumokus = new ArrayList<Koumoku>();
            int i = 0;

            while (true) {
                String line = br.readLine();

                // readLine gives null at the end of the file, which ends the loop.
                if (line == null) {
                    break;
                }

                // Split only at the last four commas, so a cause holding commas stays whole; limit 0
                // drops trailing empty fields. A candidate line with fewer than five fields, or a
                // non-integer count, throws and goes to the failure path.
                String[] strs = line.split(",(?=(?:[^,]*,){0,3}[^,]*$)", 0);

                if (i == 0) {
                    Koumokus.add(new Koumoku(line));
                } else {
                    // Example: "rain, wind,3,4,1,2" splits into "rain, wind", 3, 4, 1 and 2,
                    // matching the order writeDataFile writes the counts.
                    Koumokus.add(new Koumoku(strs[0],
                            Integer.parseInt(strs[1]),
                            Integer.parseInt(strs[2]),
                            Integer.parseInt(strs[3]),
                            Integer.parseInt(strs[4])));
                }

                i++;
            }

            // The streams are closed before the screen changes.
            br.close();
            isr.close();
            fis.close();

            kekka = Koumokus.get(0).getKekka();
            // Screen 1 shows the loaded result; its next button then opens the loaded candidates
            // on screen 2.
            dspScrn1();

        } catch (final Exception e) {
            Toast.makeText(MainActivity.this, "ファイル読み込みに失敗しました。", Toast.LENGTH_LONG).show();
            Koumokus = before;

            e.printStackTrace();

            if (br != null) {
                try {
                    br.close();
                } catch (final Exception e2) {
                    e2.printStackTrace();
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (final Exception e2) {
                    e2.printStackTrace();
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (final Exception e3) {
                    e3.printStackTrace();
                }
            }

        }

    }

    /**
     * Returns the CSV file for FileName inside the CauseEstimation folder under the app's external
     * files directory, creating the folder if missing. Example: FileName "fever" gives
     * .../CauseEstimation/fever.csv.
     */
    private File getPath(){
        // 保存先のフォルダーの取得
        final String fileDir = this.getExternalFilesDir(null).getPath() + "/CauseEstimation";

        // 保存ディレクトリが存在しない場合は作成
        final File fCausePre = new File(fileDir);

        if (!fCausePre.exists()) {
            // mkdir creates only this last level; its parent is the directory getExternalFilesDir
            // returns.
            fCausePre.mkdir();
        }

        // 保存するファイル（ディレクトリとファイル名からなる）を取得
        final String dirPath = getExternalFilesDir(null).getPath() + "/CauseEstimation/" + FileName + ".csv";
        return new File(dirPath);
    }

    /**
     * Same folder as getPath, without creating it; searchAllCsvFiles copes with it being absent.
     */
    private File getDir(){
        // 保存先のフォルダーの取得
        final String fileDir = this.getExternalFilesDir(null).getPath() + "/CauseEstimation";
        return new File(fileDir);
    }

    /**
     * Asks for confirmation before deleting the file at list position pos; OK removes it from
     * allCsvFiles, deletes it from storage and rebuilds the list, while Cancel leaves everything
     * as it is.
     */
    private void dspDialogDelFile(final int pos) {

        delPos = pos;

        // Dialogを使って削除確認エリアを表示する
        final AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);

        //　タイトルを設定
        dialog.setTitle("削除確認");

        // メッセージを設定
        dialog.setMessage("削除します。\nよろしいですか？");

        // OK ボタンをを設定
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            // The listener copies delPos when it is created, so the dialog acts on the position it
            // was opened for.
            int pos = delPos;

            public void onClick(DialogInterface dialog, int whichButton) {
                // remove returns the File, which is then deleted from storage; the rebuilt list
                // reads the folder again.
                allCsvFiles.remove(pos).delete();
                dspFileIchiran();

            }
        });

        // キャンセルボタン設定
        dialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // 何もしない
            }

        });

        // ダイアログを表示
        dialog.show();

    }

    /**
     * Confirms deletion of the candidate shown on screen 2 at km_pos. On the new slot nothing is
     * stored, so OK only clears the fields; otherwise the candidate is removed and the view moves
     * to a neighbour.
     */
    private void dspDialogDelData() {
        // Dialogを使って削除確認エリアを表示する
        final AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);

        //　タイトルを設定
        dialog.setTitle("データ消去確認");

        // メッセージを設定
        dialog.setMessage("このデータの内容を消去します。\nよろしいですか？");

        // OK ボタンをを設定
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, final int whichButton) {

                // 現在表示位置が末尾のにある場合（＝新規入力の場合）
                if (km_pos == Koumokus.size()) {
                    gennin = "";
                    bunshi = "";
                    bunbo = "";

                    et2.setText(gennin);
                    et3.setText(bunshi);
                    et4.setText(bunbo);

                    displayMessage("画面をクリアしました。");

                    return;
                }

                // 現在表示されているデータを削除
                Koumokus.remove(km_pos);

                displayMessage("候補を削除しました。");

                // データ数がない場合
                if (Koumokus.size() == 1) {
                    // Only the result remains, so km_pos 1 equals size and screen 2 is back in
                    // new-candidate mode.
                    km_pos = 1;

                    gennin = "";
                    bunshi = "";
                    bunbo = "";

                    // 候補番号表示を更新
                    tvGenNum.setText("§原因候補：" + km_pos + "  個目 ／ " + (Koumokus.size() - 1) + "  個中");

                    tvSetsu2.setText("(2)『" + GENNIN + "』が\n　 起きた時、\n　 『" + kekka + "』が\n　 起きる可能性(確率)を入力してください。");

                    // ラベルデータ設定（スクリーン２）
                    et2.setText(gennin);
                    et3.setText(bunshi);
                    et4.setText(bunbo);

                } else {
                    // Removing the last candidate moves back one; otherwise the next candidate
                    // slides into km_pos. Example: [result, A, B] at km_pos 2 deletes B, size
                    // becomes 2, km_pos becomes 1 and A is shown; at km_pos 1 it deletes A and B
                    // is shown at 1.
                    if (km_pos == Koumokus.size()) {
                        km_pos = Koumokus.size() - 1;
                    }

                    // 候補番号表示を更新
                    tvGenNum.setText("§原因候補：" + km_pos + "  個目 ／ " + (Koumokus.size() - 1) + "  個中");

                    // ラベルデータ設定（スクリーン２）
                    final Koumoku lk1 = Koumokus.get(km_pos);

                    gennin = lk1.getGennin();
                    bunshi = (lk1.getGenninKekkaShi() + "");
                    bunbo = (lk1.getGenninKekkaBo() + "");

                    tvSetsu2.setText("(2)『" + gennin + "』が\n　 起きた時、\n　 『" + kekka + "』が\n　 起きる可能性(確率)を入力してください。");

                    et2.setText(gennin);
                    et3.setText(bunshi);
                    et4.setText(bunbo);

                }

            }
        });

        // キャンセルボタン設定
        dialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, final int whichButton) {
                // 何もしない
            }

        });

        // ダイアログを表示
        dialog.show();

    }

	// アクションバーオプションメニュー設定
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		
		// Four items with ids 1 to 4, matched by onOptionsItemSelected.
		super.onCreateOptionsMenu(menu);
		
		// メニューアイテム(id:1)
		menu.add(Menu.NONE, 1, Menu.NONE, "CSV読込");

        // メニューアイテム(id:2)
        menu.add(Menu.NONE, 2, Menu.NONE, "CSV保存");

        // メニューアイテム(id:3)
        menu.add(Menu.NONE, 3, Menu.NONE, "プライバシーポリシー");

        // メニューアイテム(id:4)
        menu.add(Menu.NONE, 4, Menu.NONE, "Publisher Home Page");

        return true;
		
	}

    /**
     * Clears and re-adds the same four items each time the menu is prepared, so the menu does not
     * grow.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        menu.clear();

        // メニューアイテム(id:1)
        menu.add(Menu.NONE, 1, Menu.NONE, "CSV読込");

        // メニューアイテム(id:2)
        menu.add(Menu.NONE, 2, Menu.NONE, "CSV保存");

        // メニューアイテム(id:3)
        menu.add(Menu.NONE, 3, Menu.NONE, "プライバシーポリシー");

        // メニューアイテム(id:4)
        menu.add(Menu.NONE, 4, Menu.NONE, "Publisher Home Page");

        return true;
    }

	// オプションメニューアイテム選択時処理
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The ids are those given when the items were added.
        switch (item.getItemId()) {

            //--------------------------------------
            case 1: // CSV読込

                // Opens the file list, from which a file can be loaded or deleted.
                dspFileIchiran();
                return true;

            case 2: // ファイル 保存

                // Saves the current Koumokus without changing the screen.
                writeDataFile();
                return true;

                //--------------------------------------
            case 3: // プライバシーポリシー

                // Replaces the screen with the WebView layout and loads the privacy page;
                // JavaScript stays at its default here, while case 4 turns it on.
                setContentView(R.layout.main);
                final WebView webView = findViewById(R.id.webview);
                webView.loadUrl("https://app-publisher.example/android_appli/ex/privacy_policy.html");

                return true;

            case 4: // ホームページ

                setContentView(R.layout.main);
                final WebView webview = findViewById(R.id.webview);
                webview.getSettings().setJavaScriptEnabled(true);
                webview.loadUrl("https://app-publisher.example/home/");

                return true;

            default:

                return false;

        }
    }

	// 数値チェック
	public boolean isNumber(final String value) {
		
		// Accepts what Integer.parseInt accepts, as the counts are stored as int.
		try {
			// Examples: "12" and "-3" pass, while "1.5" and "3000000000" fail, the last being
			// beyond int range.
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
		
	}
	
	// 小数点第n位にて四捨五入
	private static double roundn(double originalValue, int decimalPlaces) {
		
		// factor is 10 to the power decimalPlaces minus 1, so decimalPlaces 2 rounds to one
		// decimal place. Example: 66.666 times 10 is 666.66, Math.round gives 667, and 667 / 10
		// gives 66.7.
		double factor = Math.pow(10, (decimalPlaces - 1));

		// Math.round rounds halves up and returns a long, which the division by the double factor
		// turns back into a fraction.
		return Math.round(originalValue * factor) / factor;
		
	}
	
	// 画面２の入力チェック
	public boolean inputScrn2() {
		
		// Validates screen 2 and stores it at km_pos: the cause must not be blank, both counts
		// must be integers without surrounding spaces, and the denominator must not be "0".
		// Returns false after a message on the first failing field.
		final String et2Str = et2.getText().toString();

        // 前後の空白を除去する
        final String et2StrT = et2Str.trim();

        if ("".equals(et2StrT)) {
            displayMessage("原因入力欄に正しく入力してください");
			return false;
		}
		
		// The untrimmed cause is stored, and gennin changes even when a later check fails.
		gennin = et2Str;
		
		// 入力チェック
		final String et3Str = et3.getText().toString();

        // 前後の空白を除去する
        final String et3StrT = et3Str.trim();

        // Comparing the trimmed text with the original rejects "3 " as well as " 3".
        if ("".equals(et3StrT) || !et3StrT.equals(et3Str) || !isNumber(et3StrT)) {
            displayMessage("分子欄に正しく入力してください");
			return false;
		}

        // 入力チェック
		final String et4Str = et4.getText().toString();

        // 前後の空白を除去する
        final String et4StrT = et4Str.trim();

        // A literal "0" is refused for the denominator, matching the results check that stops on a
        // zero denominator.
        if ("".equals(et4StrT) || !et4StrT.equals(et4Str) || !isNumber(et4StrT) || "0".equals(et4StrT)) {
            displayMessage("分母欄に正しく入力してください");
			return false;
		}

        // 現在表示位置データがデータの末尾を越えている場合は、新規リストデータを追加
        if (Koumokus.size() == km_pos) {
            // km_pos equals size only on the new slot, so the candidate is appended; the
            // constructor receives only the screen-2 counts, and screen 3 must set the other
            // fraction before results can be computed.
            Koumokus.add(new Koumoku(gennin, Integer.parseInt(et3StrT), Integer.parseInt(et4StrT)));
        } else {
            // 既存の候補の場合は、データ更新
            final Koumoku koumoku = Koumokus.get(km_pos);
            // An existing candidate keeps its screen-3 fraction; only the cause and the first
            // fraction change.
            koumoku.setGennin(gennin);
            koumoku.setGenninKekkaShi(Integer.parseInt(et3StrT));
            koumoku.setGenninKekkaBo(Integer.parseInt(et4StrT));
        }

        return true;
	}
	
	// 画面３の入力チェック
	public boolean inputScrn3() {
		
		// Same checks as screen 2 for the cause-likelihood fraction, then writes it to the
		// candidate at km_pos; there is no append case because km_pos on screen 3 always names a
		// stored candidate.
		final String et5Str = et5.getText().toString();

        // 前後の空白を除去する
        final String et5StrT = et5Str.trim();

        if ("".equals(et5StrT) || !et5StrT.equals(et5Str) || !isNumber(et5StrT)) {
            displayMessage("分子欄に正しく入力してください");
			return false;
		}
		
		// 入力チェック
		final String et6Str = et6.getText().toString();

        // 前後の空白を除去する
        final String et6StrT = et6Str.trim();

        if ("".equals(et6StrT) || !et6StrT.equals(et6Str) || !isNumber(et6StrT) || "0".equals(et6StrT)) {
            displayMessage("分母欄に正しく入力してください");
			return false;
		}

        final Koumoku koumoku = Koumokus.get(km_pos);

        koumoku.setGenninShi(Integer.parseInt(et5StrT));
        koumoku.setGenninBo(Integer.parseInt(et6StrT));

        return true;
	}
	
	/**
	 * Adapter for the file list: position 0, holding null, draws the header with a hidden delete
	 * button, and every other position shows the file name with a delete button. Tapping a name
	 * loads that file, and tapping delete asks for confirmation.
	 */
	private class FileIchiranArrayAdapter extends ArrayAdapter<File> {

        /**
         * Position of the row being bound; each row listener copies it into its own pos when
         * created, so later bindings do not change where a click goes.
         */
        private int selFileNum = 0;
        private LayoutInflater layoutInflater;
        /**
         * Row layout id given at construction and used when a row view is inflated.
         */
        private int layout = 0;

        /**
         * コンストラクタ
         *
         * @param context
         *            コンテキスト
         * @param textViewResourceId
         *            リスト１行分のレイアウトファイルのID
         */
        public FileIchiranArrayAdapter(final Context context, final int textViewResourceId) {
            super(context, textViewResourceId);

            // レイアウトインフレーター
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            layout = textViewResourceId;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            // ビューを受け取る
            View view = convertView;

            // A recycled row view is reused; a new one is inflated only when none is given. A file
            // row shows its delete button again, as the view may have been the header row.
            if (view == null) {
                // 受け取ったビューがnullなので新しくビューを生成
                view = layoutInflater.inflate(layout, null);
            }

            // Header row: the delete button is disabled and hidden, and tapping the text returns
            // to screen 1 without loading anything.
            if (position == 0) {
                view.findViewById(R.id.btnFileDel).setEnabled(false);
                view.findViewById(R.id.btnFileDel).setVisibility(View.INVISIBLE);
                ((TextView) view.findViewById(R.id.tvFileName)).setText("《CSVファイル一覧》\n" + "（この行をタッチすると最初に戻ります）");

                ((TextView) view.findViewById(R.id.tvFileName)).setTextSize(12);
                ((TextView) view.findViewById(R.id.tvFileName)).setGravity(Gravity.LEFT);

                view.findViewById(R.id.tvFileName).setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        dspScrn1();
                    }
                });

            }
            // それ以外の場合（実データの部分）
            else {
                // selFileNum is set before the two listeners are created so both capture this
                // row's position.
                selFileNum = position;

                view.findViewById(R.id.btnFileDel).setEnabled(true);
                view.findViewById(R.id.btnFileDel).setVisibility(View.VISIBLE);
                ((Button) view.findViewById(R.id.btnFileDel)).setText("削除");
                view.findViewById(R.id.btnFileDel).setOnClickListener(new View.OnClickListener() {
                    // 削除対象の位置を保持
                    int pos = selFileNum;

                    public void onClick(final View view) {
                        dspDialogDelFile(pos);
                    }
                });

                // テキストを設定する
                ((TextView) view.findViewById(R.id.tvFileName)).setGravity(Gravity.LEFT);
                ((TextView) view.findViewById(R.id.tvFileName)).setText("  " + allCsvFiles.get(position).getName());
                ((TextView) view.findViewById(R.id.tvFileName)).setTextSize(20);
                // Tapping the file name loads that file.
                view.findViewById(R.id.tvFileName).setOnClickListener(new View.OnClickListener() {
                    int pos = selFileNum;

                    @Override
                    public void onClick(final View v) {
                        // The file name up to the first ".csv", in any letter case, becomes
                        // FileName, so a later save writes back to the same file.
                        FileName = allCsvFiles.get(pos).getName().substring(0, allCsvFiles.get(pos).getName().toLowerCase().indexOf(".csv"));
                        // readDataFile replaces Koumokus and shows screen 1, or keeps the earlier
                        // data and this list when the file cannot be read.
                        readDataFile(pos);
                    }
                });

            }

            return view;

        }

        /**
         * Delegates to ArrayAdapter.add; dspFileIchiran calls it once per entry of allCsvFiles.
         */
        @Override
        public void add(final File object) {
            super.add(object);
        }

    }
	
	private void checkPermission() {
    }

}
