/*
 * Set of HTTP routes whose methods each synchronize on this instance. The LinkedHashSet keeps
 * insertion order and ignores duplicate routes.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class RouteSet {
    public final Set<HttpRoute> routes = new LinkedHashSet<>();

    public synchronized void removeRoute(HttpRoute route) {
        this.routes.remove(route);
    }

    public synchronized void addRoute(HttpRoute route) {
        this.routes.add(route);
    }

    public synchronized boolean containsRoute(HttpRoute route) {
        return this.routes.contains(route);
    }
}
