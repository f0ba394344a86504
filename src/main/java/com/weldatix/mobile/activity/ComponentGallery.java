package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.FileTransferUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.ui.MyViewFlipper;
import com.weldatix.mobile.view.GifView;
import com.weldatix.mobile.view.MutilTouchImageView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ComponentGallery extends CommonBaseActivity implements GestureDetector.OnGestureListener {
    /**
     * These are static, so the latest gallery's screen and bar sizes are shared by every instance.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int progressBarWidth;
    public static int progressBarHeight;
	private RelativeLayout downloadedLayout;			//下载完成的部分
	private Resources resources2;
    private GifView gifView;
    private MutilTouchImageView imageView;
    private GestureDetector gestureDetector;
    private MyViewFlipper viewFlipper;
    private String pageType;          //页面标识
    private String contentId;
    private int imageCount;													//图片数量
    private LayoutInflater inflater;
    private Button closeButton;
    private Button sourceButton;
    private String[] thumbUrls;
    private String[] imageUrls;
	private RelativeLayout progressLayout;				//进度条
    private final String TAG = "ComponentGallery";

    private int displayWidth = 0;
    private int displayHeight = 0;
    //当前显示的图片是第几张
    private int currentIndex = 0;
    int loadIndex = 0;
    private final int MSG_PROGRESS = 0;
    private final int MSG_DONE = 1;
    //显示进度条和下载完图片
    private Handler handler = new Handler() {
        // This runs on the thread that created the activity. The load task therefore routes every
        // view change through here instead of touching views from its background thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // obj is the boxed Integer sent by the load task.
                    int curIndex = Integer.parseInt(msg.obj.toString());
                    // The bar has two steps per image. The download pass reports 0..n-1 and the
                    // decode pass reports n..2n-1. With 3 images and a 605 px bar, each step is
                    // 100 px, so index 2 draws 300 px.
                    int width = progressBarWidth / (thumbUrls.length * 2);
					//当传入的index最后一个时，填满该进度条
                    if (curIndex != (thumbUrls.length * 2 - 1)) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(++curIndex * width, progressBarHeight);
                        downloadedLayout.setLayoutParams(lp);
                    } else {
                        // Integer division leaves a remainder (5 px in the example above), so the
                        // last step takes the full width instead of 6 * 100.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(progressBarWidth, progressBarHeight);
                        downloadedLayout.setLayoutParams(lp);
                    }
                    break;
                case MSG_DONE:
                    // Messages arrive in send order, so this runs after every progress update
                    // already queued.
                    progressLayout.setVisibility(View.GONE);

                    // The listener is installed only once loading finishes, so on these page types
                    // the source button does nothing before then.
                    sourceButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String sourceImgSavePath;

                            // 'wirtereport' is matched exactly as spelled in the type extra. On
                            // that page the thumb entry is already a local file path and serves as
                            // the source.
                            boolean isWriteReportPage = (pageType != null && pageType.equals("wirtereport"));
                            if (isWriteReportPage) {
                                sourceImgSavePath = thumbUrls[currentIndex];
                            } else {
                                // Other pages cache originals as <contentId>/sourceIndex<n>.jpg in
                                // the TYPE_OTHER cache directory.
                                sourceImgSavePath
                                        = FileUtil.getCacheSubDir(FileTypes.FileKind.TYPE_OTHER) + (contentId
                                        + "/sourceIndex" + currentIndex + ".jpg");
                            }

                            File f = new File(sourceImgSavePath);
                            // A cached original opens directly. Otherwise the download page
                            // fetches it to this same path, with override false.
                            if (f.exists()) {
                                Intent intentView = new Intent(ComponentGallery.this, ComponentImage.class);
                                intentView.putExtra("url", imageUrls[currentIndex]);
                                intentView.putExtra("path", sourceImgSavePath);
                                startActivity(intentView);
                            } else {
                                Intent intentView = new Intent(ComponentGallery.this, ComponentAttachDownload.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "pic");
                                bundle.putString("url", imageUrls[currentIndex]);
                                bundle.putString("urlSmall", thumbUrls[currentIndex]);
                                bundle.putString("path", sourceImgSavePath);
                                bundle.putBoolean("override", false);
                                intentView.putExtras(bundle);

                                startActivity(intentView);
                            }
                        }
                    });
                    // The first page is shown only after loading, so it can be served from the
                    // bitmap cache or from disk.
                    loadImage(currentIndex, currentIndex);
                    break;
            }
        }

    };
    /**
     * 下载图片任务类
     */
    private class ImageLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        /**
         * The arguments are ignored and the result is always an empty string. All output goes
         * through the handler.
         */
        public String loadImages(String... params) {

            /* 检验所有图片是否已下载 */
            if (pageType != null && pageType.equals("workflow")) {
                for (int i = 0; i < thumbUrls.length; i++) {
                    String imgSavePath = FileUtil.getCacheSubDir(FileTypes.FileKind.TYPE_OTHER) + (contentId + "/index" + i + ".jpg");
                    FileTransferUtil.downloadFile(thumbUrls[i], imgSavePath, false);
                    // Progress step i, in the first half of the bar.
                    Message msg = handler.obtainMessage(MSG_PROGRESS, i);
                    handler.sendMessage(msg);
                }
            } else if (pageType != null && pageType.equals("kankan")) {
                for (int i = 0; i < thumbUrls.length; i++) {
                    String imgSavePath = FileUtil.getCacheSubDir(FileTypes.FileKind.TYPE_OTHER) + (contentId + "/index" + i + ".jpg");
                    FileTransferUtil.downloadFile(thumbUrls[i], imgSavePath, false);
                    Message msg = handler.obtainMessage(MSG_PROGRESS, i);
                    handler.sendMessage(msg);
                }
            }
            for (int i = 0; i < thumbUrls.length; i++) {
                int m = 0;
                if (i == currentIndex) {
                    m = thumbUrls.length - 1;
                } else {
                    m = i;
                }
                if (m == thumbUrls.length - 1) {
                    m = currentIndex;
                }
                loadIndex = m;
                Bitmap currentBmp = null;
                // Write-report thumbs are local paths, so they are decoded straight from disk.
                if (pageType != null && pageType.equals("wirtereport")) {
                    currentBmp = ImageManager.loadBitmapFromDisk(thumbUrls[m],
                            displayWidth, displayHeight);
                } else {
                    // Session pages skip preloading here but still advance the bar so it can reach
                    // full width.
                    if (pageType != null && pageType.equals("session")) {
                        Message msg = handler.obtainMessage(MSG_PROGRESS, (thumbUrls.length + i));
                        handler.sendMessage(msg);
                        continue;
                    }
                    currentBmp = ImageManager.getCachedBitmap(thumbUrls[m]);
                }

                // Fallback chain: memory cache, then disk scaled to the display size, then
                // network. A failure is logged and the next source is tried.
                if (currentBmp == null) {
                    try {
                        currentBmp = ImageManager.loadBitmapFromDisk(thumbUrls[m],
                                displayWidth, displayHeight);
                    } catch (Exception e) {
                        LogManager.logVerbose(TAG, e);
                    }
                    if (currentBmp == null) {
                        try {
                            currentBmp = ImageManager.downloadBitmap(thumbUrls[m]);
                        } catch (Exception e) {
                            LogManager.logVerbose(TAG, e);
                        }
                        if (currentBmp == null) {
                            BitmapUtil.decodeResource(MyApplication.getInstance(),
                                    R.drawable.icon_nodata);
                        }
                    }
                }

                // Second half of the bar: step n + i.
                Message msg = handler.obtainMessage(MSG_PROGRESS, (thumbUrls.length + i));
                handler.sendMessage(msg);

            }

            return "";
        }

        @Override
        public void onPostExecute(Object result) {
            // onPostExecute already runs on the UI thread. Posting MSG_DONE keeps it behind any
            // progress messages still in the queue, so the bar finishes before the page appears.
            onLoadComplete((String) result);
        }

        public void onLoadComplete(String result) {
            Message msg = handler.obtainMessage(MSG_DONE, null);
            handler.sendMessage(msg);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return loadImages((String[]) params);
        }
    }

    /**
     * Builds one dot of the page indicator; the selected dot uses a separate drawable.
     */
    private ImageView createIndicator(Context m_context, boolean isSelected) {
        ImageView indicator = new ImageView(m_context);
        if (isSelected) {
            indicator.setImageResource(R.drawable.ratio_selected);
        } else {
            indicator.setImageResource(R.drawable.ratio);
        }
        return indicator;
    }

    /**
     * Does nothing with one image or fewer. At the last image it stays and only re-pins
     * currentIndex.
     */
    private void showNextImage() {

        if (imageCount > 1) {
            int nextIndex = currentIndex + 1;
            if (nextIndex < imageCount) {
                loadImage(currentIndex, nextIndex);
                viewFlipper.setInAnimation(ComponentGallery.this,
                        R.anim.push_left_in);
                viewFlipper.setOutAnimation(ComponentGallery.this,
                        R.anim.push_left_out);
                viewFlipper.showNext();
            } else {
                currentIndex = imageCount - 1;
            }
        }
    }

    /**
     * Mirror of showNextImage: at the first image it stays put.
     */
    private void showPreviousImage() {
        if (imageCount > 1) {
            int previousIndex = currentIndex - 1;
            if (previousIndex >= 0) {

                loadImage(currentIndex, previousIndex);

                viewFlipper.setInAnimation(ComponentGallery.this,
                        R.anim.push_right_in);
                viewFlipper.setOutAnimation(ComponentGallery.this,
                        R.anim.push_right_out);
                // This calls showNext rather than showPrevious because loadImage appends the
                // earlier image after the current page.
                viewFlipper.showNext();
            } else {
                currentIndex = 0;
            }
        }
    }

    /**
     * Inflates a fresh page for the clamped index, fills it and appends it to the flipper.
     * currentIndex is updated here, not by the callers, and only once the page has been added.
     */
    private void loadImage(int imgIndex, int indexImg) {
        View view = inflater.inflate(R.layout.flipper_item, null);
        imageView = (MutilTouchImageView) view.findViewById(R.id.imgView);

        LinearLayout bottomBar = (LinearLayout) view.findViewById(R.id.bottomBar);
        RelativeLayout rlytGif = (RelativeLayout) view.findViewById(R.id.rlytGif);
        LinearLayout llytImg = (LinearLayout) view.findViewById(R.id.llytImg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(10, 0, 0, 0);

        // This clamps indexImg into 0..imageCount-1, so an out-of-range index from the intent
        // shows the first or last image.
        int index = 0;
        if (indexImg > (imageCount - 1)) {
            index = imageCount - 1;
        } else if(indexImg < 0) {
            index = 0;
        }
        else{
            index = indexImg;
        }


        // Indicators are rebuilt on every page because each inflated page carries its own bottom
        // bar.
        for (int i = 0; i < imageCount; i++) {
            if (index == i) {
                ImageView indicator = createIndicator(view.getContext(), true);
                indicator.setLayoutParams(params);
                bottomBar.addView(indicator);
            } else {
                ImageView indicator = createIndicator(view.getContext(), false);
                indicator.setLayoutParams(params);
                bottomBar.addView(indicator);
            }
        }

        // The type is taken from the thumb URL's extension. It is lower-cased in a fixed locale so
        // case folding does not vary with the device language.
        if (thumbUrls[index].toLowerCase(Locale.US).endsWith(".gif")) {
            // Release the previous GIF before the field is pointed at the new page's view.
            if(this.gifView != null){
                this.gifView.release();
                this.gifView = null;
            }
            gifView = (GifView) view.findViewById(R.id.gifView);
            try {
                String imgLocalPath;
                if (pageType != null && pageType.equals("wirtereport")) {
                    imgLocalPath = thumbUrls[index];
                }else if (pageType != null && pageType.equals("session")) {
                    imgLocalPath = thumbUrls[index];
                } else {
                    // For cached types, this path must match the one the load task downloads to.
                    imgLocalPath = FileUtil.getCacheSubDir(FileTypes.FileKind.TYPE_OTHER) + contentId + "/index" + index + ".jpg";
                }
                currentImagePath = imgLocalPath;
                FileInputStream fis = new FileInputStream(imgLocalPath);
                gifView.setDrawInCenter(true);
                gifView.setGifImage(fis);

                //显示当前gifView图片
                llytImg.setVisibility(View.GONE);
                rlytGif.setVisibility(View.VISIBLE);
                currentIndex = index;
                // The flipper keeps at most two pages: the one on screen and the new one appended
                // after it. Because of this, showNext always lands on the new page, whatever the
                // swipe direction.
                if (viewFlipper.getChildCount() > 1) {
                    viewFlipper.removeViewAt(0);
                }
                viewFlipper.addView(view, viewFlipper.getChildCount());

            } catch (Exception e) {
                // The local file is missing or unreadable, so the GIF is streamed from the thumb
                // URL instead. The page is shown at once; the GIF is fetched on a thread of its own,
                // not on the UI thread, and set on the page once it has arrived.
                LogManager.logError("播放本地gif出错: " + e);

                final GifView gif = gifView;
                final String gifUrl = thumbUrls[index];
                gif.setDrawInCenter(true);

                //显示当前gifView图片
                llytImg.setVisibility(View.GONE);
                rlytGif.setVisibility(View.VISIBLE);
                currentIndex = index;
                if (viewFlipper.getChildCount() > 1) {
                    viewFlipper.removeViewAt(0);
                }
                viewFlipper.addView(view, viewFlipper.getChildCount());

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long currentStartTime = System.currentTimeMillis();
                        long receivedDataTime = 0;
                        long totalDataFlow = 0;
                        InputStream is = null;
                        try {
                            DefaultHttpClient httpClient = new DefaultHttpClient();
                            HttpGet request = new HttpGet(gifUrl);
                            HttpResponse response = httpClient.execute(request);


                            //获取开始接收数据时间
                            receivedDataTime = (System.currentTimeMillis() - currentStartTime);

                            // Only a 200 response supplies the data and a content length; otherwise
                            // both keep their initial values.
                            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                HttpEntity entity = response.getEntity();
                                is = new ByteArrayInputStream(EntityUtils.toByteArray(entity));
                                // The content length is negative when the server does not report it.
                                totalDataFlow = entity.getContentLength();
                            }

                            final InputStream gifData = is;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    gif.setGifImage(gifData);
                                }
                            });

                        } catch (Exception e2) {
                            LogManager.logError("播放网络gif出错: " + e2);
                        }

                        //日志记录点
                        long currentEndTime = System.currentTimeMillis();
                        // This is logged only on the network path, whether or not it succeeded. It
                        // records total time, time to the response, and the bytes announced.
                        LogManager.logNetworkStat(2, (currentEndTime - currentStartTime), receivedDataTime, totalDataFlow, 0L, gifUrl);
                    }
                }).start();
            }


        } else {
            // Non-GIF lookup order is memory cache, then disk decode bounded by the display size,
            // then asynchronous display with a placeholder.
            Bitmap bitmap = ImageManager.getCachedBitmap(thumbUrls[index]);
            if (bitmap == null) {
                try {
                    String imgIndexPath;
                    if (pageType != null && pageType.equals("wirtereport")) {
                        imgIndexPath = thumbUrls[index];
                        // currentImagePath is set here only for write-report images; other types
                        // keep the previous value.
                        currentImagePath = imgIndexPath;
                        bitmap = ImageManager.loadBitmapFromDisk(thumbUrls[index],
                                displayWidth, displayHeight);
                    }else if (pageType != null && pageType.equals("session")) {
                        bitmap = ImageManager.loadBitmapFromDisk(thumbUrls[index],
                                displayWidth, displayHeight);
                    } else {
                        bitmap = ImageManager.loadBitmapFromDisk(thumbUrls[index],
                                displayWidth, displayHeight);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

                if (bitmap == null) {

                    // Loads from the thumb URL bounded to 1920 x 1920 and shows icon_nodata if
                    // that fails.
                    ImageManager.displayImageWithListener(imageView, thumbUrls[index], 1920, 1920,
                            ImageOptions.CornerRadius.ROUND_NONE, null, R.drawable.icon_nodata, false);

                } else {
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                imageView.setImageBitmap(bitmap);
            }
            currentIndex = index;
            if (viewFlipper.getChildCount() > 1) {
                viewFlipper.removeViewAt(0);
            }
            viewFlipper.addView(view, viewFlipper.getChildCount());
        }
    }

    /**
     * 获取当前选中图片的路径（有可能是本地的原图，也有可能是服务器缩略图）
     */
    private String currentImagePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery_new);
        Bundle bundle = this.getIntent().getExtras();
        pageType = bundle.getString("type");				//图片类型
        progressLayout = (RelativeLayout) findViewById(R.id.gallery_rlyt_jindu);        //进度条
        downloadedLayout = (RelativeLayout) findViewById(R.id.gallery_rlyt_yixiazai);   //下载完成进度
		resources2 = getResources();
        progressBarWidth = resources2.getDimensionPixelSize(R.dimen.gallery_jindutiao_width);
        progressBarHeight = resources2.getDimensionPixelSize(R.dimen.gallery_jindutiao_height);

        // The id extra key differs by type (procInstId, kankanId, reportId, reportDetails), and
        // the value names the cache subdirectory.
        if (pageType != null && pageType.equals("workflow")) {

            contentId = bundle.getString("procInstId");
            String index = bundle.getString("index");
            String imgs = bundle.getString("imgs");
            String sources = bundle.getString("sources");

            screenWidth = ComponentGallery.this.getWindow().getWindowManager()
                    .getDefaultDisplay().getWidth();
            screenHeight = ComponentGallery.this.getWindow().getWindowManager()
                    .getDefaultDisplay().getHeight();

            viewFlipper = (MyViewFlipper) findViewById(R.id.details);
            closeButton = (Button) findViewById(R.id.closeBtn);
            sourceButton = (Button) findViewById(R.id.sourceBtn);

            inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Display display = getWindowManager().getDefaultDisplay();
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            gestureDetector = new GestureDetector(this);

            if (imgs != null) {
                thumbUrls = imgs.split(",");
            }
            if (sources != null) {
                imageUrls = sources.split(",");
            }

            imageCount = thumbUrls.length;

            try {
                // A missing or non-numeric index falls back to the first image.
                currentIndex = Integer.parseInt(index);
            } catch (Exception e) {
                e.printStackTrace();
                currentIndex = 0;
            }
            // Loading is asynchronous. The progress bar fills while it runs, and the first page
            // appears on MSG_DONE.
            new ImageLoadTask().execute(new String[]{null, null, null});

        } else if (pageType != null && pageType.equals("kankan")) {
            contentId = bundle.getString("kankanId");
            String index = bundle.getString("index");
            String imgs = bundle.getString("imgs");
            String sources = bundle.getString("sources");

            screenWidth = ComponentGallery.this.getWindow().getWindowManager()
                    .getDefaultDisplay().getWidth();
            screenHeight = ComponentGallery.this.getWindow().getWindowManager()
                    .getDefaultDisplay().getHeight();

            viewFlipper = (MyViewFlipper) findViewById(R.id.details);
            closeButton = (Button) findViewById(R.id.closeBtn);
            sourceButton = (Button) findViewById(R.id.sourceBtn);

            inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Display display = getWindowManager().getDefaultDisplay();
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            gestureDetector = new GestureDetector(this);

            if (imgs != null) {
                thumbUrls = imgs.split(",");
            }
            if (sources != null) {
                imageUrls = sources.split(",");
            }

            imageCount = thumbUrls.length;

            try {
                currentIndex = Integer.parseInt(index);
            } catch (Exception e) {
                e.printStackTrace();
                currentIndex = 0;
            }
            new ImageLoadTask().execute(new String[]{null, null, null});

        } else if (pageType != null && pageType.equals("wirtereport")) {
        	contentId = bundle.getString("reportId");
        	String index = bundle.getString("index");
        	String imgs = bundle.getString("imgs");
        	String sources = bundle.getString("sources");


        	screenWidth = ComponentGallery.this.getWindow().getWindowManager()
                    .getDefaultDisplay().getWidth();
            screenHeight = ComponentGallery.this.getWindow().getWindowManager()
                    .getDefaultDisplay().getHeight();

            viewFlipper = (MyViewFlipper) findViewById(R.id.details);
            closeButton = (Button) findViewById(R.id.closeBtn);
            sourceButton = (Button) findViewById(R.id.sourceBtn);

            inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Display display = getWindowManager().getDefaultDisplay();
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            gestureDetector = new GestureDetector(this);

            if (imgs != null) {
                thumbUrls = imgs.split(",");
            }
            if (sources != null) {
                imageUrls = sources.split(",");
            }

            imageCount = thumbUrls.length;

            try {
                currentIndex = Integer.parseInt(index);
            } catch (Exception e) {
                e.printStackTrace();
                currentIndex = 0;
            }

            new ImageLoadTask().execute(new String[]{null, null, null});

        } else if (pageType != null && pageType.equals("reportdetails")) {
            contentId = bundle.getString("reportDetails");
            String index = bundle.getString("index");
            String imgs = bundle.getString("imgs");
            String sources = bundle.getString("sources");


            screenWidth = ComponentGallery.this.getWindow().getWindowManager()
                    .getDefaultDisplay().getWidth();
            screenHeight = ComponentGallery.this.getWindow().getWindowManager()
                    .getDefaultDisplay().getHeight();

            viewFlipper = (MyViewFlipper) findViewById(R.id.details);
            closeButton = (Button) findViewById(R.id.closeBtn);
            sourceButton = (Button) findViewById(R.id.sourceBtn);

            inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Display display = getWindowManager().getDefaultDisplay();
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            gestureDetector = new GestureDetector(this);

            if (imgs != null) {
                thumbUrls = imgs.split(",");
            }
            if (sources != null) {
                imageUrls = sources.split(",");
            }

            imageCount = thumbUrls.length;

            try {
                currentIndex = Integer.parseInt(index);
            } catch (Exception e) {
                e.printStackTrace();
                currentIndex = 0;
            }

            new ImageLoadTask().execute(new String[]{null, null, null});

        } else if (pageType != null && pageType.equals("session")) {
            // Session shows local images immediately, with no progress bar, no source button and
            // no 'sources' extra.
            String index = bundle.getString("index");
            String imgs = bundle.getString("imgs");
            sourceButton = (Button) findViewById(R.id.sourceBtn);
            sourceButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);

            screenWidth = ComponentGallery.this.getWindow().getWindowManager()
                    .getDefaultDisplay().getWidth();
            screenHeight = ComponentGallery.this.getWindow().getWindowManager()
                    .getDefaultDisplay().getHeight();

            viewFlipper = (MyViewFlipper) findViewById(R.id.details);
            closeButton = (Button) findViewById(R.id.closeBtn);

            inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Display display = getWindowManager().getDefaultDisplay();
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            gestureDetector = new GestureDetector(this);

            if (imgs != null) {
                thumbUrls = imgs.split(",");
            }

            imageCount = thumbUrls.length;

            try {
                currentIndex = Integer.parseInt(index);
            } catch (Exception e) {
                e.printStackTrace();
                currentIndex = 0;
            }

            loadImage(currentIndex, currentIndex);
        } else {
            // Any other type shows the page at once without preloading, so the source button is
            // wired here rather than after loading.
            String index = bundle.getString("index");
            String imgs = bundle.getString("imgs");
            String sources = bundle.getString("sources");

            screenWidth = ComponentGallery.this.getWindow().getWindowManager()
                    .getDefaultDisplay().getWidth();
            screenHeight = ComponentGallery.this.getWindow().getWindowManager()
                    .getDefaultDisplay().getHeight();

            viewFlipper = (MyViewFlipper) findViewById(R.id.details);
            closeButton = (Button) findViewById(R.id.closeBtn);
            sourceButton = (Button) findViewById(R.id.sourceBtn);

            inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Display display = getWindowManager().getDefaultDisplay();
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            sourceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String sourceImgSavePath;
                    boolean isWriteReportPage = (pageType != null && pageType.equals("wirtereport"));
                    if (isWriteReportPage) {
                        sourceImgSavePath = thumbUrls[currentIndex];
                    } else {
                        sourceImgSavePath = FileUtil.getCacheSubDir(FileTypes.FileKind.TYPE_OTHER) + (contentId
                                + "/sourceIndex"
                                + currentIndex
                                + ".jpg");
                    }
                    boolean imgExist = false;

                    File f = new File(sourceImgSavePath);
                    imgExist = f.exists();
                    //判断原图是否存在，若存在直接查看原图，反之未下载
                    if (imgExist) {
                        Intent intentView = new Intent(ComponentGallery.this, ComponentImage.class);
                        intentView.putExtra("url", imageUrls[currentIndex]);

                        startActivity(intentView);
                    } else {
                        Intent intentView = new Intent(ComponentGallery.this, ComponentAttachDownload.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "pic");
                        bundle.putString("url", imageUrls[currentIndex]);//原图的网络地址
                        bundle.putString("urlSmall", thumbUrls[currentIndex]);//缩略图的网络地址
                        bundle.putString("path", sourceImgSavePath);//原图存储的路径
                        bundle.putBoolean("override", false);

                        intentView.putExtras(bundle);
                        //转向下载文件的页面
                        startActivity(intentView);
                    }

                }
            });

            gestureDetector = new GestureDetector(this);

            if (imgs != null) {
                thumbUrls = imgs.split(",");
            }
            if (sources != null) {
                imageUrls = sources.split(",");
            }

            imageCount = thumbUrls.length;

            try {
                currentIndex = Integer.parseInt(index);
            } catch (Exception e) {
                e.printStackTrace();
                currentIndex = 0;
            }

            loadImage(currentIndex, currentIndex);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Evicts every thumb shown in this gallery from the bitmap cache.
        for (int i = 0; i < imageCount; i++) {
            ImageManager.removeCachedBitmap(thumbUrls[i]);
        }
        if(gifView != null){
            gifView.release();
            gifView = null;
        }

        // imageView refers only to the most recently inflated page.
        if(imageView != null){
            imageView.release();
            imageView = null;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Vertical swipes are checked first, so a diagonal over 100 px on both axes counts as
        // vertical. A swipe up or right goes back; a swipe down or left goes forward.
        if (e1.getY() - e2.getY() > 100) {
            showPreviousImage();
            return true;
        } else if (e1.getY() - e2.getY() < -100) {
            showNextImage();
            return true;
        } else if (e1.getX() - e2.getX() > 100) {
            showNextImage();
            return true;
        } else if (e1.getX() - e2.getX() < -100) {
            showPreviousImage();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        //友盟数据统计代码
        MobclickAgent.onPageEnd("图片浏览");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // The analytics calls here pair with those in onPause, and both use the same page name.
        super.onResume();

        //友盟数据统计代码
        MobclickAgent.onPageStart("图片浏览");
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the gesture detector; only flings are acted on.
        return gestureDetector.onTouchEvent(event);
    }
}
