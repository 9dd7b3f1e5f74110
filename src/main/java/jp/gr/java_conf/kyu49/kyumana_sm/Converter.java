/*
 * Keeps process-wide lookup tables that map names to numeric ids and back for pokemon, items,
 * moves and abilities, plus each move's type id, all read from the database once. It also holds
 * the sex, nature and type string arrays from resources. Both initialize overloads skip their work
 * once the pokemon map exists, so the first call fixes the contents until the process ends. The
 * static getters read these fields without null checks. They need an initialize call first, and
 * the sex, nature and type getters need the Context one.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.HashMap;

public class Converter {

    /**
     * Index-aligned resource arrays: a position is the id that the getters take and return. type
     * and type_short are read with the same index, and their last entry is the fallback for
     * negative or unknown types.
     */
    private static String[] nature, type, type_short, sex;
    /**
     * Name-to-id maps. A name that appears in several rows keeps the id of the last row read.
     */
    private static HashMap<String, Integer> pokemon, item, move, ability;
    /**
     * Id-to-name reverse maps. An id repeated across rows keeps the last name read.
     */
    private static SparseArray<String> pokemon_str, item_str, move_str, ability_str;
    private static SparseArray<Integer> move_type;

    /**
     * The string arrays are set only on this path and only while the maps are still unset. This
     * overload must therefore be the first initializer called for the sex, nature and type getters
     * to work.
     */
    public static void initialize(Context context){
        if(pokemon == null){
            nature = context.getResources().getStringArray(R.array.nature);
            type = context.getResources().getStringArray(R.array.type);
            type_short = context.getResources().getStringArray(R.array.type_short);
            sex = context.getResources().getStringArray(R.array.sex);

            MyDB helper = new MyDB(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            initialize(db);
            // The helper is closed once the maps are built, so later lookups need no open
            // connection.
            helper.close();
        }
    }

    public static void initialize(SQLiteDatabase db){
        // All maps are created before any query runs. If a query throws, pokemon is already
        // non-null and later calls do not retry.
        if(pokemon == null){
            pokemon = new HashMap<String, Integer>();
            item = new HashMap<String, Integer>();
            move = new HashMap<String, Integer>();
            ability = new HashMap<String, Integer>();
            move_type = new SparseArray<Integer>();
            pokemon_str = new SparseArray<String>();
            item_str = new SparseArray<String>();
            move_str = new SparseArray<String>();
            ability_str = new SparseArray<String>();

            Cursor cursor = null;
            try{
                // Column indexes are looked up by name, so the column order in the table does not
                // matter.
                cursor = db.query("pokemon_table", new String[]{"id", "pokemon"}, null, null, null, null, null);
                while(cursor.moveToNext()){
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("pokemon"));
                    pokemon.put(name, id);
                    pokemon_str.put(id, name);
                }
            } finally {
                if (cursor != null) cursor.close();
            }

            try{
                cursor = db.query("item_table", new String[]{"id", "name"}, null, null, null, null, null);
                while(cursor.moveToNext()){
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    item.put(name, id);
                    item_str.put(id, name);
                }
            } finally {
                if (cursor != null) cursor.close();
            }

            try{
                // Each move's type id is stored under the move id for getMoveType.
                cursor = db.query("move_table", new String[]{"id", "name", "type"}, null, null, null, null, null);
                while(cursor.moveToNext()){
                    int  id = cursor.getInt(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    move.put(name, id);
                    move_type.put(id, type);
                    move_str.put(id, name);
                }
            } finally {
                if (cursor != null) cursor.close();
            }

            try{
                cursor = db.query("ability_table", new String[]{"id", "name"}, null, null, null, null, null);
                while(cursor.moveToNext()){
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    ability.put(name, id);
                    ability_str.put(id, name);
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
    }

    // initialize 後のみ使用可
    public static String getSex(int id){
        // -1 stands for none and gives an empty string. Any other id must be a valid index into
        // sex.
        if(id == -1) return "";
        return sex[id];
    }

    // initialize 後のみ使用可
    public static int getSex(String name){
        // Linear search that returns the first matching index, or -1.
        for(int i=0, size=sex.length; i<size; i++){
            if(sex[i].equals(name)) return i;
        }
        return -1;
    }

    // initialize 後のみ使用可
    public static String getNature(int nature_id){
        if(nature_id == -1) return "";
        return nature[nature_id];
    }

    // initialize 後のみ使用可
    public static int getNature(String name){
        for(int i=0, size=nature.length; i<size; i++){
            if(nature[i].equals(name)) return i;
        }
        return -1;
    }

    // initialize 後のみ使用可
    public static String getType(int type_id){
        // Negative ids map to the last entry of type.
        if(type_id >= 0) return type[type_id];
        else return type[type.length-1];
    }

    // initialize 後のみ使用可
    public static String getType(int id, boolean is_short){
        if(!is_short) return getType(id);
        if(id >= 0) return type_short[id];
        return type_short[type_short.length-1];
    }

    // initialize 後のみ使用可
    public static String[] getType(){
        // Returns the shared array itself, so a caller that changes it changes it for every other
        // caller.
        return type;
    }

    // initialize 後のみ使用可
    public static String[] getType(boolean is_short){
        if(is_short) return type_short;
        return getType();
    }

    // initialize 後のみ使用可
    public static int getType(String name){
        // Matches either the short or the full name at the same index, trying the short form
        // first. This relies on type_short being at least as long as type.
        for(int i=0, size=type.length; i<size; i++){
            if(type_short[i].equals(name)) return i;
            if(type[i].equals(name)) return i;
        }
        return -1;
    }

    // initialize 後のみ使用可
    public static String getPokemon(int id){
        // An id missing from the table gives an empty string rather than null. The other
        // id-to-name getters below follow the same rule, and the name-to-id getters return -1 for
        // an unknown name.
        String search = pokemon_str.get(id);
        return search == null ? "" : search;
    }

    // initialize 後のみ使用可
    public static int getPokemon(String name){
        Integer id = pokemon.get(name);
        return id == null ? -1 : id;
    }

    // initialize 後のみ使用可
    public static String getItem(int id){
        String search = item_str.get(id);
        return search == null ? "" : search;
    }

    // initialize 後のみ使用可
    public static int getItem(String name){
        Integer id = item.get(name);
        return id == null ? -1 : id;
    }

    // initialize 後のみ使用可
    public static String getMove(int id){
        String search = move_str.get(id);
        return search == null ? "" : search;
    }

    // initialize 後のみ使用可
    public static int getMove(String name){
        Integer id = move.get(name);
        return id == null ? -1 : id;
    }

    // initialize 後のみ使用可
    public static int getMoveType(int id){
        Integer type = move_type.get(id);
        // An unknown move id returns the last type index, the same fallback getType uses for
        // negative ids.
        return type == null ? Converter.type.length-1 : type;
    }

    // initialize 後のみ使用可
    public static String getAbility(int id){
        String search = ability_str.get(id);
        return search == null ? "" : search;
    }

    // initialize 後のみ使用可
    public static int getAbility(String name){
        Integer id = ability.get(name);
        return id == null ? -1 : id;
    }
}
