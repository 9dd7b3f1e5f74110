/*
 * Declares the abstract binding class for the activity_damage_onepage_frag1 layout. It holds a
 * public final field for each view, four @Bindable variables, and static factories. inflate
 * creates the layout through ViewDataBinding.inflateInternal, and bind wraps a view that was
 * already inflated. Both return the concrete subclass that DataBinderMapperImpl builds for this
 * layout, ActivityDamageOnepageFrag1BindingImpl. The setters are left to that subclass, while the
 * getters here only read the protected fields. The views are fixed at construction, so they can be
 * read any time after inflate or bind returns.
 */
package jp.gr.java_conf.kyu49.kyumana_sm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.gr.java_conf.kyu49.kyumana_sm.DamageViewModel;
import jp.gr.java_conf.kyu49.kyumana_sm.R;
import jp.gr.java_conf.kyu49.kyumana_sm.TextCheckBox;
import jp.gr.java_conf.kyu49.kyumana_sm.Utility;

/**
 * Extending ViewDataBinding lets the runtime hold the root view, observe the bound variables and
 * run pending bindings. This class adds only the view references and the variable accessors for
 * one layout.
 */
@SuppressWarnings("unused")
public abstract class ActivityDamageOnepageFrag1Binding extends ViewDataBinding {
  @NonNull
  public final Button aButton252;

  @NonNull
  public final TextView aButtonD;

  @NonNull
  public final TextView aButtonU;

  /**
   * asA to asOb form a set of EditText fields with the suffixes A, B, C, D, Da, H and Ob. The evA
   * to evOb and ivA to ivOb sets further down use the same seven suffixes.
   */
  @NonNull
  public final EditText asA;

  @NonNull
  public final EditText asB;

  @NonNull
  public final EditText asC;

  @NonNull
  public final EditText asD;

  @NonNull
  public final EditText asDa;

  @NonNull
  public final EditText asH;

  @NonNull
  public final EditText asOb;

  @NonNull
  public final Spinner assistRank;

  @NonNull
  public final LinearLayout assistRankLay;

  @NonNull
  public final Button bButton252;

  @NonNull
  public final TextView bButtonD;

  @NonNull
  public final TextView bButtonU;

  /**
   * btDA, btDB and btDD pair with btOA, btOB and btOC. The d side uses D as its third suffix and
   * the o side uses C, the same split as dStA/dStB/dStD against oStA/oStB/oStC.
   */
  @NonNull
  public final Button btDA;

  @NonNull
  public final Button btDB;

  @NonNull
  public final Button btDD;

  @NonNull
  public final Button btEtc;

  @NonNull
  public final Button btOA;

  @NonNull
  public final Button btOB;

  @NonNull
  public final Button btOC;

  @NonNull
  public final ImageButton buttonTerrain;

  @NonNull
  public final ImageButton buttonWeather;

  @NonNull
  public final Button cButton252;

  @NonNull
  public final TextView cButtonD;

  @NonNull
  public final TextView cButtonU;

  @NonNull
  public final TextCheckBox critical;

  /**
   * Most d-prefixed views have an o-prefixed twin below: ability, ability enable, EvS, forme,
   * item, item enable, IvS, load, Lv, nature, Pokemon, StS, terastal, terastal container, teratype
   * and both types. dButton252, dButtonD and dButtonU instead belong to the triple pattern.
   */
  @NonNull
  public final Spinner dAbility;

  @NonNull
  public final CheckBox dAbilityEnable;

  @NonNull
  public final Button dButton252;

  @NonNull
  public final TextView dButtonD;

  @NonNull
  public final TextView dButtonU;

  @NonNull
  public final EditText dEvS;

  @NonNull
  public final Button dForme;

  @NonNull
  public final Spinner dItem;

  @NonNull
  public final CheckBox dItemEnable;

  @NonNull
  public final EditText dIvS;

  @NonNull
  public final ImageButton dLoad;

  @NonNull
  public final EditText dLv;

  @NonNull
  public final Button dNature;

  @NonNull
  public final AutoCompleteTextView dPokemon;

  @NonNull
  public final LinearLayout dStA;

  @NonNull
  public final LinearLayout dStB;

  @NonNull
  public final LinearLayout dStD;

  @NonNull
  public final EditText dStS;

  @NonNull
  public final TextCheckBox dTerastal;

  @NonNull
  public final LinearLayout dTerastalContainer;

  @NonNull
  public final Spinner dTeratype;

  @NonNull
  public final Spinner dType1;

  @NonNull
  public final Spinner dType2;

  @NonNull
  public final Button daButton252;

  @NonNull
  public final TextView daButtonD;

  @NonNull
  public final TextView daButtonU;

