package com.tormetra.android.common.poji;

/**
 * A wrapper around an Identifiable that can be selected and carries a colour.
 */
public interface SelectableColoredWrapper extends SelectableWrapper, SelectableColored {
}
