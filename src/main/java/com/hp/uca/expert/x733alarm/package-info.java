/**
 * X.733 alarm XML types. Qualified form: every element is in the x733Alarm namespace, written with
 * the prefix "a" (file forwarders look for the closing "&lt;/a:Alarms&gt;" tag).
 */
@XmlSchema(namespace = "http://hp.com/uca/expert/x733Alarm", elementFormDefault = XmlNsForm.QUALIFIED,
		xmlns = @XmlNs(prefix = "a", namespaceURI = "http://hp.com/uca/expert/x733Alarm"))
package com.hp.uca.expert.x733alarm;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
