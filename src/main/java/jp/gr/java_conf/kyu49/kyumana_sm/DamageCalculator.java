/*
 * Computes the sixteen damage rolls of one attack, the share of the target's HP they take, and how
 * many hits are needed to knock it out, then renders the outcome as text. A ResultsManager carries
 * the inputs as display strings, and reflesh turns those strings into ids. calc2 reads the ids and
 * writes damages, rates, residual damage and the hit count back into the same object, and getText
 * prints that object. calc2 changes several inputs of the object in place (types, move_enum,
 * d_as_hp, battle), so each run needs a freshly filled ResultsManager. The depth of the knock-out
 * search and the terrain multiplier come from preferences read once in the constructor.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Move;
import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Terrain;
import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Type;
import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Weather;

/**
 * Inner classes reach the activity and LIMIT through the enclosing instance, so a ResultsManager
 * can only be built from a DamageCalculator, and its getText and reflesh use that calculator's
 * resources and search depth.
 */
public class DamageCalculator {
	
	/**
	 * Mutable record for one calculation. The o_ fields describe the side whose stat becomes A in
	 * calc2, the d_ fields the side whose stat becomes the defence and whose HP is measured, and
	 * the f_ fields describe the field. The strings are what getText prints and the *_id fields
	 * are what calc2 tests, so reflesh has to run after the strings change and before calc2.
	 */
	public class ResultsManager implements Cloneable{
		/**
		 * o_type and d_type hold slash-separated type names that may start with a slash; getText
		 * treats "-" in an item or ability as none and leaves that line out.
		 */
		String o_pokemon = "", o_nature = "", o_item = "", o_ability = "", o_type = "", o_etc = "", d_pokemon = "", d_nature = "", d_item = "", d_ability = "", d_type = "", d_etc = "", move = "", weather = "", terrain = "", battle = "", move_type = "";
		int o_pokemon_id = 0, o_nature_id = 0, o_item_id = 0, o_ability_id = 0, d_pokemon_id = 0, d_nature_id = 0, d_item_id = 0, d_ability_id = 0, move_id = 0;
		/**
		 * kakutei is the hit count found by calc2, and pos is the knock-out chance in tenths of a
		 * percent. matchup is type effectiveness in quarters: 4 is ×1, 8 is ×2 and 1 is ×0.25. The
		 * o_rank and d_rank values are stage offsets applied to o_as and d_as.
		 */
		int o_lv = 0, o_as = 0, o_ev = 0, o_iv = 0, d_as = 0, d_ev = 0, d_iv = 0, d_as_hp = 0, d_lv = 0, d_ev_hp = 0, d_iv_hp = 0, o_rank = 0, d_rank = 0, move_type_id = 0, weather_id = 0, terrain_id = 0, kakutei = 0, pos = 0, matchup = 4;
		/**
		 * damage_from and damage_to are the lowest and highest first-hit rolls, rate_from and
		 * rate_to express them per mille of the adjusted HP, and power is the base power before
		 * any modifier.
		 */
		long damage_from = 0, damage_to = 0, rate_from = 0, rate_to = 0, power = 0;
		/**
		 * Start null and are created by reflesh; clone and calc2 both dereference them, so reflesh
		 * must come first.
		 */
		ArrayList<Integer> o_type_id, d_type_id;
		/**
		 * Each list holds R.string ids of the extra conditions picked for that side or the field;
		 * calc2 only asks whether an id is contained.
		 */
		ArrayList<Integer> o_etc_id = new ArrayList<>(), d_etc_id = new ArrayList<>(), f_etc_id = new ArrayList<>();
		Move move_enum = null;
		double rand = 0;
		/**
		 * isRand marks a kakutei that is a chance rather than a certainty, and isSlipCon marks a
		 * certain knock-out that relies on residual damage after the last hit.
		 */
		boolean critical = false, o_sp = false, d_sp = false, z_move = false, z_mamoru = false, dynamax_move = false, dyna_mamoru = false, dyna_hp = false, move_addition = false, isDouble = false, isSlip = false, isSlipCon = false, isRand = false, isDirect = false, isReverse = false, isSpread = false;
		int slip = 0;
		double d_pos = 0;
		String f_etc = "";
		/**
		 * Index 0 is the lowest roll (85%) and index 15 the highest (100%). damages holds later
		 * hits and damages_multi holds the first hit, which can differ when a modifier only acts
		 * on the first hit.
		 */
		long[] damages = new long[16];
		long[] damages_multi = new long[16];
		
		/**
		 * Copies the arrays and lists rather than sharing them, so calc2 can run the copy while
		 * changing its type and condition lists without touching the source record. Strings and
		 * the enum stay shared because they are immutable.
		 */
		@Override
		public ResultsManager clone() {
			ResultsManager cloned = null;
			try {
				cloned = (ResultsManager) super.clone();
				cloned.damages = damages.clone();
				cloned.damages_multi = damages_multi.clone();
				cloned.o_type_id = (ArrayList<Integer>) o_type_id.clone();
				cloned.o_etc_id = (ArrayList<Integer>) o_etc_id.clone();
				cloned.d_type_id = (ArrayList<Integer>) d_type_id.clone();
				cloned.d_etc_id = (ArrayList<Integer>) d_etc_id.clone();
				cloned.f_etc_id = (ArrayList<Integer>) f_etc_id.clone();
			} catch (CloneNotSupportedException e) {
			}
			return cloned;
		}
		
		/**
		 * Converts the display strings into ids through Converter. It leaves the item, ability and
		 * condition ids alone, since calc2 compares those directly with R.string ids.
		 */
		public void reflesh() {
			o_pokemon_id = Converter.getPokemon(o_pokemon);
			o_nature_id = Converter.getNature(o_nature);
			o_type_id = new ArrayList<>();
			// Stripping one leading slash lets "/A/B" and "A/B" both split into A and B; a split
			// limit of 0 drops trailing empty pieces.
			String[] o_types = o_type.replaceAll("^/", "").split("\\/", 0);
			for (String s : o_types) {
				o_type_id.add(Converter.getType(s));
			}
			d_type_id = new ArrayList<>();
			String[] d_types = d_type.replaceAll("^/", "").split("\\/", 0);
			for (String s : d_types) {
				d_type_id.add(Converter.getType(s));
			}
			d_pokemon_id = Converter.getPokemon(d_pokemon);
			d_nature_id = Converter.getNature(d_nature);
			move_id = Converter.getMove(move);
			move_enum = Move.getEnum(move_id);
			move_type_id = Converter.getType(move_type);
			// Takes the first weather entry whose text contains the weather string. If none
			// contains it, weather_id keeps whatever value it had before.
			String[] weathers = activity.getResources().getStringArray(R.array.weather);
			for (int i = 0, weathersLength = weathers.length; i < weathersLength; i++) {
				String s = weathers[i];
				if (s.indexOf(weather) != -1) {
					weather_id = i;
					break;
				}
			}
			// Terrain is matched the same way, with the same rule that an unmatched name leaves
			// terrain_id unchanged.
			String[] terrains = activity.getResources().getStringArray(R.array.terrain);
			for (int i = 0, terrainsLength = terrains.length; i < terrainsLength; i++) {
				String s = terrains[i];
				if (s.indexOf(terrain) != -1) {
					terrain_id = i;
					break;
				}
			}
		}
		
