/*
 * Stores a DSA public key's y value, its g, p and q parameters, its algorithm name and its format,
 * and converts them to and from a Base64 string. toEncodedStr writes each value as a
 * length-prefixed block through EncodeOutputStream. fromEncodedStr reads the blocks back with
 * EncodeInputStream in the same order, so the two methods must be changed together.
 */
package com.meltavex.android.lib.ext.apkextra.base.pk;

import com.meltavex.android.lib.ext.apkextra.base.ApkExtraUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;

public class DSAPublicKeyWrapper implements DSAPublicKey {

	private BigInteger y;
	private DSAParams params;
	private String algorithm;
	private String format;
	
	public DSAPublicKeyWrapper(DSAPublicKey dsaPublicKey) {
		this.y = dsaPublicKey.getY();
		this.params = dsaPublicKey.getParams();
		this.algorithm = dsaPublicKey.getAlgorithm();
		this.format = dsaPublicKey.getFormat();
	}
	
	public DSAPublicKeyWrapper(String strKey) throws IOException {
		fromEncodedStr(strKey);
	}

	@Override
	public byte[] getEncoded() {
		return null;
	}

	@Override
	public BigInteger getY() {
		return this.y;
	}

	@Override
	public DSAParams getParams() {
		return this.params;
	}

	@Override
	public String getAlgorithm() {
		return this.algorithm;
	}

	@Override
	public String getFormat() {
		return this.format;
	}

	/**
	 * Blocks are written in the order y, g, p, q, algorithm, format, and fromEncodedStr reads them
	 * in exactly this order. params must be set before this is called.
	 */
	public String toEncodedStr() throws IOException {
		EncodeOutputStream eos = new EncodeOutputStream();
		eos.write(y);
		eos.write(params.getG());
		eos.write(params.getP());
		eos.write(params.getQ());
		eos.write(algorithm);
		eos.write(format);
		return ApkExtraUtils.Base64Encode(eos.toByteArray());
	}
	
	public void fromEncodedStr(String strKey) throws IOException {
		byte[] key = ApkExtraUtils.Base64Decode(strKey);
		EncodeInputStream eis = new EncodeInputStream(key);
		this.y = eis.readBigint();
		BigInteger g = eis.readBigint();
		BigInteger p = eis.readBigint();
		BigInteger q = eis.readBigint();
		this.params = new DSAParamsImpl(g, p, q);
		this.algorithm = eis.readString();
		this.format = eis.readString();
	}
	
}
