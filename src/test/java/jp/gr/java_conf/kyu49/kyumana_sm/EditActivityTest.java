/*
 * Drives EditActivity through MainActivity as a user would, then reads the SQLite tables back to
 * check what a save wrote. open() starts MainActivity, presses the add item or taps a row, and
 * builds EditActivity from the intent MainActivity queued, so the edit screen gets the same extras
 * as in the app. The tests rely on each Robolectric test starting with an empty database, so the
 * first saved row gets _id 1 and ord 1. Results are checked in user_table columns, the member
 * strings of tag_table and party_table, the static MainActivity.ud list, toasts and the clipboard.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

	/** Opens EditActivity from MainActivity: the toolbar's add (id -1) or the tap on list row `row`. */
	private static EditActivity open(int row) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A negative row stands for the add item; any other value is a list position, looked up
		// among the child views the list has laid out.
		if (row < 0) {
			Shadows.shadowOf(main).clickMenuItem(R.id.add);
		} else {
			// Runs queued main-looper work before the row view is looked up; the click passes that
			// view and its position to the list's item listener.
			ShadowLooper.idleMainLooper();
			main.mListView.performItemClick(main.mListView.getChildAt(row), row, 0);
		}
		// Takes the intent MainActivity started, which carries the row's _id as the id extra or -1
		// for add, so EditActivity opens with the same extras.
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
	}

	/**
	 * Sets the text directly with no key events; used for every free-text field of the form, such
	 * as species, moves and EV boxes.
	 */
	private static void type(EditActivity edit, int id, String text) {
		((TextView)edit.findViewById(id)).setText(text);
	}

	/** The add screen with ガブリアス and the nickname typed in; the caller sets the rest and saves. */
	private static EditActivity gaburiasu(String nn) {
		EditActivity edit = open(-1);
		type(edit, R.id.pokemon, "ガブリアス");
		type(edit, R.id.nn, nn);
		return edit;
	}

	private static Cursor query(String sql) {
		// Opens the database through MyDB, with an unstarted MainActivity used only as a Context;
		// the cursor is moved to its first row so callers read row 0 directly, and callers must
		// close it.
		SQLiteDatabase db = new MyDB(Robolectric.buildActivity(MainActivity.class).get()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		return c;
	}

	@Test
	public void addingWritesTheRowAndMainActivityListsIt() {
		EditActivity edit = gaburiasu("がぶ");
		((Spinner)edit.findViewById(R.id.nature)).setSelection(3); // いじっぱり
		((Spinner)edit.findViewById(R.id.ability)).setSelection(1); // さめはだ
		type(edit, R.id.item, "とつげきチョッキ");
		type(edit, R.id.move1, "じしん");
		type(edit, R.id.ev_h, "252");
		type(edit, R.id.ev_a, "252");
		type(edit, R.id.ev_s, "4");
		// Saving finishes the activity only when the row was written; in the unknown-species test
		// the screen stays open.
		Shadows.shadowOf(edit).clickMenuItem(R.id.save);
		assertTrue(edit.isFinishing());

		try (Cursor c = query("select * from user_table")) {
			assertEquals(1, c.getCount());
			// The typed species name is stored as its number, with its base stats copied into the
			// bs* columns (bsh 108) and its types as a slash-delimited list.
			assertEquals(445, c.getInt(c.getColumnIndex("pokemon")));
			assertEquals("/14/8/", c.getString(c.getColumnIndex("type")));
			assertEquals(24, c.getInt(c.getColumnIndex("ability")));
			assertEquals(641, c.getInt(c.getColumnIndex("item")));
			assertEquals(89, c.getInt(c.getColumnIndex("move1")));
			// A move box left empty is stored as -1.
			assertEquals(-1, c.getInt(c.getColumnIndex("move2")));
			assertEquals(108, c.getInt(c.getColumnIndex("bsh")));
			// Actual stats at level 50 with all IVs 31, e.g. HP = (2 × 108 + 31 + 252 / 4) / 2 +
			// 60 = 155 + 60 = 215, and A with いじっぱり = ((260 + 31 + 63) / 2 + 5) × 1.1 = 182 × 1.1
			// = 200 after truncation.
			int[] as = {215, 200, 115, 90, 105, 123};
			for (int i = 0; i < 6; i++) assertEquals(as[i], c.getInt(c.getColumnIndex("as" + "habcds".charAt(i))));
			// durability_b is actual HP times actual B: 215 × 115 = 24725; durability_d uses D
			// with the item's factor: 215 × 105 × 1.5 = 33862 after truncation.
			assertEquals(215 * 115, c.getInt(c.getColumnIndex("durability_b")));
			assertEquals((int)(215 * 105 * 1.5), c.getInt(c.getColumnIndex("durability_d"))); // とつげきチョッキ
			// The hidden-power column is derived from the six IVs, all at the default 31 here.
			assertEquals(Utility.mezapaJudge(31, 31, 31, 31, 31, 31), c.getInt(c.getColumnIndex("mezapa")));
			assertEquals(1, c.getInt(c.getColumnIndex("visibility")));
			assertEquals("SWSH/USUM", c.getString(c.getColumnIndex("available")));
			// As the first row its ord is 1; later saves get a higher ord.
			assertEquals(1, c.getInt(c.getColumnIndex("ord")));
		}

		// a second one goes above it; MainActivity lists ord DESC
		EditActivity second = open(-1);
		type(second, R.id.pokemon, "ゲンガー");
		Shadows.shadowOf(second).clickMenuItem(R.id.save);
		// Builds a fresh MainActivity so MainActivity.ud is loaded from both saved rows before it
		// is read.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(2, MainActivity.ud.size());
		assertEquals("ゲンガー", MainActivity.ud.get(0).pokemon);
		assertEquals("がぶ", MainActivity.ud.get(1).nn);
	}

	@Test
	public void editingFillsTheFormFromTheRowAndUpdatesIt() {
		EditActivity added = gaburiasu("がぶ");
		type(added, R.id.item, "とつげきチョッキ");
		type(added, R.id.memo, "メモ");
		Shadows.shadowOf(added).clickMenuItem(R.id.save);

		// Row 0 is the only row, and the form is filled from it. The ability spinner was never
		// changed when adding, so it comes back as すながくれ.
		EditActivity edit = open(0);
		assertEquals("ガブリアス", ((TextView)edit.findViewById(R.id.pokemon)).getText().toString());
		assertEquals("がぶ", ((TextView)edit.findViewById(R.id.nn)).getText().toString());
		assertEquals("とつげきチョッキ", ((TextView)edit.findViewById(R.id.item)).getText().toString());
		assertEquals("メモ", ((TextView)edit.findViewById(R.id.memo)).getText().toString());
		assertEquals("すながくれ", ((Spinner)edit.findViewById(R.id.ability)).getSelectedItem());

		type(edit, R.id.lv, "100");
		Shadows.shadowOf(edit).clickMenuItem(R.id.save);
		try (Cursor c = query("select lv, ash, nn from user_table")) {
			assertEquals(1, c.getCount());
			assertEquals(100, c.getInt(0));
			// HP at level 100 with IV 31 and no EVs: 2 × 108 + 31 + 0 + 100 + 10 = 357. The update
			// keeps a single row and the nickname.
			assertEquals(2 * 108 + 31 + 110, c.getInt(1));
			assertEquals("がぶ", c.getString(2));
		}
	}

	@Test
	public void unknownSpeciesIsRefusedAndNothingWritten() {
		EditActivity edit = gaburiasu("がぶ");
		// Replaces the valid species with a name that is not in the species list.
		type(edit, R.id.pokemon, "ガブリアスX");
		Shadows.shadowOf(edit).clickMenuItem(R.id.save);
		// The screen stays open, shows the unknown-species toast, and user_table stays empty.
		assertFalse(edit.isFinishing());
		assertEquals(edit.getString(R.string.edit_unknown_pokemon), ShadowToast.getTextOfLatestToast());
		assertEquals("0", SettingActivityTest.query("select count(*) from user_table"));
	}

	@Test
	public void tagsAndPartiesAreCreatedJoinedAndLeft() {
		EditActivity first = gaburiasu("一");
		// new_tag creates a tag with the typed name, and party joins the named party, creating it
		// when it is absent.
		type(first, R.id.new_tag, "ステロ");
		type(first, R.id.party, "本命");
		Shadows.shadowOf(first).clickMenuItem(R.id.save);
		EditActivity second = gaburiasu("二");
		type(second, R.id.party, "本命");
		Shadows.shadowOf(second).clickMenuItem(R.id.save);

		// Member lists are slash-delimited _ids. The first save is _id 1, and the second save (_id
		// 2) joins the existing 本命 party instead of adding another one.
		assertEquals("/1/", SettingActivityTest.query("select pokemon from tag_table where name = ?", "ステロ"));
		// A tag made from the edit screen starts with view 0, so it does not filter the box.
		assertEquals("0", SettingActivityTest.query("select view from tag_table"));
		assertEquals("/1/2/", SettingActivityTest.query("select pokemon from party_table where name = ?", "本命"));
		assertEquals("1", SettingActivityTest.query("select count(*) from party_table"));
		// the new tag does not filter the box; the party is in the party list
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2, MainActivity.ud.size());
		assertEquals("本命", main.pt_names.get(0));

		// reopened: the tag is checked and the party shown; unchecking leaves the tag
		EditActivity edit = open(1);
		// Row 1 is the older save 一, because the list shows the newest row first.
		assertEquals("一", ((TextView)edit.findViewById(R.id.nn)).getText().toString());
		CheckBox tag = (CheckBox)((LinearLayout)edit.findViewById(R.id.tags)).getChildAt(0);
		assertTrue(tag.isChecked());
		assertEquals("本命", ((TextView)edit.findViewById(R.id.party)).getText().toString());
		tag.performClick();
		Shadows.shadowOf(edit).clickMenuItem(R.id.save);
		// An emptied member list is stored as "/" and not as an empty string; the party membership
		// is left as it was.
		assertEquals("/", SettingActivityTest.query("select pokemon from tag_table"));
		assertEquals("/1/2/", SettingActivityTest.query("select pokemon from party_table"));

		// a party holds six at most
		SQLiteDatabase db = new MyDB(edit).getWritableDatabase();
		// A party already holding six member ids is written directly into party_table.
		ContentValues full = new ContentValues();
		full.put("name", "満員");
		full.put("pokemon", "/11/12/13/14/15/16/");
		full.put("ord", 2);
		db.insert("party_table", null, full);
		EditActivity third = gaburiasu("三");
		type(third, R.id.party, "満員");
		Shadows.shadowOf(third).clickMenuItem(R.id.save);
		assertEquals(third.getString(R.string.edit_party_full), ShadowToast.getTextOfLatestToast());
		// The full party's member list is unchanged after the refused join.
		assertEquals("/11/12/13/14/15/16/", SettingActivityTest.query("select pokemon from party_table where name = ?", "満員"));
	}

	@Test
	public void copyPutsTheTemplateWithValuesOnTheClipboard() {
		EditActivity edit = gaburiasu("がぶ");
		((Spinner)edit.findViewById(R.id.nature)).setSelection(13); // ようき
		type(edit, R.id.item, "こだわりスカーフ");
		type(edit, R.id.move1, "じしん");
		type(edit, R.id.move2, "げきりん");
		type(edit, R.id.move3, "つるぎのまい");
		type(edit, R.id.move4, "まもる");
		type(edit, R.id.ev_a, "252");
		type(edit, R.id.ev_s, "252");
		type(edit, R.id.ev_h, "4");
		// Copy fills the default template with the EVs in H-A-B-C-D-S order and the level-50
		// actual stats, e.g. H with 4 EVs = (216 + 31 + 1) / 2 + 60 = 184 and S with ようき = ((204 +
		// 31 + 63) / 2 + 5) × 1.1 = 169.
		Shadows.shadowOf(edit).clickMenuItem(R.id.copy_text);
		ClipboardManager cm = (ClipboardManager)RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ガブリアス @ こだわりスカーフ\n特性: すながくれ\n性格: ようき\nLv.50\n"
				+ "努力値: 4-252-0-0-0-252\n実数値: 184-182-115-90-105-169\n技: じしん / げきりん / つるぎのまい / まもる",
				cm.getPrimaryClip().getItemAt(0).getText().toString());

		// the settings' template; a value is not replaced again
		PreferenceManager.getDefaultSharedPreferences(edit).edit().putString("TextFormat", "$nn $sex $id $memo").commit();
		((Spinner)edit.findViewById(R.id.sex)).setSelection(2);
		// The memo's literal "$lv" must come through unchanged. $id prints -1 because the Pokémon
		// is not saved yet, and sex position 2 prints ♀.
		type(edit, R.id.memo, "$lv");
		Shadows.shadowOf(edit).clickMenuItem(R.id.copy_text);
		assertEquals("がぶ ♀ -1 $lv", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aCursorInsideAnyUrlOfTheMemoShowsOnePopupAndALinkNoAppOpensShowsAnError() {
		EditActivity edit = open(-1);
		EditText memo = edit.findViewById(R.id.memo);
		memo.setText("http://a.example/ と ftp://b.example/x");
		memo.setSelection(5);
		PopupWindow first = Shadows.shadowOf(edit.getApplication()).getLatestPopupWindow();
		assertTrue(first.isShowing());

		// the second URL: its own popup, in place of the first
		memo.setSelection(25);
		PopupWindow second = Shadows.shadowOf(edit.getApplication()).getLatestPopupWindow();
		Button open = DamageActivityTest.find(second.getContentView(), Button.class, null);
		assertEquals("ftp://b.example/x", open.getText().toString());
		// Moving the cursor into another URL dismisses the earlier popup instead of stacking a
		// second one.
		assertFalse(first.isShowing());

		// no app opens ftp://
		Shadows.shadowOf(edit.getApplication()).checkActivities(true);
		// With activity checking on, starting an intent that no activity handles fails, and the
		// screen reports it as a toast whose first line is the error string.
		open.performClick();
		assertEquals(edit.getString(R.string.error), ShadowToast.getTextOfLatestToast().split("\n")[0]);
	}
}
