// Stand-in for the InMobi ads SDK (com.inmobi.ads): the served inmobi-ads 7.2.7 has class files without stack maps,
// which the host's JVM refuses (VerifyError); the called members only. The reason a load failed.
package com.inmobi.ads;

public final class InMobiAdRequestStatus {

    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
