package com.ralreno.oncon.api.core.im.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

/**
 * &lt;x xmlns="jabber:x:oncon_active" active="1"/&gt;: whether the message should wake the
 * receiver ("1", the default when the element is missing).
 */
public class ActivePacket implements ExtensionElement {

    public static final String ELEMENT = "x";
    public static final String NAMESPACE = "jabber:x:oncon_active";

    public String active;

    public ActivePacket(String active) {
        this.active = active;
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
        return new XmlStringBuilder(this).optAttribute("active", active).closeEmptyElement();
    }

    public static class Provider extends ExtensionElementProvider<ActivePacket> {
        @Override
        public ActivePacket parse(XmlPullParser parser, int initialDepth) throws Exception {
            return new ActivePacket(parser.getAttributeValue("", "active"));
        }
    }
}
