/*
 * Integration tests that send X.733 alarm creations through the test producer and check what each
 * forwarder delivers: a file on disk, a JMS topic of the embedded broker, a JDBC table and DAO,
 * and the bus adapter flows. The managed entity that send puts in the alarm (file, jms, om, jdbc,
 * umb) selects the forwarder. Delivery is asynchronous, so tests poll up to TRIES times or block
 * on receives with timeouts. The value pack starts once per JVM through a static flag, so all
 * tests share one running scenario and one in-memory HSQLDB database.
 */
package com.hp.uca.expert.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.uca.expert.alarm.internal.AlarmForwarders;
import com.hp.uca.expert.alarm.marshal.AlarmMarshallingHelper;
import com.hp.uca.expert.alarm.store.AlarmDao;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.event.JDBCEventForwarder;
import com.hp.uca.expert.event.store.EventDao;
import com.hp.uca.expert.mediation.adapter.UcaAdapter;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.Alarms;
import com.hp.umb.adapter.consumer.ConsumerFlow;
import com.hp.umb.adapter.consumer.ConsumerMessageSetHandlerInterface;
import com.hp.umb.adapter.consumer.MessageEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * A value pack's alarm and event forwarders, fed by its rules (one per forwarder, chosen by the managed entity of
 * the alarm), and what reaches their targets.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:forwarders/context.xml")
public class AlarmForwardersTest extends AbstractJunitIntegrationTest {

	/**
	 * Number of 100 ms polls, about ten seconds in all, before a wait gives up.
	 */
	private static final int TRIES = 100;

	/**
	 * Static because JUnit creates a new instance for each test method. It is set only after
	 * initTest returns, so a start that throws is tried again by the next test.
	 */
	private static boolean started;

	@Before
	public void init() throws Exception {
		if (!started) {
			initTest("forwarders.all");
			started = true;
		}
	}

	private void send(String id, String target) {
		// The target goes into originatingManagedEntity, the value that picks the forwarder. The
		// id is concatenated without escaping, so it must not contain XML markup.
		getProducer().sendAlarmsXML("<AlarmCreationInterface><identifier>" + id + "</identifier><sourceIdentifier>OSS"
				+ "</sourceIdentifier><originatingManagedEntity>" + target + "</originatingManagedEntity>"
				+ "<alarmType>EQUIPMENT_ALARM</alarmType><probableCause>cause</probableCause><perceivedSeverity>MAJOR</perceivedSeverity>"
				+ "</AlarmCreationInterface>");
	}

	private static List<String> identifiers(String xml) throws Exception {
		List<String> ret = new ArrayList<String>();
		// Parses the whole document as an Alarms collection and keeps the identifiers in document
		// order, so a test can check both which alarms arrived and their order.
		for (AlarmBaseInterface a : ((Alarms) new AlarmMarshallingHelper().parseUsingClassOfCollectedObjects(xml))
				.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface()) {
			ret.add(a.getIdentifier());
		}
		return ret;
	}

	/** The alarm file once it is complete and holds the alarm. */
	private static String waitForFile(File file, String id) throws Exception {
		for (int i = 0; i < TRIES; i++) {
			// A file that does not exist yet reads as empty, so the loop keeps polling instead of
			// throwing.
			String xml = file.exists() ? FileUtils.readFileToString(file, StandardCharsets.UTF_8) : "";
			// The closing tag is required as well as the id so a file caught mid-write is not
			// returned. Wrapping the id in angle brackets matches only whole element text, so
			// ">F1<" does not match F10.
			if (xml.contains(">" + id + "<") && xml.trim().endsWith("</a:Alarms>")) {
				return xml;
			}
			Thread.sleep(100);
		}
		// fail throws, so the return below only satisfies the compiler.
		fail(id + " not in " + file);
		return null;
	}

	/** Sends an alarm to a forwarder and returns the message it published on a topic of the embedded broker. */
	private TextMessage sendAndReceive(String id, String target, String topic) throws Exception {
		javax.jms.Connection c = ((ConnectionFactory) getApplicationContext().getBean("jmsConnectionFactory")).createConnection();
		try {
			c.start();
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// The consumer exists before the alarm is sent because a non-durable topic subscriber
			// only gets messages published after it subscribes.
			MessageConsumer consumer = s.createConsumer(s.createTopic(topic));
			send(id, target);
			// receive returns null on timeout, which the next assertion turns into a test failure.
			TextMessage m = (TextMessage) consumer.receive(10 * SECOND);
			assertNotNull(m);
			return m;
		} finally {
			// Closing the connection also closes its session and consumer, whether the test passed
			// or failed.
			c.close();
		}
	}

	/** A consumer of a flow of the server's bus adapter, collecting what it receives. */
	private static ConsumerFlow consumer(String flow, final BlockingQueue<Event> received) throws Exception {
		ConsumerFlow ret = new ConsumerFlow(UcaAdapter.getInstance(), "test##" + flow, "server", flow, null,
				new ConsumerMessageSetHandlerInterface<Event>() {
					public void onNewMessageSet(MessageEvent<Event>[] events) {
						for (MessageEvent<Event> e : events) {
							received.add(e.getMessage());
						}
					}
				}, false);
		// Collection starts before the caller sends anything, so the alarm is not published before
		// the flow listens.
		ret.startCollection();
		return ret;
	}

