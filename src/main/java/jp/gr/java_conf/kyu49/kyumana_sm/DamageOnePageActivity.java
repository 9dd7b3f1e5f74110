package jp.gr.java_conf.kyu49.kyumana_sm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * DamageActivity with the inputs and the result on one scrolling page.
 */
public class DamageOnePageActivity extends DamageActivity {
	ScrollView page;

	@Override
	void setPages(LinearLayout root) {
		pager.setVisibility(View.GONE);
		LinearLayout both = new LinearLayout(this);
		both.setOrientation(LinearLayout.VERTICAL);
		both.addView(input);
		both.addView(result);
		page = new ScrollView(this);
		page.addView(both);
		root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	@Override
	void showResult() {
		page.post(new Runnable() {
			@Override
			public void run() {
				page.smoothScrollTo(0, result.getTop());
			}
		});
	}
}
