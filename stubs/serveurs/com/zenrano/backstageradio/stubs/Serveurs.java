/*
 * Démarre les remplaçants des serveurs de la radio, qu'on ne peut pas joindre ici : le backend (Backend)
 * et le service des titres (ServiceTitres), sur la boucle locale, puis y pointe l'application
 * (propriétés système backstageradio.rootUrl et backstageradio.apiUrl). Une seule fois par JVM.
 */
package com.zenrano.backstageradio.stubs;

public class Serveurs {
	public static synchronized void demarrer() throws Exception {
		if (System.getProperty("backstageradio.rootUrl") != null) {
			return;
		}
		String racine = Backend.demarrer();
		System.setProperty("backstageradio.apiUrl", ServiceTitres.demarrer(racine));
		System.setProperty("backstageradio.rootUrl", racine);
	}
}
