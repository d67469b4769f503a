package com.garnera.canopy.Utility.net.snmp;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class builds an MIB structure from the MIB files loaded into the
 * database.  Nodes in the MIB files are stored in the nodes of the
 * tree in terms of OIDTreeNodes.  Each node represents a single level
 * and the tree as a whole represents an MIB file layout.
 */
public class OIDTree implements Serializable
{
    private OIDTreeNode root = null;
    private Vector rootVec = null;
    public static final String oidSeparator = ".";

    private final static int BY_NAME = 0;
    private final static int BY_NUMERICAL_OID = 1;
    private final static int EXACT_MATCH = 0;
    private final static int CLOSEST_NODE = 1;

    /**
     * Construct an OIDTree.
     */
    public OIDTree()
    {
        rootVec = new Vector();
    }

    /**
     * This method returns the root of the OIDTree.
     * @return Vector   The root of the OIDTree.
     */
    public synchronized Vector getRoot()
    {
        return rootVec;
    }

    /**
     * This method returns the closest OIDTreeNode containing the full
     * OID by name.
     *
     * @param name        The OID name to search for.
     * @return OIDTreeNode   The OIDTreeNode of the matched OID.
     */
    public synchronized OIDTreeNode findClosestNodeByName(String name)
    {
        return findNode(name, BY_NAME, CLOSEST_NODE);
    }

    /**
     * This method returns the closest OIDTreeNode containing the full
     * OID by numerical OID.
     *
     * @param numericalOID   The numerical OID to search for.
     * @return OIDTreeNode   The OIDTreeNode of the matched OID.
     */
    public synchronized OIDTreeNode findClosestNodeByNumericalOID(String numericalOID)
    {
        return findNode(numericalOID, BY_NUMERICAL_OID, CLOSEST_NODE);
    }

    /**
     * This method returns the OIDTreeNode containing the full OID by name.
     *
     * @param name        The OID name to search for.
     * @return OIDTreeNode   The OIDTreeNode of the matched OID.
     */
    public synchronized OIDTreeNode findNodeByName(String name)
    {
        return findNode(name, BY_NAME, EXACT_MATCH);
    }

    /**
     * This method returns the OIDTreeNode containing the full OID by
     * numerical OID.
     *
     * @param numericalOID   The numerical OID to search for.
     * @return OIDTreeNode   The OIDTreeNode of the matched OID.
     */
    public synchronized OIDTreeNode findNodeByNumericalOID(String numericalOID)
    {
        return findNode(numericalOID, BY_NUMERICAL_OID, EXACT_MATCH);
    } 

    /**
     * This method finds an OIDTreeNode in the OIDTree.
     *
     * @param nodeIdentifier   The OID to be searched for, which could be an
     *                         OID name or numerical OID
     * @param  searchBy        Type of OID search - by name or numerical OID
     * @param  searchType      Type of search - exact node match or closest 
     *                         node match
     * @return OIDTreeNode     The OIDTreeNode of the found or closest
     *                         matched node
     */
    private synchronized OIDTreeNode findNode(String nodeIdentifier, 
                                              int searchBy, 
                                              int searchType)
    {
        OIDTreeNode parent = null;
        Vector currentSiblings = rootVec;
        String currentToken = null;
        // StringTokenizer skips empty tokens, so "1..3" is searched like "1.3", and a leading dot
        // is ignored.
        StringTokenizer tokenizer = new StringTokenizer(nodeIdentifier, oidSeparator);
        int numberOfTokens = tokenizer.countTokens();
        String currentOID = new String();
        OIDTreeNode currentSibling = null;
        // Each level compares the cumulative prefix, because nodes hold full names. For "1.3.6",
        // the prefixes "1", "1.3" and "1.3.6" are compared in turn.
        for (int i = 0; i < numberOfTokens; i++)
        {
              currentToken = tokenizer.nextToken();
              if (i != 0)
              {
                   currentOID = currentOID + "." + currentToken;
              }
              else
              {
                   currentOID = currentToken;
              }
              // The parent is the node matched at the previous level. It is null while the first
              // token is being matched.
              parent = currentSibling;
              boolean found = false;
              for (int j = 0; j < currentSiblings.size(); j++)
              {
                   currentSibling = ((OIDTreeNode)currentSiblings.elementAt(j));
                   if (searchBy == BY_NAME)
                   {
                        if (currentOID.compareTo(currentSibling.getName()) == 0)
                        {
                             currentSiblings = currentSibling.getChildren();
                             found = true;
                             break;
                        }
                   }
                   else
                   {
                        if (searchBy == BY_NUMERICAL_OID)
                        {
                             if (currentOID.compareTo(currentSibling.getNumericalOID()) == 0)
                             {
                                  currentSiblings = currentSibling.getChildren();
                                  found = true;
                                  break;
                             }
                        }
                   }
              }
              if (!found)
              {
                   if (searchType == CLOSEST_NODE)
                   {
                        // A closest-node search returns the deepest matched ancestor, or null if
                        // not even the first token matched.
                        return parent;
                   }
                   else
                   {
                        return null;
                   }
              }
        }
        // An identifier with no tokens returns null.
        return currentSibling;
    }

