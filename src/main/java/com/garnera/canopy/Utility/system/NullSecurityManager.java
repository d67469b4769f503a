/*
 * A security manager whose overridden checks (connections, thread access, class loader creation,
 * descriptor reads and permissions) all return without throwing, so each of those requests is
 * allowed.
 */
package com.garnera.canopy.Utility.system;

import java.io.FileDescriptor;
import java.security.Permission;

public class NullSecurityManager extends SecurityManager
{
    public void checkAccept(String host, int port) { }
    public void checkAccess(ThreadGroup g) { }
    public void checkAccess(Thread t) { }
    public void checkCreateClassLoader() { }
    public void checkRead(FileDescriptor fd) { }
    public void checkConnect(String host, int port) { }
    public void checkConnect(String host, int port, Object o) { }
    /**
     * The context-object variant also passes, so checks made on behalf of another context succeed
     * too.
     */
    public void checkPermission(Permission perm, Object o) { }
    public void checkPermission(Permission perm) { }
}
