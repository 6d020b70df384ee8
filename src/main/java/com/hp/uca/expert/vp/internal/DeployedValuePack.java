package com.hp.uca.expert.vp.internal;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.config.ScenarioPolicies;
import com.hp.uca.expert.filter.FilterXmlConfiguration;
import com.hp.uca.expert.filter.tags.FilterTagsXmlConfiguration;
import com.hp.uca.expert.instancemapper.internal.MapperXmlConfiguration;
import com.hp.uca.expert.rulesession.internal.ExtendedRulesFiles;
import com.hp.uca.expert.scenario.exception.NoSuchScenarioException;
import com.hp.uca.expert.scenario.internal.ExtendedScenarioPolicies;
import com.hp.uca.expert.vp.ValuePack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeployedValuePack
        extends ValuePackBase
{
    @SuppressWarnings("unused")
	private static Logger log = LoggerFactory.getLogger(ValuePack.class);

    private ValuePackProperties valuePackProperties;

    public DeployedValuePack(String name,
            String version)
    {
        super(name, version);
    }

    public DeployedValuePack(ValuePackProperties valuePackProperties)
    {
        super(valuePackProperties.getValuePackConfiguration().getName(), valuePackProperties.getValuePackConfiguration()
                .getVersion());
        this.valuePackProperties = valuePackProperties;
    }

    public void setValuePackProperties(ValuePackProperties valuePackProperties)
            throws ConfigurationFileException
    {
        this.valuePackProperties = valuePackProperties;
    }

    public ValuePackProperties getValuePackProperties()
    {
        return valuePackProperties;
    }

    /**
     * Get the expected Value Pack name and version, based on the fact that the given File is the Value Pack configuration file (e.g. the conf/vp.xml file)
     * 
     * @param valuePackConfigurationFile
     * @return the name-version of the Value Pack as extracted from the Value Pack configuration file's relative-path, null if no version and name could be found
     */

    public static String extractVpNameVersionFromVPConfigurationFile(File valuePackConfigurationFile)
    {
        // the VP name and version are taken from the path x/yyy/conf/vp.xml, where yyy is the deployed
        // name-version directory
        String vpNameVersion = null; // default value
        File confDir = valuePackConfigurationFile.getParentFile();
        if (confDir != null)
        {
            File vpDir = confDir.getParentFile();
            if (vpDir != null)
            {
                vpNameVersion = vpDir.getName(); // vpname-version
            }
        }
        return vpNameVersion;
    }

    /**
     * Partialy builds a Value Pack Base object from the deployed Value Pack directory Name
     * 
     * @param deployDirectoryName
     * @return null if no name and version could be found
     */
    public static ValuePackBase buildPartialValuePackBaseFromDeployDirectoryName(String deployDirectoryName)
    {

        ValuePackBase valuePackBase = null;
        // lastIndexOf returns -1 when there is no separator, so the name then starts at index 0;
        // e.g. "dir/myvp-1.0" gives name "myvp" and version "1.0".
        int lastFileSeparator = deployDirectoryName.lastIndexOf(File.separator);
        int lastSeparator = deployDirectoryName.lastIndexOf("-");
        // A '-' at index 0 or 1 is rejected, and a '-' that sits inside a parent directory rather
        // than in the last path element fails the second test; either case returns null.
        if (lastSeparator > 1
                && lastFileSeparator < lastSeparator)
        {
            String vpName = deployDirectoryName.substring(lastFileSeparator + 1, lastSeparator);
            String vpVersion = deployDirectoryName.substring(lastSeparator + 1);
            valuePackBase = new ValuePackBase(vpName, vpVersion);
        }

        return valuePackBase;
    }

    /**
     * Builds a Deployed Value Pack object from the vp.xml file
     * 
     * @param deployedVpConfFile
     * @return
     * @throws ConfigurationFileException
     */
    public static DeployedValuePack buildDeployedValuePackFromDeployedVpConfigurationFile(File deployedVpConfFile)
            throws ConfigurationFileException
    {
        DeployedValuePack deployedValuePack = null;
        ValuePackProperties valuePackProperties = null;

        if (deployedVpConfFile.isFile())
        {
            valuePackProperties = new ValuePackProperties(deployedVpConfFile.getAbsolutePath(), true, false);
            // Assumes the file sits two levels below its root (root/conf/vp.xml); if the file has
            // no parent directory, getParentFile() returns null and this line throws
            // NullPointerException.
            File deployedDir = deployedVpConfFile.getParentFile().getParentFile();
            String vpNameVers = computeNameVersion(valuePackProperties.getValuePackConfiguration().getName(), valuePackProperties.getValuePackConfiguration()
                    .getVersion());
            // When the directory name differs from the name-version read from the XML, the
            // directory name wins: name and version are split again from it and written back to
            // the file.
            if (deployedDir != null
                    && !deployedDir.getName().equals(vpNameVers))
            // the deployed directory name does not match the name-version of the xml configuration file
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Different deployedDir=" + deployedDir.getName() + " versus " + vpNameVers);
                }
                int i = 0;
                // try to check if the vp name start by the same name
                if (deployedDir.getName().startsWith(valuePackProperties.getValuePackConfiguration().getName()))
                {
                    // try to find the real name and version
                    String remaining = deployedDir.getName().substring(valuePackProperties.getValuePackConfiguration().getName().length());
                    // If remaining holds no '-', indexOf gives -1 and i points one character
                    // before the end of the name; the version then starts at the last character of
                    // the name.
                    i = valuePackProperties.getValuePackConfiguration().getName().length() + remaining.indexOf("-");
                    // check the version number, check that the character after the first - is a digit
                    try
                    {
                        char c = deployedDir.getName().charAt(i + 1);
                        if (!Character.isDigit(c))
                        {
                            // the version does not start by a digit, try to continue, remove the -, find the next - and
                            // check again
                            i = i + 2;
                            // Runs past the end of the name when no further '-' exists; the
                            // resulting index exception is caught below and i is reset to 0.
                            while (deployedDir.getName().charAt(i) != '-')
                            {
                                i = i + 1;
                            }
                            c = deployedDir.getName().charAt(i + 1);
                        }
                    }
                    catch (Exception ioob)
                    {
                        // just to avoid exceptions...
                        i = 0;
                    }
                }
                else
                {
                    // the most probable -digit found in the folder name, suppose that the first version char will be a digit
                    i = deployedDir.getName().indexOf("-" + valuePackProperties.getValuePackConfiguration().getVersion().charAt(0)); // name-x.x.x
                }
                // i of 0 or -1 means no usable split point was found, so the code falls back to
                // the first '-' in the directory name.
                if (
                    // in case of i found a wrong -digit character or not found -digit inside 
                    i <= 0)
                {
                    // just find the first minus sign found into the folder name
                    i = deployedDir.getName().indexOf("-");
                }
                // With no '-' in the directory name at all, the configuration is left unchanged
                // and nothing is saved.
                if (i > 0)
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug("i=" + i);
                    }
                    String name = deployedDir.getName().substring(0, i);
                    String vers = deployedDir.getName().substring(i + 1);
                    valuePackProperties.getValuePackConfiguration().setName(name);
                    valuePackProperties.getValuePackConfiguration().setVersion(vers);
                    if (log.isDebugEnabled())
                    {
                        log.debug("Hacked name = " + name + " version = " + vers);
                    }
                    // Persists the name and version derived from the directory back into vp.xml,
                    // so the next load finds them equal and skips this block.
                    valuePackProperties.saveToFile(true);
                }
            }

            // Scenario files are read only after the name is fixed, so that error messages built
            // from getNameVersion use the corrected value.
            deployedValuePack = new DeployedValuePack(valuePackProperties);

            // reads all scenario configuration files
            deployedValuePack.readAllScenarioXmlConfigurations();
        }
        else
        {
            throw new ConfigurationFileException("File does not exist: " + deployedVpConfFile.getAbsolutePath());
        }

        return deployedValuePack;
    }

    /**
     * Builds a Not Deployed Value Pack from a Deployed Value Pack
     * 
     * @param deployedValuePack
     * @return
     */
    public static NotDeployedValuePack buildNotDeployedValuePack(DeployedValuePack deployedValuePack)
    {
        NotDeployedValuePack notDeployedValuePack = new NotDeployedValuePack(deployedValuePack.getName(),deployedValuePack.getVersion());
        // The new object shares the same history list as the deployed pack; status changes on
        // either one show up in both.
        notDeployedValuePack.setStatusHistory(deployedValuePack.getStatusHistory());
        return notDeployedValuePack;
    }

    /**
     * Reads all Filter configuration files of a given scenario
     * 
     * @param extendedScenarioPolicies
     * @param filterFiles
     * @throws ConfigurationFileException
     */
    private void readFilterXmlConfiguration(ExtendedScenarioPolicies extendedScenarioPolicies,List<String> filterFiles)
            throws ConfigurationFileException
    {
        // An empty list is still set on the scenario when filterFiles is null or empty, so later
        // readers never see a stale list.
        List<FilterXmlConfiguration> filterXmlConfigurationList = new ArrayList<FilterXmlConfiguration>();
        
        if (filterFiles != null 
        		&& ! filterFiles.isEmpty() )
        {
            for (String filterFile : filterFiles )
            {
                try
                {
                	// Null entries are skipped silently; the other entries are trimmed and
                	// resolved against the data directory.
                	if ( filterFile != null )
                	{
                		FilterXmlConfiguration filterXmlConfiguration = new FilterXmlConfiguration(RootDirectory.getInstance().getFileRelativeToDataDirectory(filterFile.trim()));
                		filterXmlConfiguration.refreshFromFile();
                		filterXmlConfigurationList.add(filterXmlConfiguration);                		
                	}
                }
                catch (ConfigurationFileException e)
                {
                    String message = String.format(
                    		"Exception received when reading the Filter configuration file [file:%s] of [vp:%s][scenario:%s]",
                    		filterFile,
                            getNameVersion(),
                            extendedScenarioPolicies.getName());
                    throw new ConfigurationFileException(message, e);
                }
            }
        }
        
        extendedScenarioPolicies.setFilterXmlConfigurationList(filterXmlConfigurationList);
    }

    /**
     * Reads all Rules, Filter, Mapper and Filter Tags configuration files of all scenarios.
     * 
     * @throws ConfigurationFileException
     */
    protected void readAllScenarioXmlConfigurations()
            throws ConfigurationFileException
    {
    	// A null scenario list means there is nothing to read, so no scenario files are loaded.
    	if ( getValuePackProperties().getValuePackConfiguration().getScenarios().getScenario() != null )
        for (ScenarioPolicies scenarioPolicies : getValuePackProperties().getValuePackConfiguration().getScenarios().getScenario())
        {
            // Assumes every scenario entry is an ExtendedScenarioPolicies; any other type throws
            // ClassCastException.
            ExtendedScenarioPolicies extendedScenarioPolicies = (ExtendedScenarioPolicies) scenarioPolicies;

            List<String> filterFiles = new ArrayList<String>();

            try
            {
                // Filter file configuration
                if (extendedScenarioPolicies.getFilterFile() != null)
                {
                    filterFiles.add(extendedScenarioPolicies.getFilterFile());
                }
                if (extendedScenarioPolicies.getFilterFiles() != null &&  
                		extendedScenarioPolicies.getFilterFiles().getFilterFile() != null &&
                		! extendedScenarioPolicies.getFilterFiles().getFilterFile().isEmpty() )
                {
                	
                	for (String filterFile : extendedScenarioPolicies.getFilterFiles().getFilterFile() )
                	{
                		filterFiles.add( filterFile );
                	}	
                }
                // A scenario must define at least one filter file, given either as the single
                // filter file entry or in the filter files list.
                if ( filterFiles.isEmpty() )
                {
                	String message =  String.format("No filters are defined for the scenario [vp:%s][scenario:%s]: At least one filter file should be defined.",
                			getNameVersion(),
                			extendedScenarioPolicies.getName());
                			throw new ConfigurationFileException(message);
                }
            }
            catch (ConfigurationFileException e)
            {
                String message = String.format(
                        "Exception received when reading the Filter configuration of [vp:%s][scenario:%s]",
                        getNameVersion(),
                        extendedScenarioPolicies.getName());
                throw new ConfigurationFileException(message, e);
            }
            finally
            {
            	// This finally block also runs after the exception above is thrown, so an empty
            	// filter list is still set before the exception propagates.
            	readFilterXmlConfiguration(extendedScenarioPolicies, filterFiles);
            }
            
            
            // Instance Mapper
            if (extendedScenarioPolicies.getMapperFile() != null)
            {
            try
            {
                    MapperXmlConfiguration mapperXmlConfiguration = new MapperXmlConfiguration(extendedScenarioPolicies.getMapperFile());
                    mapperXmlConfiguration.refreshFromFile();
                    extendedScenarioPolicies.setMapperXmlConfiguration(mapperXmlConfiguration);
            }
            catch (ConfigurationFileException e)
            {
                    String message = String.format(
                            "Exception received when reading the Mapper configuration file of [vp:%s][scenario:%s]",
                            getNameVersion(),
                            extendedScenarioPolicies.getName());
                throw new ConfigurationFileException(message, e);
            }
            }

            // Rules files
            ExtendedRulesFiles extendedRulesFiles = (ExtendedRulesFiles) extendedScenarioPolicies.getRulesFiles();
            extendedRulesFiles.refreshRulesLists();

            // Filter Tags
            if (extendedScenarioPolicies.getFilterTagsFile() != null)
            {
                try
                {
                    FilterTagsXmlConfiguration filterTagsConfig = new FilterTagsXmlConfiguration(extendedScenarioPolicies.getFilterTagsFile());
                    filterTagsConfig.refreshFromFile();
                    extendedScenarioPolicies.setFilterTagsXmlConfiguration(filterTagsConfig);
                }
                catch (ConfigurationFileException e)
                {
                    String message = String.format("Exception raised when reading the Filter Tags configuration file %s of [vp:%s][scenario:%s]",
                            extendedScenarioPolicies.getFilterTagsFile(), // the filter tag configuration file string 
                            getNameVersion(),
                            extendedScenarioPolicies.getName());
                    throw new ConfigurationFileException(message, e);
                }
            }
        }
        
    }

    /**
     * Searches for a Scenario identified by a specific name
     * 
     * @param scenarioName
     * @return the scenarioPolicies
     * @throws NoSuchScenarioException
     */
    public ExtendedScenarioPolicies findScenarioPolicies(String scenarioName) throws NoSuchScenarioException
    {
        if (log.isTraceEnabled())
            LogHelper.method(log, "findScenario()", scenarioName);
        ExtendedScenarioPolicies extendedScenarioPolicies = null;
        // No null check here, unlike readAllScenarioXmlConfigurations; a null scenario list throws
        // NullPointerException. The first scenario with a matching name is returned.
        for (ScenarioPolicies scenarioPolicies : getValuePackProperties().getValuePackConfiguration().getScenarios().getScenario())
        {
            if (scenarioName.equals(scenarioPolicies.getName()))
            {
                extendedScenarioPolicies = (ExtendedScenarioPolicies) scenarioPolicies;
                return extendedScenarioPolicies;
            }
        }
        throw new NoSuchScenarioException("The scenario " + scenarioName + " does not exist in the configuration");
    }

}
