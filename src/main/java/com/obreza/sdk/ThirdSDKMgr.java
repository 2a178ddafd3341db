/*
 * Keeps a single shared registry of third-party SDK modules and passes Activity lifecycle
 * callbacks on to each of them. Classes queued with register are instantiated by init, while
 * addThirdSDK and removeThirdSDK manage ready-made instances directly. Every lifecycle method then
 * walks sdkList in insertion order. When a privacy checker is registered, onActivityCreate first
 * lets each SDK run its privacy check and holds back their create callbacks until the checker runs
 * the supplied callback. clear notifies and drops all instances but leaves queued classes
 * untouched.
 */
package com.obreza.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;

public class ThirdSDKMgr {
    /**
     * Created lazily by getInstance; the constructor is public, so instances made directly do not
     * share this state.
     */
    private static ThirdSDKMgr instance;
    private static String TAG = "ThirdSDKMgr";
    /**
     * sdk对象列表
     */
    private ArrayList<BaseThirdSDK> sdkList = null;
    /**
     * sdk类型列表
     */
    private ArrayList<Class<?>> sdkClsList =null;

    /**
     * sdk隐私检测对象
     */
    private SDKPrivacyChecker sdkPrivacyChecker = null;

    /**
     * Both lists start empty rather than null, so register and every lifecycle method work before
     * any SDK exists.
     */
    public ThirdSDKMgr(){
        sdkClsList = new ArrayList<>();
        sdkList = new ArrayList<>();
    }

    public static ThirdSDKMgr getInstance(){
        if(instance==null){
            instance = new ThirdSDKMgr();
        }
        return instance;
    }

    /** 初始化第三方SDK */
    public void init(boolean isInit){
        // Registered classes are built only here, by their no-arg constructor, and each leaves
        // the class list once its SDK is added, so a second init adds only classes not built yet.
        BaseThirdSDK thirdSDK = null;
        // Iterates a copy because the loop removes each built class from sdkClsList, and removing
        // from the list being iterated would throw ConcurrentModificationException.
        for(Class<?> cls : new ArrayList<>(sdkClsList)){
            try {
                thirdSDK = (BaseThirdSDK) cls.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                // Any class that is not a BaseThirdSDK or can't be built aborts the whole loop;
                // SDKs already created stay in sdkList while the failed and remaining classes
                // stay queued.
                throw new RuntimeException(e);
            }catch (Throwable e){
                throw e;
            }
            if(thirdSDK != null){
                // onSDKAdd runs before the SDK joins sdkList, so if it throws, the instance is
                // dropped and its class stays queued.
                thirdSDK.onSDKAdd(isInit);
                sdkList.add(thirdSDK);
                sdkClsList.remove(cls);
            }
        }
        // Reached only when every class was built, and each was already removed by then; clearing
        // leaves the queue empty either way.
        sdkClsList.clear();
    }

    public void clear(boolean isRemove){
        try {
            // If one onSDKRemove throws, SDKs later in the list get no remove callback, but the
            // finally block still empties sdkList.
            for (BaseThirdSDK sdk : sdkList) {
                sdk.onSDKRemove(isRemove);
            }
        }finally {
            sdkList.clear();
        }
    }

    /** 注册第三方SDK */
    public void register(Class<?> cls){
        // Duplicates are judged by Class equality and a repeat is logged and ignored, so the first
        // registration fixes the order of creation and callbacks.
        if(sdkClsList.contains(cls)){
            Log.e(TAG,"register: repeat add sdk cls,"+cls.getName());
        }else{
            sdkClsList.add(cls);
        }
    }

    /**
     * Applies the single-class rule element by element; a class repeated inside the array is also
     * caught, because the accepted copy is already listed when the next one is checked.
     */
    public void register(Class<?>[] clsArray){
        for(Class<?> cls : clsArray){
            if(sdkClsList.contains(cls)){
                Log.e(TAG,"register: repeat add sdk cls,"+cls.getName());
            }else{
                sdkClsList.add(cls);
            }
        }
    }
    /** 添加第三方SDK */
    public void addThirdSDK(boolean isInit,BaseThirdSDK thirdSDK){
        if(thirdSDK != null){
            for (BaseThirdSDK sdk : sdkList) {
                // Matches on the exact runtime class, so a subclass instance counts as a different
                // SDK; the first instance of a class wins and later ones are ignored.
                if(sdk.getClass() == thirdSDK.getClass()){
                    Log.d(TAG,"addThirdSDK: repeat add SDK," + sdk.getClass().getName());
                    return;
                }
            }
            // Unlike init, the instance is listed before onSDKAdd runs, so it stays in sdkList
            // even if onSDKAdd throws.
            sdkList.add(thirdSDK);
            thirdSDK.onSDKAdd(isInit);
        }else{
            Log.e(TAG,"addThirdSDK: sdk is null");
        }
    }

