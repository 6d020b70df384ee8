/**
 * Sets the XML namespace for this package's JAXB types and requires qualified element names.
 */
@XmlSchema(namespace = "http://vendor.example/uca/expert/instancemapper", elementFormDefault = XmlNsForm.QUALIFIED)
package com.hp.uca.expert.instancemapper;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
