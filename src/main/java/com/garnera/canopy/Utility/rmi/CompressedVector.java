/*
 * Writes a flag, the element count and then each element after Vector's own state, using a
 * GZIP-wrapped nested object stream when compression is on and the count exceeds the threshold.
 * readObject reads back the same flag, count and objects in the same order.
 */
package com.garnera.canopy.Utility.rmi;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedVector
extends Vector
implements Serializable
{
    /**
     * Threshold: with the default 50, a vector of 51 elements is compressed and one of 50 is not.
     */
    int                 m_iCompressSize = 50;
    boolean             m_bCompressData = true;

  /**
   * A size of zero or less turns compression off, and a positive size turns it back on.
   */
  public void setCompressionSize( int iSize)
  {
    m_iCompressSize = iSize;
    if (m_iCompressSize > 0)
    {
      m_bCompressData = true;
    }
    else
    {
      m_bCompressData = false;
    }
  }

  public CompressedVector()
  {
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {

    int   iSize = super.size();

    if (m_bCompressData == true && super.size() > m_iCompressSize)
    {
      out.writeBoolean(true);
      out.writeInt(iSize);
      GZIPOutputStream oz = new GZIPOutputStream(out);
      ObjectOutputStream os = new ObjectOutputStream(oz);

      for (int iLoop=0; iLoop < size(); iLoop++)
      {
        os.writeObject(get(iLoop));
      }

      os.flush();
      // finish writes the GZIP trailer without closing out.
      oz.finish();
      oz.flush();
   
    }
    else
    {
      out.writeBoolean(false);
      out.writeInt(iSize);
      for (int iLoop=0; iLoop < size(); iLoop++)
      {
        out.writeObject(get(iLoop));
      }
    }
  }


  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException
  {
    boolean bCompressed = false;
    int     size=0;

    bCompressed = in.readBoolean();
    size = in.readInt();
    // Vector's own serialized state has already restored the elements; they are read again below.
    removeAllElements();

    if (bCompressed == true)
    {
      GZIPInputStream   unzipStream = new GZIPInputStream(in);
      ObjectInputStream  oin = new ObjectInputStream(unzipStream);

      // The count read above sets how many objects are read, so it must match the count that was
      // written.
      for(int iLoop=0; iLoop<size; iLoop++)
      {
        Object  temp = oin.readObject();
        add(temp);
      }
    }
    else
    {
      for(int iLoop=0; iLoop<size; iLoop++)
      {
        Object  temp = in.readObject();
        add(temp);
      }
    }
  }
}
