/*
 * Empty deprecated class with no fields, methods or behaviour.
 */
package com.hp.uca.expert.problem;

@Deprecated
public class BasicProblemPolicies {
}
