package com.hp.uca.expert.rulesession.internal;

import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.config.RuleFileType;
import com.hp.uca.expert.config.RulesFile;
import com.hp.uca.expert.config.RulesFiles;
import com.hp.uca.expert.rulesession.IRulesFile;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class managing the list of RulesFile 
 */
public class ExtendedRulesFiles extends RulesFiles {

	private static final Logger log = LoggerFactory
			.getLogger(ExtendedRulesFiles.class);

	
	private HashMap<String, IRulesFile> commonRulesFiles = new HashMap<String, IRulesFile>();

	/**
	 * Hashmap of all template rules files stored by name
	 */
	private HashMap<String, TemplateRulesFile> templateRulesFiles = new HashMap<String, TemplateRulesFile>();

	private static final long serialVersionUID = -8930293130684003704L;

	/**
	 * Rebuilds both maps by name without clearing them first. Duplicate names overwrite earlier
	 * entries, and entries whose file is gone remain.
	 */
	public void refreshRulesLists() {

		for (RulesFile rulesFile : this.getRulesFile()) {
			
			// XDRL files are template files. They are stored in both maps so that they also load
			// like ordinary rules files.
			if(rulesFile.getRuleFileType() == RuleFileType.XDRL)
			{
				try {
					
					TemplateRulesFile currentTemplateRulesFile = new TemplateRulesFile(
							rulesFile);

					templateRulesFiles.put(currentTemplateRulesFile.getName(),
							currentTemplateRulesFile);
					
					commonRulesFiles.put(currentTemplateRulesFile.getName(), 
							currentTemplateRulesFile);
				} catch (ConfigurationFileException e) {
					
					// A template whose parameter file cannot be read is skipped, and the others
					// still load.
					LogHelper.logErrorDebug(log, "Unable to read Template File", e);
				}
				
			} else {
				
				CommonRulesFile currentRulesFile = 
						new CommonRulesFile(rulesFile);
				commonRulesFiles.put(currentRulesFile.getName(), currentRulesFile);
				
			}

		}

	}

	/**
	 * Retrieval containing all rules files stored by name
	 * @return the rulesFiles
	 */
	public HashMap<String, IRulesFile> getCommonRulesFiles() {
	
		return commonRulesFiles;
	}

	/**
	 * Retrieval of HashMap of all template rules files stored by name
	 * @return the templateRulesFiles
	 */
	public final HashMap<String, TemplateRulesFile> getTemplateRulesFiles() {
		return templateRulesFiles;
	}

	/**
	 * Retrieval of the rules file tagged with the given name
	 * @param name the name of rules set to retrieve
	 * @return the corresponding rules file
	 */
	public IRulesFile findRulesFile(String name) {
		return getCommonRulesFiles().get(name);
	}

}
