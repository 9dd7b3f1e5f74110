/*
 * Static helpers shared across the app's screens. calc_st and calc_ev compute stats and effort
 * values; both turn a nature string into six tenths-based multipliers through nature_mod.
 * getTypeChart and getTypeColor share one 19-slot type index order, and mezapaJudge returns
 * indices in that order. createAutoCompleteAdapter reads autocomplete lists from SQLite and caches
 * them per AutoCompleteType as two parallel lists, while setAutoCompleteAdapter builds them off
 * the UI thread on one executor per type. saveImage writes a PNG and passes its location to
 * savedImageNotify, which posts on the channel that initializeNotification creates.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import net.duguying.pinyin.Pinyin;
import net.duguying.pinyin.PinyinException;

import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Nature;

/**
 * Holds only static members; the private constructor prevents instances.
 */
public final class Utility {
	private Utility() { }

	/**
	 * The constant's name() is the channel id both in initializeNotification and in
	 * savedImageNotify, so the two always agree. On Android 8.0+ the channel has to exist before a
	 * notification is posted to it.
	 */
	public enum ChannelID {
		screenShot
	}

	/**
	 * Each constant names the SQLite table that createAutoCompleteAdapter reads. Pokemon and
	 * ShownPokemon share one table, as do Move and AtackMove. Each constant is still its own cache
	 * and executor key, so filtered and unfiltered lists never mix.
	 */
	public enum AutoCompleteType {
		Pokemon("pokemon_table")
		, Ability("ability_table")
		, Move("move_table")
		, Item("item_table")
		, ShownPokemon("pokemon_table")
		, AtackMove("move_table");

		/**
		 * Used only through getTable in db.query calls; the ShownPokemon raw query writes its
		 * table name directly.
		 */
		private final String table;
		AutoCompleteType(String table) {
			this.table = table;
		}
		public String getTable() {
			return table;
		}
	}

	/**
	 * Lazily filled map of one single-thread executor per type. Builds for the same type therefore
	 * run one after another, and each later build finds the cache filled by the first. It is a
	 * plain HashMap and is touched only in setAutoCompleteAdapter.
	 */
	private static HashMap<AutoCompleteType, ExecutorService> adapterGenerationControl = new HashMap<>();
	/**
	 * Caches written by createAutoCompleteAdapter. For one type, entry i of abbHash is the search
	 * key for entry i of nameHash. They are concurrent maps because executor threads for different
	 * types write to them at the same time.
	 */
	private static ConcurrentHashMap<AutoCompleteType, ArrayList<String>> nameHash = new ConcurrentHashMap<>(),
			abbHash = new ConcurrentHashMap<>();
	/**
	 * Set only by PinyinThread; it stays null if the Pinyin constructor threw.
	 */
	private static Pinyin pinyin;
	/**
	 * Non-null once a load has started, which stops initializePinyin from starting a second
	 * loader, even after a failed load.
	 */
	private static PinyinThread pinyinThread;

	/**
	 * Picks element ikinds of each per-stat array and delegates. Index 0 takes the +10+level
	 * formula in the core overload; indices 1 to 5 take the nature-scaled one.
	 */
	public static int calc_st(int iev[], int ibs[], int iiv[], int ilv, String inature, int ikinds) {
		return  calc_st(iev[ikinds], ibs[ikinds], iiv[ikinds], ilv, inature, ikinds);
	}

	/**
	 * The short values widen to int and go to the same path as the int-array overload.
	 */
	public static int calc_st(short iev[], short ibs[], short iiv[], short ilv,
							  String inature, int ikinds) {
		return calc_st(iev[ikinds], ibs[ikinds], iiv[ikinds], ilv, inature, ikinds);
	}

	/**
	 * Index i is the color for row and column i of getTypeChart. The final transparent entry fills
	 * slot 18, the neutral row and column of the chart.
	 */
	public static int[] getTypeColor(Activity activity) {
		return new int[] {
				getColor(R.color.normal, activity),
				getColor(R.color.fire, activity),
				getColor(R.color.water, activity),
				getColor(R.color.electric, activity),
				getColor(R.color.grass, activity),
				getColor(R.color.ice, activity),
				getColor(R.color.fight, activity),
				getColor(R.color.poison, activity),
				getColor(R.color.ground, activity),
				getColor(R.color.flying, activity),
				getColor(R.color.psychic, activity),
				getColor(R.color.bug, activity),
				getColor(R.color.rock, activity),
				getColor(R.color.ghost, activity),
				getColor(R.color.dragon, activity),
				getColor(R.color.dark, activity),
				getColor(R.color.steel, activity),
				getColor(R.color.fairy, activity),
				0x00000000
		};
	}

