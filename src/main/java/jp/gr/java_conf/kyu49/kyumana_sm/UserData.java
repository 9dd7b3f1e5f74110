/*
 * Reads the rows of user_table into in-memory records: only visible rows, optionally only those
 * available in one version mode from preferences, ordered by the given column and direction. Each
 * record turns stored ids into display strings through Converter and computes six stats and
 * durability products from preferences and the level set in MainActivity. The list can be
 * re-sorted, swapped, extended or narrowed by a name filter. size() and get() read the filtered
 * list while one exists, but sort, exchange, addData and update always work on the full list.
 * update() recomputes every record and writes the computed columns back by _id.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Ability;
import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Type;

public class UserData {
    private ArrayList<PokemonData> data;
    /**
     * Null means no filter is active. The list is built from data when the filter is set, so later
     * sort or exchange calls on data do not change it until setPokemonFilter runs again.
     */
    ArrayList<PokemonData> filtered_data=null;
    String filter = "";
    /**
     * Row count at load time; addData does not change it.
     */
    int length;
    Context context;
    String order;
    String orderType;
    String query;

    /**
     * query, order and orderType are joined straight into the SQL. Example: query "marking == 1"
     * gives "where (marking == 1 ) AND visibility == 1 ", and null keeps only the visibility test.
     */
    UserData(Context c, String order, String orderType, String query) {
        this.context = c;
        this.order = order;
        this.orderType = orderType;
        if(query == null) {
            this.query = "where visibility == 1 ";
        } else {
            this.query = "where (" + query + " ) AND visibility == 1 ";
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // With hideVersion on, only rows whose available column contains the mode text as a
        // substring are kept.
        if(pref.getBoolean("hideVersion", false)){
            String mode = pref.getString("versionMode", c.getString(R.string.versionMode_swsh));
            this.query += "AND available LIKE '%"+mode+"%' ";
        }
        SQLiteDatabase db = null;
        Cursor cr = null;
        MyDB mydb = new MyDB(c);

        try {
            db = mydb.getReadableDatabase();
            // Example of the statement built: "select * from user_table where visibility == 1
            // order by ord ASC".
            cr = db.rawQuery("select * from user_table " + this.query + "order by " + order + " " + orderType, null);
            this.length = cr.getCount();
            this.data = new ArrayList<PokemonData>(length);

            if (cr != null) {
                if (cr.moveToFirst()) {
                    do {
                        PokemonData md = new PokemonData(cr);
                        this.data.add(md);
                    } while (cr.moveToNext());
                }
            }
        }finally {

            if (cr != null) {
                try {
                    cr.close();
                }catch(Exception e){}
            }
            if (db != null && db.isOpen()) {
                try {
                    db.close();
                }catch(Exception e){}
            }
        }
    }
    /**
     * The name and the word both pass through Utility.toKatakana before the substring test. An
     * empty word removes the filter, and a null word throws at length().
     */
    public void setPokemonFilter(String word){
        filter = word;

        if(word.length() > 0) {
            filtered_data = new ArrayList<>();
            int length = data.size();
            for(int i = 0; i < length; ++i){
                PokemonData pd = data.get(i);
                if(Utility.toKatakana(pd.pokemon).indexOf(Utility.toKatakana(word)) != -1){
                    filtered_data.add(pd);
                }
            }
        }else{
            filtered_data = null;
        }
    }
    public void removePokemonFilter(){
        filter ="";
        filtered_data = null;
    }
    /**
     * Reorders only the full list; an active filtered list keeps its order.
     */
    public void sort(Comparator<PokemonData> cp){
        Collections.sort(data, cp);
    }
    public int size(){
        if(filtered_data != null){
            return filtered_data.size();
        }else {
            return data.size();
        }
    }
    /**
     * The record goes only into the full list and its index there is returned; the filtered list
     * and length stay unchanged.
     */
    public int addData(Cursor c){
        data.add(new PokemonData(c));
        return (data.size() - 1);
    }
    public PokemonData get(int i) {
        if(filtered_data != null) {
            return filtered_data.get(i);
        }else{
            return data.get(i);
        }
    }
    /**
     * Indices refer to the full list, and -1 means no position. set returns the old element, so
     * with [A,B], exchange(0,1) stores B at 0, gets A back and stores it at 1, giving [B,A].
     */
    public void exchange(int i1, int i2){
        if(i1 != -1 && i2 != -1 && i1 != i2) {
            data.set(i2, data.set(i1, data.get(i2)));
        }
    }

    /**
     * Every record in the full list is written, even while a filter is active. calc_as runs first
     * so the written values follow the current view level and preferences; one ContentValues is
     * cleared and reused for each row.
     */
    public void update(){
        SQLiteDatabase db = null;
        ContentValues cv = new ContentValues();
        MyDB mydb = new MyDB(context);
        try {
            db = mydb.getWritableDatabase();
            int times = data.size();
            for (int i = 0; i < times; ++i) {
                data.get(i).calc_as();
                cv.clear();
                cv.put("ash", data.get(i).as[0]);
                cv.put("asa", data.get(i).as[1]);
                cv.put("asb", data.get(i).as[2]);
                cv.put("asc", data.get(i).as[3]);
                cv.put("asd", data.get(i).as[4]);
                cv.put("ass", data.get(i).as[5]);
                cv.put("durability_b", data.get(i).durability_b);
                cv.put("durability_d", data.get(i).durability_d);
                cv.put("durability_g", data.get(i).durability_g);

                db.update("user_table", cv, "_id=?", new String[]{"" + data.get(i)._id});
            }
        }finally {
            if(db != null && db.isOpen()){
                try{
                    db.close();
                }catch(Exception e){}
            }
        }
    }
    /**
     * An inner class, so calc_as can read the outer context for preferences.
     */
    public class PokemonData {
        String pokemon;
        int pokemon_id;
        short dexNum;
        String nn;
        String ability;
        int ability_id;
        String item;
        int item_id;
        /**
         * The six-element arrays are in the order h, a, b, c, d, s, matching the column suffixes
         * read in the constructor.
         */
        String move[] = new String[4];
        Integer move_id[] = new Integer[4];
        String nature;
        int nature_id;
        short iv[] = new short[6];
        short ev[] = new short[6];
        short lv;
        short bs[] = new short[6];
        short as[] = new short[6];
        int durability_b;
        int durability_d;
        int durability_g;
        int marking;
        String type1;
        /**
         * -1 means the slot has no type, which is also the value used when parsing fails.
         */
        int type1_id=-1;
        String type2;
        int type2_id=-1;
        int ord;
        int sex_id;
        String sex;
        long savedDate;
        String memo;
        long _id;
        String mezapa;
        int mezapa_id;
        int length;
        /**
         * Columns are looked up by name. calc_as runs only after every field it reads is set:
         * level, the stat arrays, nature, item, ability, types and the species id.
         */
        PokemonData(Cursor c){
            this._id = c.getLong(c.getColumnIndex("_id"));
            this.ord = c.getInt(c.getColumnIndex("ord"));
            this.pokemon_id = c.getInt(c.getColumnIndex("pokemon"));
            // Only the last five digits of the id are kept: for example, 100025 gives 25.
            this.dexNum = (short) (pokemon_id % 100000);
            this.pokemon = Converter.getPokemon(pokemon_id);
            this.nature_id = c.getInt(c.getColumnIndex("nature"));
            this.nature = Converter.getNature(nature_id);
            this.lv = c.getShort(c.getColumnIndex("lv"));
            this.marking = c.getInt(c.getColumnIndex("marking"));
            for(int i=0; i<6; ++i) {
                // Column names are built from the letter string: i = 0 reads "ivh" and i = 5 reads
                // "ivs".
                this.iv[i] = c.getShort(c.getColumnIndex("iv" + "habcds".charAt(i)));
            }
            for(int i=0; i<6; ++i) {
                this.ev[i] = c.getShort(c.getColumnIndex("ev" + "habcds".charAt(i)));
            }
            for(int i=0; i<6; ++i) {
                this.bs[i] = c.getShort(c.getColumnIndex("bs" + "habcds".charAt(i)));
            }
            this.item_id = c.getInt(c.getColumnIndex("item"));
            this.item = Converter.getItem(item_id);
            this.nn = c.getString(c.getColumnIndex("nn"));
            String typestr = c.getString(c.getColumnIndex("type"));
            if(typestr != null) {
                // A leading slash is removed, then the text is split on "/". "/10/3" gives
                // type1_id 10 and type2_id 3, "12" leaves type2_id at -1, and "" fails to parse,
                // so type1_id becomes -1.
                String[] rawtype = typestr.replaceAll("^/", "").split("\\/", 0);
                try {
                    this.type1_id = Integer.parseInt(rawtype[0]);

                } catch (NumberFormatException e) {
                    this.type1_id = -1;
                }
                if(rawtype.length > 1) {
                    this.type2_id = Integer.parseInt(rawtype[1]);
                }
            }
            this.type1 = Converter.getType(type1_id);
            this.type2 = Converter.getType(type2_id);
            this.ability_id = c.getInt(c.getColumnIndex("ability"));
            this.ability = Converter.getAbility(ability_id);
            calc_as();
            this.sex_id = c.getInt(c.getColumnIndex("sex"));
            this.sex = Converter.getSex(sex_id);
            this.memo = c.getString(c.getColumnIndex("memo"));
            this.mezapa_id = c.getInt(c.getColumnIndex("mezapa"));
            this.mezapa = Converter.getType(mezapa_id);
            for(int i=0; i<4; ++i) {
                // Moves are read from the columns move1 to move4.
                move_id[i] = c.getInt(c.getColumnIndex("move" + (i + 1)));
                move[i] = Converter.getMove(move_id[i]);
            }
            this.savedDate = c.getLong(c.getColumnIndex("last_edit"));
        }

        /**
         * Maps the column names used for display and sorting to field values. Stats come back as
         * Integer, last_edit as Long, text fields as String, and any other name as "", so callers
         * comparing the results must handle mixed types.
         */
        public Object get(String column) {
            if(column.equals("nn")){
                return nn;
            }else if(column.equals("pokemon")){
                return pokemon;
            }else if(column.equals("ability")){
                return ability;
            }else if(column.equals("item")){
                return item;
            }else if(column.equals("nature")){
                return nature;
            }else if(column.equals("move1")){
                return move[0];
            }else if(column.equals("move2")){
                return move[1];
            }else if(column.equals("move3")){
                return move[2];
            }else if(column.equals("move4")){
                return move[3];
            }else if(column.equals("lv")){
                return (int)lv;
            }else if(column.equals("evh")){
                return (int)ev[0];
            }else if(column.equals("eva")){
                return (int)ev[1];
            }else if(column.equals("evb")){
                return (int)ev[2];
            }else if(column.equals("evc")){
                return (int)ev[3];
            }else if(column.equals("evd")){
                return (int)ev[4];
            }else if(column.equals("evs")){
                return (int)ev[5];
            }else if(column.equals("ash")){
                return (int)as[0];
            }else if(column.equals("asa")){
                return (int)as[1];
            }else if(column.equals("asb")){
                return (int)as[2];
            }else if(column.equals("asc")){
                return (int)as[3];
            }else if(column.equals("asd")){
                return (int)as[4];
            }else if(column.equals("ass")){
                return (int)as[5];
            }else if(column.equals("bsh")){
                return (int)bs[0];
            }else if(column.equals("bsa")){
                return (int)bs[1];
            }else if(column.equals("bsb")){
                return (int)bs[2];
            }else if(column.equals("bsc")){
                return (int)bs[3];
            }else if(column.equals("bsd")){
                return (int)bs[4];
            }else if(column.equals("bss")){
                return (int)bs[5];
            }else if(column.equals("ivh")){
                return (int)iv[0];
            }else if(column.equals("iva")){
                return (int)iv[1];
            }else if(column.equals("ivb")){
                return (int)iv[2];
            }else if(column.equals("ivc")){
                return (int)iv[3];
            }else if(column.equals("ivd")){
                return (int)iv[4];
            }else if(column.equals("ivs")){
                return (int)iv[5];
            }else if(column.equals("durability_b")){
                return durability_b;
            }else if(column.equals("durability_d")){
                return durability_d;
            }else if(column.equals("durability_g")){
                return durability_g;
            }else if(column.equals("marking")){
                return marking;
            }else if(column.equals("last_edit")){
                return savedDate;
            }else if(column.equals("dex_num")){
                return (int)dexNum;
            }else{
                return "";
            }
        }

        /**
         * Uses MainActivity.viewed_lv when it is non-zero, otherwise the record's own level.
         * Durability is HP times defence or special defence, e.g. HP 150 and B 100 give
         * durability_b 15000. The compound multiplications on int truncate, so 15001 * 1.5 is
         * stored as 22501.
         */
        public void calc_as() {
            // 表示レベルが指定されていればそのレベルで計算する
            short calc_lv = MainActivity.viewed_lv != 0 ? MainActivity.viewed_lv : lv;
            for(int i=0; i<6; ++i) {
                this.as[i] = (short) Utility.calc_st(ev, bs, iv, calc_lv, nature, i);
            }
            if(pokemon_id == 292) {
                this.as[0] = 1; // ヌケニン
            }
            // Three switches, each with its own default: "durability" (on) enables the item
            // multipliers, "durability_ab" (off) the first ability pair and "durability_ab2" (on)
            // the second pair; within each block at most one branch applies.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            durability_b = as[0] * as[2];
            durability_d = as[0] * as[4];
            if(pref.getBoolean("durability",true)) {
                if (item_id == 641) {
                    // 特防×1.5
                    durability_d *= 1.5;
                } else if (item_id == 539) {
                    // 防御・特防×1.5
                    durability_b *= 1.5;
                    durability_d *= 1.5;
                } else if (item_id == 228 && pokemon_id == 366) {
                    // 特定ポケモンの特防×2
                    durability_d *= 2;
                }else if(item_id == 258 && pokemon_id == 132) {
                    // 特定ポケモンの防御×2
                    durability_b *= 2;
                }
            }
            if(pref.getBoolean("durability_ab",false)) {
                if (ability_id == Ability.sunaokoshi && (type1_id == Type.iwa || type2_id == Type.iwa)) {
                    // タイプ12の場合 特防×1.5
                    durability_d *= 1.5;
                } else if (ability_id == Ability.ikaku) {
                    // 防御×1.5
                    durability_b *= 1.5;
                }
            }
            if(pref.getBoolean("durability_ab2",true)) {
                if (ability_id == Ability.fur_coat) {
                    durability_b *= 2;
                } else if (ability_id == Ability.kori_no_rinpun) {
                    durability_d *= 2;
                }
            }
            // Both products are divided by the "durability_type" preference parsed as a double,
            // default "1"; text that is not a number throws NumberFormatException here.
            durability_b /= Double.valueOf(pref.getString("durability_type","1"));
            durability_d /= Double.valueOf(pref.getString("durability_type","1"));
            // The total is computed after all multipliers and the divisor have been applied.
            durability_g = durability_b + durability_d;
        }
    }
}
