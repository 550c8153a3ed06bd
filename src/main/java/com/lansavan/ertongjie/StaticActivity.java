/*
 * Pages full-screen through the wallpapers bundled under assets "bigimage", with an image handed
 * in by Intent data inserted in the middle of the list. Each page loads asynchronously through the
 * image loader. Loaded bitmaps are kept in mBitmaps by page index and dropped when the pager
 * destroys the page. Button clicks take the current page's bitmap to save it to external storage,
 * set it as the system wallpaper, or share it. Saving and setting run on threads in the workers
 * group and report back through handler codes shown as toasts. The ad key is fetched with the same
 * preference fallback as the splash when it is empty, and handler code 3 then adds a banner.
 */
package com.lansavan.ertongjie;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lansavan.ertongjie.ui.BaseActivity;
import com.lansavan.ertongjie.ui.Constants;
import com.lansavan.ertongjie.util.HttpDownloader;
import com.lansavan.ertongjie.util.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

public class StaticActivity extends BaseActivity {
    /**
     * Bundle key under which onSaveInstanceState stores the pager's current page.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

    static int page = 0;
    /**
     * Bitmap of the page the buttons act on. It is refreshed on each click from mBitmaps and when
     * the current page finishes loading, and it is null while that page has no bitmap.
     */
    private Bitmap mNowBitmap;
    /**
     * Keyed by page index. Entries are added in onLoadingComplete and removed in destroyItem, so
     * only pages the pager still holds have a bitmap.
     */
    private SparseArray<Bitmap> mBitmaps = new SparseArray<Bitmap>();

    /**
     * Path from the launching Intent's data; "" means no image was handed in.
     */
    private String LocalPath = "";

    private WallpaperManager instance;

    /**
     * Current page, seeded from the "position" extra (default 6) and reread from the pager on
     * every click.
     */
    private int position;

    HackyViewPager pager;

    clicklisten BtnListen;

    DisplayImageOptions options;

    private ProgressBar mProgressBar;

    private ArrayList<String> mImageUrls = new ArrayList<String>();

    /**
     * File names listed from the assets folder "bigimage", in the order the pager shows them.
     */
    private String[] localuri;

    private ImageButton downloadBtn, setBtn, shareBtn, nextBtn, prevBtn;

    /**
     * The "now setting" toast. Handler codes 0 and 1 cancel it, and only the set-wallpaper thread
     * sends them, after this field is assigned.
     */
    private Toast toast;
    /** The threads that save or set the wallpaper: the shown one is not released while one works. */
    private ThreadGroup workers = new ThreadGroup("workers");
    /**
     * SD卡保存路径。
     */
    private static final String SAVE_PATH = Environment.getExternalStorageDirectory() + "/phonePaper";

