/*
 * Wraps an ImageIcon so it can pass through Java serialization as image bytes. writeObject stores
 * a flag and then either the cached source bytes or a PNG re-encoding of the icon; readObject
 * decodes those bytes back into an icon. m_IconData is set only from a file or a stream, and
 * setIcon clears it so a replaced icon is re-encoded instead of saved as stale bytes.
 */
package com.garnera.canopy.Utility.swing;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class SerializableImageIcon implements Serializable {

 ImageIcon m_ImageIcon = null;

 public ImageIcon getIcon() {
  return this.m_ImageIcon;
 }

 public void setIcon(ImageIcon icon) {
  this.m_ImageIcon = icon;
  m_IconData = null;
 }

 byte[] m_IconData = null;

 public SerializableImageIcon(ImageIcon icon) {
  setIcon(icon);
 }

 public SerializableImageIcon(String filename) {
  try {
   File imgFile = new File(filename);
   // A missing file leaves both fields null, which later serializes as just a false flag.
   if (!imgFile.exists())
    return;

   int iDataLength = (int) imgFile.length();
   byte[] iconData = new byte[iDataLength];

   FileInputStream fs = new FileInputStream(imgFile);
   try {
    fs.read(iconData);
   } finally {
    fs.close();
   }

   ImageIcon temp = new ImageIcon(iconData);
   // Undecodable bytes give an icon of -1 by -1, so both fields stay null.
   if ((temp.getIconHeight() < 1) && (temp.getIconWidth() < 1))
    return;

   m_IconData = iconData;
   m_ImageIcon = temp;
  } catch (Exception e) {
   System.out.println(e.toString());
  }
 }

 /**
  * Returns null for no icon or an empty size; otherwise draws the image into an ARGB buffer of the
  * same size and returns it as PNG bytes.
  */
 private static byte[] encodeIcon(ImageIcon icon) throws IOException {
  if (icon == null || icon.getIconWidth() < 1 || icon.getIconHeight() < 1)
   return null;
  BufferedImage img = new BufferedImage(icon.getIconWidth(),
    icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
  Graphics2D g = img.createGraphics();
  try {
   g.drawImage(icon.getImage(), 0, 0, null);
  } finally {
   g.dispose();
  }
  ByteArrayOutputStream bos = new ByteArrayOutputStream();
  ImageIO.write(img, "png", bos);
  return bos.toByteArray();
 }

 private void writeObject(ObjectOutputStream out) throws IOException {
  byte[] iconData = (m_IconData != null) ? m_IconData
    : encodeIcon(m_ImageIcon);
  if (iconData != null) {
   out.writeBoolean(true);

   out.writeObject(iconData);
  } else {
   out.writeBoolean(false);
  }
 }

 private void readObject(ObjectInputStream in) throws IOException,
   ClassNotFoundException {
  boolean bValidObject = in.readBoolean();

  if (bValidObject) {
   byte[] iconData = (byte[]) in.readObject();
   ImageIcon temp = new ImageIcon(iconData);
   // Same validity test as the file constructor; rejected data leaves the object without an icon.
   if ((temp.getIconHeight() < 1) && (temp.getIconWidth() < 1))
    return;

   m_IconData = iconData;
   m_ImageIcon = temp;
  }
 }

}