	/**
	 * ０　＝　無効
	 * <br />５　＝　効果は今ひとつのようだ
	 * <br />１０　＝　等倍
	 * <br />２０　＝　効果は抜群だ
	 */
	public static int[][] getTypeChart() {
		// Row is the attacking type, column the defending type; for example, row 3 against column
		// 8 is 0 and row 1 against column 4 is 20. Divide by 10 for the multiplier. Row 18 and
		// column 18 are all 10. A fresh array is built on every call, so callers may modify it.
		return new int[][]{
				{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 5, 0, 10, 10, 5, 10, 10},
				{10, 5, 5, 10, 20, 20, 10, 10, 10, 10, 10, 20, 5, 10, 5, 10, 20, 10, 10},
				{10, 20, 5, 10, 5, 10, 10, 10, 20, 10, 10, 10, 20, 10, 5, 10, 10, 10, 10},
				{10, 10, 20, 5, 5, 10, 10, 10, 0, 20, 10, 10, 10, 10, 5, 10, 10, 10, 10},
				{10, 5, 20, 10, 5, 10, 10, 5, 20, 5, 10, 5, 20, 10, 5, 10, 5, 10, 10},
				{10, 5, 5, 10, 20, 5, 10, 10, 20, 20, 10, 10, 10, 10, 20, 10, 5, 10, 10},
				{20, 10, 10, 10, 10, 20, 10, 5, 10, 5, 5, 5, 20, 0, 10, 20, 20, 5, 10},
				{10, 10, 10, 10, 20, 10, 10, 5, 5, 10, 10, 10, 5, 5, 10, 10, 0, 20, 10},
				{10, 20, 10, 20, 5, 10, 10, 20, 10, 0, 10, 5, 20, 10, 10, 10, 20, 10, 10},
				{10, 10, 10, 5, 20, 10, 20, 10, 10, 10, 10, 20, 5, 10, 10, 10, 5, 10, 10},
				{10, 10, 10, 10, 10, 10, 20, 20, 10, 10, 5, 10, 10, 10, 10, 0, 5, 10, 10},
				{10, 5, 10, 10, 20, 10, 5, 5, 10, 5, 20, 10, 10, 5, 10, 20, 5, 5, 10},
				{10, 20, 10, 10, 10, 20, 5, 10, 5, 20, 10, 20, 10, 10, 10, 10, 5, 10, 10},
				{0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 20, 10, 10, 20, 10, 5, 10, 10, 10},
				{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 20, 10, 5, 0, 10},
				{10, 10, 10, 10, 10, 10, 5, 10, 10, 10, 20, 10, 10, 20, 10, 5, 10, 5, 10},
				{10, 5, 5, 5, 10, 20, 10, 10, 10, 10, 10, 10, 20, 10, 10, 10, 5, 20, 10},
				{10, 5, 10, 10, 10, 10, 20, 5, 10, 10, 10, 10, 10, 10, 20, 20, 5, 10, 10},
				{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10}
		};
	}

	/**
	 * Looks up the six nature multipliers and passes on only the one at ikinds.
	 */
	public static int calc_st(int iev, int ibs, int iiv, int ilv, String inature, int ikinds) {
		int im[] = nature_mod(inature);

		return calc_st(iev, ibs, iiv, ilv, im[ikinds], ikinds);
	}

	/**
	 * natureMod is in tenths (9, 10 or 11), and every division truncates. Example with base 100,
	 * iv 31, ev 252, level 50, natureMod 11 and ikinds 1: 200+31+63=294, 294*50/100=147, plus 5
	 * gives 152, 152*11/10=167. With ikinds 0 the same inputs give 147+10+50=207, and natureMod is
	 * ignored.
	 */
	public static int calc_st(int iev, int ibs, int iiv, int ilv, int natureMod, int ikinds) {
		int st;

		if(ikinds==0){
			st= ((ibs*2 + iiv + iev/4) * ilv/100) + 10 + ilv;
		}else{
			st= ((ibs*2 + iiv + iev/4) * ilv/100+5)*natureMod/10;
		}

		return st;
	}

