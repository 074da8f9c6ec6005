package com.tormetra.base.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of validating an order: the error messages found.
 */
public class OrderValidationResult {

    private final List<String> errorMessages = new ArrayList<>();

    public OrderValidationResult() {
    }

    public void addErrorMessage(String errorMessage) {
        errorMessages.add(errorMessage);
    }
}
