/* Stand-in for the maker's com.hp.uca.common library (not available): closes cached jar files of an undeployed directory. */
package com.hp.uca.common.clazz;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Closes the jar files the JDK keeps open in its jar URL cache, for the jars under a directory, so that the directory
 * can be removed. Needs {@code --add-opens java.base/sun.net.www.protocol.jar=ALL-UNNAMED}; without it nothing is done.
 */
public final class ClassLoaderCleaner {

	private static final Logger LOG = LoggerFactory.getLogger(ClassLoaderCleaner.class);

	private ClassLoaderCleaner() {
	}

	/**
	 * Closes and forgets the cached jar files under the directory.
	 */
	public static void clearJarFileFactory(String directory) {
		String prefix = new File(directory).getAbsoluteFile().toPath().normalize() + File.separator;
		try {
			Class<?> factory = Class.forName("sun.net.www.protocol.jar.JarFileFactory");
			Map<?, ?> fileCache = (Map<?, ?>) field(factory, "fileCache");
			Map<?, ?> urlCache = (Map<?, ?>) field(factory, "urlCache");
			List<JarFile> closed = new ArrayList<JarFile>();
			synchronized (field(factory, "instance")) {
				for (Object jar : urlCache.keySet()) {
					if (jar instanceof JarFile && ((JarFile) jar).getName().startsWith(prefix)) {
						closed.add((JarFile) jar);
					}
				}
				urlCache.keySet().removeAll(closed);
				fileCache.values().removeAll(closed);
			}
			for (JarFile jar : closed) {
				try {
					jar.close();
				} catch (IOException e) {
					LOG.debug("Cannot close " + jar.getName(), e);
				}
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			LOG.debug("Jar file cache not cleared for " + prefix + ": " + e);
		}
	}

	private static Object field(Class<?> clazz, String name) throws ReflectiveOperationException {
		Field f = clazz.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}
}
