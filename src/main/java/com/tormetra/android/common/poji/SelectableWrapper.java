package com.tormetra.android.common.poji;

/**
 * A wrapper around an Identifiable that can be selected in a list.
 */
public interface SelectableWrapper extends IdentifiableWrapper, Selectable {
}
