package jp.gr.java_conf.kyu49.kyumana_sm;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds (extra id -1) or edits one user_table row, its tags and its party.
 */
public class EditActivity extends AppCompatActivity {

	MyDB helper = null;
	SQLiteDatabase db = null;
	long id;
	private final ArrayList<Integer> abilityIds = new ArrayList<>();
	private final ArrayList<CheckBox> tagChecks = new ArrayList<>();
	private static final int[] IV = {R.id.iv_h, R.id.iv_a, R.id.iv_b, R.id.iv_c, R.id.iv_d, R.id.iv_s};
	private static final int[] EV = {R.id.ev_h, R.id.ev_a, R.id.ev_b, R.id.ev_c, R.id.ev_d, R.id.ev_s};
	private static final int[] MOVE = {R.id.move1, R.id.move2, R.id.move3, R.id.move4};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.setLanguage(this);
		setContentView(R.layout.activity_edit);

		helper = new MyDB(this);
		db = helper.getWritableDatabase();
		Converter.initialize(this);

		AdGeneral adGeneral = new AdGeneral(this);
		((LinearLayout)findViewById(R.id.root)).addView(adGeneral.getAd());

		Toolbar toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		id = getIntent().getLongExtra("id", -1);

		((Spinner)findViewById(R.id.sex)).setAdapter(ArrayAdapter.createFromResource(this, R.array.sex, android.R.layout.simple_spinner_item));
		((Spinner)findViewById(R.id.nature)).setAdapter(ArrayAdapter.createFromResource(this, R.array.nature, android.R.layout.simple_spinner_item));

