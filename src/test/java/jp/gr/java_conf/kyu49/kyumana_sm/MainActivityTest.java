/*
 * Exercises MainActivity against a real SQLite database and default preferences in Robolectric. It
 * covers the box list in detail and table modes, sorting, search, tag filters, parties in the
 * drawer and grid, the picker modes used by other screens, and the start dialogs. @Before marks
 * the intro dialogs and tutorial as seen and opens a writable MyDB, and helpers insert rows the
 * way the edit screen stores them (ord equal to _id, members as "/id/id/"). Interaction goes
 * through views, menus, dialogs and touch events, with the main looper idled or its clock advanced
 * so posted and delayed work runs before each assertion.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Each test starts with a fresh Robolectric application, so the box, tags, parties and preferences
 * begin empty, and box() gets _ids 1, 2 and 3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
	/** Runs the main looper until the condition holds (work handed to other threads comes back). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps (about five seconds), idling the main looper
		// each round so results posted back from other threads are delivered. The final assert
		// fails the test if the condition never held.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	private SharedPreferences prefs;
	private SQLiteDatabase db;
	/**
	 * _ids of the three rows box() inserts; tests use them in party and tag member strings and to
	 * check stored columns.
	 */
	private long gab, gen, dohi;

	/** The dialogs of the first start and the tutorial were seen before. */
	@Before
	public void seen() {
		// A plain Activity serves as the Context, so preferences and the database are prepared
		// before any MainActivity is created.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(host);
		// These are the values MainActivity writes once the first-start dialog, the news dialog
		// and both tutorial steps are dismissed (see the tests near the end), so none of them
		// appears on start.
		prefs.edit().putBoolean("firstBoot", false).putInt("messagedVersion", 1).putInt("showCase", 2).commit();
		db = new MyDB(host).getWritableDatabase();
	}

	/**
	 * Puts a Pokémon with the given columns into the box as the edit screen stores it (level 50,
	 * visible, unmarked, ord = _id, so the latest is shown first) and returns its _id.
	 */
	static long addToBox(SQLiteDatabase db, ContentValues v) {
		// Fills the columns the list reads besides the caller's own. v is cleared and reused
		// below, so callers must not reuse it afterwards.
		v.put("lv", 50);
		v.put("marking", 0);
		v.put("visibility", 1);
		v.put("last_edit", 1L);
		long id = db.insert("user_table", null, v);
		v.clear();
		// ord can only be set once the insert has returned the _id. With ord equal to _id, later
		// rows are listed first: ids 1, 2, 3 are shown as 3, 2, 1.
		v.put("ord", id);
		db.update("user_table", v, "_id=?", new String[] {"" + id});
		return id;
	}

	/** A box row's columns: all IVs iv, the EVs and the base stats h … s. */
	static ContentValues stats(int iv, int[] ev, int[] bs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < 6; i++) {
			// Column names are a prefix plus a letter of "habcds" in H, A, B, C, D, S order, so i
			// = 2 gives ivb, evb and bsb.
			v.put("iv" + "habcds".charAt(i), iv);
			v.put("ev" + "habcds".charAt(i), ev[i]);
			v.put("bs" + "habcds".charAt(i), bs[i]);
		}
		return v;
	}

	/** Three Pokémon in the box, shown newest (highest ord) first: ドヒ, ゲン, ガブ. */
	private void box() {
		// The IVs differ (31, 0, 15), which gives IV sorting a strict order, and ドヒ is available
		// only in USUM, which the version filter uses.
		gab = pokemon(445, "ガブ", 31, new int[] {108, 130, 95, 80, 85, 102}, "SWSH/USUM");
		gen = pokemon(94, "ゲン", 0, new int[] {60, 65, 60, 130, 75, 110}, "SWSH/USUM");
		dohi = pokemon(748, "ドヒ", 15, new int[] {50, 63, 152, 53, 142, 35}, "USUM");
	}

	/** All IVs ivs, no EVs, とつげきチョッキ, ようき, つるぎのまい and three more moves. */
	private long pokemon(int species, String nn, int ivs, int[] bs, String available) {
		ContentValues v = stats(ivs, new int[6], bs);
		v.put("pokemon", species);
		v.put("nn", nn);
		// Item 641, nature 13 and move 14 come back from the picker as とつげきチョッキ, ようき and つるぎのまい.
		v.put("item", 641);
		v.put("nature", 13);
		v.put("move1", 14);
		v.put("move2", 53);
		v.put("move3", 57);
		v.put("move4", 58);
		v.put("available", available);
		return addToBox(db, v);
	}

	/** A party or a tag as the edit screen stores it, members as "/id/id/". */
	private long group(String table, String name, int ord, long... ids) {
		// With no ids the list is "/"; ids 1 and 3 give "/1/3/".
		StringBuilder members = new StringBuilder("/");
		for (long id : ids) {
			members.append(id).append("/");
		}
		ContentValues v = new ContentValues();
		v.put("ord", ord);
		v.put("name", name);
		v.put("pokemon", members.toString());
		// Tag rows also carry the view flag (0, not filtering) and the backup flag; party rows get
		// neither column here.
		if (table.equals("tag_table")) {
			v.put("view", 0);
			v.put("backup", 0);
		}
		// Returns the new row's _id, which tests pass to column() and put in member lists.
		return db.insert(table, null, v);
	}

	private String column(String table, String column, long id) {
		// Reads one column of the row with that _id as a string, or null when no such row exists,
		// which is how deletions are checked.
		try (Cursor c = db.query(table, new String[] {column}, "_id=?", new String[] {"" + id}, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** Types text into the latest dialog's field and presses its positive button. */
	private static void answer(String text) {
		// Assumes the latest dialog's custom view is the EditText itself; the 100 ms clock advance
		// runs delayed work the answer triggers.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	/** Presses the positive button of the latest dialog. */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Opens the tag dialog from the toolbar and returns its tag list. */
	private static MySortableListView tagDialog(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.tag);
		ShadowLooper.idleMainLooper();
		// The tag list is the first child of the dialog's list_root container.
		return (MySortableListView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.list_root)).getChildAt(0);
	}

	/** An instance started for result by the given caller, as the caller starts it. */
	static MainActivity picker(Intent intent, Class<?> caller) {
		// get() returns the activity before it is created, so the calling component is set before
		// setup() runs onCreate; the caller decides which picker mode the screen takes.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
		shadowOf(controller.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), caller));
		return controller.setup().get();
	}

	/** Presses and releases the back key. */
	private static void back(Activity activity) {
		// A down event and an up event make one full press, as the system dispatches it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** Taps the party name button and picks an item of the party menu. */
	private static void partyMenu(MainActivity main, int item) {
		// Party menu positions as the tests use them: 0 rename, 1 register members, 2 memo, 3 type
		// matchup, 4 save as image, 5 delete.
		main.findViewById(R.id.pt_name).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The intent that MainActivity's drawer button sends. */
	static Intent drawer(int button) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Nicknames in the order the shown list (or party grid) has them. */
	private static List<String> shown(Activity main, int listId) {
		AbsListView list = main.findViewById(listId);
		List<String> names = new ArrayList<>();
		// Reads the adapter rather than the child views, so rows off screen are included; every
		// item must be a UserData.PokemonData.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((UserData.PokemonData) list.getAdapter().getItem(i)).nn);
		}
		return names;
	}

	private static List<String> shown(Activity main) {
		return shown(main, R.id.my_sortable_list_view);
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs each task that falls due in that span,
		// unlike idleMainLooper, which runs only tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets frames pass, each drawn as the screen draws it (sliding views move in their draw). */
	private static void frames(Activity activity, int count) {
		// A 1×1 canvas is enough because only the draw calls matter; 16 ms per step is about one
		// frame at 60 Hz.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < count; i++) {
			idle(16);
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/**
	 * A finger pressed on item from, held until the long click starts the drag, moved onto item to
	 * and lifted; the events go through the window as the system sends them.
	 */
	private static void drag(View root, AbsListView list, int from, int to) {
		int[] at = new int[2];
		list.getLocationInWindow(at);
		// Children are indexed from the first visible position, so from and to must both be on
		// screen.
		View a = list.getChildAt(from - list.getFirstVisiblePosition());
		View b = list.getChildAt(to - list.getFirstVisiblePosition());
		// Window coordinates of each row's centre: the list's offset in the window plus the row's
		// position inside the list.
		float x = at[0] + a.getLeft() + a.getWidth() / 2f;
		float y1 = at[1] + a.getTop() + a.getHeight() / 2f;
		float x2 = at[0] + b.getLeft() + b.getWidth() / 2f;
		float y2 = at[1] + b.getTop() + b.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y1, 0));
		// Holding 1000 ms without moving passes the long-press timeout, which is what starts the
		// drag; the move then takes the finger straight to the target's centre.
		idle(1000);
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
		idle(100);
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x2, y2, 0));
		idle(100);
	}

	@Test
	public void startsWithModeValueAndLevelFromSettings() {
		box();
		// mode 2 is the table list, value 2 the IV group, and lv the level at which values are
		// shown.
		prefs.edit().putString("mode", "2").putString("value", "2").putString("lv", "100").commit();
		MainActivity main = start();
		ShadowLooper.idleMainLooper();

		View list = main.findViewById(R.id.my_sortable_list_view);
		// In table mode the list sits in scrollContainer, and the horizontal scroller is visible.
		assertEquals(R.id.scrollContainer, ((View) list.getParent()).getId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.scrollX).getVisibility());
		assertEquals(2, ((Spinner) main.findViewById(R.id.viewed_value)).getSelectedItemPosition());
		// Child 1 is ゲン, the middle row of ドヒ, ゲン, ガブ.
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
		// The drawer buttons store the chosen mode as last_mode: "2" for the table and "1" for the
		// detail list.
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

		// Tapping the H label sorts by the shown IVs, ascending as ゲン 0, ドヒ 15, ガブ 31; a second
		// tap reverses the order.
		h.performClick();
		assertEquals(Arrays.asList("ゲン", "ドヒ", "ガブ"), shown(main));
		h.performClick();
		assertEquals(Arrays.asList("ガブ", "ドヒ", "ゲン"), shown(main));

		((Spinner) main.findViewById(R.id.viewed_value)).setSelection(3);
		ShadowLooper.idleMainLooper();
		// After switching to group 3, one tap orders the rows ドヒ, ゲン, ガブ by that group's H values.
		h.performClick();
		assertEquals(Arrays.asList("ドヒ", "ゲン", "ガブ"), shown(main));
	}

	@Test
	public void valueSpinnerShowsTheChosenGroupAndRemembersIt() {
		box();
		MainActivity main = start();
		((Spinner) main.findViewById(R.id.viewed_value)).setSelection(1);
		ShadowLooper.idleMainLooper();

		// Group 1 shows the actual-stats frame and hides the EV frame, and the choice is stored as
		// last_value.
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
		search.setIconified(false);
		// The hiragana query げん matches the katakana nickname ゲン.
		search.setQuery("げん", false);
		assertEquals(Arrays.asList("ゲン"), shown(main));

		// back empties the field, then closes it, before it counts toward leaving
		back(main);
		// The first back clears the query, and all three rows return.
		assertEquals(3, shown(main).size());
		back(main);
		assertTrue(search.isIconified());
		assertFalse(main.isFinishing());
	}

	@Test
	public void speciesSearchFromTheFieldOpensAResultWithItsCount() throws Exception {
		box();
		MainActivity main = start();
		AutoCompleteTextView field = main.findViewById(R.id.search_lay).findViewById(R.id.pokemon);
		field.setText("ゲンガー");
		// The IME search action starts another MainActivity carrying the query; building one from
		// that intent gives the result screen.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent query = shadowOf(main).getNextStartedActivity();

		MainActivity result = Robolectric.buildActivity(MainActivity.class, query).setup().get();
		assertEquals(Arrays.asList("ゲン"), shown(result));
		// The result screen puts the hit count in its title and hides the party list and the
		// damage button.
		assertEquals("検索結果: 1", result.getSupportActionBar().getTitle().toString());
		assertEquals(View.GONE, result.findViewById(R.id.pt_list_container).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.damage).getVisibility());
	}

	@Test
	public void draggingARowReordersTheBox() {
		box();
		MainActivity main = start();
		// Dragging row 0 (ドヒ) onto row 1 puts it below ゲン. A fresh instance shows the same order,
		// so the change reached the database.
		drag(main.getWindow().getDecorView(), main.findViewById(R.id.my_sortable_list_view), 0, 1);
		assertEquals(Arrays.asList("ゲン", "ドヒ", "ガブ"), shown(main));
		assertEquals(Arrays.asList("ゲン", "ドヒ", "ガブ"), shown(start()));
	}

	@Test
	public void tagDialogFiltersByCheckedTagsAllOrNoneAndHidesOtherVersions() {
		box();
		// 物理 holds ガブ and ドヒ, and 特殊 holds ゲン.
		group("tag_table", "物理", 1, gab, dohi);
		group("tag_table", "特殊", 2, gen);
		MainActivity main = start();

		MySortableListView tags = tagDialog(main);
		// Checking the first tag (物理) and saving shows only its members, and the toolbar's tag
		// icon gets a colour filter while the filter is active.
		tags.getChildAt(0).findViewById(R.id.check).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.save).performClick();
		assertEquals(Arrays.asList("ドヒ", "ガブ"), shown(main));
		assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.tag).getIcon().getColorFilter());

		tagDialog(main);
		View dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// After the all button is pressed and the dialog saved, the box shows all three rows
		// again.
		dialog.findViewById(R.id.all).performClick();
		dialog.findViewById(R.id.save).performClick();
		assertEquals(3, shown(main).size());

		tagDialog(main);
		dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		dialog.findViewById(R.id.all).performClick();
		((CheckBox) dialog.findViewById(R.id.hide_version)).setChecked(true);
		dialog.findViewById(R.id.save).performClick();
		// ドヒ is only in USUM, the version in settings is SWSH
		assertEquals(Arrays.asList("ゲン", "ガブ"), shown(main));
		assertEquals("1", column("tag_table", "backup", gen));
	}

	@Test
	public void tagDialogReordersTagsByDragging() {
		long physical = group("tag_table", "物理", 1);
		long special = group("tag_table", "特殊", 2);
		MainActivity main = start();
		MySortableListView tags = tagDialog(main);
		// The drag runs in the dialog's own window, so its events go to that decor view. After
		// save, 特殊 has ord 1 and 物理 has ord 2.
		drag(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), tags, 0, 1);
		assertEquals("特殊", ((TextView) tags.getChildAt(0).findViewById(R.id.name)).getText().toString());

		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.save).performClick();
		assertEquals("1", column("tag_table", "ord", special));
		assertEquals("2", column("tag_table", "ord", physical));
	}

	@Test
	public void tagRenameRefusesAnEmptyOrTakenNameAndDeleteRemovesTheTag() {
		long physical = group("tag_table", "物理", 1);
		group("tag_table", "特殊", 2);
		MainActivity main = start();
		MySortableListView tags = tagDialog(main);
		AlertDialog tagDialog = ShadowAlertDialog.getLatestAlertDialog();

		String[] typed = {"", "特殊", "攻撃"}, kept = {"物理", "物理", "攻撃"};
		for (int i = 0; i < typed.length; i++) {
			// Each round opens the tag's menu, picks item 0 (rename) and answers. An empty name
			// and the taken name 特殊 leave 物理 as it was, and 攻撃 is accepted.
			tags.performItemClick(tags.getChildAt(0), 0, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			answer(typed[i]);
			assertEquals(kept[i], column("tag_table", "name", physical));
		}
		assertEquals("攻撃", ((TextView) tags.getChildAt(0).findViewById(R.id.name)).getText().toString());

		tags.performItemClick(tags.getChildAt(0), 0, 0);
		// Item 1 deletes the tag after a confirmation; the row is gone and the tag dialog closes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		confirm();
		assertEquals(null, column("tag_table", "name", physical));
		assertFalse(tagDialog.isShowing());
	}

	@Test
	public void partyListInTheDrawerOpensTheParty() {
		box();
		group("party_table", "PT1", 0, gab, gen);
		group("party_table", "PT2", 1, dohi);
		MainActivity main = start();
		shadowOf(main).clickMenuItem(R.id.open_navigation);
		// The drawer slides as it is drawn, so 30 frames of about 16 ms each let it finish
		// opening.
		frames(main, 30);
		assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));

		AbsListView parties = (AbsListView) ((ViewGroup) main.findViewById(R.id.pt_list_container)).getChildAt(0);
		// Tapping party row 1 shows PT2 in the grid and stores its position as tab "1".
		parties.performItemClick(parties.getChildAt(1), 1, 1);
		assertEquals(Arrays.asList("ドヒ"), shown(main, R.id.pt_grid_view));
		assertEquals("PT2", text(main, R.id.pt_name));
		assertEquals("1", prefs.getString("tab", null));
		parties.performItemClick(parties.getChildAt(0), 0, 0);
		assertEquals(Arrays.asList("ガブ", "ゲン"), shown(main, R.id.pt_grid_view));
	}

	@Test
	public void draggingAPartyInTheDrawerReordersParties() {
		long pt1 = group("party_table", "PT1", 0);
		long pt2 = group("party_table", "PT2", 1);
		MainActivity main = start();
		shadowOf(main).clickMenuItem(R.id.open_navigation);
		frames(main, 30);
		AbsListView parties = (AbsListView) ((ViewGroup) main.findViewById(R.id.pt_list_container)).getChildAt(0);
		// Dragging PT1 onto PT2 swaps their ord values and their order in the list.
		drag(main.getWindow().getDecorView(), parties, 0, 1);
		assertEquals("0", column("party_table", "ord", pt2));
		assertEquals("1", column("party_table", "ord", pt1));
		assertEquals("PT2", parties.getAdapter().getItem(0));
	}

	@Test
	public void draggingAMemberOntoAnotherSwapsThem() {
		box();
		long pt = group("party_table", "PT1", 0, gab, gen);
		// mode 3 opens the party grid; with no tab stored, it shows PT1 at position 0.
		prefs.edit().putString("mode", "3").commit();
		MainActivity main = start();
		assertEquals(Arrays.asList("ガブ", "ゲン"), shown(main, R.id.pt_grid_view));

		drag(main.getWindow().getDecorView(), main.findViewById(R.id.pt_grid_view), 0, 1);
		// The swap is written to the party's member list in the new order.
		assertEquals("/" + gen + "/" + gab + "/", column("party_table", "pokemon", pt));
		assertEquals(Arrays.asList("ゲン", "ガブ"), shown(main, R.id.pt_grid_view));
	}

	@Test
	public void partyDisplayOptionsChooseWhatTheCellsShow() {
		box();
		group("party_table", "PT1", 0, gab);
		prefs.edit().putString("mode", "3").commit();
		MainActivity main = start();
		main.findViewById(R.id.pt_appearance).performClick();
		View options = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((CheckBox) options.findViewById(R.id.moves)).setChecked(false);
		((CheckBox) options.findViewById(R.id.iv)).setChecked(true);
		// Confirming applies the options: moves are hidden, IVs are shown in place of EVs, and the
		// item stays visible.
		confirm();
		idle(100);

		View cell = ((ViewGroup) main.findViewById(R.id.pt_grid_view)).getChildAt(0);
		assertEquals(View.GONE, cell.findViewById(R.id.move1).getVisibility());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_frame).getVisibility());
		assertEquals(View.GONE, cell.findViewById(R.id.ev_frame).getVisibility());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.item).getVisibility());
	}

	@Test
	public void partyRenameRefusesAnEmptyOrTakenName() {
		long pt1 = group("party_table", "PT1", 0);
		group("party_table", "PT2", 1);
		prefs.edit().putString("mode", "3").commit();
		MainActivity main = start();
		String[] typed = {"", "PT2", "雨パ"}, kept = {"PT1", "PT1", "雨パ"};
		for (int i = 0; i < typed.length; i++) {
			// Same rules as tag renaming: an empty or already used name is refused, and the
			// accepted name also becomes the header text.
			partyMenu(main, 0);
			answer(typed[i]);
			assertEquals(kept[i], column("party_table", "name", pt1));
		}
		assertEquals("雨パ", text(main, R.id.pt_name));
	}

	@Test
	public void partyMembersAreRegisteredThroughThePicker() {
		box();
		long pt = group("party_table", "PT1", 0, gab, gen);
		prefs.edit().putString("mode", "3").commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		partyMenu(main, 1);
		// Register members starts MainActivity for a result, passing the party name and its
		// current member ids in order.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("PT1", asked.getStringExtra("pt_name"));
		assertArrayEquals(new long[] {gab, gen}, asked.getLongArrayExtra("selectedPokemons"));

		// Cancel goes on picking, Discard leaves without a result
		MainActivity picker = picker(asked, MainActivity.class);
		// Back while picking asks what to do: the neutral button keeps picking, and the negative
		// one finishes with RESULT_CANCELED.
		back(picker);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(picker.isFinishing());
		back(picker);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

		// Register: ゲン tapped off, ドヒ tapped on
		picker = picker(asked, MainActivity.class);
		AbsListView list = picker.findViewById(R.id.my_sortable_list_view);
		assertEquals(Arrays.asList("ドヒ", "ゲン", "ガブ"), shown(picker));
		// Taps toggle membership: row 1 (ゲン, already a member) is removed and row 0 (ドヒ) is added.
		// Back followed by confirm returns result code 100.
		list.performItemClick(list.getChildAt(1), 1, 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		back(picker);
		confirm();
		assertEquals(100, shadowOf(picker).getResultCode());

		// The result goes to the original instance, which is then paused and resumed. Its list
		// keeps ガブ first and appends ドヒ.
		shadowOf(main).receiveResult(asked, 100, shadowOf(picker).getResultIntent());
		controller.pause().resume();
		assertEquals("/" + gab + "/" + dohi + "/", column("party_table", "pokemon", pt));
		assertEquals(Arrays.asList("ガブ", "ドヒ"), shown(main, R.id.pt_grid_view));
	}

	@Test
	public void aPartyPickedAfterRecreationIsTheOneShown() {
		box();
		long pt1 = group("party_table", "PT1", 0, gab);
		long pt2 = group("party_table", "PT2", 1, gen);
		prefs.edit().putString("mode", "3").putString("tab", "1").commit();
		partyMenu(start(), 1);

		// turned while picking: the new instance gets the result after onStart, before onResume
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).create().start();
		// The result of request 100 holds only ドヒ. With tab "1" stored, it replaces PT2's members
		// and leaves PT1 as it was.
		shadowOf(again.get()).callOnActivityResult(100, 100, new Intent().putExtra("selectedPokemons", new long[] {dohi}));
		again.resume();
		assertEquals("/" + gab + "/", column("party_table", "pokemon", pt1));
		assertEquals("/" + dohi + "/", column("party_table", "pokemon", pt2));
		assertEquals(Arrays.asList("ドヒ"), shown(again.get(), R.id.pt_grid_view));
	}

	@Test
	public void partyMemoIsSavedAndShownAgain() {
		long pt = group("party_table", "PT1", 0);
		prefs.edit().putString("mode", "3").commit();
		MainActivity main = start();
		// Menu item 2 edits the memo, and reopening it shows the saved text in the field.
		partyMenu(main, 2);
		answer("先発はガブ");
		assertEquals("先発はガブ", column("party_table", "memo", pt));
		partyMenu(main, 2);
		assertEquals("先発はガブ", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
	}

	@Test
	public void partyTypeMatchupOpensTheTypeScreenForTheParty() {
		long pt = group("party_table", "PT1", 0);
		prefs.edit().putString("mode", "3").commit();
		MainActivity main = start();
		partyMenu(main, 3);
		Intent type = shadowOf(main).getNextStartedActivity();
		assertEquals(TypeActivity.class.getName(), type.getComponent().getClassName());
		// The type screen gets the party's _id as an int extra together with isPT true.
		assertEquals((int) pt, type.getIntExtra("pokemon", -1));
		assertTrue(type.getBooleanExtra("isPT", false));
	}

	@Test
	public void partySavedAsImageWithViewShareAndDeleteActions() throws Exception {
		box();
		group("party_table", "PT1", 0, gab, gen, dohi);
		prefs.edit().putString("mode", "3").commit();
		MainActivity main = start();
		NotificationManager notifications = main.getSystemService(NotificationManager.class);
		// Without the storage permission, saving only shows the permission toast and posts no
		// notification.
		partyMenu(main, 4);
		assertEquals(main.getString(R.string.permission), ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(notifications).size());

		// With the permission granted and storage mounted, the save goes through.
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		partyMenu(main, 4);
		idle(100);
		assertEquals(View.GONE, main.findViewById(R.id.title).getVisibility());
		// Tapping the notification opens the image with ACTION_VIEW. Its URI is a MediaStore row
		// named after the party, under Pictures/kyumana.
		Notification saved = shadowOf(notifications).getAllNotifications().get(0);
		Intent view = shadowOf(saved.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		Uri image = view.getData();
		try (Cursor c = main.getContentResolver().query(image, new String[] {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH}, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("PT1.png", c.getString(0));
			assertEquals("Pictures/kyumana", c.getString(1));
		}
		assertTrue(main.getContentResolver().openInputStream(image).read() >= 0);

		// Action 0 shares the same URI with ACTION_SEND, and sending action 1 deletes the image
		// row and removes the notification.
		Intent share = shadowOf(saved.actions[0].actionIntent).getSavedIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(image, share.getParcelableExtra(Intent.EXTRA_STREAM));
		saved.actions[1].actionIntent.send();
		ShadowLooper.idleMainLooper();
		try (Cursor c = main.getContentResolver().query(image, null, null, null, null)) {
			assertEquals(0, c.getCount());
		}
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void anEmptyPartySavesItsTitleAlone() throws Exception {
		group("party_table", "PT1", 0);
		prefs.edit().putString("mode", "3").commit();
		MainActivity main = start();
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		partyMenu(main, 4);
		idle(100);
		Notification saved = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		Uri image = shadowOf(saved.contentIntent).getSavedIntent().getData();
		// Even with no members, an image with content is written.
		assertTrue(main.getContentResolver().openInputStream(image).read() >= 0);
	}

	@Test
	public void deletingAPartyShowsTheFirstOneOrElseTheDetailList() {
		box();
		long pt1 = group("party_table", "PT1", 0, gab);
		long pt2 = group("party_table", "PT2", 1, gen);
		prefs.edit().putString("mode", "3").putString("tab", "1").commit();
		MainActivity main = start();
		// tab "1" makes PT2 the party shown at start.
		assertEquals("PT2", text(main, R.id.pt_name));

		// Item 5 deletes the shown party after confirmation and shows the first party left. With
		// none left, the party header hides and the full box list returns.
		partyMenu(main, 5);
		confirm();
		assertNull(column("party_table", "name", pt2));
		assertEquals("PT1", text(main, R.id.pt_name));
		assertEquals(Arrays.asList("ガブ"), shown(main, R.id.pt_grid_view));

		partyMenu(main, 5);
		confirm();
		assertNull(column("party_table", "name", pt1));
		assertEquals(View.GONE, main.findViewById(R.id.pt_name).getVisibility());
		assertEquals(3, shown(main).size());
	}

	@Test
	public void commonMemoIsKept() {
		MainActivity main = start();
		shadowOf(main).clickMenuItem(R.id.common_memo);
		answer("対戦メモ");
		assertEquals("対戦メモ", prefs.getString("common_memo", null));
	}

	@Test
	public void firstStartAndNewsDialogsUntilNeverShownAgain() {
		// Clearing the preferences brings back both start dialogs; showCase stays 2 so the
		// tutorial does not appear on top of them.
		prefs.edit().clear().putInt("showCase", 2).commit();
		start();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.first_boot), shadowOf(first).getMessage().toString());
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(prefs.getBoolean("firstBoot", true));

		start();
		AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.messages), shadowOf(news).getMessage().toString());
		Button never = news.getButton(DialogInterface.BUTTON_NEGATIVE);
		// The never-show button starts disabled, with a five-second countdown in its label;
		// advancing the clock by 6000 ms enables it.
		assertFalse(never.isEnabled());
		assertEquals("今後表示しない(5)", never.getText().toString());
		idle(6000);
		assertTrue(never.isEnabled());
		never.performClick();
		ShadowLooper.idleMainLooper();
		// Pressing it stores messagedVersion 1, so the third start opens no dialog and the latest
		// dialog is still the earlier news one.
		assertEquals(1, prefs.getInt("messagedVersion", 0));

		start();
		assertSame(news, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tutorialPointsAtDamageThenAddOnlyOnce() {
		prefs.edit().putInt("showCase", 0).commit();
		MainActivity main = start();
		ShadowLooper.idleMainLooper();
		for (int seen = 1; seen <= 2; seen++) {
			ShowcaseView showcase = showcase(main);
			assertNotNull(showcase);
			// An ACTION_UP near the bottom-left corner, passed straight to the showcase's touch
			// handler, moves the tutorial on, and each step raises showCase by one.
			MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, showcase.getHeight() - 10, 0);
			showcase.onTouch(showcase, touch);
			idle(1000);
			assertEquals(seen, prefs.getInt("showCase", 0));
		}
		// After two steps no showcase remains, and none appears on a new start.
		assertNull(showcase(main));
		MainActivity again = start();
		ShadowLooper.idleMainLooper();
		assertNull(showcase(again));
	}

	private static ShowcaseView showcase(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Only direct children of the content frame are searched, and an invisible showcase counts
		// as absent.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ShowcaseView && content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (ShowcaseView) content.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void backTwiceLeaves() {
		MainActivity main = start();
		// The first back does not leave; the second one does.
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void chineseLanguagePreloadsPinyin() throws Exception {
		// The static pinyinThread is reset by reflection so that a value left by an earlier test
		// cannot leak in.
		Field thread = Utility.class.getDeclaredField("pinyinThread");
		thread.setAccessible(true);
		thread.set(null, null);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		AutoCompleteTextView field = controller.get().findViewById(R.id.pokemon);
		// The species adapter arrives through the looper, so the test waits for it. Before zh is
		// chosen, no pinyin thread has been started.
		waitFor(() -> field.getAdapter() != null);
		assertNull(thread.get(null));

		// the language is chosen in the settings, MainActivity comes back
		prefs.edit().putString("lang", "zh").commit();
		// Starting again after lang becomes zh starts the pinyin thread and makes the pinyin data
		// available.
		controller.start().resume();
		assertNotNull(thread.get(null));
		assertNotNull(Utility.getPinyin());
	}

	@Test
	public void pickerReturnsTheTappedPokemonToADamageOrTypeScreen() {
		box();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// Started for a result by the damage screen, MainActivity acts as a picker, with its own
		// title and no damage button.
		MainActivity picker = picker(intent, DamageOnePageActivity.class);
		assertEquals("読み込むポケモンを選択", picker.getSupportActionBar().getTitle().toString());
		assertEquals(View.GONE, picker.findViewById(R.id.damage).getVisibility());

		AbsListView list = picker.findViewById(R.id.my_sortable_list_view);
		// Tapping row 1 (ゲン) finishes at once with RESULT_OK and returns the row as named extras.
		// Stored numbers come back as names, and IVs come as iv_* (ゲン's are 0).
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent loaded = shadowOf(picker).getResultIntent();
		assertEquals(gen, loaded.getLongExtra("_id", -1));
		assertEquals("ゲンガー", loaded.getStringExtra("pokemon"));
		assertEquals("とつげきチョッキ", loaded.getStringExtra("item"));
		assertEquals("ようき", loaded.getStringExtra("nature"));
		assertEquals("つるぎのまい", loaded.getStringExtra("move1"));
		assertEquals(50, loaded.getIntExtra("lv", 0));
		assertEquals(0, loaded.getIntExtra("iv_s", -1));

		picker = picker(intent, TypeActivity.class);
		assertEquals("読み込むポケモンを選択", picker.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void rowsAndToolbarOpenTheEditAndDamageScreens() {
		box();
		MainActivity main = start();
		AbsListView list = main.findViewById(R.id.my_sortable_list_view);
		// Row 0 is ドヒ, so the edit intent carries its _id; the add item carries -1.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(dohi, edit.getLongExtra("id", 0));

		shadowOf(main).clickMenuItem(R.id.add);
		assertEquals(-1, shadowOf(main).getNextStartedActivity().getLongExtra("id", 0));

		// The damage item opens DamageOnePageActivity with level and IV extras, unless newDamage
		// is false, which selects DamageActivity instead.
		shadowOf(main).clickMenuItem(R.id.damage);
		Intent damage = shadowOf(main).getNextStartedActivity();
		assertEquals(DamageOnePageActivity.class.getName(), damage.getComponent().getClassName());
		assertEquals(50, damage.getIntExtra("lv", 0));
		assertEquals(31, damage.getIntExtra("iv_a", 0));
		prefs.edit().putBoolean("newDamage", false).commit();
		shadowOf(main).clickMenuItem(R.id.damage);
		assertEquals(DamageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void drawerSpeciesFieldOffersShippedSpeciesAndSearchesIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AutoCompleteTextView field = main.findViewById(R.id.pokemon);
		// The species suggestions arrive later through the looper, so the test waits for the
		// adapter and then for matches.
		waitFor(() -> field.getAdapter() != null);

		field.setText("がぶ");
		ListAdapter offered = field.getAdapter();
		waitFor(() -> offered.getCount() > 0);
		// The hiragana がぶ offers the katakana species name ガブリアス first.
		assertEquals("ガブリアス", offered.getItem(0));

		field.setText((String) offered.getItem(0));
		main.findViewById(R.id.search).performClick();
		Intent result = Shadows.shadowOf(main).getNextStartedActivity();
		// The drawer search sends a query on the species number 445, the same number user_table
		// stores for ガブリアス.
		assertEquals("pokemon % 100000 = 445", result.getStringExtra("query"));
	}
}
