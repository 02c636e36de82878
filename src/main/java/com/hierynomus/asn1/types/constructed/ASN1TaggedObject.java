package com.hierynomus.asn1.types.constructed;

import com.hierynomus.asn1.ASN1InputStream;
import com.hierynomus.asn1.ASN1ParseException;
import com.hierynomus.asn1.encodingrules.ASN1Decoder;
import com.hierynomus.asn1.encodingrules.der.DERDecoder;
import com.hierynomus.asn1.types.ASN1Encoding;
import com.hierynomus.asn1.types.ASN1Object;
import com.hierynomus.asn1.types.ASN1Tag;
import com.hierynomus.asn1.types.ASN1TagClass;
import com.hierynomus.asn1.types.ASN1UnknownObject;
import com.hierynomus.asn1.util.Checks;

import java.io.IOException;

/**
 * An object under an application, context-specific or private tag. Its contents are kept as encoded; the caller
 * reads the inner object from them explicitly, or implicitly under a tag that it gives.
 */
public class ASN1TaggedObject extends ASN1UnknownObject {
    private final ASN1Decoder decoder;

    /**
     * Tags the object with a context-specific tag number. Explicit contents are its whole encoding, under a
     * constructed tag; implicit contents are its own contents, constructed only when its tag is.
     */
    public ASN1TaggedObject(int tagNo, ASN1Object<?> object, boolean explicit) {
        this(ASN1Tag.forTag(ASN1TagClass.CONTEXT_SPECIFIC, tagNo)
                        .asEncoded(explicit ? ASN1Encoding.CONSTRUCTED : object.getTag().getEncoding()),
                explicit ? DerContents.encode(object) : DerContents.encodeContents(object), new DERDecoder());
    }

    private ASN1TaggedObject(ASN1Tag<?> tag, byte[] contents, ASN1Decoder decoder) {
        super(tag, contents);
        this.decoder = decoder;
    }

    /**
     * Reads the inner object of an explicit tag: the contents as one nested encoding.
     */
    public ASN1Object<?> getObject() {
        try (ASN1InputStream stream = new ASN1InputStream(decoder, getValue())) {
            ASN1Object<?> object = stream.readObject();
            Checks.checkFormat(stream.available() == 0, "Contents of explicit %s hold more than one object", tag);
            return object;
        } catch (IOException e) {
            throw new ASN1ParseException(e, "Unable to read contents of %s", tag);
        }
    }

    /**
     * Reads the inner object of an implicit tag: the contents parsed as those of the given tag.
     */
    public <T extends ASN1Object<?>> T getObject(ASN1Tag<T> implicitTag) {
        ASN1Tag<T> encodedTag = implicitTag.asEncoded(tag.getEncoding());
        return encodedTag.newParser(decoder).parse(encodedTag, getValue());
    }

    public static class Parser extends ASN1UnknownObject.Parser {
        public Parser(ASN1Decoder decoder) {
            super(decoder);
        }

        @Override
        public ASN1TaggedObject parse(ASN1Tag<ASN1UnknownObject> asn1Tag, byte[] value) {
            // The unknown object's parser checks the nested encodings of a constructed tag
            return new ASN1TaggedObject(asn1Tag, super.parse(asn1Tag, value).getValue(), decoder);
        }
    }
}
