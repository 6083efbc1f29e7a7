package com.ralreno.oncon.api.core.im.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

/**
 * &lt;x xmlns="jabber:x:oncon_arrived" arrived="1"/&gt;: whether the message reached the receiver
 * already ("0", the default when the element is missing).
 */
public class ArrivedPacket implements ExtensionElement {

    public static final String ELEMENT = "x";
    public static final String NAMESPACE = "jabber:x:oncon_arrived";

    public String arrived;

    public ArrivedPacket(String arrived) {
        this.arrived = arrived;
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
        return new XmlStringBuilder(this).optAttribute("arrived", arrived).closeEmptyElement();
    }

    public static class Provider extends ExtensionElementProvider<ArrivedPacket> {
        @Override
        public ArrivedPacket parse(XmlPullParser parser, int initialDepth) throws Exception {
            return new ArrivedPacket(parser.getAttributeValue("", "arrived"));
        }
    }
}
