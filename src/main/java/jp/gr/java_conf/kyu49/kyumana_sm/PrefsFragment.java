/*
 * Runs the settings screen loaded from a preference XML resource. It keeps each list preference's
 * summary led by its chosen entry, and its click actions wipe or rebuild tables in the app
 * database, edit a text-export template, open web pages, and export or import the database file
 * through the system document picker. onResume registers a change listener and opens the shared db
 * connection; onPause unregisters it, closes the connection, and reloads UserData if any
 * preference changed. Preference changes go through PrefChangeListener into reflectChange, which
 * may rebuild the database with helper.restore. Export and import start a picker in backup and
 * finish in onActivityResult, which copies bytes between the chosen URI and data.db.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class PrefsFragment extends PreferenceFragment
{
	/**
	 * Created in onResume and closed in onPause; the click handlers use db directly, so they rely
	 * on onResume having opened it.
	 */
	MyDB helper = null;
	SQLiteDatabase db = null;
	/**
	 * Created in onCreate on the calling thread; toasts from the delete and repair actions are
	 * posted through it.
	 */
	Handler handler = null;
	/**
	 * Set to true by PrefChangeListener and not cleared in this class, so once set, every later
	 * onPause of this instance reloads UserData.
	 */
	boolean changed_flag = false;
	/**
	 * Held in a field so onPause unregisters the same instance onResume registered, and so it
	 * stays reachable while registered.
	 */
	PrefChangeListener pc = null;

	/**
	 * Request codes that backup passes to startActivityForResult and that onActivityResult matches
	 * to tell export from import.
	 */
	final int REQUEST_SAVE_BACKUP = 100;
	final int REQUEST_RESTORE_BACKUP = 200;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before the findPreference calls below, which return preferences defined in this
		// resource.
		super.addPreferencesFromResource(R.xml.setting_activity);
		handler = new Handler();

		// Show the selected entry as the first line of each summary
		{
			ListPreference versionModePref = (ListPreference) findPreference("versionMode");
			// The regex drops the summary's first line up to its newline, since "." does not match
			// a newline and "^" anchors only at the start: a summary "Old\nHelp" with entry "B"
			// becomes "B\nHelp". A summary with no newline is kept whole under the entry.
			versionModePref.setSummary(versionModePref.getEntry() + "\n" + versionModePref.getSummary().toString().replaceAll("^.*?\\n", ""));

			ListPreference modePref = (ListPreference) findPreference("mode");
			modePref.setSummary(modePref.getEntry() + "\n" + modePref.getSummary().toString().replaceAll("^.*?\\n", ""));

			ListPreference valuePref = (ListPreference) findPreference("value");
			valuePref.setSummary(valuePref.getEntry() + "\n" + valuePref.getSummary().toString().replaceAll("^.*?\\n", ""));

			ListPreference lvPref = (ListPreference) findPreference("lv");
			lvPref.setSummary(lvPref.getEntry() + "\n" + lvPref.getSummary().toString().replaceAll("^.*?\\n", ""));

			ListPreference durabilityTypePref = (ListPreference) findPreference("durability_type");
			durabilityTypePref.setSummary(durabilityTypePref.getEntry() + "\n" + durabilityTypePref.getSummary().toString().replaceAll("^.*?\\n", ""));

			ListPreference limitCalcPref = (ListPreference) findPreference("limit_calc");
			limitCalcPref.setSummary(limitCalcPref.getEntry() + "\n" + limitCalcPref.getSummary().toString().replaceAll("^.*?\\n", ""));

			ListPreference langPref = (ListPreference) findPreference("lang");
			langPref.setSummary(langPref.getEntry() + "\n" + langPref.getSummary().toString().replaceAll("^.*?\\n", ""));
		}

		// Deleting every user row takes two steps: OK on the warning opens a second dialog that
		// requires the word delete to be typed.
		findPreference("format_user").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				new AlertDialog.Builder(getActivity())
				.setMessage("ポケモンデータを全て削除します")
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						{
							LinearLayout linearLayout = new LinearLayout(getActivity());
							linearLayout.setOrientation(LinearLayout.VERTICAL);
							linearLayout.setPadding(20, 10, 20, 10);
							TextView textView = new TextView(getActivity());
							textView.setText(R.string.pref_format_confirmation);
							final EditText et = new EditText(getActivity());
							et.setHint("delete");
							linearLayout.addView(textView);
							linearLayout.addView(et);

							new AlertDialog.Builder(getActivity())
							.setTitle(R.string.pref_format_user_title)
							.setView(linearLayout).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// The match is exact and case-sensitive; any other text closes
									// the dialog and changes nothing.
									if (et.getText().toString().equals("delete"))
									{
										try
										{
											// The delete and the reset of each party's pokemon
											// column to "/" share one transaction, so either both
											// apply or neither does; the clause "_id!=-1" matches
											// every row whose _id is not -1.
											db.beginTransaction();
											db.delete("user_table", "_id!=-1", null);
											ContentValues contentValues = new ContentValues();
											contentValues.put("pokemon", "/");
											db.update("party_table", contentValues, "_id!=-1", null);
											db.setTransactionSuccessful();
											handler.post(new Runnable()
											{
												@Override
												public void run() {
													Toast.makeText(getActivity(), "ポケモンデータを削除しました。", Toast.LENGTH_SHORT).show();
												}
											});
										}
										finally
										{
											// endTransaction commits only when
											// setTransactionSuccessful was reached; if the delete
											// or update threw, it rolls back.
											if (db != null && db.isOpen())
												db.endTransaction();
										}
									}
								}
							}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
								}
							}).show();
						}
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).show();
				// Returning false leaves the click unconsumed, so the preference's default click
				// handling still runs.
				return false;
			}
		});

		// The party wipe uses the same typed confirmation in a single dialog and clears only
		// party_table.
		findPreference("format_party").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				LinearLayout linearLayout = new LinearLayout(getActivity());
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setPadding(20, 10, 20, 10);
				TextView textView = new TextView(getActivity());
				textView.setText(R.string.pref_format_confirmation);
				final EditText et = new EditText(getActivity());
				et.setHint("delete");
				linearLayout.addView(textView);
				linearLayout.addView(et);

				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.pref_format_party_title)
				.setView(linearLayout).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (et.getText().toString().equals("delete"))
						{
							try
							{
								db.beginTransaction();
								db.delete("party_table", "_id!=-1", null);
								db.setTransactionSuccessful();
								handler.post(new Runnable()
								{
									@Override
									public void run() {
										Toast.makeText(getActivity(), "PTデータを削除しました。", Toast.LENGTH_SHORT).show();
									}
								});
							}
							finally
							{
								if (db != null && db.isOpen())
									db.endTransaction();
							}
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).show();
				return false;
			}
		});

		findPreference("format_data").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// The dialog is indeterminate and not cancelable, so the screen stays blocked
				// until the worker thread dismisses it.
				final ProgressDialog progressDialog = new ProgressDialog(getActivity());
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage("データベースの修復中\nこれには数分かかる場合もあります。");
				progressDialog.setCancelable(false);
				progressDialog.show();

				// Rebuilding the database runs off the UI thread, on a connection of its own, since
				// onPause closes db and helper. The toast is posted through handler so it runs on
				// the thread that created handler.
				final MyDB repair_helper = new MyDB(getActivity());
				new Thread(new Runnable()
				{
					@Override
					public void run() {
						SQLiteDatabase repair_db = repair_helper.getWritableDatabase();
						try
						{
							// helper.restore runs inside a transaction on the worker's own
							// connection; if it throws, setTransactionSuccessful is skipped and
							// the finally block rolls back.
							repair_db.beginTransaction();
							repair_helper.restore(repair_db);
							repair_db.setTransactionSuccessful();
							handler.post(new Runnable()
							{
								@Override
								public void run() {
									Toast.makeText(getActivity(), "データベースを修復しました。", Toast.LENGTH_SHORT).show();
								}
							});
							progressDialog.dismiss();
						}
						finally
						{
							if (repair_db.isOpen())
								repair_db.endTransaction();
							// Closing repair_helper releases the worker's connection and leaves
							// the fragment's db field as it was.
							repair_helper.close();
						}
					}
				}).start();

				return false;
			}
		});

		// Edits the template stored under the key TextFormat, starting from the
		// default_text_format resource when nothing is saved yet.
		findPreference("text_format").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				final EditText et = new EditText(getActivity());
				final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				et.setText(pref.getString("TextFormat", getString(R.string.default_text_format)));
				et.setHeight(600);
				et.setGravity(Gravity.TOP);

				AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.text_format_dialog_title)
				.setView(et)
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("TextFormat", et.getText().toString());
						editor.commit();
						Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_SHORT).show();
					}
				})
				.setNeutralButton(R.string.insert, null)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						}
				}).show();

				// getButton returns the button only after show(); the builder gives the neutral
				// button a null listener so that it exists, and setting a View listener here
				// replaces the dialog's own handler that would dismiss it.
				dialog.setCanceledOnTouchOutside(false);
				// The neutral button inserts a placeholder without closing the dialog
				dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
						ad.setTitle(R.string.insert);

						// item and item_sign are parallel arrays of 37 entries: item[i] is the
						// label shown in the picker and item_sign[i] is the token inserted for it,
						// so they must keep the same order and length.
						int[] item = new int[]
								{
										R.string.text_format_pokemon,
										R.string.text_format_nn,
										R.string.text_format_ability,
										R.string.nature,
										R.string.text_format_item,
										R.string.text_format_move1,
										R.string.text_format_move2,
										R.string.text_format_move3,
										R.string.text_format_move4,
										R.string.text_format_id,
										R.string.text_format_memo,
										R.string.lv,
										R.string.text_format_sex,
										R.string.text_format_bsh,
										R.string.text_format_bsa,
										R.string.text_format_bsb,
										R.string.text_format_bsc,
										R.string.text_format_bsd,
										R.string.text_format_bss,
										R.string.text_format_ivh,
										R.string.text_format_iva,
										R.string.text_format_ivb,
										R.string.text_format_ivc,
										R.string.text_format_ivd,
										R.string.text_format_ivs,
										R.string.text_format_evh,
										R.string.text_format_eva,
										R.string.text_format_evb,
										R.string.text_format_evc,
										R.string.text_format_evd,
										R.string.text_format_evs,
										R.string.text_format_ash,
										R.string.text_format_asa,
										R.string.text_format_asb,
										R.string.text_format_asc,
										R.string.text_format_asd,
										R.string.text_format_ass,
								},
								item_sign = new int[]
										{
												R.string.text_format_sign_pokemon,
												R.string.text_format_sign_nn,
												R.string.text_format_sign_ability,
												R.string.text_format_sign_nature,
												R.string.text_format_sign_item,
												R.string.text_format_sign_move1,
												R.string.text_format_sign_move2,
												R.string.text_format_sign_move3,
												R.string.text_format_sign_move4,
												R.string.text_format_sign_id,
												R.string.text_format_sign_memo,
												R.string.text_format_sign_lv,
												R.string.text_format_sign_sex,
												R.string.text_format_sign_bsh,
												R.string.text_format_sign_bsa,
												R.string.text_format_sign_bsb,
												R.string.text_format_sign_bsc,
												R.string.text_format_sign_bsd,
												R.string.text_format_sign_bss,
												R.string.text_format_sign_ivh,
												R.string.text_format_sign_iva,
												R.string.text_format_sign_ivb,
												R.string.text_format_sign_ivc,
												R.string.text_format_sign_ivd,
												R.string.text_format_sign_ivs,
												R.string.text_format_sign_evh,
												R.string.text_format_sign_eva,
												R.string.text_format_sign_evb,
												R.string.text_format_sign_evc,
												R.string.text_format_sign_evd,
												R.string.text_format_sign_evs,
												R.string.text_format_sign_ash,
												R.string.text_format_sign_asa,
												R.string.text_format_sign_asb,
												R.string.text_format_sign_asc,
												R.string.text_format_sign_asd,
												R.string.text_format_sign_ass,
										};

						// setItems needs strings, so each label resource is resolved here in array
						// order.
						String[] item_name = new String[item.length];
						for (int i=0; i<item.length; i++)
						{
							item_name[i] = getString(item[i]);
						}

						ad.setItems(item_name, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int itemNumber)
							{
								String s = et.getText().toString();
								// min and max handle a selection made backwards; with no selection
								// both are the cursor, so nothing is replaced. With text "abcd",
								// the cursor at 2 and token "X", the result is "ab$Xcd" with the
								// cursor at 2+1+1=4, just after the token.
								int start = Math.min(et.getSelectionStart(), et.getSelectionEnd()), end = Math.max(et.getSelectionStart(), et.getSelectionEnd());
								et.setText(s.substring(0, start) + "$" + getString(item_sign[itemNumber]) + s.substring(end));
								et.setSelection(start + getString(item_sign[itemNumber]).length() + 1);
								// Dismisses only the picker; the template dialog stays open with
								// the edited text.
								dialog.dismiss();
							}
						});
						AlertDialog dialog = ad.create();
						dialog.show();
					}
				});

				return false;
			}
		});

		// Opens a fixed page in whichever app handles ACTION_VIEW for the URI.
		findPreference("web").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Uri uri = Uri.parse("http://blog.example/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				return false;
			}
		});

		findPreference("twitter").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Uri uri = Uri.parse("https://twitter.com/example_account");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				return false;
			}
		});

		findPreference("privacy_policy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// When AdGeneral reports isEU, rePersonalize runs instead of opening the policy
				// page.
				AdGeneral ag = new AdGeneral(getActivity());
				if(ag.isEU())
					ag.rePersonalize();
				else
				{
					Uri uri = Uri.parse("http://blog.example/blog-entry-482.html");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
				return false;
			}
		});

		findPreference("export").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// If Utility.requestPerm returns false, a toast is shown and no picker opens;
				// otherwise backup only launches the picker, and the copy happens in
				// onActivityResult.
				if(!Utility.requestPerm(getActivity()))
				{
					Toast.makeText(getActivity(), R.string.permission, Toast.LENGTH_SHORT).show();
					return false;
				}

				backup(false);
				return false;
			}
		});

		findPreference("import").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				if(!Utility.requestPerm(getActivity()))
				{
					Toast.makeText(getActivity(), R.string.permission, Toast.LENGTH_SHORT).show();
					return false;
				}

				backup(true);
				return false;
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A new listener is made on each resume and the matching unregister happens in onPause.
		pc = new PrefChangeListener();
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(pc);
	    if(helper == null)
	    	helper = new MyDB(getActivity());
	    // After onPause has closed db, this reopens it through the existing helper.
	    if(db == null || !db.isOpen())
	    	db = helper.getWritableDatabase();
	}

	@Override
    public void onPause()
	{
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(pc);

	    // Errors while closing are ignored so the rest of onPause, including the UserData reload,
	    // still runs.
	    if(db != null && db.isOpen())
	    {
	    	try {
				db.close();
			} catch (Exception e) {
			}
	    }
	    if(helper != null)
	    {
	    	try {
				helper.close();
			} catch (Exception e) {
			}
	    }
	    // After any preference change, a UserData built with "_id", "ASC" and null is updated,
	    // once db and helper are closed.
	    if(changed_flag)
	    {
	    	(new UserData(getActivity(),
					"_id", "ASC", null)).update();
	    }
    }

	/**
	 * Refreshes the summary for lang, versionMode, mode, value, lv, durability_type and
	 * limit_calc; any other key only sets changed_flag. A lang or versionMode change also rebuilds
	 * the database with helper.restore, and an lv change updates MainActivity.viewed_lv.
	 */
	public void reflectChange(String key)
	{
		if(key.equals("lang"))
		{
			ListPreference listPreference = (ListPreference) findPreference(key);
			listPreference.setSummary(listPreference.getEntry() + "\n" + listPreference.getSummary().toString().replaceAll("^.*?\\n", ""));

			try
			{
				// The connection is reopened here when needed, since db may be null or closed when
				// this is called.
				if(db == null || !db.isOpen())
				{
					if(helper == null)
						helper = new MyDB(getActivity());
					db = helper.getWritableDatabase();
				}
				db.beginTransaction();
				helper.restore(db);
				db.setTransactionSuccessful();
			}
			finally
			{
				if (db != null && db.isOpen())
					db.endTransaction();

				// The toast is in the finally block, so it is shown even when restore throws,
				// before the exception goes on to the caller.
				Toast.makeText(getActivity(), R.string.pref_lang_toast, Toast.LENGTH_LONG).show();
			}
		}

		if(Arrays.asList("versionMode", "mode", "value", "lv").contains(key))
		{
			ListPreference listPreference = (ListPreference) findPreference(key);
			listPreference.setSummary(listPreference.getEntry() + "\n" + listPreference.getSummary().toString().replaceAll("^.*?\\n", ""));

			if(key.equals("versionMode"))
			{
				try
				{
					if(db == null || !db.isOpen())
					{
						if(helper == null)
							helper = new MyDB(getActivity());
						db = helper.getWritableDatabase();
					}
					db.beginTransaction();
					helper.restore(db);
					db.setTransactionSuccessful();
				}
				finally
				{
					if (db != null && db.isOpen())
						db.endTransaction();
				}
			}

			if(key.equals("lv"))
			{
				// parseShort throws NumberFormatException for a value that is not an integer from
				// -32768 to 32767.
				MainActivity.viewed_lv = Short.parseShort(listPreference.getValue());
			}
		}

		if(Arrays.asList("durability_type", "limit_calc").contains(key))
		{
			ListPreference listPreference = (ListPreference) findPreference(key);
			listPreference.setSummary(listPreference.getEntry() + "\n" + listPreference.getSummary().toString().replaceAll("^.*?\\n", ""));
		}
	}

	class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
	{
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
		{
			changed_flag = true;
			reflectChange(key);
		}
	}

	/**
	 * reverse true opens a single existing document to import; false creates a document to export
	 * into. It always returns an empty string.
	 */
	private String backup(boolean reverse)
	{
		if(reverse)
		{
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.setType("application/*");
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
			startActivityForResult(intent, REQUEST_RESTORE_BACKUP);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
			intent.setType("application/*");
			// The suggested title is the current time as 12 digits in yyMMddHHmmss followed by a
			// fixed suffix; the user can change it in the picker.
			intent.putExtra(Intent.EXTRA_TITLE, new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()).format(new Date())+"_PokeMana");
			startActivityForResult(intent, REQUEST_SAVE_BACKUP);
		}

		return "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData)
	{
		super.onActivityResult(requestCode, resultCode, resultData);

		// Export copies the bytes of data.db, taken from the app's database path, into the chosen
		// document in 1024-byte chunks until read returns 0 or -1.
		if (requestCode == REQUEST_SAVE_BACKUP && resultCode == Activity.RESULT_OK)
		{
			if (resultData.getData() != null)
			{
				Uri uri = resultData.getData();

				// Uri.fromFile gives a file URI, so the ContentResolver opens the local database
				// file the same way it opens the document URI.
				Uri external_db = Uri.fromFile(getActivity().getDatabasePath("data.db"));
				try (OutputStream out = getActivity().getContentResolver().openOutputStream(uri);
					 InputStream in = getActivity().getContentResolver().openInputStream(external_db))
				{
					if (in != null)
					{
						byte[] buf = new byte[1024];
						int len;
						while ((len = in.read(buf)) > 0)
						{
							out.write(buf, 0, len);
						}
					}
					// These explicit closes run before try-with-resources closes the streams
					// again; closing a stream that is already closed has no effect.
					if(out != null)
					{
						out.flush();
						out.close();
					}
					if(in != null)
					{
						in.close();
					}
					Toast.makeText(getActivity(), uri.getPath()+"に保存しました", Toast.LENGTH_LONG).show();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(getActivity(), getString(R.string.error)+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}

        // Import validates the chosen file as a temporary SQLite copy, deletes that copy,
        // overwrites data.db with the file's bytes, and then sets the tab preference to "0".
        if (requestCode == REQUEST_RESTORE_BACKUP && resultCode == Activity.RESULT_OK)
        {
            Uri uri = resultData.getData();

            try
            {
				// db now points at the temporary copy; the finally block below closes it and
				// deletes its file.
				db = openDatabaseFromUri(uri);
			}
            catch (SQLException | IOException e)
            {
				Toast.makeText(getActivity(), R.string.pref_import_failed, Toast.LENGTH_SHORT).show();
				return;
			}
            // Reject files that do not contain the user table
            Cursor cursor = null;
            try
            {
            	// COUNT(*) reads as "1" when the file has a table named user_table and "0"
            	// otherwise; on "0" the import stops with a toast, and the finally still deletes
            	// the temporary copy.
            	cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='user_table';", null);
            	if(cursor != null && cursor.moveToFirst())
	            	if(!cursor.getString(0).equals("1"))
	            	{
	    	            Toast.makeText(getActivity(), R.string.pref_import_failed, Toast.LENGTH_SHORT).show();
	    	            return;
	            	}
            }
            finally
            {
	            if(db != null && db.isOpen())
	            {
	            	try {
	    				db.close();
	    			} catch (Exception e) {
	    			}
	            	// deleteDatabase removes the database file along with its journal and related
	            	// files; getPath still gives the path after close.
	            	SQLiteDatabase.deleteDatabase(new File(db.getPath()));
	            }
	            if(cursor != null)
	            {
	            	try {
						cursor.close();
					} catch (Exception e) {
					}
	            }
            }
			// data.db is overwritten in place with the chosen file's bytes, without the copy being
			// opened as a database again.
			Uri external_db = Uri.fromFile(getActivity().getDatabasePath("data.db"));
            try (OutputStream out = getActivity().getContentResolver().openOutputStream(external_db))
            {
				if(out != null && uri != null)
				{
					try (InputStream in = getActivity().getContentResolver().openInputStream(uri))
					{
						if (in != null)
						{
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) > 0)
							{
								out.write(buf, 0, len);
							}
						}
						out.flush();
						out.close();
						if(in!=null)
						{
							in.close();
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Toast.makeText(getActivity(), R.string.pref_import_failed, Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
            catch (IOException e)
            {
				e.printStackTrace();
				Toast.makeText(getActivity(), R.string.pref_import_failed, Toast.LENGTH_SHORT).show();
				return;
			}

            // commit writes tab as "0" synchronously before the success toast is shown.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            editor.putString("tab", "0");
			editor.commit();
            Toast.makeText(getActivity(), R.string.pref_import_succeeded, Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * Copies the document into a new temporary file and opens it with openOrCreateDatabase. If
	 * openInputStream returns null the file stays empty and an empty database is opened, which
	 * then fails the user_table check. Read or write failures throw IOException.
	 */
	private SQLiteDatabase openDatabaseFromUri(Uri data) throws IOException {
        InputStream input = getActivity().getContentResolver().openInputStream(data);
        File tempFile = File.createTempFile("sqlite", "");
        OutputStream output = new FileOutputStream(tempFile);
        byte[] buf = new byte[1024];
        int len;
        if (input != null) {
            while ((len = input.read(buf, 0, 1024)) > 0) {
                output.write(buf, 0, len);
            }
            input.close();
        }
        output.close();
        return SQLiteDatabase.openOrCreateDatabase(tempFile, null);
    }
}
