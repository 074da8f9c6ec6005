package com.tormetra.android.common.pojo;

import com.tormetra.android.common.poji.Selectable;

/**
 * A model with an id that can be selected in a list; it starts unselected.
 */
public class SelectableBase extends IdentityBase implements Selectable {

    private boolean selected;

    public SelectableBase() {
        super();
    }

    public SelectableBase(long id) {
        super(id);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
