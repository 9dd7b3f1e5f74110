/*
 * Robolectric tests that drive the damage calculator through its input views and check the texts
 * of its result view. Screens start from the intent MainActivity's drawer sends, so the class
 * under test is whatever subclass that intent names. By default that is DamageOnePageActivity, and
 * it is DamageActivity when the newDamage preference is false. Dialogs are found through
 * ShadowDialog's latest dialog and searched by view class and text. calc idles the main looper so
 * that posted result updates are in place before asserting.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Expected results are worked by hand with the game's formula (Lv50, data of src/main/assets):
 * base = (22 * power * A / B / 50 + 2), weather, critical, 16 rolls (85..100)% floored, STAB
 * x1.5 rounded half down, type, then screens, each as calc2 orders them.
 */
@RunWith(RobolectricTestRunner.class)
public class DamageActivityTest {

	/** Starts the damage screen as MainActivity's drawer button starts it. */
	private static ActivityController<? extends DamageActivity> startFromDrawer() throws Exception {
		Intent started = MainActivityTest.drawer(R.id.damage);
		// The class is read from the intent so the test follows whichever screen the drawer picks;
		// asSubclass throws if it is not a DamageActivity.
		Class<? extends DamageActivity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(DamageActivity.class);
		return Robolectric.buildActivity(cls, started).setup();
	}

	private static DamageActivity openFromDrawer() throws Exception {
		return startFromDrawer().get();
	}

	private static void set(DamageActivity a, int id, String text) {
		((TextView) a.input.findViewById(id)).setText(text);
	}

	private static void select(DamageActivity a, int id, int position) {
		((Spinner) a.input.findViewById(id)).setSelection(position);
	}

	private static String shown(DamageActivity a, int id) {
		return ((TextView) a.result.findViewById(id)).getText().toString();
	}

	private static void calc(DamageActivity a) {
		a.input.findViewById(R.id.calc).performClick();
		// Results are read only after the main looper has run queued work.
		ShadowLooper.idleMainLooper();
	}

