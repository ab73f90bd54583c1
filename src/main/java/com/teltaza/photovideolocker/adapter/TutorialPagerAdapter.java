package com.teltaza.photovideolocker.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltaza.photovideolocker.R;

/**
 * The pages of one tab of the tutorial guide, one image each: two for tab 0, four for tabs 1 and
 * 2, two for tab 3. Any other tab has no pages.
 */
public class TutorialPagerAdapter extends PagerAdapter {
    private Context context;
    private int[] images;

    public TutorialPagerAdapter(Context context, int tab) {
        this.context = context;
        switch (tab) {
            case 0:
                images = new int[]{R.drawable.tutorial_0, R.drawable.tutorial_1};
                break;
            case 1:
                images = new int[]{R.drawable.tutorial_2, R.drawable.tutorial_3,
                        R.drawable.tutorial_5, R.drawable.tutorial_6};
                break;
            case 2:
                images = new int[]{R.drawable.tutorial_0, R.drawable.tutorial_1,
                        R.drawable.tutorial_2, R.drawable.tutorial_3};
                break;
            case 3:
                images = new int[]{R.drawable.tutorial_5, R.drawable.tutorial_6};
                break;
            default:
                images = new int[0];
        }
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
