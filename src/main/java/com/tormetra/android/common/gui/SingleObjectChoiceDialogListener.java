package com.tormetra.android.common.gui;

/**
 * Receives the object chosen in a single-choice dialog whose rows show a list of objects.
 */
@FunctionalInterface
public interface SingleObjectChoiceDialogListener<T> {

    void onChoice(T choice);
}
