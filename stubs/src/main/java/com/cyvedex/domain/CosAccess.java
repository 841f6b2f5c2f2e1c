package com.cyvedex.domain;

/**
 * Stand-in for the maker's object-storage access: the storage can't be reached here, so it names
 * the local folder (setting cos.folder) that FileUploadUtil stores files in.
 */
public class CosAccess {
	private final String folder;

	public CosAccess(String folder) {
		this.folder = folder;
	}

	public String getFolder() {
		return folder;
	}
}
