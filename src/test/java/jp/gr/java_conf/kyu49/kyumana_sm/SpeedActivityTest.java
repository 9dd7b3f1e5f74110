/*
 * Robolectric test of the speed screen, opened from the drawer: it fills in the own entry, applies
 * the opponent preset, runs the calculation and then checks the result list. The list must be in
 * ascending order by its speed column. The own row, found by its "→" group mark, must fall between
 * slower and faster opponents with the expected numbers. The test then checks the search highlight
 * and the close button. ShadowLooper.idleMainLooper runs queued main-thread work after each
 * action, before the views are read.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import static jp.gr.java_conf.kyu49.kyumana_sm.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SpeedActivityTest {
	private static SpeedActivity open() {
		// MainActivityTest.drawer supplies the launch intent for the speed item, and setup() takes
		// the activity through create, start and resume so its views exist.
		return Robolectric.buildActivity(SpeedActivity.class, MainActivityTest.drawer(R.id.speed)).setup().get();
	}

	/** The shown row whose names contain the text. */
	private static View shownRow(ListView list, String name) {
		// Only the list's laid-out child views are searched, not every adapter item, so the caller
		// must first scroll the wanted rows into view.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.pokemon).contains(name)) return list.getChildAt(i);
		}
		throw new AssertionError(name + " not shown");
	}

	private static Drawable.ConstantState background(View row) {
		// ConstantState is compared by identity, so rows drawn with the same background drawable
		// give the same object and assertSame/assertNotSame can tell highlighted rows from plain
		// ones.
		return row.findViewById(R.id.pokemon).getBackground().getConstantState();
	}

	@Test
	public void calculateListsSpeedsInOrderWithTheOwnEntryMarked() {
		SpeedActivity speed = open();
		// own side: メタモン Lv50 31/252 neutral (the drawer's values) holding スピードパウダー
		((EditText) speed.findViewById(R.id.pokemon)).setText("メタモン");
		((Spinner) speed.findViewById(R.id.m_item)).setSelection(5);
		// opponents: the 最速 preset, 252/31/↑
		speed.findViewById(R.id.button1).performClick();
		// The preset button must have filled in all three opponent fields before the calculation
		// runs.
		assertEquals("252", ((EditText) speed.findViewById(R.id.ev)).getText().toString());
		assertEquals("31", ((EditText) speed.findViewById(R.id.iv)).getText().toString());
		assertEquals("↑", ((Spinner) speed.findViewById(R.id.nature)).getSelectedItem());

		speed.findViewById(R.id.calc).performClick();
		ShadowLooper.idleMainLooper();
		// The calculation swaps the input form for the results.
		assertEquals(View.VISIBLE, speed.findViewById(R.id.results).getVisibility());
		assertEquals(View.GONE, speed.findViewById(R.id.scrollRoot).getVisibility());

		// The result ListView is the second child of the results container.
		ListView list = (ListView) ((ViewGroup) speed.findViewById(R.id.results)).getChildAt(1);
		ListAdapter adapter = list.getAdapter();
		int own = -1, gengar = -1, dragapult = -1;
		int previous = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, with no recycled view, so positions are read straight from
			// the adapter. The loop fails on the first row whose speed is below the one before,
			// e.g. 213 followed by 200.
			View row = adapter.getView(i, null, list);
			int as = Integer.parseInt(text(row, R.id.as));
			assertTrue(as >= previous);
			previous = as;
			if (text(row, R.id.group).equals("→")) own = i;
			else if (text(row, R.id.pokemon).contains("ゲンガー")) gengar = i;
			else if (text(row, R.id.pokemon).contains("ドラパルト")) dragapult = i;
		}
		// メタモン: ((48*2 + 31 + 252/4) * 50/100 + 5) = 100, doubled by スピードパウダー
		View mine = adapter.getView(own, null, list);
		assertEquals("200", text(mine, R.id.as));
		assertEquals("メタモン", text(mine, R.id.pokemon));
		// ゲンガー 110 and ドラパルト 142 at 最速: (110+52)*1.1 = 178, (142+52)*1.1 = 213
		assertTrue(gengar < own && own < dragapult);
		assertEquals("178", text(adapter.getView(gengar, null, list), R.id.as));
		assertEquals("110族", text(adapter.getView(gengar, null, list), R.id.group));
		assertEquals("213", text(adapter.getView(dragapult, null, list), R.id.as));

		// typing a name highlights its shown row
		list.setSelection(gengar);
		ShadowLooper.idleMainLooper();
		Drawable.ConstantState plain = background(shownRow(list, "ゲンガー"));
		// Before any search, the own row already has a background different from the plain one.
		assertNotSame(plain, background(shownRow(list, "メタモン")));
		((EditText) speed.findViewById(R.id.speed_search_pokemon)).setText("ドラパ");
		ShadowLooper.idleMainLooper();
		// Typing part of ドラパルト gives that row the same background as the own row, while ゲンガー keeps
		// the plain one.
		assertSame(background(shownRow(list, "メタモン")), background(shownRow(list, "ドラパルト")));
		assertSame(plain, background(shownRow(list, "ゲンガー")));

		speed.findViewById(R.id.close).performClick();
		// Closing reverses the swap made by the calculation.
		assertEquals(View.GONE, speed.findViewById(R.id.results).getVisibility());
		assertEquals(View.VISIBLE, speed.findViewById(R.id.scrollRoot).getVisibility());
	}
}
