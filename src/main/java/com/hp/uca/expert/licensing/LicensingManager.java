/*
 * Wraps the AutopassJ licensing library in a lazily built singleton that keeps one AutopassJ
 * instance per ProductContext, each configured from a shared data directory, a shared license file
 * and a per-context product definition file. Both constructors validate each path through setters
 * that throw LicensingException when a file or directory is missing, then initialize both
 * contexts. Initialization installs an Instant-On license when instantOn is set and no license,
 * expired or not, is installed. The public methods query the instances with a lock set to "any",
 * log license and feature reports, and turn library exceptions into booleans, lists, zero
 * capacities or LicensingException.
 */
package com.hp.uca.expert.licensing;

import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.uca.common.properties.RootDirectory;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicensingManager {

	// Define logger
	private static Logger log = LoggerFactory.getLogger(LicensingManager.class);

	// System independent newline definition
	private static String NEWLINE = System.getProperty("line.separator");

	// Private static member variables
	private static LicensingManager instance = null;

	// Private member variables
	private String dataDirPath = "";
	/**
	 * Like dataDirPath, starts empty and is replaced only by a path that passed the existence
	 * check in its setter.
	 */
	private String licenseFilePath = "";
	/**
	 * One product definition file path per context; both constructors fill UCAEBC and OSSCONSOLE
	 * before any AutopassJ instance is created.
	 */
	private final Map<ProductContext, String> pdFilePathMap = new HashMap<ProductContext, String>();
	/**
	 * Read by initializeAutopassJ only, so it decides Instant-On installation at construction and
	 * at any lazy re-initialization after exitAutopassJ.
	 */
	private boolean instantOn = true;

	/**
	 * Lazily filled by initializeAutopassJ and emptied by exitAutopassJ; a missing entry makes
	 * getAutopass build the instance again.
	 */
	Map<ProductContext, AutopassJ> autopassMap = new HashMap<ProductContext, AutopassJ>();
	
	// LicensingManager constructor
	private LicensingManager() 
	throws LicensingException 
	{
		// Initialize default data and license file paths
		setDataDirPath(getDefaultDataDirPath());
		// The paths must be set before initializeAutopassJ runs, because getLicenseProperties
		// reads them when each AutopassJ instance is built; any missing file aborts construction
		// here with LicensingException.
		setLicenseFilePath(getDefaultLicenseFilePath());

		setPdFilePath(ProductContext.UCAEBC, getDefaultPdFilePath(ProductContext.UCAEBC));
		// Both contexts get a path, so getPdFilePath never returns null for either of them once
		// construction succeeds.
		setPdFilePath(ProductContext.OSSCONSOLE, getDefaultPdFilePath(ProductContext.OSSCONSOLE));

		// Initialize AutopassJ
		initializeAutopassJ(ProductContext.UCAEBC);
		// Each call creates the context's instance and may install an Instant-On license, so
		// construction can change the installed license set.
		initializeAutopassJ(ProductContext.OSSCONSOLE);
	}

	// LicensingManager constructor
	protected LicensingManager(String dataDirPath, String licenseFilePath, String pdFilePathUCAEBC, String pdFilePathOSSCONSOLE, boolean instantOn) throws LicensingException
	{
		// Same validation as the private constructor, but with caller-supplied paths instead of
		// the defaults under the root directory.
		setDataDirPath(dataDirPath);
		setLicenseFilePath(licenseFilePath);

		setPdFilePath(ProductContext.UCAEBC, pdFilePathUCAEBC);
		setPdFilePath(ProductContext.OSSCONSOLE, pdFilePathOSSCONSOLE);
		
		// Set before the two initializations below; otherwise they would read the field default of
		// true.
		setInstantOn(instantOn);
		
		initializeAutopassJ(ProductContext.UCAEBC);
		initializeAutopassJ(ProductContext.OSSCONSOLE);
	}

	/**
	 * Double-checked creation: the unsynchronized null test skips locking once the instance
	 * exists, and the second test inside the lock keeps two racing threads from both constructing
	 * it. A constructor failure leaves instance null, so the next call tries again.
	 */
	public static LicensingManager getInstance() 
	throws LicensingException 
	{
		if (instance == null) {
			synchronized (LicensingManager.class) {
				if (instance == null) {
					if (log.isDebugEnabled()) {
						log.debug("getInstance(): Building LicensingManager");
					}
					instance = new LicensingManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Lazy accessor used by every query; it rebuilds a context's instance after exitAutopassJ has
	 * cleared the map.
	 */
	private AutopassJ getAutopass(ProductContext productContext) 
	throws LicensingException 
	{
		// Need to be sure that AutopassJ has been initialized
		if (autopassMap.get(productContext) == null) {
			// Safe to call while initializeAutopassJ is itself running, because that method stores
			// the new instance in the map before it queries licenses, so this branch is not taken
			// again.
			initializeAutopassJ(productContext);
		}

		return autopassMap.get(productContext);
	}

	/**
	 * Builds a new Properties object on each call from the current data directory, license file
	 * and this context's product definition file; nothing is cached.
	 */
	public Properties getLicenseProperties(ProductContext productContext) throws LicensingException {
		Properties AutopassJProperties = new Properties();
				
		// Set Properties
		AutopassJProperties.setProperty("autopassj.data.dir", getDataDirPath()); // Specify the folder 
		AutopassJProperties.setProperty("autopassj.license.file", getLicenseFilePath()); // Specify the license file path          

		// Set product definition file path property to correspondent product-context PD file
		AutopassJProperties.setProperty("autopassj.pd.file.path", getPdFilePath(productContext));

		return AutopassJProperties;
	}

	public String getDataDirPath() {
		return dataDirPath;
	}

	/**
	 * Accepts the path only if it names an existing directory; on failure it throws and keeps the
	 * previous value, so a failed call leaves the field unchanged.
	 */
	private void setDataDirPath(String dataDirPath) throws LicensingException {
		// Check the license data directory
		File dataDir = new File(dataDirPath);

		if (!dataDir.exists() || !dataDir.isDirectory()) {
			if (log.isDebugEnabled()) {
				log.debug("Licenses data directory (" + dataDirPath + 
				") does not exist. License can not be checked. Please contact your administrator");
			}
			throw new LicensingException("Licenses data directory (" + dataDirPath + 
			") does not exist. License can not be checked. Please contact your administrator");
		}
		else {
			if (log.isInfoEnabled()) {
				log.info("Licenses data directory path: " + dataDirPath);
			}
			
			// assign the new value only if the file exists. At the end of the method the attribute should be non null
			this.dataDirPath = dataDirPath;
		}
	}

	/**
	 * Plain string concatenation of the data directory and the constant suffix; no separator is
	 * inserted between them.
	 */
	private String getDefaultDataDirPath() throws LicensingException {
		return RootDirectory.getInstance().getDataDirectory() + 
		LicensingConstants.AUTOPASSJ_DATA_DIR_PATH;
	}

	public String getLicenseFilePath() {
		return licenseFilePath;
	}

	/**
	 * Same rule as setDataDirPath, except the path must be an existing regular file, not a
	 * directory.
	 */
	private void setLicenseFilePath(String licenseFilePath) throws LicensingException {
		// Check the license file
		File licenseFile = new File(licenseFilePath);

		if (!licenseFile.exists() || !licenseFile.isFile()) {
			if (log.isDebugEnabled()) {
				log.debug("License file (" + licenseFilePath + 
				") does not exist. License can not be checked. Please contact your administrator");
			}
			throw new LicensingException(
					"License file (" + licenseFilePath
							+ ") does not exist. License can not be checked. Please contact your administrator");
		} else {
			if (log.isInfoEnabled()) {
				log.info("License file path: " + licenseFilePath);
			}

			// assign the new value only if the files exists. At the end of the
			// method the attribute should be non null
			this.licenseFilePath = licenseFilePath;
		}
	}

	private String getDefaultLicenseFilePath() throws LicensingException {
		return RootDirectory.getInstance().getDataDirectory() + LicensingConstants.AUTOPASSJ_LICENSE_FILE_PATH;
	}

	public String getPdFilePath(ProductContext productContext) {
		return pdFilePathMap.get(productContext);
	}

	/**
	 * Validates like setLicenseFilePath, then stores the path under its context; a second call for
	 * the same context replaces the earlier entry.
	 */
	private void setPdFilePath(ProductContext productContext, String pdFilePath) throws LicensingException {
		// Check the Product Definition file
		File pdFile = new File(pdFilePath);

		if (!pdFile.exists() || !pdFile.isFile()) {
			if (log.isDebugEnabled()) {
				log.debug("License Product Definition file (" + pdFilePath
						+ ") does not exist. License can not be checked. Please contact your administrator");
			}
			throw new LicensingException("License Product Definition file (" + pdFilePath
					+ ") does not exist. License can not be checked. Please contact your administrator");
		} else {
			if (log.isInfoEnabled()) {
				log.info("License Product Definition file path: " + pdFilePath);
			}

			// assign the new value only if the files exists. At the end of the
			// method the attribute should be non null
			pdFilePathMap.put(productContext, pdFilePath);
		}
	}

	/**
	 * Unlike the data and license paths, this one starts from the root directory. Any context
	 * other than UCAEBC gets the OSSCONSOLE file.
	 */
	private String getDefaultPdFilePath(ProductContext productContext) 
	throws LicensingException {
		return RootDirectory.getInstance().getRootDirectory()
		+ (productContext == ProductContext.UCAEBC 
				? LicensingConstants.AUTOPASSJ_UCAEBC_PDF_FILE_PATH
						: LicensingConstants.AUTOPASSJ_OSSCONSOLE_PDF_FILE_PATH);
	}

	private boolean isInstantOn() {
		return instantOn;
	}

	/**
	 * Only affects AutopassJ instances built after the call, since initializeAutopassJ reads the
	 * field when it creates an instance.
	 */
	private void setInstantOn(boolean instantOn) {
		this.instantOn = instantOn;
	}
	
	/**
	 * Dates arrive in seconds and are multiplied by 1000 for java.util.Date; for example 86400
	 * becomes 86,400,000 ms, one day after the epoch, printed in the full default-locale date-time
	 * format. The value -1 prints as an empty string and 900703 as "Forever".
	 */
	private static String convertLongDateToString(long argDate) {
		String stringDate = null;
		if (argDate == -1) {
			stringDate = "";
		} else if (argDate == 900703) {
			stringDate = "Forever";
		} else {
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,
					DateFormat.FULL, Locale.getDefault());
			stringDate = df.format(new Date(argDate * 1000));
		}
		return stringDate;
	}

	/**
	 * Appends a label for the four known codes, so 2 gives "2 (Temporary)"; any other code, such
	 * as 7, is returned as the bare number "7".
	 */
	private String getPasswordTypeText(int passwordType) {
		switch (passwordType) {
		case 0:
			return Integer.toString(passwordType) + " (Instant-On)";
		case 1:
			return Integer.toString(passwordType) + " (Permanent)";
		case 2:
			return Integer.toString(passwordType) + " (Temporary)";
		case 3:
			return Integer.toString(passwordType) + " (Eval)";
		}
		return Integer.toString(passwordType);
	}

	/**
	 * Each line is appended only when the field is present, meaning non-null for objects and not
	 * -1 for numbers, and each starts with NEWLINE. The result therefore begins with a line break,
	 * and a license with no fields set yields an empty string.
	 */
	private String getLicenseString(License argLicense) {
		StringBuilder sb = new StringBuilder();
		if (argLicense.getProductNumber() != null) {
			sb.append(NEWLINE + "Product number        : "
					+ argLicense.getProductNumber());
		}
		if (argLicense.getFeatureDescription() != null) {
			sb.append(NEWLINE + "Feature description   : "
					+ argLicense.getFeatureDescription());
		}
		if (argLicense.getRawLicense() != null) {
			sb.append(NEWLINE + "License string        : "
					+ argLicense.getRawLicense());
		}
		if (argLicense.getPasswordType() != -1) {
			sb.append(NEWLINE + "Password type         : "
					+ argLicense.getPasswordType());
		}
		if (argLicense.getFeatureID() != -1) {
			sb.append(NEWLINE + "Feature ID            : "
					+ argLicense.getFeatureID());
		}
		if (argLicense.getFeatureVersion() != null) {
			sb.append(NEWLINE + "Feature version       : "
					+ argLicense.getFeatureVersion());
		}
		if (argLicense.getIPAddress() != null) {
			sb.append(NEWLINE + "IP address            : "
					+ argLicense.getIPAddress());
		}
		if (argLicense.getLTU() != -1) {
			sb.append(NEWLINE + "LTU                   : " + argLicense.getLTU());
		}
		if (argLicense.getCapacity() != -1) {
			sb.append(NEWLINE + "Capacity              : "
					+ argLicense.getCapacity());
		}
		if (argLicense.getLockedType() != -1) {
			sb.append(NEWLINE + "Node type(Locking)    : "
					+ argLicense.getLockedType());
		}
		if (argLicense.getExtStartDate() != -1) {
			sb.append(NEWLINE + "Future date           : "
					+ convertLongDateToString(argLicense.getExtStartDate()));
		}
		// The expired flag is only printed alongside an expiry date and is evaluated against the
		// current time at the moment the report is built.
		if (argLicense.getExtExpiryDate() != -1) {
			sb.append(NEWLINE + "Expiration date       : "
					+ convertLongDateToString(argLicense.getExtExpiryDate()));
			sb.append(NEWLINE + "Expired               : "
					+ argLicense.hasExpired(new Date()));
		}
		if (argLicense.getIODuration() != -1) {
			sb.append(NEWLINE + "Instant on duration   : "
					+ argLicense.getIODuration());
		}
		if (argLicense.getIODaysRemaining() != -1) {
			sb.append(NEWLINE + "IO days remaining     : "
					+ argLicense.getIODaysRemaining());
		}
		if (argLicense.getHostID() != null) {
			sb.append(NEWLINE + "Host ID               : "
					+ argLicense.getHostID());
		}
		if (argLicense.getAnnotation() != null) {
			sb.append(NEWLINE + "Annotation            : "
					+ argLicense.getAnnotation());
		}
		if (argLicense.getCreatedTime() != -1) {
			sb.append(NEWLINE + "Created time          : "
					+ convertLongDateToString(argLicense.getCreatedTime()));
		}
		if (argLicense.getIOStartDate() != -1) {
			sb.append(NEWLINE + "Instant on start date : "
					+ convertLongDateToString(argLicense.getIOStartDate()));
		}
		return sb.toString();
	}

	/**
	 * Does nothing when the context already has an instance. Otherwise any failure while building
	 * the properties or the AutopassJ object becomes a LicensingException carrying only the
	 * message text.
	 */
	private void initializeAutopassJ(ProductContext productContext) 
	throws LicensingException
	{
		// Only the local copy is turned off when licenses exist, so the next context initialized
		// in the same constructor still sees the configured value.
		boolean installInstantOn = instantOn; // local copy, the instantOn setting itself is left unchanged

		if (autopassMap.get(productContext) == null) {
			try {
				Properties properties = getLicenseProperties(productContext);

				// Instantiate Autopass
				autopassMap.put(productContext, new AutopassJ(properties, null, null, null));
			} catch (Exception e) {
				if (log.isDebugEnabled()) {
					log.debug(e.toString());
				}
				throw new LicensingException("Cannot initialize AutopassJ: " + e.getMessage());
			}

			// Install no Instant-On license if any license (including expired ones) is already installed
			if (isAnyLicenseInstalled(productContext, true)) {
				installInstantOn = false;
			}

			if (installInstantOn) {
				try {
					// A failed install is logged at debug level only; initialization still
					// succeeds without the Instant-On license.
					autopassMap.get(productContext).installInstantOnLicense();
				} catch (AutopassJException e) {
					if (log.isDebugEnabled()) {
						log.debug(e.toString());
					}
				}
			}
		}
	}

	/**
	 * Shuts down the library, then clears the map so later queries build new instances through
	 * getAutopass.
	 */
	public void exitAutopassJ() {
		AutopassJ.exitAutoPass();
		autopassMap.clear();
	}
	
	/**
	 * Any context other than OSSCONSOLE falls through to the default label.
	 */
	private String getProductContextText(ProductContext productContext) {
		switch (productContext) {
		case OSSCONSOLE:
			return "OSS Console";
		default: // case UCAEBC:
			return "UCA EBC";
		}
	}
	
	/**
	 * Lists installed licenses, expired ones included, as one log block per license. Any exception
	 * from the lookup or from formatting becomes a LicensingException with the original as its
	 * cause.
	 */
	public void reportLicenses(ProductContext productContext) 
	throws LicensingException
	{
		Lock lock = new Lock();

		// set to "any" to return all licenses regardless of lock mode
		lock.putValue(2, "any");

		try {
			// run report license to get table
			ArrayList<License> installedLicensesList = getAutopass(productContext).reportLicenseSet(lock, true);
			log.info( "------------------------------------------------------------------");
			log.info( String.format("Installed %s licenses:", getProductContextText(productContext)) );
			for (License lic : installedLicensesList) {
				log.info( "------------------------------------------------------------------");
				log.info( getLicenseString(lic) );
			}
			log.info( "------------------------------------------------------------------");
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(e.toString());
			}
			throw new LicensingException("No installed licenses (including expired licenses) were found", e);
		}
	}
	
	/**
	 * Returns a new modifiable list on each call, in the order UCAEBC then OSSCONSOLE.
	 */
	public static List<ProductContext> getAllProductContexts() {
		List<ProductContext> productContexts = new ArrayList<ProductContext>(2);
		
		productContexts.add(ProductContext.UCAEBC);
		productContexts.add(ProductContext.OSSCONSOLE);
		
		return productContexts;
	}

	/**
	 * A fixed list of 17 implicit feature IDs for both products, rebuilt on each call; it does not
	 * consult the installed licenses.
	 */
	public static List<Integer> getAllFeatureIds() {
		List<Integer> featureIds = new ArrayList<Integer>();

		// HP Unified OSS Console related features
		featureIds.add(5749); // HP Unified OSS Console Concurrent Editors
		featureIds.add(5747); // HP Unified OSS Console Concurrent Operators
		featureIds.add(5745); // HP Unified OSS Console Concurrent Viewers
		featureIds.add(5751); // HP Unified OSS Console Data Collector Server 
		featureIds.add(5741); // HP Unified OSS Console Instant-On
		featureIds.add(5743); // HP Unified OSS Console Unlimited Users

		// HP UCA Event related features
		featureIds.add(5677); // HP UCA Event Dev Toolkit 		
		featureIds.add(5675); // HP UCA Event Graph DB 
		featureIds.add(6157); // HP UCA Event Graph DB Non-Production Core capacity 
		featureIds.add(6155); // HP UCA Event Graph DB Production Core capacity
		featureIds.add(5681); // HP UCA Event Graph Display
		featureIds.add(5671); // HP UCA Event Instant-On 
		featureIds.add(6153); // HP UCA Event Non-Production Core capacity
		featureIds.add(6167); // HP UCA Pb Detection Value Pack
		featureIds.add(6151); // HP UCA Event Production Core capacity
		featureIds.add(5679); // HP UCA Event Production 
		featureIds.add(6165); // HP UCA TSP Value Pack
				
		return featureIds;
	}
	
	/**
	 * Collects the implicit feature IDs that the context's instance knows about. For UCAEBC it
	 * also adds 5681, which the set keeps only once. If the instance cannot be built, the
	 * LicensingException is swallowed and an empty set is returned.
	 */
	public Set<Integer> getAllFeatureIds(ProductContext productContext) 
	{
		Lock lock = new Lock();

		// set to "any" to return all licenses regardless of lock mode
		lock.putValue(2, "any");

		Set<Integer> featureIds = new HashSet<Integer>();
		
		try {
			featureIds.addAll( getAutopass(productContext).getImplicitFeaturesList().keySet() );
			
			if (productContext.equals(ProductContext.UCAEBC)) {
				featureIds.add(new Integer(5681));	// Graph Display feature is always added for UCA EBC
			}
		} catch (LicensingException e) {			
		}
		
		return featureIds;
	}
	
	/**
	 * Runs the explicit report before the implicit one; their enabled lists are not returned.
	 */
	public void reportAllFeatures(ProductContext productContext) 
	throws LicensingException {
		reportExplicitFeatures(productContext);
		reportImplicitFeatures(productContext);
	}
	
	/**
	 * Treats any normal return from getLicenseDetail as "enabled" and any exception, including a
	 * failure to build the instance, as "not enabled".
	 */
	public boolean isImplicitFeatureEnabled(ProductContext productContext, int featureId) {
		boolean isImplicitFeatureEnabled = false;

		Lock lock = new Lock();

		// set to "any" to return all licenses regardless of lock mode
		lock.putValue(2, "any");

		try {
			getAutopass(productContext).getLicenseDetail(lock, featureId, "X");
			isImplicitFeatureEnabled = true;
		} catch (Exception e) {			
		}
		
		return isImplicitFeatureEnabled;
	}
	
	/**
	 * Walks the implicit feature table of the context. Each feature whose license lookup returns
	 * without an exception is logged with its licenses and added to the result; a failed lookup is
	 * logged as disabled. If the table itself cannot be read, the method logs that nothing was
	 * found and returns what it has so far, usually an empty list.
	 */
	public List<Integer> reportImplicitFeatures(ProductContext productContext) 
	throws LicensingException 
	{
		List<Integer> enabledFeaturesList = new ArrayList<Integer>();
		
		Lock lock = new Lock();

		// set to "any" to return all licenses regardless of lock mode
		lock.putValue(2, "any");

		try {
			// retrieve implicit features table
			HashMap<Integer, ArrayList<String>> implicitFeaturesList = getAutopass(productContext).getImplicitFeaturesList();
			log.info( "------------------------------------------------------------------");
			log.info( String.format("%s implicit features:", getProductContextText(productContext)) );
			for (Integer featureId : implicitFeaturesList.keySet())
			{
				String featureName = getFeatureDescription(featureId);
				try {
					ArrayList<License> licensesList = getAutopass(ProductContext.UCAEBC).getLicenseDetail(lock, featureId, "X");
					
					// Installed license found -> feature is enabled
					enabledFeaturesList.add(featureId);
					
					log.info( String.format("Feature id = %s name = %s enabled = true:", featureId, featureName) );
					for (License lic : licensesList) {
						log.info( "------------------------------------------------------------------");
						log.info( getLicenseString(lic) );
					}
					log.info( "------------------------------------------------------------------");
				} catch (Exception e) {
					log.info( String.format("Feature id = %s name = %s enabled = false", featureId, featureName) );
				}
			}
			log.info( "------------------------------------------------------------------");
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(e.toString());
			}
			log.info("No implicit features were found");
		}
		
		return enabledFeaturesList;
	}
	
	/**
	 * Same shape as reportImplicitFeatures, but it reads the explicit feature table and checks
	 * each feature with reportLicense. The false argument leaves out expired licenses, so an
	 * expired explicit license reports the feature as disabled.
	 */
	public List<Integer> reportExplicitFeatures(ProductContext productContext) 
	throws LicensingException 
	{
		List<Integer> enabledFeaturesList = new ArrayList<Integer>();

		Lock lock = new Lock();

		// set to "any" to return all licenses regardless of lock mode
		lock.putValue(2, "any");

		try {
			// run explicit features to get table
			HashMap<Integer, ArrayList<String>> explicitFeaturesList = getAutopass(productContext).getExplicitFeaturesList();
			log.info( "------------------------------------------------------------------");
			log.info( String.format("%s explicit features:", getProductContextText(productContext)) );

			for (Integer featureId : explicitFeaturesList.keySet())
			{
				String featureName = getFeatureDescription(featureId);
				try {
					ArrayList<License> licensesList = getAutopass(ProductContext.UCAEBC).reportLicense(lock, false, featureId, "X");
					
					// Installed license found -> feature is enabled
					enabledFeaturesList.add(featureId);
					
					log.info( String.format("Feature id = %s name = %s enabled = true:", featureId, featureName) );
					for (License lic : licensesList) {
						log.info( "------------------------------------------------------------------");
						log.info( getLicenseString(lic) );
					}
					log.info( "------------------------------------------------------------------");
				} catch (Exception e) {
					log.info( String.format("Feature id = %s name = %s enabled = false", featureId, featureName) );
				}
			}
			log.info( "------------------------------------------------------------------");
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(e.toString());
			}
			log.info("No explicit features were found");
		}
		
		return enabledFeaturesList;
	}
	
	/**
	 * Silent version of reportExplicitFeatures: it logs nothing and returns an empty list if the
	 * feature table cannot be read.
	 */
	public List<Integer> getEnabledExplicitFeatures(ProductContext productContext) 
	throws LicensingException 
	{
		List<Integer> enabledFeaturesList = new ArrayList<Integer>();

		Lock lock = new Lock();

		// set to "any" to return all licenses regardless of lock mode
		lock.putValue(2, "any");

		try {
			// run explicit features to get table
			HashMap<Integer, ArrayList<String>> explicitFeaturesList = getAutopass(productContext).getExplicitFeaturesList();

			for (Integer featureId : explicitFeaturesList.keySet())
			{
				try {
					getAutopass(ProductContext.UCAEBC).reportLicense(lock, false, featureId, "X");					
					enabledFeaturesList.add(featureId); // Installed license found -> feature is enabled
				} catch (Exception e) {
					// No installed license found -> feature is not enabled
				}									
			}
		} catch (Exception e) {
		}
		
		return enabledFeaturesList;
	}
	
	/**
	 * Convenience form that always reports the installed licenses while checking.
	 */
	public void checkLicense(ProductContext productContext, int implicitFeatureID) 
	throws LicensingException {
		checkLicense(productContext, implicitFeatureID, true);
	}

	/**
	 * Reports the installed licenses, then the explicit and implicit features, all for the UCAEBC
	 * context.
	 */
	public void reportAll(ProductContext productContext) 
	throws LicensingException {
		Lock lock = new Lock();

		// set to "any" to return all licenses regardless of lock mode
		lock.putValue(2, "any");

		reportLicenses(ProductContext.UCAEBC);
		reportAllFeatures(ProductContext.UCAEBC);
	}

	/**
	 * Example: server capacities 8 and 4 give 12, graph DB capacities 2 and 0 give 2, so the total
	 * is 14.
	 */
	public int getTotalCoreCapacity() 
	throws LicensingException 
	{
		return getServerCoreCapacity() + getGraphDBCoreCapacity();
	}

	public int getGraphDBCoreCapacity() 
	throws LicensingException 
	{
		// Production (6155) plus non-production (6157) graph DB core capacity. A feature with no
		// license adds 0.
		return getCapacity(ProductContext.UCAEBC, 6155) + getCapacity(ProductContext.UCAEBC, 6157);
	}

	public int getServerCoreCapacity() 
	throws LicensingException 
	{
		// Production (6151) plus non-production (6153) server core capacity.
		return getCapacity(ProductContext.UCAEBC, 6151) + getCapacity(ProductContext.UCAEBC, 6153);
	}
	
	/**
	 * Returns the capacity of the first returned license whose feature ID equals the requested
	 * one. Returns 0 when the lookup throws AutopassJException or when no license matches; other
	 * exceptions propagate.
	 */
	public int getCapacity(ProductContext productContext, int implicitFeatureID)
	throws LicensingException
	{
		Lock lock = new Lock();

		// set to "any" to return all licenses regardless of lock mode
		lock.putValue(2, "any");
		try {
			// retrieve a feature data
			ArrayList<License> licensesList = getAutopass(ProductContext.UCAEBC).getLicenseDetail(lock, implicitFeatureID, "X");

			for (License lic : licensesList) {
				if (lic.getFeatureID() == implicitFeatureID) {
					return lic.getCapacity();
				}
			}
		} catch (AutopassJException e) {
			return 0;
		}
		return 0;
	}
	
	/**
	 * Answers false at once when the UCAEBC Instant-On feature 5671 is enabled. Otherwise it
	 * answers true only when the enabled explicit features include at least one ID from the
	 * production group and at least one from the non-production group.
	 */
	public boolean isLicenseMixUsed()
	throws LicensingException
	{
		log.debug("Checking for a mix of production and non production licenses");
		boolean isLicenseMixUsed = false;
		
		// check Instant on
		boolean isInstantOnEnabled = isImplicitFeatureEnabled(ProductContext.UCAEBC, 5671);
		if (!isInstantOnEnabled) {
			boolean hasProductionLicenses = false;
			boolean hasNonProductionlicenses = false;
			List<Integer> enabledExplicitFeatures = getEnabledExplicitFeatures(ProductContext.UCAEBC);
			for (Integer featureId : enabledExplicitFeatures) {
				// IDs outside both groups are ignored, so for example the Dev Toolkit feature 5676
				// changes neither flag.
				switch (featureId) {
				// Production licenses
				case 5672:	// UCA Event Production
				case 6150:  // UCA Event Production Core capacity
				case 6154:  // UCA Event GraphDB Production Core capacity
					hasProductionLicenses = true;
					break;	
				// Non production licenses
				case 5674:	// UCA Event Non-Production
				case 6152:  // UCA Event Non-Production Core capacity
				case 6156:  // UCA Event GraphDB Non-Production Core capacity
					hasNonProductionlicenses = true;
					break;
				}
			}
			isLicenseMixUsed = hasProductionLicenses && hasNonProductionlicenses;
		}
		
		return isLicenseMixUsed;
	}
	
	/**
	 * Compares the processors the JVM reports with the licensed total and only logs; exceeding the
	 * licence gives a warning, not an exception. Example: 16 processors against 14 licensed cores
	 * logs the warning, while 8 against 14 logs the counts at info level.
	 */
	public void checkCoreCapacity() 
	throws LicensingException 
	{
		log.info("Checking CPU core capacity licenses");
		
		int licensedCores = getTotalCoreCapacity();
		int usedCores = Runtime.getRuntime().availableProcessors();
		
		if (usedCores <= licensedCores) {
			log.info(String.format("Licensed CPU cores = %s, CPU cores used = %s", licensedCores, usedCores));
		}
		else
		{
			log.warn(String.format(
					"The number of CPU cores used (%s core%s) exceeds the number of licensed CPU cores (%s core%s). "
					+ "This is not compliant with HP licensing policy.",
					usedCores, (usedCores==1?"":"s"), licensedCores, (licensedCores==1?"":"s")));
		}
	}
	
	/**
	 * Returns normally when the feature is licensed and throws LicensingException when it is not,
	 * optionally logging the installed licenses along the way.
	 */
	public void checkLicense(ProductContext productContext, int implicitFeatureID, boolean reportLicenses) 
	throws LicensingException {
		Lock lock = new Lock();

		// set to "any" to return all licenses regardless of lock mode
		lock.putValue(2, "any");		

		// retrieve a feature data
		log.info("Checking license for feature " + implicitFeatureID + " '" + getFeatureDescription(implicitFeatureID) + "'");		

		// we have a special case associated with the feature 5681
		if (implicitFeatureID == 5681) {
			try {
				// First check the UCA EBC Instant-On feature 5671
				if (log.isDebugEnabled()) {
					log.debug("Checking license for feature " + 5671 + " '" + getFeatureDescription(5671) + "'");
				}
				try {
					ArrayList<License> licensesList = getAutopass(ProductContext.UCAEBC).getLicenseDetail(lock, 5671, "X");
					log.info( "------------------------------------------------------------------");
					log.info( String.format("Enabled %s features:", getProductContextText(ProductContext.UCAEBC)) );
					for (License lic : licensesList) {
						log.info( "------------------------------------------------------------------");
						log.info( getLicenseString(lic) );
					}
					log.info( "------------------------------------------------------------------");
				} catch (Exception e) {
					if (log.isDebugEnabled()) {
						log.debug(e.toString());
					}
					// Thrown so that the outer catch handles it and falls back to the OSSCONSOLE
					// check.
					throw new LicensingException("No valid license found for feature " + 5671 + " '" + getFeatureDescription(5671) + "'" , e);
				}
				
				// Instant-On feature enabled
				if (reportLicenses) {
					reportLicenses(ProductContext.UCAEBC);					
				}
				log.info("Enabled " + getProductContextText(ProductContext.UCAEBC) + " feature " + implicitFeatureID + " '" + getFeatureDescription(implicitFeatureID) + "'");
			} catch (LicensingException e) {
				// we have to check in the OSS Console product context
				if (!isAnyValidLicenseInstalled(ProductContext.OSSCONSOLE)) {
					if (reportLicenses) {
						reportLicenses(ProductContext.UCAEBC);						
						reportLicenses(ProductContext.OSSCONSOLE);
					}					
					if (log.isDebugEnabled()) {
						log.debug("No valid license found for " + getProductContextText(ProductContext.UCAEBC) + " feature " + 5681 + " '" + getFeatureDescription(5681) + "'" );
					}					
					throw new LicensingException("No valid license found for " + getProductContextText(ProductContext.UCAEBC) + " feature " + implicitFeatureID + " '" + getFeatureDescription(implicitFeatureID) + "'" );
				} else {
					if (reportLicenses) {
						reportLicenses(ProductContext.OSSCONSOLE);
					}
					log.info("Enabled " + getProductContextText(ProductContext.UCAEBC) + " feature " + implicitFeatureID + " '" + getFeatureDescription(implicitFeatureID) + "'");
				}
				
			}
		} else {
			// In this branch the licenses are reported before the feature check, so the report is
			// logged even when the check then fails.
			if (reportLicenses) {
				reportLicenses(productContext);
			}
			try {
				// retrieve a feature data
				ArrayList<License> licensesList = getAutopass(productContext).getLicenseDetail(lock, implicitFeatureID, "X");
				log.info( "------------------------------------------------------------------");
				log.info( String.format("Enabled %s features:", getProductContextText(productContext)) );
				for (License lic : licensesList) {
					log.info( "------------------------------------------------------------------");
					log.info( getLicenseString(lic) );
				}
				log.info( "------------------------------------------------------------------");
			} catch (Exception e) {
				if (log.isDebugEnabled()) {
					log.debug(e.toString());
				}
				// The cause is kept so that the library's reason for the failed lookup stays
				// visible to the caller.
				throw new LicensingException("No valid license found for feature " + implicitFeatureID + " '" + getFeatureDescription(implicitFeatureID) + "'" , e);
			}
		}
	}

	/**
	 * Any normal return from reportLicenseSet counts as "installed" and any exception, including
	 * one from building the instance, counts as "none". initializeAutopassJ calls it with true so
	 * that expired licenses also block Instant-On installation.
	 */
	public boolean isAnyLicenseInstalled(ProductContext productContext, boolean includeExpiredLicenses) {
		Lock lock = new Lock();

		// set to "any" to return all licenses regardless of lock mode
		lock.putValue(2, "any");

		if (log.isDebugEnabled()) {
			log.debug(String.format("Checking if there are any installed licenses (%s expired licenses)", (includeExpiredLicenses?"including":"excluding")));
		}

		try {
			// run report license to get table
			getAutopass(productContext).reportLicenseSet(lock, includeExpiredLicenses);

			return true;
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(String.format("No installed licenses (%s expired licenses) were found", (includeExpiredLicenses?"including":"excluding")));
			}
			return false;
		}
	}

	/**
	 * Stricter than isAnyLicenseInstalled: expired licenses are excluded from the query, and at
	 * least one returned license must also pass isValid. An empty list yields false.
	 */
	public boolean isAnyValidLicenseInstalled(ProductContext productContext) {
		Lock lock = new Lock();

		// set to "any" to return all licenses regardless of lock mode
		lock.putValue(2, "any");

		if (log.isDebugEnabled()) {
			log.debug("Checking if there are any valid licenses installed");
		}

		try {
			// run report license to get table
			ArrayList<License> installedLicensesList = getAutopass(productContext).reportLicenseSet(lock, false);
			
			for (License lic : installedLicensesList) {
				if (lic.isValid()) {	
					return true;
				}	
			}
			return false;
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug("No valid licenses installed were found");
			}
			return false;
		}
	}
	
	/**
	 * Checks the explicit Instant-On feature rather than the implicit one: 5670 for UCAEBC and
	 * 5740 for any other context. The result is true when reportLicense returns without an
	 * exception.
	 */
	public boolean isInstantOnLicenseInstalled(ProductContext productContext, boolean includeExpiredLicenses) {
		Lock lock = new Lock();

		// set to "any" to return all licenses regardless of lock mode
		lock.putValue(2, "any");

		if (log.isDebugEnabled()) {
			log.debug(String.format("Checking if InstantOn license is installed (%s expired licenses)", (includeExpiredLicenses?"including":"excluding")));
		}

		try {
			// run report license to get table
			int instantOnExplicitFeatureID = productContext == ProductContext.UCAEBC
					? 5670 // UCA Event Instant-On Explicit feature
							: 5740; // HP Unified OSS Console Instant-On Explicit feature
			getAutopass(productContext).reportLicense(lock, includeExpiredLicenses, instantOnExplicitFeatureID, "X");

			return true;
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug(String.format("No installed InstantOn license (%s expired licenses) was found", (includeExpiredLicenses?"including":"excluding")));
			}
			return false;
		}
	}

	/**
	 * Explicit and implicit IDs of the same feature map to the same description, for example 5670
	 * and 5671. Any ID not listed, including 6151, 6153, 6155 and 6157, yields "Unknown feature".
	 */
	public String getFeatureDescription(int featureID) {
		String featureDescription = "Unknown feature";

		switch (featureID) {
		// HP UCA Event related features
		case 5670: // Explicit feature
			featureDescription = "HP UCA Event Instant-On";
			break;
		case 5671: // Implicit feature
			featureDescription = "HP UCA Event Instant-On";
			break;

		case 5672:
			featureDescription = "HP UCA Event Production";
			break;
			
		case 5674:
			featureDescription = "HP UCA Event Non-Production";
			break;
			
		case 5676:
			featureDescription = "HP UCA Event Dev Toolkit";
			break;
		case 5677:
			featureDescription = "HP UCA Event Dev Toolkit";
			break;
			
		case 6150: 
			featureDescription = "HP UCA Event Production Core capacity";
			break;

		case 6152: 
			featureDescription = "HP UCA Event Non-Production Core capacity";
			break;

		case 6154: 
			featureDescription = "HP UCA Event Graph DB Production Core capacity";
			break;
			
		case 6156: 
			featureDescription = "HP UCA Event Graph DB Non-Production Core capacity";						
			break;
			
		case 5678:
			featureDescription = "HP UCA Event Evaluation Extension";
			break;
		case 5680:
			featureDescription = "HP UCA Event Graph Display";
			break;
			
		case 5681: // Implicit feature
			featureDescription = "HP UCA Event Graph Display";
			break;

		case 5673:
			featureDescription = "HP UCA Event Graph DB";
			break;
			
		case 5675:
			featureDescription = "HP UCA Event Graph DB";
			break;
			
		case 5679: 
			featureDescription = "HP UCA Event Production";
			break;
			
		// HP Unified OSS Console related features
		case 5740: // Explicit feature
			featureDescription = "HP Unified OSS Console Instant-On";
			break;
		case 5741:
			featureDescription = "HP Unified OSS Console Instant-On";
			break;
			
		case 5742:
			featureDescription = "HP Unified OSS Console Eval Extension";
			break;
		case 5743:
			featureDescription = "HP Unified OSS Console Unlimited Users";
			break;
		case 5744:
			featureDescription = "HP Unified OSS Console Unlimited Users";
			break;
		case 5745:
			featureDescription = "HP Unified OSS Console Concurrent Viewers";
			break;
		case 5746:
			featureDescription = "HP Unified OSS Console Concurrent Viewers";
			break;
		case 5747:
			featureDescription = "HP Unified OSS Console Concurrent Operators";
			break;
		case 5748:
			featureDescription = "HP Unified OSS Console Concurrent Operators";
			break;
		case 5749:
			featureDescription = "HP Unified OSS Console Concurrent Editors";
			break;
		case 5750:
			featureDescription = "HP Unified OSS Console Concurrent Editors";
			break;
		case 5751:
			featureDescription = "HP Unified OSS Console Data Collector Server";
			break;
		case 5752:
			featureDescription = "HP Unified OSS Console Data Collector Server";
			break;
			
		case 6164:
			featureDescription = "HP UCA TSP Value Pack";
			break;
		case 6165:
			featureDescription = "HP UCA TSP Value Pack";
			break;
			
		case 6166:
			featureDescription = "HP UCA Pb Detection Value Pack";
			break;
		case 6167:
			featureDescription = "HP UCA Pb Detection Value Pack";
			break;
		}

		return featureDescription;
	}
}
