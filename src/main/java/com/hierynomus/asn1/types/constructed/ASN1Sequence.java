package com.hierynomus.asn1.types.constructed;

import com.hierynomus.asn1.types.ASN1Object;
import com.hierynomus.asn1.types.ASN1Tag;

import java.util.Collection;

/**
 * An ASN.1 SEQUENCE: its elements in the order given.
 */
public class ASN1Sequence extends ASN1Collection {
    public ASN1Sequence(Collection<? extends ASN1Object> elements) {
        super(ASN1Tag.SEQUENCE, elements, "SEQUENCE", false);
    }
}
