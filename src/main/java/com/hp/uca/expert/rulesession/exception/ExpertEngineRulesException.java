/*
 * Checked exception reporting a rules file that failed to build or load. Every constructor starts
 * the message with a fixed compilation-problem prefix and the file name. The constructor taking
 * builder errors also keeps that error list so callers can walk each error through iterator().
 */
package com.hp.uca.expert.rulesession.exception;

import com.hp.uca.expert.rulesession.IRulesFile;

import java.util.Iterator;

import org.drools.builder.KnowledgeBuilderError;
import org.drools.builder.KnowledgeBuilderErrors;

/**
 * Class managing Compilation errors for rules set
 */
public class ExpertEngineRulesException extends Exception {

  private static final String PROBLEM_WHILE_COMPILING_RULE_FILE = "Problem while compiling Rule file: ";

  private static final long serialVersionUID = -2669602867452900558L;

  /**
   * Set only by the constructor that takes builder errors; the other two constructors leave it
   * null.
   */
  KnowledgeBuilderErrors errors;

  public ExpertEngineRulesException(String message, String RuleFileName) {
    super(PROBLEM_WHILE_COMPILING_RULE_FILE + " " + RuleFileName + ": " + message);
  }

  public ExpertEngineRulesException(String message, String RuleFileName, Exception e) {
    super(PROBLEM_WHILE_COMPILING_RULE_FILE + " " + RuleFileName + ": " + message, e);
  }

  public ExpertEngineRulesException(KnowledgeBuilderErrors bErrors, IRulesFile rulesFile) {
    super(buildMessage(bErrors, rulesFile));
    this.errors = bErrors;
  }

  /**
   * Example: for file rules.drl with two builder errors, the message is the prefix, rules.drl and
   * a newline, then each error message followed by its own newline. With no errors, only the first
   * line remains.
   */
  private static String buildMessage(KnowledgeBuilderErrors bErrors, IRulesFile rulesFile) {
    StringBuilder errors = new StringBuilder();
    errors.append(PROBLEM_WHILE_COMPILING_RULE_FILE);
    errors.append(rulesFile.getFilename());
    errors.append("\n");
    for (KnowledgeBuilderError knowledgeBuilderError : bErrors) {
      errors.append(knowledgeBuilderError.getMessage());
      errors.append("\n");
    }
    return errors.toString();
  }

  public Iterator<KnowledgeBuilderError> iterator() {
    return errors.iterator();
  }
}
