package com.hp.uca.expert.rulesession.internal;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.config.DecisionTableType;
import com.hp.uca.expert.config.RuleFileType;
import com.hp.uca.expert.config.RulesFile;
import com.hp.uca.expert.rulesession.IRulesFile;
import com.hp.uca.expert.rulesession.exception.ExpertEngineRulesException;
import com.hp.uca.expert.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

import org.drools.builder.DecisionTableConfiguration;
import org.drools.builder.DecisionTableInputType;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.decisiontable.InputType;
import org.drools.decisiontable.SpreadsheetCompiler;
import org.drools.definition.KnowledgePackage;
import org.drools.io.Resource;
import org.drools.io.ResourceFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bean information relative to a Rules file and
 * the rule set compilation (Building).
 */
public class CommonRulesFile implements IRulesFile, IRulesFileInternal {
  
  private static Logger log = LoggerFactory.getLogger(CommonRulesFile.class);

  private String name;
  private String filename;
  private String packageName;
  private RuleFileType ruleFileType;
  private DecisionTableType decisionTableType;
  private String worksheetName;
  private boolean disableAtStartUp;
  private boolean loaded = false;

  /**
   * The filename is trimmed. A null filename throws here.
   */
  public CommonRulesFile(RulesFile rulesFile) {
    if (log.isTraceEnabled()) {
      LogHelper.enter(log, "RulesFile(RulesFile)");
    }
    this.name = rulesFile.getName();
    this.filename = rulesFile.getFilename().trim();
    this.ruleFileType = rulesFile.getRuleFileType();
    this.decisionTableType = rulesFile.getDecisionTableType();
    this.worksheetName = rulesFile.getWorksheetName();
    this.disableAtStartUp = rulesFile.isDisabledAtStartup();
    if (log.isTraceEnabled()) {
      LogHelper.exit(log, "RulesFile(RulesFile )");
    }
  }

  /**
   * Retrieve rules set name
   * @return The name
   */
  @Override
  public String getName() {
    return this.name;
  }

  /**
   * Modify rules set name
   * @param name The name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Retrieve drools package of the RulesFile
   * @return the package
   */
  @Override
  public String getPackageName() {
    return this.packageName;
  }

