package com.garnera.canopy.Utility.net.http.keystore;

import com.garnera.canopy.Utility.security.X509CertUtils;

import java.security.KeyStore;
import java.util.HashMap;

/**
 * Manage creation, retrieval and caching of key store
 *
 */
public class KeyStoreManager {
    /**
     * Key stores are cached by spec, and two specs match when their path and alias are equal.
     */
    protected HashMap<KeyStoreSpec, KeyStore> m_keystores;
    private static KeyStoreManager m_instance = null;

    /**
     * Constructor
     */
    protected KeyStoreManager() {
        m_keystores = new HashMap<>();
    }

    /**
     * Get singleton instance
     *
     * @return Singleton instance
     */
    public static KeyStoreManager getInstance() {
        // This lazy creation is not synchronized, so concurrent first calls could each build their
        // own instance.
        if (m_instance == null) {
            m_instance = new KeyStoreManager();
        }

        return m_instance;
    }

    /**
     * Get Canopy HTTP server key store
     *
     * @return
     * @throws Exception
     */
    public synchronized KeyStore getCanopyKeyStore()
            throws Exception {
        // The Canopy default store is loaded with KeyStoreSpec.class, so the path is resolved
        // relative to that class rather than the file system.
        KeyStoreSpec spec = new KeyStoreSpec("radiocl.jks", "cnut", "KEYSTORE_PASSWORD");
        spec.setCanopyDefault(true);

        return getKeyStore(spec);
    }

    /**
     * Get key store specified with the given key store spec
     *
     * @param spec
     * @return
     * @throws Exception
     */
    public synchronized KeyStore getKeyStore(KeyStoreSpec spec)
            throws Exception {
        KeyStore store = m_keystores.get(spec);

        // A store is loaded only on the first request for an equal spec. Later calls return the
        // cached object even if the file has changed.
        if (store == null) {
            if (spec.isCanopyDefault()) {
                store = X509CertUtils.loadKeyStore(spec.getPath(),
                        spec.getStorePass(), "JKS", KeyStoreSpec.class);
            } else {
                store = X509CertUtils.loadKeyStore(spec.getPath(), spec.getStorePass());
            }

            // If the load throws, nothing is cached, and the next call tries again.
            m_keystores.put(spec, store);
        }

        return store;
    }

    /**
     * Use this method to check if a key store has been loaded yet
     *
     * @param spec Key store specification
     * @return TRUE if the key store has been loaded
     */
    public synchronized boolean contains(KeyStoreSpec spec) {
        return m_keystores.containsKey(spec);
    }

    /**
     * Add a loaded key store to the manager
     *
     * @param spec Key store specification
     * @param keystore Loaded key store
     */
    public synchronized void addKeyStore(KeyStoreSpec spec, KeyStore keystore) {
        // This replaces any store already cached under an equal spec.
        m_keystores.put(spec, keystore);
    }
}
