/*
 * Groups the rules files of one scenario in a value pack, identified by pack name, pack version
 * and scenario name. Entries are added one at a time through addRulesFile and read back as a list.
 */
package com.hp.uca.expert.gui;

import java.util.ArrayList;
import java.util.List;

public class RulesFileMonitoringData {

     private String          vpName;
     private String          vpVersion;
     private String          scenarioName;

     /**
      * Starts empty and is never replaced, so getRulesFiles always returns this same list.
      */
     private List<RulesFile> rulesFiles = new ArrayList<RulesFile>();

     public RulesFileMonitoringData(String vpName, String vpVersion, String scenarioName) {
          this.vpName = vpName;
          this.vpVersion = vpVersion;
          this.scenarioName = scenarioName;
     }

     // /////////////////////////////////////////////////////////////////////////
     // < Getters and Setters >
     // /////////////////////////////////////////////////////////////////////////

     public List<RulesFile> getRulesFiles() {
          // The live list is returned, so changes a caller makes to it show up in this object.
          return rulesFiles;
     }

     public void addRulesFile(String name, String fileName, String packageName, String type, boolean loaded) {
          // Appends in call order with no duplicate check; the primitive loaded value is boxed
          // into the Boolean field.
          rulesFiles.add(new RulesFile(name, fileName, packageName, type, loaded));
     }

     /**
      * @return the vpName
      */
     public String getVpName() {
          return vpName;
     }

     /**
      * @param vpName the vpName to set
      */
     public void setVpName(String vpName) {
          this.vpName = vpName;
     }

     /**
      * @return the vpVersion
      */
     public String getVpVersion() {
          return vpVersion;
     }

     /**
      * @param vpVersion the vpVersion to set
      */
     public void setVpVersion(String vpVersion) {
          this.vpVersion = vpVersion;
     }

     /**
      * @return the scenarioName
      */
     public String getScenarioName() {
          return scenarioName;
     }

     /**
      * @param scenarioName the scenarioName to set
      */
     public void setScenarioName(String scenarioName) {
          this.scenarioName = scenarioName;
     }

	
}
