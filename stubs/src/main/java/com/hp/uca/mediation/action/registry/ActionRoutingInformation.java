/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): one route of the action registry. */
package com.hp.uca.mediation.action.registry;

import com.hp.uca.mediation.action.client.MediationType;

import java.io.Serializable;
import java.net.URI;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One route of the action registry: where the actions of an action reference go.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionRoutingInformation", propOrder = { "actionReference", "mediationType", "adapterName", "actionName",
		"brokerURL", "mvpName", "mvpVersion", "nmsName", "serviceName" })
public class ActionRoutingInformation implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlElement(required = true)
	protected String actionReference;
	@XmlElement(defaultValue = "UMB")
	protected MediationType mediationType;
	protected String adapterName;
	protected String actionName;
	protected URI brokerURL;
	protected String mvpName;
	protected String mvpVersion;
	protected String nmsName;
	protected String serviceName;

	public String getActionReference() {
		return actionReference;
	}

	public MediationType getMediationType() {
		return mediationType == null ? MediationType.UMB : mediationType;
	}

	public String getAdapterName() {
		return adapterName;
	}

	public String getActionName() {
		return actionName;
	}

	public URI getBrokerURL() {
		return brokerURL;
	}

	public String getMvpName() {
		return mvpName;
	}

	public String getMvpVersion() {
		return mvpVersion;
	}

	public String getNmsName() {
		return nmsName;
	}

	public String getServiceName() {
		return serviceName;
	}
}
