/*
 * Sorts download links into types by matching their scheme plus host against host lists from
 * HostManager, rewrites the link on retries, and opens and checks the download connection. The
 * constructor loads the host lists and then adjusts the link once from the retry count kept in the
 * DownBean. getHttpURLConnection opens the link and follows 302 hops recursively until the final
 * URL has status 200, a positive length and an apk/mpk suffix. It then records whether any
 * response header mentions "bytes". checkHijacked and getDownURL reuse the same type matching, and
 * temp hosts only count once setTempHost has been called.
 */
package com.zalvabex.down;

import android.annotation.SuppressLint;

import com.zalvabex.down.bean.DownBean;
import com.zalvabex.down.listener.DownLoadListener;
import com.zalvabex.down.listener.ListenerManager;
import com.zalvabex.down.util.LogManager;
import com.zalvabex.down.util.NetWorkUtil;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 地址管理/控制器<br>
 * 1.根据域名判断下载链接的类型<br>
 * 2.重试时修正下载地址（备用地址、源站地址）<br>
 * 3.短地址重定向。<br>
 * 4.反劫持。<br>
 * 5.根据响应头判断是否支持分段数据包下载。
 */
public class UrlManager {

	/**
	 * 更新页面的短地址方式
	 */
	public static final int DOWN_TYPE_DOWN = 0;
	/** Http 下载方式 **/
	public static final int DOWN_TYPE_NORMAL_HTTP = 1;
	/** Https 下载方式 **/
	public static final int DOWN_TYPE_NORMAL_HTTPS = 2;
	/** CDN 下载地址 **/
	public static final int DOWN_TYPE_CDN = 3;
	/** 源下载地址 **/
	public static final int DOWN_TYPE_SOURCE = 4;
	/** 反劫持地址 **/
	public static final int DOWN_TYPE_ANTI_HIJACKING = 5;
	/** 未知地址，此时下载的文件可能被劫持 **/
	public static final int DOWN_TYPE_UNKNOWN = 6;
	/** http/https 临时备用地址类型 **/
	public static final int DOWN_TYPE_TEMP = 7;
	

	/** http 正常主机集合 **/
	private String[] normalHttpHost = null;

	/** https 主机集合 **/
	private String[] normalHttpsHost = null;

	/** 源服务器地址集合 **/
	private String[] sourceHost = null;

	/** CDN 服务器地址集合 **/
	private String[] cdnHost = null;

	/** 短地址跳转主机 **/
	private String[] shortDownHost = null;

	/**
	 * 反劫持
	 * **/
	private String[] antiHijackingHost = null;

	/**
	 * Not filled by HostManager; it stays null until setTempHost is called, and until then no link
	 * is typed DOWN_TYPE_TEMP.
	 */
	private String[] tempHost = null;

	private HttpURLConnection httpConnect = null;

	private DownBean downBean;

	/** 是否支持多线程 **/
	private boolean isMultiThread;

	/**
	 * 下载管理器
	 */
	private Downloader downloader;

	/** 当前下载的文件类型，只支持apk或者mpk文件 **/
	private String[] downFileSuffix = null;

	private ListenerManager listener;

	/**
	 * initConfiguration must run before restLink, because restLink reads normalHttpHost[0] and
	 * sourceHost[0]. Any exception from HostManager escapes the constructor.
	 */
	public UrlManager(Downloader downloader, DownBean downBean) throws Exception {
		this.downBean = downBean;
		this.downloader = downloader;
		downFileSuffix = new String[] { "apk", "mpk" };
		initConfiguration();
		restLink();
	}

	/**
	 * 初始化配置信息
	 * 
	 * @throws Exception
	 */
	private void initConfiguration() throws Exception {
		HostManager hm = new HostManager(downBean);
		this.normalHttpHost = hm.getNormalHttpHost();
		this.normalHttpsHost = hm.getNormalHttpsHost();
		this.sourceHost = hm.getSourceHost();
		this.cdnHost = hm.getCdnHost();
		this.shortDownHost = hm.getShortDownHost();
		this.antiHijackingHost = hm.getAntiHijackingHost();
	}

	/**
	 * 加入监听
	 * 
	 * @param listener
	 */
	public void setListener(ListenerManager listener) {
		this.listener = listener;
	}

