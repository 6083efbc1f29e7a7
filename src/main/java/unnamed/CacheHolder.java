/*
 * Groups two object pools, each constructed with 256, and a 32-slot handle array, all created in
 * the constructor.
 */
package unnamed;

public class CacheHolder
{
    public ObjectPool<WebResource> resourcePool;
    public ObjectPool<ResourceHandle> handlePool;
    public ResourceHandle[] handles;

    public CacheHolder()
    {
        this.resourcePool = new ObjectPool<WebResource>(256);
        this.handlePool = new ObjectPool<ResourceHandle>(256);
        this.handles = new ResourceHandle[32];
    }
}