    /**
     * 自定义Handler。
     */
    private Handler handler = new Handler() {
        // Codes: 0 set failed, 1 set succeeded, 2 saved, 3 load the ad, 4 save failed, -1 file
        // already saved. Worker threads post here because toasts and views must be touched on the
        // main thread.
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        toast.cancel();
                        Toast.makeText(StaticActivity.this, R.string.setwallresult_f, 100).show();
                        break;
                    case 1:
                        toast.cancel();
                        Toast.makeText(StaticActivity.this, R.string.setwallresult_s, 100).show();
                        break;
                    case 2:
                        Toast.makeText(StaticActivity.this, R.string.saveok, 100).show();
                        break;
                    case 3:
                        adview();
                        break;
                    case 4:
                        Toast.makeText(StaticActivity.this, R.string.savefail, 100).show();
                        break;
                    case -1:
                        Toast.makeText(StaticActivity.this, R.string.alreadysaved, 100).show();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 广告代码。
     */
    private AdView adView;

    /**
     * 加载广告。
     */
    private void adview() {
        // Skipped when the layout has no adLayout. Constants.adkey is the ad unit id, so it must
        // be settled before code 3 is sent.
        LinearLayout lLayout = (LinearLayout) findViewById(R.id.adLayout);
        if (lLayout != null) {
            Log.i("adkey", Constants.adkey);
            adView = new AdView(StaticActivity.this, AdSize.SMART_BANNER, Constants.adkey);
            lLayout.addView(adView);
            // Initiate a generic request to load it with an ad
            adView.loadAd(new AdRequest());

        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Save and set threads hold the same bitmap, so it is recycled only when none of them is
        // active. Otherwise it is left for the garbage collector.
        if (mNowBitmap != null && workers.activeCount() == 0) {
            if (!mNowBitmap.isRecycled()) {
                mNowBitmap.recycle();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static);

        try {
            // Assets are listed before the URL list is built, because that list's order decides
            // page indexes.
            localuri = getAssets().list("bigimage");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An empty key triggers the splash's fetch and fallback on a thread, which then sends code
        // 3. A key already present sends code 3 at once.
        if (Constants.adkey.equals("")) {
            new Thread() {
                @Override
                public void run() {
                    SharedPreferences shared = getSharedPreferences("jsonArray", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared.edit();

                    String adkey = new HttpDownloader().download("http://www.wallpaper-host.example:8080/walltone/getAds?aId=YOUR_APP_ID");
                    if (adkey != null && !adkey.equals("") && adkey.length() != 0) {
                        // The key is cut from two characters past the last colon to two characters
                        // before the end of the reply.
                        Constants.adkey = adkey.substring(adkey.lastIndexOf(":") + 2, adkey.length() - 2);
                        editor.putString("adkey", Constants.adkey);
                        editor.commit();
                    } else if (!"adkey".equals(shared.getString("adkey", "adkey"))) {
                        Constants.adkey = shared.getString("adkey", "adkey");
                    } else if (!Constants.adkey.equals("adkey")) {
                        editor.putString("adkey", Constants.adkey);
                        editor.commit();
                    }
                    Log.i("adkey", Constants.adkey);
                    handler.sendEmptyMessage(3);
                }
            }.start();
        } else {
            handler.sendEmptyMessage(3);
        }

        // The shared loader is initialised once; later activities reuse the existing
        // configuration.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }

        Intent i = getIntent();
        if (i.getData() != null) {
            LocalPath = i.getData().getPath();
        }
        Log.i("temp", LocalPath.toString());

        // Bundled image i becomes page i before any inserted image.
        for (int j = 0; j < localuri.length; j++) {
            mImageUrls.add("assets://bigimage/" + localuri[j]);
        }


        if (!LocalPath.equals("")) {
            // Inserted at half the bundled count. With 9 bundled images it lands at index 4, and
            // the bundled images from index 4 on move up by one.
            mImageUrls.add(mImageUrls.size() / 2, "file://" + LocalPath);
        }

        BtnListen = new clicklisten();

        position = getIntent().getIntExtra("position", 6);

        pager = (HackyViewPager) findViewById(R.id.pager);

        downloadBtn = (ImageButton) findViewById(R.id.downloadbtn);
        setBtn = (ImageButton) findViewById(R.id.setbtn);
        shareBtn = (ImageButton) findViewById(R.id.sharebtn);
        nextBtn = (ImageButton) findViewById(R.id.nextbtn);
        prevBtn = (ImageButton) findViewById(R.id.previousbtn);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        downloadBtn.setOnClickListener(BtnListen);
        setBtn.setOnClickListener(BtnListen);
        shareBtn.setOnClickListener(BtnListen);
        nextBtn.setOnClickListener(BtnListen);
        prevBtn.setOnClickListener(BtnListen);

        // Pages are cached on disc, downsampled by a power of two, decoded as ARGB_8888 and faded
        // in over 300 ms.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(300)).build();

        // With a handed-in image the pager opens at the middle of the grown list and ignores the
        // position extra.
        if (!LocalPath.equals("")) {
            pager.setAdapter(new ImagePagerAdapter(mImageUrls));
            pager.setCurrentItem(mImageUrls.size() / 2);
        } else {
            pager.setAdapter(new ImagePagerAdapter(mImageUrls));
            pager.setCurrentItem(position);
        }


        instance = WallpaperManager.getInstance(this);

        // The launcher's desired wallpaper size is published in Constants and suggested back to
        // the WallpaperManager unchanged.
        int wallPaperHeight = instance.getDesiredMinimumHeight();
        int wallPaperWidth = instance.getDesiredMinimumWidth();

        Constants.wallpaperHeight = wallPaperHeight;
        Constants.wallpaperWidth = wallPaperWidth;

        instance.suggestDesiredDimensions(wallPaperWidth, wallPaperHeight);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }


    /**
     * Counts down by one on each next or previous button move, stopping at 0. While it is
     * positive, the finger hint is shown when the current page loads. Starting at 2, the hint
     * appears on the first page and after the first button move. Swipes do not count.
     */
    private int toastTime = 2;

    /** The file name of the page's wallpaper: a bundled one's, or that of the image another app handed in. */
    private String pageName(int page) {
        return new File(mImageUrls.get(page)).getName();
    }

    /**
     * Every click first syncs position and mNowBitmap with the pager. Save and set do nothing
     * while that page's bitmap is not loaded.
     */
    private class clicklisten implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.i("onclicke", "onclicke" + v.getId());
            position = pager.getCurrentItem();
            mNowBitmap = mBitmaps.get(position);
            switch (v.getId()) {
                case R.id.downloadbtn:
                    // Saving needs mounted external storage; otherwise only a toast is shown.
                    String state = Environment.getExternalStorageState();
                    if (!Environment.MEDIA_MOUNTED.equals(state)) {
                        Toast.makeText(StaticActivity.this, R.string.sdcard, 100).show();
                    } else {
                        if (mNowBitmap != null) {
                            // Copied into finals so the thread saves this page's bitmap under this
                            // page's name even if the user pages on.
                            final Bitmap bitmap = mNowBitmap;
                            final int page = position;
                            new Thread(workers, "save") {
                                @Override
                                public void run() {
                                    Log.i("RUN", "IN RUN");

                                    if (bitmap != null) {
                                        // mkdir creates one level only, so SAVE_PATH is made
                                        // before its "local" subfolder.
                                        File filefather = new File(SAVE_PATH);
                                        if (!filefather.exists()) {
                                            filefather.mkdir();
                                        } else if (filefather.isFile()) {
                                            filefather.mkdir();
                                        }
                                        File filefolder = new File(SAVE_PATH + "/" + "local");
                                        if (!filefolder.exists()) {
                                            filefolder.mkdir();
                                        } else if (filefolder.isFile()) {
                                            filefolder.mkdir();
                                        }
                                        // A leading "bigimage" is stripped from the name, so
                                        // "bigimage01.jpg" becomes "01.jpg". Other names are kept
                                        // as they are.
                                        String filename = SAVE_PATH + "/" + "local" + "/" + pageName(page).replaceFirst("^bigimage", "");
                                        File bitfilename = new File(filename);
                                        // An existing file is never overwritten; code -1 reports
                                        // it as already saved.
                                        if (bitfilename.exists() && bitfilename.isFile()) {
                                            handler.sendEmptyMessage(-1);
                                        } else {
                                            try {
                                                bitfilename.createNewFile();
                                                FileOutputStream outPutBit = new FileOutputStream(filename);
                                                // PNG is lossless, so the quality value 100 has no
                                                // effect on the output.
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outPutBit);
                                                outPutBit.close();
                                                handler.sendEmptyMessage(2);
                                            } catch (FileNotFoundException e) {
                                                handler.sendEmptyMessage(4);
                                            } catch (IOException e) {
                                                handler.sendEmptyMessage(4);
                                            }
                                        }
                                    }
                                }
                            }.start();
                        }
                    }
                    break;
                case R.id.setbtn:
                    LayoutInflater inflater = LayoutInflater.from(StaticActivity.this);
                    // 得到加载view
                    inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.toast, null);
                    // 根据layout加载提醒toast

                    TextView text = (TextView) layout.findViewById(R.id.tv_toast);
                    if (mNowBitmap != null) {
                        text.setText(R.string.nowsetting);
                        // Kept in the field so that handler codes 0 and 1 can cancel it when the
                        // result arrives.
                        toast = new Toast(getApplicationContext());
                        toast.setView(layout);
                        toast.setGravity(Gravity.BOTTOM, 0, 300);
                        toast.show();
                        final Bitmap bitmap = mNowBitmap;
                        final Thread t1 = new Thread(workers, "setwallpaper") {
                            @Override
                            public void run() {
                                try {
                                    // The bitmap passed through ImageUtil.zoomBitmap is what gets
                                    // set. An IOException from the manager is reported as code 0.
                                    instance.setBitmap(ImageUtil.zoomBitmap(bitmap));
                                    handler.sendEmptyMessage(1);
                                } catch (IOException e) {
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        };
                        t1.start();
                    }
                    break;
                // Unlike saving, this writes on the main thread and overwrites any earlier file of
                // the same name in "cache".
                case R.id.sharebtn:
                    Log.i("localuri", "" + pageName(position));
                    Uri picUri = null;
                    if (mNowBitmap != null) {
                        File filefather = new File(SAVE_PATH);
                        if (!filefather.exists()) {
                            filefather.mkdir();
                        } else if (filefather.isFile()) {
                            filefather.mkdir();
                        }
                        File filefolder = new File(SAVE_PATH + "/" + "cache");
                        if (!filefolder.exists()) {
                            filefolder.mkdir();
                        } else if (filefolder.isFile()) {
                            filefolder.mkdir();
                        }
                        String name = pageName(position);
                        String filename = SAVE_PATH + "/" + "cache" + "/" + name;
                        try {
                            new File(filename).createNewFile();
                            FileOutputStream outPutBit = new FileOutputStream(filename);
                            mNowBitmap.compress(Bitmap.CompressFormat.PNG, 100, outPutBit);
                            outPutBit.close();
                            // picUri stays null when no bitmap is loaded or the write fails, yet
                            // the chooser still opens.
                            picUri = Uri.fromFile(new File(filename));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, picUri);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                    // The shared text ends with a store link built from this app's package name.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharewith) + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, getTitle()));
                    break;
                case R.id.nextbtn:
                    // Movement stays within 0..size-1. With 10 pages, next at position 9 shows the
                    // last-page toast instead.
                    if (position < mImageUrls.size() - 1) {
                        position++;
                        if (toastTime > 0) toastTime--;
                        pager.setCurrentItem(position);
                    } else {
                        Toast.makeText(StaticActivity.this.getApplicationContext(), R.string.pageend, 100).show();
                    }
                    break;
                case R.id.previousbtn:
                    if (position > 0) {
                        position--;
                        if (toastTime > 0) toastTime--;
                        pager.setCurrentItem(position);
                    } else {
                        Toast.makeText(StaticActivity.this.getApplicationContext(), R.string.pageone, 100).show();
                    }
                    break;
            }
        }
    }

    /**
     * Creates one PhotoView per page and loads its image asynchronously; the view itself is the
     * page's key object.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> images;
        private LayoutInflater inflater;

        ImagePagerAdapter(ArrayList<String> images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View imageLayout = (View) object;
            container.removeView(imageLayout);
            // Dropping the bitmap here keeps mBitmaps limited to pages the pager still holds.
            mBitmaps.remove(position);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View instantiateItem(ViewGroup view, final int position) {
            AnimationUtils.loadAnimation(StaticActivity.this, R.anim.load_ic_stub);

            final PhotoView photoView = new PhotoView(view.getContext());
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LayoutInflater.from(StaticActivity.this);
            // The progress bar tracks only the page on screen; pages built off-screen load
            // silently.
            if (pager.getCurrentItem() == position) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            imageLoader.displayImage(images.get(position), photoView, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The failure reason is ignored. No bitmap is stored, so the buttons do
                    // nothing on this page.
                    if (pager.getCurrentItem() == position) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                    switch (failReason.getType()) {
                        case IO_ERROR:
                            break;
                        case DECODING_ERROR:
                            break;
                        case NETWORK_DENIED:
                            break;
                        case OUT_OF_MEMORY:
                            break;
                        case UNKNOWN:
                            break;
                    }

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Stored for whichever page finished. mNowBitmap changes only if that page is
                    // the one on screen.
                    mBitmaps.put(position, loadedImage);
                    if (pager.getCurrentItem() == position) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mNowBitmap = loadedImage;
                        if (toastTime > 0) {
                            Toast.makeText(getApplicationContext(), R.string.finger, 10).show();
                        }
                    }
                }
            });

            view.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches the PhotoView returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // The adapter keeps no state of its own to restore.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
