/* Stand-in for Diooto (net.moyokoo.diooto, a big-image viewer on Sketch), which is not served: a plain own version (a
 * full-screen pager of SketchImageViews opened at the tapped picture). */
package net.moyokoo.diooto;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import me.panpf.sketch.SketchImageView;

/** The pictures one per page, on black; a tap closes it. */
public class ImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Diooto.DiootoConfig config = Diooto.current;
        if (config == null) {
            finish();
            return;
        }
        if (config.immersive) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This viewer only shows the pages over black and closes on a tap. The views and offsetY
        // given to Diooto are not used, whereas Diooto animates the picture from the tapped view
        // and can be dragged closed.
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return config.urls.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                SketchImageView image = new SketchImageView(container.getContext());
                image.setOnClickListener(v -> finish());
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (config.loader != null) config.loader.loadView(image, position);
                else image.displayImage(config.urls[position]);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(Math.max(0, Math.min(config.position, config.urls.length - 1)));
        setContentView(pager);
    }
}