	/**
	 * Array form of the inverse calculation; it uses element ikinds of each array.
	 */
	public static int calc_ev(int st[], int ibs[], int iiv[], int ilv, String inature, int ikinds) {
		return calc_ev(st[ikinds], ibs[ikinds], iiv[ikinds], ilv, inature, ikinds);
	}

	/**
	 * Resolves the nature string to its multiplier for ikinds and delegates to the numeric
	 * overload.
	 */
	public static int calc_ev(int st, int ibs, int iiv, int ilv, String inature, int ikinds) {
		int natureMod[] = nature_mod(inature);

		return calc_ev(st, ibs, iiv, ilv, natureMod[ikinds], ikinds);
	}

	/**
	 * Returns six multipliers in tenths, all 10 unless a rule below changes them. Each listed
	 * nature raises one index to 11 and lowers another to 9. Index 0 is never changed by a nature,
	 * and any name not matched here stays neutral. Converter.getNature runs even for the arrow
	 * strings.
	 */
	private static int[] nature_mod(String inature) {
		int im[] = {10, 10, 10, 10, 10, 10};
		int natureIndex = Converter.getNature(inature);

		// The arrow strings are tested before the nature index and set all six slots. Slot 0 has
		// no effect in calc_st.
		if (inature.equals("↑")) {
			for (int i = 0; i < 6; i++)
				im[i] = 11;
		} else if (inature.equals("↓")) {
			for (int i = 0; i < 6; i++)
				im[i] = 9;
		} else if (natureIndex == Nature.yoki) {
			im[3] = 9;
			im[5] = 11;
		} else if (natureIndex == Nature.samishigari) {
			im[1] = 11;
			im[2] = 9;
		} else if (natureIndex == Nature.ijippari) {
			im[3] = 9;
			im[1] = 11;
		} else if (natureIndex == Nature.yancha) {
			im[4] = 9;
			im[1] = 11;
		} else if (natureIndex == Nature.yukan) {
			im[5] = 9;
			im[1] = 11;
		} else if (natureIndex == Nature.zubutoi) {
			im[1] = 9;
			im[2] = 11;
		} else if (natureIndex == Nature.wanpaku) {
			im[3] = 9;
			im[2] = 11;
		} else if (natureIndex == Nature.notenki) {
			im[4] = 9;
			im[2] = 11;
		} else if (natureIndex == Nature.nonki) {
			im[5] = 9;
			im[2] = 11;
		} else if (natureIndex == Nature.hikaeme) {
			im[1] = 9;
			im[3] = 11;
		} else if (natureIndex == Nature.ottori) {
			im[2] = 9;
			im[3] = 11;
		} else if (natureIndex == Nature.ukkariya) {
			im[4] = 9;
			im[3] = 11;
		} else if (natureIndex == Nature.reisei) {
			im[5] = 9;
			im[3] = 11;
		} else if (natureIndex == Nature.odayaka) {
			im[1] = 9;
			im[4] = 11;
		} else if (natureIndex == Nature.otonashi) {
			im[2] = 9;
			im[4] = 11;
		} else if (natureIndex == Nature.shincho) {
			im[3] = 9;
			im[4] = 11;
		} else if (natureIndex == Nature.namaiki) {
			im[5] = 9;
			im[4] = 11;
		} else if (natureIndex == Nature.okubyo) {
			im[1] = 9;
			im[5] = 11;
		} else if (natureIndex == Nature.sekkati) {
			im[2] = 9;
			im[5] = 11;
		} else if (natureIndex == Nature.mujaki) {
			im[4] = 9;
			im[5] = 11;
		}

		return im;
	}

	/**
	 * Inverts calc_st to find the smallest effort value, rounding up, that reaches st; the result
	 * is not clamped and can be negative. Example for ikinds 1 with st 167, natureMod 11, bs 100,
	 * iv 31, level 50: ceil(1670/11)=152, minus 5 is 147, 147*400/50=1176, 1176-800-124=252. With
	 * ikinds 0 and st 207: 8*197-800-124-400=252.
	 */
	public static int calc_ev(int st, int bs, int iv, int lv, int natureMod, int kinds) {
		int ev;
		if (kinds == 0) {
			ev = (int) Math.ceil(-8 * bs - 4 * iv + 400d / lv * (st - 10) - 400);
		} else {
			ev = (int) Math.ceil((Math.ceil(st * 10d / natureMod) - 5) * 400 / lv - 8 * bs - 4 * iv);
		}

		return ev;
	}

