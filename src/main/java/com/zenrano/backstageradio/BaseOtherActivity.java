/*
 * Adds a coloured header to BaseActivity, with a title, a menu or back button, and a row of action
 * buttons. Subclasses call initHeader from their init(), once the header views have been injected.
 * The back button finishes the screen. addRefreshButton and addShareButton append image buttons
 * carrying fixed resource ids, so other code finds them with findViewById, as ActusTest does with
 * btn_refresh and btn_share.
 */
package com.zenrano.backstageradio;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

/**
 * Base des écrans à en-tête (layout header) : titre, bouton menu ou retour, boutons d'action.
 */
@EActivity
public abstract class BaseOtherActivity extends BaseActivity {

	@ViewById
	protected LinearLayout header, boutons_header;
	@ViewById
	protected TextView titre_header;
	@ViewById
	protected ImageButton btn_menu, btn_retour;

	/**
	 * Both colours must parse with Color.parseColor; with retour false the visibility of the two
	 * buttons stays as the layout sets it.
	 */
	protected void initHeader(String headerColor, String headerTextColor, String titre, boolean retour) {
		header.setBackgroundColor(Color.parseColor(headerColor));
		titre_header.setTextColor(Color.parseColor(headerTextColor));
		titre_header.setText(titre);
		if (retour) {
			btn_menu.setVisibility(View.GONE);
			btn_retour.setVisibility(View.VISIBLE);
		}
	}

	@Click
	protected void btn_retour() {
		finish();
	}

	protected void addRefreshButton() {
		ajouterBouton(R.id.btn_refresh, R.drawable.base_rafraichir);
	}

	protected void addShareButton() {
		ajouterBouton(R.id.btn_share, R.drawable.btn_share);
	}

	/**
	 * Buttons are appended in call order with a transparent background; calling the same method
	 * twice adds two buttons with the same id.
	 */
	private void ajouterBouton(int id, int image) {
		ImageButton bouton = new ImageButton(this);
		bouton.setId(id);
		bouton.setImageResource(image);
		bouton.setBackgroundColor(Color.TRANSPARENT);
		boutons_header.addView(bouton);
	}
}
