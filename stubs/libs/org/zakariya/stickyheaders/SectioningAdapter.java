// Stand-in for StickyHeaders (SectioningAdapter): a RecyclerView adapter over sections, each laid out as an optional
// header, its items and an optional footer, flattened into adapter positions; the notifySection* calls map section
// changes to position changes. Not the real library.
package org.zakariya.stickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {
    private static final int TYPE_HEADER = 0, TYPE_ITEM = 1, TYPE_FOOTER = 2;
    private int[] sectionStart; // adapter position where each section starts; one more entry for the end

    public SectioningAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { sectionStart = null; }
        });
    }

    public int getNumberOfSections() { return 0; }
    public int getNumberOfItemsInSection(int sectionIndex) { return 0; }
    public boolean doesSectionHaveHeader(int sectionIndex) { return false; }
    public boolean doesSectionHaveFooter(int sectionIndex) { return false; }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) { return null; }
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) { return null; }
    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerUserType) { return null; }
    /** The placeholder a sticky header leaves in the list; the stand-in layout manager has no sticky headers, so it is not asked for. */
    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) { return new GhostHeaderViewHolder(new View(parent.getContext())); }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) { }
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) { }
    public void onBindFooterViewHolder(FooterViewHolder viewHolder, int sectionIndex, int footerUserType) { }

    private int[] starts() {
        if (sectionStart == null) {
            int n = getNumberOfSections(), p = 0;
            int[] s = new int[n + 1];
            for (int i = 0; i < n; i++) {
                s[i] = p;
                // A section with a header takes one position for it here, while the library also
                // gives each such section a ghost header position right after the header, so
                // positions and the item count here are lower than the library's by one for each
                // section with a header.
                p += (doesSectionHaveHeader(i) ? 1 : 0) + getNumberOfItemsInSection(i) + (doesSectionHaveFooter(i) ? 1 : 0);
            }
            s[n] = p;
            sectionStart = s;
        }
        return sectionStart;
    }

    private int sectionOf(int position) {
        int[] s = starts();
        int i = 0;
        while (i + 1 < s.length - 1 && s[i + 1] <= position) i++;
        return i;
    }

    private int firstItemPosition(int section) { return starts()[section] + (doesSectionHaveHeader(section) ? 1 : 0); }

    @Override public int getItemCount() { int[] s = starts(); return s[s.length - 1]; }

    @Override public int getItemViewType(int position) {
        int section = sectionOf(position);
        if (doesSectionHaveHeader(section) && position == starts()[section]) return TYPE_HEADER;
        if (doesSectionHaveFooter(section) && position == starts()[section + 1] - 1) return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0)
                : viewType == TYPE_FOOTER ? onCreateFooterViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        int section = sectionOf(position);
        if (holder instanceof HeaderViewHolder) onBindHeaderViewHolder((HeaderViewHolder) holder, section, 0);
        else if (holder instanceof FooterViewHolder) onBindFooterViewHolder((FooterViewHolder) holder, section, 0);
        else onBindItemViewHolder((ItemViewHolder) holder, section, position - firstItemPosition(section), 0);
    }

    // The data has already changed when these are called: positions come from the layout before, then it is rebuilt.
    public void notifySectionItemChanged(int sectionIndex, int itemIndex) { notifyItemChanged(firstItemPosition(sectionIndex) + itemIndex); }

    public void notifySectionItemRemoved(int sectionIndex, int itemIndex) {
        int position = firstItemPosition(sectionIndex) + itemIndex;
        sectionStart = null;
        notifyItemRemoved(position);
    }

    public void notifySectionRemoved(int sectionIndex) {
        int start = starts()[sectionIndex], count = starts()[sectionIndex + 1] - start;
        sectionStart = null;
        notifyItemRangeRemoved(start, count);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) { super(itemView); }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) { super(itemView); }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) { super(itemView); }
    }

    public static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) { super(itemView); }
    }

    public static class GhostHeaderViewHolder extends ViewHolder {
        public GhostHeaderViewHolder(View itemView) { super(itemView); }
    }
}
