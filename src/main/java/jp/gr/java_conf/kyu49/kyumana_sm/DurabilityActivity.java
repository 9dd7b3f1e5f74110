/*
 * Computes which split of a given EV budget across HP, Defense and Special Defense gives the best
 * physical, special or combined durability, then lists the candidates. onCreate fills the form
 * from the launching intent's extras. The calculate button runs calc() on a worker thread. calc()
 * copies every form value into the val_* fields, and the Data constructor reads those fields while
 * getData() enumerates splits, so they must be set before any Data is built. The shared canceled
 * flag lets the progress dialog stop the enumeration early. When another activity started this one
 * for a result, tapping a row returns that row's EVs and finishes.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Nature;

public class DurabilityActivity extends AppCompatActivity {
  MyDB helper         = null;
  SQLiteDatabase db   = null;
  /**
   * Written on the UI thread by the progress dialog's cancel listener and read by every loop
   * condition in getData(), so cancelling stops the enumeration but keeps the rows found so far.
   */
  boolean canceled    = false;
  /**
   * Calculation inputs filled by calc() and read by each Data constructor. Nature, sand and
   * item/ability values are stored as tenths or percents so all the math can stay in integers.
   */
  int val_bs_h, val_bs_b, val_bs_d, val_n_b, val_n_d;
  int val_item_h, val_item_b, val_item_d, val_ability_h, val_ability_b, val_ability_d;
  int val_rank_b, val_rank_d, val_suna;
  int val_ev, val_iv_h, val_iv_b, val_iv_d, val_lv;
  int val_lim_b, val_lim_d, val_lim_g;
  int val_lim_type_b, val_lim_type_d, val_lim_type_g;
  boolean val_sort_b, val_sort_d, val_sort_g;
  /**
   * Two pairs of parallel arrays: the int arrays hold string resource ids and the String arrays
   * hold their localized labels at the same index; calc() switches on the id at the selected
   * spinner position, so the order in each pair must match.
   */
  String[] item_arr;
  int[] item_int_arr;
  String[] ability_arr;
  int[] ability_int_arr;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Utility.setLanguage(this);
    this.setContentView(R.layout.activity_durability);

    helper = new MyDB(this);
    db     = helper.getReadableDatabase();

    Converter.initialize(this);

    PreferenceManager.getDefaultSharedPreferences(this);

    AdGeneral ad = new AdGeneral(this);
    LinearLayout root = this.findViewById(R.id.root);
    root.addView(ad.getAd());


    Toolbar tool_bar = findViewById(R.id.tool_bar);
    setSupportActionBar(tool_bar);
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    // Reads every value from the launching intent's extras; a missing int key reads as 0.
    int lv    = this.getIntent().getExtras().getInt("lv");
    int iv_h  = this.getIntent().getExtras().getInt("iv_h");
    int iv_b  = this.getIntent().getExtras().getInt("iv_b");
    int iv_d  = this.getIntent().getExtras().getInt("iv_d");
    String pokemon  = this.getIntent().getExtras().getString("pokemon");
    String nature   = this.getIntent().getExtras().getString("nature"  );
    String item     = this.getIntent().getExtras().getString("item"    );
    String ability  = this.getIntent().getExtras().getString("ability");

    // 性格補正
    int val_b = 10;
    int val_d = 10;
    // The nature code decides the starting arrows, B and D each on its own (natures 9 and 21 move
    // both); a code not listed stays neutral at 10.
    if(Arrays.asList(Nature.zubutoi, Nature.wanpaku, Nature.notenki, Nature.nonki).contains(Converter.getNature(nature)))
    {
      val_b = 11;
    }
    else if(Arrays.asList(Nature.samishigari, Nature.ottori, Nature.otonashi, Nature.sekkati).contains(Converter.getNature(nature)))
    {
      val_b = 9;
    }
    if(Arrays.asList(Nature.odayaka, Nature.otonashi, Nature.shincho, Nature.namaiki).contains(Converter.getNature(nature)))
    {
      val_d = 11;
    }
    else if(Arrays.asList(Nature.yancha, Nature.notenki, Nature.ukkariya, Nature.mujaki).contains(Converter.getNature(nature)))
    {
      val_d = 9;
    }

    // 個体値(Lv, IV, EV)
    ((EditText)this.findViewById(R.id.lv)).setText(lv + "");
    ((EditText)this.findViewById(R.id.iv_h)).setText(iv_h + "");
    ((EditText)this.findViewById(R.id.iv_b)).setText(iv_b + "");
    ((EditText)this.findViewById(R.id.iv_d)).setText(iv_d + "");
    ((EditText)this.findViewById(R.id.ev)).setText(this.getIntent().getExtras().getInt("resi") + "");

    // ポケモン
    AutoCompleteTextView pokemonText = this.findViewById(R.id.pokemon);
    pokemonText.setThreshold(1);
    Utility.setAutoCompleteAdapter(this, pokemonText, Utility.AutoCompleteType.Pokemon);
    pokemonText.setText(pokemon);

    //性格
    String[] nature_val = {"↑","-","↓"};
    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nature_val);

    Spinner nature_b = this.findViewById(R.id.nature_b);
    nature_b.setAdapter(spinnerAdapter);
    // Starts at neutral, then moves to the arrow that the nature code above chose.
    nature_b.setSelection(1);
    if(val_b == 11)
    {
      nature_b.setSelection(0);
    }
    else if(val_b == 9)
    {
      nature_b.setSelection(2);
    }

    Spinner nature_d = this.findViewById(R.id.nature_d);
    nature_d.setAdapter(spinnerAdapter);
    nature_d.setSelection(1);
    if(val_d == 11)
    {
      nature_d.setSelection(0);
    }
    else if(val_d == 9)
    {
      nature_d.setSelection(2);
    }

    //ランク補正
    String[] rank_val = {"+6","+5","+4","+3","+2","+1","0","-1","-2","-3","-4","-5","-6"};
    spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, rank_val);

    Spinner rank_b = this.findViewById(R.id.rank_b);
    rank_b.setAdapter(spinnerAdapter);
    rank_b.setSelection(6);

    Spinner rank_d = this.findViewById(R.id.rank_d);
    rank_d.setAdapter(spinnerAdapter);
    rank_d.setSelection(6);

    //道具
    Spinner item_spinner = this.findViewById(R.id.item);

    item_int_arr = new int[]{R.string.empty, R.string.durability_totsugeki, R.string.durability_kiseki, R.string.durability_obon, R.string.durability_shinkai, R.string.durability_metal};
    item_arr = new String[item_int_arr.length];
    for(int i = 0, len = item_arr.length; i < len; i++)
    {
      item_arr[i] = this.getString(item_int_arr[i]);
    }

    spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, item_arr);
    item_spinner.setAdapter(spinnerAdapter);
    // Starts at 1 so the empty entry at index 0 can never match; the first label containing the
    // passed item text is selected, and an empty item string leaves the spinner on "no item".
    for(int i = 1, len = item_arr.length; i < len; i++)
    {
      if(item.length() > 0 && item_arr[i].indexOf(item) != -1)
      {
        item_spinner.setSelection(i);
        break;
      }
    }

    //特性
    Spinner ability_spinner = this.findViewById(R.id.ability);

    ability_int_arr = new int[]{R.string.empty, R.string.durability_furcoat, R.string.durability_korinorinpun};
    ability_arr = new String[ability_int_arr.length];
    for(int i = 0, len = ability_arr.length; i < len; i++)
    {
      ability_arr[i] = this.getString(ability_int_arr[i]);
    }

    spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ability_arr);
    ability_spinner.setAdapter(spinnerAdapter);
    // Same rule as the item spinner: skip the empty entry and select the first label that contains
    // the passed ability text.
    for(int i = 1, len = ability_arr.length; i < len; i++)
    {
      if(ability.length() > 0 && ability_arr[i].indexOf(ability) != -1)
      {
        ability_spinner.setSelection(i);
        break;
      }
    }

    //耐久値制限
    String[] limit_ud = {"-", this.getString(R.string.durability_ormore), this.getString(R.string.durability_orless), this.getString(R.string.durability_just)};

    Spinner limit_b_ud = this.findViewById(R.id.limit_b_ud);
    limit_b_ud.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, limit_ud));

    Spinner limit_d_ud = this.findViewById(R.id.limit_d_ud);
    limit_d_ud.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, limit_ud));

    Spinner limit_g_ud = this.findViewById(R.id.limit_g_ud);
    limit_g_ud.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, limit_ud));

    //ソート
    Spinner sort_spinner = this.findViewById(R.id.sort);
    // Order is combined, physical, special; with no user choice the spinner stays on position 0,
    // so results sort by combined durability.
    String[] sort_arr = {this.getString(R.string.durability_gross), this.getString(R.string.durability_def), this.getString(R.string.durability_spd)};
    spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sort_arr);
    sort_spinner.setAdapter(spinnerAdapter);

    // Gives initial focus to the calculate button rather than to the first text field.
    this.findViewById(R.id.calc).requestFocus();


    //計算ボタン
    Button calc = this.findViewById(R.id.calc);
    calc.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cleared before each run so that a cancel from an earlier run does not cut the new
        // enumeration short.
        canceled = false;
        // Created on the UI thread inside the click handler, so the runnable posted from the
        // worker runs on the UI thread and can build views.
        final Handler handler = new Handler();
        final ProgressDialog progress = new ProgressDialog(DurabilityActivity.this);
        progress.setIndeterminate(true);
        progress.setMessage(DurabilityActivity.this.getString(R.string.calculating));
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            canceled = true;
          }
        });
        progress.show();

        Thread thread = new Thread(new Runnable(){
          @Override
          public void run() {
            // calc() runs on the worker thread; the finished, sorted array is captured for the UI
            // runnable below.
            final Data[] data = calc();
            handler.post(new Runnable() {
              @Override
              public void run() {
                ListView list = new ListView(DurabilityActivity.this);
                list.setAdapter(new DurabilityAdapter(data));
                list.setId(R.id.list);
                // Rows become selectable only when this activity was started for a result by an
                // activity other than MainActivity; getCallingActivity() returns null when the
                // activity was not started for a result.
                if(DurabilityActivity.this.getCallingActivity() != null &&
                    DurabilityActivity.this.getCallingActivity().getClassName().indexOf("MainActivity") == -1)
                {
                  list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                      new AlertDialog.Builder(DurabilityActivity.this)
                        .setTitle(R.string.confirmation)
                        .setMessage(R.string.confirmation_ev)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            // Each cell reads "stat[ev]". The greedy ".+\\[" removes everything up
                            // to the last "[", and the "]" is then removed, so "207[252]" becomes
                            // "252". The EV values go back as strings under the keys h, b and d.
                            intent.putExtra("h", ((TextView)view.findViewById(R.id.h)).getText().toString().replaceAll(".+\\[","").replace("]",""));
                            intent.putExtra("b", ((TextView)view.findViewById(R.id.b)).getText().toString().replaceAll(".+\\[","").replace("]",""));
                            intent.putExtra("d", ((TextView)view.findViewById(R.id.d)).getText().toString().replaceAll(".+\\[","").replace("]",""));
                            // Sets RESULT_OK with the three EV extras and then finishes, so the
                            // caller receives the chosen split.
                            DurabilityActivity.this.setResult(RESULT_OK, intent);
                            DurabilityActivity.this.finish();
                          }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                          }
                        })
                        .create()
                        .show();
                    }
                  });
                }
                ((LinearLayout)DurabilityActivity.this.findViewById(R.id.list_root)).addView(list);
                ((LinearLayout)DurabilityActivity.this.findViewById(R.id.results)).setVisibility(View.VISIBLE);
                DurabilityActivity.this.findViewById(R.id.scrollRoot).setVisibility(View.GONE);
                // A cancelled run still shows the rows collected before the flag was seen; the
                // toast tells the user that the list is partial.
                if(canceled)
                {
                  Toast.makeText(DurabilityActivity.this.getApplicationContext(), R.string.cancel_durability, Toast.LENGTH_SHORT).show();
                }
              }
            });
            // Runs on the worker thread right after the UI runnable is posted.
            progress.dismiss();
          }
        });
        thread.start();
      }
    });

    //閉じる
    Button close = this.findViewById(R.id.close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Removes the previous result list so that the next calculation does not add a second list
        // carrying the same R.id.list id.
        View tmp_list = findViewById(R.id.list);
        if (tmp_list != null)
        {
          ((LinearLayout) tmp_list.getParent()).removeView(tmp_list);
        }
        ((LinearLayout)DurabilityActivity.this.findViewById(R.id.results)).setVisibility(View.GONE);
        findViewById(R.id.scrollRoot).setVisibility(View.VISIBLE);
      }
    });

    //努力値登録ボタン
    Button button1 = this.findViewById(R.id.button1);
    // Fills the EV budget with 252, the same per-stat cap that getEv() enforces.
    button1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((EditText)DurabilityActivity.this.findViewById(R.id.ev)).setText("252");
      }
    });

    //最大努力値登録ボタン
    Button button2 = this.findViewById(R.id.button2);
    // Fills the EV budget with 510; getData() still caps each single stat at 252.
    button2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((EditText)DurabilityActivity.this.findViewById(R.id.ev)).setText("510");
      }
    });
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // onPause closes the helper and database and sets them to null, so they are recreated here
    // when the activity comes back.
    if(helper == null)
    {
      helper = new MyDB(this);
    }

    // Reopens the database when onPause closed it; onCreate opened a readable handle, while this
    // path opens a writable one.
    if(db == null || !db.isOpen())
    {
      db = helper.getWritableDatabase();
    }

    Converter.initialize(this);
  }

  @Override
  public void onPause(){
    super.onPause();

    // Close errors are ignored so that pausing always goes on; db is set to null in every case,
    // but helper is set to null only when its close succeeds.
    if(db != null && db.isOpen())
    {
      try
      {
        db.close();
      }
      catch(Exception e)
      {
      }
    }
    db = null;

    if(helper != null)
    {
      try
      {
        helper.close();
        helper = null;
      }
      catch(Exception e)
      {
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int id = item.getItemId();
    // The toolbar's up button just finishes this screen; the memo item opens the shared memo and
    // then still falls through to the superclass.
    if(id == android.R.id.home)
    {
      this.finish();
      return true;
    }
    else if(id == R.id.common_memo)
    {
      Utility.commonMemo(this);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    super.onCreateOptionsMenu(menu);
    // Inflates the menu whose only item is the shared memo.
    this.getMenuInflater().inflate(R.menu.only_memo, menu);
    return true;
  }

  /**
   * Reads the whole form into the val_* fields, builds the candidate list through getData() and
   * sorts it. It runs on the worker thread, and every field it sets must be in place before
   * getData() creates Data objects.
   */
  private Data[] calc(){
    val_bs_h     = 0;
    val_bs_b     = 0;
    val_bs_d     = 0;
    String type = "";
    // The species name is matched exactly against pokemon_table; when no row matches, the base
    // stats stay 0 and the type stays empty, so the sand boost cannot apply.
    String pokemon = this.getInnerText("pokemon");
    Cursor c = null;
    try
    {
      c = db.query("pokemon_table", new String[]{"pokemon", "h", "b", "d", "type"}, "pokemon=?", new String[]{pokemon}, null, null, null, null);
      if(c != null && c.moveToFirst())
      {
        val_bs_h = c.getInt   (c.getColumnIndex("h"    ));
        val_bs_b = c.getInt   (c.getColumnIndex("b"    ));
        val_bs_d = c.getInt   (c.getColumnIndex("d"    ));
        type    = c.getString(c.getColumnIndex("type"));
      }
    }
    finally
    {
      if(c != null)
      {
        try
        {
          c.close();
        }
        catch(Exception e)
        {
        }
      }
    }

    //性格補正
    String nature_b = this.getInnerText("nature_b");
    // Turns the spinner symbol back into tenths: up is 11 (×1.1), down is 9 (×0.9), and anything
    // else is 10.
    if(nature_b.equals("↑"))
    {
      val_n_b = 11;
    }
    else if(nature_b.equals("↓"))
    {
      val_n_b = 9;
    }
    else
    {
      val_n_b = 10;
    }

    String nature_d = this.getInnerText("nature_d");
    if(nature_d.equals("↑"))
    {
      val_n_d = 11;
    }
    else if(nature_d.equals("↓"))
    {
      val_n_d = 9;
    }
    else
    {
      val_n_d = 10;
    }

    //道具
    val_item_h = 100;
    val_item_b = 100;
    val_item_d = 100;
    int pos_item = ((Spinner)this.findViewById(R.id.item)).getSelectedItemPosition();
    switch(item_int_arr[pos_item])
    {
      case R.string.durability_totsugeki:
        val_item_d = 150;
        break;
      case R.string.durability_kiseki:
        val_item_b = 150;
        val_item_d = 150;
        break;
      case R.string.durability_obon:
        val_item_h = 125;
        break;
      case R.string.durability_shinkai:
        val_item_d = 200;
        break;
      case R.string.durability_metal:
        val_item_b = 200;
        break;
      default:
        break;
    }

    //特性
    val_ability_h = 100;
    val_ability_b = 100;
    val_ability_d = 100;
    int pos_ability = ((Spinner)this.findViewById(R.id.ability)).getSelectedItemPosition();
    switch(ability_int_arr[pos_ability])
    {
      case R.string.durability_furcoat:
        val_ability_b = 200;
        break;
      case R.string.durability_korinorinpun:
        val_ability_d = 200;
        break;
      default:
        break;
    }

    //ランク補正
    val_rank_b     = Integer.parseInt(this.getInnerText("rank_b").replace("+", ""));
    val_rank_d     = Integer.parseInt(this.getInnerText("rank_d").replace("+", ""));

    //砂
    val_suna = 10;
    if(((CheckBox)this.findViewById(R.id.suna)).isChecked() && type.indexOf("12") != -1)
    {
      val_suna = 15;
    }


    //EV
    val_ev         = Integer.parseInt("0" + this.getInnerText("ev"       ), 10);

    //IV
    val_iv_h       = Integer.parseInt("0" + this.getInnerText("iv_h"     ), 10);
    val_iv_b       = Integer.parseInt("0" + this.getInnerText("iv_b"     ), 10);
    val_iv_d       = Integer.parseInt("0" + this.getInnerText("iv_d"     ), 10);

    //Lv
    val_lv         = Integer.parseInt("0" + this.getInnerText("lv"       ), 10);

    //制限
    val_lim_b      = Integer.parseInt("0" + this.getInnerText("limit_b_value"), 10);
    val_lim_d      = Integer.parseInt("0" + this.getInnerText("limit_d_value"), 10);
    val_lim_g      = Integer.parseInt("0" + this.getInnerText("limit_g_value"), 10);
    // Limit types: 0 no limit, 1 keep durability ≥ limit, 2 keep only an exact match, 3 keep
    // durability ≤ limit.
    val_lim_type_b = 0;
    val_lim_type_d = 0;
    val_lim_type_g = 0;

    if(this.getInnerText("limit_b_ud").indexOf(this.getString(R.string.durability_ormore)) != -1)
    {
      val_lim_type_b = 1;
    }
    else if(this.getInnerText("limit_b_ud").indexOf(this.getString(R.string.durability_orless)) != -1)
    {
      val_lim_type_b = 3;
    }
    else if(this.getInnerText("limit_b_ud").indexOf(this.getString(R.string.durability_just)) != -1)
    {
      val_lim_type_b = 2;
    }

    if(this.getInnerText("limit_d_ud").indexOf(this.getString(R.string.durability_ormore)) != -1)
    {
      val_lim_type_d = 1;
    }
    else if(this.getInnerText("limit_d_ud").indexOf(this.getString(R.string.durability_orless)) != -1)
    {
      val_lim_type_d = 3;
    }
    else if(this.getInnerText("limit_d_ud").indexOf(this.getString(R.string.durability_just)) != -1)
    {
      val_lim_type_d = 2;
    }

    if(this.getInnerText("limit_g_ud").indexOf(this.getString(R.string.durability_ormore)) != -1)
    {
      val_lim_type_g = 1;
    }
    else if(this.getInnerText("limit_g_ud").indexOf(this.getString(R.string.durability_orless)) != -1)
    {
      val_lim_type_g = 3;
    }
    else if(this.getInnerText("limit_g_ud").indexOf(this.getString(R.string.durability_just)) != -1)
    {
      val_lim_type_g = 2;
    }


    // At most one flag is set. The labels are checked in the order physical, special, combined,
    // and the first label contained in the spinner text wins.
    val_sort_b = false;
    val_sort_d = false;
    val_sort_g = false;
    if(this.getInnerText("sort").indexOf(this.getString(R.string.durability_def)) != -1)
    {
      val_sort_b = true;
    }
    else if(this.getInnerText("sort").indexOf(this.getString(R.string.durability_spd)) != -1)
    {
      val_sort_d = true;
    }
    else if(this.getInnerText("sort").indexOf(this.getString(R.string.durability_gross)) != -1)
    {
      val_sort_g = true;
    }

    Data[] ret = this.getData();
    // Sorts in descending order by the chosen durability. If no flag was set, every comparison
    // returns 0 and the generation order stays, because Arrays.sort on objects is stable.
    Arrays.sort(ret, new DComparator());
    return ret;
  }

  /**
   * Compares by subtraction with d2 first, which gives descending order. The stat products are
   * small enough that the subtraction does not overflow.
   */
  class DComparator implements Comparator<Data>{
    public int compare(Data d1,Data d2){
      int rank = 0;

      if(val_sort_b) {
        rank = d2.durability_b - d1.durability_b;
      }

      if(val_sort_d) {
          rank = d2.durability_d - d1.durability_d;
      }

      if(val_sort_g) {
        rank = d2.durability_g - d1.durability_g;
      }

      return rank;
    }
  }

  /**
   * Enumerates HP, then Defense, then Special Defense EVs, each stepping down by 4 from the budget
   * left over and capped at 252 by getEv(). For a budget of 508: h=252, which leaves 256; b=252,
   * which leaves 4; so d runs 4 and 0. Splits that use less than the full budget are generated as
   * well and then meet the filters.
   */
  private Data[] getData()
  {
    int count = this.val_ev;
    List<Data> list = new ArrayList<>();

    // canceled is tested in all three loop conditions, so a cancel stops the next iteration at any
    // depth and the list built so far is returned.
    for(int h = this.getEv(count); h >= 0 && !canceled; h -= 4)
    {
      int count_b = count - h;
      for(int b = this.getEv(count_b); b >= 0 && !canceled; b -= 4)
      {
        for(int d = this.getEv(count_b - b); d >= 0 && !canceled; d -= 4)
        {
          // The candidate is added first and then tested through index last; a rejected candidate
          // is removed again before the next one.
          list.add(new Data(h, b, d));

          boolean remove = false;
          int last = list.size() - 1;

          // Limits are checked for physical, then special, then combined; the first one that fails
          // sets remove and skips the remaining checks.
          if(val_lim_type_b == 1)
          {
            if(val_lim_b > list.get(last).durability_b)
            {
              remove = true;
            }
          }
          else if(val_lim_type_b == 2)
          {
            if(val_lim_b != list.get(last).durability_b)
            {
              remove = true;
            }
          }
          else if(val_lim_type_b == 3)
          {
            if(val_lim_b < list.get(last).durability_b)
            {
              remove = true;
            }
          }
          if(!remove)
          {
            if(val_lim_type_d == 1)
            {
              if(val_lim_d > list.get(last).durability_d)
              {
                remove = true;
              }
            }
            else if(val_lim_type_d == 2)
            {
              if(val_lim_d != list.get(last).durability_d)
              {
                remove = true;
              }
            }
            else if(val_lim_type_d == 3)
            {
              if(val_lim_d < list.get(last).durability_d)
              {
                remove = true;
              }
            }
            if(!remove)
            {
              if(val_lim_type_g == 1)
              {
                if(val_lim_g > list.get(last).durability_g)
                {
                  remove = true;
                }
              }
              else if(val_lim_type_g == 2)
              {
                if(val_lim_g != list.get(last).durability_g)
                {
                  remove = true;
                }
              }
              else if(val_lim_type_g == 3)
              {
                if(val_lim_g < list.get(last).durability_g)
                {
                  remove = true;
                }
              }
            }
          }
          if(remove)
          {
            list.remove(last);
            continue;
          }

          // Dominance filter: the new candidate is dropped when any earlier entry has HP, Defense
          // and Special Defense all at least as high. Because loops run from high EVs downward, a
          // split that leaves EVs unused with the same stats is dropped. Earlier entries are never
          // removed by later ones.
          List<Data> remove_list = new ArrayList<>();
          for(int i = 0, len = last; i < len; i++)
          {
            if(
              list.get(i).as_h >= list.get(last).as_h &&
              list.get(i).as_b >= list.get(last).as_b &&
              list.get(i).as_d >= list.get(last).as_d
            ){
              // Only the new entry is queued. removeAll uses Data's default equals, which is
              // identity, so only that object is removed.
              remove_list.add(list.get(last));
              break;
            }
          }
          list.removeAll(remove_list);
        }
      }
    }

    return list.toArray(new Data[list.size()]);
  }

  /**
   * Looks up a view by its resource-id name and returns its text, or the selected item's text for
   * a Spinner. An unknown name or any other view type gives "". AutoCompleteTextView already
   * matches the EditText branch, because it is a subclass of EditText.
   */
  public String getInnerText(String name)
  {
    View target = this.findViewById(this.getResources().getIdentifier(name,"id", this.getPackageName()));
    if(target instanceof EditText)
    {
      return ((EditText)target).getText().toString();
    }
    else if(target instanceof TextView)
    {
      return ((TextView)target).getText().toString();
    }
    else if(target instanceof AutoCompleteTextView)
    {
      return ((AutoCompleteTextView)target).getText().toString();
    }
    else if(target instanceof Spinner)
    {
      return ((Spinner)target).getSelectedItem().toString();
    }
    else if(target instanceof Button)
    {
      return ((Button)target).getText().toString();
    }

    return "";
  }

  /**
   * Clamps a remaining budget to 0..252 so that no single stat starts its loop above 252.
   */
  private int getEv(int ev)
  {
    if(ev > 252)
    {
      ev = 252;
    }

    if(ev < 0)
    {
      ev = 0;
    }

    return ev;
  }


  /**
   * One EV split with its stats and durability, all worked out in the constructor from the val_*
   * fields that calc() set. The as_* fields hold the raw stats shown in the row, and the cor_as_*
   * fields add item, ability, sand and rank.
   */
  private class Data
  {
    int ev_h;
    int ev_b;
    int ev_d;
    int durability_b;
    int durability_d;
    int durability_g;
    int as_h;
    int as_b;
    int as_d;
    int cor_as_h;
    int cor_as_b;
    int cor_as_d;

    Data(int ev_h, int ev_b, int ev_d)
    {
      this.ev_h = ev_h;
      this.ev_b = ev_b;
      this.ev_d = ev_d;

      // HP stat = (2·base + IV + EV/4)·Lv/100 + 10 + Lv, truncated at each integer step. For base
      // 100, IV 31, EV 252, Lv 50: (200+31+63)·50/100 = 147, and 147 + 60 = 207.
      as_h =
        ((val_bs_h * 2 + val_iv_h + (ev_h / 4)) * val_lv / 100);
      as_h += (10 + val_lv);
      // Other stats add 5 and are then scaled by nature in tenths. With the same inputs: 147 + 5 =
      // 152, then 152·11 = 1672, then /10 = 167.
      as_b =
        ((val_bs_b * 2 + val_iv_b + (ev_b / 4)) * val_lv / 100) + 5;
      as_b *= (val_n_b);
      as_b /= 10;
      as_d =
        ((val_bs_d * 2 + val_iv_d + (ev_d / 4)) * val_lv / 100) + 5;
      as_d *= (val_n_d);
      as_d /= 10;

      //道具
      cor_as_h = (as_h * val_item_h) / 100;
      cor_as_b = (as_b * val_item_b) / 100;
      cor_as_d = (as_d * val_item_d) / 100;
      //特性(道具補正後)
      cor_as_b = (cor_as_b * val_ability_b) / 100;
      cor_as_d = (cor_as_d * val_ability_d) / 100;
      //砂
      cor_as_d = (cor_as_d * val_suna) / 10;
      //ランク
      if(val_rank_b > 0)
      {
        // A positive rank multiplies by (2+r)/2, so +1 gives ×1.5 and +6 gives ×4. A negative rank
        // multiplies by 2/(2−r), so −1 gives ×2/3 and −6 gives ×1/4. The cast truncates the
        // result.
        cor_as_b = (int)((double)cor_as_b * (2 + val_rank_b) / 2);
      }
      else if(val_rank_b < 0)
      {
        cor_as_b = (int)((double)cor_as_b * 2 / (2 - val_rank_b));
      }

      if(val_rank_d > 0)
      {
        cor_as_d = (int)((double)cor_as_d * (2 + val_rank_d) / 2);
      }
      else if(val_rank_d < 0)
      {
        cor_as_d = (int)((double)cor_as_d * 2 / (2 - val_rank_d));
      }

      // The divisor comes from the "durability_type" preference, stored as a string and read as a
      // double, with a default of 1. Durability is corrected HP times the corrected defence
      // divided by that value, and the combined value is the sum of the physical and special
      // values.
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DurabilityActivity.this);
      //耐久度
      durability_b = (int)(cor_as_h * cor_as_b / Double.valueOf(prefs.getString("durability_type", "1")));
      durability_d = (int)(cor_as_h * cor_as_d / Double.valueOf(prefs.getString("durability_type", "1")));

      durability_g = durability_b + durability_d;
    }
  }

  /**
   * Shows the sorted array as rows and reuses convertView when the list offers one.
   */
  class DurabilityAdapter extends BaseAdapter
  {
    Data[] data;

    DurabilityAdapter(Data[] data)
    {
      this.data = data;
    }

    public int getCount() {
      return this.data.length;
    }
    public Object getItem(int position) {
      return this.data[position];
    }
    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      LinearLayout row_layout = (LinearLayout)convertView;
      if (row_layout == null)
      {
        row_layout = (LinearLayout)getLayoutInflater().inflate(R.layout.row_durability, null);
      }

      Data data = (Data)this.getItem(position);

      ((TextView)row_layout.findViewById(R.id.h)).setText(data.as_h + "[" + data.ev_h + "]");
      ((TextView)row_layout.findViewById(R.id.b)).setText(data.as_b + "[" + data.ev_b + "]");
      ((TextView)row_layout.findViewById(R.id.d)).setText(data.as_d + "[" + data.ev_d + "]");
      ((TextView)row_layout.findViewById(R.id.durability_b)).setText(data.durability_b + "");
      ((TextView)row_layout.findViewById(R.id.durability_d)).setText(data.durability_d + "");
      ((TextView)row_layout.findViewById(R.id.durability_g)).setText(data.durability_g + "");
      return row_layout;
    }
  }
}
