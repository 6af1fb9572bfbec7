// Stand-in for the third-party payment SDK behind PayActivity's third-party channel: no payment can be
// made here. pay() answers unpaid; only a test's own call to setPaidForTest(true) makes it answer paid.
package com.dalrito.stub.billing;

public final class BillingStandIn {

    private static volatile boolean paid;

    /** Pays the order the server described in payInfo; true only when it was paid. */
    public static boolean pay(String payInfo) {
        return paid;
    }

    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }
}
