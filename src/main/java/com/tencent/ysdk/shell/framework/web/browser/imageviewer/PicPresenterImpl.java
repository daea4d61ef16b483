/*
 * Drives the full-screen picture pager. bind inflates one page layout per URL up front, creates
 * the pager adapter and moves the view to the start index. The inner adapter reuses those layouts
 * by position, writes an "n/total" counter on each page, and downloads each picture on a
 * background thread. It then posts the decoded bitmap back to the UI thread. The images and
 * layouts lists share indices, so both stay as long as the URL list given to bind.
 */
package com.tencent.ysdk.shell.framework.web.browser.imageviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import app.sdk.impl.core.base.res.lookup.ResourceUtils;
import util.runtime.text.builder.StringBuilderFactory;

public class PicPresenterImpl implements PicPresenter {
    /**
     * Picture URLs in page order; entry i belongs to layouts entry i.
     */
    public ArrayList<String> images;
    public PicPagerAdapter adapter;
    /**
     * Last position reported by onPageSelected.
     */
    public int currentIndex;
    public ArrayList<RelativeLayout> layouts;
    public int startIndex;
    public PicView view;

    @Override
    public void release() {
    }

    @Override
    public void bind(PicView picView, ArrayList<String> urls, int index) {
        this.images = urls;
        this.layouts = new ArrayList<>();
        // Layouts are inflated eagerly. An empty list gives a pager with no pages, and 20 URLs
        // create 20 layouts at once.
        for (int i = 0; i < urls.size(); i++) {
            // Inflated without a parent so instantiateItem can later add it to the pager.
            this.layouts.add((RelativeLayout) LayoutInflater.from(picView.getContext()).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_fuscreenpic_image"), null));
        }
        this.startIndex = index;
        this.view = picView;
        this.adapter = new PicPagerAdapter();
        // The adapter is set first so the pager has pages to move to when the start index is
        // applied.
        this.view.setAdapter(this.adapter);
        this.view.setCurrentItem(this.startIndex);
    }

    public void close() {
        this.view.close();
    }

    public class PicPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public int getCount() {
            return PicPresenterImpl.this.images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Pages are keyed by the layout itself, because instantiateItem returns that same
            // layout object.
            return obj == view;
        }

        @Override
        public Object instantiateItem(View view, final int i) {
            // The pre-inflated layout for this position is reused, so revisiting a page brings
            // back the same view object.
            RelativeLayout relativeLayout = PicPresenterImpl.this.layouts.get(i);
            ((ViewGroup) view).addView(relativeLayout);
            final ImageView imageView = (ImageView) relativeLayout.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_fullscreenpic_imageView"));
            final ImageView iconView = (ImageView) relativeLayout.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_fullscreenpic_icon"));
            final TextView loadingText = (TextView) relativeLayout.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_fullscreenpic_loading"));
            ((TextView) relativeLayout.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_fullscreenpic_textView"))).setText(StringBuilderFactory.create("").append(i + 1).append("/").append(PicPresenterImpl.this.layouts.size()).toString());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the picture removes the whole overlay through the view.
                    PicPresenterImpl.this.close();
                }
            });
            // A new thread starts on every instantiation, so a page that is destroyed and created
            // again downloads its picture again.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream inputStream = null;
                    try {
                        inputStream = new URL(PicPresenterImpl.this.images.get(i)).openStream();
                        // decodeStream returns null for data it cannot decode; the loading icon
                        // and text then stay as they are.
                        final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (bitmap != null) {
                            // The views are updated through post because they may only be touched
                            // on the UI thread.
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                    iconView.setImageBitmap(null);
                                    loadingText.setText("");
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A bad URL or a network failure is only printed, and the page keeps its
                        // loading state.
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
            return relativeLayout;
        }

        @Override
        public void destroyItem(View view, int i, Object obj) {
            ((ViewGroup) view).removeView(PicPresenterImpl.this.layouts.get(i));
        }

        @Override
        public void onPageScrolled(int i, float f, int i2) {
        }

        @Override
        public void onPageSelected(int i) {
            // The counter on the newly selected page is rewritten, for example "1/4" when moving
            // to position 0.
            PicPresenterImpl.this.currentIndex = i;
            ((TextView) PicPresenterImpl.this.layouts.get(PicPresenterImpl.this.currentIndex).findViewById(ResourceUtils.getViewId("com_tencent_ysdk_fullscreenpic_textView"))).setText(StringBuilderFactory.create("").append(PicPresenterImpl.this.currentIndex + 1).append("/").append(PicPresenterImpl.this.layouts.size()).toString());
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved for restoreState.
            return null;
        }
    }
}
