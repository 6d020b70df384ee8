package com.hp.uca.expert.rulesession.internal;

import com.hp.uca.expert.rulesession.exception.ExpertEngineRulesException;

public interface IRulesFileInternal {

  /**
   * Retrieval of the filename the rules set is built from
   * 
   * @return the output filename
   */
  public String getOutputFile();

  /**
   * Used by specialized classes in order to compile a RuleFile.
   * 
   * @throws ExpertEngineRulesException
   */
  public void compile() throws ExpertEngineRulesException;

  /**
   * Declared so that implementations are compared by their own equality.
   */
  public boolean equals(Object obj);
}
