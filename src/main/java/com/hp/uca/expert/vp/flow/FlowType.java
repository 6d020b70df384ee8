/*
 * Flow kinds; value() matches names ignoring case, so "STATIC" gives Static, and returns Unknown
 * on any failure.
 */
package com.hp.uca.expert.vp.flow;

public enum FlowType {

    Unknown,
    Static,
    Dynamic;


    public static FlowType value(String type){
        try{
            return valueOf(type.substring(0,1).toUpperCase()+type.substring(1).toLowerCase());
        }catch(Exception e){}
        return FlowType.Unknown;
    }
}
