package unnamed;

/**
 * One member of a phone meeting: the number called (mobile), the member id the meeting
 * server gives, the call status, and whether the member is muted or hosts the meeting.
 */
public class MeetingMember {

	/** Invited, the call is not answered yet. */
	public static final int STATUS_PENDING = 0;
	/** In the meeting. */
	public static final int STATUS_ONLINE = 1;
	/** Hung up or never reached. */
	public static final int STATUS_OFFLINE = 2;

	public String id;
	public String mobile;
	public int status = STATUS_PENDING;
	public boolean muted;
	public boolean host;

	public boolean isPending() {
		return status == STATUS_PENDING;
	}

	public boolean isOnline() {
		return status == STATUS_ONLINE;
	}

	/** The avatar is covered while the member has not joined. */
	public boolean isCovered() {
		return status != STATUS_ONLINE;
	}

	public boolean isMuted() {
		return muted;
	}

	public boolean isHost() {
		return host;
	}
}
