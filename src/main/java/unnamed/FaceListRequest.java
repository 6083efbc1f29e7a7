package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Fetches the face list (get_expression_url, then the file it names), keeps the classes the user
 * does not have yet, and answers one face per new class as the result's data.
 */
public class FaceListRequest implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask owner;
    public final String user;

    public FaceListRequest(ThirdPartyLoadingTask owner, String user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public ApiResult run() {
        ApiResult result = new ApiResult();
        String json = owner.service.getFaceJson(user);
        if (TextUtils.isEmpty(json)) {
            result.setCode("1");
            return result;
        }
        ArrayList<GifFaceData> classes = new ArrayList<GifFaceData>();
        HashSet<String> seen = new HashSet<String>();
        for (GifFaceData face : FaceHelper.parseFaceJsonAddNewClass(json, FaceHelper.getInstance(user).db)) {
            if (seen.add(face.class_name)) {
                classes.add(face);
            }
        }
        result.setCode("0");
        result.setData(classes);
        return result;
    }
}
