/*
 * Stand-in for the outside framework's ServiceException, which no package registry serves.
 * The services throw it with an error code and the check's message.
 */
package com.dev.framework.core.exception;

public class ServiceException extends Exception {

    private final int code;

    public ServiceException(int code, String message) {
        super(message);
        this.code = code;
    }
}
