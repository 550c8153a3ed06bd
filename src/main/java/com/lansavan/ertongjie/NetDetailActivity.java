/*
 * Pages full-screen through the image URLs in Constants.IMAGESURLS, starting at the "position"
 * extra, with buttons to set a wallpaper, save, share and step between pages. The inherited
 * imageLoader loads each page into a PhotoView. On success it stores the bitmap in mBitmaps under
 * the page index, and destroyItem removes it again. The click handler reads the current page's
 * bitmap from that map, so the wallpaper and save actions do nothing until the page has loaded.
 * Wallpaper and save work on background threads and report back through handler with a numeric
 * code; sharing writes its file on the UI thread.
 */
package com.lansavan.ertongjie;

import android.app.WallpaperManager;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lansavan.ertongjie.ui.BaseActivity;
import com.lansavan.ertongjie.ui.Constants;
import com.lansavan.ertongjie.util.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

public class NetDetailActivity extends BaseActivity {

	private ProgressBar mProgressBar;
	private ArrayList<String> mImageUrls = new ArrayList<String>();

	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String SAVE_PATH = Environment
			.getExternalStorageDirectory() + "/phonePaper";
	static int page = 0;
	private Bitmap mNowBitmap;
	/**
	 * Holds the loaded bitmaps keyed by pager index, only for pages the pager currently keeps.
	 */
	private SparseArray<Bitmap> mBitmaps = new SparseArray<Bitmap>();

	private int position;
	private ImageButton downloadBtn;
	private ImageButton setBtn;
	private ImageButton shareBtn;
	private ImageButton prevBtn;
	private ImageButton nextBtn;

