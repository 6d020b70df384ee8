package com.hp.uca.expert.util;

import com.hp.uca.common.trace.LogHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to manage files.
 * 
 */
public final class FileUtil {

	private static final String FILE_URL_PREFIX = "file:";

	private static Logger log = LoggerFactory.getLogger(FileUtil.class);
	
	/**
	 * Hidden constructor. 
	 */
	private FileUtil() {
		// Nothing to do!
	}
	
	/**
	 * Builds the file name to be used; the "file:" protocol prefix is removed. 
	 * 
	 * @param file The file name, possibly with a "file:" prefix.
	 * @return The formatted file path.
	 */
	public static String buildFileName(String file) {

		if (log.isTraceEnabled()) {
			LogHelper.method(log, "buildFileName()", file);
		}

		StringBuffer buff = new StringBuffer();
		// Everything up to and including the first "file:" is dropped, e.g. "file:/tmp/a.drl"
		// gives "/tmp/a.drl"; without the prefix the name is returned unchanged. A null name
		// throws NullPointerException.
		int begin = (file.contains(FILE_URL_PREFIX)) ? file
				.indexOf(FILE_URL_PREFIX) + FILE_URL_PREFIX.length() : 0;
		buff.append(file.substring(begin));
		
		return buff.toString();
	}
	
}
