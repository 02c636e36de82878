package com.hierynomus.asn1.types.constructed;

import com.hierynomus.asn1.types.ASN1Object;
import com.hierynomus.asn1.types.ASN1Tag;

import java.util.Collection;

/**
 * An ASN.1 SET: its elements are encoded in DER order, whatever order they were given in.
 */
public class ASN1Set extends ASN1Collection {
    public ASN1Set(Collection<? extends ASN1Object> elements) {
        super(ASN1Tag.SET, elements, "SET", true);
    }
}
