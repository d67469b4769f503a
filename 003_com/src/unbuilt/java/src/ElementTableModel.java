/*
 * Table model that shows network elements, one row per element. Each row's cells are read live
 * from a NetworkElement kept in a parallel list, not from the base model's row data. addElement
 * screens an element by device type and software version, appends it, then runs updateRow.
 * updateRow queries the device through the communication objects, sets the element's status,
 * enabled and locked flags, and fires row-change events. Column 0 is a checkbox bound to the
 * element's enabled flag, editable only while the element is unlocked.
 */
package src;

import com.garnera.canopy.Utility.system.CanopyVersionChecker;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public class ElementTableModel extends DefaultTableModel {

  /**
   * Row i of the table is m_ElementList.get(i); this holds only while rows are added through
   * addRow(NetworkElement), which grows both lists together.
   */
  Vector m_ElementList = new Vector();

  public ElementTableModel() {
    super();
    addColumn("");
    addColumn("Element");
    addColumn("Num. SM");
    addColumn("Status");
  }

  /**
   * Only the checkbox column is editable, and only for unlocked elements. updateRow locks an AP
   * that lacks hardware scheduling, so its checkbox stays off.
   */
  public boolean isCellEditable(int row, int column) {
    if (column == 0) {
      NetworkElement el = getElement(row);
      if (!el.getLocked()) {
        return true;
      }
    }

    return false;
  }

  public Class getColumnClass(int columnIndex) {
    // NOTE:
    // This method must be overriden to display the checkbox for
    // the first column.  Default is displays a TEXT box.

    if (columnIndex == 0) {
      return (booleanClass == null ?
          (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
    }
    else {
      return (stringClass == null ?
          (stringClass = classForName("java.lang.String")) : stringClass);
    }
  }

  /**
   * Returns false for device types other than AP, APAS or SM, and when compareVersion against
   * "8.0" returns zero or more; neither case adds a row. Otherwise it returns the enabled flag
   * that updateRow left on the element.
   */
  public boolean addElement(NetworkElement el,
                            NetworkCommunicationFtpTelnet telnet,
                            NetworkCommunication net,
                            NetworkCommunicationWWW www
                            ) {

    String temp = el.PROPERTIES.getProperty("Device Type");
    if (
        (temp.compareTo("AP") != 0) &&
            (temp.compareTo("APAS") != 0) &&
            (temp.compareTo("SM") != 0)) {
      System.out.println("SKIP: " + el.getHostAddress() + " -> Not an AP/APAS/SM");
      return false;
    }

    // The version test runs before addRow, so a rejected element never gets a row.
    if (CanopyVersionChecker.compareVersion(el.getSWVersion(), "8.0") >= 0) {
      System.out.println("SKIP: " + el.getHostAddress() + " -> Device SW Version >= Canopy 8.x. Cannot use this tool.");
      return false;
    }

    int iRow = addRow(el);

    // Argument order differs from this method's own parameters: updateRow takes telnet, www, net.
    updateRow(iRow, telnet, www, net);

    return el.getEnabled();
  }

  /**
   * The base model gets an empty placeholder row so its row count matches; cell values come from
   * getValueAt, which ignores the base row data.
   */
  protected int addRow(NetworkElement el) {
    m_ElementList.add(el);
    Vector rowData = null; // VECTOR ONLY CATERS FOR COLUMNS !!
    addRow(rowData);
    // The new element's index is also its row index, e.g. the third element added returns 2.
    return m_ElementList.size() - 1;
  }


  /**
   * Only column 0 is stored, by setting the element's enabled flag; writes to other columns are
   * dropped. The cast expects a Boolean, which getColumnClass makes the checkbox editor supply.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

    if (columnIndex == 0) {
      NetworkElement theElement = (NetworkElement) m_ElementList.get(rowIndex);
      theElement.setEnabled(((Boolean) aValue).booleanValue());

      MainFrame.getMainFrame().updateEnable();

    }
  }


  public Object getValueAt(int row, int column) {

    NetworkElement theElement = (NetworkElement) m_ElementList.get(row);

    Object ValueToReturn = null;

    String strRetVal;

    switch (column) {
      case 0:
        ValueToReturn = theElement.getEnabled();
        break;

      // Shows type and address together, e.g. "[AP] " followed by the host address.
      case 1:
        strRetVal = "[" + theElement.PROPERTIES.getProperty("Device Type") + "] ";
        strRetVal += (theElement.PROPERTIES.getProperty("Host Address"));
        ValueToReturn = strRetVal;
        break;

      case 2:
        // Child count is the number of SMs attached by getSMInfo; 0 for an SM row or before
        // extraction.
        ValueToReturn = String.valueOf(theElement.getChildCount());
        break;

      case 3:
        ValueToReturn = theElement.getStatusString();
        break;

      default:
        ValueToReturn = "";
        break;
    }

    return ValueToReturn;
  }


  public NetworkElement getElement(int row) {
    return (NetworkElement) m_ElementList.get(row);
  }


  /**
   * Sends a single-row update event so the table repaints only row iRow.
   */
  public void refreshRow(int iRow) {
    super.fireTableChanged(
        new TableModelEvent(
        this, iRow)
    );
  }

  /**
   * Each call clears the element, disables it and unlocks it before re-querying, so an earlier
   * failure or lock does not carry over. Status code 1 marks a failure or warning and 0 success.
   * Every exit path calls refreshRow so the row shows the new status.
   */
  public void updateRow(int iRow,
                        NetworkCommunicationFtpTelnet telnet,
                        NetworkCommunicationWWW www,
                        NetworkCommunication net
                        ) {

    NetworkElement el = getElement(iRow);

    el.setLocked(false);

    String host = el.getHostAddress();

    el.clear();
    el.setEnabled(false);

    // The secondary progress bar runs 0..3; steps 1, 2 and 3 are basic info, SM list and SM
    // checks, and the last two apply only to non-SM devices.
    DlgProgress.getProgressDlg().setRange2(0,3);
    DlgProgress.getProgressDlg().setStatusLabel2("Refreshing Element");
    DlgProgress.getProgressDlg().setProgress2(1);

    // -----------------------------
    // AP/APAS
    // -----------------------------
    if (!net.getElementInfo(el)) {
      System.out.println("ERROR: " + host + " -> Unable to Communicate/Extract info from Element");
      el.setStatus(1, "Unable to Communicate/Extract info from Element");
      refreshRow(iRow);
      return;
    }
    // Check Hardware scheduler support via www
    if (!www.getElementHWSchedulingInfo(el)) {
      System.out.println("SKIP: " + host + " -> Unable to Communicate/Extract info from Element");
      el.setStatus(1, "Unable to Communicate/Extract info from Element");

      refreshRow(iRow);
      return;
    }

    // By default if we reach this point we want the AP/APAS enabled.
    el.setEnabled(true);
    String temp = el.PROPERTIES.getProperty("Device Type");
    if (temp.compareToIgnoreCase("SM") != 0) {
      // If it is an AP, then it needs to be hardware scheduler
      // capable, otherwise it is not enabled
      el.setEnabled(false);
      if (!el.getIsHardwareSchedCapable()) {
        System.out.println("ERROR: " + host + " -> Does not support Hardware Scheduling");
        el.setStatus(1, "Does not support Hardware Scheduling");
        // Locking blocks the checkbox in isCellEditable until the next updateRow unlocks it.
        el.setLocked(true);
        refreshRow(iRow);
        return;
      }

      // -----------------------------
      // AUTO EXTRACT SUBSCRIBER MODULES (if capable)
      // -----------------------------
      System.out.println("Extracting SM Info: " + host);
      DlgProgress.getProgressDlg().setStatusLabel2("Refreshing SM List");
      DlgProgress.getProgressDlg().setProgress2(2);

      // Failure here only sets a status; the telnet check below still runs and overwrites that
      // status.
      if (!net.getSMInfo(el)) {
        System.out.println("ERROR: " + host + " -> Unable to retrieve Subscriber Module Information");
        el.setStatus(1, "Unable to Communicate/Extract Subscriber Module Information");
      }

      // Repaints once here so the SM count shows before the slower per-SM telnet checks.
      refreshRow(iRow);
      // =================================================================
      // =================================================================
      // Try to extract version info from SM
      // =================================================================
      // =================================================================
      DlgProgress.getProgressDlg().setStatusLabel2("Checking SMs");
      DlgProgress.getProgressDlg().setProgress2(3);
      if (!telnet.getSMInfo(el)) {
        // A false result is reported as cancelled when the progress dialog records a cancel
        // request, and as a partial failure otherwise; both leave the element disabled.
        if (DlgProgress.getProgressDlg().cancelRequested()) {
          System.out.println("CANCELLED: " + host + " -> Retrieve Subscriber Module Information");
          el.setStatus(1, "CANCELLED : Retrieve Subscriber Module Information");
        }
        else {
          System.out.println("WARNING: " + host + " -> Unable to retrieve All Subscriber Module Information");
          el.setStatus(1, "WARNING: Unable to Communicate/Extract All Subscriber Module Information");
        }
        el.setEnabled(false);
      }
      else {
        System.out.println("PRE-PROCESS OK: " + el.PROPERTIES.getProperty("Host Address"));
        el.setStatus(0, "Pre-Process Ok");
        el.setEnabled(true);
      }

    }

    refreshRow(iRow);

  }

  /**
   * Cached Class objects for getColumnClass, filled on first use.
   */
  private static Class booleanClass;
  private static Class stringClass;

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
   * getColumnClass needs no throws clause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
