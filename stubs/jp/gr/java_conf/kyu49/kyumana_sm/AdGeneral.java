package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad and consent service, which is not rebuilt: it shows no ad and asks for no
 * consent. getAd() is a plain empty view; the user is never in the EU.
 */
public class AdGeneral {
	private final Activity activity;

	public AdGeneral(Activity activity) {
		this.activity = activity;
	}

	public void personalize() {
	}

	public View getAd() {
		// gone: a plain view added with wrap_content would take all the room left in the root
		View ad = new View(activity);
		ad.setVisibility(View.GONE);
		return ad;
	}

	public boolean isEU() {
		return false;
	}

	public void rePersonalize() {
	}
}
