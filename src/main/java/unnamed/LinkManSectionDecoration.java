package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.data.LinkManFriend;

import java.util.List;

/**
 * Draws the section letter above the first friend of each section of the top-contact list.
 */
public class LinkManSectionDecoration extends RecyclerView.ItemDecoration {

    public List<LinkManFriend> friends;
    public int headerHeight;
    public Paint backgroundPaint = new Paint();
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinkManSectionDecoration(Context context, List<LinkManFriend> friends) {
        this.friends = friends;
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (24 * density);
        backgroundPaint.setColor(Color.parseColor("#F2F2F2"));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(14 * density);
    }

    /** True when the friend at position starts a new section. */
    public boolean isSectionStart(int position) {
        if (position < 0 || position >= friends.size()) {
            return false;
        }
        return position == 0 || !sectionOf(position).equals(sectionOf(position - 1));
    }

    public String sectionOf(int position) {
        String section = friends.get(position).getSection();
        return BaseStringUtils.isEmpty(section) ? "#" : section.substring(0, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = isSectionStart(parent.getChildAdapterPosition(view)) ? headerHeight : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isSectionStart(position)) {
                int bottom = child.getTop();
                c.drawRect(parent.getPaddingLeft(), bottom - headerHeight, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
                c.drawText(sectionOf(position), parent.getPaddingLeft() + headerHeight / 2f, bottom - headerHeight / 3f, textPaint);
            }
        }
    }
}
