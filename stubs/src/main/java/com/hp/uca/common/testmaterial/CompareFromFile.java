/* Stand-in for the maker's com.hp.uca.common library (not available): reads a result or benchmark file for comparison. */
package com.hp.uca.common.testmaterial;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a produced result or a benchmark file as text, so that both can be compared line by line.
 */
public final class CompareFromFile {

	private static final Logger LOG = LoggerFactory.getLogger(CompareFromFile.class);

	private CompareFromFile() {
	}

	/** @return the file's lines joined by "\n", or "" when it cannot be read */
	public static String convert(String fileName) {
		try {
			return String.join("\n", Files.readAllLines(Paths.get(fileName), StandardCharsets.UTF_8));
		} catch (IOException e) {
			LOG.error("Cannot read " + fileName + ": " + e);
			return "";
		}
	}
}
