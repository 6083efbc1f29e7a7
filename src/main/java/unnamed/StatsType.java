package unnamed;

/**
 * Codes of the push connection statistics. Failure codes of a stage sit at fixed offsets from
 * the stage's success code, the offset being the transport error code of PushUtils.getErrorCode
 * (105 read timeout, 109 reset, 110 broken pipe, 199 other TCP error, 499 BOSH error), so
 * ErrorMapper finds them with fromValue(success + code).
 */
public enum StatsType {
    GSLB_REQUEST_SUCCESS(10000),
    GSLB_TCP_ERR_OTHER(10199),

    CONN_SUCCESS(20000),
    CONN_TCP_ERR_OTHER(20199),
    CONN_BOSH_ERR(20499),
    CONN_XMPP_ERR(20600),
    CONN_BOSH_UNKNOWNHOST(20601),

    BIND_TCP_READ_TIMEOUT(30105),
    BIND_TCP_CONNRESET(30109),
    BIND_TCP_BROKEN_PIPE(30110),
    BIND_TCP_ERR(30199),
    BIND_BOSH_ERR(30499),
    BIND_XMPP_ERR(30600),
    BIND_BOSH_ITEM_NOT_FOUND(30601),

    CHANNEL_TCP_READTIMEOUT(40105),
    CHANNEL_TCP_CONNRESET(40109),
    CHANNEL_TCP_BROKEN_PIPE(40110),
    CHANNEL_TCP_ERR(40199),
    CHANNEL_BOSH_EXCEPTION(40499),
    CHANNEL_XMPPEXCEPTION(40600),
    CHANNEL_BOSH_ITEMNOTFIND(40601);

    public final int value;

    StatsType(int value) {
        this.value = value;
    }

    /**
     * The type with this value, or null when there is none.
     */
    public static StatsType fromValue(int value) {
        for (StatsType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
