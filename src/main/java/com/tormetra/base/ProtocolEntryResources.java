package com.tormetra.base;

/**
 * The app's icons, image names and labels that the protocol and statistic lists show beside their
 * entries: time record start and end, piece and weight amounts, ratings and unknown persons.
 */
public interface ProtocolEntryResources {

    int getTimerecordStartIconResourceId();

    int getTimerecordEndIconResourceId();

    int getAmountPieceIconResourceId();

    int getAmountWeightIconResourceId();

    String getUnknownPersonLabel();

    String getAmountPieceLabel();

    String getRatingNeutralImageName();

    String getRatingPositiveImageName();

    String getRatingNegativeImageName();
}
