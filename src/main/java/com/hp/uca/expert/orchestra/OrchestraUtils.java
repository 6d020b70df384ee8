package com.hp.uca.expert.orchestra;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Orchestrable;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;

import java.io.Serializable;

import org.apache.commons.lang.SerializationException;
import org.apache.commons.lang.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrchestraUtils {
	private static Logger log = LoggerFactory.getLogger(OrchestraUtils.class);

	/**
	 * This method adds orchestraData into the orchestrable under the scenario
	 * HashMap. Deep clone of the serializable object is used with Commons Lang
	 * 
	 * NOT valid for FORWARD. Data will go BACK only in case of COPY, JOIN and
	 * then again FORWARD
	 * 
	 * @param event
	 * @param orchestraData
	 */
	public static void addOrchestraDataInScenario(Orchestrable event, Serializable orchestraData) {

		if (log.isTraceEnabled()) {
			LogHelper.method(log, "addOrchestraDataInScenario(Orchestrable,Serializable)");
		}

		if (orchestraData != null) {

			// The data is stored under the full name of the scenario bound to the current thread;
			// with no scenario bound, nothing is stored.
			Scenario theScenario = ScenarioThreadLocal.getScenario();

			if (theScenario != null) {
				try {
					// A deep copy through serialization keeps later changes in the scenario from
					// altering the data already carried by the event.
					Serializable clone = (Serializable) SerializationUtils.clone(orchestraData);
					if (clone != null){
						// stored under the full name of the current scenario
						event.getOrchestraData().put(theScenario.getScenarioFullName(), clone);
					}
				} catch (SerializationException e) {
					// catch the SerializationException from clone()
					// see
					// http://commons.apache.org/lang/apidocs/org/apache/commons/lang/SerializationUtils.html#deserialize%28byte[]%29
					String message = "Orchestra: Deep cloning is not possible for orchestraData structure. ";
					// A failed clone is logged and the data is not added; the exception is not
					// passed on.
					log.error(message,e);

				}
			} else {
				if (log.isDebugEnabled()) {
					log.debug("no scenario set through ScenarioThreadLocal");
				}
			}

		} else {
			if (log.isDebugEnabled()) {
				log.debug("orchestraData is null");
			}
		}
	}
}
