/*
 * Assigns seventeen view fields of the wall-posting fragment from ids in its inflated layout, each
 * lookup carrying a field description string; some lookups also pass a widget class and the rest
 * do not. No reference to the fragment is kept, so the binding has nothing to clear later.
 */
package uk.co.valroro.domain.v2.wall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import f.b.c;

import core.disciple.app.widget.PostTextView;

import uk.co.valroro.dadaf.R;

public final class PostOnWallFragment_ViewBinding implements Unbinder {

    /**
     * Field names and ids differ in several places, for example postMessageText comes from
     * newPostText, bottomActionWrap from attachLayout and pic from statusitem_postedbythumb, so
     * renaming a layout id means updating the matching line here.
     */
    public PostOnWallFragment_ViewBinding(PostOnWallFragment target, View source) {
        target.addGifButton = c.c(source, R.id.add_gif_button, "field 'addGifButton'");
        target.goLiveButton = c.c(source, R.id.go_live_button, "field 'goLiveButton'");
        target.postSettingsButton = c.c(source, R.id.post_settings_button, "field 'postSettingsButton'");
        target.groupName = c.d(source, R.id.label_group_name, "field 'groupName'", TextView.class);
        target.groupArrow = c.c(source, R.id.group_arrow, "field 'groupArrow'");
        target.loader = c.d(source, R.id.loader, "field 'loader'", RelativeLayout.class);
        target.postMessageText = c.d(source, R.id.newPostText, "field 'postMessageText'", PostTextView.class);
        target.addFromCamera = c.d(source, R.id.addFromCamera, "field 'addFromCamera'", ImageView.class);
        target.addFromGallery = c.d(source, R.id.addFromGallery, "field 'addFromGallery'", ImageView.class);
        target.linkPreview = c.d(source, R.id.link_preview, "field 'linkPreview'", LinearLayout.class);
        target.imageContainer = c.d(source, R.id.image_container, "field 'imageContainer'", RecyclerView.class);
        target.bottomActionWrap = c.d(source, R.id.attachLayout, "field 'bottomActionWrap'", ViewGroup.class);
        target.viewContainer = c.c(source, R.id.view_container, "field 'viewContainer'");
        target.content = c.c(source, R.id.content, "field 'content'");
        target.progressBar = c.d(source, R.id.progress_bar, "field 'progressBar'", CircleProgressBar.class);
        target.pic = c.d(source, R.id.statusitem_postedbythumb, "field 'pic'", ImageView.class);
        target.cogwheelButton = c.c(source, R.id.advanced_options_button, "field 'cogwheelButton'");
    }

    /**
     * Nothing is released: the fragment's view fields keep pointing at the old views after unbind,
     * since this class holds no target.
     */
    @Override
    public void unbind() {
    }
}
