/*
 * Empty deprecated class with no fields, methods or behaviour.
 */
package com.hp.uca.expert.propagation;

@Deprecated
public class BasicPropagationPolicies {
}
