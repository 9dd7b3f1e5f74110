/*
 * Robolectric tests of the durability screen, opened with the intent MainActivity's drawer sends.
 * The calculation runs on a worker thread, so calculate clicks, waits until the results panel is
 * visible, and returns the list's adapter. While results are shown, the input scroll view is
 * hidden. Rows are read through the adapter's getView as H, B and D stats with EVs in brackets,
 * plus the durability products.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import static jp.gr.java_conf.kyu49.kyumana_sm.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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
public class DurabilityActivityTest {
	/** The intent MainActivity's drawer sends, with another nature if given. */
	private static DurabilityActivity open(String nature) {
		Intent intent = MainActivityTest.drawer(R.id.durability);
		// The extra replaces the drawer's nature, so a test can start with a chosen nature.
		if (nature != null) intent.putExtra("nature", nature);
		return Robolectric.buildActivity(DurabilityActivity.class, intent).setup().get();
	}

	private static void select(DurabilityActivity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		// Idles so that work posted by the selection runs before the next step.
		ShadowLooper.idleMainLooper();
	}

	/** Presses Calculate and waits for the worker thread's list. */
	private static ListAdapter calculate(DurabilityActivity a) throws InterruptedException {
		a.findViewById(R.id.calc).performClick();
		// Polls because the list is filled off the main thread.
		MainActivityTest.waitFor(() -> a.findViewById(R.id.results).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.scrollRoot).getVisibility());
		return ((ListView) a.findViewById(R.id.list)).getAdapter();
	}

	@Test
	public void calculationListsSpreadsSortedAndLimited() throws Exception {
		DurabilityActivity a = open(null);
		((EditText) a.findViewById(R.id.pokemon)).setText("ガブリアス");
		a.findViewById(R.id.button1).performClick();
		// button1 puts 252 in the EV field and button2 puts 510.
		assertEquals("252", ((EditText) a.findViewById(R.id.ev)).getText().toString());
		a.findViewById(R.id.button2).performClick();
		assertEquals("510", ((EditText) a.findViewById(R.id.ev)).getText().toString());
		select(a, R.id.sort, 1);		// 物理耐久

		ListAdapter rows = calculate(a);
		// ガブリアス 108/95/85, Lv50, IV 31: H 252 = (216+31+63)*50/100 + 60 = 215,
		// B 252 = (190+31+63)*50/100 + 5 = 147, D 6 = (170+31+1)*50/100 + 5 = 106
		View top = rows.getView(0, null, null);
		assertEquals("215[252]", text(top, R.id.h));
		assertEquals("147[252]", text(top, R.id.b));
		assertEquals("106[6]", text(top, R.id.d));
		// 31605 = 215 * 147 and 22790 = 215 * 106; 54395 is their sum.
		assertEquals("31605", text(top, R.id.durability_b));
		assertEquals("22790", text(top, R.id.durability_d));
		assertEquals("54395", text(top, R.id.durability_g));
		// sorted by 物理耐久; 252/252/2 (D 105) is beaten by 252/252/6 and is not listed
		for (int i = 1; i < rows.getCount(); i++) {
			assertTrue(Integer.parseInt(text(rows.getView(i, null, null), R.id.durability_b))
				<= Integer.parseInt(text(rows.getView(i - 1, null, null), R.id.durability_b)));
		}
		// The next row is strictly below 31605, so the top spread is the only one that reaches it.
		assertTrue(Integer.parseInt(text(rows.getView(1, null, null), R.id.durability_b)) < 31605);

		a.findViewById(R.id.close).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.results).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.scrollRoot).getVisibility());
		// Closing removes the ListView from the tree, so each calculation shows a new one.
		assertNull(a.findViewById(R.id.list));

		// 総合耐久 以下 50000, sorted by 総合耐久
		select(a, R.id.sort, 0);
		select(a, R.id.limit_g_ud, 2);
		((EditText) a.findViewById(R.id.limit_g_value)).setText("50000");
		rows = calculate(a);
		assertTrue(rows.getCount() > 1);
		// Starting at the limit 50000 checks the bound and the descending order in one pass.
		int previous = 50000;
		for (int i = 0; i < rows.getCount(); i++) {
			int g = Integer.parseInt(text(rows.getView(i, null, null), R.id.durability_g));
			assertTrue(g <= previous);
			previous = g;
		}
	}

	@Test
	public void natureArrowsFollowBothDefences() {
		// のうてんき: B up, D down; おとなしい: D up, B down; いじっぱり: neither
		String[][] cases = {{"のうてんき", "↑", "↓"}, {"おとなしい", "↓", "↑"}, {"いじっぱり", "-", "-"}};
		// Each case opens its own screen with that nature in the start intent.
		for (String[] c : cases) {
			DurabilityActivity a = open(c[0]);
			assertEquals(c[1], ((Spinner) a.findViewById(R.id.nature_b)).getSelectedItem());
			assertEquals(c[2], ((Spinner) a.findViewById(R.id.nature_d)).getSelectedItem());
		}
	}
}