  @NonNull
  public final TextCheckBox doubleBattle;

  @NonNull
  public final TextCheckBox dynamaxHp;

  @NonNull
  public final TextCheckBox dynamove;

  @NonNull
  public final LinearLayout dynamoveLay;

  @NonNull
  public final EditText evA;

  @NonNull
  public final EditText evB;

  @NonNull
  public final EditText evC;

  @NonNull
  public final EditText evD;

  @NonNull
  public final EditText evDa;

  @NonNull
  public final EditText evH;

  @NonNull
  public final EditText evOb;

  @NonNull
  public final TextView explain;

  @NonNull
  public final Button hButton252;

  @NonNull
  public final TextView hButtonD;

  @NonNull
  public final TextView hButtonU;

  @NonNull
  public final EditText ivA;

  @NonNull
  public final EditText ivB;

  @NonNull
  public final EditText ivC;

  @NonNull
  public final EditText ivD;

  @NonNull
  public final EditText ivDa;

  @NonNull
  public final EditText ivH;

  @NonNull
  public final EditText ivOb;

  @NonNull
  public final TextCheckBox maxmamoru;

  @NonNull
  public final AutoCompleteTextView move;

  @NonNull
  public final CheckBox moveAddition;

  @NonNull
  public final LinearLayout moveAdditionLay;

  @NonNull
  public final LinearLayout moveBallLay1;

  @NonNull
  public final LinearLayout moveBallLay2;

  @NonNull
  public final Spinner moveCount;

  @NonNull
  public final LinearLayout moveCountLay;

  @NonNull
  public final ImageButton moveLoad;

  @NonNull
  public final Spinner moveType;

  @NonNull
  public final Spinner multiMove;

  @NonNull
  public final Spinner oAbility;

  @NonNull
  public final CheckBox oAbilityEnable;

  @NonNull
  public final EditText oEvS;

  @NonNull
  public final Button oForme;

  @NonNull
  public final Spinner oItem;

  @NonNull
  public final CheckBox oItemEnable;

  @NonNull
  public final EditText oIvS;

  @NonNull
  public final ImageButton oLoad;

  @NonNull
  public final EditText oLv;

  @NonNull
  public final Button oNature;

  @NonNull
  public final AutoCompleteTextView oPokemon;

  @NonNull
  public final Button oSp;

  @NonNull
  public final LinearLayout oStA;

  @NonNull
  public final LinearLayout oStB;

  @NonNull
  public final LinearLayout oStC;

  @NonNull
  public final EditText oStS;

  @NonNull
  public final TextCheckBox oTerastal;

  @NonNull
  public final LinearLayout oTerastalContainer;

  @NonNull
  public final Spinner oTeratype;

  @NonNull
  public final Spinner oType1;

  @NonNull
  public final Spinner oType2;

  @NonNull
  public final Button obButton252;

  @NonNull
  public final TextView obButtonD;

  @NonNull
  public final TextView obButtonU;

  @NonNull
  public final EditText power;

  /**
   * rankA to rankOb use the same suffixes as the EditText sets except H, which has no rank
   * spinner.
   */
  @NonNull
  public final Spinner rankA;

  @NonNull
  public final Spinner rankB;

  @NonNull
  public final Spinner rankC;

  @NonNull
  public final Spinner rankD;

  @NonNull
  public final Spinner rankDa;

  @NonNull
  public final Spinner rankOb;

  @NonNull
  public final TextCheckBox reverse;

  @NonNull
  public final TextCheckBox zmamoru;

  @NonNull
  public final TextCheckBox zmove;

  @NonNull
  public final LinearLayout zmoveLay;

  @Bindable
  protected DamageViewModel.PokemonData mOPoke;

  @Bindable
  protected DamageViewModel.PokemonData mDPoke;

  @Bindable
  protected DamageViewModel mVm;

  @Bindable
  protected Utility.AutoCompleteType mAutoCompleteType;

