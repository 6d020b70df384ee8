package com.hp.uca.expert.testmaterial;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.misc.StringConversion;
import com.hp.uca.common.retry.RetryMechanism;
import com.hp.uca.common.retry.exception.CanceledByUserException;
import com.hp.uca.common.retry.exception.MaxIterationReachedException;
import com.hp.uca.common.testmaterial.CompareFromFile;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.dispatcher.Dispatcher;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.flag.Flag;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.PropagationGroup;
import com.hp.uca.expert.rulesession.AlarmFact;
import com.hp.uca.expert.rulesession.EventFact;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.exception.NoSuchScenarioException;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.state.State;
import com.hp.uca.expert.vp.ValuePack;
import com.hp.uca.expert.vp.flow.SynchronizationStatus;
import com.hp.uca.mediation.action.client.Action;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.drools.ObjectFilter;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public abstract class AbstractJunitIntegrationTest implements ApplicationContextAware {

	
	private static final String DEFAULT_VP_BOOTSTRAP	= "vpBootstrap";
	
	private static Logger					log = LoggerFactory.getLogger(AbstractJunitIntegrationTest.class);

	private	static final String THE_ALARM_HAS_NOT_BEEN_INSERTED	= "The Alarm has not been inserted";
	private static final String THE_ALARM_HAS_NOT_BEEN_RETRACTED = "The Alarm has not been retracted";
	private static final String THE_ALARM_HAS_NOT_BEEN_UPDATED = "The Alarm has not been updaded";
	private static final String THE_ACTION_HAS_NOT_BEEN_INSERTED = "The Action has not been inserted";
	

	private static final String TOPOLOGY_LOCATION_PROPERTY = "uca.ebc.topology.location";
	private static final String TOPOLOGY_LOCATION_DEFAULT = "neo4j";
	

	
	public static final String TEST_END_FLAG_ID = "TEST_END";
	private static final String TEST_END_TIMEOUT_MESSAGE = "The End Flag has not been inserted in the timeframe";
	private static final String THE_FLAG_HAS_NOT_BEEN_UPDATED = "The flag has not been updaded";
	
	private static final String THE_STATE_HAS_NOT_BEEN_INSERTED	= "The State has not been inserted";
	private static final String THE_STATE_HAS_NOT_BEEN_RETRACTED = "The State has not been retracted";
	private static final String THE_STATE_HAS_NOT_BEEN_UPDATED = "The State has not been updaded";
	
	/**
	 * Time unit helpers in milliseconds, for the period and timeout arguments of the wait methods.
	 */
	protected static final long			SECOND 			= 1000L;
	
	protected static final long			MS 				= 1;
	

	private static final String ACTUAL_LOG_RULE 		= "Actual log rule: \n";
	private static final String ASSERT_FAILURE_MESSAGE 	= "The log rule of the engine is not as expected";
	
	protected	static final String JMS_PRODUCER		  = "jmsProducer";
	protected	static final String JMS_EVENT_PRODUCER  = "jmsEventProducer";
	protected	static final String DISPATCHER			  = "dispatcher";
	
	/**
	 * Default benchmark folder, relative to the working directory of the test run.
	 */
	protected	static final String BMK_PATH	= "src/test/resources/bmk/";
	private	static final String BMK_SUFFIX	= ".bmk";
	private	static final String LOG_SUFFIX	= ".log";

	private ApplicationContext 	applicationContext;
	private EventMessageProducerSpring 	producer;
	private EventBoxMessageProducerSpring 	eventsProducer;

	private	static Dispatcher			dispatcher;
	private ScenarioImpl 				scenario;
	private String              logRuleFileName;
	private String              logRuleFileNameBmk;
	private RetryMechanism retryMechanism;
	
	private FlagEventListener endOfTestFlagListener;
	private AlarmListener alarmListener;
	private StateListener stateListener;
	
	/**
	 * Filters keep only objects of the given type, so the casts in the getters below cannot fail.
	 */
	private ObjectFilter flagObjectFilter = new ObjectFilter() {

		@Override
		public boolean accept(Object object) {
			if (object instanceof Flag) {
				return true;
			}
			else {
				return false;
			}
		}
	};
	
	private ObjectFilter actionObjectFilter = new ObjectFilter() {

		@Override
		public boolean accept(Object object) {
			if (object instanceof Action) {
				return true;
			}
			else {
				return false;
			}
		}
	};
	
	private ObjectFilter alarmObjectFilter = new ObjectFilter() {
		@Override
		public boolean accept(Object object) {
			if (object instanceof Alarm) {
				return true;
			}
			else {
				return false;
			}
		}
	};
	
	private ObjectFilter stateObjectFilter = new ObjectFilter() {
		@Override
		public boolean accept(Object object) {
			if (object instanceof State) {
				return true;
			}
			else {
				return false;
			}
		}
	};
	
	private ObjectFilter eventObjectFilter = new ObjectFilter() {
		@Override
		public boolean accept(Object object) {
			if (object instanceof Event) {
				return true;
			}
			else {
				return false;
			}
		}
	};
		
	private ObjectFilter groupObjectFilter = new ObjectFilter() {
		@Override
		public boolean accept(Object object) {
			if (object instanceof Group) {
				return true;
			}
			else {
				return false;
			}
		}
	};
	
	/**
	 * A PropagationGroup may also be a Group, in which case it shows up in both collections.
	 */
	private ObjectFilter propagationGroupObjectFilter = new ObjectFilter() {
		@Override
		public boolean accept(Object object) {
			if (object instanceof PropagationGroup) {
				return true;
			}
			else {
				return false;
			}
		}
	};
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		log.info(Constants.TEST_START.val());
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		log.info(Constants.TEST_END.val());
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}
	
	/**
	 * Compares the rule log with its benchmark, with no line filter, and expects them to match.
	 */
	protected final void checkTestResult(String resultFilename, String benchmarkFileName) {
		checkTestResult(resultFilename, benchmarkFileName, null);
	}
	
	protected final void checkTestResult(String resultFilename, String benchmarkFileName, String filter){
		checkTestResult(resultFilename, benchmarkFileName, filter, true);
	}
	
	protected void checkTestResult(String resultFilename, String benchmarkFileName, boolean expectSuccess){
		checkTestResult(resultFilename, benchmarkFileName, null, expectSuccess);
	}
	
	/**
	 * Reads both files through CompareFromFile, then asserts equal or unequal according to
	 * expectSuccess.
	 */
	protected void checkTestResult(String aResultFilename, String aBenchmarkFileName, String filter, boolean expectSuccess){
		
		String actual   = CompareFromFile.convert( aResultFilename );
		String expected = CompareFromFile.convert( aBenchmarkFileName );
		
		// Both texts are compared line by line after splitting on newlines.
		String[] tmpActualTable=actual.split("\n");
		String[] tmpExpectedTable=expected.split("\n");
		
		// a duplicated closing "</object-stream>" line at the end is dropped
		String[] actualTable;
		// The tail is dropped only when the last two lines are equal and both are
		// "</object-stream>". Tables with fewer than two lines are left as they are.
		if(tmpActualTable.length>=2)
		if(tmpActualTable[tmpActualTable.length-1].equals(tmpActualTable[tmpActualTable.length-2]))
			if(tmpActualTable[tmpActualTable.length-1].equals("</object-stream>")){
			actualTable=new String[tmpActualTable.length-1];
        for (int i = 0; i < tmpActualTable.length-1; i++) {
        	actualTable[i]=tmpActualTable[i];
        }
			}else actualTable=tmpActualTable;
		else actualTable=tmpActualTable;
		else actualTable=tmpActualTable;
		
		String[] expectedTable;
		if(tmpExpectedTable.length>=2)
		if(tmpExpectedTable[tmpExpectedTable.length-1].equals(tmpExpectedTable[tmpExpectedTable.length-2]))
			if(tmpExpectedTable[tmpExpectedTable.length-1].equals("</object-stream>")){
			expectedTable=new String[tmpExpectedTable.length-1];
        for (int i = 0; i < tmpExpectedTable.length-1; i++) {
        	expectedTable[i]=tmpExpectedTable[i];
        }
			}else expectedTable=tmpExpectedTable;
		else expectedTable=tmpExpectedTable;
		else expectedTable=tmpExpectedTable;
		
		// Any line, actual or expected, that fully matches the filter regex (String.matches
		// anchors the whole line) is removed before comparing. A null filter removes nothing.
		if(filter!=null){
			ArrayList<String> filteredArray = new ArrayList<String>();
			for (String s : actualTable){
				if(!s.matches(filter)){
					filteredArray.add( s );					
				}
			}
			actualTable=filteredArray.toArray(new String[0]);
			// The list is cleared so it can be reused for the expected lines; toArray has already
			// copied the actual lines out.
			filteredArray.clear();
			
			for (String s : expectedTable){
				if(!s.matches(filter)){
					filteredArray.add( s );					
				}
			}
			expectedTable=filteredArray.toArray(new String[0]);
		}
		
		if( log.isDebugEnabled() ){ 
			log.debug( ACTUAL_LOG_RULE + actual);
		}
		// With expectSuccess false, the test passes only if the filtered tables differ in at least
		// one line or in length.
		if(expectSuccess)
			Assert.assertArrayEquals( ASSERT_FAILURE_MESSAGE, expectedTable, actualTable);
		else
			Assert.assertFalse( ASSERT_FAILURE_MESSAGE, Arrays.equals(expectedTable, actualTable));
	}
	
	/**
	 * Integer division, so any remainder is dropped: a period of 300 with a timeout of 1000 gives
	 * 3 iterations, about 900 ms of waiting. A period of 0 throws ArithmeticException, and a
	 * timeout shorter than the period gives 0 iterations.
	 */
	private long computeIterationNumber(long period, long maxTimeBeforeTimeout) {
		return maxTimeBeforeTimeout/period;
	}
	
	/**
	 * Each wait helper replaces the shared retryMechanism field, so only one wait may run at a
	 * time per test instance.
	 */
	private void initRetryMechanism(long period, long maxTimeBeforeTimeout) {
		long iterationNumber = computeIterationNumber(period, maxTimeBeforeTimeout);
		retryMechanism = new RetryMechanism(period);
		// Keeps every sleep the same length, so the iteration count times the period stays roughly
		// equal to the timeout.
		retryMechanism.setPeriodIncrement(false);
		retryMechanism.setMaxIterationNumber(iterationNumber);
	}
	
	@Deprecated
	protected final void waitingForTheEndTestFlag(FlagEventListener flagEventListener, long period, long maxTimeBeforeTimeout) {
		
		initRetryMechanism(period, maxTimeBeforeTimeout);

		try { 
			// The loop runs only while sleep() returns true. A timeout does not end it normally:
			// it arrives as MaxIterationReachedException and becomes a test failure below.
			while (retryMechanism.sleep()) {
				if (flagEventListener.isFlagInserted()) {
					// Reports success only if the condition was met before the last retry.
					if (!retryMechanism.isNoMoreSleep()) {
						retryMechanism.displayRetrySuccess();
					}
				}
			}
        } catch (final InterruptedException ie) {
			/*interrupted: stop waiting*/
		} catch (final CanceledByUserException e) {
			/*ignored as the waiting has been canceled*/
		} catch (final MaxIterationReachedException e) {
			log.error(TEST_END_TIMEOUT_MESSAGE);
			Assert.fail(TEST_END_TIMEOUT_MESSAGE);
		}
	}
	
	/**
	 * Uses the listener created by initTest, so initTest must run first or endOfTestFlagListener
	 * is null.
	 */
	protected final void waitingForTheEndTestFlag(long period, long maxTimeBeforeTimeout) {
		
		initRetryMechanism(period, maxTimeBeforeTimeout);

		try { 
			while (retryMechanism.sleep()) {
				if (endOfTestFlagListener.isFlagInserted()) {
					if (!retryMechanism.isNoMoreSleep()) {
						retryMechanism.displayRetrySuccess();
					}
				}
			}
        } catch (final InterruptedException ie) {
			/*interrupted: stop waiting*/
		} catch (final CanceledByUserException e) {
			/*ignored as the waiting has been canceled*/
		} catch (final MaxIterationReachedException e) {
			log.error(TEST_END_TIMEOUT_MESSAGE);
			Assert.fail(TEST_END_TIMEOUT_MESSAGE);
		}
	}	
	
	
	/**
	 * Times out with the end-flag message, even for flags other than TEST_END.
	 */
	protected final void waitingForFlagInsert(FlagEventListener flagEventListener, long period, long maxTimeBeforeTimeout) {
		
		initRetryMechanism(period, maxTimeBeforeTimeout);

		try { 
			while (retryMechanism.sleep()) {
				if (flagEventListener.isFlagInserted()) {
					if (!retryMechanism.isNoMoreSleep()) {
						retryMechanism.displayRetrySuccess();
					}
				}
			}
        } catch (final InterruptedException ie) {
			/*interrupted: stop waiting*/
		} catch (final CanceledByUserException e) {
			/*ignored as the waiting has been canceled*/
		} catch (final MaxIterationReachedException e) {
			log.error(TEST_END_TIMEOUT_MESSAGE);
			Assert.fail(TEST_END_TIMEOUT_MESSAGE);
		}
	}	
	
	/**
	 * Waits on isFlagUpdated rather than on insertion.
	 */
	protected final void waitingForFlagUpdate(FlagEventListener flagEventListener, long period, long maxTimeBeforeTimeout) {
		
		initRetryMechanism(period, maxTimeBeforeTimeout);

		try { 
			while (retryMechanism.sleep()) {
				if (flagEventListener.isFlagUpdated()) {
					if (!retryMechanism.isNoMoreSleep()) {
						retryMechanism.displayRetrySuccess();
					}
				}
			}
        } catch (final InterruptedException ie) {
			/*interrupted: stop waiting*/
		} catch (final CanceledByUserException e) {
			/*ignored as the waiting has been canceled*/
		} catch (final MaxIterationReachedException e) {
			log.error(THE_FLAG_HAS_NOT_BEEN_UPDATED);
			Assert.fail(THE_FLAG_HAS_NOT_BEEN_UPDATED);
		}
	}	
	
	protected final void waitingForAlarmInsertion(AlarmListener alarmListener, long period, long maxTimeBeforeTimeout) {
		
		initRetryMechanism(period, maxTimeBeforeTimeout);

		try { 
			while (retryMechanism.sleep()) {
				if (alarmListener.isAlarmInserted()) {
					if (!retryMechanism.isNoMoreSleep()) {
						retryMechanism.displayRetrySuccess();
					}
				}
			}
        } catch (final InterruptedException ie) {
			/*interrupted: stop waiting*/
		} catch (final CanceledByUserException e) {
			/*ignored as the waiting has been canceled*/
		} catch (final MaxIterationReachedException e) {
			log.error(THE_ALARM_HAS_NOT_BEEN_INSERTED);
			Assert.fail(THE_ALARM_HAS_NOT_BEEN_INSERTED);
		}
	}	
	
	protected final void waitingForAlarmUpdate(AlarmListener alarmListener, long period, long maxTimeBeforeTimeout) {
		
		initRetryMechanism(period, maxTimeBeforeTimeout);

		try { 
			while (retryMechanism.sleep()) {
				if (alarmListener.isAlarmUpdated()) {
					if (!retryMechanism.isNoMoreSleep()) {
						retryMechanism.displayRetrySuccess();
					}
				}
			}
		} catch (final InterruptedException ie) {
			/*interrupted: stop waiting*/
		} catch (final CanceledByUserException e) {
			/*ignored as the waiting has been canceled*/
		} catch (final MaxIterationReachedException e) {
			log.error(THE_ALARM_HAS_NOT_BEEN_UPDATED);
			Assert.fail(THE_ALARM_HAS_NOT_BEEN_UPDATED);
		}
		
	}
	
	/**
	 * Times out with the alarm-update message, as clearance does below.
	 */
	protected final void waitingForAlarmAcknowledgement(AlarmListener alarmListener, long period, long maxTimeBeforeTimeout) {
		
		initRetryMechanism(period, maxTimeBeforeTimeout);

		try { 
			while (retryMechanism.sleep()) {
				if (alarmListener.isAlarmAcknowledged()) {
					if (!retryMechanism.isNoMoreSleep()) {
						retryMechanism.displayRetrySuccess();
					}
				}
			}
		} catch (final InterruptedException ie) {
			/*interrupted: stop waiting*/
		} catch (final CanceledByUserException e) {
			/*ignored as the waiting has been canceled*/
		} catch (final MaxIterationReachedException e) {
			log.error(THE_ALARM_HAS_NOT_BEEN_UPDATED);
			Assert.fail(THE_ALARM_HAS_NOT_BEEN_UPDATED);
		}
		
	}
	
	protected final void waitingForAlarmClearance(AlarmListener alarmListener, long period, long maxTimeBeforeTimeout) {
		
		initRetryMechanism(period, maxTimeBeforeTimeout);

		try { 
			while (retryMechanism.sleep()) {
				if (alarmListener.isAlarmCleared()) {
					if (!retryMechanism.isNoMoreSleep()) {
						retryMechanism.displayRetrySuccess();
					}
				}
			}
		} catch (final InterruptedException ie) {
			/*interrupted: stop waiting*/
		} catch (final CanceledByUserException e) {
			/*ignored as the waiting has been canceled*/
		} catch (final MaxIterationReachedException e) {
			log.error(THE_ALARM_HAS_NOT_BEEN_UPDATED);
			Assert.fail(THE_ALARM_HAS_NOT_BEEN_UPDATED);
		}
		
	}
	
	protected final void waitingForAlarmRetract(AlarmListener alarmListener, long period, long maxTimeBeforeTimeout) {
		
		initRetryMechanism(period, maxTimeBeforeTimeout);

		try { 
			while (retryMechanism.sleep()) {
				if (alarmListener.isAlarmRetracted()) {
					if (!retryMechanism.isNoMoreSleep()) {
						retryMechanism.displayRetrySuccess();
					}
				}
			}
		} catch (final InterruptedException ie) {
			/*interrupted: stop waiting*/
		} catch (final CanceledByUserException e) {
			/*ignored as the waiting has been canceled*/
		} catch (final MaxIterationReachedException e) {
			log.error(THE_ALARM_HAS_NOT_BEEN_RETRACTED);
			Assert.fail(THE_ALARM_HAS_NOT_BEEN_RETRACTED);
		}
	}
	
	/**
	 * Fails the test if the listener reports no matching action within the timeout.
	 */
	protected final void waitingForActionInsertion(ActionListener actionListener, long period, long maxTimeBeforeTimeout) {
		
		initRetryMechanism(period, maxTimeBeforeTimeout);

		try { 
			while (retryMechanism.sleep()) {
				if (actionListener.isActionInserted()) {
					if (!retryMechanism.isNoMoreSleep()) {
						retryMechanism.displayRetrySuccess();
					}
				}
			}
        } catch (final InterruptedException ie) {
			/*interrupted: stop waiting*/
		} catch (final CanceledByUserException e) {
			/*ignored as the waiting has been canceled*/
		} catch (final MaxIterationReachedException e) {
			log.error(THE_ACTION_HAS_NOT_BEEN_INSERTED);
			Assert.fail(THE_ACTION_HAS_NOT_BEEN_INSERTED);
		}
	}
	
	protected void initTest(String scenarioBeanName) throws NoSuchScenarioException, InterruptedException{
		
		initTest(scenarioBeanName, BMK_PATH);
	}
	
	/**
	 * The order matters: the scenario must be resolved before its log file names can be computed,
	 * and rule logging is switched on before anything is injected.
	 */
	protected void initTest(String scenarioBeanName, String bmkPath) throws NoSuchScenarioException, InterruptedException{
		
		this.scenario = (ScenarioImpl) retrieveScenario(scenarioBeanName);
		
		initRuleLogFiles(scenario);
		
		this.logRuleFileName = computeLogRuleFileName(scenario);
		this.logRuleFileNameBmk = computeLogRuleFileNameBmk(scenario, bmkPath);
		
		// Marks the value pack as synchronized before the test starts sending input.
		scenario.getValuePackImpl().setSynchronizationStatus(SynchronizationStatus.Synchronized);
		
		//Create End Of Test Flag Listener
		this.endOfTestFlagListener = createAndAssignFlagListener(TEST_END_FLAG_ID, scenario);;
	}
	
	@Deprecated
	protected final void retrieveJmsProducer() {
		setProducer((EventMessageProducerSpring)applicationContext.getBean(JMS_PRODUCER));
	}	
	

	
	protected final String computeLogRuleFileName(Scenario scenario){
		return ((ScenarioImpl) scenario).getSession().getLogFile()+LOG_SUFFIX;
	}
	
	/**
	 * Keeps only the last path segment of the session log name. With a bmkPath of
	 * "src/test/resources/bmk/" and a log file "/tmp/x/rules", this gives
	 * "src/test/resources/bmk/rules.log.bmk".
	 */
	protected final String computeLogRuleFileNameBmk(Scenario scenario,
			String bmkPath) {
		// bmkPath is joined as given, so it must end with a separator.
		return bmkPath+
				StringConversion.KeepLastSubstring(computeLogRuleFileName(scenario), File.separatorChar)
				+ BMK_SUFFIX;
	}

	
	protected final Scenario retrieveScenario(String scenarioBeanName) throws NoSuchScenarioException{
		return retrieveScenario(scenarioBeanName, DEFAULT_VP_BOOTSTRAP);
	}	
	
	/**
	 * Returns null when the bootstrap bean has no value pack. Otherwise the result is whatever
	 * findActiveScenario returns for the name.
	 */
	protected final Scenario retrieveScenario(String scenarioBeanName, String vpBoostrap) throws NoSuchScenarioException{
		Scenario ret = null;
		
		ValuePackTestBootsrap valuePackTestBootsrap = (ValuePackTestBootsrap)applicationContext.getBean(vpBoostrap);
		if(valuePackTestBootsrap != null){
			ValuePack valuePack = valuePackTestBootsrap.getValuePack();
			if(valuePack != null){
				ret = valuePack.findActiveScenario(scenarioBeanName);
			}
		}
		
		return ret;
	}
	
	/**
	 * The listener is attached to the scenario session, so it only sees events from that scenario.
	 */
	protected final FlagEventListener createAndAssignFlagListener(String endFlagId, Scenario scenario) {

		FlagEventListener retFlagEventListener = new FlagEventListener(endFlagId);	
		scenario.getSession().addEventListener(retFlagEventListener);
		return retFlagEventListener;
	}
	
	protected final AlarmListener createAndAssignAlarmListener(String alarmId, Scenario scenario) {

		AlarmListener listener = new AlarmListener(alarmId);
		scenario.getSession().addEventListener(listener);
		return listener;
	}
	
	/** 
	 * Use createAndAssignActionListener(Map<String, String> keyValues, Scenario aScenario)
	 * instead
	 * 
	 */
	@Deprecated
	protected final ActionListener createAndAssignActionListener(String directiveName, String entityName, Scenario scenario) {

		Map <String, String> keyValues = new HashMap<String, String>();
		keyValues.put("directiveName", directiveName);
		keyValues.put("entityName", entityName);

		ActionListener actionListener = new ActionListener(keyValues);
		scenario.getSession().addEventListener(actionListener);
		return actionListener;
	}

	/**
	 * The key/value map is handed to ActionListener as given, so it decides which actions match.
	 */
	protected final ActionListener createAndAssignActionListener(Map <String, String> keyValues, Scenario aScenario) {

		ActionListener actionListener = new ActionListener(keyValues);
		aScenario.getSession().addEventListener(actionListener);
		return actionListener;
	}
	
	/**
	 * Turns on rule logging in the session; the log file it writes is the one checkTestResult
	 * reads through logRuleFileName.
	 */
	protected final void initRuleLogFiles(Scenario scenario){
		((ScenarioImpl) scenario).setLogRules(true);
	}

	protected final void closeRuleLogFiles(Scenario scenario){
		((ScenarioImpl) scenario).setLogRules(false);
	}	
	
	/**
	 * Works only for CLOUD scenarios. STREAM throws, and any other mode returns null.
	 */
	protected final Alarm getAlarm(String identifier) throws TestException{
		Alarm alarm = null;
		
		switch(((ScenarioImpl)getScenario()).getScenarioPolicies().getProcessingMode()){
			// Returns null when no alarm with this identifier is in the session map.
			case CLOUD:{
				AlarmFact alarmFact = getScenario().getSession().findAlarmInMap(identifier);
				if(alarmFact != null){
					alarm = alarmFact.getAlarm();
				}
			}
			break;
			case STREAM:
				throw new TestException("The \"Alarm getAlarm(String identifier)\" method is not valid for scenarios in STREAM mode");
			default:
			break;
		}
		
		return alarm;
	}

	protected final Event getEvent(String identifier) throws TestException{
		Event event = null;
		
		switch(((ScenarioImpl)getScenario()).getScenarioPolicies().getProcessingMode()){
			case CLOUD:{
				EventFact eventFact = getScenario().getSession().findEventInMap(identifier);
				if(eventFact != null){
					event = eventFact.getEvent();
				}
			}
			break;
			case STREAM:
				throw new TestException("The \"Event getEvent(String identifier)\" method is not valid for scenarios in STREAM mode");
			default:
			break;
		}
		
		return event;
	}

	protected final State getState(String identifier) throws TestException{
		State state = null;
		
		switch(((ScenarioImpl)getScenario()).getScenarioPolicies().getProcessingMode()){
			// Events are looked up in the same map; a non-State event with this id also gives
			// null.
			case CLOUD:{
				EventFact eventFact = getScenario().getSession().findEventInMap(identifier);
				if(eventFact != null){
					Event event = eventFact.getEvent();
					if( (event != null) && (event instanceof State) ){
						state = (State) event;
					}
				}
			}
			break;
			case STREAM:
				throw new TestException("The \"State getState(String identifier)\" method is not valid for scenarios in STREAM mode");
			default:
			break;
		}
		
		return state;
	}
	
	/**
	 * Always returns a new list, empty rather than null when the session holds no matching
	 * objects.
	 */
	protected final Collection<Alarm> getAlarmsFromWorkingMemory(){
		Collection<Object> objects = getScenario().getSession().getObjects(alarmObjectFilter);
		Collection<Alarm> alarms = new ArrayList<Alarm>();
		if(objects != null && !objects.isEmpty()){
	        for (Object object: objects) {
	        	alarms.add((Alarm)object);
	        }
		}
		
		return alarms;
	}
	
	protected final Collection<Event> getEventsFromWorkingMemory(){
		Collection<Object> objects = getScenario().getSession().getObjects(eventObjectFilter);
		Collection<Event> events = new ArrayList<Event>();
		if(objects != null && !objects.isEmpty()){
	        for (Object object: objects) {
	        	events.add((Event)object);
	        }
		}
		
		return events;
	}
	
	protected final Collection<State> getStatesFromWorkingMemory(){
		Collection<Object> objects = getScenario().getSession().getObjects(stateObjectFilter);
		Collection<State> states = new ArrayList<State>();
		if(objects != null && !objects.isEmpty()){
	        for (Object object: objects) {
	        	states.add((State)object);
	        }
		}
		
		return states;
	}
	
	protected final Collection<Action> getActionsFromWorkingMemory(){
		Collection<Object> objects = getScenario().getSession().getObjects(actionObjectFilter);
		Collection<Action> actions = new ArrayList<Action>();
		if(objects != null && !objects.isEmpty()){
	        for (Object object: objects) {
	        	actions.add((Action)object);
	        }
		}
		
		return actions;
	}
	
	protected final Collection<Group> getGroupsFromWorkingMemory(){
		Collection<Object> objects = getScenario().getSession().getObjects(groupObjectFilter);
		Collection<Group> groups = new ArrayList<Group>();
		if(objects != null && !objects.isEmpty()){
	        for (Object object: objects) {
	        	groups.add((Group)object);
	        }
		}
		
		return groups;
	}
	
	protected final Collection<PropagationGroup> getPropagationGroupsFromWorkingMemory(){
		Collection<Object> objects = getScenario().getSession().getObjects(propagationGroupObjectFilter);
		Collection<PropagationGroup> groups = new ArrayList<PropagationGroup>();
		if(objects != null && !objects.isEmpty()){
	        for (Object object: objects) {
	        	groups.add((PropagationGroup)object);
	        }
		}
		
		return groups;
	}

	protected final Collection<Flag> getFlagsFromWorkingMemory(){
		Collection<Object> objects = getScenario().getSession().getObjects(flagObjectFilter);
		Collection<Flag> flags = new ArrayList<Flag>();
		if(objects != null && !objects.isEmpty()){
	        for (Object object: objects) {
	        	flags.add((Flag)object);
	        }
		}
		
		return flags;
	}

	/**
	 * Also starts the dispatcher on first use, so a producer is never returned before the
	 * dispatcher bean has been started.
	 */
	protected final EventMessageProducerSpring getProducer() {
		if (producer == null) {
			setProducer((EventMessageProducerSpring)applicationContext.getBean(JMS_PRODUCER));
		}
		this.getDispatcher();
		
		return producer;
	}

	protected final EventBoxMessageProducerSpring getEventsProducer() {
		if (eventsProducer == null) {
			setEventsProducer((EventBoxMessageProducerSpring)applicationContext.getBean(JMS_EVENT_PRODUCER));
		}
		this.getDispatcher();
		
		return eventsProducer;
	}
	
	protected final void setProducer(EventMessageProducerSpring producer) {
		this.producer = producer;
	}
	
	/**
	 * Fetches and starts the dispatcher only once. If start is interrupted, the error is logged
	 * and the dispatcher is still returned and cached, so no start is tried again.
	 */
	protected final Dispatcher getDispatcher() {
		if(dispatcher == null){
			dispatcher = (Dispatcher)applicationContext.getBean(DISPATCHER);
			try {
				dispatcher.start();
			} catch (InterruptedException e) {
				LogHelper.logErrorDebug(log, "Exception while starting the Dispatcher Thread", e);
			}
		}
		
		return dispatcher;
	}
	
	protected final Scenario getScenario() {
		return scenario;
	}

	protected final void setScenario(Scenario scenario) {
		this.scenario = (ScenarioImpl)scenario;
	}

	protected final String getLogRuleFileName() {
		return logRuleFileName;
	}
	
	protected final String getLogRuleFileNameBmk() {
		return logRuleFileNameBmk;
	}
	
	protected final ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	@Deprecated
	public final FlagEventListener getFlagEventListener() {
		return endOfTestFlagListener;
	}
	
	public final FlagEventListener getEndOfTestFlagListener() {
		return endOfTestFlagListener;
	}
	
	/**
	 * 
	 * @return the alarmListener last set
	 */
	public final AlarmListener getAlarmListener() {
		return alarmListener;
	}

	/**
	 * set the alarmListener
	 * @param alarmListener
	 */
	public final void setAlarmListener(AlarmListener alarmListener) {
		this.alarmListener = alarmListener;
	}
	
	
	/**
	 * Remove the topology DB files from disk
	 */
	public static final void removeTopologyDB() {
		String topologyLocation = System.getProperty(TOPOLOGY_LOCATION_PROPERTY, TOPOLOGY_LOCATION_DEFAULT);
    	File topologyDir = new File(topologyLocation);
    	// Does nothing if the path is missing or is a plain file.
    	if(topologyDir.exists() && topologyDir.isDirectory()){
    		try {
				FileUtils.deleteDirectory(topologyDir);
			} catch (IOException e) {
				log.error("Failed to remove Neo4j DB files", e);
			}
    	}
	}
	
	protected final StateListener createAndAssignStateListener(String stateId, Scenario scenario) {
		StateListener stateListener = new StateListener(stateId);
		scenario.getSession().addEventListener(stateListener);
		return stateListener;
	}
	
	public final StateListener getStateListener() {
		return stateListener;
	}

	public final void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}
	
	/**
	 * Same polling pattern as the alarm waits, checking the state listener.
	 */
	protected final void waitingForStateInsertion(StateListener stateListener, long period, long maxTimeBeforeTimeout) {
		
		initRetryMechanism(period, maxTimeBeforeTimeout);

		try { 
			while (retryMechanism.sleep()) {
				if (stateListener.isStateInserted()) {
					if (!retryMechanism.isNoMoreSleep()) {
						retryMechanism.displayRetrySuccess();
					}
				}
			}
        } catch (final InterruptedException ie) {
			/*interrupted: stop waiting*/
		} catch (final CanceledByUserException e) {
			/*ignored as the waiting has been canceled*/
		} catch (final MaxIterationReachedException e) {
			log.error(THE_STATE_HAS_NOT_BEEN_INSERTED);
			Assert.fail(THE_STATE_HAS_NOT_BEEN_INSERTED);
		}
	}	
	
	protected final void waitingForStateUpdate(StateListener stateListener, long period, long maxTimeBeforeTimeout) {
		
		initRetryMechanism(period, maxTimeBeforeTimeout);

		try { 
			while (retryMechanism.sleep()) {
				if (stateListener.isStateUpdated()) {
					if (!retryMechanism.isNoMoreSleep()) {
						retryMechanism.displayRetrySuccess();
					}
				}
			}
		} catch (final InterruptedException ie) {
			/*interrupted: stop waiting*/
		} catch (final CanceledByUserException e) {
			/*ignored as the waiting has been canceled*/
		} catch (final MaxIterationReachedException e) {
			log.error(THE_STATE_HAS_NOT_BEEN_UPDATED);
			Assert.fail(THE_STATE_HAS_NOT_BEEN_UPDATED);
		}
		
	}
	
	protected final void waitingForStateRetract(StateListener stateListener, long period, long maxTimeBeforeTimeout) {
		
		initRetryMechanism(period, maxTimeBeforeTimeout);

		try { 
			while (retryMechanism.sleep()) {
				if (stateListener.isStateRetracted()) {
					if (!retryMechanism.isNoMoreSleep()) {
						retryMechanism.displayRetrySuccess();
					}
				}
			}
		} catch (final InterruptedException ie) {
			/*interrupted: stop waiting*/
		} catch (final CanceledByUserException e) {
			/*ignored as the waiting has been canceled*/
		} catch (final MaxIterationReachedException e) {
			log.error(THE_STATE_HAS_NOT_BEEN_RETRACTED);
			Assert.fail(THE_STATE_HAS_NOT_BEEN_RETRACTED);
		}
	}

	public void setEventsProducer(EventBoxMessageProducerSpring eventsProducer) {
		this.eventsProducer = eventsProducer;
	}
}
