/*
 * Static helpers that turn ASN.1 objects into DER bytes through one shared DEREncoder.
 * copyElements makes an unmodifiable copy of a collection and rejects null elements. encode writes
 * a complete encoding through ASN1OutputStream.writeObject, while encodeContents runs only the
 * tag's serializer. encodeElements concatenates the complete encodings of the elements, optionally
 * sorted with DER_ORDER, an unsigned byte-by-byte comparison.
 */
package com.hierynomus.asn1.types.constructed;

import com.hierynomus.asn1.ASN1OutputStream;
import com.hierynomus.asn1.encodingrules.ASN1Encoder;
import com.hierynomus.asn1.encodingrules.der.DEREncoder;
import com.hierynomus.asn1.types.ASN1Object;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for DER encoding the elements of constructed types.
 */
final class DerContents {
    private DerContents() {
    }

    // A fixed DER encoder used for all encodings made here
    private static final ASN1Encoder ENCODER = new DEREncoder();

    static List<ASN1Object> copyElements(Collection<? extends ASN1Object> from, String typeDescriptor) {
        // The copy is a snapshot, so later changes to the source collection do not reach the
        // result; typeDescriptor is only used in the error message.
        List<ASN1Object> result = new ArrayList<>(from.size());
        for (ASN1Object element : from) {
            if (element == null) {
                throw new NullPointerException("An ASN.1 " + typeDescriptor + " cannot contain null elements");
            }
            result.add(element);
        }

        return Collections.unmodifiableList(result);
    }

    static byte[] encode(ASN1Object object) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            new ASN1OutputStream(ENCODER, baos).writeObject(object);
        } catch (IOException e) {
            // The IOException is wrapped as unchecked, so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
        return baos.toByteArray();
    }

    static byte[] encodeContents(ASN1Object object) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Skipping writeObject means this call adds no identifier or length octets of its own;
            // only what the tag's serializer writes ends up in the result.
            object.getTag()
                    .newSerializer(ENCODER)
                    .serialize(object, new ASN1OutputStream(ENCODER, baos));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return baos.toByteArray();
    }

    static byte[] encodeElements(List<ASN1Object> elements, boolean sort) {
        List<byte[]> encodedElements = new ArrayList<>(elements.size());
        for (ASN1Object element : elements) {
            // Each element is encoded completely before sorting, so the ordering compares whole
            // encodings, tag octets first.
            encodedElements.add(encode(element));
        }
        if (sort) {
            // Collections.sort is stable, so elements with equal encodings keep their input order.
            Collections.sort(encodedElements, DER_ORDER);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (byte[] enc : encodedElements) {
            baos.write(enc, 0, enc.length);
        }
        return baos.toByteArray();
    }

    static final Comparator<byte[]> DER_ORDER = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] left, byte[] right) {
            for (int i = 0; i < Math.max(left.length, right.length); i++) {
                // The shorter encoding is compared as if padded with trailing zero octets
                int l = i < left.length ? left[i] & 0xff : 0;
                int r = i < right.length ? right[i] & 0xff : 0;

                if (l != r) {
                    // Both values lie in 0..255, so the difference cannot overflow.
                    return (l - r);
                }
            }

            return 0;
        }
    };
}