	/** The first view of the class (with the text, if given) in the tree. */
	static <T extends View> T find(View v, Class<T> cls, String text) {
		// Depth-first and pre-order: the view itself is checked before its children. A text filter
		// casts to TextView, so it fits only TextView classes.
		if (cls.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) return cls.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static View lastDialog() {
		ShadowLooper.idleMainLooper();
		// Idles first so a dialog shown through posted work exists before the latest one is read.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** ガブリアス(ようき, A 31/ev) じしん → ドヒドイデ(ずぶとい, H 31/252, B 31/252): HP 157, B 224. */
	private static void garchompIntoToxapex(DamageActivity a, String attackEv) {
		set(a, R.id.o_pokemon, "ガブリアス");
		select(a, R.id.o_nature, 13);
		set(a, R.id.move, "じしん");
		set(a, R.id.o_ev, attackEv);
		set(a, R.id.d_pokemon, "ドヒドイデ");
		select(a, R.id.d_nature, 5);
		set(a, R.id.d_ev_h, "252");
		set(a, R.id.d_ev, "252");
	}

	@Test
	public void drawerOpensOnePageAndCalculatesWithWeatherAndScreenThenCopies() throws Exception {
		DamageActivity a = openFromDrawer();
		// With default preferences the drawer opens the one-page screen.
		assertSame(DamageOnePageActivity.class, a.getClass());

		// リザードン(ひかえめ, C 31/252 = 177) かえんほうしゃ → ナットレイ(H 149, D 136): base 53,
		// sun 79, rolls 67-79, STAB 100-118, x4 400-472, light screen 200-236
		set(a, R.id.o_pokemon, "リザードン");
		select(a, R.id.o_nature, 15);
		set(a, R.id.move, "かえんほうしゃ");
		// A special move relabels the attacker's stat as 特攻.
		assertEquals("特攻", ((TextView) a.input.findViewById(R.id.o_st_label)).getText().toString());
		set(a, R.id.o_ev, "252");
		set(a, R.id.d_pokemon, "ナットレイ");

		a.input.findViewById(R.id.weather).performClick();
		GridView grid = find(lastDialog(), GridView.class, null);
		// Weather grid item 2 is picked; the copied text below shows it as はれ.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
		a.input.findViewById(R.id.etc).performClick();
		// Light screen halves 400-472 to the 200-236 asserted below.
		find(lastDialog(), TextCheckBox.class, "ひかりのかべ").performClick();
		calc(a);

		assertEquals("ダメージ:200-236", shown(a, R.id.damage_range));
		assertEquals("割合:134.2-158.4%", shown(a, R.id.damage_rate));
		assertEquals("確定1発", shown(a, R.id.damage_ko));
		// Damage above ナットレイ's HP 149 leaves the bar at 0.
		assertEquals(0, ((FlippableProgressBar) a.result.findViewById(R.id.hp_bar)).getProgress());

		Shadows.shadowOf(a).clickMenuItem(R.id.damage_copy);
		String copied = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
		// Copy puts the result, the weather and the field effects on the clipboard.
		assertTrue(copied, copied.contains("ダメージ:200-236\n") && copied.contains("天候:はれ") && copied.contains("[ひかりのかべ]"));
	}

	@Test
	public void weatherDialogClosesWhenTheScreenIsRecreated() throws Exception {
		ActivityController<? extends DamageActivity> screen = startFromDrawer();
		screen.get().input.findViewById(R.id.weather).performClick();
		ShadowLooper.idleMainLooper();
		DamageActivity a = screen.recreate().get();
		ShadowLooper.idleMainLooper();
		// After recreate no fragment tagged "weather" remains.
		assertNull(a.getSupportFragmentManager().findFragmentByTag("weather"));
	}

	@Test
	public void newDamageOffOpensPagedScreenWithRandomKo() throws Exception {
		// commit rather than apply, so the preference is stored before the drawer intent is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("newDamage", false).commit();
		DamageActivity a = openFromDrawer();
		assertSame(DamageActivity.class, a.getClass());

		// A 31/0 = 150: base 31, rolls 26-31, STAB 39-46, x2 78-92; 2 hits fail only for 78+78
		// (3 x 3 of 256 roll pairs): 247/256 = 96.5%
		garchompIntoToxapex(a, "0");
		calc(a);

		assertEquals("ダメージ:78-92", shown(a, R.id.damage_range));
		assertEquals("割合:49.7-58.6%", shown(a, R.id.damage_rate));
		assertEquals("乱数2発(96.5%)", shown(a, R.id.damage_ko));
		// The paged screen ends on page 1 after calculating.
		assertEquals(1, a.pager.getCurrentItem());
	}

	@Test
	public void loadsAttackerFromTheBox() throws Exception {
		ActivityController<? extends DamageActivity> screen = startFromDrawer();
		DamageActivity a = screen.get();
		SQLiteDatabase db = new MyDB(a).getWritableDatabase();
		// A box row with IV 31, EVs 252 in the second and sixth stats, and ガブリアス's base stats.
		ContentValues cv = MainActivityTest.stats(31, new int[] {0, 252, 0, 0, 0, 252}, new int[] {108, 130, 95, 80, 85, 102});
		cv.put("pokemon", 445);
		cv.put("nn", "");
		cv.put("type", "/14/8/");
		cv.put("ability", 24);
		cv.put("item", 0);
		cv.put("nature", 13);
		cv.put("sex", 1);
		cv.put("move1", 14);
		cv.put("move2", 89);
		cv.put("memo", "");
		cv.put("available", "SWSH/USUM");
		MainActivityTest.addToBox(db, cv);
		db.close();

		a.input.findViewById(R.id.o_load).performClick();
		ShadowActivity.IntentForResult request = Shadows.shadowOf(a).getNextStartedActivityForResult();
		// The screen is paused and stopped while the picker is in front, then started and resumed
		// once the result is delivered.
		screen.pause().stop();
		MainActivity main = MainActivityTest.picker(request.intent, a.getClass());
		// Tapping the first row makes the picker set its result, which is then fed back to the
		// damage screen.
		main.mListView.performItemClick(null, 0, 0);
		Shadows.shadowOf(a).receiveResult(request.intent, Shadows.shadowOf(main).getResultCode(), Shadows.shadowOf(main).getResultIntent());
		screen.start().resume();

		assertEquals("ガブリアス", ((TextView) a.input.findViewById(R.id.o_pokemon)).getText().toString());
		assertEquals("じしん", ((TextView) a.input.findViewById(R.id.move)).getText().toString());
		// Loading fills the species, the move and the attack EV from the box row.
		assertEquals("252", ((TextView) a.input.findViewById(R.id.o_ev)).getText().toString());

		// A 31/252 = 182: base 37, rolls 31-37, STAB 46-55, x2 92-110
		set(a, R.id.d_pokemon, "ドヒドイデ");
		select(a, R.id.d_nature, 5);
		set(a, R.id.d_ev_h, "252");
		set(a, R.id.d_ev, "252");
		calc(a);
		assertEquals("ダメージ:92-110", shown(a, R.id.damage_range));
		assertEquals("確定2発", shown(a, R.id.damage_ko));
	}

	@Test
	public void calcRulesStabTypeWeatherCriticalKoCountParentalBondAndUnknownSpecies() throws Exception {
		DamageActivity a = openFromDrawer();
		garchompIntoToxapex(a, "0");
		// Positions in the move type spinner.
		int dragon = 14, rock = 12, water = 2, ground = 8;

		// STAB only (dragon: x1 on water/poison): 39-46
		select(a, R.id.move_type, dragon);
		calc(a);
		assertEquals("ダメージ:39-46", shown(a, R.id.damage_range));

		// neither STAB nor type: the rolls 26-31; 3 hits are not enough, so ceil(157 / 31)
		select(a, R.id.move_type, rock);
		calc(a);
		assertEquals("ダメージ:26-31", shown(a, R.id.damage_range));
		// ceil(157 / 31) = 6, so even maximum rolls need six hits.
		assertEquals("乱数6発以上", shown(a, R.id.damage_ko));

		// water resisted x0.5: 13-15; in rain base 31 -> 46, rolls 39-46, x0.5 19-23
		select(a, R.id.move_type, water);
		calc(a);
		assertEquals("ダメージ:13-15", shown(a, R.id.damage_range));
		a.input.findViewById(R.id.weather).performClick();
		GridView grid = find(lastDialog(), GridView.class, null);
		// Grid item 1 is the rain the comment above works with.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		calc(a);
		assertEquals("ダメージ:19-23", shown(a, R.id.damage_range));

		// critical: base 31 * 3 / 2 = 46, rolls 39-46, STAB 58-69, x2 116-138; two hits always
		select(a, R.id.move_type, ground);
		a.input.findViewById(R.id.critical).performClick();
		calc(a);
		assertEquals("ダメージ:116-138", shown(a, R.id.damage_range));
		assertEquals("確定2発", shown(a, R.id.damage_ko));

		// Parental Bond, HP 31 -> 0/0 = 110: child base round(31 / 4) = 8, rolls 6-8, STAB 9-12,
		// x2 18-24; one hit KOs for parent 86 + child 24, 90 + 20 or 24, 92 + any:
		// 3 + 3 * 13 + 16 = 58 of 256 (parent, child) roll pairs = 22.7%
		a.input.findViewById(R.id.critical).performClick();
		String[] abilities = a.getResources().getStringArray(R.array.o_ability);
		// The ability is chosen by its string's index in R.array.o_ability, so the test does not
		// depend on its position.
		select(a, R.id.o_ability, java.util.Arrays.asList(abilities).indexOf(a.getString(R.string.o_ability_oyakoai_oyako)));
		set(a, R.id.d_iv_h, "0");
		set(a, R.id.d_ev_h, "0");
		calc(a);
		// Parent 78-92 plus child 18-24 gives the 96-116 shown.
		assertEquals("ダメージ:96-116", shown(a, R.id.damage_range));
		assertEquals("乱数1発(22.7%)", shown(a, R.id.damage_ko));

		// a species that does not exist
		set(a, R.id.d_pokemon, "ドヒドイデX");
		calc(a);
		assertEquals("「ドヒドイデX」というポケモンはいません", ShadowToast.getTextOfLatestToast());
		// For an unknown species a toast names it and the previous result stays.
		assertEquals("ダメージ:96-116", shown(a, R.id.damage_range));
	}
}
