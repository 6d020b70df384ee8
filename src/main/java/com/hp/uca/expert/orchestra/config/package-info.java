/**
 * Puts every XML element bound in this package into one namespace, qualifying local elements too.
 */
@XmlSchema(namespace = "http://hp.com/uca/expert/orchestra/config", elementFormDefault = XmlNsForm.QUALIFIED)
package com.hp.uca.expert.orchestra.config;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
