/*
 * Holds the elements of a SEQUENCE or SET together with their DER contents, encoded when the
 * object is built, in the order the subclass asks for. Parser reads the contents back as
 * consecutive nested encodings using its own decoder, and hands the list to a factory for the
 * concrete type. Serializer ignores its encoder and writes the stored bytes, so the length it
 * reports and the octets it writes come from one array.
 */
package com.hierynomus.asn1.types.constructed;

import com.hierynomus.asn1.ASN1InputStream;
import com.hierynomus.asn1.ASN1OutputStream;
import com.hierynomus.asn1.ASN1ParseException;
import com.hierynomus.asn1.ASN1Parser;
import com.hierynomus.asn1.ASN1Serializer;
import com.hierynomus.asn1.encodingrules.ASN1Decoder;
import com.hierynomus.asn1.encodingrules.ASN1Encoder;
import com.hierynomus.asn1.types.ASN1Object;
import com.hierynomus.asn1.types.ASN1Tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * The elements of a SEQUENCE or SET, DER encoded in the order they were given or sorted.
 */
public abstract class ASN1Collection extends ASN1Object<List<ASN1Object>> {
    private final List<ASN1Object> elements;
    // Encoded once, so that writing a nested collection does not encode its elements again at every level
    private final byte[] contents;

    ASN1Collection(ASN1Tag<?> tag, Collection<? extends ASN1Object> elements, String typeDescriptor, boolean sorted) {
        super(tag);
        this.elements = DerContents.copyElements(elements, typeDescriptor);
        // Encodes this.elements rather than the caller's collection, so the contents are built
        // from the same list that getValue returns.
        this.contents = DerContents.encodeElements(this.elements, sorted);
    }

    @Override
    public List<ASN1Object> getValue() {
        return elements;
    }

    /**
     * Reads the contents as the nested objects that become the elements.
     */
    public static class Parser<T extends ASN1Collection> extends ASN1Parser<T> {
        private final Function<List<ASN1Object>, T> factory;

        public Parser(ASN1Decoder decoder, Function<List<ASN1Object>, T> factory) {
            super(decoder);
            this.factory = factory;
        }

        @Override
        public T parse(ASN1Tag<T> asn1Tag, byte[] value) {
            List<ASN1Object> elements = new ArrayList<>();
            try (ASN1InputStream stream = new ASN1InputStream(decoder, value)) {
                // available counts the bytes left in the array, so empty contents give an empty
                // list, and a nested element running past the end fails in readObject's truncation
                // check instead of ending the loop.
                while (stream.available() > 0) {
                    elements.add(stream.readObject());
                }
            } catch (IOException e) {
                // An ASN1ParseException from a nested element is unchecked and passes through
                // unwrapped.
                throw new ASN1ParseException(e, "Unable to read contents of %s", asn1Tag);
            }
            return factory.apply(elements);
        }
    }

    public static class Serializer<T extends ASN1Collection> extends ASN1Serializer<T> {
        public Serializer(ASN1Encoder encoder) {
            super(encoder);
        }

        @Override
        public int serializedLength(T asn1Object) {
            return contents(asn1Object).length;
        }

        @Override
        public void serialize(T asn1Object, ASN1OutputStream stream) throws IOException {
            stream.write(contents(asn1Object));
        }

        private static byte[] contents(ASN1Collection asn1Object) {
            return asn1Object.contents;
        }
    }
}
