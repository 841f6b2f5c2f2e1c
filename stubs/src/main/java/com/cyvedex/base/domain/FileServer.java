package com.cyvedex.base.domain;

/**
 * Stand-in for the maker's file-server entity: the host that stored paths follow, and the local
 * folder the stand-in storage keeps the files in.
 */
public class FileServer {
	private final String host;
	private final String folder;

	public FileServer(String host, String folder) {
		this.host = host;
		this.folder = folder;
	}

	public String getHost() {
		return host;
	}

	public String getFolder() {
		return folder;
	}
}