	/**
	 * 对下载链接做一次修整
	 * 
	 */
	private void restLink() {
		int type = getRequestDownType(downBean);
		int num = downBean.getRestNumber();
		logMessage(downloader.getId() + " 号下载器,下载地址矫正开始... 重复次数 restNumber = " + num);
		switch (type) {
		case UrlManager.DOWN_TYPE_DOWN:
			if (num > 0 && downBean.getAbsolutePath() != null) {
				logMessage(downloader.getId() + " 号下载器,短地址跳转异常: " + downBean.getLink() + "   通过备用地址修正为 ： " + normalHttpHost[0]
						+ downBean.getAbsolutePath());
				downBean.setStandbyDown(true);
				downBean.setLink(normalHttpHost[0] + downBean.getAbsolutePath());
			} else {
				logMessage(downloader.getId() + " 号下载器,正常的短地址下载，无需处理 : " + downBean.getLink());
			}
			break;
		case UrlManager.DOWN_TYPE_NORMAL_HTTP:
			if (num >= DownBean.REST_NUMBER_MAX) {
				logMessage(downloader.getId() + " 号下载器,正常的http下载异常次数为： " + num + "  地址：" + downBean.getLink() + "   通过源站方案修正为 ： "
						+ sourceHost[0] + downBean.getAbsolutePath());
				downBean.setLink(sourceHost[0] + downBean.getAbsolutePath());
			} else {
				logMessage(downloader.getId() + " 号下载器,正常的http下载，无需处理 : " + downBean.getLink());
			}
			break;
		case UrlManager.DOWN_TYPE_NORMAL_HTTPS:
			if (num >= DownBean.REST_NUMBER_MAX) {
				logMessage(downloader.getId() + " 号下载器,正常的https下载异常次数为： " + num + "  地址：" + downBean.getLink() + "   通过源站方案修正为 ： "
						+ sourceHost[0] + downBean.getAbsolutePath());
				downBean.setLink(sourceHost[0] + downBean.getAbsolutePath());
			} else {
				logMessage(downloader.getId() + " 号下载器,正常的https下载，无需处理 : " + downBean.getLink());
			}
			break;
		case UrlManager.DOWN_TYPE_CDN:
			logMessage(downloader.getId() + " 号下载器,cdn下载 ,无需处理: " + downBean.getLink());
			break;
		case UrlManager.DOWN_TYPE_SOURCE:
			logMessage(downloader.getId() + " 号下载器,源站下载，希望它能成功，无需处理： " + downBean.getLink());
			break;
		case UrlManager.DOWN_TYPE_ANTI_HIJACKING:
			logMessage(downloader.getId() + " 号下载器,反劫持域名下载，无需处理： " + downBean.getLink());
			break;
		case UrlManager.DOWN_TYPE_UNKNOWN:
			logMessage(downloader.getId() + " 号下载器,未知域名下载，无需处理 ： " + downBean.getLink());
			// Flags the bean so later stages know the host matched none of the configured lists.
			downBean.setIsUnknownDownHost(true);
			break;
		case UrlManager.DOWN_TYPE_TEMP:
			logMessage(downloader.getId() + " 号下载器,临时域名下载，无需处理 ： " + downBean.getLink());
			break;
		default:
			logMessage(downloader.getId() + " 号下载器,一切都是未知的，无需处理 ： " + downBean.getLink());
			break;
		}
	}

	/**
	 * 获取下载用的 HttpURLConnection
	 * 
	 * @return
	 * @throws Exception
	 */
	public HttpURLConnection getHttpURLConnection() throws Exception {
		// isMultiThread is only set as a side effect of this call, so isMultiThread() reflects the
		// last connection opened here.
		HttpURLConnection httpConnect = getDownHttpURLConnection(downBean);
		isMultiThread = checkConnMultiThread(httpConnect, downBean);
		return httpConnect;
	}

