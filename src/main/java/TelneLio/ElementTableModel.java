package TelneLio;

import com.garnera.canopy.Utility.system.CanopyVersionChecker;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * Table of network elements. Row i of the DefaultTableModel always corresponds to m_ElementList
 * index i: the base class only supplies the row count, and every cell value is read from the
 * element.
 */
public class ElementTableModel extends DefaultTableModel
   {
    //------------------------------------------------------------------------
    // The Constructor
    //------------------------------------------------------------------------
    public ElementTableModel()
       {
        // Do the base class:
        super();

        // Define the columns of the Element Hooks Table:
        addColumn("");
        // Column 0 has an empty header and holds the enable checkbox; it is the only editable
        // column.
        addColumn("Element");
        addColumn("Num. SM");
        addColumn("Status");
       }

    //------------------------------------------------------------------------
    // These methods allows us to change which aspects of the table are editable:
    //------------------------------------------------------------------------
    public boolean isCellEditable(int row, int column)
       {
        // Only the enabled column
        if (column == 0)
           {
            // Locked elements keep their checkbox fixed; updateRow locks elements that lack
            // hardware scheduling support.
            NetworkElement el = this.getElement(row);

            // Do not allow modifications to Locked elements
            if (el.getLocked() == false)
               {
                return (true);
               }
           }
        return (false);
       }

    public Class getColumnClass(int columnIndex)
       {
        if (columnIndex == 0)
           {
            // Reporting Boolean makes JTable render and edit column 0 as a checkbox.
            return (Boolean.class);
           }
        else
           {
            return (String.class);
           }
       }
    //-----------------------------------------------------------------------
    // This method insures that only validated elements are added to the table
    //-----------------------------------------------------------------------
    public boolean addElement(NetworkElement el, NetworkCommunicationFtpTelnet telnet, NetworkCommunication net, NetworkCommunicationWWW wwwComm)
       {
        // Device Type must be exactly "AP", "APAS" or "SM" (case-sensitive); a missing property
        // throws NullPointerException on compareTo.
        String temp = el.PROPERTIES.getProperty("Device Type");
        if (temp.compareTo("AP") != 0 && temp.compareTo("APAS") != 0 && temp.compareTo("SM") != 0)
           {
            System.out.println("SKIP: " + el.getHostAddress() + " -> Not an AP/APAS/SM");
            return (false);
           }
        // Skip version 8.0 and later (not supported in this app)
        if (CanopyVersionChecker.compareVersion(el.getSWVersion(), "8.0") >= 0)
           {
            System.out.println("SKIP: " + el.getHostAddress() + " -> Device SW Version >= Canopy 8.x. Cannot use this tool.");
            return (false);
           }

        // Otherwise, add it:
        int iRow = addRow(el);
        // Refresh the Row
        updateRow(iRow, telnet, wwwComm, net);

        // false from the earlier checks means the element was not added. Here the row exists
        // either way, and false only means updateRow left it disabled.
        return (el.getEnabled());
       }

    //-----------------------------------------------------------------------
    // This method adds an element to the backing list and an empty row to the table
    //-----------------------------------------------------------------------
    protected int addRow(NetworkElement el)
       {
        // Add it to the backing list:
        m_ElementList.add(el);

        // Add it to the display:
        Vector rowData = null;
        // A null row vector adds an empty row, just enough to keep the base row count equal to
        // m_ElementList's size.
        this.addRow(rowData);
        return (m_ElementList.size() - 1);
       }

    //------------------------------------------------------------------------
    // This method records changes in the enabling data caused by checking or
    // unchecking the box
    //------------------------------------------------------------------------
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
       {
        // Only the checkbox column is stored; isCellEditable already refuses edits to other
        // columns.
        if (columnIndex == 0)
           {
            // Get the Media Element's Properties
            NetworkElement theElement = (NetworkElement) m_ElementList.get(rowIndex);
            // Toggle the selected state of the hook
            theElement.setEnabled(((Boolean) aValue).booleanValue());
            // The main frame re-evaluates its controls after any checkbox change.
            MainFrame.getMainFrame().updateEnable();
           }
       }

    public Object getValueAt(int row, int column)
       {
        // Get the Media Element's Properties
        NetworkElement theElement = (NetworkElement) m_ElementList.get(row);
        switch (column)
           {
            case 0: //Enable
                // Autoboxed to Boolean to match getColumnClass for column 0.
                return (theElement.getEnabled());
            case 1: //Device IP
                String strRetVal = "[" + theElement.PROPERTIES.getProperty("Device Type") + "] ";
                strRetVal += theElement.PROPERTIES.getProperty("Host Address");
                return (strRetVal);
            case 2: //Child Count
                return (String.valueOf(theElement.getChildCount()));
            case 3: //Status
                return (theElement.getStatusString());
           }
        return ("");
       }
    //------------------------------------------------------------------------
    // This method gets an element from the internal list
    //------------------------------------------------------------------------
    public NetworkElement getElement(int row)
       {
        return ((NetworkElement) m_ElementList.get(row));
       }

    //------------------------------------------------------------------------
    // This method notifies the table that a row has changed
    //------------------------------------------------------------------------
    public void refreshRow(int iRow)
       {
        // The event names this single row as updated, so the table repaints only that row.
        super.fireTableChanged(new TableModelEvent(this, iRow));
       }

    //------------------------------------------------------------------------
    // This method is used to refresh an element's information in the table
    //------------------------------------------------------------------------
    public void updateRow(int iRow, NetworkCommunicationFtpTelnet telnet, NetworkCommunicationWWW wwwComm, NetworkCommunication net)
       {
        // Get a reference to the Element
        NetworkElement el = this.getElement(iRow);

        // Unlock the element temporarily while we download it's configuration
        el.setLocked(false);

        // Get the Hostname to work with (quick reference):
        String host = el.getHostAddress();

        // First, clear the info:
        el.clear();

        // Default it to disabled (it will get set to enabled if the device comm
        // is okay and capable:
        el.setEnabled(false);

        // Setup the progress bar to show the steps
        DlgProgress.getProgressDlg().setRange2(0, 3);
        // The second progress bar counts three steps: 1 basic info, 2 SM list, 3 SM check over
        // telnet. Needs a DlgProgress to exist, or getProgressDlg returns null.
        DlgProgress.getProgressDlg().setStatusLabel2("Refreshing Element");
        DlgProgress.getProgressDlg().setProgress2(1);
        // Get some basic info (above what is returned when the element is hooked)
        if (net.getElementInfo(el) == false)
           {
            System.out.println("ERROR: " + host + " -> Unable to Communicate/Extract info from Element");
            // Status code 1 marks a failure and 0 a success. The element stays disabled and
            // unlocked.
            el.setStatus(1, "Unable to Communicate/Extract info from Element");
            this.refreshRow(iRow);
            return;
           }

        // Retrieve the HW Scheduling information
        if (wwwComm.getElementHWSchedulingInfo(el) == false)
           {
            System.out.println("SKIP: " + host + " -> Unable to Communicate/Extract info from Element");
            el.setStatus(1, "Unable to Communicate/Extract info from Element");
            this.refreshRow(iRow);
            return;
           }
        // Completed all necessary work to enable the AP
        el.setEnabled(true);

        // Now that we have the info the element has to offer
        // Only Master Elements can be Enumerated
        String temp = el.PROPERTIES.getProperty("Device Type");
        // Only SMs stay enabled at this point; AP and APAS must still pass the capability check
        // and SM enumeration. This check ignores case, unlike the one in addElement.
        if (temp.compareToIgnoreCase("SM") != 0)
           {
            // Default the element to not enabled
            el.setEnabled(false);

            // First, check the feature set of the AP to see if it supports Hardware Scheduling
            if (el.getIsHardwareSchedCapable() == false)
               {
                System.out.println("ERROR: " + host + " -> Does not support Hardware Scheduling");
                el.setStatus(1, "Does not support Hardware Scheduling");
                // Locking freezes the disabled checkbox until the next updateRow unlocks the
                // element again.
                el.setLocked(true);
                this.refreshRow(iRow);
                return;
               }
            // Else, extract all the SM's from the AP:
            System.out.println("Extracting SM Info: " + host);
            DlgProgress.getProgressDlg().setStatusLabel2("Refreshing SM List");
            DlgProgress.getProgressDlg().setProgress2(2);
            if (net.getSMInfo(el) == false)
               {
                System.out.println("ERROR: " + host + " -> Unable to retrieve Subscriber Module Information");
                // A failed SM list is recorded but the telnet step still runs, and its outcome
                // overwrites this status.
                el.setStatus(1, "Unable to Communicate/Extract Subscriber Module Information");
               }
            // Refresh the status
            this.refreshRow(iRow);

            // Now, read the SM Info from the Telnet Connection, this is a little slow...
            DlgProgress.getProgressDlg().setStatusLabel2("Checking SMs");
            DlgProgress.getProgressDlg().setProgress2(3);
            if (telnet.getSMInfo(el) == false)
               {
                // The cancel flag tells a user cancel apart from a partial failure; either way the
                // element ends disabled.
                if (DlgProgress.getProgressDlg().cancelRequested())
                   {
                    System.out.println("CANCELLED: " + host + " -> Retrieve Subscriber Module Information");
                    el.setStatus(1, "CANCELLED : Retrieve Subscriber Module Information");
                   }
                else
                   {
                    System.out.println("WARNING: " + host + " -> Unable to retrieve All Subscriber Module Information");
                    el.setStatus(1, "WARNING: Unable to Communicate/Extract All Subscriber Module Information");
                   }
                // Default enable to false if we did not successfully download all the info...
                el.setEnabled(false);
               }
            // If everything checks out...
            else
               {
                System.out.println("PRE-PROCESS OK: " + el.PROPERTIES.getProperty("Host Address"));
                el.setStatus(0, "Pre-Process Ok");
                el.setEnabled(true);
               }
           }
        // Refresh the Status for Errors:
        this.refreshRow(iRow);
       }
    /**
     * Must grow in step with the base class rows, since addRow returns size()-1 as the new row
     * index.
     */
    Vector m_ElementList = new Vector();
   }