	@Test
	public void fileForwarderInsertsNewAlarmsBeforeTheClosingTag() throws Exception {
		File file = new File("target/forwarded-alarms.xml");
		// Deleting first makes the forwarder start a fresh file, so only F1 and F2 can be in it.
		FileUtils.deleteQuietly(file);
		send("F1", "file");
		// F2 is sent only after F1 is complete on disk, so it must be added to an existing file.
		// Getting [F1, F2] from a parse shows it went inside the root element, after F1.
		waitForFile(file, "F1");
		send("F2", "file");
		assertEquals(Arrays.asList("F1", "F2"), identifiers(waitForFile(file, "F2")));
		assertTrue(((AlarmForwarders) getApplicationContext().getBean("alarmForwarders")).getAlarmForwarderList()
				.contains(getApplicationContext().getBean("fileForwarder")));
	}

	@Test
	public void jmsForwarderPublishesOnItsTopic() throws Exception {
		assertEquals(Arrays.asList("J1"), identifiers(sendAndReceive("J1", "jms", "uca.forwarded.alarms").getText()));
	}

	@Test
	public void openMediationForwarderSendsToTheBrokerOfItsRoute() throws Exception {
		// Besides the payload, the string properties carry the final-consumer and provider routing
		// values of the open mediation route.
		TextMessage m = sendAndReceive("O1", "om", "com.hp.uca.ebc.ca.alarms");
		assertEquals(Arrays.asList("O1"), identifiers(m.getText()));
		assertEquals("CA-1.0", m.getStringProperty("NOMFinalConsumer"));
		assertEquals("AlarmService", m.getStringProperty("NOMFinalConsumerEndpoint"));
		assertEquals("UCA EBC Alarms", m.getStringProperty("NOMFinalConsumerPort"));
		assertEquals("localhost", m.getStringProperty("NOMFinalConsumerHost"));
		assertTrue(m.getStringProperty("NOMOriginalProviderEndpoint").startsWith("UCA-EBC"));
	}

	@Test
	public void jdbcForwardersStoreTheAlarmAndTheEvent() throws Exception {
		send("D1", "jdbc");
		AlarmDao dao = (AlarmDao) getApplicationContext().getBean("alarmDao");
		String eventClass = null;
		// Queries EVENTS directly over a fresh connection to the same named in-memory database,
		// stopping once a row for D1 appears.
		for (int i = 0; i < TRIES && eventClass == null; i++) {
			Thread.sleep(100);
			try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:forwarders", "SA", "")) {
				ResultSet rs = c.createStatement().executeQuery("SELECT EVENTCLASS FROM EVENTS WHERE IDENTIFIER = 'D1'");
				eventClass = rs.next() ? rs.getString(1) : null;
			}
		}
		// The event forwarder stores the event's class name, and this event is an Alarm.
		assertEquals(Alarm.class.getName(), eventClass);
		// The alarm DAO is polled on its own because the alarm and the event are written by
		// separate forwarders.
		for (int i = 0; i < TRIES && dao.getAlarm("D1") == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("jdbc", dao.getAlarm("D1").getOriginatingManagedEntity());
	}

	@Test
	public void eventForwarderSendsItsQueueBeforeStopping() throws Exception {
		// Built outside the Spring context so the test controls when it starts and stops.
		JDBCEventForwarder forwarder = new JDBCEventForwarder();
		forwarder.setEventDao((EventDao) getApplicationContext().getBean("eventDao"));
		forwarder.start();
		for (int i = 0; i < 200; i++) {
			Alarm e = new Alarm();
			e.setIdentifier("Q" + i);
			forwarder.push(e);
		}
		// The count is read right after requestStop with no wait, so the test passes only if
		// requestStop returns after all 200 pushed events are stored.
		forwarder.requestStop();
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:forwarders", "SA", "")) {
			ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM EVENTS WHERE IDENTIFIER LIKE 'Q%'");
			rs.next();
			assertEquals(200, rs.getInt(1));
		}
	}

	@Test
	public void umbForwardersHandTheAlarmAndTheEventToTheBusFlows() throws Exception {
		BlockingQueue<Event> alarms = new LinkedBlockingQueue<Event>();
		BlockingQueue<Event> events = new LinkedBlockingQueue<Event>();
		ConsumerFlow alarmFlow = consumer("alarms", alarms);
		ConsumerFlow eventFlow = consumer("events", events);
		send("U1", "umb");
		// poll returns null on timeout, and calling getIdentifier on that null fails the test.
		assertEquals("U1", alarms.poll(10, TimeUnit.SECONDS).getIdentifier());
		assertEquals("U1", events.poll(10, TimeUnit.SECONDS).getIdentifier());
		alarmFlow.destroy();
		eventFlow.destroy();
	}
}
