package com.tormetra.android.common.poji;

/**
 * A selectable object that carries a colour (an rgb value).
 */
public interface SelectableColored extends Selectable {

    long getColor();

    void setColor(long color);
}
