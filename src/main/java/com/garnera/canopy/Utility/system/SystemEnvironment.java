/*
 * Reads the process environment by running an OS listing command and parsing its name=value output
 * lines into Properties; getEnvCommand picks the command, getEnvVars runs it and parses the
 * output, and main prints the result.
 */
package com.garnera.canopy.Utility.system;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

public class SystemEnvironment
{
	static final String ENV_CMD_OVERRIDE = "java.environment.cmd";

    protected static String getEnvCommand()
    {
        // Support if user wants to override the command used to retrieve the Environment listing
        String envCmd = "";
        
        // A non-blank java.environment.cmd property wins over OS detection, and a whitespace-only
        // value counts as unset.
        envCmd = System.getProperty(ENV_CMD_OVERRIDE,"");
        envCmd = envCmd.trim();
        

        if (envCmd.length() > 0)
            return envCmd;

        // Determine command based on Operating system type
        String OsName = System.getProperty("os.name").toLowerCase();
        envCmd = "env";

        // Checks go from most to least specific: "windows 95" takes the first branch, "windows
        // 2000" the second, any other name starting with "win" the last, and everything else keeps
        // "env".
        if (OsName.indexOf("windows 9") > -1)
        {
            envCmd = "command.com /c set";
        }
        else if (
            (OsName.indexOf("nt") > -1)
                || (OsName.indexOf("windows 2000") > -1)
                || (OsName.indexOf("windows xp") > -1))
        {
            envCmd = "cmd.exe /c set";
        }
        else if (OsName.indexOf("win") == 0)
        {
            envCmd = "cmd.exe /c set";
        }
        return envCmd;
    }

    public static Properties getEnvVars() throws Throwable
    {
        Properties envVars = new Properties();

        Runtime r = Runtime.getRuntime();

        String envCmd = getEnvCommand();

        Process p = r.exec(envCmd);

        BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line;

        // read output lines from command
        while ((line = br.readLine()) != null)
        {
            int idx = line.indexOf('=');
            
            try
            {
                // A line with no '=' makes idx -1, so substring throws and the line is skipped;
                // for "A=b=c" the key is "A" and the value "b=c".
                envVars.setProperty(line.substring(0, idx),line.substring(idx + 1));
            }
            catch( Exception x_ignore ) {}
        }

        return envVars;
    }

    // Test routine
    public static void main(String[] args)
    {
        try
        {
            getEnvVars().store(System.out,"Environment");
        }
        catch (Throwable x)
        {
            x.printStackTrace();
        }
    }
}
