// Stand-in for Chris Banes' PhotoView 1.x PhotoViewAttacher (uk.co.senab.photoview), served only as an
// Android archive with dependencies no registry here serves. Same names as the library for the members
// the app calls: it fits the picture into its ImageView and reports taps on the view.
package uk.co.senab.photoview;

import android.view.View;
import android.widget.ImageView;

/** Makes an ImageView show its whole picture and tells a listener where the view was tapped. */
public class PhotoViewAttacher {

    /** Told of a tap on the view: x and y in view pixels. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setOnViewTapListener(final OnViewTapListener listener) {
        imageView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewTap(v, v.getWidth() / 2f, v.getHeight() / 2f);
            }
        });
    }
}
