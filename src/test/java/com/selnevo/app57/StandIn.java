package com.selnevo.app57;

import server.ContentServer;

import java.io.File;

/** The stand-in content server on the port the app's string resources name, started once. */
public class StandIn {
	private static ContentServer server;

	public static synchronized ContentServer server() throws Exception {
		if (server == null) {
			server = new ContentServer(18089, new File("stubs/data"));
			server.start();
		}
		return server;
	}
}
