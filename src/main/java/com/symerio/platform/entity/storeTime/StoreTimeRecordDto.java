/*
 * Holds one stored-time account with its usage history: product, shop and site names, used and
 * remaining time as doubles, and a nested page of log entries. AppStgTimeLogBean carries the page
 * count and the current page's entries. Each entry holds four strings: the log type, the time
 * added, the source and the time used.
 */
package com.symerio.platform.entity.storeTime;

import java.io.Serializable;
import java.util.List;

/**
 * 储时记录
 */
public class StoreTimeRecordDto implements Serializable {

    private String prodName;
    private String shopName;
    private String siteName;
    private double usedTime;
    private double remainingTime;
    /**
     * appStgTimeLog can be null, in which case there is no page to read, so check it before
     * calling getResultList.
     */
    private AppStgTimeLogBean appStgTimeLog;

    public String getProdName() {
        return prodName;
    }

    public String getShopName() {
        return shopName;
    }

    public String getSiteName() {
        return siteName;
    }

    public double getUsedTime() {
        return usedTime;
    }

    public double getRemainingTime() {
        return remainingTime;
    }

    public AppStgTimeLogBean getAppStgTimeLog() {
        return appStgTimeLog;
    }

    public static class AppStgTimeLogBean implements Serializable {
        private int pageCount;
        private List<ResultListBean> resultList;

        public int getPageCount() {
            return pageCount;
        }

        public List<ResultListBean> getResultList() {
            return resultList;
        }

        public static class ResultListBean implements Serializable {
            private String logType;
            private String addTime;
            private String usedSource;
            /**
             * timeUsed is a string, while the outer usedTime is a double, so per-entry values must
             * be parsed before any arithmetic.
             */
            private String timeUsed;

            public String getLogType() {
                return logType;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getUsedSource() {
                return usedSource;
            }

            public String getTimeUsed() {
                return timeUsed;
            }
        }
    }
}
