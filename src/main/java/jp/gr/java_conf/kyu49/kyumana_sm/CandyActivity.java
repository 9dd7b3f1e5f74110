/*
 * Takes a name typed into candy_pokemon, a target from the candy_aim picker and a current amount,
 * and works out the total still needed. It then splits that total greedily over five candy counts
 * worth 30000, 10000, 3000, 800 and 100 each. onCreate reads every row of pokemon_table into two
 * parallel lists and wires each input to calc, passing the id of the view that changed. calc
 * reloads the exp_type code from exp_table only when the name changes, and keeps it in a field for
 * later calls. The database is closed in onPause and reopened in onResume.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class CandyActivity extends AppCompatActivity {

    MyDB helper = null;
    SQLiteDatabase db = null;
    /**
     * Parallel to id_arr: the same index holds a row's name here and its reduced id there, in _id
     * order. calc finds a name's index with indexOf, so when names repeat only the first row
     * counts.
     */
    ArrayList<String> name_arr = new ArrayList<String>();
    ArrayList<Integer> id_arr = new ArrayList<Integer>();
    /**
     * Experience code read from exp_table in calc. It stays 0 until a known name is entered, and
     * with 0, or any code missing from calc's switch, the computed total is 0.
     */
    private int exp_type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utility.setLanguage(this);
        setContentView(R.layout.activity_candy);

        AdGeneral ad = new AdGeneral(this);
        ((LinearLayout)findViewById(R.id.root)).addView(ad.getAd());

        helper = new MyDB(this);
        // Opened here so that the listeners and the setText at the end of onCreate can query.
        // onPause closes it and onResume reopens it.
        db = helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("pokemon_table", new String[]{"_id", "pokemon", "id"}, null, null, null, null, "_id", null);
            while (cursor.moveToNext()) {
                name_arr.add(cursor.getString(cursor.getColumnIndex("pokemon")));
                // Only the id modulo 1000 is kept, so 1025 becomes 25. calc uses this number as
                // the key into exp_table.
                id_arr.add(cursor.getInt(cursor.getColumnIndex("id")) % 1000);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignore) {
                }
            }
        }

        final AutoCompleteTextView pokemon = findViewById(R.id.candy_pokemon);
        // Suggestions appear after one typed character.
        pokemon.setThreshold(1);
        Utility.setAutoCompleteAdapter(this, pokemon, Utility.AutoCompleteType.Pokemon);
        // Each watcher passes its own field's id to calc. A name change therefore reloads
        // exp_type, while a change to candy_current only recomputes.
        pokemon.addTextChangedListener(new TextChangedListener(R.id.candy_pokemon));
        ((EditText)findViewById(R.id.candy_current)).addTextChangedListener(new TextChangedListener(R.id.candy_current));

        final NumberPicker np = findViewById(R.id.candy_aim);
        // The target stays within 2 to 100 and starts at 50. The candy_50 and candy_100 buttons
        // below jump straight to those two values.
        np.setMaxValue(100);
        np.setMinValue(2);
        np.setValue(50);
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                calc(R.id.candy_aim);
            }
        });

        findViewById(R.id.candy_50).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                np.setValue(50);
                // setValue from code does not fire the change listener, so the button calls calc
                // itself.
                calc(R.id.candy_aim);
            }
        });
        findViewById(R.id.candy_100).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                np.setValue(100);
                calc(R.id.candy_aim);
            }
        });

        findViewById(R.id.xl_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = getInnerInt(R.id.candy_xl);
                // Counts never go below 0 through these buttons. Passing the count's own id makes
                // calc keep this tier and the larger ones as entered, and refill only the smaller
                // ones.
                if(value > 0){
                    ((TextView)findViewById(R.id.candy_xl)).setText(String.valueOf(value - 1));
                    calc(R.id.candy_xl);
                }
            }
        });
        findViewById(R.id.l_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = getInnerInt(R.id.candy_l);
                if(value > 0){
                    ((TextView)findViewById(R.id.candy_l)).setText(String.valueOf(value - 1));
                    calc(R.id.candy_l);
                }
            }
        });
        findViewById(R.id.m_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = getInnerInt(R.id.candy_m);
                if(value > 0){
                    ((TextView)findViewById(R.id.candy_m)).setText(String.valueOf(value - 1));
                    calc(R.id.candy_m);
                }
            }
        });
        findViewById(R.id.s_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = getInnerInt(R.id.candy_s);
                if(value > 0){
                    ((TextView)findViewById(R.id.candy_s)).setText(String.valueOf(value - 1));
                    calc(R.id.candy_s);
                }
            }
        });

        findViewById(R.id.xl_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising a count likewise fixes it and the larger tiers, so calc refills only the
                // smaller ones; overshooting then shows up in candy_over.
                int value = getInnerInt(R.id.candy_xl);
                ((TextView)findViewById(R.id.candy_xl)).setText(String.valueOf(value + 1));
                calc(R.id.candy_xl);
            }
        });
        findViewById(R.id.l_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = getInnerInt(R.id.candy_l);
                ((TextView)findViewById(R.id.candy_l)).setText(String.valueOf(value + 1));
                calc(R.id.candy_l);
            }
        });
        findViewById(R.id.m_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = getInnerInt(R.id.candy_m);
                ((TextView)findViewById(R.id.candy_m)).setText(String.valueOf(value + 1));
                calc(R.id.candy_m);
            }
        });
        findViewById(R.id.s_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = getInnerInt(R.id.candy_s);
                ((TextView)findViewById(R.id.candy_s)).setText(String.valueOf(value + 1));
                calc(R.id.candy_s);
            }
        });

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        // Setting the text runs the watcher, so a name passed in the "pokemon" extra has its
        // exp_type loaded and its candies computed at start.
        pokemon.setText(extras!=null ? extras.getString("pokemon") : "");
    }

    /**
     * Recomputes every output. id names the input that changed and decides two things: whether
     * exp_type is reloaded, and which candy tiers are kept as the user entered them.
     */
    private void calc(int id){
        int pokemon = name_arr.indexOf(getInnerText(R.id.candy_pokemon));
        // An unknown or empty name blanks all five counts and leaves the required and surplus
        // fields unchanged.
        if(pokemon == -1) {
            ((TextView) findViewById(R.id.candy_xl)).setText("");
            ((TextView) findViewById(R.id.candy_l)).setText("");
            ((TextView) findViewById(R.id.candy_m)).setText("");
            ((TextView) findViewById(R.id.candy_s)).setText("");
            ((TextView) findViewById(R.id.candy_xs)).setText("");
            return;
        }

        if(id == R.id.candy_pokemon) {
            int num = id_arr.get(pokemon);
            Cursor cursor = null;
            try{
                // If several rows share the id, the last one read wins. If none match, exp_type
                // keeps its previous value.
                cursor = db.query("exp_table", new String[]{"id", "exp"}, "id=?", new String[]{"" + num}, null, null, null, null);
                while(cursor.moveToNext()){
                    exp_type = cursor.getInt(cursor.getColumnIndex("exp"));
                }
            } finally {
                if (cursor != null) {
                    try{
                        cursor.close();
                    } catch (Exception ignore){}
                }
            }
        }

        int exp = 0;
        int aim = getInnerInt(R.id.candy_aim);
        // Each code picks a curve for the total at the target. At aim 50, code 100 gives 125000,
        // code 80 gives 100000, and code 60 gives 125000 * 50 / 50 = 125000. Codes not listed
        // leave exp at 0.
        switch(exp_type){
            case 60:    // 60万
                // Integer arithmetic is evaluated left to right. At aim 100 the last branch gives
                // 1000000 * 60 / 100 = 600000.
                if(aim <= 50)       exp = (int)Math.pow(aim, 3) * (100 - aim)/ 50;
                else if(aim <= 68)  exp = (int)Math.pow(aim, 3) * (150 - aim)/ 100;
                else if(aim <= 98)  exp = (int)Math.pow(aim, 3) * (int)(637 - aim * 10f / 3f)/ 500;
                else                exp = (int)Math.pow(aim, 3) * (160 - aim)/ 100;
                break;
            case 80:    // 80万
                exp = (int) (Math.pow(aim, 3) * 0.8f);
                break;
            case 100:   // 100万
                exp = (int) (Math.pow(aim, 3));
                break;
            case 105:   // 105万
                exp = (int)(Math.pow(aim, 3)*1.2f - Math.pow(aim, 2)*15 + aim*100 - 140);
                break;
            case 125:   // 125万
                exp = (int) (Math.pow(aim, 3) * 1.25);
                break;
            case 164:   // 164万
                // (aim+1)/3 and aim/2 are integer divisions. At aim 100 the last branch gives
                // 1000000 * (32 + 50) / 50 = 1640000.
                if(aim <= 15)       exp = (int)(Math.pow(aim, 3) * (24 + (aim+1) / 3) / 50);
                else if(aim <= 36)  exp = (int)(Math.pow(aim, 3) * (14 + aim) / 50);
                else                exp = (int)(Math.pow(aim, 3) * (32 + aim/2) / 50);
                break;
        }

        // A negative result means the current amount already exceeds the total. The loop below
        // then writes 0 for every refilled tier, and candy_over shows the excess.
        int candy_exp = exp - getInnerInt(R.id.candy_current);
        ((TextView)findViewById(R.id.candy_required_exp)).setText(String.valueOf(candy_exp));

        int[] candy_bonus = {30000, 10000, 3000, 800, 100};
        int[] candy = {R.id.candy_xl, R.id.candy_l, R.id.candy_m, R.id.candy_s, R.id.candy_xs};
        // index is the first tier to refill. Changes to the name, target or current fields leave
        // it at 0, so all five tiers are refilled from scratch.
        int index = 0;
        // When a count changed, that tier and every larger one are taken as entered and
        // subtracted. Only the smaller tiers are refilled.
        switch(id){
            case R.id.candy_xl:
                candy_exp  -= getInnerInt(R.id.candy_xl) * candy_bonus[0];
                index = 1;
                break;
            case R.id.candy_l:
                candy_exp  -= getInnerInt(R.id.candy_xl) * candy_bonus[0] +
                        getInnerInt(R.id.candy_l) * candy_bonus[1];
                index = 2;
                break;
            case R.id.candy_m:
                candy_exp  -= getInnerInt(R.id.candy_xl) * candy_bonus[0] +
                        getInnerInt(R.id.candy_l) * candy_bonus[1] +
                        getInnerInt(R.id.candy_m) * candy_bonus[2];
                index = 3;
                break;
            case R.id.candy_s:
                candy_exp  -= getInnerInt(R.id.candy_xl) * candy_bonus[0] +
                        getInnerInt(R.id.candy_l) * candy_bonus[1] +
                        getInnerInt(R.id.candy_m) * candy_bonus[2] +
                        getInnerInt(R.id.candy_s) * candy_bonus[3];
                index = 4;
                break;
        }

        int xs = 0;
        // Greedy fill from largest to smallest. A need of 125000 gives 4 XL (120000), 0 L, 1 M
        // (3000), 2 S (1600) and 4 XS (400), leaving 0.
        for(int i=index; i<5; i++){
            if(candy_exp > 0) {
                xs = candy_exp / candy_bonus[i];
                candy_exp -= xs * candy_bonus[i];
                ((TextView)findViewById(candy[i])).setText(String.valueOf(xs));
            } else {
                ((TextView)findViewById(candy[i])).setText("0");
            }
        }
        // Any leftover is under 100 and comes from the final XS pass, so xs still holds the XS
        // count. One more XS covers it: a need of 125050 ends with 5 XS and a surplus of 50.
        if(candy_exp > 0){
            ((TextView)findViewById(R.id.candy_xs)).setText(String.valueOf(xs + 1));
            candy_exp -= candy_bonus[4];
        }

        ((TextView)findViewById(R.id.candy_over)).setText(String.valueOf(-candy_exp));
    }

    public String getInnerText(int viewId){
        String str = "";
        View v = findViewById(viewId);

        // EditText is checked first, and an empty EditText yields its hint text, so a blank field
        // reads as whatever hint it shows.
        if(v instanceof EditText){
            EditText et = (EditText)v;
            str = et.getText().toString();
            if(str.length() == 0 && et.getHint() != null) str = et.getHint().toString();
        }
        else if(v instanceof TextView) str = ((TextView)v).getText().toString();
        else if(v instanceof AutoCompleteTextView) str = ((AutoCompleteTextView)v).getText().toString();
        else if(v instanceof Spinner) {
            Spinner spin = (Spinner)v;
            if(spin.getSelectedItem() != null) str = spin.getSelectedItem().toString();
        }
        else if(v instanceof NumberPicker) str = "" + ((NumberPicker)v).getValue();
        else if(v instanceof Button) str = ((Button)v).getText().toString();

        // Views of other kinds, or an id with no view, give an empty string, which getInnerInt
        // reads as 0.
        return str;
    }

    public int getInnerInt(String viewId){
        // Looks the view up by its resource name in this package. getIdentifier gives 0 for an
        // unknown name, which leads to no view and so a result of 0.
        int id = getResources().getIdentifier(viewId, "id", this.getPackageName());
        return getInnerInt(id);
    }
    /**
     * Text containing "null" reads as 0, '+' signs are dropped, and any '-' anywhere makes the
     * result negative. The leading "0" lets empty text parse as 0, e.g. "-12" becomes "012" and
     * then -12. Any other non-digit character, or a number past int range, reads as 0.
     */
    public int getInnerInt(int viewId){
        String value = getInnerText(viewId);
        if(value.contains("null")) value = "0";
        value = value.replaceAll("\\+", "");
        boolean negative = value.contains("-");
        value = "0" + value.replaceAll("-", "");
        int ivalue;
        try {
            ivalue = (Integer.parseInt(value, 10)) * (negative?-1:1);
        } catch (NumberFormatException e) {
            ivalue = 0;
        }
        return ivalue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.only_memo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home：ActionBar上のボタンを識別
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home: {
                finish();
                return true;
            }
            case R.id.common_memo: {
                // After the memo opens, control continues to the superclass call below, and its
                // result is returned.
                Utility.commonMemo(this);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-runs calc after every edit, with the id of the field it was attached to. Only
     * candy_pokemon and candy_current get one, so calc's own setText calls on the candy counts do
     * not call back into calc.
     */
    public class TextChangedListener implements TextWatcher {
        int id = 0;

        TextChangedListener(int id){ this.id = id; }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) { calc(id); }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(helper == null) helper = new MyDB(this);
        // onCreate already opened the database, so this reopens it only after onPause has closed
        // it.
        if(db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        if(db != null && db.isOpen()) {
            try {
                db.close();
            } catch (Exception ignore){}
        }
        // Cleared so that onResume opens a fresh connection.
        db = null;
        if(helper != null) {
            try {
                helper.close();
                // helper is nulled only if close succeeds; otherwise onResume reuses it.
                helper = null;
            } catch (Exception ignore){}
        }
    }
}
