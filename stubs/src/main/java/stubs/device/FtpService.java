/*
 * Stand-in radio device for runs and tests (not a real radio, loopback only): the device's FTP
 * server on <address>:21 (Apache FtpServer), storing into the device's files folder and logging
 * every command.
 */
package stubs.device;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * FTP server of one stand-in device: one user (the device file's user and password) whose home
 * is the device's files folder.
 */
public class FtpService extends DefaultFtplet
{
	protected StandInDevice m_device;
	protected FtpServer m_server;

	public FtpService(StandInDevice p_device, int p_port) throws IOException
	{
		m_device = p_device;
		try
		{
			FtpServerFactory factory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress(p_device.getAddress());
			listener.setPort(p_port);
			factory.addListener("default", listener.createListener());

			PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
			users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
			UserManager userManager = users.createUserManager();
			BaseUser user = new BaseUser();
			user.setName(p_device.getUser());
			user.setPassword(p_device.getPassword());
			user.setHomeDirectory(p_device.getFilesDir().getAbsolutePath());
			List<Authority> authorities = new ArrayList<Authority>();
			authorities.add(new WritePermission());
			user.setAuthorities(authorities);
			userManager.save(user);
			factory.setUserManager(userManager);

			Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
			ftplets.put("log", this);
			factory.setFtplets(ftplets);

			m_server = factory.createServer();
			m_server.start();
		}
		catch (FtpException e)
		{
			throw new IOException("FTP server on " + p_device.getAddress() + ":" + p_port + ": " + e.getMessage(), e);
		}
	}

	public void stop()
	{
		m_server.stop();
	}

	@Override
	public FtpletResult beforeCommand(FtpSession p_session, FtpRequest p_request) throws FtpException, IOException
	{
		String command = p_request.getCommand();
		m_device.log("FTP " + (command.equalsIgnoreCase("PASS") ? "PASS ****" : p_request.getRequestLine()));
		return super.beforeCommand(p_session, p_request);
	}

	@Override
	public FtpletResult onUploadEnd(FtpSession p_session, FtpRequest p_request) throws FtpException, IOException
	{
		m_device.log("FTP stored " + p_request.getArgument());
		return super.onUploadEnd(p_session, p_request);
	}
}
