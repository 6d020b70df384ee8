/* Stand-in for the maker's AutoPass/J licence library (not available): it always refuses, no licence is ever installed, reported or valid. */
package com.hp.autopassj.core;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.exception.AutopassJException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Licence library of one product. This stand-in holds no licence and cannot install one: every
 * licence query and the Instant-On install fail with AutopassJException, and no feature is defined.
 */
public class AutopassJ {

	private final String licenseFile;

	/**
	 * @param properties autopassj.* settings (data dir, licence file, product definition file)
	 * @param a unused option, may be null
	 * @param b unused option, may be null
	 * @param c unused option, may be null
	 */
	public AutopassJ(Properties properties, Object a, Object b, Object c) {
		licenseFile = properties.getProperty("autopassj.license.file");
	}

	/** Releases the library; the stand-in holds no resource. */
	public static void exitAutoPass() {
		// nothing to release
	}

	/**
	 * @throws AutopassJException always: Instant-On cannot be installed
	 */
	public void installInstantOnLicense() throws AutopassJException {
		throw new AutopassJException("Instant-On license cannot be installed: no licensing library available");
	}

	/**
	 * @throws AutopassJException always: no licence is installed
	 */
	public ArrayList<License> reportLicenseSet(Lock lock, boolean includeExpired) throws AutopassJException {
		throw new AutopassJException("No license installed in " + licenseFile);
	}

	/**
	 * @throws AutopassJException always: no licence is installed for the feature
	 */
	public ArrayList<License> reportLicense(Lock lock, boolean includeExpired, int featureId, String version)
			throws AutopassJException {
		throw new AutopassJException("No license installed for feature " + featureId + " in " + licenseFile);
	}

	/**
	 * @throws AutopassJException always: no valid licence exists for the feature
	 */
	public ArrayList<License> getLicenseDetail(Lock lock, int featureId, String version) throws AutopassJException {
		throw new AutopassJException("No valid license for feature " + featureId + " in " + licenseFile);
	}

	/** @return the explicit features by id: none, as no product definition is read */
	public HashMap<Integer, ArrayList<String>> getExplicitFeaturesList() {
		return new HashMap<Integer, ArrayList<String>>();
	}

	/** @return the implicit features by id: none, as no product definition is read */
	public HashMap<Integer, ArrayList<String>> getImplicitFeaturesList() {
		return new HashMap<Integer, ArrayList<String>>();
	}
}
