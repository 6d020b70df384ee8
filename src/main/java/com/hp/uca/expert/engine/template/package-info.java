/**
 * Binds the JAXB types in this package to one XML namespace, with namespace-qualified element
 * names.
 */
@XmlSchema(namespace = "http://hp.com/uca/expert/engine/template", elementFormDefault = XmlNsForm.QUALIFIED)
package com.hp.uca.expert.engine.template;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
