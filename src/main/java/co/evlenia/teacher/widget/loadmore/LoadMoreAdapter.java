/*
 * Subclasses bind rows and read items through getItem and getData. This class owns the list and
 * reports every change to the RecyclerView, either through a notify call or a DiffUtil result. The
 * loading flag changes only through setLoading. Callers therefore set it true while a page is
 * requested and false once it arrives; otherwise every scroll event at the end calls onLoadMore
 * again.
 */
package co.evlenia.teacher.widget.loadmore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list that grows page by page: submitList replaces the items (diffed with the given
 * callback), submitLoadMoreData appends a page, and the OnLoadMoreListener is called when the list set with setRv is
 * scrolled to its end while no page is loading and this adapter is still the list's adapter.
 */
public abstract class LoadMoreAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final DiffUtil.ItemCallback<T> diff;
    private final ArrayList<T> data = new ArrayList<>();
    private RVListener<T> onClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public LoadMoreAdapter(@NonNull DiffUtil.ItemCallback<T> diff) {
        this.diff = diff;
    }

    /**
     * Returns the live list, not a copy. Changing it directly skips the notify calls and leaves
     * the RecyclerView out of step with the data.
     */
    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Equals getItemCount, because the adapter adds no extra rows such as a loading footer.
     */
    public int getTotalItemCount() {
        return data.size();
    }

    /**
     * Stored here for subclasses to call from their rows. Nothing in this class calls it.
     */
    public RVListener<T> getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(RVListener<T> onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void submitList(List<T> list) {
        // Both lists are copied, so the diff compares fixed snapshots even if the caller changes
        // its list later. A null list empties the adapter.
        final List<T> old = new ArrayList<>(data);
        final List<T> next = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override public int getOldListSize() { return old.size(); }
            @Override public int getNewListSize() { return next.size(); }
            @Override public boolean areItemsTheSame(int o, int n) { return diff.areItemsTheSame(old.get(o), next.get(n)); }
            @Override public boolean areContentsTheSame(int o, int n) { return diff.areContentsTheSame(old.get(o), next.get(n)); }
        });
        // The new items are in place before the updates are dispatched, so any row rebound after
        // the notifications reads from the new list.
        data.clear();
        data.addAll(next);
        result.dispatchUpdatesTo(this);
    }

    /**
     * Appends without diffing. For example, 20 items plus a page of 10 reports 10 inserted at
     * position 20. A null page throws, unlike in submitList.
     */
    public void submitLoadMoreData(List<T> list) {
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Each call adds one more scroll listener and none is removed.
     */
    public void setRv(RecyclerView rv) {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // Another adapter may have been set on this RecyclerView since setRv. Its scrolls
                // must not ask this adapter's listener for pages.
                if (recyclerView.getAdapter() != LoadMoreAdapter.this) return;
                // Only a LinearLayoutManager, or a subclass such as GridLayoutManager, gives the
                // last visible position. With any other manager, loading never triggers.
                if (loading || onLoadMoreListener == null || !(manager instanceof LinearLayoutManager)) return;
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                // dy > 0 passes only scrolls toward the end, which leaves out the dy = 0 calls
                // made after layout changes. With 20 items, the last visible position must reach
                // 19.
                if (dy > 0 && last >= getItemCount() - 1) onLoadMoreListener.onLoadMore();
            }
        });
    }
}
