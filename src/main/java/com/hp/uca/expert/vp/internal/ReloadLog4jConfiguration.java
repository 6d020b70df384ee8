/*
 * Asks a running server, from the command line, to reload its Log4j configuration file. main
 * builds the Server MXBean's object name from the uca_ebc path and the Server reference, opens a
 * typed proxy over the shared JMX connection and makes one remote call; any failure propagates out
 * of main.
 */
package com.hp.uca.expert.vp.internal;

import com.hp.uca.common.jmx.MBeanSRVConnection;
import com.hp.uca.common.jmx.exception.UcaMXBeanException;
import com.hp.uca.expert.jmx.JMXPath;
import com.hp.uca.expert.jmx.JMXReference;
import com.hp.uca.expert.jmxbean.ServerJMXMXBean;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReloadLog4jConfiguration
{
    private static Logger log = LoggerFactory.getLogger(ReloadLog4jConfiguration.class);

    /**
     * Command-line entry point. It connects to the server's JMX MBean server and asks the Server
     * MXBean to reload its Log4j configuration.
     */
    public static void main(String[] arguments) throws UcaMXBeanException, Exception
    {
        log.info("Reload Configuration");
                   
        String jmxPath = JMXPath.uca_ebc.toString();
        String jmxReference = JMXReference.Server.toString();

        MBeanServerConnection mbsc = MBeanSRVConnection.ServerConnection();
        ObjectName objectName = new ObjectName(MBeanSRVConnection.buildString(jmxPath,
                jmxReference));
        // Creating the proxy does not contact the MBean, so a wrong name or an unreachable bean
        // only fails on the call below.
        ServerJMXMXBean vpMXBean = JMX.newMXBeanProxy(mbsc,
                objectName,
                ServerJMXMXBean.class);           

        vpMXBean.reloadLog4jConfigurationFile();
    }
}
