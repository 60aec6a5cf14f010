/*
 * Shows one image string in a zoomable PhotoView on an album detail screen. newInstance stores the
 * string in the arguments under "extra_image_data". onCreate reads it back into imageData.
 * onActivityCreated, which runs later, finds the views and asks ImageLoader to display the image,
 * but only when the host is an AlbumDetailActivity. Taps go to an AlbumTapListener only when the
 * host also implements View.OnClickListener, and the remaining overrides reset the view or report
 * lifecycle changes to SensorsDataAutoTrackHelper.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.AlbumDetailActivity;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

import uk.co.senab.photoview.PhotoView;

public class AlbumDetailFragment extends Fragment {
    private String imageData;
    private PhotoView photoView;
    private ImageRequest displayOptions;
    private ProgressBar progressBar;

    /**
     * Create a new instance
     *
     * @return A new instance of fragment AlbumDetailFragment.
     */
    public static AlbumDetailFragment newInstance(String imageData) {
        // Passing the value through arguments rather than a field lets the framework restore it
        // when it recreates the fragment; the key must match the one read in onCreate.
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putString("extra_image_data", imageData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar = (ProgressBar) getView().findViewById(R.id.album_detail_fragment_progress_bar);
        photoView = (PhotoView) getView().findViewById(R.id.imageView);
        // Image loading depends on the host type; under any other activity the PhotoView keeps
        // whatever the layout gives it.
        if (AlbumDetailActivity.class.isInstance(getActivity())) {
            // These options ask for no circular crop and no rotation, so the image is shown as
            // delivered.
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.setCircleCrop(false);
            builder.setRotation(0);
            displayOptions = builder.build();
            // Clearing the drawable first means no earlier image stays visible while the new load
            // runs.
            photoView.setImageDrawable(null);
            ImageLoader.getInstance().displayUrl(photoView, imageData,displayOptions);
        }

        if (View.OnClickListener.class.isInstance(getActivity())) {
            photoView.setOnViewTapListener(new AlbumTapListener(this));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments imageData stays null, and that null is what later gets passed to
        // displayUrl.
        imageData = getArguments() != null ? getArguments().getString("extra_image_data") : null;
        }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // photoView is only set once onActivityCreated has run, so it is still null if the
        // fragment is destroyed before that.
        if (null != photoView) {
            photoView.setImageDrawable(null);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (null != photoView) {
            // This puts the image back to fitting the view each time the fragment resumes.
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
