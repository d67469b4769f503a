package com.garnera.canopy.CanopySWUpdater.lib.httpserver;

import com.garnera.canopy.CanopySWUpdater.lib.Package.PackageFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

/**
 * The program's package server as CNUTHttpServer.start and registerAP build it (the HTTP server,
 * the default handler and one package handler per hosted package), here on a free port instead
 * of port 80: an SM's image request gets the image out of the package, an unknown image 404.
 */
public class PackageServerTest extends TestCase {

    public void testServesImageFromHostedPackage() throws Exception {
        byte[] image = "stand-in SM image".getBytes("US-ASCII");
        ByteArrayOutputStream zipData = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(zipData);
        zip.putNextEntry(new ZipEntry(PackageFile.MANIFEST_FILE));
        zip.write("Package Version=4\r\nSupported Devices=AP\r\n".getBytes("US-ASCII"));
        zip.putNextEntry(new ZipEntry("SMboot.bin"));
        zip.write(image);
        zip.close();
        PackageFile pkg = PackageFile.createPackageFile("/pkgs/test.pkg3", new ByteArrayInputStream(zipData.toByteArray()));

        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        HttpServerImpl server = new HttpServerImpl(false);
        server.setPort(port);
        server.addHandler(new CNUTHttpHandler());
        server.addHandler(new PackageHandler(pkg));
        server.start();
        try {
            String base = "http://127.0.0.1:" + port + "/" + pkg.getPackageID() + "/";
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "SMboot.bin?mac_esn=0a003e000003").openConnection();
            assertEquals(200, conn.getResponseCode());
            assertEquals("stand-in SM image", new String(readAll(conn.getInputStream()), "US-ASCII"));

            conn = (HttpURLConnection) new URL(base + "missing.bin").openConnection();
            assertEquals(404, conn.getResponseCode());
        } finally {
            server.stop(0);
        }
        assertFalse(server.isServerStarted());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