	/**
	 * 设置壁纸用的
	 */
	WallpaperManager instance;
	/**
	 * 广告条
	 */
	private AdView adView;
	private  Toast toast;
	/**
	 * The finger hint shows on each load of the current page while this is positive. Each button
	 * step lowers it by one, so it starts at 2 and after two steps the hint stops.
	 */
	private  int toastTime=2;
	/**
	 * Codes: 0 means the wallpaper failed, 1 means it was set, 2 means the file was saved, 4 means
	 * the save failed, and -1 means the file already existed. Codes 0 and 1 only follow the set
	 * button, which creates toast before starting its thread, so the cancel there finds a toast to
	 * hide.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					toast.cancel();
                     Toast.makeText(NetDetailActivity.this, R.string.setwallresult_f, 100).show();
					break;
				case 1:
					toast.cancel();
					Toast.makeText(NetDetailActivity.this, R.string.setwallresult_s, 100).show();
					break;
				case 2:
					Toast.makeText(NetDetailActivity.this, R.string.saveok, 100).show();
					break;
				case 4:
					Toast.makeText(NetDetailActivity.this, R.string.savefail, 100).show();
					break;
				case -1:
					Toast.makeText(NetDetailActivity.this, R.string.alreadysaved, 100).show();
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	clicklisten BtnListen;
	HackyViewPager pager;
	DisplayImageOptions options;

	private  String cateName="phonepaper";

	/**
	 * The banner is added only when the current layout contains adLayout.
	 */
	private void adview() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
		if (layout != null) {
			// 创建广告View
			adView = new AdView(this, AdSize.SMART_BANNER, Constants.adkey);
			// 将广告View添加到布局中
			layout.addView(adView);
			AdRequest request = new AdRequest();

			adView.loadAd(request);

		}
	}
	@Override
	public void onDestroy() {
		// The ad view is released before the superclass tears the activity down.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_static);
		//初始化广告条
		adview();
		
		BtnListen = new clicklisten();
		// Defaults to page 0 when the caller passes no position.
		position = getIntent().getIntExtra("position", 0);
		cateName = getIntent().getStringExtra("catename");
		pager = (HackyViewPager) findViewById(R.id.pager);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		downloadBtn = (ImageButton) findViewById(R.id.downloadbtn);
		setBtn = (ImageButton) findViewById(R.id.setbtn);
		shareBtn = (ImageButton) findViewById(R.id.sharebtn);
		nextBtn = (ImageButton) findViewById(R.id.nextbtn);
		prevBtn = (ImageButton) findViewById(R.id.previousbtn);

		downloadBtn.setOnClickListener(BtnListen);
		setBtn.setOnClickListener(BtnListen);
		shareBtn.setOnClickListener(BtnListen);
		nextBtn.setOnClickListener(BtnListen);
		prevBtn.setOnClickListener(BtnListen);

		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading().cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();

		// The adapter must be set before setCurrentItem, or the pager has no pages to jump to.
		pager.setAdapter(new ImagePagerAdapter(Constants.IMAGESURLS));
		pager.setCurrentItem(position);

		// Reads the launcher's preferred wallpaper size, publishes it in Constants' static fields,
		// and suggests the same size back to the manager.
		instance = WallpaperManager.getInstance(NetDetailActivity.this);
		int wallPaperWidth = instance.getDesiredMinimumWidth();
		int wallPaperHeight = instance.getDesiredMinimumHeight();
		Constants.wallpaperHeight = wallPaperHeight;
		Constants.wallpaperWidth = wallPaperWidth;
		instance.suggestDesiredDimensions(wallPaperWidth, wallPaperHeight);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the page being viewed under STATE_POSITION.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Dropping the bitmap here keeps mBitmaps limited to pages that still exist, so a
			// destroyed page's button actions find null.
			container.removeView((View) object);
			mBitmaps.remove(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public View instantiateItem(ViewGroup view, final int position) {

			AnimationUtils.loadAnimation(NetDetailActivity.this,
					R.anim.load_ic_stub);
			PhotoView photoView = new PhotoView(view.getContext());
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			LayoutInflater inflater = LayoutInflater.from(NetDetailActivity.this);

			// The pager also builds neighbouring pages off-screen, so the spinner is shown only
			// for the page in view.
			if (pager.getCurrentItem() == position) {
				mProgressBar.setVisibility(View.VISIBLE);
			}

			imageLoader.displayImage(images[position], photoView, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
							Log.i("start:pager:" + pager.getCurrentItem(),
									"start:posi:" + position);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							Log.i("onLoadingFailed", "onLoadingFailed");
							if (pager.getCurrentItem() == position) {
								mProgressBar.setVisibility(View.INVISIBLE);
							}
							Toast.makeText(NetDetailActivity.this, R.string.showfail,
									100).show();
							// Clears the disc cache so that a later attempt downloads the image
							// again rather than reading a bad cached copy.
							imageLoader.clearDiscCache();

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Log.i("onLoadingComplete"
									+ pager.getCurrentItem(),
									"onLoadingComplete" + position);
							if (pager.getCurrentItem() == position) {
								mProgressBar.setVisibility(View.INVISIBLE);
								if(toastTime > 0)
								Toast.makeText(getApplicationContext(), R.string.finger,
										100).show();

							}
							// mNowBitmap may end up holding a neighbour page's image. onClick
							// therefore re-reads the bitmap from mBitmaps for the current page.
							mNowBitmap = loadedImage;
							mBitmaps.put(position, loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							Log.i("onLoadingCancelled", "onLoadingCancelled");
							if (pager.getCurrentItem() == position) {
								mProgressBar.setVisibility(View.INVISIBLE);
							}

						}
					});
			view.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			return photoView;

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the PhotoViews themselves, so identity with the key object is enough.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@SuppressWarnings("unused")
	private class clicklisten implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.i("onclicke", "onclicke" + v.getId());
			// Swipes change the page without touching position, so the click handler re-syncs it
			// from the pager first.
			position = pager.getCurrentItem();
			mNowBitmap = mBitmaps.get(position);
			switch (v.getId()) {
			case R.id.setbtn:

				LayoutInflater inflater = LayoutInflater
						.from(NetDetailActivity.this);

				inflater.inflate(R.layout.toast,
						(ViewGroup) findViewById(R.id.toast_layout_root));
				// Inflated without a parent so it can become a custom Toast view.
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.toast, null);
				TextView text = (TextView) layout.findViewById(R.id.tv_toast);
				// With no loaded bitmap for this page, the button only breaks out: no toast is
				// shown and no thread is started.
				if (mNowBitmap != null) {
					text.setText(R.string.nowsetting);
					toast = new Toast(getApplicationContext());
					toast.setView(layout);
					toast.setGravity(Gravity.BOTTOM, 0, 300);
					toast.show();
				} else {
					break;
				}
				// Copied into a final local so the thread keeps this bitmap even if the fields
				// change meanwhile.
				final Bitmap bitmap = mNowBitmap;
				new Thread() {

					@Override
					public void run() {
						try {
							// The bitmap is rescaled by ImageUtil.zoomBitmap before being set. Any
							// IOException from setBitmap turns into code 0.
							instance.setBitmap(ImageUtil
									.zoomBitmap(bitmap));
							handler.sendEmptyMessage(1);
						}

						catch (IOException e) {
							handler.sendEmptyMessage(0);

						}
					}

				}.start();

				break;
			case R.id.downloadbtn:
				String state = Environment.getExternalStorageState();
				// Saving needs mounted external storage; otherwise the user gets a toast and
				// nothing is written.
				if (!Environment.MEDIA_MOUNTED.equals(state)) {

					Toast.makeText(NetDetailActivity.this, R.string.sdcard,
							200).show();
					break;
				}
				if (mNowBitmap != null) {
					final Bitmap saved = mNowBitmap;
					// Captured now, so a swipe during the save does not change which URL names the
					// file.
					final int page = position;
					new Thread() {

						@Override
						public void run() {

							Log.i("RUN", "IN RUN");

							if (saved != null) {
								String fileName;
								File filefather = new File(SAVE_PATH); 
								 // The parent folder is made before netsave, because mkdir creates
								 // only one level.
								 if(!filefather.exists()) 
								 filefather.mkdir(); 
								 else if(filefather.isFile()) 
								 filefather.mkdir(); 
								 File filefolder = new File(SAVE_PATH+"/"+"netsave"); 
								 if(!filefolder.exists()) 
								 filefolder.mkdir(); 
								 else if(filefolder.isFile()) 
								 filefolder.mkdir(); 
								// keep the part of the url from 36 characters before ".png"
								fileName = Constants.IMAGESURLS[page]
										.substring(Constants.IMAGESURLS[page].indexOf(".png")-36);

								// With cateName "sea", the path becomes SAVE_PATH + "/netsave/sea"
								// followed by the URL tail.
								fileName = SAVE_PATH +"/" + "netsave"+"/"+cateName+ fileName;

								File destFile = new File(fileName);
								// An existing file is never overwritten; the user is told it is
								// already saved (code -1).
								if (destFile.exists() && destFile.isFile()) {
									handler.sendEmptyMessage(-1);
								} else {
									try {
										destFile.createNewFile();
										FileOutputStream outPutBit = new FileOutputStream(
												fileName);

										// PNG is lossless, so the quality value 100 has no effect
										// on the output.
										saved.compress(Bitmap.CompressFormat.PNG, 100,
												outPutBit);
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
				break;
			case R.id.sharebtn:
				Log.i("localuri", ""
						+ Constants.IMAGESURLS[pager
								.getCurrentItem()]);
				String fileName;
		
                // Stays null when no bitmap is loaded or the write throws, and the share chooser
                // still opens with a null stream.
                Uri uri = null;	
				if (mNowBitmap != null) {
					File filefather = new File(SAVE_PATH); 
					 if(!filefather.exists()) 
					 filefather.mkdir(); 
					 else if(filefather.isFile()) 
					 filefather.mkdir(); 
					 // Unlike the save path, a cache file with the same name is rewritten on every
					 // share.
					 File filefolder = new File(SAVE_PATH+"/"+"cache"); 
					 if(!filefolder.exists()) 
					 filefolder.mkdir(); 
					 else if(filefolder.isFile()) 
					 filefolder.mkdir(); 
					// Uses position, which onClick has just synced with the pager.
					fileName = Constants.IMAGESURLS[position]
							.substring(Constants.IMAGESURLS[position].indexOf(".png")-36);

					fileName = SAVE_PATH +"/" + "cache"+"/"+cateName+ fileName;

					File destFile = new File(fileName);
					
					try {
						destFile.createNewFile();
						FileOutputStream outPutBit = new FileOutputStream(
								fileName);

						mNowBitmap.compress(Bitmap.CompressFormat.PNG, 100,
								outPutBit);
						outPutBit.close();
						uri = Uri.fromFile(new File(fileName));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*"); // 分享发送的数据类型
				intent.putExtra(Intent.EXTRA_STREAM, uri); // 分享的内容
				intent.putExtra(Intent.EXTRA_SUBJECT, "Share"); // 分享的主题
				intent.putExtra(
						Intent.EXTRA_TEXT,
						getString(R.string.sharewith) + "https://play.google.com/store/apps/details?id="
								+ getPackageName());
				// Starts the chooser as a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));

				break;
			case R.id.nextbtn:
				// Steps are bounded by the URL array; at either end a toast is shown and the page
				// stays put.
				if (position < Constants.IMAGESURLS.length - 1) {
					position++;
					if(toastTime>0){
						--toastTime;
					}
					pager.setCurrentItem(position);
				} else {
					Toast.makeText(getApplicationContext(), R.string.pageend, 200).show();
				}
				break;
			case R.id.previousbtn:
				if (position > 0) {
					position--;
					if(toastTime>0){
						--toastTime;
					}
					pager.setCurrentItem(position);
				} else
					Toast.makeText(getApplicationContext(), R.string.pageone, 200).show();
				break;

			}
		}

	}

}
