/*
 * Holds the state behind a damage calculation screen built on Android data binding: one outer
 * model with shared weather, terrain and field flags, and two inner PokemonData objects that reach
 * each other through oppositePokemon. Data enters either from Intent extras through
 * putPokemonByExtras or from the name box through the actvValue setter. It flows through SQLite
 * lookups in pokemon_table and move_table into observable base stats, computed stats and the
 * selected move's power, category and type. Recalculation chains from reflectPokemon to reflectSt,
 * reflectMove and the opposite side's reflectMove. Setters for move, tera and the Z/Dynamax flags
 * rerun reflectMove, so both sides must be linked before weight-based and speed-based moves give
 * correct power.
 */
package jp.gr.java_conf.kyu49.kyumana_sm

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseMethod
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * The activity supplies resources, preferences, the database helper and layouts; the dialog
 * handlers cast it to FragmentActivity, so the host must be one.
 */
class DamageViewModel(val activity: Activity): BaseObservable() {

    /**
     * These id arrays and the text arrays below them are assigned in the init block at the end of
     * the class, and each id array lines up index for index with the string array loaded from the
     * same resource.
     */
    val o_ability_ids: IntArray
    val d_ability_ids: IntArray
    val o_item_ids: IntArray
    val d_item_ids: IntArray
    val o_ability_text: Array<String>
    val d_ability_text: Array<String>
    val o_item_text: Array<String>
    val d_item_text: Array<String>
    val weather_text: Array<String>
    val weather_ids: IntArray
    val terrain_text: Array<String>
    val terrain_ids: IntArray

    /**
     * Both hold an index into weather_ids or terrain_ids. reflectMove treats index 0 as no weather
     * or terrain, and it reads these values whenever it recomputes a move.
     */
    val weather = ObservableInt(0)
    val terrain = ObservableInt(0)
    val isReverse = ObservableBoolean(false)
    private val prefs by lazy { PreferenceManager.getDefaultSharedPreferences(activity) }
    /**
     * The initial value is read from default shared preferences, which forces the lazy prefs as
     * soon as the model is built. Each write is saved under the same key with apply(), and
     * notifyChange refreshes every binding on this model.
     */
    @get:Bindable var isDoubleBattle = prefs.getBoolean("doubleCheckStatus", false)
        set(value) {
            field = value
            notifyChange()
            val editor = prefs.edit()
            editor.putBoolean("doubleCheckStatus", value)
            editor.apply()
        }

    /**
     * Each etc id array lines up with its text array. f_etc holds one shared field flag per f_etc
     * entry, and code below finds a given flag with f_etc_id.indexOf(resource id).
     */
    val o_etc_id = Utility.getArrayResourceId(activity.resources, R.array.o_etc)
    val d_etc_id = Utility.getArrayResourceId(activity.resources, R.array.d_etc)
    val f_etc_id = Utility.getArrayResourceId(activity.resources, R.array.f_etc)
    val o_etc_text = activity.resources.getStringArray(R.array.o_etc)
    val d_etc_text = activity.resources.getStringArray(R.array.d_etc)
    val f_etc_text = activity.resources.getStringArray(R.array.f_etc)
    val f_etc = BooleanArray(f_etc_text.size)

