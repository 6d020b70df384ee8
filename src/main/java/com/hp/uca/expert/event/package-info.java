/**
 * Events: the base of every fact, and the XML event boxes collected by the event collector.
 */
@XmlSchema(namespace = EventUtils.NAMESPACE, elementFormDefault = XmlNsForm.QUALIFIED)
package com.hp.uca.expert.event;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
