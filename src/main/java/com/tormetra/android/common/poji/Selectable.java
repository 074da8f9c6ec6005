package com.tormetra.android.common.poji;

/**
 * An object that can be selected in a list.
 */
public interface Selectable {

    boolean isSelected();

    void setSelected(boolean selected);
}
