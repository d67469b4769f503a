package ExtUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import junit.framework.TestCase;

/** The reader of the element lines the main window sends (no device is reached). */
public class CNUTImporterTest extends TestCase {

	InputStream m_in = System.in;

	protected void tearDown() {
		System.setIn(m_in);
	}

	CNUTImporter read(int p_filter, String p_lines) throws Exception {
		System.setIn(new ByteArrayInputStream(p_lines.getBytes("UTF-8")));
		CNUTImporter importer = new CNUTImporter();
		importer.setDeviceTypeFilter(p_filter);
		importer.readCNUTInput();
		return importer;
	}

	public void testTypeFilterDropsOtherTypes() throws Exception {
		CNUTImporter importer = read(CNUTImporter.DEVICE_WIMAX_CPE, ToolRun.CPE + ToolRun.AP + ToolRun.SM);
		assertEquals(1, importer.getDeviceCount());
		assertEquals("127.0.0.5", importer.getImportedDevices().get(0).getHostAddress());
	}

	public void testMalformedLineDropped() throws Exception {
		CNUTImporter importer = read(CNUTImporter.DEVICE_ALL, ToolRun.AP + "127.0.0.3;0a003e000003\n127.0.0;x;SM;None\n");
		assertEquals(1, importer.getDeviceCount());
		assertEquals("AP", importer.getImportedDevices().get(0).getDeviceType());
	}

	public void testLineAfterDroppedLineStillRead() throws Exception {
		final PipedOutputStream out = new PipedOutputStream();
		System.setIn(new PipedInputStream(out));
		// the CPE line is there at once, the AP line follows 1 s later
		out.write(ToolRun.CPE.getBytes("UTF-8"));
		out.flush();
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
					out.write(ToolRun.AP.getBytes("UTF-8"));
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		CNUTImporter importer = new CNUTImporter();
		importer.setDeviceTypeFilter(CNUTImporter.DEVICE_CANOPY_AP);
		importer.readCNUTInput();
		assertEquals(1, importer.getDeviceCount());
		assertEquals("127.0.0.2", importer.getImportedDevices().get(0).getHostAddress());
	}
}
