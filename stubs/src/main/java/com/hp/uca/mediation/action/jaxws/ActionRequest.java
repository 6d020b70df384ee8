/* Stand-in for the maker's com.hp.uca.mediation.action library (not available): the command part of an action request. */
package com.hp.uca.mediation.action.jaxws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An action request; its command is the list of key/value entries given to the action.
 */
public class ActionRequest {

	/**
	 * The key/value entries of an action request.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "entry" })
	public static class Command implements Serializable {
		private static final long serialVersionUID = 1L;

		protected List<ActionRequest.Command.Entry> entry;

		public List<ActionRequest.Command.Entry> getEntry() {
			if (entry == null) {
				entry = new ArrayList<ActionRequest.Command.Entry>();
			}
			return this.entry;
		}

		/**
		 * One key/value entry.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "key", "value" })
		public static class Entry implements Serializable {
			private static final long serialVersionUID = 1L;

			@XmlElement(required = true)
			protected String key;
			@XmlElement(required = true)
			protected String value;

			public String getKey() {
				return key;
			}

			public void setKey(String value) {
				this.key = value;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}
	}
}
