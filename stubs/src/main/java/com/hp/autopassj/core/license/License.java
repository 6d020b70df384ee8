/* Stand-in for the maker's AutoPass/J licence library (not available): an installed licence record; the stand-in never produces one. */
package com.hp.autopassj.core.license;

import java.util.Date;

/**
 * An installed licence as reported by AutopassJ; -1 or null marks an unset value.
 */
public interface License {

	String getProductNumber();

	String getFeatureDescription();

	String getRawLicense();

	int getPasswordType();

	int getFeatureID();

	String getFeatureVersion();

	String getIPAddress();

	int getLTU();

	int getCapacity();

	int getLockedType();

	long getExtStartDate();

	long getExtExpiryDate();

	boolean hasExpired(Date date);

	int getIODuration();

	int getIODaysRemaining();

	String getHostID();

	String getAnnotation();

	long getCreatedTime();

	long getIOStartDate();

	boolean isValid();
}
