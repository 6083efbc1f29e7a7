package com.ralreno.oncon.api.core.im.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

/**
 * &lt;x xmlns="jabber:x:oncon_device" device="android"/&gt;: the kind of device that sent the
 * message.
 */
public class DevicePacket implements ExtensionElement {

    public static final String ELEMENT = "x";
    public static final String NAMESPACE = "jabber:x:oncon_device";

    public String device;

    public DevicePacket(String device) {
        this.device = device;
    }

    /** The sender's device, or "" when the message names none. */
    public static String getDeviceIdByMessage(Message message) {
        DevicePacket p = (DevicePacket) message.getExtension(ELEMENT, NAMESPACE);
        return p == null || p.device == null ? "" : p.device;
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
        return new XmlStringBuilder(this).optAttribute("device", device).closeEmptyElement();
    }

    public static class Provider extends ExtensionElementProvider<DevicePacket> {
        @Override
        public DevicePacket parse(XmlPullParser parser, int initialDepth) throws Exception {
            return new DevicePacket(parser.getAttributeValue("", "device"));
        }
    }
}
