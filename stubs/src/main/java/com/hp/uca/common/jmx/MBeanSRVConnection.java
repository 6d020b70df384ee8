/* Stand-in for the maker's com.hp.uca.common library (not available): JMX client connection to the server. */
package com.hp.uca.common.jmx;

import com.hp.uca.common.jmx.exception.UcaMXBeanException;

import java.io.IOException;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * JMX client connection to the server. The service URL is the system property {@value #URL_PROPERTY}, by default
 * {@code service:jmx:rmi:///jndi/rmi://localhost:<port>/jmxrmi} with the port of the system property
 * {@value #PORT_PROPERTY} (default {@value #DEFAULT_PORT}).
 */
public final class MBeanSRVConnection {

	/** System property giving the JMX service URL. */
	public static final String URL_PROPERTY = "uca.ebc.jmx.service.url";

	/** System property giving the JMX RMI port. */
	public static final String PORT_PROPERTY = "uca.ebc.jmx.rmi.port";

	private static final String DEFAULT_PORT = "1099";

	private static JMXConnector connector;

	private MBeanSRVConnection() {
	}

	/**
	 * @return a connection to the server's MBean server (the same one on each call while it works)
	 */
	public static synchronized MBeanServerConnection ServerConnection() throws UcaMXBeanException {
		String url = System.getProperty(URL_PROPERTY, "service:jmx:rmi:///jndi/rmi://localhost:"
				+ System.getProperty(PORT_PROPERTY, DEFAULT_PORT) + "/jmxrmi");
		try {
			if (connector != null) {
				try {
					return connector.getMBeanServerConnection();
				} catch (IOException e) {
					connector = null;
				}
			}
			connector = JMXConnectorFactory.connect(new JMXServiceURL(url));
			return connector.getMBeanServerConnection();
		} catch (IOException e) {
			throw new UcaMXBeanException("Cannot connect to " + url, e);
		}
	}

	/**
	 * @return the MBean name string {@code path:name=reference}
	 */
	public static String buildString(String path, String reference) {
		return path + ":name=" + reference;
	}
}
