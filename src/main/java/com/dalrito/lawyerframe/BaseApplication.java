/*
 * Sets up the process at launch: initialises MyUtils, creates an empty observer list, configures
 * the Universal Image Loader singleton and, at most once every 24 hours, starts a background clear
 * of local files. Push-message code registers and unregisters MessageObserver instances on this
 * list for the life of the application.
 */
package com.dalrito.lawyerframe;

import android.app.Application;
import android.content.Context;

import com.dalrito.lawyerframe.push.MessageObserver;
import com.dalrito.lawyerframe.push.MessageSubject;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class BaseApplication extends Application {
    /**
     * A plain ArrayList, so it accepts duplicates, and remove drops only the first matching entry.
     */
    ArrayList<MessageObserver> messageObservers;

    @Override
    public void onCreate() {
        super.onCreate();
        MyUtils.init(this);
        messageObservers = new ArrayList<MessageObserver>();
        initImageLoader(this);
        clearLocalFile();
    }

    public ArrayList<MessageObserver> getMessageObservers() {
        return messageObservers;
    }

    public void setMessageObservers(ArrayList<MessageObserver> messageObservers) {
        this.messageObservers = messageObservers;
    }

    public void registerObserver(MessageObserver messageObserver) {
        if (messageObserver != null) {
            // Null observers are ignored; the size is logged under the MessageSubject class.
            messageObservers.add(messageObserver);
        }
        MyUtils.log(MessageSubject.class, "messageObservers=" + messageObservers.size());
    }

    public void unregisterObserver(MessageObserver messageObserver) {
        if (messageObserver != null) {
            messageObservers.remove(messageObserver);
        }
    }

    // 初始化IMG库
    private void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // Memory cache: a 10 MB LRU with images limited to 480x800. Loading runs on 3 threads, one
        // step below normal priority, in FIFO order. Disk cache: the app cache directory, capped
        // at 50 MB and 400 files, with file names from hash codes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
                        .memoryCacheSize(10 * 1024 * 1024).memoryCacheSizePercentage(13)
                        .diskCache(new UnlimitedDiskCache(cacheDir))
                        .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(400)
                        // 缓存的File数量
                        .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                        .imageDownloader(new BaseImageDownloader(context))
                        .imageDecoder(new BaseImageDecoder(true))
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .writeDebugLogs().build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    //清除本地文件
    private void clearLocalFile() {
        //24小时清空一次
        Long lastClearTime = Mysharedperferences.getIinstance().getLong(this, "lastClearTime");
        // getLong returns 0 when no time is stored, so the first launch clears at once. After that
        // a clear runs once 86,400,000 ms have passed; for example, a last clear at t and a launch
        // at t + 90,000,000 ms qualifies.
        Long current = System.currentTimeMillis();
        if (0 == lastClearTime || current - lastClearTime >= 24 * 60 * 60 * 1000) {
            // The timestamp is saved before the thread starts, so a clear that does not finish is
            // not retried until the next 24-hour window.
            Mysharedperferences.getIinstance().putLong(this, "lastClearTime", current);
            // Runs on its own thread so onCreate does not wait for MyUtils.clearDalriTo.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    MyUtils.clearDalriTo();
                }
            }.start();
        }
    }
}