	/**
	 * Array order is h, a, b, c, d, s; note that the bit order below puts s before c.
	 */
	public static int mezapaJudge(int[] iv) {
		return mezapaJudge(iv[0], iv[1], iv[2], iv[3], iv[4], iv[5]);
	}

	/**
	 * Builds a 6-bit index in which each even value sets a bit: h is bit 0, a bit 1, b bit 2, s
	 * bit 3, c bit 4, d bit 5. That index picks an entry from the table, which holds type indices
	 * in getTypeColor order. Example: all six values odd gives 0, which maps to 15; all even gives
	 * 63, which maps to 6.
	 */
	public static int mezapaJudge(int h, int a, int b, int c, int d, int s) {
		int num = 0;

		//めざめるパワータイプのヒント
		if (h % 2 == 0) num += 0b000001;
		if (a % 2 == 0) num += 0b000010;
		if (b % 2 == 0) num += 0b000100;
		if (s % 2 == 0) num += 0b001000;
		if (c % 2 == 0) num += 0b010000;
		if (d % 2 == 0) num += 0b100000;
		int mezapa[] = new int[]{
				15, 14, 14, 14, 14,
				5, 5, 5, 5,
				10, 10, 10, 10,
				3, 3, 3, 3,
				4, 4, 4, 4, 4,
				2, 2, 2, 2,
				1, 1, 1, 1,
				16, 16, 16, 16,
				13, 13, 13, 13,
				11, 11, 11, 11, 11,
				12, 12, 12, 12,
				8, 8, 8, 8,
				7, 7, 7, 7,
				9, 9, 9, 9,
				6, 6, 6, 6, 6,
				18
		};

		return mezapa[num];
	}

	/**
	 * Adds 0x60 to each hiragana in 0x3041..0x3093, turning it into the matching katakana; for
	 * example, 0x3042 becomes 0x30A2. Other characters pass through unchanged.
	 */
	public static String kana(String inString) {
		StringBuffer outString = new StringBuffer(inString);
		for (int i = 0; i < outString.length(); i++) {
			int c = outString.charAt(i);
			if (0x3041 <= c && c <= 0x3093) {
				c -= (0x3041 - 0x30A1);
				outString.setCharAt(i, (char) c);
			}
		}
		return outString.toString();
	}

	/**
	 * Turns the last character into a bracketed set of itself plus its small or voiced variants,
	 * leaving the rest of the string as it is. Examples: a string ending in ア gives …[ァア], one
	 * ending in カ gives …[ガカ], and one ending in バ gives …[ハバパ]. An empty input returns an empty
	 * string, and a last character outside these ranges returns the input with no brackets.
	 */
	public static String like(String inString) {
		if (inString.length() == 0)
			return "";

		int c = inString.charAt(inString.length() - 1);
		StringBuffer outString = new StringBuffer();

		outString.append(inString.substring(0, inString.length() - 1));
		outString.append("[");

		if ((0x30A2 <= c && c <= 0x30AA) || (0x30E4 <= c && c <= 0x30E8)) {
			outString.append((char) (c - 1));
			outString.append((char) c);
		} else if (0x30AB <= c && c <= 0x30C8) {
			outString.append((char) (c + 1));
			outString.append((char) c);
		} else if (0x30CF <= c && c <= 0x30DB) {
			c -= (c - 0x30CF) % 3; // バ or パ back to the plain ハ of its row
			outString.append((char) c);
			outString.append((char) (c + 1));
			outString.append((char) (c + 2));
		} else {
			// ―（ダッシュ）やEnglish、数字の場合は無条件にnameで
			return inString;
		}
		outString.append("]");

		return outString.toString();
	}

