package MileRio;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import ExtUtils.ToolRun;

/**
 * Channel bandwidth: the AP and its SM at 10 MHz (3) are switched to 20 MHz (5) as the dialog's
 * table says, then rebooted.
 */
public class BWUpdaterTest extends ToolRun {

	public void testUpdate() throws Exception {
		run(AP + SM + CPE, "ap", "sm");
		Thread tool = new Thread() {
			public void run() {
				BWUpdater.main(new String[] { "AP", "SM" });
			}
		};
		tool.start();
		ConfigureChannelBandwidthDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof ConfigureChannelBandwidthDialog && w.isShowing())
					dialog = (ConfigureChannelBandwidthDialog) w;
		}
		assertNotNull("dialog not shown", dialog);
		final ConfigureChannelBandwidthDialog shown = dialog;
		// OK runs the update on the event thread, which ends in System.exit
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				find(shown.getContentPane(), JTable.class).setValueAt("20.0", 2, 1);
				button(shown.getContentPane(), "OK").doClick();
			}
		});
		waitForLog("127.0.0.2", "SNMP SET 1.3.6.1.4.1.161.19.3.3.2.91.0 = 5");
		waitForLog("127.0.0.3", "SNMP SET 1.3.6.1.4.1.161.19.3.3.2.91.0 = 5");
		waitForLog("127.0.0.2", "SNMP SET 1.3.6.1.4.1.161.19.3.3.3.2.0 = 1");
		waitForLog("127.0.0.3", "SNMP SET 1.3.6.1.4.1.161.19.3.3.3.2.0 = 1");
		waitForExit();
	}

	public void testWindowCloseDisposesOwnerFrame() throws Exception {
		run(AP + SM);
		Thread tool = new Thread() {
			public void run() {
				BWUpdater.main(new String[] { "AP", "SM" });
			}
		};
		tool.start();
		ConfigureChannelBandwidthDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof ConfigureChannelBandwidthDialog && w.isShowing())
					dialog = (ConfigureChannelBandwidthDialog) w;
		}
		assertNotNull("dialog not shown", dialog);
		final ConfigureChannelBandwidthDialog shown = dialog;
		// the window's close button: no OK or Cancel, so no System.exit ends the process
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING));
			}
		});
		tool.join(5000);
		assertFalse("main did not return", tool.isAlive());
		// a displayable owner frame keeps the event thread, and so the tool process, alive
		assertFalse("owner frame not disposed", shown.getOwner().isDisplayable());
	}
}
