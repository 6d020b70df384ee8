/*
 * Checks the engine's Server MBean over a real JMX connection, with a temporary copy of root/conf
 * as the root directory. The class setup copies the configuration and sets the root directory
 * property. The test then points the MBean connection at the address of the context's
 * JMXConnectorServer and calls serverShow. It then reloads log4j twice: once through
 * ReloadLog4jConfiguration.main after editing the copied log4j.xml, and once through the MBean
 * with the URL of a second file. The static root field carries the copied folder from the setup to
 * the test.
 */
package com.hp.uca.expert.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.uca.common.jmx.MBeanSRVConnection;
import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.expert.jmxbean.ServerJMXMXBean;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;
import com.hp.uca.expert.vp.internal.ReloadLog4jConfiguration;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.management.JMX;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.slf4j.LoggerFactory;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The Server MBean of an engine started as the kit starts it, reached through the JMX connector server as the
 * command-line clients reach it; the root directory is a copy of the shipped one.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:vpmgr/context.xml")
public class ServerJMXTest extends AbstractJunitIntegrationTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File root;

	@BeforeClass
	public static void copyRoot() throws Exception {
		root = tmp.newFolder("root");
		FileUtils.copyDirectory(new File("root/conf"), new File(root, "conf"));
		// This is set in @BeforeClass, which runs before the first test instance is prepared, so
		// the engine the test uses starts from the copy rather than the shipped directory.
		System.setProperty(RootDirectory.ROOT_DIRECTORY_PROPERTY, root.getPath());
	}

	@Test
	public void reloadCommandAppliesTheChangedLogLevelAndServerShowReportsRunning() throws Exception {
		// The property is set first, so that ServerConnection, called next, connects to the
		// address of the connector server the test context started.
		System.setProperty(MBeanSRVConnection.URL_PROPERTY, getApplicationContext().getBean(JMXConnectorServer.class).getAddress().toString());
		// newMXBeanProxy builds a typed proxy, so each method call on server becomes a remote
		// operation on the MBean named uca_ebc:name=Server.
		ServerJMXMXBean server = JMX.newMXBeanProxy(MBeanSRVConnection.ServerConnection(), new ObjectName("uca_ebc:name=Server"), ServerJMXMXBean.class);
		assertEquals("Server is running.", server.serverShow());

		File log4j = new File(root, "conf/log4j.xml");
		String shipped = FileUtils.readFileToString(log4j, StandardCharsets.UTF_8);
		// The shipped configuration must not already give ServerJMX the trace level, or the
		// assertTrue after the reload would prove nothing.
		assertFalse(LoggerFactory.getLogger(ServerJMX.class).isTraceEnabled());
		// A logger element is inserted just before the root element, which gives ServerJMX its own
		// trace level and leaves the rest of the shipped file as it was.
		FileUtils.writeStringToFile(log4j, shipped.replace("<root>", "<logger name=\"" + ServerJMX.class.getName() + "\"><level value=\"trace\" /></logger><root>"), StandardCharsets.UTF_8);
		ReloadLog4jConfiguration.main(new String[0]);
		assertTrue(LoggerFactory.getLogger(ServerJMX.class).isTraceEnabled());

		File other = new File(root, "conf/other-log4j.xml");
		// The second file sets info for the same logger and is passed by URL, so trace turning off
		// again shows that the MBean loaded a file other than conf/log4j.xml.
		FileUtils.writeStringToFile(other, shipped.replace("<root>", "<logger name=\"" + ServerJMX.class.getName() + "\"><level value=\"info\" /></logger><root>"), StandardCharsets.UTF_8);
		server.reloadLog4jConfigurationFile(other.toURI().toURL().toString());
		assertFalse(LoggerFactory.getLogger(ServerJMX.class).isTraceEnabled());
	}
}
