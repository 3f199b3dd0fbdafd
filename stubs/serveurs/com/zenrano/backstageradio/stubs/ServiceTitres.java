/*
 * Remplaçant du service des titres (celui qu'appelle API, en HTTPS), qu'on ne peut pas joindre ici.
 * Serveur HTTPS sur la boucle locale, port libre, avec un certificat pour localhost fait au démarrage,
 * auquel la JVM fait confiance. Il répond getcurrenttitle, getcover et getbuylinkitunes d'après le fichier
 * nommé par la propriété backstageradio.titres (stubs/app/titres.json par défaut), relu à chaque requête.
 */
package com.zenrano.backstageradio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ServiceTitres {
	private static final String RACINE = "/radio/accounts/";
	private static final Pattern FLUX = Pattern.compile("\"(\\w+)\"\\s*:\\s*\\{([^}]*)\\}");
	private static final Pattern CHAMP = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

	/** Démarre le serveur et rend sa racine d'API, https://localhost:PORT/radio/accounts/. */
	public static String demarrer(String racineBackend) throws Exception {
		File magasin = File.createTempFile("servicetitres", ".p12");
		magasin.delete();
		magasin.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", magasin.getPath(), "-storetype", "PKCS12", "-storepass", "stubstub", "-alias", "localhost",
				"-keyalg", "RSA", "-validity", "30", "-dname", "CN=localhost", "-ext", "san=dns:localhost")
				.inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool a échoué");
		}
		KeyStore cles = KeyStore.getInstance("PKCS12");
		try (InputStream is = new FileInputStream(magasin)) {
			cles.load(is, "stubstub".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(cles, "stubstub".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(cles);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		HttpsServer serveur = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		serveur.setHttpsConfigurator(new HttpsConfigurator(ssl));
		serveur.createContext(RACINE, echange -> repondre(echange, racineBackend));
		// Lancé depuis un thread démon, le thread du serveur l'est aussi : la JVM peut s'arrêter
		Thread lanceur = new Thread(serveur::start);
		lanceur.setDaemon(true);
		lanceur.start();
		lanceur.join();
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		return "https://localhost:" + serveur.getAddress().getPort() + RACINE;
	}

	private static void repondre(HttpExchange echange, String racineBackend) throws IOException {
		String methode = echange.getRequestURI().getPath().substring(RACINE.length());
		Map<String, String> params = new HashMap<>();
		for (String paire : echange.getRequestURI().getRawQuery().split("&")) {
			String[] cleValeur = paire.split("=", 2);
			// API encode les valeurs avec le jeu de caractères par défaut
			params.put(cleValeur[0], cleValeur.length > 1 ? URLDecoder.decode(cleValeur[1], Charset.defaultCharset()) : "");
		}
		Map<String, Map<String, String>> titres = lireTitres(racineBackend);
		String json = "{\"code\":\"error\"}";
		if (methode.equals("getcurrenttitle")) {
			Map<String, String> t = titres.get(params.get("flux_id"));
			if (t != null) {
				json = "{\"code\":\"success\",\"results\":{\"title\":\"" + t.get("title") + "\",\"artist\":\"" + t.get("artist")
						+ "\",\"image\":\"" + t.get("image") + "\"}}";
			}
		} else {
			for (Map<String, String> t : titres.values()) {
				String resultat = methode.equals("getcover") ? t.get("image") : methode.equals("getbuylinkitunes") ? t.get("buylink") : null;
				if (resultat != null && t.get("title").equals(params.get("title")) && t.get("artist").equals(params.get("artist"))) {
					json = "{\"code\":\"success\",\"results\":\"" + resultat + "\"}";
				}
			}
		}
		byte[] corps = json.getBytes("UTF-8");
		echange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		echange.sendResponseHeaders(200, corps.length);
		OutputStream os = echange.getResponseBody();
		os.write(corps);
		os.close();
	}

	/** Les titres par id de flux, chacun {title, artist, image, buylink}. */
	private static Map<String, Map<String, String>> lireTitres(String racineBackend) throws IOException {
		String texte = new String(Files.readAllBytes(Paths.get(System.getProperty("backstageradio.titres", "stubs/app/titres.json"))), "UTF-8")
				.replace("@RACINE@", racineBackend);
		Map<String, Map<String, String>> titres = new HashMap<>();
		Matcher flux = FLUX.matcher(texte);
		while (flux.find()) {
			Map<String, String> champs = new HashMap<>();
			Matcher champ = CHAMP.matcher(flux.group(2));
			while (champ.find()) {
				champs.put(champ.group(1), champ.group(2));
			}
			titres.put(flux.group(1), champs);
		}
		return titres;
	}
}
