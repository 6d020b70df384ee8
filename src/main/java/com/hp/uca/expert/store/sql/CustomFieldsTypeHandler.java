/*
 * Stores CustomFields as JSON through the shared base handler and supplies the one-line text form
 * used in its debug logging.
 */
package com.hp.uca.expert.store.sql;

import com.hp.uca.expert.x733alarm.CustomField;
import com.hp.uca.expert.x733alarm.CustomFields;

/**
 * MyBatis class to handle conversion of CustomFields between Objects and Json
 * strings.
 */
public class CustomFieldsTypeHandler extends JsonTypeHandler<CustomFields> {

	@Override
	public String toFormattedString(CustomFields parameter) {
		// Fields a=1 and b=2 give "CustomFields --> a = 1 , b = 2". An empty list gives an empty
		// string.
		StringBuffer sb = new StringBuffer();
		for (CustomField c : parameter.getCustomField()) {
			sb.append((sb.length() == 0) ? "CustomFields --> " : " , ").append(
				c.getName()).append(" = ").append(c.getValue());
		}
		return sb.toString();
	}

	@Override
	public Class<CustomFields> getType() {
		return CustomFields.class;
	}

}
