/* Stand-in for the maker's com.hp.uca.common library (not available): the directory layout of a server instance. */
package com.hp.uca.common.properties;

import java.io.File;
import java.net.MalformedURLException;

/**
 * The directories of a server instance under the root {@value #ROOT_DIRECTORY_PROPERTY} (default "."), as absolute paths ending with a separator.
 */
public final class RootDirectory {

	/** System property giving the root directory. */
	public static final String ROOT_DIRECTORY_PROPERTY = "uca.ebc.root.dir";

	private static final RootDirectory INSTANCE = new RootDirectory();

	private RootDirectory() {
	}

	public static RootDirectory getInstance() {
		return INSTANCE;
	}

	public String getRootDirectory() {
		return dir(new File(System.getProperty(ROOT_DIRECTORY_PROPERTY, ".")).getAbsoluteFile());
	}

	public String getConfigurationDirectory() {
		return sub(getRootDirectory(), "conf");
	}

	public String getConfigurationDefaultDirectory() {
		return sub(getConfigurationDirectory(), "default");
	}

	public String getDataDirectory() {
		return sub(getRootDirectory(), "data");
	}

	public String getUserDBDirectory() {
		return sub(getDataDirectory(), "db");
	}

	public String getDeployDirectory() {
		return sub(getRootDirectory(), "deploy");
	}

	public String getValuePacksDirectory() {
		return sub(getRootDirectory(), "value-packs");
	}

	public String getLogDirectory() {
		return sub(getRootDirectory(), "logs");
	}

	/** @return the URL of conf/log4j.xml */
	public String getLog4jConfigurationFileUrl() {
		try {
			return new File(getConfigurationDirectory(), "log4j.xml").toURI().toURL().toString();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Resolves a relative name under the data directory, or from the current one when it (or its folder) is only there. */
	public File getFileRelativeToDataDirectory(String fileName) {
		File file = new File(fileName);
		if (file.isAbsolute()) {
			return file;
		}
		File inData = new File(getDataDirectory(), fileName);
		return !inData.exists() && (file.exists() || !inData.getParentFile().exists() && file.getAbsoluteFile().getParentFile().exists()) ? file : inData;
	}

	private static String sub(String parent, String name) {
		return dir(new File(parent, name));
	}

	private static String dir(File file) {
		String path = file.toPath().normalize().toString();
		return path.endsWith(File.separator) ? path : path + File.separator;
	}
}
