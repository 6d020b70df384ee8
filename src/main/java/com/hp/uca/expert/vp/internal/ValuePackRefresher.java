package com.hp.uca.expert.vp.internal;

import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.xml.XmlConfiguration;
import com.hp.uca.expert.engine.template.TemplateXmlConfiguration;
import com.hp.uca.expert.filter.FilterXmlConfiguration;
import com.hp.uca.expert.filter.tags.FilterTagsXmlConfiguration;
import com.hp.uca.expert.gui.notification.NotificationServices;
import com.hp.uca.expert.gui.notification.ScenarioEvent;
import com.hp.uca.expert.instancemapper.internal.MapperXmlConfiguration;
import com.hp.uca.expert.rulesession.internal.ExtendedRulesFiles;
import com.hp.uca.expert.rulesession.internal.TemplateRulesFile;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reloads value pack configuration files (filters, mapper, specific, templates) for scenarios, and
 * publishes one event per category that changed. All methods are static and keep no state between
 * calls.
 */
public class ValuePackRefresher {
	private static Logger log = LoggerFactory.getLogger(ValuePackRefresher.class);

	/** Refresh configuration files for all active value packs
	 * 
	 * @param vpManager value pack manager
	 * @param force used to force the refresh, even when automaticRefresh is set to false for a value pack
	 * @throws ConfigurationFileException configuration file name does not exists in value pack
	 */
	public static void refreshAllActiveValuePacks(
			ValuePackManager vpManager,
			boolean force)
	throws ConfigurationFileException {
		// Every active value pack is refreshed with the whole set of files; a
		// ConfigurationFileException from one pack stops the loop, so later packs are not
		// refreshed.
		for( ActiveValuePack vp : vpManager.getActiveValuePackMap().values() ) {
			refreshValuePack(vp, force, vpManager.getNotificationServices(), null, null);
		}
	}



	/** Refresh configuration files related to qualifiedFileName for all active value packs
	 *
	 * @param vpManager value pack manager
	 * @param force used to force the refresh, even when automaticRefresh is set to false for a value pack
	 * @param qualifiedFileName configuration file base name, or one of filter, mapper, specific, template
	 * @param filesReloaded descriptions of reloaded files (may be null)
	 * @throws ConfigurationFileException configuration file name does not exists in value pack
	 */
	protected static void refreshAllActiveValuePacks(
			ValuePackManager vpManager,
			boolean force,
			String qualifiedFileName,
			List<String> filesReloaded)
	throws ConfigurationFileException {
		// A failure for one value pack does not stop the loop; it is reported only when no value
		// pack handled the named file.
		ConfigurationFileException notFound = null;
		boolean matched = false;
		for( ActiveValuePack vp : vpManager.getActiveValuePackMap().values() ) {
			try {
				refreshValuePack(vp, force, vpManager.getNotificationServices(), qualifiedFileName, filesReloaded);
				matched = true;
			} catch (ConfigurationFileException e) {
				notFound = e;
			}
		}
		if ((notFound != null) && (!matched)) {
			throw notFound;
		}
	}

