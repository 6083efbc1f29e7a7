/*
 * Declares getting and setting a field index, plus setting a pinyin index.
 */
package unnamed;

public interface FieldIndexable {
    String getFieldIndexBy();

    void setFieldIndexBy(String fieldIndex);

    void setFieldPinyinIndexBy(String fieldIndexPinyin);
}
