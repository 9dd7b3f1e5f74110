/*
 * Builds a two-page screen, an input page and a results page, switched by action-bar tabs or by
 * swiping a ViewPager, with an ad view added to the root layout. Each page is a LinearLayout
 * inflated once in onCreate and holding a ListView. The pager adapter hands out those same
 * instances by position, so a page keeps its state across paging. Choosing a tab moves the pager,
 * and a page change selects the matching tab and hides the soft keyboard. A readable database is
 * opened in onCreate and onResume and closed in onPause. ResultsManager holds the 6 by 32 grid of
 * flags that the results list colours its cells by.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class IVCalcActivity extends Activity {
    MyDB helper;
    SQLiteDatabase db;

    ListView lv;
    ListView lv_res;
    LinearLayout frag1;
    LinearLayout frag2;
    ResultsManager rms;

    /**
     * Page positions, matching the order in which the tabs are added: the first tab is position 0
     * and the second is position 1.
     */
    final int INP = 0;
    final int RES = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setLanguage(this);
        // Starting these from null lets onResume and onPause decide by null checks whether to open
        // or close.
        db = null;
        helper = null;
        frag1 = null;
        frag2 = null;
        setContentView(R.layout.activity_damage_new);

        helper = new MyDB(this);
        // onResume runs right after onCreate, and its null and isOpen checks stop it from opening
        // this database a second time.
        db = helper.getReadableDatabase();

        PreferenceManager.getDefaultSharedPreferences(this);

        //adview
        {
            AdGeneral adGeneral = new AdGeneral(this);
            LinearLayout root = findViewById(R.id.root);
            root.addView(adGeneral.getAd());
        }

        // ActionBar
        android.app.ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tab position comes from the order of addTab calls, and TabLis passes that position
        // straight to the pager.
        actionBar.addTab(actionBar.newTab().setCustomView(R.layout.tab_layout).setTabListener(new TabLis()).setText("値入力"));
        actionBar.addTab(actionBar.newTab().setCustomView(R.layout.tab_layout).setTabListener(new TabLis()).setText("結果"));

        //ViewPager
        ViewPager viewPager = findViewById(R.id.pager);
        PageAdapter pageAdapter = new PageAdapter();
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        //Fragment 生成
        lv = new ListView(this);
        lv.setAdapter(new ListAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        lv_res = new ListView(this);
        lv_res.setAdapter(new IVListAdapter());
        lv_res.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        // Inflated with no parent, so the pager adapter can attach each page to its container in
        // instantiateItem.
        frag1 = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_ivc_fragment1, null);
        frag2 = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_ivc_fragment2, null);
        frag1.addView(lv);
        frag2.addView(lv_res);

        rms = new ResultsManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause closes and clears both, so returning to the screen needs a new helper and
        // database.
        if (helper == null) helper = new MyDB(this);
        if (db == null || db.isOpen() == false) db = helper.getReadableDatabase();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Close failures are swallowed, and db is cleared regardless. helper is cleared only when
        // its close returns normally; otherwise onResume reuses the old helper.
        if (db != null && db.isOpen()) {
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        db = null;

        if (helper != null) {
            try {
                helper.close();
                helper = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.iv, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                // The up arrow enabled in onCreate just ends the activity.
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    class StatusManager {
        int as[];
        int ev[];
        int lv;

        {
            as = new int[6];
            ev = new int[6];
            lv = 0;
        }
    }

    /**
     * Both grids are 6 rows by 32 columns. IVListAdapter reads pos[i][position], so a results row
     * position must stay below 32.
     */
    class ResultsManager {
        int as[][];
        boolean pos[][];
        ArrayList<StatusManager> sm;

        {
            as = new int[6][32];
            pos = new boolean[6][32];
            sm = new ArrayList<>();

            for (int i = 0; i < pos.length; i++) {
                for (int j = 0; j < pos[i].length; j++) {
                    pos[i][j] = true; //初期状態では解が存在する
                    as[i][j] = 0;
                }
            }

        }
    }

    // ListView用アダプタ
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;

            if (convertView == null) {
                // row_damage is inflated once per new row view and reused as is for recycled ones.
                convertView = getLayoutInflater().inflate(R.layout.row_damage, null);
            }
            row = (LinearLayout) convertView;

            return convertView;
        }

    }

    // ListView用アダプタ
    class IVListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            TextView tv;

            if (convertView == null) {
                convertView = new LinearLayout(IVCalcActivity.this);
            }
            row = (LinearLayout) convertView;
            // A recycled row still holds its old cells. Without this, each reuse would add six
            // more.
            row.removeAllViews();
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Adds one cell per row of rms.pos (six), shown black when the flag for this list
            // position is true and gray when it is false.
            for (int i = 0, length = rms.pos.length; i < length; i++) {
                tv = new TextView(IVCalcActivity.this);
                tv.setBackgroundResource(R.drawable.frame_textview);
                if (rms.pos[i][position]) tv.setTextColor(Color.BLACK);
                else tv.setTextColor(Color.GRAY);
                row.addView(tv);
            }

            return convertView;
        }

    }

    public class TabLis implements ActionBar.TabListener {

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            // The pager is looked up on each selection rather than held in a field.
            ViewPager pager = findViewById(R.id.pager);
            pager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }
    }

    public class PageAdapter extends PagerAdapter {
        //ViewPagerのページ総数を返す
        @Override
        public int getCount() {
            return 2; //ページ数
        }

        //View(ページ)とオブジェクトが一致しているかを判定する
        //Objectはinstantiateitemの戻り値
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, as instantiateItem returns the view it added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout view = null;
            // Only positions 0 and 1 exist, matching getCount.
            switch (position) {
                case INP:
                    view = frag1;
                    break;
                case RES:
                    view = frag2;
                    break;
            }
            // A view can have only one parent, which is why destroyItem removes the page before it
            // can be added again here.
            container.addView(view);
            return view;
        }

        //スクロール時にviewPagerから項目を削除する
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            android.app.ActionBar actionBar = getActionBar();
            // Keeps the tab bar in step when the page is changed by swiping.
            actionBar.selectTab(actionBar.getTabAt(position));

            // The keyboard is hidden only while some view has focus, since that view supplies the
            // window token.
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }
}
