package unnamed;

/**
 * Asks for the rooms (circles) tied to an enterprise's departments: get_dep_room_relation with
 * the enter code, mobile, all-flag and department id.
 */
public class RoomQueryRequest implements ThirdPartyLoadingTask.RequestTask {

    public final ThirdPartyLoadingTask owner;
    public final String enterCode;
    public final String mobile;
    public final String allFlag;
    public final String depId;

    public RoomQueryRequest(ThirdPartyLoadingTask owner, String enterCode, String mobile, String allFlag, String depId) {
        this.owner = owner;
        this.enterCode = enterCode;
        this.mobile = mobile;
        this.allFlag = allFlag;
        this.depId = depId;
    }

    @Override
    public ApiResult run() {
        return owner.service.getDepRoomRelation(enterCode, mobile, allFlag, depId);
    }
}
