/*
 * Checks the value rules the app relies on: when two Song objects are equal and how a song prints,
 * how the bitmap sample size is chosen, and the null or false results the web services and
 * Configuration give on bad input.
 */
package com.zenrano.backstageradio;

import static org.junit.Assert.*;

import android.graphics.BitmapFactory;

import org.junit.Test;

public class ReglesTest extends Essai {

	@Test
	public void song() {
		Song titre = new Song("Titre", "Artiste", "a.png");
		// Equality compares title and artist only; the image differs here yet the songs are equal.
		assertEquals(titre, new Song("Titre", "Artiste", "b.png"));
		assertNotEquals(titre, new Song("Titre", "Autre", "a.png"));
		assertEquals("Artiste - Titre", titre.toString());
		// With both fields empty, toString gives "" rather than " - ".
		assertEquals("", new Song("", "", "").toString());
		Song vide = new Song();
		assertEquals(vide, new Song());
		// Both directions are checked, so equals must handle an empty Song on either side.
		assertNotEquals(vide, titre);
		assertNotEquals(titre, vide);
		assertEquals("", vide.toString());
	}

	@Test
	public void calculateInSampleSize() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = options.outHeight = 1200;
		// The image is 1200 px square and the target is 300 px, so each side is four times too
		// large and the expected factor is 4.
		assertEquals(4, Utils.calculateInSampleSize(options, 300, 300));
		options.outWidth = options.outHeight = 200;
		// At 200 px the image is already smaller than the target, so the factor stays 1 and no
		// downscaling happens.
		assertEquals(1, Utils.calculateInSampleSize(options, 300, 300));
	}

	@Test
	public void erreurs() {
		// Id inconnu : le backend répond 404
		assertNull(Webservices.getStatus("0"));
		assertNull(Webservices.getPlist("0"));
		Configuration config = Configuration.getInstance(app);
		// Both a null input and an HTML page that is not a plist must be refused with false.
		assertFalse(config.storePlist(null));
		assertFalse(config.storePlist("<html><body>pas un plist</body></html>"));
	}
}
