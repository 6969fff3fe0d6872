package com.veldatia.mylockscreen.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.veldatia.mylockscreen.data.source.AdDao;
import com.veldatia.mylockscreen.data.source.NetworkRequest;
import com.veldatia.mylockscreen.util.Config;
import com.veldatia.mylockscreen.util.ImageCache;
import com.veldatia.mylockscreen.util.ImageDownloader;
import com.veldatia.mylockscreen.model.bean.ADbean;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad sync runs in three steps: read local ads, post the user id to the server, then diff both
 * lists in syncAds, update the database and image cache, and stop the service.
 */
public class LockADService extends Service {
	
	public List<ADbean> localAds = new ArrayList<ADbean>();
	public List<ADbean> serverAds = new ArrayList<ADbean>();
	public List<ADbean> adsToRemove = new ArrayList<ADbean>();
	public List<ADbean> adsToAdd = new ArrayList<ADbean>();
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		System.out.println("***************onCreate****************");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("***************onStartCommand****************");
		refreshAds();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		System.out.println("***************onDestroy****************");
		adsToAdd = null;
		adsToRemove = null;
		
		localAds = null;
		serverAds = null;
		super.onDestroy();
	}

	private void refreshAds() {
		loadLocalAds();//加载本地的广告数据
		fetchServerAds();//获取服务器上的广告数据
	}
	
	/**************************************本地------------------------------------*/
	/**
	 * 第一步：读取本地的广告数据
	 */
	private void loadLocalAds(){
		localAds = AdDao.getInstance().getAllAds();
	}
	

	/**************************************服务器-----------------------------------*/
	/**
	 * 第二步，获取服务器端的广告数据
	 */
	private void fetchServerAds() {
		String[] keys = {"uid"};
		String[] values = {Config.userId};
		String url = "http://ads.example/public/home/lockadlist.php";
		NetworkRequest.getInstance().postRequest(keys, values, url, new AdResponseHandler(this));
	}

	/**************************************同步-----------------------------------*/
	/**
	 * 第三步，同步本地广告和服务器端的广告
	 */

	final void syncAds() {
		// 本地和服务器同步
		//本地数据库中有，而服务器上没有的广告，即过期的所有不适宜展现的广告   添加到removeList
		//服务器上有，而本地不存在的，即新的广告，添加到addList.
		if (localAds != null) {
			// contains() relies on ADbean.equals, so an ad counts as present only when it compares
			// equal to one in the other list.
			for (int i = 0; i < localAds.size(); i++)
				if (!serverAds.contains(localAds.get(i))) {
					adsToRemove.add(localAds.get(i));
					LogUtils.i("本地应该去掉 ："+localAds.get(i).getName());
				}
			for (int i = 0; i < serverAds.size(); i++)
				if (!localAds.contains(serverAds.get(i))) {
					adsToAdd.add(serverAds.get(i));
					LogUtils.i("本地应该添加 ："+serverAds.get(i).getName());
				}
		} else {// 如果本地没有缓存任何数据，则直接插入全部服务器端下载的数据
			adsToAdd = serverAds;
		}


		if (adsToAdd != null) {
			// 更新数据库
			AdDao.getInstance().insertAds(adsToAdd);

			// 下载图片
			for (int i = 0; i < adsToAdd.size(); i++) {
				String url = adsToAdd.get(i).getImageURL();
				// run() is called directly on this thread, so each download is started in list
				// order before the next one.
				ImageDownloader imageDownloader = new ImageDownloader(this, url,adsToAdd.get(i).Name+ ".jpg");
				imageDownloader.run();
			}
		}

		if (adsToRemove != null) {

			// 删数据库
			AdDao.getInstance().deleteAds(adsToRemove);

			// 删图片
			for (int i = 0; i < adsToRemove.size(); i++) {
				String removeFileName = Config.imageCachePath
						+ adsToRemove.get(i).getId() + ".jpg";
				ImageCache.getInstance().deleteImage(removeFileName);
			}
		}
		
		// The service stops itself once a sync finishes; every new start command reloads and syncs
		// again.
		stopSelf();

	}
}
