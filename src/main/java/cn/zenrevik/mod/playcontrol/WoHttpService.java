/*
 * Runs a local HTTP server bound to localhost that relays each request to the saved original host
 * through the configured HTTP proxy and streams the reply back. startLocalServer starts a listener
 * thread, which gives each accepted connection its own worker thread, and a monitor thread that
 * stops the server after a stretch with no connections. The original host and proxy fields must be
 * set before requests arrive, because the handler reads these statics on every request. The proxy
 * client, connection count and started flag are static state shared by all three thread kinds.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.Random;

import org.apache.http.ConnectionClosedException;
import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpServerConnection;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

/**
 * 沃邦邦请求的HTTP服务，用于收听沃音乐时替换相应的播放地址
 * 
 */
public class WoHttpService
{

	public static String TAG = "WoHttpService";

	// 是否正在运行
	public static boolean serverStarted = false;

	// 本地服务地址
	private static String defaultHost = "http://localhost";

	// 本地服务端口
	private static int serverPort = 12123;

	// 原服务HOST
	private static String oldHostUri = null;

	// 是否启用沃邦邦代理
	public static volatile boolean useWoProxy = false;

	// 沃邦邦代理IP
	public static volatile String agentIp = "";

	// 沃邦邦代理端口
	public static volatile int agentPort = 0;

	/**
	 * Number of open worker connections. Workers change it under the class lock, and the monitor
	 * reads it to decide when to stop.
	 */
	private static volatile int connectionCount = 0;

	private static RequestListenerThread serverThread = null;

	private static MonitorThread monitorThread = null;

	/**
	 * A single client shared by all requests. Each new request shuts down the previous client and
	 * creates a fresh one. It is also shut down when the last connection ends or when the monitor
	 * stops the server.
	 */
	private static HttpClient woHttpServerClient = null;

	public static interface OnSetProxyListener
	{
		public void onSetProxy();
	}

	public static OnSetProxyListener onSetProxyListener = null;

	/**
	 * 返回本地服务的地址
	 * 
	 * @return
	 */
	public static String getLocalHostUri()
	{
		// The port reflects whatever port startLocalServer finally bound, so read it only after
		// the server has started.
		return defaultHost + ":" + serverPort;
	}

	public static String getOldHostUri()
	{
		return oldHostUri;
	}

	public static void setOldHostUri(String oldHostUri)
	{
		WoHttpService.oldHostUri = oldHostUri;
	}

	/**
	 * 设置代理服务器参数
	 * 
	 * @param ip
	 *            代理服务器IP
	 * @param port
	 *            代理服务器端口
	 */
	public static void setWoKuwoHttpProxyParameter(boolean isuseProxy, String ip, int port)
	{
		LogMgr.d(TAG, "set proxy info useProxy=" + isuseProxy + " ip=" + ip + " port=" + port);

		WoHttpService.agentIp = ip;
		WoHttpService.agentPort = port;
		// The flag is written after the address and port. Since all three are volatile, a thread
		// that sees the new flag also sees the new address and port.
		WoHttpService.useWoProxy = isuseProxy;

		// 代理设置改变后通知其他模块重新获取代理
		MessageManager.getInstance().syncRun(new MessageManager.Runner()
		{

			@Override
			public void call()
			{
				if (onSetProxyListener != null)
				{
					onSetProxyListener.onSetProxy();
				}
			}

		});
	}

	/**
	 * 启动本地服务
	 */
	public static void startLocalServer()
	{
		boolean success = false;

		int retry = 0;
		int maxRetry = 10;

		Random rand = new Random();

		// The first attempt uses the current port, and each failure picks a random port from 10000
		// to 19999. With retry starting at 0 and the check retry <= 10, at most 11 attempts are
		// made before the method returns without reporting failure.
		while (success == false && retry <= maxRetry)
		{
			retry++;

			try
			{
				// 如果启动失败，则随机换个端口等待启动
				serverThread = new RequestListenerThread(serverPort);
				serverThread.setDaemon(false);
				serverThread.start();

				// The monitor starts only after the listener constructor has bound its socket. A
				// failed bind throws before either thread is created for that attempt.
				monitorThread = new MonitorThread();
				monitorThread.setDaemon(false);
				monitorThread.start();

				LogMgr.d(TAG, "try start request listener listen port " + serverPort);

				success = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();

				success = false;

				LogMgr.d(TAG, "port " + serverPort + " is used, try another");

				// 取一个10000到19999之间的随机端口
				serverPort = rand.nextInt(10000) + 10000;
			}
		}

	}

	/**
	 * HTTP连接扩展
	 * 
	 */
	static class WoServerConnection extends DefaultHttpServerConnection
	{
		public WoServerConnection()
		{
			super();
		}

	}

	/**
	 * 文件请求监听处理
	 * 
	 */
	static class HttpFileHandler implements HttpRequestHandler
	{

