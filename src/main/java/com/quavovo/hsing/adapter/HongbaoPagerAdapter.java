/*
 * Pages through a list of SendHongbao, with one inflated SendHongbaoItemLayout per page. Each page
 * view is its own key object: instantiateItem adds it to the container and returns it,
 * isViewFromObject compares by identity, and destroyItem removes it.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SendHongbao;
import com.quavovo.hsing.views.SendHongbaoItemLayout;

import java.util.ArrayList;

public class HongbaoPagerAdapter extends PagerAdapter {

    private ArrayList<SendHongbao> hongbaos;

    public HongbaoPagerAdapter(ArrayList<SendHongbao> hongbaos) {
        this.hongbaos = hongbaos;
    }

    @Override
    public int getCount() {
        return hongbaos.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View view = createPage(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        // Clears any animation set on the page before the page leaves the container.
        view.clearAnimation();
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private View createPage(final ViewGroup container, int position) {
        // Inflated with attachToRoot false because instantiateItem adds the view itself. Adding
        // the same view twice would throw.
        SendHongbaoItemLayout layout = (SendHongbaoItemLayout) LayoutInflater
                .from(HSingApplication.getInstance()).inflate(R.layout.send_hongbao_layout, container, false);
        layout.setData(hongbaos.get(position));
        return layout;
    }
}
