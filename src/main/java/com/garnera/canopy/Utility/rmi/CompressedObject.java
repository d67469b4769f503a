/*
 * Wraps one object so Java serialization stores it either GZIP-compressed or plain, chosen per
 * instance. The custom writeObject emits a presence flag and a compression flag before the
 * payload, and readObject reads those flags in the same order to rebuild the wrapped object.
 */
package com.garnera.canopy.Utility.rmi;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public  class CompressedObject
implements Serializable
{
  protected Object              m_Object = null;
  public Object  getObject(){return m_Object;}

  boolean             m_bCompressData = true;
  public void setCompressData(boolean bCompress)
  {
    m_bCompressData = bCompress;
  }

  public CompressedObject()
  {
  }

  public CompressedObject(Object theObject)
  {
    m_Object = theObject;
  }



  /**
   * Presence is written first and compression second; readObject reads the compression flag only
   * when the presence flag is true.
   */
  private void writeObject(ObjectOutputStream out) throws IOException
  {
    if (m_Object == null)
    {
      out.writeBoolean(false);
      out.writeBoolean(m_bCompressData);
    }
    else
    {
      out.writeBoolean(true);
      out.writeBoolean(m_bCompressData);

      if (m_bCompressData == true)
      {
        GZIPOutputStream  oz = new GZIPOutputStream(out);
        ObjectOutputStream os = new ObjectOutputStream(oz);
        os.writeObject(m_Object);
        os.flush();
        // finish() writes the GZIP trailer without closing the underlying stream, which the outer
        // serialization still needs.
        oz.finish();
        oz.flush();
   
      }
      else
      {
        out.writeObject(m_Object);
      }
    }
  }
  
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    m_Object = null;
    boolean         bHasObject = in.readBoolean() ;
    if (bHasObject == true)
    {
      boolean         bIsCompressed = in.readBoolean();
      if (bIsCompressed  == true)
      {
        GZIPInputStream   unzipStream = new GZIPInputStream(in);      
        // The nested object stream reads its own stream header from the decompressed bytes,
        // matching the one the writer created.
        ObjectInputStream  oin = new ObjectInputStream(unzipStream);
        m_Object = oin.readObject();
      }
      else
      {
        m_Object = in.readObject();
      }
    }
  }
}
