/*
 * Statement that matches an event whose orchestration type equals the configured one. The
 * configured text is resolved to an OrchestrationType constant on first use and cached. On a match
 * it adds its tag to the caller's list, and both outcomes are logged at trace or debug level.
 */
package com.hp.uca.expert.filter;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.event.signature.OrchestrationType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtendedOrchestrationTypeFilterStatementType extends OrchestrationTypeFilterStatementType implements
        Matcher {

    private static final long serialVersionUID = 3877928640735222538L;

    private static final Logger LOGGER = LoggerFactory.getLogger(ExtendedOrchestrationTypeFilterStatementType.class);

    private OrchestrationType orchestrationType;

    @Override
    public boolean matches(Event event, String topFilterName, List<String> tags) {
        // While the cached value is unresolved, resolution is retried on every call. A null or
        // unknown name leaves it null, and the comparison below then matches only events whose
        // orchestration type is also null.
        if (orchestrationType == null) {
            if (isValidEnum(OrchestrationType.class, orchestrationTypeValue)) {
                orchestrationType = OrchestrationType.valueOf(orchestrationTypeValue);
            }
        }
        if (orchestrationType == event.getOrchestrationType()) {
            TagHelper.filterAndAddToPassingFiltersTags(getTag(), tags);
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace(String.format("Matching: %s, type [%s], event [%s]", this.toString(), event.getClass()
                        .getCanonicalName(), event));
            }
            return true;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("Not Matching: %s, type [%s], event [%s]", this.toString(), event.getClass()
                    .getCanonicalName(), event));
        }
        return false;
    }

    @Override
    public String toString() {
        return String.format("OrchestrationTypeFilterStatement: Orchestration type [%s]", orchestrationType);
    }

    /**
     * Tests the name through Enum.valueOf, which throws IllegalArgumentException when no constant
     * has that name. This lets the caller use valueOf afterwards without a catch of its own.
     */
    private static <E extends Enum<E>> boolean isValidEnum(Class<E> enumClass, String enumName) {
        if (enumName == null) {
            return false;
        }
        try {
            Enum.valueOf(enumClass, enumName);
            return true;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }
}
