/*
 * Turns JID strings into typed JID objects and memoises them in static LRU caches of 100 entries
 * each, shared by all callers. parseFullJid, parseBareJid and parseLocalJid each look up the raw
 * input in their own cache, split it with JidStrings, build one implementation type and cache it.
 * parseJid and parseEntityJid instead go through createEntityJid, whose cache is keyed by the
 * string completeJid rebuilds from the parts and which picks the JID type from which parts are
 * empty. Construction failures are rethrown as JidParseException naming the input string.
 */
package unnamed;

/**
 * A simple cache implementation for parsed JID's.
 */
public class JidCache {
    /**
     * Filled only by createEntityJid, so it can hold any of the four JID types that method builds.
     */
    public static final ObjectCache<String, Jid> entityJidCache = new LruObjectCache<>(100);
    public static final ObjectCache<String, BareJid> bareJidCache = new LruObjectCache<>(100);
    /**
     * Filled by parseBareJid with entity bare JIDs, keyed by the raw input string.
     */
    public static final ObjectCache<String, EntityBareJid> domainJidCache;
    public static final ObjectCache<String, EntityFullJid> fullJidCache;
    /**
     * Filled by parseLocalJid with domain-only JIDs, keyed by the raw input string.
     */
    public static final ObjectCache<String, DomainBareJid> localJidCache;

    static {
        // these caches are created but never referenced
        new LruObjectCache<>(100);
        new LruObjectCache<>(100);
        domainJidCache = new LruObjectCache<>(100);
        fullJidCache = new LruObjectCache<>(100);
        localJidCache = new LruObjectCache<>(100);
        new LruObjectCache<>(100);
    }

    /**
     * Parses a String into an Jid of type Domainpart, BareJid, FullJid or EntityBareJid. The method checks first if we
     * already create the JID before, before it parses a new string.
     *
     * @param jid the CharSequence to parse.
     * @return the parsed JID
     * @throws JidParseException if the String could not be parsed as a XMPP Jid.
     */
    public static Jid parseJid(CharSequence jid)
            throws JidParseException {
        // No lookup on the raw string here; caching happens in createEntityJid after the string is
        // split.
        return parseEntityJid(jid.toString());
    }

    public static EntityFullJid parseFullJid(String jid)
            throws JidParseException {

        EntityFullJid cachedJid = fullJidCache.lookup(jid);
        if (cachedJid != null) {
            return cachedJid;
        }

        String localpart = JidStrings.parseLocalpart(jid);
        String domain = JidStrings.parseDomain(jid);
        String resource = JidStrings.parseResource(jid);

        EntityFullJid newJid;
        try {
            newJid = new EntityFullJidImpl(localpart, domain, resource);
        } catch (JidParseException e) {
            // Wraps twice: the inner exception names the parts rejoined as local@domain/resource,
            // the outer one names the raw input.
            throw new JidParseException(jid, new JidParseException(localpart + "@" + domain + "/" + resource, e));
        }

        fullJidCache.put(jid, newJid);
        return newJid;
    }

    public static Jid parseEntityJid(String jid) throws JidParseException {
        String localpart = JidStrings.parseLocalpart(jid);
        String domain = JidStrings.parseDomain(jid);
        String resource = JidStrings.parseResource(jid);

        try {
            return createEntityJid(localpart, domain, resource);
        } catch (JidParseException e) {
            throw new JidParseException(jid, e);
        }
    }

    public static DomainBareJid parseLocalJid(String jid) throws JidParseException {
        DomainBareJid localJid = localJidCache.lookup(jid);
        if (localJid != null) {
            return localJid;
        }

        String domain = JidStrings.parseDomain(jid);
        try {
            localJid = new DomainBareJidImpl(domain);
        } catch (JidParseException e) {
            throw new JidParseException(jid, e);
        }
        localJidCache.put(jid, localJid);
        return localJid;
    }

    public static EntityBareJid parseBareJid(String jid) throws JidParseException {
        EntityBareJid cachedJid = domainJidCache.lookup(jid);
        if (cachedJid != null) {
            return cachedJid;
        }

        String localpart = JidStrings.parseLocalpart(jid);
        String domain = JidStrings.parseDomain(jid);

        EntityBareJid newJid;
        try {
            newJid = new EntityBareJidImpl(localpart, domain);
        } catch (JidParseException e) {
            throw new JidParseException(jid, e);
        }

        domainJidCache.put(jid, newJid);
        return newJid;
    }

    public static Jid createEntityJid(String localpart, String domainpart, String resourcepart)
            throws JidParseException {
        // The key is rebuilt from the parts, so inputs that split into the same parts share one
        // cached JID.
        final String key = JidStrings.completeJid(localpart, domainpart, resourcepart);
        Jid cachedJid = entityJidCache.lookup(key);
        if (cachedJid != null) {
            return cachedJid;
        }

        AbstractJid jid;

        // None of the three parts may be null, since length() is called on each. Example: ("",
        // "host", "res") has no localpart but has a resource, so it becomes a DomainFullJid.
        if (localpart.length() > 0 && domainpart.length() > 0 && resourcepart.length() > 0) {
            jid = new EntityFullJidImpl(localpart, domainpart, resourcepart);
        } else if (localpart.length() > 0 && domainpart.length() > 0 && resourcepart.length() == 0) {
            jid = new EntityBareJidImpl(localpart, domainpart);
        } else if (localpart.length() == 0 && domainpart.length() > 0 && resourcepart.length() == 0) {
            jid = new DomainBareJidImpl(domainpart);
        } else if (localpart.length() == 0 && domainpart.length() > 0 && resourcepart.length() > 0) {
            jid = new DomainFullJid(domainpart, resourcepart);
        } else {
            // Reached when the domainpart is empty. This is an IllegalArgumentException, so the
            // JidParseException catch in parseEntityJid does not wrap it.
            throw new IllegalArgumentException("Not a valid combination of localpart, domainpart and resource");
        }

        // Only JIDs that were built get cached; invalid input throws before this point and is
        // parsed again on every call.
        entityJidCache.put(key, jid);
        return jid;
    }

    public static EntityFullJid createFullJid(EntityBareJid bareJid, Resourcepart resourcepart) {
        // Builds a fresh object with no cache lookup or store.
        return new EntityFullJidImpl(bareJid, resourcepart);
    }
}
