package com.tormetra.android.common.poji;

/**
 * A wrapper around an Identifiable that takes its id from the wrapped object.
 */
public interface IdentifiableWrapper extends Wrapper<Identifiable>, Identifiable {
}
