package com.meltavex.android.lib.ext.apkextra.base.pk;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

/**
 * DSA 参数 g、p、q
 */
public class DSAParamsImpl implements DSAParams {

    private final BigInteger g;
    private final BigInteger p;
    private final BigInteger q;

    public DSAParamsImpl(BigInteger g, BigInteger p, BigInteger q) {
        this.g = g;
        this.p = p;
        this.q = q;
    }

    @Override
    public BigInteger getP() {
        return p;
    }

    @Override
    public BigInteger getQ() {
        return q;
    }

    @Override
    public BigInteger getG() {
        return g;
    }
}
