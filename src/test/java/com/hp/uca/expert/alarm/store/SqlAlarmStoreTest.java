/*
 * Integration tests of the SQL alarm store, run in a Spring context. The first drives the db DB
 * flow over JMX: alarms written through the JDBC forwarder reach a scenario listener, and after
 * the flow is stopped a stored alarm arrives only through resynchronization. The second receives
 * the store's notifications on a bus consumer flow while adapter actions change the stored alarm,
 * and the third checks the purge. The helpers share the alarmDao bean and store alarms under
 * StoreLock.
 */
package com.hp.uca.expert.alarm.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmDeletion;
import com.hp.uca.expert.alarm.AlarmStateChange;
import com.hp.uca.expert.alarm.JDBCAlarmForwarder;
import com.hp.uca.expert.jmxbean.DBFlowJMXMXBean;
import com.hp.uca.expert.mediation.adapter.UcaAdapter;
import com.hp.uca.expert.store.mappers.AlarmCreationMapper;
import com.hp.uca.expert.store.sql.SqlCondition;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;
import com.hp.uca.expert.testmaterial.AlarmListener;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.AlarmStateChangeInterface;
import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.AttributeChanges;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.umb.adapter.ActionStatus;
import com.hp.umb.adapter.Parameter;
import com.hp.umb.adapter.consumer.ConsumerFlow;
import com.hp.umb.adapter.consumer.ConsumerMessageSetHandlerInterface;
import com.hp.umb.adapter.consumer.MessageEvent;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.JMX;
import javax.management.ObjectName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The SQL alarm store of a value pack: its DB flow, the database actions and bus flow, and the purge.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:sqlstore/context.xml")
public class SqlAlarmStoreTest extends AbstractJunitIntegrationTest {

	/**
	 * Fetches the alarmDao bean by name from the test's application context on each call.
	 */
	private AlarmDao dao() {
		return (AlarmDao) getApplicationContext().getBean("alarmDao");
	}

	/** Stores an alarm as the store's writers do: under the store lock the notifiers also take. */
	private void store(String id, PerceivedSeverity severity) {
		synchronized (StoreLock.getInstance()) {
			dao().storeAlarm(new AlarmCreationMapper(alarm(id, severity)));
		}
	}

	/**
	 * Minimal alarm with an identifier, source OSS and a severity; every other field stays unset.
	 */
	private static Alarm alarm(String id, PerceivedSeverity severity) {
		Alarm a = new Alarm();
		a.setIdentifier(id);
		a.setSourceIdentifier("OSS");
		a.setPerceivedSeverity(severity);
		return a;
	}

	@Test
	public void storedUpdatedAndDeletedAlarmsReachTheScenarioThroughTheDbFlow() throws Exception {
		initTest("sqlstore.db");
		getDispatcher();
		// The S1 listener is registered before anything is written, so the insertion of S1 can be
		// awaited.
		AlarmListener listener = createAndAssignAlarmListener("S1", getScenario());
		// MXBean proxy on the platform MBean server. The flow answers with strings, which are
		// compared exactly below.
		DBFlowJMXMXBean flow = JMX.newMXBeanProxy(ManagementFactory.getPlatformMBeanServer(),
				new ObjectName("uca_ebc:type=sqlstore-1.0,subtype=DBFlows,name=db"), DBFlowJMXMXBean.class);
		assertEquals("DB Flow db started", flow.start());
		assertEquals("Active", flow.status());

		JDBCAlarmForwarder forwarder = (JDBCAlarmForwarder) getApplicationContext().getBean("jdbcAlarmForwarder");
		forwarder.write(alarm("S1", PerceivedSeverity.MAJOR));
		// Polls the listener every 100 ms for at most 10 s.
		waitingForAlarmInsertion(listener, 100 * MS, 10 * SECOND);
		AlarmStateChange ack = new AlarmStateChange();
		ack.setIdentifier("S1");
		// AttributeChanges has to be set first, since getAttributeChanges() returns the field and
		// would be null at the add below.
		ack.setAttributeChanges(new AttributeChanges());
		AttributeChange change = new AttributeChange();
		change.setName("operatorState");
		change.setOldValue("NOT_ACKNOWLEDGED");
		change.setNewValue("ACKNOWLEDGED");
		ack.getAttributeChanges().getAttributeChange().add(change);
		forwarder.write(ack);
		waitingForAlarmAcknowledgement(listener, 100 * MS, 10 * SECOND);
		AlarmDeletion deletion = new AlarmDeletion();
		deletion.setIdentifier("S1");
		forwarder.write(deletion);
		waitingForAlarmRetract(listener, 100 * MS, 10 * SECOND);

		// With the flow stopped, S2 is written straight into the store, so it can reach the
		// scenario only through the resynchronization.
		assertEquals("DB Flow db stopped", flow.stop());
		assertEquals("Inactive", flow.status());
		listener = createAndAssignAlarmListener("S2", getScenario());
		store("S2", PerceivedSeverity.MINOR);
		assertEquals("DB Flow db resynchronization in process", flow.resynchronize());
		waitingForAlarmInsertion(listener, 100 * MS, 10 * SECOND);
		// S1 was deleted earlier, so the resynchronization brings back only S2, tagged with the
		// value pack and flow names seen in the MBean name.
		assertNull(getAlarm("S1"));
		assertEquals("sqlstore-1.0##db", getAlarm("S2").getTargetValuePack());
	}

