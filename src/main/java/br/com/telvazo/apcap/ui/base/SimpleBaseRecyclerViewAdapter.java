package br.com.telvazo.apcap.ui.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import br.com.telvazo.apcap.utils.base.EmptyHighViewHolder;

/**
 * Adapter whose rows are an optional header, the displayable items and an optional footer.
 * <p>
 * A subclass has a header or a footer by overriding getHeaderViewHolder or getFooterViewHolder.
 * Both rows show only while there are items; alwaysShowHeader(true) keeps the header with an
 * empty list too. With no items, one empty row (getEmptyViewHolder) takes the items' place.
 * <p>
 * Every row is bound through onBindRecyclerViewHolder, so subclasses tell the rows apart by holder
 * type. The position given there counts from the first item: the header gets -1, the empty row 0
 * and the footer the item count.
 * <p>
 * Written in Java so that subclasses may declare the bound holder nullable or not.
 */
public abstract class SimpleBaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;
    private static final int TYPE_EMPTY = 4;

    protected Context context;

    private final boolean hasHeader;
    private final boolean hasFooter;
    private boolean alwaysShowHeader = false;

    public SimpleBaseRecyclerViewAdapter(Context context) {
        this.context = context;
        hasHeader = overrides("getHeaderViewHolder");
        hasFooter = overrides("getFooterViewHolder");
    }

    public abstract int getDisplayableItemsCount();

    public abstract RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent);

    public abstract void onBindRecyclerViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Override to give the list a header row.
     */
    public RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * Override to give the list a footer row.
     */
    public RecyclerView.ViewHolder getFooterViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * The row shown when there are no items. By default it is a blank view with no height.
     */
    public RecyclerView.ViewHolder getEmptyViewHolder(ViewGroup parent) {
        return new EmptyHighViewHolder(new View(parent.getContext()));
    }

    /**
     * With true, the header also shows while the list is empty.
     */
    public void alwaysShowHeader(boolean alwaysShowHeader) {
        this.alwaysShowHeader = alwaysShowHeader;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = getDisplayableItemsCount();
        return headerCount() + (count > 0 ? count : 1) + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        int count = getDisplayableItemsCount();
        if (count == 0) {
            return TYPE_EMPTY;
        }
        return position - headerCount() < count ? TYPE_ITEM : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return getHeaderViewHolder(parent);
            case TYPE_FOOTER:
                return getFooterViewHolder(parent);
            case TYPE_EMPTY:
                return getEmptyViewHolder(parent);
            default:
                return getItemViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindRecyclerViewHolder(holder, position - headerCount());
    }

    private int headerCount() {
        return hasHeader && (alwaysShowHeader || getDisplayableItemsCount() > 0) ? 1 : 0;
    }

    private int footerCount() {
        return hasFooter && getDisplayableItemsCount() > 0 ? 1 : 0;
    }

    /**
     * True when the subclass overrides the public method of that name that takes the parent.
     */
    private boolean overrides(String methodName) {
        try {
            return getClass().getMethod(methodName, ViewGroup.class).getDeclaringClass()
                    != SimpleBaseRecyclerViewAdapter.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
