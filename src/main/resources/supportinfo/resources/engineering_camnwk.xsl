<?xml version="1.0" encoding="UTF-8"?>
<!-- Shows a saved engineering support page (engineering.xml) as a table of names and values.
     Elements are matched by local name, so the page's namespace does not matter. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/">
    <html>
      <head>
        <title>Engineering Support</title>
        <link rel="stylesheet" type="text/css" href="_canopy.css"/>
      </head>
      <body>
        <h3>Engineering Support</h3>
        <table>
          <xsl:apply-templates select="*"/>
        </table>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="*">
    <tr>
      <th><xsl:value-of select="local-name()"/></th>
      <td>
        <xsl:for-each select="@*">
          <xsl:value-of select="local-name()"/>=<xsl:value-of select="."/><xsl:text> </xsl:text>
        </xsl:for-each>
        <xsl:value-of select="normalize-space(text())"/>
      </td>
    </tr>
    <xsl:apply-templates select="*"/>
  </xsl:template>
</xsl:stylesheet>
