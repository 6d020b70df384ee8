package com.hp.uca.expert.marshal;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * The marshaller and unmarshaller of one JAXB context. They are shared: users synchronize on them.
 */
public interface MarshallingBundleInterface {

	/**
	 * One marshaller is shared by all users of the package; hold its lock while setting properties
	 * and marshalling.
	 */
	Marshaller getMarshaller();

	Unmarshaller getUnmarshaller();
}
