package com.ralreno.onconference.data;

/**
 * Holds the one phone conference of the app.
 */
public class ConferenceData {

    public static ConferenceData instance;

    public final ConferenceDataType conference = new ConferenceDataType();

    public static synchronized ConferenceData getInstance() {
        if (instance == null) {
            instance = new ConferenceData();
        }
        return instance;
    }

    public ConferenceDataType getConference() {
        return conference;
    }
}
