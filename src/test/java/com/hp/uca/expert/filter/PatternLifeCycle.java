package com.hp.uca.expert.filter;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.lifecycle.alarm.AlarmLifeCycle;
import com.hp.uca.expert.scenario.Scenario;

/**
 * The test pack's lifecycle: before filtering, an alarm gets its pattern and category ids from its
 * custom fields of those names.
 */
public class PatternLifeCycle extends AlarmLifeCycle {

	public PatternLifeCycle(Scenario scenario) {
		super(scenario);
	}

	@Override
	public Event enrichmentBeforeFilter(Event event) {
		// Events other than alarms go to the base enrichment unchanged.
		if (event instanceof Alarm) {
			Alarm alarm = (Alarm) event;
			// Set before the base call so the filters already see both ids.
			alarm.setPatternId(alarm.getCustomFieldValue("patternId"));
			alarm.setCategoryId(alarm.getCustomFieldValue("categoryId"));
		}
		return super.enrichmentBeforeFilter(event);
	}
}
