/*
 * Chooses the download host lists for a DownBean by its data type and keeps a process-wide list of
 * anti-hijacking server addresses. The constructor first fills that static list from a remote JSON
 * file if it is still empty, then builds the per-instance arrays, so type "1" can use the fetched
 * addresses. Type "1" gets all six lists; type "2" gets only normal HTTP, short-download and
 * anti-hijacking hosts, with the others left null; any other type makes the constructor throw.
 */
package com.zalvabex.down;

import com.zalvabex.down.bean.DownBean;
import com.zalvabex.down.util.HTTPTools;
import com.zalvabex.down.util.LogManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostManager {
    private String[] normalHttpHost = null;
    private String[] normalHttpsHost = null;
    private String[] cdnHost = null;
    private String[] sourceHost = null;
    private String[] shortDownHost = null;
    private String[] antiHijackingHost = null;

    /**
     * Shared by all instances and set only by a successful fetch; while it is null or empty, each
     * new HostManager retries the request.
     */
    private static String[] serviceIpList = null;

    public HostManager(DownBean downBean) throws Exception {
        updateService();
        initConfiguration(downBean);
    }

    private void initConfiguration(DownBean downBean) throws Exception {
        if (downBean.getDataType().equals("1")) {// app
            normalHttpHost = new String[]{"http://apk.market.example", "http://apka.market.example", "http://apkb.market.example",
                    "http://apkc.market.example", "http://apkd.market.example"};
            normalHttpsHost = new String[]{"https://apk.market.example", "https://apka.market.example", "https://apkb.market.example",
                    "https://apkc.market.example", "https://apkd.market.example"};
            // 源地址
            sourceHost = new String[]{"http://apke.market.example"};
            // 短链接
            shortDownHost = new String[]{"http://down.market.example"};

            // 防劫持ip
            if (serviceIpList != null && serviceIpList.length > 0) {
                // The static array itself is used, so changes made through getAntiHijackingHost
                // reach every instance that shares it.
                antiHijackingHost = serviceIpList;
            } else {
                // Fallback addresses used when the fetch failed or returned no entries.
                antiHijackingHost = new String[]{"http://203.0.113.165", "http://203.0.113.167"};
            }
            // CDN
            cdnHost = new String[]{"http://apkegg.market.example", "http://apku.market.example", "http://apkuu.market.example"};

        } else if (downBean.getDataType().equals("2")) { // mp
            normalHttpHost = new String[]{"http://mpka.market.example", "http://mpkb.market.example"};

            shortDownHost = new String[]{"http://down.market.example"};
            // For type "2" the anti-hijacking list is the same array as the normal HTTP list.
            antiHijackingHost = normalHttpHost;

        } else { // 未知的
            throw new DownException(DownException.DOWN_BEAN_DATA_TYPE_UNDEFINED, "downBean dataType 属于未定义的类型");
        }
    }

    private void updateService() {
        if (serviceIpList == null || serviceIpList.length <= 0) {
            try {
                String data = HTTPTools.getInstance().sendGetRegData("http://xml.market.example/v18/iplist_for_hijacking.txt");
                logMessage("开始更新服务器端ip下载列表:" + data);
                JSONArray jsonarray = new JSONObject(data).getJSONArray("iplist");
                // An empty array leaves serviceIpList untouched, so the next instance asks again.
                if (jsonarray.length() > 0) {
                    String[] ipList = new String[jsonarray.length()];
                    for (int i = 0; i < ipList.length; i++) {
                        ipList[i] = "http://" + jsonarray.getString(i);
                        logMessage("更新服务器ip下载列表:" + ipList[i]);
                    }
                    serviceIpList = ipList;
                }
            } catch (Exception e) {
                logError(e);
            }
        }
    }

    public String[] getNormalHttpHost() {
        return normalHttpHost;
    }

    public String[] getNormalHttpsHost() {
        return normalHttpsHost;
    }

    public String[] getCdnHost() {
        return cdnHost;
    }

    public String[] getSourceHost() {
        return sourceHost;
    }

    public String[] getShortDownHost() {
        return shortDownHost;
    }

    public String[] getAntiHijackingHost() {
        return antiHijackingHost;
    }

    private void logMessage(String msg) {
        LogManager.L(msg);
    }

    private void logError(Throwable e) {
        LogManager.L(e);
    }
}
