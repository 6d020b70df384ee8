package com.hp.uca.expert.alarm;

import com.hp.uca.common.trace.LogHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads alarm XML files (for the test kit producers) and gives short alarm descriptions.
 */
public final class AlarmHelper {

	private static final Logger LOG = LoggerFactory.getLogger(AlarmHelper.class);

	/** An Alarms element, with or without a namespace prefix. */
	private static final Pattern ALARMS = Pattern.compile("<(\\w+:|)Alarms\\b.*?</\\1Alarms\\s*>", Pattern.DOTALL);

	private AlarmHelper() {
	}

	/**
	 * @return the content of the (UTF-8) file, empty when it cannot be read
	 */
	public static StringBuffer getAlarmsFromFile(File file) {
		StringBuffer buf = new StringBuffer();
		try {
			// A read failure gives an empty buffer, so getAlarmSetFromFile returns an empty array
			// instead of throwing.
			buf.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			LogHelper.logErrorDebug(LOG, "Cannot read alarms file " + file, e);
		}
		return buf;
	}

	/**
	 * @return each Alarms element of the file (an alarm set), in order
	 */
	public static StringBuffer[] getAlarmSetFromFile(File file) {
		List<StringBuffer> sets = new ArrayList<StringBuffer>();
		Matcher m = ALARMS.matcher(getAlarmsFromFile(file));
		while (m.find()) {
			sets.add(new StringBuffer(m.group()));
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug(sets.size() + " alarm sets read from " + file);
		}
		return sets.toArray(new StringBuffer[sets.size()]);
	}

	/**
	 * @return a one-line description of the alarm: identifier, managed entity, type, probable
	 *         cause, severity and states
	 */
	public static StringBuffer toBasicBuffer(Alarm alarm) {
		// Null fields print as "null". The shape is "[id] OME [entity] type [cause] severity
		// network operator problem".
		StringBuffer buf = new StringBuffer("[").append(alarm.getIdentifier());
		buf.append("] OME [").append(alarm.getOriginatingManagedEntity());
		buf.append("] ").append(alarm.getAlarmType()).append(" [").append(alarm.getProbableCause());
		buf.append("] ").append(alarm.getPerceivedSeverity()).append(' ').append(alarm.getNetworkState());
		return buf.append(' ').append(alarm.getOperatorState()).append(' ').append(alarm.getProblemState());
	}
}
