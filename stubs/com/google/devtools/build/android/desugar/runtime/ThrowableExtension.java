// Stand-in for the desugar runtime's ThrowableExtension (left in the code by the Android build's
// try-with-resources desugaring); on Java 7+ the calls go straight to Throwable.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Short name of printStackTrace kept by one call site.
     */
    public static void p(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void addSuppressed(Throwable receiver, Throwable suppressed) {
        receiver.addSuppressed(suppressed);
    }

    public static Throwable[] getSuppressed(Throwable receiver) {
        return receiver.getSuppressed();
    }
}
