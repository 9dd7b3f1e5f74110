/*
 * Lists saved pokemon entries from the SQLite tables user_table, party_table and tag_table in one
 * of three layouts chosen by viewed_mode: 1 a card list, 2 a sideways-scrolling table with a
 * pinned nickname column, 3 a two-column grid for one party picked from a drawer list.
 * getPreviousActivity reads the caller or a "query" extra, so the same screen also acts as a
 * picker, a search result or a party-member selector. onResume loads settings and calls
 * switchViews, which rebuilds the shared static ud from the where list and sort order. onPause
 * saves the scroll spot and closes the database, which the handlers reopen when needed.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.gr.java_conf.kyu49.kyumana_sm.Constants.Nature;

public class MainActivity extends AppCompatActivity {

	/**
	 * The ad view built in onCreate and appended to the root layout; switchViews shows it in modes
	 * 1 and 2 and hides it in party mode 3.
	 */
	private View adContainer = null;
    /**
     * Positions in the value spinner: viewed_value is compared with these four to pick which stat
     * frame a row shows, and sortButton uses them to prefix one-letter column tags.
     */
    final int EV = 0;
    final int AS = 1;
    final int IV = 2;
    final int BS = 3;

	/**
	 * Used as the request code when this activity starts another copy of itself for party
	 * registration, and as the result code that finishEditPt sends back with the chosen ids.
	 */
	private final int RESULT_CODE_ADD_PT = 100;

	/**
	 * Static so every adapter and listener reads the same current rows; switchViews, view_pt and
	 * DragListener replace it wholesale rather than editing it in place.
	 */
	static UserData ud;
	MySortableListView mListView;
	ListAdapter mAdapter;
	/**
	 * Each keystroke narrows ud through its pokemon filter and redraws the adapter; returning
	 * false leaves the SearchView's own handling in place.
	 */
	private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextSubmit(String searchWord) {
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			ud.setPokemonFilter(newText);
			if (mAdapter != null) mAdapter.notifyDataSetChanged();
			return false;
		}
	};

	SearchView searchView = null;

	/**
	 * Codes returned by getPreviousActivity; nearly every handler branches on them to act as the
	 * normal screen, a picker, a search result or a party selector.
	 */
	final int SEARCH_ACTIVITY = 1;
	final int DAMAGE_ACTIVITY = 2;
	final int TYPE_ACTIVITY = 3;
	final int NO_ACTIVITY = 0;
	final int MAIN_ACTIVITY = 4;

	/**
	 * When this holds text, onCreateOptionsMenu puts it back into the search field instead of
	 * showing the hint.
	 */
	String searchWord = "";

	/**
	 * Builders for the two first-run tips on the damage and add toolbar buttons; they are created
	 * after the toolbar has laid out its menu items.
	 */
	private ShowcaseView.Builder showcase_add = null;
	private ShowcaseView.Builder showcase_damage = null;

	/**
	 * viewed_mode is 1 for the card list, 2 for the table and 3 for the party grid; viewed_value
	 * is a spinner position matched against EV, AS, IV and BS.
	 */
	static short viewed_mode, viewed_lv, viewed_value;

    /**
     * Index of the row being dragged, or -1 when no drag is active; every adapter hides the row at
     * this index so the drag image stands in for it.
     */
    int mDraggingPosition = -1;
	/**
	 * Column and direction passed to UserData; switchViews resets them to ord DESC unless onPause
	 * saved a pair in the scroll_ fields.
	 */
	String order_target = "ord";
	String order_type = "ASC";
	String scroll_order_target = null;
	String scroll_order_type = null;
    /**
     * SQL conditions that getWhere joins with AND; onResume creates the list and switchViews
     * clears and refills it on each rebuild.
     */
    ArrayList<String> where = null;
	/**
	 * Views pinned to the left edge in table mode: the header nickname label plus each row's
	 * nickname, added as rows are bound.
	 */
	ArrayList<View> fixedViews;
	ViewTreeObserver.OnScrollChangedListener fixedViewsListener;

	/**
	 * TagSortList and TagCheckList are parallel arrays, one name and one visibility flag per tag,
	 * filled when the tag dialog opens and reordered together by TagDragListener.
	 */
	MySortableListView TagListView;
	String[] TagSortList = null;
	boolean[] TagCheckList = null;

	/**
	 * First visible row and its top offset, saved in onPause and restored by switchViews so the
	 * list reopens where it was left.
	 */
	int scroll_position = 0, scroll_y = 0;

	/**
	 * Opened in onCreate and closed in onPause; onResume, onActivityResult and
	 * PTListAdapter.reload reopen them when they find them null or closed.
	 */
	MyDB helper = null;
	SQLiteDatabase db = null;

    private Toolbar toolbar = null;
    /**
     * True when at least one tag is set visible; refleshTagIcon then tints the filter icon.
     */
    private boolean filterEnable = false;

    /**
     * Ids of entries picked while in party-registration mode; rows whose id is here get the
     * selected background.
     */
    private final ArrayList<Long> selectedPokemons = new ArrayList<>();
	/**
	 * Set while the exit snackbar is showing, so a second back press in that window falls through
	 * to the default handling.
	 */
	private boolean isClose = false;

	// パーティ表示
	int viewed_position = 0;
	/**
	 * The three pt_ lists are parallel, one entry per party in ord order; every insert, removal
	 * and drag must change all three at the same index.
	 */
	MySortableListView ptListView;
	ArrayList<String> pt_names = new ArrayList<>();
	ArrayList<Long> pt_ids = new ArrayList<>();
	/**
	 * Each string holds member ids separated by slashes, such as "/3/8/", the format
	 * onActivityResult writes and view_pt splits.
	 */
	ArrayList<String> pt_pokemons = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is inflated, ahead of any string lookups below.
		Utility.setLanguage(this);
		setContentView(R.layout.activity_main);
		toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		Utility.initializeNotification(this);

		// AsyncTask初期化
		try {
			// Loading the class here runs its static setup on the main thread; any failure is
			// ignored.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Older installs stored "1" or "0"; these are rewritten to the current resource values,
		// and any other stored value is left as it is.
		String confVersion = prefs.getString("versionMode", getString(R.string.versionMode_swsh));
		if (confVersion != null) {
			if (confVersion.equals("1")) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("versionMode", getString(R.string.versionMode_swsh));
				editor.commit();
			} else if (confVersion.equals("0")) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("versionMode", getString(R.string.versionMode_usum));
				editor.commit();
			}
		}

		Converter.initialize(this);

		helper = new MyDB(this);
		db = helper.getWritableDatabase();

		// 広告
		AdGeneral adGeneral = new AdGeneral(this);
		adGeneral.personalize();
		adContainer = adGeneral.getAd();
		((LinearLayout)findViewById(R.id.root)).addView(adContainer);

		// ソートの初期化
		final LinearLayout ll = findViewById(R.id.label);

		// Every child of the header row, plus the separate nickname label, gets a sortButton;
		// children without a tag are ignored by its click handler.
		int len = ll.getChildCount();
		for (int i = 0; i < len; i++) {
			ll.getChildAt(i).setOnClickListener(new sortButton());
		}

		findViewById(R.id.label_nn).setOnClickListener(new sortButton());

		// When another screen or a search query started this activity, the drawer's links to other
		// tools are hidden and the toolbar gets an up button instead.
		if (getPreviousActivity() != NO_ACTIVITY) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			findViewById(R.id.settings).setVisibility(View.GONE);
			findViewById(R.id.search_lay).setVisibility(View.GONE);
			findViewById(R.id.damage).setVisibility(View.GONE);
			findViewById(R.id.durability).setVisibility(View.GONE);
			findViewById(R.id.speed).setVisibility(View.GONE);
			findViewById(R.id.type).setVisibility(View.GONE);
			findViewById(R.id.marking).setVisibility(View.GONE);
			findViewById(R.id.candy).setVisibility(View.GONE);
		} else {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
				startActivity(intent);
			}
		});

		((DrawerLayout)findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Sliding the drawer hides the keyboard that the autocomplete field may have
				// opened.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(findViewById(R.id.pokemon).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			@Override public void onDrawerClosed(View drawerView) {}
			@Override public void onDrawerOpened(View drawerView) {}
			@Override public void onDrawerStateChanged(int newState) {}
		});

		final AutoCompleteTextView actv = findViewById(R.id.pokemon);
		// Suggestions appear after one typed character.
		actv.setThreshold(1);// 入力時に補完表示する文字数
		Utility.setAutoCompleteAdapter(this, actv, Utility.AutoCompleteType.Pokemon);
		actv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				Bundle bundle = new Bundle();
				// Starts a fresh MainActivity whose "query" extra makes getPreviousActivity report
				// SEARCH_ACTIVITY; the id is taken modulo 100000, so an id of 100025 gives
				// "pokemon % 100000 = 25".
				bundle.putString("query", "pokemon % 100000 = " + Converter.getPokemon(actv.getText().toString())%100000);
				intent.putExtras(bundle);
				startActivity(intent);
				// Returning true consumes the editor action so the keyboard's default action does
				// not also run.
				return true;
			}
		});

		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("query", "pokemon % 100000 = " + Converter.getPokemon(actv.getText().toString())%100000);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		findViewById(R.id.search_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.damage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// The newDamage setting, true by default, picks which damage screen opens; both
				// get the same starting extras.
				if (prefs.getBoolean("newDamage", true)) {
					intent = new Intent(getApplicationContext(), DamageOnePageActivity.class);
				} else {
					intent = new Intent(getApplicationContext(), DamageActivity.class);
				}
				Bundle bundle = new Bundle();
				// Starting values for a blank calculation: individual values 31, effort values 0,
				// level 50 and empty names.
				bundle.putInt("iv_a", 31);
				bundle.putInt("iv_c", 31);
				bundle.putInt("iv_h", 31);
				bundle.putInt("iv_b", 31);
				bundle.putInt("iv_d", 31);
				bundle.putInt("o_iv_s", 31);
				bundle.putInt("d_iv_s", 31);
				bundle.putInt("ev_a", 0);
				bundle.putInt("ev_c", 0);
				bundle.putInt("ev_h", 0);
				bundle.putInt("ev_b", 0);
				bundle.putInt("ev_d", 0);
				bundle.putInt("o_ev_s", 0);
				bundle.putInt("d_ev_s", 0);
				bundle.putInt("lv", 50);
				bundle.putString("ability", "");
				bundle.putString("item", "");
				bundle.putString("pokemon", "");
				bundle.putString("nature", "");
				bundle.putString("move1", "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		findViewById(R.id.durability).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The durability screen gets its own blank defaults, including the extra resi of
				// 510 and "-" as the nature.
				Intent intent = new Intent(getApplicationContext(), DurabilityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("iv_h", 31);
				bundle.putInt("iv_b", 31);
				bundle.putInt("iv_d", 31);
				bundle.putInt("lv", 50);
				bundle.putInt("resi", 510);
				bundle.putString("item", "");
				bundle.putString("ability", "");
				bundle.putString("pokemon", "");
				bundle.putString("nature", "-");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		findViewById(R.id.speed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The speed screen starts with ev 252, iv 31 and level 50.
				Intent intent = new Intent(getApplicationContext(), SpeedActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("ev", 252);
				bundle.putInt("iv", 31);
				bundle.putInt("lv", 50);
				bundle.putString("item", "");
				bundle.putString("ability", "-");
				bundle.putString("pokemon", "");
				bundle.putString("nature", "-");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		findViewById(R.id.type).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ManualTypeActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.marking).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MarksheetActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.candy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CandyActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.detail_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing a layout drops the saved scroll spot and sort, so switchViews starts at
				// the top with the default order.
				viewed_mode = 1;
				scroll_position = 0;
				scroll_y = 0;
				scroll_order_target = null;
				scroll_order_type = null;
				((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawers();
				switchViews();
			}
		});

		findViewById(R.id.list_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewed_mode = 2;
				scroll_position = 0;
				scroll_y = 0;
				scroll_order_target = null;
				scroll_order_type = null;
				((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawers();
				switchViews();
			}
		});

		findViewById(R.id.pt_appearance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Does nothing while no entry is loaded.
				if (ud.size() == 0) return;
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				final View v = getLayoutInflater().inflate(R.layout.dialog_pt_contents, null);
				// Each checkbox starts from its pt_view_ setting, using the same defaults that
				// ListAdapter uses when it reads them.
				builder.setView(v);
				((CheckBox)v.findViewById(R.id.NN)).setChecked(prefs.getBoolean("pt_view_nn", true));
				((CheckBox)v.findViewById(R.id.pokemon)).setChecked(prefs.getBoolean("pt_view_pokemon", true));
				((CheckBox)v.findViewById(R.id.item)).setChecked(prefs.getBoolean("pt_view_item", true));
				((CheckBox)v.findViewById(R.id.ability)).setChecked(prefs.getBoolean("pt_view_ability", true));
				((CheckBox)v.findViewById(R.id.item_ability)).setChecked(prefs.getBoolean("pt_view_item_ability", false));
				((CheckBox)v.findViewById(R.id.nature)).setChecked(prefs.getBoolean("pt_view_nature", false));
				((CheckBox)v.findViewById(R.id.moves)).setChecked(prefs.getBoolean("pt_view_moves", true));
				((CheckBox)v.findViewById(R.id.ev)).setChecked(prefs.getBoolean("pt_view_ev", false));
				((CheckBox)v.findViewById(R.id.as)).setChecked(prefs.getBoolean("pt_view_as", false));
				((CheckBox)v.findViewById(R.id.bs)).setChecked(prefs.getBoolean("pt_view_bs", false));
				((CheckBox)v.findViewById(R.id.iv)).setChecked(prefs.getBoolean("pt_view_iv", false));
				// Stores the choices that ListAdapter reads for party mode, then rebuilds so the
				// grid uses them.
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("pt_view_nn", ((CheckBox)v.findViewById(R.id.NN)).isChecked());
						editor.putBoolean("pt_view_pokemon", ((CheckBox)v.findViewById(R.id.pokemon)).isChecked());
						editor.putBoolean("pt_view_item", ((CheckBox)v.findViewById(R.id.item)).isChecked());
						editor.putBoolean("pt_view_ability", ((CheckBox)v.findViewById(R.id.ability)).isChecked());
						editor.putBoolean("pt_view_item_ability", ((CheckBox)v.findViewById(R.id.item_ability)).isChecked());
						editor.putBoolean("pt_view_nature", ((CheckBox)v.findViewById(R.id.nature)).isChecked());
						editor.putBoolean("pt_view_moves", ((CheckBox)v.findViewById(R.id.moves)).isChecked());
						editor.putBoolean("pt_view_ev", ((CheckBox)v.findViewById(R.id.ev)).isChecked());
						editor.putBoolean("pt_view_as", ((CheckBox)v.findViewById(R.id.as)).isChecked());
						editor.putBoolean("pt_view_bs", ((CheckBox)v.findViewById(R.id.bs)).isChecked());
						editor.putBoolean("pt_view_iv", ((CheckBox)v.findViewById(R.id.iv)).isChecked());
						editor.commit();

						switchViews();
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
				builder.create().show();
			}
		});

		findViewById(R.id.pt_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Party editing is only offered on the normal screen, not when this activity
				// serves another screen.
				if (getPreviousActivity() != NO_ACTIVITY) return;
				final Button v = (Button)view;

				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(R.string.pt_settings);
				builder.setItems(new String[]{getString(R.string.name_change), getString(R.string.register_pt), getString(R.string.menu_pt_memo), getString(R.string.type_act), getString(R.string.save_pict), getString(R.string.delete_pt)}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The party id is read once here, so the nested dialogs below still target
						// the party that was shown when the menu opened.
						final long currentPTID = pt_ids.get(viewed_position);
                        switch (which) {
						case 1://register_pt
							{
								// Starts another MainActivity for a result; getPreviousActivity
								// there sees a caller whose class name contains "Main" and enters
								// selection mode with the current members, the rows of ud,
								// preselected.
								Intent intent = new Intent(getApplicationContext(), MainActivity.class);
								intent.putExtra("pt_name", pt_names.get(viewed_position));
								int len = ud.size();
								long[] ids = new long[len];
								for (int i = 0; i < len; i++) {
									ids[i] = ud.get(i)._id;
								}
								intent.putExtra("selectedPokemons", ids);
								startActivityForResult(intent, RESULT_CODE_ADD_PT);
							}
							break;

						case 5://delete_pt
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setTitle(R.string.delete_pt);
								builder.setMessage(R.string.delete_pt_conf);
								builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The row is deleted from the table and the same index
										// removed from all three parallel lists; then the first
										// remaining party is shown, or the list layout if none is
										// left.
										db.delete("party_table", "_id=?", new String[] {"" + currentPTID});
										pt_ids.remove(viewed_position);
										pt_pokemons.remove(viewed_position);
										pt_names.remove(viewed_position);

										ptListView.invalidateViews();
										if (pt_names.size() > 0) {
											view_pt(0);
										} else {
											viewed_mode = 1;
											switchViews();
										}
									}
								});

								builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {}
								});

								builder.show();
							}
							break;

						case 0://name_change
							{
								final EditText et = new EditText(MainActivity.this);
								et.setText(v.getText());
								new AlertDialog.Builder(MainActivity.this)
									.setTitle(R.string.name_change)
									.setView(et)
									.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											ContentValues values = new ContentValues();
											Cursor cursor = null;
											try {
												// Looks for a party that already has the typed name;
												// the rename is applied only when the name is
												// non-empty and no such party exists, and it also
												// stamps last_edit.
												cursor = db.query("party_table", new String[]{"name"}, "name=?", new String[]{"" + et.getText().toString()}, null, null, null, null);

												// 空でなく、同名のパーティが無ければ変更する
												if (et.getText().toString().length() > 0 && (cursor == null || !cursor.moveToFirst())) {
													values.clear();
													values.put("name", et.getText().toString());
													values.put("last_edit", System.currentTimeMillis());
													db.update("party_table", values, "_id=?", new String[]{"" + currentPTID});
                                                    pt_names.set(viewed_position, et.getText().toString());
                                                    v.setText(et.getText());
													ptListView.invalidateViews();
												} else {
													Toast.makeText(getApplicationContext(), R.string.name_incorrect, Toast.LENGTH_SHORT).show();
												}
											} finally {
												if (cursor != null) {
													try {
														cursor.close();
													} catch (Exception ignore) {
													}
												}
											}
										}
									})
									.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {}
									}).show();
							}
							break;

						case 2://pt_memo
							{
								final EditText et_for_alert = new EditText(MainActivity.this);
								// 200 density-independent pixels converted to pixels for the memo
								// box height.
								et_for_alert.setHeight((int)(200 * getResources().getDisplayMetrics().density));
								et_for_alert.setGravity(Gravity.TOP);
								Cursor cursor = null;
								try {
									// Pre-fills the editor with the party's stored memo, if the
									// row exists.
									cursor = db.query("party_table", new String[]{"_id", "memo"}, "_id=?", new String[]{"" + currentPTID}, null, null, null, null);
									if (cursor != null && cursor.moveToFirst()) {
										et_for_alert.setText(cursor.getString(cursor.getColumnIndex("memo")));
									}
								} finally {		
									if (cursor != null) {
										try {
											cursor.close();
										} catch (Exception ignore) {}
									}
								}
								new AlertDialog.Builder(MainActivity.this).setTitle(R.string.menu_pt_memo).setView(et_for_alert).setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										ContentValues values = new ContentValues();
										values.clear();
										values.put("memo", et_for_alert.getText().toString());
										try {
											db.update("party_table", values, "_id=?", new String[] {"" + currentPTID});
										} finally {
											Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_SHORT).show();
										}}
								}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {}
								}).show().setCanceledOnTouchOutside(false);
							}
							break;

						case 3://タイプ相性
							{
								Intent intent = new Intent(getApplicationContext(), TypeActivity.class);
								Bundle bundle = new Bundle();
								// TypeActivity receives the party id in its "pokemon" extra, with
								// isPT set to tell it the id is a party.
								bundle.putInt("pokemon", (int)currentPTID);
								bundle.putBoolean("isPT", true);
								intent.putExtras(bundle);
								startActivity(intent);
							}
                            break;

						case 4://画像保存
							// Image saving needs Utility.requestPerm to report success; otherwise
							// a message is shown and nothing is drawn.
							if (!Utility.requestPerm(MainActivity.this)) {
								Toast.makeText(MainActivity.this, R.string.permission, Toast.LENGTH_SHORT).show();
								break;
							}

							// The title view is normally hidden; it is shown and the capture is
							// posted so it is drawn only after the title has been laid out.
							findViewById(R.id.title).setVisibility(View.VISIBLE);//表示
							findViewById(R.id.title).post(new Runnable() {
								@Override
								public void run() {
									// タイトル部分
									View titleView = findViewById(R.id.title);
									// The title becomes the top strip of the saved image.
									Bitmap titleBitmap = Bitmap.createBitmap(titleView.getWidth(), titleView.getHeight(), Bitmap.Config.ARGB_8888);
									Canvas titleCanvas = new Canvas(titleBitmap);
									titleView.layout(0, 0, titleView.getWidth(), titleView.getHeight());
									titleView.draw(titleCanvas);

									PTGridView pt_grid_view = findViewById(R.id.pt_grid_view);

									// 各ポケモンの描画用
									final int w = pt_grid_view.getChildCount() > 0 ? pt_grid_view.getChildAt(0).getWidth() : 1;
									// Every grid cell is assumed to have the size of child 0. One
									// reusable bitmap is cleared to white and redrawn for each
									// child. An empty party has no cell and saves the title alone.
									final int h = pt_grid_view.getChildCount() > 0 ? pt_grid_view.getChildAt(0).getHeight() : 1;
									// Reusable cell bitmap; each child is drawn into it after
									// clearing it to white.
									Bitmap cellBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
									Canvas cellCanvas = new Canvas(cellBitmap);

									//結合
									Bitmap bitmap = Bitmap.createBitmap(
										titleBitmap.getWidth(),
										titleBitmap.getHeight() + (pt_grid_view.getChildCount() + 1) / 2 * h,
										Bitmap.Config.ARGB_8888);
									// The combined bitmap above is as wide as the title and as
									// tall as the title plus one cell per pair of children,
									// rounded up: 5 cells give (5+1)/2 = 3 rows.
									Canvas canvas = new Canvas(bitmap);
									Paint paint = null;
									canvas.drawBitmap(titleBitmap, 0, 0, paint);

									int count = pt_grid_view.getChildCount();
									for (int i = 0; i < count; i++) {
										View childView = pt_grid_view.getChildAt(i);
										cellCanvas.drawColor(Color.WHITE);
										childView.layout(0, 0, childView.getWidth(), childView.getHeight());
										childView.draw(cellCanvas);
										// Child i goes to column i % 2 and row i / 2, so child 3
										// lands at x = w and y = title height + h.
										canvas.drawBitmap(cellBitmap, i % 2 * w, titleBitmap.getHeight() + i / 2 * h, paint);
									}

									// The title is hidden again once drawn, leaving the screen as
									// it was.
									findViewById(R.id.title).setVisibility(View.GONE);//非表示

									try {
										// The party's name is passed as the image name; an
										// IOException is reported in a toast.
										Utility.saveImage(MainActivity.this, pt_names.get(viewed_position), bitmap);
									} catch (IOException e) {
										e.printStackTrace();
										Toast.makeText(MainActivity.this, getString(R.string.error)+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
									}
								}
							});

							break;
                        }
					}
				});

				builder.create().show();
			}
		});

		// Party list placed in the drawer; PTDragListener reorders it and stores the new order.
		ptListView = new MySortableListView(this);
		ptListView.setAdapter(new PTListAdapter());
        ptListView.setDragListener(new PTDragListener());
        ptListView.setSortable(true);
        ptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first tap switches to party mode, where switchViews shows the party at
				// viewed_position; later taps in that mode only load the tapped party.
				if (viewed_mode != 3) {
					viewed_mode = 3;
					viewed_position = position;
					switchViews();
				} else {
					view_pt(position);
				}
			}
		});
		((LinearLayout)findViewById(R.id.pt_list_container)).addView(ptListView);

		// Spinner choosing which stat group the rows show; its positions match EV, AS, IV and BS.
		Spinner spinner = findViewById(R.id.viewed_value);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.values, R.layout.spinner_item);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new SimpleSpinnerSelectedListener());

        fixedViews = new ArrayList<>();

		// パーティ登録のために起動されたとき、登録済みのポケモンを選択状態にする
		if (getPreviousActivity() == MAIN_ACTIVITY) {
			// The caller always sends this array in registration mode; these ids start out
			// selected.
			long[] ids = getIntent().getExtras().getLongArray("selectedPokemons");
			for (int i = 0; i < ids.length; i++) {
				selectedPokemons.add(ids[i]);
			}
		}

		boolean isInstalledOrasVersion = false;
		// On first start, one of two welcome messages is shown, chosen by whether a particular
		// other package is installed; OK keeps firstBoot so it shows again, and the negative
		// button clears it.
		if (prefs.getBoolean("firstBoot", true)) {
			List<ApplicationInfo> list = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo a : list) {
				String name = a.processName;
				if ("jp.gr.java_conf.kyu49.pokemana".equals(name)) {
					isInstalledOrasVersion = true;
					break;
				}
			}
			if (isInstalledOrasVersion) {
				(new AlertDialog.Builder(this)).setMessage("ORAS版で設定からデータをエクスポートし、\nこのSM版でインポートしてください。")
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}}).setNegativeButton(R.string.never_shown_again, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("firstBoot", false);
						editor.commit();
					}
				}).show();
			} else {
				(new AlertDialog.Builder(this)).setMessage(R.string.first_boot)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}}).setNegativeButton(R.string.never_shown_again, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("firstBoot", false);
						editor.commit();
					}
				}).show();
			}
		} else if (prefs.getInt("messagedVersion", 0) < Utility.getVersionCode(this)) {
			final String str = getString(R.string.never_shown_again);
			AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.messages)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}}).setNegativeButton(str, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("messagedVersion", Utility.getVersionCode(MainActivity.this));
					editor.commit();
				}
			}).show();
			final Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			final Handler handler = new Handler();
			// The "never show again" button is disabled for a countdown: "(5)" at first, then 4,
			// 3, 2 and 1 a second apart, and enabled on the sixth tick, about 5 seconds after
			// showing.
			negButton.setEnabled(false);
			negButton.setTextColor(getResources().getColor(R.color.frame_gray));
			negButton.setText(str + "(5)");
			handler.postDelayed(new Runnable() {
				int timer = 4;
				@Override
				public void run() {
					if (timer > 0) {
						negButton.setText(str + "(" + timer-- + ")");
						handler.postDelayed(this, 1000L);
					} else {
						negButton.setTextColor(Color.BLACK);
						negButton.setEnabled(true);
						negButton.setText(str);
					}
				}
			}, 1000L);
		}

		// showCase counts how many tips have been dismissed: 0 shows the damage tip, 1 the add
		// tip, 2 neither; posting waits until the toolbar has its menu views.
		if (prefs.getInt("showCase", 0) < 2) {
			toolbar.post(new Runnable() {
				@Override
				public void run() {
					final View action_damage = toolbar.findViewById(R.id.damage);
					final View action_add = toolbar.findViewById(R.id.add);
					if (action_damage != null) {
						showcase_damage = new ShowcaseView.Builder(MainActivity.this)
								.setTarget(new Target() {
									@Override
									public Point getPoint() {
										return new ViewTarget(action_damage).getPoint();
									}
								})
								.setContentTitle(R.string.showcase_title)
								.setContentText(R.string.showcase_damage_text)
								.hideOnTouchOutside()
								.withMaterialShowcase()
								.setStyle(R.style.CustomShowcaseTheme)
								.setShowcaseEventListener(new OnShowcaseEventListener() {
									// Hiding the damage tip stores stage 1 and opens the add tip,
									// which stores stage 2 when it closes.
									@Override public void onShowcaseViewHide(ShowcaseView showcaseView) { showcase_damage.blockAllTouches(); }
									@Override public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
										if (showcase_add != null) showcase_add.build().hideButton();
										SharedPreferences.Editor editor = prefs.edit();
										editor.putInt("showCase", 1);
										editor.commit();
									}
									@Override public void onShowcaseViewShow(ShowcaseView showcaseView) {}
									@Override public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {}
								});

					}
					if (action_add != null) {
						showcase_add = new ShowcaseView.Builder(MainActivity.this)
								.setTarget(new Target() {
									@Override
									public Point getPoint() {
										return new ViewTarget(action_add).getPoint();
									}
								})
								.setContentTitle(R.string.showcase_title)
								.setContentText(R.string.showcase_add_text)
								.hideOnTouchOutside()
								.withMaterialShowcase()
								.setStyle(R.style.CustomShowcaseTheme)
								.setShowcaseEventListener(new OnShowcaseEventListener() {
									@Override public void onShowcaseViewHide(ShowcaseView showcaseView) {}
									@Override public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
										SharedPreferences.Editor editor = prefs.edit();
										editor.putInt("showCase", 2);
										editor.commit();
									}
									@Override public void onShowcaseViewShow(ShowcaseView showcaseView) {}
									@Override public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {}
								});
					}
					// Picks the tip for the stored stage; a missing toolbar button leaves its
					// builder null and no tip is shown.
					final int showcase = prefs.getInt("showCase", 0);
					switch (showcase) {
						case 0:
							if (showcase_damage != null) showcase_damage.build().hideButton();
							break;
						case 1:
							if (showcase_add != null) showcase_add.build().hideButton();
							break;
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		where = new ArrayList<>();

        // Settings are read again on every resume, so changes made in the settings screen apply
        // when returning here.
        Spinner spinner = findViewById(R.id.viewed_value);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// "value" of -1 and "mode" of 0 mean follow the last choice, so the values saved in
		// last_value and last_mode are used instead.
		viewed_position = Integer.valueOf(prefs.getString("tab", "0"));
		viewed_value = Short.valueOf(prefs.getString("value", "-1"));
		if (viewed_value == -1) {
			viewed_value = Short.valueOf(prefs.getString("last_value", "0"));
		}
		viewed_mode = Short.valueOf(prefs.getString("mode", "0"));
		if (viewed_mode == 0) {
			viewed_mode = Short.valueOf(prefs.getString("last_mode", "1"));
		}
		viewed_lv = Short.valueOf(prefs.getString("lv", "0"));

		// Party mode is not offered when another screen started this one, so it falls back to the
		// card list.
		if (getPreviousActivity() != NO_ACTIVITY && viewed_mode == 3) {
			viewed_mode = 1;
		}

		spinner.setSelection(viewed_value);

		((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawers();

		if (helper == null) helper = new MyDB(this);
		if (db == null || !db.isOpen()) db = helper.getWritableDatabase();

		// タグの表示状態をバックアップから戻す
		db.execSQL("update tag_table set view = backup;");
		// Tag visibility is first restored from its backup column, undoing filter changes made
		// while serving another screen; then parties are reloaded since other screens may have
		// changed them.
		if (ptListView.getAdapter() != null) {
			((PTListAdapter)ptListView.getAdapter()).reload();
			ptListView.invalidateViews();
		}

		Converter.initialize(this);

		// The zh language setting needs Utility's pinyin data to be set up.
		if (Constants.SettingLang.valueOf(prefs.getString("lang", "ja")) == Constants.SettingLang.zh) {
			Utility.initializePinyin();
		}

		switchViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The spot and sort are saved only when rows exist; switchViews restores the sort whenever
		// scroll_order_target is set.
		if (mListView != null && mListView.getChildCount() > 0) {
			scroll_position = mListView.getFirstVisiblePosition();
			scroll_y = mListView.getChildAt(0).getTop();
			scroll_order_target = order_target;
			scroll_order_type = order_type;
		}

		// The database and helper are closed and cleared on every pause; close errors are ignored
		// so onPause always finishes.
		if (db != null && db.isOpen()) {
			try {
				db.close();
			} catch (Exception ignore) {}
		}

		db = null;

		if (helper != null) {
			try {
				helper.close();
				helper = null;
			} catch (Exception ignore) {}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The branch tests resultCode, not requestCode, because finishEditPt returns
		// RESULT_CODE_ADD_PT as the result code. The party updated is the one view_pt saved as
		// "tab" when registration was started, since a recreated activity is at 0 until onResume.
		if (resultCode == RESULT_CODE_ADD_PT) {
			// Reads the position saved as "tab" to find which party to update.
			viewed_position = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("tab", "0"));
			long[] ids = data.getLongArrayExtra("selectedPokemons");
			StringBuilder sb = new StringBuilder();
			sb.append("/");
			// Builds the slash-separated member string that view_pt later splits: ids {3, 8} give
			// "/3/8/".
			for (long id : ids) {
				sb.append(id).append("/");
			}
			ContentValues values = new ContentValues();
			values.put("pokemon", sb.toString());

			// The result can arrive before onResume, while onPause has left the database closed,
			// so it is reopened here.
			if (helper == null) helper = new MyDB(this);
			if (db == null || !db.isOpen()) db = helper.getWritableDatabase();
			db.update("party_table", values, "_id=?", new String[] {String.valueOf(pt_ids.get(viewed_position))});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Screens started by other activities get the smaller result menu.
		if (getPreviousActivity() != NO_ACTIVITY) {
			getMenuInflater().inflate(R.menu.serch_result_menu, menu);
		} else {
			getMenuInflater().inflate(R.menu.main, menu);
		}

		// 検索ボタン
		final MenuItem menuItem = menu.findItem(R.id.search_menu_search_view);
		searchView = (SearchView)menuItem.getActionView();
		searchView.setIconifiedByDefault(true);
		searchView.setSubmitButtonEnabled(false);

		// The framework's search icon is found by its resource name and replaced; if it is not
		// found, the default stays.
		int searchButtonId = getResources().getIdentifier("android:id/search_button", null, null);
		ImageView searchButton = searchView.findViewById(searchButtonId);
		if (searchButton != null) {
			searchButton.setImageResource(R.drawable.ic_action_search);
		}

		if (!searchWord.equals("")) {
			searchView.setQuery(searchWord, false);
		} else {
			String hint = getString(R.string.search);
			searchView.setQueryHint(hint);
		}

		// 入力時の絞り込み
		searchView.setOnQueryTextListener(onQueryTextListener);

		// フォーカス時
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			// While the query field has focus, every other menu item is hidden so the field can
			// use the toolbar's width.
			public void onFocusChange(View view, boolean queryTextFocused) {
				if (queryTextFocused) {
					for (int i = 0; i < menu.size(); i++) {
						// 検索以外のメニューを消す
						if (menuItem != menu.getItem(i)) {
							menu.getItem(i).setVisible(false);
						}
					}
				}
			}
		});

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Closing the search view shows the other items again.
				for (int i = 0; i < menu.size(); i++) {
					// 検索以外のメニューを表示する
					if (menuItem != menu.getItem(i)) {
						menu.getItem(i).setVisible(true);
					}
				}
				return false;
			}
		});

		// 絞り込みボタンの色を変える
		refleshTagIcon();

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 戻るボタンで検索ビューを最小化する
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// アクションビューを閉じる
			if (searchView != null && !searchView.isIconified()) {
				// A back press first collapses an open search field.
				searchView.setIconified(true);
				return true;
			}

            // In registration mode, back asks whether to register the selection; with nothing
            // selected it falls through and closes without a result.
            if (getPreviousActivity() == MAIN_ACTIVITY) {
                if (finishEditPt()) return true;
			} else if (!isClose && getPreviousActivity() == NO_ACTIVITY) {
				Snackbar snackbar = Snackbar.make(findViewById(R.id.root), R.string.exit_conf, Snackbar.LENGTH_SHORT);
				snackbar.setTextColor(getResources().getColor(R.color.font_light));
				View view = snackbar.getView();
				view.setBackgroundColor(getResources().getColor(R.color.bg_red));
				snackbar.addCallback(new Snackbar.Callback() {
					@Override
					public void onDismissed(Snackbar snackbar, int event) {
						isClose = false;
					}
				});
				isClose = true;
				snackbar.show();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * パーティ登録用に選択したポケモンがあるとき、
	 * 登録するか、破棄するか、編集に戻るかを選ぶダイアログを表示する
	 * @return ダイアログを表示させたらtrue
	 */
    private boolean finishEditPt() {
		// With nothing selected no dialog is needed, and the caller goes on to close normally.
		if (selectedPokemons.size() > 0) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.register_pt_title)
			.setMessage(getString(R.string.register_pt_message, selectedPokemons.size(), getIntent().getStringExtra("pt_name")))
			.setPositiveButton(R.string.register, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The selected ids go back as a long array under the same extra name used to
					// send them in, with RESULT_CODE_ADD_PT as the result code.
					Intent intent = new Intent();
					int len = selectedPokemons.size();
					long[] ids = new long[len];
					for (int i = 0; i < len; i++) {
						ids[i] = selectedPokemons.get(i);
					}
					intent.putExtra("selectedPokemons", ids);
					setResult(RESULT_CODE_ADD_PT, intent);
					finish();
				}
			})
			.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_CANCELED);
					finish();
				}
			})
			.setNeutralButton(R.string.cancel, null)
			.show();
            return true;
        }

        return false;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		switch (item.getItemId()) {
			case R.id.add:
				{
					Intent intent = new Intent(this.getApplicationContext(), EditActivity.class);
					Bundle bundle = new Bundle();
					// An id of -1 opens the editor for a new entry.
					bundle.putLong("id", -1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
                break;
			case R.id.damage:
				{
					Intent intent;
					if (prefs.getBoolean("newDamage", true)) {
						intent = new Intent(this.getApplicationContext(), DamageOnePageActivity.class);
					} else {
						intent = new Intent(this.getApplicationContext(), DamageActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putInt("iv_a", 31);
					bundle.putInt("iv_c", 31);
					bundle.putInt("iv_h", 31);
					bundle.putInt("iv_b", 31);
					bundle.putInt("iv_d", 31);
					bundle.putInt("o_iv_s", 31);
					bundle.putInt("d_iv_s", 31);
					bundle.putInt("ev_a", 0);
					bundle.putInt("ev_c", 0);
					bundle.putInt("ev_h", 0);
					bundle.putInt("ev_b", 0);
					bundle.putInt("ev_d", 0);
					bundle.putInt("o_ev_s", 0);
					bundle.putInt("d_ev_s", 0);
					bundle.putInt("lv", 50);
					bundle.putString("ability", "");
					bundle.putString("item", "");
					bundle.putString("pokemon", "");
					bundle.putString("nature", "");
					bundle.putString("move1", "");
					bundle.putString("move2", "");
					bundle.putString("move3", "");
					bundle.putString("move4", "");
					intent.putExtras(bundle);
					startActivity(intent);
				}
                break;
			case R.id.common_memo:
                Utility.commonMemo(this);
                break;
			case R.id.tag:
				{
					{
						// Reads every tag in ord order into the parallel arrays the dialog edits;
						// a view value of 1 means visible.
						ArrayList<String> list = new ArrayList<>();
						ArrayList<Boolean> viewFlags = new ArrayList<>();
						Cursor cursor = null;
						try {
							cursor = db.query("tag_table", new String[] {"_id", "name", "view",  "ord"}, null, null, null, null, "ord", null);

							while (cursor.moveToNext()) {
								String name = cursor.getString(cursor.getColumnIndex("name"));
								list.add(name);
								if (cursor.getInt(cursor.getColumnIndex("view")) == 1) {
									viewFlags.add(true);
								} else {
									viewFlags.add(false);
								}
							}
						} finally {
							if (cursor != null) {
								try {
									cursor.close();
								} catch (Exception ignore) {}
							}
						}

						TagSortList = list.toArray(new String[list.size()]);
						TagCheckList = new boolean[viewFlags.size()];
						int i = 0;
						for (Boolean b : viewFlags) {
							TagCheckList[i] = b;
							i++;
						}
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					final View view = getLayoutInflater().inflate(R.layout.dialog_sort_tag, null);
					final AlertDialog temp_dialog;
					final CheckBox hideVersionCheck = view.findViewById(R.id.hide_version);
					hideVersionCheck.setChecked(prefs.getBoolean("hideVersion", false));
					builder.setView(view);
					builder.setTitle(R.string.tag_visible);
					temp_dialog = builder.create();
					temp_dialog.show();

					// The tag list is given my_sortable_list_view as its id.
					TagListView = new MySortableListView(this);
					TagListView.setId(R.id.my_sortable_list_view);
					TagListView.setDragListener(new TagDragListener());
					TagListView.setAdapter(new TagSortAdapter());
					TagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
							AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
							final String name = ((TextView)view.findViewById(R.id.name)).getText().toString();
							builder.setTitle(name + getString(R.string.hoge_setting));
							builder.setItems(new String[]{getString(R.string.name_change), getString(R.string.delete)}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case 0:
											final EditText et = new EditText(MainActivity.this);
											et.setText(name);

											new AlertDialog.Builder(MainActivity.this).setTitle(R.string.tag_name_input).setView(et).setPositiveButton(R.string.save,
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															ContentValues values = new ContentValues();
															String temp = et.getText().toString();
															Cursor cursor = null;
															try {
																cursor = db.query("tag_table", new String[]{"name"}, "name=?", new String[]{"" + temp}, null, null, null, null);

																// 空でなく、同名のタグが無ければ変更する
																if (et.getText().toString().length() > 0 && (cursor == null || !cursor.moveToFirst())) {
																	values.clear();
																	values.put("name", temp);
																	values.put("last_edit", System.currentTimeMillis());
																	db.update("tag_table", values, "name=?", new String[]{name});
																	TagSortList[position] = temp;
																	((TagSortAdapter)TagListView.getAdapter()).notifyDataSetChanged();
																	TagListView.invalidateViews();
																} else {
																	Toast.makeText(getApplicationContext(), R.string.name_incorrect, Toast.LENGTH_SHORT).show();
																}
															} finally {
																if (cursor != null) {
																	try {
																		cursor.close();
																	} catch (Exception ignore) {}
																}
															}
														}
													}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {}
											}).show();
											break;
										case 1:
											new AlertDialog.Builder(MainActivity.this).setTitle(R.string.tag_delete).setMessage(R.string.delete_pt_conf).setPositiveButton(R.string.delete,
													new DialogInterface.OnClickListener() {
														// After a delete the whole dialog is closed, since
														// its arrays still hold the deleted name.
														public void onClick(DialogInterface dialog, int whichButton) {
															db.delete("tag_table", "name=?", new String[] {"" + name});
															temp_dialog.dismiss();
														}
													}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {}
											}).show();
											break;
									}
								}
							});
							builder.create().show();
						}
					});
					TagListView.setSortable(true);

					view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each tag's flag and its position plus one are written as view and
							// ord, so the first listed tag gets ord 1.
							ContentValues values = new ContentValues();
							int len = TagCheckList.length;
							for (int i = 0; i < len; i++) {
								values.clear();
								values.put("view", (TagCheckList[i] ? 1 : 0));
								values.put("ord", i + 1);
								db.update("tag_table", values, "name=?", new String[] {"" + TagSortList[i]});
								temp_dialog.dismiss();
							}

							// Only the normal screen copies view into backup; onResume restores
							// from backup, so filters set while serving another screen last only
							// until then.
							if (getPreviousActivity() == NO_ACTIVITY) db.execSQL("update tag_table set backup = view;");
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("hideVersion", hideVersionCheck.isChecked());
							editor.commit();
							switchViews();
						}});

					view.findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sets every flag to the opposite of the first one: if the first tag
							// is checked, all are cleared, otherwise all are checked.
							if (TagCheckList.length == 0) return;
							boolean flag = !TagCheckList[0];
							int len = TagCheckList.length;

							for (int i = 0; i < len; i++) {
								TagCheckList[i] = flag;
								((TagSortAdapter)TagListView.getAdapter()).notifyDataSetChanged();
							}
						}});

					((LinearLayout)view.findViewById(R.id.list_root)).addView(TagListView);

				}
                break;
			// The drawer is opened from the right edge.
			case R.id.open_navigation:
				((DrawerLayout)findViewById(R.id.drawer_layout)).openDrawer(Gravity.RIGHT);//右から
				break;
			case android.R.id.home:
				// The up button follows the back button's registration check before closing.
				if (getPreviousActivity() == MAIN_ACTIVITY) {
					if (finishEditPt()) return true;
				}
                finish();
                break;
		}

		// Every item is reported as handled, including ids no case matched.
		return true;
	}

	class sortButton implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Header sorting only works in table mode with rows loaded; header views without a tag
			// are not sortable.
			if (v.getTag() == null || viewed_mode != 2 || ud.size() == 0) {
				return;
			}

			String order = v.getTag().toString();
			LinearLayout ll = findViewById(R.id.label);
			int len = ll.getChildCount();

			// Headers are reset to their alternating backgrounds before the pressed one is marked.
			for (int i = 0; i < len; i++) {
				if (ll.getChildAt(i) instanceof TextView) {
					if (i % 2 == 0) {
						ll.getChildAt(i).setBackgroundResource(R.drawable.frame_textview);
					} else {
						ll.getChildAt(i).setBackgroundResource(R.drawable.frame_textview2);
					}
				}
			}
			findViewById(R.id.label_nn).setBackgroundResource(R.drawable.frame_textview);
			// Each press flips the direction, so the first press on a fresh ASC state sorts DESC.
			if (order_type.equals("DESC")) {
				order_type = "ASC";
				v.setBackgroundResource(R.drawable.frame_textview_desc);
			} else {
				order_type = "DESC";
				v.setBackgroundResource(R.drawable.frame_textview_asc);
			}

			// A one-letter tag names a stat and is prefixed with the group the spinner shows: with
			// viewed_value EV, a tag x becomes evx; longer tags are used as they are.
			if (order.length() == 1) {
				if (viewed_value == EV) {
					order_target = "ev" + order;
				} else if (viewed_value == AS) {
					order_target = "as" + order;
				} else if (viewed_value == IV) {
					order_target = "iv" + order;
				} else if (viewed_value == BS) {
					order_target = "bs" + order;
				}
			} else {
				order_target = order;
			}

            final String order_target_f = order_target;
            // 1 for ascending, -1 for descending, multiplied into each comparison.
            final int order_type_f = order_type.equals("ASC") ? 1 : -1;

			Comparator<UserData.PokemonData> c;
			// The comparator is chosen by the type of the first row's value for that column:
			// String, Long, or otherwise Integer.
			if (ud.get(0).get(order_target_f) instanceof String) {
				c = new Comparator<UserData.PokemonData>() {
					public int compare(UserData.PokemonData o1, UserData.PokemonData o2) {
						return ((String)o1.get(order_target_f)).compareTo((String)o2.get(order_target_f)) * order_type_f;
					}
				};
			} else if (ud.get(0).get(order_target_f) instanceof Long) {
				c = new Comparator<UserData.PokemonData>() {
					public int compare(UserData.PokemonData o1, UserData.PokemonData o2) {
						long i1 = ((Long)o1.get(order_target_f));
						long i2 = ((Long)o2.get(order_target_f));

						if (i1 == i2) {
							return 0;
						} else {
							// Reduces the difference to its sign: 5 and 9 give t = -4, then -1,
							// times the direction.
							long t = i1 - i2;
							t = t / Math.abs(t);
							return (int)t * order_type_f;
						}
					}
				};
			} else {
				c = new Comparator<UserData.PokemonData>() {
					public int compare(UserData.PokemonData o1, UserData.PokemonData o2) {
						return (((Integer)o1.get(order_target_f)) - ((Integer)o2.get(order_target_f))) * order_type_f;
					}
				};
			}
			ud.sort(c);
			mListView.invalidateViews();

			// With keep_sort on, the new order is written as descending ord values, the first row
			// getting ud.length and the last 1, so the default ord DESC view repeats it; one
			// transaction covers all updates.
			if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("keep_sort", false)) {
				ContentValues values = new ContentValues();

				db.beginTransaction();
				try {
					int len2 = ud.length;
					for (int i = 0; i < len2; i++) {
						values.put("ord", ud.length - i);
						db.update("user_table", values, "_id=?", new String[] {"" + ud.get(i)._id});
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

    class PTDragListener extends MySortableListView.SimpleDragListener {

        @Override
        public int onStartDrag(int itemIndex) {
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            // The list sits in the drawer, so the drawer is locked open while dragging.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            return itemIndex;
        }

		@Override
		public int onDuringDrag(int positionFrom, int positionTo) {
			// Negative positions or an unchanged position leave the lists as they are.
			if (positionFrom < 0 || positionTo < 0)
				return positionFrom;

			if (positionFrom == positionTo)
				return positionFrom;

			mDraggingPosition = positionTo;

			// Moving down shifts the items between up one place: dragging index 1 to 3 in A,B,C,D
			// gives A,C,D,B, with names, ids and members moved together.
			if (positionFrom < positionTo) {
				String name = pt_names.get(positionFrom);
				long id = pt_ids.get(positionFrom);
				String pokemon = pt_pokemons.get(positionFrom);

				int i = positionFrom;
				while (i < positionTo) {
					pt_names.set(i, pt_names.get(i + 1));
					pt_ids.set(i, pt_ids.get(i + 1));
					pt_pokemons.set(i, pt_pokemons.get(i + 1));
					i++;
				}

				pt_names.set(positionTo, name);
				pt_ids.set(positionTo, id);
				pt_pokemons.set(positionTo, pokemon);
			} else if (positionFrom > positionTo) {
				// Moving up is the mirror case: dragging index 3 to 1 in A,B,C,D gives A,D,B,C.
				String name = pt_names.get(positionFrom);
				long id = pt_ids.get(positionFrom);
				String pokemon = pt_pokemons.get(positionFrom);

				int i = positionFrom;
				while (i > positionTo) {
					pt_names.set(i, pt_names.get(i - 1));
					pt_ids.set(i, pt_ids.get(i - 1));
					pt_pokemons.set(i, pt_pokemons.get(i - 1));
					i--;
				}

				pt_names.set(positionTo, name);
				pt_ids.set(positionTo, id);
				pt_pokemons.set(positionTo, pokemon);
			}

			if (ptListView != null) ptListView.invalidateViews();
            return positionTo;
        }

        @Override
        public boolean onStopDrag(int itemIndexFrom, int itemIndexTo) {
			mDraggingPosition = -1;
			DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            // When the drag ends, each party's list index is written as its ord, so reload reads
            // them back in this order.
            ContentValues values = new ContentValues();
            int len = pt_names.size();
            for (int i = 0; i < len; i++) {
                values.clear();
                values.put("ord", i);
                db.update("party_table", values, "_id=?", new String[] {
                        "" + String.valueOf(pt_ids.get(i)),
                });
            }

			if (ptListView != null) ptListView.invalidateViews();
            return super.onStopDrag(itemIndexFrom, itemIndexTo);
        }
    }

	class DragListener extends MySortableListView.SimpleDragListener {
		@Override
		public int onStartDrag(int index) {
			return index;
		}

		@Override
		public int onDuringDrag(int positionFrom, int positionTo) {

			// As in the party list, invalid or unchanged positions are ignored.
			if (positionFrom < 0 || positionTo < 0)
				return positionFrom;

			if (positionFrom == positionTo)
				return positionFrom;

			mDraggingPosition = positionTo;

			// Each row between the two positions takes its neighbour's ord, and the dragged row
			// takes the old ord at positionTo, read from ud, whose in-memory values these updates
			// do not change.
			if (positionFrom < positionTo) {
				ContentValues values = new ContentValues();
				for (int i = positionTo; i > positionFrom; i--) {
					values.clear();
					// With ords 10, 9, 8 in DESC order, dragging row 0 to row 2 gives row 2 ord 9,
					// row 1 ord 10 and row 0 ord 8.
					values.put("ord", ud.get(i - 1).ord);
					db.update("user_table", values, "_id=?", new String[] {"" + ud.get(i)._id});
				}

				values.clear();
				values.put("ord", ud.get(positionTo).ord);
				db.update("user_table", values, "_id=?", new String[] {"" + ud.get(positionFrom)._id});

			} else if (positionFrom > positionTo) {
				ContentValues values = new ContentValues();
				for (int i = positionTo; i < positionFrom; i++) {
					values.clear();
					values.put("ord", ud.get(i + 1).ord);
					db.update("user_table", values, "_id=?", new String[] {"" + ud.get(i)._id});
				}

				values.clear();
				values.put("ord", ud.get(positionTo).ord);
				db.update("user_table", values, "_id=?", new String[] {"" + ud.get(positionFrom)._id});
			}

			// The rows are reloaded from the table after every step, so ud matches the stored ord
			// values.
			ud = new UserData(MainActivity.this, order_target, order_type, getWhere(null));
			mListView.invalidateViews();

			return positionTo;
		}

		@Override
		public boolean onStopDrag(int itemIndexFrom, int itemIndexTo) {
			mDraggingPosition = -1;
			mListView.invalidateViews();
			return super.onStopDrag(itemIndexFrom, itemIndexTo);
		}
	}

	class TagDragListener extends MySortableListView.SimpleDragListener {
		@Override
		public int onStartDrag(int index) {
			return index;
		}

		@Override
		public int onDuringDrag(int positionFrom, int positionTo) {
			if (positionFrom < 0 || positionTo < 0)
				return positionFrom;

			if (positionFrom == positionTo)
				return positionFrom;

			mDraggingPosition = positionTo;

			// Shifts names and flags together as PTDragListener does; positionFrom is advanced in
			// the loop, so the saved name and flag go to positionTo.
			if (positionFrom < positionTo) {
				String name = TagSortList[positionFrom];
				boolean flag = TagCheckList[positionFrom];
				while (positionFrom < positionTo) {
					TagSortList[positionFrom] = TagSortList[positionFrom + 1];
					TagCheckList[positionFrom] = TagCheckList[positionFrom + 1];
					positionFrom++;
				}
				TagSortList[positionTo] = name;
				TagCheckList[positionTo] = flag;

			} else if (positionFrom > positionTo) {
				String name = TagSortList[positionFrom];
				boolean flag = TagCheckList[positionFrom];
				while (positionFrom > positionTo) {
					TagSortList[positionFrom] = TagSortList[positionFrom - 1];
					TagCheckList[positionFrom] = TagCheckList[positionFrom - 1];
					positionFrom--;
				}
				TagSortList[positionTo] = name;
				TagCheckList[positionTo] = flag;
			}

			if (TagListView != null) TagListView.invalidateViews();
			return positionTo;
		}

		@Override
		public boolean onStopDrag(int itemIndexFrom, int itemIndexTo) {
			mDraggingPosition = -1;
			if (TagListView != null) TagListView.invalidateViews();
			return super.onStopDrag(itemIndexFrom, itemIndexTo);
		}
	}

	private void view_pt(int position) {
		// With no parties, party mode falls back to the card list.
		if (pt_pokemons == null || pt_pokemons.size() == 0) {
			viewed_mode = 1;
			switchViews();
			return;
		}
		// An index past the end, such as a stale saved tab, is replaced by the first party.
		if (pt_ids.size() <= position) {
			if (pt_ids.size() == 0) {
				viewed_mode = 1;
				switchViews();
				return;
			}
            position = 0;
        }

		long id = pt_ids.get(position);
		PTGridView ptView = findViewById(R.id.pt_grid_view);
		if (ptView != null) ptView.setPTIds(id);

        String poke_item_ids = pt_pokemons.get(position);
        String pt_name = pt_names.get(position);
        // "/3/8/" splits into "", "3" and "8"; empty pieces are skipped.
        String[] ids = poke_item_ids.split("\\/");

		// The condition matches no row, giving an empty ud that is then filled one id at a time so
		// members keep the stored party order.
		ud = new UserData(this, order_target, order_type, "_id=0 AND _id<>0");
		for (int i = 0, len = ids.length; i < len; i++) {
			if (ids[i].length() > 0) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery("select * from user_table where _id = ?", new String[] {ids[i]});
					if (cursor != null && cursor.moveToFirst()) {
						ud.addData(cursor);
					}
				} finally {
					if (cursor != null) {
						try {
							cursor.close();
						} catch (Exception ignore) {}
					}
				}
			}
		}

        if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

		Button pt_name_pref = findViewById(R.id.pt_name);
		pt_name_pref.setVisibility(View.VISIBLE);
		pt_name_pref.setText(pt_name);

		viewed_position = position;
		// The shown party is saved as "tab" so onResume and onActivityResult return to it.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("tab", position + "");
		editor.commit();
		((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawers();
    }

	public class SimpleSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id) {
			// Ignored while no rows are loaded, so the stored last_value is kept.
			if (ud.size() == 0) return;
			MySortableListView lv = findViewById(R.id.my_sortable_list_view);
			viewed_value = (short)position;

			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
			editor.putString("last_value", viewed_value + "");
			editor.commit();

			// Visible rows are updated in place; rows bound later get the same frames from
			// ListAdapter.getView.
			if (lv == null) return;
			LinearLayout pref;

			int len = lv.getChildCount();
			for (int i = 0; i < len; i++) {
				pref = (LinearLayout)lv.getChildAt(i);
				pref.findViewById(R.id.ev_frame).setVisibility(View.GONE);
				pref.findViewById(R.id.as_frame).setVisibility(View.GONE);
				pref.findViewById(R.id.bs_frame).setVisibility(View.GONE);
				pref.findViewById(R.id.iv_frame).setVisibility(View.GONE);
				if (viewed_value == EV) {
					pref.findViewById(R.id.ev_frame).setVisibility(View.VISIBLE);
				} else if (viewed_value == AS) {
					pref.findViewById(R.id.as_frame).setVisibility(View.VISIBLE);
				} else if (viewed_value == IV) {
					pref.findViewById(R.id.iv_frame).setVisibility(View.VISIBLE);
				} else if (viewed_value == BS) {
					pref.findViewById(R.id.bs_frame).setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView parent) {}
	}

	public void switchViews() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// last_mode is saved only on the normal screen, so modes used while serving other screens
		// are not remembered.
		if (getPreviousActivity() == NO_ACTIVITY) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("last_mode", viewed_mode + "");
			editor.commit();
		}

		int ud_length = 0;
		if (ud != null) {
			ud_length = ud.size();
		}
		if (adContainer != null) adContainer.setVisibility(View.VISIBLE);
		order_target = "ord";
		order_type = "DESC";
		where.clear();
		// A sort saved by onPause is kept; otherwise the header backgrounds are reset to match the
		// default order.
		if (scroll_order_target != null && scroll_order_target != null) {
			order_target = scroll_order_target;
			order_type = scroll_order_type;
		} else {
			// ソートの初期化
			final LinearLayout ll = findViewById(R.id.label);
			int len = ll.getChildCount();
			for (int i = 0; i < len; i++) {
				if (ll.getChildAt(i) instanceof TextView) {
					if (i % 2 == 0) {
						ll.getChildAt(i).setBackgroundResource(R.drawable.frame_textview);
					} else {
						ll.getChildAt(i).setBackgroundResource(R.drawable.frame_textview2);
					}
				}
			}
			findViewById(R.id.label_nn).setBackgroundResource(R.drawable.frame_textview);
		}

		// The party button, container and table are cleared before the chosen layout is built.
		findViewById(R.id.pt_name).setVisibility(View.GONE);
		findViewById(R.id.container).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.container)).removeAllViews();
		findViewById(R.id.scrollX).setVisibility(View.GONE);
		// The first child of scrollContainer is kept; only the list an earlier table build added
		// at index 1 is removed.
		if (((LinearLayout)findViewById(R.id.scrollContainer)).getChildCount() > 1) {
			((LinearLayout)findViewById(R.id.scrollContainer)).removeViewAt(1);
		}

		if (viewed_mode == 3) {
			if (adContainer != null) adContainer.setVisibility(View.GONE);
			PTGridView ptgv = new PTGridView(this);
			// When the grid asks for a reload, the party list and the shown party are both read
			// again.
			ptgv.setReloader(new PTGridView.Reloader() {
				@Override
				public void reload() {
					((PTListAdapter)ptListView.getAdapter()).reload();
					view_pt(viewed_position);
				}
			});
			ptgv.setId(R.id.pt_grid_view);
			ptgv.setNumColumns(2);
			((LinearLayout)findViewById(R.id.container)).addView(ptgv);
			findViewById(R.id.container).setVisibility(View.VISIBLE);

			// WHERE文作成 or SearchActivityからの戻り
			if (getPreviousActivity() == SEARCH_ACTIVITY) {
				where.add(getIntent().getExtras().getString("query"));
			}

			// This ud is soon replaced: view_pt below loads the shown party's members into ud.
			ud = new UserData(this, order_target, order_type, getWhere(null));

			mAdapter = new ListAdapter();
			ptgv.setAdapter(mAdapter);
			ptgv.setSortable(true);
			if (getPreviousActivity() != NO_ACTIVITY) {
				ptgv.setSortable(false);
			}
			ptgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					// As a picker, a tap returns that entry's stats and closes; the six-element
					// arrays are passed in the order h, a, b, c, d, s.
					if (getPreviousActivity() == DAMAGE_ACTIVITY || getPreviousActivity() == TYPE_ACTIVITY) {
						Intent intent = new Intent();
						intent.putExtra("_id", ud.get(position)._id);
						intent.putExtra("iv_h", (int)ud.get(position).iv[0]);
						intent.putExtra("iv_a", (int)ud.get(position).iv[1]);
						intent.putExtra("iv_b", (int)ud.get(position).iv[2]);
						intent.putExtra("iv_c", (int)ud.get(position).iv[3]);
						intent.putExtra("iv_d", (int)ud.get(position).iv[4]);
						intent.putExtra("iv_s", (int)ud.get(position).iv[5]);
						intent.putExtra("ev_h", (int)ud.get(position).ev[0]);
						intent.putExtra("ev_a", (int)ud.get(position).ev[1]);
						intent.putExtra("ev_b", (int)ud.get(position).ev[2]);
						intent.putExtra("ev_c", (int)ud.get(position).ev[3]);
						intent.putExtra("ev_d", (int)ud.get(position).ev[4]);
						intent.putExtra("ev_s", (int)ud.get(position).ev[5]);
						intent.putExtra("pokemon", ud.get(position).pokemon);
						intent.putExtra("ability", ud.get(position).ability);
						intent.putExtra("item", ud.get(position).item);
						intent.putExtra("lv", (int)ud.get(position).lv);
						intent.putExtra("nature", ud.get(position).nature);
						intent.putExtra("move1", ud.get(position).move[0]);
						intent.putExtra("move2", ud.get(position).move[1]);
						intent.putExtra("move3", ud.get(position).move[2]);
						intent.putExtra("move4", ud.get(position).move[3]);
						setResult(RESULT_OK, intent);
						finish();
					} else if (getPreviousActivity() == MAIN_ACTIVITY) {
						// In registration mode a tap toggles the entry's id in selectedPokemons
						// and redraws, changing its background.
						long selectedPokemonId = ud.get(position)._id;
						if (selectedPokemons.contains(selectedPokemonId)) {
							for (int i = 0; i < selectedPokemons.size(); i++) {
								if (selectedPokemons.get(i) == selectedPokemonId) {
									selectedPokemons.remove(i);
								}
							}
						} else {
							selectedPokemons.add(ud.get(position)._id);
						}
						ptgv.invalidateViews();
					} else {
						Intent intent = new Intent(MainActivity.this, EditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putLong("id", ud.get(position)._id);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});

			view_pt(viewed_position);
            filterEnable = false;
            refleshTagIcon();
        } else {
			// The list view is reused if it is already in the layout, so its drag listener and
			// styling are set up only once.
			if (findViewById(R.id.my_sortable_list_view) != null) {
				mListView = findViewById(R.id.my_sortable_list_view);
			} else {
				mListView = new MySortableListView(this);
				mListView.setId(R.id.my_sortable_list_view);
				mListView.setDragListener(new DragListener());
				mListView.setDivider(null);
				mListView.setBackgroundColor(Utility.getColor(R.color.bg_shade, this));
			}

			if (viewed_mode == 1) {
				((LinearLayout)findViewById(R.id.container)).addView(mListView);
				mListView.setSortable(true);
				if (getPreviousActivity() != NO_ACTIVITY) {
					mListView.setSortable(false);
				}

				// The reverse setting flips the card list to ascending ord.
				if (prefs.getBoolean("reverse", false)) {
					order_type = "ASC";
				}

				findViewById(R.id.container).setVisibility(View.VISIBLE);
			} else if (viewed_mode == 2) {
				((LinearLayout)findViewById(R.id.scrollContainer)).addView(mListView);
				mListView.setSortable(false);

				final HorizontalScrollView scrollView = findViewById(R.id.scrollX);
				scrollView.setVisibility(View.VISIBLE);
                // The pinned list restarts with the header's nickname label; rows add their own
                // nickname views as they are bound.
                fixedViews.clear();
                fixedViews.add(findViewById(R.id.label_nn));

				// 横スクロールしてもニックネーム列を左端に固定する
				// The listener of an earlier rebuild is removed, so only one is registered.
				scrollView.getViewTreeObserver().removeOnScrollChangedListener(fixedViewsListener);
				// On each horizontal scroll, every pinned view is laid out at the scroll offset,
				// keeping it at the left edge; null entries are dropped.
				scrollView.getViewTreeObserver().addOnScrollChangedListener(fixedViewsListener = new ViewTreeObserver.OnScrollChangedListener() {
					public void onScrollChanged() {
						final int x = scrollView.getScrollX();
                        for (int i = 0; i < fixedViews.size(); i++) {
                            View view = fixedViews.get(i);
                            if (view == null) {
                                fixedViews.remove(i);
                                i--;
                                continue;
                            }
                            view.layout(x, view.getTop(), x + view.getWidth(), view.getBottom());
                        }
					}
				});
			}
			{
				// Each tag's pokemon column holds member ids separated by slashes; the strings of
				// visible tags are joined and turned into one id list.
				ArrayList<String> list = new ArrayList<>();
				ArrayList<Boolean> viewFlags = new ArrayList<>();
				Cursor cursor = null;
				filterEnable = false;
				try {
					cursor = db.query("tag_table", new String[] {"_id", "pokemon", "view",  "ord"}, null, null, null, null, "ord", null);

					while (cursor.moveToNext()) {
						String pokemon = cursor.getString(cursor.getColumnIndex("pokemon"));
						list.add(pokemon);
						if (cursor.getInt(cursor.getColumnIndex("view")) == 1) {
							viewFlags.add(true);
                            filterEnable = true;
						} else {
							viewFlags.add(false);
						}
					}
				} finally {
					if (cursor != null) {
						try {
							cursor.close();
						} catch (Exception ignore) {}
					}
				}

                refleshTagIcon();

                StringBuffer buffer = new StringBuffer();
				int len = viewFlags.size();
				for (int i = 0; i < len; i++) {
					if (viewFlags.get(i) == true) {
						buffer.append(list.get(i));
					}
				}
				// Visible strings "/3/8/" and "/5/" join to "/3/8//5/", which becomes "_id in (3,
				// 8, 5)"; a join holding only slashes adds no condition.
				if (buffer.toString().replaceAll("\\/", "").length() > 0) {
					where.add(buffer.toString().replaceFirst("^\\/*", "_id in (").replaceFirst("\\/*$", ")").replaceAll("\\/+", ", "));
				}
			}
			// Rebuilding clears any text left in the search field.
			if (searchView != null) searchView.setQuery("", false);

			// WHERE文作成 or SearchActivityからの戻り
			if (getPreviousActivity() == SEARCH_ACTIVITY) {
				where.add(getIntent().getExtras().getString("query"));
			}

			// A search query from the intent is added to the conditions first, then ud is loaded
			// with the tag and search conditions and the chosen order.
			ud = new UserData(this, order_target, order_type, getWhere(null));

			mAdapter = new ListAdapter();
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					if (getPreviousActivity() == DAMAGE_ACTIVITY || getPreviousActivity() == TYPE_ACTIVITY) {
						Intent intent = new Intent();
						intent.putExtra("_id", ud.get(position)._id);
						intent.putExtra("iv_h", (int) ud.get(position).iv[0]);
						intent.putExtra("iv_a", (int) ud.get(position).iv[1]);
						intent.putExtra("iv_b", (int) ud.get(position).iv[2]);
						intent.putExtra("iv_c", (int) ud.get(position).iv[3]);
						intent.putExtra("iv_d", (int) ud.get(position).iv[4]);
						intent.putExtra("iv_s", (int) ud.get(position).iv[5]);
						intent.putExtra("ev_h", (int) ud.get(position).ev[0]);
						intent.putExtra("ev_a", (int) ud.get(position).ev[1]);
						intent.putExtra("ev_b", (int) ud.get(position).ev[2]);
						intent.putExtra("ev_c", (int) ud.get(position).ev[3]);
						intent.putExtra("ev_d", (int) ud.get(position).ev[4]);
						intent.putExtra("ev_s", (int) ud.get(position).ev[5]);
						intent.putExtra("pokemon", ud.get(position).pokemon);
						intent.putExtra("ability", ud.get(position).ability);
						intent.putExtra("item", ud.get(position).item);
						intent.putExtra("lv", (int) ud.get(position).lv);
						intent.putExtra("nature", ud.get(position).nature);
						intent.putExtra("move1", ud.get(position).move[0]);
						intent.putExtra("move2", ud.get(position).move[1]);
						intent.putExtra("move3", ud.get(position).move[2]);
						intent.putExtra("move4", ud.get(position).move[3]);
						setResult(RESULT_OK, intent);
						finish();
					} else if (getPreviousActivity() == MAIN_ACTIVITY) {
						long selectedPokemonId = ud.get(position)._id;
						if (selectedPokemons.contains(selectedPokemonId)) {
							for (int i = 0; i < selectedPokemons.size(); i++) {
								if (selectedPokemons.get(i) == selectedPokemonId) {
									selectedPokemons.remove(i);
								}
							}
						} else {
							selectedPokemons.add(ud.get(position)._id);
						}
						mListView.invalidateViews();
					} else {
						Intent intent = new Intent(MainActivity.this, EditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putLong("id", ud.get(position)._id);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});

			// Restores the position saved in onPause, if any.
			if (scroll_position > 0 || scroll_y > 0) {
				mListView.setSelectionFromTop(scroll_position, scroll_y);
			}
		}

		if (ud_length == 0) {
			getPreviousActivity();
		}

		findViewById(R.id.pt_list_container).setVisibility(View.VISIBLE);
		findViewById(R.id.pt_list_title).setVisibility(View.VISIBLE);
		// Search results show their count in the title and hide the party list.
		if (getPreviousActivity() == SEARCH_ACTIVITY) {
			getSupportActionBar().setTitle(getString(R.string.search_result) + ": " + ud.size());
			findViewById(R.id.pt_list_container).setVisibility(View.GONE);
			findViewById(R.id.pt_list_title).setVisibility(View.GONE);
		} else if (getPreviousActivity() == DAMAGE_ACTIVITY || getPreviousActivity() == TYPE_ACTIVITY){
			getSupportActionBar().setTitle(R.string.load);
		}
	}

    /**
     * ツールバーの絞り込み設定ボタンのアイコンの色を設定状態によって変化させる<br>
	 * ボタンが存在しないときは何もしない
     */
    private void refleshTagIcon() {
		// Runs before the menu exists too, so a missing tag item is not an error.
		if (toolbar == null) return;
        Menu menu = toolbar.getMenu();
        Drawable iconDrawable = null;
		MenuItem item = null;
		for (int i = 0; i < menu.size(); i++) {
			item = menu.getItem(i);
			if (item.getItemId() == R.id.tag) {
				iconDrawable = item.getIcon();
				break;
			}
		}
        if (iconDrawable != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The icon is tinted yellow while a tag filter or the hideVersion option is on, and
            // untinted otherwise.
            if (filterEnable || preferences.getBoolean("hideVersion", false)) {
                iconDrawable.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
            } else {
                iconDrawable.clearColorFilter();
            }
			item.setIcon(iconDrawable);
        }
    }

    public String getWhere(String w) {
		// Returns null when no conditions exist, which UserData receives as the condition.
		if (where == null) return null;

		StringBuffer buffer = new StringBuffer();
		// Empty conditions are skipped; ["_id in (3, 8)", "pokemon % 100000 = 25"] joins to "_id
		// in (3, 8) AND pokemon % 100000 = 25", with w appended last.
		for (int i = 0, len = where.size(); i < len; i++) {
			if (where.get(i).length() > 0) {
				if (buffer.length() > 0) buffer.append(" AND ");
				buffer.append(where.get(i));
			}
		}

		if (w != null) {
			if (buffer.length() > 0) buffer.append(" AND ");
			buffer.append(w);
		}
		if (buffer.length() > 0) {
			return buffer.toString();
		} else {
			return null;
		}
    }

	public int getPreviousActivity() {
		// The checks run in this order on the caller's class name, which is set only when this
		// activity was started for a result; without a caller, a "query" extra means a search
		// result.
		if (getCallingActivity() != null && (getCallingActivity().getClassName().contains("DamageActivity") || getCallingActivity().getClassName().contains("DamageOnePageActivity"))) {
			return DAMAGE_ACTIVITY;
		} else if (getCallingActivity() != null && getCallingActivity().getClassName().contains("Type")) {
			return TYPE_ACTIVITY;
		} else if (getCallingActivity() != null && getCallingActivity().getClassName().contains("Main")) {
			return MAIN_ACTIVITY;
		} else if (getIntent().getStringExtra("query") != null) {
			return SEARCH_ACTIVITY;
		} else {
			return NO_ACTIVITY;
		}
	}

	/** Appends the mark of slot i as the rows draw it; MarksheetActivity draws each mark with it too. */
	static void appendMark(StringBuilder markStr, int marking, int i) {
		int temp;
		// Takes digit i from the left of a six-digit value: for 102000, i = 0 gives 102000 /
		// 100000 % 10 = 1 and i = 2 gives 102000 / 1000 % 10 = 2.
		temp = (marking / (int)Math.pow(10, 5 - i))%10;
		switch (temp) {
			case 1:
				markStr.append("<font color=\"#38c0f0\">");
				break;
			case 2:
				markStr.append("<font color=\"#d78bb9\">");
				break;
			default:
				markStr.append("<font color=\"#000000\">");
				break;
		}
		// Slot i uses the i-th symbol of one of two six-symbol strings: the first when the digit
		// is 0, the second for any other digit.
		if (temp == 0) {
			markStr.append("\u25cb\u25b3\u25a1\u2661\u2606\u25c7".charAt(i));
		} else {
			markStr.append("\u25cf\u25b2\u25a0\u2665\u2605\u25c6".charAt(i));
		}
		markStr.append("</font>");
	}

	class ListAdapter extends BaseAdapter {
        class ViewHolder {
            TextView lv, nn, pokemon, marking, ability, abilityV,
						item, itemV, nature, move1, move2, move3, move4,
			durabilityB, durabilityD, durabilityG, dexNum, lastEdit,
			textH, textA, textB, textC, textD, textS;
            TextView[] iv = new TextView[6],
						ev = new TextView[6],
						as = new TextView[6],
						bs = new TextView[6];
            View frame, frameEV, frameIV, frameAS, frameBS;
        }
		/**
		 * Colors indexed by move type id, used for the move backgrounds.
		 */
		int[] type_color = getResources().getIntArray(R.array.type_color);

		public int getCount() {
			return ud.size();
		}

		public Object getItem(int position) {
			return ud.get(position);
		}

		public long getItemId(int position) {
			// The row position is used as its id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View view;

			if (convertView == null) {
				holder = new ViewHolder();
				// The row layout is chosen by name from the current mode, so modes 1, 2 and 3 use
				// row1, row2 and row3.
				view = getLayoutInflater().inflate(getResources().getIdentifier("row" + viewed_mode, "layout", getPackageName()), null);

                holder.frameEV = view.findViewById(R.id.ev_frame);
                holder.frameIV = view.findViewById(R.id.iv_frame);
                holder.frameAS = view.findViewById(R.id.as_frame);
                holder.frameBS = view.findViewById(R.id.bs_frame);
                holder.frame = view.findViewById(R.id.frame);
				holder.lv = view.findViewById(R.id.lv);
				holder.nn = view.findViewById(R.id.NN);
				holder.pokemon = view.findViewById(R.id.pokemon);
				holder.marking = view.findViewById(R.id.marking);
				holder.item = view.findViewById(R.id.item);
				holder.itemV = view.findViewById(R.id.item_v);
				holder.ability = view.findViewById(R.id.ability);
				holder.abilityV = view.findViewById(R.id.ability_v);
				holder.nature = view.findViewById(R.id.nature);
				holder.move1 = view.findViewById(R.id.move1);
				holder.move2 = view.findViewById(R.id.move2);
				holder.move3 = view.findViewById(R.id.move3);
				holder.move4 = view.findViewById(R.id.move4);
				for (int i = 0; i < 6; i++) {
					// Stat views are found by names built from the prefix and a letter of habcds;
					// layouts without them leave these entries null.
					holder.iv[i] = view.findViewById(getResources().getIdentifier("iv_" + "habcds".charAt(i), "id", getPackageName()));
					holder.ev[i] = view.findViewById(getResources().getIdentifier("ev_" + "habcds".charAt(i), "id", getPackageName()));
					holder.as[i] = view.findViewById(getResources().getIdentifier("as_" + "habcds".charAt(i), "id", getPackageName()));
					holder.bs[i] = view.findViewById(getResources().getIdentifier("bs_" + "habcds".charAt(i), "id", getPackageName()));
				}
				holder.durabilityB = view.findViewById(R.id.durability_b);
				holder.durabilityD = view.findViewById(R.id.durability_d);
				holder.durabilityG = view.findViewById(R.id.durability_g);
				holder.dexNum = view.findViewById(R.id.dex_num);
				holder.lastEdit = view.findViewById(R.id.last_edit);
				holder.textH = view.findViewById(R.id.text_H);
				holder.textA = view.findViewById(R.id.text_A);
				holder.textB = view.findViewById(R.id.text_B);
				holder.textC = view.findViewById(R.id.text_C);
				holder.textD = view.findViewById(R.id.text_D);
				holder.textS = view.findViewById(R.id.text_S);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			UserData.PokemonData pd = ud.get(position);
            // Rows picked in registration mode get the selected background.
            if (selectedPokemons.contains(pd._id)) {
				view.setBackgroundColor(getResources().getColor(R.color.bg_selected));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.bg_light));
			}

			holder.frameEV.setVisibility(View.GONE);
			holder.frameAS.setVisibility(View.GONE);
			holder.frameBS.setVisibility(View.GONE);
			holder.frameIV.setVisibility(View.GONE);
			// The same stat-group choice as SimpleSpinnerSelectedListener, applied to each bound
			// row.
			if (viewed_value == EV) {
				holder.frameEV.setVisibility(View.VISIBLE);
			} else if (viewed_value == AS) {
				holder.frameAS.setVisibility(View.VISIBLE);
			} else if (viewed_value == IV) {
				holder.frameIV.setVisibility(View.VISIBLE);
			} else if (viewed_value == BS) {
				holder.frameBS.setVisibility(View.VISIBLE);
			}

			if (holder.lv != null) holder.lv.setText("Lv. " + pd.lv);
			if (holder.nn != null) {
                holder.nn.setText(pd.nn);
                // In table mode, each bound nickname is added to the pinned views so it stays in
                // the left column when scrolling.
                if (viewed_mode == 2) {
                    fixedViews.add(holder.nn);
                }
            }
			holder.pokemon.setText(pd.pokemon);
			// The pokemon name is colored by sex: one color for the male sign, another for the
			// female sign, black otherwise.
			if (pd.sex.equals("\u2642")) {
				holder.pokemon.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.my_blue));
			} else if (pd.sex.equals("\u2640")) {
				holder.pokemon.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.my_red));
			} else {
				holder.pokemon.setTextColor(Color.BLACK);
			}

			if (holder.marking != null) {
				StringBuilder markStr = new StringBuilder();
				// マーキングは6桁の数値で、各桁が 0:なし 1:青 2:赤
				for (int i = 0; i < 6; i++) {
					appendMark(markStr, pd.marking, i);
				}
				// The mark symbols are drawn in a font loaded from the app's assets.
				holder.marking.setTextSize(20);
				holder.marking.setText(Html.fromHtml(markStr.toString()));
				Typeface typeface = Typeface.createFromAsset(getAssets(), "poke_marks.ttf");
				holder.marking.setTypeface(typeface);
			}

			// An item_id of zero or less shows the "none" text instead of a name.
			if (pd.item_id > 0) {
				holder.item.setText(pd.item);
				if (holder.itemV != null) holder.itemV.setText(pd.item);
			} else {
				holder.item.setText(R.string.item_none);
				if (holder.itemV != null) holder.itemV.setText(R.string.item_none);
			}
			if (holder.ability != null) {
				holder.ability.setText(pd.ability);
				if (holder.abilityV != null) {
					holder.abilityV.setText(pd.ability);
				}
			}
			if (holder.nature != null) holder.nature.setText(pd.nature);

			TextView[] moves = new TextView[] {holder.move1, holder.move2, holder.move3, holder.move4};
			for (short i = 0; i < 4; i++) {
				TextView temp = moves[i];
				temp.setText(pd.move[i]);
				GradientDrawable drawable = (GradientDrawable)temp.getBackground().mutate();
				int typeId = Converter.getMoveType(pd.move_id[i]);
				// Type ids inside type_color, apart from its last entry, color the move
				// background; any other id makes it transparent.
				if (typeId >= 0 && typeId < type_color.length - 1) {
					drawable.setColor(type_color[typeId]);
				} else {
					drawable.setColor(Color.TRANSPARENT);
				}
			}

			// Layouts without stat views skip this, and the other three arrays are filled only
			// when the first one is.
			if (holder.iv[0] != null) {
				for (int i = 0; i < 6; i++) {
					holder.iv[i].setText(String.valueOf(pd.iv[i]));
					holder.ev[i].setText(String.valueOf(pd.ev[i]));
					holder.as[i].setText(String.valueOf(pd.as[i]));
					holder.bs[i].setText(String.valueOf(pd.bs[i]));
				}
			}

			if (holder.durabilityB != null) {
				holder.durabilityB.setText(String.valueOf(pd.durability_b));
				holder.durabilityD.setText(String.valueOf(pd.durability_d));
				holder.durabilityG.setText(String.valueOf(pd.durability_g));
                // The entry number shown is pokemon_id modulo 100000.
                holder.dexNum.setText(String.valueOf(pd.pokemon_id%100000));
                holder.lastEdit.setText((new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())).format(new Date(pd.savedDate)));
			}

			if (holder.textA != null) {
				// The first switch turns the stat a nature raises red, the second turns the
				// lowered stat blue; natures in neither switch leave all five black.
				int changeState = pd.nature_id;
				holder.textA.setTextColor(Color.BLACK);
				holder.textB.setTextColor(Color.BLACK);
				holder.textC.setTextColor(Color.BLACK);
				holder.textD.setTextColor(Color.BLACK);
				holder.textS.setTextColor(Color.BLACK);

				// 性格で上がる能力を赤、下がる能力を青にする
				switch (changeState) {
					case Nature.samishigari:
					case Nature.yukan:
					case Nature.ijippari:
					case Nature.yancha:
						holder.textA.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.my_red));
						break;
					case Nature.zubutoi:
					case Nature.nonki:
					case Nature.wanpaku:
					case Nature.notenki:
						holder.textB.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.my_red));
						break;
					case Nature.okubyo:
					case Nature.sekkati:
					case Nature.yoki:
					case Nature.mujaki:
						holder.textS.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.my_red));
						break;
					case Nature.hikaeme:
					case Nature.ottori:
					case Nature.reisei:
					case Nature.ukkariya:
						holder.textC.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.my_red));
						break;
					case Nature.odayaka:
					case Nature.otonashi:
					case Nature.namaiki:
					case Nature.shincho:
						holder.textD.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.my_red));
						break;
				}

				switch (changeState) {
					case Nature.samishigari:
					case Nature.sekkati:
					case Nature.ottori:
					case Nature.otonashi:
						holder.textB.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.my_blue));
						break;
					case Nature.yukan:
					case Nature.nonki:
					case Nature.reisei:
					case Nature.namaiki:
						holder.textS.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.my_blue));
						break;
					case Nature.ijippari:
					case Nature.wanpaku:
					case Nature.yoki:
					case Nature.shincho:
						holder.textC.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.my_blue));
						break;
					case Nature.yancha:
					case Nature.notenki:
					case Nature.mujaki:
					case Nature.ukkariya:
						holder.textD.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.my_blue));
						break;
					case Nature.zubutoi:
					case Nature.okubyo:
					case Nature.hikaeme:
					case Nature.odayaka:
						holder.textA.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.my_blue));
						break;
				}
			}

			// Party mode applies the pt_view_ settings to each cell, using the defaults the
			// appearance dialog shows.
			if (viewed_mode == 3) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

                if (!prefs.getBoolean("pt_view_nn", true)) holder.nn.setVisibility(View.GONE);
                if (!prefs.getBoolean("pt_view_pokemon", true)) holder.pokemon.setVisibility(View.GONE);

                // With the combined setting on, the item_v and ability_v views are shown in place
                // of the plain item and ability views.
                if (prefs.getBoolean("pt_view_item_ability", false)) {
                    holder.itemV.setVisibility(View.VISIBLE);
                    holder.abilityV.setVisibility(View.VISIBLE);
                    holder.item.setVisibility(View.GONE);
                    holder.ability.setVisibility(View.GONE);
                } else {
                    holder.itemV.setVisibility(View.GONE);
                    holder.abilityV.setVisibility(View.GONE);
                    holder.item.setVisibility(View.VISIBLE);
                    holder.ability.setVisibility(View.VISIBLE);
                }

                if (!prefs.getBoolean("pt_view_item", true)) {
                    holder.item.setVisibility(View.GONE);
                    holder.itemV.setVisibility(View.GONE);
                }
                if (!prefs.getBoolean("pt_view_ability", true)) {
                    holder.ability.setVisibility(View.GONE);
                    holder.abilityV.setVisibility(View.GONE);
                }
                if (!prefs.getBoolean("pt_view_nature", false)) holder.nature.setVisibility(View.GONE);
                if (!prefs.getBoolean("pt_view_moves", true)) {
                    holder.move1.setVisibility(View.GONE);
                    holder.move2.setVisibility(View.GONE);
                    holder.move3.setVisibility(View.GONE);
                    holder.move4.setVisibility(View.GONE);
                }

                holder.frameEV.setVisibility(View.VISIBLE);
                holder.frameAS.setVisibility(View.VISIBLE);
                holder.frameBS.setVisibility(View.VISIBLE);
                holder.frameIV.setVisibility(View.VISIBLE);
                if (!prefs.getBoolean("pt_view_ev", false)) holder.frameEV.setVisibility(View.GONE);
                if (!prefs.getBoolean("pt_view_as", false)) holder.frameAS.setVisibility(View.GONE);
                if (!prefs.getBoolean("pt_view_bs", false)) holder.frameBS.setVisibility(View.GONE);
                if (!prefs.getBoolean("pt_view_iv", false)) holder.frameIV.setVisibility(View.GONE);
                // When none of the four stat groups is enabled, their shared frame is hidden too.
                if (!prefs.getBoolean("pt_view_ev", false)
                        && !prefs.getBoolean("pt_view_as", false)
                        && !prefs.getBoolean("pt_view_bs", false)
                        && !prefs.getBoolean("pt_view_iv", false)
                        ) {
                    holder.frame.setVisibility(View.GONE);
                }
            }

			// The row under the drag is hidden.
			view.setVisibility(position == mDraggingPosition ? View.INVISIBLE : View.VISIBLE);
			return view;
		}
	}

	class PTListAdapter extends BaseAdapter {

		PTListAdapter() {
			reload();
		}

		/**
		 * Refills the three parallel party lists from party_table in ord order, reopening the
		 * database when onPause has closed it.
		 */
		public void reload() {
			pt_names.clear();
			pt_ids.clear();
			pt_pokemons.clear();
			Cursor cursor = null;
			try {
				if (db == null || !db.isOpen()) {
					if (helper == null) helper = new MyDB(MainActivity.this);
					db = helper.getWritableDatabase();
				}
				cursor = db.query("party_table", new String[]{"_id", "name", "pokemon", "ord"}, null, null, null, null, "ord", null);

				if (cursor != null && cursor.moveToFirst()) {
					do {
						pt_names.add(cursor.getString(cursor.getColumnIndex("name")));
						pt_ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
						pt_pokemons.add(cursor.getString(cursor.getColumnIndex("pokemon")));
					} while (cursor.moveToNext());
				}

			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception ignore) {}
				}
			}
		}

		public int getCount() {
			return pt_names.size();
		}

		public Object getItem(int position) {
			return pt_names.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			String name = pt_names.get(position);
			long id = pt_ids.get(position);
			final String pt = pt_pokemons.get(position);
			LinearLayout layout;

			if (convertView == null) {
				layout = new LinearLayout(MainActivity.this);
				convertView = layout;
				textView = new TextView(MainActivity.this);
				textView.setPadding(30, 30, 30, 30);
				textView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.addView(textView);
			} else {
				layout = (LinearLayout)convertView;
				textView = (TextView)layout.getChildAt(0);
			}

			textView.setText(name);

			// The party being dragged is hidden.
			layout.setVisibility(position == mDraggingPosition ? View.INVISIBLE : View.VISIBLE);
			return convertView;
		}
	}

	class TagSortAdapter extends BaseAdapter {
		public int getCount() {
			return TagSortList.length;
		}

		public String getItem(int position) {
			return TagSortList[position];
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(R.layout.row_sort_check, null);
			}

			LinearLayout layout = (LinearLayout)view;
			((TextView)layout.findViewById(R.id.name)).setText(getItem(position));
			((CheckBox)layout.findViewById(R.id.check)).setChecked(TagCheckList[position]);
			// A checkbox tap flips only the array flag; nothing is written until the dialog's save
			// button is pressed.
			layout.findViewById(R.id.check).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TagCheckList[position] = !TagCheckList[position];
				}
			});
			(layout.findViewById(R.id.check)).setFocusable(false);
			(layout.findViewById(R.id.check)).setFocusableInTouchMode(false);

			// The dragged tag's row is hidden during the drag.
			layout.setVisibility(position == mDraggingPosition ? View.INVISIBLE : View.VISIBLE);

			return view;
		}
	}
}
