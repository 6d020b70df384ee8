package com.hp.uca.expert.engine;

public class UcaEbc {

    /** identifies current UCA version **/
    static final String VERSION = "3.4.3";

}