	/**
	 * 获取真实有效的 HttpURLConnection
	 * 
	 * @param downBean
	 * @return
	 * @throws Exception
	 */
	private HttpURLConnection getDownHttpURLConnection(DownBean downBean) throws Exception {
		HttpURLConnection conn = null;
		logMessage(downloader.getId() + " 号下载器," + downBean.getId() + ": 请求下载地址：" + downBean.getLink());
		try {
			conn = NetWorkUtil.getNetWorkConnect(downBean.getLink());
		} catch (Exception e) {
			//如果连接不上，则抛出异常，这个异常可能是域名有问题或者服务器ip有问题
			int type = getDownURLType(downBean.getLink());
			if (type == UrlManager.DOWN_TYPE_DOWN) {
				//短链接、跳转出问题
				downBean.setErrorType(DownLoadListener.DOWN_ERRPR_SHORT_TIME_OUT);
			} else {
				downBean.setErrorType(DownLoadListener.DOWN_ERRPR_LONG_TIME_OUT);
			}
			try{
				int httpCode = conn.getResponseCode();
				String ip = getIp(conn.getURL());
				downBean.addResponseIp("ip=" + ip + ",code=" + httpCode);
			}catch (Exception e2) {
				logThrowable(e);
			}
			// Every connect failure is wrapped as HTTP_TIME_OUT, whatever its cause.
			throw new DownException(DownException.HTTP_TIME_OUT, e);
		}
		int httpCode = conn.getResponseCode();
		String url = conn.getURL().toString();
		String ip = getIp(conn.getURL());
		String length = conn.getHeaderField("Content-Length");
		logMessage(downloader.getId() + " 号下载器," + downBean.getId() + "      响应的ip：" + ip);
		logMessage(downloader.getId() + " 号下载器," + downBean.getId() + "      服务器放回状态码：" + httpCode);
		logMessage(downloader.getId() + " 号下载器," + downBean.getId() + "      跳转后的地址：" + url);
		logMessage(downloader.getId() + " 号下载器," + downBean.getId() + "     Content-Length：" + length);
		long len = conn.getContentLength();
		// getContentLength gives -1 when the length is unknown or too large for an int, so the raw
		// header is parsed instead. If the header is missing or not numeric, len stays 0 and the
		// check below fails.
		if (len < 0) {
			len = 0;
			try {
				len = Long.parseLong(length);
			} catch (Exception e) {
			}
		}
		System.out.println("-------------------------------------");
		// To pass, the final URL must carry an apk/mpk suffix, or the bean must ignore hijacking.
		// A 200 status with zero length still fails.
		if (httpCode == 200 && len > 0 && (downUrlFilter(url) || downBean.isIgnoreHijacked())) {
			// 不需要跳转
			// 通过有效验证
		} else {
			// 通不过验证。判断是否是因为网页不存在。
			if (httpCode == 404 || conn.getURL().getPath().contains("404.html")) {
				downBean.addResponseIp("ip=" + ip + ",code=404");
				//网页404
				downBean.setErrorType(DownLoadListener.DOWN_ERROR_TYPE_404);
			} else {
				// 下载链接被跳转到别的地址
				if (downUrlFilter(downBean.getLink())) {
					//下载地址的跳转网页
					downBean.addResponseIp("ip=" + ip + ",code=" + httpCode);
					downBean.setErrorType(DownLoadListener.DOWN_ERROR_RESPONSE_CODE);
				} else {
					//短链接跳转错误
					downBean.addResponseIp("ip=" + ip + ",code=" + httpCode);
					downBean.setErrorType(DownLoadListener.DOWN_ERROR_TYPE_SUFFIX);
				}
			}
			// Only a 302 is followed again. Any other status throws HTTP_NOT_FOUND, and the error
			// type set above stays on the bean.
			if (httpCode != 302) {
				//如果不是302跳转，则抛出异常
				throw new DownException(DownException.HTTP_NOT_FOUND,
						downloader.getId() + " 号下载器," + downBean.getId() + ": 请求地址：" + downBean.getLink() + "\n" + " 跳转后的地址："
								+ conn.getURL() + " \n" + " 返回状态码：" + httpCode + " 数据长度：" + len);
			}
			// The bean's link is replaced by the hop target before recursing. This method sets no
			// limit on the number of hops.
			downBean.setLink(url);
			conn = getDownHttpURLConnection(downBean);
		}
		return conn;
	}

	/**
	 * 反馈一个ip地址
	 * 
	 * @param url
	 * @return
	 */
	private String getIp(URL url) {
		// Does a fresh DNS lookup of the URL's host and returns null if it fails; the address
		// returned may not be the one the connection used.
		String ip = null;
		try {
			String host = url.getHost();
			InetAddress address = InetAddress.getByName(host);
			ip = address.getHostAddress();
		} catch (Exception e) {
			logMessage(downloader.getId() + " 号下载器,获取 ip 地址时 异常");
			logThrowable(e);
		}
		return ip;
	}

