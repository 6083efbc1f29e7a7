package unnamed;

import com.ralreno.oncon.weex.RichtextImageAdapter;
import com.ralreno.oncon.weex.adapter.WeexHttpAdapter;
import com.taobao.weex.adapter.IDrawableLoader;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;

import java.util.LinkedList;

/**
 * What the Weex engine is started with: the adapters it loads images, rich-text drawables, http
 * and JS exceptions through, and the optional parts (analyzer, socket, so loader, ...) left null.
 */
public class WeexEngineConfig {

    public WeexHttpAdapter httpAdapter;
    public IWXImgLoaderAdapter iAdapter;
    public IDrawableLoader imgAdapter;
    public Object analyzerAdapter;
    public Object layerAdapter;
    public Object linkAdapter;
    public String logLevel;
    public WebSocketAdapter socketAdapter;
    public WebSocketAdapterFactory socketAdapterFactory;
    public IWXJSExceptionAdapter jsExceptionAdapter;
    public Object soLoader;
    public Object nativeRenderExecutor;
    public Object jsRunnerFactory;
    public LinkedList<String> supportExports;
    public String framework;

    public WeexEngineConfig(String framework) {
        this.framework = framework;
    }
}
