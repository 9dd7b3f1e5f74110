/*
 * Shows every box entry in a ListView with six tappable mark slots, reads the rows through
 * UserData in ord DESC order, and writes each change straight back to user_table. A row's marks
 * are one decimal number: slot 0 is the hundred-thousands digit and slot 5 is the units digit. Row
 * views are recycled, so the entry currently shown is kept on the marks layout's tag, and the slot
 * listeners read it when tapped instead of capturing a position.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * マーキング
 * Lists the box with its six marks. Tapping a mark turns its digit of user_table.marking
 * 0 → 1 → 2 → 0 and saves it; the marks are drawn as MainActivity's rows draw them.
 */
public class MarksheetActivity extends AppCompatActivity {

	MyDB helper = null;
	SQLiteDatabase db = null;
	UserData ud = null;
	Typeface typeface = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.setLanguage(this);
		setContentView(R.layout.activity_marksheet);

		// 広告表示
		AdGeneral ad = new AdGeneral(this);
		((LinearLayout)findViewById(R.id.root)).addView(ad.getAd());

		//ツールバー設定
		setSupportActionBar((Toolbar)findViewById(R.id.tool_bar));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Converter.initialize(this);
		helper = new MyDB(this);
		// Held open for the activity's life so each tap can update at once; onDestroy closes it
		// through the helper.
		db = helper.getWritableDatabase();
		// The mark glyphs come from this bundled font, set on each slot's TextView when its row is
		// first built.
		typeface = Typeface.createFromAsset(getAssets(), "poke_marks.ttf");

		// ボックスのポケモン（MainActivityと同じ並び）
		ud = new UserData(this, "ord", "DESC", null);
		((ListView)findViewById(R.id.list)).setAdapter(new MarkAdapter());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		helper.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// マークの表示
	void drawMarks(LinearLayout marks, int marking) {
		// Each slot gets its own HTML from MainActivity.appendMark, the call the box rows use, so
		// both screens draw the same marks.
		for (int i = 0; i < 6; i++) {
			StringBuilder markStr = new StringBuilder();
			MainActivity.appendMark(markStr, marking, i);
			((TextView)marks.getChildAt(i)).setText(Html.fromHtml(markStr.toString()));
		}
	}

	class MarkAdapter extends BaseAdapter {
		public int getCount() {
			return ud.size();
		}

		public Object getItem(int position) {
			return ud.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row builds its six slots and their listeners once. A recycled row only gets new
		 * texts, a new tag and redrawn marks.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final LinearLayout marks;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.row_marksheet, parent, false);
				marks = view.findViewById(R.id.marking);
				for (int i = 0; i < 6; i++) {
					TextView tv = new TextView(MarksheetActivity.this);
					tv.setTextSize(20);
					tv.setTypeface(typeface);
					int pad = Utility.dp2Px(MarksheetActivity.this, 4);
					tv.setPadding(pad, pad, pad, pad);
					final int slot = i;
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 0:なし → 1:青 → 2:赤 → 0:なし
							UserData.PokemonData pd = (UserData.PokemonData)marks.getTag();
							// Slot 0 maps to 10^5 and slot 5 to 10^0.
							int digit = (int)Math.pow(10, 5 - slot);
							int temp = (pd.marking / digit) % 10;
							// Changes only that digit. For marking 102000 tapped on slot 0, temp
							// is 1 and (2 - 1) * 100000 gives 202000. Tapped again, temp is 2 and
							// (0 - 2) * 100000 gives 2000.
							pd.marking += ((temp + 1) % 3 - temp) * digit;
							ContentValues values = new ContentValues();
							values.put("marking", pd.marking);
							values.put("last_edit", System.currentTimeMillis());
							// Updates the row by _id and stamps last_edit with the tap time. pd is
							// also changed in memory, so the list shows the new marks without
							// reloading UserData.
							db.update("user_table", values, "_id=?", new String[] {"" + pd._id});
							drawMarks(marks, pd.marking);
						}
					});
					marks.addView(tv);
				}
			} else {
				marks = view.findViewById(R.id.marking);
			}

			UserData.PokemonData pd = ud.get(position);
			((TextView)view.findViewById(R.id.NN)).setText(pd.nn);
			((TextView)view.findViewById(R.id.pokemon)).setText(pd.pokemon);
			// Set on every bind so a recycled row's listeners act on the entry now shown, not on
			// the one the row was built for.
			marks.setTag(pd);
			drawMarks(marks, pd.marking);
			return view;
		}
	}
}
