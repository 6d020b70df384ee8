/*
 * Exercises each service the web UI calls (value packs, scenarios, configuration, logs, users and
 * notifications) against an engine started from a temporary root. That root holds root/conf and
 * the gui-1.0 pack. The class setup builds the root before any test runs. The per-test setup
 * creates one GuiServices and one unstarted Jetty server the first time it runs, then reuses them
 * through the static field. Tests that start packs each work on their own copy of gui-1.0
 * (copy-1.1, logs-1.0, notified-1.0), so their statuses and events do not mix.
 */
package com.hp.uca.expert.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.expert.config.ConfigurationDataString;
import com.hp.uca.expert.engine.Bootstrap;
import com.hp.uca.expert.engine.JettyServer;
import com.hp.uca.expert.gui.notification.NotificationEvent;
import com.hp.uca.expert.gui.notification.ValuePackEvent;
import com.hp.uca.expert.orchestra.Orchestra;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;
import com.hp.uca.expert.vp.internal.ValuePackStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The services the web UI calls, built as the server builds them, over the engine the kit starts on a pack deployed
 * in a test root directory.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:gui/context.xml")
public class GuiServicesTest extends AbstractJunitIntegrationTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Kept static so that tests can check files the services write under the same root.
	 */
	private static File root;
	/**
	 * Kept static and built lazily in guiServices, so one instance serves every test of the class.
	 */
	private static GuiServices gui;

	/** A copy of the shipped configuration and the test pack make the root directory the engine starts on. */
	@BeforeClass
	public static void testRoot() throws Exception {
		root = tmp.getRoot();
		FileUtils.copyDirectory(new File("root/conf"), new File(root, "conf"));
		FileUtils.copyDirectory(new File("src/test/resources/gui/root"), root);
		System.setProperty(RootDirectory.ROOT_DIRECTORY_PROPERTY, root.getPath());
	}

	/** As the server start does: the services, then the web server (not started here) the UI runs in. */
	@Before
	public void guiServices() throws Exception {
		// @Before runs before each test, and this null check limits the construction to the first
		// test that runs.
		if (gui == null) {
			gui = new GuiServices(Bootstrap.getInstance().getValuePackManager(), Orchestra.getInstance());
			System.setProperty("uca.gui.webapp", "webapp/ui.war");
			// A port already given to the JVM is kept, and otherwise 0 is set. JettyServerTest
			// shows that newJettyServer creates no server when this property is absent.
			System.setProperty("uca.gui.port", System.getProperty("uca.gui.port", "0"));
			JettyServer.newJettyServer();
		}
	}

	@Test
	public void valuePackServices() {
		ValuePackServices vps = gui.getValuePackServices();
		assertEquals(ValuePackStatus.Running, vps.getValuePack("gui-1.0").getStatus());
		// saveValuePack copies gui-1.0 under a new name and version. The copy starts out Stopped,
		// so an explicit Start is needed before it runs.
		assertEquals("success", vps.saveValuePack("gui-1.0", "copy", "1.1"));
		assertEquals(ValuePackStatus.Stopped, vps.getValuePack("copy-1.1").getStatus());
		assertTrue(vps.getAllValuePacks().contains(vps.getValuePack("copy-1.1")));

		// Start, Stop and Undeploy each return "success" and move the status to Running, Stopped
		// and NotDeployed in turn. Undeploy also removes deploy/copy-1.1 from the test root.
		assertEquals("success", vps.valuePackAction(ActionType.Start, "copy", "1.1"));
		assertEquals(ValuePackStatus.Running, vps.getValuePack("copy-1.1").getStatus());
		assertTrue(vps.getAllStatistics().stream().anyMatch(s -> "copy-1.1".equals(s.getStackMenu())));
		assertEquals("success", vps.valuePackAction(ActionType.Stop, "copy", "1.1"));
		assertEquals(ValuePackStatus.Stopped, vps.getValuePack("copy-1.1").getStatus());
		assertEquals("success", vps.valuePackAction(ActionType.Undeploy, "copy", "1.1"));
		assertEquals(ValuePackStatus.NotDeployed, vps.getValuePack("copy-1.1").getStatus());
		assertFalse(new File(root, "deploy/copy-1.1").exists());
	}

	@Test
	public void scenarioServices() {
		ScenarioServices ss = gui.getScenarioServices();
		ScenarioMonitoringData data = ss.getScenarioMonitoringData("gui-1.0", "gui.main");
		assertEquals(ScenarioStatus.Running, data.getStatus());
		// The key gui is the same name that ruleAction takes just before the rule name.
		assertEquals(Collections.singletonList("Major alarm"), data.getRulesMap().get("gui"));
		RulesFile rulesFile = ss.getRulesFilesMonitoringData("gui-1.0", "gui.main").getRulesFiles().get(0);
		assertEquals("gui/rules.drl", rulesFile.getFileName());
		assertTrue(rulesFile.getLoaded());

		ss.ruleAction(ActionType.Remove, "gui", "1.0", "gui.main", "gui", "Major alarm");
		// Once its only rule is removed, the gui entry is gone from the map rather than holding an
		// empty list.
		assertEquals(null, ss.getScenarioMonitoringData("gui-1.0", "gui.main").getRulesMap().get("gui"));
		// Reloading the rules file named rules brings the removed rule back, which the next
		// assertion checks.
		ss.rulesFileAction(ActionType.Reload, "gui", "1.0", "gui.main", "rules");
		assertEquals(Collections.singletonList("Major alarm"), ss.getScenarioMonitoringData("gui-1.0", "gui.main").getRulesMap().get("gui"));
	}

	@Test
	public void configurationServices() throws Exception {
		ConfigurationServices cs = gui.getConfigurationServices();
		// The first ScenarioFilter entry for gui.main is filters.xml, returned with its XML text
		// and its schemas.
		ConfigurationDataString filters = cs.getConfigurationData(ConfigurationType.ScenarioFilter, "gui-1.0", "gui.main").get(0);
		assertEquals("filters.xml", filters.getQualifier());
		assertTrue(filters.getXml(), filters.getXml().contains("<fieldValue>MAJOR</fieldValue>"));
		assertTrue(filters.getSchemas().length > 0);
		assertTrue(cs.getConfigurationData(ConfigurationType.ValuePack, "gui-1.0", null).get(0).getXml().contains("gui.main"));
		assertNotNull(cs.getConfigurationData(ConfigurationType.ActionRegistry, null, null).get(0).getXml());

		// The save is checked twice: on disk under data/gui/filters.xml, and through a fresh
		// getConfigurationData call.
		cs.saveConfigurationToFile(ConfigurationType.ScenarioFilter, "gui-1.0", "gui.main", "filters.xml",
				filters.getXml().replace("MAJOR", "CRITICAL"), true);
		assertTrue(FileUtils.readFileToString(new File(root, "data/gui/filters.xml"), StandardCharsets.UTF_8).contains("CRITICAL"));
		assertTrue(cs.getConfigurationData(ConfigurationType.ScenarioFilter, "gui-1.0", "gui.main").get(0).getXml().contains("CRITICAL"));
	}

	@Test
	public void logServices() {
		ValuePackServices vps = gui.getValuePackServices();
		// Logs are queried for a fresh copy named logs-1.0, so the entries the test counts come
		// only from starting that copy.
		assertEquals("success", vps.saveValuePack("gui-1.0", "logs", "1.0"));
		assertEquals("success", vps.valuePackAction(ActionType.Start, "logs", "1.0"));
		LogServices ls = gui.getLogServices();
		// Results are keyed by position as text, so the single matching entry is found under "0".
		Map<String, Map<String, String>> logs = ls.getAllLogs("INFO", "", "", "logs-1.0", "", "Scenario Thread : START", 0, 10);
		assertEquals(logs.toString(), 1, logs.size());
		assertEquals("com.hp.uca.expert.scenario.internal.ScenarioImpl", logs.get("0").get("category"));

		ls.cleanDatabaseLogs();
		// After cleanDatabaseLogs, even a query with empty level and message filters finds nothing
		// for logs-1.0.
		assertEquals(0, ls.getAllLogs("", "", "", "logs-1.0", "", "", -1, 10).size());
	}

	@Test
	public void usersServices() {
		UsersServices us = gui.getUsersServices();
		Map<String, String> user = new HashMap<>();
		user.put("username", "ann");
		user.put("password", "secret");
		user.put("role", "operator");
		assertEquals(UsersServices.SERVICE_SUCCESS, us.addUser(user));
		user.put("role", "admin");
		assertEquals(UsersServices.SERVICE_SUCCESS, us.updateUser(user));
		List<Map<String, String>> users = new ArrayList<>();
		// fetchUsers fills the list passed in. Equality with a one-element list of the same map
		// shows the role is now admin and the store holds no other user.
		assertEquals(UsersServices.SERVICE_SUCCESS, us.fetchUsers(users));
		assertEquals(Collections.singletonList(user), users);

		assertEquals(UsersServices.SERVICE_SUCCESS, us.removeUser(user));
		// After removal, getUser returns a text beginning with the failure message instead of the
		// user.
		assertTrue(us.getUser(user).startsWith("Failed to Retrieve User."));
	}

	@Test
	public void notificationServices() {
		// Subtracting 1 from the server time makes events stamped at that same time still come
		// after since.
		long since = gui.getNotificationServices().getServerTime() - 1;
		gui.getValuePackServices().saveValuePack("gui-1.0", "notified", "1.0");
		gui.getValuePackServices().valuePackAction(ActionType.Start, "notified", "1.0");
		List<String> events = new ArrayList<>();
		for (NotificationEvent event : gui.getNotificationServices().getNotificationEvents(since)) {
			// Only events of notified-1.0 are kept, so events from packs started by other tests do
			// not count.
			if (event instanceof ValuePackEvent && ((ValuePackEvent) event).getVpNameVersion().equals("notified-1.0")) {
				events.add(((ValuePackEvent) event).getType().toString());
			}
		}
		// containsAll ignores order and any other event types, and requires only that Starting and
		// Running were both seen.
		assertTrue(events.toString(), events.containsAll(List.of("Starting", "Running")));
	}
}
