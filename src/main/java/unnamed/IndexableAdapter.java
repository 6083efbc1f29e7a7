package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Adapter of an indexed (A-Z) list: the data is sorted by its index field, a letter title row is
 * put before each letter group, and taps on content rows go to the click listeners. Subclasses
 * make and fill the two kinds of rows.
 */
public abstract class IndexableAdapter<T extends FieldIndexable> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int originalPosition, int currentPosition, Object item);
    }

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    /** Told when the rows have been built from new data. */
    public interface Callback<T> {
        void onDataLoaded(List<IndexableItem<T>> items);
    }

    public interface IndexedCallback<T> {
        void onIndexed(List<IndexableItem<T>> items);
    }

    /** How letters are compared: 0 exact, 2 ignoring case (the default). */
    public static class IndexHelper {
        public int mode = 2;

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    public OnItemClickListener itemClickListener;
    public OnItemContentClickListener<T> onItemContentClickListener;
    public final IndexHelper helper = new IndexHelper();
    public List<IndexableItem<T>> items = new ArrayList<IndexableItem<T>>();

    /** Called on a long click of the list; subclasses that offer long-click actions override it. */
    public void handleLongClick() {
    }

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setData(List<T> data, Callback<T> callback) {
        buildItems(data);
        if (callback != null) {
            callback.onDataLoaded(items);
        }
    }

    public void setData(List<T> data, IndexedCallback<T> callback) {
        buildItems(data);
        if (callback != null) {
            callback.onIndexed(items);
        }
    }

    public void setData(List<T> data) {
        buildItems(data);
    }

    void buildItems(List<T> data) {
        List<IndexableItem<T>> content = new ArrayList<IndexableItem<T>>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                T entity = data.get(i);
                IndexableItem<T> item = new IndexableItem<T>();
                item.data = entity;
                item.originalPosition = i;
                String key = entity == null ? null : entity.getFieldIndexBy();
                if (entity != null) {
                    // the index's pinyin, which searches of the same entities read
                    entity.setFieldPinyinIndexBy(PinyinUtils.toPinyin(key));
                }
                item.sortKey = key == null ? "" : (helper.mode == 0 ? key : key.toUpperCase(Locale.ROOT));
                item.indexTitle = indexOf(item.sortKey);
                content.add(item);
            }
        }
        Collections.sort(content, new Comparator<IndexableItem<T>>() {
            @Override
            public int compare(IndexableItem<T> a, IndexableItem<T> b) {
                boolean aOther = "#".equals(a.indexTitle);
                boolean bOther = "#".equals(b.indexTitle);
                if (aOther != bOther) {
                    return aOther ? 1 : -1;
                }
                int byTitle = a.indexTitle.compareTo(b.indexTitle);
                if (byTitle != 0) {
                    return byTitle;
                }
                return a.sortKey.compareTo(b.sortKey);
            }
        });
        List<IndexableItem<T>> rows = new ArrayList<IndexableItem<T>>();
        String last = null;
        for (IndexableItem<T> item : content) {
            if (!item.indexTitle.equals(last)) {
                IndexableItem<T> title = new IndexableItem<T>();
                title.itemType = IndexableItem.TYPE_TITLE;
                title.indexTitle = item.indexTitle;
                title.title = item.indexTitle;
                title.sortKey = item.indexTitle;
                rows.add(title);
                last = item.indexTitle;
            }
            rows.add(item);
        }
        items = rows;
        notifyDataSetChanged();
    }

    /** "A".."Z" for a key starting with a latin letter, otherwise "#". */
    static String indexOf(String key) {
        if (key.length() > 0) {
            char c = Character.toUpperCase(key.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == IndexableItem.TYPE_TITLE ? onCreateTitleViewHolder(parent) : onCreateContentViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final IndexableItem<T> item = items.get(position);
        if (item.itemType == IndexableItem.TYPE_TITLE) {
            onBindTitleViewHolder(holder, item.indexTitle);
            return;
        }
        onBindContentViewHolder(holder, item.data);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item.originalPosition, current, item.data);
                }
                if (onItemContentClickListener != null) {
                    onItemContentClickListener.onItemClick(v, item.originalPosition, current, item.data);
                }
            }
        });
    }
}