		public HttpFileHandler()
		{

		}

		/**
		 * 当收到HTTP请求时执行
		 */
		public void handle(final HttpRequest request, final HttpResponse response, final HttpContext context) throws HttpException,
				IOException
		{
			// 请求METHOD
			final String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);

			// 只支持GET、HEAD、POST方式，转发时都以GET请求
			if (method.equals("GET") || method.equals("HEAD") || method.equals("POST"))
			{
				// 是否支持断点续传
				boolean support_partial = false;

				// 获得请求URI
				final String originUrl = getOldHostUri() + request.getRequestLine().getUri();

				// The forwarded URL is the saved original host followed by the request path; for
				// example, /a/b.mp3 goes to the original host plus /a/b.mp3. GET, HEAD and POST
				// are all forwarded as a GET.
				LogMgr.d(TAG, "origen url=" + originUrl);

				if (woHttpServerClient != null)
				{
					// 首先关闭前面使用的连接
					LogMgr.d(TAG, "shutdown old proxy connection");
					// Shutting down the previous client releases its connections, including any
					// another worker may still be streaming from, because the field is shared.
					woHttpServerClient.getConnectionManager().shutdown();
				}

				// 重新创建一个连接
				woHttpServerClient = new DefaultHttpClient();

				LogMgr.d(TAG, "create new proxy connection");

				// 直接配置代理
				HttpHost proxy = new HttpHost(agentIp, agentPort, "http");

				// Every forwarded request is routed through the proxy at agentIp and agentPort.
				woHttpServerClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

				LogMgr.d(TAG, "set proxy " + agentIp + ":" + agentPort);

				// 构建下载请求
				final HttpGet client_req = new HttpGet(originUrl);

				final Header[] headers = request.getAllHeaders();

				for (Header h : headers)
				{
					// Only Connection, User-Agent, Accept-Encoding and Range are copied to the
					// outgoing request; other client headers are dropped.
					final String headerName = h.getName();

					// 判断是否包含Range头，决定是否返回支持断点续传的标志
					if (headerName.equalsIgnoreCase("connection") || headerName.equalsIgnoreCase("user-agent") || headerName.equalsIgnoreCase("accept-encoding"))
					{
						// 把原请求中的这几个头原样发给服务端
						client_req.setHeader(h);

						LogMgr.d(TAG, "add request header " + h.getName() + "=" + h.getValue());
					}
					else if (headerName.equalsIgnoreCase("range"))
					{
						support_partial = true;

						// 客户端支持断点续传，把Range的头也传给服务端
						client_req.setHeader(h);
					}
				}

				// 执行下载文件请求
				final HttpResponse target_resp = woHttpServerClient.execute(client_req);

				// 原文件返回的状态
				int originCode = target_resp.getStatusLine().getStatusCode();
				LogMgr.d(TAG, "proxy return status code " + originCode);

				// If the client sent Range and upstream answered a plain 200, the client is told
				// 206 so it treats the reply as partial content. Other codes pass through
				// unchanged.
				if (support_partial == true && originCode == 200)
				{
					originCode = 206;
					LogMgr.d(TAG, "changed status code to 206");
				}

				// 把原文件返回的状态返回给客户端
				response.setStatusCode(originCode);

				// 循环把原文件的头都赋值给客户端
				for (Header h : target_resp.getAllHeaders())
				{
					// 过滤Content-Length头
					if (!h.getName().equalsIgnoreCase("Content-Length"))
					{
						// Upstream Content-Length is skipped because the ResponseContent
						// interceptor writes it from the entity length and rejects a response that
						// already carries one.
						response.setHeader(h);
						LogMgr.d(TAG, "add response header " + h.getName() + "=" + h.getValue());
					}
				}

				// 获取原文件数据流
				final InputStream input = target_resp.getEntity().getContent();

				// 把原文件数据流赋给客户端
				InputStreamEntity result = new InputStreamEntity(input, target_resp.getEntity().getContentLength());

				// 返回给客户端
				response.setEntity(result);

			}
			else
			{
				throw new MethodNotSupportedException(method + " method not supported");
			}

		}
	}

	/**
	 * 请求监听线程
	 * 
	 * 
	 */
	static class RequestListenerThread extends Thread
	{

		private final HttpParams params;
		private final ServerSocket serversocket;
		private final HttpService httpService;

		public RequestListenerThread(int port) throws IOException
		{

			// Binds to localhost only. A port already in use throws IOException here, which drives
			// the retry in startLocalServer.
			this.serversocket = new ServerSocket(port, 0, InetAddress.getByName("localhost"));
			this.params = new BasicHttpParams();
			// Accepted connections get a 5 s read timeout, an 8 KB socket buffer and TCP_NODELAY.
			this.params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000).setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
					.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false).setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
					.setParameter(CoreProtocolPNames.ORIGIN_SERVER, "HttpComponents/1.1");

			// Set up the HTTP protocol processor
			BasicHttpProcessor httpproc = new BasicHttpProcessor();
			httpproc.addResponseInterceptor(new ResponseDate());
			httpproc.addResponseInterceptor(new ResponseServer());
			httpproc.addResponseInterceptor(new ResponseContent());
			httpproc.addResponseInterceptor(new ResponseConnControl());

			// Set up request handler
			HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
			reqistry.register("*", new HttpFileHandler());

			// Set up the HTTP service
			this.httpService = new HttpService(httpproc, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
			this.httpService.setParams(this.params);
			this.httpService.setHandlerResolver(reqistry);

			// The flag is set as soon as the socket is bound, before this thread runs, so the
			// monitor's loop condition holds on its first check.
			serverStarted = true;

			LogMgr.d(TAG, "request listener started");
		}

		@Override
		public void run()
		{
			// Accepting stops on any accept error, including the exception raised when the monitor
			// closes the server socket. The started flag is then cleared.
			while (!Thread.interrupted())
			{
				try
				{
					// Set up HTTP connection
					Socket socket = this.serversocket.accept();
					DefaultHttpServerConnection conn = new DefaultHttpServerConnection();

					LogMgr.d(TAG, "incoming connection from " + socket.getInetAddress());

					conn.bind(socket, this.params);

					// Start worker thread
					Thread t = new WorkerThread(this.httpService, conn);
					t.setDaemon(true);
					t.start();
				}
				catch (InterruptedIOException ex)
				{
					break;
				}
				catch (IOException e)
				{
					System.err.println("I/O error initialising connection thread: " + e.getMessage());
					break;
				}
			}

			serverStarted = false;

		}

	}

	/**
	 * 工作线程
	 * 
	 */
	static class WorkerThread extends Thread
	{

		private final HttpService httpservice;
		private final HttpServerConnection conn;

		public WorkerThread(final HttpService httpservice, final HttpServerConnection conn)
		{
			super();

			this.httpservice = httpservice;
			this.conn = conn;
		}

		@Override
		public void run()
		{

			LogMgr.d(TAG, "start new connection thread");

			HttpContext context = new BasicHttpContext(null);
			try
			{
				synchronized (WoHttpService.class)
				{
					// The count rises before any request is served, and the finally block lowers
					// it again however the loop ends.
					connectionCount++;
				}

				// One connection can carry several requests in turn until the client closes it,
				// the 5 s read timeout fires or a protocol error occurs.
				while (!Thread.interrupted() && this.conn.isOpen())
				{
					this.httpservice.handleRequest(this.conn, context);
				}
			}
			catch (ConnectionClosedException ex)
			{
				System.err.println("Client closed connection");
			}
			catch (IOException ex)
			{
				System.err.println("I/O error: " + ex.getMessage());
			}
			catch (HttpException ex)
			{
				System.err.println("Unrecoverable HTTP protocol violation: " + ex.getMessage());
			}
			finally
			{
				try
				{
					this.conn.shutdown();

					synchronized (WoHttpService.class)
					{
						connectionCount--;

						if (connectionCount == 0 && woHttpServerClient != null)
						{
							// 连接都断开后，同时断开代理的连接
							LogMgr.d(TAG, "no connection, close proxy connection");
							woHttpServerClient.getConnectionManager().shutdown();
						}
					}
				}
				catch (IOException ignore)
				{
				}
			}
		}

	}

	/**
	 * 监视线程，如果服务器在20秒内没有连接就关闭服务
	 * 
	 * 
	 */
	static class MonitorThread extends Thread
	{

		private int idleCount = 0;

		public MonitorThread()
		{
			super();
		}

		@Override
		public void run()
		{
			LogMgr.d(TAG, "start monitor thread");

			while (serverStarted == true)
			{
				// No shutdown can happen before the first request creates the proxy client. Any
				// open connection resets the idle count.
				if (connectionCount == 0 && woHttpServerClient != null)
				{
					// Stops on the fifth idle check in a row: idleCount goes 0, 1, 2, 3, 4 across
					// four 5 s sleeps, so about 20 s of idleness.
					if (idleCount > 3)
					{
						LogMgr.d(TAG, "no connection for 20s, close server");

						idleCount = 0;

						woHttpServerClient.getConnectionManager().shutdown();
						// Interrupting alone does not unblock accept, so the socket is also closed
						// to make the listener leave its loop.
						serverThread.interrupt();
						try
						{
							serverThread.serversocket.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}

						serverStarted = false;
						connectionCount = 0;

						break;
					}

					idleCount++;
				}
				else
				{
					idleCount = 0;
				}

				try
				{
					sleep(5000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			LogMgr.d(TAG, "shutdown monitor thread");
		}

	}

}
