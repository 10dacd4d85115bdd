/*
 * Lists effects as rows of a preview bitmap and a name, with all data coming from a Listener:
 * getCount sizes the list, getName maps a position to a name and loadBitmap turns that name into
 * the preview. Taps go back through onItemClick, and setSelected records which row bind paints in
 * red_main while every other name uses main_title_text. The context used for colors is taken in
 * onCreateViewHolder, which RecyclerView runs before any bind.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.GlitchHolder> {

  public Listener source;
  public Context context;
  /**
   * -1 means no row; setSelected shifts the current value into previousPos before storing the new
   * one.
   */
  public int selectedPos = -1, previousPos = -1;

  public EffectAdapter(Listener source) {
    this.source = source;
  }

  @Override
  public void onBindViewHolder(@NonNull GlitchHolder holder, int position) {
    String name = source.getName(position);
    // loadBitmap runs on every bind, including the rebinds setSelected triggers, so its cost is
    // paid on each highlight change.
    final Bitmap preview = source.loadBitmap(name);
    holder.name.setText(name);

    if (position == selectedPos) {
      // Thay đổi màu văn bản bằng màu đỏ khi vị trí trùng với vị trí được chọn
      holder.name.setTextColor(ContextCompat.getColor(context, R.color.red_main));
    } else {
      holder.name.setTextColor(ContextCompat.getColor(context, R.color.main_title_text));
    }

    holder.preview.setImageBitmap(preview);
  }

  @NonNull
  @Override
  public GlitchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View itemView = inflater.inflate(R.layout.item_glitch, parent, false);
    return new GlitchHolder(itemView);
  }

  @Override
  public int getItemCount() {
    return source.getCount();
  }

  public class GlitchHolder extends RecyclerView.ViewHolder {

    public ImageView preview;
    public TextView name;

    public GlitchHolder(View itemView) {
      super(itemView);
      preview = itemView.findViewById(R.id.previewGlitch);
      name = itemView.findViewById(R.id.typeName);
      itemView.setOnClickListener(this::onItemClicked);
    }

    private void onItemClicked(View view) {
      // getLayoutPosition is read at tap time, so it gives the row as currently laid out rather
      // than as bound.
      source.onItemClick(getLayoutPosition());
    }
  }

  /**
   * Rebinds only the new row and then the old one, e.g. moving from 2 to 5 redraws 5 and then 2;
   * passing -1 redraws just the old row, clearing the highlight.
   */
  public void setSelected(int i) {
    previousPos = selectedPos;
    selectedPos = i;
    // Cập nhật hình ảnh cho vị trí đã chọn
    if (selectedPos >= 0) {
      notifyItemChanged(selectedPos);
    }

    // Cập nhật hình ảnh cho vị trí trước đó
    if (previousPos >= 0) {
      notifyItemChanged(previousPos);
    }
  }

  public interface Listener {
    Bitmap loadBitmap(String name);

    String getName(int index);

    void onItemClick(int position);

    int getCount();
  }
}
