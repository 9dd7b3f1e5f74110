package jp.gr.java_conf.kyu49.kyumana_sm;

import static jp.gr.java_conf.kyu49.kyumana_sm.MainActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CandyActivityTest {
	private static CandyActivity open() {
		return Robolectric.buildActivity(CandyActivity.class, MainActivityTest.drawer(R.id.candy)).setup().get();
	}

	/** XL, L, M, S, XS and the EXP left over. */
	private static String candies(CandyActivity a) {
		return text(a, R.id.candy_xl) + " " + text(a, R.id.candy_l) + " " + text(a, R.id.candy_m) + " "
			+ text(a, R.id.candy_s) + " " + text(a, R.id.candy_xs) + " / " + text(a, R.id.candy_over);
	}

	@Test
	public void expNeededToTheTargetLevelInCandies() {
		CandyActivity a = open();
		// ガブリアス grows slowly (1,250,000 at Lv100): Lv50 needs 5/4 * 50^3 = 156250
		((EditText) a.findViewById(R.id.candy_pokemon)).setText("ガブリアス");
		// a number past int range reads as 0
		((EditText) a.findViewById(R.id.candy_current)).setText("99999999999");
		assertEquals("156250", text(a, R.id.candy_required_exp));
		((EditText) a.findViewById(R.id.candy_current)).setText("1000");
		assertEquals("155250", text(a, R.id.candy_required_exp));
		// 5*30000 + 3000 + 2*800 + 7*100 = 155300
		assertEquals("5 0 1 2 7 / 50", candies(a));

		// one XL fewer: the rest is filled with L and smaller
		a.findViewById(R.id.xl_minus).performClick();
		assertEquals("4 3 1 2 7 / 50", candies(a));
		// one L more covers it: 120000 + 40000 = 160000
		a.findViewById(R.id.l_plus).performClick();
		assertEquals("4 4 0 0 0 / 4750", candies(a));
	}

	@Test
	public void level100TakesEachGroupsTotal() {
		CandyActivity a = open();
		a.findViewById(R.id.candy_100).performClick();
		// species of each EXP group in the shipped data, and the group's total EXP at Lv100
		String[][] cases = {{"ミロカロス", "600000"}, {"マリルリ", "800000"}, {"メタモン", "1000000"},
			{"リザードン", "1059860"}, {"ガブリアス", "1250000"}, {"フワライド", "1640000"}};
		for (String[] c : cases) {
			((EditText) a.findViewById(R.id.candy_pokemon)).setText(c[0]);
			assertEquals(c[0], c[1], text(a, R.id.candy_required_exp));
		}
	}
}
