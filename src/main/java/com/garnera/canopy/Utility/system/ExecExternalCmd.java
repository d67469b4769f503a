package com.garnera.canopy.Utility.system;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** This class provides an externel command processing line. It provides a 
 * simple robust implementation and an equally simple interface.
 *
 * The client should simply construct the object passing it a command string,
 * or an array of string to be passed to the client. The client can then read 
 * data from the running task.
 *
 * It is important that the read (reading of cmd/stdout of the running tools)
 * take place on a regular basis. If they do not then one of the tools buffers 
 * will overflow and it'll block causing the tool to hang.
 *
 * The current implementation uses a simple producer/consumer model. The
 * monitor thread is the producer of information.  The read method is the
 * consumer. It can execute concurrently with the producing thread, and it
 * can be called from any thread.
 */
public class ExecExternalCmd implements Runnable
{
    private boolean debug = false;

    /**
     * Handle to the current running process.
     */
    private Process     m_process = null;

    /**
     * Optional stream passed into the ExecExternalCmd class. This is where 
     * output from the process will be sent, this might be an xterm 
     *connection or File. The streams implementation should assume that is
     * is being used by more then one thread (unless it knows that a single
     * instance will only be used by a single ExecExternalCmd).
     */
    private OutputStream m_output = null;
    /**
     * The thread associated with this external shell handler.
     */
    private Thread      m_thread = null;
    /**
     * Current status of the running thread. If the thread has completed 
     * execution and terminated. This will be 'true' the thread is still alive 
     * this will be set to false.
     */
    private boolean     m_execCompleted = false;

    /**
     * Return the last available result for the completed application.
     * A value of -1 is returned if the process could not be launched or is
     * still running; 1 is returned if no monitor thread was started.
     */
    public int    getExitCode()
    {
        // This stays -1 while the process runs, is set to 1 when no monitor runs, and takes the
        // process exit value once the monitor sees the process end.
        return m_exitVal;
    }

    /**
     * The exit code of the associated shell/tool.
     */
    private int    m_exitVal = -1;
    /**
     * Flag indicating that a monitor thread should be started even when no
     * output stream is given.
     */
    private boolean m_sessionMonitor = false;
    /**
     * Backlog of commands to be sent to the external tool. Can populated by 
     * the interface by calling sendCmd.
     */
    private LinkedList  m_cmdList = new LinkedList();
    /**
     * Backlog of tool output. This is processed in FIFO order by the call to 
     * read.
     */
    private LinkedList  m_outputList = new LinkedList();
    /**
     * Flag indicating the behavior of the tool. If this is set a session tool 
     * is connected. A session tool does not automatically exit when the buffer
     * becomes empty.
     */
    private boolean     m_bSession = false;

    /**
     * Called by the client to close the session. Once the pending commands
     * have been sent, the command stream of the tool is closed.
     */
    public void     closeSession()
    {
        m_bSession = false;
    }


    /**
     * Return the current state of the thread's running status. This 
     * information should be used by the client to know when to stop using the
     * ExecExternalCmd handle.
     */
    public boolean execCompleted()
    {
        return m_execCompleted;
    }

    /**
     * Constructor.
     *
     * @param cmd Rather then actually passing in the command string from 
     * the client the constructor actually takes in an array of strings that 
     * make up the associated command.
     * @param session Indicates that the command should continue executing even
     * when no more data is available to send to the associated shell.
     * @param out Optional stream that receives the output of the tool.
     * @param envVariables Optional environment variables for the tool.
     */
    public ExecExternalCmd(String[] cmd, boolean session, OutputStream out, HashMap envVariables)
    {
        implExec(cmd, session, out, envVariables);
    }

