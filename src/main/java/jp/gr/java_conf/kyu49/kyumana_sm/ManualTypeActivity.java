/*
 * Keeps the Pokémon picked from the box as two parallel lists, ids and display names, and redraws
 * all rows after each change. Rows are added from the result of MainActivity started for a result,
 * and a row's delete button removes one entry. Both lists survive recreation through the
 * saved-instance bundle. The calculate button joins the ids with "/" and opens TypeActivity with
 * isPT false.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

/**
 * タイプ相性チェック（ボックスから選んだポケモン）
 * Up to six Pokémon are picked from the box through MainActivity, which returns the tapped row to
 * a caller whose class name contains "Type", and TypeActivity is opened with their ids.
 */
public class ManualTypeActivity extends AppCompatActivity {

	/**
	 * Request code checked in onActivityResult, so only the result of the pick request adds a row.
	 */
	private static final int REQUEST_PICK = 1;

	// 選んだポケモン（user_tableの_idと表示名）
	ArrayList<String> ids = new ArrayList<>();
	/**
	 * Kept parallel to ids: index i of both lists is the same pick, so every add and remove
	 * changes both at the same index.
	 */
	ArrayList<String> names = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.setLanguage(this);
		setContentView(R.layout.activity_manual_type);

		// 広告表示
		AdGeneral ad = new AdGeneral(this);
		((LinearLayout)findViewById(R.id.root)).addView(ad.getAd());

		//ツールバー設定
		setSupportActionBar((Toolbar)findViewById(R.id.tool_bar));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Replaces the empty lists with the ones onSaveInstanceState wrote, before draw runs
		// below, so picks survive rotation.
		if (savedInstanceState != null) {
			ids = savedInstanceState.getStringArrayList("ids");
			names = savedInstanceState.getStringArrayList("names");
		}

		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), MainActivity.class), REQUEST_PICK);
			}
		});

		findViewById(R.id.calc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), TypeActivity.class);
				Bundle bundle = new Bundle();
				// Ids are joined with "/", e.g. picks 12 and 40 become "12/40"; draw enables this
				// button only when at least one id exists.
				bundle.putString("pokemon", TextUtils.join("/", ids));
				bundle.putBoolean("isPT", false);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		draw();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("ids", ids);
		outState.putStringArrayList("names", names);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
			// A result without a long "_id" extra is stored as "-1".
			ids.add(String.valueOf(data.getLongExtra("_id", -1)));
			names.add(data.getStringExtra("pokemon"));
			draw();
		}
	}

	// 選んだポケモンの一覧表示
	void draw() {
		LinearLayout list = findViewById(R.id.list);
		list.removeAllViews();
		for (int i = 0; i < ids.size(); i++) {
			View row = getLayoutInflater().inflate(R.layout.row_manual_type, list, false);
			((TextView)row.findViewById(R.id.pokemon)).setText(names.get(i));
			// Copied into a final local so each row's listener removes its own index. draw
			// rebuilds every row after a removal, so the captured indexes stay in step with the
			// lists.
			final int position = i;
			row.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ids.remove(position);
					names.remove(position);
					draw();
				}
			});
			list.addView(row);
		}
		// 6匹まで選べる
		findViewById(R.id.add).setEnabled(ids.size() < 6);
		// Calculate is disabled while the list is empty; with six picks Add turns off, since 6 < 6
		// is false.
		findViewById(R.id.calc).setEnabled(ids.size() > 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
