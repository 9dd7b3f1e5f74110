/*
 * Checks that IVCalcActivity shows two action-bar tabs, 値入力 and 結果, that the tabs stay in step
 * with its ViewPager in both directions, and that Up finishes it.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IVCalcActivityTest {
	@Test
	public void tabsTurnThePagerAndUpCloses() {
		IVCalcActivity a = Robolectric.buildActivity(IVCalcActivity.class).setup().get();
		ActionBar bar = a.getActionBar();
		ViewPager pager = a.findViewById(R.id.pager);
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		assertEquals(2, bar.getTabCount());
		assertEquals("値入力", bar.getTabAt(0).getText());
		assertEquals("結果", bar.getTabAt(1).getText());
		assertEquals(0, pager.getCurrentItem());

		// a tap on the second tab (its view in the action bar) turns the pager
		((View) bar.getTabAt(1).getCustomView().getParent()).performClick();
		// Idling lets posted work from the tab and pager listeners run before the state is read.
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());
		// turning the pager selects the tab
		pager.setCurrentItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals(0, bar.getSelectedNavigationIndex());

		// android.R.id.home is the action bar's Up button.
		Shadows.shadowOf(a).clickMenuItem(android.R.id.home);
		assertTrue(a.isFinishing());
	}
}
