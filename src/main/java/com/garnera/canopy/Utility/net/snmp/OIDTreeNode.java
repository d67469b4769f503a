package com.garnera.canopy.Utility.net.snmp;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>Title: OIDTreeNode.java </p>
 * 
 * <p>Description: This class provides a tree node object for OID tree structure.
 *                 Each tree node embeds an instance of OIDProperties which
 *                 holds the information associated with the OID. </p>
 */
public class OIDTreeNode implements Serializable {

  /** Vector of children. */
  private Vector  children;
  /** properties associated with this node. */
  private OIDProperties properties;
  /** verbal name associated with the node. */
  private String name;
  /** numerical object identifier. */
  private String numericalOID;


  /** Constructor.
   *
   * @param nodeName     verbal name for the attribute.
   *
   * @param nodeNumericalOID   the OID for the attribute.
   */
  public OIDTreeNode(String nodeName, String nodeNumericalOID) {
    name         = nodeName;
    numericalOID = nodeNumericalOID;
    // Properties stay null for a node built this way; toString prints "null OIDProperties" for it.
    properties   = null; 
    children     = new Vector();
  }  


  /** Constructor. 
   *
   * @param prop    its properties contained in its properties
   */
  public OIDTreeNode(OIDProperties prop) {
    properties    = prop;
    // The name and OID are read from prop, so prop must not be null.
    name          = prop.getNameOID();
    numericalOID  = prop.getNumericalOID();
    children      = new Vector();
  }


  /**
   * Get the children. 
   * 
   * @return      children
   */
  public synchronized Vector getChildren() {
    // This returns the live Vector, so changes a caller makes show up in this node.
    return children;
  }


  /**
   * Set the children.
   * 
   * @param child     children
   */
  public synchronized void setChildren(Vector child) {
    // The Vector is stored as given, not copied; a null here makes hasChildren and toString throw.
    children = child;
  }


  /**
   * Check if this node has children.
   * 
   * @return     true if has, false otherwise
   */
  public boolean hasChildren() {
    // This is not synchronized, so it may see a Vector being replaced by setChildren.
    if (children.size() == 0) {
      return false;
    }
    return true;
  }


  /**
   * Get the OID properties.
   * @return    OIDProperties if exists, null otherwise
   */
  public OIDProperties getOIDProperties() {
    return properties;
  }


  /**
   * Get the verbal name associated with the node.
   *
   * @return    name associated with the node.
   */
  public String getName() {return name;}


  /**
   * Get the numerical OID.
   *
   * @return      numerical OID.
   */
  public String getNumericalOID() { return numericalOID; }


  /** 
   * Stringify the node. 
   *
   * @return    string format of the node
   */
  @Override
  public String toString() {
    String result =
      "Node name: " + getName() + ", Node OID: " + getNumericalOID() + "\n";

    // get the associated properties
    if (getOIDProperties() != null) {
      result = result + getOIDProperties().toString();
    }
    else {
      result = result + "null OIDProperties";
    }

    // The count covers direct children only; the loop below adds each child's full subtree after
    // it.
    result = result + ", number of children: " + children.size() + "\n";

    int i = 0;
    while (i < children.size()) {
       // Every element must be an OIDTreeNode or the cast fails. Recursion follows the tree, so a
       // cycle would never end.
       OIDTreeNode node = (OIDTreeNode) children.elementAt(i);
       result = result + node.toString();
       i++;
    }
    
    return result;
  }
}