	/**
	 * Refresh value pack
	 * @param vp value pack
	 * @param force force reloading even if configuration was not changed
	 * @param notificationServices tool for sending notification (optional)
	 * @param qualifiedFileName configuration file base name, or one of filter, mapper, specific, template
	 * @param filesReloaded descriptions of reloaded files (may be null)
	 * @throws ConfigurationFileException configuration file name does not exists in value pack
	 */
	protected static void refreshValuePack(
			ActiveValuePack vp,
			boolean force,
			NotificationServices notificationServices,
			String qualifiedFileName,
			List<String> filesReloaded)
	throws ConfigurationFileException {
		ConfigurationFileException notFound = null;
		boolean matched = false;
		for ( ScenarioImpl sc : vp.getActiveScenarios() ) {
		    // When force is false, a scenario whose policy disables automatic refresh is skipped;
		    // force overrides that policy.
		    if ((force) || (sc.getScenarioPolicies().isAutomaticRefreshOnConfigurationChange())) {
		        // Refresh scenario
		        if ((qualifiedFileName == null) || (qualifiedFileName.length() == 0)) {
		            // A null or empty name means every category is refreshed for this scenario.
		            refreshConfigurationFiles(sc, force, notificationServices, filesReloaded);
		             
		            continue;
		        }
		        
		        // Special names: filter, mapper, template, specific
		        if (qualifiedFileName.equalsIgnoreCase("filter")) {
                    // Keywords are matched without regard to case, so a real file whose base name
                    // is "filter" (in any case) can never be refreshed by name.
                    refreshFilters(sc, null, force, notificationServices, filesReloaded);
                    continue;
		        }
		        
		        // The mapper category takes no qualifier and never throws on a missing file, so
		        // asking for "mapper" never fails.
		        if (qualifiedFileName.equalsIgnoreCase("mapper")) {
                    refreshMappers(sc, force, notificationServices, filesReloaded);
                    continue;		            
		        }
		        
                if (qualifiedFileName.equalsIgnoreCase("specific")) {
                    refreshSpecific(sc, null, force, notificationServices, filesReloaded);
                    continue;                   
                }
                
                if (qualifiedFileName.equalsIgnoreCase("template")) {
                    refreshTemplates(sc, null, force, notificationServices, filesReloaded);
                    continue;
                }
                
	            // Specific file name: look it up among specific, then template, then filter configurations
	            try {
	                // A ConfigurationFileException here means the name was not matched or not
	                // reloaded, so the lookup falls through to templates, then filters. An
	                // exception from the filter lookup goes to the caller only if no scenario matched.
	                refreshSpecific(sc, qualifiedFileName, force, notificationServices, filesReloaded);
	            } catch (ConfigurationFileException e) {
	                try {
	                    // Reached only when specific reported nothing reloaded. If a specific file
	                    // matched the name but needed no refresh, the template and filter lookups
	                    // still run.
	                    refreshTemplates(sc, qualifiedFileName, force, notificationServices, filesReloaded);
	                } catch (ConfigurationFileException f) {
	                    try {
	                        refreshFilters(sc, qualifiedFileName, force, notificationServices, filesReloaded);
	                    } catch (ConfigurationFileException g) {
	                        notFound = g;
	                        continue;
	                    }
	                }
	            }
	            matched = true;
		    }
		    else {
		        if (log.isTraceEnabled()) {
		            log.trace("Scenario " + sc.getScenarioName() + " does not allow automaticRefreshOnConfigurationChange");
		        }
		    }
        }
        if ((notFound != null) && (!matched)) {
            throw notFound;
        }
	}

    /**
     * Order: filters, mapper, specific, templates. A null qualifier means none of these throws for
     * a missing file, but an exception from refreshFromFile would stop the later steps.
     */
    protected static void refreshConfigurationFiles(ScenarioImpl sc, boolean force, NotificationServices notificationServices, List<String> filesReloaded) throws ConfigurationFileException {
        refreshFilters(sc, null, force, notificationServices, filesReloaded);
        
        refreshMappers(sc, force, notificationServices, filesReloaded);
        
        refreshSpecific(sc, null, force, notificationServices, filesReloaded);
        
        refreshTemplates(sc, null, force, notificationServices, filesReloaded);
	}