	/** The next notification of the alarm the bus consumer received, past the synchronization marks. */
	private static AlarmBaseInterface next(BlockingQueue<AlarmBaseInterface> received, String id) throws InterruptedException {
		// Each poll waits up to 10 s and fails the test on timeout; notifications for other
		// identifiers are dropped.
		AlarmBaseInterface a;
		do {
			a = received.poll(10, TimeUnit.SECONDS);
			assertNotNull(a);
		} while (!id.equals(a.getIdentifier()));
		return a;
	}

	@Test
	public void actionsChangeTheStoredAlarmAndTheBusFlowCarriesTheStoreNotifications() throws Exception {
		final BlockingQueue<AlarmBaseInterface> received = new LinkedBlockingQueue<AlarmBaseInterface>();
		// The consumer collects from flow db of server with the dbNotifier notifier. Its handler
		// queues every message in arrival order for next.
		ConsumerFlow consumer = new ConsumerFlow(UcaAdapter.getInstance(), "test##db", "server", "db",
				Collections.singletonList(new Parameter("notifier", "dbNotifier")),
				new ConsumerMessageSetHandlerInterface<AlarmBaseInterface>() {
					public void onNewMessageSet(MessageEvent<AlarmBaseInterface>[] events) {
						for (MessageEvent<AlarmBaseInterface> e : events) {
							received.add(e.getMessage());
						}
					}
				}, false);
		// Collection starts before B1 is stored, so the creation notification is received.
		consumer.startCollection();
		store("B1", PerceivedSeverity.MAJOR);
		assertEquals(PerceivedSeverity.MAJOR, next(received, "B1").getPerceivedSeverity());

		Parameter id = new Parameter("identifier", "B1");
		// Each action is checked in the database; only the acknowledgement is also read from the
		// bus, as a state change.
		assertEquals(ActionStatus.SUCCESS, UcaAdapter.getInstance().executeAction("server", "acknowledgeAlarm", Arrays.asList(id)).getStatus());
		assertEquals(OperatorState.ACKNOWLEDGED, dao().getAlarm("B1").getOperatorState());
		assertEquals(OperatorState.ACKNOWLEDGED, ((AlarmStateChangeInterface) next(received, "B1")).getOperatorState());
		assertEquals(ActionStatus.SUCCESS, UcaAdapter.getInstance().executeAction("server", "clearAlarm", Arrays.asList(id)).getStatus());
		assertEquals(NetworkState.CLEARED, dao().getAlarm("B1").getNetworkState());
		assertEquals(ActionStatus.SUCCESS, UcaAdapter.getInstance().executeAction("server", "terminateAlarm", Arrays.asList(id)).getStatus());
		assertEquals(OperatorState.TERMINATED, dao().getAlarm("B1").getOperatorState());
		consumer.stopCollection("end of test");
		consumer.destroy();
	}

	@Test
	public void purgeRemovesWhatItsConditionsSelect() throws Exception {
		store("P1", PerceivedSeverity.MINOR);
		store("P2", PerceivedSeverity.MAJOR);
		// Both P1 and P2 match LIKE P%, but only P1 is MINOR. P2 surviving shows that every
		// condition must hold for an alarm to be purged.
		dao().purgeAlarms(Arrays.asList(new SqlCondition("PERCEIVEDSEVERITY", "=", "MINOR"),
				new SqlCondition("IDENTIFIER", "LIKE", "P%")));
		assertNull(dao().getAlarm("P1"));
		assertNotNull(dao().getAlarm("P2"));
	}
}
