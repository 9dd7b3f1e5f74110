/*
 * Opens one activity, chosen by a system property, in Robolectric, renders its window to a PNG and
 * prints the texts of visible views, including those of dialogs that are still showing. For any
 * screen but MainActivity it first presses each drawer button of a MainActivity and reuses the
 * started intent that targets the chosen class, so the extras match the in-app start. If no button
 * starts that class, a bare intent is used.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command (README): opens one activity in Robolectric, the host here, writes
 * target/screen.png and prints the texts on screen. Not part of the test run.
 * mvn -q test -Dtest=Launch [-Dactivity=SpeedActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
	@Test
	public void launch() throws Exception {
		String name = System.getProperty("activity", "MainActivity");
		// -Dactivity is a simple class name, resolved in this test's own package; asSubclass
		// throws if the class is not an Activity.
		Class<? extends Activity> cls = Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (cls != MainActivity.class) {
			// started as MainActivity's drawer starts it, with its extras
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Each click's started intent is taken off the queue. The last button whose intent
			// targets cls wins, and if none does, the bare intent stays.
			for (int id : new int[] {R.id.search_detail, R.id.damage, R.id.durability, R.id.speed, R.id.type, R.id.marking, R.id.candy, R.id.settings}) {
				main.findViewById(id).performClick();
				Intent started = Shadows.shadowOf(main).getNextStartedActivity();
				if (started != null && started.getComponent().getClassName().equals(cls.getName())) {
					intent = started;
				}
			}
		}
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Lets posted work finish so the drawing shows the screen's settled state.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(name + " opened; target/screen.png written. Texts on screen:");
		print(root);
		// Dialogs have their own windows outside the activity's decor view, so they are walked
		// separately, skipping any that were already dismissed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("Dialog:");
				print(dialog.getWindow().getDecorView());
			}
		}
	}

	private static void print(View v) {
		// A view that is not visible ends the walk for its whole subtree, and empty texts are not
		// printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
