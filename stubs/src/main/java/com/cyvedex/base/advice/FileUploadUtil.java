package com.cyvedex.base.advice;

import com.cyvedex.base.domain.FileServer;
import com.cyvedex.domain.CosAccess;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the maker's object-storage upload: the storage can't be reached, so the file is
 * stored under the local folder of the settings (cos.folder) and its file URL is returned.
 */
public class FileUploadUtil {

	/**
	 * Returns the stored file's URL.
	 */
	public static String upload(File file, String name, String dir, CosAccess access) {
		return store(file, Paths.get(access.getFolder(), dir, name)).toUri().toString();
	}

	/**
	 * Returns the stored file's path on the file server, to be put after its host.
	 */
	public static String upload2Cos(File file, String dir, String name, FileServer fileServer) {
		store(file, Paths.get(fileServer.getFolder(), dir, name));
		return "/" + dir + "/" + name;
	}

	private static Path store(File file, Path target) {
		try {
			Files.createDirectories(target.getParent());
			return Files.copy(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
