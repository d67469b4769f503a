package com.garnera.canopy.CanopySWUpdater.lib.httpserver;

import com.garnera.canopy.Utility.net.http.keystore.KeyStoreSpec;

import java.security.KeyStore;

/**
 * Generates a Certificate Keystore
 * 
 */
public interface ICertGenerator {

    /**
     * Generates a Certificate key store.
     * 
     * @param caCert the spec of the CA cert keystore
     * @param caKS the CA keystore
     * @param spec the spec of the cert keystore
     * @return the new key store
     * @throws Exception if any key failures
     */
    abstract KeyStore genCertKeyStore(KeyStoreSpec caCert, KeyStore caKS, KeyStoreSpec spec) throws Exception;
}
