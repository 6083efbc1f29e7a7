package unnamed;

/**
 * How another app woke this one: by starting an activity, by starting the push wake-up service
 * component, by a service action, or through a content provider URI.
 */
public enum WakeUpSource {
    ACTIVITY, SERVICE_COMPONENT, SERVICE_ACTION, PROVIDER
}
