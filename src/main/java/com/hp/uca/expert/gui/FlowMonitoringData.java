package com.hp.uca.expert.gui;

import com.hp.uca.expert.vp.flow.FlowClass;
import com.hp.uca.expert.vp.flow.FlowSource;
import com.hp.uca.expert.vp.flow.FlowStatus;
import com.hp.uca.expert.vp.flow.FlowType;
import com.hp.uca.expert.vp.flow.SynchronizationStatus;

/**
 * Mutable holder for one flow's monitoring state; every field starts null until its setter is
 * called.
 */
public class FlowMonitoringData {

     /**
      * Name and version of the value pack that owns the flow.
      */
     private String          vpName;
     private String          vpVersion;
     private String          flowName;
     private FlowClass       flowClass;
     private FlowSource      flowSource;
     private FlowStatus      flowStatus;
     private FlowType        flowType;
     /**
      * Free text shown next to the status; may stay null.
      */
     private String          statusExplanation;
     private SynchronizationStatus synchronizationStatus;

     // /////////////////////////////////////////////////////////////////////////
     // < Getters and Setters >
     // /////////////////////////////////////////////////////////////////////////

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
      * @return the statusExplanation
      */
     public String getStatusExplanation() {
          return statusExplanation;
     }

     /**
      * @param statusExplanation the statusExplanation to set
      */
     public void setStatusExplanation(String statusExplanation) {
          this.statusExplanation = statusExplanation;
     }

     /**
      * Getter for the flow name.
      * 
      * @return the flow name. May be null.
      */
     public final String getFlowName() {
          return flowName;
     }

     /**
      * Setter for the flow name.
      * 
      * @param flowName the flow name to set
      */
     public final void setFlowName(String flowName) {
          this.flowName = flowName;
     }

     /**
      * Getter for the flow status
      * 
      * @return the flow status. May be null.
      */
     public final FlowStatus getFlowStatus() {
          return flowStatus;
     }

     /**
      * Setter for the flow status.
      * 
      * @param flowStatus the flow status to set
      */
     public final void setFlowStatus(FlowStatus flowStatus) {
          this.flowStatus = flowStatus;
     }

     /**
      * @return the synchronizationStatus
      */
     public final SynchronizationStatus getSynchronizationStatus() {
          return synchronizationStatus;
     }

     /**
      * @param synchronizationStatus the synchronizationStatus to set
      */
     public final void setSynchronizationStatus(SynchronizationStatus synchronizationStatus) {
          this.synchronizationStatus = synchronizationStatus;
     }

     /**
      * @return the flowSource
      */
     public final FlowSource getFlowSource() {
          return flowSource;
     }

     /**
      * @param flowSource the flowSource to set
      */
     public final void setFlowSource(FlowSource flowSource) {
          this.flowSource = flowSource;
     }

     /**
      * @return the flowType
      */
     public final FlowType getFlowType() {
          return flowType;
     }

     /**
      * @param flowType the flowType to set
      */
     public final void setFlowType(FlowType flowType) {
          this.flowType = flowType;
     }

     /**
      * @return the flowClass
      */
     public FlowClass getFlowClass() {
          return flowClass;
     }

     /**
      * @param flowClass the flowClass to set
      */
     public void setFlowClass(FlowClass flowClass) {
          this.flowClass = flowClass;
     }

	
}
