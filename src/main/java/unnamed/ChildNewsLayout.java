package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMNewsDetailActivity;
import com.ralreno.oncon.widget.MsgNewsView;

import java.util.Calendar;

/**
 * One middle entry of a multi-item news message: its text and picture; a tap opens the entry.
 */
public class ChildNewsLayout extends RelativeLayout implements View.OnClickListener {

    public NewsInfo news;
    public int index;

    public ChildNewsLayout(Context context) {
        super(context);
    }

    /** Shows extra entry index of the news (it must exist); msgId keeps the picture per message. */
    public void bind(NewsInfo news, int index, String msgId) {
        this.news = news;
        this.index = index;
        LayoutInflater.from(getContext()).inflate(R.layout.message_news_middle, this);
        setOnClickListener(this);
        ExtraNews extra = news.extraNews.get(index);
        ((TextView) findViewById(R.id.brief)).setText(extra.extraBrief);
        String picUrl = extra.extraImageUrl;
        String picName = TextUtils.isEmpty(picUrl) ? "" : MessageUtils.getLastPathSegment(picUrl);
        String destPicPath = StringBuildUtils.appendTwo(new StringBuilder().append(StoragePaths.picNewsDir), msgId, picName);
        MsgNewsView.loadNewsImage(getContext(), picName, picUrl, destPicPath, (ImageView) findViewById(R.id.pic));
    }

    @Override
    public void onClick(View v) {
        ExtraNews extra = news.extraNews.get(index);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(news.time);
        Intent intent = new Intent(getContext(), IMNewsDetailActivity.class);
        intent.putExtra("key_news_url", extra.extraUrl);
        intent.putExtra("key_news_title", extra.extraBrief);
        intent.putExtra("msgIdStr", news.msgId);
        intent.putExtra("brief", extra.extraBrief + "\n" + GeneralUtils.formatDate(c.getTime(), "-"));
        intent.putExtra("pub_account", news.pubAccount);
        intent.putExtra("author", news.author);
        intent.putExtra("image_url", extra.extraImageUrl);
        intent.putExtra("isSend", false);
        getContext().startActivity(intent);
    }
}
