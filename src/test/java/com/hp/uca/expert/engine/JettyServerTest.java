package com.hp.uca.expert.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.expert.gui.GuiServices;
import com.hp.uca.expert.orchestra.Orchestra;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.codehaus.classworlds.ClassWorld;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The web server of the UI, created and started as the server start does, serves the UI, the wars of webapps/ and
 * the wars of a started value pack, from a test root directory.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:jetty/context.xml")
public class JettyServerTest extends AbstractJunitIntegrationTest {

	/**
	 * One folder for the whole class; JUnit deletes it after the last test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/** A copy of the shipped configuration, a deployed pack and four tiny wars make the root directory. */
	@BeforeClass
	public static void testRoot() throws IOException {
		File root = tmp.getRoot();
		// The shipped configuration is copied first, so test resources with the same names
		// overwrite it.
		FileUtils.copyDirectory(new File("root/conf"), new File(root, "conf"));
		FileUtils.copyDirectory(new File("src/test/resources/jetty/root"), root);
		war(new File(root, "webapp/ui.war"), "ui");
		war(new File(root, "webapps/tiny.war"), "tiny");
		// The upper-case .WAR extension is still served, at /Big, keeping the file name's case.
		war(new File(root, "webapps/Big.WAR"), "big");
		// A war inside a deployed pack is served at /<pack dir>-<war name>, here /web-1.0-app.
		war(new File(root, "deploy/web-1.0/app.war"), "app");
		// Set last, once every file under the root exists.
		System.setProperty(RootDirectory.ROOT_DIRECTORY_PROPERTY, root.getPath());
	}

	/** A war holding only hello.txt with the given text. */
	private static void war(File war, String text) throws IOException {
		war.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(war))) {
			zip.putNextEntry(new ZipEntry("hello.txt"));
			zip.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String get(String path) throws IOException {
		// The port is read from the first connector, so a configured port of 0 (any free port)
		// works.
		URL url = new URL("http://localhost:" + JettyServer.getInstance().getConnectors()[0].getLocalPort() + path);
		try (InputStream in = url.openStream()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	@Test
	public void warsAreServedWhenTheUiPortIsSet() throws Exception {
		// Keeps a configured port, or 0 for any free port. Clearing it first shows that no server
		// is created without a port.
		String port = System.getProperty("uca.gui.port", "0");
		System.setProperty("uca.gui.webapp", "webapp/ui.war");
		System.clearProperty("uca.gui.port");
		JettyServer.newJettyServer();
		assertNull(JettyServer.getInstance());

		// As the server start does after the licence check: the UI services, then the web server, then the packs.
		System.setProperty("uca.gui.port", port);
		new GuiServices(Bootstrap.getInstance().getValuePackManager(), Orchestra.getInstance());
		JettyServer.newJettyServer();
		// False only if JettyConfig.xml was applied.
		assertFalse("JettyConfig.xml applied", JettyServer.getInstance().getSendServerVersion());
		JettyServer.getInstance().initialize();
		JettyServer.getInstance().start();
		// As the classworlds launcher does: the realm the value packs' realms hang from.
		Bootstrap.world = new ClassWorld();
		Bootstrap.world.newRealm("app", getClass().getClassLoader());
		Bootstrap.getInstance().getValuePackManager().getValuePackLoader()
				.startDeployedValuePacks(RootDirectory.getInstance().getDeployDirectory());

		assertEquals("ui", get("/uca/hello.txt"));
		assertEquals("tiny", get("/tiny/hello.txt"));
		assertEquals("big", get("/Big/hello.txt"));
		assertEquals("app", get("/web-1.0-app/hello.txt"));
		// The pack's web app loads classes from its parent first.
		assertTrue(JettyServer.getInstance().getWebApps("web-1.0").get(0).isParentLoaderPriority());

		Bootstrap.getInstance().getValuePackManager().getValuePackLoader().stopValuePack("web", "1.0");
		// URL.openStream throws FileNotFoundException on a 404. After the stop the context is gone
		// and so are the pack's web apps.
		try {
			get("/web-1.0-app/hello.txt");
			fail("served after the pack stopped");
		} catch (FileNotFoundException e) {
			assertNull(JettyServer.getInstance().getWebApps("web-1.0"));
		}
	}
}