    /** 移除第三方SDK */
    public void removeThirdSDK(boolean isRemove,BaseThirdSDK thirdSDK){
        if(thirdSDK != null){
            // contains and remove use equals, so a distinct instance that compares equal also
            // matches.
            if(sdkList.contains(thirdSDK)){
                thirdSDK.onSDKRemove(isRemove);
                sdkList.remove(thirdSDK);
            }else{
                Log.e(TAG,"removeThirdSDK: sdk list not contains it," + thirdSDK.getClass().getName());
            }
        }else{
            Log.e(TAG,"removeThirdSDK: sdk is null");
        }
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState){
        // The checker must be registered before this call to gate creation; registering null
        // restores the direct path below.
        if(sdkPrivacyChecker!=null){
            for(BaseThirdSDK sdk : sdkList){
                sdk.onSDKPrivacyCheck(activity);
            }
            // No SDK receives onActivityCreate until the checker invokes the callback; if it never
            // does, creation is skipped for every SDK.
            sdkPrivacyChecker.onSDKPrivacyCheck(activity,new Runnable() {
                @Override
                public void run() {
                    // Reads sdkList when the callback runs, so SDKs added or removed while the
                    // check was pending are reflected.
                    for(BaseThirdSDK sdk : sdkList){
                        sdk.onActivityCreate(activity,savedInstanceState);
                    }
                }
            });
        }else {
            for(BaseThirdSDK sdk : sdkList){
                sdk.onActivityCreate(activity,savedInstanceState);
            }
        }
    }
    public void onActivityDestroy(Activity activity){
        for(BaseThirdSDK sdk : sdkList){
            sdk.onActivityDestroy(activity);
        }
    }
    public void onActivityStop(Activity activity){
        for(BaseThirdSDK sdk : sdkList){
            sdk.onActivityStop(activity);
        }
    }
    public void onActivityStart(Activity activity){
        for(BaseThirdSDK sdk : sdkList){
            sdk.onActivityStart(activity);
        }
    }
    public void onActivityRestart(Activity activity){
        for(BaseThirdSDK sdk : sdkList){
            sdk.onActivityRestart(activity);
        }
    }
    public void onActivityResume(Activity activity){
        for(BaseThirdSDK sdk : sdkList){
            sdk.onActivityResume(activity);
        }
    }
    public void onActivityPause(Activity activity){
        for(BaseThirdSDK sdk : sdkList){
            sdk.onActivityPause(activity);
        }
    }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        for(BaseThirdSDK sdk : sdkList){
            sdk.onActivityResult(activity,requestCode,resultCode,data);
        }
    }
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode,String[] permissions,int[] grantResults){
        for(BaseThirdSDK sdk : sdkList){
            sdk.onActivityRequestPermissionsResult(activity,requestCode,permissions,grantResults);
        }
    }
    public void onActivityNewIntent(Activity activity,Intent intent){
        for(BaseThirdSDK sdk : sdkList){
            sdk.onActivityNewIntent(activity,intent);
        }
    }
    public  void onActivityBackPressed(Activity activity){
        for(BaseThirdSDK sdk : sdkList){
            sdk.onActivityBackPressed(activity);
        }
    }
    /**
     * Stops at the first SDK that returns false, and later SDKs never see the event; an empty list
     * yields true.
     */
    public boolean onActivityDispatchKeyEvent(Activity activity, KeyEvent keyEvent){
        for(BaseThirdSDK sdk : sdkList){
            if(!sdk.onActivityDispatchKeyEvent(activity,keyEvent)){
                return false;
            }
        }
        return true;
    }
    public void onActivitySaveInstanceState(Activity activity,Bundle savedInstanceState){
        for(BaseThirdSDK sdk : sdkList){
            sdk.onActivitySaveInstanceState(activity,savedInstanceState);
        }
    }
    public void onActivityConfigurationChanged(Activity activity,Configuration newConfig){
        for(BaseThirdSDK sdk : sdkList){
            sdk.onActivityConfigurationChanged(activity,newConfig);
        }
    }
    public void onActivityRestoreInstanceState(Activity activity,Bundle savedInstanceState){
        for(BaseThirdSDK sdk : sdkList){
            sdk.onActivityRestoreInstanceState(activity,savedInstanceState);
        }
    }

    /** 注册应用内隐私检测对象 */
    public void registerSDKPrivacyChecker(SDKPrivacyChecker checker){
        sdkPrivacyChecker = checker;
    }

    /**
     * Implementations receive the activity and must run callBack to let SDK creation proceed.
     */
    public interface SDKPrivacyChecker{
        void onSDKPrivacyCheck(Activity act,Runnable callBack);
    }
}
