package com.hp.uca.expert.rulesession;

import com.hp.uca.expert.config.DecisionTableType;
import com.hp.uca.expert.config.RuleFileType;

/**
 * Information relative to a Rules file
 */
public interface IRulesFile {


  /**
   * Retrieve rules set name
   * @return The name
   */
  public String getName();

  /**
   * Retrieve rules set filename
   * @return The rule file name
   */
  public String getFilename();

  /**
   * Retrieve drools package of the RulesFile
   * @return the package
   */
  public String getPackageName();

  /**
   * Retrieve rules set type
   * @return the rule file type
   */
  public RuleFileType getRuleFileType();

  /**
   * is decision table XLS or CSV
   * @return the decision table type
   */
  public DecisionTableType getDecisionTableType();

  /**
   * XLS worksheet name for the decision table
   * @return the worksheet name
   */
  public String getWorksheetName();

  /**
   * Tells if rules set is disabled at startup
   * @return True if rules set is disabled at startup
   */
  public boolean isDisableAtStartUp();

  /**
   * Retrieval of the current state of the RulesFile 
   * @return true if RulesFile is loaded
   */
  public boolean isLoaded();
}
