/*
 * Maps this app's layout resource ids to binding classes for the data binding runtime, and maps
 * tags and property ids back to resource ids and names. getDataBinder turns a resource id into a
 * local constant through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and only then
 * builds ActivityDamageOnepageFrag1BindingImpl. getLayoutId goes the other way, from tag string to
 * resource id, through InnerLayoutIdLookup. convertBrIdToString reads names from InnerBrLookup,
 * and collectDependencies adds the base-adapters mapper so its bindings are found too.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.gr.java_conf.kyu49.kyumana_sm.databinding.ActivityDamageOnepageFrag1BindingImpl;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
  /**
   * This is the local id of the only layout handled here. It starts at 1 because the lookup below
   * reports 0 for an unregistered resource id.
   */
  private final static int LAYOUT_ACTIVITYDAMAGEONEPAGEFRAG1 = 1;

  private final static SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(jp.gr.java_conf.kyu49.kyumana_sm.R.layout.activity_damage_onepage_frag1, LAYOUT_ACTIVITYDAMAGEONEPAGEFRAG1);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a missing key, so an unregistered layout skips the tag check
    // and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDAMAGEONEPAGEFRAG1: {
          // The tag must equal the exact string registered in InnerLayoutIdLookup. Any other
          // non-null tag raises IllegalArgumentException.
          if ("layout/activity_damage_onepage_frag1_0".equals(tag)) {
            return new ActivityDamageOnepageFrag1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_damage_onepage_frag1 is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The switch below has no cases. A registered layout therefore either throws on a missing tag
    // or falls through to null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 13.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(14);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "actvValue");
      sKeys.put(2, "assistSelection");
      sKeys.put(3, "autoCompleteType");
      sKeys.put(4, "dPoke");
      sKeys.put(5, "doubleBattle");
      sKeys.put(6, "dynamax");
      sKeys.put(7, "move");
      sKeys.put(8, "oPoke");
      sKeys.put(9, "ohakaHundoCounter");
      sKeys.put(10, "terastal");
      sKeys.put(11, "teratype");
      sKeys.put(12, "vm");
      sKeys.put(13, "zMove");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_damage_onepage_frag1_0", jp.gr.java_conf.kyu49.kyumana_sm.R.layout.activity_damage_onepage_frag1);
    }
  }
}
