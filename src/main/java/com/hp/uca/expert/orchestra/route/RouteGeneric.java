package com.hp.uca.expert.orchestra.route;

/**
 * Marker interface for route types
 * 
 */
public interface RouteGeneric {
}
