/*
 * Runs bin/server as a child process on a copy of the shipped root and checks its exit code and
 * combined output. The unchanged copy exits with 2 at the licence check. After server.properties
 * is deleted, it exits with 1 and names the missing file. The start helper blocks until the
 * process ends, then returns everything it printed.
 */
package com.hp.uca.expert.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the README's start command (bin/server) in a separate JVM on a copy of the shipped root directory.
 */
public class ServerStartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String start(File root, int expectedExit) throws Exception {
		File out = tmp.newFile();
		// Standard error is merged into the output file, so the log assertions see both streams.
		// The relative path bin/server resolves against the test's working directory.
		Process p = new ProcessBuilder("bin/server", root.getPath()).redirectErrorStream(true).redirectOutput(out).start();
		assertEquals(expectedExit, p.waitFor());
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void startStopsAtTheLicenceCheckOrAtAMissingConfigurationFile() throws Exception {
		File root = tmp.newFolder("root");
		FileUtils.copyDirectory(new File("root"), root);
		String log = start(root, 2);
		assertTrue(log, log.contains("Running Java version"));
		assertTrue(log, log.contains("Fatal error at application startup."));
		assertTrue(log, log.contains("No installed licenses"));

		assertTrue(new File(root, "conf/server.properties").delete());
		log = start(root, 1);
		assertTrue(log, log.contains("Configuration file " + new File(root, "conf/server.properties").getPath() + " is missing"));
	}
}