		/**
		 * Lays out the attacker, an arrow, the defender, the move, then the numbers and
		 * conditions, and ends with the app name. It relies on calc2 having already filled the
		 * damages, kakutei and the adjusted d_as_hp.
		 */
		public String getText() {
			StringBuffer output = new StringBuffer("");
			output.append(o_pokemon);
			output.append("Lv.");
			output.append(o_lv);
			output.append("(");
			output.append(o_nature);
			output.append(")" + "\n");
			// o_sp picks which of the two stat labels comes before o_as; d_sp does the same for
			// the defender below.
			if (o_sp) {
				output.append(activity.getString(R.string.kougeki) + ":");
			} else {
				output.append(activity.getString(R.string.tokukou) + ":");
			}
			output.append(o_as);
			output.append("[EV:");
			output.append(o_ev);
			output.append("; IV:");
			output.append(o_iv);
			output.append("]");
			// A rank of 0 prints nothing. A positive rank gets an explicit plus, so 2 prints
			// "(+2)", while a negative one prints its own minus, as in "(-1)".
			if (o_rank != 0) {
				output.append("(");
				output.append(o_rank > 0 ? "+" + o_rank : o_rank);
				output.append(")");
			}
			
			// The newline is appended whether or not an item is shown, which keeps the ability on
			// its own line. The doubled newlines this can leave are collapsed at the end.
			if (!o_item.equals("-")) {
				output.append("\n" + activity.getString(R.string.damage_item));
				output.append(o_item);
			}
			output.append("\n");
			
			if (!o_ability.equals("-")) {
				output.append(activity.getString(R.string.damage_ability));
				output.append(o_ability);
				output.append("\n");
			}
			
			if (o_etc.length() > 0) {
				output.append(o_etc);
			}
			
			output.append("\n→\n");
			output.append(d_pokemon);
			output.append("Lv.");
			output.append(d_lv);
			output.append("(");
			output.append(d_nature);
			output.append(")" + "\n");
			
			if (d_sp) {
				output.append(activity.getString(R.string.bougyo) + ":");
			} else {
				output.append(activity.getString(R.string.tokubou) + ":");
			}
			output.append(d_as);
			output.append("[EV:");
			output.append(d_ev);
			output.append("; IV:");
			output.append(d_iv);
			output.append("]");
			if (d_rank != 0) {
				output.append("(");
				output.append(d_rank > 0 ? "+" + d_rank : d_rank);
				output.append(")");
			}
			
			output.append("\nHP:");
			output.append(d_as_hp);
			output.append("[EV:");
			output.append(d_ev_hp);
			output.append("; IV:");
			output.append(d_iv_hp);
			output.append("]");
			if (dyna_hp) {
				output.append(activity.getString(R.string.damage_brac_dynamax));
			}
			
			if (!d_item.equals("-")) {
				output.append("\n" + activity.getString(R.string.damage_item));
				output.append(d_item);
			}
			output.append("\n");
			
			if (!d_ability.equals("-")) {
				output.append(activity.getString(R.string.damage_ability));
				output.append(d_ability);
				output.append("\n");
			}
			
			if (d_etc.length() > 0) {
				output.append(d_etc);
			}
			
			output.append("\n--");
			
			output.append("\n" + activity.getString(R.string.damage_move));
			output.append(move);
			if (z_move) {
				if (z_mamoru) {
					output.append("(Z, ");
					output.append(activity.getString(R.string.damage_mamoru));
					output.append(")");
				} else {
					output.append("(Z)");
				}
			} else if (dynamax_move) {
				if (dyna_mamoru) {
					output.append("(MAX, ");
					output.append(activity.getString(R.string.damage_mamoru));
					output.append(")");
				} else {
					output.append("(MAX)");
				}
			} else if (move_addition) {
				output.append("*");
			}
			output.append("\n");
			
			// Z and Max moves print their converted power, not the base power field. calcPowerZ
			// looks the move up by move_id, which calc2 restores at its end, so it still sees the
			// chosen move and not the Z move that calc2 switched to.
			output.append(activity.getString(R.string.damage_power));
			if (z_move) {
				output.append(calcPowerZ());
			} else if (dynamax_move) {
				output.append(calcDynamax());
			} else {
				output.append(power);
			}
			// Because matchup is stored in quarters, 8 prints ×2.0 and 2 prints ×0.5; a neutral 4
			// is left out.
			if (matchup != 4) {
				output.append("(×");
				output.append((float) matchup / 4);
				output.append(")");
			}
			if (critical) {
				output.append("(");
				output.append(activity.getString(R.string.critical));
				output.append(")");
			}
			output.append("\n");
			
			output.append(activity.getString(R.string.damage_damage));
			output.append(damage_from);
			output.append("-");
			output.append(damage_to);
			// Residual damage per turn is appended after the range as "+n", for example
			// "45-54+20".
			if (slip > 0) {
				output.append("+");
				output.append(slip);
			}
			output.append("\n");
			
			// Rates are recomputed from d_as_hp, which calc2 has already adjusted for substitute,
			// the HP berry and similar effects. Rounding per mille and dividing by 10 gives one
			// decimal: 45 out of 150 HP gives 300, which prints as 30.0.
			double f = damage_from;
			double t = d_as_hp;
			double fr = Math.round(f / t * 1000);
			double to = damage_to;
			double tr = Math.round(to / t * 1000);
			output.append(activity.getString(R.string.damage_rate));
			output.append(fr / 10);
			output.append("-");
			output.append(tr / 10);
			if (slip > 0) {
				output.append("+");
				output.append(Math.round(slip / t * 1000) / 10.0);
			}
			output.append("%");
			output.append("\n");
			
			// A certain count is printed plainly. A chance below LIMIT also prints pos as a
			// percent, so 375 shows as 37.5%. A count at or above LIMIT comes from calc2's rough
			// estimate, so it gets the "more" text instead of a chance.
			if (!isRand) {
				output.append(activity.getString(R.string.kakutei));
				output.append(kakutei);
				output.append(activity.getString(R.string.hatsu));
				output.append("\n");
			} else {
				if (kakutei < LIMIT) {
					output.append(activity.getString(R.string.ransu));
					output.append(kakutei);
					output.append(activity.getString(R.string.hatsu));
					output.append("(");
					output.append((double) pos / 10);
					output.append("%)");
					output.append("\n");
				} else {
					output.append(activity.getString(R.string.ransu));
					output.append(kakutei);
					output.append(activity.getString(R.string.hatsu));
					output.append(activity.getString(R.string.more));
					output.append("\n");
				}
			}
			
			if (f_etc.length() > 0) {
				output.append(f_etc);
				output.append("\n");
			}
			
			// A weather containing "-" or an empty weather prints nothing; the sand or hail note
			// appears only when isSlip asked for that chip damage.
			if (!weather.contains("-") && weather.length() > 0) {
				output.append(activity.getString(R.string.damage_weather));
				output.append(weather);
				if (isSlip && (weather_id == Weather.sandstorm || weather_id == Weather.hail)) {
					output.append("(");
					output.append(activity.getString(R.string.damage_slip_wo));
					output.append(")");
					output.append("\n");
				} else {
					output.append("\n");
				}
			}
			
			if (!terrain.contains("-") && terrain.length() > 0) {
				output.append(activity.getString(R.string.damage_terrain));
				output.append(terrain);
				output.append("\n");
			}
			
			if (isSlipCon) {
				output.append("[");
				output.append(activity.getString(R.string.damage_slip_w));
				output.append("]");
				output.append("\n");
			}
			
			// The double-battle tag is shown only where calc2 scales differently in doubles: a
			// spread move, or one of the screen conditions.
			if (isDouble && (isSpread || d_etc_id.contains(R.string.d_etc_reflector) || d_etc_id.contains(R.string.d_etc_hikarinokabe) || d_etc_id.contains(R.string.d_etc_auroraveil))) {
				output.append("[");
				output.append(activity.getString(R.string.double_battle));
				output.append("]");
			}
			
			if (isReverse) {
				output.append("[");
				output.append(activity.getString(R.string.inverse));
				output.append("]");
			}
			
			output.append("\n");
			output.append(activity.getString(R.string.app_fullname));
			
			// Clean-up: empty brackets left by blank tags vanish and runs of newlines collapse to
			// one. When both bracketed friend-guard tags appear together they are merged into one
			// combined tag. That replacement must run before the single-tag renames, or each tag
			// would be renamed on its own and the pair would never merge.
			return output.toString().replace("[]", "").replaceAll("\n+", "\n").replace("[" + activity.getString(R.string.d_etc_friendguard_a) + "][" + activity.getString(R.string.d_etc_friendguard_b) + "]", "[" + activity.getString(R.string.d_etc_friendguard_2) + "]").replace("[" + activity.getString(R.string.d_etc_friendguard_a) + "]", "[" + activity.getString(R.string.d_etc_friendguard) + "]").replace("[" + activity.getString(R.string.d_etc_friendguard_b) + "]", "[" + activity.getString(R.string.d_etc_friendguard) + "]");
		}
		
		/**
		 * Returns the Z power of the move that move_id refers to: a fixed value for moves picked
		 * out by ordinal, otherwise a band of the base power field truncated to int.
		 */
		public int calcPowerZ() {
			int tmp, power_int = (int) power;
			
			// Looks the move up again by move_id, not by move_enum, so it still works after calc2
			// has replaced move_enum with the Z move.
			Move m = Move.getEnum(move_id);
			// moves with a fixed Z power, keyed by their position in Move
			switch (m.ordinal()) {
				case 49:
				case 68:
				case 69:
				case 82:
				case 101:
				case 117:
				case 149:
				case 162:
				case 217:
				case 243:
				case 251:
				case 255:
				case 368:
				case 374:
				case 696: tmp = 100;break;
				case 167: tmp = 120;break;
				case 42:
				case 198:
				case 222:
				case 331:
				case 333:
				case 458:
				case 541:
				case 668: tmp = 140;break;
				case 484:
				case 506:
				case 67:
				case 175:
				case 179:
				case 216:
				case 218:
				case 283:
				case 311:
				case 360:
				case 363:
				case 376:
				case 386:
				case 447:
				case 486:
				case 500:
				case 535:
				case 662: tmp = 160;break;
				case 12:
				case 32:
				case 90:
				case 329:
				case 515:
				case 544:
				case 614: tmp = 180;break;
				case 616:
				case 697: tmp = 185;break;
				case 557: tmp = 220;break;
				default:
					// Thresholds are strict upper bounds. For example, power 80 is not below 80
					// but is below 90, giving 160, and any power of 140 or more gives 200.
					if (power_int < 60) tmp = 100;
					else if (power_int < 70) tmp = 120;
					else if (power_int < 80) tmp = 140;
					else if (power_int < 90) tmp = 160;
					else if (power_int < 100) tmp = 175;
					else if (power_int < 110) tmp = 180;
					else if (power_int < 120) tmp = 185;
					else if (power_int < 130) tmp = 190;
					else if (power_int < 140) tmp = 195;
					else tmp = 200;
					break;
			}
			return tmp;
		}
		
		/**
		 * Returns the Max power: 160 for three pairs of attacker id and move type, a fixed value
		 * for the listed moves, and otherwise a value derived from bands of the base power.
		 */
		public int calcDynamax() {
			int tmp = 0, power_int = (int) power;
			
			Move m = Move.getEnum(move_id);
			// These pairs are tested before the move table, so they win even when the move is also
			// listed there.
			if (o_pokemon_id == 100812 && move_type_id == Type.kusa
					|| o_pokemon_id == 100815 && move_type_id == Type.hono
					|| o_pokemon_id == 100818 && move_type_id == Type.mizu) {
				tmp = 160;
			} else {
				switch (m) {
					case kaunta:
					case chikyuunage: tmp = 75;break;
					case toripurukikku:
					case nidogeri: tmp = 80;break;
					case mizushuriken: tmp = 90;break;
					case maruchiatakku: tmp = 95;break;
					case naitoheddo:
					case saikoulebu:
					case nagetsukeru:
					case hakidasu:
					case fukurodataki:
					case purezento:
					case mirakoto:
					case metarubasuto:
					case kishikaisei:
					case ketaguri:
					case inochigake:
					case midarehikkaki: tmp = 100;break;
					case daburuatakku: tmp = 120;break;
					case dynamax_hou:
					case double_panzer:
					case risingVoltage:
					case tripleAxel: tmp = 140;break;
					case hebibonba:
					case ikarinomaeba:
					case suipubinta:
					case tanemashingan:
					case tsurarabari:
					case bonrasshiyu:
					case misairubari:
					case ashisutopawa:
					case ulezaboru:
					case erekiboru:
					case gamushara:
					case kusamusubi:
					case jitabata:
					case jairoboru:
					case tsukeagaru:
					case hitosutanpu:
					case giasosa:
					case jiware:
					case zettaireido:
					case tsunodoriru:
					case hasamigirochin:
					case daburuchoppu:
					case dragon_arrow:
					case rokkuburasuto:
					case daichiNoHadou:
					case scaleShot:
					case suiryuRenda:
					case doubleWing:
					case honebumeran: tmp = 130;break;
					case tsuppari: tmp = 70;break;
					default:
						// The bands are inclusive upper bounds: 40 or less is rank 1, 41 to 50
						// rank 2, 51 to 60 rank 3, 61 to 70 rank 4, 71 to 100 rank 5, 101 to 140
						// rank 6 and above 140 rank 7. A power of zero or below falls into rank 1.
						int rank = 0;
						if (power_int <= 40) {
							rank = 1;
						} else if (power_int <= 50) {
							rank = 2;
						} else if (power_int <= 60) {
							rank = 3;
						} else if (power_int <= 70) {
							rank = 4;
						} else if (power_int > 70) {
							if (power_int <= 100) {
								rank = 5;
							} else if (power_int <= 140) {
								rank = 6;
							} else {
								rank = 7;
							}
						}
						// doku and kakuto use the lower scale. Power 80 is rank 5, which gives 65
						// + 25 = 90 for those types and 5 × 10 + 80 = 130 for any other type.
						if (move_type_id == Type.doku || move_type_id == Type.kakuto) {
							tmp = 65 + rank * 5;
						} else {
							tmp = rank * 10 + 80;
						}
						break;
				}
			}
			return tmp;
		}
	}
	
	/**
	 * Used by getText, reflesh and calc2 to read strings and arrays, and by the constructor to
	 * open the default preferences.
	 */
	Activity activity;
	
