package com.cyvedex.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the maker's file utility: an HTTP download into a folder.
 */
public class FileUtil {

	public static void downloadFile(String url, String fileName, String dir) {
		try (InputStream in = new URL(url).openStream()) {
			Path folder = Files.createDirectories(Paths.get(dir));
			Files.copy(in, folder.resolve(fileName), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
