/* Stand-in for the maker's com.hp.uca.common library (not available): builds MBean names and (un)registers MBeans. */
package com.hp.uca.common.jmx;

import com.hp.uca.common.jmx.exception.UcaMXBeanException;

import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;

/**
 * Builds MBean names ({@code root:type=first,subtype=second,name=name}) and registers or unregisters MBeans.
 */
public final class MBeanRegister {

	private MBeanRegister() {
	}

	/** Builds the name of an MBean: null levels left out, values with special characters quoted. */
	public static ObjectName buildObjectname(Logger log, String root, String firstLevel, String secondLevel, String name)
			throws UcaMXBeanException {
		StringBuilder buf = new StringBuilder(root).append(':');
		if (firstLevel != null) {
			buf.append("type=").append(value(firstLevel)).append(',');
		}
		if (secondLevel != null) {
			buf.append("subtype=").append(value(secondLevel)).append(',');
		}
		buf.append("name=").append(value(name));
		try {
			return new ObjectName(buf.toString());
		} catch (JMException e) {
			throw new UcaMXBeanException("Invalid MBean name " + buf, e);
		}
	}

	/** Registers the object in the platform MBean server. */
	public static void registerObject(Logger log, Object object, ObjectName name) throws UcaMXBeanException {
		registerObject(ManagementFactory.getPlatformMBeanServer(), log, object, name);
	}

	/** Registers the object under the name, replacing any MBean already registered under it. */
	public static void registerObject(MBeanServer server, Logger log, Object object, ObjectName name) throws UcaMXBeanException {
		try {
			if (server.isRegistered(name)) {
				server.unregisterMBean(name);
			}
			server.registerMBean(object, name);
			if (log.isDebugEnabled()) {
				log.debug("MBean registered: " + name);
			}
		} catch (JMException e) {
			throw new UcaMXBeanException("Cannot register MBean " + name, e);
		}
	}

	/** Unregisters the MBean of the name, if registered. */
	public static void unregisterObject(MBeanServer server, Logger log, ObjectName name) throws UcaMXBeanException {
		try {
			if (server.isRegistered(name)) {
				server.unregisterMBean(name);
				if (log.isDebugEnabled()) {
					log.debug("MBean unregistered: " + name);
				}
			}
		} catch (JMException e) {
			throw new UcaMXBeanException("Cannot unregister MBean " + name, e);
		}
	}

	private static String value(String s) {
		return s.matches("[^,=:\"*?\\n]*") ? s : ObjectName.quote(s);
	}
}
