/*
 * One tab read from the plist "onglets" list: its title, the type that intentOnglet turns into a
 * screen, and a config map whose entries become intent extras.
 */
package com.zenrano.backstageradio;

import java.util.Map;

public class MenuItem {
	private String titre;
	private String type;
	private Map<String, String> config;

	@SuppressWarnings("unchecked")
	public MenuItem(Map<String, Object> onglet) {
		titre = (String) onglet.get("titre");
		type = (String) onglet.get("type");
		config = (Map<String, String>) onglet.get("config");
	}

	public String getTitre() {
		return titre;
	}

	public String getType() {
		return type;
	}

	public Map<String, String> getConfig() {
		return config;
	}
}
