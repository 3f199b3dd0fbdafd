package com.zenrano.backstageradio;

import android.text.TextUtils;

public class Song {
	public String titre, artiste, pochette, lien_achat;

	public Song() {
	}

	public Song(String titre, String artiste, String pochette) {
		this.titre = titre;
		this.artiste = artiste;
		this.pochette = pochette;
	}

	/**
	 * Same title and artist: the cover and buy link are not part of it.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Song && TextUtils.equals(titre, ((Song) o).titre) && TextUtils.equals(artiste, ((Song) o).artiste);
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * "artiste - titre", or "" when neither is known.
	 */
	@Override
	public String toString() {
		if (TextUtils.isEmpty(artiste) && TextUtils.isEmpty(titre)) {
			return "";
		}
		return artiste + " - " + titre;
	}
}
