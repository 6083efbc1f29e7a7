package unnamed;

/** Results of the printer service's port and print calls; the service answers their ordinals. */
public enum PrinterErrorCode {
    SUCCESS, FAILED, DEVICE_ALREADY_OPEN
}
