/*
 * Builds a search screen of stacked condition rows and turns them into one SQL condition string
 * for MainActivity, passed under the extra "query". Each row has a target spinner, a relation
 * spinner and a value editor. createSearch inflates a row and attaches TargetSpinner, which swaps
 * the visible editor and the relation choices whenever the target changes. search walks the
 * container's rows and joins them with "and ". It uses shift to turn localized labels into column
 * names and operators, and Converter to turn typed names into integer codes. onResume opens the
 * database and initializes Converter, and onPause closes the database.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class SearchActivity extends AppCompatActivity{

	/**
	 * Opened in onResume and released in onPause; no other method in this class touches them.
	 */
	MyDB helper = null;
	SQLiteDatabase db = null;

	/**
	 * Parallel arrays indexed by a target spinner position: string resource ids and their
	 * localized labels. Each createSearch call rewrites both with the same contents, so search and
	 * TargetSpinner can resolve any row's position through them.
	 */
	int[] search_list_int;
	String[] search_list_str;
	private String lang = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utility.setLanguage(this);
		setContentView(R.layout.activity_search);
		// Must be set before the first createSearch call, which compares it with the default
		// language.
		lang = (PreferenceManager.getDefaultSharedPreferences(this)).getString("lang", getString(R.string.lang_default));

		AdGeneral ad = new AdGeneral(SearchActivity.this);
		ViewGroup root = (LinearLayout)findViewById(R.id.root);
		root.addView(ad.getAd());


		// ツールバーをアクションバーとして使う
		Toolbar toolbar = findViewById( R.id.tool_bar );
		setSupportActionBar( toolbar );

		// 戻るボタンの作成
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The first row loses its delete button, so at least one condition row always remains.
		LinearLayout la = createSearch();
		// 最初から検索条件削除ボタン不要
		ViewGroup row = (ViewGroup) la.findViewById(R.id.row);
		View del = la.findViewById(R.id.del);
		row.removeView(del);
		LinearLayout container = (LinearLayout)findViewById(R.id.container);
		// Placed at index 0, ahead of whatever the container already holds; search writes no
		// leading "and " for the child at index 0.
		container.addView(la, 0);


		// Each tap adds another condition row, which search joins with "and ".
		ImageButton add = (ImageButton)findViewById(R.id.add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout container = (LinearLayout) v.getRootView().findViewById(R.id.container);
				// New rows go just before the container's last child, so that child stays at the
				// bottom while rows pile up above it.
				container.addView(createSearch(), container.getChildCount()-1);
			}
		});


		Button search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();

		// Reopened on every resume because onPause closes both.
		helper = new MyDB(this);
		db = helper.getReadableDatabase();

		// Converter must be ready before search turns typed species, item, ability and move names
		// into codes.
		Converter.initialize(this);
	}


	@Override
	public void onPause() {
		super.onPause();

		// Any exception from closing is ignored, and db is set to null so the next onPause skips
		// it until onResume reopens it.
		if(db!=null){ if(db.isOpen()){try{db.close();}catch (Exception e){}} }; db=null;
		if(helper!=null){try{helper.close();}catch (Exception e){}};
	}



	// オプションメニューのセットアップ
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.only_memo, menu);
		return true;
	}

	// メニューをタップしたときの処理
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			// The home item is the up arrow enabled in onCreate and just finishes this screen;
			// common_memo runs Utility.commonMemo and then falls through to the superclass.
			case android.R.id.home :
				finish();
				return true;
			case R.id.common_memo :
				Utility.commonMemo(this);
				break;
		}
		return super.onOptionsItemSelected(item);
	}


    /**
     * Inflates one condition row, fills its target spinner with the labels of search_list_int, and
     * wires its delete button. TargetSpinner then sets up the relation spinner and value editor
     * for whatever target gets selected.
     */
    public LinearLayout createSearch() {

		LinearLayout la = (LinearLayout) getLayoutInflater().inflate(R.layout.row_search, null);
		final Spinner target = (Spinner) la.findViewById(R.id.target);

		// Order matters. Position 0 must stay species, because TargetSpinner installs the Pokemon
		// word list for position 0. search and TargetSpinner both read targets by spinner
		// position.
		int[] search_list_int0 = {
			R.string.species,
			R.string.nickname,
			R.string.search_memo,
			R.string.type,
			R.string.search_ability,
			R.string.nature,
			R.string.search_item,
			R.string.search_move,
			R.string.lv,
			R.string.search_bsh,
			R.string.search_bsa,
			R.string.search_bsb,
			R.string.search_bsc,
			R.string.search_bsd,
			R.string.search_bss,
			R.string.search_ivh,
			R.string.search_iva,
			R.string.search_ivb,
			R.string.search_ivc,
			R.string.search_ivd,
			R.string.search_ivs,
			R.string.search_evh,
			R.string.search_eva,
			R.string.search_evb,
			R.string.search_evc,
			R.string.search_evd,
			R.string.search_evs,
			R.string.search_ash,
			R.string.search_asa,
			R.string.search_asb,
			R.string.search_asc,
			R.string.search_asd,
			R.string.search_ass,
			R.string.durability_def,
			R.string.durability_spd,
			R.string.durability_gross
		};
		search_list_int = search_list_int0;

		search_list_str = new String[search_list_int0.length];
		for(int i=0, l=search_list_int0.length; i<l; i++){
			search_list_str[i] = getString(search_list_int0[i]);
		}

		// The spinner shows the localized labels, and its position indexes search_list_int.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(
			this, android.R.layout.simple_spinner_dropdown_item,
			search_list_str
		);
		target.setAdapter(adapter);
		target.setOnItemSelectedListener(new TargetSpinner());


		ImageButton del = (ImageButton)la.findViewById(R.id.del);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row sits three parents above the delete button, so this removes the whole
				// row from the container. A change in the nesting of row_search would make it
				// remove the wrong view.
				View target = (View) v.getParent().getParent().getParent();
				LinearLayout container = (LinearLayout) v.getRootView().findViewById(R.id.container);
				container.removeView(target);
			}
		});


		// Outside the default language, the "search is" text is hidden and the relation spinner is
		// moved to the end of that text's parent.
		if (!lang.equals(getString(R.string.lang_default))) {
			// !ja モードの場合は、関係の表示位置変更、検索文字列のテキストを非表示化
			View txt = la.findViewById(R.id.search_is_text);
			txt.setVisibility(View.GONE);

			View rel = la.findViewById(R.id.relation);
			((ViewGroup)rel.getParent()).removeView(rel);
			((ViewGroup)txt.getParent()).addView(rel);
		}

		return la;
	}


	/**
	 * Builds a condition fragment without WHERE. For example, a row "lv" "or more" "50" followed
	 * by a row "nickname" "consist" "abc" gives "lv >=50 and nn = 'abc' ". The fragment is started
	 * in MainActivity as plain text.
	 */
	public void search() {

		StringBuffer query = new StringBuffer();

		LinearLayout container = (LinearLayout)findViewById(R.id.container);
		for(int i=0, l=container.getChildCount(); i<l; i++) {
			// Only children whose id is R.id.root count as condition rows; any other child of the
			// container is skipped.
			if (container.getChildAt(i).getId() == R.id.root) {

				// "and " precedes every row except the child at index 0, which onCreate fills with
				// the first row.
				if (i!=0) {
					query.append("and ");
				}

				LinearLayout la = (LinearLayout)container.getChildAt(i);
				Spinner target = (Spinner) la.findViewById(R.id.target);
				int func = target.getSelectedItemPosition();

				String enable_str;
				// Picks the editor to read. It matches the one TargetSpinner made visible for the
				// same target: plain text, autocomplete name, spinner or number.
				switch(search_list_int[func]) {
					case R.string.nickname :
					case R.string.search_memo :
						enable_str = "value_et";
						break;
					case R.string.species :
					case R.string.search_item :
					case R.string.search_ability :
					case R.string.search_move :
						enable_str = "value_actv";
						break;
					case R.string.type :
					case R.string.nature :
						enable_str = "value_sp";
						break;
					default :
						enable_str = "value_num";
				}


				if (search_list_int[func] == R.string.search_move) {
					// 技

					query.append(((Spinner) la.findViewById(R.id.relation)).getSelectedItem().toString()
						.equals(getString(R.string.search_not_consist)) ? "not ( " : "( ");
					// Only the remainder mod 100000 is compared, and a match in any of the four
					// move slots counts. For a code of 7 this gives "( move1 % 100000 = 7 or ...
					// move4 % 100000 = 7 ) ", or "not ( ... ) " for "does not match".
					int m = Converter.getMove( getInnerText(la, enable_str) ) % 100000;
					// Appends one comparison per move slot, move1 to move4, with " or " between
					// them and " ) " after the fourth.
					for(int k=1; k<=4; k++){
						query.append("move"+k+" % 100000 = "); 	// 技コードが一致

						if (k==4) {
							query.append(m + " ) ");

						} else {
							query.append(m + " or ");
						}
					}

				} else if (search_list_int[func] == R.string.species) {
					// ポケモン
					query.append("pokemon % 100000 ");
					// The typed name becomes a code compared modulo 100000. With relation
					// "consist" and code 25 this gives "pokemon % 100000 = 25 ".
					query.append( shift(((Spinner) la.findViewById(R.id.relation)).getSelectedItem().toString()) );
					query.append(" ");
					query.append(Converter.getPokemon(getInnerText(la, enable_str)) % 100000);
					query.append(" ");

				} else if (search_list_int[func] == R.string.search_item) {
					// 道具
					query.append("item ");
					// Item and ability codes are compared whole, with no modulus.
					query.append( shift(((Spinner) la.findViewById(R.id.relation)).getSelectedItem().toString()) );
					query.append(" ");
					query.append(Converter.getItem(getInnerText(la, enable_str)));
					query.append(" ");

				} else if (search_list_int[func] == R.string.search_ability) {
					// 特性
					query.append("ability ");
					query.append( shift(((Spinner) la.findViewById(R.id.relation)).getSelectedItem().toString()) );
					query.append(" ");
					query.append(Converter.getAbility(getInnerText(la, enable_str)));
					query.append(" ");

				} else if (search_list_int[func] == R.string.type) {
					// タイプ
					int given = ((Spinner) la.findViewById(R.id.value_sp)).getSelectedItemPosition();
					query.append("(type ");
					query.append((((Spinner) la.findViewById(R.id.relation)).getSelectedItem().toString())
						.equals(getString(R.string.search_include))
						?
						"like '%/" + given
						:
						"not like '%/" + given
					);
					query.append("/%')");

				} else if (search_list_int[func] == R.string.nature) {
					// 性格
					int given = ((Spinner) la.findViewById(R.id.value_sp)).getSelectedItemPosition();
					query.append("nature ");
					query.append( shift(((Spinner) la.findViewById(R.id.relation)).getSelectedItem().toString()) );
					query.append(" ");
					query.append(given);
					query.append(" ");

				} else {
					// その他
					if( ((Spinner) la.findViewById(R.id.relation)).getSelectedItem().toString().equals(getString(R.string.search_include)) ) {
						// 含む
						query.append(shift(target.getSelectedItem().toString()) + " ");
						query.append("like '%");
						// 引用符をエスケープ
						query.append(getInnerText(la, enable_str).replace("'", "''"));
						query.append("%' ");

					}else if( ((Spinner) la.findViewById(R.id.relation)).getSelectedItem().toString().equals(getString(R.string.search_not_include)) ) {
						// 含まない
						query.append(shift(target.getSelectedItem().toString()) + " ");
						query.append("not like '%");
						query.append(getInnerText(la, enable_str).replace("'", "''"));
						query.append("%' ");

					} else {

						// No space is written between operator and value, e.g. "lv >=50 ". Any
						// value that is not all digits becomes 0, including an empty or negative
						// one.
						if (enable_str.equals("value_num")) {
							// 数値

							query.append(shift(target.getSelectedItem().toString()) + " ");
							query.append(shift(((Spinner) la.findViewById(R.id.relation)).getSelectedItem().toString()));
							String val = getInnerText(la, enable_str);
							if (val.matches("^\\d+$"))
								query.append(val + " ");
							else
								query.append("0 ");

						} else {
							// テキスト
							query.append(shift(target.getSelectedItem().toString()) + " ");
							query.append(shift(((Spinner) la.findViewById(R.id.relation)).getSelectedItem().toString()) + " ");
							query.append("'" + getInnerText(la, enable_str).replace("'", "''") + "' ");
						}

					}
				}
			}
		}


		String q = query.toString();
		Log.e("q",q);

		// The fragment travels under the key "query".
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		Bundle params = new Bundle();
		params.putString("query", q);
		intent.putExtras(params);
		startActivity(intent);
    }


	/**
	 * Maps a localized label to a column name or SQL operator by comparing it with each resource
	 * string in turn. The first match wins, so two labels sharing a translation resolve to the
	 * earlier one. Text that matches no label is returned unchanged.
	 */
	public String shift(String text) {

		if(text.equals(getString(R.string.nickname)))
			text = "nn";

		else if(text.equals(getString(R.string.search_memo)))
			text = "memo";

		else if(text.equals(getString(R.string.species)))
			text = "pokemon";

		else if(text.equals(getString(R.string.type)))
			text = "type";

		else if(text.equals(getString(R.string.search_ability)))
			text = "ability";

		else if(text.equals(getString(R.string.nature)))
			text = "nature";

		else if(text.equals(getString(R.string.search_item)))
			text = "item";

		else if(text.equals(getString(R.string.search_move)))
			text = "move";

		else if(text.equals(getString(R.string.lv)))
			text = "lv";

		else if(text.equals(getString(R.string.search_bsh)))
			text = "bsh";

		else if(text.equals(getString(R.string.search_bsa)))
			text = "bsa";

		else if(text.equals(getString(R.string.search_bsb)))
			text = "bsb";

		else if(text.equals(getString(R.string.search_bsc)))
			text = "bsc";

		else if(text.equals(getString(R.string.search_bsd)))
			text = "bsd";

		else if(text.equals(getString(R.string.search_bss)))
			text = "bss";

		else if(text.equals(getString(R.string.search_ivh)))
			text = "ivh";

		else if(text.equals(getString(R.string.search_iva)))
			text = "iva";

		else if(text.equals(getString(R.string.search_ivb)))
			text = "ivb";

		else if(text.equals(getString(R.string.search_ivc)))
			text = "ivc";

		else if(text.equals(getString(R.string.search_ivd)))
			text = "ivd";

		else if(text.equals(getString(R.string.search_ivs)))
			text = "ivs";

		else if(text.equals(getString(R.string.search_evh)))
			text = "evh";

		else if(text.equals(getString(R.string.search_eva)))
			text = "eva";

		else if(text.equals(getString(R.string.search_evb)))
			text = "evb";

		else if(text.equals(getString(R.string.search_evc)))
			text = "evc";

		else if(text.equals(getString(R.string.search_evd)))
			text = "evd";

		else if(text.equals(getString(R.string.search_evs)))
			text = "evs";

		else if(text.equals(getString(R.string.search_ash)))
			text = "ash";

		else if(text.equals(getString(R.string.search_asa)))
			text = "asa";

		else if(text.equals(getString(R.string.search_asb)))
			text = "asb";

		else if(text.equals(getString(R.string.search_asc)))
			text = "asc";

		else if(text.equals(getString(R.string.search_asd)))
			text = "asd";

		else if(text.equals(getString(R.string.search_ass)))
			text = "ass";

		else if(text.equals(getString(R.string.durability_def)))
			text = "durability_b";

		else if(text.equals(getString(R.string.durability_spd)))
			text = "durability_d";

		else if(text.equals(getString(R.string.durability_gross)))
			text = "durability_g";

		else if(text.equals(getString(R.string.search_consist)))
			text = "=";

		else if(text.equals(getString(R.string.search_not_consist)))
			text = "<>";

		else if(text.equals(getString(R.string.search_include)))
			text = "like";

		else if(text.equals(getString(R.string.search_not_include)))
			text = "not like";

		else if(text.equals(getString(R.string.search_ookii)))
			text = ">";

		else if(text.equals(getString(R.string.search_tiisai)))
			text = "<";

		else if(text.equals(getString(R.string.search_ormore)))
			text = ">=";

		else if(text.equals(getString(R.string.search_orless)))
			text = "<=";

		return text;
    }


	/**
	 * Resolves the view id from its name at runtime, so a name with no matching id finds no view
	 * and yields "". EditText, AutoCompleteTextView and Button are all TextView subclasses and
	 * return their text; a Spinner returns its selected item's string.
	 */
	public String getInnerText(LinearLayout in, String id) {

		int rId = getResources().getIdentifier(id, "id", getPackageName());
		View target = in.findViewById(rId);

		if(target instanceof EditText)
			return ((EditText)target).getText().toString();

		else if(target instanceof TextView)
			return ((TextView)target).getText().toString();

		else if(target instanceof AutoCompleteTextView)
			return ((AutoCompleteTextView)target).getText().toString();

		else if(target instanceof Spinner)
			return ((Spinner)target).getSelectedItem().toString();

		else if(target instanceof Button)
			return ((Button)target).getText().toString();

		return "";
	}


	/**
	 * Parses a signed integer leniently. Text containing "null" counts as 0, every "+" is dropped,
	 * and any "-" anywhere is removed and flips the sign. For example "-12" becomes "012" and
	 * gives -12.
	 */
	public int getInnerInt(LinearLayout in, String id) {

		String str = getInnerText(in, id);

		if(str.indexOf("null")!=-1)
			str = "0";

		str = str.replaceAll("\\+", "");

		boolean mi = false;
		if(str.indexOf("-")!=-1) {
			str = str.replaceAll("-", "");
			mi = true;
		}

		// The leading "0" makes empty text parse as 0; text with other non-digit characters makes
		// parseInt throw NumberFormatException.
		return Integer.parseInt("0"+str,10) * (mi==true ? -1 : 1);
	}


	/**
	 * Reconfigures a row when its target changes. It hides the value editors, shows and focuses
	 * the one for the target, and replaces the relation choices. It then loads the matching word
	 * list into the autocomplete field or the value spinner.
	 */
	public class TargetSpinner implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView adv, View v, int i, long lg) {

			// The spinner's grandparent is the row layout; row2 there holds the value editors.
			LinearLayout value1 = (LinearLayout) (((LinearLayout) adv.getParent().getParent())).findViewById(R.id.row2);
			Spinner value_cnd = (Spinner) (((LinearLayout) adv.getParent().getParent())).findViewById(R.id.relation);

			// Every child of row2 except the last is hidden; the last one is left as it is.
			int childs = value1.getChildCount()-1;
			for(int k=0; k<childs; k++) {
				value1.getChildAt(k).setVisibility(View.GONE);
			}

			String[] list_str = null;
			View view =null;

			switch(search_list_int[i]) {
				case R.string.nickname :
				case R.string.search_memo :
					list_str = new String[] {
						getString(R.string.search_include),
						getString(R.string.search_consist),
						getString(R.string.search_not_consist)
					};
					view = value1.findViewById(R.id.value_et);
					view.setVisibility(View.VISIBLE);
					view.requestFocus();
					break;

				case R.string.species :
				case R.string.search_item :
				case R.string.search_ability :
				case R.string.search_move :
					list_str = new String[] {
						getString(R.string.search_consist),
						getString(R.string.search_not_consist)
					};
					// Species, item, ability and move share one autocomplete field; the checks
					// below choose its word list.
					view =value1.findViewById(R.id.value_actv);
					view.setVisibility(View.VISIBLE);
					view.requestFocus();
					break;

				case R.string.type :
				case R.string.nature :
					list_str = new String[] {
						getString(R.string.search_include),
						getString(R.string.search_not_include)
					};
					view = value1.findViewById(R.id.value_sp);
					view.setVisibility(View.VISIBLE);
					break;

				default :
					list_str = new String[] {
						getString(R.string.search_consist),
						getString(R.string.search_not_consist),
						getString(R.string.search_ookii),
						getString(R.string.search_tiisai),
						getString(R.string.search_ormore),
						getString(R.string.search_orless)
					};
					view = value1.findViewById(R.id.value_num);
					view.setVisibility(View.VISIBLE);
					view.requestFocus();
			}

			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);

			ArrayAdapter<String> adapter1 = new ArrayAdapter<>(
					SearchActivity.this, android.R.layout.simple_spinner_dropdown_item,
					list_str
			);
			// Clearing first makes sure the relation spinner takes the new list, even when the
			// adapter is rebuilt with the same choices.
			value_cnd.setAdapter(null);
			value_cnd.setAdapter(adapter1);


			// Position 0 is species in search_list_int, so this installs the Pokemon list. The
			// following checks install the move, item or ability list on the same field.
			if(i==0) {
				AutoCompleteTextView value_actv = (AutoCompleteTextView) value1.findViewById(R.id.value_actv);
				value_actv.setThreshold(1);
				Utility.setAutoCompleteAdapter(SearchActivity.this, value_actv, Utility.AutoCompleteType.Pokemon);
			}

			if(search_list_int[i] == R.string.search_move) {
				AutoCompleteTextView value_actv = (AutoCompleteTextView) value1.findViewById(R.id.value_actv);
				value_actv.setThreshold(1);
				Utility.setAutoCompleteAdapter(SearchActivity.this, value_actv, Utility.AutoCompleteType.Move);
			}

			if(search_list_int[i] == R.string.search_item) {
				AutoCompleteTextView value_actv = (AutoCompleteTextView) value1.findViewById(R.id.value_actv);
				value_actv.setThreshold(1);
				Utility.setAutoCompleteAdapter(SearchActivity.this, value_actv, Utility.AutoCompleteType.Item);
			}

			if(search_list_int[i] == R.string.search_ability) {
				AutoCompleteTextView value_actv = (AutoCompleteTextView) value1.findViewById(R.id.value_actv);
				value_actv.setThreshold(1);
				Utility.setAutoCompleteAdapter(SearchActivity.this, value_actv, Utility.AutoCompleteType.Ability);
			}

			if(search_list_int[i] == R.string.nature) {
				Spinner value_sp1 = (Spinner) value1.findViewById(R.id.value_sp);
				// search writes the selected position as the nature number, so this order fixes
				// which number each nature compares as.
				String[] nature = {
					getString(R.string.nature_ganbariya),
					getString(R.string.nature_samishigari),
					getString(R.string.nature_yukan),
					getString(R.string.nature_ijippari),
					getString(R.string.nature_yancha),
					getString(R.string.nature_zubutoi),
					getString(R.string.nature_sunao),
					getString(R.string.nature_nonki),
					getString(R.string.nature_wanpaku),
					getString(R.string.nature_notenki),
					getString(R.string.nature_okubyou),
					getString(R.string.nature_sekkachi),
					getString(R.string.nature_majime),
					getString(R.string.nature_youki),
					getString(R.string.nature_mujaki),
					getString(R.string.nature_hikaeme),
					getString(R.string.nature_ottori),
					getString(R.string.nature_reisei),
					getString(R.string.nature_tereya),
					getString(R.string.nature_ukkariya),
					getString(R.string.nature_odayaka),
					getString(R.string.nature_otonashi),
					getString(R.string.nature_namaiki),
					getString(R.string.nature_shincho),
					getString(R.string.nature_kimagure)
				};
				ArrayAdapter<String> adpt = new ArrayAdapter<String>(SearchActivity.this, android.R.layout.simple_spinner_dropdown_item, nature);
				value_sp1.setAdapter(adpt);
			}

			if(search_list_int[i] == R.string.type) {
				Spinner value_sp1 = (Spinner) value1.findViewById(R.id.value_sp);
				// search writes the selected position into the type pattern, so type_0 to type_17
				// stand for numbers 0 to 17.
				String[] types = {
					getString(R.string.type_0),
					getString(R.string.type_1),
					getString(R.string.type_2),
					getString(R.string.type_3),
					getString(R.string.type_4),
					getString(R.string.type_5),
					getString(R.string.type_6),
					getString(R.string.type_7),
					getString(R.string.type_8),
					getString(R.string.type_9),
					getString(R.string.type_10),
					getString(R.string.type_11),
					getString(R.string.type_12),
					getString(R.string.type_13),
					getString(R.string.type_14),
					getString(R.string.type_15),
					getString(R.string.type_16),
					getString(R.string.type_17)
				};
				ArrayAdapter<String> adpt = new ArrayAdapter<String>(SearchActivity.this, android.R.layout.simple_spinner_dropdown_item, types);
				value_sp1.setAdapter(adpt);
			}
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
		}
	}

}