	/** Refresh template configuration files
	 * 
	 * @param sc scenario to reload
	 * @param qualifier file basename (or null)
	 * @param force force reloading even if configuration was not changed
	 * @param notificationServices tool for sending notification (optional)
	 */
	protected static void refreshTemplates(
			ScenarioImpl sc,
			String qualifier,
			boolean force,
			NotificationServices notificationServices,
			List<String> filesReloaded)
	throws ConfigurationFileException {
		// With a qualifier, each early return below becomes an exception so the caller can try the
		// next category.
		ExtendedRulesFiles extendedRulesFiles = sc.getRulesFiles();

		if (extendedRulesFiles == null) {
            if (qualifier != null) {
                throw new ConfigurationFileException("No such template rules file " + qualifier);
            }
            
			return;
		}

		Collection<TemplateRulesFile> rulesFiles = extendedRulesFiles.getTemplateRulesFiles().values();

		if ((rulesFiles == null) || (rulesFiles.isEmpty())) {
            if (qualifier != null) {
                throw new ConfigurationFileException("No such template rules file " + qualifier);
            }

			return;
		}

		// Only one event is published, however many template files were reloaded.
		boolean sendNotification = false;
		
		if (qualifier == null) {        
	        // Reload all templates in this scenario
            
            for (TemplateRulesFile rf : rulesFiles) {
				TemplateXmlConfiguration templateXmlConfiguration = rf.getTemplateXmlConfiguration();
	
				if (templateXmlConfiguration != null) {	
		            // force skips the needsRefresh check and reloads even files that are unchanged
		            // on disk.
		            if ((force) || (templateXmlConfiguration.needsRefresh())) {
	
		            	// Reload this rule file
	
		            	templateXmlConfiguration.refreshFromFile();
		            	
		            	if (filesReloaded != null) {
		            	    filesReloaded.add("Template file: " + templateXmlConfiguration.getName());
		            	}
	
		            	if (log.isDebugEnabled()) {
		            		log.debug(templateXmlConfiguration.getName() + " reloaded.");
		            	}
	
		        		sendNotification = true;
	
		            }
		            else {
		                if (log.isTraceEnabled()) {
		                    log.trace(templateXmlConfiguration.getName() + " does not need to be reloaded.");
		                }
		            }
				}
				else {
					if (log.isTraceEnabled()) {
						log.trace("No templateXml configuration to reload for " + sc.getScenarioName() + " / " + rf.getFilename());
					}
				}

			}
		}
		else {
            // The qualifier is a key of the template rules map, so it must match exactly. It is
            // unlike the specific and filter lookups, which compare getName().
            TemplateRulesFile templateRulesFile = extendedRulesFiles.getTemplateRulesFiles().get(qualifier);
            
            if (templateRulesFile == null) {
                if (log.isDebugEnabled()) {
                    log.debug("No such template rules file " + qualifier);
                }
                
                throw new ConfigurationFileException("No such template rules file " + qualifier);
            }
            
            // With a qualifier, the method does not throw when the file exists but has no XML
            // configuration or needs no refresh; the caller then takes the name as handled.
            TemplateXmlConfiguration templateXmlConfiguration = templateRulesFile.getTemplateXmlConfiguration();

            if (templateXmlConfiguration != null) {
                if ((force) || (templateXmlConfiguration.needsRefresh())) {

                    // Reload this rule file

                    templateXmlConfiguration.refreshFromFile();
                    
                    if (filesReloaded != null) {
                        filesReloaded.add("Template file: " + templateXmlConfiguration.getName());
                    }

                    if (log.isDebugEnabled()) {
                        log.debug(templateXmlConfiguration.getName() + " reloaded.");
                    }

                    sendNotification = true;
                }
                else {
                    if (log.isTraceEnabled()) {
                        log.trace(templateXmlConfiguration.getName() + " does not need to be reloaded.");
                    }
                }
            }
            else {
                if (log.isTraceEnabled()) {
                    log.trace("No templateXml configuration to reload for " + sc.getScenarioName() + " / " + templateRulesFile.getFilename());
                }
            }
		    
		}

		// No event is published when nothing was reloaded or no notification service was given.
		if ((sendNotification)  && (notificationServices != null)) {
			// should we send one event per rule file reload instead ?
			notificationServices.publishEvent(
					new ScenarioEvent (
							sc.getValuePack().getNameVersion(), 
							sc.getScenarioName(), 
							ScenarioEvent.Type.TemplateConfigurationChangedOnDisk,
							ScenarioEvent.Type.TemplateConfigurationChangedOnDisk.toString()));
		}

	}

