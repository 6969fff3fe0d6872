/*
 * Fans each download callback out to as many as two optional listeners: a plain DownLoadListener
 * and a DownStatisticsListener. The queue code therefore holds a single listener object. Each
 * method null-checks its targets, so either listener may be absent or replaced at any time through
 * the setters. Routing differs by event. Start, cancel, first-download, domain-correction and the
 * two hijack events go to both listeners. Progress, MD5, error and queue-offer events go only to
 * the download listener, and request-route statistics go only to the statistics listener.
 */
package com.zalvabex.down.listener;

import com.zalvabex.down.Downloader;
import com.zalvabex.down.bean.Task;

public class ListenerManager implements DownStatisticsListener {

    /**
     * Receives the general download events; while it is null those events are simply dropped.
     */
    private DownLoadListener downLoadListener = null;
    /**
     * Even when set, this listener never receives progress, MD5, error or queue-offer events,
     * because those methods forward only to downLoadListener.
     */
    private DownStatisticsListener statisticsListener = null;

    public ListenerManager() {

    }


    /**
     * Replaces rather than adds: only one download listener is held, so a second call discards the
     * first, and passing null silences it.
     */
    public void setListener(DownLoadListener listener) {
        downLoadListener = listener;
    }

    public void setDownStatisticsListener(DownStatisticsListener listener) {
        statisticsListener = listener;
    }

    @Override
    public void onAppDownFirst(Downloader downloader) {
        if (downLoadListener != null) {
            downLoadListener.onAppDownFirst(downloader);
        }

        if (statisticsListener != null) {
            statisticsListener.onAppDownFirst(downloader);
        }

    }

    @Override
    public void onDownCanceled(Downloader downloader, Task task) {
        if (downLoadListener != null) {
            downLoadListener.onDownCanceled(downloader, task);
        }
        if (statisticsListener != null) {
            statisticsListener.onDownCanceled(downloader, task);
        }
    }

    @Override
    public void onDownStart(Downloader downloader) {
        if (downLoadListener != null) {
            downLoadListener.onDownStart(downloader);
        }
        if (statisticsListener != null) {
            statisticsListener.onDownStart(downloader);
        }
    }

    /**
     * Progress reaches only the download listener, even though the statistics listener also
     * implements this method.
     */
    @Override
    public void onDownProgressChange(Downloader downloader,
                                     long downloadSpeed, long downSize, long fileSize) {
        if (downLoadListener != null) {
            downLoadListener.onDownProgressChange(downloader,
                    downloadSpeed, downSize, fileSize);
        }
    }

    @Override
    public void onVerifyMd5(Downloader downloader) {
        if (downLoadListener != null) {
            downLoadListener.onVerifyMd5(downloader);
        }
    }

    @Override
    public void onVerifyMd5Success(Downloader downloader) {
        if (downLoadListener != null) {
            downLoadListener.onVerifyMd5Success(downloader);
        }
    }

    @Override
    public void onVerifyMd5Fail(Downloader downloader) {
        if (downLoadListener != null) {
            downLoadListener.onVerifyMd5Fail(downloader);
        }
    }

    /**
     * The statistics listener gets no call for errors; only the download listener sees the error
     * number and type.
     */
    @Override
    public void onDownError(Downloader downloader, int number, int errorType) {
        if (downLoadListener != null) {
            downLoadListener.onDownError(downloader, number, errorType);
        }
    }

    /**
     * DownService calls this right after it queues a download or aad-clear task, but not after it
     * queues a cancel task.
     */
    @Override
    public void onDownQueueOffer(Task task) {
        if (downLoadListener != null) {
            downLoadListener.onDownQueueOffer(task);
        }
    }

    /**
     * This method and the request-route methods after it forward to the statistics listener alone.
     */
    @Override
    public void onRequestDownStart(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onRequestDownStart(downloader);
        }
    }

    @Override
    public void onRequestDownSuccess(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onRequestDownSuccess(downloader);
        }
    }

    @Override
    public void onRequestDownError(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onRequestDownError(downloader);
        }
    }

    @Override
    public void onRequestStandbyDownStart(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onRequestStandbyDownStart(downloader);
        }
    }

    @Override
    public void onRequestStandbyDownSuccess(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onRequestStandbyDownSuccess(downloader);
        }
    }

    @Override
    public void onRequestStandbyDownError(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onRequestStandbyDownError(downloader);
        }
    }

    @Override
    public void onRequestSourceStation(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onRequestSourceStation(downloader);
        }
    }

    @Override
    public void onRequestContinueDownStart(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onRequestContinueDownStart(downloader);
        }
    }

    @Override
    public void onRequestContinueDownSuccess(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onRequestContinueDownSuccess(downloader);
        }
    }

    @Override
    public void onRequestContinueDownError(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onRequestContinueDownError(downloader);
        }
    }

    @Override
    public void onRequestTempHost(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onRequestTempHost(downloader);
        }
    }

    /**
     * The statistics listener is called first here, the reverse of the order used by onDownStart
     * and onDownCanceled. Code that depends on one listener having run before the other must allow
     * for this.
     */
    @Override
    public void onRequestHijacked(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onRequestHijacked(downloader);
        }
        if (downLoadListener != null) {
            downLoadListener.onRequestHijacked(downloader);
        }

    }

    @Override
    public void onRequestIpDown(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onRequestIpDown(downloader);
        }
    }

    /**
     * As with onRequestHijacked, the statistics listener runs before the download listener.
     */
    @Override
    public void onHijackedIsGood(Downloader downloader) {
        if (statisticsListener != null) {
            statisticsListener.onHijackedIsGood(downloader);
        }
        if (downLoadListener != null) {
            downLoadListener.onHijackedIsGood(downloader);
        }
    }

    @Override
    public void onMuMaYiDomainNameCorrection(Downloader downloader,
                                             boolean isEgg) {
        if (downLoadListener != null) {
            downLoadListener.onMuMaYiDomainNameCorrection(downloader, isEgg);
        }
        if (statisticsListener != null) {
            statisticsListener.onMuMaYiDomainNameCorrection(downloader, isEgg);
        }
    }


}