	public boolean isMultiThread() {
		return isMultiThread;
	}

	public void setMultiThread(boolean isMultiThread) {
		this.isMultiThread = isMultiThread;
	}

	/**
	 * 获取当前下载链接的类型，用于判断域名规则
	 * 
	 * @return
	 */
	public int getRequestDownType(DownBean downBean) {
		return getDownURLType(downBean.getLink());
	}

	/**
	 * 获取当前下载链接的类型，用于判断域名规则
	 * 
	 * @return
	 */
	public int getDownURLType(String defaultRUL) {
		return isContains(normalHttpHost, defaultRUL) ? UrlManager.DOWN_TYPE_NORMAL_HTTP
				: isContains(normalHttpsHost, defaultRUL, "https://") ? UrlManager.DOWN_TYPE_NORMAL_HTTPS
						: isContains(sourceHost, defaultRUL) ? UrlManager.DOWN_TYPE_SOURCE
								: isContains(cdnHost, defaultRUL) ? UrlManager.DOWN_TYPE_CDN
										: isContains(antiHijackingHost, defaultRUL) ? UrlManager.DOWN_TYPE_ANTI_HIJACKING
												: isContains(shortDownHost, defaultRUL) ? UrlManager.DOWN_TYPE_DOWN
														: tempHost != null && isContains(tempHost, defaultRUL) ? UrlManager.DOWN_TYPE_TEMP
																: UrlManager.DOWN_TYPE_UNKNOWN;
	}

