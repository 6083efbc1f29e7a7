/*
 * Declares a marker interface that adds nothing to Box2 and only inherits from it.
 */
package unnamed;

public interface LifecycleContract extends Box2 {}