    /**
     * Rank fields store an index into this array, not the rank itself: index 0 shows "-6", index 6
     * shows "0" and index 12 shows "+6".
     */
    val rankArr = Array(13) { val rank = it - 6; if (rank > 0) "+$rank" else rank.toString() } //-6 ～ +6
    val rank_adapter = ArrayAdapter(activity, R.layout.spinner_item_damage, rankArr)
    /**
     * Produces the 43 labels "+0" to "+42"; the selected index becomes assistSelection, and that
     * setter turns it into power.
     */
    val assistPowerArray = Array(43) { "+$it" }
    val assist_adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, assistPowerArray)
    /**
     * Offers the seven labels "+0" to "+6".
     */
    val hundo_adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, Array(7) { "+$it" })
    /**
     * Offers two entries, the physical and the special category labels, in that order.
     */
    val sp_adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, arrayOf(activity.getString(R.string.ph), activity.getString(R.string.sp)))
    val type_adapter = ArrayAdapter(activity, R.layout.spinner_item_damage, Converter.getType())
    val teratype_adapter = ArrayAdapter(activity, R.layout.spinner_item_damage, Converter.getTeraType())

    /**
     * Builds one side from extras, using these defaults: level 50, IVs 31 and EVs 0. Null extras
     * give a blank PokemonData. The result and op are linked in both directions. When the new side
     * is the defending one, op.reflectMove runs again, because weight-based and speed-based power
     * needs the partner. The expected order is to build the first side with op null and then pass
     * it as op for the second.
     */
    fun putPokemonByExtras(extras: Bundle?, attacker: Boolean, op: PokemonData?): PokemonData {
        val data: PokemonData
        if (extras != null) {
            data = PokemonData(activity)
            data.isAttacker = attacker
            // The teratype setter already runs reflectMove here while move is still empty; the
            // final move assignment below reruns it with the real move.
            data.teratype = Converter.getType(extras.getString("teratype", ""))
            data.type1.set(Converter.getType(extras.getString("type1", "")))
            data.type2.set(Converter.getType(extras.getString("type2", "")))
            data.lv.set(extras.getInt("lv", 50))
            data.nature.set(extras.getString("nature", ""))
            // The actvValue setter looks up the name, loads the formes and calls reflectPokemon.
            // When the name resolves, the types set just above are replaced by the table's types.
            data.actvValue = extras.getString("pokemon", "")
            data.iv_h.set(extras.getInt("iv_h", 31))
            data.iv_a.set(extras.getInt("iv_a", 31))
            data.iv_b.set(extras.getInt("iv_b", 31))
            data.iv_c.set(extras.getInt("iv_c", 31))
            data.iv_d.set(extras.getInt("iv_d", 31))
            data.iv_s.set(extras.getInt("iv_s", 31))
            data.ev_h.set(extras.getInt("ev_h", 0))
            data.ev_a.set(extras.getInt("ev_a", 0))
            data.ev_b.set(extras.getInt("ev_b", 0))
            data.ev_c.set(extras.getInt("ev_c", 0))
            data.ev_d.set(extras.getInt("ev_d", 0))
            data.ev_s.set(extras.getInt("ev_s", 0))
            // Stats are recomputed here because reflectPokemon ran during the actvValue assignment
            // before the IVs and EVs were loaded; the check on the highest stat further down also
            // needs these values.
            data.reflectSt()
            data.moves[0] = extras.getString("move1", "")
            data.moves[1] = extras.getString("move2", "")
            data.moves[2] = extras.getString("move3", "")
            data.moves[3] = extras.getString("move4", "")
            //最初の攻撃技を選択状態にする
            data.currentMove = 0
            // Picks the first of the four slots whose move_table category counts as an attack; if
            // no slot qualifies, currentMove stays at 0.
            for (i in data.moves.indices) {
                if (isAttack(data.moves[i])) {
                    data.currentMove = i
                    break
                }
            }
            // The same ability text is searched in both lists, so one extra can select an entry in
            // the attacking list and in the defending list at once.
            data.o_ability.set(containedPosition(o_ability_text, extras.getString("ability")))
            data.d_ability.set(containedPosition(d_ability_text, extras.getString("ability")))
            // For these two ability ids, enableAbility is true only when the extras item matches
            // the given id and the highest of A, B, C, D and S is A or C on the isAttacker side,
            // or B or D on the other. Ties count: with A and S both 150 as the maximum on the
            // isAttacker side, the result is still true.
            if (arrayOf(281, 282).contains(Converter.getAbility(extras.getString("ability")))) {
                val max = listOf(data.st_a.get(), data.st_b.get(), data.st_c.get(), data.st_d.get(), data.st_s.get()).max()
                if (data.isAttacker) {
                    data.enableAbility.set((data.st_a.get() == max || data.st_c.get() == max) && Converter.getItem(extras.getString("item")) == 2007)
                } else {
                    data.enableAbility.set((data.st_b.get() == max || data.st_d.get() == max) && Converter.getItem(extras.getString("item")) == 2007)
                }
            }
            data.o_item.set(containedPosition(o_item_text, extras.getString("item")))
            data.d_item.set(containedPosition(d_item_text, extras.getString("item")))
            // Item ids in these lists and ranges replace the direct match with one generic list
            // entry, looked up through a resource string, and turn off enableItem. Ids outside all
            // cases keep the containedPosition result and leave enableItem at its default.
            when (Converter.getItem(extras.getString("item"))) {
                223, 234, 255, 645, 1780, 2401, 318, 319, in 238..252, in 299..316 -> {
                    data.o_item.set(containedPosition(o_item_text, data.activity.getString(R.string.o_item_typeenhance)))
                    data.enableItem.set(false)
                }
                in 185..201 -> {
                    data.d_item.set(containedPosition(d_item_text, data.activity.getString(R.string.d_item_hangenkinomi)))
                    data.enableItem.set(false)
                }
            }
            // Assigning through the setter sets moveId and runs reflectMove, so power, category
            // and type match the chosen slot.
            data.move = data.moves[data.currentMove]
        } else {
            data = PokemonData(activity)
        }
        // The link is set last, after the reflectMove calls above, which ran while oppositePokemon
        // was still null.
        data.oppositePokemon = op
        op?.oppositePokemon = data
        if (!attacker) op?.reflectMove()
        return data
    }

    /**
     * Passes the attacking side's o_etc, the defending side's d_etc and the shared f_etc arrays to
     * one dialog with three headed groups.
     */
    fun onEtcClick(oPoke: PokemonData, dPoke: PokemonData) {
        val dialog = MultiMultiChoiceDialog()
        dialog.addChoices(R.string.attacker, o_etc_text, oPoke.o_etc)
        dialog.addChoices(R.string.defender, d_etc_text, dPoke.d_etc)
        dialog.addChoices(R.string.other, f_etc_text, f_etc)
        dialog.show((activity as FragmentActivity).supportFragmentManager, "dialog")
    }

    /**
     * The dismiss listener receives the chosen grid index and stores it as the weather index. Only
     * oPoke's move is recomputed, because the weather-dependent move logic sits in reflectMove.
     */
    fun onWeatherClick(view: View, oPoke: PokemonData, dPoke: PokemonData) {
        val dialog = GridChoiceDialog(view as ImageButton, R.array.weatherImage, R.array.weather)
        dialog.setOnDismissListener { i ->
            weather.set(i)
            oPoke.reflectMove()
        }
        dialog.show((activity as FragmentActivity).supportFragmentManager, "dialog")
    }

    /**
     * Works like onWeatherClick but uses a two-column grid, stores the terrain index and reruns
     * oPoke.reflectMove because the terrain-dependent move reads terrain.
     */
    fun onTerrainClick(view: View, oPoke: PokemonData, dPoke: PokemonData) {
        val dialog = GridChoiceDialog(view as ImageButton, R.array.terrainImage, R.array.terrain)
        dialog.columns = 2
        dialog.setOnDismissListener { i ->
            terrain.set(i)
            oPoke.reflectMove()
        }
        dialog.show((activity as FragmentActivity).supportFragmentManager, "dialog")
    }

    //物理技・特殊技ならtrue
    private fun isAttack(move: String?): Boolean {
        // A null name gives false at once. Otherwise the first row with that exact name, ordered
        // by _id, is read, and the result is true only when its ps column equals one of the two
        // category strings. An unknown name gives false. The nested use blocks close the cursor
        // and the helper even on the early return.
        if (move == null) return false
        MyDB(activity).use { helper -> helper.writableDatabase.query("move_table", arrayOf("ps", "name"), "name=?", arrayOf(move), null, null, "_id", null).use { cur ->
            if (cur.moveToFirst()) {
                val ps = cur.getString(cur.getColumnIndex("ps"))
                return ps == "物理" || ps == "特殊"
            }
        } }
        return false
    }

    /**
     * Returns the index of the first entry that contains str as a substring, or 0 on no match or
     * null. Example: in ["none", "abc def"], "abc" gives 1. An empty str matches index 0 at once.
     * The two listed strings skip the search and always map to 0.
     */
    fun containedPosition(arr: Array<String>, str: String?): Int {
        if (str == null) return 0
        if (str != "がんじょう" && str != "りんぷん")
            arr.forEachIndexed { i, s ->
                if (s.contains(str)) return i
            }
        return 0
    }

    /**
     * Holds one side of the calculation. It reads the outer model's weather, terrain, f_etc,
     * rankArr and snack, so it can only be created through a DamageViewModel.
     */
    inner class PokemonData(val activity: Activity): BaseObservable() {

        var isAttacker: Boolean = false
        /**
         * If the typed value, with parenthesized parts removed, equals the current speciesName,
         * the field is set to that species and no lookup runs. An exact name match loads every
         * forme sharing id % 100000, ordered by _id. Example: formes ["X", "X(Y)"] with value
         * "X(Y)" give formeSelected 1, speciesName "X", currentForme "Y", fullname "X(Y)", and the
         * field shows "X". An unknown name is stored as typed, with nothing reloaded.
         */
        @get:Bindable var actvValue = ""
            set(value) {
                // The non-greedy pattern removes each "(...)" group separately, so "A(B)(C)"
                // becomes "A".
                if (value.replace("\\(.+?\\)".toRegex(),"") == speciesName){
                    field = speciesName
                    notifyChange()
                    return
                }

                var newValue = value
                val db = MyDB(activity).readableDatabase
                var id = -1
                db.query("pokemon_table", arrayOf("_id", "id", "pokemon"), "pokemon=?", arrayOf(value), null, null, "_id", null).use{ cur ->
                    if (cur.moveToNext()){
                        // Formes of one species share the remainder of id modulo 100000, and that
                        // remainder keys the next query.
                        id = cur.getInt(cur.getColumnIndex("id")) % 100000
                        fullname = value
                    }
                }//該当するIDなし→フォーム処理を飛ばす
                if (id != -1) {
                    // The grouping id is an Int taken from the table, and it is built into the
                    // selection string directly.
                    db.query("pokemon_table", arrayOf("_id", "id", "pokemon"), "id % 100000 = $id", null, null, null, "_id", null).use{ cur ->
                        formeId.clear()
                        formeName.clear()
                        formeSelected = 0
                        while (cur.moveToNext()){
                            formeId.add(cur.getInt(cur.getColumnIndex("id")))
                            formeName.add(cur.getString(cur.getColumnIndex("pokemon")))
                        }
                        formeSelected = formeName.indexOf(value)
                        // The species name is the first forme's name in _id order with its
                        // parentheses removed, and currentForme is the selected name with the
                        // species, spaces and parentheses removed.
                        speciesName = if (formeName.size > 0) formeName[0].replace("\\(.+?\\)".toRegex(),"") else ""
                        currentForme.set(if (formeName.size > 0) formeName[formeSelected].replace(speciesName,"").replace(" ","").replace("(","").replace(")","") else "")
                        fullname = if (formeName.size > 0) formeName[formeSelected] else ""
                        newValue = speciesName
                        reflectPokemon()
                    }
                }
                db.close()
                field = newValue
                notifyChange()
            }

        /**
         * Cycles to the next forme and wraps around: with three formes, index 2 goes to 0. With
         * one or no forme nothing happens. Each step reloads stats, types and moves through
         * reflectPokemon.
         */
        fun onFormeClick() {
            if (formeId.size <= 1) return
            if (++formeSelected >= formeId.size) formeSelected = 0
            fullname = formeName[formeSelected]
            currentForme.set(formeName[formeSelected].replace(speciesName,"").replace(" ","").replace("(","").replace(")",""))
            reflectPokemon()
        }

        /**
         * formeId[i] and formeName[i] describe the same row. Both lists are rebuilt in the
         * actvValue setter, and formeSelected indexes into them.
         */
        val formeId = ArrayList<Int>()
        val formeName = ArrayList<String>()
        var formeSelected = 0
        val currentForme = ObservableField<String>("")
        var speciesName = ""
        var fullname = ""

        /**
         * Set by putPokemonByExtras. It supplies the other side's weight, speed and B/D stats for
         * move power and category, and receives reflectMove and rank changes from this side.
         */
        var oppositePokemon: PokemonData? = null

        val type1 = ObservableInt(0)
        val type2 = ObservableInt(0)
        /**
         * This setter and the three flag setters below run reflectMove, because teraBlast, isFloat
         * and the Z/Dynamax checks read these values.
         */
        @get:Bindable
        var teratype = 0
            set(value){
                field = value
                reflectMove()
                notifyChange()
            }
        @get:Bindable
        var isTerastal = false
            set(value){
                field = value
                reflectMove()
                notifyChange()
            }
        @get:Bindable
        var isDynamax = false
            set(value){
                field = value
                reflectMove()
                notifyChange()
            }
        @get:Bindable
        var isZMove = false
            set(value){
                field = value
                reflectMove()
                notifyChange()
            }

        /**
         * Four move-name slots; currentMove indexes the selected one, and move holds its name.
         */
        val moves = arrayOf("", "", "", "")
        val nature = ObservableField<String>("")
        val isMamoru = ObservableBoolean(false)
        val isCritical = ObservableBoolean(false)
        var currentMove = 0
        /**
         * Changing the name looks up its numeric id, which reflectMove and the multi-hit table
         * use, and then recomputes the move.
         */
        @get:Bindable var move: String = ""
            set(value) {
                field = value
                moveId.set(Converter.getMove(value))
                reflectMove()
                notifyChange()
            }
        val moveId = ObservableInt(0)
        /**
         * These values are derived by reflectMove from the move table and then adjusted by
         * move-specific rules, or by assistSelection, ohakaHundoCounter and gyroBall.
         */
        var power = ObservableInt(0)
        var movePS = ObservableField<String>(activity.getString(R.string.ph))
        val moveType = ObservableInt(0)
        var moveAddText = ObservableField<String>("")
        var isMoveAdd = ObservableBoolean(false)
        var multiMoveCount = ObservableInt(0)
        var multiMoveMaxCount = ObservableInt(1)
        val multiMoveArr = ObservableField<Array<String>>(arrayOf("1"))
        /**
         * Apart from the codes listed on these two lines, reflectMove also sets oCalcSt to 2 or 6
         * for specific moves, and onShiftMovePS leaves such other codes unchanged.
         */
        var oCalcSt = ObservableInt(1) //1A 3C
        var dCalcSt = ObservableInt(2) //2B 4D

        /**
         * The stored index drives power. For assistPower or tsukeagaru the power is 20 + 20 ×
         * index, so index 3 gives 80. For oshioki it is min(60 + 20 × index, 200), so index 3
         * gives 120 and index 7 gives 200. Any other move gets 20.
         */
        @get:Bindable var assistSelection: Int = 0
            set(value){
                field = value
                val key = moveId.get()
                var temp = if (key == Constants.Move.assistPower.id || key == Constants.Move.tsukeagaru.id) 1 else 0
                var base = 20
                if (temp != 0){ //Index値によって加算
                    base += value * 20
                } else {
                    if (key == Constants.Move.oshioki.id){
                        base = Math.min(value * 20 + 60, 200)
                    }
                }
                power.set(base)
                notifyChange()
            }
        /**
         * Power is 50 + 50 × counter whatever the move is: a counter of 2 gives 150.
         */
        @get:Bindable var ohakaHundoCounter: Int = 0
            set(value){
                field = value
                power.set(value * 50 + 50)
                notifyChange()
            }

        /**
         * Each group follows the order H, A, B, C, D, S, and index i here is the index passed to
         * Utility.calc_st and calc_ev.
         */
        var lv = ObservableInt(50)
        val ev_h = ObservableInt(0)
        val ev_a = ObservableInt(0)
        var ev_b = ObservableInt(0)
        val ev_c = ObservableInt(0)
        var ev_d = ObservableInt(0)
        var ev_s = ObservableInt(0)
        val iv_h = ObservableInt(31)
        val iv_a = ObservableInt(31)
        var iv_b = ObservableInt(31)
        val iv_c = ObservableInt(31)
        var iv_d = ObservableInt(31)
        var iv_s = ObservableInt(31)
        val bs_h = ObservableInt(0)
        val bs_a = ObservableInt(0)
        var bs_b = ObservableInt(0)
        val bs_c = ObservableInt(0)
        var bs_d = ObservableInt(0)
        var bs_s = ObservableInt(0)
        val st_h = ObservableInt(0)
        val st_a = ObservableInt(0)
        var st_b = ObservableInt(0)
        val st_c = ObservableInt(0)
        var st_d = ObservableInt(0)
        var st_s = ObservableInt(0)
        /**
         * These arrays hold the same ObservableInt objects as the named fields, so a write through
         * either path reaches the binding. Reassigning one of the var fields would leave the array
         * holding the old object.
         */
        val ev = arrayOf(ev_h, ev_a, ev_b, ev_c, ev_d, ev_s)
        val iv = arrayOf(iv_h, iv_a, iv_b, iv_c, iv_d, iv_s)
        val bs = arrayOf(bs_h, bs_a, bs_b, bs_c, bs_d, bs_s)
        val st = arrayOf(st_h, st_a, st_b, st_c, st_d, st_s)
        /**
         * Sized from the outer etc id arrays, so each flag lines up with an o_etc or d_etc entry.
         */
        var o_etc = BooleanArray(o_etc_id.size)
        var d_etc = BooleanArray(d_etc_id.size)
        var o_ability = ObservableInt(0)
        val d_ability = ObservableInt(0)
        val o_item = ObservableInt(0)
        val d_item = ObservableInt(0)
        val enableAbility = ObservableBoolean(true)
        val enableItem = ObservableBoolean(true)
        /**
         * Every rank starts at index 6, which rankArr shows as "0". rankArrs puts a separate
         * unshared entry at index 0 so that indexes 1 to 5 line up with A to S in st.
         */
        var rank_a = ObservableInt(rankArr.size / 2)
        var rank_b = ObservableInt(rankArr.size / 2)
        var rank_c = ObservableInt(rankArr.size / 2)
        var rank_d = ObservableInt(rankArr.size / 2)
        var rank_s = ObservableInt(rankArr.size / 2)
        val rankArrs = arrayOf(ObservableInt(rankArr.size / 2), rank_a, rank_b, rank_c, rank_d, rank_s)


        /**
         * Loads base stats and types for fullname, then recomputes this side's stats and move and
         * the opposite side's move, and offers a snackbar for each listed ability. Each new
         * snackbar dismisses the previous one, so only the last ability with an action stays
         * visible. If no row matches, nothing changes.
         */
        fun reflectPokemon(){
            val db = MyDB(activity).readableDatabase
            // The existing comment fixes this species to the second forme on the isAttacker side,
            // so formeName must already hold at least two entries.
            if (Converter.getPokemon(fullname) == 681 && isAttacker)  {//攻撃側は2番目のフォルムに固定
                formeSelected = 1
                fullname = formeName[1]
                currentForme.set(formeName[formeSelected].replace(speciesName,"").replace(" ","").replace("(","").replace(")",""))
            }
            db.query("pokemon_table", arrayOf("_id", "id", "pokemon", "h", "a", "b", "c", "d", "s", "ability", "type"), "pokemon=?", arrayOf(fullname), null, null, "_id", null).use{ cur ->
                if (cur.moveToNext()) {
                    bs_h.set(cur.getInt(cur.getColumnIndex("h")))
                    bs_a.set(cur.getInt(cur.getColumnIndex("a")))
                    bs_b.set(cur.getInt(cur.getColumnIndex("b")))
                    bs_c.set(cur.getInt(cur.getColumnIndex("c")))
                    bs_d.set(cur.getInt(cur.getColumnIndex("d")))
                    bs_s.set(cur.getInt(cur.getColumnIndex("s")))
                    // The type column splits on "/" and blanks are dropped: "10/" gives type1 10
                    // and type2 0, and an empty column gives 0 for both.
                    val types = cur.getString(cur.getColumnIndex("type")).split("/").filter { it.isNotBlank() }
                    type1.set(if (types.isNotEmpty()) types[0].toInt() else 0)
                    type2.set(if (types.size > 1) types[1].toInt() else 0)
                    reflectSt()
                    reflectMove()
                    oppositePokemon?.reflectMove()
                    val abilityValues = cur.getString(cur.getColumnIndex("ability")).split("/").filter { it.isNotBlank() }
                    abilityValues.forEach {
                        callAbilitySnack(it.toInt())
                    }
                }
            }
            db.close()
        }

        /**
         * Recomputes both sides' stats first, because the power depends on current Speed; manual
         * stat edits are replaced in the process. For jairoball the power is min(25 × opposite /
         * own + 1, 150) in integer math: own 50 and opposite 200 give 101, and an own Speed of 0
         * counts as 1. For erekiball, own 250 against opposite 100 exceeds twice the opposite and
         * gives 80. Without an opposite, own Speed is used on both sides.
         */
        fun gyroBall(){
            reflectSt()
            oppositePokemon?.reflectSt()
            if (moveId.get() == Constants.Move.jairoball.id) {
                val st_s2 = if (st_s.get() != 0) st_s.get() else 1 //0除算を防止
                val st_sO = oppositePokemon?.st_s?.get() ?: st_s2
                power.set(Math.min(25 * st_sO / st_s2 + 1, 150))
            } else if (moveId.get() == Constants.Move.erekiball.id) {
                val st_s2 = st_s.get()
                val st_sO = oppositePokemon?.st_s?.get() ?: st_s2
                power.set(when {
                    st_s2 > st_sO * 4 -> 150
                    st_s2 > st_sO * 3 -> 120
                    st_s2 > st_sO * 2 -> 80
                    st_s2 > st_sO -> 60
                    else -> 40
                })
            }
        }

        //技選択
        fun onMoveSelectClick() {
            // Lists the four slot names. A pick assigns move, whose setter already recomputes,
            // records the slot in currentMove and runs reflectMove again.
            val dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder.setItems(moves.toList().toTypedArray(), DialogInterface.OnClickListener { _, id ->
                move = moves[id]
                currentMove = id
                reflectMove()
            })
            val dialog = dialogBuilder.create()
            dialog.show()
        }

        //性格選択
        fun onNatureClick(){
            // The nature is the tapped button's label, and it is passed as text to calc_st. After
            // a pick, this side's stats and move and the opposite side's move are recomputed, so
            // defending stat changes reach the other side's calculation.
            val dialog = Dialog(activity)
            val root = activity.layoutInflater.inflate(R.layout.dialog_nature, null) as LinearLayout
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(root)

            for (v in root.children){
                val linear = v as ViewGroup
                for (view in linear.children){
                    //3列でない行の先頭は見出しなので除外
                    if (linear.getChildAt(0) != view || linear.childCount == 3){
                        view.setOnClickListener {
                            nature.set((it as Button).text.toString())
                            reflectSt()
                            reflectMove()
                            oppositePokemon?.reflectMove()
                            dialog.dismiss()
                        }
                    }
                }
            }

            root.findViewById<View>(R.id.nature_updown).visibility = View.VISIBLE
            dialog.show()
        }

        //物理/特殊の切り替え
        fun onShiftMovePS(param: Int) {
            // A positive param toggles only the attacking stat code (1↔3), a negative one only the
            // defending code (2↔4), and 0 toggles both plus the category label. Example: 0 with
            // codes 1, 2 and the physical label gives 3, 4 and the special label. Codes other than
            // the two listed pairs stay unchanged.
            if (param >= 0) {
                oCalcSt.set(
                    when (oCalcSt.get()) {
                        1 -> 3
                        3 -> 1
                        else -> oCalcSt.get()
                    }
                )
            }
            if (param <= 0) {
                dCalcSt.set(
                    when (dCalcSt.get()) {
                        2 -> 4
                        4 -> 2
                        else -> dCalcSt.get()
                    }
                )
            }
            if (param == 0) {
                val movePS_temp = movePS.get()
                movePS.set(when (movePS_temp) {
                    activity.getString(R.string.ph) -> activity.getString(R.string.sp)
                    activity.getString(R.string.sp) -> activity.getString(R.string.ph)
                    else -> movePS.get()
                })
            }
        }

        //特性に応じたスナックバー表示
        fun callAbilitySnack(num: Int) {
            // Maps an ability id to an action label and a click handler. Ids without a case map to
            // none with a null handler, and no snackbar is shown. Weather and terrain actions
            // store the index of that resource in the outer id array and change the button image,
            // but they do not rerun reflectMove.
            val resId: Pair<Int, View.OnClickListener?> = when (num) {
                // Lowers the opposite side's A rank index by one but never below index 0, which
                // shows "-6".
                22 -> Pair(R.string.damage_ability_snac_action_ad, View.OnClickListener {
                    oppositePokemon?.let {
                                it.rank_a.set(Math.max(it.rank_a.get() - 1, 0))
                            }
                })
                45 -> Pair(R.string.sandstorm, View.OnClickListener {
                                this@DamageViewModel.weather.set(this@DamageViewModel.weather_ids.indexOf(R.string.sandstorm))
                                activity.findViewById<ImageButton>(R.id.button_weather).setImageResource(R.drawable.weather_suna)
                            }
                )
                191 -> Pair(R.string.turbulence, View.OnClickListener {
                                this@DamageViewModel.weather.set(this@DamageViewModel.weather_ids.indexOf(R.string.turbulence))
                                activity.findViewById<ImageButton>(R.id.button_weather).setImageResource(R.drawable.weather_ranki)
                            }
                )
                288, 70, 190 -> Pair(R.string.sunlight, View.OnClickListener {
                                this@DamageViewModel.weather.set(this@DamageViewModel.weather_ids.indexOf(R.string.sunlight))
                                activity.findViewById<ImageButton>(R.id.button_weather).setImageResource(R.drawable.weather_hare)
                            }
                )
                2, 189 -> Pair(R.string.rain, View.OnClickListener {
                                this@DamageViewModel.weather.set(this@DamageViewModel.weather_ids.indexOf(R.string.rain))
                                activity.findViewById<ImageButton>(R.id.button_weather).setImageResource(R.drawable.weather_ame)
                            }
                )
                117 -> Pair(R.string.hail, View.OnClickListener {
                                this@DamageViewModel.weather.set(this@DamageViewModel.weather_ids.indexOf(R.string.hail))
                                activity.findViewById<ImageButton>(R.id.button_weather).setImageResource(R.drawable.weather_arare)
                            }
                )
                227 -> Pair(R.string.psychic, View.OnClickListener {
                                this@DamageViewModel.terrain.set(this@DamageViewModel.terrain_ids.indexOf(R.string.psychic))
                                activity.findViewById<ImageButton>(R.id.button_terrain).setImageResource(R.drawable.terrain_psyco)
                            }
                )
                289, 226 -> Pair(R.string.electric, View.OnClickListener {
                                this@DamageViewModel.terrain.set(this@DamageViewModel.terrain_ids.indexOf(R.string.electric))
                                activity.findViewById<ImageButton>(R.id.button_terrain).setImageResource(R.drawable.terrain_elec)
                            }
                )
                229 -> Pair(R.string.grassy, View.OnClickListener {
                                this@DamageViewModel.terrain.set(this@DamageViewModel.terrain_ids.indexOf(R.string.grassy))
                                activity.findViewById<ImageButton>(R.id.button_terrain).setImageResource(R.drawable.terrain_grass)
                            }
                )
                228 -> Pair(R.string.misty, View.OnClickListener {
                                this@DamageViewModel.terrain.set(this@DamageViewModel.terrain_ids.indexOf(R.string.misty))
                                activity.findViewById<ImageButton>(R.id.button_terrain).setImageResource(R.drawable.terrain_mist)
                            }
                )
                // Raises this side's A rank index by one but never beyond the last index, which
                // shows "+6"; the case below does the same for B.
                254 -> Pair(R.string.damage_ability_snac_action_a, View.OnClickListener {
                                rank_a.set(Math.min(rank_a.get() + 1, rankArr.size - 1))
                            }
                ) //A上昇
                253 -> Pair(R.string.damage_ability_snac_action_b, View.OnClickListener {
                                rank_b.set(Math.min(rank_b.get() + 1, rankArr.size - 1))
                            }
                ) //B上昇
                // Compares the opposite side's B and D: with B 120 and D 100 the action raises
                // this side's C, otherwise A. Without an opposite side no snackbar is shown.
                88 -> {
                    oppositePokemon?.let {
                        if (it.st_b.get() > it.st_d.get()) Pair(R.string.damage_ability_snac_action_c, View.OnClickListener {
                            rank_c.set(Math.min(rank_c.get() + 1, rankArr.size - 1))
                        })
                        else Pair(R.string.damage_ability_snac_action_a, View.OnClickListener {
                            rank_a.set(Math.min(rank_a.get() + 1, rankArr.size - 1))
                        })
                    } ?: Pair(R.string.none, null)
                }
                else -> Pair(R.string.none, null)
            }
            // snack lives on the outer model, so a new snackbar from either side dismisses the
            // current one. The callback clears the reference only if it still points at the
            // dismissed instance, so an older snackbar's dismissal never drops a newer one.
            if(resId.second != null) {
                snack?.dismiss()
                snack = Snackbar.make(activity.findViewById(R.id.root), activity.getString(R.string.damage_ability_snac, Converter.getAbility(num)), Snackbar.LENGTH_SHORT).apply {
                    setTextColor(ResourcesCompat.getColor(activity.resources, R.color.font_light, null))
                    setActionTextColor(ResourcesCompat.getColor(activity.resources, R.color.font_snack_action, null))
                    view.setBackgroundColor(ResourcesCompat.getColor(activity.resources, R.color.bg_red, null))
                    addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            if (snack === transientBottomBar) snack = null
                        }
                    })
                    setAction(activity.getString(resId.first), resId.second)
                }
                snack?.show()
            }
        }

        /**
         * A base stat of 0 means no species is loaded, and the stat becomes 0 instead of being
         * computed.
         */
        fun reflectSt() {
            for (i in ev.indices){
                st[i].set(if (bs[i].get() == 0) 0 else Utility.calc_st(ev[i].get(), bs[i].get(), iv[i].get(), lv.get(), nature.get(), i))
            }
        }

        /**
         * The inverse of reflectSt. An EV is recomputed only where the shown stat differs from
         * what the current EV would give, so stats that already agree keep their EVs. A base stat
         * of 0 gives an EV of 0.
         */
        fun reflectEV(){
            for (i in ev.indices){
                if (st[i].get() != Utility.calc_st(ev[i].get(), bs[i].get(), iv[i].get(), lv.get(), nature.get(), i)){
                    ev[i].set(if (bs[i].get() == 0) 0 else Utility.calc_ev(st[i].get(), bs[i].get(), iv[i].get(), lv.get(), nature.get(), i))
                }
            }
        }

        /**
         * Recomputes the selected move in a fixed order: table values and default stat codes, then
         * the note text, move-specific overrides, hit count, the Wonder Room swap and finally
         * Speed-based power. Later steps overwrite earlier ones. If the name is not in move_table,
         * every move field keeps its previous value.
         */
        fun reflectMove(){
            val db = MyDB(activity).readableDatabase
            db.query("move_table", arrayOf("_id", "name", "type", "ps", "power"), "name=?", arrayOf(move), null, null, null, null).use{ cur ->
                if (cur.moveToFirst()) {
                    val moveEnum = Constants.Move.getEnum(Converter.getMove(move))
                    power.set(cur.getString(cur.getColumnIndex("power")).toInt())
                    movePS.set(cur.getString(cur.getColumnIndex("ps")))
                    moveType.set(cur.getString(cur.getColumnIndex("type")).toInt())
                    // Only the two category labels set default stat codes; any other category
                    // leaves the previous codes in place.
                    when (movePS.get()) {
                        activity.getString(R.string.ph) -> {
                            oCalcSt.set(1)
                            dCalcSt.set(2)
                        }
                        activity.getString(R.string.sp) -> {
                            oCalcSt.set(3)
                            dCalcSt.set(4)
                        }
                    }
                    // Chooses a note for moves whose damage depends on conditions outside this
                    // calculation; every other move shows the none string.
                    val resId = when(moveEnum) {
                        Constants.Move.shiomizu -> R.string.move_add_362
                        Constants.Move.yukinadare, Constants.Move.ribenji -> R.string.move_add_279_419
                        Constants.Move.korogaru, Constants.Move.aisuboru -> R.string.move_add_205_301
                        Constants.Move.kazeokoshi, Constants.Move.tatsumaki -> R.string.move_add_16_239
                        Constants.Move.naminori, Constants.Move.uzushio -> R.string.move_add_57_250
                        Constants.Move.jishin, Constants.Move.magunichudo -> R.string.move_add_89_222
                        Constants.Move.hadorora, Constants.Move.doragondaibu,
                        Constants.Move.furaingupuresu, Constants.Move.noshikakari, Constants.Move.hebibonba, Constants.Move.fumitsuke -> R.string.move_add_small
                        Constants.Move.karagenki -> R.string.move_add_263
                        Constants.Move.kitsuke ->  R.string.move_add_265
                        Constants.Move.mezamashibinta -> R.string.move_add_358
                        Constants.Move.oiuchi -> R.string.move_add_228
                        Constants.Move.dameoshi -> R.string.move_add_372
                        Constants.Move.shippegaeshi -> R.string.move_add_371
                        Constants.Move.benomushokku -> R.string.move_add_474
                        Constants.Move.tatarime -> R.string.move_add_506
                        Constants.Move.katakiuchi -> R.string.move_add_514
                        Constants.Move.honoonochikai, Constants.Move.mizunochikai, Constants.Move.kusanochikai -> R.string.move_add_518_520
                        Constants.Move.akurobatto -> R.string.move_add_512
                        Constants.Move.denki_kuchibashi, Constants.Move.eragami -> R.string.move_add_754_755
                        Constants.Move.g_no_chikara -> R.string.move_add_789
                        Constants.Move.kurosufureimu -> R.string.move_add_558
                        Constants.Move.kurosusanda -> R.string.move_add_559
                        Constants.Move.jidanda,  Constants.Move.yakeppachi -> R.string.move_add_686_930
                        Constants.Move.uppunBarashi -> R.string.move_add_823
                        Constants.Move.kimaguLaser -> R.string.move_add_922
                        Constants.Move.hatakiotosu -> R.string.move_add_282
                        else -> R.string.none
                    }
                    moveAddText.set(activity.getString(resId))
                    when(moveEnum) {
                        Constants.Move.hebibonba, Constants.Move.hitosutanpu -> {
                            // Power follows the opposite side's weight divided by this side's
                            // weight: own 100 and opposite 30 give 0.3, which is at most 1/3, so
                            // the power is 80. Both rows must exist or the table power stays.
                            db.query("pokemon_table", arrayOf("pokemon", "weight"), "pokemon=?", arrayOf(oppositePokemon?.fullname ?: ""), null, null, null, null).use { cur2 ->
                                if (cur2.moveToFirst()){
                                    val weight = cur2.getFloat(cur2.getColumnIndex("weight"))
                                    db.query("pokemon_table", arrayOf("pokemon", "weight"), "pokemon=?", arrayOf(fullname), null, null, null, null).use { cur ->
                                        if (cur.moveToFirst()){
                                            val weightRatio = (weight / cur.getFloat(cur.getColumnIndex("weight"))).toDouble()
                                            power.set(when{
                                                weightRatio <= 0.2 -> 120
                                                weightRatio <= 0.25 -> 100
                                                weightRatio <= 1.0 / 3.0 -> 80
                                                weightRatio <= 0.5 -> 60
                                                else -> 40
                                            })
                                        }

                                    }
                                }
                            }
                        }
                        // Power follows the opposite side's weight alone: 60 lies in the range
                        // from 50 up to but not including 100, which gives 80. The upper bound of
                        // each range is exclusive.
                        Constants.Move.kusamusubi, Constants.Move.ketaguri -> {
                            db.query("pokemon_table", arrayOf("pokemon", "weight"), "pokemon=?", arrayOf(oppositePokemon?.fullname ?: ""), null, null, null, null).use { cur2 ->
                                if (cur2.moveToFirst()){
                                    val weight = cur2.getFloat(cur2.getColumnIndex("weight"))
                                    power.set(when{
                                        weight < 10.0f -> 20
                                        weight < 25.0f -> 40
                                        weight < 50.0f -> 60
                                        weight < 100.0f -> 80
                                        weight < 200.0f -> 100
                                        else -> 120
                                    })
                                }
                            }
                        }
                        Constants.Move.ulezaboru -> {
                            // Weather index 0 keeps the table values. Any other weather sets power
                            // 100 and a type chosen by the weather's resource id, with 1 for
                            // unlisted weather.
                            if (weather.get() != 0){
                                power.set(100)
                                moveType.set(when(weather_ids[weather.get()]) {
                                    R.string.rain -> 3
                                    R.string.sunlight -> 2
                                    R.string.sandstorm -> 13
                                    R.string.hail -> 6
                                    else -> 1
                                })
                            }
                        }
                        Constants.Move.daichiNoHadou -> {
                            // Terrain only applies when isFloat is false; otherwise this works
                            // like the weather case, with 1 for unlisted terrain.
                            if (terrain.get() != 0 && !isFloat()){
                                power.set(100)
                                moveType.set(when(terrain_ids[terrain.get()]) {
                                    R.string.electric -> 4
                                    R.string.grassy -> 5
                                    R.string.misty -> 18
                                    R.string.psychic -> 11
                                    else -> 1
                                })
                            }
                        }
                        Constants.Move.teraBlast -> {
                            // Only while terastallized, the higher of A and C picks the category
                            // codes. A tie goes to 3/4, and the type becomes teratype.
                            if (isTerastal){
                                if (st_a.get() > st_c.get()) { oCalcSt.set(1); dCalcSt.set(2) }
                                else { oCalcSt.set(3); dCalcSt.set(4) }
                                moveType.set(teratype)
                            }
                        }
                        Constants.Move.tenkogasumetsubounohikari, Constants.Move.photon_geyser -> {
                            // Uses the same A-against-C choice as above, but only while neither
                            // isZMove nor isDynamax is set.
                            if (!isZMove && !isDynamax) {
                                if (st_a.get() > st_c.get()) { oCalcSt.set(1); dCalcSt.set(2) }
                                else { oCalcSt.set(3); dCalcSt.set(4) }
                            }
                        }
                        Constants.Move.saikobureiku, Constants.Move.saikoshokku, Constants.Move.shinpinotsurugi -> {
                            // Forces the defending stat to code 2 even for a special move.
                            if (!isZMove && !isDynamax) dCalcSt.set(2)
                        }
                        Constants.Move.body_press -> {
                            if (!isZMove && !isDynamax) oCalcSt.set(2)
                        }
                        Constants.Move.ikasama -> {
                            if (!isZMove && !isDynamax) oCalcSt.set(6)
                        }
                        Constants.Move.shellArms -> {
                            if (!isZMove && !isDynamax) {
                                // Code 4 is chosen when the opposite side's B is higher than its
                                // D. With no opposite both sides of the comparison read 0, and the
                                // result is 2.
                                if ((oppositePokemon?.st_b?.get() ?: 0) > (oppositePokemon?.st_d?.get() ?: 0))
                                    dCalcSt.set(4)
                                else  dCalcSt.set(2)
                            }
                        }
                        Constants.Move.tsukeagaru,
                        Constants.Move.assistPower -> {
                            //setterで威力を再計算
                            if (!isZMove && !isDynamax) assistSelection = assistSelection
                        }
                        Constants.Move.ohakaMairi,
                        Constants.Move.hundoNoKobushi -> {
                            // Same reason: the setter recomputes 50 + 50 × counter over the table
                            // power.
                            if (!isZMove && !isDynamax) ohakaHundoCounter = ohakaHundoCounter
                        }
                        else -> {}
                    }
                    // Sets the maximum hit count (2, 3, 5 or 10 for the listed moves). For every
                    // other move, multiMoveCount is reset to 0 and the maximum becomes 1.
                    multiMoveMaxCount.set(when(Constants.Move.getEnum(moveId.get())) {
                        Constants.Move.daburunidoru, Constants.Move.nidogeri, Constants.Move.honebumeran, Constants.Move.daburuatakku,
                        Constants.Move.giasosa, Constants.Move.daburuchoppu, Constants.Move.double_panzer, Constants.Move.twin_beam,
                        Constants.Move.dragon_arrow, Constants.Move.doubleWing, Constants.Move.tachyonCutter -> 2
                        Constants.Move.suiryuRenda, Constants.Move.triple_dive, Constants.Move.toripurukikku, Constants.Move.tripleAxel -> 3
                        Constants.Move.midarehikkaki, Constants.Move.suipubinta, Constants.Move.midareduki, Constants.Move.tsuppari,
                        Constants.Move.tsurarabari, Constants.Move.misairubari, Constants.Move.renzokupanchi, Constants.Move.togekyanon,
                        Constants.Move.rokkuburasuto, Constants.Move.bonrasshiyu, Constants.Move.oufukubinta, Constants.Move.tamanage,
                        Constants.Move.tanemashingan, Constants.Move.mizushuriken, Constants.Move.scaleShot -> 5
                        Constants.Move.nezumiZan -> 10
                        else -> { multiMoveCount.set(0); 1 }
                    })
                    // Produces the labels "1" to the maximum: a maximum of 5 gives
                    // ["1","2","3","4","5"].
                    multiMoveArr.set(Array(multiMoveMaxCount.get()) {i -> (i + 1).toString()})
                    //ワンダールーム中はB/Dを入れ替える
                    if (f_etc[f_etc_id.indexOf(R.string.f_etc_wonderroom)]) {
                        // The swap runs after all move-specific codes, so body_press keeps its
                        // attacking code and only gets a warning toast. A defending code of 2
                        // becomes 4 and 4 becomes 2, while any other code is left alone.
                        if (moveEnum == Constants.Move.body_press)
                            Toast.makeText(activity, R.string.damage_wonderroom_bodypress, Toast.LENGTH_LONG).show()
                        if (dCalcSt.get() == 2) dCalcSt.set(4)
                        else if (dCalcSt.get() == 4) dCalcSt.set(2)
                    }
                    // Runs last, so the Speed-based power replaces the table power set earlier in
                    // this method.
                    if (moveEnum == Constants.Move.jairoball || moveEnum == Constants.Move.erekiball)
                        gyroBall()
                }
            }
            db.close()
        }

        fun isFloat(): Boolean{
            // Because && binds tighter than ||, teratype counts only while isTerastal is set. The
            // f_etc_juryoku flag, when set, forces false.
            if (type1.get() == 10 || type2.get() == 10 || teratype == 10 && isTerastal){
                if (!f_etc[f_etc_id.indexOf(R.string.f_etc_juryoku)])
                    return true
            }
            return false
        }

        /**
         * Only the EV changes here; st keeps its old value until reflectSt runs.
         */
        fun evAs252(kind: Int) {
            ev[kind].set(252)
        }

        /**
         * Only the stat changes; the EV stays out of step until reflectEV recomputes it.
         */
        fun addSt(kind: Int, plus: Int){
            st[kind].set(st[kind].get() + plus)
        }
    }//PokemonDataここまで

    /**
     * Shared by both PokemonData objects so that callAbilitySnack can replace whichever snackbar
     * is on screen.
     */
    var snack: Snackbar? = null  //PokemonData内からも呼び出し

    /**
     * Kotlin runs this block after every property initializer written above it, so no initializer
     * above may read these arrays.
     */
    init {
        o_ability_ids = Utility.getArrayResourceId(activity.resources, R.array.o_ability)
        d_ability_ids = Utility.getArrayResourceId(activity.resources, R.array.d_ability)
        o_item_ids = Utility.getArrayResourceId(activity.resources, R.array.o_item)
        d_item_ids = Utility.getArrayResourceId(activity.resources, R.array.d_item)
        o_ability_text = activity.resources.getStringArray(R.array.o_ability)
        d_ability_text = activity.resources.getStringArray(R.array.d_ability)
        o_item_text = activity.resources.getStringArray(R.array.o_item)
        d_item_text = activity.resources.getStringArray(R.array.d_item)
        weather_text = activity.resources.getStringArray(R.array.weather)
        weather_ids = Utility.getArrayResourceId(activity.resources, R.array.weather)
        terrain_text = activity.resources.getStringArray(R.array.terrain)
        terrain_ids = Utility.getArrayResourceId(activity.resources, R.array.terrain)
    }

    companion object {
        /**
         * Used for views that set both the threshold and type attributes: it sets the number of
         * characters needed before suggestions appear and attaches the adapter chosen by type.
         */
        @JvmStatic
        @BindingAdapter("threshold","type")
        fun initActv(view: View, threshold: Int, type: Utility.AutoCompleteType) {
            val actv = view as AutoCompleteTextView
            actv.threshold = threshold
            Utility.setAutoCompleteAdapter(actv, type)
        }
    }

    /**
     * Pairs converters for two-way binding of Int fields to text. 0 shows as an empty box. "12"
     * parses to 12, while "" and "abc" both give 0, so clearing a box stores 0.
     */
    object Conv {

        @JvmStatic
        @InverseMethod("stringToInt")
        fun intToString(value: Int) = if (value == 0) "" else value.toString()

        @JvmStatic
        fun stringToInt(value: String): Int {
            try {
                return value.toInt()
            } catch (nfe: NumberFormatException) {
                return 0
            }
        }
    }
}
