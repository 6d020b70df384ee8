package com.hp.uca.expert.rulesession.internal;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.expert.config.RulesFile;
import com.hp.uca.expert.engine.template.TemplateInstanciator;
import com.hp.uca.expert.engine.template.TemplateXmlConfiguration;
import com.hp.uca.expert.engine.template.exception.TemplateCompilationException;
import com.hp.uca.expert.rulesession.exception.ExpertEngineRulesException;
import com.hp.uca.expert.util.FileUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bean information relative to a Rules file template and
 * the template rule set compilation. A template rules file
 * is a text file which must be transformed to have a readable
 * rules file.
 */
public class TemplateRulesFile extends CommonRulesFile {
  
  private static Logger log = LoggerFactory.getLogger(TemplateRulesFile.class);

  /**
   * Filename for information relative to the setting of a rules set
   */
  private String paramsFilename;

  /**
   * Template parameters configuration read from the params file.
   */
  private TemplateXmlConfiguration templateXmlConfiguration;

  /**
   * The parameter file is read once, here. An unreadable file fails construction.
   */
  public TemplateRulesFile(RulesFile rulesFile) throws ConfigurationFileException {
    super(rulesFile);
    this.paramsFilename = rulesFile.getParamsFilename();
    String realFileName = FileUtil.buildFileName(paramsFilename);
    File file = RootDirectory.getInstance().getFileRelativeToDataDirectory(realFileName);
    templateXmlConfiguration = new TemplateXmlConfiguration(file);
    templateXmlConfiguration.refreshFromFile();
  }

  /**
   * @return the outputFile
   */
  @Override
  public String getOutputFile() {
    String outputFile;
    // The suffix goes before the last extension, for example "a.b.drl" becomes "a.b-generated.drl"
    // and "rules" becomes "rules-generated".
    if (getFilename().contains(".")) {
      outputFile = getFilename().substring(0, getFilename().lastIndexOf("."))
          + "-generated." + getFilename().substring(getFilename().lastIndexOf(".") + 1);
    } else {
      outputFile = getFilename() + "-generated";
    }

    return outputFile;
  }

  @Override
  public void compile() throws ExpertEngineRulesException {
    // Writes the generated file that addRuleSet then loads. A failure becomes a rules exception
    // naming the template file.
    try {
      TemplateInstanciator.compileAndSaveTemplateFile(this.getFilename(),
          this.getTemplateXmlConfiguration().getParameterCollectionMaps(), this.getOutputFile());
    } catch (TemplateCompilationException e) {
      ExpertEngineRulesException engineRulesException = 
          new ExpertEngineRulesException("Problem about compilation: "+ e.getMessage(), this.getFilename());
      log.error("Rule compilation failed", engineRulesException);
      throw engineRulesException;
    }
  }

  /**
   * Set the name of the file storing xml parameters.
   * 
   * @param paramsFilename
   *          the name of the file storing xml parameters.
   */
  public void setParamsFilename(String paramsFilename) {
    this.paramsFilename = paramsFilename;
  }

  /**
   * Get the name of the file storing xml parameters.
   * 
   * @return the name of the file storing xml parameters.
   */
  public String getParamsFilename() {
    return paramsFilename;
  }

  /**
   * @return the templateXmlConfiguration
   */
  public final TemplateXmlConfiguration getTemplateXmlConfiguration() {
    return templateXmlConfiguration;
  }
}
