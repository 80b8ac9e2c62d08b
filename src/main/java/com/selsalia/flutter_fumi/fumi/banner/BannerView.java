/*
 * Builds a full-size white RelativeLayout as a Flutter platform view and, during construction,
 * asks AdClient to load a banner ad into it. The same layout is then handed to Flutter through
 * getView. A MethodChannel is opened per view, and ad load errors are only logged.
 */
package com.selsalia.flutter_fumi.fumi.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.youxiao.ssp.ad.core.AdClient;
import com.youxiao.ssp.ad.listener.AdLoadAdapter;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class BannerView implements PlatformView {
    @NonNull
    private final RelativeLayout relativeLayout;
    private MethodChannel channel;
    /**
     * Context
     */
    private Activity activity;
    /**
     * The view id makes each channel name unique; for example, id 3 gives "flutter_fumi/banner_3".
     */
    BannerView(Activity _activity, @NonNull BinaryMessenger messenger, int id,  @Nullable Map<String, Object> creationParams) {
        activity = _activity;
        relativeLayout = new RelativeLayout(_activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setBackgroundColor(0xFFFFFFFF);
        relativeLayout.setLayoutParams(layoutParams);
        channel = new MethodChannel(messenger, "flutter_fumi/banner_" + id);

        System.out.println("开始加载bannner:");
        Log.e("开始加载bannner", "222222");
        System.out.println("id");
        // The ad request starts in the constructor, before Flutter first calls getView, and fills
        // the layout that getView returns.
        new AdClient(_activity).requestBannerAd(relativeLayout,"YOUR_BANNER_AD_ID", new AdLoadAdapter() {
            @Override
            public void onError(int code, String msg) {
                // Runs the adapter's own error handling before logging the code and message.
                super.onError(code, msg);
                Log.i("yxsspsdk", "Banner失败");
                Log.i("yxsspsdk", "onError,code:" + code + ",msg:" + msg);
            }
        });
    }

    @NonNull
    @Override
    public View getView() {
        return relativeLayout;
    }

    @Override
    public void dispose() {

    }
}
