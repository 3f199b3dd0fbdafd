/*
 * Base of every tab screen, run once its views are injected. initActivity reads the shared
 * Configuration, shows the logo, and fills the left-drawer menu with the configured tabs. It calls
 * the subclass's init() last, so subclasses see fluxs, menuColor and the menu already in place.
 * init() is expected to set currentItem, which the menu rows compare with their position to pick
 * the one to highlight. Tapping a tab builds its screen with intentOnglet, passes the tab's
 * position as "idonglet", and finishes the current screen, so moving between tabs replaces the
 * screen instead of stacking it. The menu and stream buttons open or close the left and right
 * drawers.
 */
package com.zenrano.backstageradio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Base des écrans : le menu des onglets (tiroir gauche) et la liste des flux (tiroir droit).
 */
@EActivity
public abstract class BaseActivity extends Activity {

	/**
	 * Injected by matching the field name to a view id; a layout without that view leaves the
	 * field null.
	 */
	@ViewById
	protected DrawerLayout drawer_layout;
	@ViewById
	protected FrameLayout content_frame, left_view, right_view;
	@ViewById
	protected ListView menu_liste, flux_liste;
	@ViewById
	protected ImageView logo_menu;
	@ViewById
	protected RelativeLayout background_image_menu, background_image_flux;

	/**
	 * The same list object as config.fluxs when init ran; a later Configuration.storePlist
	 * replaces that list and does not update this field.
	 */
	protected List<Map<String, Object>> fluxs;
	protected boolean fluxlogo = true;
	protected String menuColor;
	protected String logoappfield;
	protected int currentFlux;
	/**
	 * Index in config.onglets of the tab this screen shows; the default 0 highlights the first tab
	 * until a subclass sets it.
	 */
	protected int currentItem;
	protected Flux flux_courant;

	@AfterViews
	protected void initActivity() {
		final Configuration config = Configuration.getInstance(this);
		fluxs = config.fluxs;
		// Used with Color.parseColor on every menu row, so it must be a colour string that method
		// accepts, such as "#RRGGBB".
		menuColor = (String) config.properties.get("menuColor");
		logoappfield = (String) config.properties.get("logoappfield");
		// Layouts without a logo or a menu leave these fields null, hence the checks.
		if (logo_menu != null) {
			logo_menu.setImageDrawable(config.images.get(logoappfield));
		}
		if (menu_liste != null) {
			// With no text view id, ArrayAdapter needs menu_item to be a TextView, hence the cast;
			// its default toString text is replaced by the tab title.
			menu_liste.setAdapter(new ArrayAdapter<MenuItem>(this, R.layout.menu_item, config.onglets) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView titre = (TextView) super.getView(position, convertView, parent);
					titre.setText(getItem(position).getTitre());
					titre.setTextColor(Color.parseColor(menuColor));
					// L'onglet affiché (currentItem, fixé par init()) est surligné
					titre.setBackgroundColor(position == currentItem ? Color.argb(60, 255, 255, 255) : 0x0);
					return titre;
				}
			});
			menu_liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The type and config of the tapped tab pick the screen and its extras;
					// "idonglet" lets that screen set currentItem to this position.
					Intent intent = intentOnglet(BaseActivity.this, config.onglets.get(position));
					intent.putExtra("idonglet", position);
					startActivity(intent);
					// Closing this screen keeps one tab screen open at a time.
					finish();
				}
			});
		}
		init();
	}

	/**
	 * L'écran d'un onglet selon son type, avec ses paramètres en extras.
	 */
	public static Intent intentOnglet(Context context, MenuItem onglet) {
		// Only read for "radio" tabs, where it must be present: "2" opens LectureTheme2_ and any
		// other value opens Lecture_.
		String themeGeneral = (String) Configuration.getInstance(context).properties.get("themeGeneral");
		Intent intent;
		// The type must not be null; any type not tested here, for example "podcast", opens
		// Actus_.
		if (onglet.getType().equals("radio")) {
			if (themeGeneral.equals("2")) {
				intent = new Intent(context, LectureTheme2_.class);
			}
			else {
				intent = new Intent(context, Lecture_.class);
			}
		}
		else if (onglet.getType().equals("site")) {
			intent = new Intent(context, SiteWeb_.class);
		}
		else if (onglet.getType().equals("html")) {
			intent = new Intent(context, HTML_.class);
		}
		else if (onglet.getType().equals("dedicaces")) {
			intent = new Intent(context, Dedicaces_.class);
		}
		else if (onglet.getType().equals("livefeed")) {
			intent = new Intent(context, Livefeed_.class);
		}
		else if (onglet.getType().equals("reveil")) {
			intent = new Intent(context, RadioReveil_.class);
		}
		else {
			intent = new Intent(context, Actus_.class);
		}
		// Each config entry becomes a String extra under the same key, which the target screen's
		// @Extra fields (titre, headerColor, url, html, ...) read by field name; the config map
		// must not be null.
		Map<String, String> parametres = onglet.getConfig();
		Iterator<Entry<String, String>> it = parametres.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			String cle = entry.getKey();
			String valeur = entry.getValue();
			intent.putExtra(cle, valeur);
		}
		return intent;
	}

	@Click
	protected void btn_menu() {
		basculer(left_view);
	}

	@Click
	protected void btn_flux() {
		basculer(right_view);
	}

	@Click
	protected void btn_flux_mini() {
		basculer(right_view);
	}

	/**
	 * Closes the drawer if it is open and opens it otherwise.
	 */
	private void basculer(View tiroir) {
		if (drawer_layout.isDrawerOpen(tiroir)) {
			drawer_layout.closeDrawer(tiroir);
		} else {
			drawer_layout.openDrawer(tiroir);
		}
	}

	protected void shareBundleOnFacebook(Bundle params) {
		// The app id comes from the "facebookAppId" property; params are passed unchanged to the
		// "feed" dialog.
		Facebook facebook = new Facebook((String) Configuration.getInstance(this).properties.get("facebookAppId"));
		facebook.dialog(this, "feed", params);
	}

	/**
	 * Called at the end of initActivity, after the views and the menu are set up.
	 */
	protected abstract void init();

	protected abstract void shareOnFacebook();
}
