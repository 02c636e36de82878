/*
 * Holds an ASN.1 value whose tag has no known type as raw content bytes. The bytes are copied on
 * construction and again on getValue, so callers cannot change the stored array. universalTag
 * builds a universal-class tag that accepts primitive or constructed encodings and hands out this
 * file's Parser and Serializer. The Parser keeps the bytes as they are, but for a constructed tag
 * it first reads them as nested objects through an ASN1InputStream and turns any failure into an
 * ASN1ParseException. The Serializer writes the stored bytes back unchanged.
 */
package com.hierynomus.asn1.types;

import com.hierynomus.asn1.ASN1InputStream;
import com.hierynomus.asn1.ASN1OutputStream;
import com.hierynomus.asn1.ASN1ParseException;
import com.hierynomus.asn1.ASN1Parser;
import com.hierynomus.asn1.ASN1Serializer;
import com.hierynomus.asn1.encodingrules.ASN1Decoder;
import com.hierynomus.asn1.encodingrules.ASN1Encoder;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Locale;

/**
 * An ASN1 object with an unrecognized tag.
 *
 * Since the underlying parser for the object is unknown, contents can only be accessed as a byte array.
 */
public class ASN1UnknownObject extends ASN1Object<byte[]> {

    private final byte[] contents;

    public ASN1UnknownObject(ASN1Tag<?> tag, byte[] contents) {
        super(tag);
        // The copy keeps later changes to the caller's array from altering this object; a null
        // array fails here on contents.length.
        this.contents = Arrays.copyOf(contents, contents.length);
    }

    @Override
    public byte[] getValue() {
        return Arrays.copyOf(contents, contents.length);
    }

    @Override
    protected String valueString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : contents) {
            // Masking with 0xff maps a negative byte into 0..255, so byte -1 prints as "ff" rather
            // than a sign-extended value; Locale.ROOT keeps the output independent of the default
            // locale.
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        // Produces a form such as "ASN1UnknownObject[<tag>,0a0b]", with the contents as lowercase
        // hex.
        return getClass().getSimpleName() + "[" + tag + "," + valueString() + "]";
    }

    // Creates a tag for the given number in the universal tag class, allowing both primitive and constructed encodings
    static ASN1Tag<ASN1UnknownObject> universalTag(int tagNumber) {
        // Each call builds a new tag instance whose parser and serializer factories create this
        // file's nested classes.
        return new ASN1Tag<ASN1UnknownObject>(
                ASN1TagClass.UNIVERSAL, tagNumber,
                EnumSet.of(ASN1Encoding.PRIMITIVE, ASN1Encoding.CONSTRUCTED))
        {
            @Override
            public ASN1Parser<ASN1UnknownObject> newParser(ASN1Decoder decoder) {
                return new Parser(decoder);
            }

            @Override
            public ASN1Serializer<ASN1UnknownObject> newSerializer(ASN1Encoder encoder) {
                return new Serializer(encoder);
            }
        };
    }

    public static class Parser extends ASN1Parser<ASN1UnknownObject> {
        public Parser(ASN1Decoder decoder) {
            super(decoder);
        }

        @Override
        public ASN1UnknownObject parse(ASN1Tag<ASN1UnknownObject> asn1Tag, byte[] value) throws ASN1ParseException {
            // With an unrecognized tag, we can't be sure how to decode the contents, so the value is a byte array.
            // However, when the encoding is constructed, we can still make sure the contents are nested encodings.
            if (asn1Tag.isConstructed()) {
                // This check only validates: the nested objects it reads are discarded, and the
                // object keeps the original bytes.
                checkNestedEncodings(asn1Tag, value);
            }

            return new ASN1UnknownObject(asn1Tag, value);
        }

        private void checkNestedEncodings(ASN1Tag<ASN1UnknownObject> asn1Tag, byte[] value) {
            try (ASN1InputStream stream = new ASN1InputStream(decoder, value)){
                // Reads objects until no bytes remain, so an empty contents array passes without
                // any read.
                while (stream.available() > 0) {
                    stream.readObject();
                }
            } catch (ASN1ParseException e) {
                // Rethrows with the tag named in the message and the original exception kept as
                // the cause.
                throw new ASN1ParseException(e, "Contents of constructed %s are not valid nested encodings", asn1Tag);
            } catch (IOException e) {
                throw new ASN1ParseException(e, "Unable to read contents of constructed %s", asn1Tag);
            }
        }
    }

    /**
     * Writes the unknown object back out (basically a memcpy)
     */
    public static class Serializer extends ASN1Serializer<ASN1UnknownObject> {
        public Serializer(ASN1Encoder encoder) {
            super(encoder);
        }

        @Override
        public int serializedLength(ASN1UnknownObject asn1Object) {
            // Counts only the content bytes, which is exactly what serialize writes; no header
            // octets are included.
            return asn1Object.contents.length;
        }

        @Override
        public void serialize(ASN1UnknownObject asn1Object, ASN1OutputStream stream) throws IOException {
            stream.write(asn1Object.contents);
        }
    }
}
