package com.cyvedex.base.service;

import com.cyvedex.base.domain.FileServer;

import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the maker's file-server service: the file server is the local folder of the
 * settings (cos.folder), its host that folder's file URL.
 */
@Service
public class FileServerService {
	@Autowired
	private Environment env;

	public FileServer ensure() {
		String folder = Paths.get(env.getRequiredProperty("cos.folder")).toAbsolutePath().toString();
		return new FileServer("file://" + folder, folder);
	}
}
