/*
 * Four device identifier kinds, with EMPTY as its own separate value.
 */
package unnamed;

public enum DeviceIdType {
    IMEI,
    UDID,
    SN,
    EMPTY
}
