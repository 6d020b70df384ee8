package com.hp.uca.expert.engine;

import com.hp.uca.common.clazz.SwitchClassloader;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.jmxbean.ServerJMXMXBean;

import java.rmi.UnmarshalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.stereotype.Component;

/**
 * Implementation of the JMX interface to act on the server
 *
 */
@Component
@ManagedResource(objectName="uca_ebc:name=Server", description="UCA-EBC Server")
public final class ServerJMX implements ServerJMXMXBean {
    
    /** logger **/
    private static Logger log = LoggerFactory.getLogger(ServerJMX.class);

    /**
     * The EBC server has just gotten the 'reloadLog4jConfigurationFile' order
     */
    public void reloadLog4jConfigurationFile (String log4jConfigurationFileString) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "reloadLog4jConfigurationFile()", log4jConfigurationFileString);
        }
        // Switches the thread context class loader to the ValuePack application context's loader
        // for the reload, then restores it; resume is skipped if the reload throws.
        SwitchClassloader sw = new SwitchClassloader(Bootstrap.getInstance().getValuePackManager().getApplicationContext().getClassLoader());
        Bootstrap.getInstance().reloadLog4jConfigurationFile(log4jConfigurationFileString);
        sw.resume();
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "reloadLog4jConfigurationFile()");
        }
    }
    /**
     * The EBC server has just gotten the 'reloadLog4jConfigurationFile' order.
     */
    public void reloadLog4jConfigurationFile () {
        SwitchClassloader sw = new SwitchClassloader(Bootstrap.getInstance().getValuePackManager().getApplicationContext().getClassLoader());
        Bootstrap.getInstance().reloadLog4jConfigurationFile();
        sw.resume();
    }
    /**
     * @param restart true to exit with the restart code 100, false to exit with 0
     */
    public void serverStop(boolean restart) {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "serverStop(" + restart + ")");
        }
        // Terminates the JVM immediately; exit code 100 lets an external launcher tell a restart
        // apart from a normal stop (0).
        System.exit(restart ? 100 : 0);
    }
    /**
     * Show the status of the server.
     * @return String server status
     */
    public String serverShow() {
        // Prints the status lowercased, e.g. "Server is running.".
        return String.format("Server is %s.", Bootstrap.getServerStatus().toString().toLowerCase());
    }        
    /**
     * Stop the server
     */
    public void serverStop() throws UnmarshalException {
        this.serverStop(false);
    }
    /**
     * Does nothing when no topology data-load manager is configured.
     */
    public void reloadTopology() {
        if (Bootstrap.getInstance().getTopologyDataloadManager() != null) {
            Bootstrap.getInstance().getTopologyDataloadManager().doTopologyDataLoad();
        }
    }
}
