/*
 * forTag maps a class and number read from identifier octets to a tag. The decoder then calls
 * asEncoded with the bit it read, and that tag's newParser turns the contents into an object.
 * Writing goes the other way, through newSerializer and the class, number and encoding getters.
 * Non-universal classes get tags whose parser yields an ASN1TaggedObject.
 */
package com.hierynomus.asn1.types;

import com.hierynomus.asn1.ASN1Parser;
import com.hierynomus.asn1.ASN1Serializer;
import com.hierynomus.asn1.encodingrules.ASN1Decoder;
import com.hierynomus.asn1.encodingrules.ASN1Encoder;
import com.hierynomus.asn1.types.constructed.ASN1Collection;
import com.hierynomus.asn1.types.constructed.ASN1Sequence;
import com.hierynomus.asn1.types.constructed.ASN1Set;
import com.hierynomus.asn1.types.constructed.ASN1TaggedObject;
import com.hierynomus.asn1.types.primitive.ASN1ObjectIdentifier;
import com.hierynomus.asn1.util.Checks;

import java.util.EnumSet;
import java.util.function.Function;

import static com.hierynomus.asn1.types.ASN1Encoding.CONSTRUCTED;
import static com.hierynomus.asn1.types.ASN1Encoding.PRIMITIVE;
import static com.hierynomus.asn1.types.ASN1TagClass.UNIVERSAL;

/**
 * A tag class and number, the encodings its type allows and the one it stands for, and the parser and serializer
 * of its type.
 */
public abstract class ASN1Tag<T extends ASN1Object<?>> {
    /**
     * forTag returns these same objects, and asEncoded returns this when the encoding read
     * matches, so decoded and newly built values of these types carry the identical tag; that
     * matters because no tag in this file overrides equals.
     */
    public static final ASN1Tag<ASN1ObjectIdentifier> OBJECT_IDENTIFIER = tag(UNIVERSAL, 6, EnumSet.of(PRIMITIVE),
            PRIMITIVE, ASN1ObjectIdentifier.Parser::new, ASN1ObjectIdentifier.Serializer::new);
    /**
     * SEQUENCE and SET share the serializer and differ only in the factory given to the parser,
     * which picks the collection type built from decoded elements.
     */
    public static final ASN1Tag<ASN1Sequence> SEQUENCE = tag(UNIVERSAL, 16, EnumSet.of(CONSTRUCTED),
            CONSTRUCTED, decoder -> new ASN1Collection.Parser<>(decoder, ASN1Sequence::new), ASN1Collection.Serializer::new);
    public static final ASN1Tag<ASN1Set> SET = tag(UNIVERSAL, 17, EnumSet.of(CONSTRUCTED),
            CONSTRUCTED, decoder -> new ASN1Collection.Parser<>(decoder, ASN1Set::new), ASN1Collection.Serializer::new);

    private final ASN1TagClass tagClass;
    private final int tag;
    /**
     * Shared, not copied, with each tag that asEncoded derives from this one.
     */
    private final EnumSet<ASN1Encoding> supportedEncodings;
    private final ASN1Encoding encoding;

    // The tag stands for the first of the supported encodings until asEncoded gives another
    public ASN1Tag(ASN1TagClass tagClass, int tag, EnumSet<ASN1Encoding> supportedEncodings) {
        // EnumSet iterates in declaration order, so a set with both encodings yields PRIMITIVE,
        // and an empty set throws NoSuchElementException.
        this(tagClass, tag, supportedEncodings, supportedEncodings.iterator().next());
    }

    private ASN1Tag(ASN1TagClass tagClass, int tag, EnumSet<ASN1Encoding> supportedEncodings, ASN1Encoding encoding) {
        this.tagClass = tagClass;
        this.tag = tag;
        this.supportedEncodings = supportedEncodings;
        this.encoding = encoding;
    }

    /**
     * The tag for a class and number read from identifier octets: a universal type known here, an unknown universal
     * object, or a tagged object for the other classes.
     */
    public static ASN1Tag<?> forTag(ASN1TagClass tagClass, int tag) {
        // Each call builds a new tag that allows both encodings and starts as primitive. For
        // identifier octet 0xa0 (class bits 2, number 0, 0x20 set), the decoder's asEncoded turns
        // it into a constructed context-specific tag 0.
        if (tagClass != UNIVERSAL) {
            return tag(tagClass, tag, EnumSet.of(PRIMITIVE, CONSTRUCTED), PRIMITIVE,
                    ASN1TaggedObject.Parser::new, ASN1UnknownObject.Serializer::new);
        }
        switch (tag) {
            case 6:
                return OBJECT_IDENTIFIER;
            case 16:
                return SEQUENCE;
            case 17:
                return SET;
            default:
                // Any other number, such as 4 or the high-form 128 in the tests.
                return ASN1UnknownObject.universalTag(tag);
        }
    }

    private static <T extends ASN1Object<?>> ASN1Tag<T> tag(ASN1TagClass tagClass, int tag,
            EnumSet<ASN1Encoding> supportedEncodings, ASN1Encoding encoding,
            Function<ASN1Decoder, ASN1Parser<T>> parser, Function<ASN1Encoder, ASN1Serializer<T>> serializer) {
        return new ASN1Tag<T>(tagClass, tag, supportedEncodings, encoding) {
            @Override
            public ASN1Parser<T> newParser(ASN1Decoder decoder) {
                return parser.apply(decoder);
            }

            @Override
            public ASN1Serializer<T> newSerializer(ASN1Encoder encoder) {
                return serializer.apply(encoder);
            }
        };
    }

    /**
     * Built per call with the decoder or encoder in use, so one tag serves strict and lenient
     * decoders alike.
     */
    public abstract ASN1Parser<T> newParser(ASN1Decoder decoder);

    public abstract ASN1Serializer<T> newSerializer(ASN1Encoder encoder);

    /**
     * This tag standing for the given encoding, refused when its type does not allow that encoding.
     */
    public ASN1Tag<T> asEncoded(ASN1Encoding encoding) {
        // Example: identifier octet 0x10 is SEQUENCE read as primitive, which SEQUENCE's set
        // lacks, so decoding 1000 fails here.
        Checks.checkFormat(supportedEncodings.contains(encoding), "%s does not allow a %s encoding", this, encoding);
        // The derived tag delegates to this tag's factories, so only the encoding differs.
        return encoding == this.encoding ? this
                : tag(tagClass, tag, supportedEncodings, encoding, this::newParser, this::newSerializer);
    }

    public ASN1TagClass getTagClass() {
        return tagClass;
    }

    public int getTag() {
        return tag;
    }

    public ASN1Encoding getEncoding() {
        return encoding;
    }

    public boolean isConstructed() {
        return encoding == CONSTRUCTED;
    }

    @Override
    public String toString() {
        return "ASN1Tag[" + tagClass + "," + tag + "," + encoding + "]";
    }
}
