package com.selnevo.app57;

import server.ContentServer;

import java.io.File;
import java.net.BindException;

/**
 * The stand-in content server on the port the app's string resources name, started once; null
 * when one started by the README's command already holds the port.
 */
public class StandIn {
	private static ContentServer server;

	public static synchronized ContentServer server() throws Exception {
		if (server == null) {
			try {
				server = new ContentServer(18089, new File("stubs/data"));
			} catch (BindException e) {
				return null;
			}
			server.start();
		}
		return server;
	}
}
