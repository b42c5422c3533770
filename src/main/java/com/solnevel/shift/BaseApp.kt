/*
 * Sets up process-wide libraries when the application starts: first the Facebook SDK and its
 * app-event logging, then a global Universal Image Loader configuration.
 */
package com.solnevel.shift

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.nostra13.universalimageloader.utils.L

class BaseApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Initialization comes first, before the application id is set and app activation is
        // logged.
        FacebookSdk.sdkInitialize(applicationContext)
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id))
        AppEventsLogger.activateApp(this)
        initImageLoader()
    }

    private fun initImageLoader() {
        // An eighth of the app's memory class, or 2 MB on very old devices
        val cacheSize: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            val memoryClass: Int = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).memoryClass
            (memoryClass / 8 * 1024 * 1024)
        } else {
            1024 * 1024 * 2
        }
        val config: ImageLoaderConfiguration = ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(cacheSize)
                .memoryCache(FIFOLimitedMemoryCache(cacheSize - 1000000))
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build()
        ImageLoader.getInstance().init(config)
        L.writeLogs(false)
    }
}