	/**
	 * Cloneable holder for one side's level, IVs, EVs, ranks, items, abilities and four move
	 * names.
	 */
	public class PokemonData implements Cloneable {
		/**
		 * These arrays have no initializer, so they must be assigned before clone, which copies
		 * them.
		 */
		boolean[] o_etc, d_etc;
		/**
		 * Defaults are 31 for every IV, 252 for every EV and 6 for every rank entry. Index order
		 * follows the parameters of setIV and setEV: hp, ob, bb, oc, bc, sp.
		 */
		int[] iv = {31, 31, 31, 31, 31, 31}, ev = {252, 252, 252, 252, 252, 252}, rank = {6, 6, 6, 6, 6, 6};
		int o_ability = 0, d_ability = 0, o_item = 0, d_item = 0, type1 = 0, type2 = 0, currentMove = 0, lv = 50;
		String name = "", nature;
		String[] moves = {"", "", "", ""};
		
		/**
		 * Copies every array so that editing the clone's stats, flags or moves leaves the original
		 * untouched.
		 */
		@Override
		public PokemonData clone() {
			PokemonData cloned = null;
			try {
				cloned = (PokemonData) super.clone();
				cloned.iv = iv.clone();
				cloned.ev = ev.clone();
				cloned.rank = rank.clone();
				cloned.o_etc = o_etc.clone();
				cloned.d_etc = d_etc.clone();
				cloned.moves = moves.clone();
			} catch (CloneNotSupportedException e) {
			}
			return cloned;
		}
		
		/**
		 * Replaces the array instead of writing into it, so a clone taken earlier keeps its own
		 * values.
		 */
		public void setIV(int hp, int ob, int bb, int oc, int bc, int sp) {
			iv = new int[] {hp, ob, bb, oc, bc, sp};
		}
		
		public void setEV(int hp, int ob, int bb, int oc, int bc, int sp) {
			ev = new int[] {hp, ob, bb, oc, bc, sp};
		}
	}
	
	/**
	 * calc2 tries hit counts from 1 to LIMIT-1, and getText treats a count of LIMIT or more as
	 * lying beyond the search.
	 */
	int LIMIT = 4;
	String versionMode;
	
	/**
	 * limit_calc is stored as text and parsed with parseInt, which throws NumberFormatException on
	 * non-numeric text. versionMode defaults to the versionMode_swsh string and is compared with
	 * versionMode_usum in calc2.
	 */
	DamageCalculator(Activity act) {
		activity = act;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
		LIMIT = Integer.parseInt(prefs.getString("limit_calc", "4"));
		versionMode = prefs.getString("versionMode", activity.getString(R.string.versionMode_swsh));
	}
	
	/**
	 * Full calculation, including the HP adjustments, residual damage and the knock-out search.
	 */
	public void calc2(ResultsManager rm) {
		calc2(rm, true);
	}
	
