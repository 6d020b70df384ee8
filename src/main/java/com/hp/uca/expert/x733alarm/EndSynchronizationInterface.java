package com.hp.uca.expert.x733alarm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the EndSynchronizationInterface element: marks the end of the resynchronization of a flow.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndSynchronizationInterface")
@XmlRootElement(name = "EndSynchronizationInterface")
public class EndSynchronizationInterface extends AlarmBaseInterface {

	/**
	 * Has no fields of its own. Only its element name distinguishes it from
	 * BeginSynchronizationInterface.
	 */
	private static final long serialVersionUID = 1L;
}