	/**
	 * Android 6.0+ resolves the color through ContextCompat; older versions use the deprecated
	 * Resources.getColor. Both return the resolved ARGB int.
	 */
	@SuppressWarnings("deprecation")
	public static int getColor(int color, Context context){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			return ContextCompat.getColor(context, color);
		}else{
			return context.getResources().getColor(color);
		}
	}

	/**
	 * Left-pads with zeros up to digitNum characters; longer values are returned as they are. For
	 * example, (7, 3) gives "007" and (1234, 3) gives "1234".
	 */
	public static String zeroUme(int number, int digitNum) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(number);
		while (buffer.length() < digitNum)
			buffer.insert(0, "0");
		return buffer.toString();
	}

	/**
	 * Same padding as the int overload, applied to the text as given.
	 */
	public static String zeroUme(String number, int digitNum) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(number);
		while (buffer.length() < digitNum)
			buffer.insert(0, "0");
		return buffer.toString();
	}

	/**
	 * Unlike kana, this also folds voiced, semi-voiced and small katakana to their plain full-size
	 * form, then upper-cases the result. Example: "ばっぐ" becomes バッグ, then ハツク.
	 */
	public static String toKatakana(String str) {
		// ひらがなからカタカナへの差分
		final int DIFF = 'ア' - 'あ';

		StringBuffer buf = new StringBuffer();

		for (int i = 0, l = str.length(); i < l; i++) {
			char codeChar = str.charAt(i);// 文字を獲得
			// ひらがなの範囲内の処理
			if (codeChar >= 0x3040 && codeChar <= 0x309A) {
				codeChar = (char) (codeChar + DIFF);
			}
			// The two literals are aligned position by position, so the index found in the first
			// picks the replacement in the second; for example, パ at position 20 maps to ハ. Both
			// strings must keep the same length and order.
			if("ガギグゲゴザジズゼゾダヂヅデドバビブベボパピプペポャュョァィゥェォッ".indexOf(codeChar) != -1){
				codeChar = "カキクケコサシスセソタチツテトハヒフヘホハヒフヘホヤユヨアイウエオツ".charAt("ガギグゲゴザジズゼゾダヂヅデドバビブベボパピプペポャュョァィゥェォッ".indexOf(codeChar));
			}
			buf.append(codeChar);
		}
		return buf.toString().toUpperCase();// 大文字を返す
	}

	/**
	 * Collects the resource id of each entry in an array resource, using 0 for entries that are
	 * not references. The finally block recycles the TypedArray even if reading throws.
	 */
	public static int[] getArrayResourceId(Resources res, int array_id) {
		TypedArray a = res.obtainTypedArray(array_id);
		try {
			int len = a.length();
			int[] ids = new int[len];
			for (int i = 0; i < len; ++i) {
				ids[i] = a.getResourceId(i, 0);
			}
			return ids;
		} finally {
			a.recycle();
		}
	}

	/**
	 * Shows a dialog that edits the single preference string common_memo. Save stores the text;
	 * cancel, or the back key, discards it. Touches outside the dialog do not dismiss it, so
	 * unsaved text is not lost by accident.
	 */
	public static void commonMemo(final Context context) {
		final EditText et_memo = new EditText(context);
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		et_memo.setText(pref.getString("common_memo", ""));
		// The height is in pixels, not dp.
		et_memo.setHeight(400);
		et_memo.setGravity(Gravity.TOP);

		new AlertDialog.Builder(context)
				.setTitle(R.string.menu_memo)
				.setView(et_memo)
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("common_memo", et_memo.getText().toString());
						// commit writes synchronously, so the saved toast only appears after the
						// write has finished.
						editor.commit();
						Toast.makeText(context, R.string.saved,
								Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show().setCanceledOnTouchOutside(false);
	}

	/**
	 * Starts the loader only when nothing has loaded and no loader exists. After a failed load
	 * pinyinThread is still set, so no retry happens.
	 */
	public static void initializePinyin() {
		if (pinyin == null && pinyinThread == null) {
			pinyinThread = new PinyinThread();
			pinyinThread.start();
		}
	}

	/**
	 * Blocks the caller until the loader finishes. It returns null if the load failed or the wait
	 * was interrupted. Joining an already finished thread returns at once, so later calls are
	 * cheap.
	 */
	public static Pinyin getPinyin() {
		if (pinyin == null) {
			if (pinyinThread == null) {
				initializePinyin();
			}
			try {
				pinyinThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return pinyin;
	}

	/**
	 * Builds the Pinyin instance off the calling thread and publishes it through the static field.
	 */
	private static class PinyinThread extends Thread {
		@Override
		public void run() {
			try {
				pinyin = new Pinyin();
			} catch (PinyinException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the adapter on the per-type executor and posts setAdapter back through a Handler
	 * bound to the calling thread's Looper. This method therefore needs to be called from a thread
	 * with a Looper, normally the UI thread. The click listener is attached at once, before the
	 * adapter arrives.
	 */
	public static void setAutoCompleteAdapter(final Activity activity, final AutoCompleteTextView actv, final AutoCompleteType type) {
		final Handler handler = new Handler();
		ExecutorService cached_service;
		if (!adapterGenerationControl.containsKey(type)) {
			cached_service = Executors.newSingleThreadExecutor();
			adapterGenerationControl.put(type, cached_service);
		} else {
			cached_service = adapterGenerationControl.get(type);
		}

		if (cached_service != null) {
			// The Thread object here is used only as a Runnable. The executor calls its run
			// method, which runs the inner Runnable on the executor's worker thread.
			cached_service.execute(new Thread(new Runnable() {
				@Override
				public void run() {
					final AutoCompleteAdapter aca = createAutoCompleteAdapter(activity, type);
					// Views may only be touched on the UI thread, so the finished adapter is
					// handed back through the handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							actv.setAdapter(aca);
						}
					});
				}
			}));
		}

		actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without this check, clicking an item while no view has focus would dereference
				// null.
				if (activity.getCurrentFocus() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				}
			}
		});
	}

	/**
	 * Returns a cached adapter when one exists. Otherwise it queries the table for the type,
	 * builds parallel lists of display names and search keys, caches them, and returns a new
	 * adapter. The language is read before the cache check, so with zh it waits for Pinyin even on
	 * a cache hit. valueOf throws if the stored lang is not a SettingLang constant.
	 */
	public static AutoCompleteAdapter createAutoCompleteAdapter(Activity activity, AutoCompleteType type) {
		Cursor cursor = null;
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		final Constants.SettingLang lang = Constants.SettingLang.valueOf(pref.getString("lang", "ja"));
		final Pinyin pinyin = lang == Constants.SettingLang.zh ? getPinyin() : null;

		if (nameHash.containsKey(type) && abbHash.containsKey(type)) {
			ArrayList<String> cached_name = nameHash.get(type);
			ArrayList<String> cached_abb = abbHash.get(type);

			if (cached_name != null && cached_abb != null) {
				return
						new AutoCompleteAdapter(activity
								, cached_name
								, cached_abb);
			}
		}

		ArrayList<String> actv_name = new ArrayList<String>();
		ArrayList<String> actv_abb = new ArrayList<String>();
		// The helper is closed in the finally block whether the query succeeds or fails.
		MyDB dbHelper = new MyDB(activity);

		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// DBからカーソル取得
			switch (type) {
				case Pokemon:
					cursor = db.query(type.getTable(),
							new String[]{"_id", "ord", "pokemon", "abbreviation"}, null, null, null, null, "_id", null);
					break;
				// Keeps only rows whose evolved value is 1 or 3. When hideVersion is on, it also
				// keeps only rows whose available column contains the current versionMode. Rows
				// come newest _id first.
				case ShownPokemon:
					String versionMode = pref.getString("versionMode",
							activity.getString(R.string.versionMode_swsh));
					String exceptNotFinal = "where (evolved == 1 OR evolved == 3) ";
					String available = "";
					if (pref.getBoolean("hideVersion", false)) {
						available = "AND available LIKE '%" + versionMode + "%' ";
					}
					cursor = db.rawQuery("select _id, pokemon, abbreviation, id, ord, evolved, available from pokemon_table "
							+ exceptNotFinal + available + "order by _id desc", null);
					break;
				// Restricted to rows whose ps column holds one of the two listed values.
				case AtackMove:
					cursor = db.query(type.getTable(),
							new String[]{"_id", "name", "abbreviation", "ps"}, "ps='物理' or ps='特殊'", null, null, null, "_id", null);
					break;
				default:
					cursor = db.query(type.getTable(),
							new String[]{"_id", "name", "abbreviation"}, null, null, null, null, "_id", null);
					break;
			}

			// For Chinese, the search key is marked pinyin, unmarked pinyin and, for the Pokemon
			// types, ord, joined by slashes. Without Pinyin the key falls back to ord alone, or to
			// an empty string for other types.
			if (lang == Constants.SettingLang.zh) {
				if (type == AutoCompleteType.Pokemon || type == AutoCompleteType.ShownPokemon) {
					String name;
					while (cursor.moveToNext()) {
						name = cursor.getString(cursor.getColumnIndex("pokemon"));
						actv_name.add(name);
						if (pinyin == null) {
							actv_abb.add(cursor.getString(cursor.getColumnIndex("ord")));
						} else {
							actv_abb.add(pinyin.translate(name) + "/" + pinyin.translateNoMark(name) + "/" + cursor.getString(cursor.getColumnIndex("ord")));
						}
					}
				} else {
					while (cursor.moveToNext()) {
						String name = cursor.getString(cursor.getColumnIndex("name"));
						actv_name.add(name);
						if (pinyin == null) {
							actv_abb.add("");
						} else {
							actv_abb.add(pinyin.translate(name) + "/" + pinyin.translateNoMark(name));
						}
					}
				}
			} else {
				// Every loop adds exactly one entry to each list per row, which keeps names and
				// keys index-aligned.
				if (type == AutoCompleteType.Pokemon || type == AutoCompleteType.ShownPokemon) {
					while (cursor.moveToNext()) {
						actv_name.add(cursor.getString(cursor.getColumnIndex("pokemon")));
						actv_abb.add(cursor.getString(cursor.getColumnIndex("abbreviation")) + "/" + cursor.getString(cursor.getColumnIndex("ord")));
					}
				} else {
					while (cursor.moveToNext()) {
						actv_name.add(cursor.getString(cursor.getColumnIndex("name")));
						actv_abb.add(cursor.getString(cursor.getColumnIndex("abbreviation")));
					}
				}
			}
		} finally {
			// Errors from close are ignored so that dbHelper.close still runs.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ex) {
				}
			}
			dbHelper.close();
		}
		// Caching happens only after a successful read. If the query throws, nothing is cached and
		// the exception propagates. If two direct calls build the same type at once, the later put
		// wins.
		nameHash.put(type, actv_name);
		abbHash.put(type, actv_abb);

		return new AutoCompleteAdapter(activity, actv_name, actv_abb);
	}

	/**
	 * Sets both the process default Locale and the activity's resource configuration from the lang
	 * preference, defaulting to ja. Strings that are already displayed are not refreshed.
	 */
	public static void setLanguage(Activity activity) {
		Resources resources = activity.getResources();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		String lang = pref.getString("lang", "ja");
		Locale locale;
		locale = new Locale(lang);

		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;

		resources.updateConfiguration(config, null);
	}

	/**
	 * Returns true when the permission is already granted, or below Android 6.0, where it is
	 * granted at install. Otherwise it starts an asynchronous request with code 0 and returns
	 * false, and the caller learns the outcome later through onRequestPermissionsResult.
	 */
	public static boolean requestPerm(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
				return false;
			}
		}
		return true;
	}

	/**
	 * Creates the screenshot channel on Android 8.0+. Calling this again with the same id does not
	 * create a second channel.
	 */
	public static void initializeNotification(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = activity.getString(R.string.channel_name);
			String description = activity.getString(R.string.channel_description);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(ChannelID.screenShot.name(), name, importance);
			channel.setDescription(description);

			NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * On Android 10+ the image is inserted into MediaStore under Pictures and the app's roman
	 * name. On failure the code shows a toast, deletes the inserted row and rethrows. Below
	 * Android 10 it writes the file directly, and errors are only shown in a toast. An unmounted
	 * storage state returns early without throwing.
	 */
	public static void saveImage(Activity activity, String fileName, Bitmap bitmap) throws IOException {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)) { // ストレージが使用できない
				Toast.makeText(activity, R.string.save_external_storage_error, Toast.LENGTH_LONG)
						.show();
				return;
			}

			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".png");
			contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			contentValues.put(MediaStore.Images.Media.RELATIVE_PATH,
					Environment.DIRECTORY_PICTURES + "/" + activity.getString(R.string.app_name_roman));

			ContentResolver contentResolver = activity.getContentResolver();
			Uri uri = null;
			Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			FileOutputStream stream = null;
			try {
				uri = contentResolver.insert(collection, contentValues);
				if (uri == null) {
					throw new IOException("Failed to create a new MediaStore record.");
				}

				stream = (FileOutputStream) contentResolver.openOutputStream(uri);
				if (stream == null) {
					throw new IOException("Failed to get output stream.");
				}
				// PNG is lossless, so the quality value of 100 has no effect.
				if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
					throw new IOException("Failed to save bitmap.");
				}
				savedImageNotify(activity, uri, bitmap, fileName);
			} catch (IOException e) {
				Toast.makeText(activity, activity.getString(R.string.error)+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
				if (uri != null) {
					// Don't leave an orphan entry in the MediaStore
					contentResolver.delete(uri, null, null);
				}
				// The exception is rethrown so the caller still sees the failure; the finally
				// block closes the stream first.
				throw e;
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		} else {
			String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + activity.getString(R.string.app_name_roman);

			//SDカードフォルダを取得
			File file = new File(saveDir);
			//フォルダ作成
			if (!file.exists()) {
				// mkdir creates only the last directory level. If it fails, opening the file
				// throws and the catch below reports it.
				file.mkdir();
			}
			file = new File(file, fileName+".png");

			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(file);
				if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					throw new IOException("Failed to save bitmap.");
				}

				savedImageNotify(activity, file, bitmap, fileName);
			} catch (Exception e) {
				Toast.makeText(activity, activity.getString(R.string.error)+"\n"+e.getMessage(),Toast.LENGTH_SHORT).show();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}
	}

	/**
	 * A time-derived id serves as both the notification id and every PendingIntent request code,
	 * so each saved image gets its own notification and actions. savedPath is always built from
	 * the public Pictures path and is used for the notification text and the delete extras. When
	 * imageUri is null, the intents carry no data and the delete intent has no action or extras.
	 */
	public static void savedImageNotify(Activity activity, Uri imageUri, Bitmap bitmap, String fileName) {
		int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
		String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + activity.getString(R.string.app_name_roman);
		String savedPath = saveDir+"/"+fileName + ".png";

		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		PendingIntent viewPendingIntent;

		if(imageUri != null) {
			viewIntent.setDataAndType(imageUri, activity.getContentResolver().getType(imageUri));
			viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		viewPendingIntent = PendingIntent.getActivity(activity, notificationId, viewIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		PendingIntent sharePendingIntent;

		if( imageUri != null ) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			shareIntent.setType("image/*");
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// The view and share intents share a request code but differ in action, so they stay
		// separate PendingIntents. FLAG_CANCEL_CURRENT replaces any older PendingIntent that has
		// the same request code and intent.
		sharePendingIntent = PendingIntent.getActivity(activity, notificationId, shareIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// The broadcast carries the notification id, path and MediaStore URI to
		// ScreenShotReceiver. FLAG_ONE_SHOT lets it fire only once.
		Intent deleteIntent = new Intent(activity, ScreenShotReceiver.class);
		PendingIntent deletePendingIntent;
		if(imageUri != null) {
			deleteIntent.setAction("jp.gr.java_conf.kyu49.kyumana_sm.action.DELETE");
			deleteIntent.putExtra(activity.getString(R.string.notificationID), notificationId);
			deleteIntent.putExtra(activity.getString(R.string.filePath), savedPath);
			deleteIntent.putExtra(activity.getString(R.string.mediaStoreUri), imageUri.toString());
			deleteIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		deletePendingIntent = PendingIntent.getBroadcast(activity, notificationId, deleteIntent, PendingIntent.FLAG_ONE_SHOT);
		// bigLargeIcon(null) hides the large icon in the expanded view so only the picture shows
		// there. Because auto-cancel is off, the notification stays after the user taps it.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, ChannelID.screenShot.name())
				.setSmallIcon(R.drawable.ic_stat_crop_original)
				.setLargeIcon(bitmap)
				.setStyle(new NotificationCompat.BigPictureStyle()
						.bigPicture(bitmap)
						.bigLargeIcon(null))
				.setContentTitle(activity.getString(R.string.saved_as))
				.setContentText(savedPath)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setContentIntent(viewPendingIntent)
				.addAction(new NotificationCompat.Action.Builder(0, activity.getString(R.string.share), sharePendingIntent).build())
				.addAction(new NotificationCompat.Action.Builder(0, activity.getString(R.string.delete), deletePendingIntent).build())
				.setAutoCancel(false);

		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity);

		notificationManager.notify(notificationId, builder.build());
	}

	public static void savedImageNotify(Activity activity, File file, Bitmap bitmap, String fileName) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		Uri imageUri = null;

		// FileProviderでcontent://形式のURIを取得
		try{
			// The authority has to match a FileProvider declared for this package. A file outside
			// its configured paths throws IllegalArgumentException, which is swallowed, so the
			// notification is still posted with a null URI.
			imageUri = FileProvider.getUriForFile(activity,
					"jp.gr.java_conf.kyu49.kyumana_sm.provider",
					file);
		}catch (IllegalArgumentException e){
		}
		savedImageNotify(activity, imageUri, bitmap, fileName);
	}

	// versionCodeを取得
	public static int getVersionCode(Context context)
	{
		// Returns 0 when the package lookup fails. Reads the versionCode field of PackageInfo.
		PackageManager packageManager = context.getPackageManager();
		int versionCode = 0;
		try {
			versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static int dp2Px(Context context, int dp){
		// Multiplies by the display density and truncates toward zero; for example, 10 dp at
		// density 2.625 gives 26 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}
}
