/*
 * Tests the side menu. choisir checks the seven tab titles in order, checks that only the current
 * tab's row has a coloured background, then clicks a row. It requires the screen to finish and to
 * start an intent that carries idonglet and each setting of the chosen tab. The test opens the
 * menu from the player screen and picks the web tab. It then opens the news tab, stores the sample
 * with themeGeneral set to 2, and expects the radio tab to open the theme-2 player.
 */
package com.zenrano.backstageradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;

public class MenuTest extends Essai {
	private static final String[] TITRES = { "Direct", "Actualités", "Site web", "La radio", "Dédicaces", "Live", "Réveil" };

	/** Les onglets de l'exemple, l'onglet courant marqué ; puis le choix de l'onglet à position. */
	private Intent choisir(BaseActivity ecran, int courant, int position) {
		assertEquals(TITRES.length, ecran.menu_liste.getCount());
		for (int i = 0; i < TITRES.length; i++) {
			TextView ligne = (TextView) ecran.menu_liste.getAdapter().getView(i, null, ecran.menu_liste);
			assertEquals(TITRES[i], ligne.getText().toString());
			// A colour of 0 is transparent, so a row has a colour exactly when i equals courant.
			assertEquals(i == courant, ((ColorDrawable) ligne.getBackground()).getColor() != 0);
		}
		// A null view is passed with the position as the id, as a tap on that row would do.
		ecran.menu_liste.performItemClick(null, position, position);
		assertTrue(ecran.isFinishing());
		Intent intent = shadowOf(ecran).getNextStartedActivity();
		assertEquals(position, intent.getIntExtra("idonglet", -1));
		for (Map.Entry<String, String> parametre : Configuration.getInstance(app).onglets.get(position).getConfig().entrySet()) {
			assertEquals(parametre.getValue(), intent.getStringExtra(parametre.getKey()));
		}
		return intent;
	}

	@Test
	public void ongletsDuMenu() throws Exception {
		Configuration config = configurer();
		Lecture lecture = ouvrir(Lecture_.class, onglet("radio"));
		lecture.findViewById(R.id.btn_menu).performClick();
		// The menu button's effect is given one second of main-looper time and a full draw of the
		// window before the drawer is checked open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		lecture.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lecture.drawer_layout.isDrawerOpen(lecture.left_view));
		// The radio tab is current (row 0). Row 2 is the web tab, which must start SiteWeb_.
		Intent site = choisir(lecture, 0, 2);
		assertEquals(SiteWeb_.class.getName(), site.getComponent().getClassName());
		assertTrue(site.getStringExtra("url").endsWith("/site.html"));

		// themeGeneral "2" : l'onglet radio ouvre LectureTheme2_
		Actus actus = ouvrir(Actus_.class, onglet("actus").putExtra("idonglet", 1));
		// Group 1 keeps the key and the opening string tag with any whitespace between them, and
		// only the value 1 becomes 2. For example, "<key>themeGeneral</key>\n<string>1<" becomes
		// "...<string>2<". storePlist must report success.
		assertTrue(config.storePlist(Webservices.getPlist("1234")
				.replaceFirst("(<key>themeGeneral</key>\\s*<string>)1<", "$12<")));
		Intent radio = choisir(actus, 1, 0);
		assertEquals(LectureTheme2_.class.getName(), radio.getComponent().getClassName());
	}
}
