/*
 * Robolectric tests of the type-chart screen, reached either from a saved party's menu or from the
 * manual picker that collects Pokémon from the box. The helpers insert box entries through MyDB
 * and open TypeActivity with a "/"-joined string of box ids. They also read tallies out of table1
 * and table2, two grids with 19 cells per row. The tests check that the party resolves to species
 * numbers and that the copied result holds the attention list. They also check how poison typing
 * and cover bonuses change the attention lists, and how the tallies shift under inverse battle.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import static jp.gr.java_conf.kyu49.kyumana_sm.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TypeActivityTest {
	// type ids of Converter / Utility.getTypeChart
	static final int FIRE = 1, ELECTRIC = 3, ICE = 5, POISON = 7, ROCK = 12, DRAGON = 14, STEEL = 16, FAIRY = 17, WATER = 2;

	/** Puts a Pokémon with its type, ability and moves into the box and returns its _id (= ord). */
	static long addToBox(Activity activity, int pokemon, String nn, String type, int ability, int... moves) {
		ContentValues cv = new ContentValues();
		cv.put("pokemon", pokemon);
		cv.put("nn", nn);
		cv.put("type", type);
		cv.put("ability", ability);
		for (int i = 0; i < moves.length; i++) {
			// Moves go into columns move1, move2 and so on in argument order; columns with no move
			// are left out of the row.
			cv.put("move" + (i + 1), moves[i]);
		}
		// The database is closed by try-with-resources once MainActivityTest.addToBox has inserted
		// the row and returned its id.
		try (SQLiteDatabase db = new MyDB(activity).getWritableDatabase()) {
			return MainActivityTest.addToBox(db, cv);
		}
	}

	static long ghost(Activity a) {		// ゲンガー ゴースト/どく, のろわれボディ, シャドーボール
		return addToBox(a, 94, "gengar", "/13/7/", 130, 247);
	}

	static long garchomp(Activity a) {	// ガブリアス ドラゴン/じめん, すながくれ, じしん
		return addToBox(a, 445, "garchomp", "/14/8/", 8, 89);
	}

	/** TypeActivity as ManualTypeActivity opens it, with box ids "id/id/…". */
	static TypeActivity open(String ids) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeActivity.class);
		// The box ids go in without surrounding slashes, e.g. "3/5", the same form
		// ManualTypeActivity sends.
		intent.putExtra("pokemon", ids);
		intent.putExtra("isPT", false);
		return Robolectric.buildActivity(TypeActivity.class, intent).setup().get();
	}

	/** The count in table2's row (1 ×4, 2 ×2, 3 ×1, 4 ×0.5, 5 ×0.25, 6 immune) for an attacking type. */
	static String defence(TypeActivity type, int row, int attackType) {
		// The +1 skips the first cell of each grid row. For example, row 1 and ICE (5) give child
		// 1*19+5+1 = 25.
		return ((TextView)((GridLayout)type.findViewById(R.id.table2)).getChildAt(row * 19 + attackType + 1)).getText().toString();
	}

	/** Every entry of an attention list ("a, b, c" lines) has a name. */
	static void assertNamed(String attention) {
		for (String line : attention.split("\n")) {
			// The limit -1 keeps trailing empty pieces, so a line such as "a, " yields an empty
			// name and fails the assertion.
			for (String name : line.split(", ", -1)) assertFalse(attention, name.trim().isEmpty());
		}
	}

	@Test
	public void partyMenuOpensTheTypeChartOfThePartyAndCopiesItsResult() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		long g = ghost(main);
		long k = garchomp(main);
		ContentValues cv = new ContentValues();
		cv.put("name", "PT");
		cv.put("ord", 0);
		// The party row stores box ids wrapped in slashes, e.g. "/1/2/".
		cv.put("pokemon", "/" + g + "/" + k + "/");
		try (SQLiteDatabase db = new MyDB(main).getWritableDatabase()) {
			db.insert("party_table", null, cv);
		}
		// Pausing and resuming puts MainActivity through onResume again after the direct insert.
		controller.pause().resume();

		main.ptListView.performItemClick(null, 0, 0);
		main.findViewById(R.id.pt_name).performClick();
		// Item 3 of the party-name dialog starts TypeActivity with isPT true. The intent is
		// captured here and launched by hand on the next line.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertTrue(started.getBooleanExtra("isPT", false));
		TypeActivity type = Robolectric.buildActivity(TypeActivity.class, started).setup().get();

		// party holds species numbers (94, 445), not the box ids it was opened with.
		assertEquals(Arrays.asList(94, 445), type.party);
		// Only ガブリアス takes ×4 from ice, so the ×4 row counts 1.
		assertEquals("1", defence(type, 1, ICE));
		assertEquals(View.VISIBLE, type.findViewById(R.id.about_df).getVisibility());

		shadowOf(type).clickMenuItem(R.id.putout);
		AlertDialog putout = ShadowAlertDialog.getLatestAlertDialog();
		putout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		String copied = ((ClipboardManager)type.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
		// The copied text starts with a newline and then the member names in party order.
		assertTrue(copied, copied.startsWith("\nゲンガー\nガブリアス\n"));
		assertTrue(copied, copied.contains(text(type, R.id.attention_df)));
	}

	@Test
	public void manualTypePicksPokemonFromTheBoxAndOpensTheirTypeChart() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		long[] box = {ghost(main), garchomp(main), addToBox(main, 598, "ferro", "/4/16/", 160, 484)};
		main.findViewById(R.id.type).performClick();
		ManualTypeActivity manual = Robolectric.buildActivity(ManualTypeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		LinearLayout list = manual.findViewById(R.id.list);

		for (long id : box) {
			// Each pass opens the box picker for a result, taps one entry and hands the picker's
			// result back to ManualTypeActivity.
			manual.findViewById(R.id.add).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(manual).getNextStartedActivityForResult();
			MainActivity p = MainActivityTest.picker(pick.intent, ManualTypeActivity.class);
			// the box is in ord DESC, ord = _id
			int position = (int)(box[2] - id);
			p.mListView.performItemClick(null, position, position);
			assertTrue(p.isFinishing());
			shadowOf(manual).receiveResult(pick.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		}
		assertEquals(3, list.getChildCount());
		// Rows are kept in pick order, so ガブリアス is at index 1 until it is deleted.
		assertEquals("ガブリアス", ((TextView)list.getChildAt(1).findViewById(R.id.pokemon)).getText().toString());

		list.getChildAt(1).findViewById(R.id.del).performClick();
		assertEquals(2, list.getChildCount());
		manual.findViewById(R.id.calc).performClick();
		Intent started = shadowOf(manual).getNextStartedActivity();
		assertFalse(started.getBooleanExtra("isPT", true));
		// After the delete, only the first and third ids are sent, joined by "/".
		assertEquals(box[0] + "/" + box[2], started.getStringExtra("pokemon"));
		TypeActivity type = Robolectric.buildActivity(TypeActivity.class, started).setup().get();
		assertEquals(Arrays.asList(94, 598), type.party);
		assertEquals(View.VISIBLE, type.findViewById(R.id.about_at).getVisibility());
		assertNamed(text(type, R.id.attention_at));
		assertNamed(text(type, R.id.attention_df));
	}

	@Test
	public void poisonTypeCountsAsImmuneToPoisonAndTheRestOfThePartyStillCounts() {
		Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		long g = ghost(host);
		long k = garchomp(host);
		String poison = host.getString(R.string.type_doku);

		// ガブリアス alone lists poison among its defensive attention entries.
		assertTrue(text(open("" + k), R.id.attention_df).contains(poison));

		TypeActivity type = open(g + "/" + k);
		// Adding ゲンガー, which is immune to poison, removes poison from the list while ガブリアス still
		// counts for the rest.
		assertFalse(text(type, R.id.attention_df).contains(poison));
		assertEquals(Arrays.asList(94, 445), type.party);
		assertEquals("1", defence(type, 1, ICE));
	}

	@Test
	public void aMemberThatCoversAThreatAddsItsBonusToTheScore() {
		Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		// エアームド はがね/ひこう: ×2 from fire scores -10 against ガブリアス's ground/dragon/fire,
		// its bonus of 20 lifts that over the threshold -30 / 6 = -5
		long skarmory = addToBox(host, 227, "skarmory", "/16/9/", 51);
		assertFalse(text(open("" + skarmory), R.id.attention_df).contains("ガブリアス"));
	}

	@Test
	public void tablesCountTheChartMultipliersOfATypePair() {
		// Chart entries are the multiplier times ten: ice on dragon is 20 (×2), fire on dragon is
		// 5 (×0.5) and 0 means no effect.
		int[][] chart = Utility.getTypeChart();
		assertEquals(20, chart[ICE][DRAGON]);
		assertEquals(0, chart[ELECTRIC][8]);
		assertEquals(5, chart[FIRE][DRAGON]);

		Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		TypeActivity type = open("" + garchomp(host));
		// With a single Pokémon, both explanation panels stay hidden, while the party tests above
		// show them.
		assertEquals(View.GONE, type.findViewById(R.id.about_at).getVisibility());
		assertEquals(View.GONE, type.findViewById(R.id.about_df).getVisibility());

		// dragon/ground takes ×4 from ice, ×2 from dragon and fairy, ×0.5 from fire, poison and
		// rock, nothing from electric
		assertEquals("1", defence(type, 1, ICE));
		assertEquals("1", defence(type, 2, DRAGON));
		assertEquals("1", defence(type, 2, FAIRY));
		assertEquals("1", defence(type, 4, FIRE));
		assertEquals("1", defence(type, 4, POISON));
		assertEquals("1", defence(type, 4, ROCK));
		assertEquals("1", defence(type, 6, ELECTRIC));
		// Ice is counted only in the ×4 row, not again in the ×1 row.
		assertEquals("0", defence(type, 3, ICE));

		// its じしん hits fire, electric, poison, rock and steel super effectively (row "-")
		GridLayout table1 = type.findViewById(R.id.table1);
		for (int t = 0; t < 18; t++) {
			boolean weak = t == FIRE || t == ELECTRIC || t == POISON || t == ROCK || t == STEEL;
			// table1's row 1 starts at child 19, so attacking type t sits at child 19+t+1.
			assertEquals("type " + t, weak ? "1" : "0", ((TextView)table1.getChildAt(19 + t + 1)).getText().toString());
		}
		// the detail button shows the rows of the type pairs: water/electric (row 5) is hit too
		View pair = table1.getChildAt((ELECTRIC + 2) * 19 + WATER + 1);
		assertEquals(View.GONE, pair.getVisibility());
		// The detail button is driven by a raw ACTION_UP touch event rather than performClick.
		type.findViewById(R.id.detail).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, pair.getVisibility());
		assertEquals("1", ((TextView)pair).getText().toString());

		// inverse battle: electric, resisted and immune, becomes ×4
		shadowOf(type).clickMenuItem(R.id.reverse);
		assertEquals("1", defence(type, 1, ELECTRIC));
		assertEquals("0", defence(type, 6, ELECTRIC));
		assertEquals("1", defence(type, 5, ICE));
	}
}
