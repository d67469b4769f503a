/*
 * Stand-in for the outside MIB parser library's MibLoader. It keeps the directories it is given
 * but reads no MIB files: load() always answers with a MibLoaderException saying so. (No job loads
 * MIB files; the OID lookups the program uses are its own code.) Only the members
 * MibbleMIBDatabase uses.
 */
package net.percederberg.mibble;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MibLoader
{
    /** Where MIBs imported by a loaded MIB would be looked for. */
    private ArrayList m_dirs = new ArrayList();

    public MibLoader()
    {
    }

    public void addDir( File dir )
    {
        m_dirs.add( dir );
    }

    public void removeDir( File dir )
    {
        m_dirs.remove( dir );
    }

    public Mib load( File file ) throws MibLoaderException, IOException
    {
        throw new MibLoaderException( file + ": this stand-in of the MIB loader reads no MIB files" );
    }
}
