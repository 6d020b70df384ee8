/*
 * Integration tests that manage value packs through MBeans registered in the platform MBean server
 * of the test's JVM. A temporary root directory is built before the Spring context loads: it holds
 * the copied conf, empty data and value-packs directories, and a dep-vp-1.0.zip archive made from
 * test resources. The tests deploy, start, stop, copy and undeploy dep, and query display,
 * statistics and audit of the running pack mgr. They also dump and clear a scenario's working
 * memory and reload configuration, rules and logging. The tests that deploy dep undeploy it at the
 * end, so dep is listed as NotDeployed for the next test.
 */
package com.hp.uca.expert.vp.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.expert.gui.ValuePackServices;
import com.hp.uca.expert.jmxbean.ScenarioJMXMXBean;
import com.hp.uca.expert.jmxbean.ValuePackJMXMXBean;
import com.hp.uca.expert.jmxbean.ValuePackManagerJMXMXBean;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.management.JMX;
import javax.management.ObjectName;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Value pack management through the MBeans of an engine started as the kit starts it (pack mgr-1.0), on a
 * temporary root directory whose value-packs directory holds the archive dep-vp-1.0.zip.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:vpmgr/context.xml")
public class ValuePackManagerJMXTest extends AbstractJunitIntegrationTest {

	/**
	 * As a class rule, the folder exists before makeRoot runs and is deleted after the last test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Used where the MBean interface has no method for the call: the file scan thread and
	 * ValuePackServices.
	 */
	@Autowired
	private ValuePackManager valuePackManager;