  /**
   * Modify drools package of the RulesFile
   * @param packageName the package to set
   */
  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }
  
  /**
   * Retrieval of the rules set filename
   * @return the get the filename
   */
  @Override
  public String getFilename() {
    return this.filename;
  }

  /**
   * Modification of the rule file name
   * @param filename The filename to set
   */
  public void setFilename(String filename) {
    this.filename = filename;
  }

  /**
   * Retrieval of the rules set type
   * @return the rule file type
   */
  @Override
  public RuleFileType getRuleFileType() {
    return this.ruleFileType;
  }

  /**
   * Modification of the rules set type
   * @param ruleFileType the rule file type to set
   */
  public void setRuleFileType(RuleFileType ruleFileType) {
    this.ruleFileType = ruleFileType;
  }

  /**
   * @return the decision table type
   */
  @Override
  public DecisionTableType getDecisionTableType() {
    return this.decisionTableType;
  }

  /**
   * sets the decision table type
   * @param decisionTableType the decision table type
   */
  public void setDecisionTableType(DecisionTableType decisionTableType) {
    this.decisionTableType = decisionTableType;
  }
 
  /**
   * Retrieval of XLS worksheet name for the decision table
   * @return the worksheet name
   */
  @Override
  public String getWorksheetName() {
    return this.worksheetName;
  }

  /**
   * Modification of the XLS worksheet
   * @param worksheetName the worksheetName to set
   */
  public void setWorksheetName(String worksheetName) {
    this.worksheetName = worksheetName;
  }

  /**
   * Tells if rules set is disabled at startup
   * @return True if rules set is disabled at startup
   */
  @Override
  public boolean isDisableAtStartUp() {
    return this.disableAtStartUp;
  }

  /**
   * Modifies if rules set is disabled at startup
   * @param disableAtStartUp the disableAtStartUp to set
   */
  public void setDisableAtStartUp(boolean disableAtStartUp) {
    this.disableAtStartUp = disableAtStartUp;
  }
  
  /**
   * Retrieval of the current state of the RulesFile 
   * @return true if RulesFile is loaded
   */
  @Override
  public boolean isLoaded() {
    return loaded;
  }
  
  /**
   * The DRL is generated only so it can be logged. It is built even when debug is off, and an
   * IOException is logged but not rethrown.
   */
  private void logDecisionTableDRL(Resource res, InputType inputType, String worksheetName) {
    InputStream is = null;
    String drl = null;
    try {
      is = res.getInputStream();

      SpreadsheetCompiler sc = new SpreadsheetCompiler();
      // For XLS, a given worksheet name selects that sheet. Otherwise the compiler reads by input
      // type alone.
      if (inputType == InputType.XLS && worksheetName != null) {
        drl = sc.compile(is, worksheetName);
      } else {
        drl = sc.compile(is, inputType);
      }

      if (log.isDebugEnabled()) {
        log.debug(String.format("Generated DRL of decision table \"%s\":%n%s", this.getFilename(), drl));
      }

    } catch (IOException e) {
      String message = "Caught exception";
      ExpertEngineRulesException engineRulesException = new ExpertEngineRulesException(message, this.getFilename(), e);
      log.error("RuleFile has errors", engineRulesException);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          // ignored
        }
      }
    }
  }

  /**
   * Compiles first, because a template file must produce its generated output file before that
   * file can be added to the builder.
   */
  public void addRuleSet(RuleSession ruleSession) throws ExpertEngineRulesException {

    KnowledgeBuilder mKbuilder = ruleSession.getmKbuilder();
    // May need to compile depending on type
    compile();

    // The resource is the output file, resolved against the data directory.
    File file = RootDirectory.getInstance().getFileRelativeToDataDirectory(FileUtil.buildFileName(getOutputFile()));
    Resource res = ResourceFactory.newFileResource(file);
    // The package list taken here is compared with the list after the add, to find the package
    // this file produced.
    Collection<KnowledgePackage> initialKPCollection = mKbuilder.getKnowledgePackages();

    switch (ruleFileType) {
      case DRL:
      case XDRL:
        mKbuilder.add(res, ResourceType.DRL);
        break;
      case BRL:
        mKbuilder.add(res, ResourceType.BRL);
        break;
      case PKG:
        mKbuilder.add(res, ResourceType.PKG);
        break;
      case DRF:
        mKbuilder.add(res, ResourceType.DRF);
        break;
      case BPMN_2:
        mKbuilder.add(res, ResourceType.BPMN2);
        break;
      case DTABLE:
        InputType inputType = InputType.XLS;
        DecisionTableConfiguration dtableconfiguration = KnowledgeBuilderFactory.newDecisionTableConfiguration();
        // CSV only when configured as CSV. A null type falls back to XLS.
        if (this.getDecisionTableType() != null && this.getDecisionTableType() == DecisionTableType.CSV) {
          dtableconfiguration.setInputType(DecisionTableInputType.CSV);
          inputType = InputType.CSV;
        } else {
          dtableconfiguration.setInputType(DecisionTableInputType.XLS);
          if (this.getWorksheetName() != null) {
            dtableconfiguration.setWorksheetName(this.getWorksheetName());
          }
        }
        mKbuilder.add(res, ResourceType.DTABLE, dtableconfiguration);
        logDecisionTableDRL(res, inputType, this.getWorksheetName());
        break;
      default:
        /* Nothing */
        break;
    }
    // Any error already present in the shared builder also rejects this file, not only errors from
    // this add.
    if (mKbuilder.hasErrors()) {
      ExpertEngineRulesException engineRulesException = new ExpertEngineRulesException(mKbuilder.getErrors(), this);
      log.error("RuleFiles has errors", engineRulesException);
      // This rule set is rejected
      throw engineRulesException;
    } else {
      // When no package name is set, the first package that did not exist before the add becomes
      // this file's package. If none appears, it stays null.
      if (packageName == null) {
        Collection<KnowledgePackage> finalKPCollection = mKbuilder.getKnowledgePackages();
        try {
          finalKPCollection.removeAll(initialKPCollection);
        } catch (UnsupportedOperationException e) {
          // Collection does not support removeAll: remove packages one by one
          for (KnowledgePackage builtPackage : initialKPCollection) {
            finalKPCollection.remove(builtPackage);
          }
        }
        Iterator<KnowledgePackage> iterator = finalKPCollection.iterator();
        if (iterator.hasNext()) {
          KnowledgePackage builtPackage = iterator.next();
          this.setPackageName(builtPackage.getName());
        }
      }
      loaded = true;
    }
  }

  /**
   * Without a package name nothing is removed and the loaded flag stays unchanged.
   */
  public void removeRuleSet(RuleSession ruleSession) throws ExpertEngineRulesException {

    if (packageName != null && ruleSession.getmKbase().getKnowledgePackage(packageName) != null) {
      try {
        ruleSession.getMKsession().getKnowledgeBase().removeKnowledgePackage(packageName);
      } catch (Exception e) {
        // The package name takes the file name slot of the exception message.
        ExpertEngineRulesException engineRulesException = new ExpertEngineRulesException("Failed to remove RulesFile",
            packageName, e);
        throw engineRulesException;
      }
      loaded = false;
    }
  }

  @Override
  public String getOutputFile() {
    return getFilename();
  }

  @Override
  public void compile() throws ExpertEngineRulesException {
    // Plain rules files need no compilation
  }
}
