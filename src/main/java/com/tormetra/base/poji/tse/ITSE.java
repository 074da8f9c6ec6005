package com.tormetra.base.poji.tse;

import com.tormetra.base.pojo.Cashtransit;
import com.tormetra.base.pojo.Productorder;

import java9.util.concurrent.CompletableFuture;

/**
 * A TSE (technical security device): it builds the start and end requests for orders and cash
 * transits and opens transactions.
 */
public interface ITSE {

    ITransactionRequest createStartTransactionRequest(boolean practiceMode);

    ITransactionRequest createStartTransactionRequest(boolean practiceMode, Productorder productorder);

    ITransactionRequest createEndTransactionRequest(boolean practiceMode, Productorder productorder);

    ITransactionRequest createEndTransactionRequest(boolean practiceMode, Cashtransit cashtransit);

    CompletableFuture<ITSETransaction> createTransaction();
}
