package com.hierynomus.asn1;

import com.hierynomus.asn1.encodingrules.ASN1Encoder;
import com.hierynomus.asn1.types.ASN1Object;

import java.io.IOException;

/**
 * Writes the contents octets of an object; the identifier and length octets are written by ASN1OutputStream.
 */
public abstract class ASN1Serializer<T extends ASN1Object<?>> {
    protected final ASN1Encoder encoder;

    public ASN1Serializer(ASN1Encoder encoder) {
        this.encoder = encoder;
    }

    public abstract int serializedLength(T asn1Object);

    public abstract void serialize(T asn1Object, ASN1OutputStream stream) throws IOException;
}
