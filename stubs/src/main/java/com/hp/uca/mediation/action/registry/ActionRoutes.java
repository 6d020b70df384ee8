/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): the content of the action registry file. */
package com.hp.uca.mediation.action.registry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The content of the action registry file: its routes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "route" })
@XmlRootElement(name = "ActionRegistry")
public class ActionRoutes implements Serializable {
	private static final long serialVersionUID = 1L;

	protected List<ActionRoutingInformation> route;

	public List<ActionRoutingInformation> getRoute() {
		if (route == null) {
			route = new ArrayList<ActionRoutingInformation>();
		}
		return this.route;
	}
}
