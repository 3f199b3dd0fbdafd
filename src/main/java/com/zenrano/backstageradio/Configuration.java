/*
 * Holds the application's configuration, read from a plist: properties is the whole root map,
 * images the decoded pictures by name, onglets the tabs, and fluxs the stream maps. The
 * constructor loads the copy saved in the app's files directory. storePlist parses a new plist,
 * downloads each image listed under "images" into a file named after its key, saves the plist, and
 * then reloads every field with charger. getInstance keeps one instance per application context,
 * shared by all screens.
 */
package com.zenrano.backstageradio;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import xmlwise.Plist;

public class Configuration {
	private static final String FICHIER_PLIST = "application.plist";
	private static Configuration instance;
	private Context context;
	/**
	 * charger replaces these objects wholesale, so a reference kept from before a reload still
	 * points at the old contents.
	 */
	public Map<String, Object> properties = new HashMap<String, Object>();
	public Map<String, Drawable> images = new HashMap<String, Drawable>();
	public List<MenuItem> onglets = new ArrayList<MenuItem>();
	public List<Map<String, Object>> fluxs = new ArrayList<Map<String, Object>>();

	/**
	 * If the saved file is missing or unreadable, the exception is dropped and the fields stay
	 * empty; a failure part way through charger keeps the fields already assigned.
	 */
	Configuration(Context context) {
		this.context = context.getApplicationContext();
		try {
			File fichier = new File(this.context.getFilesDir(), FICHIER_PLIST);
			FileInputStream fis = new FileInputStream(fichier);
			// The whole file is read and decoded as UTF-8 before parsing.
			charger(Plist.fromXml(new String(Utils.getBytes(fis), "UTF-8")));
			fis.close();
		} catch (Exception e) {}
	}

	public static synchronized Configuration getInstance(Context context) {
		// Une seule instance par application (sous Robolectric, chaque test a la sienne)
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new Configuration(context);
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public boolean storePlist(String plist) {
		try {
			Map<String, Object> racine = Plist.fromXml(plist);
			for (Entry<String, Object> image : ((Map<String, Object>) racine.get("images")).entrySet()) {
				InputStream is = new URL((String) image.getValue()).openStream();
				ecrire(image.getKey(), Utils.getBytes(is));
				is.close();
			}
			ecrire(FICHIER_PLIST, plist.getBytes("UTF-8"));
			charger(racine);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void ecrire(String nom, byte[] contenu) throws Exception {
		// Creates or overwrites the file of that name in the app's files directory.
		FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(), nom));
		fos.write(contenu);
		fos.close();
	}

	@SuppressWarnings("unchecked")
	private void charger(Map<String, Object> racine) {
		properties = racine;
		images = new HashMap<String, Drawable>();
		for (String nom : ((Map<String, Object>) racine.get("images")).keySet()) {
			String chemin = new File(context.getFilesDir(), nom).getPath();
			images.put(nom, new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(chemin)));
		}
		onglets = new ArrayList<MenuItem>();
		for (Object onglet : (List<Object>) racine.get("onglets")) {
			onglets.add(new MenuItem((Map<String, Object>) onglet));
		}
		fluxs = (List<Map<String, Object>>) racine.get("fluxs");
	}

	public MenuItem getFirstOnglet() {
		// Throws IndexOutOfBoundsException when no tab is configured.
		return onglets.get(0);
	}
}
