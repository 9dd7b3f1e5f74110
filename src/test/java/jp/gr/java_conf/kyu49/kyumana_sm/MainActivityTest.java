package jp.gr.java_conf.kyu49.kyumana_sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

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