  /**
   * _localFieldCount goes to ViewDataBinding, which sizes its tracking of observable variables
   * from it. The views arrive in the same order as the field declarations. Many neighbours share a
   * type, so a swapped argument still compiles but binds a view to the wrong field.
   */
  protected ActivityDamageOnepageFrag1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, Button aButton252, TextView aButtonD, TextView aButtonU, EditText asA,
      EditText asB, EditText asC, EditText asD, EditText asDa, EditText asH, EditText asOb,
      Spinner assistRank, LinearLayout assistRankLay, Button bButton252, TextView bButtonD,
      TextView bButtonU, Button btDA, Button btDB, Button btDD, Button btEtc, Button btOA,
      Button btOB, Button btOC, ImageButton buttonTerrain, ImageButton buttonWeather,
      Button cButton252, TextView cButtonD, TextView cButtonU, TextCheckBox critical,
      Spinner dAbility, CheckBox dAbilityEnable, Button dButton252, TextView dButtonD,
      TextView dButtonU, EditText dEvS, Button dForme, Spinner dItem, CheckBox dItemEnable,
      EditText dIvS, ImageButton dLoad, EditText dLv, Button dNature, AutoCompleteTextView dPokemon,
      LinearLayout dStA, LinearLayout dStB, LinearLayout dStD, EditText dStS, TextCheckBox dTerastal,
      LinearLayout dTerastalContainer, Spinner dTeratype, Spinner dType1, Spinner dType2,
      Button daButton252, TextView daButtonD, TextView daButtonU, TextCheckBox doubleBattle,
      TextCheckBox dynamaxHp, TextCheckBox dynamove, LinearLayout dynamoveLay, EditText evA,
      EditText evB, EditText evC, EditText evD, EditText evDa, EditText evH, EditText evOb,
      TextView explain, Button hButton252, TextView hButtonD, TextView hButtonU, EditText ivA,
      EditText ivB, EditText ivC, EditText ivD, EditText ivDa, EditText ivH, EditText ivOb,
      TextCheckBox maxmamoru, AutoCompleteTextView move, CheckBox moveAddition,
      LinearLayout moveAdditionLay, LinearLayout moveBallLay1, LinearLayout moveBallLay2,
      Spinner moveCount, LinearLayout moveCountLay, ImageButton moveLoad, Spinner moveType,
      Spinner multiMove, Spinner oAbility, CheckBox oAbilityEnable, EditText oEvS, Button oForme,
      Spinner oItem, CheckBox oItemEnable, EditText oIvS, ImageButton oLoad, EditText oLv,
      Button oNature, AutoCompleteTextView oPokemon, Button oSp, LinearLayout oStA,
      LinearLayout oStB, LinearLayout oStC, EditText oStS, TextCheckBox oTerastal,
      LinearLayout oTerastalContainer, Spinner oTeratype, Spinner oType1, Spinner oType2,
      Button obButton252, TextView obButtonD, TextView obButtonU, EditText power, Spinner rankA,
      Spinner rankB, Spinner rankC, Spinner rankD, Spinner rankDa, Spinner rankOb,
      TextCheckBox reverse, TextCheckBox zmamoru, TextCheckBox zmove, LinearLayout zmoveLay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aButton252 = aButton252;
    this.aButtonD = aButtonD;
    this.aButtonU = aButtonU;
    this.asA = asA;
    this.asB = asB;
    this.asC = asC;
    this.asD = asD;
    this.asDa = asDa;
    this.asH = asH;
    this.asOb = asOb;
    this.assistRank = assistRank;
    this.assistRankLay = assistRankLay;
    this.bButton252 = bButton252;
    this.bButtonD = bButtonD;
    this.bButtonU = bButtonU;
    this.btDA = btDA;
    this.btDB = btDB;
    this.btDD = btDD;
    this.btEtc = btEtc;
    this.btOA = btOA;
    this.btOB = btOB;
    this.btOC = btOC;
    this.buttonTerrain = buttonTerrain;
    this.buttonWeather = buttonWeather;
    this.cButton252 = cButton252;
    this.cButtonD = cButtonD;
    this.cButtonU = cButtonU;
    this.critical = critical;
    this.dAbility = dAbility;
    this.dAbilityEnable = dAbilityEnable;
    this.dButton252 = dButton252;
    this.dButtonD = dButtonD;
    this.dButtonU = dButtonU;
    this.dEvS = dEvS;
    this.dForme = dForme;
    this.dItem = dItem;
    this.dItemEnable = dItemEnable;
    this.dIvS = dIvS;
    this.dLoad = dLoad;
    this.dLv = dLv;
    this.dNature = dNature;
    this.dPokemon = dPokemon;
    this.dStA = dStA;
    this.dStB = dStB;
    this.dStD = dStD;
    this.dStS = dStS;
    this.dTerastal = dTerastal;
    this.dTerastalContainer = dTerastalContainer;
    this.dTeratype = dTeratype;
    this.dType1 = dType1;
    this.dType2 = dType2;
    this.daButton252 = daButton252;
    this.daButtonD = daButtonD;
    this.daButtonU = daButtonU;
    this.doubleBattle = doubleBattle;
    this.dynamaxHp = dynamaxHp;
    this.dynamove = dynamove;
    this.dynamoveLay = dynamoveLay;
    this.evA = evA;
    this.evB = evB;
    this.evC = evC;
    this.evD = evD;
    this.evDa = evDa;
    this.evH = evH;
    this.evOb = evOb;
    this.explain = explain;
    this.hButton252 = hButton252;
    this.hButtonD = hButtonD;
    this.hButtonU = hButtonU;
    this.ivA = ivA;
    this.ivB = ivB;
    this.ivC = ivC;
    this.ivD = ivD;
    this.ivDa = ivDa;
    this.ivH = ivH;
    this.ivOb = ivOb;
    this.maxmamoru = maxmamoru;
    this.move = move;
    this.moveAddition = moveAddition;
    this.moveAdditionLay = moveAdditionLay;
    this.moveBallLay1 = moveBallLay1;
    this.moveBallLay2 = moveBallLay2;
    this.moveCount = moveCount;
    this.moveCountLay = moveCountLay;
    this.moveLoad = moveLoad;
    this.moveType = moveType;
    this.multiMove = multiMove;
    this.oAbility = oAbility;
    this.oAbilityEnable = oAbilityEnable;
    this.oEvS = oEvS;
    this.oForme = oForme;
    this.oItem = oItem;
    this.oItemEnable = oItemEnable;
    this.oIvS = oIvS;
    this.oLoad = oLoad;
    this.oLv = oLv;
    this.oNature = oNature;
    this.oPokemon = oPokemon;
    this.oSp = oSp;
    this.oStA = oStA;
    this.oStB = oStB;
    this.oStC = oStC;
    this.oStS = oStS;
    this.oTerastal = oTerastal;
    this.oTerastalContainer = oTerastalContainer;
    this.oTeratype = oTeratype;
    this.oType1 = oType1;
    this.oType2 = oType2;
    this.obButton252 = obButton252;
    this.obButtonD = obButtonD;
    this.obButtonU = obButtonU;
    this.power = power;
    this.rankA = rankA;
    this.rankB = rankB;
    this.rankC = rankC;
    this.rankD = rankD;
    this.rankDa = rankDa;
    this.rankOb = rankOb;
    this.reverse = reverse;
    this.zmamoru = zmamoru;
    this.zmove = zmove;
    this.zmoveLay = zmoveLay;
  }

  /**
   * Returns whatever was last assigned to mOPoke, or null before any assignment. Only the subclass
   * setter writes the field.
   */
  @Nullable
  public DamageViewModel.PokemonData getOPoke() {
    return mOPoke;
  }

  /**
   * Implemented by the concrete binding class; these abstract setters carry no logic of their own.
   */
  public abstract void setOPoke(@Nullable DamageViewModel.PokemonData oPoke);

  /**
   * Reads mDPoke under the same rule as getOPoke.
   */
  @Nullable
  public DamageViewModel.PokemonData getDPoke() {
    return mDPoke;
  }

  public abstract void setDPoke(@Nullable DamageViewModel.PokemonData dPoke);

  /**
   * Returns the view model held in mVm, or null if no setter has assigned one.
   */
  @Nullable
  public DamageViewModel getVm() {
    return mVm;
  }

  public abstract void setVm(@Nullable DamageViewModel vm);

  /**
   * Returns mAutoCompleteType, or null if setAutoCompleteType has never assigned it.
   */
  @Nullable
  public Utility.AutoCompleteType getAutoCompleteType() {
    return mAutoCompleteType;
  }

  public abstract void setAutoCompleteType(@Nullable Utility.AutoCompleteType autoCompleteType);

  /**
   * This form supplies DataBindingUtil.getDefaultComponent(), which is null unless the app set a
   * default component.
   */
  @NonNull
  public static ActivityDamageOnepageFrag1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDamageOnepageFrag1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and binds the result through the mapper. The root must
    // therefore carry the layout tag, or DataBinderMapperImpl throws.
    return ViewDataBinding.<ActivityDamageOnepageFrag1Binding>inflateInternal(inflater, R.layout.activity_damage_onepage_frag1, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's layout params from the layout are not resolved against
   * any container.
   */
  @NonNull
  public static ActivityDamageOnepageFrag1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDamageOnepageFrag1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root with attachToRoot false keeps the new view detached. The caller is
    // responsible for adding it to a hierarchy.
    return ViewDataBinding.<ActivityDamageOnepageFrag1Binding>inflateInternal(inflater, R.layout.activity_damage_onepage_frag1, null, false, component);
  }

  /**
   * Binds a view that was already inflated from this layout. A view with no tag makes the mapper
   * throw RuntimeException, and a different tag throws IllegalArgumentException.
   */
  @NonNull
  public static ActivityDamageOnepageFrag1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDamageOnepageFrag1Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns ViewDataBinding. It succeeds because the
    // mapper returns ActivityDamageOnepageFrag1BindingImpl for this layout id.
    return (ActivityDamageOnepageFrag1Binding)bind(component, view, R.layout.activity_damage_onepage_frag1);
  }
}
