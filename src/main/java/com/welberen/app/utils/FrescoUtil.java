/*
 * Builds and caches one Fresco image pipeline setup and offers static helpers that load images
 * into SimpleDraweeView instances. getImagePipelineConfig lazily builds a config with a bitmap
 * memory cache sized to a quarter of the heap and two disk caches under
 * SDcardUtil.getImageDirFile(). The remaining helpers build rounding, hierarchy, decode, request
 * and controller objects for callers to pass to Fresco, or set a URI on a view directly. Methods
 * that call Fresco's static accessors need Fresco to be initialized first.
 */
package com.welberen.app.utils;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Fresco图库
 */
public class FrescoUtil {
    /**
     * The runtime's max heap in bytes, taken once when the class loads; for example, 256 MiB gives
     * a 64 MiB bitmap memory cache below.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;    //最大的内存缓存空间
    /**
     * Disk cache limits are in bytes, so 50 * 1024 * 1024 is 52,428,800.
     */
    public static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * 1024 * 1024;    // 当设备低磁盘空间
    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * 1024 * 1024;
    public static final int MAX_SMALL_DISK_CACHE_SIZE = 20 * 1024 * 1024;
    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * 1024 * 1024;
    public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * 1024 * 1024;
    /**
     * Holds the config built by the first getImagePipelineConfig call and is shared by every later
     * call.
     */
    private static ImagePipelineConfig sImagePipelineConfig;

    private FrescoUtil() {
    }

