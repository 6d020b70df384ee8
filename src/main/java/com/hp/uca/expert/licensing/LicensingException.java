package com.hp.uca.expert.licensing;

/**
 * Exception for the Licensing component.
 */
public class LicensingException extends Exception {

    /**
     * Fixed serial version; change it only if the serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public LicensingException() {
        // No message and no cause, so getMessage() returns null.
        super();
    }

    /**
     * Constructor with explicit message.
     * 
     * @param msg
     *            the exception message
     */
    public LicensingException(String msg) {
        super(msg);
    }

    /**
     * Constructor with inner cause and exception message.
     * 
     * @param msg
     *            the exception message
     * @param innerCause
     *            the inner cause of this exception
     */
    public LicensingException(String msg, Throwable innerCause) {
        // Keeps the original throwable as the cause so its stack trace is kept with this
        // exception.
        super(msg, innerCause);
    }
}
