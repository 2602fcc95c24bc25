/*
 * Hosts a web page in a WebView and exposes three JavaScript bridge objects, named android, chat
 * and video. Through them the page drives native features: sharing, clipboard, cache and version
 * checks, in-app payment, avatar and chat image upload, QR image download, and local or streamed
 * video playback. Bridge methods run on a WebView background thread, so most of them only store
 * values in activity fields and post a code to uiHandler, which does the view work on the main
 * thread. Flows that need runtime permissions go through MPermissions request codes whose
 * @PermissionGrant methods continue the flow. Upload and video-decrypt progress comes back as
 * EventBus events handled in getMessage. A lost network or a failed page load hides the WebView
 * behind a reconnect button.
 */
package com.example.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.ClipboardUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.FileUtils;
import com.blankj.utilcode.utils.ImageUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.Bean.OrderInfo;
import com.example.ChatMessageEvent;
import com.example.MyGSYVideoPlayer;
import com.example.UploadEvent;
import com.example.b.AvatarUploader;
import com.example.b.CacheCleaner;
import com.example.b.CacheHelper;
import com.example.b.ChatImageUploader;
import com.example.b.PayHelper;
import com.example.b.HttpPoster;
import com.example.b.PrefsHelper;
import com.example.c.AvatarChoiceWindow;
import com.example.c.AvatarPickDialog;
import com.example.c.ExitDialog;
import com.example.c.LoadingDialog;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yingedu.yxzjzc.Activity.R;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParser;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import static com.example.Constants.EXTERNAL_STORAGE_PATH;

/**
 * Serves as its own TakePhoto result listener and permission InvokeListener, so the TakePhoto
 * proxy calls back into takeSuccess, takeFail, takeCancel and invoke.
 */
