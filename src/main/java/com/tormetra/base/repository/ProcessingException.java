package com.tormetra.base.repository;

/**
 * Thrown by ProcessingRepository when a processing cannot be ended.
 */
public class ProcessingException extends RepositoryExceptionBase {

    public ProcessingException(String msg) {
        super(msg);
    }
}
