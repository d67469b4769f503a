/*
 * Gathers device data by running Perl code through a JPerl engine. The constructor loads the Perl
 * module and creates the shared $boxInfo object, which every later call uses. Results come back as
 * whatever the Perl snippet prints. Caller values are placed inside single-quoted Perl strings,
 * which is why perlEscape is applied to each.
 */
package src;

import com.garnera.canopy.Utility.system.JPerl;

public class NetworkCommunicationPerl {

  protected JPerl m_scriptEngine = null;

  public NetworkCommunicationPerl() {
    super();
    m_scriptEngine = new JPerl();
    m_scriptEngine.executePerl("use Canopy::SWUpdate::WhispBoxInfo;");
    m_scriptEngine.executePerl("$boxInfo= new Canopy::SWUpdate::WhispBoxInfo();");
    m_scriptEngine.executePerl("use Canopy::SWUpdate::WhispBoxInfo;");
    m_scriptEngine.executePerl("$boxInfo= new Canopy::SWUpdate::WhispBoxInfo();");
  }

  // Escapes a value for use inside a single-quoted Perl string
  private static String perlEscape(String value) {
    // Backslashes are doubled before quotes are escaped, so the added backslashes are not doubled
    // again: o'k becomes o\'k and a\b becomes a\\b. A null value becomes the text "null".
    return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
  }

  public boolean getElementInfo(NetworkElement el) {
    String hostAddress = el.PROPERTIES.getProperty("Host Address");
    String snmp = el.PROPERTIES.getProperty("SNMP Community");
    String telnet = el.PROPERTIES.getProperty("Password");

    System.out.println("Extracting Element Info: " + hostAddress);
    String strIsUp = m_scriptEngine.executePerl("print $boxInfo->isUp('" + perlEscape(hostAddress) + "');");
    // The device counts as up only when isUp prints exactly "1".
    if (strIsUp.compareTo("1") != 0) {
      return false;
    }

    String strDeviceInfo = m_scriptEngine.executePerl(
        "print $boxInfo->getDeviceInfo("
        + "'" + perlEscape(hostAddress) + "'"
        + ","
        + "'" + perlEscape(snmp) + "'"
        + ","
        + "'" + perlEscape(telnet) + "'"
            +
        ");"
    );

    strDeviceInfo = strDeviceInfo.trim();

    // Empty output after trimming means no info was returned.
    if (strDeviceInfo.length() == 0) {
      return false;
    }

    el.updateFromElementScript(strDeviceInfo);
    return true;
  }

  public boolean getSMInfo(NetworkElement el) {

    String hostAddress = el.PROPERTIES.getProperty("Host Address");
    String snmp = el.PROPERTIES.getProperty("SNMP Community");
    String telnet = el.PROPERTIES.getProperty("Password");

    // Clears the last error first, so an error left from an earlier call does not make this call
    // fail.
    m_scriptEngine.executePerl("$boxInfo->{snmp}->{errMsg} = undef;");
    // The list is kept in the Perl global @smList and read back below one entry at a time.
    m_scriptEngine.executePerl(
        "@smList = $boxInfo->getAPRegisteredSMList("
        + "'" + perlEscape(hostAddress) + "'"
        + ","
        + "'" + perlEscape(snmp) + "'"
            +
        ");"
    );

    String errVal = m_scriptEngine.executePerl("print $boxInfo->{snmp}->{errMsg};");
    errVal = errVal.trim();

    if (errVal.length() > 0) {
      System.out.println("SNMP " + errVal);
      return false;
    }

    String retVal = m_scriptEngine.executePerl("print scalar(@smList);");
    int numSM = 0;
    try {
      // A count that cannot be parsed as an integer is treated as failure.
      numSM = Integer.parseInt(retVal);
    }
    catch (Exception e) {
      System.out.println(e.toString());
      return false;
    }

    for (int iLoop = 0; iLoop < numSM; iLoop++) {
      retVal = m_scriptEngine.executePerl("print $smList[" + iLoop + "] ;");

      NetworkElement child = new NetworkElement();
      // Only entries that updateFromLUIDScript accepts become children; each gets the AP password
      // and then passes through PasswordCache.restorePassword.
      if (child.updateFromLUIDScript(retVal, el)) {
        el.addChild(child);
        child.setPassword(telnet);
        PasswordCache.restorePassword(child);
      }
    }
    return true;

  }

}
