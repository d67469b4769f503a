/*
 * Exercises MergeXML against pairs of XML resources that sit beside this class. Each test loads an
 * older and a newer document, builds a MergeXML with a list of names, and merges from the first
 * document's elements into the second's. The configuration test checks attributes on the second
 * root after a root-level merge, then merges the services elements. The maintenance test merges
 * and then imports maintjob entries before printing the resulting second root. Both tests depend
 * on getXMLDocument resolving resource names relative to this package.
 */
package com.garnera.canopy.Utility.xml;

import java.io.InputStream;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class testMergeXML extends TestCase {

    /**
     * Names handed to the MergeXML constructor for the configuration test; the shorter list below
     * serves the maintenance test.
     */
    String prizmconfig_ignore_list[] = 
        {   "tomcatconnectorconfig"
        , "name"
            ,"required"
            ,"classpath"
            ,"class"
            ,"configfile"
            ,"libpath"};
    String maintenance_ignore_list[] = {"classname"};
    
	public testMergeXML(String testName) {
		super(testName);
	}

	public static Test suite() {
		TestSuite suite = new TestSuite(testMergeXML.class);
		return suite;
	}

    protected Document getXMLDocument(String s) throws Exception 
    {
        // getResourceAsStream with a bare name resolves against this class's package, so the XML
        // files must be on the classpath next to it.
        Class theClass = this.getClass();
        InputStream is = theClass.getResourceAsStream(s);
        return XMLUtility.loadDocumentFile(is);
    }
    
    public void testMergePrizmConfig()
    {
        try
        {
            // Only exceptions are caught below; assertion failures are errors, so they still fail
            // the test.
            Document test1 = getXMLDocument("test_prizmconfig_1_00.xml");
            Document test2 = getXMLDocument("test_prizmconfig_1_10.xml");
            MergeXML splitXML = new MergeXML(this.prizmconfig_ignore_list);
            System.out.println("Merging Base Configuration");
            Element test1Root = test1.getDocumentElement();
            Element test2Root = test2.getDocumentElement();
            // The assertions read only the second root, so they check the state it holds once the
            // merge returns.
            splitXML.mergeXML(test1Root,test2Root);
            //Ensure the port has been set
            assertEquals(test2Root.getAttribute("port"),"3300");
            assertEquals(test2Root.getAttribute("binding"),"CanopyPrizm2");
            assertEquals(test2Root.getAttribute("binding"),"CanopyPrizm2");
            assertEquals(test2Root.getAttribute("tomcatconnectorconfig")
                ,"%base%/bin/tomcat/webapps/prizm/prizmconnector.txt");
        
            NodeList test1children = test1.getElementsByTagName("services");
            NodeList test2children = test2.getElementsByTagName("services");
        
            Element test1Service = (Element)test1children.item(0);
            Element test2Service = (Element)test2children.item(0);
        
            System.out.println("Merging Services");
            splitXML.mergeXML(test1Service,test2Service);
            splitXML.mergeXMLDocument(test1Service,test2Service,"service","name");

        }
        catch(Exception e)
        {
        }
    }

    public void testMergeMaintainenceConfig()
    {
        try
        {
            Document maintainence = getXMLDocument("test_maintenance_1_00_usermod.xml");
            Document maintainence2 = getXMLDocument("test_maintenance_1_10.xml");
            MergeXML splitXML = new MergeXML(this.maintenance_ignore_list);
            Element test1Root = maintainence.getDocumentElement();
            Element test2Root = maintainence2.getDocumentElement();

            splitXML.mergeXMLDocument(test1Root,test2Root,"maintjob","name");
            splitXML.importXMLDocument(test1Root,test2Root,"maintjob","name");

            System.out.println(
                XMLUtility.getNodeAsString(test2Root));
        }
        catch(Exception e) {fail(e.toString());}
    }
}
