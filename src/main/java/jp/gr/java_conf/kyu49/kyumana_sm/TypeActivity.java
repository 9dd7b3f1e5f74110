/*
 * Builds a type-matchup screen for a party of up to six members, loaded from the app's SQLite
 * database either through a party_table row or from a slash-separated id list passed in the
 * intent. draw() rebuilds two grids. table1 counts, for each single and dual defending type, how
 * many of the party's damaging moves hit it super-effectively. table2 counts, for each attacking
 * type, how many members take each damage multiplier. While filling the grids, draw() adds up
 * scores in typeSc, typeSc2 and typeSc3 and turns them into an offense summary and a defense
 * summary with named warnings. onResume opens the database and calls draw, onPause closes the
 * database, and the menu can invert the chart, export the summaries as text, or leave the screen.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Ability;
import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Item;
import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Move;
import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Type;

/**
 * タイプ相性計算
 */

public class TypeActivity extends AppCompatActivity{

	/**
	 * Opened in onResume and closed in onPause; draw() reads db, so it may only run between those
	 * two calls.
	 */
	MyDB helper = null;
	SQLiteDatabase db = null;
	/**
	 * When true, draw() swaps the chart entries before scoring: 0 and 5 become 20, and 20 becomes
	 * 5. Only the reverse menu item toggles it, and it starts false for each new instance.
	 */
	boolean sakasa = false;
	/**
	 * Row id of party_table, read from the extras in party mode.
	 */
	int id;

	// 表示中のポケモン
	ArrayList<Integer> party = new ArrayList<>();

	// 設定値
	SharedPreferences prefs = null;

	//画面遷移時処理
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	    Utility.setLanguage(this);
		setContentView(R.layout.activity_type);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // 広告表示
        AdGeneral ad = new AdGeneral(this);
        // The ad view is appended to the root layout, so it comes after the children the layout
        // already has.
        LinearLayout layout = findViewById(R.id.root);
        layout.addView(ad.getAd());

		//ツールバー設定
		setSupportActionBar((Toolbar)findViewById(R.id.tool_bar));
		// getSupportActionBar() returns the toolbar only because setSupportActionBar was called
		// just before.
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		((Button)findViewById(R.id.detail)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on ACTION_UP. It hides the button itself and reveals the table1 cells
				// that draw() left GONE.
				if(event.getAction() == MotionEvent.ACTION_UP){
					v.setVisibility(View.GONE);

					GridLayout table = findViewById(R.id.table1);

					// 非表示にしていたセルを表示
					table.getChildAt(0).setVisibility(View.VISIBLE);

					int max = table.getChildCount();
					// Index 19 is the "-" label at row 1, column 0. From there to the end come
					// every row label and all of the dual-type rows 2..19. Returning false leaves
					// the event unconsumed, so the button's normal touch handling still runs.
					for(int i=19;i<max;i++){
						table.getChildAt(i).setVisibility(View.VISIBLE);
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		helper.close();
	}
	@Override
	public void onResume(){
		super.onResume();
		// A new helper and database are opened on each resume because onPause closes both. draw()
		// needs db and the Converter data, so it runs last.
		helper = new MyDB(this);
		db = helper.getWritableDatabase();
		Converter.initialize(this);
		draw();
	}

	@Override
	public void onPause(){
		super.onPause();
		// The database is closed before its helper, and close errors are swallowed so pausing
		// cannot fail. db is set to null afterwards.
		if(db != null && db.isOpen()){
			try{db.close();}catch(Exception ex){}
		}
		db = null;
		if(helper != null){
			try{helper.close();}catch(Exception ex){}
		}
	}

	//メニュー設定
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.type_menu, menu);
		return true;
	}

