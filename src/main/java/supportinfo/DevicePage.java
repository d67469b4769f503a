/*
 * Holds one device entry's title and page text, with every double quote removed and surrounding
 * whitespace trimmed at construction.
 */
package supportinfo;

//*****************************************************************************
public class DevicePage
{
   String m_strTitle = "";
   String m_strPage  = "";
   
   //===========================================================================
   public String getTitle()
   {
      return m_strTitle;
   }
   
   //===========================================================================
   public String getPage()
   {
      return m_strPage;
   }
   
   //===========================================================================
   public DevicePage(String strTitle, String strPage)
   {
      // For example, a quoted field with spaces around it becomes the bare text, and quotes in the
      // middle of the text are removed as well.
      m_strTitle = strTitle.replaceAll("\"", "").trim();
      m_strPage = strPage.replaceAll("\"", "").trim();
   }
}
