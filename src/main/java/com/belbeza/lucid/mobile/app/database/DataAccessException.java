/*
 * The DAO implementations pass e.getMessage() and e itself, so the SQLException stays attached as
 * the cause in stack traces.
 */
package com.belbeza.lucid.mobile.app.database;

/**
 * Unchecked wrapper for a database error thrown by DAO methods that declare no SQLException.
 */
public class DataAccessException extends RuntimeException {

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
