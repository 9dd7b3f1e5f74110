/*
 * Manages the app's SQLite database. onCreate builds the user, party and tag tables at the current
 * schema, and onUpgrade migrates older databases through version-guarded steps inside one
 * transaction; both finish by calling restore. restore drops the pokemon, move, item, ability and
 * exp master tables and reloads them from CSV assets, then changeLang overwrites names with the
 * language set in preferences. Afterwards restore renumbers user_table ord values and fills
 * missing available values from pokemon_table. An Activity is required, because it supplies the
 * assets and preferences.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MyDB extends SQLiteOpenHelper{

	// バージョン管理用定数
	private static final String DB_NAME = "data.db";
	/**
	 * Raising this number makes the framework call onUpgrade on existing databases. That always
	 * rebuilds the master data through restore, even when no migration step applies.
	 */
	private static final int DB_VERSION = 76;
	
	//コンテキストをActivityに設定

    private Activity act = null;

	//コンストラクタ
	
	public MyDB(Context context){
		//親クラスのコンストラクタ引数として、データベース名・バージョンを指定
		super(context, DB_NAME, null, DB_VERSION);
		// The cast requires an Activity; any other Context throws ClassCastException here. act
		// later supplies assets, strings and default preferences to restore and changeLang.
		act = (Activity)context;
	}

	//DB生成処理
	@Override
	public void onCreate(SQLiteDatabase db){
		// Runs only when the database does not yet exist. New installs therefore get last_edit and
		// available directly and never pass through onUpgrade.
		String q;

// 👇ユーザーデータ
		q = "create table user_table(";
		q += "_id integer primary key,";		// 主キー
		q += "ord integer,";            // ソート順
		q += "pokemon integer,";				// pokemon_tableのid
		q += "nn text,";						// ニックネーム
		q += "lv integer,";					// レベル
		q += "type text,";					// タイプ
		q += "ability integer,";				// 特性(ability_tableのid)
		q += "item integer,";					// 持ち物(item_tableのid)
		q += "nature integer,";				// 性格(nature_tableのid)
		q += "sex integer,";					// 性別
		q += "move1 integer,";				// 技(move_tableのid)
		q += "move2 integer,";
		q += "move3 integer,";
		q += "move4 integer,";
		q += "ivh integer,";					// 個体値HP
		q += "iva integer,";					// 個体値攻撃 A
		q += "ivb integer,";					// 個体値防御 B
		q += "ivc integer,";					// 個体値特攻 C
		q += "ivd integer,";					// 個体値特防 D
		q += "ivs integer,";					// 個体値素早さ
		q += "evh integer,";					// 努力値HP
		q += "eva integer,";					// 努力値A
		q += "evb integer,";					// 努力値B
		q += "evc integer,";					// 努力値C
		q += "evd integer,";					// 努力値D
		q += "evs integer,";					// 努力値S
		q += "ash integer,";					// 調整値HP
		q += "asa integer,";					// 調整値A
		q += "asb integer,";					// 調整値B
		q += "asc integer,";					// 調整値C
		q += "asd integer,";					// 調整値D
		q += "ass integer,";					// 調整値S
		q += "bsh integer,";					// 種族値HP
		q += "bsa integer,";					// 種族値A
		q += "bsb integer,";					// 種族値B
		q += "bsc integer,";					// 種族値C
		q += "bsd integer,";					// 種族値D
		q += "bss integer,";					// 種族値S
		q += "marking integer,";				// マーキング
		q += "memo text,";					// メモ
		q += "durability_b integer,";			// 耐久力 物理
		q += "durability_d integer,";			// 耐久力 特殊
		q += "durability_g integer,";			// 耐久力 総合
		q += "mezapa integer,";				// めざめるパワータイプ
		q += "visibility integer,";			// 公開・非公開
		q += "last_edit bigint,";			// 最終更新日時 created in verison 48
		q += "available text"; 				// 発売可否 created in version 51
		q += ");";
		db.execSQL(q);

// 👇パーティーデータ
		q = "create table party_table(";
		q += "_id integer primary key,";
		q += "ord integer,"; 				// created in verison 4
		q += "name text,";
		q += "pokemon text,";
		q += "memo text,"; 					// created in verison 3
		q += "last_edit bigint"; 			// created in verison 48
		q += ");";
		db.execSQL(q);

		// タグのデータ
		q = "create table tag_table(";
		q += "_id integer primary key,";
		q += "ord integer,";
		q += "name text,";
		q += "pokemon text,";
		q += "memo text,";
		q += "view integer,"; 				// 0 さらす, 1 さらさない
		q += "backup integer,"; 			// created in verison 20
		q += "last_edit bigint"; 			// created in verison 48
		q += ");";
		db.execSQL(q);

		// Comes last because restore's ord renumbering and available fill query user_table, which
		// must exist first.
		restore(db);
	} // end onCreate(db)
	
	//DB更新処理
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Each step tests only oldVersion, so a database several versions behind runs every later
		// step in ascending order.
		String q;
		
		try {
			
			// Every step and the closing restore share this transaction. An exception skips
			// setTransactionSuccessful, so endTransaction rolls all of it back.
			db.beginTransaction();
			
			// version 2 to 3
			if (oldVersion <= 2) {
				q = "alter table party_table add column memo;";
				db.execSQL(q);
			}
			
			// version 3 to 4
			if (oldVersion <= 3) {
				q = "alter table party_table add column ord;";
				db.execSQL(q);
				// Seeds ord from _id so existing parties keep their insertion order.
				q = "update party_table set ord = _id;";
				db.execSQL(q);
			}
			
			// version 13 to 14
			if (oldVersion < 14) {
				q = "alter table user_table add column visibility";
				db.execSQL(q);
				// Sets visibility to 1 on every existing row.
				q = "update user_table set visibility = 1;";
				db.execSQL(q);
			}
			
			// version 16 to 17
			if (oldVersion <= 16) {
				q = "create table tag_table(";
				q += "_id integer primary key,";
				q += "ord integer,";
				q += "name text,";
				q += "pokemon text,";
				q += "memo text,";
				q += "view integer";
				q += ");";
				db.execSQL(q);
			}
			
			// version 19 to 20
			if (oldVersion <= 19) {
				q = "alter table tag_table add column backup";
				db.execSQL(q);
				// Each tag's new backup column starts as a copy of its view value.
				q = "update tag_table set backup = view;";
				db.execSQL(q);
			}
            
            // version 37 to 38
            // マーキング方法の変更
            if (oldVersion <= 37) {
                ContentValues cv = new ContentValues();
                int raw_marking;
                int marking;
                Cursor cursor_marking = null;
                try {
                    // select
                    cursor_marking = db.query("user_table", new String[] {"_id", "marking"}, "marking>0", null, null, null, null, null);
                    // Only rows with marking above 0 are selected, so zero stays zero. Each
                    // converted value is written back by _id.
                    while (cursor_marking.moveToNext()) {
                        // parse
                        raw_marking = cursor_marking.getInt(cursor_marking.getColumnIndex("marking"));
                        marking = 0;
                        // Turns each of the six low bits into a decimal digit, with bit 5 as
                        // 100000 down to bit 0 as 1. Raw 41 (binary 101001) has bits 5, 3 and 0
                        // set, giving 100000 + 1000 + 1 = 101001.
                        for(int i = 0; i < 6; i++) {
                            if ((raw_marking & (int) Math.pow(2, 5 - i)) == (int) Math.pow(2, 5 - i)) {
                                marking += Math.pow(10, 5 - i);
                            }
                        }
                        // update
                        cv.clear();
                        cv.put("marking", marking);
                        db.update("user_table", cv, "_id=?", new String[] {cursor_marking.getLong(cursor_marking.getColumnIndex("_id"))+""});
                    }
                } finally {
                    if (cursor_marking != null) {try {cursor_marking.close();} catch(Exception e) {}}
                }
            }
            
            // version 38 to 39
            if (oldVersion <= 38) {
                ContentValues cv = new ContentValues();
                Cursor cursor = null;
                try {
                    // select
                    cursor = db.query("user_table", new String[] {"_id", "pokemon", "ability"}, "pokemon='バスラオ'", null, null, null, null, null);
                    // Every user row whose pokemon equals the first literal gets the second
                    // literal, matched by _id.
                    while (cursor.moveToNext()) {
                        // update
                        cv.clear();
                        cv.put("pokemon", "バスラオ(赤)");
                        db.update("user_table", cv, "_id=?", new String[] {cursor.getLong(cursor.getColumnIndex("_id"))+""});
                    }
                } finally {
                    if (cursor != null) {try {cursor.close();} catch(Exception e) {}}
                }
            }

			// version 39 to 40
            // Converter 対応
            if (oldVersion <= 39) {

                // データを全部読み込んで、配列を Converter でコンバートしたものを読み込む
                ContentValues cv = new ContentValues();
                // Constructed before the DROP below, and applied by update only after the new
                // table exists and after restore and Converter.initialize have run. That order
                // must hold.
                UserDataUpdater allUserData = new UserDataUpdater(db, "_id", "ASC");

                // テーブル削除して再作成
                db.execSQL("DROP TABLE IF EXISTS user_table;");
                // This recreated table lacks last_edit and available. Any database taking this
                // step also has oldVersion below 48 and 51, so those later steps add both columns.
                q = "create table user_table(";
                q += "_id integer primary key,";		// 主キー
                q += "ord integer,";            // ソート順
                q += "pokemon integer,";				// pokemon_tableのid
                q += "nn text,";						// ニックネーム
                q += "lv integer,";					// レベル
                q += "type text,";					// タイプ
                q += "ability integer,";				// 特性(ability_tableのid)
                q += "item integer,";					// 持ち物(item_tableのid)
                q += "nature integer,";				// 性格(nature_tableのid)
                q += "sex integer,";					// 性別
                q += "move1 integer,";				// 技(move_tableのid)
                q += "move2 integer,";
                q += "move3 integer,";
                q += "move4 integer,";
                q += "ivh integer,";					// 個体値HP
                q += "iva integer,";					// 個体値攻撃 A
                q += "ivb integer,";					// 個体値防御 B
                q += "ivc integer,";					// 個体値特攻 C
                q += "ivd integer,";					// 個体値特防 D
                q += "ivs integer,";					// 個体値素早さ
                q += "evh integer,";					// 努力値HP
                q += "eva integer,";					// 努力値A
                q += "evb integer,";					// 努力値B
                q += "evc integer,";					// 努力値C
                q += "evd integer,";					// 努力値D
                q += "evs integer,";					// 努力値S
                q += "ash integer,";					// 調整値HP
                q += "asa integer,";					// 調整値A
                q += "asb integer,";					// 調整値B
                q += "asc integer,";					// 調整値C
                q += "asd integer,";					// 調整値D
                q += "ass integer,";					// 調整値S
                q += "bsh integer,";					// 種族値HP
                q += "bsa integer,";					// 種族値A
                q += "bsb integer,";					// 種族値B
                q += "bsc integer,";					// 種族値C
                q += "bsd integer,";					// 種族値D
                q += "bss integer,";					// 種族値S
                q += "marking integer,";				// マーキング
                q += "memo text,";					// メモ
                q += "durability_b integer,";			// 耐久力 物理
                q += "durability_d integer,";			// 耐久力 特殊
                q += "durability_g integer,";			// 耐久力 総合
                q += "mezapa integer,";				// めざめるパワータイプ
                q += "visibility integer"; 			// 公開・非公開
                q += ");";
                db.execSQL(q);
                // restore runs again at the end of onUpgrade. Here user_table has no available
                // column yet, so restore's available fill fails and its SQLiteException is caught.
                restore(db);
                Converter.initialize(db);

                // データを置き換え
                allUserData.update(db);

            }

            // version 47 to 48
            // データの最終更新日付を記録するように
            if (oldVersion < 48) {
                db.execSQL("alter table user_table add column last_edit bigint");
                // currentTimeMillis is read separately for each table, so the three timestamps can
                // differ slightly.
                db.execSQL("update user_table set last_edit = " + System.currentTimeMillis() + ";");
                db.execSQL("alter table party_table add column last_edit bigint");
                db.execSQL("update party_table set last_edit = " + System.currentTimeMillis() + ";");
                db.execSQL("alter table tag_table add column last_edit bigint");
                db.execSQL("update tag_table set last_edit = " + System.currentTimeMillis() + ";");
            }

            // version 50 to 51
            // 発売可否の列を追加
            if (oldVersion < 51) {
                db.execSQL("alter table user_table add column available text");
                // 'UNSET' marks rows for restore's available fill. That fill runs at the end of
                // this method and copies the pokemon_table value wherever an id matches.
                db.execSQL("update user_table set available = 'UNSET';");
            }

            // マスターデータを作り直す
            restore(db);

			// Reached only after the closing restore. restore runs on every upgrade, so the master
			// tables match the bundled CSVs after any version change.
			db.setTransactionSuccessful();

        } finally {
			if (db != null && db.isOpen()) {
				db.endTransaction();
			}
		}
		
	} // end onUpgrade
	
	// 語学選択対応
    public void changeLang(SQLiteDatabase db) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
        // The default "ja" applies when no lang value is stored. A stored string that names no
        // SettingLang constant makes valueOf throw IllegalArgumentException.
        Constants.SettingLang lang = Constants.SettingLang.valueOf(
                pref.getString("lang", "ja"));

        // restore calls this after loading the item and ability tables, because these updates
        // match existing rows by id. Each of the four blocks skips a header line. In every later
        // row, field 0 is the master id and the field at lang.getId() is the name. An IOException,
        // such as a missing asset, leaves the names restore inserted.
        try {            
            // 名前データ
            ContentValues cv = new ContentValues();
            InputStream stream = act.getResources().getAssets().open("pokemonData_lang.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line = reader.readLine(); // skip first line
            // execution
            while ((line = reader.readLine()) != null) {
                String[] words = line.split(",", -1);
                // cv carries only this one key, so reusing it across rows without clearing it is
                // harmless.
                cv.put("pokemon", words[lang.getId()]);
                db.update("pokemon_table", cv, "id==?", new String[]{words[0]});
            }
            reader.close();
        } catch (IOException e) {}

        try {
            // 名前データ
            ContentValues cv = new ContentValues();
            InputStream stream = act.getResources().getAssets().open("moves_lang.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line = reader.readLine(); // skip first line
            // execution
            while ((line = reader.readLine()) != null) {
                String[] words = line.split(",", -1);
                cv.put("name", words[lang.getId()]);
                db.update("move_table", cv, "id==?", new String[]{words[0]});
            }
            reader.close();
        } catch (IOException e) {}

        try {
            // 名前データ
            ContentValues cv = new ContentValues();
            InputStream stream = act.getResources().getAssets().open("item_lang.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line = reader.readLine(); // skip first line
            // execution
            while ((line = reader.readLine()) != null) {
                String[] words = line.split(",", -1);
                cv.put("name", words[lang.getId()]);
                db.update("item_table", cv, "id==?", new String[]{words[0]});
            }
            reader.close();
        } catch (IOException e) {}

        try {
            // 名前データ
            ContentValues cv = new ContentValues();
            InputStream stream = act.getResources().getAssets().open("ability_lang.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line = reader.readLine(); // skip first line
            // execution
            while ((line = reader.readLine()) != null) {
                String[] words = line.split(",", -1);
                cv.put("name", words[lang.getId()]);
                db.update("ability_table", cv, "id==?", new String[]{words[0]});
            }
            reader.close();
        } catch (IOException e) {}
	}

	// マスターデータ追加
	public void restore(SQLiteDatabase db) {

		// 現在のデータをすべて削除
		db.execSQL("DROP TABLE IF EXISTS pokemon_table;");
		// The five master tables are dropped and refilled on each call, so any change made to them
		// is lost. The user, party and tag tables are only read or updated here.
		db.execSQL("DROP TABLE IF EXISTS move_table;");
        db.execSQL("DROP TABLE IF EXISTS item_table;");
		db.execSQL("DROP TABLE IF EXISTS ability_table;");
		db.execSQL("DROP TABLE IF EXISTS exp_table;");

		// テーブル作成
		String q = "create table IF NOT EXISTS  pokemon_table(";
		q += "_id integer primary key,"; 	// 主キー
		q += "id integer,";
        q += "ord integer,";
		q += "pokemon text,";				// 名前
		q += "abbreviation text,";
		q += "ability text,";				// 特性
		q += "type text,";					// タイプ
		q += "sex text,";					// 性別
		q += "h integer,";				// HP
		q += "a integer,";				// 攻撃
		q += "b integer,";				// 防御
		q += "c integer,";				// 特攻
		q += "d integer,";				// 特防
		q += "s integer,";				// 素早さ
		q += "weight real,";			// 体重
		q += "evolved integer,";		// 進化済みか(0の進化段階なし, 1なら進化済み, 2なら未進化)
        q += "available text";			// 発売可否
		q += ");";
		db.execSQL(q);

		q = "create table IF NOT EXISTS move_table(";
		q += "_id integer primary key,"; 	// 主キー
        q += "id integer,";
		q += "name text,";
		q += "abbreviation text,";
		q += "type integer,";         // 0: 技, 1:あばれる, 2:ダイマックス
		q += "ps text,";
		q += "power integer,";
		q += "direct text,";			// coded
		q += "range text";
		q += ");";
		db.execSQL(q);

		q = "create table IF NOT EXISTS item_table(";
		q += "_id integer primary key,"; 	// 主キー
		q += "id integer,";
		q += "name text,";
		q += "abbreviation text";
		q += ");";
		db.execSQL(q);

		q = "create table IF NOT EXISTS ability_table(";
		q += "_id integer primary key,"; 	// 主キー
		q += "id integer,";
		q += "name text,";
		q += "abbreviation text";
		q += ");";
		db.execSQL(q);

		q = "create table IF NOT EXISTS exp_table(";
		q += "_id integer primary key,"; 	// 主キー
		q += "id integer,";
		q += "exp integer";
		q += ");";
		db.execSQL(q);
	

		String line;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
		// The USUM setting switches only the pokemon and move files. Item, ability and exp always
		// load from the same files.
		String versionMode = pref.getString("versionMode", act.getString(R.string.versionMode_swsh));

		// ポケモンマスターデータ
		try {
			ContentValues cv = new ContentValues();

			InputStream is = null;
			// A null or any value other than the USUM string loads the default files.
			if (versionMode != null && versionMode.equals(act.getString(R.string.versionMode_usum))) {
				is = act.getResources().getAssets().open("pokemonData_USUM.csv");
			} else {
				is = act.getResources().getAssets().open("pokemonData.csv");
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(is));

			// Unlike the language files, no header line is skipped; every line becomes a row.
			while ((line = in.readLine()) != null) {
				String[] w = line.split(",", -1);

                // ord keeps only the id modulo 100000, so an id of 100025 sorts as 25.
                cv.put("ord", Integer.parseInt(w[0]) % 100000);
                cv.put("id", w[0]);
				cv.put("pokemon", w[1]);
				cv.put("abbreviation", w[2]);
				// Joins the three ability fields with slashes and wraps the two type fields in
				// slashes. Types "A" and "" give "/A//".
				cv.put("ability", w[3]+"/"+w[4]+"/"+w[5]);
				cv.put("type", "/"+w[6]+"/"+w[7]+"/");
				cv.put("sex", w[8]);
				cv.put("h", w[9]);
				cv.put("a", w[10]);
				cv.put("b", w[11]);
				cv.put("c", w[12]);
				cv.put("d", w[13]);
				cv.put("s", w[14]);
				cv.put("weight", w[15]);
				cv.put("evolved", w[16]);
				// Every key is set on every row, so cv needs no clear between inserts.
				cv.put("available", w[17]);

				db.insert("pokemon_table", null, cv);
			}
			in.close();

		} catch (IOException e) {}

		// 技マスターデータ
		try {

			ContentValues cv = new ContentValues();

			InputStream is = null;
			if (versionMode != null && versionMode.equals(act.getString(R.string.versionMode_usum))) {
				is = act.getResources().getAssets().open("moves_USUM.csv");
			} else {
				is = act.getResources().getAssets().open("moves.csv");
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(is));

			while ((line = in.readLine()) != null) {
				String[] w = line.split(",", -1);

				cv.put("id", w[0]);
				cv.put("name", w[1]);
				cv.put("abbreviation", w[2]);
				cv.put("type", w[3]);
				cv.put("ps", w[4]);
				// The power field is stored only when it is all digits. Anything else, such as "-"
				// or an empty field, becomes 0.
				if (w[5].matches("\\d+")) {
					cv.put("power", w[5]);
				} else {
					cv.put("power", 0);
				}
				// Fields 6 and 7 of each move line are not stored.
				cv.put("direct", w[8]);
				cv.put("range", w[9]);

				db.insert("move_table", null, cv);
			}
			in.close();

		} catch (IOException e) {}

        try {

            ContentValues cv = new ContentValues();

            InputStream is = act.getResources().getAssets().open("item.csv");
            BufferedReader in = new BufferedReader(new InputStreamReader(is));

            while ((line = in.readLine()) != null) {
                String[] w = line.split(",", -1);

                cv.put("id", w[0]);
                cv.put("name", w[1]);
                cv.put("abbreviation", w[2]);

                db.insert("item_table", null, cv);
            }
            in.close();

        } catch (IOException e) {}

        try {

            ContentValues cv = new ContentValues();

            InputStream is = act.getResources().getAssets().open("ability.csv");
            BufferedReader in = new BufferedReader(new InputStreamReader(is));

            while ((line = in.readLine()) != null) {
                String[] w = line.split(",", -1);

                cv.put("id", w[0]);
                cv.put("name", w[1]);
                cv.put("abbreviation", w[2]);

                db.insert("ability_table", null, cv);
            }
            in.close();

        } catch (IOException e) {}

        // 多言語対応
        changeLang(db);

		// EXPデータ
		try {
			ContentValues cv = new ContentValues();

			InputStream is = act.getResources().getAssets().open("expType.csv");
			BufferedReader in = new BufferedReader(new InputStreamReader(is));

			while ((line = in.readLine()) != null) {
				String[] w = line.split(",", -1);

				cv.put("id", w[0]);
				cv.put("exp", w[1]);

				db.insert("exp_table", null, cv);
			}

			in.close();
		} catch (IOException e) {}

        // ord 修正
        Cursor cursor_order = null;
        try {
            // Renumbers ord as 1, 2, 3… in current ord order, closing gaps: ords 5, 9 and 12
            // become 1, 2 and 3. Rows with a null ord keep null.
            cursor_order = db.rawQuery("SELECT _id, ord FROM user_table WHERE ord IS NOT NULL ORDER BY ord;", null);
            ContentValues cv = new ContentValues();
            int i = 1;
            while (cursor_order.moveToNext()) {
                cv.clear();
                cv.put("ord", i);
                db.update("user_table", cv, "_id==?", new String[] {cursor_order.getString(cursor_order.getColumnIndex("_id"))});
                i++;
            }
        } finally {
            if (cursor_order != null && !cursor_order.isClosed()) { try { cursor_order.close(); } catch (Exception e) {} }
        }

        // available 修正
        Cursor cursor_user = null;
        try {
            // Looks up each distinct pokemon whose available is UNSET or null by id in
            // pokemon_table. The matching row's available is copied onto every user row with that
            // pokemon; values with no match stay as they are. If user_table lacks the available
            // column, as in the version 39 to 40 step, the SQLiteException is caught.
            cursor_user = db.rawQuery("SELECT DISTINCT pokemon, available FROM user_table WHERE available = 'UNSET' OR available IS NULL", null);
            ContentValues cv = new ContentValues();
            while (cursor_user.moveToNext()) {
                cv.clear();
                Cursor cursor_pokemon = null;
                try {
                    cursor_pokemon = db.rawQuery("SELECT id, available FROM pokemon_table WHERE id == ?", new String[]{cursor_user.getString(cursor_user.getColumnIndex("pokemon"))});
                    if (cursor_pokemon.moveToNext()) {
                        cv.put("available", cursor_pokemon.getString(cursor_pokemon.getColumnIndex("available")));
                        db.update("user_table", cv, "pokemon==?", new String[]{cursor_user.getString(cursor_user.getColumnIndex("pokemon"))});
                    }
                } finally {
                    if (cursor_pokemon != null && !cursor_pokemon.isClosed()) { cursor_pokemon.close(); }
                }
            }
        } catch (SQLiteException e) {
            // DB に上の二項目がない場合などは無視する
        } finally {
            if (cursor_user != null && !cursor_user.isClosed()) { cursor_user.close(); }
        }

	}

} // end class MyDB