	/**
	 * Stages run in this order: optional second-hit run, type chart and type changes, move power,
	 * attack, defence, base damage, sixteen rolls, STAB, effectiveness, final modifiers, then HP
	 * and the hit count. With mode false it stops once the damage arrays and range are stored.
	 */
	public void calc2(ResultsManager rm, boolean mode) {
		int c = 0;
		boolean oyakoai = false;
		ResultsManager oyako = null;
		// The condition reads as (isDouble && isSpread) || ability is not the parent one.
		// Otherwise a copy with the ability swapped to the _ko variant is computed first with mode
		// false, and its rolls become the second hit. The copy is taken before rm is changed
		// below, so it starts from the same inputs.
		if (rm.isDouble && rm.isSpread || rm.o_ability_id != R.string.o_ability_oyakoai_oyako) {
		} else {
			oyako = rm.clone();
			oyako.o_ability = activity.getString(R.string.o_ability_oyakoai_ko);
			oyako.o_ability_id = R.string.o_ability_oyakoai_ko;
			oyakoai = true;
			calc2(oyako, false);
		}
		
		// power is a local copy, so rm.power keeps the base power that getText prints for ordinary
		// moves.
		long[] damage_multi = new long[16];
		long[] damage = new long[16];
		long power = rm.power;
		
		rm.battle = "";
		
		// Entries are in tenths: 0 immune, 5 half, 10 neutral and 20 double, indexed by move type
		// and then defender type. Every adjustment below writes into this array.
		int[][] TYPE_CHART = Utility.getTypeChart();
		
		// Inverse mode turns immune and half entries into double and double into half, while
		// neutral stays 10. A tag is also appended to battle.
		if (rm.isReverse) {
			rm.battle += "[" + activity.getString(R.string.inverse) + "]";
			for (int i = 0; i < TYPE_CHART.length; i++) {
				for (int j = 0; j < TYPE_CHART[i].length; j++) {
					if (TYPE_CHART[i][j] == 0 || TYPE_CHART[i][j] == 5) {
						TYPE_CHART[i][j] = 20;
					} else if (TYPE_CHART[i][j] == 20) {
						TYPE_CHART[i][j] = 5;
					}
				}
			}
		}
		
		// Takes the attacker's first type as the move type, both as text and as id, so o_type_id
		// must hold at least one entry.
		if (rm.move_enum == Move.mezamerudansu) {
			rm.move_type = rm.o_type.replaceAll("^/", "").split("\\/", 0)[0];
			rm.move_type_id = rm.o_type_id.get(0);
		}
		
		// Turns the attacker into the move's type before STAB is checked, so STAB then applies to
		// every move except one of the empty type.
		if (rm.o_ability_id == R.string.o_ability_hengenzizai || rm.o_ability_id == R.string.o_ability_libero) {
			rm.o_type = rm.move_type;
			rm.o_type_id.clear();
			rm.o_type_id.add(rm.move_type_id);
		}
		
		// Turns ghost immunity against normal and kakuto moves into neutral. This is skipped in
		// inverse mode, where those entries are already 20.
		if (rm.o_ability_id == R.string.o_ability_kimottama && !rm.isReverse) {
			TYPE_CHART[Type.normal][Type.ghost] = 10;
			TYPE_CHART[Type.kakuto][Type.ghost] = 10;
		}
		
		// Sets the mizu column of every row to 20, so the move is ×2 against mizu whatever its own
		// type. This does not apply to Z or Max moves.
		if (rm.move_enum == Move.furizudorai && !rm.dynamax_move && !rm.z_move) {
			for (int i = 0; i < TYPE_CHART.length; i++) {
				TYPE_CHART[i][Type.mizu] = 20;
			}
		}
		
		// Added types go into both the text and the id list, so they count for STAB, for the
		// matchup and for the type checks further down.
		if (rm.o_etc_id.contains(R.string.o_etc_halloween)) {
			rm.o_type += "/" + activity.getString(R.string.type_13);
			rm.o_type_id.add(Type.ghost);
		}
		if (rm.o_etc_id.contains(R.string.o_etc_morinonoroi)) {
			rm.o_type += "/" + activity.getString(R.string.type_4);
			rm.o_type_id.add(Type.kusa);
		}
		
		if (rm.d_etc_id.contains(R.string.d_etc_halloween)) {
			rm.d_type += "/" + activity.getString(R.string.type_13);
			rm.d_type_id.add(Type.ghost);
		}
		if (rm.d_etc_id.contains(R.string.d_etc_morinonoroi)) {
			rm.d_type += "/" + activity.getString(R.string.type_4);
			rm.d_type_id.add(Type.kusa);
		}
		
		// jimen moves hit hiko defenders at neutral under this field condition.
		if (rm.f_etc_id.contains(R.string.f_etc_juryoku)) {
			TYPE_CHART[Type.jimen][Type.hiko] = 10;
		}
		
		// These two defender conditions lift the ghost immunity to normal and kakuto, and the aku
		// immunity to esper, each to neutral.
		if (rm.d_etc_id.contains(R.string.d_etc_miyaburu)) {
			TYPE_CHART[Type.normal][Type.ghost] = 10;
			TYPE_CHART[Type.kakuto][Type.ghost] = 10;
		}
		
		if (rm.d_etc_id.contains(R.string.d_etc_miracleeye)) {
			TYPE_CHART[Type.esper][Type.aku] = 10;
		}
		
		// In this weather every entry above neutral against hiko is capped at 10, so a ×2 hit
		// becomes ×1.
		if (rm.weather_id == Weather.turbulence) {
			for (int i = 0; i < TYPE_CHART.length; i++) {
				if (TYPE_CHART[i][Type.hiko] > 10) TYPE_CHART[i][Type.hiko] = 10;
			}
		}
		
		// With o_sp set, shellArms counts as a direct hit for the later checks on isDirect.
		if (rm.move_enum == Move.shellArms && rm.o_sp) {
			rm.isDirect = true;
		}
		
		// Saved so it can be restored at the end, because the Z and Max branches overwrite
		// rm.move_id and getText still needs the original move.
		int move_id = rm.move_id;
		
		// Zワザ補正
		if (rm.z_move) {
			// Power becomes the Z power and move_enum becomes the Z move of the move's type, so
			// every later move check tests the Z move. If the type matches none of the listed
			// types, move_enum keeps the original move. Spread and direct are cleared.
			power = rm.calcPowerZ();
			
			if(rm.move_type_id == Type.normal) rm.move_enum = Move.urutoradasshiyuatakku;
			else if(rm.move_type_id == Type.hono) rm.move_enum = Move.dainamikkufurufureimu;
			else if(rm.move_type_id == Type.mizu) rm.move_enum = Move.supaakuatorunedo;
			else if(rm.move_type_id == Type.denki) rm.move_enum = Move.supakingugigaboruto;
			else if(rm.move_type_id == Type.kusa) rm.move_enum = Move.burumushainekusutora;
			else if(rm.move_type_id == Type.kori) rm.move_enum = Move.reijingujiofurizu;
			else if(rm.move_type_id == Type.kakuto) rm.move_enum = Move.zenryokumusougekiretsuken;
			else if(rm.move_type_id == Type.doku) rm.move_enum = Move.ashiddopoizunderito;
			else if(rm.move_type_id == Type.jimen) rm.move_enum = Move.raijingurandooba;
			else if(rm.move_type_id == Type.hiko) rm.move_enum = Move.fulainarudaibukurasshiyu;
			else if(rm.move_type_id == Type.esper) rm.move_enum = Move.makishimamusaibureika;
			else if(rm.move_type_id == Type.mushi) rm.move_enum = Move.zettaihoshokukaitenzan;
			else if(rm.move_type_id == Type.iwa) rm.move_enum = Move.waruzuendofuloru;
			else if(rm.move_type_id == Type.ghost) rm.move_enum = Move.mugenanyahenoizanai;
			else if(rm.move_type_id == Type.dragon) rm.move_enum = Move.arutelimettodoragonban;
			else if(rm.move_type_id == Type.aku) rm.move_enum = Move.burakkuhoruikuripusu;
			else if(rm.move_type_id == Type.hagane) rm.move_enum = Move.chouzetsurasenrengeki;
			else if(rm.move_type_id == Type.fairy) rm.move_enum = Move.raburisutainpakuto;
			rm.move_id = rm.move_enum.getId();
			rm.isSpread = false;
			rm.isDirect = false;
		}
		//ダイマックス補正
		else if (rm.dynamax_move) {
			// Same scheme for Max moves: power comes from calcDynamax, move_enum is set per type,
			// and the spread and direct flags are cleared.
			power = rm.calcDynamax();
			
			if(rm.move_type_id == Type.normal) rm.move_enum = Move.dyna_atack;
			else if(rm.move_type_id == Type.hono) rm.move_enum = Move.dyna_burn;
			else if(rm.move_type_id == Type.mizu) rm.move_enum = Move.dyna_stream;
			else if(rm.move_type_id == Type.denki) rm.move_enum = Move.dyna_thunder;
			else if(rm.move_type_id == Type.kusa) rm.move_enum = Move.dyna_sougen;
			else if(rm.move_type_id == Type.kori) rm.move_enum = Move.dyna_ice;
			else if(rm.move_type_id == Type.kakuto) rm.move_enum = Move.dyna_knuckle;
			else if(rm.move_type_id == Type.doku) rm.move_enum = Move.dyna_acid;
			else if(rm.move_type_id == Type.jimen) rm.move_enum = Move.dyna_earth;
			else if(rm.move_type_id == Type.hiko) rm.move_enum = Move.dyna_jet;
			else if(rm.move_type_id == Type.esper) rm.move_enum = Move.dyna_psycho;
			else if(rm.move_type_id == Type.mushi) rm.move_enum = Move.dyna_worm;
			else if(rm.move_type_id == Type.iwa) rm.move_enum = Move.dyna_rock;
			else if(rm.move_type_id == Type.ghost) rm.move_enum = Move.dyna_hollow;
			else if(rm.move_type_id == Type.dragon) rm.move_enum = Move.dyna_dragoon;
			else if(rm.move_type_id == Type.aku) rm.move_enum = Move.dyna_aku;
			else if(rm.move_type_id == Type.hagane) rm.move_enum = Move.dyna_steel;
			else if(rm.move_type_id == Type.fairy) rm.move_enum = Move.dyna_fairy;
			rm.move_id = rm.move_enum.getId();
			rm.isSpread = false;
			rm.isDirect = false;
		}
		else if (rm.move_addition) {
			// With the extra condition switched on, the listed moves double their local power and
			// the vow moves and g_no_chikara take a fixed power. Several other moves get their
			// boost later through powerMod or finalMod.
			switch (rm.move_enum) {
				case shippegaeshi:
				case yukinadare:
				case ribenji:
				case tatarime:
				case dameoshi:
				case akurobatto:
				case mezamashibinta:
				case kitsuke:
				case kazeokoshi:
				case tatsumaki:
				case oiuchi:
				case korogaru:
				case aisuboru:
				case denki_kuchibashi:
				case eragami:
				case uppunBarashi: power *= 2;break;
				case kusanochikai:
				case mizunochikai:
				case honoonochikai: power = 150;break;
				case g_no_chikara: power = 120;break;
			}
		}
		
		// modifiers are kept in 4096ths
		long powerMod;
		// Modifiers are chained in 4096ths, each step rounded with Math.round, so halves go up.
		// For example ×1.2 then ×1.5 runs 4096 → 4915, and 4915 × 6144 / 4096 = 7372.5 → 7373.
		// This starts at 3072 (×0.75) for one ability and at 4096 otherwise.
		if (rm.o_ability_id == R.string.o_ability_tososhin_hetero) {
			powerMod = 3072;
		} else {
			powerMod = 4096;
		}
		
		if (rm.o_ability_id == R.string.o_ability_tososhin_homo) {
			powerMod = Math.round(5120L * powerMod / 4096.0F);
		}
		
		// Both lists of named moves get ×1.2 (4915) when the matching ability is set.
		if (rm.o_ability_id == R.string.o_ability_sutemi && rm.move_enum.contained(Move.sutemitakkuru, Move.uddohanma, Move.bureibubado, Move.tosshin, Move.jigokuguruma, Move.borutekka, Move.fureadoraibu, Move.morohanozutsuki, Move.tobigeri, Move.tobihizageri, Move.afurobureiku, Move.wairudoboruto)) {
			powerMod = Math.round(powerMod * 4915L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_tetsunokobushi && rm.move_enum.contained(Move.amuhanma, Move.kaminaripanchi, Move.kiaipanchi, Move.guroupanchi, Move.komettopanchi, Move.shadopanchi, Move.sukaiappa, Move.doreinpanchi, Move.bakuretsupanchi, Move.barettopanchi, Move.piyopiyopanchi, Move.honoonopanchi, Move.mahhapanchi, Move.megatonpanchi, Move.reitoupanchi, Move.renzokupanchi, Move.aisuhanma, Move.plasma_fists)) {
			powerMod = Math.round(powerMod * 4915L / 4096.0F);
		}
		
		if (rm.o_etc_id.contains(R.string.o_etc_battery) && !rm.o_sp) {
			powerMod = Math.round(5325L * powerMod / 4096.0F);
		}
		
		if (rm.o_etc_id.contains(R.string.o_etc_powerspot)) {
			powerMod = Math.round(5325L * powerMod / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_tikarazuku && !rm.dynamax_move) {
			powerMod = Math.round(5325L * powerMod / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_sunanotikara && rm.weather_id == Weather.sandstorm && Arrays.asList(Type.jimen, Type.iwa, Type.hagane).contains(rm.move_type_id)) {
			powerMod = Math.round(5325L * powerMod / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_haganenoseisin && rm.move_type_id == Type.hagane) {
			powerMod = Math.round(powerMod * 6144L / 4096.0F);
		}
		
		if (rm.o_etc_id.contains(R.string.o_etc_haganenoseisin) && rm.move_type_id == Type.hagane) {
			powerMod = Math.round(powerMod * 6144L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_analyze) {
			powerMod = Math.round(5325L * powerMod / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_kataitsume && rm.isDirect) {
			powerMod = Math.round(5325L * powerMod / 4096.0F);
		}
		
		// Each skin ability changes a normal move into its type, with ×1.2 unless the move is a
		// Max move. The type changes here, so later type-based checks such as the auras, terrain
		// and STAB see the new type.
		if (rm.o_ability_id == R.string.o_ability_skyskin) {
			if (rm.move_type_id == Type.normal) {
				if (!rm.dynamax_move) powerMod = Math.round(powerMod * 4915L / 4096.0F);
				rm.move_type = Converter.getType(Type.hiko);
				rm.move_type_id = Type.hiko;
			}
		}
		
		if (rm.o_ability_id == R.string.o_ability_fairyskin) {
			if (rm.move_type_id == Type.normal) {
				if (!rm.dynamax_move) powerMod = Math.round(powerMod * 4915L / 4096.0F);
				rm.move_type = Converter.getType(Type.fairy);
				rm.move_type_id = Type.fairy;
			}
		}
		
		if (rm.o_ability_id == R.string.o_ability_freezeskin) {
			if (rm.move_type_id == Type.normal) {
				if (!rm.dynamax_move) powerMod = Math.round(powerMod * 4915L / 4096.0F);
				rm.move_type = Converter.getType(Type.kori);
				rm.move_type_id = Type.kori;
			}
		}
		
		if (rm.o_ability_id == R.string.o_ability_elecskin) {
			if (rm.move_type_id == Type.normal) {
				if (!rm.dynamax_move) powerMod = Math.round(powerMod * 4915L / 4096.0F);
				rm.move_type = Converter.getType(Type.denki);
				rm.move_type_id = Type.denki;
			}
		}
		
		// Unlike the other skins, this one applies to every move whatever its original type.
		if (rm.o_ability_id == R.string.o_ability_normalskin) {
			if (!rm.dynamax_move) powerMod = Math.round(powerMod * 4915L / 4096.0F);
			rm.move_type = Converter.getType(Type.normal);
			rm.move_type_id = Type.normal;
		}
		
		// For the listed sound moves, one ability turns them mizu and another boosts them by
		// 5325/4096, about ×1.3.
		if (rm.move_enum.contained(Move.ibiki, Move.iyashinosuzu, Move.iyanaoto, Move.utau, Move.utakatanoaria, Move.ekoboisu, Move.oshaberi, Move.otakebi, Move.kinzokuon, Move.kusabue, Move.sawagu, Move.sukeirunoizu, Move.sutezerifu, Move.chamuboisu, Move.chouonpa, Move.tooboe, Move.naishobanashi, Move.nakigoe, Move.bakuauto, Move.haipaboisu, Move.bakuonpa, Move.hoeru, Move.horobinouta, Move.mushinosazameki, Move.rinshou, Move.soul_beat, Move.over_drive)) {
			if (rm.o_ability_id == R.string.o_ability_uruoivoice) {
				rm.move_type = Converter.getType(Type.mizu);
				rm.move_type_id = Type.mizu;
			}
			if (rm.o_ability_id == R.string.o_ability_punkrock) {
				powerMod = Math.round(5325L * powerMod / 4096.0F);
			}
		}
		//オーラ
		if (rm.o_ability_id == R.string.o_ability_darkaura || rm.d_ability_id == R.string.d_ability_darkaura) {
			// An aura on either side boosts matching moves by 5448/4096. An aura break on either
			// side turns that into 3072/4096 instead, which is ×0.75.
			if (rm.move_type_id == Type.aku) {
				if (rm.o_ability_id == R.string.o_ability_aurabreak || rm.d_ability_id == R.string.d_ability_aurabreak) {
					powerMod = Math.round(3072L * powerMod / 4096.0F);
				} else {
					powerMod = Math.round(5448L * powerMod / 4096.0F);
				}
			}
		}
		if (rm.o_ability_id == R.string.o_ability_fairyaura || rm.d_ability_id == R.string.d_ability_fairyaura) {
			if (rm.move_type_id == Type.fairy) {
				if (rm.o_ability_id == R.string.o_ability_aurabreak || rm.d_ability_id == R.string.d_ability_aurabreak) {
					powerMod = Math.round(3072L * powerMod / 4096.0F);
				} else {
					powerMod = Math.round(5448L * powerMod / 4096.0F);
				}
			}
		}
		
		// The ≤ 60 test uses the local power, which may already hold a Z, Max or doubled value.
		// Only one ability of this chain can apply.
		if (rm.o_ability_id == R.string.o_ability_technician) {
			if (power <= 60 && rm.move_enum != Move.fukurodataki) {
				powerMod = Math.round(powerMod * 6144L / 4096.0F);
			}
		} else if (rm.o_ability_id == R.string.o_ability_netsuboso) {
			if (!rm.o_sp) {
				powerMod = Math.round(powerMod * 6144L / 4096.0F);
			}
		} else if (rm.o_ability_id == R.string.o_ability_dokuboso) {
			if (rm.o_sp) {
				powerMod = Math.round(powerMod * 6144L / 4096.0F);
			}
		} else if (rm.o_ability_id == R.string.o_ability_ganjoago) {
			if (rm.move_enum.contained(Move.kamitsuku, Move.kamikudaku, Move.kaminarinokiba, Move.koorinokiba, Move.dokudokunokiba, Move.hissatsumaeba, Move.honoonokiba, Move.saikofulangu, Move.kuraitsuku, Move.denki_kuchibashi, Move.eragami)) {
				powerMod = Math.round(powerMod * 6144L / 4096.0F);
			}
		} else if (rm.o_ability_id == R.string.o_ability_megalouncher) {
			if (rm.move_enum.contained(Move.hadoudan, Move.mizunohadou, Move.ryuunohadou, Move.akunohadou, Move.kongennohadou, Move.daichiNoHadou)) {
				powerMod = Math.round(powerMod * 6144L / 4096.0F);
			}
		}
		
		// The defender's ability halves the power of hono moves.
		if (rm.d_ability_id == R.string.d_ability_tainetsu) {
			if (rm.move_type_id == Type.hono) {
				powerMod = Math.round(powerMod * 2048L / 4096.0F);
			}
		}
		//かんそうはだ
		if (rm.d_ability_id == R.string.d_ability_kansohada) {
			// hono moves get ×1.25 power against this ability. The next branch zeroes the whole
			// mizu row, so a mizu move ends with matchup 0 and 0 damage.
			if (rm.move_type_id == Type.hono) {
				powerMod = Math.round(5120L * powerMod / 4096.0F);
			}
			if (rm.move_type_id == Type.mizu) {
				for (int i = 0; i < TYPE_CHART[Type.mizu].length; i++) TYPE_CHART[Type.mizu][i] = 0;
			}
		}
		
		if (rm.o_item_id == R.string.o_item_tikaranohatimaki && rm.o_sp) {
			powerMod = Math.round(4505L * powerMod / 4096.0F);
		}
		
		if (rm.o_item_id == R.string.o_item_monoshirimegane && !rm.o_sp) {
			powerMod = Math.round(4505L * powerMod / 4096.0F);
		}
		
		if (rm.o_item_id == R.string.o_item_typeenhance) {
			powerMod = Math.round(powerMod * 4915L / 4096.0F);
		}
		
		if (rm.o_item_id == R.string.o_item_shiratama) {
			if ((rm.move_type_id == Type.mizu || rm.move_type_id == Type.dragon) && rm.o_pokemon_id == 484) {
				powerMod = Math.round(powerMod * 4915L / 4096.0F);
			}
		}
		
		if (rm.o_item_id == R.string.o_item_kongodama) {
			if ((rm.move_type_id == Type.hagane || rm.move_type_id == Type.dragon) && rm.o_pokemon_id == 483) {
				powerMod = Math.round(powerMod * 4915L / 4096.0F);
			}
		}
		
		if (rm.o_item_id == R.string.o_item_hakkindama) {
			if ((rm.move_type_id == Type.ghost || rm.move_type_id == Type.dragon) && rm.o_pokemon_id == 100487) {
				powerMod = Math.round(powerMod * 4915L / 4096.0F);
			}
		}
		
		if (rm.o_item_id == R.string.o_item_jewel) {
			powerMod = Math.round(5325L * powerMod / 4096.0F);
		}
		
		// sorabimu has its power halved in rain, sandstorm and hail.
		if (rm.weather_id == Weather.rain) {
			if (rm.move_enum == Move.sorabimu) {
				powerMod = Math.round(powerMod * 2048L / 4096.0F);
			}
		} else if (rm.weather_id == Weather.sandstorm) {
			if (rm.move_enum == Move.sorabimu) {
				powerMod = Math.round(powerMod * 2048L / 4096.0F);
			}
		} else if (rm.weather_id == Weather.hail) {
			if (rm.move_enum == Move.sorabimu) {
				powerMod = Math.round(powerMod * 2048L / 4096.0F);
			}
		}
		
		if (rm.o_etc_id.contains(R.string.o_etc_sakidori)) {
			powerMod = Math.round(powerMod * 6144L / 4096.0F);
		}
		
		// finalMod gathers the modifiers applied after the rolls. It starts at 8192 for jidanda
		// with the extra condition and at 4096 otherwise.
		long finalMod;
		if (rm.move_addition) {
			if (rm.move_enum == Move.hatakiotosu) {
				powerMod = Math.round(powerMod * 6144L / 4096.0F);
			}
			if (rm.move_enum == Move.karagenki) {
				powerMod = Math.round(powerMod * 8192L / 4096.0F);
			}
			if (rm.move_enum == Move.shiomizu) {
				powerMod = Math.round(powerMod * 8192L / 4096.0F);
			}
			if (rm.move_enum == Move.benomushokku) {
				powerMod = Math.round(powerMod * 8192L / 4096.0F);
			}
			if (rm.move_enum == Move.katakiuchi) {
				powerMod = Math.round(powerMod * 8192L / 4096.0F);
			}
			if (rm.move_enum == Move.kurosusanda) {
				powerMod = Math.round(powerMod * 8192L / 4096.0F);
			}
			if (rm.move_enum == Move.kurosufureimu) {
				powerMod = Math.round(powerMod * 8192L / 4096.0F);
			}
			if (rm.move_enum == Move.jidanda) {
				finalMod = 8192;
			} else {
				finalMod = 4096;
			}
		} else {
			finalMod = 4096;
		}
		
		if (rm.o_etc_id.contains(R.string.o_etc_juden) && rm.move_type_id == Type.denki) {
			powerMod = Math.round(powerMod * 8192L / 4096.0F);
		}
		
		// Both flags give 9216/4096 = ×2.25, and either one alone gives ×1.5.
		if (rm.o_etc_id.contains(R.string.o_etc_tedasuke_a) || rm.o_etc_id.contains(R.string.o_etc_tedasuke_b)) {
			if (rm.o_etc_id.contains(R.string.o_etc_tedasuke_a) && rm.o_etc_id.contains(R.string.o_etc_tedasuke_b)) {
				powerMod = Math.round(9216L * powerMod / 4096.0F);
			} else {
				powerMod = Math.round(powerMod * 6144L / 4096.0F);
			}
		}
		
		// 1352/4096 is roughly a third; the doroasobi condition below applies the same cut to
		// denki moves.
		if (rm.d_etc_id.contains(R.string.d_etc_mizuasobi) && rm.move_type_id == Type.hono) {
			powerMod = Math.round(1352L * powerMod / 4096.0F);
		}
		
		if (rm.d_etc_id.contains(R.string.d_etc_doroasobi) && rm.move_type_id == Type.denki) {
			powerMod = Math.round(1352L * powerMod / 4096.0F);
		}
		
		// Terrain boosts moves of its own type by ×1.5 (6144) when versionMode equals the
		// versionMode_usum string and by 5325/4096 otherwise.
		int TERRAIN_BOOST;
		
		if (versionMode.equals(activity.getString(R.string.versionMode_usum))) {
			TERRAIN_BOOST = 6144;
		} else {
			TERRAIN_BOOST = 5325;
		}
		
		// Empty if-branches mean "not grounded": the side has type hiko or an ability text
		// containing the quoted string, and the gravity condition is absent. Boosts test the
		// attacker, while cuts and the second effects test the defender.
		if (rm.terrain_id == Terrain.grassy) {
			if ((rm.o_type_id.contains(Type.hiko) || rm.o_ability.indexOf("ふゆう") != -1) && !rm.f_etc_id.contains(R.string.f_etc_juryoku)) {
			} else {
				if (rm.move_type_id == Type.kusa) {
					powerMod = Math.round(TERRAIN_BOOST * powerMod / 4096.0F);
				}
			}
			// Under grassy terrain the three listed moves have their power halved against a
			// grounded defender.
			if ((rm.d_type_id.contains(Type.hiko) || rm.d_ability.indexOf("ふゆう") != -1) && !rm.f_etc_id.contains(R.string.f_etc_juryoku)) {
			} else {
				if (rm.move_enum.contained(Move.jishin, Move.magunichudo, Move.jinarashi)) {
					powerMod = Math.round(powerMod * 2048L / 4096.0F);
				}
			}
		} else if (rm.terrain_id == Terrain.electric) {
			if ((rm.o_type_id.contains(Type.hiko) || rm.o_ability.indexOf("ふゆう") != -1) && !rm.f_etc_id.contains(R.string.f_etc_juryoku)) {
			} else {
				if (rm.move_type_id == Type.denki) {
					powerMod = Math.round(TERRAIN_BOOST * powerMod / 4096.0F);
				}
			}
			if ((rm.d_type_id.contains(Type.hiko) || rm.d_ability.indexOf("ふゆう") != -1) && !rm.f_etc_id.contains(R.string.f_etc_juryoku)) {
			} else {
				// risingVoltage doubles its power against a grounded defender.
				if (rm.move_enum == Move.risingVoltage) {
					powerMod = Math.round(powerMod * 8192L / 4096.0F);
				}
			}
		} else if (rm.terrain_id == Terrain.psychic) {
			if ((rm.o_type_id.contains(Type.hiko) || rm.o_ability.indexOf("ふゆう") != -1) && !rm.f_etc_id.contains(R.string.f_etc_juryoku)) {
			} else {
				if (rm.move_type_id == Type.esper) {
					powerMod = Math.round(TERRAIN_BOOST * powerMod / 4096.0F);
				}
				// wideForce gains ×1.5 and becomes a spread move, which the double-battle cut then
				// sees.
				if (rm.move_enum == Move.wideForce) {
					powerMod = Math.round(powerMod * 6144L / 4096.0F);
					rm.isSpread = true;
				}
			}
		} else if (rm.terrain_id == Terrain.misty) {
			// Misty terrain halves dragon moves against a grounded defender, and mistyBurst gains
			// ×1.5 when the attacker is grounded.
			if ((rm.d_type_id.contains(Type.hiko) || rm.d_ability.indexOf("ふゆう") != -1) && !rm.f_etc_id.contains(R.string.f_etc_juryoku)) {
			} else {
				if (rm.move_type_id == Type.dragon) {
					powerMod = Math.round(powerMod * 2048L / 4096.0F);
				}
			}
			if ((rm.o_type_id.contains(Type.hiko) || rm.o_ability.indexOf("ふゆう") != -1) && !rm.f_etc_id.contains(R.string.f_etc_juryoku)) {
			} else {
				if (rm.move_enum == Move.mistyBurst) {
					powerMod = Math.round(powerMod * 6144L / 4096.0F);
				}
			}
		}
		
		// round here sends a half down. For example 80 × 4915 / 4096 = 96.0 gives 96. The result
		// is at least 1.
		long movePower = round(power * powerMod / 4096.0F);
		if (movePower < 1) {
			movePower = 1;
		}
		
		// Attack modifiers are chained the same way, starting from 2048 for one ability and 4096
		// otherwise.
		long atkMod;
		if (rm.o_ability_id == R.string.o_ability_yowaki) {
			atkMod = 2048;
		} else {
			atkMod = 4096;
		}
		
		if (rm.o_ability_id == R.string.o_ability_slowstart && rm.o_sp) {
			atkMod = Math.round(atkMod * 2048L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_konjo && rm.o_sp) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_haganetsukai && rm.move_type_id == Type.hagane) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_ryunoagito && rm.move_type_id == Type.dragon) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_transistor && rm.move_type_id == Type.denki) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_moka && rm.move_type_id == Type.hono) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_shinryoku && rm.move_type_id == Type.kusa) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_gekiryu && rm.move_type_id == Type.mizu) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_mushinoshirase && rm.move_type_id == Type.mushi) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_moraibi && rm.move_type_id == Type.hono) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_sunpower && !rm.o_sp && rm.weather_id == Weather.sunlight) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_plusminus && !rm.o_sp) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_flowergift && rm.o_sp) {
			if (rm.weather_id == Weather.sunlight) {
				atkMod = Math.round(atkMod * 6144L / 4096.0F);
			}
		} else if (rm.o_etc_id.contains(R.string.o_etc_flowergift) && rm.o_sp) {
			if (rm.weather_id == Weather.sunlight) {
				atkMod = Math.round(atkMod * 6144L / 4096.0F);
			}
		}
		
		if (rm.o_ability_id == R.string.o_ability_tikaramoti && rm.o_sp) {
			atkMod = Math.round(atkMod * 8192L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_yogapower && rm.o_sp) {
			atkMod = Math.round(atkMod * 8192L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_harikomi) {
			atkMod = Math.round(atkMod * 8192L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_suiho && rm.move_type_id == Type.mizu) {
			atkMod = Math.round(atkMod * 8192L / 4096.0F);
		}
		
		if (rm.d_ability_id == R.string.d_ability_suiho && rm.move_type_id == Type.hono) {
			atkMod = Math.round(atkMod * 2048L / 4096.0F);
		}
		
		if (rm.d_ability_id == R.string.d_ability_atsuishibo && (rm.move_type_id == Type.hono || rm.move_type_id == Type.kori)) {
			atkMod = Math.round(atkMod * 2048L / 4096.0F);
		}
		
		if (rm.o_ability_id == R.string.o_ability_gorimuchu && rm.o_sp && !rm.dynamax_move) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_item_id == R.string.o_item_kodawarihachimaki && rm.o_sp && !rm.dynamax_move) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_item_id == R.string.o_item_kodawarimegane && !rm.o_sp && !rm.dynamax_move) {
			atkMod = Math.round(atkMod * 6144L / 4096.0F);
		}
		
		if (rm.o_item_id == R.string.o_item_kokoronoshizuku && !rm.o_sp) {
			if ((rm.o_pokemon_id == 380 || rm.o_pokemon_id == 381) && (rm.move_type_id == Type.dragon || rm.move_type_id == Type.esper)) {
				atkMod = Math.round(atkMod * 4915L / 4096.0F);
			}
		}
		
		if (rm.o_item_id == R.string.o_item_shinkainokiba && !rm.o_sp && rm.o_pokemon_id == 366) {
			atkMod = Math.round(atkMod * 8192L / 4096.0F);
		}
		
		if (rm.o_item_id == R.string.o_item_hutoihone && rm.o_sp) {
			if (rm.o_pokemon_id == 104 || rm.o_pokemon_id == 105 || rm.o_pokemon_id == 1000105) {
				atkMod = Math.round(atkMod * 8192L / 4096.0F);
			}
		}
		
		if (rm.o_item_id == R.string.o_item_denkidama && rm.o_pokemon_id == 25) {
			atkMod = Math.round(atkMod * 8192L / 4096.0F);
		}
		
		// Ranks use integer division: 100 at +1 becomes 150 and at −1 becomes 66. A critical hit
		// ignores negative attacker ranks here and positive defender ranks below. harikiri then
		// gives ×1.5 with the half-down round, atkMod is applied, and A stays at least 1.
		long A = rm.o_as;
		if (rm.o_rank > 0) {
			A = A * (2 + rm.o_rank) / 2;
		} else if (rm.o_rank < 0 && !rm.critical) {
			A = A * 2 / (2 - rm.o_rank);
		}
		if (rm.o_ability_id == R.string.o_ability_harikiri && rm.o_sp) A = round(A * 15L / 10.0F);
		A = round(A * atkMod / 4096.0F);
		if (A < 1) {
			A = 1;
		}
		
		// Defence modifiers, starting from ×1.5 (6144) for one ability when d_sp is set.
		long defMod;
		if (rm.d_ability_id == R.string.d_ability_hushiginauroko && rm.d_sp) {
			defMod = 6144;
		} else {
			defMod = 4096;
		}
		
		if (rm.d_ability_id == R.string.d_ability_flowergift && !rm.d_sp) {
			if (rm.weather_id == Weather.sunlight) {
				defMod = Math.round(defMod * 6144L / 4096.0F);
			}
		} else if (rm.d_etc_id.contains(R.string.d_etc_flowergift) && !rm.d_sp) {
			if (rm.weather_id == Weather.sunlight) {
				defMod = Math.round(defMod * 6144L / 4096.0F);
			}
		}
		
		if (rm.d_ability_id == R.string.d_ability_kusanokegawa && rm.d_sp) {
			if (rm.terrain_id == Terrain.grassy) {
				defMod = Math.round(defMod * 6144L / 4096.0F);
			}
		}
		
		if (rm.d_ability_id == R.string.d_ability_furcoat && rm.o_sp) {
			defMod = Math.round(defMod * 8192L / 4096.0F);
		}
		
		if (rm.d_item_id == R.string.d_item_totsugekichoki && !rm.d_sp) {
			defMod = Math.round(defMod * 6144L / 4096.0F);
		}
		
		if (rm.d_item_id == R.string.d_item_shinkanokiseki) {
			defMod = Math.round(defMod * 6144L / 4096.0F);
		}
		
		if (rm.d_item_id == R.string.d_item_shinkainouroko && !rm.d_sp && rm.d_pokemon_id == 366) {
			defMod = Math.round(defMod * 8192L / 4096.0F);
		}
		
		if (rm.d_item_id == R.string.d_item_metalpowder) {
			if (rm.d_sp) {
				if (rm.d_pokemon_id == 132) {
					defMod = Math.round(defMod * 8192L / 4096.0F);
				}
			}
		}
		
		// Positive defender ranks are dropped on a critical hit; negative ones always apply.
		long B = rm.d_as;
		if (rm.d_rank > 0) {
			if (!rm.critical) B = B * (2 + rm.d_rank) / 2;
		} else if (rm.d_rank < 0) B = B * 2 / (2 - rm.d_rank);
		
		// Sandstorm raises B by ×1.5 for an iwa-type defender when d_sp is off, before defMod is
		// applied.
		if (rm.weather_id == Weather.sandstorm && !rm.d_sp) {
			if (rm.d_type_id.contains(Type.iwa)) {
				B = round(B * 3L / 2.0F);
			}
		}
		
		// def stays at least 1, which keeps the base damage formula from dividing by zero.
		long def = round(B * defMod / 4096.0F);
		if (def < 1) {
			def = 1;
		}
		
		// Screens are skipped for kawarawari and for critical hits. auroraveil counts in both
		// branches, but the o_sp test lets only one of them apply. Doubles use 2703/4096, about
		// ×0.66, and append a tag to battle; singles use ×0.5.
		if (rm.move_enum != Move.kawarawari && !rm.critical) {
			if ((rm.d_etc_id.contains(R.string.d_etc_reflector) || rm.d_etc_id.contains(R.string.d_etc_auroraveil)) && rm.o_sp) {
				if (rm.isDouble) {
					finalMod = Math.round(2703L * finalMod / 4096.0F);
					rm.battle += activity.getString(R.string.double_battle);
				} else {
					finalMod = Math.round(finalMod * 2048L / 4096.0F);
				}
			}
			if ((rm.d_etc_id.contains(R.string.d_etc_hikarinokabe) || rm.d_etc_id.contains(R.string.d_etc_auroraveil)) && !rm.o_sp) {
				if (rm.isDouble) {
					finalMod = Math.round(2703L * finalMod / 4096.0F);
					rm.battle += activity.getString(R.string.double_battle);
				} else {
					finalMod = Math.round(finalMod * 2048L / 4096.0F);
				}
			}
		}
		// the first hit uses finalModMulti, later hits use finalMod
		long finalModMulti;
		// These two abilities only halve the first hit, so they touch finalModMulti alone; every
		// later final modifier applies to both values.
		if (rm.d_ability_id == R.string.d_ability_multiscale || rm.d_ability_id == R.string.d_ability_phantomguard) {
			finalModMulti = Math.round(finalMod * 2048L / 4096.0F);
		} else {
			finalModMulti = finalMod;
		}
		// mofumofu halves direct hits here and doubles hono moves further down, so a direct hono
		// move ends at ×1.
		if (rm.d_ability_id == R.string.d_ability_mofumofu && rm.isDirect) {
			finalMod = Math.round(finalMod * 2048L / 4096.0F);
			finalModMulti = Math.round(finalModMulti * 2048L / 4096.0F);
		}
		if (rm.d_ability_id == R.string.d_ability_korinorinpun && !rm.o_sp) {
			finalMod = Math.round(finalMod * 2048L / 4096.0F);
			finalModMulti = Math.round(finalModMulti * 2048L / 4096.0F);
		}
		// These three moves double against a target with dyna_hp set.
		if (rm.move_enum.contained(Move.dynamax_hou, Move.kyojuu_dan, Move.kyojuu_zan) && rm.dyna_hp) {
			finalMod = Math.round(finalMod * 8192L / 4096.0F);
			finalModMulti = Math.round(finalModMulti * 8192L / 4096.0F);
		}
		
		// c is the matchup in quarters, multiplied over each move type and each defender type. Two
		// ×2 entries run 4 → 8 → 16, which is ×4, and two halves run 4 → 2 → 1, which is ×0.25.
		// furaingupuresu adds hiko as a second attacking type.
		c = 4;
		Integer[] move_types;
		if (rm.move_enum == Move.furaingupuresu) move_types = new Integer[] {rm.move_type_id, Type.hiko};
		else move_types = new Integer[] {rm.move_type_id};
		for (int i : move_types) {
			for (int j = 0, d_typeSize = rm.d_type_id.size(); j < d_typeSize; j++) {
				c = c * TYPE_CHART[i][rm.d_type_id.get(j)] / 10;
			}
		}
		rm.matchup = c;
		
		// One ability doubles damage when c < 4, meaning not very effective; the other gives ×1.25
		// when c > 4, meaning super effective.
		if (rm.o_ability_id == R.string.o_ability_iromegane) {
			if (c < 4) {
				finalMod = Math.round(finalMod * 8192L / 4096.0F);
				finalModMulti = Math.round(finalModMulti * 8192L / 4096.0F);
			}
		} else if(rm.o_ability_id == R.string.o_ability_brain_force) {
			if (c > 4) {
				finalMod = Math.round(5120L * finalMod / 4096.0F);
				finalModMulti = Math.round(finalModMulti * 5120L / 4096.0F);
			}
		}
		
		if (rm.d_ability_id == R.string.d_ability_mofumofu && rm.move_type_id == Type.hono) {
			finalMod = Math.round(finalMod * 8192L / 4096.0F);
			finalModMulti = Math.round(finalModMulti * 8192L / 4096.0F);
		}
		
		// sniper adds ×1.5 on top of the critical multiplier applied to the base damage.
		if (rm.critical) {
			if (rm.o_ability_id == R.string.o_ability_sniper) {
				finalMod = Math.round(finalMod * 6144L / 4096.0F);
				finalModMulti = Math.round(finalModMulti * 6144L / 4096.0F);
			}
		}
		
		// Both friend-guard flags give 2304/4096 = ×0.5625, and one alone gives ×0.75.
		if (rm.d_etc_id.contains(R.string.d_etc_friendguard_a) || rm.d_etc_id.contains(R.string.d_etc_friendguard_b)) {
			if (rm.d_etc_id.contains(R.string.d_etc_friendguard_a) && rm.d_etc_id.contains(R.string.d_etc_friendguard_b)) {
				finalMod = Math.round(2304L * finalMod / 4096.0F);
				finalModMulti = Math.round(finalModMulti * 2304L / 4096.0F);
			} else {
				finalMod = Math.round(3072L * finalMod / 4096.0F);
				finalModMulti = Math.round(finalModMulti * 3072L / 4096.0F);
			}
		}
		
		// These defender abilities cut super-effective hits (c > 4) to ×0.75.
		if (rm.d_ability_id == R.string.d_ability_filter || rm.d_ability_id == R.string.d_ability_hardrock || rm.d_ability_id == R.string.d_ability_prismarmer) {
			if (c > 4) {
				finalMod = Math.round(3072L * finalMod / 4096.0F);
				finalModMulti = Math.round(finalModMulti * 3072L / 4096.0F);
			}
		}
		// The defender's punkrock halves the listed sound moves.
		if (rm.d_ability_id == R.string.d_ability_punkrock) {
			if (rm.move_enum.contained(Move.ibiki, Move.iyashinosuzu, Move.iyanaoto, Move.utau, Move.utakatanoaria, Move.ekoboisu, Move.oshaberi, Move.otakebi, Move.kinzokuon, Move.kusabue, Move.sawagu, Move.sukeirunoizu, Move.sutezerifu, Move.chamuboisu, Move.chouonpa, Move.naishobanashi, Move.nakigoe, Move.bakuauto, Move.haipaboisu, Move.bakuonpa, Move.hoeru, Move.horobinouta, Move.mushinosazameki, Move.rinshou)) {
				finalMod = Math.round(finalMod * 2048L / 4096.0F);
				finalModMulti = Math.round(finalModMulti * 2048L / 4096.0F);
			}
		}
		
		// This item gives ×1.2 on super-effective hits (c > 4).
		if (rm.o_item_id == R.string.o_item_tatsujinnoobi) {
			if (c > 4) {
				finalMod = Math.round(finalMod * 4915L / 4096.0F);
				finalModMulti = Math.round(finalModMulti * 4915L / 4096.0F);
			}
		}
		
		// This item gives 5324/4096, about ×1.3, to every hit.
		if (rm.o_item_id == R.string.o_item_inochinotama) {
			finalMod = Math.round(5324L * finalMod / 4096.0F);
			finalModMulti = Math.round(finalModMulti * 5324L / 4096.0F);
		}
		
		// The item halves both values, or quarters them with jukusei.
		if (rm.d_item_id == R.string.d_item_hangenkinomi) {
			if (rm.d_ability_id == R.string.d_ability_jukusei) {
				finalMod = Math.round(1024L * finalMod / 4096.0F);
				finalModMulti = Math.round(finalModMulti * 1024L / 4096.0F);
			} else {
				finalMod = Math.round(finalMod * 2048L / 4096.0F);
				finalModMulti = Math.round(finalModMulti * 2048L / 4096.0F);
			}
		}
		
		// With the extra condition, the listed moves double both final modifiers.
		if (rm.move_addition) {
			switch (rm.move_enum) {
				case fumitsuke:
				case jishin:
				case magunichudo:
				case naminori:
				case uzushio:
				case hadorora:
				case doragondaibu:
				case gosutodaibu:
				case shadodaibu:
				case furaingupuresu:
				case noshikakari:
				case hebibonba:
				case dynamax_hou:
				case kyojuu_zan:
				case kyojuu_dan: finalMod = Math.round(finalMod * 8192L / 4096.0F);finalModMulti = Math.round(finalModMulti * 8192L / 4096.0F);
			}
		}
		
		// At level 50, 50×2/5+2 = 22. With movePower 80, A 150 and def 100: 22×80×150/100 = 2640,
		// then /50 = 52, then +2 = 54. Every division truncates.
		long baseDamage = (rm.o_lv * 2 / 5 + 2) * movePower * A / def / 50 + 2;
		// A spread move in doubles takes ×0.75 here and appends a tag to battle.
		if (rm.isDouble) {
			if (rm.isSpread) {
				baseDamage = round(baseDamage * 3072L / 4096.0F);
				rm.battle += "[" + activity.getString(R.string.double_battle) + "]";
			}
		}
		
		// The second-hit copy made at the start of calc2 carries this ability, so its base damage
		// is cut to a quarter.
		if (rm.o_ability_id == R.string.o_ability_oyakoai_ko) {
			baseDamage = round(baseDamage * 1024L / 4096.0F);
		}
		
		// Rain boosts mizu and halves hono, and sun does the reverse, with halves rounded down: a
		// base of 55 × 1.5 = 82.5 gives 82.
		if (rm.weather_id == Weather.rain) {
			if (rm.move_type_id == Type.mizu) {
				baseDamage = round(baseDamage * 6144L / 4096.0F);
			} else if (rm.move_type_id == Type.hono) {
				baseDamage = round(baseDamage * 2048L / 4096.0F);
			}
		} else if (rm.weather_id == Weather.sunlight) {
			if (rm.move_type_id == Type.hono) {
				baseDamage = round(baseDamage * 6144L / 4096.0F);
			} else if (rm.move_type_id == Type.mizu) {
				baseDamage = round(baseDamage * 2048L / 4096.0F);
			}
		}
		
		// Integer ×1.5, so a base of 55 becomes 82.
		if (rm.critical) {
			baseDamage = baseDamage * 3 / 2;
		}
		
		// Roll i keeps (85 + i) percent, truncated: a base of 54 gives 45 at roll 0 and 54 at roll
		// 15.
		for (int i = 0; i < 16; i++) {
			damage[i] = (i + 85) * baseDamage / 100;
		}
		
		// No STAB when the attacker lacks the move's type or the type is empty; the three vow
		// moves with the extra condition still get ×1.5 there. Adaptability gives ×2, and
		// everything else gets ×1.5 with halves rounded down, so 45 becomes 67.
		if (!rm.o_type_id.contains(rm.move_type_id) || rm.move_type_id == Type.empty) {
			if (rm.move_enum.contained(Move.honoonochikai, Move.mizunochikai, Move.kusanochikai) && rm.move_addition) {
				for (int i = 0; i < 16; i++) {
					damage[i] = round(damage[i] * 15L / 10.0F);
				}
			}
		} else {
			if (rm.o_ability_id == R.string.o_ability_tekioryoku) {
				for (int i = 0; i < 16; i++) {
					damage[i] *= 2;
				}
			} else {
				for (int i = 0; i < 16; i++) {
					damage[i] = round(damage[i] * 15L / 10.0F);
				}
			}
		}
		
		// Effectiveness is skipped only for sauzanaro against a hiko defender without gravity.
		// Rolls are scaled by 16 before each tenths factor, so 67 → 1072 → ×5/10 = 536 → /16 = 33.
		// tarshot doubles the hono part.
		if ((rm.move_enum != Move.sauzanaro || !rm.d_type_id.contains(Type.hiko)) || rm.f_etc_id.contains(R.string.f_etc_juryoku)) {
			for (int i = 0; i < 16; i++) {
				damage[i] *= 16;
				for(Integer t : move_types) {
					for (int j = 0, d_typeSize = rm.d_type_id.size(); j < d_typeSize; j++) {
						damage[i] = damage[i] * TYPE_CHART[t][rm.d_type_id.get(j)] / 10;
					}
					if (rm.d_etc_id.contains(R.string.d_etc_tarshot) && t == Type.hono) {
						damage[i] *= 2;
					}
				}
				damage[i] /= 16;
			}
		}
		
		// A burn flag halves damage when o_sp is set, unless the move is karagenki or the attacker
		// has konjo.
		if (rm.o_etc_id.contains(R.string.o_etc_yakedo) && rm.o_sp) {
			if (rm.move_enum != Move.karagenki && rm.o_ability_id != R.string.o_ability_konjo) {
				for (int i = 0; i < 16; i++) {
					damage[i] /= 2;
				}
			}
		}
		
		// Final modifiers are applied to both arrays. Fixed-damage moves then overwrite the result
		// (20, 40 or the attacker's level), protection cuts Z and Max hits to a quarter, and any
		// nonzero matchup keeps each roll at least 1.
		for (int i = 0; i < 16; i++) {
			damage_multi[i] = round(damage[i] * finalModMulti / 4096.0F);
			damage[i] = round(damage[i] * finalMod / 4096.0F);
			switch (rm.move_enum) {
				case sonikkubumu: {
					damage_multi[i] = 20;
					damage[i] = 20;
					break;
				}
				case ryuunoikari: {
					damage_multi[i] = 40;
					damage[i] = 40;
					break;
				}
				case chikyuunage:
				case naitoheddo: {
					damage_multi[i] = rm.o_lv;
					damage[i] = rm.o_lv;
					break;
				}
			}
			
			if (rm.z_move) {
				if (rm.z_mamoru) {
					damage_multi[i] = round(damage_multi[i] * 1024L / 4096.0F);
					damage[i] = round(damage[i] * 1024L / 4096.0F);
				}
			}
			if (rm.dynamax_move) {
				if (rm.dyna_mamoru) {
					damage_multi[i] = round(damage_multi[i] * 1024L / 4096.0F);
					damage[i] = round(damage[i] * 1024L / 4096.0F);
				}
			}
			
			//1以上保証
			if (c != 0 && damage_multi[i] < 1) {
				damage_multi[i] = 1;
			}
			//except 0
			if (c != 0 && damage[i] < 1) {
				damage[i] = 1;
			}
			rm.damages[i] = damage[i];
			rm.damages_multi[i] = damage_multi[i];
		}
		// The reported range is taken from the first-hit array.
		rm.damage_from = damage_multi[0];
		rm.damage_to = damage_multi[15];
		
		// With parental bond the copy's lowest and highest rolls are added, so the range covers
		// both hits.
		if (oyakoai) {
			rm.damage_from += oyako.damages[0];
			rm.damage_to += oyako.damages[oyako.damages.length - 1];
		}
		
		// The copy made at the start of calc2 stops here, as it needs only its damages.
		if (!mode) return;
		
		// HP keeps the original value for the fractions below, while d_as_hp becomes the target to
		// beat. A substitute makes it a quarter. Otherwise with 160 HP, bakenokawa subtracts 20,
		// dyna_hp doubles it, and the berry adds 40 (or 80 with jukusei).
		int HP = rm.d_as_hp;
		if (rm.d_etc_id.contains(R.string.d_etc_migawari)) {
			rm.d_as_hp /= 4;
		} else {
			if (rm.d_ability_id == R.string.d_ability_bakenokawa) {
				rm.d_as_hp -= HP / 8;
			}
			
			if (rm.dyna_hp) {
				rm.d_as_hp *= 2;
			}
			if (rm.d_item_id == R.string.d_item_obon) {
				if (rm.d_ability_id == R.string.d_ability_jukusei) {
					rm.d_as_hp += HP / 2;
				} else {
					rm.d_as_hp += HP / 4;
				}
			}
		}
		
		// Rates are per mille of the adjusted HP: 45 of 150 gives 300.
		double f = rm.damage_from;
		double t = rm.d_as_hp;
		rm.rate_from = Math.round(f / t * 1000);
		t = rm.d_as_hp;
		double to = rm.damage_to;
		rm.rate_to = Math.round(to / t * 1000);
		
		// rock: stealth rock on switching in, turn_slip: residual damage per turn
		int rock = 0, turn_slip = 0;
		// With a substitute no residual damage is computed and rm.slip keeps its previous value.
		if (!rm.d_etc_id.contains(R.string.d_etc_migawari)) {
			if (rm.f_etc_id.contains(R.string.f_etc_stealthrock)) {
				int[][] chart = Utility.getTypeChart();
				int c2 = 4;
				for (int j = 0, d_typeSize = rm.d_type_id.size(); j < d_typeSize; j++) {
					c2 = c2 * chart[Type.iwa][rm.d_type_id.get(j)] / 10;
				}
				// The iwa matchup in quarters times HP/8: neutral c2 = 4 with 160 HP gives 20, and
				// c2 = 8 gives 40. It is doubled when dyna_hp is set.
				rock = c2 * HP / 8 / 4;
				if (rm.dyna_hp) rock *= 2;
			}
			
			// Chip damage from weather only counts when isSlip is set. Sandstorm spares jimen, iwa
			// and hagane, and hail spares kori; each takes HP/16.
			if (rm.weather_id == Weather.sandstorm && rm.isSlip) {
				if (!rm.d_type_id.contains(Type.jimen) && !rm.d_type_id.contains(Type.iwa) && !rm.d_type_id.contains(Type.hagane)) {
					turn_slip += HP / 16;
				}
			}
			
			if (rm.weather_id == Weather.hail && rm.isSlip) {
				if (!rm.d_type_id.contains(Type.kori)) turn_slip += HP / 16;
			}
			
			// Each field condition adds its fraction of the original HP per turn; they stack.
			if (rm.f_etc_id.contains(R.string.f_etc_doku)) turn_slip += HP / 8;
			if (rm.f_etc_id.contains(R.string.f_etc_yakedo)) turn_slip += HP / 16;
			if (rm.f_etc_id.contains(R.string.f_etc_gotsume)) turn_slip += HP / 6;
			if (rm.f_etc_id.contains(R.string.f_etc_inochinotama)) turn_slip += HP / 10;
			if (rm.f_etc_id.contains(R.string.f_etc_noroi)) turn_slip += HP / 4;
			
			rm.slip = turn_slip + rock;
		}
		
		// For each d, the lowest rolls plus stealth rock plus d−1 turns of residual reaching the
		// target mean a certain knock-out. The same with d turns means certain only with residual
		// after the last hit, which sets isSlipCon. If only the highest rolls reach it, the chance
		// is counted. The first match ends the search.
		for (int d = 1; d < LIMIT; d++) {
			if (oyakoai) {
				// With parental bond each of the d turns adds a second hit from the copy's rolls.
				if (damage_multi[0] + damage[0] * (d - 1) + oyako.damages[0] * d + rock + (d - 1) * turn_slip >= rm.d_as_hp) {
					rm.isRand = false;
					rm.kakutei = d;
					rm.isSlipCon = false;
					break;
				}
				if (damage_multi[0] + damage[0] * (d - 1) + oyako.damages[0] * d + rock + d * turn_slip >= rm.d_as_hp) {
					rm.isRand = false;
					rm.kakutei = d;
					rm.isSlipCon = true;
					break;
				}
				if (damage_multi[15] + damage[15] * (d - 1) + oyako.damages[oyako.damages.length - 1] * d + rock + d * turn_slip >= rm.d_as_hp) {
					// enumerate the sorted combinations of random rolls and count those that knock out
					int[] d_pos = new int[2 * d];
					// Holds d parent rolls followed by d child rolls. Each half stays
					// non-decreasing, so every multiset of rolls is visited once.
					for (int i = 0; i < 2 * d; i++) {
						d_pos[i] = 0;
					}
					// Starts at 1 for the all-15 combination: the loop stops on reaching it
					// without testing it, and the branch condition has already shown that it
					// knocks out.
					long count = 1;
					
					while (true) {
						long damage_tmp = 0;
						if (d_pos[0] == 15 && d_pos[d] == 15) break;
						damage_tmp += damage_multi[d_pos[0]];
						for (int k = 1; k < 2 * d; k++) {
							if (k >= d) {
								damage_tmp += oyako.damages[d_pos[k]];
							} else damage_tmp += damage[d_pos[k]];
						}
						// The parent rolls (first d) and the child rolls (last d) are sorted each on
						// their own, and each half stands for d!/(n0!·n1!·…·n15!) ordered sequences
						// of its own rolls.
						if (damage_tmp + rock + turn_slip * d >= rm.d_as_hp) {
							// Each sorted half stands for d!/∏n! orderings, and the two halves are
							// independent, so their counts multiply.
							long ways = 1;
							for (int[] half : new int[][] {Arrays.copyOfRange(d_pos, 0, d), Arrays.copyOfRange(d_pos, d, 2 * d)}) {
								long w = factrial(d);
								for (int r = 0; r < 16; r++) w /= factrial(same_num(half, r));
								ways *= w;
							}
							count += ways;
						}
						// Odometer step: bump the rightmost entry below 15 and reset the later
						// entries of the same half to that value.
						for (int i = 2 * d - 1; i >= 0; i--) {
							if (d_pos[i] == 15) {
								continue;
							} else {
								d_pos[i]++;
								// bumping a parent roll starts the child rolls again from 0
								for (int j = i + 1; j < 2 * d; j++) {
									d_pos[j] = i < d && j >= d ? 0 : d_pos[i];
								}
								break;
							}
						}
					}
					
					// The chance is the count over 16^(2d) equally likely ordered roll sequences;
					// pos keeps it in tenths of a percent.
					double p = count / Math.pow(16.0, 2 * d);
					
					rm.pos = (int) Math.round(p * 1000);
					rm.d_pos = p * 1000.0;
					rm.isRand = true;
					rm.kakutei = d;
					break;
				}
			} else {
				// Without parental bond: one first hit from damage_multi and d−1 later hits from
				// damage.
				if (damage_multi[0] + damage[0] * (d - 1) + rock + (d - 1) * turn_slip >= rm.d_as_hp) {
					rm.isRand = false;
					rm.kakutei = d;
					rm.isSlipCon = false;
					break;
				}
				if (damage_multi[0] + damage[0] * (d - 1) + rock + d * turn_slip >= rm.d_as_hp) {
					rm.isRand = false;
					rm.kakutei = d;
					rm.isSlipCon = true;
					break;
				}
				// rm.damage_to equals damage_multi[15], the highest first-hit roll.
				if (rm.damage_to + damage[15] * (d - 1) + rock + d * turn_slip >= rm.d_as_hp) {
					// enumerate the sorted combinations of random rolls and count those that knock out
					int[] d_pos = new int[d];
					for (int i = 0; i < d; i++) {
						d_pos[i] = 0;
					}
					// Starts at 1 for the untested all-15 combination, for the same reason as in
					// the parental-bond branch.
					long count = 1;
					
					while (true) {
						long damage_tmp = 0;
						if (d_pos[0] == 15) break;
						damage_tmp += damage_multi[d_pos[0]];
						for (int k = 1; k < d; k++) {
							damage_tmp += damage[d_pos[k]];
						}
						// Multinomial weight d!/∏n_r!: for d = 2, (3,7) counts 2 orderings and
						// (5,5) counts 1; for d = 3, (2,2,9) counts 6/2 = 3.
						if (damage_tmp + rock + turn_slip * d >= rm.d_as_hp) count += factrial(d) / factrial(same_num(d_pos, 0)) / factrial(same_num(d_pos, 1)) / factrial(same_num(d_pos, 2)) / factrial(same_num(d_pos, 3)) / factrial(same_num(d_pos, 4)) / factrial(same_num(d_pos, 5)) / factrial(same_num(d_pos, 6)) / factrial(same_num(d_pos, 7)) / factrial(same_num(d_pos, 8)) / factrial(same_num(d_pos, 9)) / factrial(same_num(d_pos, 10)) / factrial(same_num(d_pos, 11)) / factrial(same_num(d_pos, 12)) / factrial(same_num(d_pos, 13)) / factrial(same_num(d_pos, 14)) / factrial(same_num(d_pos, 15));
						for (int i = d - 1; i >= 0; i--) {
							if (d_pos[i] == 15) {
								continue;
							} else {
								d_pos[i]++;
								for (int j = i + 1; j < d; j++) {
									d_pos[j] = d_pos[i];
								}
								break;
							}
						}
					}
					
					// Over 16^d ordered sequences: for d = 2, 96 winning sequences out of 256 give
					// 0.375, so pos is 375.
					double p = count / Math.pow(16.0, d);
					
					rm.pos = (int) Math.round(p * 1000);
					rm.d_pos = p * 1000.0;
					rm.isRand = true;
					rm.kakutei = d;
					break;
				}
			}
			// When the last depth finds nothing, kakutei is estimated as ceil((HP − rock)/(highest
			// roll + residual)) and marked as a chance. For example 200 HP against 40 gives 5,
			// which getText prints with "more" when LIMIT is 4.
			if (d >= LIMIT - 1) {
				rm.isRand = true;
				rm.kakutei = (int) Math.ceil((double) (rm.d_as_hp - rock) / (rm.damage_to + turn_slip));
			}
		}
		
		// Restores the move id so getText and calcPowerZ see the chosen move and not the Z or Max
		// move.
		rm.move_id = move_id;
	}
	
	// 四捨五入 //
	public int round(double db) {
		// Truncates and rounds up only above .5, so an exact half goes down: 7.5 gives 7 and 7.51
		// gives 8. Math.round, used for the modifiers, sends 7.5 up to 8.
		int i = (int) db;
		if (db <= (i + 0.5)) {
			return i;
		} else {
			return i + 1;
		}
	}
	
	/**
	 * Returns the index of the first type name contained in a, or the last index when none
	 * matches.
	 */
	public int typeToNum(String a) {
		String[] b = Converter.getType();
		for (int i = 0, bLength = b.length; i < bLength; i++) {
			String s = b[i];
			if (a.contains(s)) {
				return i;
			}
		}
		return b.length - 1;
	}
	
	/**
	 * Recursive; 0 and 1 give 1. The result is an int, and 12! is the largest factorial that fits.
	 */
	public int factrial(int j) {
		if (j < 2) return 1;
		if (j == 2) return j;
		return j * factrial(j - 1);
	}
	
	/**
	 * Counts how many entries equal target, giving n_r for the multinomial weight.
	 */
	private int same_num(int[] array, int target) {
		int counter = 0;
		for (int k : array) {
			if (k == target) {
				counter += 1;
			}
		}
		return counter;
	}
}
