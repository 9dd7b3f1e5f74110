/*
 * Checks the mark sheet that MainActivity opens: tapping a mark on a box row cycles its state and
 * writes user_table at once, and MainActivity's rows draw the saved marks once it resumes. saved
 * reads the stored row through its own MyDB connection, and row idles the main looper so the
 * ListView has its children. tap clicks one mark child of a row's marking layout, and colour reads
 * the foreground colour of one character.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MarksheetActivityTest {
	/** user_table's marking and last_edit of a box row. */
	static long[] saved(Activity a, long id) {
		// A fresh helper is opened on each call, so each read sees what the sheet has already
		// written; the row must exist, since a cursor with no row fails at getInt.
		try (SQLiteDatabase db = new MyDB(a).getReadableDatabase();
			 Cursor c = db.query("user_table", new String[] {"marking", "last_edit"}, "_id=?", new String[] {"" + id}, null, null, null)) {
			c.moveToFirst();
			return new long[] {c.getInt(0), c.getLong(1)};
		}
	}

	static View row(ListView list, int position) {
		// Pending layout runs first so the list has children; getChildAt counts visible children,
		// so position matches the adapter only for rows on screen.
		ShadowLooper.idleMainLooper();
		return list.getChildAt(position);
	}

	static void tap(View row, int mark, int times) {
		for (int i = 0; i < times; i++) {
			((LinearLayout)row.findViewById(R.id.marking)).getChildAt(mark).performClick();
		}
	}

	static int colour(CharSequence marks, int mark) {
		// Takes the first span over the single character at mark, so each mark must be one char
		// carrying a colour span.
		return ((Spanned)marks).getSpans(mark, mark + 1, ForegroundColorSpan.class)[0].getForegroundColor();
	}

	@Test
	public void tappingAMarkCyclesAndSavesItAndTheBoxRowsShowIt() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		long g = TypeActivityTest.ghost(main);
		long k = TypeActivityTest.garchomp(main);
		main.findViewById(R.id.marking).performClick();
		MarksheetActivity sheet = Robolectric.buildActivity(MarksheetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = sheet.findViewById(R.id.list);
		// the box in ord DESC: garchomp, then gengar
		View first = row(list, 0), second = row(list, 1);
		assertEquals("garchomp", ((TextView)first.findViewById(R.id.NN)).getText().toString());
		assertEquals("ゲンガー", ((TextView)second.findViewById(R.id.pokemon)).getText().toString());

		// One tap on mark 5 stores 1, a second stores 2 and a third wraps back to 0, so each mark
		// cycles through three states.
		tap(second, 5, 1);
		long[] once = saved(sheet, g);
		assertEquals(1, once[0]);
		// last_edit is written along with marking.
		assertTrue(once[1] > 1);
		tap(second, 5, 1);
		assertEquals(2, saved(sheet, g)[0]);
		tap(second, 5, 1);
		assertEquals(0, saved(sheet, g)[0]);
		tap(second, 1, 1);
		tap(first, 0, 2);
		tap(first, 3, 1);
		// Mark i counts in the digit for 10 to the power 5 - i: gengar's mark 1 in state 1 gives
		// 10000, and garchomp's mark 0 tapped twice (2 × 100000) plus mark 3 tapped once (1 × 100)
		// gives 200100.
		assertEquals(10000, saved(sheet, g)[0]);
		assertEquals(200100, saved(sheet, k)[0]);
		CharSequence mark = ((TextView)((LinearLayout)first.findViewById(R.id.marking)).getChildAt(0)).getText();
		assertEquals("●", mark.toString());
		// A mark in state 2 shows the filled glyph in this colour.
		assertEquals(0xffd78bb9, colour(mark, 0));

		// back in the box, its rows draw the saved marks
		controller.pause().resume();
		CharSequence marks = ((TextView)row(main.mListView, 0).findViewById(R.id.marking)).getText();
		assertEquals("●△□♥☆◇", marks.toString());
		assertEquals(0xffd78bb9, colour(marks, 0));
		// Mark 3 in state 1 gets a colour other than state 2's, and a mark in state 0 draws its
		// outline glyph in black.
		assertEquals(0xff38c0f0, colour(marks, 3));
		assertEquals(0xff000000, colour(marks, 1));
		marks = ((TextView)row(main.mListView, 1).findViewById(R.id.marking)).getText();
		// In gengar's row only mark 1, in state 1, shows a filled glyph.
		assertEquals("○▲□♡☆◇", marks.toString());
	}
}