	/** Refresh specific configuration files
	 * 
	 * @param sc scenario to reload
	 * @param qualifier file basename (or null)
	 * @param force force reloading even if configuration was not changed
	 * @param notificationServices tool for sending notification (optional)
	 */
	protected static void refreshSpecific(
			ScenarioImpl sc,
			String qualifier,
			boolean force,
			NotificationServices notificationServices,
			List<String> filesReloaded)
	throws ConfigurationFileException {
		// Only entries that are XmlConfiguration instances are refreshed; other objects in the
		// list are ignored.
		List<Object> scenarioConfigurations = sc.getSpecificConfigurations();

		if ((scenarioConfigurations == null) || (scenarioConfigurations.isEmpty())) {
			if (log.isTraceEnabled()) {
				log.trace("No Specific configuration to reload for " + sc.getScenarioName());
			}
			
            if (qualifier != null) {
                throw new ConfigurationFileException("No such configuration file " + qualifier);
            }
			
			return;
		}

		boolean refreshed = false;

		for (Object object : scenarioConfigurations) {
			if ( object instanceof XmlConfiguration ) {
				XmlConfiguration xmlConfiguration = (XmlConfiguration)object;
                
                // The qualifier is compared to getName() case-sensitively; a null qualifier
                // selects every entry.
                if ((qualifier != null) && (!xmlConfiguration.getName().equals(qualifier)))  {
                    continue;
                }

                if ((force) || (xmlConfiguration.needsRefresh())) {
                    xmlConfiguration.refreshFromFile();
                    
                    if (filesReloaded != null) {
                        filesReloaded.add("Specific file: " + xmlConfiguration.getName());
                    }

                    refreshed = true;

                    if (log.isDebugEnabled()) {
                        log.debug(xmlConfiguration.getName() + " reloaded.");
                    }
                }
                else {
                    if (log.isTraceEnabled()) {
                        log.trace(xmlConfiguration.getName() + " does not need to be reloaded.");
                    }
                }

			}
		}        

		// With a qualifier, "not refreshed" covers both "no such name" and "name found but
		// unchanged", so an unchanged file also raises the exception that moves the lookup on to
		// templates.
		if (!refreshed) {
            if (qualifier != null) {
                if (log.isDebugEnabled()) {
                    log.debug("No such configuration file " + qualifier);
                }

                throw new ConfigurationFileException("No such configuration file " + qualifier);
            }
		}
		else {
			if (notificationServices != null) {
				// should we send one event per rule file reload instead ?
				notificationServices.publishEvent(
						new ScenarioEvent (
								sc.getValuePack().getNameVersion(), 
								sc.getScenarioName(), 
								ScenarioEvent.Type.SpecificConfigurationChangedOnDisk,
								ScenarioEvent.Type.SpecificConfigurationChangedOnDisk.toString()));
			}
		}

	}
	/** Refresh mapper configuration file (if any)
	 * 
	 * @param sc scenario to reload
	 * @param force force reloading even if configuration was not changed
	 * @param notificationServices tool for sending notification (optional)
	 */
	protected static void refreshMappers(
			ScenarioImpl sc,
			boolean force,
			NotificationServices notificationServices,
			List<String> filesReloaded) 
	throws ConfigurationFileException {
		// No qualifier applies: the scenario has at most one mapper configuration, and a missing
		// one is only traced.
		MapperXmlConfiguration mapperXmlConfiguration = sc.getMapperXmlConfiguration();

		if (mapperXmlConfiguration != null) {
			if ((force) || ((mapperXmlConfiguration.needsRefresh()))) {
				mapperXmlConfiguration.refreshFromFile();

				if (filesReloaded != null) {
			        filesReloaded.add("Mapper file: " + mapperXmlConfiguration.getName());
				}

				if (log.isDebugEnabled()) {
					log.debug(mapperXmlConfiguration.getName() + " reloaded.");
				}
				
				if (notificationServices != null) {
					notificationServices.publishEvent(
							new ScenarioEvent (
									sc.getValuePack().getNameVersion(), 
									sc.getScenarioName(), 
									ScenarioEvent.Type.MapperConfigurationChangedonDisk,
									ScenarioEvent.Type.MapperConfigurationChangedonDisk.toString()));
				}
			}
			else {
				if (log.isTraceEnabled()) {
					log.trace(mapperXmlConfiguration.getName() + " does not need to be reloaded.");
				}
			}
		}
		else {
			if (log.isTraceEnabled()) {
				log.trace("No Mapper configuration to reload for " + sc.getScenarioName());
			}

		}
	}

