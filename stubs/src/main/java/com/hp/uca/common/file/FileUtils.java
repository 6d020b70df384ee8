/* Stand-in for the maker's com.hp.uca.common library (not available): file system helpers. */
package com.hp.uca.common.file;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File system helpers.
 */
public final class FileUtils {

	private static final Logger LOG = LoggerFactory.getLogger(FileUtils.class);

	private FileUtils() {
	}

	/** Creates the directory, and its parents, when it does not exist. */
	public static void createDirectoryIfItDoesntExist(String directory) {
		File dir = new File(directory);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			LOG.warn("Cannot create directory " + dir.getAbsolutePath());
		}
	}
}
