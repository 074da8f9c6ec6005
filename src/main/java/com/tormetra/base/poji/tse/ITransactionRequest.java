package com.tormetra.base.poji.tse;

/**
 * A request to start or finish a transaction on a TSE (technical security device), built by the
 * ITSE for an order or cash transit.
 */
public interface ITransactionRequest {
}
