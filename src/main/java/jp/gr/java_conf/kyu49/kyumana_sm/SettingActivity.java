/*
 * Hosts the preference screen: it applies the language, adds an ad banner and a toolbar with an up
 * arrow, then places PrefsFragment in setting_frame.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class SettingActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.setLanguage(this);
		setContentView(R.layout.activity_setting);

		AdGeneral adGeneral = new AdGeneral(this);
		((LinearLayout)findViewById(R.id.root)).addView(adGeneral.getAd());

		Toolbar toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// PrefsFragment is a framework PreferenceFragment; it starts the document pickers itself,
		// so their results come back to it directly.
		if (savedInstanceState == null) {
			// Added only on first creation. After recreation the fragment manager restores the
			// existing fragment, and adding one here would stack a second copy.
			getFragmentManager().beginTransaction().replace(R.id.setting_frame, new PrefsFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
