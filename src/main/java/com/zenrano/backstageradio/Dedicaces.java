/*
 * Dedication tab: shows the header from its extras, then lets the user send a name and a message
 * by email to the configured address. The message is trimmed; if that leaves nothing, a toast is
 * shown and nothing is sent. The name is used as typed, so an empty name gives a subject of just
 * "Dédicace de ". The mail is handed to an app chooser, not sent directly.
 */
package com.zenrano.backstageradio;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.dedicaces)
public class Dedicaces extends BaseOtherActivity {

	@Extra
	protected String titre;
	@Extra
	protected int idonglet;
	@Extra
	protected String headerColor;
	@Extra
	protected String headerTextColor;
	/**
	 * Filled from the tab config's "emailAddress" entry; it is the only recipient.
	 */
	@Extra
	protected String emailAddress;
	
	@ViewById
	protected EditText nom;
	@ViewById
	protected EditText message;

	@Override
	protected void init() 
	{
		super.initHeader(headerColor, headerTextColor, titre, false);
		
		// Lets the menu highlight this tab.
		this.currentItem = idonglet;
	}
	
	@Click
	protected void envoyer() {
		String texte = message.getText().toString().trim();
		if (texte.equals("")) {
			Toast.makeText(this, "Votre message est vide.", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		// EXTRA_EMAIL takes an array of recipients, even for a single address.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Dédicace de " + nom.getText());
		emailIntent.putExtra(Intent.EXTRA_TEXT, "De : " + nom.getText() + "\n\n" + texte);
		startActivity(Intent.createChooser(emailIntent, "Envoyer l'email avec..."));
	}

	@Override
	protected void shareOnFacebook() {
		
	}

}
