/*
 * Adds no decoding behaviour of its own to BERDecoder: the public constructor makes a strict
 * decoder, and lenient() makes one with the lenient flag passed up.
 */
package com.hierynomus.asn1.encodingrules.der;

import com.hierynomus.asn1.encodingrules.ber.BERDecoder;

/**
 * A decoder according to Distinguished Encoding Rules, as defined in X.690
 */
public class DERDecoder extends BERDecoder {
    public DERDecoder() {
        this(false);
    }

    protected DERDecoder(boolean lenient) {
        super(lenient);
    }

    public static DERDecoder lenient() {
        return new DERDecoder(true);
    }
}
