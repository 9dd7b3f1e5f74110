package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Offers the names whose name or key contains the typed text (kana-insensitive, as
 * Utility.toKatakana) and gives back the exact name. Built off the UI thread: touches no view here.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
	private final Activity activity;
	private final ArrayList<String> names;
	private final ArrayList<String> keys;
	private ArrayList<String> shown = new ArrayList<String>();

	public AutoCompleteAdapter(Activity activity, ArrayList<String> names, ArrayList<String> keys) {
		this.activity = activity;
		this.names = names;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public String getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		((TextView) convertView).setText(shown.get(position));
		return convertView;
	}

	private static String normalize(String s) {
		return Utility.toKatakana(s == null ? "" : s.toLowerCase(Locale.ROOT));
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				ArrayList<String> found = new ArrayList<String>();
				if (constraint != null) {
					String typed = normalize(constraint.toString());
					for (int i = 0; i < names.size(); i++) {
						if (normalize(names.get(i)).contains(typed) || normalize(keys.get(i)).contains(typed)) {
							found.add(names.get(i));
						}
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shown = (ArrayList<String>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
