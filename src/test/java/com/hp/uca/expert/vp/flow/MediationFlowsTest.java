package com.hp.uca.expert.vp.flow;

import static org.junit.Assert.assertEquals;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.expert.alarm.UMBAlarmForwarder;
import com.hp.uca.expert.alarm.internal.BeginSynchronization;
import com.hp.uca.expert.alarm.internal.EndSynchronization;
import com.hp.uca.expert.alarm.marshal.AlarmMarshallingHelper;
import com.hp.uca.expert.jmxbean.ValuePackMediationFlowJMXMXBean;
import com.hp.uca.expert.mediation.adapter.UcaDynamicCollector;
import com.hp.uca.expert.testmaterial.AbstractJunitIntegrationTest;
import com.hp.uca.expert.testmaterial.AlarmListener;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.Alarms;
import com.hp.uca.mediation.action.client.ActionManager;
import com.hp.umb.adapter.ActionReply;
import com.hp.umb.adapter.ActionStatus;
import com.hp.umb.adapter.BaseAction;
import com.hp.umb.adapter.consumer.NonUMBConsumerFlow;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.management.JMX;
import javax.management.ObjectName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * A pack's mediation flows, started and watched through their JMX beans as an operator does: an action flow whose
 * state follows the replies of the mediation, bus flows fed by the server's own collectors, and an external flow.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:mediation/context.xml")
public class MediationFlowsTest extends AbstractJunitIntegrationTest {

	static {
		// the test root: new generation adapter on, its adapter (flows, gateway action) and action route
		System.setProperty(RootDirectory.ROOT_DIRECTORY_PROPERTY, "src/test/resources/mediation/root");
	}

	/** The mediation behind the action flow: answers each operation with the status set for it (default SUCCESS). */
	public static class Gateway extends BaseAction {
		private static final long serialVersionUID = 1L;
		/**
		 * Written by the test thread and read by whichever thread executes the action; entries
		 * last until cleared.
		 */
		static final Map<String, ActionStatus> REPLIES = new ConcurrentHashMap<String, ActionStatus>();

		@Override
		public void onInitialization() {
		}

		@Override
		public ActionReply execute() {
			// The first parameter names the operation, such as "status" or "create"; an operation
			// with no entry gets SUCCESS.
			String operation = getParameters().get(0).getValueAsString();
			ActionStatus status = REPLIES.getOrDefault(operation, ActionStatus.SUCCESS);
			// The message is the operation and status, for example "status FAILED".
			return new ActionReply(getActionQuery(), status, operation + " " + status);
		}
	}

	/**
	 * The name joins pack flows-1.0 and the flow name; the proxy does not check the bean exists,
	 * so a wrong name fails only on the first call.
	 */
	private static ValuePackMediationFlowJMXMXBean flow(String name) throws Exception {
		return JMX.newMXBeanProxy(ManagementFactory.getPlatformMBeanServer(),
				new ObjectName("uca_ebc:type=flows-1.0,subtype=MediationFlows,name=" + name), ValuePackMediationFlowJMXMXBean.class);
	}

	/**
	 * The file is parsed on every call and only its first alarm is used, renamed so each test
	 * waits on its own identifier.
	 */
	private AlarmBaseInterface alarm(String identifier) throws Exception {
		Alarms alarms = (Alarms) new AlarmMarshallingHelper()
				.parseUsingClassOfCollectedObjects(new String(Files.readAllBytes(new File("src/test/resources/mediation/alarm.xml").toPath())));
		AlarmBaseInterface a = alarms.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface().get(0);
		// Each test's listener waits for this identifier.
		a.setIdentifier(identifier);
		return a;
	}

	private AlarmListener listen(String identifier) throws Exception {
		getDispatcher();
		return createAndAssignAlarmListener(identifier, retrieveScenario("flows.all"));
	}

	@Test
	public void staticBusFlowDeliversWhatTheServerForwards() throws Exception {
		AlarmListener listener = listen("S1");
		ValuePackMediationFlowJMXMXBean f = flow("staticFlow");
		f.start();
		assertEquals("Active", f.getFlowStatus());
		// A static flow is synchronized as soon as it starts, unlike the dynamic flow.
		assertEquals("Synchronized", f.getSynchronizationStatus());
		new UMBAlarmForwarder("alarms").write(alarm("S1"));
		waitingForAlarmInsertion(listener, 100 * MS, 10 * SECOND);
	}

	@Test
	public void dynamicBusFlowResynchronizes() throws Exception {
		AlarmListener listener = listen("D1");
		ValuePackMediationFlowJMXMXBean f = flow("dynamicFlow");
		f.start();
		assertEquals("Active", f.getFlowStatus());
		assertEquals("Dynamic", f.getFlowType());
		// After the resynchronize request the flow reaches Synchronized only once the end marker
		// arrives.
		f.resynchronize();
		// The collector is found by pack and flow name joined with "##".
		UcaDynamicCollector.getCollector("flows-1.0##dynamicFlow").getUMBAlarmForwarder()
				.write(Arrays.asList(new BeginSynchronization(), alarm("D1"), new EndSynchronization()));
		waitingForAlarmInsertion(listener, 100 * MS, 10 * SECOND);
		// Awaited rather than asserted, since the status changes after the alarm is delivered.
		awaitStatus("Synchronized", f::getSynchronizationStatus);
	}

	@Test
	public void externalFlowReadsItsTopic() throws Exception {
		AlarmListener listener = listen("E1");
		ValuePackMediationFlowJMXMXBean f = flow("externalFlow");
		f.start();
		assertEquals("Active", f.getFlowStatus());
		// The topic the external flow reads.
		NonUMBConsumerFlow.publish("alarms.topic", alarm("E1"));
		waitingForAlarmInsertion(listener, 100 * MS, 10 * SECOND);
	}

	@Test
	public void actionFlowFollowsTheMediationReplies() throws Exception {
		// the kit runs packs with actions in test mode (not sent): this test sends them to the mediation
		ActionManager.getActionManager().setTestOnly(false);
		ValuePackMediationFlowJMXMXBean f = flow("actionFlow");
		f.start();
		// The action flow's state follows the mediation's replies, so it is awaited rather than
		// read once.
		awaitStatus("Active", f::getFlowStatus);
		// A failing status check moves the running flow to Failover.
		Gateway.REPLIES.put("status", ActionStatus.FAILED);
		f.status();
		awaitStatus("Failover", f::getFlowStatus);
		// With create failing, the restart leaves the flow Failed.
		Gateway.REPLIES.put("create", ActionStatus.FAILED);
		f.stop();
		f.start();
		awaitStatus("Failed", f::getFlowStatus);
		// Every operation succeeds again, so the watchdog's restart can bring the flow back.
		Gateway.REPLIES.clear();
		// the watchdog restarts the failed dynamic flow
		awaitStatus("Active", f::getFlowStatus);
	}

	/** Waits for the state the flow keeps under the current replies (the watchdog checks it meanwhile). */
	private static void awaitStatus(String expected, Supplier<String> status) throws InterruptedException {
		// Up to 100 polls 100 ms apart, about 10 seconds; the last assertion reports the state
		// actually reached.
		for (int i = 0; i < 100 && !expected.equals(status.get()); i++) {
			Thread.sleep(100);
		}
		assertEquals(expected, status.get());
	}
}
