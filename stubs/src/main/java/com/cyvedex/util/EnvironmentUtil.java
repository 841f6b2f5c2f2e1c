package com.cyvedex.util;

import com.cyvedex.domain.CosAccess;

import org.springframework.core.env.Environment;

/**
 * Stand-in for the maker's utility: the storage access from the settings, or null when they are
 * absent. The stand-in storage needs only its folder, cos.folder.
 */
public class EnvironmentUtil {

	public static CosAccess createCosAccess(Environment env) {
		String folder = env.getProperty("cos.folder");
		return StringUtil.isBlank(folder) ? null : new CosAccess(folder);
	}
}
