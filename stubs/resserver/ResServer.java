// Stand-in for the maker's resource servers: serves the files of stubs/resserver/www by host and path.
package resserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;

/**
 * Stand-in for the maker's resource servers (material lists, frame and template updates, banners,
 * recommendations, video faces and the files they name), which can't be had.
 * It answers every request with the file www/HOST/PATH of its data folder, chosen by the request's
 * host and path; where a query parameter picks one of several lists on one path, the file
 * PATH@NAME=VALUE is served first. A missing file answers 404.
 * The code's addresses stay as they are: Start() listens on 127.0.0.1 at a free port and points the
 * JVM's proxy setting (http.proxyHost, http.proxyPort) at it, so every request reaches it.
 */
public class ResServer
{
	private final HttpServer m_server;
	private final File m_root;

	public ResServer(File root) throws IOException
	{
		m_root = root;
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		m_server.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				Answer(ex);
			}
		});
	}

	/** Starts a server on the data folder and points the JVM's HTTP proxy at it. */
	public static ResServer Start(File root) throws IOException
	{
		ResServer out = new ResServer(root);
		out.m_server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(out.GetPort()));
		return out;
	}

	/** The data folder that ships beside this file, found from the working directory. */
	public static File DefaultRoot()
	{
		return new File("stubs/resserver/www");
	}

	public int GetPort()
	{
		return m_server.getAddress().getPort();
	}

	public void Stop()
	{
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		m_server.stop(0);
	}

	private void Answer(HttpExchange ex) throws IOException
	{
		URI uri = ex.getRequestURI();
		String host = uri.getHost();
		if(host == null)
		{
			host = ex.getRequestHeaders().getFirst("Host");
		}
		if(host != null && host.indexOf(':') != -1)
		{
			host = host.substring(0, host.indexOf(':'));
		}
		// The user and cloud album requests are computed (UserApi); the others are files.
		byte[] data = UserApi.Answer(m_root, host, ex);
		// so are the print service's (PrintApi)
		data = data == null ? PrintApi.Answer(m_root, host, ex) : data;
		File file = data == null ? Find(host, uri.getPath(), uri.getRawQuery()) : null;
		data = file != null ? Read(new FileInputStream(file)) : data;
		if(data == null)
		{
			ex.sendResponseHeaders(404, -1);
		}
		else
		{
			ex.sendResponseHeaders(200, data.length);
			OutputStream os = ex.getResponseBody();
			os.write(data);
			os.close();
		}
		ex.close();
	}

	/** All of the stream, which is then closed. */
	static byte[] Read(InputStream is) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while((n = is.read(buf)) != -1)
			{
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
		finally
		{
			is.close();
		}
	}

	private File Find(String host, String path, String query) throws IOException
	{
		if(host == null || path == null)
		{
			return null;
		}
		File hostDir = new File(m_root, host).getCanonicalFile();
		File base = new File(hostDir, path).getCanonicalFile();
		// Names from the request may not leave the host's folder.
		if(!base.getPath().startsWith(hostDir.getPath() + File.separator))
		{
			return null;
		}
		if(query != null)
		{
			for(String param : query.split("&"))
			{
				File f = new File(base.getPath() + "@" + param);
				if(param.indexOf('/') == -1 && f.isFile())
				{
					return f;
				}
			}
		}
		return base.isFile() ? base : null;
	}
}