public class MainActivity extends FragmentActivity
        implements TakePhoto.TakeResultListener, InvokeListener{
    /**
     * Message codes for uiHandler; both maintenance codes lead to the same toast.
     */
    private static final int MSG_MAINTENANCE_ONE = 987;
    private static final int MSG_MAINTENANCE_TWO = 765;
    /**
     * Used both as a uiHandler message code and as the permission request code of the share flow,
     * which case 7777 requests and onSharePermissionGranted answers.
     */
    private static final int MSG_VOICE_LISTENER = 321;


    /**
     * Created lazily by getTakePhoto, first during onCreate, so the avatar dialog buttons can use
     * the field directly later.
     */
    private TakePhoto takePhoto;
    /**
     * Server-side avatar path built from userId in initAvatarConfig; for userId "42" it is
     * "head/42.jpg".
     */
    private String avatarPath;
    private AvatarUploader avatarUploader;
    /**
     * Held only while a TakePhoto permission check answers WAIT, so onRequestPermissionsResult can
     * resume the pending call.
     */
    private InvokeParam invokeParam;
    private CropOptions.Builder cropOptionsBuilder;
    private CompressConfig compressConfig;
    /**
     * Written by signHandler on the main thread and read by PrepayTask on its background thread;
     * it must be set before the task executes.
     */
    private String unifiedOrderXml;
    private IWXAPI wxApi;
    private PayHelper payHelper;
    /**
     * Set to true only after sendReq has handed the signed PayReq to the wx API.
     */
    private boolean wxPayStarted;

    /**
     * Assigned in onCreate to the most recently created instance.
     */
    public static MainActivity INSTANCE = null;
    private static final int DEFAULT_REQUEST_CODE = 432;
    private static final String TAG = MainActivity.class.getName();
    //头像缓存目录
    private File headFile;
    private Uri headUri;
    //选择多图

    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    private ArrayList<String> pickedImagePaths = new ArrayList<>();
    /**
     * Request code for the multi-image selector; onActivityResult matches on it after TakePhoto
     * and the share SDK have seen the same result.
     */
    private int selectImageRequestCode = 1;
    public static List<String> pendingUrls = new ArrayList<>();
    private ProgressDialog progressDialog;
    private ProgressDialog videoLoadingDialog;
    private LoadingDialog loadingDialog;
    private WebView webView;
    //聊天图片路径
    private String chatImagePath;
    private ChatImageUploader chatImageUploader;
    private String userId;
    private String dataVersion;
    private String jsVersion;
    /* 视频播放 */
    private RelativeLayout videoLayout;
    private String videoId;
    private String videoUrl;
    private MyGSYVideoPlayer videoPlayer;
    private boolean isPlayingVideo = false;
    /**
     * Root folder for downloaded and encrypted videos; isInsideDir checks video ids against it.
     */
    private String dataDir = EXTERNAL_STORAGE_PATH + "/yingsoft/file/data";
    /**
     * Reassigned in getVideoInfo from the checked video id before the 555 message reads it.
     */
    private String videoSavePath = dataDir + "/" + videoId + ".mp4";
    private String videoEncryptPath = dataDir + "/encrypt/" + videoId + ".mp4";
    /**
     * Decrypted copy of a local encrypted video; it is played after decryption and deleted when
     * the page calls hideVideo.
     */
    private String tempVideoPath = dataDir + "/Temporary.mp4";

    /* 权限申请 */
    List<String> permissionsToRequest;

    /* 无网络重连 */
    private Button reconnectButton;
    private TextView internetInfoText;

    /* 二维码路径 */
    private String qrCodePath = EXTERNAL_STORAGE_PATH + "/QRCode.png";

    private AvatarChoiceWindow avatarChoiceWindow;
    Bundle pendingBundle = new Bundle();
    Message pendingMessage = new Message();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto must get the saved state before super.onCreate, and this call also creates the
        // proxy that the avatar buttons use.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Initialises xUtils; x.http() in showErweima depends on this.
        x.Ext.init(getApplication());

        setContentView(R.layout.activity_main);
        // Paired with the unregister in onDestroy; getMessage and getChatMessage receive events
        // only while registered.
        EventBus.getDefault().register(this);

        INSTANCE = this;


        // Receives connectivity broadcasts for the life of the activity; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver,filter);

        // The version check does blocking network I/O, which Android refuses on the main thread,
        // so it runs on its own thread.
        new VersionCheckThread().start();

        // initWebView must run first, because initViews hands webView to ChatImageUploader and
        // would otherwise pass null.
        initWebView();
        initViews();

    }



    /**
     * Reacts to every connectivity broadcast: it toasts the network type, manages the player's
     * wifi reminder, and on disconnect tears the page down behind the reconnect button.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        private ConnectivityManager connectivityManager;
        private NetworkInfo networkInfo;

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){
                // networkInfo is kept as a field so the reconnect click listener can read the
                // state from the latest broadcast.
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                 networkInfo   = connectivityManager.getActiveNetworkInfo();


                if (networkInfo!=null && networkInfo.isAvailable()) {
                    if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                        Toast.makeText(context,"WiFi网络连接",Toast.LENGTH_SHORT).show();

                        // On wifi, a reminder still on screen from an earlier mobile switch is
                        // removed.
                        if(videoPlayer != null && videoPlayer.getLayoutWifiRemind().getVisibility() == View.VISIBLE){
                            videoPlayer.hideWifiRemind();
                        }

                    }
                    else if(networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET){
                        Toast.makeText(context,"有线网络连接",Toast.LENGTH_SHORT).show();
                    }
                    else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                        Toast.makeText(context,"移动网络",Toast.LENGTH_SHORT).show();
                        // On mobile data, playback is paused and the reminder shown only when the
                        // player reports state 0 and no reminder is already visible, so repeated
                        // broadcasts do not stack reminders.
                        if(videoPlayer != null && videoPlayer.getCurrentState() == 0
                                && videoPlayer.getLayoutWifiRemind().getVisibility() == View.GONE){
                            videoPlayer.onVideoPause();
                            videoPlayer.showWifiRemind();
                        }

                    }

                }
                else {
                    Toast.makeText(context,"网络断开",Toast.LENGTH_SHORT).show();

                    // The player is released before the page is hidden, so no video keeps playing
                    // behind the reconnect screen.
                    if(videoLayout != null){
                        videoLayout.setVisibility(View.GONE);
                        if(videoPlayer != null){
                            videoPlayer.release();
                        }
                    }


                    webView.setVisibility(View.INVISIBLE);
                    reconnectButton.setVisibility(View.VISIBLE);
                    internetInfoText.setVisibility(View.VISIBLE);

                    // Each disconnect broadcast installs a fresh listener over the previous one.
                    // The click reloads only if networkInfo, refreshed by a later broadcast, now
                    // reports an available network; otherwise it only shows the internet_info
                    // toast.
                    reconnectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (networkInfo!=null && networkInfo.isAvailable()) {
                                webView.loadUrl("http://exam.example");
                                reconnectButton.setVisibility(View.GONE);
                                internetInfoText.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);

                            }
                            else {
                                Toast.makeText(MainActivity.this, R.string.internet_info, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            }
        }
    };


    /**
     * Sets up the WebView: registers the JS bridges, enables JavaScript, DOM storage and file
     * access, loads the start page, and installs the error handling client.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.mWebView);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Each name becomes a global object in page JavaScript, for example
        // window.video.getVideoInfo(...). Calls arrive off the main thread, which is why the
        // bridges post to uiHandler for UI work.
        webView.addJavascriptInterface(new JsBridge(this), "android");
        webView.addJavascriptInterface(new ChatJsBridge(this), "chat");
        webView.addJavascriptInterface(new VideoJsBridge(this), "video");

        // Interfaces and settings are all applied before the loadUrl below, so the first page
        // already sees them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Wide viewport together with overview mode zooms the page out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The same start URL is loaded again by every reconnect button handler.
        webView.loadUrl("http://exam.example");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtils.e("url", request.getUrl().toString());

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("url", url);
                if(url.contains("/Nurse")){
                    LogUtils.e("five",url);

                }

                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);

            }
        });


        // Handles SSL failures and load errors; every load error runs the same teardown as a
        // network loss.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
                System.out.println("here");
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Releases the player, stops loading and shows the reconnect button. Unlike the
                // receiver's button, this click reloads the start page without checking the
                // network first.
                super.onReceivedError(view, errorCode, description, failingUrl);

                //oldversion  用于SDK版本小于6.0的【加载错误】
                LogUtils.e(TAG, "wess" + failingUrl);
                if(videoLayout != null){
                    videoLayout.setVisibility(View.GONE);
                    if(videoPlayer != null){
                        videoPlayer.release();
                    }
                }
                view.stopLoading();
                webView.setVisibility(View.INVISIBLE);
                reconnectButton.setVisibility(View.VISIBLE);
                internetInfoText.setVisibility(View.VISIBLE);

                reconnectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl("http://exam.example");
                        reconnectButton.setVisibility(View.GONE);
                        internetInfoText.setVisibility(View.GONE);


                    }
                });

            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                //newversion    用于SDK版本6.0及以上的【加载错误】

                LogUtils.e(TAG, "www");
                view.stopLoading();

                if(videoLayout != null){
                    videoLayout.setVisibility(View.GONE);
                    if(videoPlayer != null){
                        videoPlayer.release();
                    }
                }


                webView.setVisibility(View.INVISIBLE);
                reconnectButton.setVisibility(View.VISIBLE);
                internetInfoText.setVisibility(View.VISIBLE);


                // Same reconnect behaviour as the older callback: show the page, reload the start
                // URL and hide the offline views.
                reconnectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.setVisibility(View.VISIBLE);

                        webView.loadUrl("http://exam.example");
                        reconnectButton.setVisibility(View.GONE);
                        internetInfoText.setVisibility(View.GONE);
                    }
                });

            }


        });

        webView.setBackgroundResource(R.color.color_infor_and_pro);

    }

    /**
     * Binds the offline views and creates the chat uploader. Must run after initWebView, since
     * ChatImageUploader receives webView.
     */
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        reconnectButton = (Button) findViewById(R.id.btn_main_clean_data);
        internetInfoText = (TextView) findViewById(R.id.tv_internet_info);
        chatImageUploader = new ChatImageUploader(this, webView);
        videoLayout = (RelativeLayout)findViewById(R.id.layout_video);

    }

    /**
     * initialize avatar functionality
     */
    private void initAvatarConfig() {

        avatarPath = "head/" + userId + ".jpg";
        avatarUploader = new AvatarUploader(this, webView);
        headFile = new File(EXTERNAL_STORAGE_PATH + "/head/user.jpg");
        // Creates the missing head folder so the capture and crop can write headFile.
        if (!headFile.getParentFile().exists()) {
            headFile.getParentFile().mkdirs();
        }
        headUri = Uri.fromFile(headFile);
        // Crops to a square 300x300 output, using TakePhoto's own cropper rather than an external
        // app.
        cropOptionsBuilder = new CropOptions.Builder();
        cropOptionsBuilder.setOutputX(300);
        cropOptionsBuilder.setOutputY(300);
        cropOptionsBuilder.setAspectY(1);
        cropOptionsBuilder.setAspectX(1);
        cropOptionsBuilder.setWithOwnCrop(true);

        // Compressed result aims at 100*1024 = 102400 bytes at most, with a pixel limit of 100,
        // and keeps the raw file.
        compressConfig = new CompressConfig.Builder().setMaxSize(100 * 1024).setMaxPixel(100).enableReserveRaw(true).create();
    }


    /**
     * Shows the inline player for one video. The parameters shadow the fields of the same names;
     * case 555 passes the fields that getVideoInfo set.
     */
    private void initVideoPlayer(final String videoId, final String videoUrl, final String videoSavePath, final String videoEncryptPath) {

        LogUtils.e("initVideoPlayer","videourl"+videoUrl);

        videoLayout.setVisibility(View.VISIBLE);
        videoPlayer = (MyGSYVideoPlayer) findViewById(R.id.video_player);
        // The player's built-in wifi tip is switched off; networkReceiver shows its own reminder
        // on mobile data.
        videoPlayer.setNeedShowWifiTip(false);
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setLockLand(true);
        videoPlayer.setShowFullAnimation(false);
        // All three of url, save path and encrypt path are needed for download and playback. If
        // any is null, a toast appears but the callbacks below are still attached.
        if(videoSavePath != null && videoUrl !=null && videoEncryptPath != null){
            videoPlayer.updateDownloadButton(videoPlayer.getBtnDownloadVideo(), videoSavePath, videoEncryptPath);
            // When an encrypted local copy exists, it is decrypted into tempVideoPath behind a
            // loading dialog. getMessage dismisses that dialog on code 6, which plays the temp
            // file, or on code 7, which falls back to the URL. Otherwise the video streams from
            // the URL.
            if (FileUtils.isFileExists(videoEncryptPath)) {
                videoLoadingDialog = ProgressDialog.show(MainActivity.this, null, "正在读取本地视频，请稍后...");
                videoPlayer.decryptVideo(videoEncryptPath, tempVideoPath);
            } else {
                videoPlayer.setUpVideo(videoUrl, false, videoSavePath, videoEncryptPath, "");
            }
            // Replaces the default fullscreen action so the fullscreen player also gets the url
            // and the download paths.
            videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoPlayer.startFullscreenPlayer(MainActivity.this, false, true, videoUrl, videoSavePath, videoEncryptPath);
                    LogUtils.e("点击横屏按钮", "横屏了");
                }
            });
        }else{
            ToastUtils.showShortToast(MainActivity.this, "视频信息有误！");
        }
        // Only onQuitFullscreen acts: it refreshes the inline download button state from the same
        // paths when leaving fullscreen.
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onPrepared(String s, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String s, Object... objects) {

            }

            @Override
            public void onClickStartError(String s, Object... objects) {

            }

            @Override
            public void onClickStop(String s, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String s, Object... objects) {

            }

            @Override
            public void onClickResume(String s, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String s, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String s, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String s, Object... objects) {

            }

            @Override
            public void onAutoComplete(String s, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String s, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String s, Object... objects) {
                videoPlayer.updateDownloadButton(videoPlayer.getBtnDownloadVideo(), videoSavePath, videoEncryptPath);
            }

            @Override
            public void onQuitSmallWidget(String s, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String s, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String s, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String s, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String s, Object... objects) {

            }

            @Override
            public void onPlayError(String s, Object... objects) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to TakePhoto first for avatar capture, then to super, then to the share SDK,
        // which needs them to finish its share callbacks.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 选择结果回调

        if (requestCode == selectImageRequestCode&&resultCode==RESULT_OK) {
            // The picker allows one image, so only the first path is used. For example, [a.jpg] is
            // decoded, re-encoded as JPEG to the fixed newImage.jpg (overwriting the previous one)
            // and uploaded using chatImagePath.
            pickedImagePaths = data.getStringArrayListExtra("select_result");
            if(pickedImagePaths.size() != 0) {
                Bitmap bitmap = ImageUtils.getBitmap(pickedImagePaths.get(0));
                String imagePath = EXTERNAL_STORAGE_PATH + "/zaixian/newImage.jpg";
                ImageUtils.save(bitmap, imagePath, Bitmap.CompressFormat.JPEG);
                chatImageUploader.upload(imagePath, chatImagePath);
           }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes to both permission systems: MPermissions calls the annotated grant or
        // deny method for the code, and TakePhoto's PermissionManager resumes the invokeParam
        // saved in invoke.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);

    }

    /**
     * Code 3 comes from getVideoInfo; message 555 then builds the player from the fields stored
     * there.
     */
    @PermissionGrant(3)
    public void onVideoPermissionGranted() {
        uiHandler.sendEmptyMessageAtTime(555, 0);

    }
    @PermissionDenied(3)
    public void onVideoPermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储权限。", Toast.LENGTH_SHORT).show();
    }


    /**
     * Code 2 comes from chatImage; it opens a single-choice picker with the camera offered, and
     * its result lands in onActivityResult.
     */
    @PermissionGrant(2)
    public void onGalleryPermissionGranted() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        intent.putStringArrayListExtra("default_list", selectedImagePaths);
        startActivityForResult(intent, selectImageRequestCode);

    }

    @PermissionDenied(2)
    public void onGalleryPermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储及相机权限。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Code 1 comes from getUserID. initAvatarConfig must run before the dialog opens, because its
     * buttons use headUri, cropOptionsBuilder and compressConfig.
     */
    @PermissionGrant(1)
    public void onCameraPermissionGranted() {
        initAvatarConfig();
        avatarPickDialog = new AvatarPickDialog(this, avatarPickClickListener);

        avatarPickDialog.showAtLocation((View) findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


    }
    @PermissionDenied(1)
    public void onCameraPermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储及相机权限。", Toast.LENGTH_SHORT).show();
    }

    @PermissionGrant(MSG_VOICE_LISTENER)
    public void onSharePermissionGranted() {
        // Platforms offered in the share sheet, in display order.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE


        };

        UMImage image = new UMImage(this, R.drawable.logo);
        // Opens the share panel with fixed text, title, logo and target; shareListener reports the
        // outcome.
        new ShareAction(this).setDisplayList(displaylist)
                .withText("提供在线题库、押题密卷、考前冲刺等服务。")
                .withTitle("【示例学堂】一站式执业职称考试平台！")
                .withTargetUrl("http://exam.example/share/" + "singleproductcollection")
                .withMedia(image)
                .setCallback(shareListener).open();

    }

    @PermissionDenied(MSG_VOICE_LISTENER)
    public void onSharePermissionDenied() {
        Toast.makeText(this, "权限不足,请到设置-应用程序-权限中开启存储、打电话、通讯录、位置相关权限。", Toast.LENGTH_SHORT).show();
    }

    //分享监听
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);

            Toast.makeText(MainActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //Toast.maketeText的第三个参数，Toast.LENGTH_SHORT为2s
            Toast.makeText(MainActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }


        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //Toast.maketeText的第三个参数，Toast.LENGTH_SHORT为2s
            Toast.makeText(MainActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }

    };


    @Override
    protected void onDestroy() {
        // Undoes the EventBus and receiver registrations made in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every Back key press opens the exit dialog and is consumed, so Back never navigates the
        // WebView history.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode){
            exitDialog = new ExitDialog(this, exitClickListener);
            exitDialog.showAtLocation((View) findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




    /**
     * Main-thread dispatcher for codes posted by the JS bridges and click listeners.
     * sendEmptyMessageAtTime(code, 0) uses a time already past, so the message runs as soon as the
     * queue reaches it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_VOICE_LISTENER:
                    // Calls a page JavaScript function by name; the page must define it.
                    webView.loadUrl("javascript:vocieaddEventListener()");
                    break;
                case MSG_MAINTENANCE_ONE:
                    ToastUtils.showShortToast(MainActivity.this, "功能维护中...");
                    break;
                case MSG_MAINTENANCE_TWO:
                    ToastUtils.showShortToast(MainActivity.this, "功能维护中...");
                    break;
                // Sent by clip after the text reaches the clipboard.
                case 444:
                    ToastUtils.showShortToast(MainActivity.this, "该信息已复制到剪贴板！");
                    break;
                // Sent by the default-avatar button; shows the grid of built-in avatars handled by
                // avatarItemClickListener.
                case 111:
                    avatarChoiceWindow = new AvatarChoiceWindow(MainActivity.this, avatarItemClickListener);
                    avatarChoiceWindow.showAtLocation((View) findViewById(R.id.mWebView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;

                case 333:
                    initAvatarConfig();
                    break;

                // Sent by share: collects only the five permissions not yet granted and requests
                // them under MSG_VOICE_LISTENER, whose grant handler opens the share panel.
                case 7777:
                    permissionsToRequest = new ArrayList<>();
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(Manifest.permission.CALL_PHONE);
                    }
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(Manifest.permission.READ_PHONE_STATE);
                    }
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(Manifest.permission.GET_ACCOUNTS);
                    }

                    String[] permissionsNeeded = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
                    MPermissions.requestPermissions(MainActivity.this, MSG_VOICE_LISTENER, permissionsNeeded);
                    break;

                // Sent after storage permission code 3; uses the video fields stored by
                // getVideoInfo.
                case 555:
                    LogUtils.e("videoinit", "videourl"+videoUrl+"videoid"+videoId);
                    initVideoPlayer(videoId,videoUrl,videoSavePath,videoEncryptPath);

                    break;
                case 789:
                    // Passes the locally stored video ids to the page; for files a.mp4 and b.mp4
                    // the call is apprecieve('a*b*').
                    webView.loadUrl("javascript:apprecieve('" + getVideoIds() + "')");
                    break;
                case 123:
                    // Sent by hideVideo: releases all players, deletes the decrypted temp copy and
                    // hides the video area.
                    if(videoLayout != null){
                        MyGSYVideoPlayer.releaseAllVideos();
                        if(FileUtils.isFileExists(tempVideoPath)){
                            FileUtils.deleteFile(tempVideoPath);
                        }
                        videoLayout.setVisibility(View.GONE);
                    }

                    break;
                case 8888:
                    // With version code 12 the page receives checkVersion(12,'2','v1.1').
                    String version = String.valueOf(AppUtils.getAppVersionCode(MainActivity.this));
                    webView.loadUrl("javascript:checkVersion("+version +","+"'2'"+","+"'v1.1'"+")");
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * The page's "android" object. Besides simple actions it holds payment state across async
     * steps: getParams, checkWxAndPay, requestPrepay, signHandler, PrepayTask, sendPayRequest,
     * prepayHandler.
     */
    private class JsBridge {
        private OrderInfo orderInfo;
        private Handler prepayHandler;
        private String appName;
        private int price;
        private PayReq payReq;
        private String orderId;
        private LinkedList<NameValuePair> payParams;
        private String sign;
        private StringBuilder bodyBuilder = new StringBuilder();

        public JsBridge(Context context) {
        }

        /**
         * 分享
         *
         * @param data
         */
        @JavascriptInterface
        public void share(String data) {
            // The data argument is ignored; sharing starts with the permission check in case 7777.
            uiHandler.sendEmptyMessageAtTime(7777, 0);
        }

        /**
         * 复制
         *
         * @param data
         */
        @JavascriptInterface
        public void clip(String data) {
            System.out.println(data);

            // Empty or null text is ignored, so no toast appears.
            if (!StringUtils.isEmpty(data)) {
                ClipboardUtils.copyText(MainActivity.this, data);
                uiHandler.sendEmptyMessageAtTime(444, 0);
            }
        }


        /**
         * 是否更新离线包
         */
        @JavascriptInterface
        public void jsUpdated(String data) {
            // Compares versions as integers, with a stored default. If stored is 5 and data is 7,
            // the cache folder is cleared and 7 is stored; if data is 3, nothing changes.
            // Non-numeric text makes parseInt throw.
            jsVersion = (String) PrefsHelper.get(MainActivity.this, "JSVersion", "20170113");
            if (!StringUtils.isEmpty(data)) {
                if (!StringUtils.isEmpty(jsVersion)) {
                    if (Integer.parseInt(jsVersion) < Integer.parseInt(data)) {
                        CacheHelper.clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                        PrefsHelper.put(MainActivity.this, "JSVersion", data);
                    }
                } else {
                    PrefsHelper.put(MainActivity.this, "JSVersion", data);
                }
            }
        }


        /**
         * 检查版本更新
         *
         * @param data
         */
        @JavascriptInterface
        public void update(String data) {
            // Hands off to case 8888, which reports the app version code back to the page.
            uiHandler.sendEmptyMessageAtTime(8888, 0);
        }

        /**
         * 标记视频正在播放
         *
         * @param data
         */
        @JavascriptInterface
        public void isPlayVideo(String data) {
            // Read and cleared by onPause, which reloads the page when the flag is set.
            isPlayingVideo = true;
        }


        /**
         * pay
         *
         * @param data
         */
        @JavascriptInterface
        public void getParams(final String data) {

            // Parses the order JSON from the page into OrderInfo and keeps app name, order id and
            // price for requestPrepay.
            Gson gson = new Gson();
            orderInfo = gson.fromJson(data, OrderInfo.class);
            appName = orderInfo.getAppName();
            orderId = orderInfo.getOrderID();
            price = orderInfo.getPrice();
            checkWxAndPay();
        }

        /**
         * Showerweima
         *
         * @param data
         */
        @JavascriptInterface
        public void showErweima(int data) {
            RequestParams params;
            // Chooses the download source by flag; either way the file is saved to qrCodePath.
            if (data == 1) {
                params = new RequestParams("");
            } else {
                params = new RequestParams("http://cdn.example/AppQrcodePicture/qrcode.png");
            }
            params.setSaveFilePath(qrCodePath);
            x.http().get(params, new Callback.ProgressCallback<File>() {

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    Toast.makeText(MainActivity.this, R.string.saving_photo, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(File result) {
                    System.out.println(result);
                    Toast.makeText(MainActivity.this, R.string.saving_photo_success, Toast.LENGTH_SHORT).show();
                    // A media-scanner broadcast for the saved file makes the QR image appear in
                    // the gallery.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
//执行动作
                    intent.setData(Uri.fromFile(result));
//执行的数据
                    sendBroadcast(intent);

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    Toast.makeText(MainActivity.this, R.string.saving_photo_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

        @JavascriptInterface
        public void call(String phone) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            Uri uri = Uri.parse("tel:" + phone);
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(it);
        }

        @JavascriptInterface
        public void information(String data) {
            startActivity(new Intent(MainActivity.this, InformationActivity.class));
        }

        @JavascriptInterface
        public void product(String data) {
            startActivity(new Intent(MainActivity.this, ProductActivity.class));

        }


        /**
         * 清除缓存文件夹内容
         *
         * @param data
         */

        @JavascriptInterface
        public void cleanCacheFolder(String data) {
            CacheCleaner.clean(MainActivity.this);

        }

        @JavascriptInterface
        public void getUserID(String data) {
            // The id must be stored before the permission request, because the grant handler calls
            // initAvatarConfig, which builds avatarPath from it.
            userId = data;
            CacheHelper.requestPhotoPermissions(MainActivity.this, 1);
        }

        /**
         * Builds the unified order parameters, shows a progress dialog and asks PayHelper for a
         * signature; signHandler receives the answer. Keys are added in ascending order, and sign
         * is appended only after signing.
         */
        private void requestPrepay() {
            payHelper = new PayHelper(MainActivity.this);
            String nonceStr = PayHelper.genNonceStr();
            payParams = new LinkedList<NameValuePair>();
            payParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
            payParams.add(new BasicNameValuePair("body", "医学中级职称考试宝典-" + appName));
            payParams.add(new BasicNameValuePair("mch_id", "YOUR_MCH_ID"));
            payParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            payParams.add(new BasicNameValuePair("notify_url", "https://pay.example:8878/WxNotify.aspx"));
            // The order id gets an "App" suffix for the merchant trade number.
            payParams.add(new BasicNameValuePair("out_trade_no", orderId + "App"));
            payParams.add(new BasicNameValuePair("spbill_create_ip", payHelper.getIpAddress()));
            // Price is an int, multiplied by 100 and sent as text; price 12 becomes "1200".
            payParams.add(new BasicNameValuePair("total_fee", price * 100 + ""));
            payParams.add(new BasicNameValuePair("trade_type", "APP"));
            progressDialog = ProgressDialog.show(MainActivity.this, null, "正在获取相关数据，请稍后...");
            payHelper.requestSign(signHandler, payParams, progressDialog);
        }

        /**
         * Continues the pay flow on the main thread: dismisses the dialog, then on MSG_SIGN_OK
         * appends the signature, converts the list to XML and starts PrepayTask; any other result
         * shows a failure toast.
         */
        Handler signHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (msg.what == PayHelper.MSG_SIGN_OK) {
                    sign = msg.obj.toString();
                    payParams.add(new BasicNameValuePair("sign", sign));
                    String signedUnifiedOrder = PayHelper.toXml(payParams);
                    try {
                        // Re-decodes the default-charset bytes as ISO8859-1, so each byte becomes
                        // one char. ISO8859-1 is a charset every JVM must support.
                        unifiedOrderXml = new String(signedUnifiedOrder.getBytes(), "ISO8859-1");
                        new PrepayTask().execute();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.getting_prepayid_sign_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };

        /**
         * Sends signParams to PayHelper.requestSign with whatever prepayHandler currently holds,
         * so sendPayRequest must install that handler first.
         */
        private void signRequest(List<NameValuePair> signParams) {
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < signParams.size(); i++) {
                str.append(signParams.get(i).getName());
                str.append('=');
                str.append(signParams.get(i).getValue());
                if (i == signParams.size() - 1) {
                    break;
                }
                str.append('&');
            }
            payHelper.requestSign(prepayHandler, signParams, progressDialog);
        }

        /**
         * Final pay step. Saves orderInfo to prefs, builds the PayReq from the prepay id, and has
         * the six client fields signed; prepayHandler sends the request once the signature
         * arrives.
         */
        private void sendPayRequest(Map<String, String> prepayResult) {
            PrefsHelper.putObject(MainActivity.this, "orderInfo", orderInfo);
            payReq = new PayReq();
            payReq.appId = "YOUR_WX_APP_ID";
            payReq.partnerId = "YOUR_MCH_ID";
            payReq.prepayId = prepayResult.get("prepay_id");
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = PayHelper.genNonceStr();
            // Seconds since the epoch; integer division drops the milliseconds, so 1234567 ms
            // becomes 1234.
            payReq.timeStamp = String.valueOf(currentTimeSeconds());
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", payReq.appId));
            signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
            signParams.add(new BasicNameValuePair("package", payReq.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

            // Assigned before signRequest, because signRequest reads this field when it calls
            // PayHelper.
            prepayHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == PayHelper.MSG_SIGN_OK) {
                        payReq.sign = msg.obj.toString();
                        wxApi.sendReq(payReq);
                        wxPayStarted = true;
                        Toast.makeText(MainActivity.this, R.string.jump_to_wx, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "获取appSign失败！", Toast.LENGTH_SHORT).show();

                    }
                }
            };

            signRequest(signParams);
        }

        private long currentTimeSeconds() {
            // Integer division truncates, for example 1999 ms becomes 1 second.
            return System.currentTimeMillis() / 1000;
        }

        /**
         * Creates and registers the wx API for each payment attempt. A support API level of 0
         * gives the not-installed toast, a level below the threshold gives the too-old toast, and
         * otherwise the prepay request starts.
         */
        private void checkWxAndPay() {
            boolean support = true;
            wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
            if (wxApi.getWXAppSupportAPI() < 570425345) {
                support = false;
            }
            if (wxApi.getWXAppSupportAPI() == 0) {
                //您还没有安装微信,请安装微信。
                ToastUtils.showShortToast(MainActivity.this, "您还没有安装微信,请安装微信。");
            } else {
                if (support) {
                    requestPrepay();
                } else {
                    //微信版本过低,请您将微信升级至5.0及以上版本。
                    ToastUtils.showShortToast(MainActivity.this, "微信版本过低,请您将微信升级至5.0及以上版本。");
                }
            }
        }


        /**
         * Posts the signed unified order off the main thread and hands the parsed reply back on
         * the main thread.
         */
        private class PrepayTask extends AsyncTask<Void, Integer, Map<String, String>> {
            /**
             * This dialog is separate from the activity's progressDialog, which signHandler has
             * already handled.
             */
            private ProgressDialog progressDialog;
            private Map<String, String> prepayResult;

            @Override
            protected Map<String, String> doInBackground(Void... params) {
                return postUnifiedOrder(params);
            }

            @Override
            protected void onPreExecute() {
                progressDialog = ProgressDialog.show(MainActivity.this, getString(R.string.app_tip), getString(R.string.getting_prepayid));
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                onPrepayResult(result);
            }

            protected void onPrepayResult(Map<String, String> result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A missing or empty prepay_id only logs the whole reply and ends the flow;
                // otherwise the client-side signing step starts.
                if (result.get("prepay_id") == null || result.get("prepay_id").equals("")) {
                    LogUtils.e(result);
                } else {
                    prepayResult = result;
                    sendPayRequest(prepayResult);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            /**
             * Runs in the background: posts unifiedOrderXml, decodes the reply bytes with the
             * default charset and flattens them with parseXml.
             */
            protected Map<String, String> postUnifiedOrder(Void... params) {
                String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";
                Log.i("Map", "doInBackground");
                byte[] buf = HttpPoster.post(url, unifiedOrderXml);
                String content = new String(buf);
                return parseXml(content);
            }
        }

        /**
         * Flattens a one-level XML reply into a map of tag name to text. For
         * <xml><return_code>OK</return_code><prepay_id>p1</prepay_id></xml> it returns
         * {return_code=OK, prepay_id=p1}. Parse errors are logged and the entries read so far are
         * returned.
         */
        private Map<String, String> parseXml(String content) {
            Map<String, String> xml = null;
            try {
                xml = new HashMap<String, String>();
                XmlPullParser parser = Xml.newPullParser();

                parser.setInput(new StringReader(content));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String nodeName = parser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            // The root tag is skipped. nextText consumes the element's text and
                            // its end tag, and an element with child elements makes it throw,
                            // which ends parsing.
                            if (!"xml".equals(nodeName))
                                xml.put(nodeName, parser.nextText());
                            break;
                        default:
                            break;
                    }
                    event = parser.next();
                }
            } catch (Exception e) {
                Log.e("orion", e.toString());
            }

            return xml;
        }
    }

    /**
     * The page's "chat" object: stores the target path for a chat image and starts the gallery
     * permission flow under code 2.
     */
    private class ChatJsBridge {
        public ChatJsBridge(Context context) {
        }

        @JavascriptInterface
        public void chatImage(String data) {
            chatImagePath = data;
            CacheHelper.requestPhotoPermissions(MainActivity.this, 2);

        }
    }

    /**
     * The page's "video" object: passes the video list, hide requests and video info to the main
     * thread through uiHandler.
     */
    private class VideoJsBridge {
        private Context context;

        public VideoJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void sendVideoList(String data) {
            LogUtils.e("sendvideolist", data);
            uiHandler.sendEmptyMessageAtTime(789, 0);
        }


        @JavascriptInterface
        public void hideVideo(String data) {
            uiHandler.sendEmptyMessageAtTime(123,0);

        }

        /**
         * True only when path resolves to a file inside base. The separator is appended so that a
         * sibling such as base "/d" and path "/d2/x" does not match. With base /s/data and id
         * "../a", /s/data/../a.mp4 resolves to /s/a.mp4 and is rejected. Any IOException counts as
         * outside.
         */
        private boolean isInsideDir(String base, String path) {
            try {
                String basePath = new File(base).getCanonicalPath();
                String targetPath = new File(path).getCanonicalPath();
                return targetPath.startsWith(basePath + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
        @JavascriptInterface
        public void getVideoInfo(String videoid,String videourl,String videopath) {
            if(!StringUtils.isEmpty(videoid) && !StringUtils.isEmpty(videourl)){
                // Both derived file paths must stay inside their folders; otherwise the id is
                // rejected and no field changes.
                if (!isInsideDir(dataDir, dataDir + "/" + videoid + ".mp4")
                        || !isInsideDir(dataDir + "/encrypt", dataDir + "/encrypt/" + videoid + ".mp4")) {
                    LogUtils.e("getVideoInfo", "invalid videoid");
                    return;
                }
                //绑定变量
                videoId = videoid ;
                // Drops the first and last characters of the url, so 'u' becomes u.
                videoUrl = videourl.substring(1,videourl.length() - 1);
                videoSavePath = dataDir + "/" + videoId + ".mp4";
                videoEncryptPath = dataDir + "/encrypt/" + videoId + ".mp4";
                System.out.println("videoinfo"+videoId+"dddd"+videoUrl);
                // The video shows only after the storage permission grant posts message 555.
                CacheHelper.requestStoragePermission(MainActivity.this, 3);

            }




        }
    }



    /**
     * Wraps TakePhotoImpl in a proxy from TakePhotoInvocationHandler, so each TakePhoto call first
     * passes through invoke for its permission check.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        if (result != null) {
            // Uploads the compressed file to avatarPath; avatarUploader exists only after
            // initAvatarConfig has run.
            avatarUploader.uploadAvatar(avatarPath, result.getImage().getCompressPath());
        } else {
            ToastUtils.showShortToast(MainActivity.this, "照片获取失败，请返回重新尝试");
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
}

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {

        // A WAIT result means permissions were requested; invokeParam is kept so
        // onRequestPermissionsResult can replay the call after the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    //获取最新的js和css
    class VersionCheckThread extends Thread {
        @Override
        public void run() {
            // The stored data version, or a default, is compared with the remote value below.
            dataVersion = (String) PrefsHelper.get(MainActivity.this, "Data", "20170325");

            try {
                // The current-millis query value makes each request a new URL, so no cached copy
                // is returned.
                URL url = new URL("http://cdn.example/ver.js?v=" + System.currentTimeMillis());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);
                InputStream inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer sBuffer = new StringBuffer();
                String line;
                try {
                    // Lines are joined without separators and the result trimmed, so the remote
                    // file is expected to hold one version token.
                    while ((line = bufferedReader.readLine()) != null) {

                        sBuffer.append(line);
                    }
                } finally {
                    bufferedReader.close();
                    conn.disconnect();
                }
                LogUtils.e(TAG, dataVersion + ";" + sBuffer.toString().trim());

                // A different remote version clears the WebView cache folder and stores the new
                // value; an equal one is stored again unchanged. Network errors are only printed,
                // and the stored value stays.
                if (!dataVersion.equals(sBuffer.toString().trim())) {
                    dataVersion = sBuffer.toString().trim();
                    LogUtils.e(TAG, dataVersion);

                    CacheHelper.clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                    PrefsHelper.put(MainActivity.this, "Data", dataVersion);

                } else {
                    PrefsHelper.put(MainActivity.this, "Data", dataVersion);

                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取视频ID列表
     *
     * @return
     */
    protected String getVideoIds() {
        // Builds a '*'-terminated list from the encrypted video file names; a.mp4 and b.mp4 give
        // "a*b*". An empty folder gives an empty string.
        StringBuffer ids = new StringBuffer();
        if (FileUtils.isDir(dataDir + "/encrypt")) {
            List<File> fileIdList = FileUtils.listFilesInDir(dataDir + "/encrypt");
            if (EmptyUtils.isNotEmpty(fileIdList)) {
                for (int i = 0; i < fileIdList.size(); i++) {
                    String[] nameParts = fileIdList.get(i).getName().split("\\.");
                    System.err.println("getVideoIdList" + nameParts[0]);
                    System.err.println("getVideoIdList" + nameParts[1]);
                    System.err.println("getVideoIdList" + fileIdList.get(i).getName());
                    if (EmptyUtils.isNotEmpty(nameParts) && nameParts[0] != null)
                        ids.append(nameParts[0] + "*");
                }
            }else {
                LogUtils.e("getvideoidlist","idlist空");
            }
        } else {
            System.err.println("getVideoIdList不是文件夹或不存在");
            // A missing folder is created and an empty string returned, so later calls find the
            // directory.
            new File(dataDir + "/encrypt").mkdirs();
        }
        System.err.println("getVideoIdList" + ids.toString());
        LogUtils.e("getVideoIdList",ids.toString());
        return ids.toString();
    }



    /* 头像点击监听 */
    private AvatarPickDialog avatarPickDialog;

    /**
     * Positions 0 to 8 upload the built-in avatars head1 to head9 through headFile to avatarPath;
     * other positions do nothing.
     */
    private AdapterView.OnItemClickListener avatarItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (avatarChoiceWindow.isShowing()) {
                avatarChoiceWindow.dismiss();
            }

            switch (position) {
                case 0:
                    avatarUploader.uploadDefaultAvatar(R.drawable.head1, headFile, avatarPath);

                    break;
                case 1:
                    avatarUploader.uploadDefaultAvatar(R.drawable.head2, headFile, avatarPath);

                    break;
                case 2:
                    avatarUploader.uploadDefaultAvatar(R.drawable.head3, headFile, avatarPath);

                    break;
                case 3:
                    avatarUploader.uploadDefaultAvatar(R.drawable.head4, headFile, avatarPath);

                    break;
                case 4:
                    avatarUploader.uploadDefaultAvatar(R.drawable.head5, headFile, avatarPath);

                    break;
                case 5:
                    avatarUploader.uploadDefaultAvatar(R.drawable.head6, headFile, avatarPath);

                    break;
                case 6:
                    avatarUploader.uploadDefaultAvatar(R.drawable.head7, headFile, avatarPath);

                    break;
                case 7:
                    avatarUploader.uploadDefaultAvatar(R.drawable.head8, headFile, avatarPath);

                    break;
                case 8:
                    avatarUploader.uploadDefaultAvatar(R.drawable.head9, headFile, avatarPath);

                    break;
            }
        }
    };


    /**
     * Routes the avatar dialog buttons: camera or gallery pick with square crop and compression
     * into headUri, or the default-avatar grid through message 111.
     */
    private View.OnClickListener avatarPickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_head_camera:
                    if (avatarPickDialog != null) {
                        avatarPickDialog.dismiss();
                    }

                    // headUri is set only by initAvatarConfig; without it the capture is skipped
                    // silently.
                    if (headUri != null) {
                        takePhoto.onPickFromCaptureWithCrop(headUri, cropOptionsBuilder.create());
                        takePhoto.onEnableCompress(compressConfig, false);
                    }
                    break;

                case R.id.btn_head_gallery:
                    if (avatarPickDialog != null) {
                        avatarPickDialog.dismiss();
                    }
                    if (headUri != null) {
                        takePhoto.onPickFromGalleryWithCrop(headUri, cropOptionsBuilder.create());
                        takePhoto.onEnableCompress(compressConfig, false);
                    }
                    break;
                case R.id.btn_head_default:
                    if (avatarPickDialog != null) {
                        avatarPickDialog.dismiss();
                    }

                    uiHandler.sendEmptyMessageAtTime(111, 0);

                    break;


            }
        }
    };


    /* 退出按钮监听 */
    private ExitDialog exitDialog;
    /**
     * Exit and refresh both release the player first, so no playback outlives finish or the
     * reload; clean data clears the caches through CacheCleaner.
     */
    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_exit:
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                    if(videoLayout != null){
                        videoLayout.setVisibility(View.GONE);
                        if(videoPlayer != null){
                            videoPlayer.release();
                        }
                    }
                    finish();
                    break;
                case R.id.btn_main_refresh:
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                    if(videoLayout != null){
                        videoLayout.setVisibility(View.GONE);
                        if(videoPlayer != null){
                            videoPlayer.release();
                        }
                    }
                    webView.reload();

                    break;
                case R.id.btn_main_clean_data:
                    CacheCleaner.clean(MainActivity.this);
                    break;
            }
        }
    };


    /**
     * 监听上传
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(UploadEvent event) {
        // Codes from uploads and video decryption: 2 uploading, 1 success with page reload, 3
        // failure, 4 tells the page about today's share, 5 shows the local-video dialog.
        if (event.getCode() == 2) {
            ToastUtils.showShortToast(this, "上传中，请稍后...");
        }
        if (event.getCode() == 1) {
            Toast.makeText(this, "上传成功！", Toast.LENGTH_SHORT).show();
            webView.reload();
        }
        if (event.getCode() == 3) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        }
        if (event.getCode() == 4) {
            webView.loadUrl("javascript:todayShare('true')");
        }
        if (event.getCode() == 5) {
            videoLoadingDialog = ProgressDialog.show(MainActivity.this, null, "正在读取本地视频，请稍后...");
        }
        // Decryption finished: plays the temp copy while keeping the url and paths on the player
        // for download and fullscreen.
        if (event.getCode() == 6) {
            if(videoLoadingDialog != null){
                videoLoadingDialog.dismiss();
            }
            videoPlayer.setUp(tempVideoPath, false, "");
            if(videoUrl !=null && videoSavePath != null && videoEncryptPath !=null){
                videoPlayer.setVideoUrl(videoUrl);
                videoPlayer.setVideoSavePath(videoSavePath);
                videoPlayer.setVideoEncryptPath(videoEncryptPath);
            }else{
                LogUtils.e(TAG, "videoUrl or videoSavePath or videoEncryptPath为null");
            }

        }
        // Decryption failed: dismisses the dialog and streams from videoUrl when one is known.
        if (event.getCode() == 7) {
            if(videoLoadingDialog != null){
                videoLoadingDialog.dismiss();
            }
            ToastUtils.showShortToast(MainActivity.this, "本地视频读取失败，正在加载网络视频");

            if(videoUrl != null){
                videoPlayer.setUp(videoUrl, false, "");
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChatMessage(ChatMessageEvent event) {
        // Forwards an uploaded chat picture URL to the page's sendpic function; null or empty URLs
        // are ignored.
        if (event.getPicUrl() != null && !event.getPicUrl().equals("")) {
            webView.loadUrl("javascript:sendpic('" + event.getPicUrl() + "')");
        }
    }

    @Override
    protected void onPause() {

        // The page's play flag forces a reload when leaving, and the flag is cleared first so the
        // next pause does not reload again.
        if (isPlayingVideo) {
            isPlayingVideo = false;
            webView.reload();
        }
        super.onPause();
        MobclickAgent.onPause(this);
        // The native player is paused as well, so audio stops while the activity is in the
        // background.
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call for session tracking.
        MobclickAgent.onResume(this);
    }


}
