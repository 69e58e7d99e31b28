/*
 * Keeps one process-wide list of banners, fetched per city, and pushes it to the BannerView
 * currently attached. Creating the singleton starts the first fetch. takeCare attaches a view and
 * either refetches or reuses the cache, and relese detaches it. cityCode records which city the
 * cached list belongs to, and getting stops a second request while one is in flight.
 */
package com.ralvitor.logic;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BannerInfo;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.widget.BannerView;

import java.util.LinkedList;

public class BannerLogic {
    private static BannerLogic logic;
    public BaseListInfo<BannerInfo> banner;
    private boolean getting;
    private BannerView bv;
    private String cityCode; // 上次更新时的城市code

    /**
     * The first call also starts a banner request through the constructor.
     */
    public static BannerLogic getInstance() {
        if (logic == null) {
            synchronized (BannerLogic.class) {
                if (logic == null) {
                    logic = new BannerLogic();
                }
            }
        }
        return logic;
    }

    private BannerLogic() {
        getNewBanner();
    }

    private void getNewBanner() {
        if (!getting) {
            // 如果缓存过数据，不是同一个城市的，就重新获取。
            if (!(cityCode != null && cityCode.equals(HttpConfig.cityNum))) {
                getting = true;
                IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_BANNERS);
                HttpTaskFactory.getFactory().sendRequest(new SingleTaskHttp<BaseListInfo<BannerInfo>>(new IDataCallback<BaseListInfo<BannerInfo>>() {
                    @Override
                    public void onError(String reason) {
                        // Clearing both lets the next takeCare try again.
                        cityCode = null;
                        getting = false;
                    }

                    @Override
                    public void onGetData(BaseListInfo<BannerInfo> data) {
                        banner = randomOrder(data);
                        cityCode = HttpConfig.cityNum;
                        // The view is captured now and checked again on its UI thread, so a view
                        // released or replaced in between is not updated.
                        final BannerView view = bv;
                        if (view != null) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bv == view) {
                                        view.setData(banner);
                                    }
                                }
                            });
                        }
                        getting = false;
                    }

                    private BaseListInfo<BannerInfo> randomOrder(BaseListInfo<BannerInfo> data) {
                        if (data != null && !data.isEmpty()) {
                            int count = data.size();
                            int[] orders = new int[count];
                            for (int i = 0; i < orders.length; i++) {
                                orders[i] = i;
                            }
                            // t is the current millisecond within the second divided by pi, so it
                            // lies between 0 and 317.
                            int t = (int) (System.currentTimeMillis() % 1000 / Math.PI);
                            LinkedList<Integer> r = new LinkedList<Integer>();
                            for (int j : orders) {
                                r.add(j);
                            }
                            orders = new int[orders.length];
                            int c = 0;
                            while (r.size() > 0) {
                                // Each step takes position t % remaining from the pool. With three
                                // banners and t = 100: 100 % 3 = 1 takes 1, leaving [0, 2]; 100 %
                                // 2 = 0 takes 0; the last step takes 2, giving the order 1, 0, 2.
                                orders[c++] = r.remove(t % r.size());
                            }
                            BaseListInfo<BannerInfo> temp = data;
                            // The reordered items go into a new BaseListInfo; the received one is
                            // not changed.
                            data = new BaseListInfo<BannerInfo>();
                            for (int x : orders) {
                                data.add(temp.get(x));
                            }
                        }
                        return data;
                    }
                }), t);
            } else {
                if (bv != null) {
                    // Cached banners are set directly on the calling thread, unlike the posted
                    // update after a fetch.
                    bv.setData(banner);
                }
            }
        }
    }

    public void takeCare(BannerView bv) {
        this.bv = bv;
        getNewBanner();
    }

    public void relese(BannerView bv) {
        // Only the view that is currently attached is cleared, so releasing an older view does not
        // detach a newer one.
        if (this.bv == bv) {
            // 释放当前的 bv 引用
            this.bv = null;
        }
    }
}
