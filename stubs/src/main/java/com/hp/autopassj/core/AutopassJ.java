/* Stand-in for the maker's AutoPass/J licence library (not available): it always refuses, no licence is ever installed, reported or valid. */
package com.hp.autopassj.core;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.exception.AutopassJException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Licence library of one product: holds no licence and cannot install one, so every query and install fails.
 */
public class AutopassJ {

	private final String licenseFile;

	/** Reads the licence file name from the autopassj.* settings; the other options are unused. */
	public AutopassJ(Properties properties, Object a, Object b, Object c) {
		licenseFile = properties.getProperty("autopassj.license.file");
	}

	/** Releases the library: the stand-in holds nothing. */
	public static void exitAutoPass() {
		// nothing to release
	}

	public void installInstantOnLicense() throws AutopassJException {
		throw new AutopassJException("Instant-On license cannot be installed: no licensing library available");
	}

	public ArrayList<License> reportLicenseSet(Lock lock, boolean includeExpired) throws AutopassJException {
		throw new AutopassJException("No license installed in " + licenseFile);
	}

	public ArrayList<License> reportLicense(Lock lock, boolean includeExpired, int featureId, String version)
			throws AutopassJException {
		throw new AutopassJException("No license installed for feature " + featureId + " in " + licenseFile);
	}

	public ArrayList<License> getLicenseDetail(Lock lock, int featureId, String version) throws AutopassJException {
		throw new AutopassJException("No valid license for feature " + featureId + " in " + licenseFile);
	}

	/** @return no feature: no product definition is read */
	public HashMap<Integer, ArrayList<String>> getExplicitFeaturesList() {
		return new HashMap<Integer, ArrayList<String>>();
	}

	/** @return no feature: no product definition is read */
	public HashMap<Integer, ArrayList<String>> getImplicitFeaturesList() {
		return new HashMap<Integer, ArrayList<String>>();
	}
}
