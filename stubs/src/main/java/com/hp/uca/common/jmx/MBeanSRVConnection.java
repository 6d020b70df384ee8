/* Stand-in for the maker's com.hp.uca.common library (not available): JMX client connection to the server. */
package com.hp.uca.common.jmx;

import com.hp.uca.common.jmx.exception.UcaMXBeanException;

import java.io.IOException;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * JMX client connection to the server: at {@value #URL_PROPERTY}, else at the RMI port uca.ebc.jmx.rmi.port of localhost.
 */
public final class MBeanSRVConnection {

	/** System property giving the JMX service URL. */
	public static final String URL_PROPERTY = "uca.ebc.jmx.service.url";

	private static JMXConnector connector;

	private MBeanSRVConnection() {
	}

	/** @return a connection to the server's MBean server (the same one while it works) */
	public static synchronized MBeanServerConnection ServerConnection() throws UcaMXBeanException {
		String url = System.getProperty(URL_PROPERTY, "service:jmx:rmi:///jndi/rmi://localhost:"
				+ System.getProperty("uca.ebc.jmx.rmi.port", "1099") + "/jmxrmi");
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

	/** @return the MBean name {@code path:name=reference} */
	public static String buildString(String path, String reference) {
		return path + ":name=" + reference;
	}
}
