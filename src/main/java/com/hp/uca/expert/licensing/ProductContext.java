/*
 * Enumerates the two product contexts, UCAEBC and OSSCONSOLE.
 */
package com.hp.uca.expert.licensing;

public enum ProductContext {
    UCAEBC,
    OSSCONSOLE
}
