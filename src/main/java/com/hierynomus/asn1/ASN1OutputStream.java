/*
 * Writes one object as identifier, length and contents octets; the serializer for the object's tag
 * reports the contents length first, so the length octets come before contents that must be
 * exactly that long.
 */
package com.hierynomus.asn1;

import com.hierynomus.asn1.encodingrules.ASN1Encoder;
import com.hierynomus.asn1.types.ASN1Object;
import com.hierynomus.asn1.types.ASN1Tag;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes ASN.1 objects with the rules of an encoder.
 */
public class ASN1OutputStream extends FilterOutputStream {
    private final ASN1Encoder encoder;

    public ASN1OutputStream(ASN1Encoder encoder, OutputStream out) {
        super(out);
        this.encoder = encoder;
    }

    /**
     * Writes the identifier, length and contents octets of the object.
     */
    @SuppressWarnings("unchecked")
    public <T extends ASN1Object<?>> void writeObject(T asn1Object) throws IOException {
        // The unchecked cast holds as long as each object's tag builds serializers for that
        // object's own type.
        ASN1Tag<T> tag = (ASN1Tag<T>) asn1Object.getTag();
        ASN1Serializer<T> serializer = tag.newSerializer(encoder);
        encoder.writeTag(tag, this);
        encoder.writeLength(serializer.serializedLength(asn1Object), this);
        serializer.serialize(asn1Object, this);
    }
}
