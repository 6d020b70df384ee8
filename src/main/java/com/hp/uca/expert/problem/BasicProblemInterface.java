package com.hp.uca.expert.problem;

import com.hp.uca.expert.scenario.BasicInterface;

/**
 * Marker interface for problem implementations.
 */
public interface BasicProblemInterface extends BasicInterface {

}
