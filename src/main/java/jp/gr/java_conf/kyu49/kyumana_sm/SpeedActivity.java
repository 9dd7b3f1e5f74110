/*
 * Builds a speed comparison screen: it prefills the own-side inputs from intent extras, and on the
 * calc button it builds a SpeedData list that one SpeedAdapter shows in a ListView. SpeedData
 * reads every input view, computes the own entry's actual speed, then computes one entry per
 * distinct base speed from the pokemon table using the opponent-side inputs, and sorts all entries
 * by actual speed, slowest first. The database is opened in onCreate and onResume and closed in
 * onPause, so SpeedData, which queries db, only works while the activity is resumed. The search
 * field, the adapter and calc share searchedPokemon, speedData, resultList and target_position,
 * while calc_corr reads item_arr and ability_arr.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Nature;

public class SpeedActivity extends AppCompatActivity {
	
	/**
	 * Reopened in onResume after onPause closes both and nulls db.
	 */
	MyDB helper = null;
	SQLiteDatabase db = null;
	
	/**
	 * Resource ids parallel to the speed_item and speed_ability string arrays; calc_corr indexes
	 * them by spinner position, so each array must match its spinner's adapter order.
	 */
	private int[] ability_arr, item_arr;
	/**
	 * Text of the search field; getView highlights rows containing it once it is longer than two
	 * characters.
	 */
	String searchedPokemon = "";
	
	ListView resultList = null;
	SpeedData speedData = null;
	/**
	 * Written by SpeedData's constructor before calc calls setSelection with it.
	 */
	int target_position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.setLanguage(this);
		setContentView(R.layout.activity_speed);
		
		helper = new MyDB(this);
		db = helper.getReadableDatabase();
		Converter.initialize(this);
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		AdGeneral adGeneral = new AdGeneral(this);
		((LinearLayout)findViewById(R.id.root)).addView(adGeneral.getAd());

		Toolbar toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		/*intentを受け取って初期値黒設定*/
		int lv = getIntent().getExtras().getInt("lv");
		int iv = getIntent().getExtras().getInt("iv");
		int ev = getIntent().getExtras().getInt("ev");

		// A negative EV from the caller is shown as 0.
		if (ev < 0) ev = 0;
		String pokemon = getIntent().getExtras().getString("pokemon");
		String nature = getIntent().getExtras().getString("nature");
		String item = getIntent().getExtras().getString("item");
		String ability = getIntent().getExtras().getString("ability");

		int pokemon_int = Converter.getPokemon(pokemon);
		int nature_int = Converter.getNature(nature);
		int item_int = Converter.getItem(item);
		int ability_int = Converter.getAbility(ability);

		// Nature multiplier in tenths: 11 if the nature is in the up array, 9 if in the down
		// array, otherwise 10. It only picks the initial position of the own nature spinner.
		int nature_up = 10;
		Integer[] nature_up_arr = {Nature.okubyo, Nature.yoki, Nature.sekkati, Nature.mujaki};
		Integer[] nature_down_arr = {Nature.yukan, Nature.nonki, Nature.reisei, Nature.namaiki};
		if (Arrays.asList(nature_up_arr).contains(nature_int)) nature_up = 11;
		else if (Arrays.asList(nature_down_arr).contains(nature_int)) nature_up = 9;

		((EditText)findViewById(R.id.m_lv)).setText(lv + "");
		((EditText)findViewById(R.id.m_iv)).setText(iv + "");
		((EditText)findViewById(R.id.m_ev)).setText(ev + "");

		AutoCompleteTextView pokemonList = findViewById(R.id.pokemon);
		pokemonList.setThreshold(1);
		Utility.setAutoCompleteAdapter(this, pokemonList, Utility.AutoCompleteType.Pokemon);
		pokemonList.setText(pokemon);

		AutoCompleteTextView speedPokemon = findViewById(R.id.speed_search_pokemon);
		speedPokemon.setThreshold(1);
		Utility.setAutoCompleteAdapter(this, speedPokemon, Utility.AutoCompleteType.ShownPokemon);
		speedPokemon.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Stored even before any result exists, so the first list built later already
				// highlights matches.
				searchedPokemon = editable.toString();
				if(resultList == null) return;
				// Rebinds the rows so the search highlight in getView follows the new text.
				resultList.invalidateViews();

				// Scrolls to the first entry whose display text contains the search, and only for
				// searches longer than two characters, matching the highlight rule in getView.
				if(speedData == null || searchedPokemon.length() <= 2) return;
				for (int i = 0; i < speedData.data.length; i++){
					if(speedData.data[i].pokemon.contains(searchedPokemon)) {
						resultList.smoothScrollToPosition(i);
						return;
					}
				}
			}
		});
		
		Spinner n1 = findViewById(R.id.m_nature);
		// SpeedData maps these labels back to 11, 10 and 9.
		String[] nature_array = {"↑", "-", "↓"};
		
		ArrayAdapter<String> nature_adp = new ArrayAdapter<>(this, 
				android.R.layout.simple_spinner_item, nature_array);
		n1.setAdapter(nature_adp);
		// Example: nature_up 11 selects position 0, "↑"; 9 selects position 2, "↓".
		n1.setSelection(1);
		if(nature_up == 11) n1.setSelection(0);
		else if(nature_up == 9) n1.setSelection(2);
		
		Spinner n2 = findViewById(R.id.nature);
		n2.setAdapter(nature_adp);
		
		Spinner t1 = findViewById(R.id.m_rank);
		// Position 6 is "0"; SpeedData parses the label text, so "+2" becomes 2.
		String[] rank_array = {"+6", "+5", "+4", "+3", "+2", "+1", "0", "-1", "-2", "-3", "-4", "-5", "-6"};
		
		ArrayAdapter<String> rank_adp = new ArrayAdapter<>(this, 
				android.R.layout.simple_spinner_item, rank_array);
		t1.setAdapter(rank_adp);
		t1.setSelection(6);
		
		Spinner t2 = findViewById(R.id.rank);
		t2.setAdapter(rank_adp);
		t2.setSelection(6);
		
		Spinner i1 = findViewById(R.id.m_item);
		String[] item_array = getResources().getStringArray(R.array.speed_item);
		item_arr = Utility.getArrayResourceId(getResources(), R.array.speed_item);
		
		ArrayAdapter<String> item_adp = new ArrayAdapter<>(this, 
				android.R.layout.simple_spinner_item, item_array);
		i1.setAdapter(item_adp);
		// Starts at 1, so entry 0 is never chosen by a match, and when several entries contain the
		// item text the last one wins. The empty check matters because indexOf("") is 0 for every
		// string.
		for(int i=1; i<item_array.length; i++){
			if(item_array[i].indexOf(item) != -1){
				if(!item.isEmpty()) i1.setSelection(i);
			}
		}
		
		Spinner i2 = findViewById(R.id.item);
		i2.setAdapter(item_adp);
		
		Spinner a1 = findViewById(R.id.m_ability);
		String[] ability_array = getResources().getStringArray(R.array.speed_ability);
		ability_arr = Utility.getArrayResourceId(getResources(), R.array.speed_ability);
		
		ArrayAdapter<String> ability_adp = new ArrayAdapter<>(this, 
				android.R.layout.simple_spinner_item, ability_array);
		a1.setAdapter(ability_adp);
		// Same last-match preselection as items, for the ability.
		for(int j=1; j<ability_array.length; j++){
			if(!ability.isEmpty() && ability_array[j].indexOf(ability) != -1) a1.setSelection(j);
		}
		
		Button button1 = findViewById(R.id.button1);
		// Four presets for the opponent side: button1 sets 252 EV, 31 IV, "↑"; button2 252, 31,
		// "-"; button3 0, 31, "-"; button4 0, 0, "↓".
		button1.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				((EditText)findViewById(R.id.ev)).setText("252");
				((EditText)findViewById(R.id.iv)).setText("31");
				((Spinner)findViewById(R.id.nature)).setSelection(0);
			}
		});
		
		Button button2 = findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				((EditText)findViewById(R.id.ev)).setText("252");
				((EditText)findViewById(R.id.iv)).setText("31");
				((Spinner)findViewById(R.id.nature)).setSelection(1);
			}
		});
		
		Button button3 = findViewById(R.id.button3);
		button3.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				((EditText)findViewById(R.id.ev)).setText("0");
				((EditText)findViewById(R.id.iv)).setText("31");
				((Spinner)findViewById(R.id.nature)).setSelection(1);
			}
		});
		
		Button button4 = findViewById(R.id.button4);
		button4.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				((EditText)findViewById(R.id.ev)).setText("0");
				((EditText)findViewById(R.id.iv)).setText("0");
				((Spinner)findViewById(R.id.nature)).setSelection(2);
			}
		});
		
		((Button)findViewById(R.id.calc)).requestFocus();

		((Button)findViewById(R.id.calc)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				LinearLayout results = findViewById(R.id.results);
				// The ListView is created once and reused; later calcs only swap its adapter.
				if(resultList == null){
					resultList = new ListView(SpeedActivity.this);
					results.addView(resultList);
				}
				results.setVisibility(View.VISIBLE);

				// Each calc rereads all inputs and requeries; the constructor sets
				// target_position, so setSelection below sees the new value.
				speedData = new SpeedData();
				SpeedAdapter adapter = new SpeedAdapter(speedData);
				resultList.setAdapter(adapter);
				resultList.invalidate();
				resultList.setSelection(target_position);

				// The input form and the results are shown one at a time; close and the back key
				// reverse this.
				findViewById(R.id.scrollRoot).setVisibility(View.GONE);
			}
		});
		((Button)findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				findViewById(R.id.results).setVisibility(View.GONE);
				findViewById(R.id.scrollRoot).setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onResume(){
		super.onResume();
		
		// Recreates what onPause closed, so calc works after returning to the screen.
		if (helper == null){
			helper = new MyDB(this);
		}
		if (db == null || !db.isOpen()){
			db = helper.getReadableDatabase();
		}
		Converter.initialize(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		if (db != null && db.isOpen()){
			try{db.close();}
			catch (Exception e){}
		}
		// Nulled so the isOpen check in onResume reopens it.
		db = null;
		if(helper != null){
			try{helper.close();}
			catch(Exception e){}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while results are visible returns to the input form and consumes the key; otherwise
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            LinearLayout results = findViewById(R.id.results);

            if(results.getVisibility() == View.VISIBLE){
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                results.setVisibility(View.GONE);
				findViewById(R.id.scrollRoot).setVisibility(View.VISIBLE);
                return true;
            }
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.only_memo, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// common_memo falls through to super's result; home finishes the activity.
		switch (item.getItemId()) {
			case R.id.common_memo:
				Utility.commonMemo(this);
				break;
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Computed once in the constructor from the current view contents; data holds every entry in
	 * display order.
	 */
	private class SpeedData{
		Values[] data;

		SpeedData() {
			// "+" is stripped before parsing: "+3" gives 3, "-2" parses as -2.
			int mrank = Integer.parseInt(((Spinner)findViewById(R.id.m_rank)).getSelectedItem().toString().replace("+", ""), 10);
			// The "0" prefix lets an empty field parse as 0: "" becomes "0", "252" becomes "0252",
			// which is 252.
			int mev = Integer.parseInt("0" + ((EditText)findViewById(R.id.m_ev)).getText().toString(), 10);
			int miv = Integer.parseInt("0" + ((EditText)findViewById(R.id.m_iv)).getText().toString(), 10);
			String mn = ((Spinner)findViewById(R.id.m_nature)).getSelectedItem().toString();
			int m_nature = 10;
			if(mn.equals("↑")) m_nature = 11;
			else if(mn.equals("↓")) m_nature = 9;
			int mi = ((Spinner)findViewById(R.id.m_item)).getSelectedItemPosition();
			int ma = ((Spinner)findViewById(R.id.m_ability)).getSelectedItemPosition();
			int mlv = Integer.parseInt("0" + ((EditText)findViewById(R.id.m_lv)).getText().toString(), 10);
			boolean mmahi = ((CheckBox)findViewById(R.id.m_mahi)).isChecked();
			boolean moikaze = ((CheckBox)findViewById(R.id.m_oikaze)).isChecked();
			String p = ((EditText)findViewById(R.id.pokemon)).getText().toString();

			// Fallback own entry when the name is not in the table: base speed 0 with the
			// wrong-name text. The "base,targetName" form is what Values(String) parses, and
			// "target" marks the own entry.
			String t = "0,target" + getString(R.string.speed_wrong_name);

			try (Cursor cursor1 = db.query("pokemon_table", new String[]{BaseColumns._ID, "pokemon", "s"}, "pokemon=?",
					new String[]{p}, null, null, null, null)) {
				if (cursor1 != null && cursor1.moveToFirst())
					t = cursor1.getString(cursor1.getColumnIndex("s")) + ",target" + cursor1.getString(cursor1.getColumnIndex("pokemon"));
			}
			Values mine = new Values(t);
			mine.calc_as(mev, miv, m_nature, mlv);
			// The own entry uses its own item and ability; opponent entries below use item i,
			// ability position 0 and the own level mlv.
			mine.calc_corr(mrank, mi, ma, mlv, mmahi, moikaze);

			int rank = Integer.parseInt(((Spinner)findViewById(R.id.rank)).getSelectedItem().toString().replace("+", ""), 10);
			int ev = Integer.parseInt("0" + ((EditText)findViewById(R.id.ev)).getText().toString(), 10);
			int iv = Integer.parseInt("0" + ((EditText)findViewById(R.id.iv)).getText().toString(), 10);
			String n = ((Spinner)findViewById(R.id.nature)).getSelectedItem().toString();
			int nature = 10;
			if(n.equals("↑")) nature = 11;
			else if(n.equals("↓")) nature = 9;
			int i = ((Spinner)findViewById(R.id.item)).getSelectedItemPosition();
			boolean mahi = ((CheckBox)findViewById(R.id.mahi)).isChecked();
			boolean oikaze = ((CheckBox)findViewById(R.id.oikaze)).isChecked();

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SpeedActivity.this);

			String vMode = sp.getString("versionMode", getString(R.string.versionMode_swsh));
			// With hideVersion on, only rows whose available column contains the chosen version
			// mode are listed; evolved must be 1 or 3 either way.
			String s = sp.getBoolean("hideVersion", false) ?
					"where (evolved == 1 OR evolved == 3) AND available LIKE '%" + vMode + "%' " :
					"where (evolved == 1 OR evolved == 3) ";

			try (Cursor cursor = db.rawQuery("select pokemon, id, s, evolved, available from pokemon_table " +
					s + "order by s desc", null)) {

				List<Values> list = new ArrayList<>();
				// The own entry joins the list before sorting, so it lands among the opponents by
				// its actual speed.
				list.add(mine);

				// rows come sorted by base speed; equal speeds are merged into one entry
				int latest_s = -1;
				while (cursor.moveToNext()) {
					int tmp_s = cursor.getInt(cursor.getColumnIndex("s"));
					if (latest_s != tmp_s) {
						Values values = new Values(tmp_s, cursor.getString(cursor.getColumnIndex("pokemon")));
						values.calc_as(ev, iv, nature, mlv);
						values.calc_corr(rank, i, 0, mlv, mahi, oikaze);
						list.add(values);
						latest_s = tmp_s;
					} else {
						// Example: two rows with base speed 100 arrive one after the other, so the
						// second name goes into the first one's entry through add.
						list.get(list.size() - 1).add(cursor.getString(cursor.getColumnIndex("pokemon")));
					}
				}
				data = list.toArray(new Values[list.size()]);
				// Ascending by actual speed, so the slowest entry is first.
				Arrays.sort(data, new SDComparator());

				for (int j = 0; j < data.length; j++) {
					// Places the own entry two rows below the top when possible: own at index 5
					// gives 3; indexes 0 and 1 give 0.
					if (data[j].pokemon.indexOf("target") != -1) target_position = j > 1 ? j - 2 : 0;
				}
			}
		}

		class SDComparator implements Comparator<Values> {
			@Override
			public int compare(Values data1, Values data2) {
				// Subtraction order gives ascending order.
				return data1.as - data2.as;
			}
		}

		/**
		 * as is the actual speed, group the base speed, pokemon the display text; pokemons and
		 * form are parallel lists of base names and their forms.
		 */
		private class Values{
			int as;
			int group;
			String pokemon;
			ArrayList<String> pokemons = new ArrayList<>();
			ArrayList<String> form = new ArrayList<>();
			/**
			 * Captures the text inside the first parentheses, without them: "Name(Form)" yields
			 * "Form".
			 */
			Pattern innerBrac = Pattern.compile("(?<=\\().*?(?=\\))");

			/**
			 * Opponent entry: splits the name into base name and form, with speed_origin standing
			 * for names without parentheses.
			 */
			Values(int s, String pokemon) {
				this.group = s;
				Matcher match = innerBrac.matcher(pokemon);
				if(match.find()) form.add(match.group());
				else form.add(getString(R.string.speed_origin));
				this.pokemons.add(pokemon.replaceAll("\\(.+?\\)", ""));
				combine();
			}

			/**
			 * Own entry: base speed before the first comma, trailing commas dropped. Any remaining
			 * commas become ", " with a line break after every second one, e.g. "a,b,c" becomes
			 * "a, b, \nc"; a name without commas is kept as is.
			 */
			Values(String pokemon) {
				int coma = pokemon.indexOf(",");
				this.group = Integer.parseInt(pokemon.substring(0, coma));
				this.pokemon = pokemon.substring(pokemon.indexOf(",") + 1).replaceFirst(",+$", "");
				int length = this.pokemon.split(",").length - 1;
				for(int i=0;i<length;i++) this.pokemon = this.pokemon.replaceFirst(",","split").replaceFirst(",", "split\n");
				this.pokemon = this.pokemon.replace("split", ", ");
			}

			/**
			 * Same base name already present: the form is appended to that name's form, e.g. "F1"
			 * then "F1, F2"; otherwise a new name and form pair is added.
			 */
			public void add(String s) {
				final String pokemon = s.replaceAll("\\(.+?\\)", "");
				String miniForm;
				Matcher match = innerBrac.matcher(s);
				boolean toBeSet = true;
				if(match.find()) miniForm = match.group();
				else miniForm = getString(R.string.speed_origin);

				for(int i=0; i<pokemons.size(); i++) {
					if(pokemons.get(i).equals(pokemon)) {
						form.set(i, form.get(i) + ", " + miniForm);
						toBeSet = false;
						break;
					}
				}
				if(toBeSet) {
					pokemons.add(pokemon);
					form.add(miniForm);
				}
				combine();
			}

			/**
			 * Forms are shown in parentheses unless they equal speed_origin, and a line break
			 * follows every second name: A, B, C gives "A, B,\nC".
			 */
			public void combine() {
				StringBuilder builder = new StringBuilder();
				for(int i=0; i<pokemons.size(); i++) {
					builder.append(pokemons.get(i));
					if(!form.get(i).equals(getString(R.string.speed_origin))) {
						builder.append("(").append(form.get(i)).append(")");
					}
					if(i != pokemons.size() - 1) {
						if(i%2 == 1) builder.append(",\n");
						else builder.append(", ");
					}
				}
				pokemon = builder.toString();
			}

			/**
			 * Base speed comes from group, with the other inputs passed through to
			 * Utility.calc_st.
			 */
			public void calc_as(int ev, int iv, int nature, int lv){
				as = Utility.calc_st(ev, group, iv, lv, nature, 5);
			}

			/**
			 * Applied in order: item, ability, paralysis, tailwind, then rank; each step truncates
			 * to an int, so the order changes the result.
			 */
			public void calc_corr(int rank, int item, int ability, int lv, boolean mahi, boolean oikaze) {
				Integer[] slow_item_arr = {R.string.speed_power, R.string.speed_kyosei_gips, R.string.speed_kuroi_tekkyu};
				if(Arrays.asList(slow_item_arr).contains(item_arr[item])) as /= 2;
				if(item_arr[item] == R.string.speed_kodawari_scarf) as = (int)(as * 1.5);
				if(item_arr[item] == R.string.speed_speed_powder) {
					// The own entry's name carries the "target" marker.
					if(Converter.getPokemon(pokemon.replace("target", "")) == 132) as *= 2;
				}
				if(Arrays.asList(new Integer[]{R.string.speed_surf_tail, R.string.speed_yukikaki,
						R.string.speed_suisui, R.string.speed_yoryokuso, R.string.speed_sunakaki, R.string.speed_karuwaza})
						.contains(ability_arr[ability])) as *= 2;
				if(ability_arr[ability] == R.string.speed_hayaashi) as = (int)(as * 1.5);
				if(ability_arr[ability] == R.string.speed_slow_start) as = (int)(as * 0.5);
				if(mahi) as /= 2;
				if(oikaze) as *= 2;

				// Positive rank multiplies by (2+rank)/2, e.g. +2 doubles; negative multiplies by
				// 2/(2-rank), e.g. 150 at -1 becomes 100.
				if(rank > 0) {
					as = (int)(as * ((double)(2+rank)/2));
				}
				else if(rank < 0) {
					as = (int)(as * ((double)2/(2-(double)rank)));
				}
			}
		}
	}
	
	/**
	 * Shows sd.data row by row, in sorted order, one row per entry.
	 */
	class SpeedAdapter extends BaseAdapter{
		SpeedData sd;
		
		SpeedAdapter(SpeedData sd){
			this.sd = sd;
		}

		@Override
		public int getCount() {
			return sd.data.length;
		}

		@Override
		public Object getItem(int position) {
			return sd.data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View v = convertView;
			if(v == null)  {
				// Inflates only when no recycled row is given; recycled rows keep old backgrounds,
				// so every branch below sets them again.
				v = getLayoutInflater().inflate(R.layout.row_speed, null);
			}
			
			LinearLayout ll = (LinearLayout)v;
			String p = sd.data[position].pokemon;
			TextView group = ll.findViewById(R.id.group);

			// The own entry shows an arrow instead of its base speed, highlighted frames, and its
			// name without the marker.
			if(p.indexOf("target") != -1) {
				group.setText("→");
				group.setBackgroundResource(R.drawable.frame_textview_desc);
				TextView pokeSpeed = ll.findViewById(R.id.as);
				pokeSpeed.setText(sd.data[position].as + "");
				pokeSpeed.setBackgroundResource(R.drawable.frame_textview_desc);
				TextView ptext = ll.findViewById(R.id.pokemon);
				ptext.setText(p.replace("target", ""));
				ptext.setBackgroundResource(R.drawable.frame_textview_desc);
			}
			else{
				// Opponent rows show the base speed followed by the speed_zoku text.
				group.setText(sd.data[position].group + getString(R.string.speed_zoku));
				group.setBackgroundResource(R.drawable.frame_textview);
				TextView pokeSpeed = ll.findViewById(R.id.as);
				pokeSpeed.setText(sd.data[position].as + "");
				pokeSpeed.setBackgroundResource(R.drawable.frame_textview);
				TextView ptext = ll.findViewById(R.id.pokemon);
				ptext.setText(p);
				// Same more-than-two-character rule the search field uses for scrolling.
				if(searchedPokemon.length() > 2 && p.contains(searchedPokemon)) ptext.setBackgroundResource(R.drawable.frame_textview_desc);
				else ptext.setBackgroundResource(R.drawable.frame_textview);
			}
			
			return v;
		}
	}
}
