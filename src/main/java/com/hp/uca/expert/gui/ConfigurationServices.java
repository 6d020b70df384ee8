/*
 * Reads and writes the configuration of deployed value packs, their scenarios, the action registry
 * and the orchestra workflow. The read paths look up the deployed pack and scenario through the
 * ValuePackManager. They then turn each configuration object into a ConfigurationDataString via
 * ConfigurationFactory, or marshal the orchestra workflow with JAXB together with its generated
 * schema. The write path hands an XML string to the matching configuration's saveToFile and, when
 * apply is true for most types, publishes a change event through NotificationServices.
 * getConfigurationData and saveConfigurationToFile set the value pack in UcaLogThreadLocal and
 * create a SwitchClassloader on the application context's class loader at the start, then resume
 * and unset after their catch. Failures are logged rather than thrown, so callers get an empty or
 * partial result instead of an exception.
 */
package com.hp.uca.expert.gui;

import com.hp.uca.common.clazz.SwitchClassloader;
import com.hp.uca.common.log.UcaLogThreadLocal;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.common.xml.XmlConfiguration;
import com.hp.uca.expert.config.ConfigurationDataString;
import com.hp.uca.expert.config.ConfigurationFactory;
import com.hp.uca.expert.config.SchemaGenerator;
import com.hp.uca.expert.config.VirtualTag;
import com.hp.uca.expert.config.VirtualTagHelper;
import com.hp.uca.expert.config.annotated.BasicTag;
import com.hp.uca.expert.config.annotated.RetrievedTags;
import com.hp.uca.expert.config.annotated.ValuedTag;
import com.hp.uca.expert.engine.template.TemplateXmlConfiguration;
import com.hp.uca.expert.filter.FilterXmlConfiguration;
import com.hp.uca.expert.filter.TopFilterType;
import com.hp.uca.expert.filter.tags.GroupType;
import com.hp.uca.expert.filter.tags.ParamTagType;
import com.hp.uca.expert.filter.tags.SimpleTagType;
import com.hp.uca.expert.filter.tags.Tags;
import com.hp.uca.expert.gui.notification.ActionRegistryEvent;
import com.hp.uca.expert.gui.notification.NotificationServices;
import com.hp.uca.expert.gui.notification.OrchestraEvent;
import com.hp.uca.expert.gui.notification.ScenarioEvent;
import com.hp.uca.expert.instancemapper.internal.MapperXmlConfiguration;
import com.hp.uca.expert.orchestra.OrchestraAbstract;
import com.hp.uca.expert.orchestra.config.OrchestraWorkflow;
import com.hp.uca.expert.orchestra.config.RouteChoice;
import com.hp.uca.expert.orchestra.config.Routes;
import com.hp.uca.expert.rulesession.internal.ExtendedRulesFiles;
import com.hp.uca.expert.rulesession.internal.TemplateRulesFile;
import com.hp.uca.expert.scenario.exception.NoSuchScenarioException;
import com.hp.uca.expert.scenario.internal.ExtendedScenarioPolicies;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.exception.NoSuchValuePackException;
import com.hp.uca.expert.vp.internal.DeployedValuePack;
import com.hp.uca.expert.vp.internal.ValuePackManager;
import com.hp.uca.expert.vp.internal.ValuePackProperties;
import com.hp.uca.mediation.action.registry.ActionRegistry;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains all services to get and set configuration data.
 *
 */
public class ConfigurationServices {

    /**
     * Shared by the static helpers and the instance methods; the debug and trace level checks keep
     * the string building for log messages from running when those levels are off.
     */
    private static Logger log = LoggerFactory.getLogger(ConfigurationServices.class);

    /**
     * Source of deployed value packs, active scenarios and the application context whose class
     * loader is switched to during getConfigurationData and saveConfigurationToFile.
     */
    private final ValuePackManager valuePackManager;

    /**
     * Taken from the value pack manager once at construction; every change event published by
     * saveConfigurationToFile goes through it.
     */
    private final NotificationServices notificationServices;

    /**
     * Captured once at construction; it is read and saved as a whole for the ActionRegistry
     * configuration type, with no pack or scenario lookup.
     */
    private final ActionRegistry actionRegistry;

    /**
     * Holds the workflow configuration and the orchestra filters used by the Orchestra and
     * OrchestraFilters cases; its workflow configuration object is also the lock held while
     * marshaling.
     */
    private final OrchestraAbstract orchestra;

    public ConfigurationServices(ValuePackManager valuePackManager,
            OrchestraAbstract orchestra)
            throws ConfigurationFileException {
        this.valuePackManager = valuePackManager;
        // The manager must be non-null, since its notification services are read here; later calls
        // use this captured reference rather than asking the manager again.
        this.notificationServices = valuePackManager.getNotificationServices();
        this.actionRegistry = ActionRegistry.getInstance();
        this.orchestra = orchestra;
    }