	/** Refresh Filter configuration file
	 * 
	 * @param sc scenario to reload
	 * @param qualifier file basename (or null)
	 * @param force force reloading even if configuration was not changed
	 * @param notificationServices tool for sending notification (optional)
	 */
	protected static void refreshFilters(
			ScenarioImpl sc,
			String qualifier,
			boolean force,
			NotificationServices notificationServices,
			List<String> filesReloaded) 
	throws ConfigurationFileException {
		// Filter files and the filter-tags file are merged so that one pass refreshes both and one
		// event covers both.
		List<XmlConfiguration> xmlConfigList = new ArrayList<XmlConfiguration>();

		List<FilterXmlConfiguration> FilterXmlConfigurationList = sc.getFilterXmlConfigurationList();

		if (FilterXmlConfigurationList != null) {
			xmlConfigList.addAll(FilterXmlConfigurationList);
		}

		FilterTagsXmlConfiguration filterTagsXmlConfigurationFile = sc.getFilterTagsXmlConfiguration();

		if (filterTagsXmlConfigurationFile != null) {
			xmlConfigList.add(filterTagsXmlConfigurationFile);
		}

		if (!xmlConfigList.isEmpty()) {
			boolean refreshed = false;

			for( XmlConfiguration filterXmlConfiguration : xmlConfigList) {
				// Null entries in the filter list are skipped instead of failing.
				if (filterXmlConfiguration != null) {
	                if ((qualifier != null) && (!filterXmlConfiguration.getName().equals(qualifier))) {
	                    continue;
	                }

	                if ((force) || ((filterXmlConfiguration.needsRefresh()))) {
	    				filterXmlConfiguration.refreshFromFile();
	    				
	    				if (filesReloaded != null) {
	    					filesReloaded.add("Filter file: " + filterXmlConfiguration.getName());
	    				}
	    				
	    				refreshed = true;
	    				
	    				if (log.isDebugEnabled()) {
	    					log.debug(filterXmlConfiguration.getName() + " reloaded.");
	    				}
	    			}
	    			else {
	    				if (log.isTraceEnabled()) {
	    					log.trace(filterXmlConfiguration.getName() + " does not need to be reloaded.");
	    				}
	    			}
				}
			}
			
			// As in refreshSpecific, a named file that needs no refresh raises the same exception
			// as an unknown name.
			if (!refreshed) {
                if (qualifier != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("No such configuration file " + qualifier);
                    }

                    throw new ConfigurationFileException("No such configuration file " + qualifier);
                }
			}
			else {
				// Top filters are rebuilt only after at least one filter or tags file was
				// reloaded, and before the event is published, so listeners see the updated
				// filters.
				sc.getScenarioPolicies().refreshTopFilters();
				
				if (notificationServices != null) {
					notificationServices.publishEvent(
							new ScenarioEvent (
									sc.getValuePack().getNameVersion(), 
									sc.getScenarioName(), 
									ScenarioEvent.Type.FilterConfigurationChangedonDisk,
									ScenarioEvent.Type.FilterConfigurationChangedonDisk.toString()));
				}
			}
			
		}
		else { // No filter config
		    if (log.isTraceEnabled()) {
                log.trace("No Filter configuration to reload for " + sc.getScenarioName());
            }
		    
            // With no filter configuration at all, a named lookup still fails. This is the last
            // fallback in refreshValuePack, so the exception reaches its caller if no scenario matched.
            if (qualifier != null) {
                throw new ConfigurationFileException("No such configuration file " + qualifier);
            }
		}
	}

}
