/*
 * Launches a dialog for setting device security parameters over SNMP, built from a PanelBuilder
 * that reads a configure.xml resource bundled with the class. main either prints help and exits,
 * or schedules setup on the AWT event thread: start in-memory logging, load the config, read
 * input, then build the dialog, check its status and show it. A config or input failure exits with
 * -1, and closing the window stops logging and exits with 0.
 */
package VelroZo;

import ExtUtils.DlgSNMPSetParameters;
import ExtUtils.PanelBuilder;

import com.garnera.canopy.Utility.system.LoggingUtils;

import java.awt.Frame;

public class DlgVelroZo extends DlgSNMPSetParameters{
    public DlgVelroZo(PanelBuilder builder){
        super(new Frame(),true, builder);
    }
    public static void printHelp(){
        System.out.println("\nHelp Documentation:");
        System.out.println("Supported Device Types: Canopy Subscriber Modules (SM) and WiMAX CPE (Civilian Version).");
        System.out.println("Set Security Parameters of Canopy SM and PMP 320 CPE devices");
        System.out.println("Usage:");
        System.out.println("java VelroZo.DlgVelroZo");
        System.out.println("To access help, use the -help argument");
        System.out.println("java VelroZo.DlgSetSMCPESeurity -help");
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Only the first argument is checked, case-insensitively; any other arguments are ignored.
        if (args.length >0  && args[0].equalsIgnoreCase("-HELP")) {
            printHelp();
            System.exit(0);
        }
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                LoggingUtils.getLogger().startInMemoryLogger(1);
                System.out.println("\n");
                System.out.println("Launch Set SM/CPE Security Tool\n");

                PanelBuilder builder = new PanelBuilder();
                try{
                    // The name is resolved relative to the VelroZo package, and a missing resource
                    // yields null, which becomes an IOException so one catch handles both
                    // failures.
                    java.io.InputStream is = DlgVelroZo.class.getResourceAsStream("configure.xml");
                    if (is == null){
                        throw(new java.io.IOException("Failed to load configure file: configure.xml"));
                    }
                    builder.loadConfig(is);
                }
                catch (Exception e){
                    e.printStackTrace();
                    System.exit(-1);
                }
                // A negative result counts as failure, and logging is stopped before exiting,
                // unlike on the config failure path.
                if (builder.readCNUTInput() < 0){
                    LoggingUtils.getLogger().stop();
                    System.exit(-1);
                }

                DlgVelroZo dialog = new DlgVelroZo(builder);

                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        LoggingUtils.getLogger().stop();
                        System.exit(0);
                    }
                });
                dialog.checkStatus();
                dialog.setVisible(true);
            }
        });
    }
}
