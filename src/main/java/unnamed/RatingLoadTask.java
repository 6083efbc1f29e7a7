package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.app.fragment.AppCommentFragment;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.CommentData;

import java.util.List;
import java.util.Locale;

/**
 * Counts the grades of the app's comments (get_apps_discuss, all at once) into an AppRatingInfo
 * and posts it to the fragment's handler (message 1). Nothing is posted when the comments can't be
 * read.
 */
public class RatingLoadTask implements Runnable {

    public static final int MAX_COMMENTS = 1000;

    public final AppCommentFragment fragment;

    public RatingLoadTask(AppCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            ApiResult result = new OnconApiClient(MyApplication.instance).getAppComments(
                    MyApplication.instance.prefHelper.getEnterCode(), fragment.appData.app_id, 1, MAX_COMMENTS);
            if (!"0".equals(result.status)) {
                return;
            }
            AppRatingInfo info = new AppRatingInfo();
            int sum = 0;
            List<CommentData> comments = (List<CommentData>) result.getData();
            for (int i = 0; comments != null && i < comments.size(); i++) {
                int grade;
                try {
                    grade = Math.round(Float.parseFloat(comments.get(i).grade));
                } catch (Exception e) {
                    continue;
                }
                if (grade < 1 || grade > 5) {
                    continue;
                }
                sum += grade;
                info.totalCount++;
                if (grade == 5) {
                    info.fiveStarCount++;
                } else if (grade == 4) {
                    info.fourStarCount++;
                } else if (grade == 3) {
                    info.threeStarCount++;
                } else if (grade == 2) {
                    info.twoStarCount++;
                } else {
                    info.oneStarCount++;
                }
            }
            if (info.totalCount > 0) {
                info.avgGrade = String.format(Locale.US, "%.1f", (float) sum / info.totalCount);
            }
            fragment.handler.obtainMessage(1, info).sendToTarget();
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }
}