    /** 
     * Do the actual command processing. This might be called directly or it 
     * might be called indirectly by the constructor.
     */
    private void implExec(String[] cmd, boolean session, OutputStream out, HashMap envVariables)
    {
        m_sessionMonitor = session;
        m_output = out;
        // The same flag sets both whether a monitor thread starts and whether stdin stays open
        // after the queue empties.
        m_bSession = session;

        if(debug)
        {
            System.out.println("Cmd Line: ");
            for (int iLoop = 0; iLoop < cmd.length; iLoop++)
            {
                System.err.print(cmd[iLoop]);
                System.err.print(" ");
            }
            System.out.println("");
        }

        String[] sysProps = null;
        // Passing a non null environment replaces the whole inherited environment rather than
        // adding to it, as Runtime.exec defines.
        if (envVariables != null)
        {
            Vector sysProp = new Vector();

            Set    keys = envVariables.keySet();
            Iterator it = keys.iterator();
            while(it.hasNext())
            {
                String  strNext = (String)it.next();

                sysProp.add(new StringBuffer().append(strNext).append("=").append(envVariables.get(strNext)).toString());
            }


            sysProps = (String[])sysProp.toArray(new String[0]);
        }

        try
        {
            m_process = Runtime.getRuntime().exec(cmd, sysProps);
        }
        catch(IOException e)
        {
            System.err.println(e.toString());

            m_exitVal = -1;
            m_execCompleted = true;

            // The launch error is queued as output, but m_thread stays null, so read then throws
            // IllegalThreadStateException when the list is empty.
            m_outputList.add(new StringBuffer()
                .append("Error launching application: ")
                .append(e.getMessage())
                .toString());
            return;
        }

        // Start the thread read the io data:
        if (!m_sessionMonitor && m_output == null)
        {
            // Just exit, no thread needs started:
            m_exitVal = 1;
        }
        else
        {
            // Kick off the monitor thread, and wait for it to get running:
            m_thread = new Thread(this);
            // The monitor's first act is notifyAll on m_cmdList, so the wait below returns once it
            // is running. It is started holding m_cmdList, so that notify cannot come before the wait.

            synchronized(m_cmdList)
            {
                m_thread.start();
                try
                {
                    // The constructor blocks here until the monitor thread starts.
                    m_cmdList.wait();
                }
                catch (InterruptedException e)
                {}
            }
        }
    }

    /**
     * The m_EnvironmentVar defines the relaxed matching pattern for environment variables.
     */
    static Pattern m_EnvironmentVar = Pattern.compile("%[^%]*%");

    /**
     * Define the regular expression which is used to extract the environment
     * variables.
     */
    public final static String m_EnvironmentVarMacro = "%.*%";

    /**
     * Extract any environment variables from the specified cmd array of strings,
     * resolve them, and return the updated array.
     */
    public static String[] updateCommandWithEnvironment(String[] cmd, HashMap sysProps)
    {
        String[] retVal = new String[cmd.length];

        for (int iLoop = 0;
             iLoop < cmd.length;
             iLoop++)
        {
            String strCurrent = cmd[iLoop];

            // Each match is a single name between two percent signs, so "%A%\%B%" gives A and B. The matcher
            // is rebuilt after each replacement. If a value still contains text that matches, the
            // loop does not end.
            Matcher m = m_EnvironmentVar.matcher(strCurrent);

            while (m.find())
            {
                try
                {
                    String strCurrentVar = strCurrent.substring(m.start()+1, m.end()-1);

                    String strVal = (String)sysProps.get(strCurrentVar);

                    if (strVal == null)
                    {
                        strVal = "";
                    }

                    System.out.println(strVal);

                    // Backslashes in the value are doubled so that the regex replacement below
                    // writes them literally.
                    strVal = strVal.replaceAll("\\\\", "\\\\\\\\");

                    System.out.println(strVal);

                    // The matched text is used as a regex pattern, so any metacharacters in it are
                    // interpreted.
                    strCurrent = strCurrent.replaceAll(m.group(), strVal);

                    System.out.println(strCurrent);

                    m = m_EnvironmentVar.matcher(strCurrent);
                }
                catch(Exception e)
                {
                    System.out.println(e.toString());
                }
            }

            retVal[iLoop] = strCurrent;
        }

        return retVal;
    }

