/*
 * Checked base for repository exceptions; its constructors just pass message and cause on to
 * Exception.
 */
package com.tormetra.base.repository;

public abstract class RepositoryExceptionBase extends Exception {

    public RepositoryExceptionBase(String msg) {
        super(msg);
    }

    public RepositoryExceptionBase(String msg, Throwable cause) {
        super(msg, cause);
    }

    public RepositoryExceptionBase(Throwable cause) {
        super(cause);
    }
}