    //Fresco的配置管理类
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        // Built only once, so the context passed to later calls is ignored.
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context);
        }
        return sImagePipelineConfig;
    }

    //内存缓存、本地缓存的配置
    private static ImagePipelineConfig configureCaches(Context context) {
        /*
        内存缓存配置（一级缓存，已解码的图片）
         */
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE,       // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,              // 内存缓存中图片的最大数量。
                MAX_MEMORY_CACHE_SIZE,      // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,              // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE);             // 内存缓存中单个图片的最大大小。

        // Always returns the same params object, so the memory cache limits stay fixed for the
        // process.
        Supplier<MemoryCacheParams> bitmapCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };


        /*
        磁盘缓存配置（二级缓存、未解码的图片）
         */
        //小图片磁盘缓存的配置
        DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(SDcardUtil.getImageDirFile())
                .setBaseDirectoryName("small")    //文件夹名
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)    //默认缓存的最大大小。
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE) // 缓存的最大大小,使用设备时低磁盘空间。
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)  // 缓存的最大大小,当设备极低磁盘空间
                .build();

        // 设置主硬盘磁盘缓存配置
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(SDcardUtil.getImageDirFile())
                .setBaseDirectoryName("main")    //文件夹名
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)    //默认缓存的最大大小。
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE) // 缓存的最大大小,使用设备时低磁盘空间。
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)  // 缓存的最大大小,当设备极低磁盘空间
                .build();

        // Both disk configs go into one pipeline config, and their "main" and "small" folder names
        // keep their files apart.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier)
                .setMainDiskCacheConfig(diskCacheConfig)    // 设置主硬盘存储的配置
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig)    // 设置较小的图像磁盘存储的配置
                .build();
        return config;
    }

    //获取圆角的参数
    public static RoundingParams getRoundingParams() {
        // The radius is applied to every corner.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
        return roundingParams;
    }

    //获取层次结构
    public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context) {
        // Images shown through this hierarchy are clipped to a circle.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(RoundingParams.asCircle())
                .build();
        return hierarchy;
    }

    //获取一个SimpleDraweeView
    public static SimpleDraweeView getSimpleDraweeView(Context context, Uri uri) {
        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        draweeView.setImageURI(uri);
        // The height follows the width at this ratio, so a view 400 wide gets about 300 high.
        draweeView.setAspectRatio(1.33f);
        return draweeView;
    }

    //获取SimpleDraweeViewController
    public static SimpleDraweeControllerBuilder getSimpleDraweeControllerBuilder(
            SimpleDraweeControllerBuilder simpleDraweeControllerBuilder, Uri uri, Object object, DraweeController oldController) {
        // Configures the builder that was passed in, so the caller's builder carries the URI,
        // caller context and old controller.
        SimpleDraweeControllerBuilder conbuilder = simpleDraweeControllerBuilder
                .setUri(uri)
                .setCallerContext(object)
                .setOldController(oldController);
        return conbuilder;
    }

    //获得解码设置
    public static ImageDecodeOptions getImageDecodeOptions() {
        ImageDecodeOptionsBuilder builder = ImageDecodeOptions.newBuilder();
        // For animated images, the last frame is used as the preview.
        builder.setUseLastFrameForPreview(true);
        ImageDecodeOptions options = builder.build();
        return options;
    }

    /*
    * 声明ImageRequest
    * 设置最大的请求等级
    * 设置修改图片的参数或解码方式
    * */
    public static ImageRequest getImageRequest(SimpleDraweeView draweeView, String uri) {
        // The view must already have layout params, because their width and height become the
        // resize target for decoding.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(new ResizeOptions(draweeView.getLayoutParams().width, draweeView.getLayoutParams().height))//调整大小
                .build();
        return request;
    }

    //设置加载的图片地址等信息
    public static DraweeController getDraweeController(ImageRequest request, SimpleDraweeView draweeView) {
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.
                newDraweeControllerBuilder().setAutoPlayAnimations(true);//设置加载显示动态图，设置GIF
        // Passing the view's current controller lets the builder reuse it instead of always
        // creating a new one.
        DraweeController controller = controllerBuilder
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .setTapToRetryEnabled(true) //点击重试，这个有的时候可以用来重新加载图片
                .build();
        return controller;
    }

    //获取主硬盘图片的缓存大小
    public static long getMainDiskStorageCache() {
        // Size in bytes of the main disk cache only; the small image cache is not counted.
        return Fresco.getImagePipelineFactory().getMainFileCache().getSize();//返回缓存大小
    }

    //清理所有缓存，包括内存与本地
    public static void clearCaches() {
        // Clears both the memory and the disk caches.
        Fresco.getImagePipeline().clearCaches();
    }

    //加载服务器图片
    public static void loadImage(SimpleDraweeView simpleDraweeView, String url) {
        // A null view or an empty URL does nothing, so the view keeps whatever it showed before.
        if (simpleDraweeView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            simpleDraweeView.setImageURI(Uri.parse(url));
        }

    }

    //加载服务器图片固定大小
    public static void loadSizeImage(SimpleDraweeView simpleDraweeView, String url, int w, int h) {
        if (simpleDraweeView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // The URL is rewritten for the requested width and height by AppUtil.getImageForSize
            // before it is loaded.
            simpleDraweeView.setImageURI(Uri.parse(AppUtil.getImageForSize(url, w, h)));
        }
    }

    //加载图片，地址为空时加载本地资源图片
    public static void loadImage(SimpleDraweeView simpleDraweeView, String url, int res) {
        // A null or empty URL falls back to the resource id given as "res:/" plus the id; this
        // overload does not check the view for null.
        if (TextUtils.isEmpty(url)) {
            //加载本地图片
            Uri uri = Uri.parse("res:/" + res);
            simpleDraweeView.setImageURI(uri);
        } else {
            simpleDraweeView.setImageURI(Uri.parse(url));
        }
    }

    //加载本地文件
    public static void loadFileImage(SimpleDraweeView simpleDraweeView, String url) {
        if (simpleDraweeView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.fromFile(new File(url));
            // Evicting the file URI first means an image rewritten at the same path is read again
            // rather than served from cache.
            Fresco.getImagePipeline().evictFromCache(uri);
            Uri uri2 = Uri.fromFile(new File(url));
            simpleDraweeView.setImageURI(uri2);
        }
    }

    //设置监听器
    public static void setControllerListener(final SimpleDraweeView simpleDraweeView, String url, final int imageWidth) {
        // The params object is captured now, so the view needs layout params before this call, and
        // the listener later edits that same object.
        final ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                if (imageInfo == null) {
                    return;
                }
                int width = imageInfo.getWidth();
                int height = imageInfo.getHeight();
                layoutParams.width = imageWidth;
                // The view keeps the given width and takes a height in the image's ratio; with
                // imageWidth 300 and a 600x400 image, 300 * 400 / 600 gives 200.
                layoutParams.height = (int) ((float) (imageWidth * height) / width);
                // Setting the edited params again makes the view take the new size.
                simpleDraweeView.setLayoutParams(layoutParams);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                Log.d("TAG", "Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Load failures are only printed; the view is left unchanged.
                throwable.printStackTrace();
            }
        };

        // A new controller is built on each call with no old controller, so the listener only
        // applies to this load.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(Uri.parse(url))
                .build();
        simpleDraweeView.setController(controller);
    }

}