    /**
     * Take an array of strings and return the resulting command line.
     * This command adds a blank space between each entry of the array.
     */
    public static String    getCommandLineString(String[] cmd)
    {
        // An empty array throws ArrayIndexOutOfBoundsException.
        String strRetVal = cmd[0];

        for (int iLoop = 1;
             iLoop < cmd.length;
             iLoop++)
        {
            strRetVal = new StringBuffer()
                .append(strRetVal)
                .append(" ")
                .append(cmd[iLoop])
                .toString();
        }

        return strRetVal;
    }

    public ExecExternalCmd(String[] cmd, boolean session)
    {
        this(cmd, session, null, null);
    }

    public ExecExternalCmd(String[] cmd)
    {
        this(cmd, false, null, null);
    }

    public ExecExternalCmd(String[] cmd, OutputStream out)
    {
        this(cmd, false, out, null);
    }

    /**
     * Split the single command string passed to this constructor into its
     * arguments using the given delimiter regular expression.
     * This should generally not be used. It would be better to pass the
     * array of strings to the constructor.
     */
    public ExecExternalCmd(String cmd, String delimiterRegEx, boolean session)
    {
        // The split delimiter is a regex, so for example " " does not merge runs of spaces into
        // one.
        String[] cmdargs = cmd.split(delimiterRegEx);
        implExec(cmdargs, session, null, null);
    }

    /**
     * Queue a command line to be sent to the tool.
     */
    public void sendCmd(String cmd)
    {
        // This notify will tell the input thread that there is data to process:
        synchronized(m_cmdList)
        {
            m_cmdList.add(cmd);
            // The notify wakes the monitor from its one second wait, so the command is sent right
            // away.
            m_cmdList.notify();
        }
    }

    /**
     * Stop the monitor thread and destroy the process.
     */
    public void shutdown()
    {
        // Wake up the other thread, and trigger it to exit 
        synchronized(m_cmdList)
        {
            m_execCompleted = true;

            // This notify will tell the input thread that there is data to process:
            m_cmdList.notifyAll();
        }

        // Give the thread some time to actually die.
        if (m_thread != null)
        {
            try
            {
                m_thread.join(5000);
            }
            catch(Exception e)
            {}

            // When no monitor thread started, the process is left running and is not destroyed.
            m_process.destroy();
        }
    }


    /** 
     * Return the next line of output of the tool. If no data is present and
     * the monitor thread has exited, an IllegalThreadStateException is
     * raised.
     *
     * @param waitTime Maximum time in milliseconds to wait for data when none
     * is available. Null is returned if no data arrived.
     */
    public String  read(int waitTime) throws IllegalThreadStateException
    {
        synchronized(m_outputList)
        {
            // Test for termination:
            if (m_outputList.isEmpty() && (m_thread == null || !m_thread.isAlive()))
            {
                throw new IllegalThreadStateException("Thread not alive");
            }

            if (waitTime > 0 && m_outputList.isEmpty())
            {
                try
                {
                    // A single timed wait. A notify for a line or a spurious wakeup can end it
                    // early, and null is returned if the list is still empty.
                    m_outputList.wait(waitTime);
                }
                catch(InterruptedException e)
                {}
            }

            // Obtain the next value in the list:
            if (!m_outputList.isEmpty())
            {
                return m_outputList.removeFirst().toString();
            }
        }

        return null;
    }


