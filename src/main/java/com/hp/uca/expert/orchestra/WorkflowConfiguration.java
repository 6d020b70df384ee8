/*
 * Loads and holds the orchestra workflow from an XML file checked against an XSD, using the
 * inherited XmlConfiguration machinery. init must run before getOrchestraWorkflow returns a
 * workflow parsed from the file. A missing file only produces a warning, while any other load
 * failure is thrown.
 */
package com.hp.uca.expert.orchestra;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.xml.XmlConfiguration;
import com.hp.uca.expert.orchestra.config.ObjectFactory;
import com.hp.uca.expert.orchestra.config.OrchestraWorkflow;

import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Orchestra configuration file management.
 */
public final class WorkflowConfiguration extends XmlConfiguration {
   
   /**
    * Logger.
    */
   private static final Logger LOG = LoggerFactory
      .getLogger(WorkflowConfiguration.class);
   
   /**
    * xml representing grammar File.
    */
   private final String configurationResourceXML;
   
   /**
    * xsd representing grammar File.
    */
   private final String configurationResourceXSD;
   
   /**
    * Uses the fixed default resource names; the public constructor lets callers give other names.
    */
   protected WorkflowConfiguration() {
      super();
      this.configurationResourceXML = 
            "OrchestraConfiguration.xml";
      this.configurationResourceXSD = 
            "OrchestraConfiguration.xsd";
   }
   
   /**
    * Constructor.
    * @param configurationResourceXML (String) Orchestra Workflow xml name.
    * @param configurationResourceXSD (String) Orchestra Workflow xsd name.
    */
   public WorkflowConfiguration(final String configurationResourceXML,
      final String configurationResourceXSD) {
      this.configurationResourceXML = configurationResourceXML;
      this.configurationResourceXSD = configurationResourceXSD;
   }
   
   /**
    * Load Orchestra Workflow configuration.
    * @throws OrchestraWorkflowException exception 
    */
   public void init() throws OrchestraWorkflowException {
      // The bound class and factory are set before initialize and refreshFromFile read the file,
      // so the file is bound to an OrchestraWorkflow.
      setObjectClass(OrchestraWorkflow.class);
      setObjectFactory(new ObjectFactory());
      try {
         initialize(configurationResourceXML, configurationResourceXSD);
         // refreshFromFile does the actual read, and the info log is written only after it
         // succeeds.
         refreshFromFile();
         if (LOG.isInfoEnabled()) {
            String msj = "Loading Orchestra Workflow from "
               + configurationResourceXML;
            LOG.info(msj);
         }
      } catch (ConfigurationFileException e) {
         // Only a cause whose class is exactly FileNotFoundException counts as a missing file; any
         // other cause, including a subclass, is rethrown as an invalid configuration. A missing
         // file is not an error: a warning pointing at the default configuration directory is
         // logged and init returns normally.
         if (!e.getCause().getClass().equals(FileNotFoundException.class)) {
            String msj = 
               "Invalid configuration file " + configurationResourceXML;
            throw new OrchestraWorkflowException(msj, e);
         } 
         
         StringBuilder msj = new StringBuilder();
         msj.append(configurationResourceXML);
         msj.append(" is not present under the /conf directory of UCA-EBC "
            + "instance.");
         msj.append("\n");
         msj.append(
            "To use Orchestration of events between scenarios, "
            + "please add the file.");
         msj.append("\n");
         msj.append(
            "You can retrieve a copy of the default version of this file "
               + "from the folder " 
               + RootDirectory.getInstance()
                  .getConfigurationDefaultDirectory());
         LOG.warn(msj.toString());
      }
   }
   
   /**
    * Returns the current Orchestra Workflow.
    * @return Current Orchestra Workflow.
    */
   public OrchestraWorkflow getOrchestraWorkflow() {
      // Casts whatever object the base class holds, which is the workflow bound in init or the one
      // passed to setOrchestraWorkflow.
      return (OrchestraWorkflow) getTheObject();
   }
   
   /**
    * Sets the current Orchestra Workflow.
    * @param problemPolicies Current Orchestra Workflow.
    */
   public void setOrchestraWorkflow(final OrchestraWorkflow problemPolicies) {
      // Replaces the held workflow; a RoutingTable already built from the old one keeps its routes
      // until setRoutes is called again.
      setTheObject(problemPolicies);
   }
}
