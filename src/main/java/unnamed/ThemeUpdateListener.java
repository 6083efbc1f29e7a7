package unnamed;

/**
 * 应用内主题修改监听
 */
public interface ThemeUpdateListener {

    /**
     * 主题修改回调
     */
    void onThemeUpdate();
}
