package com.hp.uca.expert.alarm.exception;

/**
 * Exception used in alarm forwarders.
 * 
 */
public class AlarmForwarderException extends Exception {

    /**
     * Generated serialVersionUID 
     */
    private static final long serialVersionUID = -6843802272648235613L;

    /**
     * Creates a new AlarmForwarderException
     * @param message the detail message
     */
    public AlarmForwarderException(String message) {
        // Only the message is kept; the cause stays null, so callers with an underlying exception
        // should use the two-argument constructor to keep its stack trace.
        super(message);
    }

    /**
     * Creates a new AlarmForwarderException with a cause
     * @param message the detail message
     * @param cause the cause
     */
    public AlarmForwarderException(String message, Throwable cause) {
        super(message, cause);
    }

}
