/*
 * Feeds banner images to a ViewPager through Glide. It reports many times more pages than items so
 * swiping seems endless, and maps each page back to an item by position modulo the list size. A
 * tap posts a reward request for that item and, without waiting for the reply, opens WebActivity
 * on the item's link; a reply with status "1" triggers a banner-refresh broadcast.
 */
package com.veldatia.mylockscreen.presenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.model.bean.BannerAdBean;
import com.veldatia.mylockscreen.ui.WebActivity;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VpBannerAdapter extends PagerAdapter {

    private List<BannerAdBean.DataBean> pics;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Swaps the list reference and notifies the pager, so getCount and the page contents use the
     * new items.
     */
    public void setEntities(List<BannerAdBean.DataBean> entity) {
        pics = entity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 3 banners give 60000 pages. An empty list gives 0 pages, so the modulo below
        // never divides by zero; a null list throws here.
        return pics.size() * 20000;//实现无线循环（大数时间循环）
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This works because instantiateItem returns the added ImageView itself as the page key,
        // and isViewFromObject compares the two by identity.
        container.removeView((View) object);
    }


    public VpBannerAdapter(Context context, List<BannerAdBean.DataBean> pics) {
        this.mContext = context;
        this.pics = pics;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final ImageView imgv = (ImageView) mLayoutInflater.inflate(R.layout.item_vp_banner_main_income, container, false);

        // Example: with 3 banners, page 7 shows item 7 % 3 = 1.
        Glide.with(mContext).load(pics.get(position % pics.size()).getImage())
                .placeholder(R.drawable.weijiazai_pic)
                .error(R.drawable.weijiazai_pic)
                .into(imgv);

        container.addView(imgv);

        imgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("VpBannerAdapter.onClick======点击了轮播图一下...");
                String[] key = new String[]{"money", "appid"};
                // The request sends getNew_eggall as money and getIdent as appid for the tapped
                // item.
                String[] value = new String[]{pics.get( position % pics.size()).getNew_eggall()+"" , pics.get( (position % pics.size())).getIdent()};
                String url = "http://api.example/zcsv3.4//home/subadvertreward.php";
                HttpFactory.createHttpManager().POSTHttp(key, value, url, new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        System.out.println("VpBannerAdapter.onSuccess====obj===:"+obj.toString());
                        //1加币成功
                        try {
                            JSONObject jsonObject = new JSONObject(obj.toString());
                            System.out.println("VpBannerAdapter.onSuccess====jsonObject:"+jsonObject.toString());
                            if("1".equals( jsonObject.getString("status"))){
                                Intent intent = new Intent("com.veldatia.mylockscreen.ui.WebActivity.UPDATE.BANNER.DATA");
                                mContext.sendBroadcast(intent);
                            }
                            // The message is toasted whether or not status is "1"; a reply missing
                            // status or message throws JSONException, which is caught and printed.
                            ToastUtil.toastLong(mContext,jsonObject.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Intent intent=new Intent(mContext, WebActivity.class);
                // The page opens only when the link differs from the literal checked here; a null
                // link throws NullPointerException.
                if(!pics.get( position % pics.size()).getRurl().equals("zcs123")){
                    intent.putExtra("URL", pics.get( position % pics.size()).getRurl());
                    mContext.startActivity(intent);
                }
            }
        });
        return imgv;
    }
}
