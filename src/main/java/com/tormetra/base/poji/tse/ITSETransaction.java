package com.tormetra.base.poji.tse;

import java9.util.concurrent.CompletableFuture;

/**
 * A transaction opened on a TSE; it is started and finished with requests and answers each
 * asynchronously.
 */
public interface ITSETransaction {

    CompletableFuture<ITransactionResponse> start(ITransactionRequest request);

    CompletableFuture<ITransactionResponse> finish(ITransactionRequest request);
}
