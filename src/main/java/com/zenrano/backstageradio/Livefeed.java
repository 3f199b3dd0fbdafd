package com.zenrano.backstageradio;

import com.googlecode.androidannotations.annotations.EActivity;

/**
 * La page du live feed de la radio : même écran que SiteWeb, avec l'url de l'onglet livefeed.
 */
@EActivity(R.layout.siteweb)
public class Livefeed extends SiteWeb {

}
