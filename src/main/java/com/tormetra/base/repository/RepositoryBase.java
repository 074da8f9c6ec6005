/*
 * Gives repositories helpers that treat null and empty collections or strings alike as having no
 * content.
 */
package com.tormetra.base.repository;

import java.util.Collection;

public abstract class RepositoryBase {

    protected boolean isNullOrEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    protected boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
