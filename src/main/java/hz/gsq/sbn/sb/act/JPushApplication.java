/*
 * Sets up process-wide services once, when the application starts: first the JPush SDK, then the
 * global Universal Image Loader. The loader's disk cache lives in a "data" cache directory, capped
 * at 20 MB and 400 files. Its memory cache is a 1 MB LRU that keeps one size per image. Five
 * worker threads run below normal priority and take the newest request first.
 */
package hz.gsq.sbn.sb.act;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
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

public class JPushApplication extends Application {
	
	 @Override
	    public void onCreate() {
	        super.onCreate();
	        // Application.onCreate runs before any activity, so push is ready before the first
	        // screen opens.
	        JPushInterface.init(this);
	        
	        // Both the disk cache object and the builder get the same 20 MB limit, and both name
	        // files by URL hash code.
	        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "data");
	        DisplayImageOptions imageOption = new DisplayImageOptions.Builder()
				// 设置下载的图片是否缓存在内存中
					.cacheInMemory()
				// 设置下载的图片是否缓存在SD卡中
					.cacheOnDisc()
				// 最后的设置
					.build();
		    // Create global configuration and initialize ImageLoader with this configuration  
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.threadPoolSize(5)
					.threadPriority(Thread.NORM_PRIORITY-1)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.denyCacheImageMultipleSizesInMemory()
				// 设置内存缓存（使用Map来记录缓存了的图片）
					.memoryCache(new LruMemoryCache(1*1024*1024))
				// 设置内存缓存的大小（字节为单位）1M
					.memoryCacheSize(1*1024*1024)
				// 设置硬盘缓存
					.discCache(new TotalSizeLimitedDiscCache(cacheDir, new HashCodeFileNameGenerator(), 20*1024*1024))
				// 设置硬盘缓存的大小（字节为单位）20M
					.discCacheSize(20*1024*1024)
				// 设置硬盘缓存里面的图片张数的上限
					.discCacheFileCount(400)
				// 设置硬盘缓存文件的命名方式
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// 设置下载图片的类
					.imageDownloader(new BaseImageDownloader(getApplicationContext()))
				// 设置解码生成bitmap的类
					.imageDecoder(new BaseImageDecoder(false))
				// 设置默认的显示的图片的选项
					.defaultDisplayImageOptions(imageOption)
					.build();    
	        // ImageLoader is a singleton, so display calls elsewhere depend on this init having
	        // run; any load that passes no options of its own uses the options built above.
	        ImageLoader.getInstance().init(config);
	      
	    }
	
}
