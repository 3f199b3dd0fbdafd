/*
 * Remplaçant du backend de la radio (celui qu'appelle Webservices), qu'on ne peut pas joindre ici.
 * Serveur HTTP sur la boucle locale, port libre, qui sert l'application exemple de stubs/app.
 * Le statut répond toujours "desactivee" : la vérification d'activation de l'application reste en vigueur.
 */
package com.zenrano.backstageradio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Map;

import xmlwise.Plist;

public class Backend {
	private static final File APP = new File("stubs/app");
	private static final String STATUS = "/applications/index/datemaj/application/";
	private static final String PLIST = "/applications/index/plistandroidv3/application/";
	private static final File APPLICATION = new File(APP, "application.plist");
	private static Map<String, Object> app;

	/** Démarre le serveur et rend sa racine, http://localhost:PORT. */
	public static String demarrer() throws Exception {
		app = Plist.load(APPLICATION);
		HttpServer serveur = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String racine = "http://localhost:" + serveur.getAddress().getPort();
		serveur.createContext("/", echange -> repondre(echange, racine));
		// Lancé depuis un thread démon, le thread du serveur l'est aussi : la JVM peut s'arrêter
		Thread lanceur = new Thread(serveur::start);
		lanceur.setDaemon(true);
		lanceur.start();
		lanceur.join();
		return racine;
	}

	private static void repondre(HttpExchange echange, String racine) throws IOException {
		String chemin = echange.getRequestURI().getPath();
		if (chemin.startsWith(STATUS) || chemin.startsWith(PLIST)) {
			if (!chemin.substring(chemin.lastIndexOf('/') + 1).equals(app.get("idapplications"))) {
				envoyer(echange, 404, "text/plain", new byte[0]);
			} else if (chemin.startsWith(STATUS)) {
				String json = "{\"status\":\"desactivee\",\"dateDerniereMaj\":\"" + app.get("dateDerniereMaj") + "\"}";
				envoyer(echange, 200, "application/json", json.getBytes("UTF-8"));
			} else {
				envoyer(echange, 200, "application/xml", lire(APPLICATION, racine));
			}
			return;
		}
		File fichier = new File(APP, chemin);
		String type = URLConnection.guessContentTypeFromName(fichier.getName());
		if (!fichier.isFile()) {
			envoyer(echange, 404, "text/plain", new byte[0]);
		} else if (type != null && (type.startsWith("text/") || type.endsWith("xml") || type.endsWith("json"))) {
			envoyer(echange, 200, type + "; charset=utf-8", lire(fichier, racine));
		} else {
			envoyer(echange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(fichier.toPath()));
		}
	}

	private static byte[] lire(File fichier, String racine) throws IOException {
		return new String(Files.readAllBytes(fichier.toPath()), "UTF-8").replace("@RACINE@", racine).getBytes("UTF-8");
	}

	private static void envoyer(HttpExchange echange, int code, String type, byte[] corps) throws IOException {
		echange.getResponseHeaders().set("Content-Type", type);
		echange.sendResponseHeaders(code, corps.length == 0 ? -1 : corps.length);
		OutputStream os = echange.getResponseBody();
		os.write(corps);
		os.close();
	}
}
