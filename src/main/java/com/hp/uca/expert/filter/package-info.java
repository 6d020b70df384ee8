/**
 * Binds this package's JAXB types to the filter namespace, with qualified element names.
 */
@XmlSchema(namespace = "http://hp.com/uca/expert/filter", elementFormDefault = XmlNsForm.QUALIFIED)
package com.hp.uca.expert.filter;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
