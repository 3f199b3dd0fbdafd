package com.zenrano.backstageradio;

import java.util.Arrays;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur in plain Java on the pixels: one horizontal and one vertical pass.
 */
public class Blur {

	public static Bitmap fastblur(Context context, Bitmap source, int radius) {
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		flouter(pixels, w, h, 1, w, radius);
		flouter(pixels, h, w, w, 1, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel over 2*rayon+1 neighbours of its line, the edge pixels repeated beyond
	 * the ends. Lines have longueur pixels, pas apart; lines start saut apart.
	 */
	private static void flouter(int[] pixels, int longueur, int lignes, int pas, int saut, int rayon) {
		int[] ligne = new int[longueur];
		int[] somme = new int[4];
		int taille = 2 * rayon + 1;
		for (int l = 0; l < lignes; l++) {
			for (int i = 0; i < longueur; i++) {
				ligne[i] = pixels[l * saut + i * pas];
			}
			Arrays.fill(somme, 0);
			for (int i = -rayon; i <= rayon; i++) {
				ajouter(somme, ligne[Math.min(Math.max(i, 0), longueur - 1)], 1);
			}
			for (int i = 0; i < longueur; i++) {
				int couleur = 0;
				for (int c = 0; c < 4; c++) {
					couleur |= (somme[c] / taille) << (24 - 8 * c);
				}
				pixels[l * saut + i * pas] = couleur;
				ajouter(somme, ligne[Math.max(i - rayon, 0)], -1);
				ajouter(somme, ligne[Math.min(i + rayon + 1, longueur - 1)], 1);
			}
		}
	}

	private static void ajouter(int[] somme, int pixel, int signe) {
		for (int c = 0; c < 4; c++) {
			somme[c] += signe * ((pixel >>> (24 - 8 * c)) & 0xff);
		}
	}
}