	//メニュー選択時処理
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case R.id.putout:
			{	// 結果をテキストで出力
				// An EditText is used so the user can edit the report. The copy button reads tv
				// when clicked, so any edits are what gets copied.
				final EditText tv = new EditText(this);
				StringBuffer buf = new StringBuffer();
				buf.append("\n");
				// One line per member, in the order draw() added them to party, so the report
				// reflects the last draw.
				for(int i=0;i<party.size();i++){
					buf.append(Converter.getPokemon(party.get(i)));
					buf.append("\n");
				}
				buf.append(getString(R.string.type_result));
				buf.append("\n");
				buf.append(getString(R.string.type_offense));
				buf.append("\n");
				// The summaries are copied as currently displayed, so an inverted chart gives an
				// inverted report.
				buf.append(((TextView)findViewById(R.id.attention_at)).getText().toString());
				buf.append("\n");
				buf.append(getString(R.string.type_defense));
				buf.append("\n");
				buf.append(((TextView)findViewById(R.id.attention_df)).getText().toString());
				buf.append("\n");
				buf.append(getString(R.string.app_fullname));

				tv.setText(buf.toString());
				new AlertDialog.Builder(this)
				.setTitle(R.string.type_result)
				.setView(tv)
				.setPositiveButton(
					R.string.copy,
					new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			            ClipData cd = ClipData.newPlainText("result",tv.getText().toString());
			            cm.setPrimaryClip(cd);
						Toast.makeText(getApplicationContext(), R.string.copy_clipboard_done, Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton(R.string.cancel,null)
				.show();
				break;
			}
			case R.id.reverse:
				// The flag is flipped before draw() because draw() reads it; draw() also clears
				// party and rebuilds both tables and summaries.
				sakasa = !sakasa;
				//相性反転を切り替えて再計算
				draw();

				if(sakasa){
					Toast.makeText(getApplicationContext(),
						R.string.type_inverse, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(),
						R.string.type_noninverse, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.common_memo:
				Utility.commonMemo(this);
				break;
			case android.R.id.home:
				finish();
				break;
		}
		// Returns true for every item, including ids that match no case.
		return true;
	}

	//タイプ名から番号への変換
	public int typeToNum(String str){
		// Checks the types in index order and returns the first index whose name from either list
		// appears anywhere in str (indexOf, so substring matches count); earlier entries win if
		// one name contains another. With no match it returns the last index. types2 is indexed
		// using types.length as the bound, so both arrays must have at least that length.
		String[] types = Converter.getType();
		String[] types2 = Converter.getType(true);
		for(int i=0,max=types.length;i<max;i++){
			if(str.indexOf(types[i]) != -1
			 || str.indexOf(types2[i]) != -1){
				return i;
			}
		}
		return types.length - 1;
	}

	//タイプ相性表表示
	public void draw(){
		//表示クリア
		party.clear();
		((Button)findViewById(R.id.detail)).setVisibility(View.VISIBLE);

		// タイプ相性表一段目
		GridLayout grid = findViewById(R.id.table1);
		// table1 is rebuilt as 20 rows of 19 cells, with child i at row i/19, column i%19. Row 0
		// holds the 18 type headers in columns 1..18. In later rows, column c stands for defender
		// type c-1, row 1 is that type alone, and row r ≥ 2 pairs it with second type r-2.
		grid.removeAllViews();

		//タイプ色情報取得
		int[] typeColor = Utility.getTypeColor(this);

		for(int i=0;i<20*19;i++){
			TextView tv = new TextView(this);
			// frame_textview goes on odd indices and on every cell of odd rows; frame_textview3
			// goes on even cells of even rows. Header cells then replace this with a type colour.
			if(i%2 == 1 || (i/19)%2 == 1)
				tv.setBackgroundResource(R.drawable.frame_textview);
			else
				tv.setBackgroundResource(R.drawable.frame_textview3);
			// 19dp is converted to pixels with the screen density and truncated to int.
			tv.setWidth((int)(19*getResources().getDisplayMetrics().density));
			tv.setHeight((int)(19*getResources().getDisplayMetrics().density));
			tv.setGravity(Gravity.CENTER);
			if(0 < i && i < 19){
				int type = i-1;
				tv.setText(Converter.getType(type, true));
				tv.setBackgroundColor(typeColor[type]);
			}else if(i%19 == 0){
				if(i/19 == 1){
					tv.setText("-");
				}else if(0 < i && i/19 <= 19){
					int type = i/19 - 2;
					tv.setText(Converter.getType(type, true));
					tv.setBackgroundColor(typeColor[type]);
				}
			}else{
				// Counters start at "0" in red; the offense loop parses and increments this text.
				tv.setText("0");
				tv.setTextColor(Color.RED);
			}
			// Everything from row 2 down and all of column 0 stay GONE, so at first only the
			// header row and the single-type row (columns 1..18) show.
			if(i >= 38 || i%19 == 0){
				// 詳細ボタンが押されるまで表示しない
				tv.setVisibility(View.GONE);
			}
			grid.addView(tv);
		}

		// タイプ相性表ニ段目
		grid = findViewById(R.id.table2);
		// table2 has 7 rows of 19 cells: row 0 holds the type headers, and rows 1..6 are the ×4,
		// ×2, ×1, ×0.5, ×0.25 and immune bins. Column 0 is a 50dp label column.
		grid.removeAllViews();

		//倍率表示行表示
		for(int i=0;i<7*19;i++){
			TextView tv = new TextView(this);
			tv.setBackgroundResource(R.drawable.frame_textview);
			if(0 < i && i < 19){
				int type = i-1;
				tv.setText(Converter.getType(type, true));
				tv.setWidth((int)(19*getResources().getDisplayMetrics().density));
				tv.setHeight((int)(19*getResources().getDisplayMetrics().density));
				tv.setBackgroundColor(typeColor[type]);
			}else if(i%19 == 0){
				//倍率列
				tv.setWidth((int)(50*getResources().getDisplayMetrics().density));
				tv.setHeight((int)(19*getResources().getDisplayMetrics().density));
				int n = i/19;
				if(n > 5)
					tv.setText(R.string.type_immune);
				else if(i > 0)
					tv.setText("×" + (4.0/Math.pow(2, n-1)));
			}else{
				tv.setWidth((int)(19*getResources().getDisplayMetrics().density));
				tv.setHeight((int)(19*getResources().getDisplayMetrics().density));
				if(i > 0){
					// view_zero defaults to true. When it is off, the counters start empty; later
					// parses prefix "0", so empty text still reads as 0.
					if(prefs.getBoolean("view_zero", true))
						tv.setText("0");
					else
						tv.setText("");
				}
			}
			tv.setGravity(Gravity.CENTER);
			grid.addView(tv);
		}

		// ポケモンを取得
		Cursor c = null;
		String[] ids = null;
		// getExtras() is dereferenced directly, so the intent must carry extras. isPT chooses
		// between a party row and a direct id list.
		if(getIntent().getExtras().getBoolean("isPT")){
			id = getIntent().getExtras().getInt("pokemon");
			try{
				c = db.query("party_table", new String[]{"_id", "pokemon"},
						"_id=" + id, null, null, null, "1");
				// The empty branch only guards. With no row, an error toast shows and the activity
				// finishes, after the tables were already rebuilt. finally still closes the
				// cursor.
				if((c != null) && c.moveToFirst()){
				}else{
					Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				String data = c.getString(c.getColumnIndex("pokemon"));
				List<String> list = new ArrayList<>();
				// split with limit 0 drops trailing empty pieces, empty pieces are skipped, and
				// collection stops at 6 ids; "/12/34//56" gives {"12","34","56"}.
				for(String elem : data.split("\\/", 0)){
					if(elem.length() > 0)
						list.add(elem);
					if(list.size() == 6)
						break;
				}
				ids = list.toArray(new String[0]);
			}finally{
				if(c != null)
					try{c.close();}catch(Exception ex){}
			}
		}else{	// ポケモンIDを直接受け取った場合
			String pokemon = getIntent().getExtras().getString("pokemon");
			// In direct mode the pieces are not filtered or capped; empty ones are skipped later
			// in the member loop. With one piece or none, the about_at and about_df views are
			// hidden.
			ids = pokemon.split("\\/", 0);
			if(ids.length <= 1){
				findViewById(R.id.about_at).setVisibility(View.GONE);
				findViewById(R.id.about_df).setVisibility(View.GONE);
			}
		}

		// 初期化
		List<Move> list = new ArrayList<>();
		List<Integer> list2 = new ArrayList<>();
		// typeSc[s][t] is the offense score against defender type s with second type t, where
		// index 18 means no second type. typeSc2[i] is the summed defense score against attacking
		// type i. typeSc3[i][j][k] is the defense score against the attack set i, j, k, where
		// index 18 means only i and j.
		int[][] typeSc = new int[18][19];
		int[] typeSc2  = new int[18];
		int[][][] typeSc3 = new int[18][18][19];
		int doku = 0;
		int kyusyu = 0;
		// 表示判定のしきい値（人数が多いほど低くなる）
		int minus = -25 / (7 - (ids.length > 6 ? 6 : ids.length));
		int minus2 = -30 / (7 - (ids.length > 6 ? 6 : ids.length));

		//ポケモンの数だけ繰り返す
		for(String pokemon : ids){
			// An empty id is skipped entirely, so it adds nothing to typeSc3. A missing row, in
			// contrast, still runs the typeSc3 loop below.
			if(pokemon.length() == 0)
				continue;
			Cursor c2 =null;
			// The member's defense multiplier per attacking type, with 8 meaning ×1. It stays all
			// zero if the row is missing, which makes the typeSc3 loop add 20 to every
			// combination.
			int[] addScoreArray = new int[18];
			list.clear();
			list2.clear();
			try{
				c = db.query("user_table", new String[]{"_id", "pokemon", "type",
						"move1", "move2", "move3", "move4", "ability", "item", "ass"},
						"_id=?", new String[]{pokemon}, null, null, "1");
				// データがない場合は相性計算をせずに集計へ進む
				if((c != null) && c.moveToFirst()){
					//ポケモンを記録
					party.add(c.getInt(c.getColumnIndex("pokemon")));
					//タイプを取得
					String pokeType = c.getString(c.getColumnIndex("type"));
					// The leading slash is removed before splitting; "/3/12" gives {3, 12}.
					// parseInt throws on a non-numeric piece.
					pokeType = pokeType.replaceAll("^\\/","");
					String[] pokemonType = pokeType.split("\\/", 0);
					int[] pokeTypeInt = new int[pokemonType.length];
					for(int i=0,len=pokemonType.length;i<len;i++){
						pokeTypeInt[i] = Integer.parseInt(pokemonType[i]);
					}

					//技を取得
					list.add(Move.getEnum(c.getInt(c.getColumnIndex("move1"))));
					list2.add(c.getInt(c.getColumnIndex("move1")));
					list.add(Move.getEnum(c.getInt(c.getColumnIndex("move2"))));
					list2.add(c.getInt(c.getColumnIndex("move2")));
					list.add(Move.getEnum(c.getInt(c.getColumnIndex("move3"))));
					list2.add(c.getInt(c.getColumnIndex("move3")));
					list.add(Move.getEnum(c.getInt(c.getColumnIndex("move4"))));
					list2.add(c.getInt(c.getColumnIndex("move4")));

					//とくせいを取得
					int ab = c.getInt(c.getColumnIndex("ability"));

					//アイテムを取得
					int ds = c.getInt(c.getColumnIndex("item"));

					//assを取得
					int as1 = 0;
					// The column is checked through getString so that a null ass leaves as1 at 0.
					if(c.getString(c.getColumnIndex("ass")) != null)
						as1 = c.getInt(c.getColumnIndex("ass"));

					// Each member adds at most one to doku (Poison and Steel types count) and at most
					// one to kyusyu (Grass types count), and the loop goes on to the next member. A
					// zero count after the loop adds an entry to the defensive warning list.
					if(Arrays.asList(new Integer[]{Ability.poison_heel, Ability.meneki, Ability.magic_guard, Ability.magic_mirror, Ability.zettai_nemuri, Ability.mistMaker}).contains(ab)){
						doku++;
					}else if(list.contains(Move.migawari)
					|| list.contains(Move.shinpinomamori)
					|| list.contains(Move.misutofulirudo)
					|| list.contains(Move.ankoru)
					|| list.contains(Move.chouhatsu)
					|| list.contains(Move.nemuru)){
						doku++;
					}else if(Arrays.asList(pokemonType).contains("7")){
						doku++;
					}else if(Arrays.asList(pokemonType).contains("16")){
						doku++;
					}

					if(Arrays.asList(new Integer[]{Ability.yaruki, Ability.humin, Ability.hayaoki, Ability.magic_mirror, Ability.elecy_maker, Ability.zettai_nemuri, Ability.mistMaker}).contains(ab)
					|| as1 > 134
					|| list.contains(Move.migawari)
					|| list.contains(Move.shinpinomamori)
					|| list.contains(Move.misutofulirudo)
					|| list.contains(Move.ankoru)
					|| list.contains(Move.chouhatsu)
					|| list.contains(Move.negoto)
					|| ds == Item.Chesto || ds == Item.lum){
						kyusyu++;
					}else if(Arrays.asList(pokemonType).contains("4")){
						kyusyu++;
					}

					//技のタイプを取得
					for(int i=0,n=list.size();i<n;i++){
						// One query per move. Each cursor is closed inside the loop, and finally
						// closes the last one again if an exception left it open.
						c2 = db.query("move_table", new String[]{"id", "type", "ps"},
							"id='" + list.get(i).getId() + "'",
							null, null, null, "1");
						if(c2.moveToFirst()){
							int type = c2.getInt(c2.getColumnIndex("type"));
							// 変化技と固定ダメージ等の技は相性計算の対象外
							if(!c2.getString(c2.getColumnIndex("ps")).equals("変化")
							&& !list.get(i).contained(new Move[]{Move.mirakoto, Move.kaunta,
							Move.metarubasuto, Move.ikarinomaeba, Move.gaman,
							Move.gamushara, Move.shizennomegumi, Move.jiware,
							Move.chikyuunage, Move.tsunodoriru, Move.hasamigirochin,
							Move.inochigake, Move.saikoulebu, Move.zettaireido,
							Move.sonikkubumu, Move.naitoheddo, Move.ryuunoikari,
							Move.miraiyochi, Move.shizennoikari})){
								// Branch order sets the priority: mezamerudansu takes the member's
								// first type, normal_skin turns every move into Type.normal, and
								// the other skins convert only moves whose listed type is
								// Type.normal.
								if(list.get(i) == Move.mezamerudansu){
									// めざめるダンスはタイプ１に対応
									list2.set(i, pokeTypeInt[0]);
								}else if(ab == Ability.normal_skin){
									list2.set(i, Type.normal);
								}else if(ab == Ability.sky_skin && type == Type.normal){
									list2.set(i, Type.hiko);
								}else if(ab == Ability.fairy_skin && type == Type.normal){
									list2.set(i, Type.fairy);
								}else if(ab == Ability.freeze_skin && type == Type.normal){
									list2.set(i, Type.kori);
								}else if(ab == Ability.elecy_skin && type == Type.normal){
									list2.set(i, Type.denki);
								}else{
									list2.set(i, type);
								}
							}else{
								list2.set(i, -1);
							}
						}else{
							list2.set(i, -1);
						}
						c2.close();
					}

					//相性計算の対象外の技を除去
					for(int i=list.size()-1;i>=0;i--){
						if(list2.get(i) == -1){
							list.remove(i);
							list2.remove(i);
						}
					}

					//攻撃技ごとに全タイプの組み合わせへの倍率を計算
					grid = findViewById(R.id.table1);
					for(int i=0,n=list.size();i<n;i++){
						// The chart is fetched for each move and then modified in place by the
						// move overrides and the inversion below.
						int[][] typeInt = Utility.getTypeChart();
						if(list.get(i) == Move.furizudorai){
							for(int j=0,len=typeInt.length;j<len;j++){
								// Every attacking row gets 20 against Type.mizu, so this move
								// counts as ×2 on that type whatever its own type.
								typeInt[j][Type.mizu] = 20;
							}
						}
						if(list.get(i) == Move.sauzanaro){
							typeInt[Type.jimen][Type.hiko] = 10;
						}

						//相性反転
						if(sakasa){
							// The inversion runs after the move overrides, so in inverse mode the
							// 20 set above becomes 5.
							for(int t=0,len=typeInt.length;t<len;t++){
								for(int u=0,len2=typeInt[t].length;u<len2;u++){
									//0.5倍と無効を2倍に、2倍を0.5倍に変換
									if(typeInt[t][u] == 5 || typeInt[t][u] == 0)
										typeInt[t][u] = 20;
									else if(typeInt[t][u] == 20)
										typeInt[t][u] = 5;
								}
							}
						}

						// s covers the 18 defender types and t the 19 columns; the last column
						// reads chart column 18 for a defender with no second type.
						for(int s=0,len=typeSc.length;s<len;s++){
							for(int t=0,len2=typeSc[0].length;t<len2;t++){
								// Two chart entries in tenths are multiplied, so 100 is neutral:
								// 20×10 = 200 counts as super-effective, 20×5 = 100 as neutral,
								// and 5×10 = 50 as neither.
								int score = 1;
								if(list.get(i) == Move.furaingupuresu){
									// 2タイプ分の倍率を掛ける
									score *= typeInt[Type.kakuto][s] * 1 * typeInt[Type.kakuto][t];
									if(ab == Ability.normal_skin){
										score = (score * typeInt[Type.normal][s]/10)
											  * typeInt[Type.normal][t]/10;
									}else{
										score = (score * typeInt[Type.hiko][s]/10)
											   * typeInt[Type.hiko][t]/10;
									}
								}else{
									score *= typeInt[list2.get(i)][s] * 1;
									score *= typeInt[list2.get(i)][t];
								}
								// Each super-effective move adds 20 and each neutral move adds 1;
								// the summary thresholds below depend on these weights.
								if(score > 100){
									typeSc[s][t] += 20;
									TextView tv3 = null;
									// The last column maps to the single-type row 1. Other columns
									// map to row t+2, and the column is s+1.
									if(t == len2-1){
										tv3 = ((TextView)grid.getChildAt(s+1+19));
									}else{
										tv3 = ((TextView)grid.getChildAt(s+1+(t+2)*19));
									}
									tv3.setText(""+
										(Integer.parseInt("0"+tv3.getText().toString(), 10)+1));
									// The colour follows the new count: 1 dark red, 2 black, 3 or
									// 4 dark green, 5 or more green.
									if(tv3.getText().toString().equals("1")){
										tv3.setTextColor(Color.rgb(150, 0, 0));
									}else if(Integer.parseInt("0"+tv3.getText().toString(), 10) >= 5){
										tv3.setTextColor(Color.GREEN);
									}else if(Integer.parseInt("0"+tv3.getText().toString(), 10) >= 3){
										tv3.setTextColor(Color.rgb(0, 100, 0));
									}else{
										tv3.setTextColor(Color.BLACK);
									}
								}else if(score == 100){
									typeSc[s][t] += 1;
								}
							}
						}
					}

					//受けるタイプ相性
					grid = findViewById(R.id.table2);
					// Defense uses its own chart fetch with the same inversion but none of the
					// move overrides.
					int[][] typeInt = Utility.getTypeChart();
					if(sakasa){
						for(int t=0,len=typeInt.length;t<len;t++){
							for(int u=0,len2=typeInt[t].length;u<len2;u++){
								if(typeInt[t][u] == 5 || typeInt[t][u] == 0)
									typeInt[t][u] = 20;
								else if(typeInt[t][u] == 20)
									typeInt[t][u] = 5;
							}
						}
					}

					//特性で無効になるタイプ
					int noEffect = -1;
					if(ab == Ability.huyu)
						noEffect = Type.jimen;
					else if(ab == Ability.moraibi || ab == Ability.hajimarinoumi)
						noEffect = Type.hono;
					else if(ab == Ability.sousyoku)
						noEffect = Type.kusa;
					else if(ab == Ability.tyosui || ab == Ability.yobimizu || ab == Ability.owarinodaiti)
						noEffect = Type.mizu;
					else if(ab == Ability.tikuden || ab == Ability.denki_engine || ab == Ability.hiraisin)
						noEffect = Type.denki;
					// The ability row is zeroed after the inversion, so that attacking type stays
					// ineffective in inverse mode too.
					if(noEffect >= 0){
						for(int j=0,len=typeInt[0].length;j<len;j++){
							typeInt[noEffect][j] = 0;
						}
					}

					TextView tv2 = null;
					for(int i=0,max=typeSc2.length;i<max;i++){
						// 8で等倍
						int n = 8;
						for(int j=0,len=pokeTypeInt.length;j<len;j++){
							n = (n * typeInt[i][pokeTypeInt[j]])/10;
						}

						// 特性による補正
						if(ab == Ability.tainetsu){
							if(i == Type.hono)
								n = n/2;
						}else if(ab == Ability.atsuishibou){
							if(i == Type.hono || i == Type.kori)
								n = n/2;
						}else if(ab == Ability.suiho){
							if(i == Type.hono)
								n = n/2;
						}else if(ab == Ability.mofumofu){
							if(i == Type.hono)
								n = n*2;
						}else if(ab == Ability.delta_stream){
							if(i == Type.denki || i == Type.kori || i == Type.iwa)
								n = n/2;
						}

						//相性リスト表示
						addScoreArray[i] = n;
						// Each bin's colour is picked from the count read before the increment at
						// the end of the loop. In the ×2 row, for example, the first member leaves
						// the default colour, the second turns it dark red and later ones turn it
						// red.
						if(n >= 32){
							tv2 = ((TextView)grid.getChildAt(i+1+19));
							if(tv2.getText().toString().equals("0")){
								tv2.setTextColor(Color.rgb(150, 0, 0));
							}
							else{
								tv2.setTextColor(Color.RED);
							}
							typeSc2[i] -= 15;     //4倍以上は15点減点
						}else if(n == 16){
							tv2 = ((TextView)grid.getChildAt(i+1+38));			// 2倍を表示
							if(Integer.parseInt("0"+tv2.getText().toString(), 10) == 1){
								tv2.setTextColor(Color.rgb(150, 0, 0));
							}
							else if(Integer.parseInt("0"+tv2.getText().toString(),10)>=2){
								tv2.setTextColor(Color.RED);
							}
							typeSc2[i] -= 10;     //2倍は10点減点
						}else if(n == 8){
							tv2 = ((TextView)grid.getChildAt(i+1+57));			// 1倍を表示
						}else if(n == 4){
							tv2 = ((TextView)grid.getChildAt(i+1+76));			// 半分を表示
							if(Integer.parseInt("0"+tv2.getText().toString(), 10) == 2){
								tv2.setTextColor(Color.rgb(0, 100, 0));
							}
							else if(Integer.parseInt("0"+tv2.getText().toString(),10)>=2){
								tv2.setTextColor(Color.GREEN);
							}
							typeSc2[i] += 20;     //半分は20点加点
						}else if(n == 2 || n == 1){
							tv2 = ((TextView)grid.getChildAt(i+1+95));			// 4分の1を表示
							if(tv2.getText().toString().equals("0")){
								tv2.setTextColor(Color.rgb(0, 100, 0));
							}
							else{
								tv2.setTextColor(Color.GREEN);
							}
							typeSc2[i] += 20;     //4分の1は20点加点
						}else if(n == 0){					// 0を表示
							tv2 = ((TextView)grid.getChildAt(i+1+114));
							if(tv2.getText().toString().equals("0")){
								tv2.setTextColor(Color.rgb(0, 100, 0));
							}
							else{
								tv2.setTextColor(Color.GREEN);
							}
							typeSc2[i] += 20;     //無効は20点加点
						}else{
							// Any value outside these bins skips the counter and the score, but
							// addScoreArray has already recorded it.
							continue;
						}
						tv2.setText("" + (Integer.parseInt("0"+tv2.getText().toString(), 10)+1));

					}
				}
			}finally{
				// c also held the party_table cursor earlier, so it is checked for being already
				// closed before closing.
				if(c != null && !c.isClosed())
					try{c.close();}catch(Exception ex){}
				if(c2 != null && !c2.isClosed())
					try{c2.close();}catch(Exception ex){}
			}

			// 攻撃タイプの組み合わせごとの評価（最後の要素は2タイプのみ）
			for(int i=0;i<18;i++){
				for(int j=0;j<18;j++){
					for(int k=0;k<18;k++){
						int max = Math.max(Math.max(addScoreArray[i], addScoreArray[j]), addScoreArray[k]);
						if(max >= 32)
							typeSc3[i][j][k] -= 15;
						else if(max == 16)
							typeSc3[i][j][k] -= 10;
						else if(max == 8)
							typeSc3[i][j][k] += 5;
						else if(max <= 4)
							typeSc3[i][j][k] += 20;
					}
					// Index 18 scores the pair i, j alone, without a third attacking type.
					int last = typeSc3[i][j].length - 1;
					int max = Math.max(addScoreArray[i], addScoreArray[j]);
					if(max >= 32)
						typeSc3[i][j][last] -= 15;
					else if(max == 16)
						typeSc3[i][j][last] -= 10;
					else if(max == 8)
						typeSc3[i][j][last] += 5;
					else if(max <= 4)
						typeSc3[i][j][last] += 20;
				}
			}
		}

		//攻撃面
		StringBuffer buf = new StringBuffer();

		//防御面
		StringBuffer buf3 = new StringBuffer();

		// buf2 is a scratch buffer, emptied between lists and then reused for the warning names.
		StringBuffer buf2 = new StringBuffer();
		for(int i=0;i<typeSc.length;i++){
			// Only the single-type column is read. Four super-effective moves plus one neutral
			// move give 81 and pass, while exactly four super-effective moves give 80 and do not.
			if(typeSc[i][typeSc[i].length - 1] > 80){
				buf2.append(Converter.getType(i, true));
			}
		}
		if(buf2.length() > 0){
			buf.append("・");
			buf.append(getString(R.string.type_batsugun_high));
			buf.append("\n");
			buf.append(buf2);
			buf.append("\n");
		}
		buf2.delete(0, buf2.length());
	    for(int i=0;i<typeSc.length;i++){
			// Below 20 means no move in the party hits type i alone super-effectively.
			if(typeSc[i][typeSc[i].length - 1] < 20){
				buf2.append(Converter.getType(i, true));
			}
		}
		if(buf2.length() > 0){
			buf.append("・");
			buf.append(getString(R.string.type_batsugun_mid));
			buf.append("\n");
			buf.append(buf2);
			buf.append("\n");
		}
		buf2.delete(0, buf2.length());
	    for(int i=0;i<typeSc.length;i++){
			// Below 6 means no super-effective move and at most five neutral moves.
			if(typeSc[i][typeSc[i].length - 1] < 6){
				buf2.append(Converter.getType(i, true));
			}
		}
		if(buf2.length() > 0){
			buf.append("・");
			buf.append(getString(R.string.type_batsugun_low));
			buf.append("\n");
			buf.append(buf2);
			buf.append("\n");
		}
		buf2.delete(0, buf2.length());

		//攻撃面で注意するポケモン
		if(typeSc[Type.denki][Type.hiko] < 20) buf2.append(Converter.getPokemon(145)).append(", ");
		if(typeSc[Type.hono][Type.hiko] < 20) buf2.append(Converter.getPokemon(100146)).append(", ");
		if(typeSc[Type.iwa][Type.doku] < 20) buf2.append(Converter.getPokemon(793)).append(", ");
		if(typeSc[Type.fairy][Type.mizu] < 20) buf2.append(Converter.getPokemon(788)).append(", ");
		if(typeSc[Type.hiko][Type.jimen] < 20) buf2.append(Converter.getPokemon(645)).append(", ");
		if(typeSc[Type.aku][Type.kakuto] < 20) buf2.append(Converter.getPokemon(892)).append(", ");
		if(typeSc[Type.mizu][Type.kakuto] < 20) buf2.append(Converter.getPokemon(100892)).append(", ");
		if(typeSc[Type.dragon][Type.ghost] < 20) buf2.append(Converter.getPokemon(887)).append(", ");
		if(typeSc[Type.kusa][Type.hagane] < 20) buf2.append(Converter.getPokemon(598)).append(", ");
		if(typeSc[Type.mizu][Type.dragon] < 20) buf2.append(Converter.getPokemon(882)).append(", ");
		if(typeSc[Type.denki][Type.dragon] < 20) buf2.append(Converter.getPokemon(880)).append(", ");
		if(typeSc[Type.hagane][Type.hiko] < 20) buf2.append(Converter.getPokemon(797)).append(", ");
		if(typeSc[Type.iwa][Type.aku] < 20) buf2.append(Converter.getPokemon(248)).append(", ");
		if(typeSc[Type.dragon][Type.hiko] < 20) buf2.append(Converter.getPokemon(149)).append(", ");
		if(typeSc[Type.hagane][Type.jimen] < 20) buf2.append(Converter.getPokemon(530)).append(", ");
		if(typeSc[Type.mizu][Type.doku] < 20) buf2.append(Converter.getPokemon(748)).append(", ");
		if(typeSc[Type.mizu][Type.kori] < 20) buf2.append(Converter.getPokemon(131)).append(", ");
		if(typeSc[Type.mizu][Type.jimen] < 20) buf2.append(Converter.getPokemon(260)).append(", ");
		if(typeSc[Type.dragon][Type.hiko] < 20) buf2.append(Converter.getPokemon(373)).append(", ");
		if(typeSc[Type.hagane][Type.hono] < 20) buf2.append(Converter.getPokemon(485)).append(", ");
		if(typeSc[Type.dragon][Type.jimen] < 20) buf2.append(Converter.getPokemon(445)).append(", ");
		if(typeSc[Type.hagane][Type.denki] < 20) buf2.append(Converter.getPokemon(462)).append(", ");

		// Every entry ends with ", ", so a length over 2 means at least one name was added.
		if(buf2.length() > 2){
			buf2.delete(buf2.length()-2, buf2.length());				// 末尾の「, 」を取り除く
			buf.append("・");
			buf.append(getString(R.string.type_attention));
			buf.append("\n");
			buf.append(buf2);
			buf.append("\n");
		}

		((TextView)findViewById(R.id.attention_at)).setText(buf.toString());

		//防御面
		buf2.delete(0, buf2.length());
	    for(int i=0;i<typeSc2.length;i++){
			// Resisting members add 20 each, so more than 40 needs, for example, three ×0.5
			// members with no weak member: 60.
			if(typeSc2[i] > 40){
				buf2.append(Converter.getType(i, true));
			}
		}
	    if(buf2.length() > 0){
			buf3.append("・");
			buf3.append(getString(R.string.type_taisei_high));
			buf3.append("\n");
			buf3.append(buf2);
			buf3.append("\n");
		}
		buf2.delete(0, buf2.length());
	    for(int i=0;i<typeSc2.length;i++){
			if(typeSc2[i] < 0){
				buf2.append(Converter.getType(i, true));
			}
		}
	    if(buf2.length() > 0){
			buf3.append("・");
			buf3.append(getString(R.string.type_taisei_mid));
			buf3.append("\n");
			buf3.append(buf2);
			buf3.append("\n");
		}
		buf2.delete(0, buf2.length());
	    for(int i=0;i<typeSc2.length;i++){
			// minus grows with party size; three members give -6, which one ×2 member (-10)
			// already reaches.
			if(typeSc2[i] <= minus){
				buf2.append(Converter.getType(i, true));
			}
		}
	    if(buf2.length() > 0){
			buf3.append("・");
			buf3.append(getString(R.string.type_taisei_low));
			buf3.append("\n");
			buf3.append(buf2);
			buf3.append("\n");
		}
		buf2.delete(0, buf2.length());

		//防御面で注意するポケモン
		if(doku<1) buf2.append(getString(R.string.type_doku)).append(", ");
		if(kyusyu<1) buf2.append(Converter.getPokemon(286)).append(", ");

		// パーティにいるポケモンに応じて評価値を加算する
		int pt = 0;
		if(party.contains(227)) pt += 20;
		if(party.contains(598)) pt += 20;
		if(party.contains(823)) pt += 20;
		if(typeSc3[Type.jimen][Type.hiko][Type.dragon]+pt < minus2)
			buf2.append(Converter.getPokemon(373)).append(", ");

		pt = 0; 
		if(party.contains(788)) pt += 20; 
		if(typeSc3[Type.hono][Type.hiko][Type.dragon]+pt < minus2)
			buf2.append(Converter.getPokemon(150)).append(", ");

		pt = 0; 
		if(party.contains(227)) pt += 20;
		if(party.contains(823)) pt += 20;
		if(typeSc3[Type.jimen][Type.dragon][Type.hono]+pt < minus2)
			buf2.append(Converter.getPokemon(445)).append(", ");

		if(typeSc3[Type.hono][Type.kakuto][Type.denki] < minus2)
			buf2.append(Converter.getPokemon(257)).append(", ");

		if(typeSc3[Type.denki][Type.mizu][Type.kori] < minus2)
			buf2.append(Converter.getPokemon(131)).append(", ");

		if(typeSc3[Type.kori][Type.iwa][Type.empty] < minus2)
			buf2.append(Converter.getPokemon(91)).append(", ");

		pt = 0; 
		if(party.contains(143) ) pt += 20;
		if(typeSc3[Type.denki][Type.mizu][Type.empty]+pt < minus2)
			buf2.append(Converter.getPokemon(200479)).append(", ");

		pt = 0; 
		if(party.contains(227) ) pt += 20;
		if(party.contains(823) ) pt += 20;
		if(typeSc3[Type.fairy][Type.mizu][Type.kakuto]+pt < minus2)
			buf2.append(Converter.getPokemon(184)).append(", ");

		pt = 0; 
		if(party.contains(227)) pt += 20;
		if(party.contains(598)) pt += 20;
		if(party.contains(823)) pt += 20;
		if(typeSc3[Type.hiko][Type.mizu][Type.kusa]+pt < minus2)
			buf2.append(Converter.getPokemon(130)).append(", ");

		pt = 0;
		if(party.contains(248)) pt += 20;
		if(party.contains(113)) pt += 20;
		if(party.contains(143)) pt += 20;
		if(party.contains(233)) pt += 20;
		if(party.contains(242)) pt += 20;
		if(typeSc3[Type.denki][Type.hiko][Type.hono]+pt < minus2)
			buf2.append(Converter.getPokemon(145)).append(", ");

		pt = 0;
		if(party.contains(113) ) pt += 20;
		if(party.contains(143) ) pt += 20;
		if(party.contains(233) ) pt += 20;
		if(party.contains(242) ) pt += 20;
		if(typeSc3[Type.hono][Type.hiko][Type.kusa]+pt < minus2)
			buf2.append(Converter.getPokemon(146)).append(", ");
		else if(typeSc3[Type.jimen][Type.hiko][Type.kusa]+pt < minus2)
			buf2.append(Converter.getPokemon(146)).append(", ");

		pt = 0;
		if(party.contains(248)) pt += 20;
		if(party.contains(113)) pt += 20;
		if(party.contains(143)) pt += 20;
		if(party.contains(233)) pt += 20;
		if(party.contains(242)) pt += 20;
		if(typeSc3[Type.aku][Type.hiko][Type.empty]+pt < minus2)
			buf2.append(Converter.getPokemon(100146)).append(", ");

		pt = 0;
		if(party.contains(248) ) pt += 20;
		if(party.contains(113) ) pt += 20;
		if(party.contains(233) ) pt += 20;
		if(party.contains(242) ) pt += 20;
		if(typeSc3[Type.denki][Type.denki][Type.empty]+pt < minus2)
			buf2.append(Converter.getPokemon(894)).append(", ");

		pt = 0;
		if(party.contains(227) ) pt += 20;
		if(party.contains(598) ) pt += 20;
		if(party.contains(823) ) pt += 20;
		if(typeSc3[Type.iwa][Type.aku][Type.jimen]+pt < minus2)
			buf2.append(Converter.getPokemon(248)).append(", ");

		pt = 0;
		if(party.contains(227) ) pt += 20;
		if(typeSc3[Type.iwa][Type.hagane][Type.jimen]+pt < minus2)
			buf2.append(Converter.getPokemon(530)).append(", ");

		pt = 0;
		if(party.contains(113) ) pt += 20;
		if(party.contains(242) ) pt += 20;
		if(typeSc3[Type.denki][Type.kusa][Type.kakuto]+pt < minus2)
			buf2.append(Converter.getPokemon(100642)).append(", ");

		pt = 0;
		if(party.contains(227) ) pt += 20;
		if(party.contains(598) ) pt += 20;
		if(party.contains(823) ) pt += 20;
		if(typeSc3[Type.iwa][Type.hiko][Type.jimen]+pt < minus2)
			buf2.append(Converter.getPokemon(645)).append(", ");

		pt = 0;
		if(party.contains(227) ) pt += 20;
		if(party.contains(598) ) pt += 20;
		if(party.contains(823) ) pt += 20;
		if(typeSc3[Type.hagane][Type.kakuto][Type.hiko]+pt < minus2)
			buf2.append(Converter.getPokemon(212)).append(", ");

		pt = 0;
		if(party.contains(227) ) pt += 20;
		if(party.contains(598) ) pt += 20;
		if(party.contains(823) ) pt += 20;
		if(typeSc3[Type.jimen][Type.kori][Type.kakuto]+pt < minus2)
			buf2.append(Converter.getPokemon(473)).append(", ");

		pt = 0;
		if(party.contains(227) ) pt += 20;
		if(party.contains(598) ) pt += 20;
		if(party.contains(823) ) pt += 20;
		if(typeSc3[Type.jimen][Type.kori][Type.iwa]+pt < minus2)
			buf2.append(Converter.getPokemon(464)).append(", ");
		else if(typeSc3[Type.jimen][Type.hono][Type.iwa] < minus2)
			buf2.append(Converter.getPokemon(464)).append(", ");

		pt = 0;
		if(party.contains(227) ) pt += 20;
		if(party.contains(823) ) pt += 20;
		if(typeSc3[Type.jimen][Type.kori][Type.hagane]+pt < minus2)
			buf2.append(Converter.getPokemon(376)).append(", ");
		else if(typeSc3[Type.hagane][Type.kori][Type.esper]+pt < minus2)
			buf2.append(Converter.getPokemon(376)).append(", ");

		if(typeSc3[Type.hagane][Type.denki][Type.kakuto] < minus2)
			buf2.append(Converter.getPokemon(462)).append(", ");

		pt = 0;
		if(party.contains(248) ) pt += 20;
		if(party.contains(113) ) pt += 20;
		if(party.contains(242) ) pt += 20;
		if(typeSc3[Type.kori][Type.denki][Type.aku]+pt < minus2)
			buf2.append(Converter.getPokemon(233)).append(", ");

		if(typeSc3[Type.kori][Type.fairy][Type.empty] < minus2)
			buf2.append(Converter.getPokemon(100038)).append(", ");

		pt = 0;
		if(party.contains(113) ) pt += 20;
		if(party.contains(143) ) pt += 20;
		if(party.contains(242) ) pt += 20;
		if(typeSc3[Type.hagane][Type.jimen][Type.hono]+pt < minus2)
			buf2.append(Converter.getPokemon(485)).append(", ");

		pt = 0;
		if(party.contains(113) ) pt += 20;
		if(party.contains(143) ) pt += 20;
		if(party.contains(233) ) pt += 20;
		if(party.contains(242) ) pt += 20;
		if(typeSc3[Type.mizu][Type.fairy][Type.kusa]+pt < minus2)
			buf2.append(Converter.getPokemon(730)).append(", ");

		pt = 0;
		if(party.contains(227) ) pt += 20;
		if(party.contains(598) ) pt += 20;
		if(party.contains(823) ) pt += 20;
		if(typeSc3[Type.ghost][Type.fairy][Type.empty]+pt < minus2)
			buf2.append(Converter.getPokemon(778)).append(", ");

		pt = 0;
		if(party.contains(113) ) pt += 20;
		if(party.contains(143) ) pt += 20;
		if(party.contains(233) ) pt += 20;
		if(party.contains(242) ) pt += 20;
		if(typeSc3[Type.esper][Type.fairy][Type.denki]+pt < minus2)
			buf2.append(Converter.getPokemon(786)).append(", ");
		else if(typeSc3[Type.esper][Type.fairy][Type.kusa]+pt < minus2)
			buf2.append(Converter.getPokemon(786)).append(", ");

		pt = 0;
		if(party.contains(113) ) pt += 20;
		if(party.contains(143) ) pt += 20;
		if(party.contains(233) ) pt += 20;
		if(party.contains(242) ) pt += 20;
		if(typeSc3[Type.mizu][Type.fairy][Type.empty]+pt < minus2)
			buf2.append(Converter.getPokemon(788)).append(", ");

		pt = 0;
		if(party.contains(113) ) pt += 20;
		if(party.contains(143) ) pt += 20;
		if(party.contains(233) ) pt += 20;
		if(party.contains(242) ) pt += 20;
		if(typeSc3[Type.denki][Type.fairy][Type.kusa]+pt < minus2)
			buf2.append(Converter.getPokemon(785)).append(", ");

		pt = 0;
		if(party.contains(113) ) pt += 20;
		if(party.contains(143) ) pt += 20;
		if(party.contains(233) ) pt += 20;
		if(party.contains(242) ) pt += 20;
		if(typeSc3[Type.iwa][Type.doku][Type.kusa]+pt < minus2)
			buf2.append(Converter.getPokemon(793)).append(", ");

		pt = 0;
		if(party.contains(227) ) pt += 20;
		if(party.contains(823) ) pt += 20;
		if(party.contains( 59) ) pt += 20;
		if(typeSc3[Type.hiko][Type.kusa][Type.kakuto]+pt < minus2)
			buf2.append(Converter.getPokemon(798)).append(", ");

		if(typeSc3[Type.hiko][Type.iwa][Type.hagane] < minus2)
			buf2.append(Converter.getPokemon(797)).append(", ");
		else if(typeSc3[Type.hiko][Type.iwa][Type.hono] < minus2)
			buf2.append(Converter.getPokemon(797)).append(", ");

		pt = 0;
		if(party.contains(227) ) pt += 20;
		if(party.contains(823) ) pt += 20;
		if(party.contains( 59) ) pt += 20;
		if(typeSc3[Type.kori][Type.kakuto][Type.mushi]+pt < minus2)
			buf2.append(Converter.getPokemon(795)).append(", ");
		else if(typeSc3[Type.kori][Type.kakuto][Type.doku]+pt < minus2)
			buf2.append(Converter.getPokemon(795)).append(", ");

		pt = 0;
		if(party.contains(113) ) pt += 20;
		if(party.contains(143) ) pt += 20;
		if(party.contains(233) ) pt += 20;
		if(party.contains(242) ) pt += 20;
		if(typeSc3[Type.dragon][Type.doku][Type.hono]+pt < minus2)
			buf2.append(Converter.getPokemon(804)).append(", ");

		if(typeSc3[Type.hono][Type.kakuto][Type.hiko] < minus2)
			buf2.append(Converter.getPokemon(815)).append(", ");
		else if(typeSc3[Type.hono][Type.kakuto][Type.doku] < minus2)
			buf2.append(Converter.getPokemon(815)).append(", ");

		pt = 0;
		if(party.contains(227) ) pt += 20;
		if(party.contains(823) ) pt += 20;
		if(typeSc3[Type.kusa][Type.aku][Type.kakuto]+pt < minus2)
			buf2.append(Converter.getPokemon(812)).append(", ");

		pt = 0;
		if(party.contains(113) ) pt += 20;
		if(party.contains(143) ) pt += 20;
		if(party.contains(233) ) pt += 20;
		if(party.contains(242) ) pt += 20;
		// The else branch resets pt with a different member list before checking a second
		// combination for the same name.
		if(typeSc3[Type.kori][Type.doku][Type.hono]+pt < minus2){
			buf2.append(Converter.getPokemon(100199)).append(", ");
		}else{
			pt = 0;
			if(party.contains(233) ) pt += 20;
			if(typeSc3[Type.esper][Type.doku][Type.hono]+pt < minus2)
				buf2.append(Converter.getPokemon(100199)).append(", ");
		}

		if(typeSc3[Type.jimen][Type.kori][Type.hono]<minus2)
			buf2.append(Converter.getPokemon(200555)).append(", ");

		if(typeSc3[Type.mizu][Type.kakuto][Type.denki]<minus2)
			buf2.append(Converter.getPokemon(100892)).append(", ");

		if(typeSc3[Type.mizu][Type.kakuto][Type.doku]<minus2)
			buf2.append(Converter.getPokemon(892)).append(", ");

		if(typeSc3[Type.dragon][Type.ghost][Type.empty] < minus2)
			buf2.append(Converter.getPokemon(887)).append(", ");

		pt = 0;
		if(party.contains(91) ) pt += 20;
		if(party.contains(131) ) pt += 20;
		if(party.contains(598) ) pt += 20;

		if(typeSc3[Type.mizu][Type.dragon][Type.empty]+pt < minus2)
			buf2.append(Converter.getPokemon(882)).append(", ");

		pt = 0;
		if(party.contains(598) ) pt += 20;

		if(typeSc3[Type.denki][Type.dragon][Type.empty]+pt < minus2)
			buf2.append(Converter.getPokemon(880)).append(", ");

		pt = 0;
		if(party.contains(598) ) pt += 20;

		if(typeSc3[Type.denki][Type.kori][Type.jimen]+pt < minus2)
			buf2.append(Converter.getPokemon(880)).append(", ");
		else if(typeSc3[Type.denki][Type.kori][Type.kakuto] < minus2)
			buf2.append(Converter.getPokemon(880)).append(", ");

		if(typeSc3[Type.kakuto][Type.kori][Type.jimen] < minus2)
			buf2.append(Converter.getPokemon(896)).append(", ");
		else if(typeSc3[Type.hagane][Type.kori][Type.kakuto] < minus2)
			buf2.append(Converter.getPokemon(896)).append(", ");

		if(buf2.length() > 0){
			// Removes the trailing ", " left by the last appended name before adding the heading.
			buf2.delete(buf2.length()-2, buf2.length());				// 末尾の「, 」を取り除く
			buf3.append("・");
			buf3.append(getString(R.string.type_attention2));
			buf3.append("\n");
			buf3.append(buf2);
			buf3.append("\n");
		}

		((TextView)findViewById(R.id.attention_df)).setText(buf3.toString());
	}
}
