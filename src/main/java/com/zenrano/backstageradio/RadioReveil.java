/*
 * Alarm tab. init loads every stored alarm into liste and shows it through ReveilAdapter, which is
 * built on that same list, so notifyDataSetChanged shows additions. ajouter builds an active alarm
 * from the time picker and the day boxes, appends it, and saves only that entry together with the
 * new count. Ticking a row's box changes that alarm object in place and saves it again under its
 * position. prefs and liste must be set before the adapter is created.
 */
package com.zenrano.backstageradio;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Les réveils que lit le timerTaskReveil des lecteurs : préférences "reveils", "count" puis
 * reveil0, reveil1, ... sans trou, chacun un JSON avec "0" actif ("1"/"0"), "1" à "7" les jours
 * indexés comme Calendar.DAY_OF_WEEK (dimanche = 1) et "9" l'heure en HH:mm.
 */
@EActivity(R.layout.reveil)
public class RadioReveil extends BaseOtherActivity {

	/**
	 * Index 0 is empty so that Calendar day numbers, Sunday = 1 to Saturday = 7, index the table
	 * directly.
	 */
	private static final String[] JOURS = { "", "Dim", "Lun", "Mar", "Mer", "Jeu", "Ven", "Sam" };

	@Extra
	protected String titre;
	@Extra
	protected int idonglet;
	@Extra
	protected String headerColor;
	@Extra
	protected String headerTextColor;
	
	@ViewById
	protected TimePicker heure;
	@ViewById
	protected CheckBox lundi, mardi, mercredi, jeudi, vendredi, samedi, dimanche;
	@ViewById
	protected ListView reveils;
	
	private SharedPreferences prefs;
	private List<JSONObject> liste;
	private ReveilAdapter adapter;

	@Override
	protected void init() 
	{
		super.initHeader(headerColor, headerTextColor, titre, false);
		
		this.currentItem = idonglet;
		
		heure.setIs24HourView(true);
		prefs = getSharedPreferences("reveils", Context.MODE_PRIVATE);
		liste = new ArrayList<JSONObject>();
		// A missing or unparsable entry (a missing key gives "" and a JSONException) is printed
		// and left out of liste.
		int count = prefs.getInt("count", 0);
		for (int i = 0; i < count; i++) {
			try {
				liste.add(new JSONObject(prefs.getString("reveil" + i, "")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter = new ReveilAdapter();
		reveils.setAdapter(adapter);
	}
	
	@Click
	protected void ajouter() {
		// Indexées comme Calendar.DAY_OF_WEEK
		CheckBox[] jours = { null, dimanche, lundi, mardi, mercredi, jeudi, vendredi, samedi };
		JSONObject reveil = new JSONObject();
		try {
			// New alarms start active.
			reveil.put("0", "1");
			for (int i = 1; i <= 7; i++) {
				reveil.put(String.valueOf(i), jours[i].isChecked() ? "1" : "0");
			}
			// Hour 0 to 23 since the picker is in 24-hour mode; for example hour 7 and minute 5
			// give "07:05".
			reveil.put("9", String.format("%02d:%02d", heure.getCurrentHour(), heure.getCurrentMinute()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		liste.add(reveil);
		// The new alarm is last, so its key is reveil(size-1); the count is saved in the same
		// commit.
		enregistrer(liste.size() - 1);
		adapter.notifyDataSetChanged();
	}
	
	private void enregistrer(int position) {
		// Writes one entry and the count together; commit() writes synchronously.
		prefs.edit()
			.putString("reveil" + position, liste.get(position).toString())
			.putInt("count", liste.size())
			.commit();
	}

	private class ReveilAdapter extends ArrayAdapter<JSONObject>
	{
		public ReveilAdapter() {
			// Backed by liste itself, so the rows always show the current alarms.
			super(RadioReveil.this, R.layout.reveil_item, liste);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// Rows are reused, so every field and the listener are set again below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.reveil_item, null);
			}
			final JSONObject reveil = liste.get(position);
			// Du lundi au dimanche
			String jours = "";
			for (int i = 1; i <= 7; i++) {
				// i = 1 gives day 2 (Monday) and i = 6 gives day 7 (Saturday); i = 7 wraps to day
				// 1 (Sunday), which is why it comes last.
				int jour = i % 7 + 1;
				// optString returns "" for a missing key, so a missing day counts as off.
				if (reveil.optString(String.valueOf(jour)).equals("1")) {
					jours += JOURS[jour] + " ";
				}
			}
			((TextView) convertView.findViewById(R.id.heure_reveil)).setText(reveil.optString("9"));
			((TextView) convertView.findViewById(R.id.jours_reveil)).setText(jours);
			CheckBox actif = (CheckBox) convertView.findViewById(R.id.actif_reveil);
			actif.setChecked(reveil.optString("0").equals("1"));
			// Replaces the listener a reused row had for another position; reveil is the object
			// held in liste, so put changes the list entry that enregistrer then serialises.
			actif.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						reveil.put("0", ((CheckBox) v).isChecked() ? "1" : "0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					enregistrer(position);
				}
			});
			return convertView;
		}
	}

	@Override
	protected void shareOnFacebook() {
		
	}

}
