package unnamed;

import java.io.Serializable;

/**
 * A member of a video conference as the live lists and video panels show it: the member's id
 * (userId), number and live stream, the name shown and its pinyin for the search.
 */
public class ConfMemberInfo implements FieldIndexable, Serializable {
    public String userId;
    public String mobile;
    /** The member's live stream. */
    public String videoPath;
    public String displayName = "";
    public String pinyin = "";
    public String fieldIndexBy;

    @Override
    public String getFieldIndexBy() {
        return fieldIndexBy;
    }

    @Override
    public void setFieldIndexBy(String fieldIndex) {
        this.fieldIndexBy = fieldIndex;
    }

    @Override
    public void setFieldPinyinIndexBy(String fieldIndexPinyin) {
        this.pinyin = fieldIndexPinyin == null ? "" : fieldIndexPinyin.toLowerCase();
    }
}