	/**
	 * 判断 URL 的协议加主机是否在给定的主机集合中
	 * 
	 * @param serverHost
	 * @param defaultRUL
	 * @param protocol
	 */
	private boolean isContains(String[] serverHost, String defaultRUL, String protocol) {
		try {
			// A malformed URL is logged and treated as no match.
			URL url = new URL(defaultRUL);
			String host = protocol + url.getHost();
			if (serverHost != null && serverHost.length > 0) {
				for (String address : serverHost) {
					if (address.equals(host)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			logThrowable(e);
		}
		return false;
	}

	/**
	 * 根据域名list 以及域名 判断当前下载是否使用的是该集合中的 http 主机
	 * 
	 * @param serverHost
	 * @param defaultRUL
	 * @return
	 */
	private boolean isContains(String[] serverHost, String defaultRUL) {
		return isContains(serverHost, defaultRUL, "http://");
	}

	/**
	 * 检测是否被劫持
	 * 
	 * @param downBean
	 * @throws Exception
	 */
	public void checkHijacked(DownBean downBean) throws Exception {
		// Uses the link after redirects, which is set on the bean outside this class.
		if (getDownURLType(downBean.getAfterJumpLink()) == UrlManager.DOWN_TYPE_UNKNOWN
				&& !downBean.isIgnoreHijacked()) {
			String mess = downloader.getId() + " 号下载器,下载被劫持，劫持后的地址为：" + downBean.getAfterJumpLink();
			logMessage(mess);
			if (downBean.getAbsolutePath() != null && antiHijackingHost != null && antiHijackingHost.length > 0) {
				// 走到这说明有反劫持资源
				downBean.setLink(antiHijackingHost[(downBean.getRestNumber() % antiHijackingHost.length)]
						+ downBean.getAbsolutePath());
				mess = mess + " 修正后的地址为：" + downBean.getLink() + "  ";
				downBean.setStandbyDown(true);
				logMessage(mess);
			} else {
				logMessage(
						downloader.getId() + " 号下载器,资源缺失，无法完成反劫持处理  absolutePath = " + downBean.getAbsolutePath());
			}
			downBean.setErrorType(DownLoadListener.DOWN_ERROR_HIJACKED);
			throw new DownException(DownException.HTTP_HIJACKED, mess);
		}
	}

	/**
	 * 根据链接类型，通过本地主机集合拼接对应的下载地址列表
	 * 
	 * @param defaultRUL
	 * @return
	 */
	public String[] getDownURL(String defaultRUL) {
		String[] url = null;
		// Only http, https and anti-hijack links expand into one URL per host in their list; every
		// other type returns the link alone.
		switch (getDownURLType(defaultRUL)) {
		case UrlManager.DOWN_TYPE_NORMAL_HTTP:
			url = getMoreDownURLByLocallHost(normalHttpHost, defaultRUL);
			break;
		case UrlManager.DOWN_TYPE_NORMAL_HTTPS:
			url = getMoreDownURLByLocallHost(normalHttpsHost, defaultRUL);
			break;
		case UrlManager.DOWN_TYPE_ANTI_HIJACKING:
			url = getMoreDownURLByLocallHost(antiHijackingHost, defaultRUL);
			break;
		case UrlManager.DOWN_TYPE_CDN:
		case UrlManager.DOWN_TYPE_SOURCE:
		case UrlManager.DOWN_TYPE_UNKNOWN:
		case UrlManager.DOWN_TYPE_DOWN:
		default:
			url = new String[] { defaultRUL };
			break;
		}
		return url;
	}

	/**
	 * 根据本地备用服务器的地址，创建合理的下载地址
	 * 
	 * @param serverAddress
	 * @param defaultRUL
	 * @return
	 */
	private String[] getMoreDownURLByLocallHost(String[] serverAddress, String defaultRUL) {
		String[] URL = new String[serverAddress.length];
		// 从下标 10 之后的第一个 "/" 开始截取路径
		String after = defaultRUL.substring(defaultRUL.indexOf("/", 10), defaultRUL.length());
		int defaultURLIndex = 0;
		for (int i = 0; i < URL.length; i++) {
			// Host entries are trimmed, so surrounding spaces in the configured list do not break
			// the rebuilt URLs.
			URL[i] = serverAddress[i].toString().trim() + after;
			// If several entries rebuild to the input, the last one is remembered.
			if (URL[i].equals(defaultRUL)) {
				// 标记当前默认地址所在下标
				defaultURLIndex = i;
			}
		}
		// Swaps the original link to the front so it is tried first; only the old first entry
		// changes position.
		if (defaultURLIndex != 0) {
			// 把当前默认的下标开到第一个
			String temp = URL[defaultURLIndex];
			URL[defaultURLIndex] = URL[0];
			URL[0] = temp;
		}
		return URL;
	}

	/**
	 * 服务器响应头中是否有值包含 bytes（支持分段下载）
	 * 
	 * @return
	 */
	private boolean checkConnMultiThread(URLConnection httpConnect, DownBean downBean) {
		boolean supportsRange = false;
		// Matches on header values only, never on names. Both "Accept-Ranges: bytes" and
		// "Content-Range: bytes 0-99/100" qualify. The loop breaks at the first hit, so later
		// headers are not logged.
		Map<String, List<String>> headers = httpConnect.getHeaderFields();
		Set<Entry<String, List<String>>> set = headers.entrySet();
		Iterator<Entry<String, List<String>>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry<String, List<String>> item = iterator.next();
			String key = item.getKey();
			List<String> value = item.getValue();
			logMessage(downloader.getId() + " 号下载器," + downBean.getId() + ": " + key + " = " + value);
			if (value != null && value.toString().contains("bytes")) {
				logMessage(downloader.getId() + " 号下载器," + downBean.getId() + ": " + downBean.getAfterJumpLink()
						+ "  支持分断数据包下载");
				supportsRange = true;
				break;
			}
		}
		return supportsRange;
	}

	/**
	 * 下载地址过滤，判断下载的内容是不是这几个后缀名的文件
	 * 
	 * @param url
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public boolean downUrlFilter(String url) {
		boolean result = false;
		if (url.contains("?")) {
			url = url.split("[?]")[0];
		}
		// With no dot, lastIndexOf returns -1 and the whole lowercased URL is compared against the
		// suffixes.
		String type = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
		for (int i = 0; i < downFileSuffix.length; i++) {
			if (type.equals(downFileSuffix[i])) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Must be called before getDownURLType for temp hosts to be recognised; calls made earlier,
	 * including restLink in the constructor, never see them.
	 */
	public void setTempHost(String[] tempHost) {
		this.tempHost = tempHost;
	}

	private void logMessage(String msg) {
		LogManager.L(msg);
	}

	private void logThrowable(Throwable e) {
		LogManager.L(e);
	}
}
