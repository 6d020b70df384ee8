/* Stand-in for the maker's com.hp.uca.common library (not available): closes cached jar files of an undeployed directory. */
package com.hp.uca.common.clazz;

import com.hp.uca.common.trace.LogHelper;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Closes the jar files of a directory that the JDK keeps open in its jar URL cache, so that the directory can go.
 */
public final class ClassLoaderCleaner {

	private static final Logger LOG = LoggerFactory.getLogger(ClassLoaderCleaner.class);

	private ClassLoaderCleaner() {
	}

	/** Closes the cached jar file of each jar of the directory: closing it also takes it out of the cache. */
	public static void clearJarFileFactory(String directory) {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "clearJarFileFactory()", directory);
		}
		File[] jars = new File(directory).listFiles((d, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try {
				((JarURLConnection) new URL("jar:" + jar.toURI() + "!/").openConnection()).getJarFile().close();
			} catch (IOException e) {
				LOG.debug("Cannot close " + jar, e);
			}
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "clearJarFileFactory()");
		}
	}
}
