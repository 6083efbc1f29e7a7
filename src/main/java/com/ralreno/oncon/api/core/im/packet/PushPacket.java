package com.ralreno.oncon.api.core.im.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

/**
 * &lt;push xmlns="urn:xmpp:push" encode="base64"/&gt;: how the body is encoded (base64: the body is
 * Base64 text).
 */
public class PushPacket implements ExtensionElement {

    public static final String ELEMENT = "push";
    public static final String NAMESPACE = "urn:xmpp:push";

    public String encode;

    public PushPacket(String encode) {
        this.encode = encode;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        return new XmlStringBuilder(this).optAttribute("encode", encode).closeEmptyElement();
    }

    public static class Provider extends ExtensionElementProvider<PushPacket> {
        @Override
        public PushPacket parse(XmlPullParser parser, int initialDepth) throws Exception {
            return new PushPacket(parser.getAttributeValue("", "encode"));
        }
    }
}
