package jp.gr.java_conf.kyu49.kyumana_sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Runs the main looper until the condition holds (work handed to other threads comes back). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	private SharedPreferences prefs;
	private SQLiteDatabase db;
	private long gab, gen, dohi;

	/** The dialogs of the first start and the tutorial were seen before. */
	@Before
	public void seen() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(host);
		prefs.edit().putBoolean("firstBoot", false).putInt("messagedVersion", 1).putInt("showCase", 2).commit();
		db = new MyDB(host).getWritableDatabase();
	}

	/** Three Pokémon in the box, shown newest (highest ord) first: ドヒ, ゲン, ガブ. */
	private void box() {
		gab = pokemon(445, "ガブ", 1, 31, new int[] {108, 130, 95, 80, 85, 102}, "SWSH/USUM");
		gen = pokemon(94, "ゲン", 2, 0, new int[] {60, 65, 60, 130, 75, 110}, "SWSH/USUM");
		dohi = pokemon(748, "ドヒ", 3, 15, new int[] {50, 63, 152, 53, 142, 35}, "USUM");
	}

	/** A row as the edit screen stores it: all IVs ivs, no EVs, level 50. */
	private long pokemon(int species, String nn, int ord, int ivs, int[] bs, String available) {
		ContentValues v = new ContentValues();
		v.put("ord", ord);
		v.put("pokemon", species);
		v.put("nn", nn);
		v.put("lv", 50);
		v.put("item", 641);
		v.put("nature", 13);
		v.put("move1", 14);
		v.put("move2", 53);
		v.put("move3", 57);
		v.put("move4", 58);
		for (int i = 0; i < 6; i++) {
			v.put("iv" + "habcds".charAt(i), ivs);
			v.put("ev" + "habcds".charAt(i), 0);
			v.put("bs" + "habcds".charAt(i), bs[i]);
		}
		v.put("visibility", 1);
		v.put("last_edit", 0L);
		v.put("available", available);
		return db.insert("user_table", null, v);
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Nicknames in the order the shown list (or party grid) has them. */
	private static List<String> shown(Activity main, int listId) {
		AbsListView list = main.findViewById(listId);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((UserData.PokemonData) list.getAdapter().getItem(i)).nn);
		}
		return names;
	}

	private static List<String> shown(Activity main) {
		return shown(main, R.id.my_sortable_list_view);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * A finger pressed on item from, held until the long click starts the drag, moved onto item to
	 * and lifted; the events go through the window as the system sends them.
	 */
	private static void drag(Activity activity, AbsListView list, int from, int to) {
		int[] at = new int[2];
		list.getLocationInWindow(at);
		View a = list.getChildAt(from - list.getFirstVisiblePosition());
		View b = list.getChildAt(to - list.getFirstVisiblePosition());
		float x = at[0] + a.getLeft() + a.getWidth() / 2f;
		float y1 = at[1] + a.getTop() + a.getHeight() / 2f;
		float x2 = at[0] + b.getLeft() + b.getWidth() / 2f;
		float y2 = at[1] + b.getTop() + b.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		View decor = activity.getWindow().getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y1, 0));
		idle(1000);
		decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
		idle(100);
		decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x2, y2, 0));
		idle(100);
	}

	@Test
	public void startsWithModeValueAndLevelFromSettings() {
		box();
		prefs.edit().putString("mode", "2").putString("value", "2").putString("lv", "100").commit();
		MainActivity main = start();
		ShadowLooper.idleMainLooper();

		View list = main.findViewById(R.id.my_sortable_list_view);
		assertEquals(R.id.scrollContainer, ((View) list.getParent()).getId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.scrollX).getVisibility());
		assertEquals(2, ((Spinner) main.findViewById(R.id.viewed_value)).getSelectedItemPosition());
		View row = ((ViewGroup) list).getChildAt(1);
		assertEquals("ゲン", ((TextView) row.findViewById(R.id.NN)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_frame).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.as_frame).getVisibility());
		// HP at level 100: (2 * 60 + 0) + 100 + 10
		assertEquals("230", ((TextView) row.findViewById(R.id.as_h)).getText().toString());
	}

	@Test
	public void drawerSwitchesBetweenDetailAndTableList() {
		box();
		MainActivity main = start();
		assertEquals(R.id.container, ((View) main.findViewById(R.id.my_sortable_list_view).getParent()).getId());
		assertEquals(Arrays.asList("ドヒ", "ゲン", "ガブ"), shown(main));

		main.findViewById(R.id.list_view).performClick();
		assertEquals(R.id.scrollContainer, ((View) main.findViewById(R.id.my_sortable_list_view).getParent()).getId());
		assertEquals(View.GONE, main.findViewById(R.id.container).getVisibility());
		assertEquals("2", prefs.getString("last_mode", null));

		main.findViewById(R.id.detail_view).performClick();
		assertEquals(R.id.container, ((View) main.findViewById(R.id.my_sortable_list_view).getParent()).getId());
		assertEquals(View.GONE, main.findViewById(R.id.scrollX).getVisibility());
		assertEquals("1", prefs.getString("last_mode", null));
	}

	@Test
	public void tableSortsByTheShownValueGroupAscendingThenDescending() {
		box();
		prefs.edit().putString("mode", "2").putString("value", "2").commit();
		MainActivity main = start();
		View h = ((LinearLayout) main.findViewById(R.id.label)).findViewWithTag("h");

		h.performClick();
		assertEquals(Arrays.asList("ゲン", "ドヒ", "ガブ"), shown(main));
		h.performClick();
		assertEquals(Arrays.asList("ガブ", "ドヒ", "ゲン"), shown(main));

		((Spinner) main.findViewById(R.id.viewed_value)).setSelection(3);
		ShadowLooper.idleMainLooper();
		h.performClick();
		assertEquals(Arrays.asList("ドヒ", "ゲン", "ガブ"), shown(main));
	}

	@Test
	public void valueSpinnerShowsTheChosenGroupAndRemembersIt() {
		box();
		MainActivity main = start();
		((Spinner) main.findViewById(R.id.viewed_value)).setSelection(1);
		ShadowLooper.idleMainLooper();

		View row = ((ViewGroup) main.findViewById(R.id.my_sortable_list_view)).getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.as_frame).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.ev_frame).getVisibility());
		assertEquals("1", prefs.getString("last_value", null));
	}

	@Test
	public void toolbarSearchFiltersByName() {
		box();
		MainActivity main = start();
		SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.search_menu_search_view).getActionView();
		search.setQuery("げん", false);
		assertEquals(Arrays.asList("ゲン"), shown(main));
		search.setQuery("", false);
		assertEquals(3, shown(main).size());
	}

	@Test
	public void speciesSearchFromTheFieldOpensAResultWithItsCount() throws Exception {
		box();
		MainActivity main = start();
		AutoCompleteTextView field = main.findViewById(R.id.search_lay).findViewById(R.id.pokemon);
		field.setText("ゲンガー");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent query = shadowOf(main).getNextStartedActivity();

		MainActivity result = Robolectric.buildActivity(MainActivity.class, query).setup().get();
		assertEquals(Arrays.asList("ゲン"), shown(result));
		assertEquals("検索結果: 1", result.getSupportActionBar().getTitle().toString());
		assertEquals(View.GONE, result.findViewById(R.id.pt_list_container).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.damage).getVisibility());
	}

	@Test
	public void draggingARowReordersTheBox() {
		box();
		MainActivity main = start();
		drag(main, main.findViewById(R.id.my_sortable_list_view), 0, 1);
		assertEquals(Arrays.asList("ゲン", "ドヒ", "ガブ"), shown(main));
		assertEquals(Arrays.asList("ゲン", "ドヒ", "ガブ"), shown(start()));
	}

	@Test
	public void drawerSpeciesFieldOffersShippedSpeciesAndSearchesIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AutoCompleteTextView field = main.findViewById(R.id.pokemon);
		waitFor(() -> field.getAdapter() != null);

		field.setText("がぶ");
		ListAdapter offered = field.getAdapter();
		waitFor(() -> offered.getCount() > 0);
		assertEquals("ガブリアス", offered.getItem(0));

		field.setText((String) offered.getItem(0));
		main.findViewById(R.id.search).performClick();
		Intent result = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals("pokemon % 100000 = 445", result.getStringExtra("query"));
	}
}
