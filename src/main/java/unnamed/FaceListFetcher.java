package unnamed;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;

public class FaceListFetcher implements ThirdPartyLoadingTask.RequestTask {

    /** Task whose service performs the request. */
    public final ThirdPartyLoadingTask owner;

    /** Identifier passed to the service when requesting the face list. */
    public final String groupId;

    /** Extra key passed on to the face JSON parser. */
    public final String faceCacheKey;

    /**
     * Creates the face list request.
     */
    public FaceListFetcher(ThirdPartyLoadingTask owner, String groupId, String faceCacheKey) {
        this.owner = owner;
        this.groupId = groupId;
        this.faceCacheKey = faceCacheKey;
    }

    @Override
    public ApiResult run() {
        String receive = owner.service.getFaceJson(groupId);
        ApiResult result =null;
        if(!BaseStringUtils.isEmpty(receive)) {
            result = new ApiResult();
            ArrayList<GifFaceData> gfds=  FaceHelper.parseFaceJsonFromNet(receive,FaceHelper.getInstance(AccountData.getInstance().getUsername()).db,faceCacheKey);
            result.status = "0";
            result.setData(gfds);
        }

        return result;
    }
}
