/*
 * Fills SearchActivity's condition rows as a user would, runs the search and checks the box that
 * MainActivity opens with the result. open starts the screen with the intent from MainActivity's
 * drawer, and choose picks a target and then a relation, idling the looper after each. result
 * clicks search, checks that the started intent names MainActivity and builds that activity from
 * it. The matched rows are read from the static MainActivity.ud and their count from the action
 * bar title.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private static SearchActivity open() {
		// The screen is built with the intent that the drawer's search entry would send.
		return Robolectric.buildActivity(SearchActivity.class, MainActivityTest.drawer(R.id.search_detail)).setup().get();
	}

	private static LinearLayout row(SearchActivity activity, int index) {
		// Condition rows are the direct children of container, in screen order.
		return (LinearLayout) ((LinearLayout) activity.findViewById(R.id.container)).getChildAt(index);
	}

	/** Picks a target and a relation of a condition row as a user does (the listener runs after layout). */
	private static void choose(LinearLayout row, int target, int relation) {
		((Spinner) row.findViewById(R.id.target)).setSelection(target);
		// Idling here lets the target listener refill the relation spinner first, so the relation
		// index is picked from the list that belongs to the new target.
		ShadowLooper.idleMainLooper();
		((Spinner) row.findViewById(R.id.relation)).setSelection(relation);
		ShadowLooper.idleMainLooper();
	}

	private static MainActivity result(SearchActivity search) {
		search.findViewById(R.id.search).performClick();
		Intent intent = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// MainActivity is built from the sent intent itself, so the extras SearchActivity put in
		// it reach the result screen.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void conditionsJoinedWithAndOpenTheMatchingBox() {
		SearchActivity search = open();
		// empty move slots hold -1, as EditActivity stores them
		TypeActivityTest.addToBox(search, 445, "gabu", "/14/8/", 0, 89, -1, -1, -1);		// ガブリアス, じしん
		TypeActivityTest.addToBox(search, 94, "gengar1", "/13/7/", 0, 247, -1, -1, -1);	// ゲンガー, シャドーボール
		TypeActivityTest.addToBox(search, 94, "gengar2", "/13/7/", 0, 247, 89, -1, -1);	// ゲンガー, シャドーボール, じしん

		search.findViewById(R.id.add).performClick();
		LinearLayout container = search.findViewById(R.id.container);
		assertEquals(3, container.getChildCount());
		// Idling here lets the new rows' spinner listeners run once before the test changes them.
		ShadowLooper.idleMainLooper();

		// 技 じしん と一致しない
		choose(row(search, 0), 7, 1);
		((EditText) row(search, 0).findViewById(R.id.value_actv)).setText("じしん");
		// ニックネーム を含む "gen"
		choose(row(search, 1), 1, 0);
		((EditText) row(search, 1).findViewById(R.id.value_et)).setText("gen");

		// Worked case: gabu has じしん and gengar2 has it as its second move, so only gengar1 passes
		// row 0; its nickname contains "gen", and the untouched third row still leaves it in the
		// result.
		MainActivity main = result(search);
		assertEquals("検索結果: 1", main.getSupportActionBar().getTitle().toString());
		// ud is static and holds the rows that MainActivity lists.
		assertEquals("gengar1", MainActivity.ud.get(0).nn);

		// a second row can be deleted again
		row(search, 1).findViewById(R.id.del).performClick();
		// Deleting removes only that row from the container.
		assertEquals(2, container.getChildCount());
	}

	@Test
	public void searchMatchingNothingShowsAnEmptyResult() {
		SearchActivity search = open();
		TypeActivityTest.addToBox(search, 445, "gabu", "/14/8/", 0, 89, -1, -1, -1);
		((EditText) row(search, 0).findViewById(R.id.value_actv)).setText("ピカチュウ");

		// Row 0 stays on target position 0, whose input is value_actv, and no box holds ピカチュウ.
		MainActivity main = result(search);
		assertEquals("検索結果: 0", main.getSupportActionBar().getTitle().toString());
		// An empty result still opens MainActivity, with ud left empty.
		assertEquals(0, MainActivity.ud.size());
	}

	@Test
	public void eachTargetShowsItsInputAndRelations() {
		SearchActivity search = open();
		LinearLayout row = row(search, 0);
		// target position -> the input shown and the relations offered
		Object[][] cases = {
			{1, R.id.value_et, new String[] {"を含む", "と一致する", "と一致しない"}},		// ニックネーム
			{0, R.id.value_actv, new String[] {"と一致する", "と一致しない"}},		// ポケモン
			{3, R.id.value_sp, new String[] {"を含む", "を含まない"}},			// タイプ
			{33, R.id.value_num, new String[] {"と一致する", "と一致しない", "より大きい", "より小さい", "以上", "以下"}},	// 物理耐久
		};
		for (Object[] c : cases) {
			// Relation 0 is picked each time; changing the target alone must swap both the shown
			// input and the relation list.
			choose(row, (Integer) c[0], 0);
			for (int id : new int[] {R.id.value_et, R.id.value_actv, R.id.value_sp, R.id.value_num}) {
				// Only the input for the chosen target is VISIBLE; the other three must be GONE,
				// not merely invisible.
				assertEquals(id == (Integer) c[1] ? View.VISIBLE : View.GONE, row.findViewById(id).getVisibility());
			}
			Spinner relation = row.findViewById(R.id.relation);
			String[] expected = (String[]) c[2];
			// The relation spinner is rebuilt for each target, so its count runs from two to six
			// entries across the cases.
			assertEquals(expected.length, relation.getCount());
			for (int i = 0; i < expected.length; i++) {
				assertEquals(expected[i], relation.getItemAtPosition(i));
			}
		}
		assertEquals(18, ((Spinner) row.findViewById(R.id.value_sp)).getCount());
	}
}
