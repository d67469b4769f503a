package com.garnera.canopy.Utility.swing;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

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
   if ((temp.getIconHeight() < 1) && (temp.getIconWidth() < 1))
    return;

   m_IconData = iconData;
   m_ImageIcon = temp;
  } catch (Exception e) {
   System.out.println(e.toString());
  }
 }

 private void writeObject(ObjectOutputStream out) throws IOException {
  if (m_IconData != null) {
   out.writeBoolean(true);

   out.writeObject(m_IconData);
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
   if ((temp.getIconHeight() < 1) && (temp.getIconWidth() < 1))
    return;

   m_IconData = iconData;
   m_ImageIcon = temp;
  }
 }

}
