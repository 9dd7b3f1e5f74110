package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad and consent service, which is not rebuilt: it shows no ad and asks for no
 * consent. getAd() is an empty frame, which takes no room; the user is never in the EU.
 */
public class AdGeneral {
	private final Activity activity;

	public AdGeneral(Activity activity) {
		this.activity = activity;
	}

	public void personalize() {
	}

	public View getAd() {
		return new FrameLayout(activity);
	}

	public boolean isEU() {
		return false;
	}

	public void rePersonalize() {
	}
}
