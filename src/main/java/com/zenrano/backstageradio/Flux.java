/*
 * Wraps a stream URL; Player sets it as its data source.
 */
package com.zenrano.backstageradio;

public class Flux {
	final String url;

	public Flux(String url) {
		this.url = url;
	}
}