    /**
     * This function is used to retrieve virtual tags for all filter of a
     * scenario.
     *
     * @param vpNameVersion
     * @param scenarioName
     * @return a Map with a key equals to filter name (String) and with value is
     *         a Set of VirtualTag class.
     */
    public Map<String, Set<VirtualTag<?>>> getVirtualTags(String vpNameVersion,
            String scenarioName) {
        // Create a new Map
        Map<String, Set<VirtualTag<?>>> result = new HashMap<String, Set<VirtualTag<?>>>();
        // When the pack or scenario lookup on the next lines fails, the catch at the end logs it
        // and an empty map is returned, because both lookups come before any filter is put into
        // the map.
        try {
            DeployedValuePack valuePack = valuePackManager.getDeployedValuePack(vpNameVersion);
            // The deployed scenario policies supply the filters and the filter tags XML, so those
            // are available even when the scenario is not running.
            final ExtendedScenarioPolicies scenario = valuePack.findScenarioPolicies(scenarioName);
            ScenarioImpl activeScenario = null;
            // An inactive scenario is tolerated: activeScenario stays null and only the
            // XML-configured tags of step 2 are collected for each filter.
            try {
                activeScenario = valuePackManager.getActiveScenario(vpNameVersion, scenarioName);
            } catch (NoSuchValuePackException e) {
                // No problem
            } catch (NoSuchScenarioException e) {
                // No problem
            }

            // Retrieve topFilters
            List<TopFilterType> topFilters = scenario.getFilters().getTopFilter();
            // One map entry per top filter, keyed by its name; if two top filters share a name,
            // HashMap.put makes the later one's set replace the earlier entry.
            for (TopFilterType topFilterType : topFilters) {
                // For each topFilter, prepare to retrieve tags
                String topFilterName = topFilterType.getName();

                // Create a list where all virtual tags will be added.
                Set<VirtualTag<?>> virtualTags = new HashSet<VirtualTag<?>>();
                // The set is put into the map before it is filled, so a filter with no tags still
                // appears with an empty set, and the adds below go straight into the mapped set.
                result.put(topFilterName, virtualTags);

                //
                // 1) Tags retrieved from the active scenario
                //
                if (activeScenario != null) {
                    // Retrieve tags for topFilter
                    RetrievedTags retrievedTags = activeScenario.retrieveFilterTags(topFilterName);
                    // A null result means the running scenario reports nothing for this filter;
                    // the XML tags of step 2 are still added.
                    if (retrievedTags != null) {
                        if (log.isDebugEnabled()) {
                            log.debug("+++++ Building set of tags for " + topFilterName);
                        }

                        // Retrieve and return BasicTag as "simple" tag.
                        List<BasicTag> basicTags = retrievedTags.getBasicTags();
                        for (BasicTag basicTag : basicTags) {
                            // Basic tags become simple virtual tags and valued tags become param
                            // tags, both carrying the top filter name; the set merges entries only
                            // as far as VirtualTag's equals and hashCode treat them as equal.
                            VirtualTag<Serializable> vTag = VirtualTagHelper.buildFrom(topFilterName,
                                    basicTag);
                            virtualTags.add(vTag);
                            if (log.isDebugEnabled()) {
                                log.debug("Simple Tag added: " + vTag);
                            }
                        }

                        // Retrieve and return ValuedTag as "param" tag
                        List<ValuedTag> valuedTags = retrievedTags.getValuedTags();
                        for (ValuedTag valuedTag : valuedTags) {
                            VirtualTag<Serializable> vTag = VirtualTagHelper
                                    .buildFrom(topFilterName, valuedTag);
                            virtualTags.add(vTag);
                            if (log.isDebugEnabled()) {
                                log.debug("Param Tag added: " + vTag);
                            }
                        }
                    }
                }

                //
                // 2) Tags from the filter tags XML configuration
                //

                // Read the filter tags XML configuration
                if (scenario.getFilterTagsXmlConfiguration() != null) {
                    // Each level of the parsed tags file is null-checked; any absent level skips
                    // XML tags for this filter without error.
                    Tags tags = scenario.getFilterTagsXmlConfiguration().getTags();
                    if (tags != null && tags.getGroups() != null
                            && tags.getGroups().getGroup() != null) {
                        // For each group, retrieve all param/simple tags
                        for (GroupType group : tags.getGroups().getGroup()) {
                            // currentGroupName is the group the next tag is filed under; a submenu
                            // entry changes it for the remaining tags of the same list.
                            String currentGroupName = group.getName();
                            if (group.getParamTags() != null) {
                                for (ParamTagType fTag : group.getParamTags().getParamTag()) {
                                    if (fTag.getType() != null) {
                                        // Entries typed "separator" or "submenu" are layout
                                        // markers and never produce a VirtualTag. Example: param
                                        // tags A, submenu S, separator, B in group G give A under
                                        // "G" and B under "G.S".
                                        if ("separator".equals(fTag.getType())) {
                                            continue;
                                        } else if ("submenu".equals(fTag.getType())) {
                                            currentGroupName = group.getName() + "."
                                                    + fTag.getName();
                                            continue;
                                        }
                                    }
                                    // buildFrom may return null or a tag with no name; such
                                    // results are dropped rather than added to the set.
                                    VirtualTag<Serializable> vTag = VirtualTagHelper.buildFrom(
                                            topFilterName, currentGroupName, fTag);
                                    if (vTag != null && vTag.getName() != null) {
                                        virtualTags.add(vTag);
                                    }
                                }
                            }
                            // Reset so that a submenu seen among the param tags does not carry
                            // over into the simple tags of the same group.
                            currentGroupName = group.getName();
                            if (group.getSimpleTags() != null) {
                                // Simple tags get the same marker handling as param tags, starting
                                // again from the plain group name.
                                for (SimpleTagType fTag : group.getSimpleTags().getSimpleTag()) {
                                    if (fTag.getType() != null) {
                                        if ("separator".equals(fTag.getType())) {
                                            continue;
                                        } else if ("submenu".equals(fTag.getType())) {
                                            currentGroupName = group.getName() + "."
                                                    + fTag.getName();
                                            continue;
                                        }
                                    }
                                    VirtualTag<Serializable> vTag = VirtualTagHelper.buildFrom(
                                            topFilterName, currentGroupName, fTag);
                                    if (vTag != null && vTag.getName() != null) {
                                        virtualTags.add(vTag);
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } catch (NoSuchValuePackException e) {
            // Logged, not thrown; the caller sees the empty map described above.
            log.error(e.getLocalizedMessage(), e);
        } catch (NoSuchScenarioException e) {
            log.error(e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * This function is used to retrieve configuration data in a data
     * structure (ConfigurationDataString) that can easily corresponds to all
     * specific parts of a scenario.
     *
     * Examples:
     * <OL>
     * <LI> To retrieve all filter configurations, use
     * ConfigurationType.ScenarioFilter.
     * </OL>
     *
     * @param configurationType
     * @param vpNameVersion
     * @param scenarioName
     * @return List of ConfigurationDataString
     */
    public List<ConfigurationDataString> getConfigurationData(ConfigurationType configurationType,
            String vpNameVersion, String scenarioName) {
        // Set thread local log context for the value pack
        UcaLogThreadLocal.set(vpNameVersion);

        // Switch ClassLoader
        SwitchClassloader switchClassloader = new SwitchClassloader(getValuePackManager()
                        .getApplicationContext().getClassLoader());

        // Trace entry and exit messages carry the same type, pack and scenario text built by
        // buildMessage.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "getConfigurationData()",
                    buildMessage(configurationType, vpNameVersion, scenarioName, null).toString());
        }
        // The list may hold null entries: retrieveConfigurationDataAndLog returns null for a null
        // object or a failed build, and most cases add its result without checking.
        List<ConfigurationDataString> configurationDataStrings = new ArrayList<ConfigurationDataString>();
        ExtendedScenarioPolicies extendedScenarioPolicies = null;
        ValuePackProperties valuePackProperties = null;
        ScenarioImpl scenario = null;
        try {
            // Each case fills the list for one kind of configuration; a type with no case here
            // leaves the list empty.
            switch (configurationType) {
                case ActionRegistry:
                    // The action registry is looked up without the pack or scenario, so those
                    // names are only recorded on the returned item.
                    configurationDataStrings
                            .add(retrieveConfigurationDataAndLog(configurationType, vpNameVersion,
                                    scenarioName, null, getActionRegistry()));
                    break;
                case ScenarioFilter:
                    // The filter tags file goes first, under type ScenarioFilterTags; then one
                    // item per filter file follows, qualified by the filter's name, which is the
                    // qualifier saveConfigurationToFile matches when saving a filter.
                    extendedScenarioPolicies = retrieveExtendedScenarioPolicies(configurationType,
                            vpNameVersion, scenarioName, null);
                    if (extendedScenarioPolicies.getFilterTagsXmlConfiguration() != null) {
                        configurationDataStrings.add(retrieveConfigurationDataAndLog(
                                ConfigurationType.ScenarioFilterTags, vpNameVersion, scenarioName,
                                null, extendedScenarioPolicies.getFilterTagsXmlConfiguration()));
                    }
                    if (extendedScenarioPolicies.getFilterXmlConfigurationList() != null
                            && !extendedScenarioPolicies.getFilterXmlConfigurationList().isEmpty()) {
                        for (FilterXmlConfiguration filterXmlConfiguration : extendedScenarioPolicies
                                .getFilterXmlConfigurationList()) {
                            // Null filter entries are skipped rather than passed on.
                            if (filterXmlConfiguration != null) {
                                configurationDataStrings.add(retrieveConfigurationDataAndLog(
                                        configurationType, vpNameVersion, scenarioName,
                                        filterXmlConfiguration.getName(), filterXmlConfiguration));
                            }
                        }
                    }
                    break;
                case ScenarioMapper:
                    // The mapper configuration is optional; nothing is added when the scenario has
                    // none.
                    extendedScenarioPolicies = retrieveExtendedScenarioPolicies(configurationType,
                            vpNameVersion, scenarioName, null);
                    MapperXmlConfiguration mapperXmlConfiguration = extendedScenarioPolicies
                            .getMapperXmlConfiguration();
                    if (mapperXmlConfiguration != null) {
                        configurationDataStrings.add(retrieveConfigurationDataAndLog(
                                configurationType, vpNameVersion, scenarioName,
                                mapperXmlConfiguration.getName(), mapperXmlConfiguration));
                    }
                    break;
                case ScenarioSpecific:
                    // Specific configurations are read from the running scenario, not the deployed
                    // policies, so an inactive scenario or unknown pack yields an empty list
                    // without logging an error.
                    try {
                        scenario = getValuePackManager().getActiveScenario(vpNameVersion,
                                scenarioName);
                    } catch (NoSuchScenarioException e) {
                        // Nothing to do...
                    } catch (NoSuchValuePackException e) {
                        // Nothing to do...
                    }
                    if (scenario != null) {
                        final List<Object> scenarioConfigurations = scenario
                                .getSpecificConfigurations();
                        // The list of specific configurations takes precedence; the single
                        // configuration is read only when the list is null or empty, the same rule
                        // saveConfigurationToFile uses when choosing what to save.
                        if (scenarioConfigurations != null && !scenarioConfigurations.isEmpty()) {
                            for (Object object : scenarioConfigurations) {
                                // The cast selects the XmlConfiguration overload of
                                // retrieveConfigurationDataAndLog, chosen at compile time by
                                // declared type. Other objects go to the Object overload,
                                // qualified by their simple class name: an instance of a class
                                // FooConfig would be qualified "FooConfig".
                                if (object instanceof XmlConfiguration) {
                                    XmlConfiguration xmlObject = (XmlConfiguration) object;
                                    configurationDataStrings
                                            .add(retrieveConfigurationDataAndLog(configurationType,
                                                    vpNameVersion, scenarioName, xmlObject
                                                            .getName(), xmlObject));
                                } else {
                                    configurationDataStrings
                                            .add(retrieveConfigurationDataAndLog(configurationType,
                                                    vpNameVersion, scenarioName, object.getClass()
                                                            .getSimpleName(), object));
                                }
                            }
                        } else {
                            // Fall back to the single specific configuration
                            final Object specificConfiguration = scenario
                                    .getSpecificConfiguration();
                            // The single configuration follows the same rule: its XML name as
                            // qualifier when it is an XmlConfiguration, else its simple class
                            // name.
                            if (specificConfiguration != null) {
                                if (specificConfiguration instanceof XmlConfiguration) {
                                    configurationDataStrings.add(retrieveConfigurationDataAndLog(
                                            configurationType, vpNameVersion, scenarioName,
                                            ((XmlConfiguration) specificConfiguration).getName(),
                                            (XmlConfiguration) specificConfiguration));
                                } else {
                                    configurationDataStrings.add(retrieveConfigurationDataAndLog(
                                            configurationType, vpNameVersion, scenarioName,
                                            specificConfiguration.getClass().getSimpleName(),
                                            specificConfiguration));
                                }
                            }
                        }
                    }
                    break;
                case ScenarioTemplates:
                    extendedScenarioPolicies = retrieveExtendedScenarioPolicies(configurationType,
                            vpNameVersion, scenarioName, null);
                    // The rules files object must be an ExtendedRulesFiles, or the cast throws and
                    // the catch below logs it. Each template item is qualified by getName(), while
                    // saving looks the template up by using the qualifier as the map key, so the
                    // two must agree for a save to find it.
                    final ExtendedRulesFiles extendedRulesFiles = (ExtendedRulesFiles) extendedScenarioPolicies
                            .getRulesFiles();
                    for (TemplateRulesFile templateRulesFile : extendedRulesFiles
                            .getTemplateRulesFiles().values()) {
                        configurationDataStrings.add(retrieveConfigurationDataAndLog(
                                configurationType, vpNameVersion, scenarioName, templateRulesFile
                                        .getName(),
                                templateRulesFile.getTemplateXmlConfiguration()));
                    }
                    break;
                case ValuePack:
                    // When the pack is not deployed, null properties come back and a null item is
                    // added, unless the fallback lookup inside retrieveValuePackProperties throws,
                    // in which case the catch below logs it.
                    valuePackProperties = retrieveValuePackProperties(configurationType,
                            vpNameVersion, scenarioName, null);
                    configurationDataStrings.add(retrieveConfigurationDataAndLog(configurationType,
                            vpNameVersion, scenarioName, null, valuePackProperties));
                    break;
                case Orchestra:
                    // The workflow configuration object stays locked for the whole marshal, so
                    // code synchronizing on the same object cannot run while the XML and schema
                    // are built. This case builds its item itself instead of using
                    // ConfigurationFactory.
                    synchronized (orchestra.getWorkflowConfiguration()) {
                        // Build JAXB Context
                        final JAXBContext jaxbContext = JAXBContext.newInstance(orchestra
                                .getWorkflowConfiguration().getObjectClass());
                        if (jaxbContext != null) {
                            // Create Marshaller for XML content
                            final Marshaller marshaller = jaxbContext.createMarshaller();
                            // Formatted output gives indented XML, which is the text handed back
                            // in the returned item.
                            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

                            // Retrieve schema
                            final SchemaGenerator schemaGenerator = new SchemaGenerator();
                            // JAXB writes the schemas for the workflow's class into the
                            // SchemaGenerator, which then supplies them as strings next to the
                            // XML.
                            jaxbContext.generateSchema(schemaGenerator);

                            // Retrieve Xml content for workflow configuration
                            final CharArrayWriter charArrayWriter = new CharArrayWriter();
                            // Marshals the live workflow object into memory;
                            // CharArrayWriter.toString returns everything written so far without a
                            // close.
                            marshaller.marshal(orchestra.getWorkflowConfiguration().getTheObject(),
                                    charArrayWriter);
                            final String xmlDataString = charArrayWriter.toString();

                            // Create Returned object
                            final ConfigurationDataString configurationDataString = new ConfigurationDataString(
                                    xmlDataString, schemaGenerator.getSchemasAsStrings());
                            // Marked editable, with no qualifier since the orchestra has a single
                            // workflow.
                            configurationDataString.setEditable(true); // Be editable
                            configurationDataString.setConfigurationType(configurationType);
                            configurationDataString.setVpNameVersion(vpNameVersion);
                            configurationDataString.setScenarioName(scenarioName);
                            configurationDataString.setQualifier(null);

                            configurationDataStrings.add(configurationDataString);
                        }
                    }
                    break;
                case OrchestraFilters:
                    // The orchestra filters go through the generic factory path; a null filters
                    // object yields a null entry.
                    configurationDataStrings.add(retrieveConfigurationDataAndLog(configurationType,
                            vpNameVersion, scenarioName, null, orchestra.getOrchestraFilters()));
                    break;
            }
        } catch (Exception e) {
            final StringBuffer message = new StringBuffer();
            message.append("Error when retrieving configuration: ");
            updateMessage(message, configurationType, vpNameVersion, scenarioName, null);
            LogHelper.logErrorDebug(log, message.toString(), e);
        }

        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "getConfigurationData()",
                    buildMessage(configurationType, vpNameVersion, scenarioName, null).toString());
        }

        // Revert classloader
        switchClassloader.resume();

        // Unset thread local
        UcaLogThreadLocal.unset();

        return configurationDataStrings;
    }

    /**
     * Returns the current orchestra configuration; the uploaded file is not
     * used.
     *
     * @param configurationType
     * @param vpNameVersion
     * @param scenarioName
     * @param qualifier
     * @param uploadedFile
     * @return List<ConfigurationDataString> current backend's configuration as xml schema and string
     */
    public List<ConfigurationDataString> mergeConfigurationData(ConfigurationType configurationType,
            String vpNameVersion, String scenarioName, String qualifier, File uploadedFile) {

        // Only the Orchestra type produces a result, built from the current workflow exactly as
        // getConfigurationData does; qualifier and uploadedFile do not affect it, and every other
        // type returns an empty list. No log context or class loader switch is set here.
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "mergeConfigurationData()", buildMessage(configurationType,
                    vpNameVersion, scenarioName, null).toString());
        }
        List<ConfigurationDataString> configurationDataStrings = new ArrayList<ConfigurationDataString>();
        try {
            switch (configurationType) {
                case Orchestra:
                    // Same lock on the workflow configuration object as in getConfigurationData,
                    // so the two reads and other code locking that object do not overlap.
                    synchronized (orchestra.getWorkflowConfiguration()) {
                        // Build JAXB Context
                        final JAXBContext jaxbContext = JAXBContext.newInstance(orchestra
                                .getWorkflowConfiguration().getObjectClass());
                        if (jaxbContext != null) {
                            // Create Marshaller for XML content
                            final Marshaller marshaller = jaxbContext.createMarshaller();
                            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

                            // Retrieve schema
                            final SchemaGenerator schemaGenerator = new SchemaGenerator();
                            jaxbContext.generateSchema(schemaGenerator);

                            // Retrieve Xml content for workflow configuration
                            final CharArrayWriter charArrayWriter = new CharArrayWriter();
                            marshaller.marshal(orchestra.getWorkflowConfiguration().getTheObject(),
                                    charArrayWriter);
                            final String xmlDataString = charArrayWriter.toString();

                            // Create Returned object
                            final ConfigurationDataString configurationDataString = new ConfigurationDataString(
                                    xmlDataString, schemaGenerator.getSchemasAsStrings());
                            configurationDataString.setEditable(true); // Be editable
                            configurationDataString.setConfigurationType(configurationType);
                            configurationDataString.setVpNameVersion(vpNameVersion);
                            configurationDataString.setScenarioName(scenarioName);
                            configurationDataString.setQualifier(null);

                            configurationDataStrings.add(configurationDataString);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            final StringBuffer message = new StringBuffer();
            message.append("Error when retrieving configuration: ");
            updateMessage(message, configurationType, vpNameVersion, scenarioName, null);
            LogHelper.logErrorDebug(log, message.toString(), e);
        }
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "mergeConfigurationData()", buildMessage(configurationType,
                    vpNameVersion, scenarioName, null).toString());
        }
        return configurationDataStrings;
    }

    /**
     * This function is used to save configuration to file.
     *
     * @param configurationType
     * @param vpNameVersion
     * @param scenarioName
     * @param qualifier
     *            used to specify a filter
     * @param xml
     *            XML configuration string
     * @param apply:
     *            apply configuration
     */
    public void saveConfigurationToFile(final ConfigurationType configurationType,
            final String vpNameVersion, final String scenarioName, final String qualifier,
            final String xml, final boolean apply) {
        // Set thread local log context for the value pack
        UcaLogThreadLocal.set(vpNameVersion);

        // Switch ClassLoader
        SwitchClassloader switchClassloader = new SwitchClassloader(getValuePackManager()
                        .getApplicationContext().getClassLoader());

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "saveConfigurationToFile()",
                    buildMessage(configurationType, vpNameVersion, scenarioName, qualifier)
                            .toString());
        }
        try {
            // sendNotification is used by the filter and specific cases, which may find nothing to
            // save; it becomes true only when a matching configuration was saved with apply true.
            boolean sendNotification = false;
            switch (configurationType) {
                case ActionRegistry:
                    // The caller's apply flag is passed through, and the registry event is
                    // published only when it is true.
                    getActionRegistry().saveToFile(xml, true, apply);
                    if (apply) {
                        getNotificationServices().publishEvent(
                                new ActionRegistryEvent(
                                        ActionRegistryEvent.Type.ConfigurationChangedOnDisk));
                    }
                    break;
                case ScenarioFilter:
                    final ExtendedScenarioPolicies scenarioPolicies = getValuePackManager()
                            .getDeployedValuePack(vpNameVersion).findScenarioPolicies(scenarioName);
                    final List<FilterXmlConfiguration> filterXmlConfigurationList = scenarioPolicies
                            .getFilterXmlConfigurationList();
                    sendNotification = false;
                    // The labeled block lets break search leave both the loop and the if at the
                    // first filter whose name equals qualifier, so at most one filter file is
                    // written even if names repeat. A null qualifier matches nothing.
                    search: if (filterXmlConfigurationList != null
                            && !filterXmlConfigurationList.isEmpty()) {
                        for (FilterXmlConfiguration filterXmlConfiguration : filterXmlConfigurationList) {
                            if (filterXmlConfiguration != null
                                    && filterXmlConfiguration.getName().equals(qualifier)) {
                                filterXmlConfiguration.saveToFile(xml, true, apply);
                                sendNotification = apply;
                                break search;
                            }
                        }
                    }

                    // Top filters are refreshed whenever apply is true, even when no filter
                    // matched the qualifier and nothing was saved.
                    if (apply) {
                        scenarioPolicies.refreshTopFilters();
                    }

                    // Published only when a matching filter was saved with apply true, as tracked
                    // above.
                    if (sendNotification) {
                        getNotificationServices().publishEvent(
                                new ScenarioEvent(
                                        vpNameVersion,
                                        scenarioName,
                                        ScenarioEvent.Type.FilterConfigurationChangedonDisk,
                                        ScenarioEvent.Type.FilterConfigurationChangedonDisk
                                                .toString()));
                    }
                    break;
                case ScenarioMapper:
                    // The mapper is taken from the deployed policies; if the scenario has none,
                    // the save call throws and the catch below logs it.
                    final MapperXmlConfiguration mapperXmlConfiguration = getValuePackManager()
                            .getDeployedValuePack(vpNameVersion).findScenarioPolicies(scenarioName)
                            .getMapperXmlConfiguration();
                    mapperXmlConfiguration.saveToFile(xml, true, apply);
                    // Mapper and template saves publish their ScenarioEvent whenever apply is
                    // true, without the match tracking used by filter and specific saves.
                    if (apply) {
                        getNotificationServices().publishEvent(
                                new ScenarioEvent(
                                        vpNameVersion,
                                        scenarioName,
                                        ScenarioEvent.Type.MapperConfigurationChangedonDisk,
                                        ScenarioEvent.Type.MapperConfigurationChangedonDisk
                                                .toString()));
                    }
                    break;
                case ScenarioSpecific:
                    // Unlike the read path, an inactive scenario or unknown pack throws here; the
                    // catch logs it and nothing is saved.
                    ScenarioImpl scenarioImpl = getValuePackManager().getActiveScenario(
                            vpNameVersion, scenarioName);
                    final List<Object> scenarioConfigurations = scenarioImpl
                            .getSpecificConfigurations();
                    final Object specificConfiguration = scenarioImpl.getSpecificConfiguration();
                    sendNotification = false;
                    // A non-empty list is searched for an XmlConfiguration whose name equals
                    // qualifier, and only the first match is saved; non-XML entries are skipped.
                    // The single configuration is used only when the list is null or empty, and
                    // qualifier is then ignored.
                    if (scenarioConfigurations != null && !scenarioConfigurations.isEmpty()) {
                        for (Object object : scenarioConfigurations) {
                            if (object instanceof XmlConfiguration) {
                                final XmlConfiguration xmlConfiguration = (XmlConfiguration) object;
                                if (xmlConfiguration.getName().equals(qualifier)) {
                                    xmlConfiguration.saveToFile(xml, true, apply);
                                    sendNotification = apply;
                                    break;
                                }
                            }
                        }
                    } else {
                        if (specificConfiguration != null
                                && (specificConfiguration instanceof XmlConfiguration)) {
                            final XmlConfiguration xmlConfiguration = (XmlConfiguration) specificConfiguration;
                            xmlConfiguration.saveToFile(xml, true, apply);
                            sendNotification = apply;
                        }
                    }
                    if (sendNotification) {
                        getNotificationServices().publishEvent(
                                new ScenarioEvent(
                                        vpNameVersion,
                                        scenarioName,
                                        ScenarioEvent.Type.SpecificConfigurationChangedOnDisk,
                                        ScenarioEvent.Type.SpecificConfigurationChangedOnDisk
                                                .toString()));
                    }
                    break;
                case ScenarioTemplates:
                    final ExtendedScenarioPolicies extendedScenarioPolicies = getValuePackManager()
                            .getDeployedValuePack(vpNameVersion).findScenarioPolicies(scenarioName);
                    final ExtendedRulesFiles extendedRulesFiles = (ExtendedRulesFiles) extendedScenarioPolicies
                            .getRulesFiles();
                    // The qualifier is the key into the template map; when no template is
                    // registered under it, the lookup gives null, the next call throws, and the
                    // catch logs it without saving.
                    final TemplateRulesFile templateRulesFile = extendedRulesFiles
                            .getTemplateRulesFiles().get(qualifier);
                    final TemplateXmlConfiguration templateXmlConfiguration = templateRulesFile
                            .getTemplateXmlConfiguration();
                    templateXmlConfiguration.saveToFile(xml, true, apply);
                    if (apply) {
                        getNotificationServices().publishEvent(
                                new ScenarioEvent(
                                        vpNameVersion,
                                        scenarioName,
                                        ScenarioEvent.Type.TemplateConfigurationChangedOnDisk,
                                        ScenarioEvent.Type.TemplateConfigurationChangedOnDisk
                                                .toString()));
                    }
                    break;
                case ValuePack:
                    // Value pack properties are always saved with false as the last argument,
                    // whatever apply is, and no event is published for this type.
                    getValuePackManager().getDeployedValuePack(vpNameVersion)
                            .getValuePackProperties().saveToFile(xml, true, false);
                    break;
                case Orchestra:
                    orchestra.getWorkflowConfiguration().saveToFile(xml, true, apply);
                    if (apply) {
                        getNotificationServices().publishEvent(
                                new OrchestraEvent(OrchestraEvent.Type.ConfigurationChangedOnDisk));
                    }
                    break;
                case OrchestraFilters:
                    // Orchestra filters publish their own event type, FiltersChangedOnDisk,
                    // distinct from the workflow's ConfigurationChangedOnDisk.
                    orchestra.getOrchestraFilters().saveToFile(xml, true, apply);
                    if (apply) {
                        getNotificationServices().publishEvent(
                                new OrchestraEvent(OrchestraEvent.Type.FiltersChangedOnDisk));
                    }
                    break;
            }
        } catch (Exception e) {
            // Errors are logged with the qualifier included and never rethrown, so a failed save
            // shows only in the log; the class loader restore and thread-local reset after the
            // catch still run.
            final StringBuffer message = new StringBuffer();
            message.append("Error when saving configuration: ");
            updateMessage(message, configurationType, vpNameVersion, scenarioName, qualifier);
            LogHelper.logErrorDebug(log, message.toString(), e);
        }
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "saveConfigurationToFile()",
                    buildMessage(configurationType, vpNameVersion, scenarioName, qualifier)
                            .toString());
        }

        // Revert classloader
        switchClassloader.resume();

        // Unset thread local
        UcaLogThreadLocal.unset();
    }

    /**
     * This function is used to build and to set all parameters of an instance
     * of ConfigurationDataString with function newConfiguration(Object object).
     *
     * @param configurationType
     * @param vpNameVersion
     * @param scenarioName
     * @param qualifier
     * @param configurationObject
     * @return an instance of ConfigurationDataString
     */
    private static ConfigurationDataString retrieveConfigurationDataAndLog(
            ConfigurationType configurationType, String vpNameVersion, String scenarioName,
            String qualifier, Object configurationObject) {
        // Used when the argument's declared type is not XmlConfiguration. A null object returns
        // null without logging, and any exception from the factory or the setters is logged with
        // the full context and also yields null, so callers never get an exception from here.
        ConfigurationDataString configurationDataString = null;
        if (configurationObject != null) {
            try {
                configurationDataString = ConfigurationFactory.newConfiguration(configurationObject);
                configurationDataString.setConfigurationType(configurationType);
                configurationDataString.setVpNameVersion(vpNameVersion);
                configurationDataString.setScenarioName(scenarioName);
                configurationDataString.setQualifier(qualifier);
            } catch (Exception e) {
                final StringBuffer message = new StringBuffer();
                message.append("Error when retrieving configuration: ");
                updateMessage(message, configurationType, vpNameVersion, scenarioName, qualifier);
                LogHelper.logErrorDebug(log, message.toString(), e);
            }
        }
        return configurationDataString;
    }

    /**
     * This function is used to build and to set all parameters of an instance
     * of ConfigurationDataString with function newConfiguration() for an
     * XmlConfiguration.
     *
     * @param configurationType
     * @param vpNameVersion
     * @param scenarioName
     * @param qualifier
     * @param configurationObject
     * @return an instance of ConfigurationDataString
     */
    private static ConfigurationDataString retrieveConfigurationDataAndLog(
            ConfigurationType configurationType, String vpNameVersion, String scenarioName,
            String qualifier, XmlConfiguration configurationObject) {
        // Same contract as the Object overload, except that a null result from the factory is
        // checked and reported at debug level, and the item is then left null.
        ConfigurationDataString configurationDataString = null;
        if (configurationObject != null) {
            try {
                configurationDataString = ConfigurationFactory.newConfiguration(configurationObject);
                if (configurationDataString != null) {
                    configurationDataString.setConfigurationType(configurationType);
                    configurationDataString.setVpNameVersion(vpNameVersion);
                    configurationDataString.setScenarioName(scenarioName);
                    configurationDataString.setQualifier(qualifier);
                } else if (log.isDebugEnabled()) {
                    log.debug("Something wrong with " + configurationObject);
                }
            } catch (Exception e) {
                final StringBuffer message = new StringBuffer();
                message.append("Error when retrieving configuration: ");
                updateMessage(message, configurationType, vpNameVersion, scenarioName, qualifier);
                LogHelper.logErrorDebug(log, message.toString(), e);
            }
        }
        return configurationDataString;
    }

    /**
     * Function used to build a StringBuffer with function
     * updateMessage(StringBuffer, ConfigurationType, String, String, String)
     *
     * @param configurationType
     * @param vpNameVersion
     * @param scenarioName
     * @param qualifier
     * @return a StringBuffer
     */
    private static StringBuffer buildMessage(ConfigurationType configurationType,
            String vpNameVersion, String scenarioName, String qualifier) {
        // Builds a fresh buffer on each call, so each caller gets its own message text.
        final StringBuffer message = new StringBuffer();
        updateMessage(message, configurationType, vpNameVersion, scenarioName, qualifier);
        return message;
    }

    /**
     * Function to update a message with parameters
     *
     * @param message
     * @param configurationType
     * @param vpNameVersion
     * @param scenarioName
     * @param qualifier
     */
    private static void updateMessage(StringBuffer message,
            ConfigurationType configurationType, String vpNameVersion, String scenarioName,
            String qualifier) {
        // The type must not be null, since its toString is always appended. Each later part that
        // is not null is added after a " / " separator, and null parts are left out: for type
        // ScenarioFilter, pack "vp-1.0", no scenario and qualifier "f1", the text is
        // "ScenarioFilter / vp-1.0 / f1" when toString gives the constant name.
        message.append(configurationType.toString());
        if (vpNameVersion != null) {
            message.append(" / ");
            message.append(vpNameVersion);
        }
        if (scenarioName != null) {
            message.append(" / ");
            message.append(scenarioName);
        }
        if (qualifier != null) {
            message.append(" / ");
            message.append(qualifier);
        }
    }

    /**
     * This function is used to retrieved ExtendedScenarioPolicies with
     * getValuePackManager().getDeployedValuePack(vpNameVersion).findScenarioPolicies(scenarioName).
     *
     * @param configurationType
     * @param vpNameVersion
     * @param scenarioName
     * @param qualifier
     * @return ExtendedScenarioPolicies
     * @throws NoSuchValuePackException
     * @throws NoSuchScenarioException
     */
    private ExtendedScenarioPolicies retrieveExtendedScenarioPolicies(
            ConfigurationType configurationType, String vpNameVersion, String scenarioName,
            String qualifier) throws NoSuchValuePackException, NoSuchScenarioException {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "retrieveExtendedScenarioPolicies()", buildMessage(
                    configurationType, vpNameVersion, scenarioName, qualifier).toString());
        }
        ExtendedScenarioPolicies extendedScenarioPolicies = null;
        // Neither lookup failure is caught here; both checked exceptions propagate to the calling
        // case in getConfigurationData, whose catch logs them.
        final DeployedValuePack deployedValuePack = getValuePackManager().getDeployedValuePack(
                vpNameVersion);
        extendedScenarioPolicies = deployedValuePack.findScenarioPolicies(scenarioName);
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "retrieveExtendedScenarioPolicies()", buildMessage(
                    configurationType, vpNameVersion, scenarioName, qualifier).toString());
        }
        return extendedScenarioPolicies;
    }

    /**
     * This function is used to retrieved ValuePackProperties with
     * getValuePackManager().getDeployedValuePack(vpNameVersion).getValuePackProperties().
     *
     * @param configurationType
     * @param vpNameVersion
     * @param scenarioName
     * @param qualifier
     * @return ValuePackProperties
     * @throws NoSuchValuePackException
     */
    private ValuePackProperties retrieveValuePackProperties(ConfigurationType configurationType,
            String vpNameVersion, String scenarioName, String qualifier)
            throws NoSuchValuePackException {
        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "retrieveValuePackProperties()", buildMessage(configurationType,
                    vpNameVersion, scenarioName, qualifier).toString());
        }
        // Stays null when the pack is not deployed and the fallback lookup below returns normally.
        ValuePackProperties valuePackProperties = null;
        try {
            final DeployedValuePack deployedValuePack = getValuePackManager().getDeployedValuePack(
                    vpNameVersion);
            valuePackProperties = deployedValuePack.getValuePackProperties();
        } catch (NoSuchValuePackException e) {
            // The result of this lookup is not used; a NoSuchValuePackException thrown by it
            // propagates to the caller as declared, otherwise null is returned.
            getValuePackManager().getValuePack(vpNameVersion);
        }
        if (log.isTraceEnabled()) {
            LogHelper.exit(log, "retrieveValuePackProperties()", buildMessage(configurationType,
                    vpNameVersion, scenarioName, qualifier).toString());
        }
        return valuePackProperties;
    }

    /**
     * Function used to merge two workflow configurations.
     *
     * @param mergedWorkflow
     * @param newWorkflow
     */
    protected void mergeWorkflowConfiguration(final OrchestraWorkflow mergedWorkflow,
            final OrchestraWorkflow newWorkflow) {
        // A null new workflow, or one without routes, leaves the merged workflow unchanged;
        // mergedWorkflow itself must be non-null.
        if (newWorkflow != null && newWorkflow.getRoutes() != null) {
            if (mergedWorkflow.getRoutes() == null) {
                // An empty Routes is created so routes can be appended to a workflow that had
                // none.
                mergedWorkflow.setRoutes(new Routes());
            }
            // Append routes of the new workflow to the merged workflow
            for (RouteChoice routeChoice : newWorkflow.getRoutes().getRoute()) {
                // Routes are appended in order after the existing ones with no duplicate check,
                // and the same RouteChoice objects end up in both workflows. Example: merged
                // routes [A] and new routes [B, A] give [A, B, A].
                mergedWorkflow.getRoutes().getRoute().add(routeChoice);
            }
        }
    }

    /*********************************************************************/
    /* Accessor */
    /*********************************************************************/

    public final ValuePackManager getValuePackManager() {
        return valuePackManager;
    }

    /**
     * Returns the notification services captured from the value pack manager in the constructor.
     */
    public final NotificationServices getNotificationServices() {
        return notificationServices;
    }

    /**
     * Returns the action registry captured in the constructor; the ActionRegistry cases of both
     * the read and save paths go through it.
     */
    public final ActionRegistry getActionRegistry() {
        return actionRegistry;
    }
}
