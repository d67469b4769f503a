package com.garnera.canopy.Utility.net.http.server;

import com.garnera.canopy.Utility.net.UserLoginAccount;
import com.sun.net.httpserver.BasicAuthenticator;

import java.util.ArrayList;

/**
 * Canopy HTTP server basic authenticator
 *
 */
public class CnpyAuthenticator extends BasicAuthenticator {
    protected ArrayList<UserLoginAccount> m_users;

    /**
     * Constructor
     */
    public CnpyAuthenticator() {
        super("CanopyCNUT");
        m_users = new ArrayList<>();
    }

    /**
     * @param realm Authentication realm
     */
    public CnpyAuthenticator(String realm) {
        super(realm);
        m_users = new ArrayList<>();
    }

    /**
     * @param login Login credentials
     */
    public void addUser(UserLoginAccount login) {
        m_users.add(login);
    }

    /*===========================================================
    Class methods to override
    ============================================================*/

    /**
     * Checks to see if the given username and password represent a valid user
     * in this user database.
     *
     * @param username User name
     * @param pwd Password
     * @return true is the credentials are valid, false otherwise
     */
    @Override
    public boolean checkCredentials(String username, String pwd) {
        if ((username == null) || (username.length() == 0)) {
            return false;
        }

        if (pwd == null) {
            pwd = "";
        }

        // This is a linear scan, and the first entry matching both name and password wins.
        // Duplicate users are allowed.
        for (int i = 0; i < m_users.size(); i++) {
            if (username.equals(m_users.get(i).getLoginID()) && pwd.equals(m_users.get(i).getPassword())) {
                return true;
            }
        }

        return false;
    }
}