    /**
     * Send queued commands to the tool and queue the lines of its stdout and
     * stderr output, until the tool exits or the command is shut down.
     */
    public void run()
    {
        synchronized(m_cmdList)
        {
            // This notify will tell the entity that started this thread that it is
            // now running
            m_cmdList.notifyAll();
        }

        // Create the input and output stream for use in this thread and the 
        // interface methods:
        BufferedReader procStdout = new BufferedReader(new InputStreamReader(
            m_process.getInputStream()));

        BufferedReader procStderr = new BufferedReader(new InputStreamReader(
            m_process.getErrorStream()));

        // Use the print stream, since it does not throw IOException
        PrintStream    cmdStream = new PrintStream(
            m_process.getOutputStream());

        // End points of the message:
        PrintStream  readStream = null;
        if (m_output != null)
        {
            readStream = new PrintStream(m_output);
        }

        boolean bExited = false;
        while (true)
        {
            // Look for any "commands" to send out:
            synchronized(m_cmdList)
            {
                while (!m_cmdList.isEmpty())
                {
                    // Get the next command and send it:
                    String cmd = (String)m_cmdList.removeFirst();

                    if(debug)
                    {
                        System.err.println(new StringBuffer()
                            .append("Send:")
                            .append(cmd)
                            .toString());
                    }

                    // Send a line of data:
                    cmdStream.println(cmd);
                    cmdStream.flush();
                }

                // Close the stream, and dispose of the associated resources if 
                // there is no more text to process:
                if (m_cmdList.isEmpty() && !m_bSession)
                {
                    try
                    {
                        cmdStream.close();
                        m_process.getOutputStream().close();
                    }
                    catch(Exception e)
                    {}
                }
            }

            try
            {
                String line = null;

                // If data is ready on the stdout stream then queue it to 
                // the output list:
                while(procStdout.ready())
                {
                    line = readAvailableLine(procStdout);

                    if(readStream != null)
                    {
                        readStream.println(new StringBuffer()
                            .append("stdout:")
                            .append(line)
                            .toString());
                    }

                    synchronized(m_outputList)
                    {
                        m_outputList.add(line);
                        m_outputList.notify();
                    }

                    if(debug)
                    {
                        System.err.println(new StringBuffer()
                            .append("Recvd stdout:")
                            .append(line)
                            .toString());
                    }
                }

                // If data is ready on the stderr stream then queue it to 
                // the output list:
                while(procStderr.ready())
                {
                    line = readAvailableLine(procStderr);

                    if(readStream != null)
                    {
                        readStream.println(new StringBuffer()
                            .append("stderr:")
                            .append(line)
                            .toString());
                    }

                    synchronized(m_outputList)
                    {
                        m_outputList.add(line);
                        m_outputList.notify();
                    }

                    if(debug)
                    {
                        System.err.println(new StringBuffer()
                            .append("Recvd stderr:")
                            .append(line)
                            .toString());
                    }
                }
            }
            catch(IOException ioe)
            {
                System.err.println(ioe.toString());

                // We have a problem, planned or unplanned
                m_execCompleted = true;
                break;
            }

            // Stop once the tool has exited. Otherwise wait for a notify; if
            // none is received before the window elapses then continue
            // processing the tool to determine if anything else is ready:
            try
            {
                // exitValue throws IllegalThreadStateException while the tool is running, which
                // means keep polling. Once the tool has exited the streams are read one more time.
                m_exitVal = m_process.exitValue();
                if (!bExited)
                {
                    bExited = true;
                    continue;
                }
                m_execCompleted = true;
            }
            catch(IllegalThreadStateException stateExp)
            {
                // keep on processing:
                synchronized(m_cmdList)
                {
                    try
                    {
                        // Checked under the lock so that a shutdown that set the flag before this
                        // wait is not missed.
                        if(m_execCompleted)
                        {
                            break;
                        }

                        m_cmdList.wait(1000);
                    }
                    catch(InterruptedException e)
                    {}

                    if(!m_execCompleted)
                    {
                        continue;
                    }
                }
            }

            break;
        }

        m_process.destroy();

        try
        {
            procStdout.close();
            procStderr.close();
        }
        catch(Exception ioe3)
        {}

        synchronized(m_outputList)
        {
            // An empty line and an exit status line always end the output, and they are the last
            // lines read returns before it throws.
            m_outputList.add("");
            m_outputList.add(new StringBuffer()
                .append("Tool Complete with exit status:")
                .append(m_exitVal)
                .toString());

            m_outputList.notify();
        }

        if(debug)
        {
            System.err.println("exit External Exec");
        }
    }

    /**
     * Read characters up to the end of the line or until no more are ready.
     */
    private static String readAvailableLine(BufferedReader reader) throws IOException
    {
        StringBuffer buf = new StringBuffer();
        while (reader.ready())
        {
            int ch = reader.read();
            if (ch == -1 || ch == '\n')
            {
                break;
            }
            if (ch != '\r')
            {
                buf.append((char)ch);
            }
        }
        return buf.toString();
    }

    public static void main(String[] argv)
    {
    }
};
