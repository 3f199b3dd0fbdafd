/*
 * The states Player moves through and sends to its observers.
 */
package com.zenrano.backstageradio;

public enum PlayerState {
	EN_LECTURE, EN_ARRET, EN_ERREUR, CHARGEMENT
}
