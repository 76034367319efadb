/*
 * Holds only constant sets of ZXing formats: the 1D families, QR Code and Data Matrix. The private
 * constructor keeps the class from being instantiated.
 */
package com.obvadex.renren.android.barcode;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** The barcode formats the local-image decoder looks for, by family. */
final class DecodeFormatManager {

    /**
     * These are unmodifiable EnumSets, so a caller that wants to combine families must copy them
     * into a new set first.
     */
    static final Set<BarcodeFormat> ONE_D_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.ITF, BarcodeFormat.CODABAR));
    static final Set<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));
    static final Set<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.DATA_MATRIX));

    private DecodeFormatManager() {
    }
}
