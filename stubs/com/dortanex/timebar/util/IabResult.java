// Stand-in for the in-app billing service: the answer to a billing request.
package com.dortanex.timebar.util;

/** A billing answer: response 0 is success, anything else a failure, with a message saying why. */
public class IabResult {
    public static final int OK = 0;
    public static final int UNPAID = 1;

    final int response;
    final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
