/*
 * Checked exception thrown by TimerecordRepository when starting or ending a raw time record fails
 * validation.
 */
package com.tormetra.base.repository;

public class TimerecordException extends RepositoryExceptionBase {

    public TimerecordException(String msg) {
        super(msg);
    }

    public TimerecordException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public TimerecordException(Throwable cause) {
        super(cause);
    }
}
