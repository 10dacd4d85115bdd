/*
 * Shows Photo objects as square thumbnails that carry a check mark when the photo is checked and
 * report their position to an OnColorSelectListener when tapped. onCreateViewHolder inflates
 * item_choose_photo at one shared square size, and onBindViewHolder sets the mark, has Picasso
 * load the image from a URL for remote photos or from the file at the path for local ones, and
 * attaches the click handler. The photos list is the caller's own, read on every bind and count,
 * so changes to it need a notify call before they appear.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.listener.OnColorSelectListener;
import app.media.LayoutSizes;
import app.photo.Photo;

import java.io.File;
import java.util.ArrayList;

public class ChoosePhotoAdapter extends RecyclerView.Adapter<ChoosePhotoAdapter.ChoosePhotoHolder> {

  public int size;
  public ArrayList<String> selectedPaths;
  public ArrayList<Photo> photos;
  public Context context;
  /**
   * May be null, in which case taps are ignored.
   */
  public OnColorSelectListener listener;
  public boolean loaded = false;
  /**
   * LayoutSizes.screenWidth is read once when the adapter is built, so items keep that size even
   * if the value later changes.
   */
  public LinearLayout.LayoutParams itemLayoutParams;

  public ChoosePhotoAdapter(ArrayList<Photo> photos, Context context, int size,
      OnColorSelectListener listener) {
    this.photos = photos;
    this.size = size;
    this.context = context;
    this.listener = listener;
    // Each item is a square one third of the screen width, a column of the three-column grid, for
    // example 1080 / 3 = 360 x 360. All items share this one params object.
    itemLayoutParams = new LinearLayout.LayoutParams(LayoutSizes.screenWidth / 3,
        LayoutSizes.screenWidth / 3);
    selectedPaths = new ArrayList<>();
  }

  /**
   * Every branch sets both the check mark and the image, because holders are reused and an unset
   * view would keep the previous photo's state.
   */
  @Override
  public void onBindViewHolder(final ChoosePhotoHolder holder, final int position) {
    if (photos.get(position).isChecked()) {
      holder.checkMark.setVisibility(View.VISIBLE);
    } else {
      holder.checkMark.setVisibility(View.GONE);
    }

    RequestCreator creator = null;
    final Photo photo = photos.get(position);
    // Remote photos load from their URL with no check; a local photo loads only if its file exists
    // at bind time.
    if (photo.isRemote()) {
      creator = Picasso.get().load(photo.getUrl());
    } else {
      File imgFile = new File(photo.getPath());
      if (imgFile.exists()) {
        creator = Picasso.get().load(imgFile);
      }
    }
    // With no creator nothing is loaded; the row's earlier load is cancelled and it shows the
    // placeholder, not the photo it showed before.
    if (creator != null) {
      // The place_holder_even color shows while loading and on failure; the context tag lets
      // Picasso pause, resume or cancel all requests carrying that tag together.
      creator.placeholder(R.color.place_holder_even).tag(context).error(R.color.place_holder_even);
      creator.fit().centerCrop();
      creator.into(holder.image);
    } else {
      Picasso.get().cancelRequest(holder.image);
      holder.image.setImageResource(R.color.place_holder_even);
    }
    // The handler is replaced on each bind, so it reports the position of the current bind and not
    // one from earlier use of the holder.
    holder.layoutItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          listener.onColorSelected(position);
        }
      }
    });
  }

  @Override
  public ChoosePhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_choose_photo, parent, false);
    itemView.setLayoutParams(itemLayoutParams);
    return new ChoosePhotoHolder(itemView);
  }

  @Override
  public int getItemCount() {
    return photos.size();
  }

  public class ChoosePhotoHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public View checkMark;
    public View layoutItem;

    public ChoosePhotoHolder(View itemView) {
      super(itemView);
      layoutItem = itemView.findViewById(R.id.layout_item);
      image = (ImageView) itemView.findViewById(R.id.img);
      checkMark = itemView.findViewById(R.id.choose);
    }
  }
}
