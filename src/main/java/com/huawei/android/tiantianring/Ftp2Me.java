package com.huawei.android.tiantianring;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Minimal FTP client over one control connection. Each command writes one CRLF-terminated line,
 * and most then require one exact reply code, else FtpProtocolException carries the server's reply
 * text.
 */
public class Ftp2Me
{
	private LineReader input;
	private OutputStream output;
	private Socket socket;

	public static final int RESP_ALL = 0xFF;
	/**
	 * Set by every getResponse call, so these always describe the latest reply; multi-line replies
	 * are joined with "\n".
	 */
	private int lastCode;
	private String lastMessage; // 服务器回应
	
	private static final String TAG = "FTP";
	
	public Ftp2Me (String hostname)
		throws IOException, FtpProtocolException
	{
		// 21 is the standard FTP control port.
		this(hostname, 21);
	}

	public Ftp2Me (String hostname, int port)
		throws IOException, FtpProtocolException
	{
		try
		{
			socket = new Socket(hostname, port);
			
			input = new LineReader(socket.getInputStream());
			output = socket.getOutputStream();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	
		// The server greets before any command is accepted. A 120 greeting must still be followed
		// by 220; any other code fails the connection.
		getResponse();
		if (lastCode == 120)
		{
			expectResponse(220);
		}
		else if (lastCode != 220)
		{
			throw new FtpProtocolException(lastMessage);
		}
	}

	public Ftp2Me (String hostname,
		 	int port,
			String username,
			String password)
		throws IOException, FtpProtocolException
	{
		this(hostname,port);
		// USER must be answered with 331 before PASS is sent, and PASS must get 230.
		user(username);
		pass(password);
	}

	public Ftp2Me (String hostname,
			int port,
			String username,
			String password,
			String account)
		throws IOException, FtpProtocolException
	{
		this(hostname, port, username, password);
		acct(account);
	}

	public void disconnect()
	{
		try
		{
			input.close ();
			output.close ();
			socket.close ();
		}
		catch(Exception e)
		{
			return;
		}
		finally
		{
			input = null;
			output = null;
			socket = null;
		}
	}

	public boolean abor()
		throws IOException, FtpProtocolException
	{
		sendLine ("ABOR");
		int n = getResponse();
		// A transfer in progress may answer 426 first and then 226; both paths end only after a
		// 226 reply.
		if (n == 426)
		{
			expectResponse(226);
		}
		else if (n != 226)
		{
			throw new FtpProtocolException(lastMessage);
		}
		return false;
	}

	public void acct(String account)
		throws IOException, FtpProtocolException
	{
		sendLine("ACCT " + account);
		expectResponse(230);
	}

	public boolean allo (long bytes, long records)
		throws IOException, FtpProtocolException
	{
		// The " R n" record part is sent only when records > 0.
		if (records > 0)
		{
			sendLine ("ALLO " + String.valueOf(bytes)
				+ " R "
				+ String.valueOf(records));
		}
		else
		{
			sendLine ("ALLO " + String.valueOf(bytes));
		}
		expectResponse(200);
		return false;
	}

	public void appe(InputStream is, String filename)
		throws IOException, FtpProtocolException
	{
		// Passive mode comes first so this side opens the data connection to the address from the
		// 227 reply.
		PasvInfo info = pasv();
		sendLine("TYPE I");
		expectResponse(200);
		sendLine("APPE " + filename);
		Socket dataSock = new Socket(info.ip, info.port);
		// 150 is read only after connecting, since the server may wait for the data connection
		// before answering.
		expectResponse(150);
		OutputStream outData = dataSock.getOutputStream();

		// 512 * 1024 = 524288 bytes per copy step.
		byte[] buffer = new byte [512 * 1024];
		int readNum = 0;
		while ((readNum = is.read(buffer)) != -1)
		{
		    outData.write(buffer, 0, readNum);
		}
		
		outData.flush();
		outData.close();
		// The caller's stream is closed here.
		is.close();
		dataSock.close();
		// Closing the data socket ends the file in stream mode; 226 is read only after that.
		expectResponse(226);
	}

	public void cdup()
		throws IOException, FtpProtocolException
	{
		sendLine("CDUP");
		expectResponse(250);
	}

	public void cwd(String dir)
		throws IOException, FtpProtocolException
	{
		sendLine("CWD " + dir);
		expectResponse(250);
	}

	public void dele(String path)
		throws IOException, FtpProtocolException
	{
		sendLine("DELE " + path);
		expectResponse(250);
	}

	public void help(String arg)
		throws IOException, FtpProtocolException
	{
		if (arg != null)
		{
			sendLine("HELP " + arg);
		}
		else
		{
			sendLine("HELP");
		}
		expectResponse(214);
	}

	public Enumeration  list()
		throws IOException, FtpProtocolException
	{
		PasvInfo info = pasv();
		sendLine("LIST");
		Socket dataSock = new Socket(info.ip, info.port);
		expectResponse(150);
		Vector vec = new Vector();
		LineReader dataIn = new LineReader(dataSock.getInputStream());
		String line = "";
		// LineReader.readLine returns "" at end of stream, which ends this loop; a blank line in
		// the listing ends it as well.
		while ((line = dataIn.readLine()).equals("") != true)
		{
			vec.addElement(line);
		}
		dataIn.close();
		dataSock.close();
		expectResponse(226);
		return vec.elements();
	}

	public void mkd(String path)
		throws IOException, FtpProtocolException
	{
		sendLine("MKD " + path);
		expectResponse(257);
	}

	public void mode(char mode)
		throws IOException, FtpProtocolException
	{
		sendLine("MODE " + mode);
		expectResponse(200);
	}

	public Enumeration nlst()
		throws IOException, FtpProtocolException
	{
		PasvInfo info = pasv();
		sendLine("NLST");
		Socket dataSock = new Socket(info.ip, info.port);
		expectResponse(150);
		Vector vec = new Vector();
		LineReader dataIn = new LineReader(dataSock.getInputStream());
		String line = "";
		while ((line = dataIn.readLine()).equals("") != true)
		{
			vec.addElement(line);
		}
		dataIn.close();
		dataSock.close();
		expectResponse(226);

		return vec.elements();
	}

	public void noop()
		throws IOException, FtpProtocolException
	{
		sendLine("NOOP");
		expectResponse(200);
	}

	public void pass (String password)
		throws IOException, FtpProtocolException
	{
		sendLine("PASS " + password);
		expectResponse(230);
	}

	public PasvInfo pasv()
		throws IOException, FtpProtocolException
	{
		int start;
		int end;
		sendLine("PASV");
		expectResponse(227);
		// The 227 reply carries "(h1,h2,h3,h4,p1,p2)"; only the text between the parentheses goes
		// to PasvInfo.
		start = lastMessage.indexOf( '(' );
		end = lastMessage.indexOf( ')', start + 1 );
		// end <= 0 means no closing parenthesis was found.
		if (end <= 0)
		{
			throw new FtpProtocolException("Badly formatted answer received after PASV");
		}
		else
		{
			String result = lastMessage.substring(start + 1, end);
			return (new PasvInfo(result));
		}
	}

	public void port(int h1, int h2, int h3, int h4, int port)
		throws IOException, FtpProtocolException
	{
		// Port is sent as high and low byte: 5001 = 19 * 256 + 137 gives "19,137".
		sendLine("PORT " + String.valueOf(h1) + ","
			+ String.valueOf(h2) + ","
			+ String.valueOf(h3) + ","
			+ String.valueOf(h4) + ","
			+ String.valueOf((port & 0xFF00) >> 8) + ","
			+ String.valueOf(port & 0xFF));
		expectResponse(200);
	}

	public String pwd()
		throws IOException, FtpProtocolException
	{
		int start, end;
		sendLine("PWD");
		expectResponse(257);
		String result = null;
		// Returns the text between the first two double quotes of the 257 reply, or null without a
		// closing quote.
		start = lastMessage.indexOf('\"');
		end = lastMessage.indexOf('\"', start + 1);
		if (end > 0)
		{
			result = lastMessage.substring(start + 1, end);
		}
		return result;
	}

	public void quit()
		throws IOException, FtpProtocolException
	{
		// No reply is read.
		sendLine("QUIT");
	}

	public void rein()
		throws IOException, FtpProtocolException
	{
		sendLine("REIN");
		// RFC 959 answers REIN with 220, as a new connection is greeted; some servers say 230.
		if (getResponse() != 220 && lastCode != 230)
		{
			throw new FtpProtocolException(lastMessage);
		}
	}

	public void rest(String offset)
		throws IOException, FtpProtocolException
	{
		sendLine("REST " + offset);
		expectResponse(350);
	}

	public void retr(OutputStream out, String filename)
		throws IOException, FtpProtocolException
	{
		PasvInfo info = pasv();
		sendLine( "RETR " + filename );
		Socket dataSock = new Socket(info.ip, info.port);
		expectResponse(150);
		InputStream dataInput = dataSock.getInputStream();

		byte buffer[] = new byte[512 * 1024];
		int readNum = 0;
		while ((readNum = dataInput.read(buffer)) != -1)
		{
			out.write(buffer, 0, readNum);
		}
			dataInput.close();
			out.close();
			dataSock.close();
			expectResponse(226);
	}

	public void rmd(String path)
		throws IOException, FtpProtocolException
	{
		sendLine("RMD " + path);
		expectResponse(250);
	}

	public void rnfr(String path)
		throws IOException, FtpProtocolException
	{
		sendLine("RNFR " + path);
		expectResponse(350);
	}

	public void rnto(String path)
		throws IOException, FtpProtocolException
	{
		sendLine("RNTO " + path);
		expectResponse(250);
	}

	public void site()
		throws IOException, FtpProtocolException
	{
		sendLine("SITE");
		expectResponse(200);
	}

	public void smnt(String path)
		throws IOException, FtpProtocolException
	{
		sendLine("SMNT " + path);
		expectResponse(250);
	}

	public void stat( String path )
		throws IOException, FtpProtocolException
	{
		if (path != null)
		{
			sendLine("STAT " + path);
		}
		else
		{
			sendLine("STAT");
		}
		// Any 2xx code is accepted here, unlike the exact-code commands.
		getResponse ();
		if (isPositiveCompletion() != true)
		{
			throw new FtpProtocolException(lastMessage);
		}
	}

	public void stor(InputStream is, String filename)
		throws IOException, FtpProtocolException
	{
		PasvInfo info = pasv();
		sendLine("STOR " + filename );
		Socket dataSock = new Socket(info.ip, info.port);
		expectResponse(150);
		OutputStream outData = dataSock.getOutputStream();


		byte[] buffer = new byte[512 * 1024];
		int readNum = 0;
		while ((readNum = is.read(buffer)) != -1)
		{
			outData.write(buffer, 0, readNum);
		}
		outData.close();
		is.close();
		dataSock.close();
		expectResponse(226);
	}

	public void stou(InputStream is, String filename)
		throws IOException, FtpProtocolException
	{
		PasvInfo info = pasv();
		sendLine("STOU " + filename);
		Socket dataSock = new Socket(info.ip, info.port);
		expectResponse(150);
		OutputStream outData = dataSock.getOutputStream();

		byte [] buffer = new byte [512 * 1024];
		int readNum = 0;
		while ((readNum = is.read(buffer)) != -1)
		{
			outData.write(buffer, 0, readNum);
		}

		outData.close();
		is.close();
		dataSock.close();
		expectResponse(226);
	}

	public void stru(char structure)
		throws IOException, FtpProtocolException
	{
		sendLine("STRU " + structure);
		expectResponse(200);
	}

	public void syst()
		throws IOException, FtpProtocolException
	{
		sendLine("SYST");
		expectResponse( 215 );
	}

	public void type(char type)
		throws IOException, FtpProtocolException
	{
		type(type, 8);
	}

	public void type(char type, int byteSize)
            throws IOException, FtpProtocolException
	{
		if (type == 'L')
		{
			// The byte size is sent only for type 'L'.
			sendLine("TYPE " + type + " " + String.valueOf(byteSize));
		}
		else
		{
			sendLine("TYPE " + type);
		}
		expectResponse(200);
	}

	public void user(String username)
		throws IOException, FtpProtocolException
	{
		sendLine("USER " + username);
		expectResponse(331);
	}

	public String getLastMessage()
	{
		return lastMessage;
	}

	private void sendLine(String line)
		throws IOException, FtpProtocolException
	{
		// A null socket means disconnect ran or an earlier write failed.
		if (socket == null)
		{
			throw new FtpProtocolException("FtpMe is not connected.");
		}

		try
		{
			line += "\r\n";
			// Bytes use the platform default charset.
			output.write (line.getBytes());
			output.flush();
		}
		catch (IOException e)
		{
			// After a failed write all three references are cleared, so later commands fail with
			// "not connected".
			input = null;
			output = null;
			socket = null;
			throw e;
		}
	}

	/**
	 * A reply line is three digits followed by ' ' (final) or '-' (more lines follow).
	 * "230-Welcome" keeps reading until a line starts with "230". Lines under four characters are
	 * rejected.
	 */
	private int getResponse()
		throws FtpProtocolException, IOException
	{
		StringBuffer response = new StringBuffer();
		String line = null;
		line = input.readLine();
		response.append(line + "\n");
		if (line.length() < 4)
		{
			throw new FtpProtocolException("FtpMe: Bad response code");
		}
		String serverCodeStr = line.substring(0, 3);
		char nextChar = line.charAt(3);
		try
		{
			lastCode = Integer.parseInt(serverCodeStr);
		}
		catch (NumberFormatException nfe)
		{
			throw new FtpProtocolException("FtpMe: Bad response code");
		}

		if (nextChar == '-')
		{
			// multi-line reply: read until a line starts with the same code
			do
			{
				line = input.readLine();
				response.append(line + "\n");
			}
			while (line.startsWith(serverCodeStr) != true);
		}
		else if (nextChar != ' ')
		{
			throw new FtpProtocolException("FtpMe: Malformed multi-line response");
		}

		lastMessage = response.toString();
		return lastCode;
	}

	/**
	 * Logs both codes, then requires an exact match.
	 */
	public void expectResponse(int responseType)
		throws IOException, FtpProtocolException
	{
		int curResp = getResponse();
		
		Log.i(TAG, "getResponse() == " + curResp);
		
		Log.i(TAG, "expectedCode() == " + responseType);
		
		if (curResp != responseType)
		{
			throw new FtpProtocolException(lastMessage);
		}
	}

	/**
	 * These checks classify lastCode by its first digit: 1xx, 2xx, 3xx, 4xx, 5xx.
	 */
	public boolean isPositivePreliminary()
	{
		return lastCode >= 100 && lastCode < 200;
	}

	public boolean isPositiveCompletion()
	{
		return lastCode >= 200 && lastCode < 300;
	}

	public boolean isPositiveIntermediate()
	{
		return lastCode >= 300 && lastCode < 400;
	}

	public boolean isNegativeTransient()
	{
		return lastCode >= 400 && lastCode < 500;
	}

	public boolean isNegativePermanent()
	{
		return lastCode >= 500 && lastCode < 600;
	}
}