		AutoCompleteTextView pokemon = findViewById(R.id.pokemon);
		pokemon.setThreshold(1);
		Utility.setAutoCompleteAdapter(this, pokemon, Utility.AutoCompleteType.Pokemon);
		pokemon.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				setAbilities(-1);
			}
		});
		AutoCompleteTextView item = findViewById(R.id.item);
		item.setThreshold(1);
		Utility.setAutoCompleteAdapter(this, item, Utility.AutoCompleteType.Item);
		for (int move : MOVE) {
			AutoCompleteTextView actv = findViewById(move);
			actv.setThreshold(1);
			Utility.setAutoCompleteAdapter(this, actv, Utility.AutoCompleteType.Move);
		}

		// Existing tags as check boxes, checked where the pokemon column holds "/id/".
		String mine = "/" + id + "/";
		try (Cursor c = db.query("tag_table", new String[]{"_id", "name", "pokemon"}, null, null, null, null, "ord")) {
			while (c.moveToNext()) {
				CheckBox cb = new CheckBox(this);
				cb.setText(c.getString(c.getColumnIndex("name")));
				cb.setTag(c.getLong(c.getColumnIndex("_id")));
				String ids = c.getString(c.getColumnIndex("pokemon"));
				cb.setChecked(ids != null && ids.contains(mine));
				((LinearLayout)findViewById(R.id.tags)).addView(cb);
				tagChecks.add(cb);
			}
		}

		// Party names to pick from; the field starts with the first party holding this Pokémon.
		ArrayList<String> parties = new ArrayList<>();
		AutoCompleteTextView party = findViewById(R.id.party);
		try (Cursor c = db.query("party_table", new String[]{"name", "pokemon"}, null, null, null, null, "ord")) {
			while (c.moveToNext()) {
				String ids = c.getString(c.getColumnIndex("pokemon"));
				if (party.length() == 0 && ids != null && ids.contains(mine)) party.setText(c.getString(c.getColumnIndex("name")));
				parties.add(c.getString(c.getColumnIndex("name")));
			}
		}
		party.setThreshold(1);
		party.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, parties));

		if (id != -1) {
			try (Cursor c = db.rawQuery("select * from user_table where _id = ?", new String[]{"" + id})) {
				if (c.moveToFirst()) {
					UserData.PokemonData pd = read(c);
					pokemon.setText(pd.pokemon);
					((EditText)findViewById(R.id.nn)).setText(pd.nn);
					((EditText)findViewById(R.id.lv)).setText(pd.lv + "");
					((Spinner)findViewById(R.id.sex)).setSelection(pd.sex_id);
					((Spinner)findViewById(R.id.nature)).setSelection(pd.nature_id);
					setAbilities(pd.ability_id);
					item.setText(pd.item);
					for (int i = 0; i < 4; i++) ((TextView)findViewById(MOVE[i])).setText(pd.move[i]);
					for (int i = 0; i < 6; i++) {
						((EditText)findViewById(IV[i])).setText(pd.iv[i] + "");
						((EditText)findViewById(EV[i])).setText(pd.ev[i] + "");
					}
					((EditText)findViewById(R.id.memo)).setText(pd.memo);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (helper == null) helper = new MyDB(this);
		if (db == null || !db.isOpen()) db = helper.getWritableDatabase();
		Converter.initialize(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (db != null && db.isOpen()) {
			try {db.close();}
			catch (Exception e) {}
		}
		db = null;
		if (helper != null) {
			try {helper.close();}
			catch (Exception e) {}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.edit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.save:
				save();
				return true;
			case R.id.copy_text:
				copyText();
				return true;
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** The species' abilities from pokemon_table.ability ("a/b/c" ids, empty parts skipped). */
	private void setAbilities(int selected) {
		abilityIds.clear();
		ArrayList<String> names = new ArrayList<>();
		try (Cursor c = db.query("pokemon_table", new String[]{"ability"}, "id=?",
				new String[]{"" + Converter.getPokemon(text(R.id.pokemon))}, null, null, null)) {
			if (c.moveToFirst()) {
				for (String a : c.getString(0).split("/")) {
					if (a.length() == 0) continue;
					abilityIds.add(Integer.valueOf(a));
					names.add(Converter.getAbility(Integer.valueOf(a)));
				}
			}
		}
		Spinner spinner = findViewById(R.id.ability);
		spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
		if (abilityIds.contains(selected)) spinner.setSelection(abilityIds.indexOf(selected));
	}

	private String text(int viewId) {
		return ((TextView)findViewById(viewId)).getText().toString();
	}

	private int number(int viewId) {
		return Integer.parseInt("0" + text(viewId), 10);
	}

	/** The row as the form gives it, or null when Converter does not know the species. */
	private ContentValues form() {
		int pokemon = Converter.getPokemon(text(R.id.pokemon));
		if (pokemon == -1) return null;
		ContentValues cv = new ContentValues();
		cv.put("pokemon", pokemon);
		cv.put("nn", text(R.id.nn));
		cv.put("lv", number(R.id.lv));
		cv.put("sex", ((Spinner)findViewById(R.id.sex)).getSelectedItemPosition());
		cv.put("nature", ((Spinner)findViewById(R.id.nature)).getSelectedItemPosition());
		int ability = ((Spinner)findViewById(R.id.ability)).getSelectedItemPosition();
		cv.put("ability", ability < 0 ? -1 : abilityIds.get(ability));
		cv.put("item", Converter.getItem(text(R.id.item)));
		for (int i = 0; i < 4; i++) cv.put("move" + (i + 1), Converter.getMove(text(MOVE[i])));
		int[] iv = new int[6];
		for (int i = 0; i < 6; i++) {
			iv[i] = number(IV[i]);
			cv.put("iv" + "habcds".charAt(i), iv[i]);
			cv.put("ev" + "habcds".charAt(i), number(EV[i]));
		}
		cv.put("mezapa", Utility.mezapaJudge(iv));
		cv.put("memo", text(R.id.memo));
		try (Cursor c = db.query("pokemon_table", new String[]{"type", "h", "a", "b", "c", "d", "s", "available"}, "id=?",
				new String[]{"" + pokemon}, null, null, null)) {
			if (c.moveToFirst()) {
				cv.put("type", c.getString(c.getColumnIndex("type")));
				for (int i = 0; i < 6; i++) cv.put("bs" + "habcds".charAt(i), c.getInt(c.getColumnIndex("" + "habcds".charAt(i))));
				cv.put("available", c.getString(c.getColumnIndex("available")));
			}
		}
		cv.put("visibility", 1);
		cv.put("last_edit", System.currentTimeMillis());
		return cv;
	}

	/** A PokemonData as the lists build it, so calc_as gives as* and durability_*. */
	private UserData.PokemonData read(Cursor c) {
		UserData ud = new UserData(this, "_id", "ASC", "_id=0 AND _id<>0");
		return ud.get(ud.addData(c));
	}

	private UserData.PokemonData read(ContentValues cv) {
		ContentValues row = new ContentValues(cv);
		row.put("_id", id);
		row.put("ord", 0);
		row.put("marking", 0);
		String[] columns = row.keySet().toArray(new String[0]);
		Object[] values = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
		MatrixCursor c = new MatrixCursor(columns);
		c.addRow(values);
		c.moveToFirst();
		return read(c);
	}

	private void save() {
		ContentValues cv = form();
		if (cv == null) {
			Toast.makeText(this, R.string.edit_unknown_pokemon, Toast.LENGTH_SHORT).show();
			return;
		}
		UserData.PokemonData pd = read(cv);
		for (int i = 0; i < 6; i++) cv.put("as" + "habcds".charAt(i), pd.as[i]);
		cv.put("durability_b", pd.durability_b);
		cv.put("durability_d", pd.durability_d);
		cv.put("durability_g", pd.durability_g);
		if (id == -1) {
			cv.put("ord", nextOrd("user_table"));
			cv.put("marking", 0);
			id = db.insert("user_table", null, cv);
		} else {
			db.update("user_table", cv, "_id=?", new String[]{"" + id});
		}

		for (CheckBox cb : tagChecks) member("tag_table", (Long)cb.getTag(), cb.isChecked(), Integer.MAX_VALUE);
		if (text(R.id.new_tag).length() > 0) member("tag_table", row("tag_table", text(R.id.new_tag)), true, Integer.MAX_VALUE);
		if (text(R.id.party).length() > 0 && !member("party_table", row("party_table", text(R.id.party)), true, 6)) {
			Toast.makeText(this, R.string.edit_party_full, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	private int nextOrd(String table) {
		try (Cursor c = db.rawQuery("select max(ord) from " + table, null)) {
			return c.moveToFirst() ? c.getInt(0) + 1 : 1;
		}
	}

	/** The _id of the tag or party of that name, inserted (empty, ord after the last) if none. */
	private long row(String table, String name) {
		try (Cursor c = db.query(table, new String[]{"_id"}, "name=?", new String[]{name}, null, null, null)) {
			if (c.moveToFirst()) return c.getLong(0);
		}
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("pokemon", "/");
		cv.put("ord", nextOrd(table));
		cv.put("last_edit", System.currentTimeMillis());
		if (table.equals("tag_table")) {
			// 0 leaves the new tag out of MainActivity's tag filter, so the box stays unfiltered.
			cv.put("view", 0);
			cv.put("backup", 0);
		}
		return db.insert(table, null, cv);
	}

	/**
	 * Puts this Pokémon's _id into or out of the "/id/id/" pokemon column of the row. Returns false
	 * when it should go in but the row already has max members.
	 */
	private boolean member(String table, long rowId, boolean in, int max) {
		String ids = "/";
		try (Cursor c = db.query(table, new String[]{"pokemon"}, "_id=?", new String[]{"" + rowId}, null, null, null)) {
			if (c.moveToFirst() && c.getString(0) != null) ids = c.getString(0);
		}
		String mine = "/" + id + "/";
		if (ids.contains(mine) == in) return true;
		if (in) {
			// "/3/7/" has three slashes and two members.
			if (ids.length() - ids.replace("/", "").length() - 1 >= max) return false;
			ids = ids + id + "/";
		} else {
			ids = ids.replace(mine, "/");
		}
		ContentValues cv = new ContentValues();
		cv.put("pokemon", ids);
		cv.put("last_edit", System.currentTimeMillis());
		db.update(table, cv, "_id=?", new String[]{"" + rowId});
		return true;
	}

	/** The pref TextFormat template with its $tokens (text_format_sign_*) replaced, to the clipboard. */
	private void copyText() {
		ContentValues cv = form();
		if (cv == null) {
			Toast.makeText(this, R.string.edit_unknown_pokemon, Toast.LENGTH_SHORT).show();
			return;
		}
		UserData.PokemonData pd = read(cv);
		int[] signs = {R.string.text_format_sign_pokemon, R.string.text_format_sign_nn, R.string.text_format_sign_ability,
				R.string.text_format_sign_nature, R.string.text_format_sign_item, R.string.text_format_sign_move1,
				R.string.text_format_sign_move2, R.string.text_format_sign_move3, R.string.text_format_sign_move4,
				R.string.text_format_sign_id, R.string.text_format_sign_memo, R.string.text_format_sign_lv,
				R.string.text_format_sign_sex, R.string.text_format_sign_bsh, R.string.text_format_sign_bsa,
				R.string.text_format_sign_bsb, R.string.text_format_sign_bsc, R.string.text_format_sign_bsd,
				R.string.text_format_sign_bss, R.string.text_format_sign_ivh, R.string.text_format_sign_iva,
				R.string.text_format_sign_ivb, R.string.text_format_sign_ivc, R.string.text_format_sign_ivd,
				R.string.text_format_sign_ivs, R.string.text_format_sign_evh, R.string.text_format_sign_eva,
				R.string.text_format_sign_evb, R.string.text_format_sign_evc, R.string.text_format_sign_evd,
				R.string.text_format_sign_evs, R.string.text_format_sign_ash, R.string.text_format_sign_asa,
				R.string.text_format_sign_asb, R.string.text_format_sign_asc, R.string.text_format_sign_asd,
				R.string.text_format_sign_ass};
		StringBuilder tokens = new StringBuilder();
		for (int sign : signs) tokens.append(tokens.length() > 0 ? "|" : "").append(Pattern.quote(getString(sign)));

		String template = PreferenceManager.getDefaultSharedPreferences(this).getString("TextFormat", getString(R.string.default_text_format));
		// One pass, so a value holding "$lv" (a memo) is not replaced again. The signs name the
		// columns PokemonData.get knows, except id, memo and sex.
		Matcher m = Pattern.compile("\\$(" + tokens + ")").matcher(template);
		StringBuffer text = new StringBuffer();
		while (m.find()) {
			String sign = m.group(1);
			Object value = sign.equals(getString(R.string.text_format_sign_id)) ? pd._id
					: sign.equals(getString(R.string.text_format_sign_memo)) ? pd.memo
					: sign.equals(getString(R.string.text_format_sign_sex)) ? pd.sex
					: pd.get(sign);
			m.appendReplacement(text, Matcher.quoteReplacement(String.valueOf(value)));
		}
		m.appendTail(text);

		ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text.toString()));
		Toast.makeText(this, R.string.copy_clipboard_done, Toast.LENGTH_SHORT).show();
	}
}
