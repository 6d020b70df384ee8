package com.hp.uca.expert.propagation;

import com.hp.uca.expert.scenario.BasicInterface;

/**
 * Marker interface for propagation implementations.
 */

public interface BasicPropagationInterface extends BasicInterface {

}
