/**
 * Binds this package's JAXB types to a namespace with qualified elements.
 */
@XmlSchema(namespace = "http://hp.com/uca/expert/config", elementFormDefault = XmlNsForm.QUALIFIED)
package com.hp.uca.expert.config;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