	@BeforeClass
	public static void makeRoot() throws Exception {
		File root = tmp.newFolder("root");
		FileUtils.copyDirectory(new File("root/conf"), new File(root, "conf"));
		new File(root, "data").mkdir();
		new File(root, "value-packs").mkdir();
		System.setProperty(RootDirectory.ROOT_DIRECTORY_PROPERTY, root.getPath());
		// The archive is rebuilt on every run from the files under this directory.
		Path dep = new File("src/test/resources/vpmgr/dep").toPath();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "value-packs/dep-vp-1.0.zip")))) {
			// The stream is turned into an Iterable so that Files.copy, which throws IOException,
			// can be called in a plain loop. Only regular files get entries, each named relative
			// to dep: for example dep/conf/x.xml becomes conf/x.xml.
			for (Path p : (Iterable<Path>) Files.walk(dep).filter(Files::isRegularFile)::iterator) {
				zip.putNextEntry(new ZipEntry(dep.relativize(p).toString()));
				Files.copy(p, zip);
			}
		}
	}

	/**
	 * A typed proxy on the platform MBean server, where the engine of this same JVM registers its
	 * beans.
	 */
	private static <T> T mbean(String name, Class<T> type) throws Exception {
		return JMX.newMXBeanProxy(ManagementFactory.getPlatformMBeanServer(), new ObjectName(name), type);
	}

	private static ValuePackManagerJMXMXBean manager() throws Exception {
		return mbean("uca_ebc:name=ValuePackManager", ValuePackManagerJMXMXBean.class);
	}

	@Test
	public void deployStartStopCopyAndUndeploy() throws Exception {
		ValuePackManagerJMXMXBean m = manager();
		// The archive in value-packs is listed before it is deployed.
		assertTrue(m.getAllValuePacks().toString(), m.getAllValuePacks().contains("dep-1.0 [NotDeployed] NotDeployed"));
		assertEquals("Value pack has been successfully deployed. Status of the value pack: Stopped", m.deployValuePack("dep", "1.0"));
		assertEquals("Value pack has been successfully started. Status of the value pack: Running", m.startValuePack("dep", "1.0"));
		assertTrue(m.getActiveValuePacks().contains("dep-1.0 [Running] All Scenarios are running. Flows are disabled. "));
		assertEquals("Running", mbean("uca_ebc:type=dep-1.0,name=ValuePack", ValuePackJMXMXBean.class).getStatus());
		assertEquals("Value pack has been successfully stopped. Status of the value pack: Stopped", m.stopValuePack("dep", "1.0"));
		// Starting by deploy directory path must give the same result as starting by name and
		// version.
		String path = RootDirectory.getInstance().getDeployDirectory() + "dep-1.0";
		assertEquals("Value pack has been successfully started. Status of the value pack: Running", m.startValuePack(path));
		m.stopValuePack("dep", "1.0");
		// The first history entry is expected to be the latest one, with the pack name padded to a
		// fixed width.
		assertTrue(m.getDeploymentHistory().get(0), m.getDeploymentHistory().get(0).endsWith("dep-1.0         [Stopped][Value Pack stopped]"));

		// Copies the deployed dep-1.0 as dep 2.0, which then appears as Stopped.
		assertEquals("success", new ValuePackServices(valuePackManager).saveValuePack("dep-1.0", "dep", "2.0"));
		assertTrue(m.getAllValuePacks().toString(), m.getAllValuePacks().contains("dep-2.0 [Stopped] Stopped"));
		m.undeployValuePack("dep", "2.0");
		// After undeploy the archive is still in value-packs, so dep-1.0 goes back to NotDeployed
		// rather than disappearing.
		assertTrue(m.undeployValuePack("dep", "1.0").startsWith("Value pack has been successfully undeployed."));
		assertTrue(m.getAllValuePacks().toString(), m.getAllValuePacks().contains("dep-1.0 [NotDeployed] NotDeployed"));
	}

	@Test
	public void displayAndStatistics() throws Exception {
		ValuePackManagerJMXMXBean m = manager();
		assertTrue(m.display(), m.display().contains("> Value Pack : name=mgr , version=1.0 , status=Running"));
		// The statistics depend on which arguments are given: a scenario name gives that scenario,
		// an empty scenario gives the pack, all empty gives the collector, and a name without a
		// version gives the error message checked below.
		assertTrue(m.displayStatistics("mgr", "1.0", "mgr.major").startsWith("Scenario: mgr.major"));
		assertTrue(m.displayStatistics("mgr", "1.0", "").contains("Value Pack Status: Running"));
		assertTrue(m.displayStatistics("", "", "").startsWith("Collector:"));
		assertEquals("The value pack information is incomplete. Please provide the name and the version of the value pack.", m.displayStatistics("mgr", "", ""));
		assertTrue(m.displayAudit().contains("Active:      Value Pack : name=mgr , version=1.0"));
		ValuePackJMXMXBean vp = mbean("uca_ebc:type=mgr-1.0,name=ValuePack", ValuePackJMXMXBean.class);
		assertEquals(Arrays.asList("mgr.major"), vp.getScenariosName());
		assertEquals("Running", vp.getScenarioStatus());
		assertEquals("Running", mbean("uca_ebc:type=mgr-1.0,subtype=Scenarios,name=mgr.major", ScenarioJMXMXBean.class).getStatus());
	}

	@Test
	public void dumpAndRetractSession() throws Exception {
		initTest("mgr.major");
		getProducer().sendAlarms("src/test/resources/vp/basic/alarms.xml");
		waitingForTheEndTestFlag(100 * MS, 10 * SECOND);
		closeRuleLogFiles(getScenario());
		ScenarioJMXMXBean sc = mbean("uca_ebc:type=mgr-1.0,subtype=Scenarios,name=mgr.major", ScenarioJMXMXBean.class);
		StringWriter dump = new StringWriter();
		// Root logger output is captured only around the dump; the appender is removed right
		// after, so later logging is not copied.
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), dump);
		Logger.getRootLogger().addAppender(appender);
		assertEquals("Working memory has been successfully dumped", manager().dumpScenarioSession("mgr", "1.0", "mgr.major"));
		Logger.getRootLogger().removeAppender(appender);
		assertTrue(dump.toString(), dump.toString().contains("A2"));
		long facts = sc.getWM_CurrentNumberOfFacts();
		assertNotNull(getAlarm("A2"));
		assertEquals("Working memory has been successfully cleared", manager().retractScenarioSession("mgr", "1.0", "mgr.major"));
		assertNull(getAlarm("A2"));
		// Clearing removes alarm A2 and, as the test expects, exactly two facts from the working
		// memory.
		assertEquals(facts - 2, sc.getWM_CurrentNumberOfFacts());
	}

	@Test
	public void reloadConfigurationRulesAndLogging() throws Exception {
		ValuePackManagerJMXMXBean m = manager();
		// The same message comes back whether the file is given by kind ("filter"), by file name,
		// or left empty together with the scenario.
		String reloaded = "Configuration files have been successfully reloaded:\n\tFilter file: filters.xml";
		assertEquals(reloaded, m.reloadConfigurationFile("mgr", "1.0", "mgr.major", "filter"));
		assertEquals(reloaded, m.reloadConfigurationFile("mgr", "1.0", "mgr.major", "filters.xml"));
		assertEquals(reloaded, m.reloadConfigurationFile("mgr", "1.0", "", ""));
		assertEquals("Rules have been successfully reloaded", m.reloadScenarioSession("mgr", "1.0", "mgr.major", "rules"));
		assertTrue(mbean("uca_ebc:type=mgr-1.0,subtype=Scenarios,name=mgr.major", ScenarioJMXMXBean.class).reloadScenario());
		// Logging is turned back off at the end so the other tests run with it disabled.
		assertEquals("Engine logging has been successfully enabled", m.setEngineLogging("mgr", "1.0", "mgr.major", true));
		assertTrue(mbean("uca_ebc:type=mgr-1.0,subtype=Scenarios,name=mgr.major", ScenarioJMXMXBean.class).isLogRules());
		m.setEngineLogging("mgr", "1.0", "mgr.major", false);
	}

	@Test
	public void fileScanPicksUpAChangedConfiguration() throws Exception {
		ValuePackManagerJMXMXBean m = manager();
		m.deployValuePack("dep", "1.0");
		File conf = new File(RootDirectory.getInstance().getDeployDirectory(), "dep-1.0/conf/ValuePackConfiguration.xml");
		String text = FileUtils.readFileToString(conf, StandardCharsets.UTF_8);
		// Pointing the configuration to a missing filter file makes dep fail on its next scan.
		FileUtils.writeStringToFile(conf, text.replace("filters.xml", "missing.xml"), StandardCharsets.UTF_8);
		// The modification time is pushed 2 s ahead so the scan sees a change even when the write
		// lands within the same file time step.
		conf.setLastModified(conf.lastModified() + 2000);
		// Runs a scan directly instead of waiting for the thread's next one.
		valuePackManager.getValuePackFileScanThread().refreshValuePacks();
		assertTrue(m.getAllValuePacks().toString(), m.getAllValuePacks().toString().contains("dep-1.0 [Failed] Unable to retrieve Configuration: "));
		FileUtils.writeStringToFile(conf, text, StandardCharsets.UTF_8);
		// The new write sets the time to about now, and +4000 ms lands past the earlier now +
		// 2000, so this change is seen too.
		conf.setLastModified(conf.lastModified() + 4000);
		valuePackManager.getValuePackFileScanThread().refreshValuePacks();
		assertTrue(m.getAllValuePacks().toString(), m.getAllValuePacks().contains("dep-1.0 [Stopped] Stopped"));
		m.undeployValuePack("dep", "1.0");
	}
}
