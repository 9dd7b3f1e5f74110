/*
 * Drives the settings screen the way a user would, tapping preference rows and the dialogs they
 * open, and checks the effects in data.db through separate connections. Each test except the
 * upgrade one first calls open, which starts MainActivity, follows its settings button and pauses
 * it, and fills mainController, controller and activity for the helpers that follow. click finds a
 * row by its preference key, choose and typeAndConfirm act on the latest dialog, and answer
 * replays a document picker result between a pause and a resume. count and query open data.db anew
 * on each call, so they see whatever the screen has already written.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Kept so that a test can bring MainActivity back after leaving the settings screen.
	 */
	private ActivityController<MainActivity> mainController;
	private ActivityController<SettingActivity> controller;
	private SettingActivity activity;

	/** Opens the screen from MainActivity's drawer button; MainActivity goes to the background. */
	private void open() {
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		mainController.get().findViewById(R.id.settings).performClick();
		Intent intent = shadowOf(mainController.get()).getNextStartedActivity();
		// MainActivity is paused as real navigation would do before the settings screen starts.
		mainController.pause();
		controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
		activity = controller.get();
		// Idling lets the preference fragment fill its list before any row is looked up.
		ShadowLooper.idleMainLooper();
	}

	private PrefsFragment fragment() {
		// The preferences live in the platform fragment hosted in setting_frame.
		return (PrefsFragment) activity.getFragmentManager().findFragmentById(R.id.setting_frame);
	}

	/** Taps the row of the preference in the settings list. */
	private void click(String key) {
		ListView list = activity.findViewById(android.R.id.list);
		// Rows that are not Preference objects, such as headers, are skipped; a key with no row
		// fails the test with that key as the message.
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
				list.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail(key);
	}

	/** Taps a list preference and picks the entry with the value in its dialog. */
	private void choose(String key, String value) {
		click(key);
		// The index comes from the ListPreference's own values, which the dialog lists in the same
		// order; an unknown value gives -1.
		int i = ((ListPreference) fragment().findPreference(key)).findIndexOfValue(value);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
	}

	private String summary(String key) {
		// Only the first line is kept, since a summary may run over several lines.
		return fragment().findPreference(key).getSummary().toString().split("\n")[0];
	}

	private static SQLiteDatabase db() {
		// This opens data.db by path apart from the app's helpers; without a create flag it fails
		// if MainActivity has not made the file yet.
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("data.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	private static long count(String table, String where, String... args) {
		try (SQLiteDatabase db = db()) {
			// A null where counts every row of the table.
			return DatabaseUtils.queryNumEntries(db, table, where, args);
		}
	}

	/** A ガブリアス (lv 50, IV 31, EV 0, がんばりや) with stale stats, and a party holding it. */
	private static void addGarchomp(String nn) {
		// MainActivityTest.stats gives the IV, EV and base-stat columns; the as columns are set to
		// 1 below, so a recompute plainly changes them.
		ContentValues cv = MainActivityTest.stats(31, new int[6], new int[] {108, 130, 95, 80, 85, 102});
		cv.put("pokemon", 445);
		cv.put("nn", nn);
		cv.put("type", "/14/8/");
		cv.put("ability", 24);
		cv.put("item", 0);
		cv.put("nature", 0);
		cv.put("sex", 1);
		for (int i = 0; i < 6; i++) {
			cv.put("as" + "habcds".charAt(i), 1);
		}
		try (SQLiteDatabase db = db()) {
			// The party stores its members as ids between slashes, here "/id/".
			long id = MainActivityTest.addToBox(db, cv);
			ContentValues pt = new ContentValues();
			pt.put("ord", 1);
			pt.put("name", "PT");
			pt.put("pokemon", "/" + id + "/");
			db.insert("party_table", null, pt);
		}
	}

	/** The first value the query gives. */
	static String query(String sql, String... args) {
		try (SQLiteDatabase db = db()) {
			// stringForQuery throws when the query returns no row.
			return DatabaseUtils.stringForQuery(db, sql, args);
		}
	}

	@Test
	public void versionModeRebuildsTheSpeciesFromUsumAndBack() {
		open();
		assertEquals(1, count("pokemon_table", "id = ?", "823"));

		choose("versionMode", "USUM");
		assertEquals("ウルトラサン・ウルトラムーン", summary("versionMode"));
		// Under USUM species 823 is gone while 445 stays; going back to SWSH restores 823.
		assertEquals(0, count("pokemon_table", "id = ?", "823"));
		assertEquals(1, count("pokemon_table", "id = ?", "445"));

		choose("versionMode", "SWSH");
		assertEquals("ソード・シールド", summary("versionMode"));
		assertEquals(1, count("pokemon_table", "id = ?", "823"));
	}

	@Test
	public void langRenamesSpeciesMovesItemsAndAbilities() {
		open();
		choose("lang", "en");
		assertEquals("English", summary("lang"));
		assertEquals("Garchomp", query("select pokemon from pokemon_table where id = ?", "445"));
		assertEquals("Swords Dance", query("select name from move_table where id = ?", "14"));
		assertEquals("Assault Vest", query("select name from item_table where id = ?", "641"));
		assertEquals("Rough Skin", query("select name from ability_table where id = ?", "24"));
		assertEquals(activity.getString(R.string.pref_lang_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listChoicesShowInSummariesAndStatsAreRecomputedOnLeaving() {
		open();
		addGarchomp("ガブ");
		choose("mode", "2");
		choose("value", "3");
		choose("limit_calc", "2");
		choose("lv", "100");
		choose("durability_type", "100");
		assertEquals("リスト", summary("mode"));
		assertEquals("種族値", summary("value"));
		assertEquals("1発まで", summary("limit_calc"));
		assertEquals("Lv.100", summary("lv"));
		assertEquals("H×B÷100", summary("durability_type"));
		// Before the screen is left, ash still holds the stale 1, so the new lv has not been
		// applied yet.
		assertEquals("1", query("select ash from user_table"));

		// Pausing the screen is what makes it recompute the stored stats.
		controller.pause();
		// lv 100: H (2*108+31)+110 = 357, B (2*95+31)+5 = 226; 357*226/100
		assertEquals("357", query("select ash from user_table"));
		// 357 × 226 = 80682, and integer division by 100 gives 806.
		assertEquals("806", query("select durability_b from user_table"));
		// The static level used for display follows the lv setting as well.
		assertEquals(100, MainActivity.viewed_lv);
	}

	/** Presses a button of the dialog (its listener runs through the dialog's handler). */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Types the text in the latest dialog and presses its positive button. */
	private static void typeAndConfirm(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		DamageActivityTest.find(dialog.getWindow().getDecorView(), EditText.class, null).setText(text);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void formatUserDeletesAllPokemonOnlyAfterTypingDelete() {
		open();
		addGarchomp("ガブ");
		click("format_user");
		// Clearing the box takes two steps: a confirm dialog, then a dialog where the word must be
		// typed.
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		typeAndConfirm("remove");
		// Any word other than delete leaves the box as it was.
		assertEquals(1, count("user_table", null));

		click("format_user");
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		typeAndConfirm("delete");
		assertEquals(0, count("user_table", null));
		// Party member lists are emptied to "/" rather than the parties being removed.
		assertEquals("/", query("select pokemon from party_table"));
		assertEquals("ポケモンデータを削除しました。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void formatPartyDeletesAllPartiesOnlyAfterTypingDelete() {
		open();
		addGarchomp("ガブ");
		click("format_party");
		// The check is case-sensitive: "Delete" is refused.
		typeAndConfirm("Delete");
		assertEquals(1, count("party_table", null));

		click("format_party");
		typeAndConfirm("delete");
		assertEquals(0, count("party_table", null));
		// Clearing parties leaves the box untouched.
		assertEquals(1, count("user_table", null));
	}

	@Test
	public void formatDataRebuildsTheMasterDataEvenIfTheScreenIsLeftMeanwhile() throws Exception {
		open();
		try (SQLiteDatabase db = db()) {
			// The master data is damaged on purpose: pokemon_table is emptied and move_table is
			// dropped.
			db.delete("pokemon_table", null, null);
			db.execSQL("drop table move_table");
		}
		// the repair thread waits at its first resource read until the screen is paused (which
		// closes the screen's connection)
		synchronized (activity.getResources().getAssets()) {
			click("format_data");
			controller.pause();
		}
		// The repair finishes on another thread, so the test polls for its toast.
		MainActivityTest.waitFor(() -> "データベースを修復しました。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(63, count("pokemon_table", null));
		// move_table is created again, not only refilled.
		assertEquals(28, count("move_table", null));
	}

	@Test
	public void textFormatInsertsATokenAtTheCursorAndSavesTheTemplate() {
		open();
		click("text_format");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText et = DamageActivityTest.find(dialog.getWindow().getDecorView(), EditText.class, null);
		assertEquals(activity.getString(R.string.default_text_format), et.getText().toString());
		et.setText("Lv.50");
		// The selection covers "50" in "Lv.50", so the chosen token replaces it.
		et.setSelection(3, 5);
		// The neutral button opens the token list, whose entry at position 11 is Lv.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ListView tokens = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("Lv", tokens.getItemAtPosition(11));
		tokens.performItemClick(null, 11, 11);
		// After the token is inserted the cursor sits right after it, so " @" follows "$lv" and
		// the saved template is "Lv.$lv @".
		et.getText().insert(et.getSelectionStart(), " @");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Lv.$lv @", PreferenceManager.getDefaultSharedPreferences(activity).getString("TextFormat", null));
	}

	@Test
	public void webTwitterAndPrivacyPolicyOpenTheirPages() {
		open();
		String[] pages = new String[3];
		String[] keys = {"web", "twitter", "privacy_policy"};
		// Each of the three rows must start an ACTION_VIEW intent; their URIs are compared
		// together below.
		for (int i = 0; i < 3; i++) {
			click(keys[i]);
			Intent sent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, sent.getAction());
			pages[i] = sent.getDataString();
		}
		assertArrayEquals(new String[] {"http://blog.example/", "https://twitter.com/example_account", "http://blog.example/blog-entry-482.html"}, pages);
	}

	/** The picker's answer: the screen is paused while it is open, and resumes after it. */
	private void answer(Intent request, Uri uri) {
		controller.pause();
		// Robolectric delivers the result as onActivityResult while the screen is paused, and
		// resuming it then lets the screen go on.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
		controller.resume();
	}

	@Test
	public void exportAsksForThePermissionThenCopiesDataDbToTheCreatedDocument() throws Exception {
		open();
		addGarchomp("バックアップ");
		click("export");
		// Without the storage permission the first tap only shows a toast and asks for the
		// permission.
		assertEquals(activity.getString(R.string.permission), ShadowToast.getTextOfLatestToast());
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click("export");
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
		// The suggested file name is twelve digits followed by _PokeMana.
		assertTrue(request.getStringExtra(Intent.EXTRA_TITLE).matches("\\d{12}_PokeMana"));
		File document = new File(activity.getCacheDir(), "export");
		answer(request, Uri.fromFile(document));

		// The export is a byte-for-byte copy of data.db, which the backup's own user_table row
		// confirms.
		assertArrayEquals(Files.readAllBytes(activity.getDatabasePath("data.db").toPath()), Files.readAllBytes(document.toPath()));
		try (SQLiteDatabase backup = SQLiteDatabase.openDatabase(document.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
			assertEquals("バックアップ", DatabaseUtils.stringForQuery(backup, "select nn from user_table", null));
		}
	}

	@Test
	public void importReplacesTheDataWithTheChosenBackupAndShowsIt() throws Exception {
		open();
		addGarchomp("バックアップ");
		File backup = new File(RuntimeEnvironment.getApplication().getCacheDir(), "backup");
		// The backup is taken before the nickname changes, so a successful import brings "バックアップ"
		// back.
		Files.copy(RuntimeEnvironment.getApplication().getDatabasePath("data.db").toPath(), backup.toPath());
		try (SQLiteDatabase db = db()) {
			ContentValues now = new ContentValues();
			now.put("nn", "いま");
			db.update("user_table", now, null, null);
		}
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click("import");
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
		answer(request, Uri.fromFile(backup));
		assertEquals(activity.getString(R.string.pref_import_succeeded), ShadowToast.getTextOfLatestToast());

		controller.pause().stop();
		mainController.resume();
		// Leaving the screen and resuming MainActivity makes it reload ud from the imported data.
		assertEquals("バックアップ", MainActivity.ud.get(0).nn);
	}

	@Test
	public void importRefusesAFileWithoutUserTableAndKeepsTheData() throws Exception {
		open();
		addGarchomp("いま");
		File other = new File(RuntimeEnvironment.getApplication().getCacheDir(), "other.db");
		try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(other, null)) {
			// The file is a valid database, but it lacks user_table, which the import checks for.
			db.execSQL("create table party_table(_id integer primary key)");
		}
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click("import");
		answer(shadowOf(activity).getNextStartedActivityForResult().intent, Uri.fromFile(other));
		assertEquals(activity.getString(R.string.pref_import_failed), ShadowToast.getTextOfLatestToast());
		// The refused import leaves the current nickname in place.
		assertEquals("いま", query("select nn from user_table"));
	}

	@Test
	public void importReportsACopyThatFailsAfterTheCheck() throws Exception {
		open();
		byte[] backup = Files.readAllBytes(activity.getDatabasePath("data.db").toPath());
		Uri uri = Uri.parse("content://documents/backup");
		int[] opened = {0};
		// the check reads the backup; the copy over data.db then fails to read it
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> opened[0]++ == 0 ? new ByteArrayInputStream(backup) : new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("unreadable");
			}
		});
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click("import");
		answer(shadowOf(activity).getNextStartedActivityForResult().intent, uri);
		assertEquals(activity.getString(R.string.pref_import_failed), ShadowToast.getTextOfLatestToast());
		// The success toast must never show, not even before the failure one.
		assertFalse(ShadowToast.showedToast(activity.getString(R.string.pref_import_succeeded)));
	}

	@Test
	public void upgradeFromVersion39KeepsTheAsColumns() {
		// the box of version 39, whose rows the upgrade reads, recreates and writes back
		try (SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("data.db", 0, null)) {
			String columns = "_id integer primary key, ord, pokemon, nn, lv, type, ability, item, nature, sex, move1, move2, move3, move4, marking, memo, durability_b, durability_d, durability_g, mezapa, visibility";
			for (String stat : new String[] {"iv", "ev", "bs", "as"}) {
				// Adds the 24 stat columns, from ivh through ass.
				for (char c : "habcds".toCharArray()) columns += ", " + stat + c;
			}
			db.execSQL("create table user_table(" + columns + ")");
			db.execSQL("create table party_table(_id integer primary key, ord, name, pokemon, memo)");
			db.execSQL("create table tag_table(_id integer primary key, ord, name, pokemon, memo, view, backup)");
			ContentValues cv = new ContentValues();
			cv.put("ord", 1);
			// At this version pokemon holds a name and item an empty string; the upgrade turns the
			// name into its id.
			cv.put("pokemon", "ガブリアス");
			cv.put("item", "");
			for (int i = 0; i < 6; i++) cv.put("as" + "habcds".charAt(i), 180 + i);
			db.insert("user_table", null, cv);
			// Setting version 39 makes the app's database helper upgrade from 39 when MainActivity
			// opens data.db.
			db.setVersion(39);
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("445", query("select pokemon from user_table"));
		// The as values 180 to 185 survive the table being rebuilt, in h, a, b, c, d, s order.
		assertEquals("180/181/182/183/184/185", query("select ash || '/' || asa || '/' || asb || '/' || asc || '/' || asd || '/' || ass from user_table"));
	}
}
