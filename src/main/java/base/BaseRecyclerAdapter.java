package base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the app's list adapters.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