    /**
     * This method inserts an OIDTreeNode containing the new name into the
     * OIDTree by finding the parent of the new node and inserting it in the
     * correct location in the parent's children vector.
     *
     * @param node  The OIDTreeNode to be added to the OIDTree.
     */
    public synchronized void addNode(OIDTreeNode node)
    {
        // Siblings are kept sorted by string comparison of full names, so the order is lexical,
        // not numeric.
        Vector currentSiblings = rootVec;
        String nodeName = node.getName();
        String nodeNumericalOID = node.getNumericalOID();
        StringTokenizer nameTokenizer = new StringTokenizer(nodeName, oidSeparator);
        // Both tokenizers advance together, so the name and the numerical OID must have the same
        // number of parts. If the OID has fewer, nextToken throws NoSuchElementException.
        StringTokenizer numericalOIDTokenizer = new StringTokenizer(nodeNumericalOID, oidSeparator);
        String currentNameToken = null;
        String currentNumericalOIDToken = null;
        String currentSiblingName = null;
        String currentNameOID = new String();
        String currentNumericalOID = new String();
        OIDTreeNode currentSibling = null;
        int numberOfTokens = nameTokenizer.countTokens();

        for (int i = 0; i < numberOfTokens; i++)
        {
              currentNameToken = nameTokenizer.nextToken();
              currentNumericalOIDToken = numericalOIDTokenizer.nextToken();
              if (i != 0)
              {
                   currentNameOID = currentNameOID + "." + currentNameToken;
                   currentNumericalOID = currentNumericalOID + "." + currentNumericalOIDToken;
              }
              else
              {
                   currentNameOID = currentNameToken;
                   currentNumericalOID = currentNumericalOIDToken;
              }
              if (currentSiblings.size() != 0)
              {
                   for (int j = 0; j < currentSiblings.size(); j++)
                   {
                        currentSibling = ((OIDTreeNode)currentSiblings.elementAt(j));
                        currentSiblingName = ((OIDTreeNode)currentSiblings.elementAt(j)).getName();
                        // Inserting before the first larger sibling keeps the list sorted.
                        if (currentNameOID.compareTo(currentSiblingName) < 0)
                        {
                             if (nameTokenizer.hasMoreTokens())
                             {
                                  // A missing ancestor is created as a placeholder node from the
                                  // name and OID prefixes, so it can be filled in later.
                                  OIDTreeNode newNode = new OIDTreeNode(currentNameOID, currentNumericalOID);
                                  currentSiblings.add(j, newNode);
                                  currentSiblings = newNode.getChildren();
                                  break;
                             }
                             else
                             {
                                  currentSiblings.add(j, node);
                                  currentSiblings = node.getChildren();
                                  break;
                             }
                        }
                        else if (currentNameOID.compareTo(currentSiblingName) == 0)
                        {
                             if (nameTokenizer.hasMoreTokens())
                             {
                                  currentSiblings = currentSibling.getChildren();
                                  break;
                             }
                             else
                             {
                                  // An existing node with this name, either a placeholder or an
                                  // entry from an earlier load, is replaced, and its children are
                                  // moved across so the subtree is kept.
                                  Vector children = currentSibling.getChildren();
                                  node.setChildren(children);
                                  currentSiblings.set(j, node);
                                  currentSiblings = node.getChildren();
                                  break;
                             }
                        }
                        else if ((j == currentSiblings.size() - 1) &&
                                 (currentNameOID.compareTo(currentSiblingName) > 0))
                        {
                             if (nameTokenizer.hasMoreTokens())
                             {
                                  OIDTreeNode newNode = new OIDTreeNode(currentNameOID, currentNumericalOID);
                                  currentSiblings.add(newNode);
                                  currentSiblings = newNode.getChildren();
                                  break;
                             }
                             else
                             {
                                  currentSiblings.add(node);
                                  currentSiblings = node.getChildren();
                                  break;
                             }
                        }
                   }
              }
              else
              {
                   // When a level has no siblings yet, the node or placeholder starts the list.
                   if (nameTokenizer.hasMoreTokens())
                   {
                        OIDTreeNode newNode = new OIDTreeNode(currentNameOID, currentNumericalOID);
                        currentSiblings.add(newNode);
                        currentSiblings = newNode.getChildren();
                   }
                   else
                   {
                        currentSiblings.add(node);
                        currentSiblings = node.getChildren();
                   }
              }
        }
      }

      /**
       * This is a toString() for the OID tree.
       * @return String  Returns a string representation of the OID tree.
       */
      public String toString()
      {
           String result = new String();
           // The output simply joins the root nodes' strings, with no separator added between
           // them.
           for (int i = 0; i < rootVec.size(); i++)
           {
               OIDTreeNode node = (OIDTreeNode)rootVec.elementAt(i);
               result += node.toString();
           }
           return result;
      }
}
