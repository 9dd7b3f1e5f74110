/*
 * Reads every row of user_table into memory as PokemonData objects, sorted by a caller-supplied
 * column and direction, then writes them back with update. The list data is the only state the two
 * steps share, so the constructor must run before update has rows to write. On writing, text
 * fields such as pokemon, item, moves and type pass through Converter, while numbers, nicknames
 * and memos are copied as read. Each row is inserted with its original _id.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class UserDataUpdater {
	ArrayList<PokemonData> data;
	int length;
	String order,orderType;
	
	/**
	 * order is spliced into the SQL text, so it must be a column name of user_table, and orderType
	 * a sort direction or empty.
	 */
	UserDataUpdater(SQLiteDatabase db,String orderN,String orderTypeN){
		order=orderN;
		orderType=orderTypeN;
		Cursor c = null;
		try {
			c = db.rawQuery("select * from user_table order by "+order+" "+orderType, null);
			length=c.getCount();
			data=new ArrayList<PokemonData>(length);
			if (c != null) {
				// moveToFirst returns false when the query yields zero rows, so the loop runs only
				// if at least one row exists and data then stays empty.
				if (c.moveToFirst()) {
					do {
						data.add(new PokemonData(c));
					} while (c.moveToNext());
				}
			}
		} finally {
			if (c != null) {
				try {
					// Any exception from close is ignored, so it cannot replace an exception
					// thrown while reading rows.
					c.close();
				} catch (Exception e) {
				}
			}
		}
		
	}
	public void update(SQLiteDatabase db) {
		ContentValues values=new ContentValues();
		int length=data.size();
		for(int i=0;i<length;i++){
			// One ContentValues is reused for every row; clearing it keeps keys from the previous
			// row out of this insert.
			values.clear();
			PokemonData dat=data.get(i);
			values.put("_id", dat._id);
			values.put("ord", dat.ord);
			values.put("pokemon",  Converter.getPokemon(dat.pokemon));
			values.put("nn",       dat.nn);
			values.put("lv",       dat.lv);
			// Types are rebuilt as a slash-delimited list with slashes at both ends: "X/Y" becomes
			// "/"+getType("X")+"/"+getType("Y")+"/"; a null or empty type stores just "/".
			String type="/"	;
			if(dat.type!=null&&dat.type.length()>0){
				String[] types=dat.type.split("/");
				int typelength=types.length;
				for(int j=0;j<typelength;j++){
					type+=Converter.getType(types[j])+"/";
				}
			}
			values.put("type",     type);
			values.put("ability",   Converter.getAbility(dat.ability));
			values.put("item",     Converter.getItem(dat.item));
			values.put("nature",   Converter.getNature(dat.nature));
			values.put("sex",      Converter.getSex(dat.sex));
			for (int j = 0; j < 4; j++) {
				values.put("move" + (j + 1), Converter.getMove(dat.move[j]));
			}
			for (int j = 0; j < 6; j++) {
				// "habcds" supplies the six column suffixes, so j=0 gives ivh and j=5 gives ivs;
				// the constructor reads them in the same order, so array index j matches the same
				// column.
				values.put("iv" + "habcds".charAt(j), dat.iv[j]);
				values.put("ev" + "habcds".charAt(j), dat.ev[j]);
				values.put("bs" + "habcds".charAt(j), dat.bs[j]);
				values.put("as" + "habcds".charAt(j), dat.as[j]);
			}
			values.put("marking", dat.marking);
			values.put("memo", dat.memo);
			values.put("durability_b", dat.durability_b);
			values.put("durability_d", dat.durability_d);
			values.put("durability_g", dat.durability_g);
			values.put("mezapa", Converter.getType(dat.mezapa));
			values.put("visibility", dat.visibility);
			db.insert("user_table","0",values);
		}
	}
	/**
	 * Holds one row of user_table, filled column by column from the cursor's current position;
	 * update reads its fields back.
	 */
	class PokemonData{
		long _id;
		int  ord;
		String pokemon,nature;
		short lv, iv[] = new short[6],ev[] = new short[6],bs[] = new short[6],as[] = new short[6];
		int marking;
		String move[] = new String[4],item,nn,type,ability,sex,memo,mezapa;
		int durability_b,durability_d,durability_g,visibility;
		int length;
		PokemonData(Cursor c){
			_id=c.getLong(c.getColumnIndex("_id"));
			ord=c.getInt(c.getColumnIndex("ord"));
			pokemon=c.getString(c.getColumnIndex("pokemon"));
			nature=c.getString(c.getColumnIndex("nature"));
			lv=c.getShort(c.getColumnIndex("lv"));
			marking=c.getInt(c.getColumnIndex("marking"));
			for (int j = 0; j < 6; j++) {
				iv[j]=c.getShort(c.getColumnIndex("iv" + "habcds".charAt(j)));
			}
			for (int j = 0; j < 6; j++) {
				ev[j]=c.getShort(c.getColumnIndex("ev" + "habcds".charAt(j)));
			}
			for (int j = 0; j < 6; j++) {
				bs[j]=c.getShort(c.getColumnIndex("bs" + "habcds".charAt(j)));
			}
			for (int j = 0; j < 6; j++) {
				as[j]=c.getShort(c.getColumnIndex("as" + "habcds".charAt(j)));
			}
			item=c.getString(c.getColumnIndex("item"));
			// One item name spelling is replaced by another before storage; item must not be null
			// here, or equals throws.
			if(item.equals("きょうせいギブス")){
				item="きょうせいギプス";
			}
			nn=c.getString(c.getColumnIndex("nn"));
			type=c.getString(c.getColumnIndex("type"));
			ability=c.getString(c.getColumnIndex("ability"));
			sex=c.getString(c.getColumnIndex("sex"));
			memo=c.getString(c.getColumnIndex("memo"));
			mezapa=c.getString(c.getColumnIndex("mezapa"));
			for(int k=0;k<4;k++){
				move[k]=c.getString(c.getColumnIndex("move"+(k+1)));
			}
			durability_b=c.getInt(c.getColumnIndex("durability_b"));
			durability_d=c.getInt(c.getColumnIndex("durability_d"));
			durability_g=c.getInt(c.getColumnIndex("durability_g"));
			visibility=c.getInt(c.getColumnIndex("visibility"));
			
		}
	}

}
