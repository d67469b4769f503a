package com.garnera.canopy.Utility.net.http.keystore;

/**
 * Key store specification
 *
 */
public class KeyStoreSpec {
    protected String m_keyStorePath = null;
    protected String m_alias = null;
    protected String m_storepass = null;
    protected String m_keypass = null;
    protected String m_hostname = null;
    /**
     * The default validity is 3650 days, which is about ten years.
     */
    protected int m_validDays = 3650;
    protected String m_keyStoreType = "JKS";
    protected String m_providerName = "SUN";
    protected boolean m_isCanopyDefault = false;

    /**
     * @param fileName Key store name
     * @param id ID
     * @param password Password of the key store
     */
    public KeyStoreSpec(String fileName, String id, String password) {
        m_keyStorePath = fileName;
        m_alias = id;
        m_storepass = password;
        // With this constructor the key password is always the same as the store password.
        m_keypass = m_storepass;
    }

    /**
     * @param fileName Key store name
     * @param id Key store id
     * @param password Key store password
     * @param keypass Key store key password
     */
    public KeyStoreSpec(String fileName, String id, String password, String keypass) {
        m_keyStorePath = fileName;
        m_alias = id;
        m_storepass = password;
        m_keypass = keypass;
    }

    /**
     * Get path of the key store
     *
     * @return KeyStore path
     */
    public String getPath() {
        return m_keyStorePath;
    }

    /**
     * @param path Key store path
     */
    public void setPath(String path) {
        m_keyStorePath = path;
    }

    /**
     * @param alias ID
     */
    public void setAlias(String alias) {
        m_alias = alias;
    }

    /**
     * @return ID
     */
    public String getAlias() {
        return m_alias;
    }

    /**
     * @param password Password
     */
    public void setStorePass(String password) {
        m_storepass = password;
    }

    /**
     * @return Password
     */
    public String getStorePass() {
        return m_storepass;
    }

    /**
     * @param password Password
     */
    public void setKeyPass(String password) {
        m_keypass = password;
    }

    /**
     * @return Password
     */
    public String getKeyPass() {
        return m_keypass;
    }

    /**
     * @param hostname Host name
     */
    public void setHostname(String hostname) {
        m_hostname = hostname;
    }

    /**
     * @return Host name
     */
    public String getHostname() {
        return m_hostname;
    }

    /**
     * @param type Key store type
     */
    public void setKeyStoreType(String type) {
        m_keyStoreType = type;
    }

    /**
     * @return Key store type
     */
    public String getKeyStoreType() {
        return m_keyStoreType;
    }

    /**
     * @param pName Key store provider name
     */
    public void setProviderName(String pName) {
        m_providerName = pName;
    }

    /**
     * @return Key store provider name
     */
    public String getProviderName() {
        return m_providerName;
    }

    /**
     * @param days Number of days the key is valid
     */
    public void setValidDays(int days) {
        m_validDays = days;
    }

    /**
     * @return Valid days
     */
    public int getValidDays() {
        return m_validDays;
    }

    /**
     * @param isDefault TRUE if this is a Canopy default key store
     */
    public void setCanopyDefault(boolean isDefault) {
        m_isCanopyDefault = isDefault;
    }

    /**
     * @return TRUE if this is a Canopy default key store
     */
    public boolean isCanopyDefault() {
        return m_isCanopyDefault;
    }

    /**
     * The hash concatenates path and alias, so a path of "ab" with alias "c" hashes the same as
     * "a" with "bc". equals still tells them apart.
     */
    @Override
    public int hashCode() {
        return (m_keyStorePath + m_alias).hashCode();
    }

    /**
     * Only path and alias decide equality. Specs that differ in passwords, type or provider share
     * one cache entry in KeyStoreManager.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Comparing exact classes means a subclass instance never equals a base-class spec.
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        final KeyStoreSpec other = (KeyStoreSpec) obj;

        if (((this.m_keyStorePath == null) ? (other.m_keyStorePath != null)
                : !this.m_keyStorePath.equals(other.m_keyStorePath))) {
            return false;
        }

        if ((this.m_alias == null) ? (other.m_alias != null)
                : !this.m_alias.equals(other.m_alias)) {
            return false;
        }

        return true;
    }
}
