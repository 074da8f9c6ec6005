package com.tormetra.base.poji.tse;

import com.tormetra.base.pojo.TSETransactionData;

/**
 * The TSE's answer to a start or finish request: the transaction number and the signed
 * transaction data.
 */
public interface ITransactionResponse {

    Long getTransactionNumber();

    TSETransactionData getTransactionData();
}
