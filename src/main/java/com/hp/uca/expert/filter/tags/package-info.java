/**
 * Puts this package's bindings in one namespace, qualifying nested elements too.
 */
@XmlSchema(namespace = "http://hp.com/uca/expert/filter/tags", elementFormDefault = XmlNsForm.QUALIFIED)
package com.hp.uca.expert.filter.tags;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
